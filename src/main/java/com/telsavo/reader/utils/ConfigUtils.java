package com.telsavo.reader.utils;

import account.Account;

import app.util4.AppPrefs;

/**
 * The stored account (AppPrefs keeps it) and a few reading and search settings.
 */
public class ConfigUtils {

    /** Fills the account from the stored one and returns it. */
    public static Account refreshAccount(Account account) {
        return AppPrefs.loadAccount(account);
    }

    public static void saveAccount(Account account) {
        AppPrefs.saveAccount(account);
    }

    public static void saveBalance(long balance) {
        AppPrefs.setBalance(balance);
    }

    public static void saveCoupon(long coupon) {
        AppPrefs.setCoupon(coupon);
    }

    /** Stores when the membership ends, as the server and as this device's clock count it. */
    public static void saveMemberExpire(long expired, long expireOnline) {
        AppPrefs.setExpired(expired, expireOnline);
    }

    public static void saveLoginState(boolean loggedIn) {
        AppPrefs.userPrefs.edit().putBoolean("logged_in", loggedIn).apply();
    }

    public static void saveBduss(String bduss) {
        AppPrefs.userPrefs.edit().putString("bduss", bduss).apply();
    }

    public static int getScreenOrientation() {
        return AppPrefs.getReadScreenOrientation();
    }

    /** The catalogue lists chapters newest first. */
    public static boolean isReverseSort() {
        return AppPrefs.readPrefs.getBoolean("reverse_sort", false);
    }

    public static void setReverseSort(boolean reverse) {
        AppPrefs.readPrefs.edit().putBoolean("reverse_sort", reverse).apply();
    }

    public static String getCircleSearchHint() {
        return AppPrefs.appPrefs.getString("circle_search_hint", "");
    }
}
