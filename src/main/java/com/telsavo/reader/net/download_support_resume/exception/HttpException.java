/*
 * Checked exception handed to RequestCallBack.onFailure; the cause may be null.
 */
package com.telsavo.reader.net.download_support_resume.exception;

/**
 * <p>
 * 下载失败的原因
 * </p>
 */
public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
