/*
 * Hosts the app's main screen: a ViewPager of four tabs bound to a TabLayout, backed by either a
 * normal adapter or a teenager-mode adapter chosen from TeenagerModeRegistry. onCreate calls
 * initStartup, which builds the UI at once or, when a splash ad or agreement screen is shown, 200
 * ms later; initMainUi then attaches shared helpers, builds the pager in initViews and starts
 * services in initServices. Intents arriving through onNewIntent go to handleIntentRoute, which
 * calls the show*Tab methods; each of these first calls ensureAdapterForMode so the adapter
 * matches the current mode. Tab badges are refreshed through the weakly held LoadCallback, while
 * EventBus handlers and the foreground callback trigger shelf sync, ad preloading and background
 * environment checks that report mismatches to the server.
 */
package com.telsavo.reader.ui.home;

import app.readtask.ui.RewardAdHelper;
import app.privilege.dialog.PrivilegeHelper;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.LuckyNowBean;
import com.telsavo.reader.net.bean.NetMainActiveBean;
import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.circle.FragmentCircle;
import com.telsavo.reader.ui.common.ActivityAdImage;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.home.font.MonitorWiFiReceiver;
import com.telsavo.reader.ui.redpacket.LuckyBigView;
import com.telsavo.reader.ui.shelf.vote.fly.RocketPlaneView;
import com.telsavo.reader.ui.shelf.vote.shelf.FragmentHome;
import com.telsavo.reader.ui.store.FragmentBookStore;
import com.telsavo.reader.ui.user.FragmentPersonal;
import com.telsavo.reader.view.ZHViewPager;
import com.telsavo.reader.view.dialog.TeenagerDialogFragment;

import analytics.events.UrlConfig;
import com.telsavo.reader.db.BookDao;
import common.kit.app.event.CanScrollEvent;
import app.client.core.event.CheckUpdateEvent;
import app.event.ItemEvent;
import app.common.core.event.LoginOutEvent;
import common.kit.app.event.MainActiveEvent;
import app.event.CustomToastEvent;
import common.kit.app.event.UpdateMessageEvent;
import app.login.LoginHelper;
import app.reader.shelf.BookGroupManager;
import common.base.app.ui.nav.QuanziNavigator;
import common.kit.app.feature.host.MainPageHost;
import app.startup.StartupHelper;
import common.kit.app.feature.launch.AdLoader;
import app.startup.ShelfSync;
import common.kit.app.feature.launch.CacheCleaner;
import app.lorvato.LorvaToHelper;
import common.kit.app.feature.push.PushManager;
import common.kit.app.feature.reading.ReadingManager;
import common.kit.app.feature.reading.agreement.AgreementHelper;
import common.module.app.feature.home.listener.ForegroundCallback;
import common.kit.app.feature.report.AdExposureReporter;
import app.util4.ActivityNavigator;
import common.kit.app.feature.tab.TabLayoutStyler;
import common.kit.app.feature.teenager.TeenagerModeRegistry;
import common.kit.app.image.ImageCacheManager;
import app.reader.core.net.api.AccountApi;
import common.kit.app.net.api.ReaderCacheUtil;
import common.kit.app.task.CacheManager;
import com.telsavo.reader.utils.TaskScheduler;
import app.reader.core.account.AppUser;
import common.kit.app.util.ActivityStarter;
import com.telsavo.reader.utils.ActivityUtils;
import common.kit.app.util.AppInitializer2;
import app.util4.AppSettings;
import com.telsavo.reader.utils.AsyncTaskRunner;
import com.telsavo.reader.utils.DensityUtil;
import common.kit.app.util.ForumTypeParser;
import app.util4.ImageLoader;
import common.kit.app.util.MainHandler;
import app.util5.NetworkUtils;
import common.kit.app.util.ProcessChecker;
import common.kit.app.util.UnreadCounter;
import com.telsavo.reader.utils.toast.ToastUtil;
import app.reader.core.util.stats.AnalyticsTracker;
import common.kit.base.config.device.BundleTrimConfig;
import app.util4.StatusBarUtils;
import common.kit.crash.CrashReporter;
import app.util5.NetworkUtils;
import app.startup.timing.monitor.TimingMonitor;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements MainPageHost and ForegroundCallback; onForegroundChanged is the ForegroundCallback
 * entry point that drives the update and environment checks.
 */
public class ActivityMain extends BaseActivity implements MainPageHost, ForegroundCallback {
    /**
     * Converted to pixels once, when the class loads, from the application context, so
     * TelsaVoApp.mApp must already be set by then; LoadCallback uses paddingSmall for the dot
     * badge on the circle tab.
     */
    public static final int paddingSmall = DensityUtil.dp2px(TelsaVoApp.mApp, 4);
    /**
     * Horizontal padding for the numeric unread badge on the personal tab.
     */
    public static final int paddingLarge = DensityUtil.dp2px(TelsaVoApp.mApp, 5);
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast, because the gap from 0 is far above the 4000 ms window.
     */
    public long lastBackPressTime = 0L;
    public ZHViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Written by onPageSelected and read by onResume to restore the selected tab icon.
     */
    public int currentPage = 0;//当前页面
    public BaseMainPagerAdapter pagerAdapter;
    /**
     * wifi 切换监听广播
     */
    public MonitorWiFiReceiver wifiReceiver;
    public View mainView;
    /**
     * Set at the very start of initMainUi; until then onResume does nothing beyond super, and
     * handleProtocolUrl will not refresh the reading flow.
     */
    public boolean isInitialized = false; // 是否已执行初始化
    /**
     * Keeps the security checks in performAppUpdateCheck to one run per activity instance, even
     * though the foreground callback calls that method many times.
     */
    public boolean isUpdateChecked = false;
    public ImageView recommendIcon;
    /**
     * Shared by checkClipboardLink, checkLoginStatus and markInitDone; once true, the clipboard is
     * never read again. checkLoginStatus can set it before the window first gains focus, in which
     * case the clipboard is not read at all.
     */
    public boolean isPrivacyChecked = false;
    /**
     * Becomes true on the first onResume after initialization; handleProtocolUrl needs it before
     * it refreshes immediately.
     */
    public boolean hasResumed = false;

