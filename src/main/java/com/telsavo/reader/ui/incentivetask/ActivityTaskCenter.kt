/*
 * Drives the incentive task screen: it finds its views, hands data loading to a TaskPresenter, and
 * draws what the presenter sends back through the TaskView callbacks. initViews wires the fading
 * header, the horizontal exclusive pager with its dot indicator, the sign list, the six-slot read
 * node track and the daily list, then creates the presenter and asks for the entry dialog. Task
 * data is reloaded through hideLoading on resume with network, on new intents, on the popup button
 * and on TtsStateEvent. notifyTasks and notifyPoints then show or hide each section, and the item
 * adapters report clicks back to the presenter as task actions or reward claims.
 */
package com.telsavo.reader.ui.incentivetask

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.transition.Transition
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.Action
import com.telsavo.reader.net.bean.DailyTask
import com.telsavo.reader.net.bean.IncentiveTaskBean
import com.telsavo.reader.net.bean.OperationWindows
import com.telsavo.reader.net.bean.ReadTask
import com.telsavo.reader.net.bean.SignTask
import com.telsavo.reader.net.bean.SpecialTask
import com.telsavo.reader.net.bean.TaskDialogData
import com.telsavo.reader.net.bean.WelfarePoints
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.ui.incentivetask.widget.SignTaskListView
import com.telsavo.reader.view.FilterImageButton
import com.telsavo.reader.view.banner.IndicatorView

import app.event.TtsStateEvent
import app.event.WelfareRefreshEvent
import app.readtask.ui.ReadTaskNodeRenderer
import app.readtask.ui.ReadTaskNodeViewModel
import app.readtask.ui.RewardAdHelper
import app.readtask.ui.TaskApiImpl
import app.readtask.ui.TaskEventReporter
import app.readtask.ui.TaskPresenter
import app.readtask.ui.TaskView
import app.login.FavLoadingHelper
import app.util4.CategoryTracker
import app.util4.ClickUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader
import app.util4.ScreenUtils
import app.image.BitmapTarget
import app.levelup.popup.TaskPopup
import app.card.feed.ProtocolExecutor
import analytics.events.EventTracker
import app.toast.ToastUtils

import java.lang.ref.WeakReference
import java.util.LinkedHashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 福利任务中心页面 */
class ActivityTaskCenter : BaseActivity(), TaskView {
    /**
     * Created in initViews after all view setup, so the adapter callbacks and lifecycle methods
     * that use it rely on initViews having run in onCreate first.
     */
    private lateinit var presenter: TaskPresenter

    private var mainView: View? = null
    private var scrollView: NestedScrollView? = null
    private var headerContainer: ViewGroup? = null
    private var statusBarBackground: View? = null
    private var backButton: FilterImageButton? = null
    private var titleText: TextView? = null
    private var pointsIcon: ImageView? = null
    private var pointsText: TextView? = null
    private var pointsArrow: ImageView? = null
    private var pointsButtonText: TextView? = null
    private var pointsClickArea: View? = null
    private var mascotView: ImageView? = null
    private var mascotContainer: View? = null
    private var exclusiveContainer: ViewGroup? = null
    private var exclusiveRecycler: RecyclerView? = null
    private var exclusiveAdapter: ExclusiveRcyAdapter? = null
    private var indicatorContainer: FrameLayout? = null
    private var indicatorView: IndicatorView? = null
    private var signTaskList: SignTaskListView? = null
    private var readTaskIcon: ImageView? = null
    private var readTaskContainer: ViewGroup? = null
    /**
     * Bottom padding of the read/common container as inflated; bindReadTask overwrites it in the
     * read-only case and restores this value in the other visible cases.
     */
    private var readContainerBottomPadding = 0
    private var readGroup: Group? = null
    private var commonGroup: Group? = null
    private var readNodeContainer: ViewGroup? = null
    private var readTaskTitle: TextView? = null
    private var readTaskIntro: TextView? = null
    /**
     * Stays null unless layout_read_node is a ConstraintLayout, so render and clearListener calls
     * are skipped in that case.
     */
    private var readNodeController: ReadTaskNodeRenderer? = null
    /** 阅读任务节点视图 */
    private val nodeViews = arrayOfNulls<ReadTaskNodeViewModel>(6)
    private var commonRecycler: RecyclerView? = null
    private var commonTaskAdapter: CommonTaskRcyAdapter? = null

