package com.telsavo.reader.ui.baidupass;

import android.content.Context;

import com.telsavo.reader.ui.common.LoginRequest;

/**
 * Holds what the login chooser hands on to the login screens it opens: the request that started
 * the login and the reader book to refresh afterwards (-1: none).
 */
public class BaiduPassManager {
    private static BaiduPassManager instance;

    private LoginRequest loginRequest;
    private int refreshBookId = -1;

    private BaiduPassManager() {
    }

    public static synchronized BaiduPassManager getInstance(Context context) {
        if (instance == null) {
            instance = new BaiduPassManager();
        }
        return instance;
    }

    public LoginRequest getLoginRequest() {
        return loginRequest;
    }

    public void setLoginRequest(LoginRequest loginRequest) {
        this.loginRequest = loginRequest;
    }

    public int getRefreshBookId() {
        return refreshBookId;
    }

    public void setRefreshBookId(int refreshBookId) {
        this.refreshBookId = refreshBookId;
    }
}
