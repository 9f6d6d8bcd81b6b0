/*
 * Shows a row of footer tabs from a list of beanFooterTabs, colors every tab by the screen name
 * given in setData, and underlines the tab whose name equals AppConstants.selecatedFotterView.
 * setData has to run before the RecyclerView first asks for the item count or binds a row, because
 * all four fields are lateinit. A tap stores the position in AppConstants.selectedViewIndex,
 * rebinds every row, then passes the tapped tab to the caller's listener.
 */
package com.example.isapscanner.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.R
import com.example.isapscanner.models.beenFooterTabs.beanFooterTabs
import com.example.isapscanner.utils.AppConstants

class FooterTabsAdapter : RecyclerView.Adapter<FooterTabsAdapter.MyViewHolder>() {

    /**
     * Used only to resolve color resources with ContextCompat during binding.
     */
    private lateinit var activity: Activity
    /**
     * Compared against fixed screen names in onBindViewHolder to pick the accent color; any other
     * value gives black.
     */
    private lateinit var activityName: String
    private lateinit var arrFooterTabs: ArrayList<beanFooterTabs>
    private lateinit var clickListener: ((beanFooterTabs) -> Unit)


    /**
     * Keeps a reference to the caller's list, so later changes to it appear only after the caller
     * notifies the adapter; this method sends no notification itself.
     */
    fun setData(
        mActivity: Activity,
        mActivityName: String,
        arrFooterTabs: ArrayList<beanFooterTabs>,
        clickListener: ((beanFooterTabs) -> Unit)
    ) {
        activity = mActivity
        activityName = mActivityName
        this.arrFooterTabs = arrFooterTabs
        this.clickListener = clickListener
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not search the view
     * tree each time.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtTabTitle: TextView = itemView.findViewById(R.id.txtTabTitle)
        var viewLine: View = itemView.findViewById(R.id.viewLine)
        var relativeItemView: RelativeLayout = itemView.findViewById(
            R.id.relativeItemView
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemLayout = LayoutInflater.from(parent.context).inflate(R.layout.item_tabs, parent, false)
        return MyViewHolder(itemLayout)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val beanFootTabs = arrFooterTabs.get(position)
        holder.txtTabTitle.text=beanFootTabs.name
        holder.relativeItemView.isClickable = true
        holder.relativeItemView.isFocusable = true
        // position is the value captured at this bind; the notifyDataSetChanged below rebinds
        // every row, which refreshes it.
        holder.relativeItemView.setOnClickListener {
            AppConstants.selectedViewIndex = position
            // Rebinds every tab so each one re-reads the shared AppConstants values, and this
            // happens before the listener runs.
            notifyDataSetChanged()
            clickListener.invoke(beanFootTabs)
        }
        // For example, "LocationActivity" colors both the underline and the title brown; the
        // underline color is set even when the line is hidden below.
        when (activityName) {
            "ProductListActivity" -> {
                holder.viewLine.setBackgroundResource(R.color.colorOrange)
                holder.txtTabTitle.setTextColor(ContextCompat.getColor(activity, R.color.colorOrange))
            }
            "BusinessPartnerstListActivity" -> {
                holder.viewLine.setBackgroundResource(R.color.colorMagenta)
                holder.txtTabTitle.setTextColor(ContextCompat.getColor(activity, R.color.colorMagenta))
            }
            "LocationActivity" -> {
                holder.viewLine.setBackgroundResource(R.color.brown)
                holder.txtTabTitle.setTextColor(ContextCompat.getColor(activity, R.color.brown))
            }
            "DocumentActivity" -> {
                holder.viewLine.setBackgroundResource(R.color.blue)
                holder.txtTabTitle.setTextColor(ContextCompat.getColor(activity, R.color.blue))
            }
            "DocumentLinesActivity" -> {
                holder.viewLine.setBackgroundResource(R.color.colorRed)
                holder.txtTabTitle.setTextColor(ContextCompat.getColor(activity, R.color.colorRed))
            }
            "BoxActivityProduct" -> {
                holder.viewLine.setBackgroundResource(R.color.green)
                holder.txtTabTitle.setTextColor(ContextCompat.getColor(activity, R.color.green))
            }

            else -> {
                holder.viewLine.setBackgroundResource(R.color.black)
                holder.txtTabTitle.setTextColor(ContextCompat.getColor(activity, R.color.black))
            }
        }
        // The match is exact and case-sensitive on the tab name, so tabs that share a name are all
        // underlined; GONE, unlike INVISIBLE, also removes the line's space.
        if (AppConstants.selecatedFotterView == beanFootTabs.name)
            holder.viewLine.visibility = View.VISIBLE
        else
            holder.viewLine.visibility = View.GONE

    }

    override fun getItemCount(): Int {
        return arrFooterTabs.size
    }
}
