package com.telsavo.reader.user;

import account.Account;

/**
 * The signed-in user as the screens read it: a view over the current Account, so a value set on
 * the account is seen here at once.
 */
public class UserInfo {
    private final Account account;

    public UserInfo(Account account) {
        this.account = account == null ? new Account() : account;
    }

    public Account getAccount() {
        return account;
    }

    public int getUserId() {
        return account.getUserId();
    }

    public String getNickName() {
        return account.getNickName();
    }

    public String getAvatar() {
        return account.getAvatarUrl();
    }

    public String getMobile() {
        return account.getMobile();
    }

    public String getToken() {
        return account.getToken();
    }

    public void setToken(String token) {
        account.setToken(token);
    }

    /**
     * 1 while the new membership is active.
     */
    public int getVipStatus() {
        return account.getNewMemberStatus();
    }

    public int getMonthTicketCount() {
        return account.getMonthTicket();
    }

    /**
     * No circle-admin flag is held anywhere in the app (neither the account nor the server's
     * account replies carry one), so no user counts as an admin.
     */
    public boolean isAdmin() {
        return false;
    }

    /**
     * No restriction flag is held anywhere in the app (neither the account nor the server's
     * account replies carry one), so no account is restricted.
     */
    public boolean isRestricted() {
        return false;
    }
}
