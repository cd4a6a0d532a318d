/*
 * Shows a list of selectable category tags, flips each bean's selectStatus on tap and caps the
 * selection at five. A tap changes the bean inside the shared list and redraws every row with
 * notifyDataSetChanged. It then passes the whole list, both selected and unselected beans, to the
 * SelectListener. updateTagStyle works out text color and background from selectStatus each time a
 * row is bound, so the beans themselves hold the only selection state.
 */
package com.telsavo.reader.ui.card.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bytedance.sdk.openadsdk.adhost.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.ui.card.bean.GenderStyleBean

import app.util4.ColorDrawableUtils
import app.toast.ToastUtils

class GenderTagAdapter : RecyclerView.Adapter<GenderTagAdapter.ViewHolder>() {
    private var selectListener: SelectListener? = null

    private var dataList: List<GenderStyleBean>? = null

    @SensorsDataInstrumented
    private fun handleTagClick(data: GenderStyleBean, view: View?) {
        // A sixth tag cannot be added, but with five selected a selected tag can still be cleared;
        // the toast says at most five categories may be chosen.
        if (this.getSelectedCount() >= 5 && !data.selectStatus) {
            ToastUtils.showLongWithAppContext("最多选择5个分类")
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        data.selectStatus = !data.selectStatus
        // A full refresh restyles the tapped row, and the listener runs after the flip so it sees
        // the updated flags.
        notifyDataSetChanged()
        selectListener?.onSelectionChanged(dataList)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun getSelectedCount(): Int {
        // Counts by scanning the whole list on every call; a null list counts as zero.
        return dataList?.filter { it.selectStatus }?.size ?: 0
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With no list set, binding is skipped.
        val data = this.dataList?.get(position) ?: return

        this.updateTagStyle(holder.tagNameView, data)
        holder.tagNameView.setText(data.cateName)
        // The click handler captures this bean, so a tap changes the object held in dataList
        // directly.
        holder.tagNameView.setOnClickListener { view ->
            handleTagClick(data, view)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            2131493200, parent, false
        )
    )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setDataList(dataList: List<GenderStyleBean>) {
        // The list is kept by reference, so taps write into the caller's own beans.
        this.dataList = dataList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    fun setSelectListener(selectListener: SelectListener) {
        this.selectListener = selectListener
    }

    fun updateTagStyle(tagNameView: TextView, data: GenderStyleBean) {
        // Unselected text uses R.color.black from the imported R class; both color ids go through
        // ColorDrawableUtils.getColor6.
        val textColor =
            if (data.selectStatus) 2131099783 else R.color.black
        val backgroundRes: Int =
            if (data.selectStatus) 2131232895 else 2131232894
        tagNameView.setTextColor(ColorDrawableUtils.getColor6(textColor))
        tagNameView.setBackgroundResource(backgroundRes)
    }

    interface SelectListener {
        fun onSelectionChanged(selectedList: List<GenderStyleBean>?)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tagNameView: TextView

        init {
            tagNameView = itemView.findViewById(2131300039)
        }
    }
}
