/*
 * Drives a navigation card: a row of icon-and-name items bound from the card's
 * NavigationCardModel, and a ViewFlipper of text links below them that rotates every 3000 ms while
 * the card is visible and attached. Subclasses supply the layout and item count. onViewCreated
 * sizes itemViews and wires the flipper, onBind takes new data, and bindNavigation pushes it into
 * the views. The shown link index is kept per card in a companion map, so a rebuilt card with the
 * same links resumes where it left off. Visibility, attach and lifecycle hooks call pauseFlip and
 * startAutoFlip, and resetPending makes the next resume advance one link.
 */
package app.card.module

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.card.bean.NavigationBean
import com.telsavo.reader.ui.card.bean.NavigationCardModel
import com.telsavo.reader.ui.card.bean.NavigationTextLinkBean

import app.card.feed.CardData
import app.card.feed.CardData.CardExtendInfo
import app.card.feed.CardModule
import app.card.feed.IdentificationRegistry
import app.card.rank.ItemVisibilityChecker
import app.util4.DisplayUtils
import app.util4.ImageLoader
import analytics.events.EventTracker

abstract class BaseNavigationCard(
    context: Context?,
    moduleData: CardData<NavigationCardModel>
) : CardModule(context) {

    companion object {
        /**
         * Shared by every instance and keyed by getCacheKey(). Entries are removed only in
         * resetIndex, when a card's link list becomes empty, so release keeps them.
         */
        private val savedIndexes = linkedMapOf<String, Int>()
    }
    private var bottomTextList: List<NavigationTextLinkBean>? = null

    /**
     * Count of valid links from the last setBottomTextList. startAutoFlip needs it above 1, so a
     * single link never rotates.
     */
    private var bottomCount = 0

    private var flipper: ViewFlipper? = null

    //列表展示需要
    private var exposureChecker: ItemVisibilityChecker? = ItemVisibilityChecker()

    /**
     * Slots are filled by subclasses, but only this class can replace the array.
     */
    protected var itemViews: Array<NavigationItemViews?>? = null
        private set

    protected var moduleData = moduleData
        private set

    /**
     * Fallback index used when getCacheKey() is null, so a card without a key still remembers its
     * position within this instance.
     */
    private var currentIndex = 0
    /**
     * Set by pauseFlip and consumed by computeStartIndex, which then moves one link past the saved
     * index. A card coming back into view therefore shows a different link than the last one seen.
     */
    private var resetPending = false

    /**
     * Ties rotation to window attachment. It is registered on the flipper in onViewCreated and
     * removed when the flipper is swapped or released.
     */
    private val attachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            startAutoFlip()
        }

        override fun onViewDetachedFromWindow(v: View) {
            pauseFlip()
        }

    }

    /**
     * The ViewFlipper flips itself; this task only records displayedChild every 3000 ms, so the
     * saved index follows what is on screen. It stops rescheduling once the flipper stops flipping
     * or has no children.
     */
    private val flipperTask = object : Runnable {
        override fun run() {
            val viewFlipper = flipper ?: return
            if (!viewFlipper.isFlipping || viewFlipper.childCount <= 0) return
            saveDisplayedIndex(viewFlipper.displayedChild)

            viewFlipper.postDelayed(this, 3000L)
        }
    }

    override fun release() {
        super.release()
        exposureChecker = null
        // Pending callbacks go before the views, so flipperTask cannot run against a cleared
        // flipper. Removing the listener stops later attach events from restarting rotation.
        stopAutoFlip()
        flipper?.stopFlipping()
        flipper?.removeOnAttachStateChangeListener(attachStateListener)
        flipper?.removeAllViews()
        flipper = null
        bottomTextList = null
        resetPending = false
        bottomCount = 0
        context = null

        val max = getItemCount()

        if (max > 0) {
            for (itemI in 0 until max) {
                val itemViews = itemViews ?: break
                itemViews[itemI] = null
            }
        }
        itemViews = null
        rootView = null
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        showHolderView: Boolean
    ): View {
        // Inflated once and reused on later createView calls.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(getLayoutId(), container, false)
        }
        return rootView
    }

    /**
     * Modules are told hidden through onCreate and visible through onDestroy (see CompositeView and
     * BaseAutoBannerModule), so flipping pauses in onCreate and restarts in onDestroy.
     */
    override fun onCreate() {
        pauseFlip()
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        startAutoFlip()
    }

    // 子类实现
    abstract fun getLayoutId(): Int;

    // 子类实现
    abstract fun getItemCount(): Int


    override fun onViewCreated(rootView: View?, presenter: Bundle?) {
        super.onViewCreated(rootView, presenter)
        // Created only once, so getItemCount() must stay constant for an instance.
        if (itemViews == null) {
            itemViews = arrayOfNulls(getItemCount())
        }

        val nextFlipper = rootView?.findViewById<ViewFlipper>(R.id.vfNavigation)
        val currentFlipper = flipper
        // Only a different flipper is configured, and the listener moves to it. This keeps one
        // listener registration per flipper.
        if (currentFlipper !== nextFlipper) {
            currentFlipper?.removeOnAttachStateChangeListener(attachStateListener)
            flipper = nextFlipper?.apply {
                flipInterval = 3000
                inAnimation =
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.readpage_anim_enter_from_bottom
                    )
                outAnimation =
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.readpage_anim_exit_to_bottom
                    )
                addOnAttachStateChangeListener(attachStateListener)
            }
        }
    }

    override fun onBind(item: CardData<*>?) {
        super.onBind(item)
        updateModuleData(item)
    }

    @Suppress("UNCHECKED_CAST")
    private fun updateModuleData(moduleData: CardData<*>?) {
        if (moduleData == null) return
        // Data of any other model type is ignored, and the previous moduleData stays bound.
        if (moduleData.data is NavigationCardModel) {
            this.moduleData = moduleData as CardData<NavigationCardModel>
        }
    }

    override fun showView() {
        super.showView()
        startAutoFlip()
    }

    override fun hideView() {
        pauseFlip()
        super.hideView()
    }

    override fun onVisibleBounds(top: Int, bottom: Int) {
        super.onVisibleBounds(top, bottom)

        //列表曝光
        val extendInfo = moduleData.cardExtendInfo
        val key = extendInfo?.key
        val identification = extendInfo?.filter
        // Exposure needs extend info with both key and filter. It is skipped when the registry
        // already holds that pair.
        if (extendInfo == null || key == null || identification == null) {
            return
        }

        val containsIdentification =
            IdentificationRegistry.containsIdentification(key, identification)

        if (!containsIdentification) {
            val realRootItemView = getContentView().parent as? LinearLayout

            if (realRootItemView != null) {
                // The parent LinearLayout is checked against the bounds at a 0.7 threshold. Note
                // that bottom is passed before top.
                val isVisible = exposureChecker?.isItemVisible(
                    realRootItemView, bottom,
                    top, 0.7f
                ) ?: false

                if (isVisible) {
                    reportClick(extendInfo, extendInfo.label)
                }
            }
        }
    }

    /**
     * Takes height in unscaled units and scales it by app density. Layout params are reassigned
     * only when the value changes, which avoids a needless relayout.
     */
    private fun setContentHeight(height: Int) {
        val rootView = rootView ?: return
        val lp = rootView.layoutParams ?: return
        val scaledHeight = DisplayUtils.scaleIntByAppDensity(height)
        if (lp.height == scaledHeight) {
            return
        }
        lp.height = scaledHeight
        rootView.layoutParams = lp
    }

    protected fun setBottomTextList(textLinks: List<NavigationTextLinkBean>?) {
        val viewFlipper = flipper ?: return
        // Links whose isValid() is false are dropped. An empty result hides the flipper, clears
        // the saved index and shrinks the card to 69. Otherwise the card grows to 114 and the
        // icons get a top margin.
        val orderedLinks = textLinks
            ?.filter { it.isValid() }

        bottomCount = orderedLinks?.size ?: 0
        if (orderedLinks.isNullOrEmpty()) {
            bottomTextList = null
            resetIndex()
            resetFlipper(viewFlipper)

            setItemsTopMargin(false)
            viewFlipper.visibility = View.GONE
            setContentHeight(69)
            return
        }

        setItemsTopMargin(true)
        setContentHeight(114)

        viewFlipper.visibility = View.VISIBLE

        // With the same list and child count, the views are reused and only the position is
        // restored. For example, saved index 2 with three links and resetPending set shows index
        // 0.
        if (orderedLinks == bottomTextList && viewFlipper.childCount == orderedLinks.size) {
            showIndex(viewFlipper, computeStartIndex(orderedLinks.size))
            if (orderedLinks.size > 1) {
                startAutoFlip()
            }
            return
        }

        val oldSource = bottomTextList
        // Records the old views' position before they are removed. It only matters if the new list
        // equals the old one.
        saveCurrentIndex()
        bottomTextList = orderedLinks
        resetFlipper(viewFlipper)

        orderedLinks.forEach { textLink ->
            viewFlipper.addView(createTextLinkView(textLink, viewFlipper))
        }

        // A changed list starts at 0 and clears resetPending, since the old index pointed at
        // different links.
        val startIndex = if (orderedLinks == oldSource) {
            computeStartIndex(orderedLinks.size)
        } else {
            resetPending = false
            0
        }
        showIndex(viewFlipper, startIndex)
        if (orderedLinks.size > 1) {
            startAutoFlip()
        }
    }


    protected fun bindNavigation() {
        val data = moduleData.data
        // Slots beyond the list size get null and are cleared by bindItem. For example, five slots
        // with three entries clears slots 3 and 4.
        val size = data?.navigationList ?: emptyList()
        itemViews?.forEachIndexed { index, itemViews ->
            bindItem(itemViews, size.getOrNull(index))
        }
        setBottomTextList(data?.bottomTextList)
    }

    private fun resetIndex() {
        // Dropping the shared entry makes the next list for this card start from 0.
        getCacheKey()?.let(savedIndexes::remove)
        currentIndex = 0
        resetPending = false
    }

    private fun resetFlipper(viewFlipper: ViewFlipper) {
        viewFlipper.stopFlipping()
        viewFlipper.removeAllViews()
    }

    protected fun setItemsTopMargin(denseLayout: Boolean) {
        // 4 when text links are shown, 0 when they are hidden.
        val topMargin = DisplayUtils.scaleIntByAppDensity(
            if (denseLayout) 4 else 0
        )

        val count = itemViews ?: return
        for (itemView in count) {
            val iconView = itemView?.iconView ?: continue
            val lp = iconView.layoutParams as? ViewGroup.MarginLayoutParams ?: continue
            if (lp.topMargin == topMargin) continue
            lp.topMargin = topMargin
            iconView.layoutParams = lp
        }
    }

    private fun bindItem(itemViews: NavigationItemViews?, item: NavigationBean?) {

        if (item == null) {
            clearItem(itemViews)
            return
        }

        setNameText(itemViews?.nameView, item.text)
        loadIcon(itemViews?.iconView, item.img)

        // Captures this item, so each rebind replaces both listeners with ones for the new entry.
        val clickListener = View.OnClickListener {
            trackNavigationClick(item, moduleData?.cardExtendInfo)
            openUrl(item.href)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        itemViews?.nameView?.setOnClickListener(clickListener)
        itemViews?.iconView?.setOnClickListener(clickListener)
    }

    private fun loadIcon(imageView: ImageView?, imageUrl: String?) {
        if (imageView == null) return
        // The tag records the requested URL. IconTarget compares against it to drop a late bitmap
        // after the view has been rebound to another icon.
        imageView.tag = imageUrl

        if (imageUrl.isNullOrBlank()) {
            imageView.setImageDrawable(null)
            return
        }

        ImageLoader.getInstance().loadImageOrTarget(
            context ?: TelsaVoApp.mApp,
            imageView,
            imageUrl,
            0,
            IconTarget(imageView, imageUrl)
        )
    }

    private fun setNameText(textView: TextView?, value: String?) {
        textView?.text = value.orEmpty()
    }

    private fun clearItem(itemViews: NavigationItemViews?) {
        setNameText(itemViews?.nameView, null)
        itemViews?.nameView?.setOnClickListener(null)
        itemViews?.iconView?.tag = null
        itemViews?.iconView?.setImageDrawable(null)
        itemViews?.iconView?.setOnClickListener(null)
    }

    private fun createTextLinkView(
        textLink: NavigationTextLinkBean,
        parent: ViewGroup
    ): View {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.navigation_text_link_item, parent, false)

        view.findViewById<TextView>(R.id.textLinkTag)?.apply {
            text = textLink.tag.orEmpty()
            // The tag view is hidden when the tag is blank.
            visibility = if (textLink.tag.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.textLinkText)?.text = textLink.text.orEmpty()
        view.setOnClickListener {
            trackTextLinkClick()
            openUrl(textLink.href)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)

        }
        return view
    }

    private fun trackTextLinkClick() {
        // No event is sent without extend info. A missing card id is sent as an empty string, and
        // the item label is a fixed string.
        val cardExtendInfo = moduleData?.cardExtendInfo ?: return
        EventTracker.trackCardClickSimple(
            context,
            cardExtendInfo.key,
            cardExtendInfo.filter?.cardId ?: "",
            cardExtendInfo.label,
            "金刚区文字链",
            cardExtendInfo.index
        )
    }

    private fun trackNavigationClick(item: NavigationBean, cardExtendInfo: CardExtendInfo?) {
        // Same rules as trackTextLinkClick, but the item's text is sent as the label.
        cardExtendInfo ?: return
        EventTracker.trackCardClickSimple(
            context,
            cardExtendInfo.key,
            cardExtendInfo.filter?.cardId ?: "",
            cardExtendInfo.label,
            item.text,
            cardExtendInfo.index
        )
    }

    /**
     * Null when the key, filter or card id is missing; indexes then live only in currentIndex. For
     * example, key "feed" and card id "42" give "feed_42".
     */
    private fun getCacheKey(): String? {
        val cardExtendInfo = moduleData?.cardExtendInfo ?: return null
        val key = cardExtendInfo.key ?: return null
        val filter = cardExtendInfo.filter ?: return null
        val cardId = filter.cardId ?: return null
        return "${key}_$cardId"
    }

    private fun getSavedIndex(): Int {
        val cacheKey = getCacheKey()
        return (cacheKey?.let(savedIndexes::get) ?: currentIndex)
    }

    private fun computeStartIndex(count: Int): Int {
        if (count <= 0) return 0
        // Clamps the saved index to the list. For example, a saved 5 with three links becomes 2.
        // With resetPending set it then advances: nextIndex(2, 3) returns 0.
        val savedIndex = getSavedIndex().coerceIn(0, count - 1)
        if (resetPending && count > 1) {
            resetPending = false
            return nextIndex(savedIndex, count)
        }
        return savedIndex
    }

    private fun nextIndex(index: Int, count: Int): Int {
        if (count <= 1) return 0
        // Wraps around: index 2 of three gives 0.
        return (index + 1) % count
    }

    private fun showIndex(viewFlipper: ViewFlipper, index: Int) {
        // An empty flipper leaves the state unchanged.
        if (viewFlipper.childCount <= 0) return
        val targetIndex = index.coerceIn(0, viewFlipper.childCount - 1)
        currentIndex = targetIndex
        viewFlipper.displayedChild = targetIndex
        saveDisplayedIndex(targetIndex)
    }

    private fun saveDisplayedIndex(index: Int) {
        currentIndex = index
        getCacheKey()?.let { savedIndexes[it] = index }
    }

    private fun saveCurrentIndex() {
        val viewFlipper = flipper ?: return
        if (viewFlipper.childCount <= 0) return
        currentIndex = viewFlipper.displayedChild
        saveDisplayedIndex(currentIndex)
    }

    private fun pauseFlip() {
        // Saves the position before stopping, so startAutoFlip can resume from the next link.
        saveCurrentIndex()
        resetPending = true
        stopAutoFlip()
        flipper?.stopFlipping()
    }

    private fun startAutoFlip() {
        val viewFlipper = flipper ?: return
        // Rotation needs more than one valid link, a visible flipper and root view, and window
        // attachment. If any check fails the call does nothing until a later hook calls it again.
        if (bottomCount <= 1 || viewFlipper.visibility != View.VISIBLE || rootView?.visibility != View.VISIBLE || !viewFlipper.isAttachedToWindow) return
        // Prevents a double start and a second scheduled task.
        if (viewFlipper.isFlipping) return

        // Only a resume after pauseFlip jumps ahead. A first start keeps the index that showIndex
        // set.
        if (resetPending && viewFlipper.childCount > 1) {
            showIndex(viewFlipper, computeStartIndex(viewFlipper.childCount))
        }
        viewFlipper.startFlipping()
        scheduleFlip()
    }

    private fun stopAutoFlip() {
        flipper?.removeCallbacks(flipperTask)
    }

    private fun scheduleFlip() {
        val viewFlipper = flipper ?: return
        // Removes any pending task first, so at most one is queued.
        stopAutoFlip()
        viewFlipper.postDelayed(flipperTask, 3000L)
    }

    /**
     * Views for one navigation item. Either may be null, and every use checks for that.
     */
    data class NavigationItemViews(
        val nameView: TextView?,
        val iconView: ImageView?
    ) {
        override fun toString(): String {
            return "ViewModel(tvName=$nameView, ivIcon=$iconView)"
        }
    }
}
