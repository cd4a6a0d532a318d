/*
 * Shows a grid of selectable tags and a "选好了" label that works as the confirm button, reporting
 * the chosen tags to a listener. setData trims the list (up to 9 tags in 3 columns for type 0,
 * otherwise up to 6 in 2 columns), builds a new adapter and grid, and resets the label. The
 * adapter calls back onSelectionChanged, which recomputes the selected count, ids and names and
 * restyles the label. A click on the label is debounced, shows a toast when nothing is selected,
 * and otherwise hands tagType, ids and names to the listener. No selection change can arrive
 * before setData, because the adapter is created there.
 */
package com.telsavo.reader.ui.card.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.toast.ToastUtils
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.adapter.GenderTagAdapter
import com.telsavo.reader.ui.card.bean.GenderStyleBean
import kotlin.math.min

class GenderTagWrapView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs), View.OnClickListener, GenderTagAdapter.SelectListener {
    private val contentView: View
    private val recyclerView: RecyclerView
    /**
     * This label is the click target handled in onClick; its text, color and weight always follow
     * selectedCount.
     */
    val selectCountText: TextView

    // 标签类别：0时显示9个标签（3列），否则显示6个标签（2列）
    private var tagType = 0

    private var adapter: GenderTagAdapter? = null

    /**
     * Comma-separated cateId values of the selected tags, rebuilt by updateSelectedInfo; while it
     * is empty the confirm click only shows a toast.
     */
    private var selectedIds = ""

    /**
     * Comma-separated cateName values, in the same order as selectedIds.
     */
    private var selectedNames = ""

    /**
     * Number of selected tags in the last list seen, shown as n/5 in the label.
     */
    private var selectedCount = 0

    // 点击选好了回调
    private var clickSelectOverListener: OnSelectOverListener? = null

    init {
        // Inflating with this as the root attaches the layout to this view, so the lookups below
        // find its children.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_gender_tag_wrap_view, this)
        recyclerView =
            contentView.findViewById(R.id.recycler_view)
        selectCountText = contentView.findViewById(R.id.tv_show_select_number)
        selectCountText.setOnClickListener(this)
    }

    /**
     * 回调标签的选中状态变化
     */
    @SuppressLint("SetTextI18n")
    override fun onSelectionChanged(tags: List<GenderStyleBean>?) {
        // 更新选中信息
        updateSelectedInfo(tags)
        // For example, two selected tags give the highlight color, bold text and "选好了（2/5）"; zero
        // gives color26 and normal weight.
        val textColor = ColorDrawableUtils.getColor6(
            if (selectedCount > 0) R.color.gender_select_text_color
            else R.color.color26
        )
        val textFont = if (selectedCount > 0) Typeface.BOLD else Typeface.NORMAL
        selectCountText.setTextColor(textColor)
        selectCountText.setTypeface(null, textFont)
        selectCountText.text = "选好了（$selectedCount/5）"
    }

    /**
     * 设置adapter
     */
    private fun setupAdapter(spanCont: Int) {
        // A fresh adapter and layout manager are made on each setData call, with this view
        // registered as the selection listener.
        adapter = GenderTagAdapter()
        adapter?.setSelectListener(this)
        val layoutManager = GridLayoutManager(context, spanCont)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    fun setData(tags: List<GenderStyleBean>, readType: Int) {
        tagType = readType
        // min keeps subList in range for short lists: type 0 with 12 tags keeps the first 9, and
        // type 1 with 4 tags keeps all 4.
        val data = if (readType == 0) tags.subList(0, min(9, tags.size))
        else tags.subList(0, min(6, tags.size))
        setupAdapter(if (tagType == 0) 3 else 2)
        // toList copies the subList view, so the adapter holds its own list rather than a window
        // onto the caller's list.
        adapter?.setDataList(data.toList())
        // The label is reset to the unselected style even when some tags arrive already selected;
        // only the count text reflects them.
        selectCountText.setTextColor(ColorDrawableUtils.getColor6(R.color.color26))
        selectCountText.setTypeface(null, Typeface.NORMAL)
        // Counts tags already marked selectStatus among the displayed tags.
        updateSelectedInfo(data)
        selectCountText.text = "选好了 ($selectedCount/5)"
    }

    /**
     * 更新选中项信息（更新selectedCount、selectedIds和selectedNames）
     */
    private fun updateSelectedInfo(tags: List<GenderStyleBean>?) {
        // A null list gives count 0 and empty ids and names.
        val selectedTags = tags?.filter { it.selectStatus }
        selectedCount = selectedTags?.size ?: 0
        // 拼接所有选中项的id和name
        selectedIds = selectedTags?.joinToString(",") { it.cateId.toString() } ?: ""
        selectedNames = selectedTags?.joinToString(",") { it.cateName } ?: ""
    }

    fun getRecyclerview(): RecyclerView {
        return recyclerView
    }

    override fun onClick(v: View?) {
        // Repeated taps in quick succession are dropped, so the listener is not fired twice.
        if (ClickUtils.isFastDoubleClick()) return
        when (v?.id) {
            R.id.tv_show_select_number -> {
                if (TextUtils.isEmpty(selectedIds)) {
                    ToastUtils.showLongWithAppContext("请先选择标签")
                    return
                }
                clickSelectOverListener?.onSelectOver(tagType, selectedIds, selectedNames)
            }
        }
    }

    fun setClickSelectOverListener(listener: OnSelectOverListener) {
        clickSelectOverListener = listener
    }

    interface OnSelectOverListener {
        fun onSelectOver(readType: Int, selectedIds: String, selectedNames: String)
    }
}
