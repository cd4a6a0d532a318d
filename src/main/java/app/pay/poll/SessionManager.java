package app.pay.poll;

import android.os.Handler;
import android.os.Looper;

/**
 * 支付后的定时检查：等待给定时长后在主线程回调检查结果；clear 取消未完成的检查。
 */
public class SessionManager {

    public interface CheckCallback {
        void onChecked(boolean isChecked);
    }

    private static final SessionManager instance = new SessionManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SessionManager getInstance() {
        return instance;
    }

    public void startCheck(long timeoutMillis, final CheckCallback callback) {
        clear();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onChecked(true);
            }
        }, Math.max(0, timeoutMillis));
    }

    public void clear() {
        handler.removeCallbacksAndMessages(null);
    }
}
