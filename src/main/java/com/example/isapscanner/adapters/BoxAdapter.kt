/*
 * Shows box rows in a RecyclerView, where a caller-supplied builder fills each row's inner layout,
 * and the current selection is kept in the shared AppConstants indices rather than in the adapter.
 * setData must run before the list is bound, because every field is lateinit and is read during
 * binding and counting. A tap records the row and reports its item, while a long press highlights
 * it and opens an action sheet for its item code. Each selection change calls
 * notifyDataSetChanged, so every row re-binds and redraws its highlight.
 */
package com.example.isapscanner.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.example.isapscanner.R
import com.example.isapscanner.models.beanBox.beanBoxTable
import com.example.isapscanner.utils.AppConstants

class BoxAdapter: RecyclerView.Adapter<BoxAdapter.MyViewHolder>() {
    private lateinit var activity: Activity
    private lateinit var arrBoxList: ArrayList<beanBoxTable>
    private lateinit var clickListener: ((beanBoxTable) -> Unit)
    private lateinit var clickViewBilder: ((RelativeLayout, beanBoxTable) -> Unit)

    /**
     * Keeps a reference to the caller's list, so later changes to that list appear only after a
     * notify call.
     */
    fun setData(
        mActivity: Activity,
        marrBoxList: ArrayList<beanBoxTable>,
        clickListener: ((beanBoxTable) -> Unit),
        clickViewBilder: ((RelativeLayout, beanBoxTable) -> Unit)
    ) {
        this.activity = mActivity
        this.arrBoxList = marrBoxList
        this.clickListener = clickListener
        this.clickViewBilder = clickViewBilder
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding =
            LayoutInflater.from(parent.context).inflate(R.layout.item_boxs, parent, false)
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val modelData: beanBoxTable = arrBoxList[position]

        // Recycled holders still hold the views that the builder added for an earlier row, so
        // those views are cleared first.
        holder.relativeItemView.removeAllViews()
        clickViewBilder.invoke(holder.relativeItemView, modelData)
        holder.relativeItemView.isClickable = true
        holder.relativeItemView.isFocusable = true
        holder.relativeItemView.setOnClickListener {
            AppConstants.selectedIndex = position
            // A second tap on the already selected row only clears the previous marker and redraws,
            // so the grey background comes back from a row that a long press selected.
            if (AppConstants.selectedPreviousIndex == AppConstants.selectedIndex) {
                AppConstants.selectedPreviousIndex = -1
                notifyDataSetChanged()
            } else {
                AppConstants.selectedPreviousIndex = position
                notifyDataSetChanged()
                clickListener.invoke(modelData)
            }
        }
        // While nothing is selected (selectedIndex is -1), binding row 0 selects it and fires
        // clickListener, so the first item is reported without a tap.
        if (position == 0 && AppConstants.selectedIndex == -1) {
            AppConstants.selectedIndex = position
            AppConstants.selectedPreviousIndex = position
            clickListener.invoke(modelData)
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.light_grey))
        }
        // Long press moves only selectedIndex and leaves selectedPreviousIndex alone. Returning
        // true consumes the press, so the tap handler does not also run.
        holder.relativeItemView.setOnLongClickListener {
            AppConstants.selectedIndex = position
            notifyDataSetChanged()


            AppConstants.ItemCode=modelData.itemCode.toString()

            AppConstants.showDynamicActionBottomSheet(
                activity, "BOX","BoxActivity",true,""
            )


            true
        }
        // The background is set on every bind because a recycled view keeps the colour of its
        // previous row.
        if (AppConstants.selectedIndex == position) {
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.light_grey))
        } else {
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.white))
        }

    }


    override fun getItemCount(): Int {
        return arrBoxList.size
    }


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var relativeItemView: RelativeLayout = itemView.findViewById(R.id.relativeItemView)

    }


}
