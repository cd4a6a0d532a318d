/*
 * Each call returns one CpuSample. CpuMonitor ignores a null result, and the monitor still
 * schedules the next call.
 */
package app.performance.cpu;

public interface CpuSampler {
    CpuSample sample();
}
