/*
 * Keeps the process-wide source UID and decides when a new one may be fetched. requestSourceUid
 * first asks canRequest, then claims the requesting flag so only one SourceUidTask is in flight
 * while later callers queue in pendingCallbacks. SourceUidResponseCallback later clears the flag,
 * counts the attempt, calls updateSourceUid and flushes the queue. The value is mirrored to
 * PrefsHelper under "source_uid" and reloaded from there whenever the field is empty.
 */
package app.sourceuid;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.trusted.sdk.AppSdk;
import app.trusted.sdk.ResultCallback;
import app.trusted.sdk.config.AppConfig;
import app.trusted.sdk.config.ExecutorProvider;
import app.util4.PrefsHelper;
import app.util5.NetworkUtils;
import app.util.QmidLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK内部管理可信id的核心管理类
 */
public class SourceUidManager {
    /**
     * Callbacks waiting on the in-flight request; notifyPendingCallbacks answers and removes them.
     */
    public static final List<ResultCallback> pendingCallbacks = new CopyOnWriteArrayList<>();
    public static final AtomicBoolean requesting = new AtomicBoolean();
    public static final AtomicBoolean hasValidSourceUid = new AtomicBoolean();//获取到有效结果后不再发起请求
    public static String sourceUid = "";
    public static final List<SourceUidListener> listeners = new CopyOnWriteArrayList<>();


    /**
     * elapsedRealtime of the last started request, used for the 3000 ms gap and for the costs
     * reported to SourceUidCallback.
     */
    public static long lastRequestTime = 0;
    /**
     * Increased by the response callback after each success or error, not when a request starts.
     */
    public static long requestCount = 0;


    public static AtomicBoolean isRequesting() {
        return requesting;
    }

    public static long incrementRequestCount() {
        // Returns the count as it was before the increment.
        return requestCount++;
    }

    public static void flushPendingCallbacks() {
        notifyPendingCallbacks();
    }

    public static long getLastRequestTime() {
        return lastRequestTime;
    }

    public static String getSourceUid() {
        return sourceUid;
    }

    public static AtomicBoolean getHasValidSourceUid() {
        return hasValidSourceUid;
    }


    /**
     * Checks run in order: valid-result flag, request count, interval, network. forceUpdate skips
     * only the count and interval checks. Example: at requestCount 10 a request still passes the
     * count check, at 11 it is refused unless forced.
     */
    public static boolean canRequest(boolean forceUpdate) {
        if (hasValidSourceUid.get()) {
            QmidLog.logDebug("已经触发过有效的SourceUID请求了,不需要再更新了");
            return false;
        }
        // 检查请求次数是否超过限制
        if (!forceUpdate &&  requestCount > 10) {
            QmidLog.logDebug("SourceUID请求已超过10次，不再进行请求");
            return false;
        }

        // 检查请求间隔
        long currentTime = SystemClock.elapsedRealtime();
        if (!forceUpdate && (currentTime - lastRequestTime) < 3000) {
            QmidLog.logDebug("SourceUID请求距离上一次请求未超过3000毫秒，不再进行请求");
            return false;
        }

        //每次必须检查网络是否可用
        if (!NetworkUtils.isConnected(AppSdk.getContext())) {
            QmidLog.logDebug("触发SourceUID请求，但网络不可用");
            return false;
        }

        return true;
    }

    public static void requestSourceUid(boolean forceUpdate,@Nullable ResultCallback callback) {

        // 检查是否可以发起请求
        if (!canRequest(forceUpdate)) {
            //如果不满足去发起数据请求的条件，就直接返回本地缓存
            if (callback != null) {
                // Answers from memory or the saved value; success is reported only if that value
                // is non-empty.
                if(TextUtils.isEmpty(sourceUid)){
                    sourceUid = PrefsHelper.getInstance().getSavedString("source_uid", "");
                }
                callback.onResult(!TextUtils.isEmpty(sourceUid), sourceUid);
            }
            return;
        }

        // 设置请求状态
        if (requesting.getAndSet(true)) {
            // 请求进行中，加入待处理回调列表
            QmidLog.logDebug("SourceUID请求中...");
            if (callback != null) pendingCallbacks.add(callback);
            return;
        }
        // The starting caller also queues, so it is answered by the same flush as the others when
        // the response arrives.
        if (callback != null) pendingCallbacks.add(callback);

        // Set before submitting, so the response callback and updateSourceUid measure elapsed time
        // from here.
        lastRequestTime = SystemClock.elapsedRealtime();
        QmidLog.logDebug("触发SourceUID请求");
        SourceUidCallback centerCallback = AppConfig.getSourceUidCallback();
        if (centerCallback != null) {
            centerCallback.onRequestStart();
        }
        // 提交后台任务
        ExecutorProvider.getExecutor().execute(new SourceUidTask(centerCallback));
    }


    /**
     * Returns the current value at once and starts a background refresh if allowed; the refreshed
     * value reaches only later calls and listeners.
     */
    public static String fetchSourceUid() {
        if(TextUtils.isEmpty(sourceUid)){
            sourceUid = PrefsHelper.getInstance().getSavedString("source_uid", "");
        }
        requestSourceUid(false, null);
        return sourceUid;
    }




    public static void loadSourceUid() {

        sourceUid = PrefsHelper.getInstance().getSavedString("source_uid", "");
    }

    public static void notifyPendingCallbacks() {
        if(TextUtils.isEmpty(sourceUid)){
            sourceUid = PrefsHelper.getInstance().getSavedString("source_uid", "");
        }
        boolean success = !TextUtils.isEmpty(sourceUid);
        for (ResultCallback callback : pendingCallbacks) {
            // remove guards the call, so a callback is invoked at most once even if two flushes
            // overlap; the copy-on-write list lets removal happen during iteration.
            if (pendingCallbacks.remove(callback)) {
                callback.onResult(success, sourceUid);
            }
        }
    }

    public static void notifyListeners(String sourceUid) {
        for (SourceUidListener listener : listeners) {
            listener.onSourceUidChanged(sourceUid);
        }
    }

    public static void updateSourceUid(String newSourceUid, boolean fromResponse) {
        if (TextUtils.isEmpty(newSourceUid)) {
            return;
        }
        // Captured before assignment, so onFirstUpdate fires only on a change from empty to a
        // value.
        boolean isFirst = TextUtils.isEmpty(sourceUid);
        if (!newSourceUid.equals(sourceUid)) {
            sourceUid = newSourceUid;
            PrefsHelper.getInstance().putString("source_uid", newSourceUid);
            notifyListeners(sourceUid);
        }
        if (isFirst) {
            SourceUidCallback callback = AppConfig.getSourceUidCallback();
            if (callback != null) {
                long time = 0;
                // Only network results carry a cost; other updates report 0.
                if (fromResponse) {
                    time = SystemClock.elapsedRealtime() - lastRequestTime;
                }
                callback.onFirstUpdate(time, fromResponse);
            }
        }
    }











}
