/*
 * Supplies the CPU samples that the shared PerformanceMonitor holds, asking it again on every
 * getRecords call.
 */
package app.performance.model;

import app.performance.PerformanceMonitor;
import app.performance.cpu.CpuSample;

import java.util.List;

public class DefaultRecordSource implements RecordListSource {

    @Override
    public List<CpuSample> getRecords() {
        PerformanceMonitor monitor = PerformanceMonitor.shared();
        return monitor.getCpuRecords();
    }

}
