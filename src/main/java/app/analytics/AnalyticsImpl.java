/*
 * Connects a logcat-backed event viewer to the host's DataConfig contract. isActive starts the
 * shared LogcatMonitor and destroy stops it. The list, cache and option hooks answer their
 * callbacks at once with empty, zero or false results.
 */
package app.analytics;

import android.app.Application;
import android.util.Pair;

import app.core.api.DataConfig;
import app.core.callback.BooleanCallback;
import app.core.callback.BooleanCallback2;
import app.core.callback.EventParams;
import app.core.callback.ListCallback;

import java.util.Collections;

public class AnalyticsImpl implements DataConfig {

    @Override
    public Pair<String, String> getKeyAndType() {
        // The first element is the same type tag that LogcatReader stamps on every entry it
        // dispatches.
        return new Pair<>("qimaodata", "示例埋点");
    }

    @Override
    public boolean isActive(Application application) {
        LogcatMonitor monitor = LogcatMonitor.getInstance();
        // Returns true even when a reader is already running, because start5 only spawns a thread
        // while the monitor is idle.
        return monitor.start5();
    }

    @Override
    public boolean destroy() {
        LogcatMonitor monitor = LogcatMonitor.getInstance();
        return monitor.stop();
    }

    @Override
    public void open() {
    }

    @Override
    public void setListListener(ListCallback callback) {
        callback.onResult(Collections.emptyList());
    }

    @Override
    public void queryCacheSize(BooleanCallback2 callback) {
        callback.onResult(0);
    }

    @Override
    public void setOption(String id, EventParams params) {
        params.onResult(false);
    }

    @Override
    public void clearCache(BooleanCallback callback) {
        callback.onResult(false);
    }

    @Override
    public boolean isLoadable() {
        return false;
    }

}
