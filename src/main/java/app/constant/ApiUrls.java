/*
 * Builds the web addresses the app opens as static string constants, each made by passing a base
 * address through ReaderApi.rewriteForWrite and appending a path, or by appending a path to a host
 * field that was already rewritten. Some entries are format strings with placeholders that callers
 * fill in with String.format, and others end in "=" so that callers append an id directly. Java
 * runs static field initialisers and static blocks in the order they appear in the source, so each
 * host field must be declared before any field built from it.
 */
package app.constant;

import com.telsavo.reader.system.TelsaVoApp;

import app.net.api.ReaderApi;
import device.info.DeviceInfo;

/**
 * Every host passes through ReaderApi.rewriteForWrite before paths are appended. All values are
 * computed once at class initialisation. The channel-id URLs need TelsaVoApp.mApp set before this
 * class is first used.
 */
public class ApiUrls {
    /**
     * appHost has no trailing slash, so the paths appended to it below start with "/". writerHost,
     * staticHost and wwwHost end in "/", so the paths appended to them do not start with one.
     */
    public static final String appHost = ReaderApi.rewriteForWrite("https://app.novelapp.example");
    public static final String forumHost = ReaderApi.rewriteForWrite("https://forum.novelapp.example");

    //作者中心
    public static final String writerHost = ReaderApi.rewriteForWrite("https://zuozhe.novelapp.example/");

    //www 静态资源
    public static final String staticHost = ReaderApi.rewriteForWrite("https://static.novelapp.example/");

    /**
     * mobileHost has no trailing slash; bookPreviewUrl appends "/h5/book/preview?bookid=" to it,
     * and callers append the book id after that.
     */
    public static final String mobileHost = ReaderApi.rewriteForWrite("https://m.novelapp.example");

    /**
     * wwwHost ends in "/", so the help page paths built from it further down start without a
     * slash.
     */
    public static final String wwwHost = ReaderApi.rewriteForWrite("https://www.novelapp.example/");

    /**
     * Unlike the host fields, this rewrites a complete page address rather than a bare host.
     */
    public static final String mobileAppInfoUrl = ReaderApi.rewriteForWrite("https://m.novelapp.example/appinfo");
    /**
     * newsHost has no trailing slash and is only used to build honorUrl below, as newsHost +
     * "/app/honor".
     */
    public static final String newsHost = ReaderApi.rewriteForWrite("https://newspro.novelapp.example");

    /**
     * Each pair of red packet URLs differs only in the type query value, 1 or 2.
     */
    public static final String redPacketUserRankUrl = appHost + "/app/redPacket/userRankPage?type=1";
    public static final String redPacketUserRankUrlTwo =  appHost + "/app/redPacket/userRankPage?type=2";

    public static final String redPacketBookRankUrl =  appHost + "/app/redPacket/bookRankPage?type=1";
    public static final String redPacketBookRankUrlTwo =  appHost + "/app/redPacket/bookRankPage?type=2";

    public static final String userThreadUrl =  forumHost + "/app/forum/userThread/c";
    public static final String redPacketMineUrl = appHost + "/app/redPacket/minePage?type=1";
    public static final String redPacketMineUrlTwo = appHost + "/app/redPacket/minePage?type=2";
    /**
     * payViewUrl is the base for payAmountUrlFormat and is also exposed as RECHARGE_URL.
     */
    public final static String payViewUrl = ReaderApi.rewriteForWrite("https://pay.novelapp.example/") + "andorid/payview";
    /**
     * Two %s slots, for payAmount and handleType. For example, String.format(payAmountUrlFormat,
     * "6", "1") yields payViewUrl + "?payAmount=6&handleType=1".
     */
    public final static String payAmountUrlFormat = payViewUrl + "?payAmount=%s&handleType=%s";

    /**
     * Arguments go in this order: isLight, bookId, chapterId and activity_id as %s, then
     * isPayChapter and pageType as %d. The %d slots need integer arguments; passing a String there
     * makes String.format throw IllegalFormatConversionException.
     */
    public final static String readerPayViewUrlFormat = ReaderApi.rewriteForWrite("https://pay.novelapp.example/") + "reader/android/payview?isLight=%s&platform=android&bookId=%s&chapterId=%s&activity_id=%s&isPayChapter=%d&pageType=%d";

