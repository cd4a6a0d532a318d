/*
 * Hosts the book reader screen. On creation it reads the book id from the launching intent, builds
 * a ReadChapterManager for that book through ReadingChapterFactory, creates the page view
 * (ReadChapterPresenter) and the menu panel (ReadBoxPanel), and opens the requested chapter. After
 * that, most work arrives as EventBus events on the main thread; these reload the chapter list,
 * repaint pages or save progress through the shared readingChapter, readView and pageController
 * fields. The paused flag ties loading to the lifecycle: while paused, reloadCurrentChapter only
 * sets pendingReload, and onResume performs the deferred load. Pause and destroy save the
 * position, report reading time and progress, and release receivers and listeners.
 */
package com.telsavo.reader.ui.read;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.umeng.analytics.MobclickAgent;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.ExitReadData;
import com.telsavo.reader.net.bean.LuckyNowBean;
import com.telsavo.reader.net.bean.OperationIcon;
import com.telsavo.reader.net.bean.ReadRecordBean;
import com.telsavo.reader.net.bean.ScreenshotTimeBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.receiver.TimeChangeReceiver;
import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseReadActivity;
import com.telsavo.reader.ui.home.font.MonitorWiFiReceiver;

import app.common.log.ProgressLogger;
import app.reader.core.account.AppUser;
import app.reader.statusbar.ReadPageFormatter;
import lib.common.reader.category.BookCategoryHelper;
import com.telsavo.reader.db.BookDao;
import app.common.reader.db.ChapterDao;
import app.event.ActivityJumpEvent;
import app.reader.core.event.AddShelfEvent;
import app.reader.core.event.AddShelfTipEvent;
import app.reader.core.event.BatchDownloadAddShelfEvent;
import lib.common.reader.event.ClearReadCacheEvent;
import lib.common.reader.event.CommentVisibilityEvent;
import lib.common.reader.event.CountDownEvent;
import app.reader.core.event.DeleteCommentEvent;
import lib.common.reader.event.DirReloadEvent;
import lib.common.reader.event.JumpToNextChapterEvent;
import app.reader.core.event.LoginEvent;
import app.reader.core.event.LuckyGrabEvent;
import app.event.PayResultEvent;
import app.event.ReadButtonConfigEvent;
import lib.common.reader.event.ReadButtonChangedEvent2;
import lib.common.reader.event.ReadCacheChapterEvent;
import lib.common.reader.event.ReadCoverVisibilityEvent;
import lib.common.reader.event.ReadSettingUpdateEvent;
import app.event.ReaderRewardTipsEvent;
import lib.common.reader.event.RechargeDialogEvent;
import app.reader.core.event.RefreshBalanceEvent;
import lib.common.reader.event.RefreshBookInfoEvent;
import app.reader.core.event.ReloadChaptersEvent;
import lib.common.reader.event.ReloadCurrentChapterEvent;
import lib.common.reader.event.ReloadVipChapterEvent;
import lib.common.reader.event.SendThreadCommentSuccessEvent;
import lib.common.reader.event.ShowRechargeCheckEvent;
import lib.common.reader.event.UpdateChapterEndEvent;
import lib.common.reader.event.UpdatePageEvent;
import app.event.ChapterIdsEvent;
import app.reader.core.net.api.AccountApi;
import app.reader.core.net.api.ResponseCallback;
import app.reader.core.ui.shelf.BookFeatureChecker;
import app.ui.shape.ViewBackgrounds;
import lib.common.reader.ui.feature.tip.ReadTipManager;
import common.kit.app.feature.host.MainPageHost;
import lib.common.reader.ui.main.ReadAccount;
import common.module.app.feature.home.listener.ForegroundCallback;
import lib.common.reader.ui.network.NetworkUtil;
import app.reader.page.ChapterCacheManager;
import app.reader.page.ReadPrefs;
import app.reader.page.ReadBaseController;
import app.login.LoginHelper;
import com.telsavo.reader.view.LoadingDialog;
import lib.common.reader.ui.reading.ReadDurationMonitor;
import app.reader.page.DrawerTouchHelper;
import app.reader.page.ReadPageState;
import lib.common.reader.ui.reading.ReadSession;
import app.reader.page.ReadingSettings;
import app.reader.page.ThemeResources;
import lib.common.reader.ui.reading.ReadTimeStat;
import app.reader.page.ReadChapterPresenter;
import app.reader.page.ReadChapterManager;
import app.reader.page.ReadingChapterFactory;
import lib.common.reader.ui.reading.comment.CommentManager;
import reader.charge.popup.AddShelfDialog;
import app.reader.panel.ReadBoxPanel;
import app.reader.panel.ReadPanel;
import app.watermark2.WatermarkManager;
import app.watermark2.CompletionListener;
import app.watermark2.ReadRecordManager;
import app.watermark2.DirCheckHelper;
import lib.common.reader.ui.reading.theme.PrivilegeTipStyle;
import app.readtime.ReadTimeTracker;
import app.reader.statusbar.ReadTextUtils;
import lib.common.reader.ui.reading.util.ChapterSequenceHelper;
import app.reader.statusbar.RequestCodes;
import app.reader.statusbar.StatusBarUtil;
import app.startup.ShelfSync;
import app.reader.recommend.RecommendDialogLauncher;
import app.reader.recommend.RecommendLauncher;
import lib.common.reader.ui.task.holder.ReadActivityHolder;
import lib.common.reader.ui.task.tag.ChapterTagRecorder;
import app.util4.ActivityNavigator;
import com.telsavo.reader.utils.ActivityUtils;
import app.reader.page.ReadButtonManager;
import app.util4.ReadActivityManager;
import app.util4.AppSettings;
import com.telsavo.reader.utils.AsyncTaskRunner;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import common.kit.app.task.CacheManager;
import core.modules.reader.util.TimeUnits;
import app.reader.core.util.stats.AnalyticsTracker;
import com.telsavo.reader.utils.toast.ToastUtil;
import lib.common.security.cipher.TextCipher;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 阅读主页面
 */
