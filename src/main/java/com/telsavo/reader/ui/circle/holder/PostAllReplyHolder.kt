/*
 * Shows a post's replies inside one circle list item as a two-page ViewPager, with an all-replies
 * page and an owner-replies page, driven by a CircleReplyPresenter that the holder attaches itself
 * to as its ItemActionView. Binding first resizes the reply container to fill the root view, then
 * hands the bean to the presenter. onClear builds the pager, fragments and decorated tabs on the
 * first successful call, only refreshes fragment arguments on later calls, and then asks the
 * presenter to load data. Presenter callbacks such as onItemLiked and onItemSelected are passed on
 * to every page fragment, and tab taps move the pager and notify the presenter.
 */
package com.telsavo.reader.ui.circle.holder

import android.annotation.SuppressLint
import android.content.ContextWrapper
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.circle.detail.CircleViewParams
import app.circle.feed.CircleReplyPresenter
import app.circle.feed.CommentDetailPresenter2
import app.circle.feed.ItemActionView
import reader.textcallback.ReaderActionListener
import app.comment.mention.CommentDraft
import comment.input.model.CommentPublishArgs
import comment.input.model.CommentPublishData
import app.ui.shape.ViewBackgrounds
import app.util4.ClickUtils
import com.google.android.material.tabs.TabLayout
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CommentDetailBean
import com.telsavo.reader.ui.circle.FragmentPostAllReply
import com.telsavo.reader.ui.circle.FragmentPostOwnerReply
import com.telsavo.reader.ui.circle.FragmentPostReply
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.PostReplyItemBean
import com.telsavo.reader.ui.friendscircle.adapter.MyPagerAdapter

