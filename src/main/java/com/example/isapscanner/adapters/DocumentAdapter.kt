/*
 * Shows a list of documents in a RecyclerView, where each row's content is built by a
 * caller-supplied callback and the selected row is tracked in the shared
 * AppConstants.selectedIndex and selectedPreviousIndex fields. Tapping an unselected row selects
 * it and reports it to the click listener, while tapping the already selected row asks the server
 * whether the document may be entered. Based on that answer, the adapter shows an error, asks a
 * yes/no question, or opens DocumentLinesActivity, and answering no sends an unlock request.
 * setData must run before the adapter is used, because binding and item counting read its lateinit
 * fields.
 */
package com.example.isapscanner.adapters

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.activities.DocumentLinesActivity
import com.example.isapscanner.models.beanCenterScenarios.beanCenterScenarios
import com.example.isapscanner.models.beanDocuments.beanDocumentTable
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.example.isapscanner.utils.statusMessage
import retrofit2.Call
import retrofit2.Response

/**
 * The constructor takes no arguments, and all data and callbacks arrive later through setData.
 */
class DocumentAdapter() :
    RecyclerView.Adapter<DocumentAdapter.MyViewHolder>() {
    /**
     * Reading any of these lateinit fields before setData runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var arrDocuments: ArrayList<beanDocumentTable>
    private lateinit var activity: Activity
    private lateinit var clickListener: ((beanDocumentTable) -> Unit)
    /**
     * Receives the row container and its document and is expected to add the row's child views.
     */
    private lateinit var clickViewBilder: ((RelativeLayout,beanDocumentTable) -> Unit)


    /**
     * Keeps the list by reference and does not notify the adapter, so the caller must trigger a
     * refresh after changing the data.
     */
    fun setData(
        mActivity: Activity, marrDocuments: ArrayList<beanDocumentTable>,
        clickListener: (beanDocumentTable) -> Unit, clickViewBilder: (RelativeLayout,beanDocumentTable) -> Unit) {
        this.activity = mActivity
        this.arrDocuments = marrDocuments
        this.clickListener = clickListener
        this.clickViewBilder = clickViewBilder
    }

    /**
     * The holder keeps only the container, because the row content is rebuilt on every bind.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         var relativeItemView: RelativeLayout =
            itemView.findViewById(R.id.relativeItemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_document, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val objDocuments: beanDocumentTable = arrDocuments[position]

        // A recycled holder still contains the views of the document it showed before, so without
        // this clear the callback would stack new views on top of the old ones.
        holder.relativeItemView.removeAllViews()
        clickViewBilder.invoke(holder.relativeItemView,objDocuments)

        // Make the item clickable and focusable
        holder.relativeItemView.isClickable = true
        holder.relativeItemView.isFocusable = true

        // Handle click event
        holder.relativeItemView.setOnClickListener {

                // The position is captured when the row is bound, so the click refers to the index
                // the row had at that time.
                AppConstants.selectedIndex = position
            // Example: if row 2 is already selected (previous is 2), tapping row 2 resets previous
            // to -1 and runs the server check. If previous is 2 and row 3 is tapped, previous
            // becomes 3 and only clickListener runs.
            if (AppConstants.selectedPreviousIndex == AppConstants.selectedIndex) {
                AppConstants.selectedPreviousIndex = -1
                // Rebinds every row so that the backgrounds set at the end of onBindViewHolder
                // follow the new selection.
                notifyDataSetChanged()
                getCanterDocDetails(objDocuments)
            } else {
                AppConstants.selectedPreviousIndex = position
                notifyDataSetChanged()
                clickListener.invoke(objDocuments)
            }
        }

        // Set initial selection and call callback on the first item
        if (position == 0 && AppConstants.selectedIndex == -1) {
            AppConstants.selectedIndex = position
            AppConstants.selectedPreviousIndex = position
            clickListener(objDocuments)

            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.light_grey))
        }

        // Handle long click event
        holder.relativeItemView.setOnLongClickListener {
            // A long press highlights the row but leaves selectedPreviousIndex unchanged, and it
            // stores DocNum in AppConstants for the bottom sheet to use.
            AppConstants.selectedIndex = position
            notifyDataSetChanged()

            AppConstants.DocNum = objDocuments.DocNum

           AppConstants.showDynamicActionBottomSheet(activity, "DOCUMENTS", "DocumentActivity", true, "")
            // Returning true consumes the long press, so the tap listener does not also fire.
            true
        }

        // Set background color based on selection
        if (AppConstants.selectedIndex == position) {
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.light_grey))
        } else {
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.white))
        }
    }



    override fun getItemCount(): Int {
        return arrDocuments.size
    }

    /**
     * Sends the CANENTERDOC query for one document. Its parameters come from stored preferences
     * and the shared scenario, and the response decides between an error, a confirmation, or
     * opening the document.
     */
    private fun getCanterDocDetails(
        objDocuments: beanDocumentTable
    ) {
        val deviceName =
            AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode =
            AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whsCode =
            AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        // Each value is quoted with sqlText. For example, a DocNum of A'1 is sent as
        // @DocNum='A''1'.
        var apiURL = AppConstants.getCanenterDoc +
                "@hostname='" + sqlText(deviceName) + "'" +
                ",@ObjType='" + sqlText(AppConstants.objScenariosMain.objType) + "'" +
                ", @UserCode='" + sqlText(userCode) + "'" +
                ",@Scenario='" + sqlText(AppConstants.Scenario) + "'" +
                ", @whsCode='" + sqlText(whsCode) + "'" +
                ",@DocNum='" + sqlText(objDocuments.DocNum) + "'" +
                ",@View='1'"

        AppConstants.logE("CANENTERDOC Request => ", "URL => $apiURL")
        val apiCall = API.getAPI(activity).getCanterScenarios(AppConstants.appDatabase, apiURL)
        apiCall.enqueue(object : retrofit2.Callback<beanCenterScenarios> {
            override fun onResponse(
                call: Call<beanCenterScenarios>, response: Response<beanCenterScenarios>
            ) {
                AppConstants.logD("CANENTERDOC Response", response.body().toString())

                // A failed HTTP status or an empty body leaves body() null; its error is shown as a
                // refusal is.
                val objData: beanCenterScenarios = response.body() ?: run {
                    AppConstants.soundGlobleFuncation(activity, "E")
                    AppConstants.alertDialog(activity, statusMessage(null, response, "CANENTERDOC"), true, false)
                    return
                }
                val status = objData.status.status

                var message: String = ""
                var confirmation: String = ""

                // When the result table has rows, the first row's errorMessage and confirmation
                // are used; otherwise the status message is the only text.
                if (objData.table.size > 0) {
                    message = objData.table[0].errorMessage
                    if (objData.table[0].confirmation != null) {
                        confirmation = objData.table[0].confirmation
                    }
                } else {
                    message = objData.status.message
                }
                val count = objData.status.count

                // A non-empty message always wins, so a confirmation is shown only when there is
                // no error text.
                if (message.length > 0) {
                    AppConstants.soundGlobleFuncation(activity, "E")

                    AppConstants.alertDialog(activity, message, true, false)
                } else if (confirmation.length > 0) {
                    // The yes/no dialog reuses the shared dialog layout, relabelling its buttons
                    // and showing the confirmation text as the title.
                    val alertDialog = Dialog(activity)
                    alertDialog.setCancelable(true)
                    alertDialog.setContentView(R.layout.dialog_comman_layout)

                    alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    alertDialog.window!!.setWindowAnimations(R.style.DialogAnimation)

                    // Adjust the width of the screen
                    val lp = activity.window.attributes
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT
                    activity.window.attributes = lp


                    val alertTitle = alertDialog.findViewById<TextView>(R.id.textTitle)
                    val buttonNo = alertDialog.findViewById<Button>(R.id.buttonCancel)
                    buttonNo.text = "NO"
                    val buttonYes = alertDialog.findViewById<Button>(R.id.buttonOk)
                    buttonYes.text = "YES"

                    alertTitle.isVisible = true
                    alertTitle.text = confirmation

                    // Answering NO releases the document through the unlock request instead of
                    // opening it.
                    buttonNo.setOnClickListener {
                        alertDialog.dismiss()
                        getUnlockDocumentDialog(objDocuments)
                    }
                   // Answering YES opens the document lines just as a response with no message or
                   // confirmation does.
                   buttonYes.setOnClickListener {
                        alertDialog.dismiss()
                        enterDocumentLine(objDocuments)
                    }


                    alertDialog.show()
                } else {
                    // No error and no question means the document can be opened directly.
                    enterDocumentLine(objDocuments)
                }

            }

            // Called for network or conversion failures, which are reported with the exception
            // sound and a toast rather than a dialog.
            override fun onFailure(call: Call<beanCenterScenarios>, t: Throwable) {
                AppConstants.soundGlobleFuncation(activity, "EX")

                AppConstants.toastMessage(
                    activity, t.localizedMessage
                )
            }
        })
    }

    /**
     * Sends the UNLOCKDOCUMENT query for the document the user declined. Parameters that carry no
     * value are sent as empty quoted strings.
     */
    private fun getUnlockDocumentDialog(
        objDocuments: beanDocumentTable
    ) {
        val deviceName =
            AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode =
            AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whsCode =
            AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        var apiURL = AppConstants.unlockDocument +
                "@hostname='" + sqlText(deviceName) + "'" +
                ", @UserCode='" + sqlText(userCode) + "'" +
                ",@ObjType='" + sqlText(AppConstants.objScenariosMain.objType) + "'" +
                ",@DocNum='" + sqlText(objDocuments.DocNum) + "'" +
                ", @Param='" + "" + "'" +
                ", @whsCode='" + sqlText(whsCode) + "'" +
                ",@Destination='" + "" + "'" +
                ", @Variable='" + "" + "'" +
                ", @Source='" + "" + "'" +
                ",@Scenario='" + sqlText(AppConstants.Scenario) + "'" +
                ", @Answer='" + "" + "' "

        AppConstants.logE("UNLOCK DOCUMENTS Request => ", "URL => $apiURL")
        val apiCall = API.getAPI(activity).getCanterScenarios(AppConstants.appDatabase, apiURL)
        apiCall.enqueue(object : retrofit2.Callback<beanCenterScenarios> {
            override fun onResponse(
                call: Call<beanCenterScenarios>, response: Response<beanCenterScenarios>
            ) {
                AppConstants.logD("UNLOCK DOCUMENTS Response", response.body().toString())

                // A missing body shows the status text in an alert without playing the error sound
                // that CANENTERDOC plays.
                val objData: beanCenterScenarios = response.body()
                    ?: return AppConstants.alertDialog(activity, statusMessage(null, response, "UNLOCKDOCUMENT"), true, false)
                val status = objData.status.status
                // The first table row's message takes priority over the status message.
                var message: String =
                    if (objData.table.size > 0) objData.table[0].message else objData.status.message

                // An empty message ends the call silently, with no dialog shown.
                if (message.length > 0) {

                    val alertDialog = Dialog(activity)
                    alertDialog.setCancelable(true)
                    alertDialog.setContentView(R.layout.dialog_comman_layout)

                    alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    alertDialog.window!!.setWindowAnimations(R.style.DialogAnimation)

                    // Adjust the width of the screen
                    val lp = activity.window.attributes
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT
                    activity.window.attributes = lp


                    val alertTitle = alertDialog.findViewById<TextView>(R.id.textTitle)
                    val buttonNo = alertDialog.findViewById<Button>(R.id.buttonCancel)
                    // Only the OK button is shown, so this dialog is purely informational.
                    buttonNo.isVisible = false
                    val buttonYes = alertDialog.findViewById<Button>(R.id.buttonOk)
                    buttonYes.text = "OK"

                    alertTitle.isVisible = true
                    alertTitle.text = message

                    buttonNo.setOnClickListener {
                        alertDialog.dismiss()
                             }
                    buttonYes.setOnClickListener {
                        alertDialog.dismiss()
                    }


                    alertDialog.show()



                }

            }

            override fun onFailure(call: Call<beanCenterScenarios>, t: Throwable) {
                AppConstants.soundGlobleFuncation(activity, "EX")

                AppConstants.toastMessage(
                    activity, t.localizedMessage
                )
            }
        })
    }


    /**
     * Doubles every single quote so that the value stays inside its quoted parameter. For example,
     * O'Neil becomes O''Neil, and a null value becomes the text null.
     */
    private fun sqlText(value: Any?): String = value.toString().replace("'", "''")

    /**
     * DocumentLinesActivity reads its scenario and document from fields set on the class itself,
     * so these assignments must happen before startActivity.
     */
    private fun enterDocumentLine(
        objDocuments: beanDocumentTable
    ) {

        DocumentLinesActivity.objScenarios = AppConstants.objScenariosMain
        DocumentLinesActivity.objDocuments = objDocuments
        AppConstants.DocNum = objDocuments.DocNum
        activity.startActivity(Intent(activity, DocumentLinesActivity::class.java))

    }

    /**
     * Runs the same server check as a second tap, but for the currently selected index.
     */
    public fun enterCurrentDocumentLines(){
        val itemCount = arrDocuments.size
        val selectedIndex = AppConstants.selectedIndex
        // Returns silently when nothing is selected (-1) or when the index no longer fits the
        // list. For example, an index of 3 with 3 items does nothing.
        if (selectedIndex < 0 || selectedIndex >= itemCount) {
            return
        }
        val item = arrDocuments[AppConstants.selectedIndex]
        getCanterDocDetails(item)
    }

}
