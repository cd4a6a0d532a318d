/*
 * Hosts the balance record screen: a tabbed ViewPager with one record list per sort option, plus a
 * year/month filter whose choice is broadcast to the pages over EventBus. onCreate attaches the
 * presenter, binds the views, has the presenter read the record type from the intent and load sort
 * options, and then wires the click listeners. The presenter answers through showSortOptions,
 * which builds the pages and opens the tab stored in RecordTypeHolder.recordType. Selecting a page
 * writes its index back into that shared holder. onDestroy restores the holder and the tab flag
 * because both outlive the activity.
 */
package com.telsavo.reader.ui.user.property

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.event.DataSelectedEvent
import app.account.ticket.YearMonthPickerDialog
import app.elratec.property.DefaultSortOptionProvider
import app.elratec.property.PropertyRecordPresenter
import app.elratec.property.PropertyRecordView
import app.elratec.property.RecordTypeHolder
import app.util4.CategoryTracker
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.ui.store.category.CategoryViewPagerAdapter
import com.telsavo.reader.ui.user.account.AccountYearPicker
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus

/**
 * <pre>
 *     desc   : 用户-余额-记录
 * </pre>
 */
class PropertyRecordActivity : BaseActivity(), PropertyRecordView {

    /**
     * Calls back into showSortOptions once loadSortOptions has the list, so the pager is only
     * built after that callback.
     */
    private val presenter = PropertyRecordPresenter(DefaultSortOptionProvider())

    private lateinit var ivRecordBack: ImageView
    private lateinit var tlRecord: TabLayout
    private lateinit var tvTimeFilter: TextView
    private lateinit var vpRecord: ViewPager
    private lateinit var vwSpace: View
    private lateinit var pagerAdapter: CategoryViewPagerAdapter

    // 时间选择控件
    private lateinit var datePickDialog: YearMonthPickerDialog
    /**
     * The last picked year and month are kept so that reopening the dialog shows the previous
     * choice; month 0 means a whole-year pick.
     */
    private var pickerYear = AccountYearPicker.currentYear
    private var pickerMonth = 0

    /**
     * Attached only through registerPageListener, so it may never be registered on a given
     * instance.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
        }

        override fun onPageSelected(p0: Int) {
            // The page index doubles as the record type, and calling onResume directly makes the
            // newly shown fragment run its refresh at once. All pages stay alive because the
            // offscreen limit equals the page count.
            val fragment = pagerAdapter.getItem(p0)
            if (fragment is RecordFragment) {
                RecordTypeHolder.recordType = p0
                fragment.onResume()
            }
        }

        override fun onPageScrollStateChanged(p0: Int) {
        }
    }

    companion object {
        /**
         * Makes the call usable as a plain static method from Java.
         */
        @JvmStatic
        fun postDateSelected(year: Int, month: Int) {
            // 当为0时，为按年选择
            val dataStatus = if (month == 0) 1 else 2
            // For (year, 3) this yields the year digits followed by "03" with status 2. For (year,
            // 11) it yields the year followed by "11". For (year, 0) it yields only the year, with
            // status 1.
            val timeDate = StringBuilder().run {
                append(year)
                append(if (month == 0) "" else if (month < 10) "0${month}" else month.toString())
                toString()
            }
            EventBus.getDefault().post(DataSelectedEvent(timeDate, dataStatus))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_property_record, 9, false)
        // The view is attached before initData so that presenter callbacks have a target.
        presenter.setView(this)
        initViews()
        // Must run after initViews, because showSortOptions uses vpRecord and tlRecord.
        initData()
        bindListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // RecordTypeHolder is static state that outlives this activity, so it is put back to 1
        // here. The tab flag is reset too, so a later screen can claim its first run again.
        RecordTypeHolder.recordType = 1
        CategoryTracker.setTabHintShown(false)
        presenter.clearView()
    }

    // 日期选择回调
    private val datePickCallback = YearMonthPickerDialog.OnYearMonthSetListener { year, month ->
        pickerYear = year
        pickerMonth = month
        postDateSelected(year, month)
    }

    fun initViews() {
        ivRecordBack = findViewById(R.id.iv_record_back)
        tlRecord = findViewById(R.id.tl_record)
        tvTimeFilter = findViewById(R.id.tv_record_filter)
        vpRecord = findViewById(R.id.vp_record)
        vwSpace = findViewById(R.id.status_space)
        CategoryTracker.applyTopInset(vwSpace)

        // 初始化时间选择控件
        datePickDialog = YearMonthPickerDialog(this)
        datePickDialog.setMinDate(1366992000000L)
        datePickDialog.setOnYearMonthSetListener(datePickCallback)
    }

    override fun showSortOptions(list: List<SortOption>) {
        val manager = supportFragmentManager
        val fragments = presenter.createFragments(list)
        // A fresh adapter is built from the presenter's fragments each time the sort options
        // arrive.
        pagerAdapter = CategoryViewPagerAdapter(manager, fragments)
        vpRecord.offscreenPageLimit = pagerAdapter.count
        vpRecord.adapter = pagerAdapter
        tlRecord.setupWithViewPager(vpRecord)
        // Set after setupWithViewPager so the selected tab matches; a stored value of 1 opens the
        // second page.
        vpRecord.currentItem = RecordTypeHolder.recordType
        registerPageListener()

        // 开启 tab 切换埋点
        CategoryTracker.setupTabs(context, list, tlRecord, RecordTypeHolder.recordType)
    }

    fun initData() {
        presenter.readRecordType(intent)
        presenter.loadSortOptions()
    }

    fun bindListeners() {
        ivRecordBack.setOnClickListener(this)
        tvTimeFilter.setOnClickListener(this)
        tlRecord.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Selection itself needs no work; the unselect and reselect handlers set the tab text
            // style off and on.
            override fun onTabSelected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                CategoryTracker.setTabTextStyle(context, tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                CategoryTracker.setTabTextStyle(context, tab, true)
            }
        })
    }

    private fun registerPageListener() {
        // The listener is added only on the first run since the tab flag was last reset.
        if (CategoryTracker.claimFirstRun()) {
            vpRecord.addOnPageChangeListener(pageChangeListener)
        }
    }

    /**
     * Receives clicks from both the back arrow and the filter text, because each was registered
     * with this.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_record_back -> {
                finish()
            }
            R.id.tv_record_filter -> {
                // 日期选择控件
                showDatePicker()
            }
        }
    }

    // 切换时间日期
    private fun showDatePicker() {
        // Preloads the dialog with the last choice, which is the current year and month 0 until
        // something is picked.
        datePickDialog.setYearMonth(pickerYear, pickerMonth)
        datePickDialog.show()
    }
}
