/*
 * Runs the app's launch sequence on a splash screen, then opens the main screen with any deep-link
 * target carried along. onCreate records startTime and calls handleLaunch, which either forwards a
 * notice intent to its target activity or shows the privacy dialog; after agreement (now or
 * earlier) continueStartup initialises data and SDKs, parses the launch URI and clipboard into the
 * public target fields, and posts finishLoadingTask. That task asks SplashHandler for message 3,
 * so gotoMain runs near 500 ms after startTime and reads those fields. It then runs
 * reflection-based checks whose mismatches are sent through reportCheck, with values passed
 * through encryptAes.
 */
package com.telsavo.reader.ui.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.NetMainActiveBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.listen.ListenProgramActivity;

import core.modules.common.ImageCache;
import core.modules.common.env.DebugModeHelper;
import core.modules.common.env.StatusBarHelper;
import app.startup.timing.monitor.TimingMonitor;
import core.modules.reader.data.book.BookDataManager;
import app.util4.StatisticsReporter;
import device.info.DeviceInfo;
import app.common.reader.db.ChapterDao;
import core.modules.reader.device.DeviceInfoCollector;
import common.kit.app.event.MainActiveEvent;
import core.modules.reader.feature.init.AppInitializer;
import app.reader.core.ui.shelf.BookFeatureChecker;
import common.kit.app.task.CacheManager;
import core.modules.reader.feature.init.ChannelReporter;
import app.net.api.DnsAdManager;
import core.modules.reader.feature.protocol.config.ProtocolConfig;
import app.startup.StartupHelper;
import app.startup.ShelfSync;
import app.reader.core.net.api.AccountApi;
import app.reader.core.net.api.ResponseCallback;
import app.reader.core.account.AppUser;
import app.startup.TempShelfSync;
import com.telsavo.reader.utils.ActivityUtils;
import app.util4.AppSettings;
import com.telsavo.reader.utils.AsyncTaskRunner;
import app.util4.FileUtils;
import app.util5.NetworkUtils;
import app.login.OneKeyLoginHelper;
import common.kit.app.util.ProcessChecker;
import app.util4.ResourceUtils;
import core.modules.reader.util.TimeUnits;
import app.reader.core.util.stats.AnalyticsTracker;
import app.shelf.dialog.AgreementDialog;
import f.b.a.a.AppInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.EventBus;

public class ActivitySplash extends BaseActivity {

    /**
     * Filled only by the /gift or /thread deep link; gotoMain forwards ids and type only when both
     * are non-null.
     */
    public String activityBookIds = null;
    public String activityBookType = null;
    public String toReadBookId;//跳转阅读页的bookId
    public String toReadChapterId;//跳转阅读页的chapterId
    public String forumId;//跳转论坛帖子的 forumId
    public String threadId;//跳转论坛帖子的 threadId
    public boolean toRedPacketCenter = false;//跳转红包中心
    public String medalUserId;//跳转个人勋章加载中的userId
    public String authorCenterUrl;//跳转认证中心的url
    public String zhProtocolUrl;//通用跳转protocol
    /**
     * Set at the top of initOnCreate; waitThenGoMain subtracts it from the current time to find
     * how much of the 500 ms splash time is left.
     */
    public long startTime;

    /**
     * Message 1 triggers an account sync and message 3 triggers gotoMain; both are sent from this
     * class.
     */
    public final SplashHandler handler = new SplashHandler(this);

    /**
     * Posted once by initAfterSplash, after parseLaunchUri has filled the target fields that
     * gotoMain later reads.
     */
    public final Runnable finishLoadingTask = this::runStartupTasks;

    /**
     * waitThenGoMain only queues the navigation message on the handler; the cache manager, the
     * book feature check and the reflection checks are all started after it in this same call.
     */
    private void runStartupTasks() {
        FileUtils.clearCache();

        waitThenGoMain();

        CacheManager.getInstance().start();
        BookFeatureChecker.INSTANCE.check();

        runSecurityChecks();
    }

    /**
     * Static and holding only a weak reference, so queued or delayed messages do not keep the
     * activity object reachable.
     */
    public static class SplashHandler extends Handler {
        public final WeakReference<ActivitySplash> activityRef;

