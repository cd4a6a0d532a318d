/*
 * Gives static entry points for toasts and dialog-style tips. Every toast call funnels into
 * showWithDuration, which packs the text and duration into a Message for the single shared
 * ToastHandler. If a toast is already showing, the message is parked as pending rather than sent,
 * so toasts appear one after another. Dialog calls instead build a CustomToastDialog and show it
 * through the given FragmentManager. Most remaining methods are aliases for the short-duration
 * paths.
 */
package app.toast;

import android.app.Application;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.utils.toast.CustomToastDialog;

import app.util4.ClickUtils;

public class ToastUtils {

    /**
     * One handler for the whole app, bound to the main looper, so the showing flag and pending
     * slot are shared by all callers.
     */
    public static final ToastHandler toastHandler = new ToastHandler();

    public static void showDialog(FragmentManager fragmentManager, String content, String cancelText) {
        showDialogCancelable(fragmentManager, content, cancelText, true);
    }

    public static void showDialogCancelable(FragmentManager fragmentManager, String content, String cancelText, boolean cancelable) {
        // A null manager or empty text silently shows nothing.
        if (fragmentManager == null || TextUtils.isEmpty(content)) {
            return;
        }
        CustomToastDialog.Companion.newInstance(content, cancelText, cancelable).showDialog(fragmentManager);
    }

    public static void showShort(Context context, String content) {
        showWithDuration(context, content, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String content) {
        showWithDuration(context, content, Toast.LENGTH_LONG);
    }

    public static void showWithDuration(Context context, String content, int duration) {
        // Empty text, or a context that ClickUtils.isContextValid rejects, drops the toast without
        // queuing anything.
        if (TextUtils.isEmpty(content) || !ClickUtils.isContextValid(context)) {
            return;
        }
        // Obtaining with the handler as target lets sendMessage route it to handleMessage under
        // SHOW_TOAST.
        Message message = Message.obtain(toastHandler, ToastHandler.SHOW_TOAST);
        message.obj = content;
        message.arg1 = duration;
        // Only one pending slot exists: if A is visible and B then C arrive, C overwrites B, so A
        // shows and then C.
        if (toastHandler.isShowing()) {
            toastHandler.setPendingMessage(message);
        } else {
            toastHandler.sendMessage(message);
        }
    }


    public static void showLongWithAppContext(String content) {
        // Using the application object means no Activity needs to be alive.
        showLong(TelsaVoApp.mApp, content);
    }

    public static void showShortResource(int stringId) {
        Application app = TelsaVoApp.mApp;
        // The string is resolved before the emptiness check, so an id whose text is empty shows
        // nothing.
        showShort(app, app.getString(stringId));
    }

    public static void showShortWithAppContext(String content) {
        showShort(TelsaVoApp.mApp, content);
    }

    public static void show(Context context, String content) {
        showShort(context, content);
    }

    /**
     * This and the following aliases all end in the short duration, by text or by string resource
     * id.
     */
    public static void showToast(String content) {
        showShortWithAppContext(content);
    }

    public static void showToast(int stringId) {
        showShortResource(stringId);
    }

    public static void showShortToast(String content) {
        showShortWithAppContext(content);
    }

    public static void showShortToast(int stringId) {
        showShortResource(stringId);
    }

    public static void showResToast(int stringId) {
        showShortResource(stringId);
    }

    public static void showToastRes(int stringId) {
        showShortResource(stringId);
    }

    public static void showErrorToast(String content) {
        showShortWithAppContext(content);
    }

    public static void showCustomToast(Context context, String content) {
        showShort(context, content);
    }

    /** Shows the task tip with its icon as the custom toast dialog. */
    public static void showTaskToast(FragmentManager fragmentManager, String content, String iconUrl) {
        if (fragmentManager == null || TextUtils.isEmpty(content)) {
            return;
        }
        // iconUrl goes in the argument slot where showDialogCancelable passes cancelText, and
        // cancelable is fixed at true.
        CustomToastDialog.Companion.newInstance(content, iconUrl, true).showDialog(fragmentManager);
    }
}
