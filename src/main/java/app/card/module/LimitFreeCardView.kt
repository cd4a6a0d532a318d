/*
 * Shows a card of up to eight limited-free books, each slot with a cover, a colored corner mark, a
 * name and a struck-through original price, and reports the card's exposure, read records and
 * clicks. The layout is inflated once, initViews caches the eight slots' views in coverViews, and
 * bindAll then pairs slot i with book i, hiding slots past the end of the list. onBind swaps in
 * new data only when it holds limit-free models. Visibility, recycling and clicks send the card's
 * extend info to reportClick, ExposureDataManager or EventTracker. After release, bindAll fills no
 * slots and onVisibleBounds reports nothing.
 */
package app.card.module

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.transition.Transition
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.card.bean.CommonBookBean
import com.telsavo.reader.ui.card.bean.LimitFreeCardModel
import com.telsavo.reader.ui.card.view.RoundImageView
import app.exposure.BookReadRecord
import app.exposure.ExposureDataInfo
import app.exposure.ExposureDataManager
import app.card.feed.CardData
import app.card.feed.CardDispatcher
import app.card.feed.CardModule
import app.card.feed.IdentificationRegistry
import app.card.rank.ItemVisibilityChecker
import app.image.BitmapTarget
import app.util4.DisplayUtils
import app.util4.ImageLoader
import analytics.events.EventTracker

/**
 * Card module showing up to eight limited-free books,
 * each with cover, corner mark, name and original price.
 */
