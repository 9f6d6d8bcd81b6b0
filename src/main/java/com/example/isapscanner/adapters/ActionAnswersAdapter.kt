/*
 * Binds answer rows from a list it shares with its caller. On a tap it records the answer, closes
 * the answers sheet and continues the action through actionHubPerform with that answer. setData
 * must run before the adapter is bound or counted, because every field is lateinit and reading an
 * unassigned one throws.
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
import com.example.isapscanner.models.actionAnswers.actionsAnswersTable
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The rows of the answers sheet: the tapped answer is stored and the action goes on with it.
 */
class ActionAnswersAdapter : RecyclerView.Adapter<ActionAnswersAdapter.MyViewHolder>() {
    private lateinit var activity: Activity
    private lateinit var arrActionAnswers: ArrayList<actionsAnswersTable>
    private lateinit var dialogAnswers: BottomSheetDialog
    private lateinit var relativeProgress: RelativeLayout
    private lateinit var objActionTable: beanActionTable
    /**
     * This second sheet is only passed on to actionHubPerform; the adapter itself dismisses only
     * dialogAnswers.
     */
    private lateinit var dialogBottomSheetDialog: BottomSheetDialog

    /**
     * Stores the list by reference, so when ActionAnswerCallback clears and refills that same list
     * and calls notifyDataSetChanged, these rows follow it.
     */
    fun setData(
        mActivity: Activity,
        marrActionAnswers: ArrayList<actionsAnswersTable>,
        mDialogAnswers: BottomSheetDialog,
        mRelativeProgress: RelativeLayout,
        mObjActionTable: beanActionTable,
        mDialogBottomSheetDialog: BottomSheetDialog
    ) {
        this.activity = mActivity
        this.arrActionAnswers = marrActionAnswers
        this.dialogAnswers = mDialogAnswers
        this.relativeProgress = mRelativeProgress
        this.objActionTable = mObjActionTable
        this.dialogBottomSheetDialog = mDialogBottomSheetDialog
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_action, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val objAnswer = arrActionAnswers[position]
        holder.txtTitle.text = objAnswer.answer
        // The listener is set anew on every bind and captures this position's row, so a recycled
        // holder never keeps an older answer; the preference is written before the action runs.
        holder.txtTitle.setOnClickListener {
            AppPreference.setStringPreference(activity, AppPreference.user_answer_value, objAnswer.answer)
            dialogAnswers.dismiss()
            AppConstants.actionHubPerform(activity, relativeProgress, objActionTable, objAnswer, dialogBottomSheetDialog)
        }
    }

    override fun getItemCount(): Int {
        return arrActionAnswers.size
    }
}
