/*
 * Connects CPU monitoring to the DataConfig host interface by delegating each call to the
 * PerformanceMonitor singleton. isActive stores the Application, starts the worker thread and
 * begins sampling, and destroy stops it all. Cache size and cache clearing map to the sample
 * list's estimated memory and its clear. The open and option calls launch CpuMonitorActivity
 * through the stored Application.
 */
package app.performance.cpu;

import android.app.Application;
import android.content.Intent;
import android.util.Pair;

import app.core.api.DataConfig;
import app.core.callback.BooleanCallback;
import app.core.callback.BooleanCallback2;
import app.core.callback.EventParams;
import app.core.callback.ListCallback;
import app.tools.common.helper.ClassListLoader;
import app.performance.PerformanceMonitor;

import com.telsavo.performance.ui.CpuMonitorActivity;

import java.util.ArrayList;

public class CpuPlugin implements DataConfig {

    @Override
    public void open() {
        // The context is null until isActive() has run, so opening the page earlier does
        // nothing.
        Application context = PerformanceMonitor.shared().getContext();
        if (context == null) {
            return;
        }
        ClassListLoader.startActivity(context, new Intent(context, CpuMonitorActivity.class));
    }

    @Override
    public boolean destroy() {
        PerformanceMonitor.shared().stop();
        return true;
    }

    @Override
    public void queryCacheSize(BooleanCallback2 callback2) {
        callback2.onResult(PerformanceMonitor.shared().getCacheSize());
    }

    @Override
    public boolean isActive(Application context) {
        // The shown init returns true on both of its paths, so this branch is not taken with it.
        if (!PerformanceMonitor.shared().init(context)) {
            return false;
        }
        PerformanceMonitor.shared().start();
        return true;
    }

    @Override
    public void clearCache(BooleanCallback callback) {
        callback.onResult(PerformanceMonitor.shared().clearCpuData());
    }

    @Override
    public boolean isLoadable() {
        // Compares against this class's own runtime name, so the result is false only if that name
        // contains the quoted text.
        return !CpuPlugin.class.getName().contains("CpuAccessSystemImpl");
    }

    @Override
    public Pair<String, String> getKeyAndType() {
        // The key matches the record type that CpuMonitor.toRecord sets.
        return new Pair<>("cpu_library", "CPU监控");
    }

    @Override
    public void setOption(String type, EventParams params) {
        Application context = PerformanceMonitor.shared().getContext();
        if (context == null) {
            return;
        }
        // Any option type opens the page. The params are marked handled only when a context
        // exists.
        params.setHandled(true);
        ClassListLoader.startActivity(context, new Intent(context, CpuMonitorActivity.class));
    }

    @Override
    public void setListListener(ListCallback callback) {
        // Always reports an empty list.
        callback.onResult(new ArrayList<>(1));
    }
}
