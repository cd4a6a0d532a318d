/*
 * Drives one frame metric collector on the main thread and reports its metric through the given
 * MetricReporter. start and stop flip a locked flag and post work to the main thread;
 * startCollecting creates the collector lazily, starts it only in the foreground and schedules
 * collectTask to run repeatedly. The effective scene is sceneOverride when non-empty, else
 * baseScene, and any change to it flushes the metric and resets the collector's scene. Background
 * pauses and flushes, foreground resumes or starts again, and lastReportTime, set on each report,
 * lets collectTask flush data left unreported too long.
 */
package com.tencent.bugly.proguard;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.AndroidVersion;

import sdk.rmonitor.core.common.app.ThreadMonitor;
import sdk.rmonitor.core.common.log.Logger;
import sdk.rmonitor.core.data.metric.LooperMetric;
import sdk.rmonitor.looper.metric.FrameCallbackCollector;
import sdk.rmonitor.looper.metric.FrameMetricCollector;
import sdk.rmonitor.looper.metric.MetricReporter;

/**
 * 介入时机：monitor启动或回到前台
 * 采集阶段：退后台时暂停采集
 * 数据上报：场景切换、退后台、stop 或者到达单次最大上报间隔
 */
public final class MetricMonitor implements AppStateListener
{
    private static final String TAG = "RMonitor_looper_metric";

    /**
     * Passed to the collector's start call with the scene.
     */
    public long intervalMs = 200;
    /**
     * Honoured only on Android O and above; otherwise the frame callback collector is used.
     */
    public boolean useFrameMetric = false;

    /**
     * Guarded by synchronized(this), so repeated start or stop calls post work only on a real
     * state change.
     */
    private boolean isStart = false;
    public MetricCollector collector;
    /**
     * Holds a window set before any collector exists until createCollector hands it over.
     */
    private FrameWindow pendingWindow = null;

    private String baseScene = null;
    private String sceneOverride = null;
    /**
     * Uptime in ms of the last report; at 0, the first collectTask run flushes once uptime has
     * passed the cache interval.
     */
    public long lastReportTime = 0L;
    private final MetricReporter reporter;

    public MetricMonitor(MetricReporter reporter)
    {
        Logger.INSTANCE.i(TAG, "MetricMonitor init");
        this.reporter = reporter;
    }

    /**
     * E.g. override null and base "Main" give "Main"; override "Pay" gives "Pay"; both null give
     * "", so the result is never null.
     */
    private String currentScene()
    {
        String scene = sceneOverride;
        if (TextUtils.isEmpty(scene))
        {
            scene = baseScene;
        }
        return scene == null ? "" : scene;
    }

    @SuppressLint("NewApi")
    private MetricCollector createCollector()
    {
        MetricCollector ret = null;

        // Below Jelly Bean neither branch applies and null is returned, which startCollecting must
        // tolerate.
        if (this.useFrameMetric && AndroidVersion.isOverO())
        {
            ret = new FrameMetricCollector();
            Logger.INSTANCE.d(TAG, "collector use FrameMetric");
        }
        else if (AndroidVersion.isOverJellyBean())
        {
            ret = new FrameCallbackCollector();
            Logger.INSTANCE.d(TAG, "collector use FrameCallback");
        }

        if (ret != null)
        {
            // Clearing after handover means the pending window reaches only the first collector
            // created.
            ret.frameWindow = this.pendingWindow;
            this.pendingWindow = null;
        }

        return ret;
    }

    private void checkSceneChange()
    {
        MetricCollector currentCollector = this.collector;

        if (currentCollector == null)
        {
            return;
        }

        // The collector's scene was set on start or on the last flush, so comparing it with
        // currentScene detects a change.
        String last = currentCollector.meta.scene;
        String now = currentScene();
        if (TextUtils.equals(last, now))
        {
            return;
        }

        if (Logger.verbose)
        {
            Logger.INSTANCE.v(TAG, "changeScene, " + last + " --> " + now);
        }

        // Reports under the old scene, then flushMetric resets the collector to the new one; a
        // collector not started makes this a no-op.
        flushMetric("changeScene");
    }

