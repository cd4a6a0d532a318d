/*
 * Times main-thread frames. Each frame callback closes the interval opened by the previous
 * callback, passing its end time and length to endDetection, and then opens a new interval with
 * beginDetection. start and stop add and remove both the frame callback and lagRunnable. pause and
 * resume only drop or re-add the frame callback.
 */
package com.tencent.bugly.proguard;

import android.os.Looper;
import android.os.SystemClock;

import com.tencent.bugly.common.looper.FrameManager;
import com.tencent.bugly.common.looper.IFrame;
import monitor.sdk.core.base.app.ThreadMonitor;
import monitor.sdk.core.base.common.log.Logger;

public final class FrameLagMonitor extends BaseMonitor2 implements IFrame, AppStateListener {
    private final LagRunnable lagRunnable;
    /**
     * Start of the open interval in uptime milliseconds. A value of 0 means no interval is open,
     * so finishFrame skips endDetection.
     */
    private long lastFrameTime;

    public FrameLagMonitor(LagConfig config) {
        super(config);
        this.lastFrameTime = 0L;
        this.lagRunnable = new LagRunnable(this);
    }

    // Ends detection for the running frame, if any, and clears its start time.
    private void finishFrame(long currentTimeMillis) {
        long startTime = this.lastFrameTime;
        if (startTime != 0) {
            // For example, frames at 1000 and 1250 give a duration of 250.
            long duration = currentTimeMillis - startTime;
            endDetection(currentTimeMillis, duration);
        }
        this.lastFrameTime = 0L;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        long currentTimeMillis = SystemClock.uptimeMillis();
        finishFrame(currentTimeMillis);
        // This is set after finishFrame has run, so the new interval is not closed at once.
        this.lastFrameTime = currentTimeMillis;
        beginDetection(currentTimeMillis);
    }

    @Override
    public final boolean isOpen() {
        return true;
    }

    @Override
    public final void onBackground() {
        pause();
    }

    @Override
    public final void onForeground() {
        resume();
    }

    @Override
    public final void onReport(String content) {
    }

    @Override
    public final void pause() {
        super.pause();
        FrameManager.Companion.unRegister(this);
        // Closing the interval here keeps paused time out of the next measurement, since the first
        // frame after resume finds lastFrameTime at 0 and only opens an interval.
        finishFrame(SystemClock.uptimeMillis());
        Logger.d("RMonitor_lag_vsync", "pause");
    }

    @Override
    public final void resume() {
        super.resume();
        FrameManager.Companion.register(this);
        Logger.d("RMonitor_lag_vsync", "resume");
    }

    @Override
    public final void start() {
        super.start();
        ThreadMonitor.register(this.lagRunnable);
        FrameManager.Companion.register(this);
        Logger.d("RMonitor_lag_vsync", "start");
    }

    @Override
    public final void stop() {
        FrameManager.Companion.unRegister(this);
        ThreadMonitor.unregister(this.lagRunnable);
        super.stop();
        Logger.d("RMonitor_lag_vsync", "stop");
    }

    @Override
    public final Thread getMonitoredThread() {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper == null) {
            return null;
        }
        return mainLooper.getThread();
    }
}
