/*
 * Holds the endpoint URLs that the request classes in this package return from getRequestUrl. Each
 * URL is built by appending a path to one of two base hosts. The two recharge prepay paths use the
 * pay host, and every other path uses the main host. Every constant here is a compile-time String
 * constant, so a class that reads one gets the value copied in when it is compiled. A change to a
 * host or path therefore reaches a caller only after that caller is recompiled.
 */
package com.telsavo.reader.net.request;

/**
 * Has only static fields and no methods. The protected fields can be read by classes in this
 * package, such as the ReqOf request classes, and the public ones can also be read from other
 * packages.
 */
public class ApiConstants {

    /**
     * Base for every path except the two prepay ones. It ends with a slash, so each path appended
     * to it starts without one; for example, appending "api/userinfo/get" gives the full user-info
     * URL.
     */
    private static final String HOSTS = "https://api1.novel-reader.example/";
    /**
     * Base for the Alipay and WeChat prepay URLs only. Like the main host it ends with a slash,
     * and because it is private it is seen only through the URLs built from it.
     */
    private static final String PAY_HOST = "https://pay.novel-reader.example/";

    /*-------------------------------第一主页-------------------------------------*/
    /**
     * 获取开屏广告
     */
    protected static final String API_ADVERTISEMENT_URL = HOSTS + "api/push/startup";

    /**
     * 绑定百度推送
     */
    protected static final String API_BIND_BAIDU_PUSH = HOSTS + "api/push/bindBaiduPush";

    /**
     * 取消百度推送
     */
    public static final String API_UNBIND_BAIDU_PUSH = HOSTS + "api/push/unBindBaiduPush";

    /*-------------------------------登录-------------------------------------*/

    /**
     * 用户信息
     */
    protected static final String API_USER_INFO = HOSTS + "api/userinfo/get";


    /**
     * 重置密码
     */
    public static final String API_SET_NEW_PASSWORD_URL = HOSTS + "api/userinfo/uptPassword";


    /*-------------------------------书籍信息-------------------------------------*/

    /**
     * 获取封面页基本信息
     */
    protected static final String API_BOOK_COVER_BASE = HOSTS + "api/book/bookInfo";

    /**
     * 获取封面页额外信息
     */
    protected static final String API_BOOK_COVER_EXTRA = HOSTS + "api/book/extraBookInfo";
    /**
     * Resolves to the same path as API_BOOK_COVER_EXTRA, so a request using either constant
     * reaches the same endpoint. Editing one of the two does not change the other.
     */
    protected static final String API_BOOK_COVER_EXTRA_COMMENT = HOSTS + "api/book/extraBookInfo";

    /**
     * 获取评论列表
     */
    protected static final String API_COMMNET_LIST = HOSTS + "api/comment/list";

    /**
     * 获取评论回贴列表
     */
    protected static final String API_COMMNET_REPLY_LIST = HOSTS + "api/comment/replyList";


    /*-------------------------------用户信息-------------------------------------*/

    /**
     * 充值记录
     */
    protected static final String API_RECHARGE_RECORD = HOSTS + "api/userRecord/charge";

    /**
     * 消费记录
     */
    protected static final String API_COST_RECORD = HOSTS + "api/userRecord/cost";

    /**
     * 月票记录
     */
    protected static final String API_MONTH_RECORD = HOSTS + "api/userRecord/monthTicket";

    /**
     * 推荐票记录
     */
    protected static final String API_RECOMMEND_RECORD = HOSTS + "api/userRecord/recommendTicket";

    /**
     * 粉丝贡献值
     */
    protected static final String API_FAN_SCORE = HOSTS + "api/userRecord/elraTec";

    /**
     * 书签币充值（支付宝）
     */
    protected static final String API_RECHARGE_ALIPAY = PAY_HOST + "andorid/alipay/auth/prePay";

    /**
     * 书签币充值（微信）
     */
    protected static final String API_RECHARGE_WECHAT = PAY_HOST + "andorid/weixin/auth/prePay";


