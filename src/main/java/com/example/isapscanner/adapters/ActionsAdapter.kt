/*
 * Binds action rows, and on a tap decides, in this order, whether to open a group, hand the row to
 * a listener or run the action. The list and views come from setData, which must run before
 * binding. Only resultListener is optional, and leaving it null keeps the run branch.
 */
package com.example.isapscanner.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.isapscanner.R
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.models.beanAttachment.OnActivityResultListener
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The rows of the action sheet. A GROUP row opens its group; any other row runs its action, or is
 * handed to the result listener when the sheet was opened with one.
 */
class ActionsAdapter : RecyclerView.Adapter<ActionsAdapter.MyViewHolder>() {
    private lateinit var activity: Activity
    private lateinit var arrActions: ArrayList<beanActionTable>
    private lateinit var relativeProgress: RelativeLayout
    private lateinit var bottomSheetDialog: BottomSheetDialog
    /**
     * Null by default; a non-null listener receives every non-GROUP tap, so those rows are never
     * run by this adapter.
     */
    private var resultListener: OnActivityResultListener? = null

    fun setData(
        mActivity: Activity,
        marrActions: ArrayList<beanActionTable>,
        mRelativeProgress: RelativeLayout,
        mBottomSheetDialog: BottomSheetDialog,
        mResultListener: OnActivityResultListener? = null
    ) {
        this.activity = mActivity
        this.arrActions = marrActions
        this.relativeProgress = mRelativeProgress
        this.bottomSheetDialog = mBottomSheetDialog
        this.resultListener = mResultListener
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_action, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val objActionTable = arrActions[position]
        holder.txtTitle.text = objActionTable.title
        holder.txtTitle.setOnClickListener {
            // The GROUP test comes first, so a group row opens its group even when a listener is
            // set, and the sheet stays open; for example, a row with type "GROUP" and action
            // "STOCK" sets CurrentActionGroup to "STOCK" before the filter is applied.
            if (objActionTable.type == "GROUP") {
                // The group row's action names the kind its member rows carry
                AppConstants.CurrentActionGroup = objActionTable.action
                AppConstants.applyActionGroupFilter()
            } else if (resultListener != null) {
                // The sheet is closed before the listener receives the row.
                bottomSheetDialog.dismiss()
                resultListener!!.onActivityResult(objActionTable)
            } else {
                // Both stored values are cleared, so no answer or parameter from an earlier action
                // is still stored when this one starts.
                AppPreference.setStringPreference(activity, AppPreference.user_answer_value, "")
                AppPreference.setStringPreference(activity, AppPreference.user_param_value, "")
                // A null or empty confirmation runs the action at once with no answer; any other
                // text goes through alertYesNoDialog with baseActionURL first.
                if (!objActionTable.confirmation.isNullOrEmpty()) {
                    AppConstants.alertYesNoDialog(activity, objActionTable, AppConstants.baseActionURL, relativeProgress, bottomSheetDialog)
                } else {
                    AppConstants.actionHubPerform(activity, relativeProgress, objActionTable, null, bottomSheetDialog)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return arrActions.size
    }
}
