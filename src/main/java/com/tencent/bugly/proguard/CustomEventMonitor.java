/*
 * Collects custom events into a batched report and sends it. start registers a background
 * listener, loads the plugin config and then enables the EventDispatcher, which forwards accepted
 * events to addEvent; stop removes both registrations. addEvent builds one report envelope lazily
 * and appends events to its event_infos array. It then either reports at once when the batch is
 * full or schedules a CacheEventsTask after the cache interval. reportEvents detaches the pending
 * report and list before uploading, so later events start a new batch.
 */
package com.tencent.bugly.proguard;

import android.app.Application;
import android.text.TextUtils;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;

import sdk.monitor.core.base.info.BaseInfo;
import sdk.monitor.core.base.report.ReportScheduler;
import sdk.monitor.core.base.startup.Initializer;
import sdk.monitor.core.common.lifecycle.ThreadMonitor;
import sdk.monitor.core.common.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用来收集自定义事件数据的监控插件。
 */
public final class CustomEventMonitor extends BaseMonitor {

    /** 运行标志 */
    private boolean isStart = false;

    /** App状态监听器 */
    private EmptyActivityLifecycleCallbacks frameListener = null;

    /** 缓存的上报数据 */
    private ReportData reportData = null;

    /** 该次缓存事件列表 */
    private JSONArray cachedEvents = null;

    /** 配置 */
    public CustomEventConfig config = null;

    /** 缓存任务 */
    private Runnable cacheTask = null;

    /**
     * These static accessors let CacheEventsTask read the pending list and report and reset the
     * scheduled-task slot.
     */
    public static JSONArray getCachedEvents(CustomEventMonitor monitor) {
        return monitor.cachedEvents;
    }

    public static ReportData getReportData(CustomEventMonitor monitor) {
        return monitor.reportData;
    }

    public static Runnable clearCacheTask(CustomEventMonitor monitor) {
        monitor.cacheTask = null;
        return null;
    }

    @Override
    public String getPluginName() {
        return "custom_event";
    }

    /**
     * 是否启用
     */
    @Override
    public boolean isRunning() {
        return isStart;
    }

    @Override
    public void start() {
        // Repeated start calls return here, so the listener is registered and the dispatcher
        // enabled once per start/stop cycle.
        if (isStart) {
            return;
        }
        Logger.INSTANCE.d("RMonitor_CustomEvent", "start CustomEventMonitor");
        isStart = true;

        // 初始化App Switch监听器
        if (frameListener == null) {
            frameListener = new EmptyActivityLifecycleCallbacks() {
                @Override
                public void onBackground() {
                    reportEvents("onBackground");
                }
            };
        }
        ThreadMonitor.register(frameListener);

        Initializer.INSTANCE.init();

        // 获取配置
        final Bean pluginConfig = ConfigManager.getInstance().getPluginConfig("custom_event");
        // If the config is absent or of another type, config keeps its earlier value, and while it
        // is null isEventEnabled rejects every event. Config is loaded before the dispatcher is
        // enabled because enabling flushes queued events through isEventEnabled.
        if (pluginConfig instanceof CustomEventConfig) {
            config = (CustomEventConfig) pluginConfig;
        }

        // 注册接收器
        EventDispatcher.getInstance().setMonitor(this, true);
    }

    @Override
    public void stop() {
        if (!isStart) {
            return;
        }
        Logger.INSTANCE.d("RMonitor_CustomEvent", "stop CustomEventMonitor");
        isStart = false;

        // 关闭App Switch监听器
        if (frameListener != null) {
            ThreadMonitor.unregister(frameListener);
        }

        // 移除接收器
        EventDispatcher.getInstance().setMonitor(this, false);
    }

    /**
     * 事件是否允许采集
     */
    public boolean isEventEnabled(String eventCode) {
        if (config == null) {
            return false;
        }
        if (TextUtils.isEmpty(eventCode)) {
            return false;
        }
        // Only exact codes in the configured list pass; an empty list accepts nothing.
        return config.events.contains(eventCode);
    }

    /**
     * 添加一个事件
     */
    public void addEvent(JSONObject eventItem) {
        if (eventItem == null) {
            return;
        }

        ReportData data = reportData;
        JSONArray list = cachedEvents;

        // 组装
        if (data == null || list == null) {
            try {
                Application context = BaseInfo.app;
                UserMeta userMeta = BaseInfo.userMeta;
                JSONObject params = ReportParams.create(context, "metric", "custom_event", userMeta);
                if (params != null) {
                    JSONObject attributes = ReportParams.createAttributes();
                    list = new JSONArray();
                    // The list object is already inside params, so every later put into it becomes
                    // part of the report payload.
                    attributes.put("event_infos", list);
                    params.put("Attributes", attributes);
                    data = new ReportData(userMeta.uin, 1, "custom_event", params);
                } else {
                    Logger.INSTANCE.d("RMonitor_CustomEvent", "add event fail for params is null.");
                }
            } catch (Throwable tr) {
                Logger.INSTANCE.d("RMonitor_CustomEvent", "add event fail for " + tr.getMessage());
            }

            // Stored even when the build failed; a null reportData makes the next call try the
            // build again.
            cachedEvents = list;
            reportData = data;
        }

        // 缓存事件
        if (list != null) {
            try {
                list.put(eventItem);
            } catch (Throwable tr) {
            }

            // 满足集齐个数，立即上报
            final int batchLength = config == null ? 20 : config.batchLength;
            if (list.length() >= batchLength) {
                reportEvents("meet_batch_count");
            } else {
                // 否则，延迟缓存
                if (cacheTask == null) {
                    cacheTask = new CacheEventsTask(this);
                    // Seconds are converted to milliseconds, e.g. the default 300 s gives a 300000
                    // ms delay.
                    final long timeout = config == null ? 300000L : config.cacheIntervalSecond * 1000L;
                    ReportScheduler.INSTANCE.postDelayed(cacheTask, timeout);
                }
            }
        }
    }

    /**
     * 上报事件
     *
     * @param reason 上报原因
     */
    public void reportEvents(String reason) {
        final JSONArray array = cachedEvents;
        final ReportData data = reportData;
        // Fields are cleared before the upload, so events added meanwhile go into a fresh envelope
        // and this batch is not sent twice.
        reportData = null;
        cachedEvents = null;
        if (data == null || array == null) {
            return;
        }

        try {
            Logger.INSTANCE.d("RMonitor_CustomEvent", "reportEvent, reason: " + reason + ", event_count: " + array.length());
            data.getReportStrategy().setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_ANY);
            ReportScheduler.INSTANCE.reportNow(data, null);
        } catch (Throwable ignored) {
        }
    }
}
