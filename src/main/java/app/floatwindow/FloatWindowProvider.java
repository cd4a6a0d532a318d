package app.floatwindow;

import android.app.Application;
import android.util.Pair;

import app.tools.core.callback.BooleanCallback;
import app.tools.core.callback.BooleanCallback2;
import app.tools.core.callback.EventParams;
import app.tools.core.callback.ListCallback;
import app.tools.core.config.DataConfig;
import net.dramevan.util.NetMonitor;

/**
 * 网络抓包工具的 FloatWindow 数据源
 */
public class FloatWindowProvider implements DataConfig {

    /**
     * Each data call forwards straight to the NetMonitor singleton and answers the callback inside
     * the same call.
     */
    @Override
    public void loadTotalBytes(BooleanCallback2 callback) {
        callback.onResult(NetMonitor.getInstance().getTotalBytes());
    }

    @Override
    public void loadCollectingState(BooleanCallback callback) {
        callback.onResult(NetMonitor.getInstance().isCollecting());
    }

    @Override
    public void openNetworkDetail(String key, EventParams eventParams) {
        // When the monitor is not running, the event is left unmarked and nothing opens.
        if (!NetMonitor.getInstance().isRunning()) {
            return;
        }
        // Marked handled only on the running path, before the detail page is opened.
        eventParams.setHandled(true);
        NetMonitor.getInstance().openNetworkDetail(key);
    }

    @Override
    public void openRequestPage() {
        // Silent no-op while the monitor is not running.
        if (!NetMonitor.getInstance().isRunning()) {
            return;
        }
        NetMonitor.getInstance().openRequestPage();
    }

    @Override
    public void loadOkHttpRecords(ListCallback callback) {
        callback.onResult(NetMonitor.getInstance().getOkHttpRecords());
    }

    @Override
    public boolean isEnabledByDefault() {
        // This data source starts switched off.
        return false;
    }

    @Override
    public boolean init(Application application) {
        // NetMonitor's init result is returned unchanged.
        return NetMonitor.getInstance().init(application);
    }

    @Override
    public boolean destroy() {
        return NetMonitor.getInstance().destroy();
    }

    @Override
    public Pair<String, String> getLibraryInfo() {
        return NetMonitor.getInstance().getLibraryInfo();
    }
}