        public SplashHandler(ActivitySplash activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ActivitySplash activity = activityRef.get();
            // Once the activity has been collected, every message is dropped, including the
            // account sync of message 1.
            if (activity == null) return;

            // Any other message code is ignored here and goes only to the base handler.
            if (msg.what == 1) {
                AppUser.getInstance().sync();
            } else if (msg.what == 3) {
                activity.gotoMain();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 上报单本书启动成功事件
     * @param targetId      bookId
     */
    public static void reportLaunchBook(String targetId) {
        // Sends one analytics event whose only parameter, bookid, is the id passed in.
        HashMap<String, String> param = new HashMap<>();
        param.put("bookid", targetId);
        StatisticsReporter.report("launch_new_singlebook_succeed", param);
    }

    /**
     * 通过渠道获取bookId
     */
    public static void saveAndReportBook(String bookId) {
        // The loaded id becomes the first argument and the caller's value the second, so for
        // saveAndReportBook("1024") the loader's id is tracked with link type "1024", and "1024"
        // is what reportLaunchBook reports.
        AsyncTaskRunner.submit(() -> BookDataManager.loadBook(id -> saveBookAndReport(id, bookId)));
    }

    public static void saveBookAndReport(String bookId, String linkType) {
        AnalyticsTracker.trackLaunchBook(bookId, linkType);
        reportLaunchBook(linkType);
    }

    /**
     * A new callback per call; failures change nothing, so the null stored by initData stays until
     * a successful response arrives.
     */
    public static ResponseCallback<ZHResponse<NetMainActiveBean>> createActiveCallback() {
        return new ResponseCallback<ZHResponse<NetMainActiveBean>>() {
            @Override
            public void onSuccess(@Nullable ZHResponse<NetMainActiveBean> responseBean, int code) {
                // Null responses and responses that isSuccess rejects are dropped without touching
                // settings.
                if (responseBean == null || !isSuccess(responseBean)) return;

                NetMainActiveBean bean = responseBean.getResult();
                if (bean == null) return;

                // The bottom guide is stored and the whole bean saved before the event is posted,
                // so subscribers handling MainActiveEvent can already read the new settings.
                AppSettings.setBottomGuide(bean.getBottomGuide());
                AppSettings.setMainActive(bean);
                EventBus.getDefault().post(new MainActiveEvent(bean));
            }

            @Override
            public void onFailure(@Nullable ZHResponse<NetMainActiveBean> responseBean, int code) {
            }
        };
    }

    public final void initOnCreate(@Nullable Bundle savedInstanceState) {
        // Taken before the layout is inflated, so layout time counts against the 500 ms splash
        // window.
        startTime = System.currentTimeMillis();
        setSlidingEnabled(false);
        createContentView(R.layout.activity_splash, 6);
        handleLaunch(savedInstanceState);
    }

    public final void resetLoginFlag() {
        // Runs once per raised flag: chapters of type -1 are deleted and the flag is cleared so
        // later launches skip the delete.
        if (AppSettings.isNeedReset()) {
            ChapterDao.getInstance(TelsaVoApp.mApp).deleteByType(-1);
            AppSettings.setNeedReset(false);
        }
    }

    /**
     * Copies selected extras of the launching intent plus the fields filled by parseLaunchUri and
     * checkClipboard into an intent for ActivityMain, starts it and closes the splash.
     */
    public void gotoMain() {
        Intent intent = new Intent(this, ActivityMain.class);
        Intent oldIntent = getIntent();
        if (oldIntent != null) {
            // All extras of the old intent are copied only when it carries "from"; otherwise only
            // the named keys below travel.
            if (oldIntent.hasExtra("from")) {
                String from = oldIntent.getStringExtra("from");
                intent.putExtra("from", from);
                Bundle bundle = oldIntent.getExtras();
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
            }

            boolean toLastRead = oldIntent.getBooleanExtra("to_last_read", false);
            if (toLastRead) {
                intent.putExtra("to_last_read", true);
            }

            if (oldIntent.hasExtra("zh_protocol")) {
                intent.putExtra("zh_protocol", oldIntent.getStringExtra("zh_protocol"));
            }

            // Always written, so ActivityMain receives null under this key when the launching
            // intent lacks it.
            intent.putExtra("splash_from", oldIntent.getStringExtra("splash_from"));
        }

        if (!TextUtils.isEmpty(toReadBookId)) {
            intent.putExtra("to_read_book_id", toReadBookId);
            // The chapter id is forwarded only together with a non-empty book id; a chapter id
            // alone is dropped.
            if (!TextUtils.isEmpty(toReadChapterId)) {
                intent.putExtra("to_read_book_id_chapterid", toReadChapterId);
            }
        }

        if (activityBookIds != null && activityBookType != null) {
            intent.putExtra("activity_book_ids", activityBookIds);
            intent.putExtra("activity_book_type", activityBookType);
            intent.putExtra("activity_book_from", -1);
        }

        // Forum and thread ids travel as a pair; if either query parameter was missing neither is
        // sent.
        if (forumId != null && threadId != null) {
            intent.putExtra("forum_id", forumId);
            intent.putExtra("thread_id", threadId);
        }

        if (toRedPacketCenter) {
            intent.putExtra("to_red_packet_center", true);
        }
        if (!TextUtils.isEmpty(medalUserId)) {
            intent.putExtra("open_Medal_center_user_id", medalUserId);
        }
        if (!TextUtils.isEmpty(authorCenterUrl)) {
            intent.putExtra("to_author_center", authorCenterUrl);
        }
        if (!TextUtils.isEmpty(zhProtocolUrl)) {
            // setUrl runs before isForceAddShelf is queried; when it returns true the flag is
            // appended, so "x?a=1" is sent as "x?a=1&forceAddShelf=1".
            ProtocolConfig.INSTANCE.setUrl(zhProtocolUrl);
            if (ProtocolConfig.INSTANCE.isForceAddShelf()){
                zhProtocolUrl = zhProtocolUrl + "&forceAddShelf=1";
            }
            intent.putExtra("zh_protocol", zhProtocolUrl);
        }
        intent.putExtra("", ProtocolConfig.INSTANCE.isForceAddShelf());
        startActivity(intent);
        // Finishing here removes the splash from the back stack, so Back from the main screen does
        // not return to it.
        finish();
    }

    public final void handleLaunch(Bundle savedInstanceState) {
        // Runs before the notice shortcut, so the install time is stored even when startup is
        // skipped.
        recordInstallTime();

        if (null != savedInstanceState) finish();
        ProtocolConfig.INSTANCE.init();
        // A handled notice intent skips the privacy dialog and all of continueStartup.
        if (!handleNoticeIntent()) showPrivacyOrContinue();
    }

    private void onPrivacyAgreed(AgreementDialog dialog) {
        // Agreement is saved first, so the next launch takes the else branch of
        // showPrivacyOrContinue; BookDataManager.init runs only on this first-agreement path.
        AppSettings.setPrivacyAgreed(true);
        OneKeyLoginHelper.INSTANCE.submitPolicyGrant(true);
        BookDataManager.init();
        continueStartup();
        dialog.dismiss();
    }

    /**
     * Loads the channel before AppUser.init and the splash ad fetch, then prefetches DNS for ads
     * and records a first launch.
     */
    public final void initSdks() {
        AppInfo.loadChannel(this);
        AppUser.init(this);
        new StartupHelper().fetchSplashAd(this);
        DnsAdManager.INSTANCE.prefetch();

        markFirstLaunch();
    }

    public final void initPushListener() {
        DeviceInfoCollector collector = new DeviceInfoCollector();
        // The collector reports two strings; a log is sent unless both are null, or both are
        // non-empty and equal. For example m = "x", a = null sends the log, while m = a = "x" does
        // not.
        collector.collect(getApplicationContext(), (m, a) -> {
            if (m == null && a == null) return;

            boolean isMNull = TextUtils.isEmpty(m);
            boolean isANull = TextUtils.isEmpty(a);
            boolean isEq = m != null && m.equals(a);
            // 两个值都不为空且相同时不上报
            if (!isMNull && !isANull && isEq) return;

            try {
                // Builds a fixed log code by concatenating characters and digits; any failure
                // while sending is printed and ignored.
                String builder = new String(new char[]{})
                        + '3' + '5' + "1" + 0
                        + new String(new char[]{});
                AccountApi.sendLog(new String(new char[]{}) + builder);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        });
    }

    public final void markFirstLaunch() {
        // Only ever sets the flag to true; nothing here clears it on later launches.
        if (AnalyticsTracker.isFirstLaunch(this)) {
            AppSettings.setFirstLaunch(true);
        }
    }

    /**
     * 处理 消息通道 的消息通知
     *
     * @return 有通知消息并处理了返回 true, 否则返回 false
     */
    public final boolean handleNoticeIntent() {
        // Handles the notice only when "from" is "notice", ActivityMain is already running, extras
        // exist and the target is ListenProgramActivity; any other case returns false and normal
        // startup goes on.
        Intent intent = getIntent();
        if (intent == null) return false;

        if (!intent.hasExtra("from")) return false;
        if (!"notice".equals(intent.getStringExtra("from"))) return false;

        Bundle bundle = intent.getExtras();
        if (!TelsaVoApp.isActivityMainRunning || bundle == null) return false;

        String debugString = bundle.getString("toJumpActivity");
        if (!ListenProgramActivity.class.getName().equals(debugString)) return false;

        Intent intent1 = new Intent();
        intent1.setClassName(this, debugString);
        debugString = bundle.getString("");
        if (!TextUtils.isEmpty(debugString)) {
            // The extra is decoded with a second argument of 0 before being passed on; an empty
            // value is not forwarded.
            intent1.putExtra("", ResourceUtils.decode(debugString, 0L));
        }
        try {
            startActivity(intent1);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        finish();
        return true;
    }

    /**
     * Clears and refetches the main-active data, fills target fields, checks the channel book,
     * queues navigation and the account sync, then starts background shelf syncs.
     */
    public final void initAfterSplash() {
        initData();

        // Stored before parsing and channel checks so later work in this launch sees the current
        // channel id.
        TimeUnits.currentChannelId = AppSettings.getChannelId();
        parseLaunchUri();

        checkChannelBook();

        AsyncTaskRunner.post(finishLoadingTask);
        handler.sendEmptyMessage(1);

        AccountApi.loadConfig();
        if (AppUser.getInstance().isLoggedIn()) {
            // Temporary shelf sync needs a logged-in user; the local-shelf upload below runs
            // regardless of login.
            AsyncTaskRunner.execute(() -> new TempShelfSync().syncTempShelf());
        }
        AsyncTaskRunner.execute(() -> {
            ShelfSync updater = new ShelfSync();
            updater.uploadLocalShelf(ShelfSync.ShelfHelper.toUploadBooks(updater.getBooksToUpload()), updater.getUnsyncedGroups(), 1);
        });
    }

    public final void checkChannelBook() {
        // Runs at most once per install and only with a network connection; offline launches retry
        // later.
        if (!AppSettings.isChannelChecked() && NetworkUtils.isConnected(mContext)) {
            try {
                String channel = DeviceInfo.getChannelId(this);
                // A channel that is not an integer throws here, which skips both reports, yet the
                // channel is still marked checked and never retried.
                ChannelReporter.report(Integer.parseInt(channel), 3);
                saveAndReportBook(channel);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            AppSettings.markChannelChecked();
        }
    }

    /**
     * 解析跳转连接
     */
    public final void parseLaunchUri() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                String action = intent.getAction();
                Uri data = intent.getData();
                if (!Intent.ACTION_VIEW.equals(action) || data == null || !TextUtils.equals("telsavo", data.getScheme())) {
                    checkClipboard(false);
                    return;
                }
                String path = data.getPath();
                // Both paths read all four parameters; gotoMain forwards each pair only when both
                // of its values are present.
                if ("/gift".equals(path) || "/thread".equals(path)) {
                    activityBookType = data.getQueryParameter("type");
                    activityBookIds = data.getQueryParameter("bookIds");
                    forumId = data.getQueryParameter("forumId");
                    threadId = data.getQueryParameter("threadId");
                } else if ("/openRead".equals(path)) {
                    toReadBookId = data.getQueryParameter("bookId");
                    toReadChapterId = data.getQueryParameter("chapterId");
                    // The whole URI string, query included, is handed to ProtocolConfig along with
                    // the book and chapter ids.
                    ProtocolConfig.INSTANCE.setUrl(data.toString());
                } else if ("/red_packet_center".equals(path)) {
                    toRedPacketCenter = true;
                } else if ("/openMedalCenter".equals(path)) {
                    medalUserId = data.getQueryParameter("userId");
                } else if ("/authorCenter".equals(path)) {
                    authorCenterUrl = data.getQueryParameter("realnameUrl");
                }  else if ("/zhProtocol".equals(path)) {
                    // Fills the same field that checkClipboard may set later; since hasUri is true
                    // on this path, the clipboard does not overwrite it.
                    zhProtocolUrl = data.getQueryParameter("zhProtocolUrl");
                }
            } catch (Throwable e) {
                // A parse failure keeps whatever fields were already set and still runs the
                // clipboard check with hasUri true.
                e.printStackTrace();
            }
            checkClipboard(true);
        } else {
            checkClipboard(false);
        }
    }

    /**
     * 检查是否为升级默认渠道
     */
    public final void checkChannelChange() {
        String channel = AppInfo.getChannel(TelsaVoApp.mApp);
        String lastChannel = AppSettings.getLastChannel();
        if (!lastChannel.equals(channel)) {
            AppSettings.setLastChannel(channel);
            if (!lastChannel.equals("")) {
                AnalyticsTracker.setChannel(TelsaVoApp.mApp, lastChannel);
                AnalyticsTracker.setChannelId(TelsaVoApp.mApp, lastChannel);
            }
        }
    }

    /**
     * 检查剪贴板
     *
     * @param hasUri 是否含有连接
     */
    public final void checkClipboard(boolean hasUri) {
        try {
            if (ActivityUtils.isAvailable()) {
                if (!AppSettings.isClipboardChecked()) {
                    AppSettings.setClipboardChecked(true);
                } else {
                    return;
                }

                //有link跳转
                if (hasUri) return;

                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    if (clipData == null) return;

                    ClipData.Item item = clipData.getItemAt(0);
                    if (item.getText() == null) return;

                    // Opaque text such as "mailto:a" makes getQueryParameter throw; the catch
                    // below swallows it and leaves zhProtocolUrl unchanged.
                    Uri uri1 = Uri.parse(item.getText().toString());
                    if (!TextUtils.isEmpty(uri1.getQueryParameter("zhProtocolUrl"))) {
                        zhProtocolUrl = uri1.getQueryParameter("zhProtocolUrl");
                    }
                }
            } else {
                // When ActivityUtils.isAvailable is false the clipboard is never read; the flag is
                // set only if a link was present.
                if (hasUri && !AppSettings.isClipboardChecked()) {
                    AppSettings.setClipboardChecked(true);
                }
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 记录安装时间
     */
    public final void recordInstallTime() {
        long firstLaunchTime = AppSettings.getInstallTime();
        // A stored 0 means no install time yet, so only the first launch writes it.
        if (firstLaunchTime == 0) AppSettings.setInstallTime(System.currentTimeMillis());
    }

    /**
     * 上报检查
     */
    public final void reportCheck(int type, String check) {
        String suffix = new String(new byte[]{});
        StringBuilder query = new StringBuilder().append('4').append('8').append("1").append(8).append(suffix);
        HashMap<String, String> params = new HashMap<>();
        String key = new String(new char[]{});
        params.put(key, encryptAes(key, "" + type));
        String checkKey = new String(new char[]{});
        params.put(checkKey, encryptAes(checkKey, check == null ? "" : check));
        AccountApi.postStats(new String(new char[]{}) + query, params);
    }

    /**
     * verifySignature may end the process before any data, SDK or shelf work starts;
     * checkChannelChange runs last, after the analytics SDKs are initialised.
     */
    public final void continueStartup() {
        clearOldCache();
        verifySignature();

        BookDataManager.refresh();

        resetLoginFlag();

        initSdks();
        AppInitializer.init(this);
        initPushListener();

        initAfterSplash();

        checkChannelChange();
    }

    public final void clearOldCache() {
        // The image cache is cleared off the calling thread, only when the current debug mode
        // allows it.
        if (StatusBarHelper.isCacheEnabled(DebugModeHelper.getMode(this))) {
            AsyncTaskRunner.execute(() -> ImageCache.getInstance().clear(TelsaVoApp.mApp));
        }
    }

    /**
     * Elapsed time since startTime decides the delay: 120 ms elapsed gives 500 − 120 = 380 ms; 480
     * ms elapsed leaves 20, not above 30, so gotoMain is sent at once; 0 or less uses the full
     * 500.
     */
    public final void waitThenGoMain() {
        long delay = System.currentTimeMillis() - startTime;
        if (delay > 0) {
            delay = 500 - delay;
            if (delay > 30) {
                handler.sendEmptyMessageDelayed(3, delay);
                return;
            }
        } else {
            delay = 500;
            handler.sendEmptyMessageDelayed(3, delay);
            return;
        }
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The timer brackets super.onCreate and initOnCreate, so it measures both base setup and
        // this class's launch handling.
        TimingMonitor monitor = TimingMonitor.INSTANCE;
        monitor.startSplashCreate();
        super.onCreate(savedInstanceState);
        initOnCreate(savedInstanceState);
        monitor.stopSplashCreate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and pause mirror the page start and resume calls in onResume, keeping analytics
        // sessions paired.
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean isLayoutEnabled() {
        return false;
    }

    public final void initData() {
        // Cleared before the fetch, so until the callback stores a new bean, AppSettings returns
        // null for the main-active data.
        AppSettings.setMainActive(null);
        AsyncTaskRunner.post(() -> AccountApi.fetchMainActive(createActiveCallback()));
    }

    /**
     * 通过反射获取宿主对象，失败时返回 null
     */
    public final Object invokeHostObject() {
        try {
            byte[] bytes = {};
            String realApplication = new String(bytes);
            Class<?> clients = Class.forName(realApplication);
            bytes = new byte[]{};
            Method method = clients.getDeclaredMethod(new String(bytes));
            return method.invoke(null);
        } catch (Throwable e1) {
            e1.getStackTrace();
        }
        return null;
    }

    /**
     * 检查caller
     */
    public final void checkCallerClass() {
        try {
            byte[] bytes = {};
            String realApplication = new String(bytes);
            Class<?> clients = Class.forName(realApplication);
            bytes = new byte[]{};
            Method method = clients.getDeclaredMethod(new String(bytes));
            Object host = method.invoke(null);
            Object caller = null;
            String cn = null;
            boolean isEq = false;
            try {
                bytes = new byte[]{};
                caller = clients.getDeclaredMethod(new String(bytes)).invoke(host);
                // Leaving here skips the report entirely.
                if (caller == null) return;
                cn = caller.getClass().getName();
            } catch (Exception e) {
                bytes = new byte[]{};
                Field field = host.getClass().getDeclaredField(new String(bytes));
                field.setAccessible(true);
                caller = field.get(host);
                cn = caller.getClass().getName();
            }
            if (cn != null) {
                bytes = new byte[]{};
                isEq = new String(bytes).equals(cn);
            }
            if (!isEq) reportCheck(4, cn);
        } catch (Throwable e1) {
            e1.getStackTrace();
        }
    }

    /**
     * 验证是否篡改包名
     */
    public final void verifyPackageName(Context context) {
        byte[] bytes = {};
        String realApplication = new String(bytes);
        bytes = new byte[]{};
        String realName = new String(bytes);

        String pn = null;
        try {
            Class<?> clients = Class.forName(realApplication);
            bytes = new byte[]{};
            Method method = clients.getMethod(new String(bytes));
            method.setAccessible(true);
            pn = (String) method.invoke(context);
            if (pn == null || !realName.equals(pn)) {
                reportCheck(1, pn);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            Class<?> clients = Class.forName(realApplication);
            bytes = new byte[]{};
            Method method = clients.getMethod(new String(bytes));
            method.setAccessible(true);
            pn = (String) method.invoke(context);
            if (pn == null || !realName.equals(pn)) {
                reportCheck(2, pn);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            Class<?> clients = Class.forName(realApplication);
            bytes = new byte[]{};
            Method method = clients.getMethod(new String(bytes));
            method.setAccessible(true);
            pn = (String) method.invoke(context);
            if (pn == null || !realName.equals(pn)) reportCheck(3, pn);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Like checkCallerClass, but the fallback field is looked up on the loaded class rather than
     * the host's class, and a name passes when it contains the expected text. A null caller on the
     * method path throws in getClass, which routes it to the field fallback; failures report type
     * 5.
     */
    public final void checkCallerName() {
        try {
            byte[] bytes = {};
            Class<?> clients = Class.forName(new String(bytes));
            bytes = new byte[]{};
            Method method = clients.getDeclaredMethod(new String(bytes));
            Object host = method.invoke(null);

            Object caller = null;
            String cn = null;
            try {
                bytes = new byte[]{};
                caller = clients.getDeclaredMethod(new String(bytes)).invoke(host);
                cn = caller.getClass().getName();
            } catch (Exception e) {
                bytes = new byte[]{};
                Field field = clients.getDeclaredField(new String(bytes));
                field.setAccessible(true);
                caller = field.get(host);
                cn = caller.getClass().getName();
            }
            boolean isEq = false;
            if (cn != null) {
                bytes = new byte[]{};
                isEq = cn.contains(new String(bytes));
            }
            if (!isEq) reportCheck(5, cn);
        } catch (Throwable e1) {
            e1.getStackTrace();
        }
    }

    /**
     * 验证签名
     */
    public final void verifySignature() {
        // An invalid signature ends the process with exit code 0 before the rest of
        // continueStartup runs.
        String signature = ProcessChecker.getPackageSignature(this, getPackageName());
        if (!ProcessChecker.isValid(signature)) System.exit(0);
    }

    public final void showPrivacyOrContinue() {
        if (!AppSettings.isPrivacyAgreed()) {
            AgreementDialog dialog = new AgreementDialog(this, this::onPrivacyAgreed);
            dialog.show();
        } else {
            // On later launches the policy grant is resubmitted each time before startup
            // continues.
            OneKeyLoginHelper.INSTANCE.submitPolicyGrant(true);
            continueStartup();
        }
    }

    public final void runSecurityChecks() {
        Object tmp = invokeHostObject();
        // Anything that is not a Context, including null from a failed lookup, falls back to this
        // activity.
        Context context = tmp instanceof Context ? (Context) tmp : this;
        verifyPackageName(context);
        checkCallerClass();
        checkCallerName();
    }

    /**
     * Null or one-character messages come back unchanged; failures return "". Otherwise the key is
     * the UTF-8 bytes of a prefix plus dt, Base64-encoded and fitted to 32 bytes.
     */
    public final String encryptAes(String dt, String message) {
        if (message == null || message.length() <= 1) return message;

        try {
            byte[] bytes = {};
            String keyStr = new String(bytes) + dt;
            bytes = keyStr.getBytes(StandardCharsets.UTF_8);
            byte[] key = Base64.encode(bytes, Base64.NO_WRAP);
            // Longer keys are cut to 32 bytes and shorter ones padded with '1'; for example 10
            // bytes of key material encode to 16 Base64 characters, followed by 16 '1' bytes.
            if (key.length != 32) {
                byte[] tmp = new byte[32];
                if (key.length > 32) {
                    System.arraycopy(key, 0, tmp, 0, 32);
                } else {
                    System.arraycopy(key, 0, tmp, 0, key.length);
                    for (int i = key.length; i < 32; i++) {
                        tmp[i] = '1';
                    }
                }
                key = tmp;
            }

            bytes = new byte[]{};
            SecretKeySpec keySpec = new SecretKeySpec(key, new String(bytes));
            Cipher cipher = Cipher.getInstance(new String(bytes));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            bytes = message.getBytes(StandardCharsets.UTF_8);
            byte[] result = cipher.doFinal(bytes);
            // A null result yields "" instead of an exception; the ciphertext is returned as
            // Base64 without line wraps.
            if (result == null) return "";

            bytes = Base64.encode(result, Base64.NO_WRAP);
            return new String(bytes);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        return "";
    }
}
