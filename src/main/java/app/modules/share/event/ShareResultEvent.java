package app.modules.share.event;

/**
 * Result of a share: channel 1 WeChat, 3 QQ, 4 Qzone, 5 Weibo; code 1001 done, 1002 cancelled, 1003 failed.
 */
public class ShareResultEvent {
    private int channelCode;
    private int errorCode;

    public ShareResultEvent(int channelCode, int errorCode) {
        this.channelCode = channelCode;
        this.errorCode = errorCode;
    }

    public int getChannelCode() {
        return channelCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getRequestCode() {
        return channelCode;
    }

    public int getResultCode() {
        return errorCode;
    }
}
