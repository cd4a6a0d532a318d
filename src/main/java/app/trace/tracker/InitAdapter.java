/*
 * Connects the DataConfig interface to StartupTracer. isActive starts tracking using the
 * application context, and destroy stops it; both return whatever the tracer returns.
 * getKeyAndType pairs two values from TraceConstants. The cache, listener, option and open hooks
 * do nothing. queryCacheSize always reports 0, and isLoadable always returns false.
 */
package app.trace.tracker;

import android.app.Application;
import android.util.Pair;

import app.core.api.DataConfig;
import app.core.callback.BooleanCallback;
import app.core.callback.BooleanCallback2;
import app.core.callback.EventParams;
import app.core.callback.ListCallback;
import app.trace.constant.TraceConstants;

public class InitAdapter implements DataConfig {
    @Override
    public void clearCache(BooleanCallback callback) {
    }

    @Override
    public Pair<String, String> getKeyAndType() {
        return new Pair<>(TraceConstants.INSTANCE.getTimeCostKey(), TraceConstants.INSTANCE.getEmpty());
    }

    @Override
    public boolean destroy() {
        return StartupTracer.INSTANCE.stopTracking();
    }

    @Override
    public boolean isActive(Application app) {
        // Passes the application context rather than the given Application object, so the tracer
        // holds a context that lives as long as the process.
        return StartupTracer.INSTANCE.startTracking(app.getApplicationContext());
    }

    @Override
    public void queryCacheSize(BooleanCallback2 callback) {
        callback.onResult(0L);
    }

    @Override
    public void open() {
    }

    @Override
    public void setListListener(ListCallback listener) {
    }

    @Override
    public void setOption(String key, EventParams event) {
    }

    @Override
    public boolean isLoadable() {
        return false;
    }
}
