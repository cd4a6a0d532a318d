package com.telsavo.reader.net.bean;

/**
 * 用于记录 登录界面accountlogin接口参数captKey
 */
public class LoginCaptkey {
    // 接着 图形验证码 之后  密码输入错误时使用
    private String captkey;

    /**
     * Null until setCaptkey is called.
     */
    public String getCaptkey() {
        return captkey;
    }

    public void setCaptkey(String captkey) {
        this.captkey = captkey;
    }
}