    public static final String redPacketPayViewUrl = ReaderApi.rewriteForWrite("https://pay.novelapp.example/") + "redpacket/andorid/payview";

    static {
        String announceDetailUrl = writerHost + "app/view/author/announce/detail";
    }

    //book-city 基础地址
    public final static String cityRankUrlNotFemale = ReaderApi.rewriteForWrite("https://api1.novelapp.example/") + "app/book/city/rank/index?isFemale=0";//男频的bookcity/rank
    /**
     * The three rank URLs share the same path and differ only in the isFemale value: 0, 1 or 2.
     */
    public final static String cityRankUrlFemale = ReaderApi.rewriteForWrite("https://api1.novelapp.example/") + "app/book/city/rank/index?isFemale=1";//女频的bookcity/rank
    public final static String cityRankUrlOther = ReaderApi.rewriteForWrite("https://api1.novelapp.example/") + "app/book/city/rank/index?isFemale=2";

    public final static String cityHotUrlNotFemale = ReaderApi.rewriteForWrite("https://api1.novelapp.example/") + "app/book/city/hot/book?isFemale=0";//热文 男
    public final static String cityHotUrlFemale = ReaderApi.rewriteForWrite("https://api1.novelapp.example/") + "app/book/city/hot/book?isFemale=1";//热文 女

    public final static String cityNewUrlNotFemale = ReaderApi.rewriteForWrite("https://api1.novelapp.example/") + "app/book/city/new/book?isFemale=0";//新书 男
    public final static String cityNewUrlFemale = ReaderApi.rewriteForWrite("https://api1.novelapp.example/") + "app/book/city/new/book?isFemale=1";//新书 女

    public final static String cityEndUrlNotFemale = ReaderApi.rewriteForWrite("https://api1.novelapp.example/") + "app/book/city/end/book?isFemale=0";//完本 男
    public final static String cityEndUrlFemale = ReaderApi.rewriteForWrite("https://api1.novelapp.example/") + "app/book/city/end/book?isFemale=1";//完本 女

    public static final String medalIndexUrl = appHost + "/app/v/bm/index";
    public static final String passportPassUrl = ReaderApi.rewriteForWrite("https://passport.novelapp.example/androidpassupt");
    /**
     * The address ends with "payAmount=", so the caller appends the amount as-is.
     */
    public static final String mobilePayViewUrl = ReaderApi.rewriteForWrite("https://pay.novelapp.example/")+"andorid/mobilePayview?payAmount=";
    //帖子详情页
    public static final String forumThreadUrl = forumHost + "/f/t/";
    //用户协议
    public static final String newProtocolUrl = ReaderApi.rewriteForWrite("https://passport.novelapp.example/newProtocol.do?channelId=")+ DeviceInfo.getChannelId(TelsaVoApp.mApp);
    /**
     * In declareUrl, newProtocolUrl and privacyPolicyUrl, channelId is the last query parameter,
     * and the id returned by DeviceInfo.getChannelId is concatenated with no URL encoding.
     */
    public static final String declareUrl = ReaderApi.rewriteForWrite("https://passport.novelapp.example/declare.do?os=android&channelId=")+ DeviceInfo.getChannelId(TelsaVoApp.mApp);
    //隐私政策
    public static final String privacyPolicyUrl = ReaderApi.rewriteForWrite("https://passport.novelapp.example/privacyPolicy.do?channelId=")+ DeviceInfo.getChannelId(TelsaVoApp.mApp);
    /**
     * These upper-case aliases must stay below the fields they copy. A simple-name forward
     * reference inside a static initialiser does not compile.
     */
    public static final String PRIVACY_POLICY_URL = privacyPolicyUrl;
    public static final String NEW_PROTOCOL_URL = newProtocolUrl;
    //vip服务协议
    public static final String vipProtocolUrl = ReaderApi.rewriteForWrite(" https://passport.novelapp.example/vipProtocol");
    //社区规范
    public static final String communityNormsUrl = ReaderApi.rewriteForWrite("https://doc.novelapp.example/law/community_norms.html");
    //投诉指引
    public static final String complaintGuideUrl = ReaderApi.rewriteForWrite("https://doc.novelapp.example/law/complaint_guide.html");
    //证书认证
    public static final String credentialUrl = ReaderApi.rewriteForWrite("https://wv.novelapp.example/doc/credential");
    //账户规则
    public static final String accountRuleUrl = ReaderApi.rewriteForWrite("https://wv.novelapp.example/app/account/ruleinfo");
    //论坛签到页
    public static final String forumCheckInUrl = forumHost + "/app/forum/checkIn?forumId=";
    //分享红包页
    public static final String redPacketSharePageUrl = appHost + "/app/redPacket/sharePage";
    //红包详情页
    public static final String redPacketDetailUrl = appHost + "/app/redPacket/detail";
//  注销页面
    public static final String cancelPageUrl = ReaderApi.rewriteForWrite("https://static.novelapp.example/mobile/v7/html/cancel.html");
    //登录页
    public static final String androidLoginUrl=ReaderApi.rewriteForWrite("https://passport.novelapp.example/androidlogin2.do");
    //预览书籍页（h5）
    public static final String bookPreviewUrl = mobileHost + "/h5/book/preview?bookid=";

