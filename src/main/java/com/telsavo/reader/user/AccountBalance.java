package com.telsavo.reader.user;

/**
 * The three balances of an account: money, reading coins and coupons.
 */
public class AccountBalance {
    private final long balance;
    private final long readCoinBalance;
    private final long couponBalance;

    public AccountBalance(long balance, long readCoinBalance, long couponBalance) {
        this.balance = balance;
        this.readCoinBalance = readCoinBalance;
        this.couponBalance = couponBalance;
    }

    public long getBalance() {
        return balance;
    }

    public long getReadCoinBalance() {
        return readCoinBalance;
    }

    public long getCouponBalance() {
        return couponBalance;
    }
}
