/*
 * Adapts the DataConfig contract to the NetDnsSdk singleton. isActive and destroy forward to the
 * SDK's init and disable and return their results. Both setOption and open show the SDK's DNS
 * settings screen, but only while the SDK reports itself enabled. getKeyAndType returns the SDK's
 * plugin info unchanged, the cache size is always reported as 0, and the plugin is always reported
 * as not loadable.
 */
package app.bridge;

import android.app.Application;
import android.util.Pair;

import g.t.f.control.NetDnsSdk;
import app.core.callback.BooleanCallback;
import app.core.callback.BooleanCallback2;
import app.core.callback.EventParams;
import app.core.callback.ListCallback;
import app.core.api.DataConfig;

/**
 * 插件桥接实现
 */
public class PluginBridge implements DataConfig {

    @Override
    public boolean isActive(Application context) {
        return NetDnsSdk.getInstance().init(context);
    }

    @Override
    public void queryCacheSize(BooleanCallback2 callback) {
        callback.onResult(0L);
    }

    @Override
    public boolean destroy() {
        return NetDnsSdk.getInstance().disable();
    }

    @Override
    public void setOption(String param1, EventParams param2) {
        // Both parameters are ignored; the call behaves exactly like open().
        if (!NetDnsSdk.getInstance().isEnabled()) {
            return;
        }
        NetDnsSdk.getInstance().openDnsSettings();
    }

    @Override
    public void open() {
        if (!NetDnsSdk.getInstance().isEnabled()) {
            return;
        }
        NetDnsSdk.getInstance().openDnsSettings();
    }

    @Override
    public Pair<String, String> getKeyAndType() {
        return NetDnsSdk.getInstance().getPluginInfo();
    }

    @Override
    public boolean isLoadable() {
        return false;
    }

    @Override
    public void clearCache(BooleanCallback callback) {
    }

    @Override
    public void setListListener(ListCallback callback) {
    }
}
