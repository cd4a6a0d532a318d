/*
 * Shows the account screen: a header with coin balance, gift count and avatar above a paged list
 * of tickets. Each time the screen resumes it resets the presenter's paging and asks the presenter
 * for assets and tickets. The presenter answers through the AccountView callbacks, which fill the
 * header, hand tickets to the adapter and drive its load-more footer. Scrolling to the end raises
 * presenter.pageIndex and requests the next page, so this screen and the presenter share that page
 * counter. The header views come from an inflated header layout, so initViews must run before
 * bindListeners, or the null-safe calls there attach nothing.
 */
package com.telsavo.reader.ui.user.account

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CardBean
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.view.SpecialFontTextView
import app.account.ticket.AccountModelImpl
import app.account.ticket.AccountPresenter
import app.account.ticket.AccountView
import app.card.feed.ProtocolExecutor
import app.constant.ApiUrls
import analytics.events.EventTracker
import app.reader.statusbar.StatusBarUtil
import app.store.category.LoadMoreFooterProvider
import app.util4.ClickUtils
import app.util4.DeepLinkBuilder
import app.util4.DisplayUtils
import app.util4.ImageLoader
import account.AccountManager
class AccountActivity : BaseActivity(), AccountView {

    /**
     * The presenter is built with its model up front, and onCreate attaches this screen as its
     * view before any load is requested.
     */
    private val presenter = AccountPresenter(AccountModelImpl())

    /**
     * These header widgets are found in the inflated list header, not in the activity layout, and
     * stay null until initRecyclerView has called bindHeaderViews.
     */
    private var tvCoinBalance: SpecialFontTextView? = null
    private var tvGiftCount: SpecialFontTextView? = null
    private var tvRecharge: TextView? = null
    private var ivHeader: ImageView? = null
    private var tvEmpty: TextView? = null
    private var ticketAdapter: AllTicketsAdapter? = null

