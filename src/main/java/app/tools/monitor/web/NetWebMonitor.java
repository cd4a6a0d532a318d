package app.tools.monitor.web;

import android.app.Application;
import android.util.Pair;
import android.webkit.WebView;

import com.telsavo.nettools.source.model.CommonNetInfoBean;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.net.log.FilterConfig;
import app.net.log.WebViewPerformanceManager;

/**
 * WebView side of the network monitor: keeps the watched WebViews with their mode and lists the
 * page records that WebViewPerformanceManager has stored.
 */
public class NetWebMonitor {

    private static final NetWebMonitor instance = new NetWebMonitor();

    private Application application;
    private final List<NetWebMode> listeners = new CopyOnWriteArrayList<>();
    private final Map<WebView, NetWebMode> attached = new WeakHashMap<>();

    public static NetWebMonitor getInstance() {
        return instance;
    }

    /**
     * Returns false for a null application; a repeated install keeps the first one.
     */
    public boolean install(Application app) {
        if (app == null) {
            return false;
        }
        if (application == null) {
            application = app;
            WebViewPerformanceManager.getInstance().init();
        }
        return true;
    }

    public boolean isRunning() {
        return application != null;
    }

    public Pair<String, String> getLibraryInfo() {
        return new Pair<>("net_web_library", "H5监控");
    }

    public void addListener(NetWebMode mode) {
        if (mode != null && !listeners.contains(mode)) {
            listeners.add(mode);
        }
    }

    public synchronized void attach(WebView webView, NetWebMode mode) {
        if (webView != null) {
            attached.put(webView, mode == null ? NetWebMode.NORMAL : mode);
        }
    }

    public synchronized void detach(WebView webView, NetWebMode mode) {
        if (webView != null) {
            attached.remove(webView);
        }
    }

    public List<CommonNetInfoBean> getRecords(FilterConfig filter) {
        return WebViewPerformanceManager.getInstance().queryByCondition(filter);
    }
}
