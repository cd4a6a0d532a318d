/*
 * Coordinates red-packet overlays on pages that implement LuckyNowView. A java.util.Timer task
 * polls the lucky-status and plane endpoints, and plane replies fill eight priority queues.
 * dispatchNext shows one item at a time as a RocketPlaneView, or shows a LuckyBigView built from
 * the cached status when no eligible queue has an item. onPageAttach sets the page, sends a
 * one-off lucky-now request and starts polling; onPageDetach stops it. Each shown view gets a
 * PlaneCountDown whose finish hides it, and clearViews removes views and asks dispatchNext for the
 * next item. Show times go to AppPrefs and are sent back on the next plane request.
 */
package app.lorvato;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telsavo.reader.net.bean.FlyDataBean;
import com.telsavo.reader.net.bean.LuckyBean;
import com.telsavo.reader.net.bean.LuckyNowBean;
import com.telsavo.reader.net.bean.LuckyStatusBean;
import com.telsavo.reader.net.bean.NetPlaneBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.redpacket.LuckyBigView;
import com.telsavo.reader.ui.shelf.vote.fly.RocketPlaneView;

import app.event.LuckyEvent;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.teenager.TeenagerManager;
import app.util4.AppPrefs;
import app.util4.ClickUtils;
import app.util4.ImageResourceHelper;
import app.util5.NetworkUtils;
import app.util4.ScreenUtils;
import app.util4.ShelfBookIdStore;
import app.util.unicode.Logger;
import analytics.events.EventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 抛洒红包的小飞机与大红包的展示控制，随页面的进入和离开启停轮询。
 */