public class ActivityRead extends BaseReadActivity
        implements MainPageHost, ForegroundCallback, TimeChangeReceiver.TimeEventListener,
        ReadTipManager.TipDismissListener {

    /**
     * Chapter list and current position for bookId. reloadReadingChapter and initContent2 replace
     * it with a new instance from the factory, so readView has to be handed the new object through
     * setReadingChapter wherever a reload happens while the view exists.
     */
    public ReadChapterManager readingChapter;
    /**
     * Taken from the "bookId" intent extra. initIntent finishes the activity when the extra is
     * missing (-1), and onNewIntent compares against it to decide whether a new launch targets the
     * same book.
     */
    public int bookId;
    /**
     * Stays true until the first chapter has been shown. shouldFinishOnResult uses it so that
     * cancelling request 9 before anything was read closes the reader. onResume, onActivityResult
     * and reloadFromIntent clear it.
     */
    public boolean initialLoad = true;
    /**
     * Starts true, so any reload requested before the first onResume is deferred through
     * pendingReload rather than drawn into a view that is not yet resumed.
     */
    public boolean paused = true;
    /**
     * Set by reloadCurrentChapter while paused. onResume passes it to resumeChapter and then
     * clears it, so the chapter is reloaded at most once per resume.
     */
    public boolean pendingReload = false;
    /**
     * Creation timestamp, used only to log the combined onCreate plus onResume time.
     */
    public long createdAt = 0L;
    /**
     * Read from the "toListen" extra; when true, initReadingSession ends by switching the panel
     * into listen mode.
     */
    public boolean listenMode = false;

    /**
     * Page view for the current chapter. ensureReadView creates it, but off the main thread
     * creation is posted to the UI thread, so it may still be null right after that call returns.
     */
    public ReadBaseController readView;
    public LoadingDialog loadingDialog;
    public ReadPanel pageController;
    /**
     * Saved instance state from onCreate; readChapterIdFromIntent reads its chapter id once and
     * then drops it.
     */
    public Bundle pendingBundle;

    /**
     * When this is null, setScreenAwake falls back to the window's keep-screen-on flag.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Only assigned when initContent2 has to download the book's directory; each of its callbacks
     * unregisters it, and onDestroy removes it if still set.
     */
    public DirManager.Callback dirCallback;

    public ViewGroup rootLayout;

    // 广播接收器
    public MonitorWiFiReceiver wifiReceiver;
    /**
     * Both receivers are registered lazily once each and unregistered together in
     * unregisterReceiver during onDestroy.
     */
    public TimeChangeReceiver timeReceiver;

    /**
     * Seconds value decrypted from the screenshot-time response. It is volatile so a write from
     * the network callback is visible to other threads, and setSecureFlag(false) resets it to 0.
     */
    public volatile long screenshotSeconds = 0L;
    /**
     * Time of the last chapter report accepted by reportChapterRead; together with checkingTip it
     * makes a 500 ms throttle window.
     */
    public long lastTipTime = 0L;
    public boolean checkingTip = false;
    /**
     * 1 while the foreground callback reports listen mode, else 0; forwarded as the last argument
     * of trackChapterRead.
     */
    public int listenState;
    /**
     * Cleared when the exit dialog starts and restored only by onPopupDismissed; while false,
     * reportReadStatus records 0 as the last read book.
     */
    public boolean canExit = true;
    /**
     * Exit popup loaded in the background by fetchExitPop. When present, showExitDialog finishes
     * without showing the shelf dialog, and onDestroy hands it to iconHandler.
     */
    public OperationIcon exitPopIcon;
    /**
     * Counts copyBookDbFile retries inside initContent2, which allows only one before falling back
     * to a directory download.
     */
    public int retryTimes = 0;

    // 触摸相关
    public float downX, downY;
    /**
     * System touch slop in pixels, set at the end of onCreate and used to tell a tap on the cover
     * from a drag.
     */
    public int touchSlop;

    // 封面相关
    public View coverView;
    /**
     * Cover overlay and its button are shown and hidden together by setCoverVisible, and
     * dispatchTouchEvent treats the cover's visibility as the switch for its tap handling.
     */
    public View coverButton;

    // 提示相关
    public View tipView;
    /**
     * Views of the sliding privilege tip filled in by showChapterTip; tipView is the container
     * that is animated.
     */
    public TextView tipText;
    public ImageView tipIcon;
    public View tipBackground;
    /**
     * Pending auto-hide for the tip. It is kept so a newly shown tip can cancel the previous hide
     * before scheduling its own.
     */
    public Runnable hideTipRunnable;
    /**
     * Started in initTipManager with this activity as dismiss listener, and stopped in
     * unregisterReceiver.
     */
    public ReadTipManager tipManager;
    public RecommendLauncher iconHandler;

    /**
     * Handles the screenshot-time response. A failure, an unsuccessful response, or a missing,
     * empty or "0" value all call setSecureFlag(false). Otherwise the value is decrypted with
     * TextCipher, parsed as a long into screenshotSeconds, and the read view is told. A decrypt or
     * parse exception is caught and logged, which leaves screenshotSeconds at its previous value.
     */
    public final ResponseCallback<ZHResponse<ScreenshotTimeBean>> screenshotCallback = new ResponseCallback<ZHResponse<ScreenshotTimeBean>>() {
        @Override
        public void onFailure(ZHResponse<ScreenshotTimeBean> response, int errorCode) {
            ActivityRead.this.setSecureFlag(false);
        }

        @Override
        public void onSuccess(ZHResponse<ScreenshotTimeBean> response, int code) {
            try {
                if (isSuccess(response) && response.getResult() != null) {
                    String second = response.getResult().getSecond();
                    // Compares against the text "0", so a value such as "00" is not treated as
                    // zero here and goes on to decryption.
                    if (second == null || second.isEmpty() || second.equals(String.valueOf(0))) {
                        ActivityRead.this.setSecureFlag(false);
                    } else {
                        ActivityRead.this.screenshotSeconds = Long.parseLong(TextCipher.decrypt(second, TextCipher.KEY));
                        if (getReadView(ActivityRead.this) != null) {
                            getReadView(ActivityRead.this).onScreenshotTimeUpdated();
                        }
                    }
                } else {
                    ActivityRead.this.setSecureFlag(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reconciles a reading record fetched by ReadRecordManager with the local position. The record
     * is accepted only when it exists, comes from a different install id, has a non-negative
     * chapter, differs from the current chapter and names a chapter present in the local list;
     * then the view jumps there. In every rejected case the view is marked record-checked and
     * notified instead. Any exception is logged.
     */
    public final ReadRecordManager.RecordListener readRecordCallback = new ReadRecordManager.RecordListener() {
        @Override
        public void onRecordLoaded(ReadRecordBean record) {
            try {
                if (getReadView(ActivityRead.this) == null) {
                    return;
                }
                // The install ids are compared as strings, so a numeric id on the record is turned
                // into its decimal text before matching AppSettings.getInstallId().
                if (record == null || TextUtils.equals(String.valueOf(record.getInstallId()), AppSettings.getInstallId()) || record.getChapterId() < 0) {
                    getReadView(ActivityRead.this).setRecordChecked(true);
                    getReadView(ActivityRead.this).onRecordChecked();
                    return;
                }
                if (getChapterOf(ActivityRead.this).getCurrentChapterId() == record.getChapterId()) {
                    getReadView(ActivityRead.this).setRecordChecked(true);
                    getReadView(ActivityRead.this).onRecordChecked();
                    return;
                }
                if (getChapterOf(ActivityRead.this).getChapterById((int) record.getChapterId()) == null) {
                    getReadView(ActivityRead.this).setRecordChecked(true);
                    getReadView(ActivityRead.this).onRecordChecked();
                    return;
                }
                // The record's long chapter id is narrowed to int both for the lookup above and
                // for the jump, so both use the same truncated value.
                getReadView(ActivityRead.this).jumpToRecordChapter((int) record.getChapterId());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Runs when DirCheckHelper reports that the directory check has finished; the reading record
     * is fetched only while the activity is not paused.
     */
    public final CompletionListener completeCallback = new CompletionListener() {
        @Override
        public void onComplete() {
            if (!isPausedFlag(ActivityRead.this)) {
                ReadRecordManager.getInstance().fetchRecord(getChapterOf(ActivityRead.this), getRecordCallback(ActivityRead.this));
            }
        }
    };

    /**
     * Receives the outcome of DirCheckHelper.checkUpdate started in initReadingSession.
     */
    public final DirManager.EmptyBookDownloadListener dirListener = new DirManager.EmptyBookDownloadListener() {
        @Override
        public void onDownloadFailed(Bundle data) {
            // A failed directory download still fetches the reading record, so the view gets its
            // record check even without an updated directory.
            ReadRecordManager.getInstance().fetchRecord(getChapterOf(ActivityRead.this), getRecordCallback(ActivityRead.this));
        }

        @Override
        public void onDownloadStopped(Bundle data) {
            // Only becomes true inside the isDirChanged branch, when the read view reports after
            // receiving the rebuilt manager that it needs a reload.
            boolean forceRefresh = false;
            if (data.getBoolean("isDirChanged", false)) {
                // A changed directory means the chapter list on disk changed, so the manager is
                // rebuilt and passed to the view before needsReload is asked.
                reloadReadingChapter();
                if (readView != null) {
                    readView.setReadingChapter(getChapterOf(ActivityRead.this));
                    forceRefresh = readView.needsReload();
                    boolean isLoadChapters = data.getBoolean("isLoadChapters", false);
                    boolean isBookTypeChanged = data.getBoolean("isBookTypeChanged", false);
                    if (isLoadChapters || isBookTypeChanged || forceRefresh) {
                        readView.reloadChapters();
                    }
                }
            }

            // reloadReadingChapter can leave the manager null; nothing below can run without it.
            if (getChapterOf(ActivityRead.this) == null) {
                return;
            }

            boolean isLoadChapters = data.getBoolean("isLoadChapters", false);
            boolean isBookTypeChanged = data.getBoolean("isBookTypeChanged", false);

            // The same flags are read again here, so slides and the chapter are refreshed even
            // when isDirChanged was false but the load or type flags were set.
            if (isLoadChapters || isBookTypeChanged || forceRefresh) {
                if (readView != null) {
                    readView.sendMessage(readView.buildMessage(RequestCodes.REFRESH_SLIDES, null));
                }

                // With a sequence gap, jumpToChapter(0) becomes openChapter(0, -2); openChapter
                // then swaps the 0 for -2, the key whose presence in chaptersById signals the gap.
                if (isReadChapterMissing(ActivityRead.this)) {
                    jumpToChapter(0);
                } else {
                    reloadCurrentChapter();
                }
            }
        }
    };

    /**
     * Static accessors let the anonymous listeners and callbacks in this class reach instance
     * fields and helpers through an explicit activity reference.
     */
    public static View getTipView(ActivityRead activityRead) {
        return activityRead.tipView;
    }

    /**
     * Callback for BookDao.refreshBook. Its argument is not read; the book data inside the manager
     * is refreshed and the privilege tip is re-evaluated for the current chapter.
     */
    private void refreshChapterTip(Object obj) {
        if (readingChapter != null) {
            readingChapter.refreshBook();
            showChapterTip(readingChapter.getCurrentChapter());
        }
    }

    public static DirManager.Callback getDirCallback(ActivityRead activityRead) {
        return activityRead.dirCallback;
    }

    public static void startReading(ActivityRead activityRead) {
        activityRead.initReadingSession();
    }

    public static ReadChapterManager getChapterOf(ActivityRead activityRead) {
        return activityRead.readingChapter;
    }

    public static boolean isPausedFlag(ActivityRead activityRead) {
        return activityRead.paused;
    }

    public static ReadRecordManager.RecordListener getRecordCallback(ActivityRead activityRead) {
        return activityRead.readRecordCallback;
    }

    public static boolean isReadChapterMissing(ActivityRead activityRead) {
        return activityRead.hasChapterSeqGap();
    }

    /**
     * Posted to the UI thread by ensureReadView when that method is called from a background
     * thread.
     */
    private void createReadView() {
        this.readView = new ReadChapterPresenter(this, this.rootLayout, this.readingChapter);
    }

    /**
     * Passes 0 as defaultChapterId, so the full overload adds no "defaultChapterToRecord" extra
     * and initReadingSession falls back to -2.
     */
    public static void startActivity(Context context, int bookId, int chapterId, Pair<Long, Long> bookMark, boolean fromSearch, String noteContent, String from, int speechPosition, boolean toListen) {
        startActivity(context, bookId, chapterId, 0, bookMark, fromSearch, noteContent, from, speechPosition, toListen);
    }

    private void createPresenter() {
        this.pageController = new ReadBoxPanel(this);
    }

    /**
     * Each unregister can throw when its receiver was never registered; Throwable is caught so the
     * remaining cleanup in onDestroy still runs.
     */
    private void unregisterReceiver() {
        try {
            if (wifiReceiver != null) {
                unregisterReceiver(wifiReceiver);
            }
            if (timeReceiver != null) {
                unregisterReceiver(timeReceiver);
            }
            if (tipManager != null) {
                tipManager.stop();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a background thread via scheduleExitPop. It keeps the popup only for a code 200
     * response whose result holds one, and preloads its image into the loader so it is ready when
     * onDestroy shows it.
     */
    private void fetchExitPop() {
        ZHResponse<ExitReadData> exitReadData = AccountApi.getExitReadData(getBookId());
        if (exitReadData != null) {
            if (exitReadData.getCode() == 200) {
                ExitReadData result = exitReadData.getResult();
                if (result != null && result.getExitReaderPop() != null) {
                    this.exitPopIcon = result.getExitReaderPop();
                    ImageLoader.getInstance().preload(TelsaVoApp.mApp, null, exitPopIcon.getImageUrl(), R.drawable.cover_default_big, R.drawable.cover_default_big);
                }
            }
        }
    }

    /**
     * Dismiss listener of the shelf dialog: when the dialog reports isAdded() false, exiting is
     * allowed again.
     */
    private void onPopupDismissed(DialogInterface dialogInterface) {
        if (!((AddShelfDialog) dialogInterface).isAdded()) {
            this.canExit = true;
        }
    }

    public static ReadBaseController getReadView(ActivityRead activityRead) {
        return activityRead.readView;
    }

    @Override
    public View getContentView() {
        return rootLayout;
    }

    /**
     * Skipped entirely while NetworkUtil.isRestricted() is true, so exitPopIcon stays null and
     * showExitDialog keeps its dialog path.
     */
    public final void scheduleExitPop() {
        if (NetworkUtil.isRestricted()) {
            return;
        }
        AsyncTaskRunner.runOnBackground(() -> fetchExitPop());
    }

    /**
     * Marks the book's tag as shown only when both ChapterTagRecorder checks pass: the recorded
     * time value and the book status stored for bookId.
     */
    public final void recordTagShowing(Book book) {
        String installId = AppSettings.getTagShowTime();
        ChapterTagRecorder recorder = ChapterTagRecorder.INSTANCE;
        boolean canShowByRecordTime = recorder.canShowByRecordTime(installId);
        boolean canShowByBookStatus = recorder.canShowByBookStatus(book, AppSettings.getTagStatus(bookId));
        ProgressLogger.d("标识展示开关的状态 canShowByRecordTime--" + canShowByRecordTime + "---canShowByBookStatus " + canShowByBookStatus);
        if (canShowByRecordTime && canShowByBookStatus) {
            ProgressLogger.d("做了标记的书籍" + book.getBookId());
            AppSettings.markTagShown(book.getBookId());
        }
    }

    /**
     * Rebuilds the manager from storage and opens the chapter named by the intent's "chapterID" (0
     * when absent). A failed rebuild closes the reader. Note and bookmark extras are validated
     * first, against the new chapter list.
     */
    public final void reloadFromIntent(Intent intent) {
        reloadReadingChapter();
        if (readingChapter == null) {
            finish();
            return;
        }
        if (intent != null) {
            int jumpChapterId = intent.getIntExtra("chapterID", 0);
            handleNoteOrMark(intent, jumpChapterId);
            jumpToChapter(jumpChapterId);
        }
        initialLoad = false;
    }

    /**
     * Tells ReadBoxPanel this is no longer its first load before reloading, then marks the panel
     * active. The instanceof check also covers a null panel before the cast.
     */
    public void applyIntent(Intent intent) {
        if (pageController != null && pageController instanceof ReadBoxPanel) {
            ((ReadBoxPanel) pageController).setFirstLoad(false);
        }
        this.reloadFromIntent(intent);
        setPresenterFlag(true);
    }

    public void showCurrentChapterTip() {
        showChapterTip(getCurrentChapter());
    }

    /**
     * Returns false without building a dialog for books that skip the exit dialog; otherwise the
     * AddShelfDialog performs the add with both options false and reports the result.
     */
    public boolean addToShelf() {
        if (BookFeatureChecker.INSTANCE.skipsExitDialog(bookId)) {
            return false;
        }

        AddShelfDialog exitReadDialog = new AddShelfDialog(this, bookId);
        return exitReadDialog.addToShelf(false, false);
    }

    /**
     * Sends book id, current chapter id and current index as strings to ReadSession; it does
     * nothing while no manager exists.
     */
    public final void reportReadPosition() {
        if (readingChapter == null) {
            return;
        }
        int bookId = readingChapter.getBook().getBookId();
        int chapterId = readingChapter.getCurrentChapterId();
        int offset = readingChapter.getCurrentIndex();
        ReadSession.report("" + bookId, "" + chapterId, "" + offset);
    }

    /**
     * Throttles chapter reports to one per 500 ms. Example: a report at t=1000 sets checkingTip; a
     * call at t=1300 is ignored; a call at t=1600 is 600 ms after the last accepted one, so the
     * flag is cleared and the chapter is reported again.
     */
    @Override
    public void reportChapterRead(String str) {
        if (System.currentTimeMillis() - lastTipTime > 500L) {
            checkingTip = false;
        }
        if (checkingTip) {
            return;
        }
        if (readingChapter == null) {
            return;
        }
        reportChapterStat(readingChapter.getCurrentChapter());
        checkingTip = true;
        lastTipTime = System.currentTimeMillis();
    }

    /**
     * Uses reflection to load a class, call a static no-argument method and then an instance
     * method, falling back to reading a declared field when that call throws. It takes the runtime
     * class name of the result. It returns quietly when the result is null, when any reflective
     * step fails, or when the name equals the string built at that point; any other name is sent
     * through reportEvent with type 4.
     */
    public final void verifyEnvironment() {
        String name;
        try {
            Class<?> targetClass = Class.forName(new String(new byte[]{}));
            Object instance = targetClass.getDeclaredMethod(new String(new byte[]{}), null).invoke(null, null);
            try {
                Object value = targetClass.getDeclaredMethod(new String(new byte[]{})).invoke(instance, null);
                if (value == null) {
                    return;
                }
                name = value.getClass().getName();
            } catch (Exception e) {
                Field declaredField = instance.getClass().getDeclaredField(new String(new byte[]{}));
                declaredField.setAccessible(true);
                name = declaredField.get(instance).getClass().getName();
            }
            if (name != null && new String(new byte[]{}).equals(name)) {
                return;
            }
        } catch (Throwable th) {
            th.getStackTrace();
            return;
        }
        try {
            reportEvent(4, name);
        } catch (Throwable th) {
            th.getStackTrace();
        }
    }

    /**
     * True when a manager exists and a panel either exists or ensurePresenter succeeds; the panel
     * may be created as a side effect of this check.
     */
    public final boolean isReadReady() {
        return this.readingChapter != null && (this.pageController != null || this.ensurePresenter());
    }

    /**
     * Queues verifyEnvironment on AsyncTaskRunner's serial runner, keeping the reflection work off
     * onCreate's thread.
     */
    public final void scheduleEnvCheck() {
        AsyncTaskRunner.runSerial(this::verifyEnvironment);
    }

    /**
     * The central reload entry point. While paused it only records the request, which onResume
     * then performs via resumeChapter; otherwise it loads the manager's current index into the
     * view straight away.
     */
    public void reloadCurrentChapter() {
        if (paused) {
            pendingReload = true;
        } else if (readView != null && readingChapter != null) {
            readView.loadChapter(readingChapter, readingChapter.getCurrentIndex(), " ActivityRead reloadCurentChapter");
        }
    }

    /**
     * Only positive ids reach WatermarkManager, so the -1 id of a bad launch is not passed on.
     */
    public final void refreshBookSetting() {
        int id = getBookId();
        if (id > 0) {
            WatermarkManager.INSTANCE.switchBook(id);
        }
    }

    /**
     * Builds a fresh manager for bookId from ReadingChapterFactory, discarding the old one, then
     * lets the panel refresh its settings when it is ready.
     */
    public void reloadReadingChapter() {
        ReadTextUtils.logMessage("ActivityRead -> reloadReadingChapter  ");
        readingChapter = ReadingChapterFactory.getInstance().createChapter(1, bookId);
        if (isReadReady()) {
            pageController.refreshSettings();
        }
    }

    /**
     * A false argument resets screenshotSeconds to 0. In both cases the method makes sure
     * FLAG_SECURE is on the window, reading the current flags first so addFlags runs only when the
     * flag is missing.
     */
    public void setSecureFlag(boolean secure) {
        if (!secure) {
            screenshotSeconds = 0L;
        }
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Looks up the Book for bookId and sets its new-update-chapter marker to 0 on the object that
     * BookDao returns.
     */
    public final void clearChapterUpdateFlag() {
        if (BookDao.getInstance(TelsaVoApp.mApp).getBook(bookId) != null) {
            BookDao.getInstance(TelsaVoApp.mApp).getBook(bookId).setIsHashNewUpdateChapter(0);
        }
    }

    /**
     * Inputs that are null or at most one character come back unchanged. The key bytes are the
     * Base64 NO_WRAP encoding of the key text, resized to 32 bytes: an encoding of 24 bytes gets
     * eight '1' bytes appended, and one of 44 bytes keeps only its first 32. Any exception gives
     * "", and the cipher output is returned as Base64 NO_WRAP text.
     */
    public final String encryptParam(String key, String data) {
        if (data == null || data.length() <= 1) {
            return data;
        }

        try {
            String text = new String(new byte[]{}) + key;
            byte[] salt = Base64.encode(text.getBytes(StandardCharsets.UTF_8), 2);
            if (salt.length != 32) {
                byte[] normalized = new byte[32];
                if (salt.length > 32) {
                    System.arraycopy(salt, 0, normalized, 0, 32);
                } else {
                    System.arraycopy(salt, 0, normalized, 0, salt.length);
                    for (int i = salt.length; i < 32; i++) {
                        normalized[i] = '1';
                    }
                }
                salt = normalized;
            }
            SecretKeySpec keySpec = new SecretKeySpec(salt, new String(new byte[]{}));
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            if (encrypted == null) {
                return "";
            }
            return new String(Base64.encode(encrypted, 2));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return "";
        }
    }

    /**
     * Chapter id -1 means the comment has no chapter, so there is no per-chapter comment cache to
     * drop.
     */
    public final void removeCommentCache(CommentBean comment) {
        if (comment == null) {
            return;
        }
        if (comment.getChapterId() == -1L) {
            return;
        }
        try {
            CommentManager.getInstance().removeChapterCache(comment.getChapterId());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Removes FLAG_SECURE only when it is currently set.
     */
    public void clearSecureFlag() {
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Decides whether a result for request 9 closes the reader. Result code 1 always does.
     * RESULT_CANCELED does so only during the initial load; any other code keeps the reader open.
     */
    public final boolean shouldFinishOnResult(int resultCode) {
        if (resultCode != 1) {
            if (resultCode == RESULT_CANCELED && initialLoad) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Shows both the modal loading dialog and the in-layout viewLoading indicator;
     * hideLayoutLoading and dismissLoadingDialog undo them separately.
     */
    public void showLoading() {
        showLoadingDialog();
        findViewById(R.id.viewLoading).setVisibility(View.VISIBLE);
    }

    public final Chapter getCurrentChapter() {
        return readingChapter != null ? readingChapter.getCurrentChapter() : null;
    }

    /**
     * Saves the position only when the book belongs to the logged-in user. The manager is moved to
     * the chapter on screen. A non-negative scroll offset is stored on both the Chapter and its
     * sequence entry, and the factory then persists progress at that sequence. A negative offset
     * still saves progress, just without updating the offsets.
     */
    public void saveReadingPosition() {
        if (readView == null) {
            return;
        }

        int scrollY = readView.getScrollPosition();
        int chapterId = readView.getPageChapterId();

        if (readingChapter != null && readingChapter.getBook().getUserId() == AppUser.getInstance().getUser().getUserId()) {
            readingChapter.jumpToChapterId(chapterId);
            if (scrollY >= 0) {
                Chapter chapter = readingChapter.getChapterById(chapterId);
                if (chapter != null) {
                    chapter.setPosition(scrollY);
                }
                ReadChapterManager.ChapterEntry info = readingChapter.findEntry(readingChapter.getSequenceForChapterId(chapterId));
                if (info != null) {
                    info.position = scrollY;
                }
            }
            ReadingChapterFactory.getInstance().saveProgressAt(readingChapter, readingChapter.getSequenceForChapterId(chapterId));
            recordTagShowing(readingChapter.book);
        }
    }

    /**
     * Delegates to pageController without a null check, so callers rely on the panel already
     * existing.
     */
    public ReadPanel.PanelStatus getPanelStatus() {
        return pageController.getStatus();
    }

    /**
     * Persists the last read book and page for later use. Each branch that cannot trust the page
     * writes (0, 0): a missing loader, a chapter neither loaded nor on its end page, or a missing
     * or still-loading page state. Any exception also ends in (0, 0).
     */
    public final void reportReadStatus() {
        try {
            if (!canExit) {
                AppSettings.saveLastReadBookId(0);
                return;
            }
            AppSettings.saveLastReadBookId(getBookId());
            if (readView == null || readView.getChapterLoader() == null) {
                AppSettings.saveLastPageInfo(0, 0);
                return;
            }
            if (!readView.isChapterReady(readView.getPageChapterId()) && !readView.isShowingEnd()) {
                AppSettings.saveLastPageInfo(0, 0);
                return;
            }
            // Without a manager the sequence is -1, and findPageAt(-1) is expected to yield no
            // state, which leads to (0, 0).
            int sequence = readingChapter != null ? readingChapter.getSequenceForChapterId(readView.getPageChapterId()) : -1;
            ReadPageState state = readView.pageManager.findPageAt(sequence);
            if (state == null || state.isLoading) {
                AppSettings.saveLastPageInfo(0, 0);
                return;
            }
            // Stores the loader's page count for the sequence together with the page state's total
            // line count.
            AppSettings.saveLastPageInfo(readView.getChapterLoader().getPageCount(sequence), state.getTotalLines());
        } catch (Exception e) {
            e.printStackTrace();
            AppSettings.saveLastPageInfo(0, 0);
        }
    }

    public String getNoteContent() {
        return getIntent().getStringExtra("note_content");
    }

    /**
     * Sends an event report to AccountApi. The request path is assembled piece by piece, and each
     * of the two parameters is encrypted by encryptParam using its own parameter name as the key
     * text. A null description becomes "" before encryption.
     */
    public final void reportEvent(int type, String desc) {
        String url = new StringBuilder().append(4).append('8').append("1").append(8).append(new String(new byte[]{})).toString();
        HashMap<String, String> params = new HashMap<>();

        String keyParam1 = new String(new char[]{});
        params.put(keyParam1, encryptParam(keyParam1, "" + type));

        String keyParam2 = new String(new char[]{});
        params.put(keyParam2, encryptParam(keyParam2, desc == null ? "" : desc));

        AccountApi.report(new String(new char[]{}) + url, params);
    }

    public int getBookId() {
        return bookId;
    }

    @Override
    public int getPageCode() {
        return bookId;
    }

    public ReadBaseController getReadBaseController() {
        return readView;
    }

    /**
     * Reports a chapter read with category, download and listen state. Chapter age is the elapsed
     * milliseconds since creation divided by TimeUnits.ONE_DAY, truncated by long division.
     * Periodicals and downloaded books are sent as 1 or 0.
     */
    public final void reportChapterStat(Chapter chapter) {
        if (chapter == null) {
            return;
        }
        BookCategoryHelper.Companion helper = BookCategoryHelper.Companion;
        int categoryId = helper.getCategoryId(chapter.getBookId());
        boolean isBaokan = helper.isPeriodical(categoryId);
        boolean cached = ReadPageFormatter.isBookDownloaded(bookId);
        AnalyticsTracker.trackChapterRead(this, chapter.getChapterId(), bookId, (System.currentTimeMillis() - chapter.getCreateTime()) / TimeUnits.ONE_DAY, isBaokan ? 1 : 0, chapter.getVip(), cached ? 1 : 0, chapter.getStatus(), listenState);
    }

    public ReadChapterManager getReadChapterManager() {
        return readingChapter;
    }

    /**
     * Reports the book open with the chapter's position computed by ChapterSequenceHelper. A
     * missing manager, book, chapter or negative book id skips the report, and exceptions are
     * swallowed so onResume keeps going.
     */
    public final void reportBookOpen() {
        try {
            if (readingChapter == null) {
                return;
            }

            Book book = readingChapter.getBook();
            if (book == null || book.getBookId() < 0) {
                return;
            }

            Chapter chapter = readingChapter.getCurrentChapter();
            if (chapter == null) {
                return;
            }

            AnalyticsTracker.trackBookOpen(
                    this,
                    String.valueOf(book.getBookId()),
                    book.getName(),
                    String.valueOf(chapter.getChapterId()),
                    chapter.getName(),
                    ChapterSequenceHelper.getChapterIndex(chapter.getSequence(), readingChapter)
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saved state wins exactly once. After a recreation, the chapter saved by onSaveInstanceState
     * is reopened, and pendingBundle is then cleared so later calls read the intent.
     */
    public final int readChapterIdFromIntent() {
        int chapterId;
        if (pendingBundle != null) {
            chapterId = pendingBundle.getInt("chapterID", 0);
            pendingBundle = null;
        } else {
            chapterId = getIntent().getIntExtra("chapterID", 0);
        }
        return chapterId;
    }

    /**
     * Scene "1" comes from onPause and sends the tracked total; scene "2" comes from onDestroy and
     * sends 0 as the read time. Both report reading duration separately and then clear
     * ReadTimeStat.
     */
    public final void reportReadTime(String scene) {
        try {
            if (readingChapter == null || readView == null) {
                return;
            }

            Book book = readingChapter.getBook();
            if (book == null || book.getBookId() < 0) {
                return;
            }

            long readTime = ReadTimeTracker.getInstance(String.valueOf(book.getBookId())).getTotalMillis();
            if (TextUtils.equals(scene, "2")) {
                readTime = 0L;
            }

            Chapter chapter = readingChapter.getCurrentChapter();
            if (chapter == null) {
                return;
            }

            String token = readView.getPageSource();
            boolean isUser = readView.isAutoReading();
            int position = chapter.getSequence();

            AnalyticsTracker.trackReadTime(
                    this,
                    String.valueOf(book.getBookId()),
                    book.getName(),
                    String.valueOf(chapter.getChapterId()),
                    chapter.getName(),
                    ChapterSequenceHelper.getChapterIndex(position, readingChapter),
                    readTime,
                    scene,
                    book.getType() == 12,
                    isUser
            );

            // Chapter age in whole TimeUnits.ONE_DAY units, computed the same way as in
            // reportChapterStat.
            long chapterTime = (System.currentTimeMillis() - chapter.getCreateTime()) / TimeUnits.ONE_DAY;

            AnalyticsTracker.trackReadDuration(book.getBookId(), chapter.getChapterId(), token, chapterTime, isUser);

            ReadTimeStat.INSTANCE.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void requestScreenshotTime() {
        AccountApi.fetchScreenshotTime(screenshotCallback);
    }

    public void setPresenterState(ReadPanel.PanelStatus state) {
        pageController.setStatus(state);
    }

    /**
     * The tip is shown once per book. The preference key is "tips_shown" plus the book id, for
     * example "tips_shown42", and markTipShown sets the same key.
     */
    public final boolean isTipShown(int bookId) {
        return ReadPrefs.getBoolean("tips_shown" + bookId, Boolean.FALSE);
    }

    /**
     * Paints the root from the colour scheme: index 0 gives the background type and index 1 the
     * resource. Night mode always uses a colour; in day mode type 0 means a colour, type 2 a
     * drawable, and other types leave the background unchanged.
     */
    public final void applyBackground() {
        ThemeResources style = ReadingSettings.getInstance().getColorScheme();
        if (style == null) {
            return;
        }

        if (style.isNightMode()) {
            rootLayout.setBackgroundColor(ContextCompat.getColor(this, style.get(1)));
        } else {
            int bgType = style.get(0);
            if (bgType == 0) {
                rootLayout.setBackgroundColor(ContextCompat.getColor(this, style.get(1)));
            } else if (bgType == 2) {
                rootLayout.setBackground(ContextCompat.getDrawable(this, style.get(1)));
            }
        }
    }

    public void refreshPresenter() {
        if (isPresenterReady()) {
            pageController.refreshSettings();
        }
    }

    /**
     * The cover is shown only to a logged-in user whose balance covers the current chapter's
     * price, and the pages are then invalidated. Otherwise a ReadCoverVisibilityEvent(false) is
     * posted, which comes back through onReadCoverVisibility and hides the cover.
     */
    public final void setCoverVisible(boolean visible) {
        if (coverView == null || coverButton == null) return;
        if (visible) {
            Chapter chapter = getCurrentChapter();
            if (chapter != null && AppUser.getInstance().isLogin() && AppUser.getBalance() >= chapter.getPrice()) {
                coverView.setVisibility(View.VISIBLE);
                coverButton.setVisibility(View.VISIBLE);
                if (readView != null) {
                    readView.sendMessage(readView.buildMessage(RequestCodes.INVALIDATE_PAGES, null));
                }
            } else {
                EventBus.getDefault().post(new ReadCoverVisibilityEvent(false));
            }
        } else {
            coverView.setVisibility(View.GONE);
            coverButton.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the visible tip up by its own height over 300 ms and sets it GONE only when the
     * animation ends, so it stays laid out during the slide.
     */
    public final void hideTip() {
        if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, -1.0F);
            animation.setDuration(300L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ActivityRead.getTipView(ActivityRead.this).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            tipView.startAnimation(animation);
        }
    }

    /**
     * Resets the view's layout for the current page before requesting the orientation. Setting 0
     * gives portrait, 1 landscape, and any other value leaves the orientation as it is.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void applyOrientation() {
        if (readView != null) {
            readView.resetLayout();
            readView.sendPageMessage(RequestCodes.RESET_LAYOUT, readView.getCurrentPage(), null);
        }
        int ori = AppSettings.getScreenOrientation();
        if (ori == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (ori == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Returns false only when creation throws on the calling thread. From a background thread the
     * creation is posted to the UI thread and true is returned at once, so callers such as
     * onResume may still see a null readView.
     */
    public final boolean ensureReadView() {
        boolean success = true;
        try {
            if (this.readView == null) {
                if (this.rootLayout == null) {
                    this.rootLayout = (ViewGroup) this.findViewById(R.id.flRoot);
                }
                if (Looper.myLooper() == this.getMainLooper()) {
                    this.readView = new ReadChapterPresenter(this, this.rootLayout, this.readingChapter);
                } else {
                    final Runnable runnable;
                    runnable = () -> ActivityRead.this.createReadView();
                    this.runOnUiThread(runnable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * When no wake lock exists, keeping the screen on is done with FLAG_KEEP_SCREEN_ON on the
     * window, set or cleared to match the argument.
     */
    @SuppressLint("WakelockTimeout")
    public void setScreenAwake(boolean awake) {
        if (awake) {
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Returns true only when a manager exists and its book belongs to the current user. Two failed
     * factory attempts clear the stored chapter contents. Offline, an error toast is shown and the
     * activity finishes. Online, one copyBookDbFile retry recurses into this method, and after
     * that a directory download starts with dirCallback and a loading view, returning false while
     * it runs.
     */
    public boolean initContent2() {
        ReadTextUtils.logMessage("ActivityRead -> initContent | start  bookId =  " + bookId);
        readingChapter = ReadingChapterFactory.getInstance().createChapter(1, bookId);
        ReadTextUtils.logMessage(bookId + " mIReadingChapter != null " + (readingChapter != null));
        if (readingChapter == null) {
            ReadTextUtils.logMessage("ActivityRead -> initContent | ReadingChapterFactory.getInstance twice ");
            readingChapter = ReadingChapterFactory.getInstance().createChapter(1, bookId);
            if (readingChapter == null) {
                ChapterDao.getInstance(getApplicationContext()).deleteAllChapterContents(bookId);
                ChapterCacheManager.getInstance().clearContents(bookId);
                ReadTextUtils.logMessage("ActivityRead -> initContent | deleteAllChapterContents ");
                if (!NetworkUtils.isConnected(TelsaVoApp.mApp)) {
                    ToastUtil.showError(context, "");
                    finish();
                    return false;
                } else {
                    int maxRetryTime = 1;
                    if (retryTimes < maxRetryTime && ActivityUtils.copyBookDbFile(bookId)) {
                        retryTimes++;
                        ReadTextUtils.logMessage(" initContent() reTryTimes = " + retryTimes + " copyBookDBFile initContent");
                        return initContent2();
                    } else {
                        if (retryTimes == 2) {
                            ToastUtil.show(this, "文件出错，删除此书重新加入书架");
                            ReadTextUtils.logMessage(" initContent() reTryTimes = " + retryTimes + " alert 文件出错，删除此书重新加入书架");
                            finish();
                        }
                        // onFinished is treated as failure: a toast is shown and the activity
                        // finishes. onChanged means the directory arrived, so the session restarts
                        // from initReadingSession. Both first unregister this callback.
                        dirCallback = new DirManager.Callback() {
                            @Override
                            public void onFinished(Bundle data) {
                                ReadTextUtils.logMessage(" initContent() downloadDir onError ");
                                ToastUtil.show(ActivityRead.this, "文件出错，删除此书重新加入书架");
                                if (getDirCallback(ActivityRead.this) != null) {
                                    DirManager.getInstance(ActivityRead.this).removeCallback(getDirCallback(ActivityRead.this));
                                }
                                ActivityRead.this.finish();
                            }

                            @Override
                            public void onChanged(Bundle data) {
                                ReadTextUtils.logMessage(" initContent() downloadDir onDirDownloaded ");
                                if (getDirCallback(ActivityRead.this) != null) {
                                    DirManager.getInstance(ActivityRead.this).removeCallback(getDirCallback(ActivityRead.this));
                                }
                                startReading(ActivityRead.this);
                            }
                        };
                        DirManager.getInstance(this).addCallback(dirCallback);
                        DirManager.getInstance(this).startDownload(bookId, (short) 1, false, " readactivity initContent");
                        showLoading();
                    }
                }
            }
            return false;
        } else if (readingChapter.getBook().getUserId() != AppUser.getInstance().getUser().getUserId()) {
            finish();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Blocks exiting first, then picks a path. Books that skip the dialog just finish. If the
     * reading time tracker does not report long reading, or an exit popup is waiting, the dialog's
     * removeFromShelf runs and the activity finishes. Otherwise the shelf dialog is shown, and its
     * dismiss listener restores canExit.
     */
    public void showExitDialog() {
        canExit = false;
        if (BookFeatureChecker.INSTANCE.skipsExitDialog(bookId)) {
            finish();
            return;
        }
        AddShelfDialog exitReadDialog = new AddShelfDialog(this, bookId);
        exitReadDialog.setOnDismissListener(dialogInterface -> onPopupDismissed(dialogInterface));
        if (!ReadTimeTracker.getInstance(String.valueOf(bookId)).isReadingLong()) {
            exitReadDialog.removeFromShelf();
            finish();
        } else if (exitPopIcon != null) {
            exitReadDialog.removeFromShelf();
            finish();
        } else {
            exitReadDialog.show();
        }
    }

    /**
     * Startup sequence once the manager is ready. The view and panel must exist before
     * openChapter, which sends messages to readView. The chapter id is read before
     * handleNoteOrMark so the note or bookmark is checked against it. The directory check comes
     * last, because its listeners may reload the chapters that were just opened.
     */
    public final void initReadingSession() {
        if (!initContent2()) {
            return;
        }
        this.refreshBookSetting();
        CacheManager.getInstance(TelsaVoApp.mApp).start();
        ensureReadView();
        ReadTimeTracker.getInstance(String.valueOf(bookId)).onEvent(1);
        final int chapterid = this.readChapterIdFromIntent();
        final int recordChapter = getIntent().getIntExtra("defaultChapterToRecord", -2);
        this.handleNoteOrMark(getIntent(), chapterid);
        this.ensurePresenter();
        this.openChapter(chapterid, recordChapter);
        this.clearChapterUpdateFlag();
        this.loadBookOperations();
        // DirCheckHelper gets the read view as host and the completion callback, then starts the
        // update check whose result goes to dirListener; onDestroy removes all three.
        DirCheckHelper.getInstance().setReaderHost(this.readView);
        DirCheckHelper.getInstance().addCompleteListener(completeCallback);
        DirCheckHelper.getInstance().checkUpdate(this.readingChapter, this.dirListener);
        if (!this.listenMode) {
            return;
        }
        this.startListenMode();
    }

    public void pausePresenter() {
        pageController.pause();
    }

    /**
     * Reads the launch extras before views and session setup, since both need bookId.
     */
    public final void initIntent() {
        listenMode = getIntent().getBooleanExtra("toListen", false);
        bookId = getIntent().getIntExtra("bookId", -1);
        ReadTextUtils.logMessage(" initIntent bookId = " + bookId);
        if (bookId == -1) {
            finish();
        }
    }

    /**
     * Shows the privilege tip at most once per book, and only for a side-story chapter with text,
     * VIP 1 and status 1, whose book reports isHigherThanMengZhu. The tip slides down from above
     * its position over 300 ms and hides itself after 3 seconds.
     */
    public final void showChapterTip(Chapter chapter) {
        if (chapter == null) {
            return;
        }
        if (chapter.isChapterFanWai() && !TextUtils.isEmpty(chapter.getSideStoryTxt())) {
            Book book = BookDao.getInstance(this).getBook(chapter.getBookId());
            if (book != null && book.isHigherThanMengZhu() && chapter.getVip() == 1 && chapter.getStatus() == 1) {
                if (isTipShown(bookId)) {
                    return;
                }
                markTipShown(bookId);
                ImageLoader.getInstance().loadImage(this, tipIcon, book.getScoreLevelImg(), ActivityUtils.dp2px(20.0f));
                tipText.setText(book.getFansLevelPrivilegeTip(this));
                TextView textView = tipText;
                PrivilegeTipStyle.Companion style = PrivilegeTipStyle.Companion;
                textView.setTextColor(style.getTextColor());
                ViewBackgrounds.setRoundedStrokeBackground(tipBackground, style.getFillColor(), style.getStrokeColor(), ActivityUtils.dp2px(0.5f), ActivityUtils.dp2px(20.0f));
                // Cancels a hide still pending from an earlier tip, so the new tip gets its full 3
                // seconds.
                if (hideTipRunnable != null) {
                    tipView.removeCallbacks(hideTipRunnable);
                }
                tipView.setVisibility(View.VISIBLE);

                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, -1.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F);
                animation.setDuration(300L);

                tipView.startAnimation(animation);

                hideTipRunnable = () -> hideTip();
                tipView.postDelayed(hideTipRunnable, 3 * 1000);
            }
        }
    }

    /**
     * Guarded by the null check, so repeated calls register the connectivity receiver only once;
     * the activity is set as its listener.
     */
    public final void registerWifiReceiver() {
        if (wifiReceiver == null) {
            wifiReceiver = new MonitorWiFiReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(wifiReceiver, filter);
            wifiReceiver.setListener(this);
        }
    }

    public final void markTipShown(int bookId) {
        ReadPrefs.putBoolean("tips_shown" + bookId, true);
    }

    /**
     * Creates, wires and starts the tip manager once; a second call does nothing.
     */
    public final void initTipManager() {
        if (tipManager == null) {
            tipManager = new ReadTipManager(this);
            tipManager.setListener(this);
            tipManager.start();
        }
    }

    public void setPresenterContent(String cacheKey, boolean refreshList) {
        pageController.updateContent(cacheKey, refreshList);
    }

    /**
     * While the cover is visible, moves are consumed so the page under it does not scroll. A down
     * records the start point, and an up whose movement on both axes stays below touchSlop hides
     * the cover. Example: with a slop of 8 px, a lift 5 px from the start hides it; a lift 20 px
     * away leaves it. Downs and ups still reach the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean coverVisible = coverView.getVisibility() == View.VISIBLE;
        if (coverVisible) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                downX = event.getRawX();
                downY = event.getRawY();
                return super.dispatchTouchEvent(event);
            } else if (action == MotionEvent.ACTION_UP) {
                float moveX = Math.abs(event.getRawX() - downX);
                float moveY = Math.abs(event.getRawY() - downY);
                if (moveX < touchSlop && moveY < touchSlop) {
                    setCoverVisible(false);
                }
                return super.dispatchTouchEvent(event);
            } else if (action == MotionEvent.ACTION_MOVE) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Same threading rule as ensureReadView: on a background thread the panel is created later on
     * the UI thread while true is returned immediately.
     */
    public final boolean ensurePresenter() {
        boolean success = true;
        try {
            if (this.pageController == null) {
                if (Looper.myLooper() == this.getMainLooper()) {
                    this.pageController = new ReadBoxPanel(this);
                } else {
                    final Runnable runnable = () -> ActivityRead.this.createPresenter();
                    this.runOnUiThread(runnable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Pauses the panel before starting listen mode; non-ReadBoxPanel panels are left untouched.
     */
    public final void startListenMode() {
        if (pageController != null && pageController instanceof ReadBoxPanel) {
            this.pausePresenter();
            ((ReadBoxPanel) pageController).startListen();
        }
    }

    /**
     * Listens for clock and time zone changes; onTimeChanged then asks the server for the
     * screenshot time again.
     */
    public final void registerTimeReceiver() {
        if (timeReceiver == null) {
            timeReceiver = new TimeChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            registerReceiver(timeReceiver, filter);
            timeReceiver.setTimeEventListener(this);
        }
    }

    /**
     * Checks note, bookmark or speech extras against the current chapter list, in that order of
     * precedence, and writes the results into the activity's own intent, which can differ from the
     * one passed in. A note for a missing chapter becomes "". A bookmark for a missing chapter is
     * deleted and stored as -1, so its id and source extras are not copied.
     */
    public final void handleNoteOrMark(Intent intent, int chapterId) {
        if (intent.hasExtra("note_content") && intent.getStringExtra("note_content") != null) {
            String noteContent = intent.getStringExtra("note_content");
            if (readingChapter != null && readingChapter.getChapterById(chapterId) == null) {
                ToastUtil.show(this, "评论已不存在");
                noteContent = "";
            }
            getIntent().putExtra("note_content", noteContent);
        } else if (intent.hasExtra("book_mark") && intent.getLongExtra("book_mark", -1L) >= 0L) {
            long bookmark = intent.getLongExtra("book_mark", -1L);
            if (readingChapter != null && readingChapter.getChapterById(chapterId) == null) {
                long newMarkId = intent.getLongExtra("book_mark_id", -1L);
                ToastUtil.show(this, "章节已不存在");
                // The bookmark offset is narrowed to int for deleteBookMark; the net flag tells
                // whether the mark came from the network.
                CommentManager.getInstance().deleteBookMark(bookId, chapterId, newMarkId, (int) bookmark, intent.getBooleanExtra("book_mark_net", false));
                bookmark = -1L;
            }
            getIntent().putExtra("book_mark", bookmark);
            if (bookmark >= 0L) {
                getIntent().putExtra("book_mark_id", intent.getLongExtra("book_mark_id", -1L));
                getIntent().putExtra("book_mark_net", intent.getBooleanExtra("book_mark_net", false));
            }
        } else if (intent.getIntExtra("speech_position", -1) >= 0) {
            getIntent().putExtra("speech_position", intent.getIntExtra("speech_position", -1));
        }
    }

    /**
     * Binds the root, the drawer layout handed to DrawerTouchHelper, the cover views and the tip
     * views; dispatchTouchEvent reads coverView, so this must run before touches arrive.
     */
    public final void initViews() {
        rootLayout = (ViewGroup) findViewById(R.id.flRoot);
        RelativeLayout layout = (RelativeLayout) findViewById(2131297026);
        DrawerTouchHelper.INSTANCE.setDrawerGroup(layout);
        coverView = findViewById(2131298515);
        coverButton = findViewById(2131296905);
        tipView = findViewById(2131297268);
        tipText = (TextView) findViewById(2131299941);
        tipIcon = (ImageView) findViewById(2131297744);
        tipBackground = findViewById(2131298042);
    }

    /**
     * Reloads book operations and restarts the directory download for the book, with the same
     * arguments initContent2 uses.
     */
    public final void refreshBookInfo() {
        loadBookOperations();
        DirManager.getInstance(this).startDownload(bookId, (short) 1, false, " readactivity RefreshReadBookChapterInfo");
    }

    /**
     * Books without operations are skipped; otherwise BookDao refreshes the book and calls
     * refreshChapterTip when done.
     */
    public final void loadBookOperations() {
        if (!BookFeatureChecker.INSTANCE.hasOperations(bookId)) {
            return;
        }

        BookDao.getInstance(this).refreshBook(bookId, o -> refreshChapterTip(o));
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Passes the book and chapter ids to CommentManager.updateChapterInfo.
     */
    public final void saveReadProgress(long bookId, long chapterId) {
        CommentManager.getInstance().updateChapterInfo(bookId, chapterId);
    }

    /**
     * A gap means the book's stored read sequence is -1 and chapter key -2 exists in chaptersById.
     * Any exception, such as a missing manager or book, counts as no gap.
     */
    public final boolean hasChapterSeqGap() {
        try {
            return readingChapter.getBook().getlReadChapterSeq() == -1 && readingChapter.chaptersById.get(-2) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void reloadChapterById(long chapterId) {
        reloadCurrentChapter();
    }

    /**
     * Without a manager this returns false, meaning no change is assumed.
     */
    public final boolean isChapterChanged(long chapterId) {
        if (readingChapter == null) {
            return false;
        }
        return chapterId != readingChapter.getCurrentChapterId();
    }

    /**
     * Does nothing when no manager exists; otherwise it passes the current chapter to
     * saveReadProgress.
     */
    public final void saveProgressAndRefresh() {
        if (readingChapter != null) {
            saveReadProgress(bookId, readingChapter.getCurrentChapterId());
        }
    }

    /**
     * A null comment counts as changed, so onDeleteCommentSuccEvent-style callers skip the reload.
     */
    public final boolean isCommentChapterChanged(CommentBean comment) {
        if (comment == null) {
            return true;
        }
        return isChapterChanged(comment.getChapterId());
    }

    public void setPresenterFlag(boolean enabled) {
        pageController.setActive(enabled);
    }

    /**
     * Delegates to the panel with no null check; callers such as refreshPresenter depend on the
     * panel being present.
     */
    public boolean isPresenterReady() {
        return pageController.isContentShown();
    }

    /**
     * Uses -2 as the fallback chapter, so with a sequence gap a jump to chapter 0 lands on key -2.
     */
    public void jumpToChapter(int chapterId) {
        openChapter(chapterId, -2);
    }

    /**
     * With no note and a sequence gap, a chapter id of 0 is replaced by recordChapter, and a real
     * id is stored on the book as the read chapter and sequence. Example: a jump to 57 saves 57
     * and its sequence through BookDao. A cached chapter that differs from the current one is then
     * shown and its progress saved, and the current chapter is finally reloaded, deferred if
     * paused.
     */
    public void openChapter(int chapterId, int recordChapter) {
        try {
            if (TextUtils.isEmpty(getNoteContent()) && hasChapterSeqGap()) {
                if (chapterId == 0) {
                    chapterId = recordChapter;
                } else {
                    readingChapter.getBook().setlReadChapterId(chapterId);
                    readingChapter.getBook().setlReadChapterSeq(readingChapter.getSequenceForChapterId(chapterId));
                    BookDao.getInstance(context).updateBook(readingChapter.getBook());
                }
            }

            // Uncached or unchanged chapters skip the move, but the reload below still runs for
            // them.
            if (chapterId != 0 && readingChapter.isChapterCached(chapterId)) {
                if (readingChapter.getCurrentChapterId() != chapterId) {
                    readingChapter.jumpToChapterId(chapterId);
                    int readMode = readingChapter.getCurrentIndex();
                    readView.sendMessage(readView.buildMessage(RequestCodes.SHOW_CHAPTER_PAGE, readMode));
                    ReadingChapterFactory.getInstance().saveProgressAt(readingChapter, readMode);
                }
            }
            reloadCurrentChapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityJumpEvent(ActivityJumpEvent event) {
        jumpToChapter(event.getChapterId());
    }

    /**
     * Request 9 either closes the reader or reopens from the returned intent. Request 6 with
     * RESULT_OK rebuilds the manager, resets view content and reopens the view's chapter.
     * onLoginEvent and onReadReloadChaptersEvent also call this directly with request 6, RESULT_OK
     * and null data. The panel is refreshed afterwards in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9) {
            if (shouldFinishOnResult(resultCode)) {
                finish();
                return;
            }
            if (resultCode == RESULT_OK) {
                reloadFromIntent(data);
            }
            initialLoad = false;
        } else if (requestCode == 6 && resultCode == RESULT_OK) {
            reloadReadingChapter();
            if (readingChapter == null) {
                finish();
                return;
            }
            if (readView != null) {
                readView.sendMessage(readView.buildMessage(RequestCodes.RESET_CONTENT, null));
                jumpToChapter(readView.getChapterId());
            }
        }
        refreshPresenter();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only events for this book hide the add-to-shelf tip and tell the panel; batch downloads
     * below apply regardless of book id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddShelfEvent(AddShelfEvent event) {
        if (event != null && event.bookId == getBookId()) {
            EventBus.getDefault().post(new AddShelfTipEvent(false));
            pageController.onAddedToShelf();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchDownload2AddShelfEvent(BatchDownloadAddShelfEvent event) {
        EventBus.getDefault().post(new AddShelfTipEvent(false));
        pageController.onAddedToShelf();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearReadCache(ClearReadCacheEvent event) {
        if (readView != null) {
            readView.sendMessage(readView.buildMessage(RequestCodes.RESET_CONTENT, null));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseOrOpenCommentsEvent(CommentVisibilityEvent event) {
        if (readView != null) {
            readView.toggleComments();
        }
    }

    /**
     * Ignores empty texts and events that arrive after the activity is no longer alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountDownEvent(CountDownEvent event) {
        if (event == null) {
            return;
        }
        String text = event.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        if (pageController != null) {
            pageController.showCountDown(text);
        }
    }

    /**
     * The order matters. The window is made secure before content is set. initIntent provides
     * bookId before views and the session are set up. initViews must run before applyBackground
     * and initReadingSession, which use rootLayout. Receivers and background checks start only
     * after the session has been attempted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingBundle = savedInstanceState;
        ProgressLogger.e("ActivityRead ", "ActivityRead onCreate");
        ReadButtonManager.INSTANCE.fetchButtonConfig();
        createdAt = System.currentTimeMillis();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_read);
        StatusBarUtil.initStatusBar(this);
        DirCheckHelper.getInstance().setActivity(this);
        CommentManager.getInstance().attach(this);
        applyOrientation();
        initIntent();
        initViews();
        applyBackground();
        ReadingSettings.getInstance().initialize();
        initReadingSession();
        registerWifiReceiver();
        registerTimeReceiver();
        initTipManager();
        initExtraModules();
        scheduleEnvCheck();
        ReadDurationMonitor.INSTANCE.start();
        iconHandler = new RecommendDialogLauncher();
        scheduleExitPop();
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    }

    /**
     * Drops the cached comments for the comment's chapter. The chapter is reloaded and its
     * progress saved only when the comment belongs to the chapter being read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCommentSuccEvent(DeleteCommentEvent event) {
        if (event != null && event.getComment() != null) {
            removeCommentCache(event.getComment());
            if (isCommentChapterChanged(event.getComment())) {
                return;
            }
            reloadChapterById(event.getComment().getChapterId());
            saveReadProgress(event.getComment().getBookId(), event.getComment().getChapterId());
        }
    }

    /**
     * Reading time is reported first, while readView and readingChapter still exist, because later
     * steps destroy the view and clear the manager. All listeners registered with DirCheckHelper
     * and ReadRecordManager are removed. A book on the shelf is uploaded, and a waiting exit popup
     * is shown last. Any exception stops the remaining cleanup and is logged.
     */
    @Override
    public void onDestroy() {
        try {
            reportReadTime("2");
            super.onDestroy();
            unregisterReceiver();
            DirCheckHelper.getInstance().removeDirListener(dirListener);
            DirCheckHelper.getInstance().removeCompleteListener(completeCallback);
            DirCheckHelper.getInstance().clearReaderHost();
            ReadRecordManager.getInstance().removeListener(readRecordCallback);
            if (readingChapter != null) {
                readingChapter.clearAll();
            }
            ReadDurationMonitor.INSTANCE.stop();
            ReadButtonManager.INSTANCE.fetchButtonConfig();
            ProgressLogger.e("ActivityRead ", " ActivityRead onDestroy");
            if (readView != null) {
                readView.destroy();
                readView = null;
            }
            if (pageController != null) {
                pageController.onDestroy();
            }
            CommentManager.getInstance().detach();
            ReadTimeTracker.getInstance(String.valueOf(bookId)).onEvent(5);
            BookDao.getInstance(TelsaVoApp.mApp).release(getBookId());
            if (dirCallback != null) {
                DirManager.getInstance(this).removeCallback(dirCallback);
            }
            if (readingChapter != null) {
                Book book = readingChapter.book;
                if (book != null && book.isInBookShelf()) {
                    new ShelfSync().uploadSingleBook(readingChapter.book, 2);
                }
            }
            OperationIcon icon = exitPopIcon;
            if (icon != null) {
                RecommendLauncher handler = iconHandler;
                if (handler != null) {
                    handler.showRecommend(icon);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For this book, the manager is rebuilt and given to the view. The position is saved and the
     * chapter reloaded only when the reloaded ids include the current chapter; the loop stops at
     * the first match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirReloadEvent(DirReloadEvent event) {
        if (event.bookId == bookId && readingChapter != null) {
            reloadReadingChapter();
            if (readView != null) {
                readView.setReadingChapter(readingChapter);
            }
            List<Integer> chapterIds = event.chapterIds;
            if (chapterIds != null && chapterIds.size() > 0) {
                for (int index = 0; index < event.chapterIds.size(); index++) {
                    if (event.chapterIds.get(index).intValue() == readingChapter.getCurrentChapterId()) {
                        saveReadingPosition();
                        reloadCurrentChapter();
                        return;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotReaderRewardTips(ReaderRewardTipsEvent event) {
        if (readView != null) {
            readView.showRewardTips(event.getIcon(), event.getTips());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpToNextReadableChapter(JumpToNextChapterEvent event) {
        if (pageController != null && pageController instanceof ReadBoxPanel) {
            ((ReadBoxPanel) pageController).jumpToNextReadableChapter();
        }
    }

    /**
     * The read view gets first refusal on every key. Back closes an open panel if there is one,
     * otherwise it goes through the exit dialog flow, and it is consumed in both cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (readView != null && readView.handleKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pageController != null && pageController.isPanelShowing()) {
                pageController.onKeyBack();
            } else {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The read view's handler runs first, and the system handler runs only when the view is
        // missing or declines the key.
        return readView != null && readView.handleKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    /**
     * Reloads the button config and reading record, rebuilds chapters through the request 6 path,
     * saves progress, refreshes the user on the view, restarts duration monitoring and reloads
     * book info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        ReadButtonManager.INSTANCE.fetchButtonConfig();
        ReadRecordManager.getInstance().fetchRecord(readingChapter, readRecordCallback);
        onActivityResult(6, RESULT_OK, null);
        saveProgressAndRefresh();
        readView.refreshUser();
        ReadDurationMonitor.INSTANCE.start();
        refreshBookInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGrabEvent(LuckyGrabEvent event) {
        // All lucky-grab events except TYPE_IGNORED save progress.
        if (event != null && event.type != LuckyGrabEvent.TYPE_IGNORED) {
            saveProgressAndRefresh();
        }
    }

    /**
     * A missing book id closes the reader. A different book finishes this activity and launches a
     * new one with the same intent. For the same book, the chapter and its note or bookmark are
     * opened in place, building the manager first if needed.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int newBookId = intent.getIntExtra("bookId", -1);
        if (newBookId == -1) {
            finish();
            return;
        }
        if (newBookId != bookId) {
            finish();
            startActivity(intent);
            return;
        }
        if (readingChapter != null || initContent2()) {
            int chapterId = intent.getIntExtra("chapterID", 0);
            int recordChapter = intent.getIntExtra("defaultChapterToRecord", -2);
            handleNoteOrMark(intent, chapterId);
            openChapter(chapterId, recordChapter);
        }
    }

    /**
     * Marks the activity paused first, so reloads triggered during pause are deferred. It then
     * saves the read status and position, pauses panel and view, and reports reading time, tracker
     * state and position. NullPointerExceptions from panel or view are caught so the reporting
     * still runs.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        reportReadStatus();
        ReadAccount.getInstance().setReadingBookId(0L);
        setSecureFlag(false);
        ProgressLogger.e("ActivityRead ", " onPause");
        try {
            if (pageController != null) {
                pageController.onPause();
            }
            if (readView != null) {
                readView.pause();
                saveReadingPosition();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
        setScreenAwake(false);
        DirCheckHelper.getInstance().clearActivity(this);
        reportReadTime("1");
        Integer currentBookId;
        Integer currentChapterId;
        Boolean isType12;
        if (readingChapter != null) {
            currentBookId = readingChapter.getBook().getBookId();
            currentChapterId = readingChapter.getCurrentChapterId();
            isType12 = readingChapter.getBook().getType() == 12;
        } else {
            isType12 = null;
            currentBookId = null;
            currentChapterId = null;
        }
        // Book, chapter and type values are null when no manager exists and are passed on as
        // nulls.
        ReadTimeTracker.getInstance(String.valueOf(bookId))
                .handleAction(4, currentBookId != null ? String.valueOf(currentBookId) : null,
                        currentChapterId != null ? String.valueOf(currentChapterId) : null, isType12);
        reportReadPosition();
        ReadActivityHolder.getInstance().setActivity(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(PayResultEvent event) {
        if (event.isSuccess()) {
            saveProgressAndRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadButtonChangedEvent(ReadButtonConfigEvent event) {
        if (readView != null) {
            readView.refreshReadButton();
        }
        if (event != null && event.getBtnCfgEntity() != null) {
            ReadActivityManager.INSTANCE.onConfigUpdated(this, event.getBtnCfgEntity());
        }
    }

    /**
     * Only a ReadChapterPresenter view clears and then rebuilds its cached pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadCacheChapterEvent(ReadCacheChapterEvent event) {
        if (readView != null && readView instanceof ReadChapterPresenter) {
            ReadChapterPresenter viewImpl = (ReadChapterPresenter) readView;
            viewImpl.clearCachedPages();
            viewImpl.reloadCachedPages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadCoverVisibility(ReadCoverVisibilityEvent event) {
        setCoverVisible(event.isVisible());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadReloadChaptersEvent(ReloadChaptersEvent event) {
        saveReadingPosition();
        onActivityResult(6, RESULT_OK, null);
    }

    /**
     * Applies each setting key carried in the bundle. Line spacing, padding and paragraph start
     * only re-layout. The font-simple setting reloads the chapter and resets settings. Chapter
     * comment or auto-buy changes save the position first, refresh the comment setting when
     * comments changed, reload, and redraw pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadSettingUpdateEvent(ReadSettingUpdateEvent event) {
        if (event != null && event.getBundle() != null) {
            Bundle bundle = event.getBundle();
            if (bundle.getBoolean("read_setting_space_line", false)) {
                if (readView != null) {
                    readView.applyLineSpacing();
                }
            }
            if (bundle.containsKey("read_setting_rest_alert")) {
                ReadTimeTracker.getInstance(String.valueOf(bookId)).resetReadLimit();
            }
            if (bundle.containsKey("read_setting_bounds_padding")) {
                if (readView != null) {
                    readView.relayout();
                }
            }
            if (bundle.containsKey("read_setting_part_start")) {
                if (readView != null) {
                    readView.applyParagraphStart();
                }
            }
            if (bundle.containsKey("read_setting_read_slide") && readView != null) {
                int slideMode = bundle.getInt("read_setting_read_slide");
                readView.setPageMode(slideMode);
            }
            if (bundle.getBoolean("read_setting_font_simple", false) && readView != null) {
                reloadCurrentChapter();
                readView.sendMessage(readView.buildMessage(RequestCodes.RESET_SETTINGS, null));
            }
            if ((bundle.getBoolean("read_setting_chapter_comment", false) || bundle.getBoolean("read_setting_auto_buy"))
                    && readView != null) {
                boolean commentChanged = bundle.getBoolean("read_setting_chapter_comment", false);
                saveReadingPosition();
                if (commentChanged) {
                    CommentManager.getInstance().refreshCommentSetting();
                }
                reloadCurrentChapter();
                if (commentChanged) {
                    readView.sendMessage(readView.buildMessage(RequestCodes.REDRAW_PAGES, null));
                }
            }
        }
    }

    /**
     * Saves progress and then refreshes the balance on the panel, with no null check on the panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBalanceEvent(RefreshBalanceEvent event) {
        saveProgressAndRefresh();
        pageController.refreshBalance();
    }

    /**
     * Book info is refreshed only when a manager exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshReadBookChapterInfo(RefreshBookInfoEvent event) {
        if (event == null) {
            return;
        }
        if (readingChapter != null) {
            refreshBookInfo();
        }
    }

    /**
     * Saves the position, then repaints only when the view's load state is neither -1 nor 1. Page
     * mode 2 re-lays out the whole view; other modes refresh just the current page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadCurrentChapterEvent(ReloadCurrentChapterEvent event) {
        saveReadingPosition();
        if (readView != null && readView.loadState.getState() != -1 && readView.loadState.getState() != 1) {
            if (AppSettings.getPageMode() == 2) {
                readView.relayout();
            } else {
                readView.refreshPage(readView.getCurrentPage());
            }
        }
    }

    /**
     * Reloads only when both the book and the chapter match what the view is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadVipChapterEvent(ReloadVipChapterEvent event) {
        if (readView != null && event.bookId == readView.getBookId() && event.chapterId == readView.getChapterId()) {
            readView.reloadVipChapter();
        }
    }

    /**
     * Clears paused and asks for the screenshot time, then rebuilds a missing manager. A view and
     * panel are created if needed, and the view resumes the current index with any pendingReload.
     * The pending state is cleared only when a manager exists. Keep-screen-on follows the app
     * setting, and the activity is registered with ReadActivityHolder at the end.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestScreenshotTime();
        paused = false;
        long resumeTime = 0L;
        try {
            ReadTimeTracker.getInstance(String.valueOf(bookId)).onEvent(2);
            ReadSession.reset();
            if (readingChapter == null) {
                reloadReadingChapter();
            }
            ProgressLogger.e("ActivityRead ", "  onResume");
            ReadAccount.getInstance().setReadingBookId(bookId);
            resumeTime = System.currentTimeMillis();
            if (readingChapter != null) {
                if (readView != null || ensureReadView()) {
                    readView.resume();
                    readView.resumeChapter(readingChapter, readingChapter.getCurrentIndex(), pendingReload, " ActivityRead onresume");
                }
                if (pageController != null || ensurePresenter()) {
                    pageController.onResume();
                }
                initialLoad = false;
                pendingReload = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DirCheckHelper.getInstance().setActivity(this);
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
        setScreenAwake(AppSettings.isKeepScreenOn());
        reportBookOpen();
        ProgressLogger.e("ActivityRead ",
                " onResume time  = " + (System.currentTimeMillis() - resumeTime) + " onCreate + onResume time  = "
                        + (System.currentTimeMillis() - createdAt));
        ReadActivityHolder.getInstance().setActivity(this);
    }

    /**
     * Stores the current chapter id under "chapterID", which readChapterIdFromIntent reads back
     * after recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (readingChapter != null) {
            outState.putInt("chapterID", readingChapter.getCurrentChapterId());
        }
    }

    /**
     * Tells the panel that a comment was sent, then reloads the current chapter and saves progress
     * for the comment's chapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendThreadCommentSuccEvent(SendThreadCommentSuccessEvent event) {
        pageController.onCommentSent();
        if (event != null && event.getComment() != null) {
            reloadChapterById(event.getComment().getChapterId());
            saveReadProgress(event.getComment().getBookId(), event.getComment().getChapterId());
        }
    }

    /**
     * Posts a recharge request only for the chapter on screen, for a logged-in user whose balance
     * is below its price, and only while the view does not consider the chapter unlocked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRechargeDialogCheck(ShowRechargeCheckEvent event) {
        if (readView == null) {
            return;
        }
        Chapter current = readView.getCurrentChapter();
        Chapter target = event.getChapter();
        if (target != null && current != null && current.getChapterId() == target.getChapterId()) {
            if (!AppUser.getInstance().isLogin()) {
                return;
            }
            if (AppUser.getBalance() >= current.getPrice()) {
                return;
            }
            if (readView.isChapterUnlocked(target)) {
                return;
            }
            EventBus.getDefault().post(new RechargeDialogEvent(target, event.getSource()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateChapterEndEvent(UpdateChapterEndEvent event) {
        saveProgressAndRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCurReadPageEvent(UpdatePageEvent event) {
        if (readView == null) {
            return;
        }
        readView.sendMessage(readView.buildMessage(RequestCodes.REFRESH_PAGE, null));
    }

    /**
     * Refreshes the watermark only when the event's chapter list contains the current chapter id,
     * which is passed as a long.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaterMarkEvent(ChapterIdsEvent event) {
        if (readingChapter != null && readView != null) {
            long chapterId = readingChapter.getCurrentChapterId();
            if (event != null && event.getChapters().contains(chapterId)) {
                readView.refreshWaterMark();
            }
        }
    }

    /**
     * Status bar window flags follow focus only while the panel's content is hidden.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ProgressLogger.e("ActivityRead ", " onWindowFocusChanged ");
        if (pageController != null && !pageController.isContentShown()) {
            StatusBarUtil.applyWindowFlags(this, hasFocus);
        }
    }

    /**
     * Jumps to the chapter at the last read sequence, or tells the view there is no further
     * chapter when that sequence has none.
     */
    public void jumpToLastRead() {
        Chapter chapter = readingChapter.getChapterAt(readingChapter.getLastReadSequence());
        if (chapter == null) {
            if (readView != null) {
                readView.onNoMoreChapter();
            }
        } else {
            jumpToChapter(chapter.getChapterId());
        }
    }

    /**
     * Entering listen mode asks for the screenshot time again, and leaving it calls
     * setSecureFlag(false).
     */
    @Override
    public void onForegroundChanged(boolean toListen) {
        listenState = toListen ? 1 : 0;
        if (!toListen) {
            setSecureFlag(false);
        } else {
            requestScreenshotTime();
        }
    }

    public void resetLayout() {
        if (readView != null) {
            readView.resetLayout();
        }
    }

    /**
     * Positions the view at the first page of the current chapter, reloads it, and then sends the
     * reset-position message.
     */
    public void refreshPage() {
        if (readView != null && readingChapter != null) {
            // The menu's chapter moves (下一章, 上一章, the seek bar) show the chosen chapter from its first page.
            readView.jumpTo(readingChapter.getCurrentIndex(), 0);
            readView.loadChapter(readingChapter, readingChapter.getCurrentIndex(), " ActivityRead refreshPage");
            readView.sendMessage(readView.buildMessage(RequestCodes.RESET_POSITION, null));
        }
    }

    /**
     * Opens the menu only while its content is hidden, and hideMenu closes it only while it is
     * shown, so neither toggles twice.
     */
    public void showReadMenu() {
        if (pageController != null && !pageController.isContentShown()) {
            pageController.show3();
        }
    }

    public void hideMenu() {
        if (pageController != null && pageController.isContentShown()) {
            pageController.close();
        }
    }

    /**
     * Hides the tip and cancels any active text selection before another window covers the page.
     */
    public void prepareForDialog() {
        hideTip();
        if (readView != null && readView.isSelecting()) {
            readView.cancelSelection();
        }
    }

    public void handleCatalogueIntent(Intent intent) {
        reloadFromIntent(intent);
    }

    public void closeReader() {
        showExitDialog();
    }

    public void startLogin() {
        LoginHelper.getInstance().loginDefault(this);
    }

    /**
     * Creates the dialog once and shows it only when it is not already showing and the activity is
     * still alive.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing() && ActivityUtils.isActivityAlive(this)) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideLayoutLoading() {
        findViewById(R.id.viewLoading).setVisibility(View.GONE);
    }

    @Override
    public void onTimeChanged() {
        requestScreenshotTime();
    }

    /**
     * Builds the launch intent with only the extras that carry meaning. defaultChapterId 0, an
     * empty note or source, a null or negative bookmark, or a negative speech position are all
     * left out. Example: bookMark (120, 7) with fromSearch true adds book_mark 120, book_mark_id 7
     * and book_mark_net true.
     */
    public static void startActivity(Context context, int bookId, int chapterId, int defaultChapterId, Pair<Long, Long> bookMark, boolean fromSearch, String noteContent, String from, int speechPosition, boolean toListen) {
        Intent intent = new Intent(context, ActivityRead.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("chapterID", chapterId);
        intent.putExtra("toListen", toListen);
        if (defaultChapterId != 0) {
            intent.putExtra("defaultChapterToRecord", defaultChapterId);
        }

        if (!TextUtils.isEmpty(noteContent)) {
            intent.putExtra("note_content", noteContent);
        }

        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("from", from);
        }

        if (bookMark != null && bookMark.first >= 0L) {
            intent.putExtra("book_mark", bookMark.first);
            intent.putExtra("book_mark_id", bookMark.second);
            intent.putExtra("book_mark_net", fromSearch);
        }

        if (speechPosition >= 0) {
            intent.putExtra("speech_position", speechPosition);
        }

        ActivityNavigator.INSTANCE.startActivity(context, intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadButtonChangedEvent(ReadButtonChangedEvent2 event) {
        if (readView != null) {
            readView.sendMessage(readView.buildMessage(RequestCodes.REFRESH_PAGE, null));
        }
    }

    @Override
    public int getLayoutType() {
        return 83;
    }

    public final void initExtraModules() {}

    @Override
    public void onLuckyNow(LuckyNowBean bean) {
    }

    @Override
    public int getRequestCode() {
        return 5;
    }
}
