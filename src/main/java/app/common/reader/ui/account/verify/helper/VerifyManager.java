package app.common.reader.ui.account.verify.helper;

import android.app.Activity;
import android.content.Context;

import app.login.LoginHelper;

/**
 * Account verification and login started from a screen; LoginHelper opens the login pages.
 * Nothing is kept per screen, so detaching a screen has nothing to drop.
 */
public class VerifyManager {

    private static final VerifyManager INSTANCE = new VerifyManager();

    public static VerifyManager getInstance() {
        return INSTANCE;
    }

    public void detach(Activity activity) {
    }

    /** Opens the login page. */
    public void startLogin(Context context) {
        LoginHelper.getInstance().loginDefault(context);
    }

    /** Opens the verification page of a plain login. */
    public void startVerify(Activity activity) {
        LoginHelper.getInstance().login(activity, LoginHelper.typeNormal, false);
    }

    /**
     * Opens the login page of the given type once verification has passed; from privileges the
     * newcomer privilege dialog opens instead.
     */
    public void startVerify(Activity activity, int type, boolean isFromPrivileges) {
        LoginHelper.getInstance().loginInternal(activity, type, false, isFromPrivileges, LoginHelper.defaultType);
    }

    /**
     * Opens the verification page of the given type; with isFromPrivileges and a tip title a tip
     * dialog is shown first.
     */
    public void startVerify(Activity activity, int type, boolean isFromPrivileges, String tipTitle, String tipContent,
                            String btnText, boolean loginFrom) {
        LoginHelper.getInstance().loginWithTip(activity, type, isFromPrivileges, tipTitle, tipContent, btnText, loginFrom);
    }
}
