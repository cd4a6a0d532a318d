/*
 * Shows a continue-reading banner for the last book the reader left, and decides only once per
 * instance whether it should appear. updateLastRead reads the last-read book from DBInstance and
 * checks it against the book id and page position that AppPrefs holds from the last reader exit.
 * It then fills in the cover, title and chapter, logs a view event and hides itself ten seconds
 * later. Tapping the banner or its continue text opens the reader at the stored chapter, and the
 * close icon only hides it. The click path reads the bookId and lastReadChapterId that
 * updateLastRead fills in.
 */
package com.telsavo.reader.ui.store

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book

import app.book.manager.BookManager
import app.book.manager.ChapterQueries
import app.book.manager.DBInstance
import app.reader.page.BookOpener
import g.t.o.t.p.tagspan.EndPageManager
import app.util4.AppPrefs
import app.util4.ClickUtils
import app.util4.ImageLoader
import app.util4.SafeHandler
import app.util4.StringUtils
import analytics.events.EventTracker

/**
 * A custom view rather than a ViewModel: it extends ConstraintLayout, inflates its own layout in
 * init and is its own click listener.
 */
class LastReadViewModel(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), View.OnClickListener {

    private lateinit var rootView: View
    private lateinit var lastReadLayout: ConstraintLayout
    private lateinit var coverImage: ImageView
    private lateinit var closeImage: ImageView
    private lateinit var goOnText: TextView
    private lateinit var bookNameText: TextView
    private lateinit var chapterNameText: TextView

    /**
     * Guards updateLastRead so its checks run once per instance; later calls return early even if
     * the banner was hidden.
     */
    private var hasLoaded = false
    private var newChapterId = -1
    /**
     * Stays -1 until updateLastRead runs; goToReading also treats 0 as no book.
     */
    private var bookId = -1
    private var lastReadChapterId = -1

    init {
        initViews()
        bindClicks()
    }

    fun hide() {
        visibility = GONE
    }

    fun setGone(view: View) {
        view.visibility = GONE

    }

    fun setVisible(view: View) {
        view.visibility = VISIBLE
    }

    @SuppressLint("SetTextI18n")
    fun updateLastRead() {
        // Set before any check, so a banner hidden by a failed check is not evaluated again.
        if (hasLoaded) return
        hasLoaded = true

        bookId = DBInstance.getInstance(context).lastReadBookId

        // Shows only when the DB's last-read book is the same book the reader last exited; 0 and
        // -1 both mean there is none.
        if (bookId == 0 || bookId == -1 || bookId != AppPrefs.getExitReaderBookId()) {
            setGone(this)
            return
        }

        val book: Book? = BookManager.getInstance(context).getBook(bookId)
        if (book == null || book.bookId == -1 || book.getlReadChapterId() == -1) {
            setGone(this)
            return
        }

        lastReadChapterId = book.getlReadChapterId()
        newChapterId = book.newChapterId
        // When the reader stopped in the newest chapter, the exit page decides. With pageSize 10,
        // pageIdx 9 hides the banner either way, and pageIdx 8 hides it only when EndPageManager
        // is enabled. A pageIdx of pageSize or more leaves it shown.
        if (newChapterId == lastReadChapterId) {
            val pageIdx = AppPrefs.getExitReaderPageIndex()
            val pageSize = AppPrefs.getExitReaderPageSize()
            val withTag = EndPageManager.isEnabled()
            if (pageIdx < pageSize) {
                if (withTag) {
                    if (pageIdx == pageSize - 1 || pageIdx == pageSize - 2) {
                        setGone(this)
                        return
                    }

                } else {
                    if (pageIdx == pageSize - 1) {
                        setGone(this)
                        return
                    }
                }
            }

        }
        setVisible(this)

        ImageLoader.getInstance().loadImageWithError(context, coverImage, book.coverUrl, R.drawable.defalut_book_coffer, 3)
        val name = ChapterQueries.getChapterText(bookId, lastReadChapterId)
        bookNameText.text = book.name
        if (!TextUtils.isEmpty(name)) {
            chapterNameText.text = "读到：$name"
        } else {
            chapterNameText.text = StringUtils.getString(R.string.start_read_text)
        }
        EventTracker.trackView(context, "continueRead", null, null)

        // Hides the view ten seconds after it is shown, whether or not the user interacts with it.
        scheduleHide()

    }

    private fun bindClicks() {
        lastReadLayout.setOnClickListener(this)
        goOnText.setOnClickListener(this)
        closeImage.setOnClickListener(this)
    }

    private fun initViews() {
        // Inflates with this view as the parent, so the layout's views become children of this
        // ConstraintLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.last_read_jump_view, this)
        lastReadLayout = rootView.findViewById(R.id.cl_last_read) as ConstraintLayout
        coverImage = rootView.findViewById(R.id.iv_last_read_cover) as ImageView
        closeImage = rootView.findViewById(R.id.iv_last_read_close) as ImageView
        goOnText = rootView.findViewById(R.id.tv_last_read_goon) as TextView
        bookNameText = rootView.findViewById(R.id.tv_last_read_book_name) as TextView
        chapterNameText = rootView.findViewById(R.id.tv_last_read_chapter_name) as TextView

    }

    private fun goToReading(v: View) {
        // Taps that come before updateLastRead has set bookId do nothing.
        if (bookId == -1 || bookId == 0) {
            return
        }
        BookOpener.startReaderAtChapter(v.context, bookId, lastReadChapterId)
        hide()
    }

    /**
     * 延迟十秒隐藏
     */
    private fun scheduleHide() {
        SafeHandler.postToMainThreadDelayed(Runnable { hide() }, 10000)

    }

    /**
     * 点击后进入阅读器或关闭
     */
    override fun onClick(v: View?) {
        // Repeated taps within the ClickUtils fast-click window are dropped.
        if (ClickUtils.isFastClick()) {
            return
        }
        if (v != null) {
            when (v.id) {
                R.id.cl_last_read, R.id.tv_last_read_goon -> goToReading(v)
                R.id.iv_last_read_close -> hide()
                else -> {

                }
            }
        }
    }

}
