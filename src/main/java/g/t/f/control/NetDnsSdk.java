/*
 * Process-wide switch for host overrides. One shared instance holds the Application and an enabled
 * flag. init stores the application and loads the opened hosts config through HostsManager, while
 * disable only clears the flag. While the flag is set, lookups through the wrapper from wrapDns
 * use the host map and interceptRequest hands WebView requests to WebRequests.
 */
package g.t.f.control;

import android.app.Application;
import android.util.Pair;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.telsavo.dns.ui.NetDNSActivity;

import g.t.f.dns.DnsProxies;
import g.t.f.dns.HostsManager;
import app.bridge.dns.WebRequests;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Dns;

/**
 * Host 修改
 *
 * 功能：
 * 1.开关
 * 2.条目
 */

public class NetDnsSdk {

    /**
     * Set by the first successful init and left in place by disable. PrefsStore takes its base
     * context from here, so preference access before init fails.
     */
    public Application application;

    /**
     * Holder idiom: the JVM builds the instance once, when getInstance first touches this class.
     */
    public static class NetDnsSdkHolder{
        public static final NetDnsSdk instance = new NetDnsSdk();
    }

    public static NetDnsSdk getInstance(){
        return NetDnsSdkHolder.instance;
    }

    public Application getApplication() {
        return application;
    }

    public final AtomicBoolean enabled = new AtomicBoolean(false);

    public Dns wrapDns(Dns originDns) {
        return DnsProxies.wrap(originDns);
    }

    public Pair<String, String> getPluginInfo() {
       return new Pair<>("net_dns_library", "修改DNS");
    }

    public void openDnsSettings() {
        if (getApplication() == null) {
            return;
        }
        NetDNSActivity.start(getApplication());
    }

    public boolean isEnabled() {
        return getInstance().enabled.get();
    }

    /**
     * Returning null makes the WebView load the request itself, so a disabled SDK never alters
     * page loads.
     */
    public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        if (!isEnabled()) {
            return null;
        }
        return WebRequests.interceptRequest(view, request);
    }

    /*
     * 初始化和禁用不涉及到线程
     */
    public boolean init(Application application) {
        if (application == null){
            return false;
        }
        // A repeat call returns true without replacing the stored application or reloading the
        // hosts.
        if (enabled.get()){
            return true;
        }
        enabled.set(true);
        this.application = application;

        HostsManager.getInstance().reload();
        return true;
    }

    public boolean disable() {
        if (!enabled.get()) {
            return true;
        }
        enabled.set(false);
        return true;
    }
}
