/*
 * Shows the end-of-book page: title and serial status, month-ticket and donation rank info, a
 * top-patron card, an update-reminder toggle, and a two-column staggered grid of recommended books
 * fetched page by page. onCreate wires the views, reads the book from the intent extras and starts
 * loadData. Each response rebinds the rank and patron views, merges books into bookMap by bookId
 * and rebuilds the adapter list from it, requesting more pages while the list is short or the user
 * scrolls to the end. pageSign and hasMore carry paging state between requests, and the shared
 * uniqueCharId from the latest response is read by every row for click and exposure tracking. The
 * reminder toggle leaves a pending NotifyPrefs that onResume reports once notifications are
 * enabled, and VoteBackEvent updates the counters in place.
 */
package com.telsavo.reader.ui.friendscircle.activity

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bytedance.sdk.openadsdk.adhost.R
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.net.bean.BookRecommendResultBean
import com.telsavo.reader.net.bean.LuckyNowBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.cover.BookShareDialogFragment
import com.telsavo.reader.ui.home.ActivityMain
import com.telsavo.reader.view.FloatingActionView
import com.telsavo.reader.ui.redpacket.RedPacketListActivity
import com.telsavo.reader.ui.shelf.vote.VoteDialog

import analytics.events.EventTracker
import app.toast.ToastUtils
import app.event.VoteBackEvent
import app.exposure.ExposureDataManager
import app.exposure.ExposureDataProvider
import app.exposure.ExposureHolderData
import app.exposure.ExposureTrackerController
import app.exposure.RecyclerviewExposureParameter
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.card.feed.BookMarkCardFactory
import app.card.feed.ProtocolExecutor
import app.card.rank.BookOperationCache
import app.ui.shape.ViewBackgrounds
import app.lorvato.LuckyNowView
import app.lorvato.LordeNiaDialog
import app.bookshelf.NotifyPrefs
import app.shelf.home.PushRemindHelper
import app.book.manager.BookManager
import account.AccountManager
import app.util4.ActivityNavigator
import app.util4.AppPrefs
import app.util4.BookStatusChecks
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LastReaderActivityNew : BaseCircleActivity(), LuckyNowView {

    /**
     * Created in initExposure on the grid; released and refreshed after each delivered page,
     * refreshed on later resumes and released in onDestroy.
     */
    private var exposureTracker: ExposureTrackerController? = null
    private var floatingAction: FloatingActionView? = null
    private var luckyNowIcon: ImageView? = null

    private var remindButton: ImageButton? = null
    private var remindText: TextView? = null
    /**
     * Set by toggleRemind and cleared in onResume once its pending state has been reported, so the
     * "on" click is tracked at most once per toggle.
     */
    private var remindTask: NotifyPrefs? = null

    private var monthTicketInfoView: TextView? = null
    private var voteCountView: TextView? = null
    /**
     * True when the latest response's textRefreshFlag equals pageNo; onVoteBackEvent replaces the
     * month-ticket info text only while this is true.
     */
    private var refreshFlag = false

    // ========== 提醒创建 ==========
    private fun createRemindTask() {
        val task = NotifyPrefs()
        remindTask = task
        // Marked pending so the next onResume can tell that the reminder was requested from this
        // page.
        task.markPending()
    }


    @SensorsDataInstrumented
    private fun onReturnClick(v: View) {
        // Used as the floating action's click handler; it leaves this page for the book store.
        navigateToBookStore()
        EventTracker.trackPageButtonClick(mContext, "return", "bookLastChapter")
    }

    @SensorsDataInstrumented
    private fun onTitleClick(v: View) {
        finish()
    }

    @SensorsDataInstrumented
    private fun onBackClick(v: View) {
        finish()
    }

    @SensorsDataInstrumented
    private fun onShareClick(v: View) {
        showBookShare()
    }

    @SensorsDataInstrumented
    private fun onRemindButtonClick(v: View) {
        toggleRemind()
    }

    @SensorsDataInstrumented
    private fun onRemindTextClick(v: View) {
        toggleRemind()
    }

    @SensorsDataInstrumented
    private fun onFansClick(info: BookRecommendResultBean.MtPatronInfo, v: View) {
        ProtocolExecutor.execute(mContext, info.buttonLink)
    }

    @SensorsDataInstrumented
    private fun onLuckyNowClick(bean: LuckyNowBean, v: View) {
        // A count of exactly 1 opens the single-packet dialog for that id; any other count opens
        // the packet list for this book.
        if (bean.num == 1) {
            LordeNiaDialog(luckyNowIcon!!.context, bean.id, 14).show()
        } else {
            RedPacketListActivity.startActivity(luckyNowIcon!!.context, bookId.toInt(), bookName, 1)
        }
        EventTracker.trackRedPacketClick(luckyNowIcon!!.context, "bookLastChapter")
    }

    /**
     * The window's root view and the book id serve as the lucky feature's anchor view and mode.
     */
    override fun getLuckyView(): View = window.decorView
    override fun getLuckyMode(): Int = bookId.toInt()

    private fun toggleRemind() {
        remindButton?.let { btn ->
            val active = AppPrefs.isBookInUpdateList(bookId) && AppPrefs.isOpenedUpdatedNotification()

            createRemindTask()

            PushRemindHelper.applyRemindState(
                bookId,
                null,
                mContext,
                active,
                "bookLastChapter",
                btn
            )
            updateRemindText(btn.isSelected)
        }
    }

    // ========== 列表数据缓存区 ==========
    private val bookMap = LinkedHashMap<Int, BookRecommendResultBean.BookRecommendItem>()

    // ========== UI组件区 ==========
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: BookAdapter

    // ========== 数据参数区 ==========

    private var bookId: Long = -1L
    private var bookName: String = ""
    private var serialStatus: Int = 0   // 作品完结状态
    private var site: Int = 0
    private var authorization: Int = 0

    // ========== 分页控制区 ==========
    private var pageNo = 1

    /**
     * Paging token from the last response that carried a list, sent with the next request; empty
     * before the first page.
     */
    private var pageSign: String? = ""
    /**
     * Cleared when a response reports no more pages or carries no result; loadData then returns at
     * once.
     */
    private var hasMore = true

    // ========== 生命周期管理 ==========
    private var firstResume = true

    // ========== 核心业务逻辑 ==========
    private fun loadData() {
        // hasMore is the only condition checked before a request is sent.
        if (!hasMore) return

        ReaderApi.getBookRecommend(bookId.toInt(), pageSign, object :
            SimpleResponseCallback<ZHResponse<BookRecommendResultBean>>() {
            override fun onSuccess(
                response: ZHResponse<BookRecommendResultBean>?,
                status: Int
            ) {
                // A null response or result counts as the last page.
                hasMore = response?.result?.hasMore ?: false

                val monthTicketText = response?.result?.rankData?.monthTicketInfoText ?: ""
                setMonthTicketInfoText(monthTicketText)

                // True for null or empty info text; bindFansInfo then hides the patron card
                // whatever the patron data holds.
                val Empty = TextUtils.isEmpty(response?.result?.rankData?.monthTicketInfoText)
                val mtPatronInfo: BookRecommendResultBean.MtPatronInfo? =
                    response?.result?.rankData?.mtPatronInfo

                bindFansInfo(Empty, mtPatronInfo)

                // pageNo starts at 1 and is not reassigned in this class, so only a
                // textRefreshFlag of 1 lets vote events replace the info text.
                refreshFlag = response?.result?.rankData?.textRefreshFlag == pageNo

                val bookList = response?.result?.list
                val rankData = response?.result?.rankData
                // Rank data is bound even when the response has no book list.
                bindRankData(rankData)

                if (bookList != null) {
                    // The token advances only when a list arrived, so a response without a list
                    // leaves the next request on the same token.
                    pageSign = response?.result?.pageSign
                    // bookMap is a LinkedHashMap keyed by bookId, so a book repeated on a later
                    // page replaces its entry but keeps its first position and the grid shows no
                    // duplicates. Example: page 1 gives ids 5, 7 and page 2 gives 7, 9; the list
                    // becomes 5, 7, 9, with 7 holding the page-2 data.
                    for (item in bookList) {
                        bookMap[item.bookId] = item
                    }

                    // Runs before the list is refilled, so it sees an empty list only on the first
                    // page that delivers books.
                    updateFloatingVisibility()
                    // The adapter list is rebuilt from the whole map each time, and
                    // notifyDataSetChanged rebinds every row.
                    adapter.items.clear()
                    adapter.items.addAll(bookMap.values);

                    // Set before notifyDataSetChanged so that rebound rows track clicks and
                    // exposure with the new identifier.
                    uniqueCharId = response?.result?.chUniqueCharId ?: ""
                    adapter.notifyDataSetChanged()

                    hideLoadingView()
                    // A short list chains another request at once. Example: a first page of 3
                    // books triggers page 2 immediately; the chain stops when hasMore turns false
                    // or the list grows past 4.
                    if (adapter.items.size <= 4) {
                        loadData()
                    }
                    // Released and then refreshed so that exposure is recomputed for the rebuilt
                    // rows.
                    exposureTracker?.releaseTracker()
                    exposureTracker?.refresh()
                } else {
                    // The retry view appears only when nothing has been shown; a later page
                    // without a list keeps the existing grid.
                    if (adapter.items.size == 0) showRetry2()
                }
            }

            override fun onError(errorResponse: ZHResponse<BookRecommendResultBean>?, status: Int) {
                // Errors always show a toast; the loading view is dismissed only while the grid is
                // still empty.
                ToastUtils.showShortResource(R.string.network_error)
                if (adapter.items.size == 0) {
                    dismissLoading()
                }
            }

        })
    }

    // ========== 页面跳转逻辑 ==========
    private fun navigateToBookStore() {
        finish()
        // ActivityMain is started with goto_book_store set to true, after this activity has been
        // finished.
        val intent = Intent(mContext, ActivityMain::class.java).apply {
            putExtra("goto_book_store", true)
        }
        startActivity(intent)
        EventTracker.trackLastPageShelfClick(mContext)
    }

    // ========== 模块初始化区 ==========
    private fun initExposure() {
        // Exposure is reported under the bookLastChapter module with position 0.
        exposureTracker = ExposureTrackerController(recyclerView).apply {
            setRecyclerViewParameter(
                RecyclerviewExposureParameter(
                    pageModule = "bookLastChapter", position = 0
                )
            )
        }
    }

    private fun initFloatingAction() {
        floatingAction = findViewById(R.id.fab_menu)
        floatingAction?.let {
            // Attaches to recyclerView, so initRecyclerView must run first.
            it.attachTo(recyclerView)
            it.setButtonClickListener { v -> onReturnClick(v) }
        }
    }

    private fun bindRankData(rankData: BookRecommendResultBean.RankData?) {
        // The vote block is shown when BookStatusChecks rejects site. The authorization check
        // below then hides both the vote and month-ticket blocks, so that check wins.
        val isFinished = BookStatusChecks.isNonZeroFlag(site)
        if (!isFinished) {
            findViewById<View>(R.id.layout_vote).apply {
                visibility = View.VISIBLE
                setOnClickListener(this@LastReaderActivityNew)
            }
            findViewById<TextView>(R.id.tv_rank_desc).text = rankData?.monthTicketRankNo
        }

        if (!BookStatusChecks.isFinishedStatus(authorization)) {
            findViewById<ConstraintLayout>(R.id.layout_vote).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.layout_month_ticket).visibility = View.GONE
        }

        // The month-ticket block gets its click listener whether or not it is visible.
        findViewById<ConstraintLayout>(R.id.layout_month_ticket).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_goodbook_count).text = rankData?.donateTimes

        // A missing or non-positive forumId leaves the circle button as the layout defines it.
        if ((rankData?.forumId ?: 0) > 0) {
            findViewById<View>(R.id.button_group_qz).apply {
                setOnClickListener(this@LastReaderActivityNew)
                visibility = View.VISIBLE
            }

            // Example: threadNum 120 shows "99+"; threadNum 5 or a missing value shows "去圈子>".
            val circleText = if ((rankData?.threadNum ?: 0) >= 99) "99+" else "去圈子>"
            findViewById<TextView>(R.id.button_title).text = circleText
        }

        // Found lazily on the first response that reaches here, so updateVoteCount calls made
        // before that, including the first onResume, change nothing.
        if (voteCountView == null) {
            voteCountView = findViewById(R.id.vote_num)
        }

        updateVoteCount(AccountManager.getInstance().currentAccount.monthTicket)

        // Hint type 1 shows the red tip with radii of 14, passed through ClickUtils.toPx, on three
        // corners and 0 on the fourth; any other value hides it.
        if (rankData?.donateHintType == 1) {
            findViewById<TextView>(R.id.rank_red_tips).apply {
                visibility = View.VISIBLE
                ViewBackgrounds.setCornerRadiiBackground(
                    this,
                    ClickUtils.getColorValue(R.color.orange_f65D50),
                    ClickUtils.toPx(14f), ClickUtils.toPx(14f),
                    ClickUtils.toPx(14f), 0f
                )
            }
        } else {
            findViewById<TextView>(R.id.rank_red_tips).visibility = View.GONE
        }
    }


    private fun readIntentExtras() {
        // Without extras every field keeps its default, so bookId stays -1 and showBookShare
        // returns early. A bundle missing a key gives 0 for the numbers and an empty bookName.
        intent.extras?.let { bundle ->
            bookId = bundle.getLong("bookId")
            bookName = bundle.getString("bookName") ?: ""
            serialStatus = bundle.getInt("SerialStatus")
            site = bundle.getInt("site")
            authorization = bundle.getInt("authorization")
        }
    }

    private fun initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.apply {
            // Two columns, scrolling vertically.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // The same adapter instance is stored in the activity field, and loadData changes its
            // items list directly.
            adapter = BookAdapter(ArrayList()).also { this@LastReaderActivityNew.adapter = it }

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(rv, dx, dy)
                    // Only downward scrolls can trigger paging.
                    if (dy <= 0) return

                    // One position is returned per span, here two, and the larger is compared with
                    // the last index. Example: with 10 items and positions [8, 9], 9 == 9, so the
                    // next page is requested.
                    val lastVisibleItemPositions = (rv.layoutManager as StaggeredGridLayoutManager)
                        .findLastCompletelyVisibleItemPositions(null)
                    if (lastVisibleItemPositions.findMax() == rv.adapter!!.itemCount - 1) {
                        loadData()
                    }
                }

                // An empty array counts as position 0.
                private fun IntArray.findMax() =
                    maxOrNull() ?: 0
            })
        }
    }


    private fun initViews4() {

        val tvTitle  = findViewById<TextView>(R.id.tv_book_name).apply {
            text = bookName
        }
        // serialStatus 1 shows the finished label; any other value, including the default 0, shows
        // the ongoing label.
        findViewById<TextView>(R.id.btn_status).text = if(serialStatus == 1) "全书完" else "未完待续"
        monthTicketInfoView = findViewById<TextView>(R.id.tv_month_ticket_info)

        // 点击事件绑定
        tvTitle.setOnClickListener{ onTitleClick(it) }
        findViewById<ImageView>(R.id.iv_header_back).setOnClickListener{ onBackClick(it) }
        findViewById<View>(R.id.btn_share).setOnClickListener{ onShareClick(it)}

        // Both the button and its label call toggleRemind.
        remindButton = findViewById<ImageButton>(R.id.btn_collect)?.apply {
            setOnClickListener{ onRemindButtonClick(it) }
        }
        remindText = findViewById<TextView>(R.id.avatar_tip)?.apply {
            setOnClickListener{ onRemindTextClick(it) }
        }

        luckyNowIcon = findViewById<ImageView>(R.id.kq_icon)
    }


    override fun showLuckyNow(bean: LuckyNowBean?) {
        // Shown only for a positive count. The click listener is attached whenever a bean arrives,
        // even one with a zero count, while the icon stays hidden.
        luckyNowIcon?.visibility = if (bean != null && bean.num > 0) View.VISIBLE else View.GONE
        bean?.let { b ->
            luckyNowIcon?.setOnClickListener { onLuckyNowClick(b, it) }
        }
    }
    // ========== UI事件监听区 ==========
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // The base class handles the click first, then the ids handled here.
        super.onClick(v)
        when (v?.id) {
            R.id.layout_vote -> {
                // Types 3 and 4 choose the dialog mode; both go through the account check in
                // showVoteDialog.
                showVoteDialog(3)  // 月票
                EventTracker.trackPageButtonClick(mContext,"monthTicket", "bookLastChapter")
            }

            R.id.layout_month_ticket -> {
                showVoteDialog(4) // 打赏
                EventTracker.trackPageButtonClick(mContext,"donate", "bookLastChapter")
            }

            R.id.button_group_qz -> {
                // Opens the circle detail for this book with viewBookLastChapter as the preceding
                // event.
                ActivityNavigator.openActivity(mContext, CirCleDetailActivity::class.java, Bundle().apply {
                    putLong("bookId", bookId)
                    putString("preEvent", "viewBookLastChapter")
                })
                EventTracker.trackPageButtonClick(mContext,"quanzi", "bookLastChapter")
            }

            // Retries loading; loadData still returns at once if hasMore is false.
            R.id.btn_back_lp -> loadData()
        }
    }

    // ========== 生命周期管理区 ==========
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: the grid exists before the floating action and the exposure tracker
        // attach to it, and extras are read before views show bookName and before loadData uses
        // bookId.
        initRecyclerView()
        initFloatingAction()
        readIntentExtras()
        initExposure()
        initViews4()
        loadData()
        // The initial reminder state comes from whether notifications are open and the book is in
        // the list.
        updateCollectState(PushRemindHelper.isNotifyOpenAndInList(bookId))
        EventTracker.trackLastChapterView(mContext, bookId.toString(), bookName)
    }

    override fun onDestroy() {
        super.onDestroy()
        exposureTracker?.releaseTracker()
    }

    override fun onResume() {
        super.onResume()
        // When the stored book id matches this book and notifications are now enabled, the stored
        // id is reset to 0, the book is subscribed and the button shows on.
        if (AppPrefs.getHasOpenDialogByBookId() == bookId) {
            val helper = PushRemindHelper
            if (helper.isNotificationEnabled()) {
                AppPrefs.setHasOpenDialogByBookId(0)
                helper.subscribeBook(bookId)
                updateCollectState(true)
                // The click is reported only if toggleRemind left a pending task, and the task is
                // then dropped so it is not reported twice.
                remindTask?.let {
                    if (it.isPending) {
                        helper.trackBookRemindClick(bookId.toInt(), "on", "bookLastChapter")
                        remindTask = null
                    }
                }
            }
        }
        // The first resume follows onCreate, whose loadData refreshes exposure on success, so the
        // refresh runs only on later resumes.
        if (!firstResume) exposureTracker?.refresh()
        firstResume = false
        // The ticket count is reread on every resume.
        updateVoteCount(AccountManager.getInstance().currentAccount.monthTicket)
    }

    // ================== 业务功能区 ==================
    // -------- 票务系统 --------
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVoteBackEvent(voteBackEvent: VoteBackEvent) {

        // Runs on the main thread as an event-bus subscriber. The info text changes only when
        // refreshFlag is set, while the counters always update.
        if (refreshFlag) setMonthTicketInfoText(voteBackEvent.monthTicketDesc.monthTicketInfoTxt)

        updateVoteCount(voteBackEvent.monthTicketDesc?.userMonthTicketNum)

        findViewById<TextView>(R.id.tv_rank_desc).text = voteBackEvent.monthTicketDesc?.monthTicketNum
        findViewById<TextView>(R.id.tv_goodbook_count).text = voteBackEvent.monthTicketDesc?.donateTimes

    }

    // -------- 分享功能 --------
    private fun showBookShare() {
        // Tracked before the guard, so the click is recorded even when no dialog opens.
        EventTracker.trackGiftShareButtonClick(mContext, "viewBookDetail", "", 0, "")
        if (bookId == -1L || TextUtils.isEmpty(bookName)) return
        EventTracker.trackShareBookFloatView(mContext, bookId.toString())
        // The dialog opens only if BookManager returns a book for this id.
        BookManager.getInstance(this).getBook(bookId.toInt())?.let {
            BookShareDialogFragment.newInstance(it, null, true, 1, true).showDialog(supportFragmentManager)
        }
    }

    // ================== 数据处理工具区 ==================
    private fun setMonthTicketInfoText(text: String?) {
        // Null becomes empty text, and the string is parsed as HTML markup.
        monthTicketInfoView?.text = Html.fromHtml(text ?: "")
    }

    private fun updateVoteCount(count: Int?) {
        voteCountView?.let { view ->
            val safeCount = count ?: 0
            // Example: 3 shows "3"; null, 0 or a negative count hides the view and leaves its old
            // text.
            view.visibility = if (safeCount > 0) View.VISIBLE else View.GONE
            if (safeCount > 0) view.text = safeCount.toString()
        }
    }

    private fun updateFloatingVisibility() {
        if (adapter.items.size == 0) {
            floatingAction?.visibility = View.VISIBLE
            floatingAction?.show()
        }
    }

    private fun showVoteDialog(voteType: Int) {
        // Without a valid account no dialog is shown, and unregisterListeners is called instead.
        if (!AccountManager.getInstance().hasValidAccount()) {
            unregisterListeners()
        } else {
            // Opens full screen on tab 3, with the given vote type and the book's site and
            // authorization.
            VoteDialog.newBuilder(this)
                    .setBookId(bookId.toInt())
                    .setSite(site)
                    .setAuthorization(authorization)
                    .setVoteType(voteType)
                    .setCurrentTab(3)
                    .setFullScreen(true)
                    .show()
        }
    }

    private fun bindFansInfo(Empty: Boolean, mtPatronInfo: BookRecommendResultBean.MtPatronInfo?) {
        val fansContainer = findViewById<View>(R.id.layout_qmdj)

        // Decided by the month-ticket info text, not by the patron data: with no info text the
        // card stays hidden.
        if (Empty) {
            fansContainer.visibility = View.GONE
            return
        }

        ViewBackgrounds.setRoundedBackground(
            fansContainer,
            ClickUtils.getColorValue(R.color.white),
            ClickUtils.toPx(12f)
        )

        val tvTitle = findViewById<TextView>(R.id.iv_qmdj_title)
        val tvNickname = findViewById<TextView>(R.id.tv_qmdj_nickname)
        val tvDesc = findViewById<TextView>(R.id.tv_month_ticket_title2)
        val tvBtn = findViewById<TextView>(R.id.btn_fensi)
        val ivBadge = findViewById<ImageView>(R.id.iv_qmdj_icon)
        val ivArrow = findViewById<ImageView>(R.id.iv_qiammdj_arrow)

        // SRC_IN keeps the arrow's shape and replaces only its color.
        ivArrow.setColorFilter(
            ClickUtils.getColorValue(R.color.orange_f6),
            PorterDuff.Mode.SRC_IN
        )

        // A null patron or an empty nickname hides the card even after it has been styled.
        if (mtPatronInfo == null || TextUtils.isEmpty(mtPatronInfo.nickname)) {
            fansContainer.visibility = View.GONE
            return
        }

        fansContainer.visibility = View.VISIBLE
        tvTitle.text = mtPatronInfo.text1
        tvNickname.text = mtPatronInfo.nickname
        tvDesc.text = mtPatronInfo.text2
        tvBtn.text = mtPatronInfo.buttonText

        // The badge is scaled to a height of 20 converted by ClickUtils.toPxInt.
        ImageLoader.getInstance().loadBitmapScaledHeight(
            mContext,
            ivBadge,
            mtPatronInfo.badgeImage,
            ClickUtils.toPxInt(20f)
        )

        // The button runs the patron's buttonLink through ProtocolExecutor.
        tvBtn.setOnClickListener { onFansClick(mtPatronInfo, it) }
    }

    private fun updateCollectState(isCollect: Boolean) {
        remindButton?.isSelected = isCollect
        updateRemindText(isCollect)
    }

    private fun updateRemindText(isSelected: Boolean) {
        // Labels show the reminder as on or off.
        remindText?.text = if (isSelected) "更新提醒开" else "更新提醒关"
    }

    // ========== 配置方法区 ==========
    override fun initTitleBar() {
        createContentView(R.layout.last_activity_new_layout, 9)
        setTitleStyle(R.layout.title_flat, DisplayUtils.scaleIntByAppDensity(31))
        // Adds the share button to the title bar with the book_share label.
        addTitleButtonWithText(R.drawable.ic_share, getString(R.string.book_share), "", null, null)
        findTitleBar().setBackgroundColor(ColorDrawableUtils.getColor6(R.color.white_fcfaf5))
    }

    override fun initViews() {}
    override fun getLuckyStatus(): Int = 4
    override fun getLuckyCount(): Int = 83
    override fun initData() {}

    // ========== 适配器定义区 ==========
    class BookAdapter(val items: MutableList<BookRecommendResultBean.BookRecommendItem>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ViewHolder).bindItem(items[position])
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_last_chapter_book, parent, false)
            return ViewHolder(view)
        }

        /**
         * Holds one recommended-book row and reports the bound book to the exposure tracker.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            ExposureDataProvider {
            // UI组件声明
            private val bookNameView: TextView = itemView.findViewById(R.id.book_name)
            private val descView: TextView = itemView.findViewById(R.id.book_desc)
            private val coverView: ImageView = itemView.findViewById(R.id.book_cover)
            private val markContainer: FrameLayout = itemView.findViewById(R.id.fl_mark_container)
            /**
             * Null until the first bind; getExposureData falls back to defaults until then.
             */
            private var currentItem: BookRecommendResultBean.BookRecommendItem? = null

            // 绑定点击事件
            @SensorsDataInstrumented
            private fun onItemClick(
                item: BookRecommendResultBean.BookRecommendItem,
                view: View
            ) {
                BookOperationCache.apply {
                    // The click is cached with bookLastChapter and the item's sourceType before
                    // the jump.
                    saveOperation(createOperation("", "bookLastChapter", item.bookId.toLong(), item.sourceType))
                }
                // Uses the shared uniqueCharId, so it carries the identifier from the latest page,
                // not necessarily the page this row came from.
                ExposureDataManager.recordExposure(item.isCH, item.bookId.toLong(), uniqueCharId)
                ProtocolExecutor.execute(itemView.context, item.jumpLink)

                val extra = buildExtraMap(item.sourceType)
                // The row's adapter position is sent as a string.
                EventTracker.trackRecommendClickSimple(
                    itemView.context,
                    uniqueCharId,
                    "${adapterPosition}",
                    "book",
                    "${item.bookId}",
                    "${item.bookId}",
                    null,
                    extra
                )
            }

            override fun getExposureData(): ExposureHolderData {
                // Before any bind this reports 0, empty strings and false.
                return ExposureHolderData(
                    currentItem?.bookId?.toLong() ?: 0L,
                    currentItem?.bookName ?: "",
                    currentItem?.sourceType ?: "",
                    uniqueCharId,
                    currentItem?.isCH == true
                )
            }

            fun bindItem(item: BookRecommendResultBean.BookRecommendItem) {

                // The listener is replaced on every bind, so a recycled holder always opens the
                // book it currently shows.
                itemView.setOnClickListener{ view ->
                    onItemClick(item, view) }
                currentItem = item

                bookNameView.text = item.bookName
                // Line breaks are removed and the ends trimmed. Example: " a\r\nb\n " becomes
                // "ab"; a null desc shows empty.
                descView.text = item.desc?.replace("\r\n", "")?.replace("\n", "")?.trim() ?: ""

                ImageLoader.getInstance().loadWithPlaceholder(
                    itemView.context,
                    item.coverUrl,
                    R.drawable.placeholder_book_cover,
                    coverView
                )

                // Recycled holders may still show an old mark, so the container is cleared before
                // adding. It is hidden when there is no mark or the factory returns no view.
                item.mark?.let {
                    val context: Context = itemView.context
                    BookMarkCardFactory.createView(it, context, markContainer)?.apply {
                        markContainer.visibility = View.VISIBLE
                        markContainer.removeAllViews()
                        markContainer.addView(this)
                    } ?: run { markContainer.visibility = View.GONE }
                } ?: run { markContainer.visibility = View.GONE }
            }

            // 私有工具方法
            private fun buildExtraMap(type: String?): HashMap<String, String> {
                // Holds at most two entries; book_recommend_type is added only when the type is
                // non-empty.
                return HashMap<String, String>(2).apply {
                    put("page_module", "bookLastChapter")
                    if (!TextUtils.isEmpty(type)) put("book_recommend_type", "$type")
                }
            }
        }
    }

    companion object {
        /**
         * Shared by all instances and rows; holds the identifier from the latest page that
         * delivered books, or empty if that response had none.
         */
        var uniqueCharId: String = ""
    }
}
