/*
 * Plain serializable holder for a profile reply: the outer bean wraps a single UserInfo, whose
 * three string fields are filled and read through getters and setters.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

/**
 * 用户资料（旧版接口 userinfo/get）
 */
public class UserInfoUpdateBean implements Serializable {

    /**
     * Stays null until setUser or a parser fills it.
     */
    private UserInfo user;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * Static, so a UserInfo can be built without an outer bean instance.
     */
    public static class UserInfo implements Serializable {

        private String nickName;
        private String mobile;
        private String userName;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
