/*
 * Binds one CommonBookModel from moduleData into an inflated book card: cover, corner mark or
 * badge, title, left tag, right tag row, and a click handler. onViewCreated looks up the child
 * views, and onBind swaps in new data; both then call updateViews, whose binders each return early
 * when their view is absent. A click sends click tracking, exposure records and a report, and may
 * start an animation before the book's href is opened. onVisibleBounds may report a click once the
 * item sits far enough down the shown items, and onRecycle queues the exposure records for the
 * current book.
 */
package app.card.module

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.card.feed.BookMarkCardFactory
import app.card.feed.CardData
import app.card.feed.CardDispatcher
import app.card.feed.IdentificationRegistry
import app.exposure.BookReadRecord
import app.exposure.ExposureDataInfo
import app.exposure.ExposureDataManager
import app.util.unicode.Logger
import app.util4.CardListBinder
import app.util4.DensityUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader
import analytics.events.EventTracker
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.card.bean.BookMarkBean
import com.telsavo.reader.ui.card.bean.CommonBookModel
import com.telsavo.reader.ui.card.bean.CornerMarkBean
import com.telsavo.reader.ui.card.view.RoundImageView
import com.telsavo.reader.ui.card.view.WrapContentLinearLayout
import com.telsavo.reader.ui.card.view.WrapLinesLinearLayout

/**
 * 卡片
 *
 */
class CommonBookCardView(context: Context, var moduleData: CardData<CommonBookModel>) : BaseBannerModule(context) {

    /**
     * Each view below stays null when root is null or the layout lacks that id, and the matching
     * binder then skips its work.
     */
    private var coverImage: RoundImageView? = null
    private var iconLabel: TextView? = null
    private var titleLayout: WrapLinesLinearLayout? = null

    /**
     * bindLeftTag sets tagText's visibility, and bindRightTags reads it to choose the gravity of
     * the right tags, so updateViews must bind the left tag first.
     */
    private var tagText: TextView? = null
    private var tagLayout: WrapContentLinearLayout? = null

    /**
     * Optional badge view; when absent, bindCornerMark always uses iconLabel.
     */
    private var badgeView: View? = null

    override fun onViewCreated(root: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)

        coverImage = root?.findViewById(R.id.iv_book_cover)
        iconLabel = root?.findViewById(R.id.tv_icon_label)
        titleLayout = root?.findViewById(R.id.ll_book_title)

        tagText = root?.findViewById(R.id.tv_tag_text)
        tagLayout = root?.findViewById(R.id.tag_layout)

        badgeView = root?.findViewById(R.id.badge_view)

