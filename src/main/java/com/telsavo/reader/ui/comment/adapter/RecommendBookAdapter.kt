/*
 * Lists recommended books for one comment: each bind shows a cover and a name and attaches a click
 * that opens the book's deep link and records an event tied to the comment's forumsId and
 * refThreadId.
 */
package com.telsavo.reader.ui.comment.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.card.feed.ProtocolExecutor
import app.util4.ClickUtils
import app.util4.DeepLinkBuilder
import app.util4.ImageLoader
import analytics.events.EventTracker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.RecommendBook

class RecommendBookAdapter(
    private val commentBean: CommentBean
) : BaseQuickAdapter<RecommendBook, BaseViewHolder>(R.layout.recycler_item_recommend_book, null) {

    /**
     * These hold only the views of the row bound most recently; each convert call overwrites them.
     */
    private var coverView: ImageView? = null
    private var nameView: TextView? = null
    private var rootLayout: ConstraintLayout? = null

    override fun convert(holder: BaseViewHolder, t: RecommendBook) {
        coverView = holder.getView(R.id.pl_book_cover)
        nameView = holder.getView(R.id.tv_book_name)
        rootLayout = holder.getView(R.id.cl_recommend_book_root)

        val cover = coverView
        if (cover != null) {
            // A failed cover load falls back to icon_default_small.
            ImageLoader.getInstance().loadImageWithError(context, cover, t.bookCover, R.drawable.icon_default_small, 2)
        }
        val name = nameView
        if (name != null) {
            name.text = t.bookName
        }

        val root = rootLayout
        if (root != null) {
            // The listener is set on every bind, so a recycled row always opens the book it now
            // shows; clicks that ClickUtils counts as fast are dropped, opening and logging
            // nothing.
            root.setOnClickListener {
                if (!ClickUtils.isFastClick()) {
                    val deepLink = DeepLinkBuilder.buildBookLink(t.bookId.toString())
                    ProtocolExecutor.execute(context, deepLink)
                    EventTracker.trackThreadReplyClick(
                        context,
                        commentBean.forumsId.toString(),
                        commentBean.refThreadId.toString(),
                        t.bookId.toString()
                    )
                }
            }
        }
    }
}
