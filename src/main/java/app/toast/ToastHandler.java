package app.toast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.telsavo.reader.system.TelsaVoApp;

/**
 * Shows toasts one at a time; a message arriving while a toast is visible
 * is kept as pending and shown once the current one has ended.
 */
public class ToastHandler extends Handler {

    /**
     * Message codes; anything else is ignored by handleMessage.
     */
    static final int SHOW_TOAST = 20210726;
    static final int SHOW_NEXT = 20210727;

    public volatile Message pendingMessage;
    public boolean showing;

    /**
     * Main looper, so toasts and the showing flag are handled on the UI thread.
     */
    public ToastHandler() {
        super(Looper.getMainLooper());
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Ends the busy state only when nothing waits; otherwise the chain of SHOW_NEXT continues.
     */
    public final void showNextPending() {
        if (pendingMessage == null) {
            showing = false;
            return;
        }
        showPendingMessage(pendingMessage);
    }

    public void setPendingMessage(Message message) {
        pendingMessage = message;
    }

    public final void showPendingMessage(Message message) {
        showToast(message);
        pendingMessage = null;
    }

    public final void showToast(Message msg) {
        showing = true;
        Toast.makeText(TelsaVoApp.mApp, (CharSequence) msg.obj, msg.arg1).show();
        // 2000 and 3500 ms cover the short and long display time
        // before the next toast.
        sendEmptyMessageDelayed(SHOW_NEXT, msg.arg1 == Toast.LENGTH_SHORT ? 2000 : 3500);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_TOAST:
                showToast(msg);
                break;
            case SHOW_NEXT:
                showNextPending();
                break;
            default:
                break;
        }
    }
}