public class LorvaToHelper {
    public final String tag = LorvaToHelper.class.getSimpleName();
    /**
     * Returns the instance that InstanceHolder creates when it is first loaded. The constructor is
     * public, so other instances can still be created, and each of them registers on the bus.
     */
    public static LorvaToHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final LorvaToHelper INSTANCE = new LorvaToHelper();
    }

    /**
     * Registers for LuckyEvent on the default EventBus. An exception from registration is only
     * printed, and construction continues without grab events.
     */
    public LorvaToHelper() {
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //展示大红包时所在页面的书籍id
    public int lastBookId = 0;
    /**
     * Set only by attaching a LuckyNowView page, and nulled by a null attach or by stopTimer.
     * Every show path returns early while it is null.
     */
    public LuckyNowView currentPage;//正在打开的页面
    /**
     * isPlaneShowing treats any non-null value as on screen, so it must be nulled by clearViews or
     * by the attach reset before the queues can move.
     */
    public LuckyBigView bigView;
    public RocketPlaneView rocketView;
    /**
     * Countdown for the view now on screen. restartCountdown replaces it after running the old
     * countdown's onFinish.
     */
    public PlaneCountDown finishTimer;

    /**
     * Non-LuckyNowView pages are ignored, and teenager mode skips everything. If the saved loop
     * time is positive, polling restarts and a big packet still counting down may be shown again.
     * Otherwise all countdown and status state is dropped and no polling starts.
     */
    public void onPageAttach(Activity currentPage) {
        if (currentPage == null) {
            this.currentPage = null;
            return;
        }
        //防沉迷模式
        if (TeenagerManager.isTeenagerMode()) return;
        try {
            if (currentPage instanceof LuckyNowView) {
                this.currentPage = (LuckyNowView) currentPage;
                // Makes the default queue eligible only off the main page.
                notMainPage = !(currentPage instanceof ActivityMain);
                pageType = this.currentPage.getPageType();

                // The one-off lucky-now request is sent only for a positive book id; its reply
                // reaches the page through luckyNowCallback.
                if (this.currentPage.getCurrentBookId() > 0) {
                    ReaderApi.getLuckyNow(this.currentPage.getCurrentBookId() + "", null, luckyNowCallback);
                }

                if (AppPrefs.getLuckyStatusLoopTime() > 0) {

                    // The resume decision below needs a cached status from an earlier poll.
                    if (luckyStatus != null) {
                        try {
                            // Resuming requires a big packet shown before (lastBookId non-zero)
                            // whose countdown still has more than 2 seconds left.
                            boolean resume = false;
                            //倒计时剩余超过2秒才可能恢复
                            if (lastBookId != 0 && tickCount > 2) {
                                // Last shown on the -1000 id: resume while still there. On
                                // returning to a book, resume only if that book is in the global
                                // big list; if it also has a live entry, the merged bean replaces
                                // the cached big bean.
                                if (lastBookId == -1000) {//大图标
                                    if (this.currentPage.getCurrentBookId() != -1000) {//回到具体的某本书
                                        if (hasGlobalBigBook(this.currentPage.getCurrentBookId())) {
                                            LuckyBean netLuckyNow = buildGlobalLuckyBean(this.currentPage.getCurrentBookId());
                                            if (netLuckyNow != null) {
                                                luckyStatus.setNewBigLuckyBean(netLuckyNow);
                                            }
                                            resume = true;
                                        }
                                    } else {
                                        resume = true;//还在大图标上
                                    }
                                } else if (this.currentPage.getCurrentBookId() == -1000) {
                                    resume = luckyStatus.getNewBigLuckyBean() != null
                                            && (luckyStatus.getNewBigLuckyBean().flyType == 2);
                                } else {
                                    // Between books, resume only on the same book. For example,
                                    // lastBookId 7 with page book 7 resumes, but page book 8 does
                                    // not.
                                    resume = this.currentPage.getCurrentBookId() == lastBookId;
                                }
                            }
                            if (resume) {//恢复
                                // With no plane queued, dispatchNext shows the big view again and
                                // restarts its 13-second countdown.
                                dispatchNext();
                            } else {
                                // When not resuming, the status time is saved so the next poll
                                // sends it as the big timestamp. The status and view reference are
                                // dropped so the stale packet is not shown.
                                AppPrefs.setLuckyStatusTime(luckyStatus.getCurrentTime());
                                if (bigView != null) {
                                    bigView = null;
                                }
                                luckyStatus = null;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // Does nothing if polling is already running.
                    startTimer();
                } else {
                    // Loop time of zero or less, for example after a negative server time:
                    // countdown, view reference and status are cleared and polling stays off.
                    bigView = null;
                    tickCount = 0;
                    try {
                        if (finishTimer != null) finishTimer.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finishTimer = null;
                    luckyStatus = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while attaching stops polling.
            stopTimer();
        }
    }

    /**
     * Only LuckyNowView pages stop polling. The three overlay queues are emptied, while the head,
     * notice, focus, fallback and default queues keep their items for the next page.
     */
    public void onPageDetach(Activity currentPage) {
        if (currentPage == null) {
            this.currentPage = null;
            return;
        }
        try {
            if (currentPage instanceof LuckyNowView) {
                stopTimer();
                clearFlyQueues();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps startTimer from scheduling twice; stopTimer clears it.
     */
    public boolean started = false;
    /**
     * Nulled on stop because a cancelled TimerTask cannot be scheduled again, so startTimer builds
     * a fresh one.
     */
    public TimerTask pollTask = null;

    public final boolean isReadingPage() {
        return currentPage instanceof ActivityRead;
    }

    /**
     * Only one overlay at a time: nothing is dequeued while a rocket is shown or a big view
     * reference exists.
     */
    public final boolean canShowPlane() {
        return !isPlaneShowing() && currentPage != null;
    }

    /**
     * Locks on the queue, the same lock addUnique holds, so clearing cannot interleave with a
     * duplicate check and offer.
     */
    public final void clearQueue(BlockingQueue<FlyDataBean> queue) {
        synchronized (queue) {
            queue.clear();
        }
    }

    public final void clearFlyQueues() {
        clearQueue(typeOneQueue);
        clearQueue(typeTwoQueue);
        clearQueue(typeThreeQueue);
    }

    /**
     * Linear scan using isSameBean, so equality is by field values, not by identity.
     */
    public final boolean containsBean(BlockingQueue<FlyDataBean> queue, FlyDataBean candidate) {
        for (FlyDataBean item : queue) {
            if (isSameBean(item, candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each run is skipped while offline. Otherwise it sends a status request when the page has a
     * book, then always sends the plane request. The plane request carries the saved show times,
     * the focus book and the page type, so already shown items can be told apart.
     */
    public final TimerTask createTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {

                Log.d("LorvaToTimerHelper: ", "执行timerTask:" + SystemClock.uptimeMillis());


                if (!NetworkUtils.isConnected(TelsaVoApp.mApp)) return;
                try {

                    // Stays -1100 when no page is attached, which skips the status request.
                    int bookId = -1100;//表示当前没有书籍
                    if (currentPage != null) {
                        int selfBookId = currentPage.getCurrentBookId();
                        bookId = selfBookId;
                    }
                    if (bookId != -1100) {
                        long bigTimeStamp = 0;
                        String isRequestSmall = null;
                        String isRequestMedium = null;
                        int luckyCount = 0;
                        if (currentPage != null) luckyCount = currentPage.getLuckyCount();

                        // Each recognised luckyCount picks the optional request parts: 48 asks for
                        // medium; 51 asks for medium plus the saved big timestamp; 115 asks for
                        // medium, small and the timestamp; 83 asks for small and the timestamp; 3
                        // sends only the timestamp. Any other count sends none of them.
                        if (luckyCount == 48) {
                            isRequestMedium = "1";
                        } else if (luckyCount == 51) {
                            bigTimeStamp = AppPrefs.getLuckyStatusTime();
                            isRequestMedium = "1";
                        } else if (luckyCount == 115) {
                            bigTimeStamp = AppPrefs.getLuckyStatusTime();
                            isRequestMedium = "1";
                            isRequestSmall = "1";
                        } else if (luckyCount == 83) {
                            bigTimeStamp = AppPrefs.getLuckyStatusTime();
                            isRequestSmall = "1";
                        } else if (luckyCount == 3) {
                            bigTimeStamp = AppPrefs.getLuckyStatusTime();
                        }
                        String encryptId = null;
                        // Only positive ids are sent as the book id; zero and negative ids, such
                        // as -1000, send null together with a null flag.
                        if (bookId > 0) {
                            encryptId = String.valueOf(bookId);
                        }

                        ReaderApi.getLuckyStatus(
                                encryptId,
                                TextUtils.isEmpty(encryptId) ? null : "1",
                                isRequestMedium,
                                isRequestSmall,
                                bigTimeStamp > 0 ? ("" + bigTimeStamp) : null,
                                luckyStatusCallback);
                        // Set only when a status request goes out; startTimer uses it to keep
                        // requests about 10 seconds apart.
                        lastStartTime = System.currentTimeMillis();
                    }
                    //查询飞机.
                    ReaderApi.getNetPlane(
                            AppPrefs.getDonatePlaneTime(),
                            AppPrefs.getZzTime(focusBookId),
                            AppPrefs.getZmlrts(),
                            AppPrefs.getMhylrtsTime(focusBookId),
                            AppPrefs.getMzqclrts(),
                            AppPrefs.getMtclrts(),
                            focusBookId, pageType,
                            netPlaneCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Removes this helper from the default EventBus, after which onLuckyGrabEvent no longer fires.
     */
    public void registerBus() {
        EventBus.getDefault().unregister(LorvaToHelper.this);
    }

    /**
     * Polls one item in fixed priority order: head, type one, two and three, notice, focus,
     * fallback, then default. If all are empty, it shows the big view. The show call is handed to
     * ClickUtils.runOnUi with the item already removed, so a show that returns early drops it.
     */
    public final void dispatchNext() {
        if (!canShowPlane()){
            return;
        }
        // Head items wait in the queue while on the reading page and are shown on a later page.
        if (!headQueue.isEmpty() && !isReadingPage()) {
            FlyDataBean bean = headQueue.poll();
            ClickUtils.runOnUi(null, () -> showFlyType0(bean));
        } else if (!typeOneQueue.isEmpty()) {
            FlyDataBean bean = typeOneQueue.poll();
            ClickUtils.runOnUi(null, () -> showFlyType1(bean));
        } else if (!typeTwoQueue.isEmpty()) {
            FlyDataBean bean = typeTwoQueue.poll();
            ClickUtils.runOnUi(null, () -> showFlyType2(bean));
        } else if (!typeThreeQueue.isEmpty()) {
            FlyDataBean bean = typeThreeQueue.poll();
            ClickUtils.runOnUi(null, () -> showFlyType3(bean));
        } else if (!noticeQueue.isEmpty()) {
            FlyDataBean bean = noticeQueue.poll();
            ClickUtils.runOnUi(null, () -> showNoticeFly(bean));
        } else if (!focusQueue.isEmpty()) {
            FlyDataBean bean = focusQueue.poll();
            ClickUtils.runOnUi(null, () -> showFocusFly(bean));
        } else if (!fallbackQueue.isEmpty()) {
            FlyDataBean bean = fallbackQueue.poll();
            ClickUtils.runOnUi(null, () -> showFallbackFly(bean));
        } else if (!defaultQueue.isEmpty() && notMainPage) {
            FlyDataBean bean = defaultQueue.poll();
            ClickUtils.runOnUi(null, () -> showDefaultFly(bean));
        } else {
            ClickUtils.runOnUi(null, () -> showBigView());
        }
    }

    /**
     * Two null references count as equal; otherwise all listed ids, amount, time and text fields
     * must match, with TextUtils.equals treating two null strings as equal.
     */
    public final boolean isSameBean(FlyDataBean left, FlyDataBean right) {
        if (left == right) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }
        return left.getBookId() == right.getBookId()
                && left.getUserId() == right.getUserId()
                && left.getAmount() == right.getAmount()
                && left.getTime() == right.getTime()
                && TextUtils.equals(left.getBookName(), right.getBookName())
                && TextUtils.equals(left.getNickName(), right.getNickName())
                && TextUtils.equals(left.getCoverImg(), right.getCoverImg())
                && TextUtils.equals(left.getTitle(), right.getTitle())
                && TextUtils.equals(left.getTitleExtra(), right.getTitleExtra())
                && TextUtils.equals(left.getSubTitle(), right.getSubTitle())
                && TextUtils.equals(left.getLinkUrl(), right.getLinkUrl());
    }

    /**
     * Only these three queues are deduplicated by addUnique and emptied on detach.
     */
    public final boolean isOverlayQueue(BlockingQueue<FlyDataBean> queue) {
        return queue == typeOneQueue || queue == typeTwoQueue || queue == typeThreeQueue;
    }

    /**
     * The check and offer run under the queue lock. Items repeated within one list are also
     * dropped, because the first copy is offered before the second is checked.
     */
    public final void addUnique(BlockingQueue<FlyDataBean> queue, List<FlyDataBean> items) {
        synchronized (queue) {
            for (FlyDataBean item : items) {
                if (!containsBean(queue, item)) {
                    queue.offer(item);
                }
            }
        }
    }

    /**
     * 当前书是否在全网大额红包列表中。
     */
    public final boolean hasGlobalBigBook(int bookId) {
        // Counts any entry for the book, including run-out, expired or already joined ones. So
        // onPageAttach can resume while buildGlobalLuckyBean returns null and the old big bean
        // stays.
        if (luckyStatus == null) return false;
        if (luckyStatus.getNewGlobalBigList() == null || luckyStatus.getNewGlobalBigList().size() == 0)
            return false;
        for (int i = 0; i < luckyStatus.getNewGlobalBigList().size(); i++) {
            LuckyBean bean = luckyStatus.getNewGlobalBigList().get(i);
            if (bean.bookId == bookId) {
                return true;
            }
        }
        return false;
    }


    /**
     * 汇总当前书中仍可参与的全网大额红包，生成一条大红包数据；没有可参与的则返回null。
     */
    public final LuckyBean buildGlobalLuckyBean(int bookId) {
        // Merges live entries for one book. For example, two entries for book 5 with nick "A"
        // twice and flyType 1 then 2 give num 2, nicks ["A"] and flyType 2. golden and flyType
        // stick once they reach 1 and 2, and id is that of the last match.
        if (luckyStatus == null) return null;
        if (luckyStatus.getNewGlobalBigList() == null || luckyStatus.getNewGlobalBigList().size() == 0)
            return null;
        List<String> nicks = new ArrayList<>();
        int num = 0;
        String bookName = null;
        int flyType = 0;
        int golden = 0;
        int id = 0;

        try {
            for (int i = 0; i < luckyStatus.getNewGlobalBigList().size(); i++) {
                LuckyBean bean = luckyStatus.getNewGlobalBigList().get(i);
                if (bean.bookId == bookId && bean.isRunOut != 1 && bean.isExpired != 1 && bean.currentUserParticipation != 1) {
                    bookName = bean.bookName;
                    num++;
                    id = bean.id;
                    String nick = bean.getSingleNickName();
                    if (!TextUtils.isEmpty(nick) && !nicks.contains(nick)) {
                        nicks.add(nick);
                    }
                    if (golden != 1) {
                        golden = bean.golden;//golden只要有一个可以就可以了
                    }
                    if (flyType != 2) {
                        flyType = bean.flyType;//flyType只要有一个大的就可以
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when no matching entry has a nickname, even if num is positive.
        if (nicks.size() == 0 || num == 0) return null;
        String message = null;
        // One packet names the book; several give the count.
        if (num == 1) {
            message = "在《" + bookName + "》里发了一个大额红包，快来抢红包吧！";
        } else if (num > 1) {
            message = "等发送了" + num + "个大额红包，快来抢红包吧！";
        }

        // Builds a new bean with the expired, run-out and participation flags cleared and only
        // these fields set.
        LuckyBean crossDayTop = new LuckyBean();
        crossDayTop.flyType = flyType;
        crossDayTop.flyMessage = message;
        crossDayTop.golden = golden;
        crossDayTop.nickNames = nicks;
        crossDayTop.isExpired = 0;
        crossDayTop.id = id;
        crossDayTop.isRunOut = 0;
        crossDayTop.currentUserParticipation = 0;
        return crossDayTop;
    }

    public final boolean hasTitle(FlyDataBean bean) {
        return bean != null && !TextUtils.isEmpty(bean.getTitle());
    }

    /**
     * The background key follows isSmallAmount. A missing file starts a download of all resources
     * and returns false this time, so a later item may find it ready.
     */
    public final boolean hasFlyBackground(FlyDataBean bean, Context context) {
        String key = isSmallAmount(bean) ? "plane_fly_bg" : "rocket_fly_bg";
        boolean ready = ImageResourceHelper.Companion.isLocalFileExists(key);
        if (!ready) {
            new ImageResourceHelper().downloadAllResources(context);
        }
        return ready;
    }

    /**
     * Checks the page again because it can change before the posted runnable runs.
     */
    private void pushLuckyNow(LuckyNowBean bean) {
        if (currentPage == null) return;
        currentPage.showLuckyNow(bean);
    }

    /**
     * A null bean is passed through as well; luckyStatusCallback uses this to clear the page's
     * display.
     */
    public final void showLuckyNow(LuckyNowBean bean) {
        try {
            if (currentPage == null) return;
            ClickUtils.runOnUi(null, () -> pushLuckyNow(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //是不是小额度红包
    public static boolean isSmallAmount(FlyDataBean flyDataBean) {
        // Compares the amount over 10000 with 1000. An amount of 5,000,000 gives 500 and is small;
        // 20,000,000 gives 2000 and is not.
        if (flyDataBean == null) {
            return false;
        }
        if ((flyDataBean.getAmount() / 10000) < 1000) {
            return true;
        }
        return false;
    }


    /**
     * Null or empty lists are ignored. Overlay queues add only new items, and the others accept
     * duplicates.
     */
    public final void enqueue(BlockingQueue<FlyDataBean> queue, List<FlyDataBean> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        if (isOverlayQueue(queue)) {
            addUnique(queue, items);
        } else {
            queue.addAll(items);
        }
    }

    /**
     * Stores the shown item's time per type; the next plane request reads these back. Type 0
     * records nothing.
     */
    public final void logFlyShown(FlyDataBean flyBean, int planeType) {
        if (flyBean == null) {
            return;
        }
        if (planeType == 1) {
            AppPrefs.setMhylrtsTime(flyBean.getBookId(), flyBean.getTime());
        } else if (planeType == 2) {
            AppPrefs.setMzqclrts(flyBean.getTime());
        } else if (planeType == 3) {
            AppPrefs.setMtclrts(flyBean.getTime());
        }
    }

    /**
     * Sent with plane requests and used by showFocusFly to mark a focus plane as the current book.
     */
    public void setFocusBookId(long focusBookId) {
        this.focusBookId = focusBookId;
    }

    /**
     * Stays 1 until an attached page supplies its own type; it is sent with each plane request.
     */
    public int pageType = 1;
    public boolean notMainPage;//非主页面
    /**
     * Written by the status callback and read by the big view, the resume logic and the
     * global-list helpers; it is nulled when the view is cleared or the status is rejected.
     */
    public LuckyStatusBean luckyStatus; //红包状态缓存

    public long lastStartTime = 0;


    /**
     * 宝箱飞机，读页不展示
     */
    public final BlockingQueue<FlyDataBean> headQueue = new LinkedBlockingQueue<>();
    /**
     * Overlay queues, deduplicated on insert and emptied on detach.
     */
    public final BlockingQueue<FlyDataBean> typeOneQueue = new LinkedBlockingQueue<>();
    public final BlockingQueue<FlyDataBean> typeTwoQueue = new LinkedBlockingQueue<>();
    public final BlockingQueue<FlyDataBean> typeThreeQueue = new LinkedBlockingQueue<>();
    /**
     * Filled from the zz planes and shown through showNoticeFly as a current-book plane.
     */
    public final BlockingQueue<FlyDataBean> noticeQueue = new LinkedBlockingQueue<>();
    /**
     * 普通飞机，仅在非主页面展示
     */
    public final BlockingQueue<FlyDataBean> defaultQueue = new LinkedBlockingQueue<>();
    /**
     * 豪华飞机
     */
    public final BlockingQueue<FlyDataBean> fallbackQueue = new LinkedBlockingQueue<>();
    /**
     * 关注的书的飞机
     */
    public final BlockingQueue<FlyDataBean> focusQueue = new LinkedBlockingQueue<>();


    /**
     * On success, each plane list goes to its queue, the returned lrts is saved as the
     * donate-plane time for the next request, and one item is dispatched. Errors leave the queues
     * unchanged.
     */
    public final LegacyApiCallback<ZHResponse<NetPlaneBean>> netPlaneCallback = new LegacyApiCallback<ZHResponse<NetPlaneBean>>() {

        @Override
        public void onSuccess(ZHResponse<NetPlaneBean> response) {
            try {
                if (isSuccess(response)) {
                    if (response.getResult() != null) {
                        NetPlaneBean netPlaneBean = response.getResult();
                        enqueue(fallbackQueue, netPlaneBean.getLuxuryPlanes());
                        enqueue(defaultQueue, netPlaneBean.getNormalPlanes());
                        enqueue(headQueue, netPlaneBean.getTreasureChestPlanes());
                        enqueue(typeOneQueue, netPlaneBean.getMhyPlanes());
                        enqueue(typeTwoQueue, netPlaneBean.getMzqPlanes());
                        enqueue(typeThreeQueue, netPlaneBean.getMtcPlanes());
                        enqueue(noticeQueue, netPlaneBean.getZzPlanes());
                        enqueue(focusQueue, netPlaneBean.getZmPlanes());
                        AppPrefs.setDonatePlaneTime(netPlaneBean.getLrts());
                        dispatchNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable throwable) {
        }
    };

    public final LegacyApiCallback<ZHResponse<LuckyNowBean>> luckyNowCallback = new LegacyApiCallback<ZHResponse<LuckyNowBean>>() {


        @Override
        public void onSuccess(ZHResponse<LuckyNowBean> response) {
            try {
                if (isSuccess(response)) {
                    if (response.getResult() != null) {
                        LuckyNowBean bean = response.getResult();
                        // Only a positive count reaches the page.
                        if (bean.num > 0) {
                            showLuckyNow(bean);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable throwable) {
        }
    };

    public final LegacyApiCallback<ZHResponse<LuckyStatusBean>> luckyStatusCallback = new LegacyApiCallback<ZHResponse<LuckyStatusBean>>() {

        @Override
        public void onError(Throwable throwable) {
            // A failed status request drops the cache and pushes null to the page.
            luckyStatus = null;
            showLuckyNow(null);
        }

        @Override
        public void onSuccess(ZHResponse<LuckyStatusBean> response) {
            // Replies arriving after stopTimer or a null attach are discarded.
            if (currentPage == null) return;

            AppPrefs.setPrivacyState(0);
            if (isSuccess(response)) {
                luckyStatus = response.getResult();
                if (luckyStatus != null) {
                    // The favourite book list in each status reply updates the shelf id store.
                    ShelfBookIdStore.Companion.syncBookIds(luckyStatus.getFavoriteBooks());
                    long ts = luckyStatus.getCurrentTime();
                    // A negative server time stops the whole loop. The loop time is set to 0, so
                    // later attaches take the reset branch and do not poll. A time of 0 keeps the
                    // previously saved timestamp.
                    if (ts < 0) {
                        showLuckyNow(null);
                        AppPrefs.setLuckyStatusLoopTime(0);
                        stopTimer();
                        luckyStatus = null;
                        return;
                    } else if (ts > 0) {
                        AppPrefs.setLuckyStatusTime(ts);
                    }
                }
                // Dispatches only when the status has a new big packet with a bean.
                if (luckyStatus != null && luckyStatus.getNewBigNum() > 0
                        && luckyStatus.getNewBigLuckyBean() != null) {
                    dispatchNext();
                }
            }

        }
    };

    /**
     * Set by restartCountdown, lowered by onTick and zeroed by onFinish; onPageAttach reads it for
     * the more-than-2-seconds resume rule.
     */
    public int tickCount = 0;//倒计时剩余秒数
    /**
     * Created eagerly; startTimer recreates it only if it is null.
     */
    public Timer timer = new Timer();//轮询定时器
    public long focusBookId = 0;

    /**
     * A bigView reference alone counts as showing, whether or not it is visible.
     */
    public final boolean isPlaneShowing() {
        return (rocketView != null && rocketView.isShown()) || bigView != null;
    }

    /**
     * 展示倒计时，结束时收起正在展示的视图
     */
    public class PlaneCountDown extends CountDownTimer {

        public PlaneCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tickCount--;
        }

        @Override
        public void onFinish() {
            if (bigView != null) {
                bigView.hideWithAnimation();
            }
            if (rocketView != null) {
                rocketView.dismiss();
            }
            tickCount = 0;
            // Resetting to 0 stops onPageAttach from resuming this packet.
            lastBookId = 0;
        }
    }

    /**
     * Synchronized and guarded by started, so repeated attaches schedule one task. The first run
     * waits 1.5 seconds, or longer when the last status request was recent.
     */
    public final synchronized void startTimer() {
        try {
            Logger.logErrorChunked(tag, "  start ");
            if (started) return;
            if (timer == null) {
                timer = new Timer();
            }
            if (this.pollTask == null) {
                this.pollTask = createTimerTask();
            }
            started = true;

            // Used as the Timer period. Only positive values reach here from onPageAttach; a value
            // of zero or less would make schedule throw, which the catch only prints.
            int rate = AppPrefs.getLuckyStatusLoopTime();
            long runFirstTime = 1500;
            //距上次请求不足10秒时，推迟首次执行
            if (System.currentTimeMillis() - lastStartTime < 10000) {
                // If the last request was 3 seconds ago, the delay is 11000 - 3000 = 8000 ms.
                runFirstTime = 11000 - (System.currentTimeMillis() - lastStartTime);
            }
            Logger.logErrorChunked(tag, "  initialDelayTime =   " + runFirstTime + "; interval:" + rate);
            timer.schedule(pollTask, runFirstTime,
                    rate);
            Log.d("LorvaToTimerHelper: ", "开始任务:" + SystemClock.uptimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the task but keeps the Timer. currentPage is nulled before clearViews, so the
     * dispatchNext at the end of clearViews returns without showing anything.
     */
    public final void stopTimer() {
        try {
            Logger.logErrorChunked(tag, "  stop");
            if (!started) return;
            started = false;
            if (pollTask != null) {
                pollTask.cancel();
                pollTask = null;
            }
            currentPage = null;

            clearViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs an attached page and a cached big bean. It reuses a LuckyBigView already in the page's
     * lucky container, or adds and animates a new one. Only RelativeLayout or FrameLayout
     * containers are used.
     */
    public final void showBigView() {


        try {
            if (currentPage == null) return;

            if (luckyStatus == null || luckyStatus.getNewBigLuckyBean() == null) return;

            PlaneCountDown previous = finishTimer;
            // restartCountdown first runs the old countdown's onFinish, hiding what was on screen,
            // then starts 13 seconds for this view.
            restartCountdown(13L);
            Logger.logErrorChunked(tag, "  startBigViewAnimal");
            View parent = currentPage.getLuckyView();
            if (parent instanceof RelativeLayout || parent instanceof FrameLayout) {
                View itemView = parent.findViewById(LuckyBigView.luckyViewId);
                if (itemView != null) {
                    if (previous != null) {
                        previous.cancel();
                    }

                    bigView = parent.findViewById(LuckyBigView.luckyViewId);
                    bigView.setLuckyStatus(luckyStatus);
                } else {
                    bigView = new LuckyBigView(parent.getContext());
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.addView(bigView);
                    bigView.setLuckyStatus(luckyStatus);
                    if (currentPage instanceof ActivityRead) {
                        // The reading page gets matching theme colours on a newly added view.
                        bigView.updateThemeColors();
                    }
                    bigView.playEntranceAnimations();
                }
                // Set after restartCountdown because the old countdown's onFinish resets
                // lastBookId to 0.
                lastBookId = currentPage.getCurrentBookId();
                bigView.setTag(currentPage.getCurrentBookId());

                EventTracker.trackPageViewSimple(parent.getContext(), "bigRedPacket", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void showRocketDefault(FlyDataBean bean) {
        showRocket(bean, 0);
    }

    /**
     * Reuses the page's RocketPlaneView or adds one, shows the item with its type and records its
     * time.
     */
    public final void showRocket(FlyDataBean bean, int type) {
        try {
            if (currentPage == null) return;
            View parent = currentPage.getLuckyView();
            if (parent instanceof RelativeLayout || parent instanceof FrameLayout) {

                //飞行背景图是否就绪
                boolean backgroundReady = hasFlyBackground(bean, parent.getContext().getApplicationContext());
                boolean type0WithoutTitle = type == 0 && !hasTitle(bean);
                // A type 0 item without a title needs its background file; without it, the already
                // dequeued item is dropped.
                if (type0WithoutTitle && !backgroundReady) return;
                PlaneCountDown previous = finishTimer;
                // A type 0 item without a title stays for 13 seconds; any other item stays for 3
                // seconds.
                restartCountdown(type0WithoutTitle ? 13L : 3L);

                View itemView = parent.findViewById(RocketPlaneView.viewId);
                if (itemView != null) {
                    if (previous != null) {
                        previous.cancel();
                    }
                    rocketView = parent.findViewById(RocketPlaneView.viewId);
                    rocketView.showWithType(bean, type);
                } else {
                    rocketView = new RocketPlaneView(parent.getContext());
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.addView(rocketView);
                    rocketView.showWithType(bean, type);
                }
                rocketView.show();
                logFlyShown(bean, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a special plane for 3 seconds on the same view slot as showRocket.
     */
    public final void showPlane(FlyDataBean bean, boolean isCurrent, boolean isRisePlane) {
        try {
            if (currentPage == null) return;
            View parent = currentPage.getLuckyView();
            if (parent instanceof RelativeLayout || parent instanceof FrameLayout) {
                PlaneCountDown previous = finishTimer;
                restartCountdown(3L);
                View itemView = parent.findViewById(RocketPlaneView.viewId);
                if (itemView != null) {
                    if (previous != null) {
                        previous.cancel();
                    }
                    rocketView = parent.findViewById(RocketPlaneView.viewId);
                    rocketView.showSpecial(bean, isCurrent, isRisePlane);
                } else {
                    rocketView = new RocketPlaneView(parent.getContext());
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.addView(rocketView);
                    rocketView.showSpecial(bean, isCurrent, isRisePlane);
                }
                rocketView.show();
                // Rise planes store a single time; others store a time per book id. The next plane
                // request reads both, the per-book one for focusBookId.
                if (isRisePlane) {
                    AppPrefs.setZmlrts(bean.getTime());
                } else {
                    AppPrefs.saveZzTimeMap(bean.getBookId(), bean.getTime());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //结束上一次倒计时并重新开始展示倒计时
    public final void restartCountdown(long timeCountDownSecond) {
        // Runs the old countdown's onFinish so its view is hidden before the new one starts;
        // tickCount starts at the whole number of seconds, for example 13.
        if (finishTimer != null) {
            finishTimer.cancel();
            finishTimer.onFinish();
        }
        finishTimer = new PlaneCountDown(timeCountDownSecond * 1000, 1000);
        tickCount = (int) timeCountDownSecond;
        finishTimer.start();
    }

    /**
     * Cancels without onFinish, so tickCount and lastBookId keep their values.
     */
    public final void cancelCountdown() {
        if (finishTimer != null) {
            finishTimer.cancel();
        }
    }


    //移除正在展示的视图
    public void clearViews() {
        // Removing the big view also drops the cached status, so the same big packet is not shown
        // again until a new poll. Afterwards, dispatchNext shows the next queued item if a page is
        // attached.
        if (bigView != null) {
            ScreenUtils.removeFromParent(bigView);
            cancelCountdown();
            bigView = null;
            luckyStatus = null;
        }

        if (rocketView != null) {
            ScreenUtils.removeFromParent(rocketView);
            cancelCountdown();
            rocketView = null;
        }
        //展示下一个
        dispatchNext();
    }

    /**
     * A grab event of any type other than ignore, arriving while a countdown exists, hides and
     * removes the current views at once and moves on to the next item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGrabEvent(LuckyEvent redPacketEvent) {
        if (redPacketEvent != null && redPacketEvent.type != LuckyEvent.TYPE_IGNORE) {
            if (finishTimer != null) {
                finishTimer.onFinish();
                clearViews();
            }
        }
    }

    private void showFlyType0(FlyDataBean flyDataBean) {
        showRocket(flyDataBean, 0);
    }

    private void showFlyType1(FlyDataBean flyDataBean) {
        showRocket(flyDataBean, 1);
    }

    private void showFlyType2(FlyDataBean flyDataBean) {
        showRocket(flyDataBean, 2);
    }

    private void showFlyType3(FlyDataBean flyDataBean) {
        showRocket(flyDataBean, 3);
    }

    private void showFocusFly(FlyDataBean flyDataBean) {
        //是否为当前关注的书
        boolean isCurrent = focusBookId != 0 && flyDataBean.getBookId() == focusBookId;
        this.showPlane(flyDataBean, isCurrent, true);
    }

    private void showNoticeFly(FlyDataBean flyDataBean) {
        this.showPlane(flyDataBean, true, false);
    }

    private void showDefaultFly(FlyDataBean flyDataBean) {
        showRocketDefault(flyDataBean);
    }

    private void showFallbackFly(FlyDataBean flyDataBean) {
        showRocketDefault(flyDataBean);
    }

}
