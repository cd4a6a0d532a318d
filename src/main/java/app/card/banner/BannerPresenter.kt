/*
 * Drives a banner card: bindData pushes a card into the BannerSource model, refreshes the image
 * aspect ratio from the payload and tells the BannerView to show or hide the image list. Image
 * width and height are computed on first read from the screen width and cached in fields, and the
 * height cache is dropped whenever the ratio changes. A click opens the tapped image's link and
 * then sends a click event. maybeTrackExposure sends at most one view event per bound card, and
 * bindData resets that flag when it receives a different or null card.
 */
package app.card.banner

import analytics.events.EventTracker
import android.content.Context
import android.text.TextUtils
import app.account.session.BaseDataHolder
import app.card.feed.CardData
import app.card.feed.CardDispatcher
import app.card.feed.ProtocolExecutor
import app.util4.BackgroundTasks
import app.util4.DisplayUtils
import app.util4.StringUtils
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.card.bean.BannerBean
import com.telsavo.reader.ui.card.bean.ImageBean

class BannerPresenter(model: BannerSource) : BaseDataHolder<BannerSource, BannerView>(model) {

    /**
     * Pixel caches where zero means not computed yet, so a read that produced 0 is simply tried
     * again on the next read.
     */
    private var cachedWidth = 0
    private var cachedHeight = 0
    /**
     * Set once the view event for the current card has been queued; bindData clears it on a new or
     * null card.
     */
    private var exposed = false

    private val separator = ":"
    private val minImageCount = 2
    private val paddingDp = 14

    /**
     * 图片的宽高比（宽/高），用于计算图片区域高度，默认 3.83。
     */
    private var aspectRatio: Float = 3.83F

    /**
     * Prefers the view's context and falls back to the application instance when there is no view
     * or the view returns null.
     */
    val context: Context?
        get() {
            val c = view?.getContext()
            return c ?: TelsaVoApp.mApp
        }

    val layoutId: Int
        get() = 2131231350

    /**
     * 0 when no banner is bound or it carries no slider value.
     */
    val autoSliderInterval: Int
        get() {
            val banner = model.banner
            return banner?.autoSlider ?: 0
        }

    /**
     * Width divided by aspectRatio and rounded, e.g. 1038 / 3.83 ≈ 271; a non-positive ratio
     * returns the cached value unchanged, and a width of 0 leaves the cache at 0.
     */
    val imageHeight: Int
        get() {
            if (cachedHeight > 0) return cachedHeight
            val ratio = aspectRatio
            if (ratio <= 0F) return cachedHeight
            cachedHeight = StringUtils.roundToInt(imageWidth / ratio)
            return cachedHeight
        }

    val horizontalGap: Float
        get() = DisplayUtils.scaleIntByAppDensity(10).toFloat()

    /**
     * Screen width minus 14 dp, e.g. 1080 px at density 3 gives 1080 - 42 = 1038. It stays at 0
     * and uncached when no context is available, and it is not reset when the ratio changes.
     */
    val imageWidth: Int
        get() {
            if (cachedWidth > 0) return cachedWidth
            val context = context ?: return cachedWidth
            val sw = getScreenWidth(context)
            val padding = dpToPx(context, paddingDp)
            cachedWidth = sw - padding
            return cachedWidth
        }

    fun getScreenWidth(context: Context?): Int {
        return DisplayUtils.getScreenWidth(context)
    }

    fun dpToPx(context: Context?, dp: Int): Int {
        return DisplayUtils.scaleIntToPx(context, dp)
    }

    /**
     * Negative or out-of-range positions and a missing card, banner or image list are ignored; the
     * link is opened before the click event is sent.
     */
    fun onItemClick(position: Int) {
        if (position < 0) return
        val data = model.data ?: return
        val banner = model.banner ?: return
        val imageList = banner.data
        if (imageList == null || imageList.isEmpty() || position >= imageList.size) return
        val bean = imageList[position]
        openLink(bean.href)
        trackItemClick(data, bean, position)
    }

