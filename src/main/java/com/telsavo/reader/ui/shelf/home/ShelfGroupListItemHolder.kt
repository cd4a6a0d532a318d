/*
 * List-style shelf group row that adds a more button, a selection mark and a status line under the
 * shared group prefix. bindData runs the base binding first and then overwrites the count, updates
 * the check state and writes the status derived from the group's most recently updated book. The
 * more button is wired after the base listeners and goes to onItemCheck with the same fast-click
 * filter.
 */
package com.telsavo.reader.ui.shelf.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.shelf.group.ShelfGroupManager
import shelf.item.BookShelfItem
import app.reader.shelf.BookStatus
import app.util4.ClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.view.FilterImageButton

class ShelfGroupListItemHolder(var context: Context, itemView: View) :
    ShelfGroupItemHolder(itemView) {
    //更多icon
    var moreButton: FilterImageButton? = null
    //书籍数量
    var countView2: TextView? = null
        private set
    //选择图标
    var selectIcon: ImageView? = null
        private set
    //状态文字
    var statusView: TextView? = null
        private set
    /**
     * Each holder creates its own manager unless a caller assigns a shared one.
     */
    var selection: ShelfGroupManager? = ShelfGroupManager()

    override fun bindClickListener(position: Int, onItemClickListener: BookShelfAdapter.ItemEventListener) {
        super.bindClickListener(position, onItemClickListener)
        //设置点击事件
        moreButton?.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            onItemClickListener.onItemCheck(it, position)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun bindData(any: Any) {
        super.bindData(any)
        if (any is BookShelfItem) {
            // countView2 resolves the same view id as the base countView, so this text replaces
            // the one set by super.bindData.
            if (countView2 != null) {
                countView2?.text = "共" + any.books?.size + '本'
            }
            updateCheckState(any)
            updateStatus(any)
        }
    }

    fun updateCheckState(item: BookShelfItem) {
        val checked = selection?.hasReadingBook(item.books) ?: false
        if (checked) {
            selectIcon?.visibility = View.VISIBLE
        } else {
            selectIcon?.visibility = View.GONE
        }
    }

    /**
     * Needs at least one book, because the first element seeds the search. The comparison is
     * strict, so ties keep the earlier book: times 5, 9, 9 return the second entry.
     */
    fun findLatestBook(bookList: List<Book>): Book {
        var result = bookList[0]
        for (item in bookList) {
            if (item.newChapterCreateTime > result.newChapterCreateTime) {
                result = item
            }
        }
        return result
    }

    @SuppressLint("SetTextI18n")
    fun updateStatus(item: BookShelfItem) {
        // A group with a null book list gets no status update.
        val bookList = item.books ?: return
        val latestBook = findLatestBook(bookList)
        // 连载
        if (latestBook.serialStatus == 0) {
            statusView?.text = BookStatus.getUpdateTimeText(
                latestBook.newChapterCreateTime, context, System.currentTimeMillis()
            ) + latestBook.name
        } else {
            statusView?.text = "已完结"
        }
    }

    init {
        val coverView = itemView.findViewById<ImageView>(R.id.iv_group_cover)
        moreButton = itemView.findViewById(R.id.btn_more)
        countView2 = itemView.findViewById(R.id.count)
        selectIcon = itemView.findViewById(R.id.iv_item_selection)
        statusView = itemView.findViewById(R.id.txt_book_status)
    }
}
