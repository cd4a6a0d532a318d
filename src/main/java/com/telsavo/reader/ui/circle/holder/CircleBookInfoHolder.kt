/*
 * Binds a book info row through a BookFollowPresenter, with this holder as its
 * CircleActionListener. The presenter sends the cover URL, the name and description, and the
 * follow-button state back through showMessage, showDialog and setLoading. Taps on the detail
 * button and the follow text arrive through the base onClick at onViewClick, which asks the
 * presenter to open the forum page or toggle follow. A failed cover load swaps in the styler's
 * placeholder background.
 */
package com.telsavo.reader.ui.circle.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.BookCoverLoader
import app.circle.detail.CircleViewParams
import app.circle.feed.BookFollowPresenter
import app.circle.feed.CircleActionListener
import app.circle.feed.CommentDetailPresenter
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CommentDetailBean
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.CircleBookItemBean

class CircleBookInfoHolder(item: View, circleItemPrams: CircleViewParams) : BaseCircleHolder(item, circleItemPrams), CircleActionListener {
    private var followButton1: View? = null
    private var bookImage: ImageView? = null
    private var bookName: TextView? = null
    private var bookDes: TextView? = null
    private var bookPresenter: BookFollowPresenter? = null
    private var followButton: TextView? = null

    /**
     * One listener is reused for every cover load; only failure needs any action.
     */
    private val imageLoadListener: BookCoverLoader.ImageLoadListener = object : BookCoverLoader.ImageLoadListener {
        override fun onLoadSuccess() {
        }

        override fun onLoadFailed() {
            refreshImage(bookImage)
        }
    }

    init {
        followButton1 = item.findViewById(R.id.button_bookdetail)
        bookImage = item.findViewById(R.id.iv_book_image)
        bookName = item.findViewById(R.id.iv_book_name)
        bookDes = item.findViewById(R.id.iv_book_des)
        followButton = item.findViewById(R.id.tv_postcontent)
        if (followButton1 != null)
            followButton1!!.setOnClickListener(this)
        if (followButton != null)
        followButton!!.setOnClickListener(this)
        // The presenter is built and attached once per holder, and every later bookPresenter!!
        // access relies on this.
        val commentDetailPresenter = CommentDetailPresenter(circleItemPrams)
        bookPresenter = BookFollowPresenter(commentDetailPresenter, circleItemPrams)
        bookPresenter!!.attachView(this)
    }

    override fun onBindEmpty(type: Int) {
        bookPresenter!!.bindEmpty(type)
    }

    override fun onBindItem(bean: BaseCircleItemBean<*>, type: Int) {
        // Only a CircleBookItemBean reaches bindData; any other bean renders the empty state.
        if (bean is CircleBookItemBean) {
            @Suppress("UNCHECKED_CAST")
            bookPresenter!!.bindData(bean as BaseCircleItemBean<CommentDetailBean>, type)
        } else {
            bookPresenter!!.bindEmpty(type)
        }
    }

    override fun onViewClick(view: View): Boolean {
        // super returns false here, so the id checks always run; the base onClick ignores the
        // returned value.
        if (super.onViewClick(view)) return true
        val id = view.id
        if (id == R.id.button_bookdetail) {
            bookPresenter!!.openForumPage()
        } else if (id == R.id.tv_postcontent) {
            bookPresenter!!.toggleFollow()
        }
        return false
    }

    private fun refreshImage(target: ImageView?) {
        target ?: return
        bookPresenter!!.imageLoadHelper().setBackgroundResAndClear(target, presenter.getCoverPlaceholderRes())
    }

    override fun showMessage(url: String) {
        bookPresenter!!.imageLoadHelper().loadImageWithPlaceholder(bookImage, url, presenter.dividerMargin, imageLoadListener)
    }

    override fun showDialog(name: String, des: String) {
        bookName?.text = name
        bookDes?.text = des
    }

    override fun setLoading(hidden: Boolean) {
        // The badge background is applied before visibility is set, so it is applied whether or
        // not the button is hidden.
        presenter.applyBadgeBackground(followButton)
        if (hidden) followButton?.visibility = View.GONE
        else followButton?.visibility = View.VISIBLE
    }

}
