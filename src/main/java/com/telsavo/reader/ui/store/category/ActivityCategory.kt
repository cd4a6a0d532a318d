/*
 * Hosts a pager of category pages, one SexCategoryFragment per sort option, with a TabLayout above
 * it. onCreate attaches itself to SexCategoryPresenter and has it read the intent. Sort options
 * come back through showSortOptions, which builds the fragments, wires the pager and tabs, and
 * selects the presenter's gender index. Selecting a page posts a CategoryGenderEvent with the page
 * position and resumes that fragment, while tab selection toggles tab text styling through
 * CategoryTracker.
 */
package com.telsavo.reader.ui.store.category

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.telsavo.reader.databinding.ActivityCategoryNewBinding
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.ui.base.BaseActivity
import com.google.android.material.tabs.TabLayout
import app.category.gender.GenderOptionsSourceImpl
import app.category.gender.SexCategoryPresenter
import app.category.gender.SexCategoryView
import app.event.CategoryGenderEvent
import app.util4.CategoryTracker
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

class ActivityCategory : BaseActivity(), SexCategoryView {

    private lateinit var binding: ActivityCategoryNewBinding
    private lateinit var pagerAdapter: CategoryViewPagerAdapter

    private val presenter = SexCategoryPresenter(GenderOptionsSourceImpl())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCategoryNewBinding.inflate(layoutInflater)
        setContentLayoutWithView(binding.root, 9, false)

        presenter.setView(this)

        // The adapter must exist before loadArguments, because sort options that reach
        // bindSortOptions use the lateinit pagerAdapter, and reading it unset throws
        // UninitializedPropertyAccessException.
        initPagerAdapter()
        presenter.loadArguments(context, intent)

        CategoryTracker.applyTopInset(binding.extraView)

        initTabListeners()
    }

    /** ------------------------------
     *  View 接口回调
     *  ------------------------------ */
    override fun showSortOptions(list: List<SortOption>) {
        if (list != null) {
            bindSortOptions(list)
        }
    }

    /** ------------------------------
     *  UI 初始化
     *  ------------------------------ */

    private fun initTabListeners() {
        binding.imageView.setOnClickListener { finish() }

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabUnselected(tab: TabLayout.Tab) {
                CategoryTracker.setTabTextStyle(context, tab, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                CategoryTracker.setTabTextStyle(context, tab, true)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // 无需处理
            }
        })
    }

    private fun registerPageListener() {
        // The listener is added only when claimFirstRun returns true, so a bind where it returns
        // false adds no further copy.
        if (CategoryTracker.claimFirstRun()) {
            binding.viewPager.addOnPageChangeListener(pageChangeListener)
        }
    }

    private fun initPagerAdapter() {
        pagerAdapter = CategoryViewPagerAdapter(
            supportFragmentManager, ArrayList()
        )
    }

    /** ------------------------------
     *  数据绑定：渲染排序选项
     *  ------------------------------ */
    private fun bindSortOptions(list: List<SortOption>) {
        pagerAdapter.setFragments(presenter.createFragments(list))

        // Keeping every page offscreen means no page fragment is destroyed while swiping; with
        // three sort options the limit is 3.
        binding.viewPager.offscreenPageLimit = pagerAdapter.count
        binding.viewPager.adapter = pagerAdapter
        // setupWithViewPager rebuilds the tabs from the adapter, so it must follow the adapter
        // assignment, and CategoryTracker.setupTabs runs after it so its setup is not replaced.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.viewPager.currentItem = presenter.getGenderIndex()

        registerPageListener()

        CategoryTracker.setupTabs(
            context,
            list,
            binding.tabLayout,
            presenter.getGenderIndex()
        )
    }

    /** ------------------------------
     *  页面切换监听器
     *  ------------------------------ */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            // instantiateItem returns the fragment the adapter already holds for this position, so
            // the event and onResume reach the page now shown; the position goes out as text, e.g.
            // page 1 as "1".
            val fragment = pagerAdapter.instantiateItem(binding.viewPager, position)
            if (fragment is SexCategoryFragment) {
                EventBus.getDefault().post(CategoryGenderEvent("$position"))
                fragment.onResume()
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }
}
