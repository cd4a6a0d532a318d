/*
 * Builds paths to the kernel's /proc stat files, opens them read-only, rewinds them, and splits
 * their lines on single spaces.
 */
package app.performance;

import java.io.RandomAccessFile;

public class ProcFiles {
    public ProcFiles() {
    }

    public static String statPath(boolean processScoped, int pid) {
        return processScoped ? "/proc/" + pid + "/stat" : "/proc/stat";
    }

    public static RandomAccessFile openStat(boolean processScoped, int pid) throws Exception {
        return new RandomAccessFile(statPath(processScoped, pid), "r");
    }

    public static void rewind(RandomAccessFile file) throws Exception {
        if (file == null) {
            return;
        }
        file.seek(0L);
    }

    /**
     * Splitting on one space keeps an empty field wherever spaces repeat. That is why
     * CpuStat.parse finds the user time at index 2 of the "cpu  " line.
     */
    public static String[] splitFields(String line) {
        return line.split(" ");
    }
}
