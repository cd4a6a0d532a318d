/*
 * Moves the signed-in account between an Account object and AppPrefs.userPrefs, and keeps a few
 * reader and search flags in readPrefs and appPrefs. saveAccount writes the same keys that
 * refreshAccount reads, so a saved account reads back field for field. The login flag goes under
 * "logged_in", the same key SettingsPrefs.setLoggedIn writes.
 */
package com.telsavo.reader.utils;

import android.content.SharedPreferences;

import com.telsavo.reader.model.Account;

import app.util4.AppPrefs;

/**
 * The stored account (AppPrefs keeps it) and a few reading and search settings.
 */
public class ConfigUtils {

    /** Fills the account from the stored one (the keys AppPrefs keeps it under) and returns it. */
    public static Account refreshAccount(Account account) {
        // A null argument gets a fresh Account, so the result is never null. With nothing stored,
        // it comes back with empty strings, userId 0, isValidUser -1, expired -1, a shelf limit of
        // 1300 and no author flag.
        if (account == null) {
            account = new Account();
        }
        SharedPreferences sp = AppPrefs.userPrefs;
        account.setToken(sp.getString("token", ""));
        account.setUserName(sp.getString("userName", ""));
        account.setUserId(sp.getInt("userId", 0));
        account.setIsValidUser(sp.getInt("isValidUser", -1));
        account.setPrivateKey(sp.getString("privateKey", ""));
        account.setChapterKey(sp.getString("chapterKey", ""));
        account.setExpired(sp.getLong("expired", -1L));
        account.setMaxBookShelf(sp.getInt("maxShelfCount", 1300));
        account.setNickName(sp.getString("nickName", ""));
        account.setAuthor(sp.getBoolean("isAuthor", false));
        // Balance and coupon are read as any Number rather than with getLong, because getLong
        // throws ClassCastException when the key holds an int. A stored int 50 gives 50L, and a
        // missing key gives 0.
        Object balance = sp.getAll().get("balance");
        account.setBalance(balance instanceof Number ? ((Number) balance).longValue() : 0L);
        Object coupon = sp.getAll().get("coupon");
        account.setCoupon(coupon instanceof Number ? ((Number) coupon).longValue() : 0L);
        return account;
    }

    /** Stores the account under the keys AppPrefs reads it from. */
    public static void saveAccount(Account account) {
        // Null stores nothing and leaves the previously stored account in place.
        if (account == null) {
            return;
        }
        // All fields go into one editor and one apply, so they are written together and off the
        // calling thread.
        AppPrefs.userPrefs.edit().putString("userName", account.getUserName())
                .putString("nickName", account.getNickName())
                .putString("token", account.getToken())
                .putInt("userId", account.getUserId())
                .putInt("isValidUser", account.getIsValidUser())
                .putString("privateKey", account.getPrivateKey())
                .putString("chapterKey", account.getChapterKey())
                .putLong("expired", account.getExpired())
                .putInt("maxShelfCount", account.getMaxBookShelf())
                .putLong("balance", account.getBalance())
                .putLong("coupon", account.getCoupon())
                .putBoolean("isAuthor", account.isAuthor())
                .apply();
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

    /** Values of getScreenOrientation. */
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;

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

    /**
     * Empty string when no hint has been stored.
     */
    public static String getCircleSearchHint() {
        return AppPrefs.appPrefs.getString("circle_search_hint", "");
    }
}
