/*
 * Handles the result of one source UID request started by SourceUidTask. On success it clears the
 * requesting flag, counts the attempt, decrypts the source UID and NetsID with the configured
 * secret key, reports timing, stores the source UID, passes the NetsID to NetsIdService, marks the
 * result valid when the required IDs are present, and finally flushes queued callbacks. On error
 * it counts, clears the flag and flushes, then reports through onSourceUidResult for ApiException
 * or onRequestFailed otherwise.
 */
package app.sourceuid;

import android.os.SystemClock;
import android.text.TextUtils;

import com.torlebex.qmid.net.SourceUIDResponse;

import app.trusted.sdk.AppSdk;
import app.trusted.sdk.config.AppConfig;
import app.trusted.sdk.net.SourceUidRequest;
import app.trusted.sdk.net.errors.ApiException;
import app.trusted.sdk.service.ServiceManager;
import app.trusted.sdk.service.nets.NetsIdService;
import app.util.CryptoUtils;
import app.util.QmidLog;

public class SourceUidResponseCallback extends io.reactivex.rxjava3.observers.DisposableSingleObserver<SourceUIDResponse> {

    private final SourceUidTask task;
    private final SourceUidRequest request;

    public SourceUidResponseCallback(SourceUidTask task, SourceUidRequest request) {
        this.task = task;
        this.request = request;
    }

    @Override
    public void onSuccess(SourceUIDResponse response) {
        // Cleared before any callback below runs, so code reacting to this result is not held back
        // by the requesting flag.
        SourceUidManager.isRequesting().set(false);
        SourceUidManager.incrementRequestCount();
        if (response != null && response.getData() != null) {
            String sourceUIDEncoded = response.getData().getSourceUID();
            String netsID = response.getData().getNetsId();
            //拿到数据之后，先解密
            String sourceUIDDecrypted  = "";
            if(!TextUtils.isEmpty(sourceUIDEncoded)){
                sourceUIDDecrypted  = CryptoUtils.decrypt(AppConfig.getSecretKey(), sourceUIDEncoded);
            }

            String netsIDDecrypted  = "";
            if(!TextUtils.isEmpty(netsID)){
                netsIDDecrypted  = CryptoUtils.decrypt(AppConfig.getSecretKey(), netsID);
            }

            QmidLog.logDebug("SourceUID请求解析结果 sourceUID:" + sourceUIDDecrypted + "  netsID:" + netsIDDecrypted);
            if (TextUtils.isEmpty(sourceUIDEncoded)) {
                if (task.callback != null) {
                    // getSourceUid still holds the old value here because updateSourceUid runs
                    // later, so the cached and new values are both reported.
                    task.callback.onSourceUidResult(SystemClock.elapsedRealtime() - SourceUidManager.getLastRequestTime(),SourceUidManager.getSourceUid(),"",request.getTrackingId());
                }

            } else {
                if (task.callback != null) {
                    task.callback.onSourceUidResult(SystemClock.elapsedRealtime() - SourceUidManager.getLastRequestTime(),SourceUidManager.getSourceUid(),sourceUIDDecrypted,request.getTrackingId());
                }
            }

            // Has no effect when the decrypted value is empty, since updateSourceUid ignores empty
            // input and decrypt returns "" on failure.
            SourceUidManager.updateSourceUid(sourceUIDDecrypted, true);

            NetsIdService netsIDListener = (NetsIdService) ServiceManager.getInstance().getService(NetsIdService.class);
            // The NetsID is passed on even when empty.
            if (netsIDListener != null) netsIDListener.updateNetsID(netsIDDecrypted);



            // Overseas mode needs both IDs before requests stop, and the NetsID is read back from
            // the service rather than from the response.
            if(AppSdk.getConfig().isOverseas()){
                // 海外版本还需要NetsID有效
                if(!TextUtils.isEmpty(sourceUIDDecrypted)&&netsIDListener!=null&&!TextUtils.isEmpty(netsIDListener.getNetsID())){
                    SourceUidManager.getHasValidSourceUid().set(true);
                }
            }else{
                if(!TextUtils.isEmpty(sourceUIDDecrypted)){
                    SourceUidManager.getHasValidSourceUid().set(true);
                }
            }

            // Flushed after updateSourceUid so waiting callers receive the new value.
            SourceUidManager.flushPendingCallbacks();
        } else {
            // With no data, queued callers still get the cached or saved value.
            SourceUidManager.flushPendingCallbacks();
            if (task.callback != null) {
                task.callback.onSourceUidResult(SystemClock.elapsedRealtime() - SourceUidManager.getLastRequestTime(),SourceUidManager.getSourceUid(),"",request.getTrackingId());
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Errors also count toward the request limit, so repeated failures stop unforced requests
        // once the count passes 10.
        SourceUidManager.incrementRequestCount();
        SourceUidManager.isRequesting().set(false);
        QmidLog.logError("SourceUID请求失败: " + e.getMessage());
        SourceUidManager.flushPendingCallbacks();
        // ApiException is reported like an empty result with its cost; other errors trigger only
        // onRequestFailed on the configured callback.
        if (e instanceof ApiException) {
            if (task.callback != null) {
                task.callback.onSourceUidResult(SystemClock.elapsedRealtime() - SourceUidManager.getLastRequestTime(),SourceUidManager.getSourceUid(),"",request.getTrackingId());
            }
        } else {
            SourceUidCallback callback = AppConfig.getSourceUidCallback();
            if (callback != null) {
                callback.onRequestFailed();
            }
        }
    }
}
