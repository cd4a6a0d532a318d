/*
 * Helpers that grade a MetricStatus into a bit-flag result and sum or check its long arrays.
 */
package com.tencent.bugly.proguard;

import sdk.monitor.core.base.info.MetricStatus;

/**
 * Metric工具
 */
public final class MetricUtil {

    /**
     * Returns 1 for null or implausible durations. Otherwise it ORs in 64 when frame drops sum to
     * zero or less and 128 when durations do; e.g. duration 800 with no drops and durations
     * summing to 5 gives 64.
     */
    public static int evaluateStatus(MetricStatus status) {
        if (status == null) {
            return 1;
        }

        if (isBelowThreshold(status, 500L)) {
            return 1;
        }

        int result = 0;

        // 没有丢帧
        final long frameDrops = sumValues(status.frameDrops);
        if (frameDrops <= 0) {
            result |= 64;
        }

        // 耗时正常
        final long durations = sumValues(status.durations);
        if (durations <= 0) {
            result |= 0x80;
        }

        return result;
    }

    /**
     * 求和
     *
     * @param values 条目
     * @return 总和
     */
    public static long sumValues(long[] values) {
        long score = 0;
        // A null array throws NullPointerException from the for-each loop.
        for (long value : values) {
            score += value;
        }
        return score;
    }

    /**
     * 总耗时是否低于阈值或低于任一分段耗时
     *
     * @param status    指标数据
     * @param threshold 阈值
     * @return 是否不正确
     */
    public static boolean isBelowThreshold(MetricStatus status, long threshold) {
        // True when duration is under the threshold or shorter than either stage duration.
        return status.duration < threshold || status.duration < status.secondStageDuration || status.duration < status.firstStageDuration;
    }

    /**
     * 是否存在负值
     *
     * @param values 指标
     * @return 是否存在负值
     */
    public static boolean hasNegative(long[] values) {
        for (long value : values) {
            if (value < 0) {
                return true;
            }
        }
        return false;
    }
}
