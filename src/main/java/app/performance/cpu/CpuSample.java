/*
 * One CPU measurement: process id, timestamp, CPU share in percent, the process's user and system
 * jiffies, and the elapsed-seconds value set by CpuMonitor. A -1 in pid, cpuPercent or either
 * jiffies field marks a value that could not be obtained. getColor and getDescription turn these
 * fields into a colored HTML line used for display and listener records. getValueAt and getValue
 * expose the numbers through Metrics.
 */
package app.performance.cpu;

import app.performance.metrics.Metrics;

public class CpuSample implements Metrics {
    public long timestamp;

    public float cpuPercent = -1;

    public int pid = -1;

    public double usage;

    public long userJiffies = -1;

    public long systemJiffies = -1;

    public CpuSample() {

    }

    public static CpuSample create() {
        return new CpuSample();
    }

    /**
     * Also stamps the time, so a sample's timestamp is the moment its pid was looked up, just
     * before the stat files or top are read.
     */
    public void updatePid(int pid) {
        setPid(pid);
        touch();
    }

    public final void touch() {
        setTimestamp(System.currentTimeMillis());
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    /**
     * For an unparsed state both jiffies become -1, which keeps the sentinel through to display.
     */
    public void applyState(CpuStat state) {
        setUserJiffies(state.getValidUtime());
        setSystemJiffies(state.getValidStime());
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setCpuPercent(float cpuPercent) {
        this.cpuPercent = cpuPercent;
    }

    public void setSystemJiffies(long systemJiffies) {
        this.systemJiffies = systemJiffies;
    }

    public void setUserJiffies(long userJiffies) {
        this.userJiffies = userJiffies;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The checks run in this order. A missing pid or percent is red; above 10 and below 50 is
     * green; 50 up to below 75 is yellow; 10 or less is grey; 75 and above is red. For example, 10
     * gives grey, 10.5 green, 50 yellow and 75 red.
     */
    public final String getColor() {
        if (pid == -1) {
            return "#ff2800";
        } else if (cpuPercent < 0) {
            return "#ff2800";
        } else if (cpuPercent > 10 && cpuPercent < 50) {
            return "#0baa13";
        } else if (cpuPercent >= 50 && cpuPercent < 75) {
            return "#ebc410";
        } else if (cpuPercent <= 10) {
            return "#a9a3bb";
        } else {
            return "#ff2800";
        }
    }

    public final String getDescription() {
        StringBuilder content = new StringBuilder();
        if (pid == -1) {
            content.append("错误告警 PID获取失败");
        } else if (cpuPercent < 0) {
            content.append("异常告警 获取失败");
        } else {
            // The warning prefix starts at 50, the same point where getColor stops returning
            // green.
            if (cpuPercent >= 50) {
                content.append("性能告警 ");
            }
            content.append("CPU占有率:").append(cpuPercent).append("%");
        }
        content.append("<br/>")
                .append(" UserJiffies:")
                .append(userJiffies)
                .append(" SystemJiffies:")
                .append(systemJiffies);

        return content.toString();
    }

    public String toHtml() {
        return formatHtml(getDescription(), getColor());
    }

    public int getPid() {
        return pid;
    }

    public float getCpuPercent() {
        return cpuPercent;
    }

    public long getSystemJiffies() {
        return systemJiffies;
    }

    public final String formatHtml(String text, String color) {
        return "<font color=" + color + ">  " + text + "</font>";
    }

    public long getUserJiffies() {
        return userJiffies;
    }

    @Override
    public double getValueAt(int index) {
        // Index 0 and any index outside 1 to 3 give 0.
        switch (index) {
            case 1:
                return getCpuPercent();
            case 2:
                return getUserJiffies();
            case 3:
                return getSystemJiffies();
        }
        return 0;
    }

    @Override
    public double getValue() {
        // Holds the elapsed seconds from CpuMonitor.computeUsage, not the CPU percent.
        return this.usage;
    }


    public void setUsage(double usage) {
        this.usage = usage;
    }
}