class PostAllReplyHolder(
    item: View,
    circleItemPrams: CircleViewParams,
    private val fragmentManager: FragmentManager,
) : BaseCircleHolder(item, circleItemPrams), ItemActionView {
    /**
     * Root view from the params; adjustContainerHeight sizes the reply container from its height
     * and padding, and does nothing while this is null.
     */
    private val contentView: View? = circleItemPrams.getRootView()
    /**
     * Owns the data holder and builds the argument bundles for both page fragments; the bind calls
     * and onClear feed it, and init attaches it.
     */
    private val replyPresenter: CircleReplyPresenter = CircleReplyPresenter(CommentDetailPresenter2(circleItemPrams), circleItemPrams)
    private val replyContainer: View? = item.findViewById(R.id.aqg)
    private val tabBar: View? = item.findViewById(R.id.ayf)
    private val thirdTabText: TextView? = tabBar?.findViewById(R.id.b8l)
    private val tabTextBg: View? = tabBar?.findViewById(R.id.aqt)
    private val secondTabText: TextView? = tabBar?.findViewById(R.id.b8k)
    private val firstTabText: TextView? = tabBar?.findViewById(R.id.b8j)
    private val tabLayout: TabLayout? = tabBar?.findViewById(R.id.cwq)
    private val viewPager: ViewPager? = item.findViewById(R.id.c8c)
    /**
     * Stays null until loadReplyPages first builds the pager; the order is all-replies then
     * owner-replies, which matches tab indexes 0 and 1.
     */
    private var replyFragments: List<FragmentPostReply>? = null
    /**
     * Makes sure the adapter, fragments and tab decoration are built only once; later loads only
     * refresh the existing fragments' arguments.
     */
    private var fragmentsCreated: Boolean = false
    /**
     * One listener shared by all custom tab titles; it reads the Int tag that bindTabView stores
     * to know which page to select.
     */
    private val tabClickListener: View.OnClickListener = View.OnClickListener { onTabViewClicked(it) }
    /**
     * Returned by getActionListener; each callback goes to the holder's method of the same name,
     * so only onItemSelected reaches the fragments, while the other four overrides have empty
     * bodies.
     */
    private val actionListener: ReaderActionListener = object : ReaderActionListener {
        override fun onPageSelected(position: Int) {
            this@PostAllReplyHolder.onPageSelected(position)
        }

        override fun onSpanSelected(draft: CommentDraft) {
            this@PostAllReplyHolder.onSpanSelected(draft)
        }

        override fun onRefresh() {
            this@PostAllReplyHolder.onRefresh()
        }

        override fun onItemSelected(result: CommentPublishArgs) {
            this@PostAllReplyHolder.onItemSelected(result)
        }

        override fun onItemClicked(publish: CommentPublishData) {
            this@PostAllReplyHolder.onItemClicked(publish)
        }
    }

    init {
        firstTabText?.setOnClickListener(this)
        thirdTabText?.setOnClickListener(this)
        secondTabText?.setOnClickListener(this)
        // The view is attached before start so the presenter can call back into the holder as soon
        // as it starts.
        replyPresenter.attachView(this)
        replyPresenter.start()
        // Rounded background behind the tab texts, colour depends on the current mode
        val bgColor = if (canInteractNow()) {
            ClickUtils.getColorWithAlpha(com.bytedance.sdk.openadsdk.adhost.R.color.white, 6)
        } else {
            ClickUtils.getColor(2131100700)
        }
        if (tabTextBg != null) {
            // The 12dp corner radius is converted to pixels before the background is applied;
            // without the tab background view no background is set.
            ViewBackgrounds.setRoundBackground(tabTextBg, bgColor, ClickUtils.dpToPx(12.0f))
        }
    }

    @SuppressLint("InflateParams")
    private fun setupTabs(tab: TabLayout?, ss: Array<String>) {
        if (tab == null) return
        val context = tab.context
        val size = tab.tabCount
        if (size > 0) {
            (0 until size).forEach { index ->
                val t = tab.getTabAt(index)
                if (t != null) {
                    val customView =
                        LayoutInflater.from(context).inflate(R.layout.lj, null)
                    val title = customView?.findViewById<TextView>(R.id.b7k)
                    if (title != null) {
                        presenter.applyTextStyle(
                            title,
                            index == 0,
                            canInteractNow()
                        )
                        title.text = ss[index]
                        // Long press is turned off, and the tooltip is cleared on API 26 and
                        // above, where the property exists, so a tab shows neither.
                        t.view.isLongClickable = false
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            t.view.tooltipText = null
                        }
                        bindTabView(title, index)
                        t.customView = customView
                    }
                }
            }
        }
        // A listener is added on every call, which stays a single listener only because this
        // method is reached just from the first-build path of loadReplyPages.
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabStyle(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabStyle(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * Nothing happens without a pager or a reachable FragmentActivity. In that case
     * fragmentsCreated stays false, so a later onClear tries the full build again.
     */
    private fun loadReplyPages() {
        if (viewPager == null) return
        if (findFragmentActivity() == null) return
        if (fragmentsCreated) {
            refreshFragmentArguments()
        } else {
            fragmentsCreated = true
            // Any leftover tabs are removed before setupWithViewPager creates one tab per adapter
            // page.
            clearTabs()
            // true selects the all-replies argument flavour and false the owner flavour;
            // refreshFragmentArguments later works out the same boolean from the fragment's type.
            val prefsBundle: Bundle = replyPresenter.createArguments(true)

            val fragmentList = java.util.ArrayList<FragmentPostReply>()
            val fragmentPostAllReply = FragmentPostAllReply()
            fragmentPostAllReply.setArguments(prefsBundle)
            val dataHolder = replyPresenter.getDataHolder()
            fragmentPostAllReply.setDataHolder(dataHolder)
            fragmentList.add(fragmentPostAllReply)
            val fragmentPostOwnerReply = FragmentPostOwnerReply()
            fragmentPostOwnerReply.setArguments(replyPresenter.createArguments(false))
            fragmentPostOwnerReply.setDataHolder(replyPresenter.getDataHolder())
            fragmentList.add(fragmentPostOwnerReply)
            // The adapter gets a copy typed as List<Fragment>, while replyFragments keeps the
            // typed list used for the callbacks.
            val myPagerAdapter = MyPagerAdapter(fragmentManager, ArrayList<Fragment>(fragmentList))
            replyFragments = fragmentList
            val ss = presenter.pageLabels
            myPagerAdapter.setTitles(ss)
            // With only two pages, a limit of 2 keeps both fragments alive while the user switches
            // between them.
            viewPager?.offscreenPageLimit = 2
            viewPager?.adapter = myPagerAdapter
            // setupWithViewPager creates the tabs from the adapter, so setupTabs has to run after
            // it to find tabs to decorate.
            tabLayout?.setupWithViewPager(viewPager)
            setupTabs(tabLayout, ss)
        }
    }

    /**
     * For each fragment, an existing bundle is updated in place and set again, and a new one is
     * created only when arguments are null; then refreshOnResume is called. A null or empty list
     * does nothing.
     */
    private fun refreshFragmentArguments() {
        val fList = replyFragments
        if (!fList.isNullOrEmpty()) {
            for (i in fList.indices) {
                fList[i].let { fragmentPostReply ->
                    val isAllReply: Boolean = fragmentPostReply is FragmentPostAllReply
                    val bundle: Bundle? = fragmentPostReply.getArguments()
                    if (bundle == null) {
                        fragmentPostReply.setArguments(replyPresenter.createArguments(isAllReply))
                    } else {
                        replyPresenter.updateArguments(bundle, isAllReply)
                        fragmentPostReply.setArguments(bundle)
                    }
                    fragmentPostReply.refreshOnResume()
                }
            }
        }
    }

    /**
     * Ignores negative indexes and any index at or above the adapter count, which counts as 0 when
     * there is no adapter; with 2 pages, index 2 is dropped. The presenter is told only after the
     * pager has moved.
     */
    private fun selectPage(index: Int) {
        val viewPager = this.viewPager ?: return
        if (index < 0) return
        val adapter = viewPager.adapter
        val count = adapter?.count ?: 0
        if (count <= index) return
        viewPager.currentItem = index
        replyPresenter.selectTab(index)
    }

    /**
     * Tabs that have no custom view yet are skipped, because the title lives inside that view.
     */
    private fun updateTabStyle(tab: TabLayout.Tab?, selected: Boolean) {
        if (tab == null) return
        val customView = tab.customView ?: return
        val title = customView.findViewById<TextView>(R.id.b7k)
        presenter.applyTextStyle(title, selected, canInteractNow())
    }

    /**
     * The target is the root view's laid-out height, or its measured height before layout, minus
     * top and bottom padding: a height of 1200 with paddings 40 and 60 gives 1100. A target of 0
     * or less, or one equal to the current height, leaves the params untouched.
     */
    private fun adjustContainerHeight() {
        val container = contentView ?: return
        val replyContainer = replyContainer ?: return
        val layoutParams = replyContainer.layoutParams ?: return
        val measuredHeight =
            if (container.height > 0) (container.height - container.paddingTop) else (container.measuredHeight - container.paddingTop)
        val targetHeight = measuredHeight - container.paddingBottom
        if (targetHeight <= 0 || layoutParams.height == targetHeight) return
        layoutParams.height = targetHeight
        replyContainer.layoutParams = layoutParams
    }

    override fun onBindEmpty(position: Int) {
        adjustContainerHeight()
        replyPresenter.bindEmpty(position)
    }

    /**
     * Any bean that is not a PostReplyItemBean is bound as empty; the unchecked cast relies on
     * PostReplyItemBean carrying CommentDetailBean data.
     */
    override fun onBindItem(bean: BaseCircleItemBean<*>, position: Int) {
        adjustContainerHeight()
        if (bean is PostReplyItemBean) {
            replyPresenter.bindData(bean as BaseCircleItemBean<CommentDetailBean>, position)
        } else {
            replyPresenter.bindEmpty(position)
        }
    }

    /**
     * The base class handles the click first and can consume it. The sort-tab handlers are posted
     * to the pager's queue so they run after the current click dispatch, and this method returns
     * false every time it gets past the base class.
     */
    override fun onViewClick(view: View): Boolean {
        if (super.onViewClick(view)) return true
        if (view.id == R.id.b8j) {
            viewPager?.post { replyPresenter.onFirstTabClick() }
        } else if (view.id == R.id.b8k) {
            viewPager?.post { replyPresenter.onSecondTabClick() }
        } else if (view.id == R.id.b8l) {
            viewPager?.post { replyPresenter.onThirdTabClick() }
        }
        return false
    }

    /**
     * Returns true as soon as any page fragment reports this position as its current show type,
     * and false when no fragments exist yet.
     */
    override fun isItemVisible(position: Int): Boolean {
        val fList = replyFragments
        if (fList?.isNotEmpty() == true) {
            for (fragment in fList) {
                if (fragment.isCurrentShowType(position)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The position decides which sort text goes first to updateSortTabs: 1 puts the second text
     * first, 2 puts the third first, and any other value keeps the first text first; the other two
     * keep their relative order.
     */
    override fun onItemDeleted(position: Int) {
        when (position) {
            1 -> {
                presenter.updateSortTabs(secondTabText, firstTabText, thirdTabText, canInteractNow())
            }
            2 -> {
                presenter.updateSortTabs(thirdTabText, firstTabText, secondTabText, canInteractNow())
            }
            else -> {
                presenter.updateSortTabs(firstTabText, secondTabText, thirdTabText, canInteractNow())
            }
        }
    }

    /**
     * Every page fragment gets the position as its show type, which isItemVisible later checks.
     */
    override fun onItemLiked(position: Int) {
        replyFragments?.let {
            if (it.isNotEmpty()) {
                for (fragment in it) {
                    fragment.setShowType(position)
                }
            }
        }
    }

    override fun onClear() {
        // The pages are built or refreshed before the presenter is asked to load data.
        loadReplyPages()
        replyPresenter.loadData()
    }

    /**
     * The same reply result goes to every page fragment, whichever one is showing.
     */
    override fun onItemSelected(result: CommentPublishArgs) {
        replyFragments?.let {
            if (it.isNotEmpty()) {
                for (fragmentPostReply in it) {
                    fragmentPostReply.onReplyResult(result)
                }
            }
        }
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onSpanSelected(draft: CommentDraft) {
    }

    override fun onRefresh() {
    }

    override fun onItemClicked(publish: CommentPublishData) {
    }

    /**
     * Removing only when tabs exist avoids an empty removeAllTabs call.
     */
    fun clearTabs() {
        if ((tabLayout?.tabCount ?: 0) > 0) {
            tabLayout?.removeAllTabs()
        }
    }

    fun onTabViewClicked(view: View?) {
        // A null view or null tag returns early; tags set by bindTabView are always Int.
        val tag = view?.tag as Int? ?: return
        selectPage(tag)
    }

    /**
     * Tries the params' activity first, then the pager's context, then walks down the
     * ContextWrapper base contexts; returns null if none of them is a FragmentActivity.
     */
    fun findFragmentActivity(): FragmentActivity? {
        val context = replyPresenter.getParams().getActivity()
        if (context is FragmentActivity) {
            return context
        }
        var pagerContext = viewPager?.getContext()
        if (pagerContext is FragmentActivity) {
            return pagerContext
        }
        while (pagerContext is ContextWrapper) {
            if (pagerContext is FragmentActivity) {
                return pagerContext
            }
            pagerContext = pagerContext.getBaseContext()
        }
        return null
    }

    fun bindTabView(view: View, i: Int) {
        view.tag = i
        view.setOnClickListener(tabClickListener)
    }

    fun getActionListener(): ReaderActionListener {
        return actionListener
    }

    /**
     * Returns 0 when there is no tab layout or it has not been laid out yet.
     */
    fun getTabHeight(): Int {
        return tabLayout?.height ?: 0
    }
}
