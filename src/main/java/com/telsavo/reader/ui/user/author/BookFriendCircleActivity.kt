/*
 * Lists the reader circles tied to one author and lets the user follow or unfollow each circle.
 * Tapping an entry opens its details, and pull-down reloads the list. The FriendCirclePresenter is
 * created with the activity. It reads its author data from the intent and calls back through
 * FriendCircleView to fill the adapter, stop the spinner or show retry and errors. Follow changes
 * are broadcast as TimedDurationEvent on EventBus. The same event type is received here to refresh
 * entries when the author matches. onCreate's call order matters: the intent must be read before
 * the title is built, and the adapter must exist before listeners are attached.
 */
package com.telsavo.reader.ui.user.author

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView

import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshListView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookFriend
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.ui.friendscircle.activity.CirCleDetailActivity

import app.event.TimedDurationEvent
import app.author.circle.FriendAdapter
import app.author.FriendCircleModel
import app.author.FriendCirclePresenter
import app.author.FriendCircleView
import app.login.LoginHelper
import app.util4.ActivityNavigator
import app.util4.ClickUtils
import app.util4.DisplayUtils
import app.util4.StringUtils
import app.toast.ToastUtils
import account.AccountManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Displays the list of book friends (reader communities) for an author.
 *
 * Allows follow/unfollow toggle on each friend entry.
 */
class BookFriendCircleActivity : BaseActivity(), FriendCircleView {

    private var adapter: FriendAdapter? = null

    private val presenter: FriendCirclePresenter

    private var listView: ListView? = null

    private var refreshView: PullToRefreshListView? = null

    init {
        // Built during construction, so the presenter exists before onCreate reads the intent into
        // it.
        presenter = FriendCirclePresenter(FriendCircleModel())
    }

    /**
     * Collapse the pull-to-refresh spinner.
     */
    fun stopRefreshing() {
        val ptr = refreshView
        if (ptr != null) {
            // Completing only while refreshing avoids finishing a spinner that is not running.
            if (ptr.isRefreshing()) ptr.onRefreshComplete()
        }
    }

    override fun gotoCircleDetail(friend: BookFriend) {
        val args = Bundle()
        // The detail screen receives the circle's book id and circle id under these two keys.
        args.putLong("bookId", friend.bookId)
        args.putLong("circleId", friend.id)
        ActivityNavigator.startActivity(
            this,
            CirCleDetailActivity::class.java, args
        )
    }

    override fun onFollowSuccess(position: Int, friend: BookFriend) {
        // The adapter is redrawn from its own list, which already holds the changed follow status.
        // The event then tells other listeners for this author.
        adapter?.notifyDataSetChanged()
        val event = TimedDurationEvent(
            presenter.authorId,
            friend.id,
            friend.followStatus
        )
        EventBus.getDefault().post(event)
    }

    override fun onFollowFail() {
        AccountManager.getInstance().logout()
        // A failed follow ends the current session and sends the user to the default login flow.
        LoginHelper.getInstance().loginDefault(this)
    }

    override fun showToast(message: String) {
        if (message != "") ToastUtils.showLongWithAppContext(message)
    }

    override fun onCircleLoaded(friends: List<BookFriend>) {
        stopRefreshing()
        // Called on load so the base layout's placeholder gives way to the list.
        hideContent()
        adapter?.friends = friends
    }

    override fun showEmpty() {
        stopRefreshing()
        showRetry2()
    }

    override fun isLoadingMore(): Boolean = checkNoNetwork()

    override fun showLoadError() {
        stopRefreshing()
        dismissLoading()
    }

    /**
     * Button click handler.
     */
    @SensorsDataInstrumented
    override fun onClick(view: View) {
        super.onClick(view)
        // The fast-click check stops rapid repeated taps from starting overlapping reloads.
        if (view.id == R.id.btn_retry
            && !ClickUtils.isFastClick()
        ) {
            presenter.retryCircleLoadOnNetwork()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createContentView(R.layout.activity_friend_list, 9)
        // Must run before initViews, which builds the title from presenter.authorName.
        loadIntentData()
        initViews()
        bindListeners()
        initData()
        presenter.reportAuthorView(this)
    }

    /**
     * EventBus handler for external follow-status changes
     * from other screens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateAttentionEvent(event: TimedDurationEvent?) {
        if (event == null) return
        // Drops events that belong to a different author, so only matching circles update.
        if (event.timestamp != presenter.authorId) return
        adapter?.updateFollowStatus(event.duration, event.count)
    }

    fun loadIntentData() {
        presenter.readIntentArgs(intent)
    }

    /**
     * Initialise presenter and kick-off the first data load.
     */
    fun initData() {
        presenter.setView(this)
        // Shows the base loading/error layout before the first request finishes.
        showErrorLayout()
        presenter.startCircleLoad()
    }

    /**
     * Wires back-button, item-click, and pull-to-refresh
     * listeners.
     */
    fun bindListeners() {
        findFilterButton().setOnClickListener { view ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // Relies on initViews having created the adapter already; if it were null, follow taps
        // would not be wired.
        adapter?.listener =
            object : FriendAdapter.OnItemClickListener {
                override fun onItemClick(
                    position: Int, friend: BookFriend?
                ) {
                    presenter
                        .onFollowClicked(
                            this@BookFriendCircleActivity,
                            position, friend
                        )
                }
            }

        refreshView?.setOnRefreshListener(
            object :
                PullToRefreshBase.OnRefreshListener2<ListView> {
                override fun onPullDownToRefresh(
                    view: PullToRefreshBase<ListView>
                ) {
                    presenter
                        .retryCircleLoadOnRefresh()
                }

                // Left empty because the mode allows only pull from start.
                override fun onPullUpToRefresh(
                    view: PullToRefreshBase<ListView>
                ) {
                }
            })

        refreshView?.setOnItemClickListener(
            AdapterView.OnItemClickListener {
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long ->
                val item = parent!!
                    .getItemAtPosition(position)
                // Ignores positions whose item is not a BookFriend, for example headers added by
                // the pull-to-refresh list.
                if (item != null && item is BookFriend) {
                    presenter
                        .openFriendDetail(
                            this@BookFriendCircleActivity,
                            item
                        )
                }
                SensorsDataAutoTrackHelper.trackListView(
                    parent,
                    view,
                    position
                )
            })
    }

    /**
     * Setup toolbar title, ListView with margins, adapter.
     */
    fun initViews() {
        // The title is the author's name followed by the localised followed string.
        setRightButton(
            presenter.authorName + StringUtils.getString(
                R.string.followed
            ),
            R.drawable.btn_errand_no, ""
        )
        refreshView = findViewById(
            R.id.listView
        )
        val margin = DisplayUtils.scaleIntToPx(this, 15)
        val lp = refreshView?.layoutParams
        // Margins are applied only when the parent supplies margin-aware layout params; otherwise
        // the view keeps its default layout.
        if (lp is ViewGroup.MarginLayoutParams) {
            lp.leftMargin = margin
            lp.rightMargin = margin
            lp.topMargin = margin
            refreshView?.layoutParams = lp
        }
        listView = refreshView?.refreshableView
        // Allows pull-down refresh only. This matches the empty onPullUpToRefresh handler.
        refreshView?.mode = PullToRefreshBase.Mode.PULL_FROM_START
        adapter = FriendAdapter()
        listView?.adapter = adapter
    }
}
