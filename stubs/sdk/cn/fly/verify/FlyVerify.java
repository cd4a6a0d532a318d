// Stand-in for MobTech's FlyVerify one-click login SDK (cn.fly.verify.FlyVerify). The operator sign-in host is
// not in this build: pre-verify and verify report failure, unless a test has set results with setTestResults.
package cn.fly.verify;

import android.os.Handler;
import android.os.Looper;

import cn.fly.verify.common.callback.OperationCallback;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.pure.entity.PreVerifyResult;
import cn.fly.verify.pure.entity.VerifyResult;

public class FlyVerify {
    /** Code reported when no operator sign-in is available. */
    public static final int CODE_NOT_AVAILABLE = 6119000;

    private static PreVerifyResult testPreVerifyResult;
    private static VerifyResult testVerifyResult;

    /** For tests: the results the next calls deliver (null restores the failure). */
    public static void setTestResults(PreVerifyResult preVerifyResult, VerifyResult verifyResult) {
        testPreVerifyResult = preVerifyResult;
        testVerifyResult = verifyResult;
    }

    public static void preVerify(final OperationCallback<? super PreVerifyResult> callback) {
        deliver(callback, testPreVerifyResult);
    }

    public static void verify(final OperationCallback<? super VerifyResult> callback) {
        deliver(callback, testVerifyResult);
    }

    private static <T> void deliver(final OperationCallback<? super T> callback, final T result) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result != null) {
                callback.onComplete(result);
            } else {
                callback.onFailure(new VerifyException(CODE_NOT_AVAILABLE, "one-click login is not available"));
            }
        });
    }
}
