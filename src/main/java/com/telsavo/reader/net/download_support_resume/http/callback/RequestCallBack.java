/*
 * Base class for download listeners: onSuccess and onFailure must be written, and the other events
 * do nothing unless overridden. DownloadManager wraps one in ManagerCallBack, which updates the
 * task state before forwarding each event.
 */
package com.telsavo.reader.net.download_support_resume.http.callback;

import com.telsavo.reader.net.download_support_resume.exception.HttpException;
import com.telsavo.reader.net.download_support_resume.http.ResponseInfo;

/**
 * <p>
 * 下载回调, 均在主线程调用. userTag 由调用方自由使用(如界面的 holder)
 * </p>
 */
public abstract class RequestCallBack<T> {

    protected Object userTag;

    public Object getUserTag() {
        return userTag;
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public void onCancelled() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
