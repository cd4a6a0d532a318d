/*
 * Holds one reading of the system-wide CPU time counters from the "cpu" line of /proc/stat, plus
 * the process's utime and stime from /proc/<pid>/stat, all in clock ticks. The valid flag
 * separates a parsed reading from a reset one. usageSince compares two valid readings to get the
 * process's share of total CPU time, and the getValid accessors return -1 for an unparsed reading.
 */
package app.performance.cpu;

import androidx.annotation.NonNull;

public class CpuStat {
    public long user = 0;
    public long nice = 0;
    public long system = 0;
    public long idle = 0;
    public long iowait = 0;
    public long irq = 0;
    public long softirq = 0;

    public long utime = 0;
    public long stime = 0;

    public boolean valid = false;

    public void reset() {
        valid = false;
        setUser(0);
        setNice(0);
        setSystem(0);
        setIdle(0);
        setIowait(0);
        setIrq(0);
        setSoftirq(0);
        setUtime(0);
        setStime(0);
    }

    /**
     * Marks this state valid whatever other.valid is, so ProcStatCpuSampler's previous state
     * becomes valid after its first parsed sample.
     */
    public void copyFrom(CpuStat other) {
        valid = true;
        setUser(other.user);
        setNice(other.nice);
        setSystem(other.system);
        setIdle(other.idle);
        setIowait(other.iowait);
        setIrq(other.irq);
        setSoftirq(other.softirq);
        setUtime(other.utime);
        setStime(other.stime);
    }

    public long getCpuTime() {
        return utime + stime;
    }

    /**
     * Sums only the seven counters parsed here, so the denominator in usageSince is their combined
     * growth.
     */
    public long getTotalTime() {
        return user + nice + system + idle + iowait + irq + softirq;
    }

    public float usageSince(CpuStat other) {
        if (!other.valid || !valid) {
            return -1;
        }
        // Casting the numerator to float makes the division floating point. Example: a previous
        // process time of 100 with total 10000 and a current one of 150 with total 10400 give 50 /
        // 400 * 100 = 12.5. Equal totals make the denominator zero, which yields Infinity or NaN
        // instead of an exception.
        return (float) (getCpuTime() - other.getCpuTime()) / (getTotalTime() - other
                .getTotalTime()) * 100F;
    }

    public long getStime() {
        return stime;
    }

    public long getValidStime() {
        if (!valid) {
            return -1;
        }
        return getStime();
    }

    public long getValidUtime() {
        if (!valid) {
            return -1;
        }
        return getUtime();
    }

    public long getUtime() {
        return utime;
    }

    public void setIdle(long idle) {
        this.idle = idle;
    }

    public void setIowait(long iowait) {
        this.iowait = iowait;
    }

    public void setIrq(long irq) {
        this.irq = irq;
    }

    public void setNice(long nice) {
        this.nice = nice;
    }

    public void setSoftirq(long softirq) {
        this.softirq = softirq;
    }

    public void parse(String[] blocksSys, String[] blocksPid) {
        // valid is set before parsing. blocksSys may be null when only the process times are
        // needed, as in TopCpuSampler.
        valid = true;
        if (blocksSys != null) {
            // Index 1 is the empty field between the two spaces after "cpu", so user is at index 2
            // and softirq at index 8.
            setUser(Long.parseLong(blocksSys[2]));
            setNice(Long.parseLong(blocksSys[3]));
            setSystem(Long.parseLong(blocksSys[4]));
            setIdle(Long.parseLong(blocksSys[5]));
            setIowait(Long.parseLong(blocksSys[6]));
            setIrq(Long.parseLong(blocksSys[7]));
            setSoftirq(Long.parseLong(blocksSys[8]));
        }
        // Zero-based indexes 13 and 14 are fields 14 and 15 of the process stat line, which are
        // utime and stime.
        setUtime(Long.parseLong(blocksPid[13]));
        setStime(Long.parseLong(blocksPid[14]));
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public void setSystem(long system) {
        this.system = system;
    }

    public void setUser(long user) {
        this.user = user;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    @NonNull
    @Override
    public String toString() {
        return "CPUState{" +
                "user=" + user +
                ", nice=" + nice +
                ", system=" + system +
                ", idle=" + idle +
                ", iowait=" + iowait +
                ", irq=" + irq +
                ", softirq=" + softirq +
                ", utime=" + utime +
                ", stime=" + stime +
                '}';
    }
}
