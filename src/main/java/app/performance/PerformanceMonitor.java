/*
 * Process-wide singleton that drives CPU sampling on a background thread. init stores the
 * Application and starts the WorkerHandler thread, and start then loads the intervals from
 * PerfConfig and posts the first messages. The handler loops by re-posting: each sample schedules
 * the next one after cpuIntervalTime, and each cache clear schedules the next one after
 * cacheClearInterval. stop quits the thread and drops the stored samples, so init and start must
 * both run again before sampling resumes.
 */
package app.performance;

import android.app.Application;
import android.os.Build;
import android.os.Message;

import app.performance.cpu.CpuMonitor;
import app.performance.cpu.CpuSample;
import app.performance.cpu.ProcStatCpuSampler;
import app.performance.cpu.TopCpuSampler;

import java.util.List;

public final class PerformanceMonitor {
    public long cpuIntervalTime = 1000L;
    public long cacheClearInterval = 1000L * 60 * 5;

    // 标识性能指标监控状态
    public volatile boolean started = false;

    // 标识当前进程ID
    public int pid = -1;

    public Application context;
    /**
     * TopCpuSampler is used on API 26 (Android O) and later, and ProcStatCpuSampler on older
     * releases.
     */
    public final CpuMonitor cpuSource = new CpuMonitor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
            new TopCpuSampler() : new ProcStatCpuSampler());
    public final WorkerHandler handler = new WorkerHandler("performance_handler-thread") {
        @Override
        public void onMessage(Message msg) {
            switch (msg.what) {
                // Message 1 has no break. It resets the sample list and the elapsed-time origin,
                // then falls through to message 2's sample-and-reschedule step. All messages run
                // one at a time on the handler thread.
                case 1:
                    cpuSource.reset();
                case 2: {
                    cpuSource.sample();
                    scheduleCpuSample();
                }
                break;
                case 3: {
                    cpuSource.clearSamples();
                    scheduleCacheClear();
                }
                break;
            }
        }
    };

    public PerformanceMonitor() {

    }

    public static PerformanceMonitor shared() {
        return SingletonHolder.getInstance();
    }

    public boolean clearCpuData() {
        return cpuSource.clearSamples();
    }

    public void stop() {
        if (isDisabled()) {
            return;
        }
        setEnabled(false);
        // 停止获取数据
        handler.stop();
        // 清理数据
        cpuSource.stop();
    }

    public final void scheduleCacheClear() {
        // Zero or a negative interval disables the periodic clear. Because reloadCacheInterval
        // cancels first, a pending clear is dropped as well.
        if (cacheClearInterval <= 0) {
            return;
        }
        handler.postDelayed(3, cacheClearInterval);
    }

    public final void scheduleCpuSample() {
        handler.postDelayed(2, cpuIntervalTime);
    }

    public Application getContext() {
        return context;
    }

    public long getCacheSize() {
        return cpuSource.estimateMemory();
    }

    public List<CpuSample> getCpuRecords() {
        return cpuSource.getSamples();
    }

    public int getProcessId() {
        // -1 means the id has not been read yet. The first call caches android.os.Process.myPid().
        if (pid == -1) {
            pid = android.os.Process.myPid();
        }
        return pid;
    }

    public final boolean isEnabled() {
        return started;
    }

    public boolean init(Application context) {
        // The context is replaced on every call, even when the monitor is already running.
        this.context = context;
        if (isEnabled()) {
            return true;
        }
        setEnabled(true);
        // 启动
        handler.start();
        return true;
    }

    public final boolean isDisabled() {
        return !isEnabled();
    }

    public final void setEnabled(boolean enabled) {
        started = enabled;
    }

    public final void reloadCpuInterval() {
        cpuIntervalTime = PerfConfig.getCpuInterval();
    }

    public void reloadCacheInterval() {
        cacheClearInterval = PerfConfig.getCacheClearInterval();
        // Cancelling before scheduling leaves at most one pending clear, timed from now with the
        // newly loaded interval.
        handler.cancelMessages(3);
        scheduleCacheClear();
    }

    public void start() {
        reloadCpuInterval();
        // The cancels drop any sample still queued from an earlier start, and posting 1 without
        // delay resets and samples at once. Both rely on the handler created by init; without it
        // the posts are silently dropped.
        handler.cancelMessages(1);
        handler.cancelMessages(2);
        handler.post(1);
        reloadCacheInterval();
    }

    public void reloadIntervals() {
        reloadCpuInterval();
    }

    public static class SingletonHolder {
        public static final PerformanceMonitor instance = new PerformanceMonitor();

        public static PerformanceMonitor getInstance() {
            return instance;
        }
    }
}
