/*
 * Binds up to four books into a fixed four-slot card and reports clicks, exposures and reads for
 * them. onViewCreated collects each slot's views into bookViews, then refresh applies the
 * background and binds books from moduleData; onBind replaces moduleData and binds again. A tap on
 * any bound view of a slot reports the click, opens the book's link and records exposure.
 * onVisibleBounds may report the card by its position, and onRecycle reports reads and exposure
 * for every book in the current data.
 */
package app.card.module

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.card.feed.CardData
import app.card.feed.CardDispatcher
import app.card.feed.IdentificationRegistry
import app.exposure.BookReadRecord
import app.exposure.ExposureDataInfo
import app.exposure.ExposureDataManager
import app.util4.ImageLoader
import analytics.events.EventTracker
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.card.bean.CommonBookBean
import com.telsavo.reader.ui.card.bean.CornerMarkBean
import com.telsavo.reader.ui.card.bean.FixedBook4Model
import com.telsavo.reader.ui.card.view.RoundImageView

/**
 * 固定书籍四图
 */
class FixedBookCard(context: Context, var moduleData: CardData<FixedBook4Model>) : BaseBannerModule(context) {

    /**
     * One entry per slot, matched to layout ids ending _1 to _4; entries are null until
     * onViewCreated and after release, and bindBooks skips null entries.
     */
    var bookViews = arrayOfNulls<BookViews?>(4)

    /**
     * Each view is nullable because a null content view, or an id missing from the layout, yields
     * null.
     */
    data class BookViews(
        val cover: RoundImageView?,
        val tvIcon: TextView?,
        val tvName: TextView?,
        val tvType: TextView?,
        val updateTag: View?
    )

    override fun release() {
        super.release()
        // With the slots cleared, bindBooks binds nothing until onViewCreated fills them again.
        for (i in bookViews.indices) {
            bookViews[i] = null
        }
    }

    override fun onViewCreated(content: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(content, savedInstanceState)
        bookViews[0] = BookViews(
            content?.findViewById(R.id.iv_cover_1), content?.findViewById(R.id.tv_icon_1), content?.findViewById(R.id.tv_name_1), content?.findViewById(R.id.tv_type_1), content?.findViewById(R.id.l_update_available_1)
        )
        bookViews[1] = BookViews(
            content?.findViewById(R.id.iv_cover_2), content?.findViewById(R.id.tv_icon_2), content?.findViewById(R.id.tv_name_2), content?.findViewById(R.id.tv_type_2), content?.findViewById(R.id.l_update_available_2)
        )
        bookViews[2] = BookViews(
            content?.findViewById(R.id.iv_cover_3), content?.findViewById(R.id.tv_icon_3), content?.findViewById(R.id.tv_name_3), content?.findViewById(R.id.tv_type_3), content?.findViewById(R.id.l_update_available_3)
        )
        bookViews[3] = BookViews(
            content?.findViewById(R.id.iv_cover_4), content?.findViewById(R.id.tv_icon_4), content?.findViewById(R.id.tv_name_4), content?.findViewById(R.id.tv_type_4), content?.findViewById(R.id.l_update_available_4)
        )
        refresh()
    }

    override fun onVisibleBounds(startIndex: Int, visibleCounts: Int) {
        super.onVisibleBounds(startIndex, visibleCounts)
        // Stops silently without a page id or identification, or when the registry already holds
        // this identification for the page.
        val identKey = moduleData.cardExtendInfo?.pageId ?: return
        val identification = moduleData.cardExtendInfo?.identification ?: return
        if (IdentificationRegistry.containsIdentification(identKey, identification)) {
            return
        }
        // Only a card placed directly in a LinearLayout is considered.
        if (rootView?.parent !is LinearLayout) {
            return
        }
        val extend = moduleData.data.extend ?: return
        // A zero count would make the float ratio below infinite and always pass, so it is
        // rejected first.
        if (extend.showItemSize == 0) {
            return
        }
        // Reports once the one-based position reaches two thirds of the shown count: itemPos 1 of
        // 3 gives 2/3 and reports, itemPos 0 of 3 gives 1/3 and does not.
        if (((extend.itemPos + 1) * 1F / extend.showItemSize) >= (2 * 1F / 3)) {
            reportClick(moduleData.cardExtendInfo, moduleData.data.extend!!.cardName)
        }
    }

    override fun onBind(data: CardData<*>?) {
        super.onBind(data)
        // Only a FixedBook4Model payload replaces moduleData; any other keeps the old data, which
        // refresh binds again.
        if (data != null && data.data is FixedBook4Model) {
            moduleData = data as CardData<FixedBook4Model>
        }
        refresh()
    }

    override fun findContainer(): ViewGroup? {
        return rootView?.findViewById(R.id.container)
    }

    fun bindName(name: String?, tvName: TextView) {
        tvName.text = name
    }

    fun bindType(typeName: String?, tvtype: TextView) {
        // Null or empty names hide the label instead of showing blank text.
        if (typeName.isNullOrEmpty()) {
            tvtype.visibility = View.GONE
            return
        }
        tvtype.visibility = View.VISIBLE
        tvtype.text = typeName
    }

