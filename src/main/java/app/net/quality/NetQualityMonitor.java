/*
 * Turns throughput samples into a network-quality level with hysteresis. Each addSample updates a
 * moving average; when its level differs from the committed one, that level becomes pending. It is
 * committed, and listeners told, only after it has held for several samples and the average lies
 * well outside the current level's bounds. All public methods synchronize on the singleton, so
 * listener callbacks run while that lock is held.
 */
package app.net.quality;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class NetQualityMonitor {

    private final MovingAverage rttAverage = new MovingAverage(0.05);

    /**
     * Set together with pendingQuality, so pendingQuality is non-null whenever this is true.
     */
    private volatile boolean switching = false;

    private final AtomicReference<NetQuality> currentQuality = new AtomicReference<>(NetQuality.UNKNOWN);
    private final ArrayList<QualityListener> listeners;
    private AtomicReference<NetQuality> pendingQuality;//挂起稳定性验证的质量
    /**
     * Not reset when a verification starts, so it begins at 0 the first time and at 1 after any
     * earlier commit or cancel.
     */
    private int stableCount;

    public static NetQualityMonitor getInstance() {
        return NetQualityMonitor.InstanceHolder.instance;
    }

    static class InstanceHolder {
        static final NetQualityMonitor instance = new NetQualityMonitor();
    }

    private NetQualityMonitor() {
        listeners = new ArrayList<>();
    }

    public synchronized void addSample(long rxBytes, long tookMs) {
        if (tookMs == 0) {
            return;
        }

        // Bytes per millisecond times 8 is kilobits per second: 250,000 bytes in 1000 ms gives
        // 2000, which toQuality maps to EXCELLENT.
        double bitsPerSecond = (rxBytes * 1.0 / tookMs) * 8;
        // Make sure the kilobits per second is greater than 10 Kbps.
        if (bitsPerSecond < 10) {
            return;
        }

        rttAverage.update(bitsPerSecond);

        if (switching) {
            // 如果当前质量还在稳定验证中，则加1个验证；
            stableCount++;

            // 如果结合网络特征计算出的网络质量和当前质量不一致，则终止验证
            if (estimateQuality() != pendingQuality.get()) {
                // A drift to any other level cancels the check; a later call may start a new one
                // for that level.
                switching = false;
                stableCount = 1;
            }

            //注意这里大于等待确认次数
            if (stableCount >= 5) {
                // 如果网络质量在一定范围内满足切换的阈值，则进行切换
                if (shouldSwitch()) {
                    // Reached only when shouldSwitch agrees; if it refuses, verification stays
                    // open and later samples keep counting.
                    switching = false;
                    stableCount = 1;
                    currentQuality.set(pendingQuality.get()); //更新当前质量
                    //通知网络质量更新
                    notifyListeners();
                }
            }
            return;
        }

        //如果当前网络质量不是结合网络特征取值的网络质量，则开始进行稳定性验证，直至达到稳定次数
        if (currentQuality.get() != estimateQuality()) {
            //先挂起，等待稳定验证；
            switching = true;
            //更新要验证的网络质量
            pendingQuality = new AtomicReference<>(estimateQuality());
        }

    }


    public synchronized NetQuality estimateQuality() {
        return rttAverage == null ? NetQuality.UNKNOWN : toQuality(rttAverage.getAverage());
    }

    public synchronized double getRttAverage() {
        return rttAverage == null ? -1 : rttAverage.getAverage();
    }

    /**
     * 网速转换成网络质量
     *
     * @param kbps
     * @return
     */
    private NetQuality toQuality(double kbps) {
        // Bounds are half-open: exactly 150 is MODERATE and exactly 2000 is EXCELLENT; the -1 of
        // an empty average gives UNKNOWN.
        if (kbps < 0) {
            return NetQuality.UNKNOWN;
        } else if (kbps < 150d) {
            return NetQuality.POOR;
        } else if (kbps < 550d) {
            return NetQuality.MODERATE;
        } else if (kbps < 2000d) {
            return NetQuality.GOOD;
        } else {
            return NetQuality.EXCELLENT;
        }
    }


    private void notifyListeners() {
        // Iterates a copy, so a callback may add or remove listeners without a
        // concurrent-modification error.
        for (QualityListener listener : new ArrayList<>(listeners)) {
            listener.onQualityChanged(currentQuality.get());
        }
    }

    /**
     * 指定监听，并返回当前已经加载到的网络质量
     *
     * @param listener
     * @return
     */
    public synchronized NetQuality addListener(QualityListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return currentQuality.get();
    }

    public synchronized void removeListener(QualityListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Clears only the average and the committed level; switching, pendingQuality and stableCount
     * keep their values.
     */
    public synchronized void reset() {
        if (rttAverage != null) {
            rttAverage.reset();
        }
        currentQuality.set(NetQuality.UNKNOWN);
    }

    /**
     * 对指定质量进行一定范围判断，是否够进行质量切换
     *
     * @return
     */
    private boolean shouldSwitch() {
        if (rttAverage == null) {
            return false;
        }
        // Switch up when 25% above the current quality's upper bound,
        // switch down when 20% below its lower bound.
        double currentThreshold;
        double lowerThreshold;

        // Bounds come from the committed level, not the pending one: for MODERATE the switch is
        // allowed above 687.5 (1.25 × 550) or below 120 (0.8 × 150).
        switch (currentQuality.get()) {
            case POOR:
                currentThreshold = 150;
                // With a lower bound of 0, POOR is never left downward.
                lowerThreshold = 0;
                break;
            case MODERATE:
                currentThreshold = 550;
                lowerThreshold = 150;
                break;
            case GOOD:
                currentThreshold = 2000;
                lowerThreshold = 550;
                break;
            case EXCELLENT:
                // Never switch up
                currentThreshold = Float.MAX_VALUE;
                lowerThreshold = 2000;
                break;
            default:
                return true; //默认是UNKNOW，可切换
        }

        double averageRttKbps = rttAverage.getAverage();
        // 限制当前网络质量的变化范围，只有在容器范围内才够切换当前网络质量
        if (averageRttKbps > currentThreshold) {
            // Upgrade only if 25% better than the current upper threshold.
            if (averageRttKbps > (1.25 * currentThreshold)) {
                return true;
            }
        } else {
            // Downgrade if 20% lower than the current lower threshold.
            if (averageRttKbps < (0.8 * lowerThreshold)) {
                return true;
            }
        }

        return false;
    }
}
