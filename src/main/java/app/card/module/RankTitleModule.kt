/*
 * Renders a ranking card header: a row of tabs built from the bean's title list, a subtitle line,
 * an optional right-side text that opens more rankings, and an overflow icon. Selection state
 * lives in the shared RankCardBinder and in each title's isSelected flag, and both are written
 * whenever a bind runs or a tab is tapped. Binding goes from onViewCreated or onBind through
 * bindData, which rebuilds the tabs before the tab listener is attached again. A tab tap restyles
 * the tabs, picks the title and sub-category in the binder, then sends a tracking event to the
 * parent module and records a card click.
 */
package app.card.module

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.bean.RankCardTitleBean
import com.telsavo.reader.ui.card.bean.RankTitleBean
import com.google.android.material.tabs.TabLayout
import app.card.feed.CardModule
import app.card.feed.CardPropelEvent
import app.card.feed.CardViewHolder
import app.card.feed.Identification
import app.card.feed.CardData
import app.card.rank.RankCardBinder
import app.util4.CategoryTracker
import app.util4.ClickUtils
import app.util4.SafeNumberParser
import java.util.LinkedHashMap

/**
 * 用来获取标题 标题的文案 是否可以点击进入更多榜单  分类下的子标题
 */
class RankTitleModule(private val context: Context, var moduleData: CardData<RankTitleBean>)
    : CardModule(context) {

    private var subTitleView: TextView? = null
    private var tabLayout: TabLayout? = null
    private var rightTextView: TextView? = null
    private var moreIcon: ImageView? = null

    /**
     * Holds the selected title and category for this card. Both the listener and the tracking map
     * read it, and release() resets it.
     */
    private var rankHelper: RankCardBinder = RankCardBinder()

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabUnselected(tab: TabLayout.Tab?) {
            // onTabUnselected does nothing when the title list is null. The last styling argument
            // switches to multi-tab styling only when there are at least two titles.
            val titleArr = moduleData.data.titleArr ?: return
            tab?.let {
                CategoryTracker.applyTabStyle(mContext, tabLayout, it, false, titleArr.size > 1)
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            val titleArr = moduleData.data.titleArr
            if (titleArr.isNullOrEmpty()) return
            tab?.let {
                CategoryTracker.applyTabStyle(mContext, tabLayout, it, true, titleArr.size > 1)
                // Tells the binder which title was picked before titleSelected is read below, so
                // that branch sees the new choice.
                rankHelper.selectTitle(moduleData, titleArr, tab.position)
                val lastIndex = titleArr.size - 1
                // Guards the array reads below for a tab position outside the title list, such as
                // -1. The restyle and tracking still run in that case.
                if (tab.position in 0..lastIndex) {
                    updateSelection(tab.position)
                    // When titleSelected is true, the title shows its own description and the
                    // category is cleared. When it is false, the title's sub-category at the
                    // binder's chosen index becomes the active category, and the subtitle text is
                    // left unchanged.
                    if (rankHelper.titleSelected) {
                        subTitleView?.text = titleArr[tab.position].desc
                        rankHelper.selectCategory(moduleData, null)
                    } else {
                        titleArr[tab.position].subTitle?.let { subTitleList ->
                            val category = subTitleList[rankHelper.indexOfSelectedCategory(subTitleList)]
                            rankHelper.selectCategory(moduleData, category)
                        }
                    }
                }
                refreshTabs()
            }
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout = view?.findViewById(R.id.tlOperationTags)
        rightTextView = view?.findViewById(R.id.tvMore)
        subTitleView = view?.findViewById(R.id.tvSubtitle)
        moreIcon = view?.findViewById(R.id.ivCardMore)
        // Views must be looked up first, because bindData writes into them through null-safe calls
        // that would otherwise do nothing.
        bindData(moduleData.data)
    }

    private fun bindData(data: RankTitleBean) {
        rankHelper.rankTitle = data
        // Titles-only mode is chosen when the first title has no sub-titles. For example, if
        // titleArr[0].subTitle is empty, titleSelected is true and the description subtitle is
        // shown.
        rankHelper.titleSelected = data.titleArr?.firstOrNull()?.subTitle.isNullOrEmpty()
        updateTitleData(data)
        // Runs after updateTitleData. updateTabs removes tabListener while it rebuilds and selects
        // tabs, so the programmatic selectTab there does not trigger selection handling or
        // tracking.
        addListeners()
    }

    override fun onBind(data: CardData<*>?) {
        super.onBind(data)
        // A status of 3 leaves the current binding in place.
        if (data?.statusToUpdated == 3) return
        // Only the payload is type-checked, so the cast below relies on a RankTitleBean payload
        // meaning a CardData<RankTitleBean>.
        if (data != null && data.data != null && data.data is RankTitleBean) {
            @Suppress("UNCHECKED_CAST")
            moduleData = data as CardData<RankTitleBean>
            bindData(moduleData.data)
        }
    }

    private fun addListeners() {
        rightTextView?.setOnClickListener {
            if (!ClickUtils.isFastClick()) {
                // The click is ignored if ClickUtils reports a click that came too quickly after
                // the previous one.
                rankHelper.onTitleClick(context, moduleData)
            }
        }
        tabLayout?.addOnTabSelectedListener(tabListener)
    }

    private fun updateTitleData(data: RankTitleBean) {
        updateRightText(data)
        // A null title list leaves the tabs, icon and subtitle as they were. An empty list clears
        // the tabs and hides the overflow icon.
        data.titleArr?.let { titles ->
            if (titles.isEmpty()) {
                tabLayout?.removeAllTabs()
                moreIcon?.visibility = View.GONE
                return
            }
            updateTabs(titles)
            if (rankHelper.titleSelected) {
                updateSubTitle(titles)
            }
        }
    }

    private fun updateSubTitle(titles: List<RankCardTitleBean>) {
        subTitleView?.apply {
            visibility = View.VISIBLE
            // Shows the description of the title the binder considers selected, not always the
            // first one.
            text = titles[rankHelper.indexOfSelectedTitle(titles)].desc
        }
    }

    private fun updateTabs(titles: List<RankCardTitleBean>) {
        val selectedIndex = rankHelper.indexOfSelectedTitle(titles)
        rankHelper.selectTitle(moduleData, titles, selectedIndex)
        // Only this title's flag is set to true here. Flags left over on other titles are cleared
        // only by updateSelection when a tab is tapped.
        titles[selectedIndex].isSelected = true
        tabLayout?.apply layout@{
            removeAllTabs()
            removeOnTabSelectedListener(tabListener)
            // Called right after removeAllTabs, so the tab count is zero. For any non-empty list
            // it therefore returns true, and the tabs are re-added from the titles.
            if (isTabsSynced()) {
                selectTab(null)
                // Calls the module's addTab, not TabLayout's, so a title whose mainTitle already
                // has a tab is skipped. With duplicate titles, there can be fewer tabs than
                // titles.
                titles.forEach { this@RankTitleModule.addTab(it) }
            }
            titles.forEachIndexed { index, _ ->
                getTabAt(index)?.apply {
                    if (index <= tabCount) {
                        if (index == selectedIndex) {
                            selectTab(this)
                            CategoryTracker.applyTabStyle(mContext, this@layout, this, true, titles.size > 1)
                        } else {
                            CategoryTracker.applyTabStyle(mContext, this@layout, this, false, titles.size > 1)
                        }
                    }
                }
            }
            moreIcon?.visibility = when {
                // For example, 4 titles show the overflow icon, while 3 or fewer hide it.
                titles.size > 3 -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    private fun updateRightText(data: RankTitleBean) {
        rightTextView?.apply {
            text = data.rightText
            // A null or empty rightText hides the view.
            visibility = if (TextUtils.isEmpty(data.rightText)) {
                View.GONE
            } else View.VISIBLE
        }
    }

    private fun hasTabWithTitle(title: String): Boolean {
        // Returns false when there is no TabLayout. Otherwise it compares each tab's text with the
        // title by equality.
        val tabCount = tabLayout?.tabCount ?: return false
        with(tabCount) {
            if (this > 0) {
                for (idx in 0 until this) {
                    val tab = tabLayout?.getTabAt(idx)
                    if (tab?.text == title) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun addTab(titleBean: RankCardTitleBean) {
        if (hasTabWithTitle(titleBean.mainTitle)) return
        tabLayout?.apply {
            val tab = newTab()
            tab.text = titleBean.mainTitle
            addTab(tab)
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        // Reuses an already created content view, so inflation happens at most once per module.
        return mContentView ?: LayoutInflater.from(mContext).inflate(R.layout.cell_rank_title, container, false)
    }

    private fun updateSelection(index: Int) {
        // Marks exactly one title as selected, the one at index. An index outside the list clears
        // all the flags.
        moduleData.data.titleArr?.forEachIndexed { i, rankCardTitleBean ->
            rankCardTitleBean.isSelected = i == index
        }
    }

    // true when the tabs no longer match the titles and have to be rebuilt
    fun isTabsSynced(): Boolean {
        // A null title list counts as matching. Otherwise it reports a mismatch when the tab count
        // differs or when any tab's text differs from the mainTitle at the same position.
        val titles = moduleData.data.titleArr ?: return false
        return tabLayout?.tabCount != titles.size || titles.withIndex().any { (index, rankCardTitleBean) ->
            tabLayout?.getTabAt(index)?.text != rankCardTitleBean.mainTitle
        }
    }

    private fun dispatchEvent(destination: CardModule?, propelEvent: CardPropelEvent) {
        (destination as? CardViewHolder)?.dispatchEvent(propelEvent)
    }

    private fun refreshTabs() {
        buildTrackParams(moduleData, this.parentModule)
        rankHelper.trackCardClick(context, moduleData)
    }

    fun getContext(): Context {
        return context
    }

    private fun buildTrackParams(data: CardData<*>, parent: CardModule?) {
        val trackMap: MutableMap<String, Any?> = LinkedHashMap()
        val extendInfo = data.cardExtendInfo
        trackMap["identification"] = Identification(null, extendInfo.identification.cardId)
        trackMap["dateTYpe"] = extendInfo.position
        // dataId prefers the card's limit. If that is absent, it parses the binder's categoryId,
        // falling back to 0 when parsing fails.
        trackMap["dataId"] = extendInfo.limit?.toInt() ?: SafeNumberParser.toIntOrZero(rankHelper.categoryId)
        // dataIndex uses the selected category's id first, then the card offset, then 0. For
        // example, with no category and an offset of 2, it becomes 2.
        trackMap["dataIndex"] = rankHelper.category?.id?.toInt() ?: extendInfo.offset ?: 0
        trackMap["filterId"] = extendInfo.pageSize?.toInt() ?: 0
        trackMap["filterType"] = extendInfo.type?.toInt() ?: 0
        // A LinkedHashMap keeps the keys in insertion order for whoever reads the event map.
        this.dispatchEvent(parent, CardPropelEvent(5, trackMap))
    }

    override fun release() {
        super.release()
        // Clears the binder so no selection carries over once the module is released.
        rankHelper.reset()
    }
}
