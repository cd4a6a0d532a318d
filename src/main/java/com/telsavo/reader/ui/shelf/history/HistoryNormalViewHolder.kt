/*
 * Renders one read-history book row: cover, title, author, last chapter, when it was read, and a
 * shelf button whose label and action depend on whether the book is already on the shelf. Taps are
 * filtered against fast repeats and then routed to a HistoryItemListener. For a book with status 2
 * the button shows a toast instead of calling the listener, while a tap on the whole row always
 * opens book details. bind resets every click handler, so a recycled holder acts on the entry it
 * currently shows.
 */
package com.telsavo.reader.ui.shelf.history

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.util4.TimeFormatter
import app.reader.shelf.BookStatus
import app.util4.ClickUtils
import app.util4.ImageLoader
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ReadTrackBean
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.shelf.history.HistoryAdapter.HistoryItemListener

class HistoryNormalViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
    private var linBookStatus: LinearLayout? = null
    private var bookCoverImgView: ImageView? = null
    private var bookNameTextView: TextView? = null
    private var bookAuthorTextView: TextView? = null
    private var bookChapterTextView: TextView? = null
    private var readTimeTextView: TextView? = null
    private var readChapterTextView: TextView? = null
    private var tv_book_shelf: TextView? = null
    private var lineStatus: View? = null
    /**
     * The adapter sets this after each bind, and the click handlers read it when tapped, so a
     * later setListener still takes effect.
     */
    private var listener: HistoryItemListener? = null

    init {
        linBookStatus = rootView.findViewById<LinearLayout>(R.id.lin_book_status)
        bookCoverImgView = rootView.findViewById<ImageView>(R.id.iv_book_cover)
        val reCoverImgView = rootView.findViewById<ImageView>(R.id.iv_re_book_cover)
        bookNameTextView = rootView.findViewById<TextView>(R.id.tv_book_name)
        bookAuthorTextView = rootView.findViewById<TextView>(R.id.tv_book_author)
        bookChapterTextView = rootView.findViewById<TextView>(R.id.tv_book_chapter)
        readTimeTextView = rootView.findViewById<TextView>(R.id.tv_read_time)
        val tv_book_format = rootView.findViewById<TextView>(R.id.tv_book_format)
        readChapterTextView = rootView.findViewById<TextView>(R.id.tv_read_chapter)
        val tvReadTime = rootView.findViewById<TextView>(R.id.tv_read_time_label)
        val readGroup = rootView.findViewById<Group>(R.id.book_read)
        tv_book_shelf = rootView.findViewById<TextView>(R.id.tv_book_shelf)
        lineStatus = rootView.findViewById(R.id.line_status)
    }

    /**
     * 加载书籍封面
     */
    private fun loadCover(bookCoverImg: String?) {
        // Loads the URL into the cover view as a rounded image, using the application context
        // instead of the row's context.
        ImageLoader.getInstance()
                .loadRoundedImageNoListener(
                        TelsaVoApp.mApp,
                        bookCoverImgView,
                        bookCoverImg,
                        4
                )
    }
    @SuppressLint("SetTextI18n")
    fun bind(readTrack: ReadTrackBean?, isInBookShelf: Boolean) {
        // A null entry returns before any view is touched, so the row keeps whatever the previous
        // bind put there.
        if (readTrack == null) return  // 防御空指针 — 静默处理

        // 加载书籍封面
        loadCover(readTrack.coverUrl)

        // 书籍名称
        bookNameTextView?.text = readTrack.bookName

        // 作者
        bookAuthorTextView?.visibility = View.VISIBLE
        bookChapterTextView?.visibility = View.VISIBLE
        bookAuthorTextView?.text = readTrack.authorName

        // 章节信息
        if (TextUtils.isEmpty(readTrack.chapterName)) {
            // An empty or null chapter name clears the chapter text and hides the chapter view,
            // because TextUtils.isEmpty treats null as empty.
            readChapterTextView?.text = ""
            bookChapterTextView?.visibility = View.GONE
        } else {
            readChapterTextView?.text = readTrack.chapterName
            bookChapterTextView?.visibility = View.VISIBLE
        }

        // 浏览时间
        if (TextUtils.equals(readTrack.name, "更早")) {
            // Entries grouped under "更早" show a relative time from TimeFormatter, and other groups
            // show BookStatus.formatDate; both get the same browse-time prefix.
            readTimeTextView?.text = "浏览时间: " + TimeFormatter.formatTimeAgo(readTrack.lastReadTime)
        } else {
            readTimeTextView?.text = "浏览时间: " + BookStatus.formatDate(readTrack.lastReadTime)
        }
        // 按钮状态和点击事件
        if (isInBookShelf) {
            // A book already on the shelf gets the read label and a handler that opens the reader;
            // any other book gets the add-to-shelf label and handler.
            tv_book_shelf?.setText("去阅读")
            tv_book_shelf?.setTextColor(
                    ClickUtils.getColor(
                            R.color.color_ff5043
                    )
            )
            // Repeat taps inside the ClickUtils window are dropped, and the analytics helper is
            // notified on both paths.
            tv_book_shelf?.setOnClickListener(View.OnClickListener { v: View? ->
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return@OnClickListener
                }
                handleReadNow(readTrack, listener)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            })
        } else {
            tv_book_shelf?.setText("加入书架")
            tv_book_shelf?.setTextColor(
                    ClickUtils.getColor(R.color.color_4c4c4c)
            )
            tv_book_shelf?.setOnClickListener(View.OnClickListener { v: View? ->
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return@OnClickListener
                }
                handleAddShelf(readTrack, listener)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            })
        }
        // The row tap skips isBlocked, so even a blocked book opens its details.
        itemView.setOnClickListener { v: View? ->
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return@setOnClickListener
            }
            listener?.onBookDetailClick(readTrack.bookId)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Status 2 shows the blocked strip and its divider, and any other value hides both, which
        // also resets a recycled row.
        linBookStatus?.visibility = if (readTrack.bookStatus == 2) View.VISIBLE else View.GONE
        lineStatus?.visibility = if (readTrack.bookStatus == 2) View.VISIBLE else View.GONE
    }

    fun setListener(listener: HistoryItemListener?) {
        this.listener = listener
    }

    /**
     * Status 2 marks a book as blocked, the same value that shows the strip in bind.
     */
    private fun isBlocked(readTrack: ReadTrackBean): Boolean {
        return readTrack.bookStatus == 2
    }

    /**
     * Delegates to bind unchanged; the adapter calls the row under this name.
     */
    fun bindBook(readTrack: ReadTrackBean?, isInBookShelf: Boolean) {
        this.bind(readTrack, isInBookShelf)
    }

    private fun showBlockedToast(readTrack: ReadTrackBean) {
        Toast
                .makeText(
                        TelsaVoApp.mApp,
                        "书籍《" + readTrack.bookName + "》已被屏蔽！",
                        Toast.LENGTH_SHORT
                ).show()
    }

    /**
     * A blocked book gets a toast naming it; otherwise the request goes to the listener, and
     * nothing happens if no listener is set.
     */
    private fun handleAddShelf(readTrack: ReadTrackBean, listener: HistoryItemListener?) {
        if (isBlocked(readTrack)) {
            showBlockedToast(readTrack)
        } else listener?.onAddShelfClick(readTrack)
    }

    /**
     * Reading is gated the same way: a blocked book gets only the toast.
     */
    private fun handleReadNow(readTrack: ReadTrackBean, listener: HistoryItemListener?) {
        if (isBlocked(readTrack)) {
            showBlockedToast(readTrack)
        } else listener?.onReadNowClick(readTrack)
    }
}
