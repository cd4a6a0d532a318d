package com.telsavo.reader.account;

import account.AccountHelper;

/**
 * Reloads the signed-in account from the server after it changed there (sign-in, phone bound,
 * profile edited). The fetched user data is merged into the current account in the background.
 */
public class AccountRefresher {

    public static void refresh() {
        AccountHelper.refreshUserLevel();
    }
}
