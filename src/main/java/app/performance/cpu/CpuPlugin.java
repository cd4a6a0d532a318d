package app.performance.cpu;

import android.app.Application;
import android.content.Intent;
import android.util.Pair;

import app.tools.core.api.DataConfig;
import app.tools.core.callback.BooleanCallback;
import app.tools.core.callback.BooleanCallback2;
import app.tools.core.callback.EventParams;
import app.tools.core.callback.ListCallback;
import app.tools.common.helper.ClassListLoader;
import app.performance.PerformanceMonitor;

import com.telsavo.performance.ui.CpuMonitorActivity;

import java.util.ArrayList;

public class CpuPlugin implements DataConfig {

    @Override
    public void openPage() {
        // The context is null until initialize() has run, so opening the page earlier does
        // nothing.
        Application context = PerformanceMonitor.shared().getContext();
        if (context == null) {
            return;
        }
        ClassListLoader.startActivity(context, new Intent(context, CpuMonitorActivity.class));
    }

    @Override
    public boolean stopMonitor() {
        PerformanceMonitor.shared().stop();
        return true;
    }

    @Override
    public void queryCacheSize(BooleanCallback2 callback2) {
        callback2.onResult(PerformanceMonitor.shared().getCacheSize());
    }

    /**
     * init() always returns true here; start() then begins periodic sampling and cache clearing.
     */
    @Override
    public boolean initialize(Application context) {
        if (!PerformanceMonitor.shared().init(context)) {
            return false;
        }
        PerformanceMonitor.shared().start();
        return true;
    }

    @Override
    public void queryRecords(BooleanCallback callback) {
        callback.onResult(PerformanceMonitor.shared().clearCpuData());
    }

    @Override
    public boolean isAvailable() {
        return !CpuPlugin.class.getName().contains("CpuAccessSystemImpl");
    }

    /**
     * The first value matches the record type set in CpuMonitor.toRecord.
     */
    @Override
    public Pair<String, String> getInfo() {
        return new Pair<>("cpu_library", "CPU监控");
    }

    @Override
    public void openDetail(String type, EventParams params) {
        Application context = PerformanceMonitor.shared().getContext();
        if (context == null) {
            return;
        }
        // The event is marked handled only when the page can actually be opened.
        params.setHandled(true);
        ClassListLoader.startActivity(context, new Intent(context, CpuMonitorActivity.class));
    }

    @Override
    public void queryList(ListCallback callback) {
        // Always reports an empty list.
        callback.onResult(new ArrayList<>(1));
    }
}
