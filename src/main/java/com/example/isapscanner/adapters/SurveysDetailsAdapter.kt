/*
 * Shows a list of survey detail rows whose contents come from a caller-supplied callback, and
 * tracks one highlighted row through the shared indexes in AppConstants. When asked, it checks
 * with the server whether the highlighted survey may be entered. Every field is lateinit, so
 * setData must run before the RecyclerView binds any row. Binding paints the highlight and picks
 * the first row when nothing is selected. enterCurrentSurveysLines then takes the selected row and
 * sends a parameter string built from stored preferences. The reply shows an error, asks a YES/NO
 * question, or goes straight on to enterSurveysLine.
 */
package com.example.isapscanner.adapters

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.models.beanSurveys.beanCenterSurvey
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.example.isapscanner.utils.statusMessage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SurveysDetailsAdapter : RecyclerView.Adapter<SurveysDetailsAdapter.MyViewHolder>() {

    private lateinit var activity: Activity
    /**
     * Called only by the automatic selection of the first row in onBindViewHolder, not when a row
     * is tapped.
     */
    private lateinit var clickListener: (objSurveys: beanSurveysDetailsTable) -> Unit
    /**
     * Fills each row's RelativeLayout with its content; the adapter adds no child views of its
     * own.
     */
    private lateinit var clickViewBilder: ((parentlayout: RelativeLayout, objSurveys: beanSurveysDetailsTable) -> Unit)
    private lateinit var arrSurveysDetails: ArrayList<beanSurveysDetailsTable>

    /**
     * Keeps the list by reference and calls no notify method, so changes made to the list later
     * only appear at the next bind.
     */
    fun setData(mActivity: Activity,
                marrSurveysDetails: ArrayList<beanSurveysDetailsTable>,
                clickListener: (objSurveys: beanSurveysDetailsTable) -> Unit,
                clickViewBilder: ((parentlayout: RelativeLayout, objSurveys: beanSurveysDetailsTable) -> Unit)
    ) {

        this.activity = mActivity
        this.arrSurveysDetails = marrSurveysDetails
        this.clickListener = clickListener
        this.clickViewBilder = clickViewBilder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_surveys_details, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val objSurveys = arrSurveysDetails[position]

        val parentLayout: RelativeLayout = holder.relativeItemView
        // A recycled holder still holds the children added for its previous row; clearing it first
        // stops clickViewBilder from stacking two rows' views.
        parentLayout.removeAllViews()

        clickViewBilder(parentLayout, objSurveys)

        holder.relativeItemView.isClickable = true
        holder.relativeItemView.isFocusable = true
        // Tapping row 2 while row 0 is selected sets selectedIndex 2 and selectedPreviousIndex 2;
        // tapping row 2 again keeps selectedIndex 2 and sets selectedPreviousIndex to -1. Both
        // paths rebind every row so that the highlight is repainted.
        holder.relativeItemView.setOnClickListener {

            AppConstants.selectedIndex = position
            if (AppConstants.selectedPreviousIndex == AppConstants.selectedIndex){
                AppConstants.selectedPreviousIndex = -1
                notifyDataSetChanged()
            }else{
                AppConstants.selectedPreviousIndex = position
                notifyDataSetChanged()
            }
        }

        // selectedIndex -1 means no row is selected. Binding position 0 in that state selects it
        // and reports it to clickListener, and after that the index is no longer -1, so this runs
        // once until something resets it.
        if (position == 0 && AppConstants.selectedIndex == -1) {
            AppConstants.selectedIndex = position
            AppConstants.selectedPreviousIndex = position
            clickListener(objSurveys)
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.light_grey))
        }

        // Every bind sets the colour again, because a recycled holder keeps the background of the
        // row it showed before.
        if (AppConstants.selectedIndex == position) {
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.light_grey))
        }else{
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.white))
        }
    }

    override fun getItemCount(): Int {
        return arrSurveysDetails.size;
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var relativeItemView: RelativeLayout = itemView.findViewById(R.id.relativeItemView)
    }

    /**
     * Asks the server whether this survey can be entered, then acts on the answer asynchronously
     * on the Retrofit callback. Nothing is returned to the caller.
     */
    private fun getCanterSurveyDetails(objSurveys: beanSurveysDetailsTable) {

        var strApp = ""
        val strDeviceName =
            AppPreference.getStringPreference(activity, AppPreference.device_name)
        val strUserCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val strWareHouse =
            AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        // Each value is quoted and escaped by sqlLiteral, and @View is always '1'. For example,
        // device PDA1 gives @hostname='PDA1' right after the getCanenterSurvey prefix.
        strApp =
            AppConstants.getCanenterSurvey + "@hostname='" + sqlLiteral(strDeviceName) + "',@ObjType='" + sqlLiteral(AppConstants.objScenariosMain.objType) +
                    "', @UserCode='" + sqlLiteral(strUserCode) + "',@DocNum='" + sqlLiteral(objSurveys.docNum) + "',@View='1',@Scenario='" + sqlLiteral(AppConstants.Scenario) + "' "

        AppConstants.logE("CANENTERServey Request => ", "URL => $strApp")

        API.getAPI(activity)
            .getCanterSurveys(
                AppConstants.appDatabase,
                strApp
            )
            .enqueue(object : Callback<beanCenterSurvey> {
                override fun onResponse(
                    call: Call<beanCenterSurvey>,
                    response: Response<beanCenterSurvey>
                ) {
                    AppConstants.logD("CANENTERServey Response", response.body().toString())
                    // A failed HTTP status leaves body() null; its error is shown as a refusal is.
                    val objSurveyResponse = response.body() ?: run {
                        AppConstants.soundGlobleFuncation(activity, "E")
                        AppConstants.alertDialog(activity, statusMessage(null, response, "CANENTERSURVEY"), true, false)
                        return
                    }

                    val status = objSurveyResponse.status.status
                    val arrTable = objSurveyResponse.table
                    var strConfirmation = ""
                    val strMessage: String
                    // The first table row's errorMessage takes priority; status.message is used
                    // only when the table comes back empty.
                    if (arrTable.size > 0) {
                        strMessage = arrTable[0].errorMessage.toString()
                        if (arrTable[0].confirmation != null) {
                            strConfirmation = arrTable[0].confirmation.toString()
                        }
                    } else {
                        strMessage = objSurveyResponse.status.message
                    }
                    val count = objSurveyResponse.status.count

                    // Any non-empty message is treated as a refusal: the error sound plays and the
                    // survey is not entered.
                    if (strMessage.length > 0) {
                        //error call
                        AppConstants.soundGlobleFuncation(activity, "E")
                        AppConstants.alertDialog(activity, strMessage, true, false)

                    } else {
                        // A non-empty confirmation text means the user must agree before the
                        // survey is entered.
                        if (strConfirmation.length > 0) {

                            val dialog = Dialog(activity)
                            dialog.setCancelable(true)
                            dialog.setContentView(R.layout.dialog_comman_layout)
                            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


                            //to add animation in dialog
                            dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
                            //activity window width set to MATCH_PARENT
                            val lp = activity.window.attributes
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT
                            activity.window.attributes = lp

                            val textTitle = dialog.findViewById(R.id.textTitle) as TextView
                            val buttonCancel = dialog.findViewById(R.id.buttonCancel) as Button
                            buttonCancel.text = "NO"
                            val buttonOk = dialog.findViewById(R.id.buttonOk) as Button
                            buttonOk.text = "YES"
                            textTitle.visibility = View.VISIBLE
                            textTitle.setText("" + strConfirmation)

                            buttonCancel.setOnClickListener {
                                dialog.dismiss()
                            }

                            // Only YES continues to enterSurveysLine; NO, or cancelling the dialog
                            // (it is cancelable), just closes it.
                            buttonOk.setOnClickListener {
                                dialog.dismiss()

                                enterSurveysLine(objSurveys)
                            }
                            dialog.show()

                        } else {

                            enterSurveysLine(objSurveys)
                        }
                    }
                }

                // Runs when the call itself fails, as opposed to a refusal from the server, and
                // plays the "EX" sound instead of "E".
                override fun onFailure(call: Call<beanCenterSurvey>, t: Throwable) {
                    AppConstants.soundGlobleFuncation(activity, "EX")
                    AppConstants.toastMessage(activity, t.localizedMessage)
                }
            })

    }

    fun enterCurrentSurveysLines() {

        // selectedIndex must be a valid position in the list; at -1 or past the end this throws
        // IndexOutOfBoundsException.
        val objSurveys = arrSurveysDetails[AppConstants.selectedIndex]
        getCanterSurveyDetails(objSurveys)
    }
    private fun enterSurveysLine(objSurveys: beanSurveysDetailsTable) {

    }

    /**
     * Doubles every single quote, so O'Neil becomes O''Neil inside the quoted parameter.
     */
    private fun sqlLiteral(value: Any?): String {
        return value.toString().replace("'", "''")
    }


}