    private var recyclerView: RecyclerView? = null
    private var tvHistory: TextView? = null
    private var llTaskCenter: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.indepth_account_activity, 9, true)
        setRightButton(getString(R.string.back), R.drawable.topbar_back_more_icon_dark, "")
        setTitleBarBackground(ContextCompat.getColor(this, R.color.transparent))
        presenter.setView(this)
        initViews()
        bindListeners()
    }

    override fun onResume() {
        super.onResume()
        // The reload runs on every return to the foreground, so it starts again from page one
        // after coming back from the pages opened in onClick.
        reloadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.reload()
    }

    // ============ AccountView 回调 ============

    override fun showLeaveInfo(leaveReadUnit: Long, balance: Long, coupon: Long,
                               avatarUrl: String?, skipLink: String?) {
        tvCoinBalance?.text = balance.toString()
        tvGiftCount?.text = coupon.toString()
        ImageLoader.getInstance().loadImageWithPlaceholder(
            mContext, ivHeader, avatarUrl, R.drawable.common_default_header)
    }

    override fun showTicketList(tickets: List<CardBean?>?) {
        // A null or empty page changes neither the list nor the empty view; only a non-empty page
        // hides the empty view and passes its non-null entries to setList.
        tickets?.takeIf { it.isNotEmpty() }?.let {
            tvEmpty?.visibility = View.GONE
            ticketAdapter?.setList(it.filterNotNull())
        }
        // Exposure is reported only while the presenter is on page one, so pages fetched by
        // load-more send no event; the count is the number of non-null tickets, or 0 when tickets
        // is null.
        if (presenter.pageIndex == 1) trackCardExposure(tickets?.filterNotNull()?.toMutableList())
    }

    override fun showEmpty() {
        tvEmpty?.visibility = View.VISIBLE
        // An empty result still records an exposure event, with a ticket count of 0.
        trackCardExposure(null)
    }

    override fun showNoMore() {
        ticketAdapter?.loadMoreModule?.loadMoreEnd()
    }

    override fun refreshList() {
        // The screen is closed only when ClickUtils.isActivityValid accepts it.
        if (!ClickUtils.isActivityValid(this)) return
        finish()
    }

    override val context: Context
        get() = mContext

    override fun showLoading() {
        super<BaseActivity>.showLoading()
    }

    override fun hideLoading() {
        super<BaseActivity>.hideLoading()
    }

    override fun showError() {
        // On failure the spinner is hidden and the footer is put into its failed state.
        hideLoading()
        ticketAdapter?.loadMoreModule?.loadMoreFail()
    }

    // ============ 内部 ============

    fun bindListeners() {
        tvRecharge?.setOnClickListener(this)
        llTaskCenter?.setOnClickListener(this)
        tvHistory?.setOnClickListener(this)
        ticketAdapter?.loadMoreModule?.apply {
            loadMoreView = LoadMoreFooterProvider(1)
            // This keeps load-more from firing when the rows do not fill the screen.
            checkDisableLoadMoreIfNotFullPage()
            // 加载下一页
            setOnLoadMoreListener {
                // The counter is raised before the request because loadTickets reads it from the
                // presenter; only resetPaging in reloadData sets it back.
                presenter.pageIndex = presenter.pageIndex + 1
                presenter.loadTickets()
            }
        }
    }

    fun reloadData() {
        // Paging must be reset before loading; otherwise loadTickets would fetch whatever page
        // load-more last reached.
        presenter.resetPaging()
        loadAccountData()
    }

    fun loadAccountData() {
        presenter.loadAssets()
        presenter.loadTickets()
    }

    fun initViews() {
        recyclerView = findViewById(R.id.rv_all_tickets)
        tvHistory = findViewById(R.id.tv_history)
        llTaskCenter = findViewById(R.id.ll_task_center)
        initRecyclerView()
    }

    fun initRecyclerView() {
        // The top margin is the status bar height plus 48 scaled by app density; a 24 px status
        // bar with a scale of 3 gives 24 + 144 = 168 px.
        val marginTop = StatusBarUtil.getStatusBarHeight(this) +
                DisplayUtils.scaleIntByAppDensity(48)
        recyclerView?.let { rv ->
            rv.layoutParams = (rv.layoutParams as? ViewGroup.MarginLayoutParams)?.apply { topMargin = marginTop }
            // With type 1, each row hides its use label and skips the theme colours in
            // AllTicketsAdapter.convert.
            val adapter = AllTicketsAdapter(1)
            val header = layoutInflater.inflate(
                R.layout.indepth_account_activity_header, rv.parent as? ConstraintLayout, false)
            // These widgets must be bound before any presenter callback, since showLeaveInfo and
            // showEmpty write to them.
            bindHeaderViews(header)
            adapter.addHeaderView(header)
            rv.layoutManager = LinearLayoutManager(mContext)
            rv.adapter = adapter
            ticketAdapter = adapter
        }
    }

    fun bindHeaderViews(header: View) {
        tvGiftCount = header.findViewById(R.id.tv_gift_count)
        ivHeader = header.findViewById(R.id.ivHeader)
        tvCoinBalance = header.findViewById(R.id.tv_coin_balance)
        tvRecharge = header.findViewById(R.id.tv_recharge)
        tvEmpty = header.findViewById(R.id.tv_empty_view)
    }

    fun trackCardExposure(tickets: MutableList<CardBean>?) {
        // The figures are read from AccountManager at the moment the event fires, not taken from
        // the values passed to showLeaveInfo.
        EventTracker.trackAccountView(
            mContext,
            AccountManager.getBalance(),
            AccountManager.getLeaveReadUnit(),
            AccountManager.getCoupon(),
            tickets?.size ?: 0
        )
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.topbar_left -> finish()
            R.id.tv_recharge -> {
                ProtocolExecutor.execute(mContext, DeepLinkBuilder.buildWebLink(ApiUrls.payViewUrl))
                EventTracker.trackClickEvent(mContext, "charge", "account", "button")
            }
            R.id.ll_task_center -> {
                ProtocolExecutor.execute(mContext, DeepLinkBuilder.buildMineLink())
                EventTracker.trackClickEvent(mContext, "taskCenter", "account", "button")
            }
            R.id.tv_history -> {
                ProtocolExecutor.execute(mContext, DeepLinkBuilder.buildRecordLink("1"))
                EventTracker.trackClickEvent(mContext, "history", "account", "button")
            }
        }
        // Every click is reported to the Sensors Data auto-tracker after routing, including ids
        // that no branch matches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
