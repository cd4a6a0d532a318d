/*
 * Shows one record page: a horizontal category filter on top and a paged list of text and record
 * rows below, both driven by RecordContentPresenter. Loading is lazy: onPageVisible asks for
 * account types once, only after the arguments are restored and only when the presenter reports a
 * matching record type. The presenter replies with showCategories, which selects the first
 * category, switches to the yearly view and loads records. Results come back through showRecords,
 * showEmpty or showLoadComplete. Tapping a category, pressing the error retry or receiving a
 * DataSelectedEvent each resets the list before loading again, while load-more advances the page.
 */
package com.telsavo.reader.ui.user.property

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.event.DataSelectedEvent
import app.store.category.LoadMoreFooterProvider
import app.store.category.RecordAdapter
import app.store.category.TextAdapter
import app.elratec.property.AccountDataSourceImpl
import app.elratec.property.RecordContentPresenter
import app.elratec.property.RecordContentView
import app.util4.ClickUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RecordBean
import com.telsavo.reader.ui.base.BaseSlidingFragment
import com.telsavo.reader.ui.card.adapter.RankCateMarkAdapter
import app.card.callback2.OnCategorySelectedListener
import com.telsavo.reader.ui.card.bean.CategoryBean
import com.telsavo.reader.ui.store.rank.RankBooksAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * <pre>
 *     desc   : 记录内容画面
 * </pre>
 */
class RecordFragment : BaseSlidingFragment(), RecordContentView {

    /**
     * Holds the query state (bookId, flowType, yearMonth, page, hasNext) that this fragment
     * changes before each load call.
     */
    private val presenter = RecordContentPresenter(AccountDataSourceImpl())

    private lateinit var rvCoinFilter: RecyclerView
    private lateinit var rvRecord: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var coinFilterAdapter: RankCateMarkAdapter
    private lateinit var recordAdapter: RankBooksAdapter
    /**
     * Keeps the first load to one run per fragment instance; viewCreated blocks loading before the
     * arguments are in the presenter.
     */
    private var lazyLoaded = false
    private var viewCreated = false