class LimitFreeCardView(context: Context, moduleData: CardData<List<LimitFreeCardModel>>) :
    CardModule(context) {

    /**
     * Replaced by onBind; bindAll, updateContainerVisibility and onRecycle read its data list with
     * !!, so it must hold a non-null list.
     */
    var moduleData = moduleData
    private var containerLayout: LinearLayout? = null
    /**
     * One entry per book position in the layout, filled by initViews and set to null by release.
     */
    private var coverViews: Array<BookViews?>? = arrayOfNulls(8)
    /**
     * Decides in onVisibleBounds whether the card is at least half on screen; null after release.
     */
    private var exposureHelper: ItemVisibilityChecker? = ItemVisibilityChecker()

    override fun release() {
        super.release()
        coverViews = null
        exposureHelper = null
    }

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
        // The view is inflated once with the module's own context, is not attached to parent, and
        // is reused on later calls.
        if (mContentView == null) {
            mContentView = LayoutInflater.from(context).inflate(R.layout.module_limit_free, parent, false)
        }
        return mContentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Slots must be looked up before bindAll, which skips any slot that is still null.
        initViews(view)
        bindAll()
    }

    override fun onBind(data: CardData<*>?) {
        data?.apply {
            // New data is taken only when it is a non-empty list whose first item is a
            // LimitFreeCardModel; null, an empty list or another type keeps the previous data,
            // which is then bound again.
            if (this.data is List<*>) {
                val bookList = this.data as List<*>
                if (bookList.isNotEmpty() && bookList[0] is LimitFreeCardModel) {
                    moduleData = this as CardData<List<LimitFreeCardModel>>
                }
            }
        }
        bindAll()
    }

    override fun onVisibleBounds(top: Int, bottom: Int) {
        super.onVisibleBounds(top, bottom)
        val info = moduleData.cardExtendInfo
        if (info != null) {
            // A card whose identification is already registered for its page is not reported
            // again.
            if (IdentificationRegistry.containsIdentification(info.pageId, info.identification)) return
            // The visibility test uses the parent of the content view and runs only when that
            // parent is a LinearLayout.
            val realView = getContentView().parent
            if (realView is LinearLayout) {
                // Report the card when at least half of it is visible
                val visible = exposureHelper?.isItemVisible(realView, bottom, top, 0.5f)
                if (visible == true) {
                    moduleData.data?.apply {
                        // This return leaves onVisibleBounds entirely, so an empty list reports
                        // nothing.
                        if (this.isEmpty()) return
                        val model = this[0]
                        // The report carries the card info and the first book's main title, or
                        // null when that book has no extend info.
                        reportClick(info, model.extendInfo?.mainTitle)
                    }
                }
            }
        }
    }

    override fun onRecycle() {
        super.onRecycle()
        // Each book gives a read record if it qualifies, then an exposure entry tagged with its
        // list position; this includes books past the eighth slot, which are never shown.
        moduleData.data!!.forEachIndexed { index, bookBean ->
            reportReadRecord(bookBean)
            reportExposure(bookBean, index)
        }
    }

    private fun reportExposure(item: CommonBookBean, index: Int) {
        // Every entry uses the first book's main title as the card title, or an empty string
        // without one, whichever item is being reported.
        var firstData: String? = null
        moduleData.data?.let {
            firstData = it.firstOrNull()?.extendInfo?.mainTitle
        }
        // Without card extend info nothing is stored; otherwise a single entry with the current
        // time and the item's position is added.
        moduleData.cardExtendInfo?.let {
            ExposureDataManager.putExposureDataList(
                listOf(
                    ExposureDataInfo(
                        it.pageId,it.identification.cardId,it.label, firstData ?: "",
                        it.index,item.sourceType,item.bookId,System.currentTimeMillis(),index
                    ))
            )
        }
    }

    private fun reportReadRecord(item: CommonBookBean) {
        // Only books with isCH set produce a read record, and only when the card has its extend
        // info.
        if (!item.isCH) return
        val title = moduleData.cardExtendInfo?.title ?: return
        // The record is filed under the card's title and stamped with the current time.
        ExposureDataManager.addDataList(
            title,
            listOf(BookReadRecord(item.bookId,System.currentTimeMillis()))
        )
    }

    private fun initViews(view: View) {
        containerLayout = view.findViewById(R.id.ll_container_0)

        // Slots 0 to 3 take the first row's views (ids ending _0_x) and slots 4 to 7 the second
        // row's (_1_x); bindAll relies on this order so that slot i shows book i.
        coverViews?.let {
            val cover = view.findViewById<RoundImageView>(R.id.iv_cover_first).also(::applyCornerRadius)
            val icon = view.findViewById<TextView>(R.id.tv_corner_0_0)
            val name = view.findViewById<TextView>(R.id.tv_book_name_0_0)
            val price = view.findViewById<TextView>(R.id.tv_original_price_0_0)
            val container = view.findViewById<ViewGroup>(R.id.rl_container_0_0)
            it[0] = BookViews(cover, icon, name, price, container)
        }

        coverViews?.let {
            val cover = view.findViewById<RoundImageView>(R.id.iv_cover_second).also(::applyCornerRadius)
            val icon = view.findViewById<TextView>(R.id.tv_corner_0_1)
            val name = view.findViewById<TextView>(R.id.tv_book_name_0_1)
            val price = view.findViewById<TextView>(R.id.tv_original_price_0_1)
            val container = view.findViewById<ViewGroup>(R.id.rl_container_0_1)
            it[1] = BookViews(cover, icon, name, price, container)
        }

        coverViews?.let {
            val cover = view.findViewById<RoundImageView>(R.id.iv_cover_third).also(::applyCornerRadius)
            val icon = view.findViewById<TextView>(R.id.tv_corner_0_2)
            val name = view.findViewById<TextView>(R.id.tv_book_name_0_2)
            val price = view.findViewById<TextView>(R.id.tv_original_price_0_2)
            val container = view.findViewById<ViewGroup>(R.id.rl_container_0_2)
            it[2] = BookViews(cover, icon, name, price, container)
        }

        coverViews?.let {
            val cover = view.findViewById<RoundImageView>(R.id.iv_cover_fourth).also(::applyCornerRadius)
            val icon = view.findViewById<TextView>(R.id.tv_corner_0_3)
            val name = view.findViewById<TextView>(R.id.tv_book_name_0_3)
            val price = view.findViewById<TextView>(R.id.tv_original_price_0_3)
            val container = view.findViewById<ViewGroup>(R.id.rl_container_0_3)
            it[3] = BookViews(cover, icon, name, price, container)
        }

        coverViews?.let {
            val cover = view.findViewById<RoundImageView>(R.id.iv_cover_fifth).also(::applyCornerRadius)
            val icon = view.findViewById<TextView>(R.id.tv_corner_1_0)
            val name = view.findViewById<TextView>(R.id.tv_book_name_1_0)
            val price = view.findViewById<TextView>(R.id.tv_original_price_1_0)
            val container = view.findViewById<ViewGroup>(R.id.rl_container_1_0)
            it[4] = BookViews(cover, icon, name, price, container)
        }

        coverViews?.let {
            val cover = view.findViewById<RoundImageView>(R.id.iv_cover_sixth).also(::applyCornerRadius)
            val icon = view.findViewById<TextView>(R.id.tv_corner_1_1)
            val name = view.findViewById<TextView>(R.id.tv_book_name_1_1)
            val price = view.findViewById<TextView>(R.id.tv_original_price_1_1)
            val container = view.findViewById<ViewGroup>(R.id.rl_container_1_1)
            it[5] = BookViews(cover, icon, name, price, container)
        }

        coverViews?.let {
            val cover = view.findViewById<RoundImageView>(R.id.iv_cover_seventh).also(::applyCornerRadius)
            val icon = view.findViewById<TextView>(R.id.tv_corner_1_2)
            val name = view.findViewById<TextView>(R.id.tv_book_name_1_2)
            val price = view.findViewById<TextView>(R.id.tv_original_price_1_2)
            val container = view.findViewById<ViewGroup>(R.id.rl_container_1_2)
            it[6] = BookViews(cover, icon, name, price, container)
        }

        coverViews?.let {
            val cover = view.findViewById<RoundImageView>(R.id.iv_cover_eighth).also(::applyCornerRadius)
            val icon = view.findViewById<TextView>(R.id.tv_corner_1_3)
            val name = view.findViewById<TextView>(R.id.tv_book_name_1_3)
            val price = view.findViewById<TextView>(R.id.tv_original_price_1_3)
            val container = view.findViewById<ViewGroup>(R.id.rl_container_1_3)
            it[7] = BookViews(cover, icon, name, price, container)
        }
    }

    /**
     * Rounds each cover's corners by 6 scaled through DisplayUtils, so the radius follows the
     * app's display density.
     */
    private fun applyCornerRadius(imageView: RoundImageView) = imageView.apply {
        setRadius(DisplayUtils.scaleIntByAppDensity(6).toFloat())
    }

    private fun bindAll() {
        applyBackground(moduleData)
        updateContainerVisibility()
        val dataList = moduleData.data!!
        // index counts every slot, null ones included, so slot i always pairs with book i; with
        // three books, slots 0 to 2 are bound and slots 3 to 7 hidden, and books past the eighth
        // are not shown.
        var index = 0
        coverViews?.forEach { views ->
            if (views != null) {
                val dataItem = if (index < dataList.size) dataList[index] else null
                bindCoverItem(dataItem, views, index)
            }
            index++
        }
    }

    private fun updateContainerVisibility() {
        // Shown whenever there is at least one book; with an empty list it is gone.
        containerLayout?.visibility = if (moduleData.data!!.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun bindCoverItem(data: LimitFreeCardModel?, views: BookViews, index: Int) {
        // A null item means the slot has no book, so its whole container is hidden.
        if (data == null) {
            views.setContainerVisibility(View.GONE)
        } else {
            views.setContainerVisibility(View.VISIBLE)
            loadCover(data, views)
            bindCornerMark(data, views)
            bindBookName(data, views)
            bindPrice(data, views)
            // 点击事件
            views.container?.setOnClickListener {
                // The listener captures this bind's book and slot index; a later bind sets a new
                // listener in its place.
                onItemClick(data,index,it)
            }
        }
    }

    /**
     * Loads the book cover unless the view already shows it
     *
     * @param model Book model data
     */
    private fun loadCover(model: LimitFreeCardModel, views: BookViews) {
        views.cover?.apply {
            // The tag under image_holder_key holds the cover URL the view last displayed, and a
            // matching URL skips the request.
            var tag = getTag(R.id.image_holder_key)
            if (tag !is String || tag != model.frontCover) {
                // Loading uses the application context, and the tag is set only once the bitmap
                // arrives, so a request still in flight does not stop a new request for the same
                // URL.
                ImageLoader.getInstance().loadBitmapToTarget(
                    TelsaVoApp.mApp,
                    model.frontCover,
                    object : BitmapTarget<Bitmap>() {
                        public override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            this@apply.setImageBitmap(resource)
                            tag = model.frontCover
                            this@apply.setTag(R.id.image_holder_key, tag)
                        }
                    })
            }
        }
    }

    private fun bindCornerMark(model: LimitFreeCardModel, viewHolders: BookViews) {
        viewHolders.icon?.apply {
            model.icon?.also {
                // Visibility is set before the colors are parsed, so a parse failure below can
                // still hide the mark.
                visibility = View.VISIBLE
                text = it.name
                // Color.parseColor throws IllegalArgumentException for a malformed color string;
                // such a mark is hidden.
                try {
                    setTextColor(Color.parseColor(it.textColor))
                    // createGradient builds the drawable from startColor and endColor, then
                    // applyGradient and buildCornerRadii finish it on a rectangle shape.
                    val drawable = createGradient(it.startColor, it.endColor).apply {
                        shape = GradientDrawable.RECTANGLE
                        applyGradient(this)
                        cornerRadii = buildCornerRadii()
                    }
                    background = drawable
                } catch (e: Exception) {
                    visibility = View.GONE
                }
            } ?: run{
                // A book without an icon gets no corner mark.
                visibility = View.GONE
            }

        }
    }

    private fun bindBookName(model: LimitFreeCardModel, views: BookViews) {
        views.name?.text = model.bookName
    }

    private fun bindPrice(model: LimitFreeCardModel, viewHolder: BookViews) {
        viewHolder.price?.apply {
            // A null or empty price blanks the text but leaves the view visible; the strikethrough
            // flag is only ever added, so it stays on the view for later binds.
            model.price?.takeIf { it.isNotEmpty() }?.also {
                text = model.price
                // Add strikethrough effect to original price
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } ?: run{
                text = ""
            }
        }
    }

    /**
     * Track a click on a book cover
     *
     * @param model Book model data
     */
    private fun trackCoverClick(model: LimitFreeCardModel, cardExtendInfo: CardData.CardExtendInfo?,index: Int) {
        // No event is sent unless both the card info and the book's extend info exist.
        if(cardExtendInfo == null || model.extendInfo == null) return
        // The href is reduced to an id by CardDispatcher.extractCardId and sent with the slot
        // index, the card's own index and the book's source type.
        val param = CardDispatcher.extractCardId(model.href)
        EventTracker.trackCardAndBookClick(
            context,
            cardExtendInfo.pageId,
            cardExtendInfo.identification.cardId,
            cardExtendInfo.label,
            model.extendInfo!!.mainTitle,
            param,
            index,
            null,
            null,
            null,
            null,
            cardExtendInfo.index,
            model.sourceType
        )
    }

    private fun onItemClick(model: LimitFreeCardModel, index:Int, view: View) {
        // Tracks the click first, then opens the book's link, then records exposure and the read
        // state from isCH, book id and card title.
        trackCoverClick(model, moduleData.cardExtendInfo,index)
        openUrl(model.href)
        reportExposure(moduleData.cardExtendInfo, model.bookId, model.sourceType)
        ExposureDataManager.recordExposure(model.isCH, model.bookId, moduleData.cardExtendInfo?.title)
    }

    /**
     * Data class to hold references to all views for a single book item
     */
    private data class BookViews(
        val cover: ImageView?,
        val icon: TextView?,
        val name: TextView?,
        val price: TextView?,
        val container: ViewGroup?
    ) {
        /**
         * Set visibility of container view (handles null check)
         */
        fun setContainerVisibility(visibility: Int) {
            // Hides or shows the whole slot; a null container leaves nothing changed.
            container?.visibility = visibility
        }
    }
}
