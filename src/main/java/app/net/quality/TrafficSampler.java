/*
 * Reference-counted sampler of device-wide received bytes. The first acquire starts a loop on a
 * dedicated HandlerThread that reads TrafficStats once a second and passes the byte difference and
 * elapsed milliseconds to NetQualityMonitor. The last release stops the loop and clears the
 * baseline, so each acquire needs one matching release.
 */
package app.net.quality;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

public class TrafficSampler {
    /**
     * -1 means no baseline: the next sample only records the current total and reports nothing.
     */
    private static long lastRxBytes = -1L;//上一次读取的接收字节总数
    private final NetQualityMonitor monitor;
    private final SampleHandler handler;
    private long lastSampleTime;
    private final AtomicInteger refCount;

    public static TrafficSampler getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        static final TrafficSampler instance = new TrafficSampler(NetQualityMonitor.getInstance());
    }

    private TrafficSampler(NetQualityMonitor monitor) {
        this.monitor = monitor;
        refCount = new AtomicInteger();
        HandlerThread thread = new HandlerThread("ParseThread");
        thread.start();
        handler = new SampleHandler(thread.getLooper());
    }

    /**
     * Takes one final sample so the last interval counts, then drops the baseline so a later start
     * ignores bytes received while stopped.
     */
    public synchronized void reset() {
        sample();
        lastRxBytes = -1L;
    }

    public synchronized void sample() {
        long rx = TrafficStats.getTotalRxBytes();
        long diff = rx - lastRxBytes;
        if (lastRxBytes >= 0L) {
            synchronized (this) {
                long now = SystemClock.elapsedRealtime();
                // Elapsed time runs from the previous reported sample, or from the time acquire
                // stored when this is the first report.
                monitor.addSample(diff, now - lastSampleTime);
                lastSampleTime = now;
            }
        }
        lastRxBytes = rx;
    }

    /**
     * 是否正在运行
     *
     * @return
     */
    public boolean isRunning() {
        return refCount.get() == 0 ? false : true;
    }

    public void acquire() {
        // Only the change from 0 to 1 starts the loop; nested acquires just count.
        if (refCount.getAndIncrement() == 0) {
            handler.startSampling();
            lastSampleTime = SystemClock.elapsedRealtime();
        }
    }

    public void release() {
        if (refCount.decrementAndGet() == 0) {
            handler.stopSampling();
            reset();
        }
    }

    private class SampleHandler extends Handler {
        private static final int MSG_SAMPLE = 1;

        SampleHandler(Looper looper) {
            super(looper);
        }

        void startSampling() {
            sendEmptyMessage(MSG_SAMPLE);
        }

        void stopSampling() {
            // Removal and the reschedule check share this lock, so a message cannot be queued
            // again after removal: the check sees a count of 0, or the removal runs after the
            // send.
            synchronized (TrafficSampler.this) {
                removeMessages(MSG_SAMPLE);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAMPLE:
                    sample();
                    // Reschedules itself every 1000 ms while references remain and until
                    // stopSampling removes the queued message.
                    synchronized (TrafficSampler.this) {
                        if (isRunning()) {
                            sendEmptyMessageDelayed(MSG_SAMPLE, 1000);
                        }
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unknown what=" + msg.what);
            }
        }
    }
}
