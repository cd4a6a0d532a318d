/*
 * Adapts the NetMonitor singleton to the DataConfig interface. Every method forwards to
 * NetMonitor.getInstance() and passes its result straight to the callback or caller, keeping no
 * state of its own. isActive is what runs NetMonitor's init with the Application, and setOption
 * and open do nothing unless NetMonitor reports it is running.
 */
package app.floatwindow;

import android.app.Application;
import android.util.Pair;

import app.core.callback.BooleanCallback;
import app.core.callback.BooleanCallback2;
import app.core.callback.EventParams;
import app.core.callback.ListCallback;
import app.core.api.DataConfig;
import net.dramevan.util.NetMonitor;

/**
 * 网络抓包工具的 FloatWindow 数据源
 */
public class FloatWindowProvider implements DataConfig {

    @Override
    public void queryCacheSize(BooleanCallback2 callback) {
        callback.onResult(NetMonitor.getInstance().getTotalBytes());
    }

    @Override
    public void clearCache(BooleanCallback callback) {
        callback.onResult(NetMonitor.getInstance().isCollecting());
    }

    @Override
    public void setOption(String key, EventParams eventParams) {
        if (!NetMonitor.getInstance().isRunning()) {
            return;
        }
        // The event is marked handled only on the running path, so while NetMonitor is stopped the
        // caller sees it unhandled and the key is ignored.
        eventParams.setHandled(true);
        NetMonitor.getInstance().openNetworkDetail(key);
    }

    @Override
    public void open() {
        if (!NetMonitor.getInstance().isRunning()) {
            return;
        }
        NetMonitor.getInstance().openRequestPage();
    }

    @Override
    public void setListListener(ListCallback callback) {
        callback.onResult(NetMonitor.getInstance().getOkHttpRecords());
    }

    @Override
    public boolean isLoadable() {
        return false;
    }

    @Override
    public boolean isActive(Application application) {
        return NetMonitor.getInstance().init(application);
    }

    @Override
    public boolean destroy() {
        return NetMonitor.getInstance().destroy();
    }

    @Override
    public Pair<String, String> getKeyAndType() {
        return NetMonitor.getInstance().getLibraryInfo();
    }
}
