package app.dialog.tips;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.common.feedback.ActivityFeedback;

import app.util4.ActivityNavigator;

/**
 * Tip dialog for an account that may not post: the message with a button that opens customer
 * service (the feedback page) and one that only closes the dialog.
 */
public class DallaNixLoginHelper {

    private static volatile DallaNixLoginHelper instance;

    public static DallaNixLoginHelper getInstance() {
        if (instance == null) {
            synchronized (DallaNixLoginHelper.class) {
                if (instance == null) {
                    instance = new DallaNixLoginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * type 1 shows both buttons; any other type shows only the closing one. A null button text
     * takes the usual wording.
     */
    public void showDialog(final Activity activity, int type, boolean cancelable, String message,
                           String serviceText, String closeText) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (serviceText == null) {
            serviceText = activity.getString(R.string.txt_call_contact_servicer);
        }
        if (closeText == null) {
            closeText = activity.getString(R.string.txt_i_know);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton(closeText, (dialog, which) -> dialog.dismiss());
        if (type == 1 && !TextUtils.isEmpty(serviceText)) {
            builder.setPositiveButton(serviceText, (dialog, which) -> {
                dialog.dismiss();
                ActivityNavigator.startActivity(activity, ActivityFeedback.class);
            });
        }
        builder.show();
    }
}
