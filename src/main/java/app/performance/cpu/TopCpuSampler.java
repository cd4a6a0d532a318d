/*
 * Reads the app's CPU share by running "top -n 1 -p <pid>" once per call and taking the CPU column
 * of the process's row from its output, divided by the processor count. The process's user and
 * system jiffies come from the first line of /proc/<pid>/stat, which stays open across calls and
 * is rewound each time. The top process and its reader are released in finally whether parsing
 * succeeds or not. On any failure the sample keeps its -1 values.
 */
package app.performance.cpu;

import app.performance.PerformanceMonitor;
import app.performance.ProcFiles;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class TopCpuSampler implements CpuSampler {
    public final CpuStat currentState = new CpuStat();
    public RandomAccessFile statFile;

    @Override
    public CpuSample sample() {
        CpuSample sample = CpuSample.create();
        currentState.reset();
        Process exec = null;
        BufferedReader br = null;
        try {
            int pid = PerformanceMonitor.shared().getProcessId();
            sample.updatePid(pid);
            if (pid == -1) {
                return sample;
            }
            // top prints one iteration for this pid and exits, so the reader in parseStats reaches
            // end of stream.
            exec = Runtime.getRuntime().exec("top -n 1 -p " + pid);
            br = new BufferedReader(new InputStreamReader(exec.getInputStream()));
            openStat();
            rewindStat();
            String cpuLine = statFile.readLine();
            // Used as the divisor in parseStats, so top's column value is expressed as a share of
            // all processors.
            int processorCount = Runtime.getRuntime().availableProcessors();
            return parseStats(sample, br, cpuLine, processorCount);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            destroyQuietly(exec);
            closeQuietly(br);
        }
        return sample;
    }

    public final void closeQuietly(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies only to lines starting with "[". The line is cut to begin at the first occurrence of
     * the pid text, so "[x 1234 u0_a5 ..." with pid 1234 becomes "1234 u0_a5 ...". The line is
     * kept whole when the pid is absent or appears only as its last character.
     */
    public final String trimFromPid(String stripped, int pid) {
        if (!stripped.startsWith("[")) {
            return stripped;
        }
        int pidIndex = stripped.indexOf(String.valueOf(pid));
        boolean validPidIndex = pidIndex != -1 && pidIndex < stripped.length() - 1;
        return validPidIndex ? stripped.substring(pidIndex) : stripped;
    }

    /**
     * The whole-line check means rows without "CPU" are never split. Otherwise the method returns
     * the zero-based index of the first whitespace-separated token containing "CPU", for example 8
     * for "PID USER PR NI VIRT RES SHR S %CPU %MEM TIME+ ARGS".
     */
    public final int indexOfCpu(String stripped) {
        if (!containsCpu(stripped)) {
            return -1;
        }
        String[] blocks = splitWhitespace(stripped);
        for (int i = 0; i < blocks.length; i++) {
            String block = blocks[i];
            if (containsCpu(block)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * "35.0%" becomes "35.0". A token without a trailing % is returned unchanged.
     */
    public final String stripPercent(String block) {
        return block.endsWith("%") ? block.substring(0, block.lastIndexOf("%")) : block;
    }

    public final boolean containsCpu(String stripped) {
        return stripped != null && stripped.contains("CPU");
    }

    public final boolean notStartsWith(String trimmedLine, int pid) {
        return !trimmedLine.startsWith(String.valueOf(pid));
    }

    /**
     * 解析 top 输出：先找到含 CPU 列的表头，再取本进程所在行的 CPU 占比，并除以处理器个数
     */
    public CpuSample parseStats(CpuSample sample, BufferedReader br, String cpuLine, int
            processorCount) throws Exception {
        String trimmedLine;
        String[] blocks;
        String line;
        int cpuPercentIndex = -1;
        while ((line = br.readLine()) != null) {
            String stripped = line.trim();
            if ("".equals(stripped) || stripped.isEmpty()) {
                continue;
            }
            // Any line containing "CPU" counts as a header and updates the column index, including
            // headers that come later in the output.
            int indexOfCpu = indexOfCpu(stripped);
            if (indexOfCpu != -1) {
                cpuPercentIndex = indexOfCpu;
                continue;
            }
            // Rows before the first header are skipped.
            if (cpuPercentIndex == -1) {
                continue;
            }
            trimmedLine = trimFromPid(stripped, sample.getPid());
            // After trimming, the row must begin with the pid text.
            if (notStartsWith(trimmedLine, sample.getPid())) {
                continue;
            }
            blocks = splitWhitespace(trimmedLine);
            // Rows too short to reach the CPU column are skipped.
            if (blocks.length <= cpuPercentIndex) {
                continue;
            }
            // Only the process fields are parsed; the null argument skips the system counters.
            currentState.parse(null, ProcFiles.splitFields(cpuLine));
            sample.applyState(currentState);
            // Example: "35.0" with 8 processors gives 4.375. Each matching row overwrites the
            // values, so the last one wins. If no row matches, cpuPercent stays -1.
            sample.setCpuPercent(Float.parseFloat(stripPercent(blocks[cpuPercentIndex])) /
                    processorCount);
        }
        return sample;
    }

    public final void destroyQuietly(Process process) {
        if (process == null) {
            return;
        }
        try {
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void rewindStat() throws Exception {
        ProcFiles.rewind(statFile);
    }

    public final void openStat() throws Exception {
        if (statFile == null) {
            statFile = ProcFiles.openStat(true, PerformanceMonitor.shared().getProcessId());
        }
    }

    public final String[] splitWhitespace(String stripped) {
        return stripped.split("\\s+");
    }
}