    //勋章
    public static final String badgeRuleUrl = ReaderApi.rewriteForWrite("https://wv.novelapp.example/") + "app/badge/ruleinfo";
    /**
     * The address ends with "uid=", so callers append the user id directly.
     */
    public static final String badgeShareUrl = ReaderApi.rewriteForWrite("https://wv.novelapp.example/") + "app/badge/share?uid=";

    //活动中心
    public static final String activityCenterUrl = ReaderApi.rewriteForWrite("https://api1.novelapp.example/") + "app/activity/center";
    public static final String activityCenterNewUrl = ReaderApi.rewriteForWrite("https://api1.novelapp.example/") + "app/activity/center/new";

    static {
        String fanPointsHelpUrl = wwwHost + "app/help/1/FAN_POINTS.html";
    }

    //打赏
    public static final String donateHelpUrl = wwwHost + "app/help/1/DONATE.html";
    //推荐票排行榜 帮助
    public static final String recommendTicketHelpUrl = wwwHost + "app/help/1/RECOMMEND_TICKET.html";
    //月票排行榜 帮助
    public static final String monthTicketHelpUrl = wwwHost + "app/help/1/MONTH_TICKET.html";

    static {
        String redPacketHelpUrl = wwwHost + "app/help/1/RED_PACKET.html";
    }

    //帮助
    public static final String helpUrl = wwwHost + "app/help/1.html";
    /**
     * helpUrlTwo differs from helpUrl only in the page number, 2 instead of 1.
     */
    public static final String helpUrlTwo = wwwHost+ "app/help/2.html";

    //书籍达人榜
    public static final String bookFansRankUrl = ReaderApi.rewriteForWrite("https://wv.novelapp.example/") + "app/bookFans/rank?bookId=%s&type=0";
    /**
     * One %s slot for bookId, while the type value is fixed per field. For example,
     * String.format(bookFansRankUrlTwo, "123") ends in "rank?bookId=123&type=1".
     */
    public static final String bookFansRankUrlTwo = ReaderApi.rewriteForWrite("https://wv.novelapp.example/") + "app/bookFans/rank?bookId=%s&type=1";
    public static final String dashenUrl = ReaderApi.rewriteForWrite("https://wv.novelapp.example/") + "dashen";

    // 荣耀
    public static final String honorUrl = newsHost + "/app/honor";

    /** The same pages under the names other screens read them by. */
    public static final String ANDROID_LOGIN_URL = androidLoginUrl;
    public static final String FORUM_CHECK_IN_URL = forumCheckInUrl;
    public static final String RECHARGE_URL = payViewUrl;
}