    /**
     * On each page selection it swaps the tab icons, asks for a badge update, updates the lucky
     * view, records analytics and picks the status bar text mode.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public final void trackSelfCenterNav() {
            AnalyticsTracker.trackClick(mContext, "clickSelfCenterNav", "navBar", "button");
        }

        @Override
        public void onPageSelected(int position) {
            // switchTabIcon must receive the old currentPage, so it has to run before currentPage
            // is overwritten on the next line.
            pagerAdapter.switchTabIcon(currentPage, position);
            currentPage = position;
            // Scheduler failures are swallowed so the rest of the tab switch still runs.
            try {
                TaskScheduler.getInstance().requestUpdate(loadCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateLuckyViewVisibility(position);
            if (position == 0) {
                AnalyticsTracker.trackClick(mContext, "clickShelfNav", "navBar", "button");
            } else if (position == 1) {
                AnalyticsTracker.trackClick(mContext, "clickBookCityNav", "navBar", "button");
            } else if (position == 2) {
                // Outside teenager mode, selecting position 2 also launches the circle screen
                // through QuanziNavigator; in teenager mode position 2 is tracked as the personal
                // center.
                if (!TeenagerModeRegistry.isTeenagerModeEnabled()) {
                    AnalyticsTracker.trackClick(mContext, "clickQuanziNav", "navBar", "button");
                    QuanziNavigator.open(mContext, 0);
                } else {
                    trackSelfCenterNav();
                }
            } else if (position == 3) {
                showTeenagerDialogIfNeeded(pagerAdapter);
                trackSelfCenterNav();
            }
            Fragment item = pagerAdapter.getItem(position);
            // Dark status bar text is turned off only when the page is the book store and it
            // reports a non-light top color; every other page gets dark mode on.
            if (item instanceof FragmentBookStore && !((FragmentBookStore) item).isLightTopColor()) {
                StatusBarUtils.setStatusBarDarkMode(ActivityMain.this, false);
            } else {
                StatusBarUtils.setStatusBarDarkMode(ActivityMain.this, true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    @Override
    public void onLuckyNow(LuckyNowBean bean) {
    }

    @Override
    public View getContentView() {
        return mainView;
    }

    /**
     * Resolves a class by a name built from bytes, calls one of its static no-argument methods to
     * get an instance, then takes the class name of an object obtained from that instance. If the
     * name differs from the expected one, reports code 4. A null result ends the check without
     * reporting, and every Throwable is swallowed.
     */
    public final void checkEnvironmentClass() {
        try {
            byte[] b={};
            Class cls = Class.forName(new String(b));
            byte[] b1={};
            Method methodAD = cls.getDeclaredMethod(new String(b1),null);
            Object dCallback = methodAD.invoke(null, null);//获取实例化对象
            Object result = null;
            String packageName;
            try {
                byte[] b2={};
                Method methodCb = cls.getDeclaredMethod(new String(b2));
                result = methodCb.invoke(dCallback);
                if (result==null) {
                    return;
                }
                packageName = result.getClass().getName();
            }catch (Exception e){
                // 方法不可用时改为读取成员变量
                byte[] b3={};
                // If the method call failed and this field lookup also fails, the exception
                // reaches the outer catch and the check ends without a report.
                Field declaredField = dCallback.getClass().getDeclaredField(new String(b3));
                declaredField.setAccessible(true);
                Object o = declaredField.get(dCallback);
                Class<?> aClass = o.getClass();
                packageName = aClass.getName();//获取对象类

            }
            byte[] expectedNameBytes={};
            // Any mismatch, including an object of an unexpected class, is reported together with
            // the class name that was found.
            if (!new String(expectedNameBytes).equals(packageName)) {
                reportEnvironment(4, packageName);
            }
        } catch (Throwable e) {
            e.getStackTrace();
        }
    }

    /**
     * Returns -1 while the book store tab (index 1) is showing and 115 on every other tab;
     * viewPager must already be built, because a null viewPager throws here.
     */
    @Override
    public int getRequestCode() {
        if (viewPager.getCurrentItem() == 1){
            return -1;
        }
        return 115;
    }


