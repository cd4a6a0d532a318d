/*
 * Holds the token from a login response; it stays null until set.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 登录结果
 */
public class LoginResult implements Serializable {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
