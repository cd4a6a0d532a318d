/*
 * Singleton entry point that routes custom events to CustomEventMonitor according to a three-value
 * state. In state 0, before any monitor is set, events are buffered in a queue of up to 1000.
 * setMonitor with true switches to state 2 and flushes the queue through the monitor's filter;
 * after that, events go straight to addEvent. setMonitor with false switches to state 1, where the
 * queue is emptied and events are dropped. buildEvent assembles the JSON shape that flushQueue
 * reads back by its event_name key.
 */
package com.tencent.bugly.proguard;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import sdk.monitor.core.common.log.Logger;

import org.json.JSONObject;

public class EventDispatcher {

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile EventDispatcher instance;

    public long lastFlushTime;

    /** 状态 */
    public volatile int state;

    /** 自定义事件插件 */
    public volatile CustomEventMonitor monitor;

    /** 事件缓存队列 */
    private final ConcurrentLinkedQueue<JSONObject> queue;

    /**
     * 获取单例
     */
    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    private EventDispatcher() {
        queue = new ConcurrentLinkedQueue<>();
        lastFlushTime = 0L;
        state = 0;
        monitor = null;
    }

    /**
     * 尝试接收一条事件，失败会直接丢弃
     *
     * @param event 事件名称
     * @param data  事件数据
     * @return 是否接收成功
     */
    public final boolean offerEvent(String event, JSONObject data) {
        boolean result = false;
        // In state 2 the filter checks the event argument, not the event_name inside data.
        if (2 == state) {
            final CustomEventMonitor monitor = this.monitor;
            if (monitor != null && monitor.isEventEnabled(event)) {
                monitor.addEvent(data);
                result = true;
            }
        } else if (1 == state) {
            clearQueue();
        } else if (0 == state) {
            try {
                // Beyond 1000 buffered events, new ones are rejected and false is returned.
                if (queue.size() < 1000) {
                    queue.offer(data);
                    result = true;
                    // State is rechecked after offering: if setMonitor ran between the checks, its
                    // flush may have missed this event, so it is flushed here.
                    if (2 == state) {
                        flushQueue();
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return result;
    }

    /**
     * 设置插件开关
     *
     * @param monitor 插件
     * @param enabled 开关
     */
    public final void setMonitor(CustomEventMonitor monitor, boolean enabled) {
        if (enabled) {
            this.monitor = monitor;
            // State is set after the monitor and before flushing, so events arriving during the
            // flush are forwarded directly rather than queued.
            state = 2;
            flushQueue();
            Logger.INSTANCE.d("RMonitor_CustomEvent", "custom event monitor is enabled.");
        } else {
            this.monitor = null;
            state = 1;
            clearQueue();
            Logger.INSTANCE.d("RMonitor_CustomEvent", "custom event monitor is disabled.");
        }
        Logger.INSTANCE.d("RMonitor_CustomEvent", String.format("custom event monitor's state is %d", state));
    }

    /**
     * 将缓存队列中的数据弹出并添加至采集器，自动过滤掉不允许采集的事件
     */
    private void flushQueue() {
        final CustomEventMonitor monitor = this.monitor;
        if (monitor != null) {
            try {
                while (!queue.isEmpty()) {
                    // Queued events whose event_name is not enabled are discarded, not requeued.
                    final JSONObject rawEvent = queue.poll();
                    final String name = rawEvent.optString("event_name");
                    if (monitor.isEventEnabled(name)) {
                        monitor.addEvent(rawEvent);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 清理缓存队列
     */
    private void clearQueue() {
        try {
            if (queue.size() > 0) {
                queue.clear();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 构建事件对象
     *
     * @param eventTime  事件时间
     * @param eventCode  事件代码
     * @param metrics    统计
     * @param dimensions 维度
     * @return 事件对象
     */
    public static JSONObject buildEvent(long eventTime, String eventCode, Map<String, Double> metrics, Map<String, String> dimensions) {
        // Any failure is swallowed, so callers receive the event filled up to the failing put; it
        // is null only if creation itself failed.
        JSONObject event = null;
        try {
            event = new JSONObject();
            event.put("event_name", eventCode);
            event.put("event_time_in_ms", eventTime);
            if (metrics != null) {
                final JSONObject metricData = new JSONObject();
                for (Map.Entry<String, Double> item : metrics.entrySet()) {
                    metricData.put(item.getKey(), item.getValue());
                }
                event.put("metrics", metricData);
            }
            if (dimensions != null) {
                final JSONObject dimensionData = new JSONObject();
                for (Map.Entry<String, String> item : dimensions.entrySet()) {
                    dimensionData.put(item.getKey(), item.getValue());
                }
                event.put("dimensions", dimensionData);
            }
        } catch (Throwable tr) {
        }
        return event;
    }
}
