/*
 * Keeps one shared instance that holds at most one Dialog at a time. Each show call inflates a
 * layout, dismisses any dialog it is holding, and builds a new dialog around the view with id b.
 * The new dialog is full width, centered and sized to its content. showDialog takes the caller's
 * layout, while showDialogWithText uses a fixed layout and fills its text view. Because the
 * instance is shared, calls from different screens replace each other's dialogs.
 */
package app.util5;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavo.share.R;

/**
 * 功能：加载弹窗
 */

public class LoadingDialogHelper {

    /**
     * Null when no dialog is held. Otherwise it points at the dialog from the most recent show
     * call, together with the context that dialog was built with.
     */
    public Dialog dialog;

    public LoadingDialogHelper() {
    }

    public static class LoadingDialogHolder {
        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call.
         */
        public static final LoadingDialogHelper instance = new LoadingDialogHelper();

        public static LoadingDialogHelper getInstance() {
            return instance;
        }
    }

    public static LoadingDialogHelper getInstance() {
        return LoadingDialogHolder.getInstance();
    }

    public void dismiss() {
        // The field is cleared only when the dialog is still showing. A dialog the user already
        // cancelled stays referenced until the next show call replaces it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }


    public void showDialog(Context context, int layoutResId) {
        View v = LayoutInflater.from(context).inflate(
                layoutResId, null);
        // The view with id b becomes the dialog content, so any layout passed in must contain a
        // LinearLayout with that id.
        LinearLayout layout = v
                .findViewById(R.id.b);
        // The current dialog is dismissed before the field is replaced, so the old one is not left
        // on screen with nothing referencing it.
        dismiss();
        dialog = new Dialog(context,
                R.style.a);
        // The back key can cancel the dialog, but touches outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full window width, height fitting the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.b);
        dialog.show();
    }

    public void showDialogWithText(Context context,String text) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.c, null);
        LinearLayout layout = v
                .findViewById(R.id.b);
        // The fixed layout must contain a TextView with id h, which receives the message before
        // the dialog is built.
        TextView txtText=v.findViewById(R.id.h);
        txtText.setText(text);
        dismiss();
        dialog = new Dialog(context,
                R.style.a);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.b);
        dialog.show();
    }


}