    companion object {
        /**
         * Both values are read back through presenter.restoreState in initArguments.
         */
        fun newInstance(position: Int, recordType: Int): RecordFragment {
            return RecordFragment().apply {
                arguments = Bundle().apply {
                    putInt("position_key", position)
                    putInt("recordType", recordType)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = createBaseView(
            R.layout.fragment_property_record,
            3,
            container,
            false,
            R.color.white
        )
        presenter.setView(this)
        initViews(view)
        view.tag = presenter.position
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initFilterListener()
    }

    override fun onResume() {
        super.onResume()
        refreshIfVisible()
    }

    override fun enableLazyLoad(): Boolean = true

    override fun onPageVisible() {
        // Once a load has started, later visibility calls return here.
        if (lazyLoaded || !viewCreated) {
            return
        }
        // When the type does not match, lazyLoaded stays false, so a later visibility call tries
        // again.
        if (presenter.isRecordTypeMatched()) {
            presenter.loadAccountTypes()
            lazyLoaded = true
        }
    }

    // 日期变化刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataSelectedChange(event: DataSelectedEvent) {
        // Only the page whose record type matches reacts. dataStatus is 1 for a year pick and 2
        // for a month pick, as built by postDateSelected.
        if (presenter.isRecordTypeMatched()) {
            presenter.flowType = event.dataStatus
            presenter.yearMonth = event.yearMonth
            hideEmptyText()
            resetBaseLayout()
            // The adapter is reset before loadRecords so the new period's rows replace the old
            // ones instead of adding to them.
            presenter.resetAdapter(recordAdapter)
            presenter.loadRecords()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.reset()
    }

    override fun showCategories(cats: List<CategoryBean>) {
        coinFilterAdapter.run {
            setList(cats)
            // The first category is marked selected to match the bookId and title taken from it
            // below.
            selectedPosition = 0
        }
        presenter.bookId = cats.first().dataType.toInt()
        presenter.pageTitle = cats.first().name
        // A new category list always starts in the yearly view.
        presenter.flowType = 1
        presenter.loadRecords()
        presenter.openRecordDetail(mContext)
    }

    /**
     * The items are typed as Any because the adapter binds both String and RecordBean rows.
     */
    override fun showRecords(recordList: List<Any>) {
        rvRecord.visibility = View.VISIBLE
        tvEmpty.visibility = View.GONE
        recordAdapter.setList(recordList)
    }

    override fun dismissLoading() {
        super.hideLoading2()
    }

    override fun hideContent() {
        super.hideLoading2()
    }

    override fun showLoadComplete() {
        // Ends the load-more footer for the current list.
        recordAdapter.loadMoreModule.loadMoreEnd()
    }

    override fun showErrorLayout() {
        showNetworkError()
    }

    @SuppressLint("SetTextI18n")
    override fun showEmpty() {
        // A flowType of 1 reads as this year and any other value as this month. A recordType of 0
        // reads as income and any other as spending, so flowType 2 with recordType 0 gives
        // "本月暂无入账记录".
        val flowTypeStr = if (presenter.flowType == 1) "本年" else "本月"
        val recordTypeStr = if (presenter.recordType == 0) "入账" else "消费"
        tvEmpty.text = "${flowTypeStr}暂无${recordTypeStr}记录"
        rvRecord.visibility = View.GONE
        tvEmpty.visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_tools_property_error -> {
                // Debounced retry: the view is reset to the current year and the account types are
                // loaded again, which leads back through showCategories.
                if (!ClickUtils.isFastClick()) {
                    presenter.flowType = 1
                    // The "yyyy" pattern gives a four-digit year, the same shape as a year-only
                    // DataSelectedEvent.
                    presenter.yearMonth = SimpleDateFormat("yyyy", Locale.CHINA).format(Date())
                    presenter.resetAdapter(recordAdapter)
                    presenter.loadAccountTypes()
                }
            }
            else -> {
            }
        }
    }

    private fun initArguments() {
        presenter.restoreState(arguments)
        // viewCreated is set only after the arguments are restored, so onPageVisible never loads
        // with default state.
        viewCreated = true
    }

    fun initViews(view: View) {
        rvCoinFilter = view.findViewById(R.id.rv_coin_filter)
        rvRecord = view.findViewById(R.id.rv_record)
        tvEmpty = view.findViewById(R.id.iv_empty)

        initRecordList()
    }

    private fun initRecordList() {
        // The filter chips scroll horizontally, and change animations are turned off so that
        // redrawing the selection does not flicker.
        coinFilterAdapter = RankCateMarkAdapter(1, 4)
        val layoutManager = LinearLayoutManager(rvCoinFilter.context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvCoinFilter.layoutManager = layoutManager
        rvCoinFilter.adapter = coinFilterAdapter
        rvCoinFilter.setItemViewCacheSize(10)
        (rvCoinFilter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        recordAdapter = RankBooksAdapter()
        recordAdapter.run {
            // Each row type needs its own binder: String rows use TextAdapter and RecordBean rows
            // use RecordAdapter.
            addItemBinder(String::class.java, TextAdapter(), null)
            addItemBinder(RecordBean::class.java, RecordAdapter(), null)
            // 设置加载更多
            loadMoreModule.loadMoreView = LoadMoreFooterProvider(3)
            // Load-more is switched off when the first page does not fill the screen.
            loadMoreModule.checkDisableLoadMoreIfNotFullPage()
            loadMoreModule.setOnLoadMoreListener {
                // The page counter moves up before hasNext is checked, so it also moves when no
                // further page is requested.
                presenter.page++
                if (presenter.hasNext) {
                    presenter.loadRecords()
                } else {
                    showLoadComplete()
                }
            }
        }

        rvRecord.layoutManager = LinearLayoutManager(mContext)
        rvRecord.adapter = recordAdapter
    }

    private fun initFilterListener() {
        coinFilterAdapter.listener = object : OnCategorySelectedListener {
            override fun onCategorySelected(markBean: CategoryBean) {
            // Tapping a chip makes it the active filter and reloads the yearly view for the
            // current year.
            presenter.bookId = markBean.dataType.toInt()
            presenter.pageTitle = markBean.name
            hideEmptyText()
            // 重置数据
            resetBaseLayout()

            presenter.resetAdapter(recordAdapter)
            // 通过点击事件加载默认是按年
            presenter.flowType = 1
            presenter.yearMonth = SimpleDateFormat("yyyy", Locale.CHINA).format(Date())
            presenter.loadRecords()
            presenter.openRecordDetail(mContext)
            }
        }
    }

    // 添加时间时隐藏空页面
    private fun hideEmptyText() {
        // Called before every reload, so a previous empty message does not stay over new results.
        if (tvEmpty.visibility == View.VISIBLE) {
            tvEmpty.visibility = View.GONE
        }
    }
}
