package com.tencent.bugly.proguard;

/**
 * Receives either an error code or a raw dump tagged with its type.
 */
public interface FdDumpCallback {
    /**
     * @param errorCode 错误码
     */
    void onError(int errorCode);

    /**
     * @param type fd类型
     * @param data fd原始数据
     */
    void onDumpReady(int type, FdDumpData data);
}
