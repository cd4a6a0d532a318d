/*
 * Shows the first and second card pages from FetchParams as two tabs: a TabLayout linked to a
 * NestViewPager. readArguments fills the tab labels, a two-slot fragment array and the start
 * index. bindViews runs only if readArguments returns true, so with missing or partial params the
 * layout is left without tabs. setupTabs then adds a selection listener that restyles tab text,
 * attaches an adapter backed by the fragment array, selects the start page and links the tabs. The
 * fragment array is filled in readArguments, read by the adapter and cleared in onDestroy.
 */
package com.telsavo.reader.ui.card.secondary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import app.util4.CategoryTracker
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.ui.base.BaseFragment
import com.telsavo.reader.ui.card.CardPageFragment
import com.telsavo.reader.ui.card.view.NestViewPager
import com.google.android.material.tabs.TabLayout

class SecondaryCardPageTabFragment : BaseFragment() {

    private var tabLayout: TabLayout? = null
    private var viewPager: NestViewPager? = null
    private var pagerAdapter: FragmentStatePagerAdapter? = null
    /**
     * Always within 0..1 once readArguments has set it.
     */
    private var initialIndex: Int = 0

    private val sortOptions = ArrayList<SortOption>()
    /**
     * The size of 2 fixes the tab count, because the adapter's getCount returns this length.
     */
    private val fragments = arrayOfNulls<Fragment>(2)

    companion object {

        fun newInstance(params: SecondaryCardPageActivity.FetchParams): SecondaryCardPageTabFragment {
            val fragment = SecondaryCardPageTabFragment()
            val bundle = Bundle()
            bundle.putSerializable("fetchParams", params)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(R.layout.fragment_secondary_card_page_tab, 0, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (readArguments()) {
            bindViews(view)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the array's references to the child fragments when this fragment is destroyed.
        val mFragments = fragments
        for (i in mFragments.indices) {
            mFragments[i] = null
        }
    }

    private fun readArguments(): Boolean {
        val params = arguments?.getSerializable("fetchParams")
                // With no usable arguments this returns false, so no views are bound.
                as? SecondaryCardPageActivity.FetchParams ?: return false
        val secondTitle = params.getTitleSecond()
        val secondPageId = params.getPageIdSecond()
        // Only null is rejected here. Empty strings still produce a tab.
        if (secondTitle == null || secondPageId == null) return false
        sortOptions.apply {
            // Each SortOption gets the same title for both of its arguments, in page order: first,
            // then second.
            add(SortOption(params.getTitleFirst(), params.getTitleFirst()))
            add(SortOption(secondTitle, secondTitle))
        }
        fragments[0] = CardPageFragment.newInstance(params.getPageIdFirst())
        fragments[1] = CardPageFragment.newInstance(secondPageId)
        val currentIndex = params.getTabIndex()
        // For example, a tabIndex of 1 stays 1, while 3 or -1 becomes 0.
        this.initialIndex = if (currentIndex in 0..1) currentIndex else 0
        return true
    }

    private fun bindViews(view: View) {
        tabLayout = view.findViewById<TabLayout>(R.id.tab_layout)
        viewPager = view.findViewById<NestViewPager>(R.id.view_pager)
        setupTabs()
    }

    private fun setupTabs() {
        val tabLayout = this.tabLayout ?: return
        val viewPager = this.viewPager ?: return
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                CategoryTracker.setTabTextStyle(mContext, tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                CategoryTracker.setTabTextStyle(mContext, tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // With this behavior the user-visible hint is set on the fragment of the current page.
        val pagerAdapter = object : FragmentStatePagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getCount(): Int = fragments.size

            // The !! relies on readArguments having filled both slots, since setupTabs is only
            // reached after it returned true.
            override fun getItem(position: Int): Fragment = fragments[position]!!
        }.also { this.pagerAdapter = it }
        // A limit equal to the page count (2) keeps both pages alive instead of recreating them on
        // swipe.
        viewPager.offscreenPageLimit = pagerAdapter.count
        viewPager.adapter = pagerAdapter
        val initialIndex = this.initialIndex
        // The pager's page is set before it is linked, so setupWithViewPager selects the matching
        // tab.
        viewPager.currentItem = initialIndex
        tabLayout.setupWithViewPager(viewPager)
        CategoryTracker.setupTabs(mContext, sortOptions, tabLayout, initialIndex)
    }

}
