package core.module.social.model;

/**
 * What a third-party sign-in hands back: a code and state (Baidu) or an open id and access token
 * (QQ, WeChat, Weibo), with the uid where the platform gives one.
 */
public class AuthResult {

    private String code;
    private String state;
    private String uid;
    private String openId;
    private String accessToken;

    public void setCode(String code) {
        this.code = code;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
