/*
 * Base holder for shelf group cells, which stand for a folder of books rather than a single book.
 * The init block resolves the title, count, four cover slots and badge views once per inflated
 * item. The untyped bindData from the adapter passes BookShelfItem values to the typed overload,
 * and subclasses call it through super before adding their own state. Click wiring sends long
 * presses to onItemDrag and plain taps to onItemDelete, using the position captured when the
 * listener was set.
 */
package com.telsavo.reader.ui.shelf.home

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.shelf.group.BookCoverLoader
import shelf.item.BookShelfItem
import app.util4.ClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telsavo.reader.R

/**
 * 通用分组Item前缀(封面, 标题)
 */
open class ShelfGroupItemHolder(itemView: View) : BookShelfViewHolder(itemView) {
    //标题
    var titleView: TextView? = null
    //书籍数量
    var countView: TextView? = null
    var coverView1: ImageView? = null
    var coverView2: ImageView? = null
    var coverView3: ImageView? = null
    var coverView4: ImageView? = null
    var badgeView: ImageView? = null

    init {
        val coverView = itemView.findViewById<ImageView>(R.id.iv_group_cover)
        titleView = itemView.findViewById(R.id.txtGroupTitle)
        countView = itemView.findViewById(R.id.count)
        coverView1 = itemView.findViewById(R.id.cover_1)
        coverView2 = itemView.findViewById(R.id.cover_2)
        coverView3 = itemView.findViewById(R.id.cover_3)
        coverView4 = itemView.findViewById(R.id.cover_4)
        val leftLayout = itemView.findViewById<ConstraintLayout>(R.id.ac_shelf_left_layout)
        badgeView = itemView.findViewById(R.id.iv_group_recent_update_badge)
    }

    /**
     * Call this again whenever the holder is rebound to a new position, because the lambdas keep
     * the position given here.
     */
    override fun bindClickListener(position: Int, onItemClickListener: BookShelfAdapter.ItemEventListener) {
        itemView.setOnLongClickListener {
            //长按
            ClickUtils.isFastClick()
            onItemClickListener.onItemDrag(itemView, position)
            // Returning true consumes the long press, so the plain click listener does not also
            // fire for the same gesture.
            true
        }
        itemView.setOnClickListener {
            //防重点，
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            //点击事件
            onItemClickListener.onItemDelete(itemView, position)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    fun updateBadge(item: BookShelfItem) {
        // The badge shows for any positive read timestamp; a value of zero or below hides it.
        if (item.lastReadTime > 0) {
            badgeView?.visibility = View.VISIBLE
        } else {
            badgeView?.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindData(bookShelfData: BookShelfItem) {
        val title = bookShelfData.groupName
        titleView?.text = title
        val books = bookShelfData.books
        // When books is null, only the title is written; the count text and covers keep whatever
        // this holder showed before. For three books the count reads "共3本".
        if (books != null) {
            val count = books.size
            countView?.text = "共${count}本"
            // The four cover views are passed in display order, and the loader fills them from the
            // book list.
            BookCoverLoader().loadCovers(books, listOf(coverView1, coverView2, coverView3, coverView4))
        }
        // 设置角标显示
        updateBadge(bookShelfData)
    }

    /**
     * Values that are not a BookShelfItem are ignored and leave the views unchanged.
     */
    override fun bindData(any: Any) {
        if (any is BookShelfItem) {
            bindData(any)
        }
    }
}
