package lib.app.core.ui.user.auth.helper;

import android.app.Activity;
import android.view.View;

/**
 * Set-up shared by the sign-in dialogs.
 */
public class DialogHelper {

    /**
     * The loading view starts hidden; while shown it takes the touches, so the dialog's buttons
     * cannot be hit during a request.
     */
    public static void attachLoading(Activity activity, View loadingView) {
        if (activity == null || loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        loadingView.setClickable(true);
    }
}
