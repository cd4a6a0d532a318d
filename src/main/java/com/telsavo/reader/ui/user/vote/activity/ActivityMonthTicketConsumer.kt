/*
 * Shows the month-ticket consumption screen as two swipeable fragment pages ("投票记录" and "集市转让")
 * linked to a tab strip. onCreate sets the layout and back button, then calls initViews and
 * setupTabListener in that order, because the tab listener needs the lateinit tab layout. While a
 * page scrolls, the page listener moves the ZHMoveTabLayout indicator. Selecting or unselecting a
 * tab restyles the text inside that tab's custom view.
 */
package com.telsavo.reader.ui.user.vote.activity

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.telsavo.reader.R
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.ui.user.vote.fragment.FragmentMonthTicketConsumer
import com.telsavo.reader.view.ZHMoveTabLayout

/**月票消耗记录*/
class ActivityMonthTicketConsumer : BaseActivity() {
    /**
     * Both lateinit views are assigned in initViews. Reading them earlier, including from the page
     * listener, throws.
     */
    private lateinit var mTabRootLayout:ZHMoveTabLayout
    private lateinit var mTabLayout:TabLayout
    /**
     * Only onPageScrolled acts. Its position and fractional offset slide the indicator along with
     * the finger. For example, halfway from page 0 to page 1 passes (0, 0.5f).
     */
    private val pageChangeListener=object:ViewPager.OnPageChangeListener{
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            mTabRootLayout.moveIndicator(position, positionOffset)
        }

        override fun onPageSelected(position: Int) {
        }
    }

    override fun onClick(view: View) {
        // Only the top-left text button is handled, and it closes the screen.
        if(R.id.tv_top_left_text2==view.id){
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createContentView(R.layout.activity_month_ticket_consumer, 7)
        setLeftButton(getString(R.string.user_title_month_ticket), R.drawable.login_back, -1)
        initViews()
        // This must follow initViews, which assigns mTabLayout. Swapping the two calls would read
        // an uninitialized lateinit.
        setupTabListener()
    }
    override fun onStop() {
        // Any exception from super.onStop is printed and not rethrown.
        try {
            super.onStop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupTabListener() {
        // Reselecting a tab has no effect. Only select and unselect change the tab text style.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            /** 选中了tab的逻辑 */
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab, true)
            }
            /** 未选中tab的逻辑 */
            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab, false)
            }
            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    private fun initViews() {
        findTitleLine().visibility= View.GONE
        mTabRootLayout=findViewById(R.id.zh_tab_layout_rl)
        mTabLayout = findViewById(R.id.zh_move_tab_layout)
        val viewPager = findViewById<ViewPager>(R.id.vp_pager)
        val adapter = MonthTicketPagerAdapter(supportFragmentManager)
        viewPager.setAdapter(adapter)
        // The 10dp page gap is converted to pixels. At a density of 3.0 this gives 30 px.
        viewPager.setPageMargin(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,resources.displayMetrics).toInt())
        viewPager.addOnPageChangeListener(pageChangeListener)
        // This builds the tabs from the adapter's getPageTitle values. It must run after
        // setAdapter so the titles exist.
        mTabLayout.setupWithViewPager(viewPager)
    }
    private fun updateTabView(tab: TabLayout.Tab, isSelected: Boolean) {
        // Tabs without a custom view, or without a tv_text inside it, are left unstyled.
        val customView = tab.customView ?: return
        val tvText = customView.findViewById<TextView>(R.id.tv_text)
        setTabTextStyle(tvText, isSelected)
    }

    private fun setTabTextStyle(tvText: TextView?, isSelected: Boolean) {
        if (tvText == null) return
        // A selected tab gets colour c_ff5f4f in bold. Any other tab gets c_99 in the default
        // weight.
        tvText.setTextColor(ContextCompat.getColor(this, if (isSelected) R.color.c_ff5f4f else R.color.c_99))
        tvText.setTypeface(if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
    }
    /**
     * The page count follows the title array, which holds two entries by default.
     */
    internal class MonthTicketPagerAdapter(
        fm: FragmentManager,
        private val mTitles: Array<String> = arrayOf("投票记录", "集市转让")
    ) : FragmentPagerAdapter(
        fm
    ) {
        override fun getCount(): Int {
            return mTitles.size
        }

        override fun getItem(position: Int): androidx.fragment.app.Fragment {
            // Position 0 builds the page with isMonthMarket false. Every other position, here only
            // 1, builds it with true.
            return if (position == 0) FragmentMonthTicketConsumer.newInstance(false) else FragmentMonthTicketConsumer.newInstance(true)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            // The cast requires every page object to be a Fragment. Anything else throws before
            // the super call.
            `object` as Fragment
            super.setPrimaryItem(container, position, `object`)
        }

        override fun getItemPosition(`object`: Any): Int {
            // Every page is reported as changed, so notifyDataSetChanged discards and recreates
            // all of them.
            return PagerAdapter.POSITION_NONE //数据刷新时重建页面
        }
    }
}
