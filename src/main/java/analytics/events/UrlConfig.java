/*
 * Collects the web page addresses the app opens, mostly reusing values from ApiUrls. The rest are
 * paths appended to hosts passed through ReaderApi.rewriteForWrite. Every value is computed once
 * when the class loads, so the hosts and the analytics project chosen then hold for the life of
 * the process.
 */
package analytics.events;

import app.constant.ApiUrls;
import app.net.api.ReaderApi;

public final class UrlConfig {

    /**
     * Chosen at class load from ReaderApi.isHostEnabled(): enabled selects the "defaulttest"
     * project, otherwise "default". It is not final, so it can be reassigned at runtime.
     */
    public static String url = ReaderApi.isHostEnabled() ? "https://analytics.example/sa?project=defaulttest" : "https://analytics.example/sa?project=default";

    // 网页入口地址，能对应上 ApiUrls 的直接沿用
    private static final String WV_HOST = ReaderApi.rewriteForWrite("https://wv.novelapp.example/");
    /**
     * Both hosts end with "/", so the paths appended below start without one.
     */
    private static final String DOC_HOST = ReaderApi.rewriteForWrite("https://doc.novelapp.example/");

    public static final String URL_RULE_INFO = ApiUrls.accountRuleUrl;
    public static final String ACCOUNT_CARD_URL = WV_HOST + "app/account/cards";
    public static final String CHANGE_PASSWORD_URL = ApiUrls.passportPassUrl;
    public static final String USER_AGREEMENT_URL = ApiUrls.newProtocolUrl;
    public static final String PRIVACY_AGREEMENT_URL = ApiUrls.privacyPolicyUrl;
    /**
     * Holds the same value as PRIVACY_AGREEMENT_URL; both read ApiUrls.privacyPolicyUrl.
     */
    public static final String PRIVACY_POLICY_URL = ApiUrls.privacyPolicyUrl;
    public static final String TEENAGER_AGREEMENT_URL = DOC_HOST + "law/teenager_agreement.html";
    public static final String TERMS_URL = DOC_HOST + "law/terms.html";
    public static final String CHILD_PRIVACY_URL = DOC_HOST + "law/child_privacy.html";
    public static final String LICENSE_URL = DOC_HOST + "law/license.html";
    public static final String COPYRIGHT_URL = DOC_HOST + "law/copyright.html";
    public static final String FEEDBACK_URL = WV_HOST + "app/feedback";
    public static final String ABOUT_URL = ApiUrls.mobileAppInfoUrl;
    public static final String ACTIVITY_ZONE_URL = ApiUrls.activityCenterUrl;
    public static final String MEMBER_URL = WV_HOST + "app/member";
    /**
     * The path here begins with "/" because it is joined directly onto ApiUrls.forumHost.
     */
    public static final String CIRCLE_ACTIVITY_URL = ApiUrls.forumHost + "/app/forum/activity";
    /** 两处占位：操作类型、来源 */
    public static final String RECHARGE_URL = ReaderApi.rewriteForWrite("https://pay.novelapp.example/") + "andorid/payview?operation=%s&source=%s";
    public static final String RED_PACKET_SHARE_URL = ApiUrls.redPacketSharePageUrl;
    public static final String RED_PACKET_PAY_URL = ApiUrls.redPacketPayViewUrl;
    public static final String RANK_WEEK_URL = ApiUrls.redPacketUserRankUrl;
    public static final String RANK_TOTAL_URL = ApiUrls.redPacketUserRankUrlTwo;
    public static final String SECOND_RANK_WEEK_URL = ApiUrls.redPacketBookRankUrl;
    public static final String SECOND_RANK_TOTAL_URL = ApiUrls.redPacketBookRankUrlTwo;
    public static final String MY_RECEIVED_RED_PACKET_URL = ApiUrls.redPacketMineUrl;
    public static final String MY_SENT_RED_PACKET_URL = ApiUrls.redPacketMineUrlTwo;

    /**
     * Builds the same string as a constant would, just on each call from the already-fixed
     * WV_HOST.
     */
    public static String getWelfareUrl() {
        return WV_HOST + "app/welfare";
    }
}