    public final void start()
    {
        synchronized (this)
        {
            if (!this.isStart)
            {
                this.isStart = true;

                // Collector work is posted to the main thread with zero delay so collector state
                // is only touched there.
                ThreadManager.runInMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        startCollecting();
                    }
                }, 0);
            }
        }
    }

    public final void stop()
    {
        synchronized (this)
        {
            if (this.isStart)
            {
                this.isStart = false;

                ThreadManager.runInMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MetricCollector currentCollector = collector;
                        if (currentCollector != null)
                        {
                            if (Logger.verbose)
                            {
                                Logger.INSTANCE.v(TAG, "stopCollect, isStart: " + currentCollector.isStarted + ", isForeground: " + ThreadMonitor.INSTANCE.isForeground());
                            }

                            // Only a started collector reports, under event "stop", and that
                            // happens before it is stopped.
                            if (currentCollector.isStarted)
                            {
                                reportCurrent(currentCollector.meta, "stop");
                                currentCollector.stop();
                            }
                        }
                    }
                }, 0);
            }
        }
    }

    /**
     * Targets the live collector if one exists, else parks the window for the next created
     * collector.
     */
    public final void setFrameWindow(FrameWindow window)
    {
        if (this.collector != null)
        {
            this.collector.frameWindow = window;
        }
        else
        {
            this.pendingWindow = window;
        }
    }

    @Override
    public final void onReport(String scene)
    {
        // When an override scene is set, a new base scene changes nothing effective, so
        // checkSceneChange finds no change.
        if (TextUtils.equals(this.baseScene, scene))
        {
            return;
        }

        this.baseScene = scene;
        this.checkSceneChange();
    }

    public final void flushMetric(String event)
    {
        MetricCollector currentCollector = this.collector;
        // No-op without a started collector, so scene changes or background before startup report
        // nothing.
        if (currentCollector == null || !currentCollector.isStarted)
        {
            return;
        }

        this.reportCurrent(currentCollector.meta, event);
        currentCollector.resetScene(this.currentScene());
    }

    public final void reportCurrent(LooperMetric metric, String event)
    {
        // An empty metric is skipped and lastReportTime stays unchanged, so collectTask will try
        // again next run.
        if (metric.totalDuration <= 0)
        {
            return;
        }

        // The reporter gets a new object filled by copyFrom rather than the collector's own meta.
        LooperMetric sMetric = new LooperMetric();
        sMetric.copyFrom(metric);
        this.reporter.report(sMetric, event);
        this.lastReportTime = SystemClock.uptimeMillis();
    }

    public final void enterScene(String scene)
    {
        if (TextUtils.equals(sceneOverride, scene))
        {
            return;
        }
        this.sceneOverride = scene;
        this.checkSceneChange();
    }

    public final void exitScene(String scene)
    {
        // Exiting a scene other than the current override is ignored, keeping nested enter and
        // exit calls from clearing the wrong one.
        if (TextUtils.equals(this.sceneOverride, scene))
        {
            this.sceneOverride = null;
            this.checkSceneChange();
        }
    }

    // 定时检查：超过上报间隔未上报则上报一次，采集中则继续调度
    private final Runnable collectTask = new Runnable()
    {
        @Override
        public void run()
        {
            Logger.INSTANCE.d(TAG, "regular Collect Task run");

            long interval = MonitorMeta.getCacheDataInterval();
            // Math.abs keeps the check meaningful even if lastReportTime lies after the current
            // uptime.
            if (Math.abs(SystemClock.uptimeMillis() - lastReportTime) >= interval)
            {
                flushMetric("longTime");
            }

            MetricCollector currentCollector = collector;
            // The task stops rescheduling itself once paused or stopped; onForeground schedules it
            // again.
            if (currentCollector != null && currentCollector.isStarted
                    && !currentCollector.isPaused())
            {
                scheduleCollect();
            }
        }
    };

    public final void startCollecting()
    {
        MetricCollector currentCollector = this.collector;
        if (currentCollector == null)
        {
            currentCollector = this.createCollector();
            this.collector = currentCollector;
        }

        boolean isForeground = ThreadMonitor.INSTANCE.isForeground();
        if (Logger.verbose)
        {
            Logger.INSTANCE.v(TAG, "startCollect, isStart: " + (currentCollector == null ? "null" : currentCollector.isStarted) + ", isForeground: " + isForeground);
        }

        // In the background the collector is created but not started, yet the task is still
        // scheduled.
        if (null != currentCollector && !currentCollector.isStarted && isForeground)
        {
            currentCollector.start(this.currentScene(), this.intervalMs);
        }

        this.scheduleCollect();
    }

    public final void scheduleCollect()
    {
        long delay = MonitorMeta.getCacheDataInterval();
        // Cancelling first keeps at most one collectTask pending however often this is called.
        ThreadManager.cancelFromMainThread(collectTask);
        ThreadManager.runInMainThread(collectTask, delay);
    }

    @Override
    public final void onBackground()
    {
        if (this.collector != null)
        {
            if (this.collector.isStarted)
            {
                // Pausing before the flush stops new frames from landing between the report and
                // the scene reset.
                this.collector.pause();
            }
        }

        this.flushMetric("background");
    }

    @Override
    public final void onForeground()
    {
        // A collector stopped, never started or never created goes through startCollecting; a
        // paused one is resumed.
        if (null == this.collector || !this.collector.isStarted)
        {
            this.startCollecting();
        }
        else
        {
            this.collector.resume();
            this.scheduleCollect();
        }
    }
}
