/*
 * Collects samples from a CpuSampler into a list guarded by the list's own monitor and forwards
 * each kept sample to MonitorListener instances loaded through ClassListLoader. reset marks the
 * start time that each sample's elapsed value is measured from. Other threads may copy, size or
 * clear the list at any time.
 */
package app.performance.cpu;

import app.core.api.MonitorListener;
import app.tools.common.model.NetInfoItem;
import app.tools.common.helper.ClassListLoader;

import java.util.ArrayList;
import java.util.List;

public class CpuMonitor {
    public final CpuSampler sampler;
    public long lastSampleTime;
    public final List<CpuSample> samples = new ArrayList<>();

    public List<MonitorListener> listeners = ClassListLoader.load(MonitorListener.class);

    public CpuMonitor(CpuSampler sampler) {
        this.sampler = sampler;
    }

    /**
     * The type "cpu_library" matches the key CpuPlugin.getKeyAndType reports. Content and detail
     * both carry the sample's HTML text.
     */
    public static NetInfoItem toRecord(CpuSample sample) {
        NetInfoItem record = new NetInfoItem();
        record.setTime(sample.getTimestamp());
        record.setSubtitle("");
        record.setType("cpu_library");
        String content = sample.toHtml();
        record.setContent(content);
        record.setDetail(content);
        return record;
    }

    public boolean clearSamples() {
        synchronized (samples) {
            samples.clear();
            return true;
        }
    }

    public final void clearSampleList() {
        synchronized (samples) {
            samples.clear();
        }
    }

    /**
     * Runs on the calling thread, which is the monitor's worker thread. Listeners are called there
     * too, outside the lock.
     */
    public void sample() {
        CpuSample sample = sampler.sample();
        if (sample == null) {
            return;
        }
        computeUsage(sample);
        // The value is the elapsed seconds from computeUsage. It is negative only when the
        // sample's time is earlier than lastSampleTime.
        if (sample.getValue() < 0) {
            return;
        }
        synchronized (samples) {
            samples.add(sample);
        }
        if (listeners == null) {
            return;
        }
        for (MonitorListener listener : listeners) {
            listener.onProviderSelected(toRecord(sample));
        }
    }

    /**
     * For example, 250 samples give 442 * 250 = 110500 bytes.
     */
    public long estimateMemory() {
        synchronized (samples) {
            // samples列表内存按1000项计算为442KB，即占用内存442 * 1000 (byte)
            return 442L * samples.size();
        }
    }

    public List<CpuSample> getSamples() {
        synchronized (samples) {
            // Returns a copy, so callers can iterate it while sampling keeps adding to the list.
            return new ArrayList<>(samples);
        }
    }

    public final void recordTime() {
        lastSampleTime = System.currentTimeMillis();
    }

    public final void computeUsage(CpuSample sample) {
        // Example: a reset at 10000 ms and a sample stamped 12500 ms give (12500 - 10000) / 1000 =
        // 2.5. If reset never ran, lastSampleTime is 0 and the result is the whole epoch time in
        // seconds.
        sample.setUsage((sample.getTimestamp() - lastSampleTime) / 1000D);
    }

    public void reset() {
        recordTime();
        clearSampleList();
    }

    public void stop() {
        clearSampleList();
    }
}
