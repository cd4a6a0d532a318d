package com.tencent.bugly.proguard;

/**
 * 帧指标数据结构
 */
public final class FrameMetricsData {

    /** 是否可靠 */
    public boolean valid = true;

    /** 期望的垂直同步时间戳 */
    public long intervalA;

    /** 实际的垂直同步时间戳 */
    public long intervalB;

    /** 总耗时 */
    public long totalDuration;
}
