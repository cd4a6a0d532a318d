/*
 * A main-looper Handler that forwards each message to a replaceable MessageCallback and catches
 * any Exception it throws. Static helpers post runnables to the main thread. The activity
 * constructor also registers the handler with the application object for that activity; the
 * callback-only constructor does not.
 */
package app.util4;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.utils.TaskScheduler;

/**
 * 安全的Handler类
 */
public class SafeHandler extends Handler implements TaskScheduler {

    public MessageCallback callback;
    public boolean superEnabled = false;

    public SafeHandler(Activity activity, boolean superEnabled, MessageCallback callback) {
        super(Looper.getMainLooper());
        TelsaVoApp.mTelsaVoApp.registerHandlersForActivity(activity, this);
        this.callback = callback;
        this.superEnabled = superEnabled;
    }

    public SafeHandler(MessageCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    /** Drops every pending message and runnable. */
    @Override
    public void cancel() {
        removeCallbacksAndMessages(null);
    }

    public void clearCallback() {
        this.callback = null;
    }

    @Override
    public void handleMessage(Message msg) {
        //根据传参决定是否调用父类的handleMessage
        if (superEnabled) {
            // When superEnabled is set, Handler's own handleMessage runs before the callback.
            super.handleMessage(msg);
        }

        try {
            // After clearCallback, later messages are still delivered but do nothing. Exceptions
            // from the callback are printed and swallowed, so they do not reach the looper.
            if (this.callback != null) {
                this.callback.handleMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface MessageCallback {
        void handleMessage(Message msg);
    }

    public interface HandlerCallback extends MessageCallback {
    }

    public static void runOnMainThread(Runnable r) {
        postToMainThread(r);
    }

    /**
     * @param r 想在主线程里的post runnable
     */
    public static void postToMainThread(Runnable r) {
        if (r != null) {
            // A new main-looper Handler is created per call. Posting always defers, so even a call
            // made on the main thread runs the runnable later, not inline. Null runnables are
            // ignored.
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * @param r           想在主线程里延时post runnable
     * @param delayMillis delay时间
     */
    public static void postToMainThreadDelayed(Runnable r, long delayMillis) {
        if (r != null) {
            new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
        }
    }
}