    /**
     * Must run after initViews has looked up the header, scroll view and status bar views, since
     * each block is skipped when its view is null.
     */
    private fun initListeners() {
        statusBarBackground?.let { CategoryTracker.applyTopInset(it) }
        // Back button
        backButton?.setOnClickListener { finish() }
        // Scroll background alpha
        headerContainer?.let { header ->
            val scrollRange = (DisplayUtils.getRealScreenHeight(mContext) - header.height) * 0.03
            scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                val alpha: Int
                val backIcon: Int
                val titleColor: Int
                // Inside the fade range the alpha grows linearly with scroll; example with range
                // 54: scrollY 27 gives 27 × 255 / 54 = 127. Past the range the header is fully
                // opaque and switches to the dark back icon and black title.
                if (scrollY <= scrollRange) {
                    alpha = (scrollY * 255.0f / scrollRange).toInt()
                    backIcon = R.drawable.nav_back_topic
                    titleColor = R.color.white
                } else {
                    alpha = 255
                    backIcon = R.drawable.back_img_style
                    titleColor = R.color.black
                }
                statusBarBackground?.let {
                    // The white color is set again on every scroll event before the alpha, so
                    // mutate() works on that fresh background rather than changing a drawable
                    // shared with other views.
                    it.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
                    it.background.mutate().alpha = alpha
                }
                header.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
                header.background.mutate().alpha = alpha
                backButton?.setImageResource(backIcon)
                titleText?.setTextColor(ContextCompat.getColor(mContext, titleColor))
            })
        }
    }

    /** 初始化专属任务列表。 */
    private fun initExclusive() {
        exclusiveContainer = findViewById(R.id.ll_exclusive)
        exclusiveRecycler = findViewById(R.id.rcy_exclusive_task)
        indicatorContainer = findViewById(R.id.fl_exclusive_indicator)
        exclusiveRecycler?.let { recycler ->
            recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            // reportCompletion forwards a task action only when position is non-empty, with the
            // scene name built from actionType and the adapter position; reportAction claims the
            // reward for a non-null taskId and ignores the other arguments.
            val adapter = ExclusiveRcyAdapter(object : TaskEventReporter {
                override fun reportCompletion(actionType: String?, taskId: Int?, clickRes: Int?, position: String?, adapterPosition: Int?) {
                    if (!position.isNullOrEmpty()) {
                        presenter.sendTaskAction( mContext, buildSceneName( actionType, adapterPosition), taskId, clickRes, position, adapterPosition )
                    }
                }

                override fun reportAction(taskId: Int?, adapterPosition: Int?, actionType: String?, position: Int, clickRes: String?) {
                    if (taskId != null) {
                        presenter.receiveTaskReward(taskId)
                    }
                }
            })
            recycler.adapter = adapter
            exclusiveAdapter = adapter

            // PagerSnapHelper makes the horizontal list settle on one card per swipe, so the first
            // fully visible item after scrolling stops is the current page.
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(recycler)
            recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val layoutManager = recycler.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        val childPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                        val indicator = indicatorView
                        // Only idle states with a real position update the dots;
                        // findFirstCompletelyVisibleItemPosition returns a negative value when no
                        // item is fully visible.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && childPosition >= 0 && indicator != null) {
                            val indicatorCount = indicator.childCount
                            if (indicatorCount > 0) {
                                // The position is wrapped by the indicator's child count; example:
                                // 3 dots and position 4 gives dot 1.
                                onExclusivePageSelected(childPosition % indicatorCount)
                            }
                        }
                    }
                }
            })
        }
    }

    /** 初始化签到任务列表。 */
    private fun initSignTask() {
        signTaskList = findViewById(R.id.sl_sign_task_center)
    }

    /** 初始化阅读任务节点UI及通用任务列表。 */
    private fun initReadAndCommon() {
        readTaskContainer = findViewById(R.id.cl_read_and_common)
        // Saved before any binding so later calls can restore the inflated value after the
        // read-only branch has replaced it.
        readContainerBottomPadding = readTaskContainer?.paddingBottom ?: 0
        readGroup = findViewById(R.id.group_read)
        commonGroup = findViewById(R.id.group_common)
        readNodeContainer = findViewById(R.id.layout_read_node)
        readTaskTitle = findViewById(R.id.tv_read_task_title)
        readTaskIntro = findViewById(R.id.tv_read_task_intro)
        // The first node passes null for the connector and spacer views, as no segment sits before
        // it; both this node and the sixth pass a trailing true that the middle four leave out.
        nodeViews[0] = ReadTaskNodeViewModel( findViewById(R.id.node_gp_first), findViewById(R.id.view_read_node_icon_bg_first), findViewById(R.id.iv_read_node_icon_bg_prominent_first), findViewById(R.id.iv_read_node_icon_first), findViewById(R.id.tv_read_node_number_first), findViewById(R.id.iv_node_state_middle_first), findViewById(R.id.tv_node_name_first), null, null, null, null, true )
        nodeViews[1] = ReadTaskNodeViewModel( findViewById(R.id.node_gp_second), findViewById(R.id.view_read_node_icon_bg_second), findViewById(R.id.iv_read_node_icon_bg_prominent_second), findViewById(R.id.iv_read_node_icon_second), findViewById(R.id.tv_read_node_number_second), findViewById(R.id.iv_node_state_middle_second), findViewById(R.id.tv_node_name_second), findViewById(R.id.view_read_connector_left_2), findViewById(R.id.view_read_connector_right_2), findViewById(R.id.space_segment_left_2), findViewById(R.id.space_segment_right_2) )
        nodeViews[2] = ReadTaskNodeViewModel( findViewById(R.id.node_gp_third), findViewById(R.id.view_read_node_icon_bg_third), findViewById(R.id.iv_read_node_icon_bg_prominent_third), findViewById(R.id.iv_read_node_icon_third), findViewById(R.id.tv_read_node_number_third), findViewById(R.id.iv_node_state_middle_third), findViewById(R.id.tv_node_name_third), findViewById(R.id.view_read_connector_left_3), findViewById(R.id.view_read_connector_right_3), findViewById(R.id.space_segment_left_3), findViewById(R.id.space_segment_right_3) )
        nodeViews[3] = ReadTaskNodeViewModel( findViewById(R.id.node_gp_fourth), findViewById(R.id.view_read_node_icon_bg_fourth), findViewById(R.id.iv_read_node_icon_bg_prominent_fourth), findViewById(R.id.iv_read_node_icon_fourth), findViewById(R.id.tv_read_node_number_fourth), findViewById(R.id.iv_node_state_middle_fourth), findViewById(R.id.tv_node_name_fourth), findViewById(R.id.view_read_connector_left_4), findViewById(R.id.view_read_connector_right_4), findViewById(R.id.space_segment_left_4), findViewById(R.id.space_segment_right_4) )
        nodeViews[4] = ReadTaskNodeViewModel( findViewById(R.id.node_gp_fifth), findViewById(R.id.view_read_node_icon_bg_fifth), findViewById(R.id.iv_read_node_icon_bg_prominent_fifth), findViewById(R.id.iv_read_node_icon_fifth), findViewById(R.id.tv_read_node_number_fifth), findViewById(R.id.iv_node_state_middle_fifth), findViewById(R.id.tv_node_name_fifth), findViewById(R.id.view_read_connector_left_5), findViewById(R.id.view_read_connector_right_5), findViewById(R.id.space_segment_left_5), findViewById(R.id.space_segment_right_5) )
        nodeViews[5] = ReadTaskNodeViewModel( findViewById(R.id.node_gp_sixth), findViewById(R.id.view_read_node_icon_bg_sixth), findViewById(R.id.iv_read_node_icon_bg_prominent_sixth), findViewById(R.id.iv_read_node_icon_sixth), findViewById(R.id.tv_read_node_number_sixth), findViewById(R.id.iv_node_state_middle_sixth), findViewById(R.id.tv_node_name_sixth), findViewById(R.id.view_read_connector_left_6), findViewById(R.id.view_read_connector_right_6), findViewById(R.id.space_segment_left_6), findViewById(R.id.space_segment_right_6), true )

        commonRecycler = findViewById(R.id.rcy_common_task)
        commonRecycler?.let { recycler ->
            recycler.layoutManager = object : LinearLayoutManager(mContext) {
                // Vertical scrolling is turned off so this list does not scroll on its own inside
                // the NestedScrollView; the outer scroll view moves the whole page instead.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            val adapter = CommonTaskRcyAdapter(object : TaskEventReporter {
                override fun reportCompletion(actionType: String?, taskId: Int?, clickRes: Int?, position: String?, adapterPosition: Int?) {
                    if (!position.isNullOrEmpty()) {
                        presenter.sendTaskAction( mContext, buildSceneName( actionType, adapterPosition), taskId, clickRes, position, adapterPosition )
                    }
                }

                override fun reportAction(taskId: Int?, adapterPosition: Int?, actionType: String?, position: Int, clickRes: String?) {
                    if (taskId != null) {
                        presenter.receiveTaskReward(taskId)
                    }
                }
            })
            commonTaskAdapter = adapter
            recycler.adapter = adapter
        }
        readTaskIcon = findViewById(R.id.iv_read_task_icon)

        // 初始化节点渲染器
        val parent =readNodeContainer
        // The renderer is built with all six node holders and this activity, so nodeViews must be
        // filled before this point.
        if (parent is ConstraintLayout) {
            readNodeController = ReadTaskNodeRenderer(
                mContext, parent, nodeViews, this
            )
        }
    }

    private fun initViews() {
        mainView = findViewById(R.id.const_root)
        scrollView = findViewById(R.id.scroll_task_center)
        statusBarBackground = findViewById(R.id.status_bar_background_head)
        headerContainer = findViewById(R.id.top_container)
        backButton = findViewById(R.id.back_btn)
        titleText = findViewById(R.id.task_center_tv_title)
        pointsIcon = findViewById(R.id.iv_points)
        pointsText = findViewById(R.id.tv_points_count)
        pointsButtonText = findViewById(R.id.tv_points_button)
        pointsArrow = findViewById(R.id.iv_points_arrow)
        pointsClickArea = findViewById(R.id.points_right_layout)
        mascotView = findViewById(R.id.iv_bottom_mascot)
        mascotContainer = findViewById(R.id.fl_mascot_container)
        // Tints the arrow white with SRC_IN, which keeps the drawable's shape and replaces its
        // colors, then sets the same drawable on the view again.
        pointsArrow?.let { arrow ->
            val accentColor = ContextCompat.getColor(mContext, R.color.white)
            arrow.drawable.colorFilter = PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN)
            arrow.setImageDrawable(arrow.drawable)
        }
        // Order matters: listeners and lists are set up before the presenter exists, and
        // attachView comes before loadTaskDialog so results have a view to reach.
        initListeners()
        initExclusive()
        initSignTask()
        initReadAndCommon()
        presenter = TaskPresenter(TaskApiImpl())
        presenter.attachView(this)
        presenter.loadTaskDialog()

    }

    override fun onClick(view: View?) {
        // Tapping the popup button reloads the task data through hideLoading.
        if (view?.id == R.id.tv_popup_btn) {
            hideLoading()
        }
    }

    /**
     * Does not hide anything here; it asks the presenter to reload the incentive tasks, and the
     * other refresh triggers in this class reuse it for that.
     */
    override fun hideLoading() {
        presenter.loadIncentiveTasks()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout must be set before initViews, because every findViewById there reads from this
        // content.
        setContentLayout(R.layout.task_center_act, 9, true)
        initViews()
        trackPageView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the renderer's listener and detaches the view so presenter results arriving after
        // destruction are not delivered to this activity.
        readNodeController?.clearListener()
        presenter.detachView()
        RewardAdHelper.release(this)
    }

    override fun showTaskDialog(data: TaskDialogData?) {
        // Nothing is shown unless the dialog data carries a comeInTask window.
        val operationWindow = data?.comeInTask ?: return
        ImageLoader.getInstance().loadBitmapWithDefaults(
            TelsaVoApp.mApp,
            operationWindow.imageUrl,
            OperationWindowTarget(WeakReference(this), operationWindow)
        )
    }

    /**
     * Holds the activity only weakly so a slow image load does not keep a finished screen in
     * memory; a result that arrives after the activity is gone or invalid is dropped.
     */
    private class OperationWindowTarget(
        private val reference: WeakReference<ActivityTaskCenter>,
        private val operationWindow: OperationWindows
    ) : BitmapTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            val center = reference.get() ?: return
            if (!ClickUtils.isActivityValid(center)) return
            // The popup gets the loaded bitmap, the window data and the fixed source "taskCenter"
            // together with the window's task id and name.
            TaskPopup(
                center,
                operationWindow,
                "taskCenter",
                operationWindow.taskId,
                operationWindow.taskName
            ).showBitmap(resource)
        }
    }

    override fun showToast(message: String?, description: String) {
        // Skipped when the activity is no longer valid or the message is null or empty, so no
        // dialog is attached to a dead fragment manager.
        if (!ClickUtils.isActivityValid(this)) return
        if (TextUtils.isEmpty(message)) return
        ToastUtils.showDialogCancelable(supportFragmentManager, message.orEmpty(), description.orEmpty(), false)
    }

    override fun showLoading() {
        // Makes the root visible again, since dismissProgress hides it, before resetting the base
        // layout and showing the loading view.
        mainView?.visibility = View.VISIBLE
        super.resetLayout()
        FavLoadingHelper.showFavLoading(this)
    }

    override fun isLoading(): Boolean {
        // Returns the no-network check, so "loading" here is true exactly when checkNoNetwork
        // reports no network.
        return checkNoNetwork()
    }

    override fun onResume() {
        super.onResume()
        // Each resume with network reloads tasks, which keeps points and task states current after
        // returning from task targets; without network only the loading state is dismissed.
        if (!checkNoNetwork()) {
            presenter.loadIncentiveTasks()
        } else {
            dismissLoading()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeZero(event: TtsStateEvent) {
        hideLoading()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        hideLoading()
    }

    /**
     * On success the three sections are bound from the same bean, each hiding itself when its part
     * is null; on failure a non-empty message is toasted. The read task icon is shown in both
     * cases.
     */
    override fun notifyTasks(success: Boolean, data: IncentiveTaskBean?, message: String?) {
        if (success) {
            bindSpecialTasks(data?.specialTasks)
            bindSignTask(data?.signTask)
            bindReadTask(data?.readTask, data?.dailyTasks)
        } else if (!message.isNullOrEmpty()) {
            showMessage(message)
        }
        showReadTaskIcon()
    }

    override fun clearTasks() {
        hideContent()
    }

    private fun showReadTaskIcon() {
        val icon = readTaskIcon
        if (icon != null && icon.visibility != View.VISIBLE) {
            icon.visibility = View.VISIBLE
        }
    }

    /** 绑定专属任务列表。 */
    @SuppressLint("NotifyDataSetChanged")
    private fun bindSpecialTasks(tasks: Array<SpecialTask>?) {
        // A null array hides the whole exclusive section; an empty array keeps it visible while
        // updateIndicator hides the dots.
        if (tasks == null) {
            exclusiveContainer?.visibility = View.GONE
        } else {
            exclusiveContainer?.visibility = View.VISIBLE
            exclusiveAdapter?.setTasks(tasks)
            exclusiveAdapter?.notifyDataSetChanged()
            // Rebuilds the indicator for the new task count, which also resets the selected dot to
            // the first page.
            updateIndicator(tasks.size)
        }
    }

    /** 绑定阅读任务。 */
    @SuppressLint("NotifyDataSetChanged")
    private fun bindReadTask(readTask: ReadTask?, dailyTasks: Array<DailyTask>?) {
        // Four cases: read task and daily tasks show both groups with the saved padding; read task
        // alone hides the daily group and uses 16 density-scaled bottom padding; daily tasks alone
        // hide the read group; neither hides the whole container.
        if (readTask != null && isValidActions(readTask.actions) && dailyTasks != null) {
            readTaskContainer?.visibility = View.VISIBLE
            readGroup?.visibility = View.VISIBLE
            commonGroup?.visibility = View.VISIBLE
            readTaskContainer?.let { it.setPadding( it.paddingLeft, it.paddingTop, it.paddingRight, readContainerBottomPadding ) }
            bindReadTaskHeader(readTask)
            bindCommonTasks(dailyTasks)
        } else if (readTask != null && isValidActions(readTask.actions)) {
            readTaskContainer?.visibility = View.VISIBLE
            readGroup?.visibility = View.VISIBLE
            commonGroup?.visibility = View.GONE
            bindReadTaskHeader(readTask)
            readTaskContainer?.let { it.setPadding( it.paddingLeft, it.paddingTop, it.paddingRight, DisplayUtils.scaleIntByAppDensity(16) ) }
        } else if (dailyTasks != null) {
            readTaskContainer?.visibility = View.VISIBLE
            commonGroup?.visibility = View.VISIBLE
            readGroup?.visibility = View.GONE
            readTaskContainer?.let { it.setPadding( it.paddingLeft, it.paddingTop, it.paddingRight, readContainerBottomPadding ) }
            bindCommonTasks(dailyTasks)
        } else {
            readTaskContainer?.visibility = View.GONE
            readGroup?.visibility = View.GONE
            commonGroup?.visibility = View.GONE
        }
    }

    /** 校验节点数量。 */
    private fun isValidActions(actions: Array<Action?>?): Boolean {
        // A read task is drawn only with 2 to 6 actions; 6 is the number of node slots. Example: 1
        // action or 7 actions both return false.
        if (actions == null) return false
        if (actions.size > nodeViews.size) return false
        return actions.size >= 2
    }

    /** 绑定阅读任务头部。 */
    private fun bindReadTaskHeader(readTask: ReadTask) {
        readTaskTitle?.text = readTask.title
        readTaskIntro?.text = readTask.intro
        if (readNodeContainer != null) {
            // The !! holds because callers only get here after isValidActions accepted a non-null
            // array; null entries are dropped before rendering.
            readNodeController?.render(readTask.actions!!.filterNotNull().toTypedArray())
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun bindCommonTasks(tasks: Array<DailyTask>) {
        commonTaskAdapter?.setTasks(tasks)
        commonTaskAdapter?.notifyDataSetChanged()
    }

    private fun bindSignTask(signTask: SignTask?) {
        // The list is shown only when the sign task and its actions are non-null; a fresh callback
        // is set on every bind.
        if (signTask?.actions != null) {
            signTaskList?.visibility = View.VISIBLE
            signTaskList?.update(signTask)
            signTaskList?.setListener(SignTaskCallback(this))
        } else {
            signTaskList?.visibility = View.GONE
        }
    }

    private class SignTaskCallback(
        private val center: ActivityTaskCenter
    ) : SignTaskListView.SignTaskCallback {
        override fun onActionClicked(title: String, btText: String, taskId: Int, actionId: Int?) {
            // The title is passed as the task name, the button text as the click resource, the
            // task id as the task id and the action id as the action id.
            center.reportTaskEvent( title, btText, taskId, actionId )
        }

        override fun onActionTracked(actionType: Long, clickRes: Long, viewType: Int?, position: Int?, taskName: String?, taskId: Int, status: Int) {
            // Tracking clicks go straight to the presenter as a task completion, with all
            // arguments passed unchanged.
            center.presenter.submitTaskCompletion( actionType, clickRes, viewType, position, taskName, taskId, status )
        }
    }

    /**
     * Empty messages are ignored; others show as a long toast on the application context, which
     * does not depend on this activity's lifetime.
     */
    override fun showMessage(msg: String) {
        if (TextUtils.isEmpty(msg)) {
            return
        }
        ToastUtils.showLongWithAppContext(msg)
    }

    override fun setCompleteVisible(isVisible: Boolean) {
        // Posts a WelfareRefreshEvent to the default bus whatever isVisible is.
        EventBus.getDefault().post(WelfareRefreshEvent())
    }

    override fun setDrawVisible(isVisible: Boolean) {
        // The mascot image and its container are switched together, each only when its view was
        // found.
        mascotView?.let {
            if (!isVisible) {
                ScreenUtils.setViewVisibility(it, View.GONE)
            } else {
                ScreenUtils.setViewVisibility(it, View.VISIBLE)
            }
        }
        mascotContainer?.let {
            if (!isVisible) {
                ScreenUtils.setViewVisibility(it, View.GONE)
            } else {
                ScreenUtils.setViewVisibility(it, View.VISIBLE)
            }
        }
    }

    override fun notifyPoints(success: Boolean, pointsData: WelfarePoints?, message: String?) {
        if (success) {
            // A successful call with null data leaves the points area untouched.
            if (pointsData != null) {
                ImageLoader.getInstance().loadImageWithPlaceholders(
                    mContext, pointsIcon, pointsData.icon, R.drawable.vector_drawable_user_head_orange, R.drawable.vector_drawable_user_head_orange
                )
                pointsText?.text = pointsData.welfarePoint.toString()
                pointsButtonText?.text = pointsData.btnText
                // One listener is shared by the button text, the arrow and the wider click area,
                // so each of them tracks the click and opens the same btnHref.
                val clickListener = View.OnClickListener {
                    EventTracker.trackClickEvent(
                        TelsaVoApp.mApp,
                        "pointsButton",
                        "taskCenter",
                        null
                    )
                    presenter.openTaskLink(mContext, pointsData.btnHref)
                }
                pointsButtonText?.setOnClickListener(clickListener)
                pointsArrow?.setOnClickListener(clickListener)
                setPointsClickListener(clickListener)
            }
        } else if (!message.isNullOrEmpty()) {
            showMessage(message)
        }
    }

    override fun dismissProgress() {
        // Hides the base loading layout and then the root view; showLoading is the call that makes
        // the root visible again.
        super.hideLayoutLoading()
        mainView?.visibility = View.GONE
    }

    private fun setPointsClickListener(listener: View.OnClickListener) {
        pointsClickArea?.setOnClickListener(listener)
    }

    private fun updateIndicator(count: Int) {
        // Zero or negative counts hide the dots and leave any old indicator in the container.
        if (count <= 0) {
            indicatorContainer?.visibility = View.GONE
            return
        }
        indicatorContainer?.visibility = View.VISIBLE
        val creator = IndicatorView.Builder()
        creator.setContext(mContext)
        creator.setCount(count)
        creator.setSelectedIndex(0)
        creator.setSelectedDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_indicator_active))
        creator.setUnselectedDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_indicator_rest))
        val indicator = creator.build()
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        indicator.layoutParams = params
        indicatorView = indicator
        // The new indicator replaces any earlier one, so indicatorView and the container's single
        // child stay the same view.
        if ((indicatorContainer?.childCount ?: 0) > 0) {
            indicatorContainer?.removeAllViews()
        }
        indicatorContainer?.addView(indicator)
    }

    private fun onExclusivePageSelected(position: Int) {
        val indicator = indicatorView ?: return
        // Positions outside the indicator's child range are ignored.
        if (position < 0 || position >= indicator.childCount) return
        indicator.selectItem(position)
    }

    private fun trackPageView() {
        EventTracker.trackPageViewSimple( mContext, "taskCenter", null )
    }

    private fun reportTaskEvent(actionType: String, clickRes: String, adapterPosition: Int, position: Int?) {
        // LinkedHashMap keeps the keys in insertion order: task_id, task_name, then action_id,
        // which is left out when position is null.
        val param: MutableMap<String, Any> = LinkedHashMap()
        // The third argument goes under task_id; SignTaskCallback passes the task id here.
        param["task_id"] = adapterPosition
        param["task_name"] = actionType
        position?.let { param["action_id"] = it }
        // The click resource is the event's click name, sent with the fixed page "taskCenter".
        EventTracker.trackClick( mContext, clickRes, "taskCenter", null, param )
    }

    /**
     * Null or empty action types are returned as they are, and so are types that are not a Zh
     * scheme. A Zh scheme is wrapped by RewardAdHelper.buildOpenUrl with the task-center scene
     * values and the adapter position as text. Example: position 2 gives "2", and a null position
     * gives an empty string.
     */
    private fun buildSceneName(actionType: String?, position: Int?): String? {
        if (actionType.isNullOrEmpty()) {
            return actionType
        }
        if (ProtocolExecutor.isZhScheme(actionType)) {
            val categoryIdStr = position?.toString() ?: ""
            return RewardAdHelper.buildOpenUrl( actionType, 0, false, categoryIdStr, "SCENE_TASK", "SCENE_TASK_CENTER" )
        }
        return actionType
    }
}
