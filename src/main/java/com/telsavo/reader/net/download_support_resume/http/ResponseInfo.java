package com.telsavo.reader.net.download_support_resume.http;

/**
 * <p>
 * 请求结果, result 为下载完成的文件
 * </p>
 */
public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
