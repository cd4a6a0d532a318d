package com.telsavo.reader.utils;

/**
 * Account flag values.
 */
public class Constants {

    /** Account.isBoundBaiduAccout: the account is bound to a Baidu account. */
    public static final int BOUND_BAIDU = 1;
}
