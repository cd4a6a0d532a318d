/*
 * Reports timing and outcome of source UID requests outward; SourceUidManager and
 * SourceUidResponseCallback call it.
 */
package app.sourceuid;

/**
 * 用于SDK内部进行异步请求成功回调后，获取不同场景的时间，通知到外层，
 * 不参与逻辑判断
 */
public interface SourceUidCallback {
    void onSourceUidResult(long requestCost,String cachedSourceUID,String newSourceUID, String trackingId);

    void onRequestStart();

    void onFirstUpdate(long elapsed,boolean fromResponse);

    void onRequestFailed();
}
