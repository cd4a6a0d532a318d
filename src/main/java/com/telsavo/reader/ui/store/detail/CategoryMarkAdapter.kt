/*
 * Shows a horizontal list of TopMark chips and lets the user toggle them, keeping three pieces of
 * state in step: each mark's isSelected flag, the selectedMarkNames list and the static
 * CategoryDetailPresenter.sharedPageIndex count. A tap toggles one chip and sends the whole name
 * list to selectedListener. Once three are selected, further selections are refused with a toast.
 * clearSelection and setSelectedMarks reset or replace this state from outside and notify only
 * rows whose look may change.
 */
package com.telsavo.reader.ui.store.detail

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model2.StringListCallback
import app.category.books.CategoryDetailPresenter
import app.toast.ToastUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.TopMark

/**
 * 书城分类详情页 - 顶部标签筛选
 */
class CategoryMarkAdapter : RecyclerView.Adapter<CategoryMarkAdapter.CategoryMarkViewHolder>() {

    private val marks = mutableListOf<TopMark>()
    private var selectedListener: StringListCallback? = null
    /**
     * Names in tap order; setSelectedMarks replaces the whole list, so it can be the caller's own
     * list.
     */
    private var selectedMarkNames: MutableList<String> = mutableListOf()

    fun setMarks(filterMarkList: List<TopMark>) {
        marks.clear()
        addMarks(filterMarkList)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addMarks(filterMarkList: List<TopMark>) {
        marks.addAll(filterMarkList)
        // The whole list is rebound, because setMarks also comes through here after clearing.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryMarkViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_category_mark, parent, false)
        return CategoryMarkViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryMarkViewHolder, position: Int) {
        val mark = marks[position]
        holder.textView.text = mark.markName
        // Selection is read from the model each time, so a recycled holder never keeps a stale
        // bold style.
        holder.textView.isSelected = mark.isSelected
        if (holder.textView.isSelected) {
            holder.textView.typeface = Typeface.DEFAULT_BOLD // 加粗
        } else {
            holder.textView.typeface = Typeface.DEFAULT // 取消加粗
        }
        // The listener captures this position's mark, so a tap changes that TopMark in place
        // without a rebind.
        holder.textView.setOnClickListener { view ->
            if (mark.isSelected) { // 1. 取消已选中的标签
                mark.isSelected = false
                view.isSelected = false
                holder.textView.typeface = Typeface.DEFAULT

                // 记录点击的标签
                selectedMarkNames.remove(mark.markName)
                CategoryDetailPresenter.sharedPageIndex--
            } else if (CategoryDetailPresenter.sharedPageIndex >= 3) {
                // The cap is checked on the shared counter, not on the list: with 3 selected, a
                // tap on an unselected chip shows the toast and returns without reporting.
                ToastUtils.showShortResource(R.string.max_marks_selectable)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            } else { // 2. 选中未选中的标签
                mark.isSelected = true
                view.isSelected = true
                holder.textView.typeface = Typeface.DEFAULT_BOLD // 加粗
                // 记录点击的标签
                selectedMarkNames.add(mark.markName)
                CategoryDetailPresenter.sharedPageIndex++
            }

            // The listener receives the same mutable list this adapter keeps changing.
            selectedListener?.onStringsReady(selectedMarkNames)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun getItemCount(): Int = marks.size

    fun clearSelection() {
        // Only rows that were selected are notified; the name list and the shared counter are
        // cleared afterwards.
        var index = 0
        for (mark in marks) {
            if (mark.isSelected) {
                mark.isSelected = false
                notifyItemChanged(index)
            }
            index++
        }

        selectedMarkNames.clear()
        CategoryDetailPresenter.sharedPageIndex = 0
    }

    /** 监听标签选择的变化 */
    fun setSelectedListener(selectedListener: StringListCallback?) {
        this.selectedListener = selectedListener
    }

    /** 从弹窗列表中获取已选中的标签，同步数据 */
    fun setSelectedMarks(selectedMark: MutableList<String>) {
        selectedMarkNames = selectedMark
        // Example: marks A, B and C with A selected, and setSelectedMarks of [B], set the counter
        // to 1 and notify A and B; C stays untouched.
        CategoryDetailPresenter.sharedPageIndex = selectedMark.size
        var index = 0
        for (mark in marks) {
            val wasSelected = mark.isSelected
            mark.isSelected = selectedMark.contains(mark.markName)

            if (mark.isSelected || wasSelected) {
                notifyItemChanged(index)
            }
            index++
        }
    }

    class CategoryMarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tv_mark_txt)
    }
}
