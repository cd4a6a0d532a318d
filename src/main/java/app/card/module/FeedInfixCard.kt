/*
 * Feed card that shows a title row and up to four books, binds each book's cover, corner mark,
 * name and type, and reports clicks, exposures and collects. Views are looked up once in
 * onViewCreated into four BookViews slots. Both onViewCreated and onBind then run bindAll, which
 * draws whatever moduleData holds. The refresh button disables itself and asks the feed for the
 * next batch, and is enabled again by the next bindAll. Card exposure is reported when the
 * visibility checker finds the card's parent visible, and per-book records are queued on recycle;
 * release drops the slot views and the checker.
 */
package app.card.module

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.card.bean.CommonBookBean
import com.telsavo.reader.ui.card.bean.CornerMarkBean
import com.telsavo.reader.ui.card.bean.FeedInfixBodyBean
import com.telsavo.reader.ui.card.bean.FeedInfixBookBean
import com.telsavo.reader.ui.card.bean.FeedInfixTitle
import com.telsavo.reader.ui.card.view.RoundImageView
import app.card.feed.CardData
import app.card.feed.CardDispatcher
import app.card.feed.CardPropelEvent
import app.card.feed.IdentificationRegistry
import app.card.rank.ItemVisibilityChecker
import app.exposure.BookReadRecord
import app.exposure.ExposureDataInfo
import app.exposure.ExposureDataManager
import analytics.events.EventTracker
import app.util4.ImageLoader

/**
 * moduleData is replaced in onBind only when the new payload passes the type check, so a
 * mismatched payload leaves the last good data on screen.
 */
