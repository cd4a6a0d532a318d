/*
 * Renders a list of BookBean items as rows in a load-more RecyclerView, each row showing a cover,
 * name, description and a composed info line. bindContentViewHolder fills the row, hands the bean
 * to the holder so getExposureData can report its id and name, and attaches a click listener.
 * setFilter sets the gender and source used later. Source decides whether the first row gets extra
 * top padding at bind time and which analytics event a click sends. setTrackParams supplies extra
 * values that only the category click event uses.
 */
package com.telsavo.reader.ui.store.detail

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookBean
import com.telsavo.reader.ui.base.BaseLoadMoreRecyclerAdapter

import app.exposure.ExposureDataProvider
import app.exposure.ExposureHolderData
import app.card.feed.ProtocolExecutor
import app.util4.SafeNumberParser
import app.util4.DisplayUtils
import analytics.events.EventTracker
import app.util4.DeepLinkBuilder
import app.util4.StringUtils
import app.util4.ClickUtils
import app.util4.ImageLoader

import java.text.DecimalFormat

class SearchBooksAdapter(
    val context: Context,
    recyclerView: RecyclerView,
    list: List<BookBean>? = null
) : BaseLoadMoreRecyclerAdapter<BookBean>(context, recyclerView, list) {
    /**
     * Status labels: serialStatus 0 selects serialText, and any other value selects finishedText.
     */
    private val serialText: String = "连载"
    private val finishedText: String = "完结"
    private val tenThousandUnit: String = "万字"
    private val wordUnit: String = "字"
    /**
     * Word counts above this value are shown divided by it with tenThousandUnit; counts up to and
     * including it are shown whole with wordUnit.
     */
    private val tenThousand: Int = 10000
    /**
     * Passed unchanged to both click trackers; stays "0" until setFilter is called.
     */
    private var gender: String = "0"
    private var paddingDp: Int = 16
    private val topPadding: Int = 40
    /**
     * While empty it matches neither categorySource nor markSource, so a click only opens the book
     * link and no row gets the extra top padding.
     */
    private var source: String = ""
    private val categorySource: String = "category"
    private val markSource: String = "mark"

    private var trackId: String = ""
    private var trackPosition: String = ""
    private var trackExtra: String = ""

    /**
     * 设置点击统计参数
     */
    fun setTrackParams(trackId: String?, trackPosition: String?, trackExtra: String?) {
        // A null argument is stored as an empty string, so the tracker never receives null.
        this.trackId = trackId ?: ""
        this.trackPosition = trackPosition ?: ""
        this.trackExtra = trackExtra ?: ""
    }

    override fun createContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.search_book_item, parent, false)
        return ViewHolder(view)
    }

    public override fun getContentItemViewType(position: Int): Int {
        // Every content row uses the same layout, so one fixed type is enough.
        return 1
    }

    public override fun bindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ViewHolder
        val bean = dataList.get(position)
        vh.bindBook(bean)

        if (source == markSource) {
            if (position == 0) {
                // 顶部内边距不做密度换算
                vh.itemView.setPadding(DisplayUtils.scaleIntByAppDensity(paddingDp),
                    topPadding,
                    DisplayUtils.scaleIntByAppDensity(paddingDp),
                    DisplayUtils.scaleIntByAppDensity(paddingDp))
            }
        }
        ImageLoader.getInstance().loadRoundedImageNoListener(context,vh.getCoverView(),bean.getPicUrl(),6)
        vh.getNameView().text = bean.getName()
        vh.getDescView().text = bean.getDescription()
        vh.getInfoView().text = buildInfoText(bean)
        // The listener captures this row's bean, so a click opens the book bound at bind time.
        vh.itemView.setOnClickListener { view: View? ->
            onItemClick(bean,view!!)
        }
    }


    private fun onItemClick(bean: BookBean, view: View) {
        // When ClickUtils.canClick rejects the tap, nothing happens: no link is opened and no
        // event is tracked.
        if (ClickUtils.canClick(view.id, 400)) {
                ProtocolExecutor.execute(context, DeepLinkBuilder.buildBookLink(bean.getBookId().toString()))
                 // Source is read at click time, so a later setFilter call changes which event
                 // fires for rows that are already bound.
                 if (source == categorySource) {
                    EventTracker.trackCategoryDetailClick(context,gender,
                        bean.getBookId().toString(),trackPosition,trackExtra,trackId,"3")
                }else if (source == markSource) {
                     EventTracker.trackTagBookClick(context,gender,bean.getBookId().toString(),"3")
                 }
        }
    }
    
    public override fun appendData(list: List<BookBean>) {
        super.appendData(list)
    }

    public override fun setData(list: List<BookBean>?) {
        super.setData(list)
    }

    /**
     * Joins segments with " · ". For example, totalWord "123456" parses to 123456, which is above
     * 10000, so 12.3456 is formatted with "#.0" as "12.3" plus tenThousandUnit. A count of exactly
     * 10000 stays whole as "10000" plus wordUnit.
     */
    fun buildInfoText(bean: BookBean): String {
        val sb: StringBuilder =
            StringBuilder(StringUtils.truncateToGbkBytes(bean.authorName, 12))
        sb.append(" ").append("·").append(" ")
        sb.append(if (bean.serialStatus == 0) serialText else finishedText)

        // TextUtils.isEmpty is true for both null and "", so either leaves out the category
        // segment and its separator.
        if (!TextUtils.isEmpty(bean.categoryName)) {
            sb.append(" ").append("·").append(" ")
            sb.append(bean.categoryName)
        }

        // A totalWord that does not parse as a number becomes 0 and is shown as "0" plus wordUnit.
        val words = SafeNumberParser.toIntOrZero(bean.totalWord)
        if (words > tenThousand) {
            sb.append(" ").append("·").append(" ")
            sb.append(
                DecimalFormat("#.0").format(words.toDouble() / tenThousand) + tenThousandUnit
            )
        } else {
            sb.append(" ").append("·").append(" ")
            sb.append(words.toString() + wordUnit)
        }

        return sb.toString()
    }

    fun setFilter(gender: String, from: String) {
        this.gender=gender
        this.source=from
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ExposureDataProvider {
        private val coverView: ImageView
        private val nameView: TextView
        private val descView: TextView
        private val infoView: TextView

        /**
         * Stays null until bindBook runs, and getExposureData handles that case.
         */
        private var book: BookBean?=null

        init {
            coverView = itemView.findViewById<ImageView>(R.id.book_cover)
            nameView = itemView.findViewById<TextView>(R.id.book_name)
            descView = itemView.findViewById<TextView>(R.id.book_desc)
            infoView = itemView.findViewById<TextView>(R.id.book_information)
        }

         fun bindBook(book: BookBean) {
            this.book = book
        }

        override fun getExposureData(): ExposureHolderData {
            val book = this.book
            // A missing book or bookId reports id 0, and a missing name reports an empty string.
            val bookId = book?.bookId?.toLong() ?: 0L
            val bookName = book?.name.orEmpty()

            return ExposureHolderData(bookId, bookName)
        }

        /**
         * These getters are how the adapter reaches the row views found once in init.
         */
        fun getCoverView(): ImageView {
            return coverView
        }

        fun getNameView(): TextView {
            return nameView
        }

        fun getDescView(): TextView {
            return descView
        }

        fun getInfoView(): TextView {
            return infoView
        }
    }
}
