/*
 * Renders one ranked book in a card feed: a cover, a rank badge, a title and a whitespace-free
 * description, with layout that differs for the top three positions. onViewCreated and onBind both
 * end in renderContent, which reads moduleData and restyles every view, so the views looked up in
 * onViewCreated must exist before rendering has any visible effect. Clicks send tracking data and
 * open the book link. Recycling records a read entry and an exposure entry with
 * ExposureDataManager. onVisibleBounds calls reportClick once the item's position is deep enough
 * in the shown list.
 */
package app.card.module

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.card.feed.CardData
import app.card.feed.CardDispatcher
import app.card.feed.CardModule
import app.card.feed.IdentificationRegistry
import app.exposure.BookReadRecord
import app.exposure.ExposureDataInfo
import app.exposure.ExposureDataManager
import app.ui.shape.ViewBackgrounds
import app.util.unicode.Logger
import app.util4.ImageLoader
import app.util4.UiUtils
import analytics.events.EventTracker
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.card.bean.BookWithExtendInfoModel
import com.telsavo.reader.ui.card.bean.CommonBookBean
import com.telsavo.reader.ui.card.view.RoundImageView

class BookRankCardModule(
        context: Context,
        moduleData: CardData<BookWithExtendInfoModel>
) : CardModule(context) {

    /**
     * View references are filled in onViewCreated; until then they are null and every render step
     * that touches them does nothing.
     */
    private var container: ConstraintLayout? = null
    private var coverView: RoundImageView? = null
    private var rankView: TextView? = null
    private var titleView: TextView? = null  // 标题（书名）
    private var descView: TextView? = null  // 描述
    /**
     * Replaced by onBind only when the new payload is a BookWithExtendInfoModel; otherwise the
     * previous data is rendered again.
     */
    var moduleData: CardData<BookWithExtendInfoModel> = moduleData

    override fun onViewCreated(view: View?, v: Bundle?) {
        super.onViewCreated(view, v)
        container = view?.findViewById(R.id.root_view_recommend_and_rank)
        coverView = view?.findViewById(R.id.iv_recommend_and_rank_cover)
        rankView = view?.findViewById(R.id.iv_view_rank)
        titleView = view?.findViewById(R.id.tv_book_title)
        descView = view?.findViewById(R.id.tv_book_description)
        renderContent()
    }

    override fun onVisibleBounds(visibleLeft: Int, visibleRight: Int) {
        super.onVisibleBounds(visibleLeft, visibleRight)
        // Skips cards whose key and filter are already in IdentificationRegistry, and only acts
        // when this view sits directly in a LinearLayout.
        val cardExtendInfo = moduleData.cardExtendInfo ?: return
        if (IdentificationRegistry.containsIdentification(cardExtendInfo.key, cardExtendInfo.filter)) return

        val parent = getContentView().parent
        if (parent !is LinearLayout) return
        val data = moduleData.data ?: return
        val extendInfo = data.extend ?: return

        // A zero shown count would make the ratio below a division by zero, so it returns first.
        if (extendInfo.showItemSize == 0) return

        // 名次占展示数量的三分之二及以上才上报
        var visibleRatio = (1.0f * (extendInfo.itemPos + 1)) / extendInfo.showItemSize

        // The position is one-based, so with showItemSize 10, itemPos 6 gives 0.7 and reports,
        // while itemPos 5 gives 0.6 and returns.
        if (visibleRatio < 0.6666667f) return

        reportClick(cardExtendInfo, extendInfo.cardName)
    }

    override fun onBind(data: CardData<*>?) {
        if (data != null && data.data is BookWithExtendInfoModel) {
            moduleData = data as CardData<BookWithExtendInfoModel>
        }
        renderContent()
    }


    private fun renderContent() {
        applyBackground(moduleData)
        // The card background is applied even when there is no book, but nothing else changes and
        // no click listener is set.
        val data = moduleData.data?.data ?: return
        bindCover(data.frontCover)
        updateRankBadge()
        setTitleAndDesc(data.bookName, data.bookDesc, data.incTag)
        updatePadding()
        // The listener captures this render's book, so each rebind replaces it with the current
        // one.
        getContentView().setOnClickListener { handleItemClick(data, it) }
    }


    private fun bindCover(coverUrl: String?) {
        if (coverView == null) return
        // Only the top three show a cover. Others use INVISIBLE rather than GONE, so the cover
        // keeps its space and the rank badge can be laid over it.
        if (!isTopThree()) {
            coverView?.visibility = View.INVISIBLE
            return
        } else {
            coverView?.visibility = View.VISIBLE
        }

        val tag = coverView?.getTag(R.id.tag_iv_view_cover)
        // The loaded URL is kept as a view tag, so rebinding the same book does not reload the
        // image; a new URL, or no tag yet, starts a load with 4 as the corner value.
        if (tag !is String || tag != coverUrl) {
            ImageLoader.getInstance().loadRoundedImageNoListener(TelsaVoApp.mApp, coverView, coverUrl, 4)
            coverView?.setTag(R.id.tag_iv_view_cover, coverUrl)
        }
    }


    private fun updateRankBadge() {
        val itemPos = moduleData.data?.extend?.itemPos ?: return
        val rankText = (itemPos + 1).toString()
        // The constraints are cloned from the current container and all four sides of the badge
        // are cleared, so constraints from an earlier render cannot mix with the new ones.
        val constraintSet = ConstraintSet()
        constraintSet.clone(container)

        rankView?.apply {
            // 先清除所有旧约束
            constraintSet.clear(id, TOP)
            constraintSet.clear(id, START)
            constraintSet.clear(id, BOTTOM)
            constraintSet.clear(id, END)

            // 显示排名徽章
            visibility = View.VISIBLE
            text = rankText

            // Top three: the badge is pinned to the cover's top-left corner, rounded only at
            // top-left and bottom-right, and coloured per rank (itemPos 0, 1, then 2).
            if (isTopThree()) {
                // 前3名：顶部与封面顶部对齐，左侧与封面左侧对齐
                constraintSet.connect(id, TOP, R.id.iv_recommend_and_rank_cover, TOP)
                constraintSet.connect(id, START, R.id.iv_recommend_and_rank_cover, START)

                val color = when (itemPos) {
                    0 -> R.color.colorRank1
                    1 -> R.color.colorRank2
                    else -> R.color.colorRank3
                }

                ViewBackgrounds.setCornerRadiiBackground(
                        view = this,
                        solidColor = UiUtils.getColor(color),
                        topLeftRadius = UiUtils.dpToPx(4f),
                        topRightRadius = 0f,
                        bottomRightRadius = UiUtils.dpToPx(4f),
                        bottomLeftRadius = 0f)
                setTextColor(UiUtils.getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white))
            } else {
                // 普通名次：四边与封面对齐
                constraintSet.connect(id, TOP, R.id.iv_recommend_and_rank_cover, TOP)
                constraintSet.connect(id, BOTTOM, R.id.iv_recommend_and_rank_cover, BOTTOM)
                constraintSet.connect(id, START, R.id.iv_recommend_and_rank_cover, START)
                constraintSet.connect(id, END, R.id.iv_recommend_and_rank_cover, END)
                ViewBackgrounds.setRoundedBackground(
                        view = this,
                        solidColor = UiUtils.getColor(R.color.colorSubBg),
                        radius = UiUtils.dpToPx(4f)
                )
                setTextColor(UiUtils.getColor(R.color.default_text_color))
            }

            constraintSet.applyTo(container)
        }
    }

    private fun setTitleAndDesc(name: String?, desc: String?, incTag: Int?) {
        titleView?.text = name
        // All whitespace runs are removed, not collapsed, so "A b\nc" becomes "Abc".
        descView?.text = desc?.replace("\\s+".toRegex(), "")

        if (null != titleView) {
            titleView!!.text = name
            // Only incTag 1 shows the trailing new-book drawable; any other value clears the
            // drawables so a reused view does not keep an old tag.
            if (null != incTag && incTag == 1) {
                titleView!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zh_img_novel_all_name_new_tag_v2, 0)
            } else {
                titleView!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }


    private fun reportBookExposure() {
        // A missing position, book type or id falls back to 0, "" and 0L, and nothing is sent when
        // cardExtendInfo is null.
        val itemPos = moduleData.data?.extend?.itemPos ?: 0
        moduleData.cardExtendInfo?.let { cardExtendInfo ->

            val exposureDataInfo = ExposureDataInfo(
                    pageModule = cardExtendInfo.key,
                    cardId = cardExtendInfo.filter.cardId,
                    cardKey = cardExtendInfo.label,
                    cardName = moduleData.data?.extend?.cardName ?: "",
                    position = cardExtendInfo.index,

                    // 书
                    type = moduleData.data?.data?.sourceType ?: "",
                    bookId = moduleData.data?.data?.bookId ?: 0L,
                    date = System.currentTimeMillis(),
                    pos = itemPos)

            val exposureInfoList = listOf<ExposureDataInfo>(exposureDataInfo)
            ExposureDataManager.putExposureDataList(exposureInfoList)
        }
    }

    private fun reportBookRead(bookCover: CommonBookBean?) {
        // Only books flagged isCH are recorded. A null card title returns before anything is
        // added, after the log line has already been written.
        if (null == bookCover || !bookCover.isCH) return
        Logger.logErrorChunked("曝光有效数据", "书的名字" + bookCover.bookName + "---卡片的唯一id--" + moduleData.cardExtendInfo?.title)
        val bookRead = BookReadRecord(
                bookId = bookCover.bookId,
                date = System.currentTimeMillis())

        val exposureInfoList = listOf<BookReadRecord>(bookRead)
        ExposureDataManager.addDataList(moduleData.cardExtendInfo?.title ?: return, exposureInfoList)
    }


    /**
     * Each recycle stores a read record first and then an exposure entry for the book shown.
     */
    override fun onRecycle() {
        super.onRecycle()
        val data = moduleData.data
        reportBookRead(data?.data)
        reportBookExposure()
    }

    /**
     * A missing position counts as 0, so data without extend info is styled as a top-three item.
     */
    private fun isTopThree() = (moduleData.data?.extend?.itemPos ?: 0) < 3


    @SensorsDataInstrumented
    private fun handleItemClick(bookModel: CommonBookBean, view: View) {
        val cardExtendInfo = moduleData.cardExtendInfo
        if (cardExtendInfo != null) {
            trackItemClick(bookModel, cardExtendInfo)

            ExposureDataManager.recordExposure(isChapter = bookModel.isCH, bookId = bookModel.bookId, type = cardExtendInfo.title)
            reportExposure(cardExtendInfo, bookModel.bookId, bookModel.sourceType)
        }

        openUrl(bookModel.href)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 上报项点击事件
     */
    private fun trackItemClick(bookModel: CommonBookBean, cardExtendInfo: CardData.CardExtendInfo) {
        val extend = moduleData.data?.extend ?: return
        val cardName = extend.cardName
        // The sub-card id comes from the book's href, and showIndex is the zero-based itemPos.
        val subCId = CardDispatcher.extractCardId(bookModel.href)
        val showIndex = extend.itemPos
        EventTracker.trackCardAndBookClick(
                context,
                cardExtendInfo.key,
                cardExtendInfo.filter.cardId,
                cardExtendInfo.label,
                cardName,
                subCId,
                showIndex,
                null,
                null,
                extend.rankType,
                extend.bookTagName,
                cardExtendInfo.index,
                bookModel.sourceType
        )
    }

    // 前三名底部留更大间距
    private fun updatePadding() {
        // The bottom padding is 12dp for the top three and 6dp otherwise. The other three sides
        // keep their values.
        var bottomPadding = UiUtils.dpToPxInt(6f)
        if (isTopThree()) bottomPadding = UiUtils.dpToPxInt(12f)
        rootView?.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)
        }
    }

    override fun createView(inflater: LayoutInflater?, parent: ViewGroup?, attachToParent: Boolean): View {
        // The layout is inflated once and reused. It is never attached here, whatever
        // attachToParent says.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.view_module_book_rank_card, parent, false)
        }
        return rootView!!
    }
}