    /**
     * Runs up to three reflective lookups, each calling a no-argument method on the context and
     * comparing the String result with the expected value. The first mismatch is reported with its
     * own code (1, 2 or 3) and ends the method. An exception in one attempt moves on to the next
     * attempt.
     */
    public final void checkSignature(Context cont) {
        byte[] classNameBytes={};
        byte[] expectedBytes={};
        try {
            // Returning here leaves the whole method, but an exception thrown by this check is
            // caught below and the second and third attempts still run.
            if(!ActivityUtils.isPackageCheckEnabled(cont)){
                return;
            }
            Class<?> aClass1 = Class.forName(new String(classNameBytes));
            byte[] methodNameBytes={};
            Method method = aClass1.getMethod(new String(methodNameBytes));
            method.setAccessible(true);
            // A non-String result throws ClassCastException, which is caught below and lets the
            // next attempt run.
            String o = (String)method.invoke(cont);
            if (!new String(expectedBytes).equals(o)) {
                reportEnvironment(1, o);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            Class<?> aClass1 = Class.forName(new String(classNameBytes));
            byte[] methodNameBytes={};
            Method method = aClass1.getMethod(new String(methodNameBytes));
            method.setAccessible(true);
            String o = (String)method.invoke(cont);
            if (!new String(expectedBytes).equals(o)) {
                reportEnvironment(2, o);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            Class<?> aClass1 = Class.forName(new String(classNameBytes));
            byte[] methodNameBytes={};
            Method method = aClass1.getMethod(new String(methodNameBytes));
            method.setAccessible(true);
            String o = (String)method.invoke(cont);
            if (!new String(expectedBytes).equals(o)) {
                reportEnvironment(3, o);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * 环境检测
     */
    public final void runSecurityChecks() {
        // The signature check runs before the class check. Both run on the background thread
        // started by performAppUpdateCheck, not on the UI thread.
        checkSignature(ActivityMain.this);
        checkEnvironmentClass();
    }

    /**
     * 检查剪贴板中是否有协议链接，有则交给阅读流程处理
     */
    public final void checkClipboardLink() {
        // Because of this flag the clipboard is read at most once per activity instance, even
        // though every focus gain calls this method.
        if (isPrivacyChecked) {
            return;
        }
        // The flag is set before the privacy check, so if privacy has not been agreed no later
        // focus gain retries.
        isPrivacyChecked = true;
        try {
            if (!ActivityUtils.isPrivacyAgreed(this)){
                return;
            }
            ClipboardManager clipboardManager =
                    (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                if (!clipboardManager.hasPrimaryClip()) {
                    return;
                }
                ClipData primaryClip = clipboardManager.getPrimaryClip();
                if (primaryClip == null) {
                    return;
                }
                // Only the first clip item is looked at, and only its text form.
                ClipData.Item firstItem = primaryClip.getItemAt(0);
                if (firstItem.getText() == null) {
                    return;
                }

                String clipContent = firstItem.getText().toString();
                Uri clipboardUri = Uri.parse(clipContent);
                if (clipboardUri == null) {
                    return;
                }
                // For clipboard text whose query contains zhProtocolUrl=abc, this yields "abc".
                // Text that is not a hierarchical URI makes getQueryParameter throw
                // UnsupportedOperationException, which the catch below swallows.
                String underDownUrl = clipboardUri.getQueryParameter("zhProtocolUrl");
                if (underDownUrl == null) {
                    return;
                }
                handleProtocolUrl(underDownUrl);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsing is always attempted. The reading flow is refreshed immediately only when parsing
     * returns true and the activity has been initialized and resumed at least once; before that,
     * onResume calls refresh itself once initialized.
     */
    public final void handleProtocolUrl(String protocolUrl) {
        if (TextUtils.isEmpty(protocolUrl)) {
            return;
        }
        if (ReadingManager.getInstance().parseProtocolUrl(this, protocolUrl) && isInitialized && hasResumed) {
            ReadingManager.getInstance().refresh();
        }
    }

    /**
     * Returns key unchanged when it is null or at most one character long. Otherwise a 32-byte key
     * is derived from the Base64 form of a prefix followed by str, and key itself is encrypted and
     * returned as NO_WRAP Base64. Any cipher failure returns an empty string.
     */
    public final String encryptParam(String str, String key) {
        if (key != null && key.length() > 1) {
            try {
                byte[] b={};
                byte[] byteKey = Base64.encode((new String(b) + str).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                // 密钥截断或用 '1' 补齐到 32 字节
                if (byteKey.length != 32) {
                    byte[] byteKey_32 = new byte[32];
                    if (byteKey.length > 32) {
                        //复制
                        System.arraycopy(byteKey, 0, byteKey_32, 0, 32);
                    } else {
                        System.arraycopy(byteKey, 0, byteKey_32, 0, byteKey.length);
                        for (int i = byteKey.length; i < 32; i++) {
                            byteKey_32[i] = '1';
                        }
                    }
                    byteKey = byteKey_32;
                }
                byte[] b1={};
                SecretKeySpec k = new SecretKeySpec(byteKey, new String(b1));
                Cipher cipher = Cipher.getInstance(new String(b1));// 创建密码器

                cipher.init(Cipher.ENCRYPT_MODE, k);// 初始化

                // The plaintext is the UTF-8 bytes of key; str only feeds the key material.
                byte[] result = cipher.doFinal(key.getBytes(StandardCharsets.UTF_8));

                // A null result becomes an empty string rather than null, so callers always get a
                // String.
                if (result == null)
                    return "";
                return new String(Base64.encode(result, Base64.NO_WRAP));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            return key;
        }
        return "";
    }

    /**
     * 上报
     *
     * @param code 状态码
     * @param detail 检测到的值
     */
    public final void reportEnvironment(int code, String detail) {
        // The digits are appended one at a time, followed by a suffix built from bytes.
        StringBuilder path = new StringBuilder().append(4).append(8).append(1).append(8)
                .append(new String(new byte[]{}));
        HashMap<String, String> params = new HashMap<String, String>();
        char[] chars1={};
        String k1=new String(chars1);
        params.put(k1,encryptParam(k1,code+""));

        char[] chars2={};
        params.put(new String(chars2),encryptParam(new String(chars2),detail==null?"":detail));
        char[] chars4={};
        String url=new String(chars4)+path;
        // The request is handed to AccountApi; this method does not check whether sending
        // succeeded.
        AccountApi.sendEnvironmentReport(url, params);
    }

    /**
     * Sliding is turned off before anything is shown. Because of the short-circuit, the agreement
     * check is skipped when a splash ad starts. On the delayed path onAgreementAccepted is not
     * called here, so the ad exposure reporter starts only on the immediate path.
     */
    public final void initStartup() {
        setSlidingEnabled(false);
        if (showSplashAdIfNeeded()||showAgreementIfNeeded()) {
            // 有开屏或协议弹窗时延迟初始化
            MainHandler.postDelayed(this::initMainUi, 200L);
        } else {
            initMainUi();
            onAgreementAccepted();
        }
    }

    public final boolean isFromPushSplash() {
        // TextUtils.equals handles a missing extra, so a normal launch without splash_from returns
        // false.
        Intent intent = getIntent();
        return TextUtils.equals(intent.getStringExtra("splash_from"), "splash_from_push");
    }

    /**
     * A splash ad is shown only outside teenager mode, when the launch did not come from a push
     * splash, and when both a cached image URL and the image file exist. Any exception returns
     * false, so the UI is then built immediately.
     */
    public final boolean showSplashAdIfNeeded() {
        if (TeenagerModeRegistry.isTeenagerModeEnabled()) {
            return false;
        }
        if (isFromPushSplash()) {
            return false;
        }
        try {
            boolean hasSplash;
            if (!TextUtils.isEmpty(StartupHelper.getCachedSplashImageUrl()) && new File(AppSettings.getSplashImagePath()).exists()) {
                hasSplash = true;
            } else {
                hasSplash = false;
            }
            if (hasSplash) {
                Intent intent = new Intent();
                intent.setClass(mContext, ActivityAdImage.class);
                ActivityStarter.INSTANCE.startActivity(mContext, intent);
            }
            return hasSplash;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean showAgreementIfNeeded() {
        // The true argument is passed to AgreementHelper.shouldShow; a true result also makes
        // initStartup delay building the UI.
        if (AgreementHelper.shouldShow(mContext, true)) {
            AgreementHelper.show(mContext);
            return true;
        }
        return false;
    }

    @Nullable
    public Fragment getCurrentFragment() {
        if (pagerAdapter != null && viewPager != null) {
            return pagerAdapter.getItem(viewPager.getCurrentItem());
        }
        return null;
    }

    /**
     * Called on every foreground change. When privacy is not agreed or NetworkUtils says to skip,
     * the flag stays false and the next foreground change tries again. A thrown error marks the
     * check done, so a failing call does not repeat.
     */
    public final void performAppUpdateCheck() {
        if (isUpdateChecked) {
            return;
        }

        boolean skip;
        try {
            if (!ActivityUtils.isPrivacyAgreed(this)){
                return;
            }
            skip = NetworkUtils.shouldSkipCheck(this);
        } catch (Throwable e) {
            e.printStackTrace();
            isUpdateChecked = true;
            return;
        }
        if (skip) {
            return;
        }
        isUpdateChecked = true;

        // Runs the reflective checks off the UI thread through AsyncTaskRunner.executeSingle.
        AsyncTaskRunner.executeSingle(this::runSecurityChecks);
    }

    public final void onAgreementAccepted() {
        runPendingTask();
    }


    /**
     * 处理其他task
     */
    public final void runPendingTask() {
        // Creates a new AdExposureReporter on each call and starts it at once.
        AdExposureReporter reporter = new AdExposureReporter(this);
        reporter.start();
    }

    public final void initMainUi() {
        // Set before anything else, so an onResume during this setup already counts the activity
        // as initialized.
        isInitialized = true;
        mainView = createContentView(R.layout.activity_main, 6);
        // When the process check is enabled and this is not the main process, the process exits
        // before any helper is attached.
        if (AppSettings.isProcessCheckEnabled()
                && !ProcessChecker.isMainProcess(ProcessChecker.getProcessInfo(this, getPackageName()))) {
            // 非主进程则直接退出
            System.exit(0);
        }
        AppInitializer2.init(this);
        LoginHelper.getInstance().init(this);
        PushManager.INSTANCE.setActivity(this);
        RewardAdHelper.INSTANCE.setActivityRef(this);
        PrivilegeHelper.getInstance().attachActivity(this);
        // The pager has to exist before initServices runs, because initServices asks for the
        // current fragment.
        initViews();//初始化加载UI
        initServices();
        checkLoginStatus();
        showRootWarning();

        runCacheCleanup();
    }


    public final void showRootWarning() {
        // Only shows a global toast; startup goes on even on a rooted device.
        if (AccountApi.isRootedDevice()) {
            ToastUtil.showGlobal(getString(R.string.root_device));
        }
    }

    /**
     * 主动清理公共缓存
     */
    public final void runCacheCleanup() {
        // Creates a new CacheCleaner on each call and cleans synchronously on the calling thread.
        CacheCleaner cleaner = new CacheCleaner();
        cleaner.clean();
    }

    /**
     * 移除保存的 fragment 状态，避免恢复旧的 fragment
     *
     * @param savedInstanceState
     */
    public final void removeFragmentState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        Bundle bundle = savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        if (bundle == null) {
            return;
        }
        bundle.remove("android:support:fragments");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Times the whole of onCreate, including initStartup, for TimingMonitor.
        TimingMonitor monitor = TimingMonitor.INSTANCE;
        monitor.startMainCreate();
        // Must run before super.onCreate, because super.onCreate is where the saved fragments
        // would be restored.
        removeFragmentState(savedInstanceState);
        super.onCreate(savedInstanceState);
        initStartup();
        monitor.stopMainCreate();
    }

    public final void initViews() {
        // Reset to false in onDestroy.
        TelsaVoApp.isActivityMainRunning = true;// activity已经启动
        recommendIcon = (ImageView) findViewById(R.id.zheng_active);
        tabLayout = (TabLayout) findViewById(R.id.id_main_tab);
        viewPager = (ZHViewPager) findViewById(R.id.view_pager);
        TabLayoutStyler.apply(tabLayout);

        if (viewPager != null) {
            viewPager.setIsCanScroll(true);
            // The tabs are bound to the pager before the adapter is set; the adapter then builds
            // the tab views through initTabViews inside setupPager.
            tabLayout.setupWithViewPager(viewPager);//绑定tablayout与viewpager的联动
            boolean isFromShelf = isShelfFirst();
            // The adapter type is fixed here; later mode changes are picked up by
            // ensureAdapterForMode.
            if (TeenagerModeRegistry.isTeenagerModeEnabled()) {//青少年模式pager
                initTeenagerPager(isFromShelf);
            } else {
                initMainPager(isFromShelf);
            }
            // When the start page is not the shelf, the app opens on the book store tab with its
            // default content, because an empty type leads to showDefault.
            if (!isFromShelf) {
                showBookStoreTab("");
            }
        }

    }

    /**
     * 注册网络监听
     */
    public final void registerWifiReceiver() {
        // Registers at most once per activity instance; onDestroy unregisters it. The listener is
        // attached after registration.
        if (wifiReceiver == null) {//网络监听
            wifiReceiver = new MonitorWiFiReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(wifiReceiver, filter);
            wifiReceiver.setListener(this);
        }
    }

    public final void initServices() {
        // Refreshes the user before the helpers that follow are attached.
        AppUser.refresh();

        LorvaToHelper.getInstance().onPageAttach(this);

        // Receives the launch intent and the fragment current after pager setup.
        ReadingManager.getInstance().init(this, getIntent(), getCurrentFragment());

        registerWifiReceiver();

        AppSettings.removeKey("limitedFreeAndKocPaidBook");
    }

    public final void initMainPager(boolean isFromShelf) {
        // The TabLayout is looked up again here rather than read from the tabLayout field.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), mContext, ((TabLayout) findViewById(R.id.id_main_tab)));
        setupPager(isFromShelf);
    }

    public final void initTeenagerPager(boolean isFromShelf) {
        pagerAdapter = new TeenagerPagerAdapter(getSupportFragmentManager(), mContext,
                ((TabLayout) findViewById(R.id.id_main_tab)));
        setupPager(isFromShelf);
    }


    public final void setupPager(boolean isFromShelf) {
        // Fragments from a previous adapter are cleared first, because ensureAdapterForMode can
        // swap adapters on a live pager.
        viewPager.clearFragments(getSupportFragmentManager());//清除所有fragment
        viewPager.setAdapter(pagerAdapter);
        // For example, 10 dp on a screen with density 3 gives a 30 px margin.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);// 设置页面之间的间距
        // The offscreen limit equals the page count, so every page stays loaded once it has been
        // created.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());//预加载全部页面
        viewPager.addOnPageChangeListener(pageChangeListener);
        pagerAdapter.initTabViews(isFromShelf);
        // Run after each adapter change, because the recommend icon is shown only for
        // MainPagerAdapter.
        refreshRecommendIcon();
    }

    /**
     * Which index counts as home depends on the start page: 0 when the shelf is first, otherwise
     * 1. With the store first, being on tab 0 returns false.
     */
    public boolean isHomeTabSelected() {
        if (viewPager == null) {
            return false;
        }
        int currentItem = viewPager.getCurrentItem();
        if (isShelfFirst()) {
            return currentItem == 0;
        }
        return currentItem == 1;
    }

    /**
     * 当前是否停留在书架页签
     */
    public boolean isShowingShelf() {
        // Checks only index 0, whatever the start page is.
        return viewPager != null && viewPager.getCurrentItem() == 0;
    }

    public final boolean isShelfFirst() {// 未设置或设置为书架时，首页为书架
        String data = AppSettings.getFirstPage();
        // A null or empty setting and "goto_book_shelf" both mean shelf first; any other value
        // means store first.
        return TextUtils.isEmpty(data) || "goto_book_shelf".equals(data);
    }


    /**
     * 获得焦点时检查剪贴板中的协议链接
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            checkClipboardLink();
        }
    }

    @Override
    public int getLayoutType() {
        return 1;
    }

    /**
     * One shared callback instance is used for every badge refresh, from page changes, onResume
     * and UpdateMessageEvent.
     */
    public final TaskScheduler.CompletionListener loadCallback = new LoadCallback(this);//设置首页icon的下角标

    public void switchFragment(int currentPage) {
    }

    public void showShelfTab(String tabShelf) {
        if (viewPager == null) {
            return;
        }
        // Rebuilding the adapter for the current mode comes first, so the index and fragment
        // lookup below match the current tab set.
        ensureAdapterForMode();
        viewPager.setCurrentItem(0);
        // The shelf tab name is passed on only when a FragmentHome is found; otherwise the call
        // just switches pages.
        BaseFragment fragment = pagerAdapter.findFragmentByClass(FragmentHome.class);
        if (fragment instanceof FragmentHome) {
            ((FragmentHome) fragment).setCurrentTab(tabShelf);
        }
    }

    public void showBookStoreTab(String bookStoreType) {
        showBookStoreTabWithSearch(false, bookStoreType);
    }

    public void showBookStoreTabWithSearch(boolean isDirectSearch, String bookStoreType) {
        if (viewPager == null) {
            return;
        }
        ensureAdapterForMode();
        // Index 1 is the book store. In teenager mode only the page changes; nothing is forwarded
        // to a fragment.
        viewPager.setCurrentItem(1);

        boolean isTeenagerMode = TeenagerModeRegistry.isTeenagerModeEnabled();
        if (!isTeenagerMode) {
            BaseFragment fragment = pagerAdapter.findFragmentByClass(FragmentBookStore.class);

            if (fragment instanceof FragmentBookStore) {
                // An empty type opens search when isDirectSearch is true and the default view
                // otherwise; any other value selects the store tab matching that URL.
                if ("".equals(bookStoreType)) {
                    if (isDirectSearch) {
                        ((FragmentBookStore) fragment).startSearch();
                    } else {
                        ((FragmentBookStore) fragment).showDefault();
                    }
                } else {
                    ((FragmentBookStore) fragment).selectTabByUrl(bookStoreType);
                }
            }
        }
    }

    /**
     * tabIndex 为 2 时打开活动网页，否则切换到圈子页
     */
    public final void showCircleTab(int tabIndex) {

        if (viewPager == null) {
            return;
        }

        // The adapter is checked even when tabIndex is 2, where no tab switch follows.
        ensureAdapterForMode();
        if (tabIndex == 2) {
            ActivityCommonWebView.startWithUrl(this, UrlConfig.CIRCLE_ACTIVITY_URL);
            return;
        }
        viewPager.setCurrentItem(2);

        BaseFragment fragment = pagerAdapter.findFragmentByClass(FragmentCircle.class);

        if (fragment instanceof FragmentCircle) {
            // Index 0 scrolls to the discovered section; any other value except 2, which returned
            // above, scrolls to the highlighted one.
            if (tabIndex == 0) {
                ((FragmentCircle) fragment).scrollToDiscovered();
            } else {
                ((FragmentCircle) fragment).scrollToHighlighted();
            }
        }
    }

    /**
     * Extras are checked in a fixed order and only the first match is handled. A missing shelfType
     * or bookStoreType becomes an empty string, so the default tab content is shown.
     */
    public final void handleIntentRoute(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("goto_book_shelf")) {
            String shelfType = intent.getStringExtra("shelfType");
            shelfType = shelfType == null ? "" : shelfType;
            showShelfTab(shelfType);
        } else if (intent.hasExtra("goto_book_store")) {
            String bookStoreType = intent.getStringExtra("bookStoreType");
            bookStoreType = bookStoreType == null ? "" : bookStoreType;
            showBookStoreTab(bookStoreType);
        } else if (intent.hasExtra("goto_circle_home")) {
            if (intent.hasExtra("goToCircleIndex")) {
                // An explicit index takes priority over forumType; a missing forumType routes to
                // index 0.
                showCircleTab(intent.getIntExtra("goToCircleIndex", 0));
            } else {
                String forumType = intent.getStringExtra("forumType");
                showCircleTab(forumType != null ? ForumTypeParser.INSTANCE.parse(forumType) : 0);
            }
        } else if (intent.hasExtra("goto_personal")) {
            showPersonalTab();
        } else if (intent.hasExtra("from_preferences_reading")
                && !isShelfFirst()) {
            showBookStoreTabWithSearch(true, "");
        }
    }

    public void showPersonalTab() {
        if (viewPager == null) {
            return;
        }
        ensureAdapterForMode();
        // Index 3 is the personal tab in both adapters.
        viewPager.setCurrentItem(3);
    }

    @Override
    public int getPageCode() {
        return -1000;
    }


    /**
     * 检查登录状态
     */
    public final void checkLoginStatus() {
        if (ActivityUtils.isPrivacyDialogSkipped()) {
            isPrivacyChecked = true;
            return;
        } else {
            if (isPrivacyChecked) {
                return;
            }

            try {
                boolean firstShow = AppSettings.isPrivacyDialogShown();
                isPrivacyChecked = firstShow;
                if (!firstShow) {
                    AppSettings.setPrivacyDialogShown(true);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                isPrivacyChecked = true;
            }
        }
    }

    /**
     * Called from onDestroy; saves the dialog-shown setting if this instance never marked the
     * privacy check done.
     */
    public final void markInitDone() {
        if (isPrivacyChecked) {
            return;
        }
        isPrivacyChecked = true;
        try {
            AppSettings.setPrivacyDialogShown(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the pager when teenager mode has changed since the adapter was built. It passes
     * false as isFromShelf, so the start-page setting is not consulted on a rebuild.
     */
    public final void ensureAdapterForMode() {
        boolean isTeenagerMode = TeenagerModeRegistry.isTeenagerModeEnabled();
        if (isTeenagerMode && pagerAdapter instanceof MainPagerAdapter) {
            initTeenagerPager(false);
        } else if (!isTeenagerMode && pagerAdapter instanceof TeenagerPagerAdapter) {
            initMainPager(false);
        }
    }

    /**
     * Back is handled in this order: an open reading panel (outside teenager mode), the current
     * fragment's own handler, a step back one tab, and finally a double press to exit. Stepping
     * back onto index 2 outside teenager mode also launches the circle screen through
     * onPageSelected.
     */
    @Override
    public void onBackPressed() {

        if (!TeenagerModeRegistry.isTeenagerModeEnabled()) {
            try {
                if (ReadingManager.getInstance().isShowing()) {
                    try {
                        ReadingManager.getInstance().getCurrentPanel().close();
                        ReadingManager.getInstance().refresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if (pagerAdapter != null && viewPager != null) {
                BaseFragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
                if (fragment != null && fragment.handleBackPressed()) {
                    return;
                }
            }
            if (viewPager != null && viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        long curTime = System.currentTimeMillis();
        // Example: a press at 10000 ms shows the toast; a press at 13500 ms exits (a 3500 ms gap);
        // a press at 15000 ms instead would show the toast again and restart the window.
        if (curTime - lastBackPressTime <= 4000) {  //4秒内按两次退出程序
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            lastBackPressTime = curTime;
            ToastUtil.showText(this, "再按一次，退出程序");
        }
    }

    /*************************** activity生命周期 和各种事件处理 ********************************************/
    @Override
    public void onResume() {
        super.onResume();
        // Skipped until initMainUi has run, because the adapter and callback targets do not exist
        // before then.
        if (isInitialized) {
            MobclickAgent.onResume(this);

            // Badges are redrawn right away from current data, then a fresh update is requested
            // from the scheduler.
            loadCallback.complete();
            TaskScheduler.getInstance().requestUpdate(loadCallback);
            ReadingManager.getInstance().refresh();
            hasResumed = true;
            // Restores the selected icon for the last page recorded by onPageSelected.
            pagerAdapter.setSelectedIcon(currentPage);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void onNewIntent(Intent intent) {
        // setIntent runs before super, so getIntent returns the new intent for the reading manager
        // and the tab route.
        setIntent(intent);
        super.onNewIntent(intent);
        intent = getIntent();
        ReadingManager.getInstance().handleIntent(this, intent);
        handleIntentRoute(intent);
    }

    @Override
    public void onDestroy() {
        // super.onDestroy sits in its own try, so the cleanup below still runs if it throws;
        // within the cleanup block the first exception skips every later step.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            TelsaVoApp.isActivityMainRunning = false;
            // 取消登录请求
            LoginHelper.getInstance().cancel();
            PushManager pushManager = PushManager.INSTANCE;
            pushManager.setActivity(null);
            pushManager.release();

            LorvaToHelper.getInstance().onPageDetach(this);
            ReaderCacheUtil.clear();
            DirManager mgr = DirManager.getInstance(this.getApplicationContext());
            // Downloads still in progress are moved to the stopped state.
            mgr.moveDownloadingToStopped();

            // 清理图片缓存
            ImageCacheManager.with(getApplicationContext()).clearMemory();
            unregisterWifiReceiver();

            ActivityUtils.release(this);
            CacheManager.getInstance(this).clear();
            // Moves the clean time back 3 hours (10,800,000 ms) and never below 0. Example:
            // 20,000,000 becomes 9,200,000, and 5,000,000 becomes 0.
            long l = AppSettings.getCleanTime() - (3 * 60 * 60 * 1000L);//在原来时间基础上之前3小时
            AppSettings.setCleanTime(l < 0 ? 0 : l);

            ReadingManager.getInstance().release();
            LorvaToHelper.getInstance().stopTimer();

            // Runs near the end, so the privacy flag is saved even if this instance never gained
            // focus.
            markInitDone();
            CrashReporter.flush();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Any exception from unregistering is swallowed; the field is not cleared.
     */
    public final void unregisterWifiReceiver() {
        try {
            if (wifiReceiver != null) {
                unregisterReceiver(wifiReceiver);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only on Android 12 and later, and only when BundleTrimConfig is enabled, the state is
        // marshalled into a Parcel just to measure its size.
        if (BundleTrimConfig.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Parcel p = Parcel.obtain();
            p.writeValue(outState);
            byte[] byteArray = p.marshall();
            p.recycle();

            // A state larger than 204,800 bytes, for example 250 KB, is cleared before super runs,
            // so only what super writes afterwards is saved.
            if (byteArray.length > 200 * 1024) { // 200KB
                outState.clear();
            }
        }


        super.onSaveInstanceState(outState);
    }

    /**
     * Acts only when the rocket view exists and is invisible: the lucky view is then hidden on
     * index 1 and shown on every other index. Otherwise the lucky view is left as it is.
     */
    public final void updateLuckyViewVisibility(int position) {
        if (mainView == null) {
            return;
        }
        View luckyView = mainView.findViewById(LuckyBigView.luckyViewId);
        View rocketView = mainView.findViewById(RocketPlaneView.viewId);
        // 火箭视图隐藏时，第二个页签上同样隐藏红包视图
        if (rocketView != null && rocketView.getVisibility() == View.INVISIBLE && luckyView != null) {
            luckyView.setVisibility(position != 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Shows the dialog only when the registry asks for it and the personal fragment is added.
     * getParentFragmentManager throws IllegalStateException for a fragment with no manager, which
     * is caught and ends the method.
     */
    public final void showTeenagerDialogIfNeeded(BaseMainPagerAdapter adapter) {
        if (adapter == null) {
            return;
        }
        if (!TeenagerModeRegistry.shouldShowTeenagerDialog()) {
            return;
        }
        Fragment fragment = adapter.findFragmentByClass(FragmentPersonal.class);
        if (fragment == null) {
            return;
        }
        if (!fragment.isAdded()) {
            return;
        }
        FragmentManager parentFragmentManager;
        try {
            parentFragmentManager = fragment.getParentFragmentManager();
        } catch (Throwable e) {
            e.printStackTrace();
            parentFragmentManager = null;
        }
        if (parentFragmentManager == null) {
            return;
        }
        new TeenagerDialogFragment().showDialog(parentFragmentManager);
    }

    /**
     * Holds the activity weakly, so the scheduler keeping this listener does not keep a destroyed
     * activity alive. Nothing happens in teenager mode or before the adapter exists.
     */
    public static class LoadCallback implements TaskScheduler.CompletionListener {
        public final Reference<ActivityMain> activityRef;

        public LoadCallback(ActivityMain activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void complete() {
            final ActivityMain activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (TeenagerModeRegistry.isTeenagerModeEnabled()) {
                return;
            }

            BaseMainPagerAdapter adapter = activity.pagerAdapter;
            if (adapter == null) {
                return;
            }

            //个人中心
            View coverImage = adapter.getTabInnerView(3);
            int unReadMsg = UnreadCounter.INSTANCE.getUnreadCount();//消息未读数
            if (unReadMsg == 0) {
                coverImage.setVisibility(View.GONE);
            } else {
                ((TextView) coverImage).setTextSize(10);
                coverImage.setPadding(paddingLarge, 0, paddingLarge, 0);
                String tip = String.valueOf(unReadMsg);
                ((TextView) coverImage).setText(tip);
                coverImage.setVisibility(View.VISIBLE);
            }

            //粉丝圈
            coverImage = adapter.getTabInnerView(2);
            // An empty dot badge is shown on tab 2 while no circle visit has been recorded (a time
            // of 0 or less).
            if (AppSettings.getLastCircleVisitTime() <= 0) {
                ((TextView) coverImage).setTextSize(8);
                coverImage.setPadding(paddingSmall, 0, paddingSmall, 0);
                ((TextView) coverImage).setText("");
                coverImage.setVisibility(View.VISIBLE);
            } else {
                coverImage.setVisibility(View.GONE);
            }

            // The personal fragment also refreshes its own badges, after the tab badges are
            // updated.
            BaseFragment fragment = adapter.findFragmentByClass(FragmentPersonal.class);
            if (fragment instanceof FragmentPersonal) {
                ((FragmentPersonal) fragment).refreshBadges();
            }
        }
    }

    /**********************************业务回调相关 ************************************************/

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoginEvent(ItemEvent event) {
        ReadingManager.getInstance().onLogin(this);
        AppSettings.setShelfSyncTime(0L);
        ShelfSync daoRunnable = new ShelfSync();
        daoRunnable.uploadLocalShelf(ShelfSync.ShelfHelper.toUploadBooks(daoRunnable.getLocalShelfBooks()), BookGroupManager.Companion.getGroupMap(), 1);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoginOutEvent(LoginOutEvent event) {
        AppSettings.setShelfSyncTime(0L);
        BookDao.getInstance(TelsaVoApp.mApp).deleteAll();
        BookGroupManager.Companion.clearCache();
        AppSettings.removeKey("zhBuiltInBook");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMessageEvent(UpdateMessageEvent event) {
        loadCallback.complete();
    }

    /**
     * 设置 viewpager 是否可以滑动
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCanScroll(CanScrollEvent event) {
        if (viewPager != null) {
            viewPager.setIsCanScroll(event.canScroll());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCustomToast(CustomToastEvent event) {
        // Only toasts addressed to "subscriber_activity_main" are shown here.
        if ("subscriber_activity_main".equals(event.getSubscriber())) {
            ToastUtil.showCustomToast(getSupportFragmentManager(), event.getMsg(), event.getIcon());
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckUpdateEvent(CheckUpdateEvent event) {
        // Only records that the update check is delayed; nothing else runs here.
        AppSettings.setUpdateDelayed(true);
    }

    /**
     * 推荐配置变化时刷新推荐入口
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainActiveEvent(MainActiveEvent event) {
        // Ignored in teenager mode, where the recommend icon does not apply.
        if (pagerAdapter != null && pagerAdapter instanceof MainPagerAdapter) {
            refreshRecommendIcon();
        }
    }

    @Override
    public void onForegroundChanged(boolean cur) {
        ReadingManager.getInstance().onForegroundChanged(cur);
        performAppUpdateCheck();

        // 继续之前中断的添加书架请求
        Context ctx = TelsaVoApp.mApp;
        // A pending shelf add is retried only when the device is connected and the user is logged
        // in; the flag is cleared right after the sync starts.
        if (AppSettings.hasPendingShelfAdd() && NetworkUtils.isConnected(ctx) && AppUser.getInstance().isLogin()) {
            new ShelfSync().syncLocalShelf();
            AppSettings.setPendingShelfAdd(false);
        }

        // 有网络时预加载广告图片
        if (NetworkUtils.isConnected(ctx)) {
            AdLoader adLoader = AdLoader.INSTANCE;
            if (adLoader.needPreload()) {
                // The preload URL is read on the calling thread, and the download runs in the
                // background.
                String adPic = adLoader.getPreloadUrl();
                AsyncTaskRunner.execute(() -> AdLoader.INSTANCE.preload(adPic));
            }
        }
    }

    /**
     * 获取recommend_icon
     */
    public final void refreshRecommendIcon() {
        NetMainActiveBean mainActiveBean = AppSettings.getMainActiveBean();
        if (!TextUtils.isEmpty(mainActiveBean.getIcon()) && !TextUtils.isEmpty(mainActiveBean
                .getLinkUrl()) && pagerAdapter instanceof MainPagerAdapter) {
            pagerAdapter.updateTabMargins(true);
            recommendIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(mContext, recommendIcon, mainActiveBean.getIcon(), R.drawable.default_end_pic);
            AnalyticsTracker.trackExposure(mContext, "recommendNav", null, buildActiveParams
                    (mainActiveBean));
            //点击事件
            recommendIcon.setOnClickListener(view -> onRecommendClick(mainActiveBean, view));
            return;
        }
        recommendIcon.setVisibility(View.GONE);
        pagerAdapter.updateTabMargins(false);
    }

    @SensorsDataInstrumented
    private void onRecommendClick(NetMainActiveBean mainActiveBean, View view) {
        String linkUrl = mainActiveBean.getLinkUrl();
        // The case-insensitive "http" prefix also covers https. Other links open only when
        // ActivityNavigator can handle them; otherwise nothing opens, but the click is still
        // tracked.
        if (linkUrl.toLowerCase().startsWith("http")) {
            ActivityCommonWebView.startWithUrl(mContext, linkUrl);
        } else {
            if (ActivityNavigator.canHandle(linkUrl)) {
                ActivityNavigator.navigate(mContext, linkUrl);
            }
        }
        AnalyticsTracker.trackClickWithParams(mContext, "clickRecommendNav", "navBar", "button",
                buildActiveParams(mainActiveBean));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Gathers the three experiment fields from the bean for both the exposure and the click
     * events.
     */
    public final Map<String, Object> buildActiveParams(NetMainActiveBean mainActiveBean) {
        Map<String, Object> map = new HashMap<>();
        map.put("experiment_id", mainActiveBean.getExperimentId());
        map.put("experiment_user_group_id", mainActiveBean.getExperimentUserGroupId());
        map.put("variable_id", mainActiveBean.getVariableId());
        return map;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }
}
