/*
 * Turns launch-time work and deep-link intents into PriorityTask objects held in one shared
 * PriorityBlockingQueue. launch queues a fixed set of startup tasks, skipping most of them in
 * teenager mode. It then routes the intent through dispatchIntent, which tries handlers in a fixed
 * order and stops at the first that claims the intent. Nothing runs when a task is queued: each
 * runNextTask call takes one task in the queue's priority order and executes it. resetRouter drops
 * the queue and the singleton, so later getInstance calls build a fresh router.
 */
package app.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.telsavo.reader.system.TelsaVoApp;

import analytics.events.EventTracker;
import app.book.manager.DBInstance;
import app.card.feed.JumpHelper;
import app.card.feed.ProtocolExecutor;
import app.home.task.AsyncLoadTask;
import app.home.task.BadgeWallTask;
import app.home.task.BookReadTask;
import app.home.task.ContextAwareTask;
import app.home.task.ContextStringTask;
import app.home.task.DailyRefreshTask;
import app.home.task.FmRadioTask;
import app.home.task.GrayUpdateTask;
import app.home.task.HomeOperationTask;
import app.home.task.InitTask;
import app.home.task.PostDetailTask;
import app.home.task.PrefetchTask;
import app.home.task.PriorityTask;
import app.home.task.RedPacketCenterTask;
import app.home.task.ReportTrackTask;
import app.home.task.ShareTask;
import app.home.task.SignTaskSyncTask;
import app.home.task.StartupTask;
import app.home.task.UpgradeRequiredTask;
import app.teenager.TeenagerManager;
import app.toast.ToastUtils;
import app.util4.AppPrefs;
import app.util4.StringUtils;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * 启动流程路由器
 * 
 * 根据 Intent 把各类启动任务放入优先级队列，并依次执行
 */
public class LaunchRouter {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built router.
     */
    public static volatile LaunchRouter instance;
    public PriorityBlockingQueue<PriorityTask> taskQueue;
    public ContextAwareTask dialogTask; // 模态框异步任务
    public PriorityTask currentTask; // 当前正在执行的任务
    /**
     * Each of these fields keeps the task most recently created by its enqueue method. A second
     * enqueue overwrites the reference, while the earlier task stays in the queue.
     */
    public BookReadTask bookTask;
    public PostDetailTask forumTask;
    public FmRadioTask giftTask;
    public HomeOperationTask readTask;
    public RedPacketCenterTask redPacketTask;
    public BadgeWallTask medalCenterTask;
    public InitTask protocolTask;
    public UpgradeRequiredTask surveyTask;
    public GrayUpdateTask shelfTask;

    public LaunchRouter() {
        // 初始化任务队列
        taskQueue = new PriorityBlockingQueue<>();
    }

