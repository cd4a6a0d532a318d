/*
 * The activity field doubles as the live flag: release nulls it, and each callback checks it
 * before touching the listener, so late responses are dropped. Submits go through ReaderApi with a
 * callback. Server rejections go to reportFailure and transport errors to sendFailed, which posts
 * onSendFailed through the main-thread handler. The password path chains two requests and hands
 * out the token before the account load starts.
 */
package lib.app.core.ui.user.auth.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.telsavo.reader.net.bean.LoginResult;
import com.telsavo.reader.net.bean.ResultAccountBean;
import com.telsavo.reader.net.response.ZHResponse;

import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;

/**
 * Sends the picture captcha the user typed: with a mobile number it asks for the login SMS, with a
 * user name and password it logs in and then loads the account by the returned token. Results go
 * to the listener on the main thread; after release nothing more is reported.
 */
public class CaptchaController {

    /** The "what" passed back for every submit. */
    public static final int WHAT_VERIFY = 2;

    /**
     * Each submit's listener implements this together with CaptchaSendListener (bound L), since
     * replies go to one and transport errors to the other.
     */
    public interface CaptchaResultListener {
        void onAccountVerified(int what, ZHResponse<ResultAccountBean> response);

        void onCodeVerified();

        void onNetworkResult(String code);

        void onTokenReceived(String token);

        void onVerifyFailed(int what, int code, String msg);

        void onCaptchaError(int what, String msg);
    }

    public interface CaptchaSendListener {
        void onSendFailed();
    }

    public interface OnReadyListener {
        void onReady();
    }

    private Activity activity;
    /**
     * Main-looper handler used only for sendFailed posts; release clears its queue, so posted
     * failures do not arrive after release.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CaptchaController(Activity activity) {
        this.activity = activity;
    }

    /**
     * The listener runs once the dialog's window has been laid out.
     */
    public void setOnReadyListener(final OnReadyListener listener) {
        if (listener == null || activity == null) {
            return;
        }
        // Posting to the decor view runs the listener after the pending layout pass; the second
        // activity check covers a release between the post and the run.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    listener.onReady();
                }
            }
        });
    }

    /**
     * Sends the same request as submitForRetry; a good reply calls onCodeVerified.
     */
    public <L extends CaptchaResultListener & CaptchaSendListener> void submitForMobile(String mobile, String captchaKey, String code, L listener) {
        ReaderApi.verifySmsCode(mobile, captchaKey, code, new SmsCallback<>(listener));
    }

    public <L extends CaptchaResultListener & CaptchaSendListener> void submitForRetry(String mobile, String captchaKey, String code, L listener) {
        ReaderApi.verifySmsCode(mobile, captchaKey, code, new SmsCallback<>(listener));
    }

    public <L extends CaptchaResultListener & CaptchaSendListener> void submitForPassword(String userName, String password, String captchaKey, String code, final L listener) {
        // After release the request is not sent at all.
        if (activity == null) {
            return;
        }
        ReaderApi.loginByPhoneAccount(activity, userName, password, captchaKey, code, new LegacyApiCallback<ZHResponse<LoginResult>>() {
            @Override
            public void onSuccess(ZHResponse<LoginResult> data) {
                if (activity == null) {
                    return;
                }
                // A missing result counts as a failure even when the status is good, because the
                // token is read from it.
                if (!isSuccess(data) || data.getResult() == null) {
                    reportFailure(listener, data);
                    return;
                }
                String token = data.getResult().getToken();
                // The token goes out before the account is loaded, so a later account failure
                // still comes after onTokenReceived.
                listener.onTokenReceived(token);
                ReaderApi.getAccountByToken(token, new LegacyApiCallback<ZHResponse<ResultAccountBean>>() {
                    @Override
                    public void onSuccess(ZHResponse<ResultAccountBean> account) {
                        if (activity == null) {
                            return;
                        }
                        if (isSuccess(account)) {
                            listener.onAccountVerified(WHAT_VERIFY, account);
                        } else {
                            reportFailure(listener, account);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendFailed(listener);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                sendFailed(listener);
            }
        });
    }

    public void release() {
        activity = null;
        // A null argument removes every pending post, so queued onSendFailed runnables are
        // discarded.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A null response becomes onCaptchaError with a fixed message; otherwise the server's code and
     * message go to onVerifyFailed.
     */
    private void reportFailure(CaptchaResultListener listener, ZHResponse<?> data) {
        if (data == null) {
            listener.onCaptchaError(WHAT_VERIFY, "验证失败");
        } else {
            listener.onVerifyFailed(WHAT_VERIFY, data.getCode(), data.getMessage());
        }
    }

    private void sendFailed(final CaptchaSendListener listener) {
        // Unlike replies, transport errors are delivered through the handler, with the activity
        // checked again at run time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    listener.onSendFailed();
                }
            }
        });
    }

    /**
     * Inner, not static, so it reads the outer activity field and stops reporting once release has
     * run.
     */
    private class SmsCallback<L extends CaptchaResultListener & CaptchaSendListener> extends LegacyApiCallback<ZHResponse<String>> {
        private final L listener;

        SmsCallback(L listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(ZHResponse<String> data) {
            if (activity == null) {
                return;
            }
            if (isSuccess(data)) {
                listener.onCodeVerified();
            } else {
                reportFailure(listener, data);
            }
        }

        @Override
        public void onError(Throwable e) {
            sendFailed(listener);
        }
    }
}
