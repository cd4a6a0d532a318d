package net.dramevan.util;

import com.telsavo.nettools.source.model.CommonNetInfoBean;
import com.telsavo.nettools.source.model.NetInfoBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.net.config.NetConfig;

/**
 * Warning flags of recorded requests, judged against config: a failed status, a body larger than
 * bufferSize KB, a cost above connectTimeout ms, and the same URL asked more than retryCount times
 * within interval ms. The flags combine as bits in warnType.
 */
public class NetRecorder {

    public static final int WARN_FREQUENT = 1;
    public static final int WARN_FAIL = 1 << 1;
    public static final int WARN_LARGE = 1 << 2;
    public static final int WARN_TIME = 1 << 3;

    public static NetConfig config = new NetConfig();

    /**
     * Request times per URL, from record().
     */
    private static final Map<String, Set<Long>> requestTimes = new HashMap<>();

    /**
     * Back to the default thresholds with no request history.
     */
    public static synchronized void init() {
        config = new NetConfig();
        requestTimes.clear();
    }

    public static void setConfig(NetConfig netConfig) {
        config = netConfig == null ? new NetConfig() : netConfig;
    }

    public static void record(CommonNetInfoBean bean) {
        if (bean != null) {
            recordTime(bean.getUrl(), bean.getCreateTime());
        }
    }

    /**
     * Notes that url was asked at time; the same url and time count once.
     */
    static synchronized void recordTime(String url, long time) {
        if (url == null) {
            return;
        }
        Set<Long> times = requestTimes.get(url);
        if (times == null) {
            times = new HashSet<>();
            requestTimes.put(url, times);
        }
        times.add(time);
    }

    public static void prepare(NetInfoBean bean) {
        computeWarnType(bean);
    }

    public static void computeWarnType(NetInfoBean bean) {
        if (bean == null) {
            return;
        }
        int warnType = 0;
        if (isFrequent(bean.getUrl(), bean.getCreateTime())) {
            warnType |= WARN_FREQUENT;
        }
        if (bean.getStatus() < 200 || bean.getStatus() >= 300) {
            warnType |= WARN_FAIL;
        }
        if (bean.getSize() > config.getBufferSize() * 1024L) {
            warnType |= WARN_LARGE;
        }
        if (bean.getCostTime() > config.getConnectTimeout()) {
            warnType |= WARN_TIME;
        }
        bean.setWarnType(warnType);
    }

    private static synchronized boolean isFrequent(String url, long createTime) {
        Set<Long> times = url == null ? null : requestTimes.get(url);
        if (times == null) {
            return false;
        }
        int count = 0;
        for (long time : times) {
            if (Math.abs(time - createTime) <= config.getInterval()) {
                count++;
            }
        }
        return count > config.getRetryCount();
    }

    public static boolean hasWarn(int warnType) {
        return warnType != 0;
    }

    public static boolean isFrequentWarn(int warnType) {
        return (warnType & WARN_FREQUENT) != 0;
    }

    public static boolean isFailWarn(int warnType) {
        return (warnType & WARN_FAIL) != 0;
    }

    public static boolean isLargeWarn(int warnType) {
        return (warnType & WARN_LARGE) != 0;
    }

    public static boolean isTimeWarn(int warnType) {
        return (warnType & WARN_TIME) != 0;
    }

    /**
     * Failed or slow requests.
     */
    public static boolean isSevereWarn(int warnType) {
        return isFailWarn(warnType) || isTimeWarn(warnType);
    }

    /**
     * Oversized or too frequent requests.
     */
    public static boolean isMinorWarn(int warnType) {
        return isLargeWarn(warnType) || isFrequentWarn(warnType);
    }
}
