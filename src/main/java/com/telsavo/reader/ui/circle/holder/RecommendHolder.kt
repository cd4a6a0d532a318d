/*
 * Shows one recommended book card, using one of two layouts chosen by layoutType. Type 1 finds and
 * fills the name, description and category texts, while other types bind only the cover and the
 * shelf icon. A bind sets the texts, shows the add icon only when the presenter says the book is
 * not on the shelf, and loads the cover with a placeholder; a failed cover load sets the
 * placeholder as the background. A tap on the container opens the book detail and a tap on the
 * icon adds the book to the shelf; both are ignored on fast taps or when no data is bound.
 */
package com.telsavo.reader.ui.circle.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.BookCoverLoader
import app.circle.feed.PostItemPresenter
import app.util4.ClickUtils
import app.util4.ScreenUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RecommendBook
import com.telsavo.reader.ui.circle.bean.RecommendViewBean

class RecommendHolder(
    item: View,
    private val layoutType: Int,
    parentPresenter: PostItemPresenter,
) : BaseCircleThirdHolder<RecommendViewBean, PostItemPresenter>(item, parentPresenter) {
    /**
     * These fields are assigned in init according to the layout; the text views stay null outside
     * type 1, so the safe calls on them do nothing.
     */
    private val bookContainer: View?
    private val coverImage: ImageView?
    private val bookName: TextView?
    private val desc: TextView?
    private val category: TextView?
    private val bookStatus: ImageView?

    private val coverCallback = object : BookCoverLoader.ImageLoadListener {
        override fun onLoadFailed() {
            reloadCover()
        }

        override fun onLoadSuccess() {
        }
    }

    init {
        if (!isCompactLayout()) {
            bookContainer = item.findViewById(R.id.cy)
            coverImage = item.findViewById(R.id.wc)
            bookStatus = item.findViewById(R.id.wa)
            bookName = null
            desc = null
            category = null
        } else {
            bookContainer = item.findViewById(R.id.cy)
            coverImage = item.findViewById(R.id.wc)
            bookName = item.findViewById(R.id.cu3)
            desc = item.findViewById(R.id.ay7)
            category = item.findViewById(R.id.ado)
            bookStatus = item.findViewById<ImageView>(R.id.wa)
            // Only the type 1 layout applies the styler's default background to the container.
            parentPresenter.styler().applyDefaultBackground(bookContainer)
        }
        bookStatus?.setOnClickListener(this)
        bookContainer?.setOnClickListener(this)
    }

    override fun onBindEmpty(position: Int) {
        bookName?.text = ""
        desc?.text = ""
        category?.text = ""
        // An empty card hides the shelf icon and loads an empty cover URL with the placeholder.
        ScreenUtils.setVisibility(bookStatus, View.GONE)
        parentPresenter.imageLoadHelper().loadImageWithPlaceholder(coverImage, "", parentPresenter.styler().getCoverPlaceholderRes(), coverCallback)
    }

    override fun onViewClick(view: View) {
        if (ClickUtils.isFastClick()) return
        if (view.id == R.id.cy) {
            // Nothing is bound yet, so there is no book to open.
            val book = data?.bean ?: return
            parentPresenter.openBookDetail(book)
        } else if (view.id == R.id.wa) {
            val book = data?.bean ?: return
            parentPresenter.addBookToShelf(book)
        }
    }

    override fun onBindItem(bean: RecommendViewBean, position: Int) {
        val book = bean.bean
        // Null book fields show as empty text rather than leaving the previous row's text in
        // place.
        bookName?.text = book.bookName ?: ""
        desc?.text = book.description ?: ""
        category?.text = book.categoryName ?: ""
        updateActionIcon(book)
        parentPresenter.imageLoadHelper().loadImageWithPlaceholder(coverImage, book.bookCover ?: "", parentPresenter.styler().getCoverPlaceholderRes(), coverCallback)
    }

    private fun updateActionIcon(book: RecommendBook) {
        // A book already on the shelf has its drawable removed and the icon hidden; otherwise the
        // add drawable is set and the icon shown.
        val isOnShelf = parentPresenter.isBookOnShelf(book)
        if (isOnShelf) {
            bookStatus?.setImageDrawable(null)
            ScreenUtils.setVisibility(bookStatus, View.GONE)
        } else {
            bookStatus?.setImageDrawable(parentPresenter.styler().getDrawable(R.drawable.apt))
            ScreenUtils.setVisibility(bookStatus, View.VISIBLE)
        }
    }

    // Layout type 1 also shows the book name, description and category
    private fun isCompactLayout(): Boolean {
        return layoutType == 1
    }

    /**
     * After a failed cover load, the placeholder is set as the image view's background.
     */
    private fun reloadCover() {
        parentPresenter.imageLoadHelper().setBackgroundRes(coverImage, parentPresenter.styler().getCoverPlaceholderRes())
    }
}