        // Binding runs after the lookups because every binder checks its view for null first.
        updateViews()
    }

    override fun onVisibleBounds(startIndex: Int, endIndex: Int) {
        super.onVisibleBounds(startIndex, endIndex)

        // Reports only when the registry holds no entry for this pageId and identification, and
        // only when the content view sits in a LinearLayout.
        moduleData.cardExtendInfo?.run {
            val exists = IdentificationRegistry.containsIdentification(
                pageId,
                identification
            )

            val parent = contentView.parent
            if (!exists && parent is LinearLayout) {
                // report once the item reaches two thirds of the shown items
                moduleData.data.extend?.let { extend ->
                    if (extend.showItemSize != 0) {
                        // Example: itemPos 3 with showItemSize 6 gives 4/6 ≈ 0.6667, which meets
                        // the threshold; itemPos 2 gives 0.5 and does not report. The zero check
                        // matters because float division by zero gives Infinity, which would pass.
                        val percent = (extend.itemPos + 1) * 1F / extend.showItemSize
                        if (percent >= 0.6666667f) {
                            reportClick(this, moduleData.data.extend!!.cardName)
                        }
                    }
                }
            }
        }
    }

    override fun onBind(data: CardData<*>?) {
        // Data of another model type keeps the previous moduleData, and the old model is bound
        // again.
        if (data?.data is CommonBookModel) {
            moduleData = data as CardData<CommonBookModel>
        }
        updateViews()
    }

    override fun findContainer(): ViewGroup? =
        contentView?.findViewById(R.id.layout_content)

    private fun updateViews() {
        applyBackground(moduleData)

        // When moduleData.data is null, only the background is applied and no click listener is
        // set.
        moduleData.data?.let { model ->
            // load cover image
            loadCover(model.cover, model.icon?.iconType)

            // apply relative top mark
            bindCornerMark(model.icon)

            // apply book title
            bindTitle(model.name, model.desc)

            // apply bottom mark
            bindLeftTag(model.leftTag)
            bindRightTags(model.rightTag)

            // The listener is replaced on every bind, so it captures the model of the latest bind.
            // Tracking needs cardExtendInfo, but openUrl runs even without it.
            contentView.setOnClickListener {
                val cardExtendInfo = moduleData.cardExtendInfo
                cardExtendInfo?.let {
                    trackClick(model, it)
                    ExposureDataManager.recordExposure(model.isCH, model.bookId,
                        it.title)

                    reportExposure(it, model.bookId, model.sourceType)

                    // 播放动画
                    playAnimation(it, moduleData.data.extend?.itemPos)
                }
                openUrl(model.href)
            }
        }
    }

    private fun loadCover(cover: String?, imageType: Int?) {
        // apply book cover
        if (coverImage == null)
            return

        // The default width is 64dp. Type 1 fits four covers across the screen, with 12dp taken
        // four times and 10dp taken three times. At density 3 on a 1080 px screen: (1080 − 144 −
        // 90) / 4 = 211.5, so the width is 211 px.
        var coverWidth = DisplayUtils.dp2pxFloat(64f)
        if (imageType != null) {
            when (imageType) {
                // four covers across the screen width
                1 -> {
                    coverWidth = (DisplayUtils.getScreenWidth(coverImage!!.context) - DisplayUtils.dp2px(12f) * 4 - DisplayUtils.dp2px(
                        10f
                    ) * 3) / 4f
                }
            }
        }

        coverImage!!.layoutParams.width = coverWidth.toInt()
        // The height is the width divided by 0.75, giving a 3:4 cover. For 211.5 this is 282 px.
        coverImage!!.layoutParams.height = (coverWidth / (3 / 4f)).toInt()

        // The last loaded URL is kept in a view tag, so a rebind with the same cover skips the
        // image load. With no tag yet, the image always loads.
        val oldCover = coverImage!!.getTag(R.id.tag_cover) as? String
        if (oldCover == null || oldCover != cover) {
            ImageLoader.getInstance().loadRoundedImageNoListener(
                TelsaVoApp.mApp,
                coverImage,
                cover,
                4
            )

            coverImage!!.setTag(R.id.tag_cover, cover)
        }
    }

    private fun bindCornerMark(icon: CornerMarkBean?) {
        if (iconLabel == null) return

        badgeView?.let {
            // Type 1 shows the badge, hides the label and returns before its text or background
            // are touched.
            if (icon != null && icon.iconType == 1) {
                it.visibility = View.VISIBLE
                // Assumes the badge layout contains a TextView with id tv_text.
                val badgeTv = it.findViewById<TextView>(R.id.tv_text)
                badgeTv.text = icon.name
                iconLabel!!.visibility = View.GONE
                return
            } else {
                it.visibility = View.GONE
            }
        }

        if (icon == null) {
            iconLabel!!.visibility = View.GONE
        } else {
            iconLabel!!.visibility = View.VISIBLE

            // apply text
            iconLabel!!.text = icon.name
            // Color.parseColor throws IllegalArgumentException on a color string it cannot parse;
            // such a label is hidden.
            try {
                iconLabel!!.setTextColor(Color.parseColor(icon.textColor))

                // apply background
                createGradient(icon.startColor, icon.endColor).let { gradientDrawable ->
                    gradientDrawable.shape = GradientDrawable.RECTANGLE
                    applyGradient(gradientDrawable)
                    gradientDrawable.cornerRadii = buildCornerRadii()

                    iconLabel!!.background = gradientDrawable
                }
            } catch (e: Exception) {
                iconLabel!!.visibility = View.GONE
            }

            // Padding is set even when the colour parse failed and the label was hidden.
            iconLabel!!.setPadding(
                DensityUtils.scaleIntByAppDensity(3),
                0,
                DensityUtils.scaleIntByAppDensity(3),
                0
            )
        }
    }

    /**
     * Each Triple slot pairs a content value with a line limit: bookmark beans, text tags, and a
     * single text field.
     */
    private fun bindRightTags(rightTag: Triple<Pair<List<BookMarkBean>?, Int?>?, Pair<List<String>?, Int?>?, Pair<String, Int?>?>?) {
        if (tagLayout == null) return

        val bookMark = rightTag?.first
        val text = rightTag?.second
        val field = rightTag?.third
        // True when at least one of the three contents is non-empty.
        val isNotNullRightTag =
            !(bookMark?.first.isNullOrEmpty() && text?.first.isNullOrEmpty() && field?.first.isNullOrEmpty())
        if (rightTag == null || !isNotNullRightTag) {
            tagLayout!!.visibility = View.GONE
        } else {
            tagLayout!!.visibility = View.VISIBLE
            // Right tags align to the end when the left tag is showing and to the start otherwise.
            tagLayout!!.gravity =
                if (tagText == null || tagText!!.visibility == View.GONE) Gravity.START else Gravity.END
            // A missing line limit becomes 0.
            tagLayout!!.setLineLimits(
                bookMark?.second ?: 0,
                text?.second ?: 0,
                field?.second ?: 0
            )

            // add book mark
            bookMark?.first?.forEach { bean ->
                createBookMarkTag(bean)?.let {
                    // The view-type tag marks each child's source: 1 for bookmark, 2 for text
                    // list, 3 for single field.
                    it.setTag(R.id.tag_item_view_type, 1)
                    addTagView(tagLayout!!, it)
                }
            }
            // add text tags
            text?.first?.forEach {
                createTextTag(it)
                    .let {
                        it.setTag(R.id.tag_item_view_type, 2)
                        addTagView(tagLayout!!, it)
                    }
            }
            // add single text tag
            field?.first?.takeIf { it.isNotEmpty() }?.let {
                createTextTag(it).let {
                    it.setTag(R.id.tag_item_view_type, 3)
                    addTagView(tagLayout!!, it)
                }
            }
        }
    }

    private fun bindTitle(name: String?, desc: String?) {
        titleLayout?.setTexts(name.orEmpty(), desc)
    }

    private fun bindLeftTag(leftTag: Pair<String?, String?>?) {
        val textTag = tagText
        if (textTag == null) return

        // The left tag is hidden when both parts are null or empty.
        if (leftTag == null || (leftTag.first.isNullOrEmpty() && leftTag.second.isNullOrEmpty())) {
            textTag.visibility = View.GONE
        } else {
            textTag.visibility = View.VISIBLE

            val tag0 = leftTag.first
            val tag1 = leftTag.second
            // When both parts are present, ("Hot", "Serial") shows "Hot · Serial"; otherwise the
            // non-empty part is shown alone.
            textTag.text = when {
                tag0.isNullOrEmpty() -> {
                    tag1.toString()
                }
                tag1.isNullOrEmpty() -> {
                    tag0.toString()
                }
                else -> {
                    "$tag0 · $tag1"
                }
            }
        }
    }

    private fun createTextTag(tag: String?): View {
        // Inflating with tagLayout as parent, without attaching, gives the view layout params from
        // that layout; addTagView relies on this.
        return LayoutInflater.from(mContext).inflate(R.layout.item_tag_textview, tagLayout, false)
            .also {
                (it as TextView).text = tag
            }
    }

    /**
     * Returns null when tagLayout or mContext is null, and such bookmarks are skipped by the
     * caller.
     */
    private fun createBookMarkTag(bookMarkBean: BookMarkBean): View? {
        tagLayout?.let {
            mContext?.let { context ->
                return BookMarkCardFactory.createView(bookMarkBean, context, it)
            }
        }
        return null
    }

    /**
     * Every child after the first gets a 5-unit start margin scaled by app density, spacing it
     * from its neighbour.
     */
    private fun addTagView(layout: WrapContentLinearLayout, view: View) {
        if (layout.childCount != 0) {
            (view.layoutParams as LinearLayout.LayoutParams).marginStart =
                DensityUtils.scaleIntByAppDensity(5)
            // Assigning the same params again makes the view take the changed margin.
            view.layoutParams = view.layoutParams
        }
        layout.addView(view)
    }

    /**
     * 曝光
     */
    private fun trackExposure(model: CommonBookModel) {
        // A missing extend gives position 0.
        val pos = model.extend?.itemPos ?: 0
        moduleData.cardExtendInfo?.run {
            // Builds one record from the card's page, card id, label and index plus the book's id,
            // source type and the current time. A missing card name or source type becomes an
            // empty string.
            val exposureDataInfo = ExposureDataInfo(
                pageModule = pageId,
                cardId = identification.cardId,
                cardKey = label,
                cardName = model.extend?.cardName ?: "",
                position = index,
                type = model.sourceType ?: "",
                bookId = model.bookId,
                date = System.currentTimeMillis(),
                pos = pos
            )

            ExposureDataManager.putExposureDataList(
                arrayListOf(
                    exposureDataInfo
                )
            )
        }
    }

    /**
     * 有效曝光
     */
    private fun trackValidExposure(model: CommonBookModel) {
        // Only CH books are recorded, keyed by the card title, with the current time as the record
        // time.
        if (model.isCH) {
            // Only CH books are recorded, and only when the card has its extend info.
            val title = moduleData.cardExtendInfo?.title ?: return
            Logger.logErrorChunked("曝光有效数据", "书的名字" + model.name + "---卡片的唯一id--" + title)

            val bookReadRecord = BookReadRecord(model.bookId, System.currentTimeMillis())

            ExposureDataManager.addDataList(title, arrayListOf(bookReadRecord))
        }
    }

    private fun playAnimation(
        cardExtendInfo: CardData.CardExtendInfo,
        pos: Int?
    ) {
        // Only "commonA" cards with animation enabled animate, and only when the position is not
        // 0; a null position also animates.
        if (cardExtendInfo.label == "commonA" && cardExtendInfo.animateEnable) {
            if (pos == null || pos != 0) {
                // The card is bound using its page, identification and the current book's id.
                CardListBinder.instance
                    .bindCardView(contentView, cardExtendInfo.pageId, cardExtendInfo.identification, moduleData.data!!.bookId)
            }
        }
    }

    /**
     * 点击
     */
    private fun trackClick(model: CommonBookModel, cardExtendInfo: CardData.CardExtendInfo) {
        // Nothing is tracked when the model has no extend. The card id is extracted from the
        // book's href, and the rank and tag fields come from extend.
        model.extend?.run {
            val cardId = CardDispatcher.extractCardId(model.href)
            EventTracker.trackCardAndBookClick(
                mContext,
                cardExtendInfo.pageId,
                cardExtendInfo.identification.cardId,
                cardExtendInfo.label,
                cardName,
                cardId,
                itemPos,
                null,
                null,
                rankType,
                bookTagName,
                cardExtendInfo.index,
                model.sourceType
            )
        }
    }

    override fun onRecycle() {
        super.onRecycle()
        // Assumes data is still present at recycle. The valid-exposure record is added before the
        // general exposure record is queued.
        moduleData.data!!.run {
            // 曝光有效数据上报解析
            trackValidExposure(this)

            // 记录曝光上报
            trackExposure(this)
        }
    }

    override fun createView(inflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean): View {
        // The layout is inflated only once, and later calls return the same view.
        if (mContentView == null)
            mContentView = LayoutInflater.from(mContext).inflate(R.layout.card_book, root, false)

        return mContentView
    }
}
