/*
 * Displays one recommended book, with cover and title, in an inflated layout and supplies it to
 * exposure tracking. setData stores the book and fills the views. Before any data is set, or after
 * a null, the view exposes no items and clicks do nothing. A click on the content area records an
 * exposure, sends a recommend-click event and runs the book's link through ProtocolExecutor.
 */
package com.telsavo.reader.ui.user.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RecommendBookData

import app.exposure.ExposureDataManager
import app.exposure.ExposureItem
import app.exposure.ExposureListProvider
import app.card.feed.ProtocolExecutor
import analytics.events.EventTracker
import app.util4.ClickUtils
import app.util4.ImageLoader

class RecommendBookView : ConstraintLayout, View.OnClickListener, ExposureListProvider {
    private var ivCover: ImageView? = null
    private var tvTitle: TextView? = null
    private var rootView: View? = null
    private var clickLayout: ConstraintLayout? = null
    private var bookData: RecommendBookData? = null

    /**
     * Both id arguments are the book id as a string, and the source type falls back to an empty
     * string when null.
     */
    private fun trackRecommendBookView(id: Long, sourceType: String?) {
        val map = HashMap<String, String>()
        map["page_module"] = "selfCenter"
        map["book_recommend_type"] = sourceType ?: ""
        EventTracker.trackRecommendClickSimple(
            context,
            "MY_RECOMMEND",
            "0",
            "book",
            "" + id,
            "" + id,
            null,
            map
        )
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The layout is inflated with this view as its parent, so the returned view is this view
        // itself and the children are looked up inside it.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_centre_page_recommend_book_item, this)
        ivCover = rootView?.findViewById(R.id.iv_cover)
        tvTitle = rootView?.findViewById(R.id.tv_title)
        clickLayout = rootView?.findViewById(R.id.click_content)
        clickLayout?.setOnClickListener(this)
    }

    override fun getExposureData(): List<ExposureItem> {
        // Returns an empty list before setData or after setData(null), and otherwise exactly one
        // item for the current book.
        val book = bookData ?: return emptyList()
        return listOf(BookExposureItem(book))
    }

    class BookExposureItem(val bookInfo: RecommendBookData) : ExposureItem {
        override fun getBookId(): Long = bookInfo.bookId
        override fun isChapter(): Boolean = bookInfo.isCH
        override fun getUniqueCharId(): String? = bookInfo.chUniqueCharId
        override fun getType(): String? = bookInfo.sourceType
        /**
         * The book name is always reported as an empty string.
         */
        override fun getBookName(): String = ""
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Fast repeat taps are tracked but otherwise ignored.
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        val id = v?.id
        if (id == R.id.click_content) {
            bookData?.let { book ->
                ExposureDataManager.recordExposure(book.isCH, book.bookId, book.chUniqueCharId)
                trackRecommendBookView(book.bookId, book.sourceType)
                ProtocolExecutor.execute(
                    context,
                    book.`link`
                )
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun setData(data: RecommendBookData?) {
        this.bookData = data
        // A null clears bookData but leaves the previous cover and title on screen.
        if (data == null) return
        ImageLoader.getInstance().loadImageWithPlaceholders(context, ivCover, data.`img`, R.drawable.default_book_cover, R.drawable.default_book_cover)
        tvTitle?.text = data.`title`
    }
}
