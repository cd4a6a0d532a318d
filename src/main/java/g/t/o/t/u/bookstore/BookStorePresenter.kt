/*
 * Coordinates the book-store screen. It asks BookStoreModel for tab lists and falls back to four
 * built-in card tabs when none come back. It picks a default tab from the reader's gender setting
 * and maps tab jump codes to analytics types when a tab is opened. It also requests shelf data
 * and, through a weakly held callback, tells BookStoreView whether to show a continue-reading
 * prompt or an empty state. With BookStoreModelImpl, attachContext must run before the tab
 * methods, because the data source exists only after attach.
 */
package g.t.o.t.u.bookstore

import android.content.Context
import app.account.session.BaseDataHolder
import app.net.api.SimpleResponseCallback
import app.home.task.ReadingPreferenceUtil
import app.util5.NetworkUtils
import analytics.events.EventTracker
import com.telsavo.reader.net.bean.ShelfDataResponse
import com.telsavo.reader.net.bean.TabViewBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import java.lang.ref.WeakReference

/**
 * 书城页的业务逻辑层
 *
 * 职责：
 * 1. 桥接 Model 与 View
 * 2. 处理 tab 点击时的事件上报
 * 3. 拉取服务端书架数据，决定是否显示"继续阅读"
 */
class BookStorePresenter(model: BookStoreModel) : BaseDataHolder<BookStoreModel, BookStoreView>(model) {

    /**
     * tabNames and jumpUrls are paired by index in createDefaultTabs, so both arrays must keep the
     * same length and order.
     */
    val tabNames = arrayOf("免费", "男生", "女生", "新书")
    val typeFree = "free"
    val typeMale = "male"
    val typeFemale = "female"
    val typeNew = "new"
    val jumpUrls = arrayOf("android_free", "Android_nansheng", "Android_nvsheng", "Android_new")

    /**
     * Falls back to the application instance when no view or view context is available.
     */
    private fun getContext(): Context? = getView()?.getContext4() ?: TelsaVoApp.mApp

    fun getGender(): Int {
        // Returns 0 when no context is available at all.
        val context = getContext() ?: return 0
        return ReadingPreferenceUtil.getReadingIntPref(context, 0)
    }

    /**
     * 拉取书架数据，更新"继续阅读"区域显示
     */
    fun loadShelf(grant: Int) {
        // Non-positive values skip the request, so the view receives neither callback outcome.
        if (grant <= 0) return
        getModel().loadShelfData(grant, ShelfDataCallback(this))
    }

    /**
     * 绑定数据源到当前 View 的 Context
     */
    fun attachContext() {
        getModel().attach(getView()?.getContext4())
    }

    fun loadTabs() {
        loadTabsOrDefault()
    }

    /**
     * 从 Model 获取 tab 列表并通知 View，为空时显示默认 tab
     */
    fun loadTabsOrDefault() {
        val tabs = getModel().getTabList()
        if (!tabs.isNullOrEmpty()) {
            getView()?.showTabs(tabs)
        } else {
            getView()?.showTabs(createDefaultTabs())
        }
    }

    /**
     * Model 中有缓存 tab 时交给 View 显示
     */
    fun loadCachedTabs(): Boolean {
        val tabs = getModel().getCachedTabs()
        // Returns true only when the cached tabs are non-empty and a view is attached to receive
        // them.
        if (!tabs.isNullOrEmpty() && getView() != null) {
            getView()?.showCachedTabs(tabs)
            return true
        }
        return false
    }