    /**
     * 系统消息
     */
    protected static final String API_SYSTEM_MESSAGE = HOSTS + "api/system/bcMessageList";

    /**
     * 系统消息删除
     */
    protected static final String API_SYSTEM_MESSAGE_DELETE = HOSTS + "api/userRecord/sysMsg/delete";

    /**
     * 系统消息单条内容
     */
    protected static final String API_SYSTEM_MESSAGE_DETAIL = HOSTS + "api/userRecord/sysMsg/read";

    /*-------------------------------投票信息-------------------------------------*/

    /**
     * 投票基本信息
     */
    protected static final String API_VOTE_BASE_INFO = HOSTS + "api/bookRecord/aboutUser";


    /**
     * 推荐票
     */
    protected static final String API_VOTE_RECOMMEND_TICKET = HOSTS + "api/bookRecord/recommendTicket";

    /**
     * 粉丝贡献值
     */
    protected static final String API_VOTE_SCORE_FANS = HOSTS + "api/bookRecord/scoreFans";


    /**
     * 投月票
     */
    protected static final String API_VOTE_MOMTH_TICKET = HOSTS + "api/bookRecord/monthTicketContribute";


    /*-------------------------------批量购买-------------------------------------*/

    /**
     * 自动购买批量章节
     */
    protected static final String API_BATCH_BUY_CHAPTER_SUBMIT = HOSTS
            + "api/consume/batchBuyChapter";

    /**
     * 统计可以自动购买章节数
     */
    protected static final String API_BATCH_BUY_CHAPTER = HOSTS
            + "api/consume/batchBuyChapter/preView";


    /**
     * 内置书籍
     */
    protected static final String API_BUILT_IN_BOOK = HOSTS + "api/book/builtInBook";

    /*-----------------------------设置-----------------------------------------------------------*/

    /**
     * 同步书架
     */
    protected static final String API_SYNC_ClOUD_BOOK_LIST = HOSTS + "api/shelf/syncBookList";

    /**
     * 添加书架
     */
    public static final String API_SYNC_ClOUD_ADD_BOOK = HOSTS + "api/shelf/addBook";

    /**
     * 删除书架
     */
    public static final String API_SYNC_ClOUD_DELETE_BOOK = HOSTS + "api/shelf/delBook";

	/*-----------------------------圈子-----------------------------------------------------------*/

    /**
     * 圈子消息
     */
    protected static final String API_CIRCLE_MESSAGE = HOSTS + "api/forumSystem/msg/list";

    /*-----------------------------听书-----------------------------------------------------------*/

    /**
     * 同步听书书架
     */
    protected static final String API_SYNC_PROGRAM_LIST = HOSTS + "api/fmShelf/sync";

    /**
     * 添加删除听书书架
     */
    public static final String API_CHANGE_PROGRAM_LIST = HOSTS + "api/fmShelf/addOrDel";

    /**
     * 获取单本听书信息
     */
    protected static final String API_LISTEN_PROGRAM_ONCE = HOSTS + "api/fmRadio/getOnceInfo";

    /**
     * 听书列表
     */
    protected static final String API_LISTEN_PROGRAM_LISTS = HOSTS + "api/fmItem/downloadCatalog";

    /*-----------------------------礼包-----------------------------------------------------------*/

    /**
     * 礼品中心列表
     */
    protected static final String API_GIFTS_CENTER_LIST = HOSTS + "api/giftBag/list";

    /**
     * 全部开启
     */
    protected static final String API_GIFTS_CENTER_OPEN_ALL = HOSTS + "api/giftBag/openAll";

    /**
     * 单个开启
     */
    protected static final String API_GIFTS_CENTER_OPEN_ONE = HOSTS + "api/giftBag/open";

    /**
     * 全部删除
     */
    protected static final String API_GIFTS_CENTER_CLEAN = HOSTS + "api/giftBag/cleanList";
}