class FeedInfixCard(context: Context, var moduleData: CardData<FeedInfixBodyBean<FeedInfixBookBean>>) :
    BaseBannerModule(context) {
    private var container2: LinearLayout? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var moreButton: View? = null
    /**
     * Fixed four slots, one per book position in the layout; entries stay null until onViewCreated
     * and become null again after release, and every use goes through a null-safe call, so a
     * missing slot is skipped.
     */
    private var bookViewsArray = arrayOfNulls<BookViews?>(4)

    override fun findContainer(): ViewGroup? = contentView?.findViewById(R.id.rl_container)
    /**
     * Inflates the layout only on the first call and returns the same view afterwards, so repeated
     * calls keep one view tree for the lookups done in onViewCreated.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, isCreate: Boolean): View {
        if (mContentView == null) {
            mContentView = LayoutInflater.from(context).inflate(R.layout.layout_card_book_item, container, false)
        }
        return mContentView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        container2 = view?.findViewById(R.id.container_title)
        titleView = view?.findViewById(R.id.tv_title)
        descView = view?.findViewById(R.id.tv_desc)
        moreButton = view?.findViewById(R.id.container_refresh)

        // 初始化4个书籍View
        bookViewsArray[0] = BookViews(
            view?.findViewById(R.id.img_book1),
            view?.findViewById(R.id.tv_book1_icon),
            view?.findViewById(R.id.tv_book1_name),
            view?.findViewById(R.id.tv_book1_type)
        )
        bookViewsArray[1] = BookViews(
            view?.findViewById(R.id.img_book2),
            view?.findViewById(R.id.tv_book2_icon),
            view?.findViewById(R.id.tv_book2_name),
            view?.findViewById(R.id.tv_book2_type)
        )
        bookViewsArray[2] = BookViews(
            view?.findViewById(R.id.img_book3),
            view?.findViewById(R.id.tv_book3_icon),
            view?.findViewById(R.id.tv_book3_name),
            view?.findViewById(R.id.tv_book3_type)
        )
        bookViewsArray[3] = BookViews(
            view?.findViewById(R.id.img_book4),
            view?.findViewById(R.id.tv_book4_icon),
            view?.findViewById(R.id.tv_book4_name),
            view?.findViewById(R.id.tv_book4_type)
        )
        // Draws the data passed to the constructor right after lookup, so the card is filled even
        // before any onBind.
        bindAll()
    }

    override fun onBind(data: CardData<*>?) {
        super.onBind(data)
        // 类型过滤与转换
        val bean = data?.data as? FeedInfixBodyBean<*>
        // Only the last element is type-checked before the unchecked cast; a null, empty or
        // other-typed payload leaves moduleData unchanged, and bindAll redraws the previous data.
        if (bean != null && !bean.data.isNullOrEmpty() && bean.data!!.last() is FeedInfixBookBean) {
            @Suppress("UNCHECKED_CAST")
            moduleData = data as CardData<FeedInfixBodyBean<FeedInfixBookBean>>
        }
        bindAll()
    }

    /**
     * Draws from moduleData only, so callers must update moduleData before calling it.
     */
    fun bindAll() {
        applyBackground(moduleData)
        bindTitle(moduleData.data.titleFeedInsert)
        bindBooks(moduleData.data.data)
        // The listener is set again on every bindAll, replacing the old one, and isClickable is
        // reset to true, which re-enables the button after onRefreshClick disabled it.
        moreButton?.apply {
            isClickable = true
            setOnClickListener {
                onRefreshClick(this, it)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    fun setTitleVisibility(visibility: Int) {
        container2?.visibility = visibility
        descView?.visibility = visibility
    }

    /**
     *  标题
     */
    @SuppressLint("SetTextI18n")
    fun bindTitle(titleInsert: FeedInfixTitle?) {
        // A null title hides both the title row and the description; otherwise both are shown and
        // filled, and a null mainTitle appears as the text null through the string template.
        titleInsert?.also {
            setTitleVisibility(View.VISIBLE)
            titleView?.text = "${it.mainTitle}"
            descView?.text = it.desc
        } ?: setTitleVisibility(View.GONE)
    }

    fun bindText(text: String?, view: TextView) {
        view.text = text
    }

    /**
     * 书籍数据
     */
    fun bindBooks(books: List<FeedInfixBookBean>?) {
        // A null or empty list returns before touching any slot, so the books from the previous
        // bind stay on screen.
        if (books.isNullOrEmpty()) return

        for ((index, views) in bookViewsArray.withIndex()) {
            // A list longer than four is cut at four. Slots past the list's end are hidden.
            if (index >= books.size) {
                views?.apply {
                    cover?.visibility = View.INVISIBLE
                    tvIcon?.visibility = View.GONE
                    tvName?.visibility = View.INVISIBLE
                    tvType?.visibility = View.GONE
                }
                continue
            }
            val book = books[index]
            views?.apply {
                cover?.let {
                    it.visibility = View.VISIBLE
                    loadCover(book.frontCover, it)
                    // Every view of a slot gets the same click handler, so tapping cover, mark,
                    // name or type opens the same book and reports the same slot index.
                    bindClick(it, book, index)
                }
                tvIcon?.let {
                    bindCornerMark(book.icon, it)
                    bindClick(it, book, index)
                }
                tvName?.let {
                    it.visibility = View.VISIBLE
                    bindText(book.bookName, it)
                    bindClick(it, book, index)
                }
                tvType?.let {
                    bindTypeName(book.bookTypeName, it)
                    bindClick(it, book, index)
                }
            }
        }

    }


    /**
     * 加载封面
     */
    fun loadCover(url: String?, imageView: RoundImageView) {
        // 标记与地址一致时不重复加载
        val currentTag = imageView.getTag(R.id.tag_icon_loader) as? String
        // A null tag, or one that differs from url, starts a load; with tag x and url x the load
        // is skipped and the current image stays.
        if (currentTag == null || currentTag != url) {
            // Both the placeholder and the error drawable are the default cover, and the result is
            // delivered through a new BookCoverTarget for this view.
            ImageLoader.getInstance().loadBitmapWithFallback(TelsaVoApp.mApp, url, R.drawable.ic_default_cover, R.drawable.ic_default_cover, BookCoverTarget(imageView))
        }
    }

    /**
     * 标识
     */
    fun bindCornerMark(markBean: CornerMarkBean?, markView: TextView) {
        // A null mark hides the view; otherwise the view is shown and the text is set before any
        // colour is parsed.
        if (markBean == null) {
            markView.visibility = View.GONE
        } else {
            markView.visibility = View.VISIBLE
            markView.text = markBean.name
            // parseColor throws on a colour string it cannot parse. The same applies to the
            // gradient colours below; such a mark keeps its text without the colours.
            try {
                markView.setTextColor(Color.parseColor(markBean.textColor))
                val colors = intArrayOf(Color.parseColor(markBean.startColor), Color.parseColor(markBean.endColor))
                GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors).apply {
                    cornerRadii = buildCornerRadii()
                    markView.background = this
                }
            } catch (e: RuntimeException) {
                // Clearing the background drops a gradient left from an earlier bind of this view;
                // the text colour may already be applied if only a gradient colour failed to
                // parse.
                markView.background = null
            }
        }
    }

    /**
     * 分类类型
     */
    fun bindTypeName(bookTypeName: String?, tvType: TextView) {
        // Both null and empty names hide the type view.
        if (bookTypeName.isNullOrEmpty()) {
            tvType.visibility = View.GONE
        } else {
            tvType.visibility = View.VISIBLE
            tvType.text = bookTypeName
        }
    }

    /**
     * 曝光数据
     */
    fun reportBookExposure(book: CommonBookBean, position: Int) {
        // Nothing is reported when cardExtendInfo is null; a missing title becomes an empty
        // string, and each call queues one record stamped with the current time and the given
        // position.
        val title = moduleData.data?.titleFeedInsert?.mainTitle
        moduleData.cardExtendInfo?.also {
            val exposureDataInfo = ExposureDataInfo(
                it.pageId, it.identification.cardId, it.label, title.orEmpty(), it.index,
                book.sourceType, book.bookId, System.currentTimeMillis(), position
            )
            ExposureDataManager.putExposureDataList(listOf(exposureDataInfo))
        }
    }

    /**
     * 书架收藏
     */
    fun reportBookCollect(book: CommonBookBean) {
        // Only books with isCH set are recorded, and only when the card's extend info carries a
        // title, which is passed with a single read record stamped with the current time.
        if (book.isCH) {
            val title = moduleData.cardExtendInfo?.title ?: return
            ExposureDataManager.addDataList(
                title,
                listOf(BookReadRecord(book.bookId, System.currentTimeMillis()))
            )
        }
    }

    // ---------------- 统计点击 ----------------
    fun bindClick(view: View, bean: FeedInfixBookBean, i: Int) {
        // The lambda captures bean and i from this bind; the next bindBooks sets a new listener
        // carrying the new book.
        view.setOnClickListener { willRun ->
            onBookClick(
                bean,
                i,
                willRun
            )
        }
    }

    private fun onBookClick(bean: FeedInfixBookBean, i: Int, view: View) {
        // Reports the click before opening the href, then records exposure twice: through
        // reportExposure with the card's extend info, and through ExposureDataManager with the
        // chapter flag and card title.
        reportCardClick(bean, i)
        openUrl(bean.href)
        reportExposure(
            moduleData.cardExtendInfo,
            bean.bookId,
            bean.sourceType
        )
        // 使用 ExposureDataManager 记录
        ExposureDataManager.recordExposure(
            isChapter = bean.isCH,
            bookId = bean.bookId,
            type = moduleData.cardExtendInfo?.title
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun reportCardClick(bean: FeedInfixBookBean, i: Int) {
        moduleData.cardExtendInfo?.also {
            val title = moduleData.data.titleFeedInsert?.mainTitle
            // The id passed is what CardDispatcher.extractCardId returns for the book's href, and
            // a missing main title falls back to the card label.
            EventTracker.trackCardAndBookClick(
                context, it.pageId, it.identification.cardId, it.label,
                title ?: it.label, CardDispatcher.extractCardId(bean.href), i,
                null, null, null, null, it.index, bean.sourceType
            )
        }
    }

    fun reportChangeBatch(bean: FeedInfixBodyBean<FeedInfixBookBean>, cardExtendInfo: CardData.CardExtendInfo?) {
        cardExtendInfo?.also {
            val title = bean.titleFeedInsert?.mainTitle
            // Reports with position -1, a fixed action text and no book id, using the title of the
            // bean passed in rather than the current moduleData.
            EventTracker.trackCardClick(
                context, it.pageId, it.identification.cardId,
                it.label, title, null, -1, "换一批", null, null, null, it.index, "", false
            )
        }
    }

    private fun onRefreshClick(thisRun: View, view: View) {
        val thisBean = moduleData.data
        reportChangeBatch(thisBean, moduleData.cardExtendInfo)
        requestMore()
        // Disabled after the request so that further taps send nothing; bindAll turns it back on.
        // If requestMore sends nothing, the button stays disabled until the next bind.
        thisRun.isClickable = false
    }

    fun requestMore() {
        val identification = moduleData.cardExtendInfo.identification
        val titleId = moduleData.data.titleFeedInsert?.id
        val index = moduleData.data.data?.lastOrNull()?.let { it.lastId }
        // The request is sent only when the identification, the title id and the last book's
        // lastId are all present; with a last lastId of 40, for example, the map carries dataIndex
        // 40 and the title id as dataId.
        if (identification != null && titleId != null && index != null) {
            val propelData = mapOf(
                ("identification" to identification),
                ("dateTYpe" to 1),
                ("dataId" to titleId),
                ("dataIndex" to index),
                ("needErr" to false)
            )
            refreshFeed(CardPropelEvent(1, propelData), false)
        }
    }

    /**
     * 回收时上报收藏与曝光数据
     */
    override fun onRecycle() {
        super.onRecycle()
        // Every book in the current data is reported, not only the four shown: a list of six books
        // queues six exposure records, each with its list index, plus collect records for its isCH
        // books.
        moduleData.data.apply {
            data?.forEachIndexed { index, it ->
                // ☆埋点
                reportBookCollect(it)
                reportBookExposure(it, index)
            }
        }
    }

    override fun onVisibleBounds(top: Int, bottom: Int) {
        super.onVisibleBounds(top, bottom)
        // 判断是否已经被曝光，避免重复曝光
        moduleData.cardExtendInfo?.apply {
            val identification = this.identification
            val isExposure =
                IdentificationRegistry.containsIdentification(pageId, identification)
            if (!isExposure) {
                val insert = contentView.parent as? LinearLayout
                if (insert != null) {
                    val visibleAreaItemCount = exposureTracker?.isItemVisible(insert, bottom, top, 0.5f) ?: false
                    if (visibleAreaItemCount) {
                        reportClick(
                            moduleData.cardExtendInfo,
                            moduleData.data.titleFeedInsert?.mainTitle
                        )
                    }
                }
            }
        }
    }

    /**
     * 根据生命周期移除引用
     */
    override fun release() {
        super.release()
        // Slots are cleared after the base release; a later bindBooks then skips every slot
        // through its null checks.
        for (i in 0 until 4) bookViewsArray[i] = null
        // With the tracker null, the visibility check in onVisibleBounds falls back to false, so
        // no card click is reported after release.
        exposureTracker = null
    }

    /**
     * 书籍View数据类，存储每本书对应的所有View引用
     */
    data class BookViews(
        val cover: RoundImageView?,
        val tvIcon: TextView?,
        val tvName: TextView?,
        val tvType: TextView?
    )

    /**
     * Created with the card and cleared only in release.
     */
    private var exposureTracker: ItemVisibilityChecker? = ItemVisibilityChecker()

}