    fun bindIcon(bookExtendInfo: CornerMarkBean?, tvIcon: TextView) {
        bookExtendInfo ?: run {
            tvIcon.visibility = View.GONE
            return
        }
        // The badge is shown and named before colors are parsed, so a failed parse hides an
        // already filled view.
        tvIcon.visibility = View.VISIBLE
        tvIcon.text = bookExtendInfo.name
        // All three colors must be parseable color strings, or the badge is hidden.
        try {
            tvIcon.setTextColor(Color.parseColor(bookExtendInfo.textColor))
            tvIcon.background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(Color.parseColor(bookExtendInfo.startColor), Color.parseColor(bookExtendInfo.endColor))
            ).apply {
                cornerRadii = buildCornerRadii()
            }
        } catch (e: Exception) {
            tvIcon.visibility = View.GONE
        }
    }

    fun loadCover(url: String?, ivCover: RoundImageView) {
        // A load starts unless the view's tag already holds this same url, so a missing tag always
        // loads.
        val loadedUrl = ivCover.getTag(R.id.tag_load_cover) as? String
        if (loadedUrl == null || loadedUrl != url) {
            ImageLoader.getInstance().loadBitmapWithFallback(
                TelsaVoApp.mApp,
                url,
                R.drawable.bg_gray, R.drawable.bg_gray,
                CoverTarget(ivCover)
            )
        }
    }

    fun refresh() {
        applyBackground(moduleData)
        bindBooks(moduleData.data.data)
    }

    fun bindBooks(data: List<CommonBookBean>?) {
        // A null or empty list leaves every slot as it was.
        data ?: return
        if (data.isEmpty()) {
            return
        }
        var itemPos = 0
        // itemPos counts slots from 1; once it passes data.size the return leaves bindBooks, so
        // with two books slots 3 and 4 keep old content, and books past the fourth are never
        // bound.
        bookViews.forEach { itemView ->
            itemPos++
            if (itemPos > data.size) {
                return
            }
            val bookInfo = data[itemPos - 1]

            // 带更新角标的书位置后移一位
            val pos = if (bookInfo.icon?.iconType == 1) {
                itemPos + (data.size * (moduleData.data.extend?.itemPos ?: 0))
            } else {
                itemPos - 1 + (data.size * (moduleData.data.extend?.itemPos ?: 0))
            }

            // Every present view gets the same click handler, so a tap anywhere in the slot
            // reports the same book and pos.
            if (itemView?.cover != null) {
                loadCover(bookInfo.frontCover, itemView.cover)
                bindClick(itemView.cover, bookInfo, pos)
            }

            if (itemView?.tvIcon != null) {
                bindIcon(bookInfo.icon, itemView.tvIcon)
                bindClick(itemView.tvIcon, bookInfo, pos)
            }
            if (itemView?.tvName != null) {
                bindName(bookInfo.bookName, itemView.tvName)
                bindClick(itemView.tvName, bookInfo, pos)
            }
            if (itemView?.tvType != null) {
                bindType(bookInfo.bookTypeName, itemView.tvType)
                bindClick(itemView.tvType, bookInfo, pos)
            }

            itemView?.updateTag?.let {
                // The update tag shows only for iconType 1, its tvTitle child carrying the badge
                // name.
                if (bookInfo.icon?.iconType == 1) {
                    it.visibility = View.VISIBLE
                    it.findViewById<TextView>(R.id.tvTitle).text = bookInfo.icon?.name
                } else {
                    it.visibility = View.GONE
                }
            }
        }
    }

    fun bindClick(item: View, bookInfo: CommonBookBean, pos: Int) {
        // One tap reports the card click, opens the href, sends exposure, records the book and
        // finally passes the view to the Sensors auto-track helper.
        item.setOnClickListener {
            reportCardClick(bookInfo, pos)
            openUrl(bookInfo.href)
            reportExposure(moduleData.cardExtendInfo, bookInfo.bookId, bookInfo.sourceType)
            ExposureDataManager.recordExposure(bookInfo.isCH, bookInfo.bookId, moduleData.cardExtendInfo?.title)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    // 事件上报
    fun getCardName(): String {
        return moduleData.data.extend?.cardName.orEmpty()
    }

    fun reportCardClick(bookInfo: CommonBookBean, pos: Int) {
        // Nothing is sent without cardExtendInfo; the card name falls back to the label.
        moduleData.cardExtendInfo?.let {
            EventTracker.trackCardAndBookClick(
                context,
                it.pageId,
                it.identification.cardId,
                it.label,
                moduleData.data.extend?.cardName ?: it.label,
                CardDispatcher.extractCardId(bookInfo.href),
                pos,
                null,
                null,
                null,
                null,
                it.index,
                bookInfo.sourceType
            )
        }
    }

    fun reportExposure(bookInfo: CommonBookBean, pos: Int) {
        moduleData.cardExtendInfo?.let {
            // One record per call, stamped with the current time; position is the card's index,
            // pos the book's.
            val exposureData = ExposureDataInfo(
                pageModule = it.pageId,
                cardId = it.identification.cardId,
                cardKey = it.label,
                cardName = getCardName(),
                position = it.index,
                type = bookInfo.sourceType,
                bookId = bookInfo.bookId,
                date = System.currentTimeMillis(),
                pos = pos
            )
            ExposureDataManager.putExposureDataList(listOf(exposureData))
        }
    }

    fun reportRead(bookInfo: CommonBookBean) {
        // Only isCH books on a card with a title are recorded, each with the current time.
        if (bookInfo.isCH) {
            val title = moduleData.cardExtendInfo?.title ?: return
            ExposureDataManager.addDataList(
                title,
                listOf(BookReadRecord(bookInfo.bookId, System.currentTimeMillis()))
            )
        }
    }

    override fun onRecycle() {
        super.onRecycle()
        // Here pos is the plain list index, not the offset value used for clicks.
        moduleData.data.data?.forEachIndexed { index, bookInfo ->
            reportRead(bookInfo)
            reportExposure(bookInfo, index)
        }
    }

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Boolean): View {
        // Inflates once from the card's context and reuses the view later, ignoring the passed
        // inflater; attachToRoot is false, so the container is not changed here.
        if (mContentView == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.card_item_four_book, container, false)
            mContentView = view
        }
        return mContentView!!
    }
}