    /**
     * 获取 LaunchRouter 单例实例
     */
    public static LaunchRouter getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating a router.
        if (instance == null) {
            synchronized (LaunchRouter.class) {
                if (instance == null) {
                    instance = new LaunchRouter();
                }
            }
        }
        return instance;
    }

    public void setForeground(boolean isForeground) {
        // Only a true argument has an effect: it stops the modal dialog task if one was queued.
        runDialogTask(isForeground);
    }

    /***
     * 启动目标书籍或打开相关页面
     * @param activity 執行上下文
     * @param intent 传递 Intent
     */
    public void handleIntent(Activity activity, Intent intent) {
        // 来自阅读偏好设置页时不处理
        if (intent.hasExtra("from_preferences_reading")) {
            return;
        }
        // Passes false for isLaunchActivity, so here only an explicit to_last_read extra reopens
        // the last book; the auto-open preference is ignored.
        dispatchIntent(activity, intent, false);
        // Runs whether or not dispatchIntent claimed the intent, so an intent can queue both a
        // jump task and the activity-book dialog.
        handleActivityBooks(activity, intent);
    }

    /**
     * 启动排队中的任务，顺序执行
     */
    public void runNextTask() {
        try {
            if (!taskQueue.isEmpty()) {
                // Takes the head task in priority order. This is not necessarily the task queued
                // first.
                currentTask = taskQueue.poll();
                currentTask.execute();
            } else {
                // An empty queue leaves no current task, and getCurrentTask then supplies a
                // placeholder.
                currentTask = null;
            }
        } catch (Exception e) {
            // An exception thrown by a task is printed. currentTask still points at that task.
            e.printStackTrace();
        }
    }

    public final void showMessage(Context context, int resId) {
        if (context == null) {
            return;
        }
        ToastUtils.showLong(context, StringUtils.getTrimmedString(context, resId));
    }

    /**
     * The extra's presence alone claims the intent; a null user id is still queued.
     */
    public final boolean handleMedalIntent(Context context, Intent intent) {
        if (intent.hasExtra("open_Medal_center_user_id")) {
            String userId = intent.getStringExtra("open_Medal_center_user_id");
            enqueueMedalTask(context, userId);
            return true;
        }
        return false;
    }

    /***
     * 启動目标书籍
     */
    public final boolean handleBookIntent(Context context, Intent intent) {
        // A bookId extra always claims the intent, but only non-negative ids are queued. Missing
        // values default to -1 and are dropped, and later handlers are still skipped.
        if (intent.hasExtra("bookId")) {
            int bookId = intent.getIntExtra("bookId", -1);
            if (bookId >= 0) {
                enqueueBookTask(context, bookId);
            }
            return true;
        }
        return false;
    }

    /**
     * 处理来自通知的 Intent
     */
    public final boolean handleNoticeIntent(Context context, Intent intent) {
        if (intent.hasExtra("from")) {
            String from = intent.getStringExtra("from");
            // 通知场景
            if ("notice".equals(from)) {
                enqueueNoticeTask(context, intent);
                return true;
            }
        }
        return false;
    }

    /**
     * 按顺序分发 Intent，命中一项即停止
     */
    public final void dispatchIntent(Activity activity, Intent intent, boolean isLaunchActivity) {
        if(intent == null) {
            return;
        }
        // Order decides the winner. For example, an intent with both to_read_book_id and bookId
        // opens through handleReadBookIntent, with its chapter, and the bookId extra is ignored.
        if(handleProtocolIntent(activity, intent)) return;
        if(handleReadBookIntent(activity, intent)) return;
        if(handleBookIntent(activity, intent)) return;
        if(handleLastReadIntent(activity, intent, isLaunchActivity)) return;
        if(handleForumIntent(activity, intent)) return;
        if(handleNoticeIntent(activity, intent)) return;
        if(handleRedPacketIntent(activity, intent)) return;
        // Last in the chain, so its result is not needed.
        handleMedalIntent(activity, intent);
    }

    public void resumeQueue(Activity activity) {
        // Runs the next task only when the check task was accepted. That next task is whichever is
        // at the head of the queue, not necessarily the check task.
        if(enqueueCheckTask(activity)) {
            runNextTask();
        }
    }

    /**
     * 检查 Intent 中是否包含协议参数（zh_protocol）
     * 存在则消费协议任务
     */
    public final boolean handleProtocolIntent(Context context, Intent intent) {
        if (intent.hasExtra("zh_protocol")) {
            String protocol = intent.getStringExtra("zh_protocol");
            // A zh_protocol extra whose URL is not a supported scheme does not claim the intent,
            // so dispatch goes on to the book handlers.
            return handleProtocolUrl(context, protocol);
        }
        return false;
    }

    /**
     * 检查是否需要自动打开上次阅读的书籍
     * 需要则查询最后阅读 bookId 并消费阅读任务
     */
    public final boolean handleLastReadIntent(Context context, Intent intent, boolean isLaunchActivity) {
        // An explicit to_last_read extra always applies. The auto-open preference applies only
        // when called from launch.
        if (intent.getBooleanExtra("to_last_read", false) || (isLaunchActivity && AppPrefs.getAutoOpenLastRead())) {
            int lastReadBookId = DBInstance.getInstance(TelsaVoApp.mApp).getLastReadBookId();
            // An id of 0 or less means there is no last-read book. The intent is still claimed, so
            // later handlers are skipped.
            if (lastReadBookId > 0) {
                enqueueBookTask(context, lastReadBookId);
            }
            return true;
        }
        return false;
    }

    /**
     * 消费活动书籍弹框展示参数（activity_book_ids + activity_book_type）
     */
    public final void handleActivityBooks(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        // The dialog task is queued either from both activity-book extras or from a JumpHelper
        // primary parameter; the same method serves both cases.
        if (intent.hasExtra("activity_book_ids") && intent.hasExtra("activity_book_type")) {
            getInstance().enqueueActivityBooks(activity, intent);
        } else if (JumpHelper.INSTANCE.hasPrimaryParam()) {
            getInstance().enqueueActivityBooks(activity, intent);
        }
    }

    /**
     * 检查 Intent 中是否包含红包中心打开参数（to_red_packet_center）
     * 存在则触发打开红包中心任务
     */
    public final boolean handleRedPacketIntent(Context context, Intent intent) {
        if (intent.hasExtra("to_red_packet_center")) {
            enqueueRedPacketTask(context);
            return true;
        }
        return false;
    }

    /**
     * 如果URL类型支持，则将URL任务加入队列
     *
     * @return 如果URL类型支持返回true，否则返回false
     */
    public final boolean handleProtocolUrl(Context context, String url) {
        if (ProtocolExecutor.isZhScheme(url)) {
            enqueueUrlTask(context, url);
            return true;
        }
        return false;
    }

    /**
     * 检查 Intent 中是否包含帖子详情参数（thread_id + forum_id）
     * 存在则触发帖子详情页跳转任务
     */
    public final boolean handleForumIntent(Context context, Intent intent) {
        if (intent.hasExtra("thread_id") && intent.hasExtra("forum_id")) {
            enqueueForumTask(context, intent);
            return true;
        }
        return false;
    }

    /**
     * 检查 Intent 中是否包含特定书籍直接阅读参数（to_read_book_id）
     * 存在则触发书籍阅读任务（支持跳转到指定章节）
     */
    public final boolean handleReadBookIntent(Context context, Intent intent) {
        if (intent.hasExtra("to_read_book_id")) {
            // An unparseable id becomes -1 and is not queued. A missing or unparseable chapter
            // becomes 0.
            int bookId = StringUtils.parseIntOrDefault(intent.getStringExtra("to_read_book_id"), -1);
            int chapterId = intent.hasExtra("to_read_book_id_chapterid") ? StringUtils.parseIntOrDefault(intent.getStringExtra("to_read_book_id_chapterid"), 0) : 0;
            boolean isFromTorlebex = intent.getBooleanExtra("is_from_torlebex", false);
            if (bookId >= 0) {
                enqueueBookTaskWithChapter(context, bookId, chapterId, isFromTorlebex);
            }
            return true;
        }
        return false;
    }

    // ==================== 任务入队 ====================

    public final void enqueueStartupTask() {
        StartupTask task = new StartupTask();
        taskQueue.offer(task);
    }

    public final void enqueueDailyRefreshTask() {
        DailyRefreshTask task = new DailyRefreshTask();
        taskQueue.offer(task);
    }

    public final void enqueuePrefetchTask() {
        PrefetchTask task = new PrefetchTask();
        taskQueue.offer(task);
    }

    /**
     * 加载模态框
     */
    public final void enqueueDialogTask(Context context) {
        // Returns without queuing once resetRouter has cleared the queue.
        if (taskQueue == null) return;
        // Kept so that runDialogTask can later stop this task's worker.
        dialogTask = new ContextAwareTask(context);
        taskQueue.offer(dialogTask);
    }

    /**
     * 初始化任务
     */
    public final void enqueueProtocolTask(Context context) {
        protocolTask = new InitTask(context);
        taskQueue.offer(protocolTask);
    }

    /**
     * 帖子详情页跳转任务
     */
    public final void enqueueForumTask(Context context, Intent intent) {
        forumTask = new PostDetailTask(context, intent);
        boolean accepted = taskQueue.offer(forumTask);
        if (!accepted) {
            showMessage(context, 2131821277);
        }
    }

    /**
     * 通知跳转任务
     */
    public void enqueueNoticeTask(Context context, Intent intent) {
        giftTask = new FmRadioTask(context, intent);
        boolean accepted = taskQueue.offer(giftTask);
        if (!accepted) {
            showMessage(context, 2131820601);
        }
    }

    /**
     * 打开书籍
     */
    public final void enqueueBookTask(Context context, int bookId) {
        // Opens from chapter 0 with the flag off.
        enqueueBookTaskWithChapter(context, bookId, 0, false);
    }

    /**
     * 打开指定书籍和章节的任务
     */
    public final void enqueueBookTaskWithChapter(Context context, int bookId, int chapterId, boolean isFromTorlebex) {
        bookTask = new BookReadTask(context, bookId, chapterId, isFromTorlebex);
        boolean accepted = taskQueue.offer(bookTask);
        if (!accepted) {
            showMessage(context, 2131821278);
        }
    }

    /**
     * 消费活动书籍参数并触发任务队列
     */
    public final void enqueueActivityBooks(Activity activity, Intent intent) {
        enqueueReadTask(activity, intent, TeenagerManager.isTeenagerMode());
    }

    /**
     * 弹出活动书籍弹框任务
     */
    public final void enqueueReadTask(Activity activity, Intent intent, boolean isTeenagerMode) {
        // In teenager mode only an analytics record is written and no dialog task is queued.
        if (isTeenagerMode) {
            EventTracker.recordDialogNone("青少年模式不显示单本、新手、运营弹框2");
            return;
        }

        readTask = new HomeOperationTask(activity, intent);
        boolean accepted = taskQueue.offer(readTask);
        if (!accepted) {
            showMessage(activity, 2131820601);
        }
    }

    /**
     * URL处理任务
     */
    public final void enqueueUrlTask(Context context, String url) {
        ContextStringTask urlTask = new ContextStringTask(context, url);
        taskQueue.offer(urlTask);
    }

    /**
     * 返回 boolean 表示是否成功加入队列
     */
    public final boolean enqueueCheckTask(Activity activity) {
        if (taskQueue == null) return false;
        // Returns false only when the queue has been cleared; resumeQueue relies on this.
        return taskQueue.offer(new AsyncLoadTask(activity));
    }

    /**
     * 勋章大厅任务
     */
    public final void enqueueMedalTask(Context context, String userId) {
        medalCenterTask = new BadgeWallTask(context, userId);
        boolean accepted = taskQueue.offer(medalCenterTask);
        if (!accepted) {
            showMessage(context, 2131821276);
        }
    }

    /**
     * 打开红包中心任务
     */
    public void enqueueRedPacketTask(Context context) {
        redPacketTask = new RedPacketCenterTask(context);
        boolean accepted = taskQueue.offer(redPacketTask);
        if (!accepted) {
            showMessage(context, 2131821279);
        }
    }

    public final void enqueueSurveyTask(Context context) {
        surveyTask = new UpgradeRequiredTask(context);
        boolean accepted = taskQueue.offer(surveyTask);
        if (!accepted) {
            showMessage(context, 2131820594);
        }
    }

    public final void enqueueReportTrackTask() {
        taskQueue.offer(new ReportTrackTask());
    }

    public final void enqueueShareTask() {
        taskQueue.offer(new ShareTask());
    }

    public final void enqueueShelfTask(Context context) {
        shelfTask = new GrayUpdateTask(context);
        taskQueue.offer(shelfTask);
    }

    public final void enqueueSignTaskSyncTask() {
        taskQueue.offer(new SignTaskSyncTask());
    }

    public void resetRouter() {
        try {
            // Clears the queue and the singleton, so the next getInstance builds a new router with
            // a fresh queue. Enqueue methods other than the dialog and check tasks, called on this
            // old object afterwards, would reach a null queue.
            taskQueue = null;
            instance = null;
            dialogTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处于前台时让模态框任务停止工作
     */
    public final void runDialogTask(boolean isForeground) {
        if(!isForeground) return;
        if(dialogTask == null) return;
        try {
            // Throwable is caught so that stopping the worker cannot break the foreground change.
            dialogTask.stopWorker();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前正在执行的任务
     *
     * @return 当前任务，如果没有则返回一个空任务
     */
    public PriorityTask getCurrentTask() {
        if (currentTask == null) {
            // Never returns null. The placeholder is stored, so later calls return the same object
            // until runNextTask replaces it.
            currentTask = new PriorityTask();
        }
        return currentTask;
    }

    /**
     * 启动流程的统一入口：按顺序将启动任务加入队列
     */
    public void launch(Activity activity, Intent intent, Fragment fragmentShelf) {
        //检查任务
        enqueueCheckTask(activity);
        // These tasks are queued in every mode. Their run order comes from task priority, not from
        // the order of these calls.
        enqueueSurveyTask(activity);
        enqueueShelfTask(activity);
        enqueueShareTask();
        enqueuePrefetchTask();

        // Teenager mode is read once, so the whole branch below follows that one value.
        boolean modeFlag = TeenagerManager.isTeenagerMode();

        if (!modeFlag) {
            // isLaunchActivity is true here, so the auto-open-last-read preference can reopen the
            // last book.
            dispatchIntent(activity, intent, true);
            if (fragmentShelf == null) {
                EventTracker.recordDialogNone("fragmentShelf为空");
            }
            // modeFlag is always false inside this branch, so the activity-book dialog task is
            // always queued here.
            enqueueReadTask(activity, intent, modeFlag);
            enqueueStartupTask();
            enqueueReportTrackTask();
            enqueueProtocolTask(activity);
            enqueueSignTaskSyncTask();
            enqueueDailyRefreshTask();
        } else {
            EventTracker.recordDialogNone("青少年模式不显示单本、新手、运营弹框1");
        }

        // Queued in both branches, so the modal dialog task exists even in teenager mode.
        enqueueDialogTask(activity);
    }

    /**
     * 处理协议地址，青少年模式下不处理
     */
    public boolean handleProtocolIfAllowed(Activity activity, String url) {
        // In teenager mode protocol URLs are refused and false is returned.
        if (TeenagerManager.isTeenagerMode()) {
            return false;
        }
        return handleProtocolUrl(activity, url);
    }

    /**
     * 是否跳过后续启动逻辑，始终返回 false
     */
    public boolean shouldSkipLaunch() {
        return false;
    }
}
