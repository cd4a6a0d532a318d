/*
 * Collects per-frame render timings from the windows of started activities. As an activity
 * lifecycle callback, it adds itself as a frame-metrics listener when an activity starts and
 * removes itself on stop or destroy, with frames delivered on the given handler. It tracks
 * activities by hash code in a map of weak references. While isStart is true, each delivered frame
 * is copied into one reused FrameMetricsData and passed to the callback, so the callback must read
 * the values before the next frame overwrites them.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.FrameMetrics;
import android.view.Window;

import androidx.annotation.RequiresApi;

import sdk.monitor.core.common.log.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 帧运行指标监听器，用来兼容Android8.0及以上版本。
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public final class FrameMetricsWatcher extends EmptyActivityLifecycleCallbacks implements Window.OnFrameMetricsAvailableListener {

    /** 正在监听的Activity */
    public final HashMap<Integer, WeakReference<Activity>> activities;

    /** 帧指标数据 */
    private final FrameMetricsData frameData;

    /** 回调 */
    public final FrameMetricsCallback callback;

    /** 接收帧指标回调的Handler */
    public final Handler handler;

    /** 开关标志 */
    public boolean isStart;

    public FrameMetricsWatcher(FrameMetricsCallback callback, Handler handler) {
        activities = new HashMap<>();
        frameData = new FrameMetricsData();
        isStart = false;
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * 开始追踪Activity
     */
    @Override
    public void onStart(Activity activity) {
        trackActivity(activity);
    }

    /**
     * 关闭追踪该Activity
     */
    @Override
    public void onStop(Activity activity) {
        untrackActivity(activity);
    }

    /**
     * 该Activity已销毁，没必要再追踪了
     */
    @Override
    public void onDestroy(Activity activity) {
        untrackActivity(activity);
    }

    /**
     * 开始追踪Activity
     *
     * @param activity Activity
     */
    public void trackActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        // Activities are keyed by hashCode; an activity already in the map returns early, so its
        // window is not registered twice.
        final int activityHashCode = activity.hashCode();
        final WeakReference<Activity> activityRef = activities.get(activityHashCode);
        if (activityRef != null) {
            return;
        }

        // 添加监听
        final WeakReference<Activity> weakActivity = new WeakReference<>(activity);
        // The entry is recorded before registering, so even if registration fails, stop later
        // still finds it and attempts removal.
        activities.put(activityHashCode, weakActivity);
        try {
            activity.getWindow().addOnFrameMetricsAvailableListener(this, handler);
        } catch (Throwable tr) {
            Logger.INSTANCE.error("RMonitor_FrameMetricsWatcher", "addListener", tr);
        }
    }

    /**
     * 停止追踪Activity
     *
     * @param activity Activity
     */
    private void untrackActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        if (activities.isEmpty()) {
            return;
        }

        // 查找Activity
        final int activityHashCode = activity.hashCode();
        // Only activities tracked here have the listener removed; unknown ones return without
        // touching their window.
        final WeakReference<Activity> activityRef = activities.remove(activityHashCode);
        if (activityRef == null) {
            return;
        }

        // 移除监听
        removeFrameListener(activity);
    }

    @Override
    public void onFrameMetricsAvailable(
            Window window,
            FrameMetrics frameMetrics,
            int dropCountSinceLastInvocation) {
        // Dropped frames since the last callback are logged only when debug logging is on.
        if (Logger.debug && dropCountSinceLastInvocation > 0) {
            Logger.INSTANCE.v("RMonitor_FrameMetricsWatcher", "onFrameMetricsAvailable dropCount: " + dropCountSinceLastInvocation);
        }
        if (isStart && frameMetrics != null) {
            final FrameMetricsData FrameMetricsData = this.frameData;
            try {
                // valid is reset to true each frame; if a getMetric call throws, the remaining
                // fields keep the previous frame's values.
                FrameMetricsData.valid = true;
                // These FrameMetrics values are in nanoseconds: the intended and actual vsync
                // timestamps, and the frame's total duration.
                FrameMetricsData.intervalA = frameMetrics.getMetric(FrameMetrics.INTENDED_VSYNC_TIMESTAMP);
                FrameMetricsData.intervalB = frameMetrics.getMetric(FrameMetrics.VSYNC_TIMESTAMP);
                FrameMetricsData.totalDuration = frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION);
            } catch (Throwable ignored) {
            }
            if (callback != null) {
                // Passes the shared frameData instance, not a copy.
                callback.onFrameMetrics(frameData);
            }
        }
    }

    /**
     * 移除监听
     *
     * @param activity Activity
     */
    public void removeFrameListener(Activity activity) {
        if (activity == null) {
            return;
        }

        try {
            activity.getWindow().removeOnFrameMetricsAvailableListener(this);
        } catch (Throwable tr) {
            Logger.INSTANCE.error("RMonitor_FrameMetricsWatcher", "removeListenerInner", tr);
        }
    }

    /**
     * 帧指标监听器
     */
    public interface FrameMetricsCallback {

        /**
         * 收集一次度量
         *
         * @param data 帧渲染信息
         */
        void onFrameMetrics(FrameMetricsData data);
    }
}
