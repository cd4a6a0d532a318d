/*
 * Maps the TimerSource contract onto PerfConfig settings: start time is the CPU sampling interval,
 * total time is the cache-clear interval, and count is the progress interval. Writes to the first
 * two also make the shared PerformanceMonitor reload them, while setCount only stores its value.
 */
package app.performance.model;

import app.performance.PerfConfig;
import app.performance.PerformanceMonitor;

public class DefaultTimerSource implements TimerSource {

    @Override
    public long getStartTime() {
        return PerfConfig.getCpuInterval();
    }

    @Override
    public void setStartTime(long startTime) {
        PerfConfig.setCpuInterval(startTime);

        PerformanceMonitor monitor = PerformanceMonitor.shared();
        monitor.reloadIntervals();
    }

    @Override
    public long getTotalTime() {
        return PerfConfig.getCacheClearInterval();
    }

    @Override
    public void addTime(long time) {
        PerfConfig.setCacheClearInterval(time);

        PerformanceMonitor monitor = PerformanceMonitor.shared();
        monitor.reloadCacheInterval();
    }

    @Override
    public void setCount(int count) {
        PerfConfig.setProgressInterval(count);
    }

    @Override
    public int getCount() {
        return PerfConfig.getProgressInterval();
    }

}
