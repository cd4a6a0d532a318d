package common.kit.app.feature.reading.agreement;

import android.app.Activity;
import android.content.Context;

import app.shelf.dialog.AgreementDialog;
import app.util4.AppSettings;

/**
 * Asks for consent on the main screen when the user reached it without agreeing (the splash asks
 * first on a normal start).
 */
public class AgreementHelper {

    public static boolean shouldShow(Context context, boolean fromMain) {
        return context instanceof Activity && !AppSettings.isPrivacyAgreed();
    }

    public static void show(Context context) {
        new AgreementDialog((Activity) context, dialog -> {
            AppSettings.setPrivacyAgreed(true);
            dialog.dismiss();
        }).show();
    }
}
