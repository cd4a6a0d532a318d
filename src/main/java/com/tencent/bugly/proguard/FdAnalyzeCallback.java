package com.tencent.bugly.proguard;

/**
 * Extends the dump callback, so one client receives errors, raw dumps and analysis results.
 */
public interface FdAnalyzeCallback extends FdDumpCallback{
    /**
     * 分析结果
     *
     * @param result 分析结果
     */
    void onAnalyzed(FdAnalysisReport result);

    /**
     * 通知client分析结束
     */
    void onFinished();
}
