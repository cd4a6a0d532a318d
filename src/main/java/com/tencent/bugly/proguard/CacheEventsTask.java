/*
 * Delayed task that CustomEventMonitor schedules after buffering an event. When it runs, it saves
 * the monitor's pending report to the local report cache, but only if both the report and its
 * event list exist, and then empties the monitor's task slot.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.common.reporter.data.ReportData;

import sdk.monitor.core.common.log.Logger;

import org.json.JSONArray;

public final class CacheEventsTask implements Runnable {

    public final CustomEventMonitor monitor;

    public CacheEventsTask(CustomEventMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        try {
            final JSONArray content = CustomEventMonitor.getCachedEvents(monitor);
            final ReportData reportData = CustomEventMonitor.getReportData(monitor);
            if (reportData != null && content != null) {
                Logger.INSTANCE.d("RMonitor_CustomEvent", "cacheEvents, cacheEvent: " + content.length());
                new ReportCache().save(reportData);
            }
        } catch (Throwable tr) {
        }

        // This is outside the try, so the slot is cleared even when saving fails, and the next
        // added event can schedule a new task.
        CustomEventMonitor.clearCacheTask(monitor);
    }
}