    /**
     * Requires card extend info; the card id is taken from the image link, and the card key falls
     * back to an empty string when there is no filter.
     */
    private fun trackItemClick(cardData: CardData<*>, bean: ImageBean, position: Int) {
        val context = context ?: return
        val extendInfo = cardData.cardExtendInfo ?: return

        val cardId = CardDispatcher.extractCardId(bean.href)
        val index = extendInfo.index
        val type = extendInfo.key
        val cardExtend = extendInfo.filter
        val cardKey = cardExtend?.cardId ?: ""
        val cardTitle = extendInfo.label
        val subType = "bannerA"
        val clickName: String? = null
        val mark: String? = null
        val image: String? = null
        val integer: String? = null
        val tabName = ""

        EventTracker.trackCardClick(
            context, type, cardKey, cardTitle,
            subType, cardId, position,
            clickName, mark, image, integer,
            index, tabName, false
        )
    }

    /**
     * Empty or null links and a missing context are ignored; otherwise the link is handed to
     * ProtocolExecutor.
     */
    fun openLink(url: String?) {
        if (TextUtils.isEmpty(url)) return
        val context = context ?: return
        ProtocolExecutor.execute(context, url)
    }

    /**
     * The size argument only gates the check; the result depends on the bound banner holding more
     * than one image.
     */
    fun hasMultipleImages(size: Long): Boolean {
        if (size > 0) {
            val banner = model.banner
            val count = banner?.data?.size ?: 0
            if (count > 1) return true
        }
        return false
    }

    fun bindData(data: CardData<*>?) {
        // The comparison runs before model.bind, so rebinding the same card keeps the exposure
        // flag and does not send a second event.
        if (data == null || data != model.data) exposed = false
        // -1 when the card has no extend info.
        val index = data?.cardExtendInfo?.index ?: -1
        model.bind(data, index)
        val banner = model.banner
        updateAspectRatio(banner)
        val images = banner?.data
        updateIndicator(images)
        if (images != null && images.isNotEmpty()) {
            view?.showImages(images)
        } else {
            view?.hideImages()
        }
    }

    /**
     * Parses imgSize as "width:height", e.g. "750:196" gives about 3.83. Missing or short input, a
     * zero height or a non-positive ratio keeps the previous ratio, which then carries over to
     * later cards.
     */
    private fun updateAspectRatio(banner: BannerBean?) {
        val imgSize = banner?.imgSize ?: ""
        if (TextUtils.isEmpty(imgSize)) return
        val separator = separator
        val parts = imgSize.split(separator.toRegex())
        if (parts.size < minImageCount) return
        val w = StringUtils.parseIntOrZero(parts[0])
        val h = StringUtils.parseIntOrZero(parts[1])
        if (h == 0) return
        val ratio = w.toFloat() / h.toFloat()
        if (ratio <= 0F) return
        if (aspectRatio != ratio) {
            aspectRatio = ratio
            // 宽高比变化时重置高度缓存
            cachedHeight = 0
        }
    }

    private fun updateIndicator(images: List<ImageBean>?) {
        val count = images?.size ?: 1
        Math.max(count, 1)
    }

    fun maybeTrackExposure(position: Int, viewHeight: Int) {
        if (exposed) return
        val context = context ?: return
        val data = model.data
        val extendInfo = data?.cardExtendInfo ?: return
        // The first card (index 0) always counts as exposed. Others are skipped only when both
        // heights are known and two thirds of the image height exceeds the view height, e.g. a 271
        // px image needs a view at least 181 px high.
        val shouldExpose = if (extendInfo.index == 0) {
            true
        } else {
            val imageHeight = imageHeight
            !(viewHeight > 0 && imageHeight > 0
                    && imageHeight.toFloat() * 2.0F / 3F > viewHeight.toFloat())
        }
        if (shouldExpose) {
            // The flag is set before the background task runs, so later calls return early even
            // before the event is sent.
            exposed = true
            BackgroundTasks.executeParallel {
                trackBannerClick(context, extendInfo)
            }
        }
    }

    companion object {

        /**
         * Sends a banner view event carrying the card's key, title and list index, with the sub
         * type fixed to "bannerA".
         */
        private fun trackBannerClick(context: Context, extendInfo: CardData.CardExtendInfo) {
            val type = extendInfo.key
            val cardKey = extendInfo.filter?.cardId ?: ""
            val cardTitle = extendInfo.label
            val subType = "bannerA"
            val cardIndex = extendInfo.index

            EventTracker.trackCardViewWithPos(
                context,
                type,
                cardKey,
                cardTitle,
                subType,
                cardIndex
            )
        }
    }
}
