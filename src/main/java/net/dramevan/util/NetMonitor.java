/*
 * Central entry point of the network monitor. It is a lazily created singleton that starts and
 * stops capture, stores the Application used to launch the viewer screens, and passes
 * configuration on to NetRequests and the web monitor. init must run before the open* methods can
 * start an activity, because they only check that an Application has been stored. Repeated init or
 * destroy calls return early based on the running flag. Detail screens are reached through ids
 * that carry a library prefix, which openLibrary strips before starting NetworkDetailActivity.
 */
package net.dramevan.util;

import android.app.Application;
import android.util.Pair;
import android.webkit.WebView;

import com.telsavo.nettools.ui.NetRequestActivity;
import com.telsavo.nettools.ui.NetWebViewDetailActivity;
import com.telsavo.nettools.ui.NetworkDetailActivity;

import app.tools.common.model.NetInfoItem;
import g.t.k.dialog.RequestTracker;
import app.filter.UrlFilter;
import app.tools.net.weak.NetHookManager;
import app.tools.monitor.hook.NetInterceptor;
import app.net.log.IdGenerator;
import app.net.log.LogManager;
import app.net.log.WebViewPerformanceManager;
import app.jalnetro.NetToolsHub;
import app.tools.monitor.tracker.NetTrackerProvider;
import app.tools.monitor.tracker.NetTrackerRegistry;
import app.tools.monitor.web.NetWebMode;
import app.tools.monitor.web.NetWebMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Dns;
import okhttp3.Interceptor;

public class NetMonitor {

    public static NetMonitor instance;

