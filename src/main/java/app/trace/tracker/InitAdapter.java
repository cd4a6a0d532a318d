package app.trace.tracker;

import android.app.Application;
import android.util.Pair;

import app.lib.config.api.DataConfig;
import app.lib.config.callback.BooleanCallback;
import app.lib.config.callback.BooleanCallback2;
import app.lib.config.callback.EventParams;
import app.lib.config.callback.ListCallback;
import app.trace.constant.TraceConstants;

/**
 * Mostly a no-op DataConfig. Only the identity, readiness, availability and configure calls do
 * anything.
 */
public class InitAdapter implements DataConfig {
    @Override
    public void registerCallback(BooleanCallback callback) {
    }

    @Override
    public Pair<String, String> getIdentity() {
        return new Pair<>(TraceConstants.INSTANCE.getTimeCostKey(), TraceConstants.INSTANCE.getEmpty());
    }

    @Override
    public boolean isReady() {
        // Readiness is the result of stopping tracking, so each call stops the tracer.
        return StartupTracer.INSTANCE.stopTracking();
    }

    @Override
    public boolean isAvailable(Application app) {
        // Asking whether the config is available starts tracking as a side effect.
        return StartupTracer.INSTANCE.startTracking(app.getApplicationContext());
    }

    @Override
    public void configure(BooleanCallback2 callback) {
        // Reports 0L synchronously, before configure returns.
        callback.onResult(0L);
    }

    @Override
    public void flush() {
    }

    @Override
    public void setListener(ListCallback listener) {
    }

    @Override
    public void reportEvent(String key, EventParams event) {
    }

    @Override
    public boolean isSandbox() {
        return false;
    }
}
