package com.telsavo.reader.net.bean;

/**
 * description : 登录功能 是否启用javascript 验证
 */

public class LoginUseJV {
    private static final int USE_VERIFY_LOGIN = 1;
    // oclSwitch  需要进行js 验证的情况： 1为真   否则不进行验证
    private int oclSwitch;

    /**
     * Only the value 1 enables verification. The default 0 and any other value disable it.
     */
    public boolean isUseVerifyLogin() {
        return oclSwitch == USE_VERIFY_LOGIN;
    }
}
