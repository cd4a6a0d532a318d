package app.modules.reader.event;

/**
 * WeChat sign-in returned this code.
 */
public class WxLoginEvent {
    private String code;

    public WxLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
