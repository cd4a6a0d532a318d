/*
 * Computes the app's CPU share from the first lines of /proc/stat and /proc/<pid>/stat. Both files
 * stay open across calls and are rewound before each read. Each call parses a new reading into
 * currentState, compares it with previousState, then copies it into previousState. As a result,
 * the first call, and the first call after a pid failure, report -1.
 */
package app.performance.cpu;

import app.performance.PerformanceMonitor;
import app.performance.ProcFiles;

import java.io.RandomAccessFile;

public class ProcStatCpuSampler implements CpuSampler {
    public final RandomAccessFile[] statFiles;

    public final CpuStat currentState = new CpuStat();
    public final CpuStat previousState = new CpuStat();

    public ProcStatCpuSampler() {
        this.statFiles = new RandomAccessFile[2];
    }


    @Override
    public CpuSample sample() {
        CpuSample sample = CpuSample.create();
        currentState.reset();
        try {
            sample.updatePid(PerformanceMonitor.shared().getProcessId());
            if (sample.getPid() == -1) {
                // Invalidating the previous reading keeps the next delta from spanning the failed
                // call.
                previousState.reset();
                return sample;
            }
            openFiles();
            // closeFiles only rewinds both files to offset 0, so readLine returns each file's
            // first line again.
            closeFiles();
            return parseStatPair(sample,
                    statFiles[0].readLine(),
                    statFiles[1].readLine());
        } catch (Exception e) {
            // A failed read returns the sample with its percent and jiffies still -1, while
            // previousState keeps its older reading.
            e.printStackTrace();
        }
        return sample;
    }

    public final void closeFiles() throws Exception {
        ProcFiles.rewind(statFiles[0]);
        ProcFiles.rewind(statFiles[1]);
    }

    public CpuSample parseStatPair(CpuSample sample,
                                   String systemLine,
                                   String processLine) {
        currentState.parse(ProcFiles.splitFields(systemLine),
                ProcFiles.splitFields(processLine));
        sample.setCpuPercent(currentState.usageSince(previousState));
        sample.applyState(currentState);
        previousState.copyFrom(currentState);
        return sample;
    }

    public final void openFiles() throws Exception {
        if (statFiles[0] == null) {
            statFiles[0] = ProcFiles.openStat(false, PerformanceMonitor.shared().getProcessId());
        }
        if (statFiles[1] == null) {
            statFiles[1] = ProcFiles.openStat(true, PerformanceMonitor.shared().getProcessId());
        }
    }
}
