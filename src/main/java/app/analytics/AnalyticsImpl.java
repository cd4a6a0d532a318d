package app.analytics;

import android.app.Application;
import android.util.Pair;

import app.devtools.api.DataConfig;
import app.devtools.callback.BooleanCallback;
import app.devtools.callback.BooleanCallback2;
import app.devtools.callback.EventParams;
import app.devtools.callback.ListCallback;

import java.util.Collections;

public class AnalyticsImpl implements DataConfig {

    @Override
    public Pair<String, String> getAppInfo() {
        return new Pair<>("qimaodata", "示例埋点");
    }

    @Override
    public boolean initialize(Application application) {
        // Starts the background logcat reader and returns true even when one is already running.
        LogcatMonitor monitor = LogcatMonitor.getInstance();
        return monitor.start5();
    }

    @Override
    public boolean stop() {
        // Only clears the running flag; the reader thread exits on its own loop check.
        LogcatMonitor monitor = LogcatMonitor.getInstance();
        return monitor.stop();
    }

    @Override
    public void flush() {
    }

    /**
     * Queries answer at once with empty, zero or false results.
     */
    @Override
    public void queryList(ListCallback callback) {
        callback.onResult(Collections.emptyList());
    }

    @Override
    public void queryLong(BooleanCallback2 callback) {
        callback.onResult(0);
    }

    @Override
    public void trackEvent(String id, EventParams params) {
        // Reports false through the params callback without recording the event.
        params.onResult(false);
    }

    @Override
    public void queryFlag(BooleanCallback callback) {
        callback.onResult(false);
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

}
