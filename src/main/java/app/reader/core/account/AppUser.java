package app.reader.core.account;

import android.content.Context;

import com.telsavo.reader.user.UserInfo;
import java.util.HashMap;

import account.AccountHelper;
import account.AccountManager;
/**
 * The screens' entry to the signed-in user. Every call reads the current account of
 * AccountManager, so it never holds a stale copy.
 */
public class AppUser {
    private static volatile AppUser instance;

    public static AppUser getInstance() {
        if (instance == null) {
            synchronized (AppUser.class) {
                if (instance == null) {
                    instance = new AppUser();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the stored account, so the first screen already sees the signed-in user.
     */
    public static void init(Context context) {
        AccountManager.ensureInstance();
        getInstance();
    }

    /**
     * Fetches the user level again and merges it into the account.
     */
    public static void refresh() {
        AccountHelper.refreshUserLevel();
    }

    public static int getBalance() {
        return AccountManager.getBalance();
    }

    public static String getToken(UserInfo user) {
        return user == null ? "" : AccountManager.tokenOf(user.getAccount());
    }

    /**
     * The user part of the common request parameters.
     */
    public static HashMap<String, String> paramsOf(UserInfo user) {
        HashMap<String, String> params = new HashMap<>();
        if (user != null && AccountManager.isLoggedIn(user.getAccount())) {
            params.put("userId", String.valueOf(user.getUserId()));
            params.put("token", getToken(user));
        }
        return params;
    }

    public HashMap<String, String> currentParams() {
        return paramsOf(getUser());
    }

    public boolean isLogin() {
        return AccountManager.getInstance().hasValidAccount();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * Member, or bound to a phone or a social account.
     */
    public boolean isPrivilegedUser() {
        return AccountHelper.hasMemberPrivilege();
    }

    public UserInfo getUser() {
        return new UserInfo(AccountManager.getInstance().getAccount());
    }

    public UserInfo getUserInfo() {
        return getUser();
    }

    public UserInfo getConfig() {
        return getUser();
    }

    /**
     * Re-reads the stored account.
     */
    public void sync() {
        AccountManager.getInstance().reloadAccount();
    }

    public void clearLogin() {
        AccountManager.getInstance().logout();
    }

    public void resetLoginState() {
        AccountManager.getInstance().logout();
    }
}
