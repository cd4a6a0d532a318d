package app.common.reader.ui.account.verify.helper;

import android.app.Activity;

/**
 * Account verification started from a reading screen. No verification is started from this
 * package in this build, so detaching a screen has nothing to drop.
 */
public class VerifyManager {

    private static final VerifyManager INSTANCE = new VerifyManager();

    public static VerifyManager getInstance() {
        return INSTANCE;
    }

    public void detach(Activity activity) {
    }
}