    /**
     * The lock is taken only while instance is still null. The second check inside it stops a
     * second monitor being built when two first calls race.
     */
    public static NetMonitor getInstance() {
        if (instance == null) {
            synchronized (NetMonitor.class) {
                if (instance == null) {
                    instance = new NetMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * NetRequests.buildClient takes both its network interceptor and its event listener factory
     * from this key-2 tracker.
     */
    public static NetTrackerProvider getOkHttpTracker() {
        return NetTrackerRegistry.get(2);
    }

    public static NetTrackerProvider getDefaultTracker() {
        return NetTrackerRegistry.get(1);
    }

    public Application application;
    /**
     * Set by init and cleared by destroy, and read by isRunning. Because both methods check it
     * first, calling either one twice does nothing the second time.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);

    public UrlFilter logger;

    public void setLogger(UrlFilter logger) {
        this.logger = logger;
    }

    /**
     * Both interceptor setters only store into NetRequests statics. They affect clients that
     * NetRequests.buildClient creates afterwards, not clients already built.
     */
    public void setAppInterceptor(Interceptor appInterceptor) {
        NetRequests.setAppInterceptor(appInterceptor);
    }

    public void setNetInterceptor(Interceptor netInterceptor) {
        NetRequests.setNetInterceptor(netInterceptor);
    }

    public final void logNotEnabled() {
        NetLog.e("网络监控没有开启");
    }

    /**
     * The net_tool_library prefix is tried first. A url that matches neither prefix opens nothing
     * and is ignored without any message.
     */
    public final void openLibrary(String url) {
        if (tryOpenLibrary(url, "net_tool_library")) {
            return;
        }
        if (tryOpenLibrary(url, "net_dramevan_library")) {
            return;
        }
    }

    /**
     * Returns false only for a null application. A second call while running returns true without
     * repeating setup. The flag is set before the work below, so a call made during setup also
     * returns true early. The id counter is cleared and the recorder initialised before the hooks
     * are installed and the hub is started.
     */
    public boolean init(Application application) {
        // 检查参数是否合法
        if (application == null) {
            return false;
        }
        // 判断当前是否已经初始化
        if (running.get()) {
            return true;
        }
        // 设置状态为已初始化
        running.set(true);
        this.application = application;
        RequestTracker.shared().start();
        // 恢复默认计数值
        IdGenerator.getInstance().clearAll();
        NetRecorder.init();
        //安装其他的hook
        NetHookManager.getInstance().install();
        NetToolsHub.getInstance().init(application);
        return true;
    }

    /**
     * The text after the prefix is passed on as the id, e.g. "net_tool_library42" opens detail
     * "42" with type 0. A "net_dramevan_library" URL uses type 1. The url must not be null.
     */
    public final boolean tryOpenLibrary(String url, String libraryName) {
        if (!url.startsWith(libraryName)) {
            return false;
        }
        String id = url.substring(libraryName.length());
        switch (libraryName) {
            case "net_dramevan_library":
                NetworkDetailActivity.startWithType(getApplication(), id, 1);
                return true;
            case "net_tool_library":
                NetworkDetailActivity.startWithType(getApplication(), id, 0);
                return true;
            // A matched prefix that names neither library returns false, so openLibrary moves on
            // to the next name.
            default:
                return false;

        }
    }


    public boolean installWebMonitor(Application application) {
        return NetWebMonitor.getInstance().install(application);

    }

    /**
     * Stops the tracker and releases the hub but keeps the stored application, so the open*
     * methods still launch screens after destroy.
     */
    public boolean destroy() {
        //判断之前是否存在
        if (!running.get()) {
            return true;
        }
        //记录状态
        running.set(false);
        RequestTracker.shared().stop();
        NetToolsHub.getInstance().release();
        return true;
    }

    public boolean isWebMonitorRunning() {
        return NetWebMonitor.getInstance().isRunning();
    }

    public boolean isCollecting() {
        // Uses the non-short-circuit &, so the hub is queried even when the log manager reports no
        // records.
        return ((LogManager.getInstance().hasRecords()) & (NetToolsHub.getInstance().isEnabled()));
    }

    public boolean isReportEnabled() {
        return WebViewPerformanceManager.getInstance().clearDatabase();
    }

    public Application getApplication() {
        return application;
    }

    public long getStartTime() {
        return IdGenerator.lastId;
    }

    public Interceptor getMonitorInterceptor() {
        return NetToolsHub.getInstance().getInterceptor();
    }

    public Map<Long, Long> getRequestTimes() {
        return LogManager.getInstance().queryTrafficByReboot();
    }

    public long getTotalBytes() {
        return LogManager.getInstance().countRecords() + NetToolsHub.getInstance().getNetInfoTimeout();
    }

    public NetWebMode getWebMode(int typeCompatibilityStrict) {
        return NetWebMode.fromType(typeCompatibilityStrict);
    }


    public UrlFilter getLogger() {
        return logger;
    }

    public Pair<String, String> getLibraryInfo() {
        // The first element is the id prefix that tryOpenLibrary recognises and toNetInfoItem uses
        // as the row type. The second element is the display title.
        return new Pair<>("net_tool_library", "网络监控");
    }

    /**
     * On either reflective exception the trace is printed and an empty list is returned instead of
     * failing.
     */
    public List<NetInfoItem> getOkHttpRecords() {
        try {
            return NetInfoConverter.convertNetInfos(getOkHttpTracker().getRecordStore().queryAll());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();

    }

    public Interceptor createNetInterceptor() {
        return new NetInterceptor();
    }

    public long getMaxBodySize() {
        return WebViewPerformanceManager.getInstance().databaseFileSize();
    }

    public List<NetInfoItem> getWebRecords() {
        try {
            // Any exception while listing or converting web records gives an empty list.
            return NetInfoConverter.convertWebPerformance(WebViewPerformanceManager.getInstance().listAll());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public Pair<String, String> getWebLibraryInfo() {
        return NetWebMonitor.getInstance().getLibraryInfo();
    }


    /**
     * The id must carry a library prefix, such as the ids built by NetInfoConverter.toNetInfoItem.
     * Without a stored Application an error is logged and nothing opens.
     */
    public void openNetworkDetail(String id) {
        if (getApplication() == null) {
            logNotEnabled();
            return;
        }
        openLibrary(id);
    }

    public void openRequestPage() {
        if (getApplication() == null) {
            logNotEnabled();
            return;
        }
        NetRequestActivity.start(getApplication());
    }

    public void openWebDetail(String webNetUrl) {
        if (getApplication() == null) {
            logNotEnabled();
            return;
        }
        NetWebViewDetailActivity.start2(getApplication(), webNetUrl);
    }

    public boolean isRunning() {
        return getInstance().running.get();
    }


    public void addWebListener(NetWebMode webNetMode) {
        NetWebMonitor.getInstance().addListener(webNetMode);
    }

    public void attachWebView(WebView webview, NetWebMode listener) {
        NetWebMonitor.getInstance().attach(webview, listener);
    }

    public void detachWebView(WebView webview, NetWebMode listener) {
        NetWebMonitor.getInstance().detach(webview, listener);
    }


    public void setDns(Dns dns) {
        // Stored for clients built later. buildClient wraps it with NetDnsSdk before setting it on
        // the builder.
        NetRequests.setCustomDns(dns);
    }
}