    /**
     * 网络检查通过后调用 Model.detach()，异常只打印不抛出
     */
    fun fetchTabs() {
        try {
            // isNetworkAvailable returns NetworkUtils.isDisconnected, so the model's detach runs
            // only when that check reports false; any throwable is printed and swallowed.
            if (isNetworkAvailable()) return
            getModel().detach()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 触发 Model 刷新
     */
    fun refreshTabs() {
        // Uses the same check as fetchTabs, whereas requestRefresh skips it.
        if (isNetworkAvailable()) return
        requestRefresh()
    }

    fun requestRefresh() {
        getModel().refresh()
    }

    /**
     * 检查网络可用性
     */
    fun isNetworkAvailable(): Boolean {
        return NetworkUtils.isDisconnected(TelsaVoApp.mApp)
    }

    fun onTabClick(bean: TabViewBean?) {}

    /**
     * 事件上报
     */
    fun openTab(data: TabViewBean?, position: Int) {
        val context = getContext() ?: return
        // The reported type comes from mapJumpUrl, and the position is passed on as given.
        EventTracker.trackSecondNavClick(context, mapJumpUrl(data?.jumpUrl), position)
    }

    /**
     * 构造默认 tab 列表
     */
    fun createDefaultTabs(): List<TabViewBean> {
        // Each default tab is a card tab with showType 0, which lets findDefaultTabIndex choose
        // among them.
        return tabNames.mapIndexed { i, name ->
            TabViewBean().apply {
                tabType = "card"
                jumpUrl = jumpUrls[i]
                showType = 0
                tabName = name
            }
        }
    }

    /**
     * 查找默认显示的 tab 索引（根据性别推荐男生或女生）
     */
    fun findDefaultTabIndex(tabs: List<TabViewBean>?): Int {
        // Null or empty input returns 0.
        if (tabs.isNullOrEmpty()) return 0

        var defaultIndex = 0
        // gender stays -1 until a gendered card tab is seen, so preferences are read at most once
        // and not at all when no such tab exists.
        var gender = -1

        // 在卡片类型中按性别选择男生或女生 tab，性别只在需要时读取一次
        tabs.forEachIndexed { index, tab ->
            if (isCardTab(tab)) {
                // Later matches overwrite earlier ones. Example: with tabs [android_free,
                // Android_nansheng, Android_nvsheng] and gender 0, the nansheng tab sets index 1
                // and the nvsheng tab is skipped because 0 is not 1, giving 1; with gender 1 the
                // result is 2.
                when (tab.jumpUrl) {
                    "Android_nvsheng" -> {
                        if (gender == -1) gender = getGender()
                        if (gender != -1 && isMaleGender(gender)) defaultIndex = index
                    }
                    "Android_nansheng" -> {
                        if (gender == -1) gender = getGender()
                        if (gender != -1 && !isMaleGender(gender)) defaultIndex = index
                    }
                }
            }
        }

        return if (defaultIndex >= tabs.size) 0 else defaultIndex
    }

    fun isCardTab(data: TabViewBean?): Boolean = "card" == data?.tabType
    fun isWebTab(data: TabViewBean?): Boolean = "web" == data?.tabType
    fun isMaleReader(): Boolean = isMaleGender(getGender())
    /**
     * Only the value 1 counts as male, so any other code, including the 0 default, does not.
     */
    fun isMaleGender(gender: Int): Boolean = gender == 1

    fun textLength(text: String?): Int = text?.length ?: 0

    /**
     * 获取 tab 列表中最长的 tab 名称
     */
    fun longestTabName(tabs: List<TabViewBean>?): String? {
        if (tabs.isNullOrEmpty()) return null
        var longest: String? = null
        for (tab in tabs) {
            val name = tab.tabName
            // The strict comparison keeps the first of equally long names, and null names count as
            // length 0. Example: ["免费", "新书籍", "男生"] returns "新书籍".
            if (longest == null || textLength(longest) < textLength(name)) {
                longest = name
            }
        }
        return longest
    }

    /**
     * 映射旧版 jumpUrl 到新版 type 标识
     */
    fun mapJumpUrl(jumpUrl: String?): String {
        // Example: "Android_nansheng" maps to "male", null maps to an empty string, and unknown
        // codes pass through unchanged.
        return when (jumpUrl) {
            "android_free" -> typeFree
            "Android_nansheng" -> typeMale
            "Android_nvsheng" -> typeFemale
            "Android_new" -> typeNew
            null -> ""
            else -> jumpUrl
        }
    }

    // ── 回调处理 ─────────────────────────────────

    class ShelfDataCallback(
        presenter: BookStorePresenter
    ) : SimpleResponseCallback<ZHResponse<ShelfDataResponse>>() {

        /**
         * Weak reference so a pending shelf request does not keep the presenter alive.
         */
        private val presenterRef = WeakReference(presenter)

        override fun onSuccess(t: ZHResponse<ShelfDataResponse>?, requestCode: Int) {
            val presenter = presenterRef.get() ?: return
            // isSuccess comes from the callback base class. A failed or null response, a null
            // result or a null list all return without updating the view.
            if (t == null || !isSuccess(t)) return

            val result = t.result ?: return
            val lastChapterList = result.lastChapterList ?: return

            // Only the first entry's flag decides the outcome, and an empty list shows the empty
            // state.
            if (lastChapterList.isNotEmpty() && lastChapterList[0].isShowContinueReading) {
                presenter.getView()?.showContinueReading()
            } else {
                presenter.getView()?.showEmptyState()
            }
        }

        override fun onError(t: ZHResponse<ShelfDataResponse>?, requestCode: Int) {
            val presenter = presenterRef.get() ?: return
            // An error shows the empty state, just as an empty list does.
            presenter.getView()?.showEmptyState()
        }
    }
}
