/*
 * Reads and writes setting-screen values through AppPrefs. The login flag is written straight into
 * userPrefs under "logged_in", the key ConfigUtils.saveLoginState also uses.
 */
package com.telsavo.reader.utils;

import account.Account;

import app.util4.AppPrefs;

/**
 * Settings-page values under the names the setting screens use; AppPrefs keeps them.
 */
public class SettingsPrefs {

    public static boolean isNightMode() {
        return AppPrefs.isAppDayNightMode();
    }

    /** 1 turns night mode on, 0 off. */
    public static void setNightMode(int mode) {
        // Only 1 counts as on; 0, 2 or any other value turns night mode off.
        AppPrefs.setAppDayNightMode(mode == 1);
    }

    public static boolean isOpenLastRead() {
        return AppPrefs.getAutoOpenLastRead();
    }

    public static void setOpenLastRead(boolean open) {
        AppPrefs.setAutoOpenLastRead(open);
    }

    public static boolean isUnreadNumberMode() {
        return AppPrefs.isUnReadNumber();
    }

    public static void setUnreadNumberMode(boolean unreadNumber) {
        AppPrefs.setUnReadNumber(unreadNumber);
    }

    public static boolean isUpdateAlertOn() {
        return AppPrefs.isOpenedUpdatedNotification();
    }

    public static void setUpdateAlertOn(boolean on) {
        AppPrefs.setOpenUpdatedNotification(on);
    }

    public static boolean hasUpdateAlert(long bookId) {
        return AppPrefs.isBookInUpdateList(bookId);
    }

    public static void removeUpdateAlert(long bookId) {
        AppPrefs.removeUpdateBook(bookId);
    }

    /** 1 when the password is changed on the web page rather than in the app. */
    public static int getGrayAccount() {
        return AppPrefs.getAppPasswordSwitch();
    }

    public static boolean isPasswordModifiable() {
        // True when the flag has never been stored.
        return AppPrefs.settingPrefs.getBoolean("password_modifiable", true);
    }

    public static void saveAccount(Account account) {
        // Takes account.Account, not the model Account that ConfigUtils stores, and hands it to
        // AppPrefs.saveAccount.
        AppPrefs.saveAccount(account);
    }

    public static void setLoggedIn(boolean loggedIn) {
        // Written with apply, so the flag is saved off the calling thread.
        AppPrefs.userPrefs.edit().putBoolean("logged_in", loggedIn).apply();
    }
}
