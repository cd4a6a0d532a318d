/*
 * Drives the circle page's tab bar. It builds the two tabs, maps tab objects to their type, tracks
 * navigation and search taps, and hands per-tab scroll offsets to the view. A tab's type is
 * carried as the url string of its TitleUrlPair, "1" or "2". Size values come from one DpSizedView
 * that getCircleResources builds lazily. setVisible and setBaseOffset should run before
 * updateScrollOffset, which gates on the visibility flag and caches offsets built from the base
 * offset.
 */
package app.circle.feed

import android.content.Context
import analytics.events.EventTracker
import app.circle.detail.DpSizedView
import app.event.CountEvent
import app.share.model.TitleUrlPair
import app.util4.EmojiManager
import app.util4.EmojiPanel
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.search.SearchBookActivity

class TabPresenter(model: TabModel) : BaseCirclePresenter2<TabModel, CircleView>(model) {

    /**
     * Cache filled on the first getCircleResources call.
     */
    private var resources: DpSizedView? = null
    private var baseOffset: Int = 0
    /**
     * These offsets stay at 0 until first computed, and any value of 0 or less is computed again
     * on the next call.
     */
    private var typeOneOffset = 0
    private var typeTwoOffset = 0
    private var defaultOffset = 0
    private var visible = false

    /**
     * Unscaled height that scaledPx converts for the default offset.
     */
    private val defaultHeight = 175

    fun createTabs(): List<TitleUrlPair> {
        val res = getCircleResources()
        // Tab titles come from resources. The index becomes the url, "1" for the recommend tab and
        // "2" for the follow tab, which isTypeOne and isTypeTwo test.
        val firstTab = createTab(
            res.getStringRes(R.string.circle_recommend),
            1
        )
        val secondTab = createTab(
            res.getStringRes(R.string.circle_follow),
            2
        )
        return listOf(firstTab, secondTab)
    }

    fun createTab(title: String?, index: Int): TitleUrlPair {
        return TitleUrlPair(
            title ?: "", index.toString()
        )
    }

    fun isTypeOne(tab: TitleUrlPair?): Boolean {
        if (tab == null) return false
        return "1" == tab.getUrl()
    }

    fun isSecondTab(tab: TitleUrlPair?): Boolean {
        return isTypeTwo(tab)
    }

    fun isTypeTwo(tab: TitleUrlPair?): Boolean {
        if (tab == null) return false
        return "2" == tab.getUrl()
    }

    fun getType(page: TitleUrlPair?): String {
        if (page == null) return ""
        return page.getUrl() ?: ""
    }

    fun openGuide(context: Context) {
        EventTracker.trackQuanziSearchClick(context)
    }

    /**
     * Builds an EmojiPanel and preloads emojis only when the EmojiManager instance reports it is
     * not loaded.
     */
    fun showGuideIfNeeded() {
        val context = getAppContext() ?: return
        val instance = EmojiManager.getInstance(context)
        if (instance.isLoaded) {
            return
        }
        val emojiPanel = EmojiPanel(context)
        emojiPanel.preloadEmojis()
    }

    fun trackNavClick(position: Int) {
        val ctx = getAppContext() ?: return
        // Only positions 0 and 1 send an event; any other position is ignored.
        when (position) {
            0 -> {
                EventTracker.trackPageButtonClick(
                    ctx,
                    "quanziGuanzhu",
                    "quanziNavBar"
                )
            }

            1 -> {
                EventTracker.trackPageButtonClick(
                    ctx,
                    "shuyouquan",
                    "quanziNavBar"
                )
            }
        }
    }

    private fun getContext(): Context? {
        val view = getView()
        return view?.getCircleContext()
    }

    /**
     * Built once and cached. Without a view context it is built from TelsaVoApp.mApp, and the
     * cache keeps whichever context it was built with.
     */
    fun getCircleResources(): DpSizedView {
        val res = resources
        if (res != null) {
            return res
        }
        val ctx = getContext()?: TelsaVoApp.mApp
        val res2 = DpSizedView(
            ctx
        )
        resources = res2
        return res2
    }

    fun openSearch() {
        // The search screen opens first, then openGuide records the search click with the same
        // context.
        val context = getActivity(getContext()) ?: return
        SearchBookActivity.startActivity(
            context
        )
        openGuide(context)
    }

    /**
     * Falls back to TelsaVoApp.mApp when the view, its host context or its application context is
     * missing.
     */
    fun getAppContext(): Context? {
        val context = getContext()
        val app = context?.applicationContext
        if (app == null) {
            return TelsaVoApp.mApp
        }
        return app
    }

    fun updateScrollOffset(
        isVisible: Boolean,
        position: Int,
        extraOffset: Int,
    ) {
        // Continues only when the argument matches the stored visibility, so two false values also
        // pass.
        if (visible != isVisible) {
            return
        }
        val res = getCircleResources()
        when (position) {
            // Example: baseOffset 100 and extraOffset 20 give 120 on the first call for position
            // 1. A later call with extraOffset 50 still sends 120, because the offset is kept once
            // positive. Positions 2 and 3 share one offset, and any other position uses the scaled
            // default height.
            1 -> {
                if (typeOneOffset <= 0) {
                    typeOneOffset = baseOffset + extraOffset
                }
                getView()?.onPageStateChange(typeOneOffset)
            }

            2, 3 -> {
                if (typeTwoOffset <= 0) {
                    typeTwoOffset = baseOffset + extraOffset
                }
                getView()?.onPageStateChange(typeTwoOffset)
            }

            else -> {
                if (defaultOffset <= 0) {
                    defaultOffset = res.scaledPx(defaultHeight)
                }
                getView()?.onPageStateChange(defaultOffset)
            }
        }
    }

    fun getTabAt(pages: List<TitleUrlPair>, index: Int): TitleUrlPair? {
        // Returns null for a negative index, an index past the end, or an empty list.
        if (index < 0 || pages.isEmpty()) {
            return null
        }
        if (index >= pages.size) {
            return null
        }
        return pages.get(index)
    }

    fun isVisible(): Boolean {
        return visible
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    fun setBaseOffset(baseOffset: Int) {
        this.baseOffset = baseOffset
    }

    fun onRefreshEvent(event: CountEvent) {
        val type = event.count
        // Only a count of 2 triggers onVisibleRefresh.
        if (type != 2) {
            return
        }
        val view = getView()?: return
        view.onVisibleRefresh()
    }

    fun refreshTabs() {
        // Builds new tabs on each call and passes a mutable copy to the view.
        getView()?.onCircleListLoaded(createTabs().toMutableList())
    }

    fun getTabName(p: TitleUrlPair?): String {
        return p?.getTitle() ?: ""
    }
}
