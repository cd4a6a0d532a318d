/*
 * A full-screen popup that lists marks grouped by category in a four-column grid and returns the
 * chosen mark names through a StringListCallback. bindCateMarks fills the grid and wires the reset
 * and confirm buttons, so it must run before those buttons respond. Selection lives on each Mark's
 * isSelected flag. Reset clears those flags in place, and confirm reads them back into
 * selectedMarkNames before dismissing. Tapping the top area, or a dismiss from the bottom-sheet
 * helper, closes the popup without reporting to the listener.
 */
package com.telsavo.reader.ui.store.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseBinderAdapter
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.Mark
import com.telsavo.reader.net.bean.MarkCate
import com.telsavo.reader.net.bean.MarkCateTitle

import app.category.books.CategoryDetailPresenter
import app.store.category.MarkAdapter
import app.store.category.MarkTitleAdapter
import app.store.category.TitleAdapter
import app.util4.BottomSheetHolder
import app.util4.ColorDrawableUtils
import app.model2.StringListCallback

/**
 * 代码概要说明：标签弹窗
 */
@SuppressLint("InflateParams")
class MarkPopupWindow(context: Context) : PopupWindow(context),
    BottomSheetHolder.DismissListener {
    val context: Context
    private var listener: StringListCallback? = null
    private val popupView: View
    private var topView: View
    private val resetView: TextView
    private val confirmView: TextView
    private val contentList: RecyclerView
    private var cateList: List<MarkCate>? = null
    /**
     * Names selected as of the last bind or confirm; reset empties it. Confirm passes this same
     * list instance to the listener.
     */
    private val selectedMarkNames: MutableList<String> = ArrayList()
    private val markType = "mark"
    /**
     * 绑定标签
     */
    fun bindCateMarks(cateMarkList: List<MarkCate>) {
        // A flat list of titles, marks and one trailing string; each type is routed to its own
        // binder below.
        val list: MutableList<Any> = ArrayList()
        cateList = cateMarkList
        selectedMarkNames.clear()
        for (markCate in cateMarkList) {
            list.add(MarkCateTitle(markCate.markCateName))
            list.addAll(markCate.markList)
            // The title is added before this check, so a category with no marks still shows its
            // heading.
            if (markCate.markList.isEmpty()) continue
            // 记录已选中的标签名
            for (mark in markCate.markList) {
                if (mark.isSelected) {
                    selectedMarkNames.add(mark.markName)
                }
            }
        }
        // A trailing entry, bound by TitleAdapter as a full-width last row.
        list.add("")
        val adapter = BaseBinderAdapter()
        adapter.addItemBinder(MarkCateTitle::class.java, MarkTitleAdapter(), null)
        adapter.addItemBinder(Mark::class.java, MarkAdapter(), null)
        adapter.addItemBinder(String::class.java, TitleAdapter(markType), null)
        val layManager = GridLayoutManager(context, 4)
        contentList.adapter = adapter
        // Marks take one of four spans and every other entry takes all four. A category of 6 marks
        // therefore shows a title row, a row of 4 and a row of 2.
        layManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(i: Int): Int {
                return when (adapter.data[i]) {
                    is Mark -> 1
                    else -> 4
                }
            }
        }
        contentList.layoutManager = layManager
        adapter.setList(list)
        resetView.setOnClickListener {
            contentList.scrollToPosition(0)
            CategoryDetailPresenter.sharedPageIndex = 0
            // The listener gets an empty list at once and the popup stays open. Only marks that
            // were selected are cleared and redrawn at their index in the list.
            listener?.onStringsReady(ArrayList())
            selectedMarkNames.clear()
            for (markCate in cateMarkList) {
                for (mark in markCate.markList) {
                    if (mark.isSelected) {
                        mark.isSelected = false
                        adapter.notifyItemChanged(list.indexOf(mark))
                    }
                }
            }
        }
        confirmView.setOnClickListener {
            selectedMarkNames.clear()
            // Reads whatever isSelected state the Mark items hold at click time, in list order.
            for (o in list) {
                if (o is Mark) {
                    val mark2 = o
                    if (mark2.isSelected) selectedMarkNames.add(
                        mark2.markName)
                }
            }
            listener?.onStringsReady(selectedMarkNames)
            dismiss()
        }
    }

    /**
     * Called by the BottomSheetHolder that this popup registered with in init.
     */
    override fun onDismiss2() {
        dismiss()
    }

    /**
     * 设置监听
     */
    fun setOnSelectedMarkListener(onSelectedMarkListener: StringListCallback) {
        listener = onSelectedMarkListener
    }

    init {
        this.context = context
        val helper = BottomSheetHolder()
        helper.setListener(this)
        popupView = helper.inflateSheet(context, R.layout.layout_mark_view)
        topView = popupView.findViewById(R.id.top_view)
        resetView = popupView.findViewById(R.id.tv_mark_reset)
        confirmView = popupView.findViewById(R.id.tv_mark_confirm)
        contentList = popupView.findViewById(R.id.rv_content)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // A dimmed fill behind the sheet across the whole screen.
        setBackgroundDrawable(ColorDrawable(ColorDrawableUtils.getColor6(R.color.bg_zong_dim_color)))
        isOutsideTouchable = true
        isFocusable = true
        contentView = popupView
        topView.setOnClickListener {
            // Stores the count from the last bind or confirm, not from unconfirmed taps, before
            // closing.
            CategoryDetailPresenter.sharedPageIndex = selectedMarkNames.size
            dismiss()
        }
    }
}
