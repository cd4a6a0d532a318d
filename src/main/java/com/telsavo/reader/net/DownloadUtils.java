/*
 * Central table of the reader's server endpoints and protocol constants. Request URLs are formed
 * by appending API paths to a few fixed hosts. Short codes describe book purchase modes, purchase
 * kinds, chapter fee and purchase status, directory update results and chapter-content results,
 * and they sit beside string result tags and device-report parameter keys and fixed values. The
 * one method, getChapterIds, turns a chapter list into the comma-separated id string, the same
 * form failChapterIds uses.
 */
package com.telsavo.reader.net;

import com.telsavo.reader.net.bean.ChapterBean;
import android.os.Build;

import java.util.List;

/**
 * 网络操作常量 类
 */
public class DownloadUtils {

    /**
     * Every endpoint below is HOST, PAY_HOST or IMG_HOST plus a path. These are compile-time
     * constants, so the compiler folds each concatenation and copies it into any class that reads
     * it; a host change reaches that class only after it is recompiled.
     */
    private static final String HOST = "http://api1.reader-service.example/";

    private static final String HOST_TEST = "http://10.3.254.96/";


    private static final String PAY_HOST = "http://pay.reader-service.example/";

    private static final String IMG_HOST = "http://passport.reader-service.example/";

    protected static final String GET_USERLEVEL_URL = HOST + "api/user/userLevel";// 获取用户等级

    /**
     * The mode codes line up as bits: 1 for chapter, 2 for book monthly and 4 for VIP member. Each
     * combined mode is the sum of its single modes, for example BOOK_BUY_CHAPTER_AND_MEMBER 5 = 1
     * + 4 and the all-three mode 7 = 1 + 2 + 4.
     */
    protected static final short BOOK_BUY_FREE = 0;// 免费
    protected static final short BOOK_BUY_BUY_CHAPTER = 1;// 章节单独购买
    protected static final short BOOK_BUY_SINGLE_MONTH = 2;// 包月书籍购买
    protected static final short BOOK_BUY_CHAPTER_AND_MONTH = 3;// 章节、或书籍包月二者选其一
    protected static final short BOOK_BUY_MEMBER = 4;// VIP包月购买
    protected static final short BOOK_BUY_CHAPTER_AND_MEMBER = 5;// 章节单独购买、或VIP会员二者选其一
    protected static final short BOOK_BUY_MONTH_AND_MEMBER = 6;// 书籍包月、或VIP会员二者选其一
    protected static final short BOOK_BUY_CHAPTER_AND_MONTH_AND_MEMBER = 7;// 章节，书籍包月、VIP会员三者中选其一

    protected static final String DEL_NETBOOK_URL = HOST + "api/book/updateBookShelf";// 书籍设置不在书架页显示

    protected static final String VIP_CHAPTERS_URL = HOST + "api/chapter/getVipChapters";// 获取vip和已购章节

    /**
     * Purchase kinds 1 to 3 form a separate scale from the mode codes above, so 2 here means a
     * single book, not book monthly.
     */
    protected static final short BUY_CHAPTERS_TYPE = 1;
    protected static final short BUY_SINGLE_BOOK_TYPE = 2;
    protected static final short BUY_MEMBER_TYPE = 3;

    protected static final String ORDERED_CHAPTERIDS_URL = HOST + "api/chapter/getOrderedChapterIdsByBookId";// 获取自动订阅章节Id集合

    /**
     * Public, like the directory result codes below, whereas most endpoints here are protected and
     * readable only from this package and subclasses.
     */
    public static final String UPDATE_DIRECTORY_URL = HOST + "api/chapter/updateChapterList";
    public static final short UPDATE_DIRECTORY_CHANGE = 0;// 更新
    public static final short UPDATE_DIRECTORY_SUCCESS = 1;// 全新目录
    public static final short UPDATE_DIRECTORY_NO_NEW = 2;// 没有更新


    protected static final String CHECK_BINDING = HOST + "api/user/baidu/checkbinding";
    protected static final String BDPASS_BINDING = HOST + "api/user/baidu/binding";
    protected static final String BDPASS_LOGIN = HOST + "api/user/baidu/login";
    public static final String BDPASS_SOURCE_SYNC = "1";
    public static final String BDPASS_SOURCE_SHELF = "2";
    protected static final String CHECK_REGISTER_URL = HOST + "api/user/registerCheck";


    public static final String ERROR = "error";
    public static final String SUCCESS = "success";
    public static final String NET_ERROR = "netError";

    // 获取免费&收藏&阅读记录
    protected static final String NET_BOOK_URL = HOST + "api/book/getBookShelf";
    // book_read_status_url
    protected static final String BOOK_READ_STATUS_URL = HOST + "api/book/getBookReadStatus";
    // 用户注册
    protected static final String USER_REGISTER_URL = HOST + "api/user/register";
    protected static final String ATUO_REGIST_URL = HOST + "api/user/autoRegister";
    // 用户登录
    protected static final String USER_LOGIN_URL = HOST + "api/user/login";
    // 检测token
    protected static final String CHECK_TOKEN_URL = HOST + "api/user/checkToken";
    // book_info_url
    protected static final String BOOK_INFO_URL = HOST + "api/book/bookInfo";
    // 所有分类列表
    protected static final String CATEGORY_LIST_URL = HOST + "api/category/categoryList";
    protected static final String BOOK_LIST_URL = HOST + "api/book/bookList";
    public static final String CHAPTER_DIRECTORY_URL = HOST + "api/chapter/chapterList";
    public static final String CHAPTER_CONTENT_URL = HOST + "api/chapter/downChapters";

    protected static final String KEYWORDS_URL = HOST + "api/search/keyWords";// 搜索热词
    protected static final String SEARCH_BOOK_URL = HOST + "api/search/book";// searchbook
    protected static final String RECOMMEND_BOOK_URL = HOST + "api/book/relateBookList";// 相关书籍推荐
    protected static final String SEARCH_LEXICON = HOST + "api/search/checkLexicon";// 斑竹词
    /**
     * Chapter fee type and purchase status codes. The status default -1 is distinct from both
     * unbought 0 and bought 1, so a status never filled in can be told apart.
     */
    protected static final short CHAPTER_FREE = 0;
    protected static final short CHAPTER_VIP = 1;
    protected static final short CHAPTER_SATUS_UNBUY = 0;
    protected static final short CHAPTER_SATUS_BOUGHT = 1;
    protected static final short CHAPTER_SATUS_DEFAULT = -1;

    /**
     * Here 0 means the expired-token case, not success, so a status left at the default 0 of an
     * int or short reads as expired.
     */
    public static final short CHAPTER_CONTENT_STATUS_ERRORTOKEN = 0;// 过期
    public static final short CHAPTER_CONTENT_STATUS_SUCCESS = 1;// 成功
    public static final short CHAPTER_CONTENT_STATUS_ERRORCHAPTER = 2;// 章节错误
    public static final short CHAPTER_CONTENT_STATUS_NOPERMISSION = 3;// 数据被删除或没有阅读数据权限

    protected static final String COMMNET_LIST = HOST + "api/comment/list";// 评论接口
    protected static final String COMMNET_COMMIT = HOST + "api/comment/pushlist"; // 评论提交
    protected static final String COMMENT_REPLY = HOST + "api/comment/reply"; // 提交评论回复

    protected static final String COMMNET_REPLY_LIST = HOST + "api/comment/replyList"; // 评论的回复列表

    protected static final String EXTRA_BOOK_INFO = HOST + "api/book/extraBookInfo";// 额外书籍信息更新
    // 额外信息
    protected static final String SHELF_MESSAGE_URL = HOST + "api/shelf/notify"; // 需要更新书籍tocken列表

    // 查询账户余额
    protected static final String CHECK_BALANCE_URL = HOST + "api/chapter/check";

    // 查看是否是会员
    protected static final String CHECK_MEMBER_URL = HOST + "api/user/checkMember";

    // 动态密码
    protected static final String DYNAMIC_LOGIN = HOST + "api/user/dynamic/signIn";
    protected static final String DYNAMIC_PASSWORD = HOST + "api/user/dynamic/password";


    protected static final String RANK_LIST_URL = HOST + "api/category/rankList"; // 排行榜书籍接口

    protected static final String VOTE_RECOMMEND_TICKET = HOST + "api/consume/voteRecommendTicket"; // 投推荐票
    protected static final String VOTE_MONTH_TICKET = HOST + "api/consume/voteMonthTicket"; // 投月票

    protected static final String SUGGEST = HOST + "api/user/suggest"; // 意见反馈

    protected static final String LIMITED_FREE_BOOK_URL = HOST + "api/chapter/getFreeBook"; // 限免书籍列表

    /**
     * CHAPTER_BUY and BUY_URL hold the same URL, so both names reach one endpoint.
     */
    protected static final String CHAPTER_BUY = HOST + "api/chapter/buy"; // 章节购买
    protected static final String GET_ONCE_CHAPTER_INFO = HOST + "api/chapter/getOnceChapterInfo"; // 获取单章信息
    protected static final String BUY_URL = HOST + "api/chapter/buy";// 章节购买
    protected static final String HOT_BOOK_URL = HOST + "api/book/hotBookList";// 热门回顾

    protected static final String ASYNC_BOOK_URL = HOST + "api/shelf/sync"; // 书架同步接口

    // 百度钱包 创建订单
    protected static final String CREATE_ORDER = PAY_HOST + "v2/baifubao/app/auth/corder";

    protected static final String USER_INFO_URL = HOST + "api/user/getUserInfo"; // 获取用户信息

    protected static final String UTIL_VERSION_URL = HOST + "api/push/versionUpdate"; // 版本检查更新
    public static final int HTTP_CODE_OK = 200;
    public static final int HTTP_CODE_500 = 500;
    protected static final String UTIL_VERSION_URL_TEST = "http://static.reader-service.example/app/android/test/version.txt"; // 测试版本检查更新

    /**
     * Two %s slots filled in order by String.format, as in String.format(VERIFY_CODE, key, code)
     * with key first. The arguments go in without URL encoding, so they must already be URL-safe.
     */
    public static final String VERIFY_CODE = IMG_HOST + "imgcapt?key=%s&flag=android&code=%s";

    protected static final String DONATE = HOST + "api/consume/donate"; // 打赏点数

    protected static final String VOTE_BASE_INFO = HOST + "api/bookRecord/aboutUser";

    protected static final String VOTE_SCORE_FANS_RECORD = HOST + "api/bookRecord/scoreFans";

    protected static final String VOTE_RECOMMEND_TICKET_RECORD = HOST + "api/bookRecord/recommendTicket";

    protected static final String VOTE_MOMTH_TICKET_CONATRIBUTE = HOST + "api/bookRecord/monthTicketContribute";
    // 上报参数

    public static final String UUID_PARAM_ANDROIDID = "uuid"; // 安卓id

    public static final String UUID_PARAM_DEVICEID = "device_id"; // 设备id

    public static final String UUID_PARAM_SERIALNO = "udid"; // 硬件序列号

    public static final String UUID_PARAM_MAC = "mac"; // mac地址

    public static final String UUID_PARAM_PRODUCTID = "product_id"; // 产品唯一id，默认值为12

    public static final int UUID_PARAM_PRODUCTID_VALUE = 12;

    public static final String UUID_PARAM_OS = "os"; // 操作系统，取值为系统SDK版本

    /**
     * Read from the running device when this class loads, so unlike the other values it is not a
     * compile-time constant and is not inlined into other classes.
     */
    public static final int UUID_PARAM_OS_VALUE =  android.os.Build.VERSION.SDK_INT;

    public static final String UUID_PARAM_CHANNELID = "channel_id"; // 渠道号

    public static final int UUID_PARAM_CHANNELID_VALUE = 1;

    /**
     * Joins chapter ids with commas, so ids 12, 15 and 20 give "12,15,20". An empty list gives "",
     * and a null list or a null element throws NullPointerException.
     */
    public static String getChapterIds(List<ChapterBean> chapters) {
        StringBuilder builder = new StringBuilder();
        for (ChapterBean chapterBean : chapters) {
            builder.append(chapterBean.getChapterId()).append(",");
        }
        // Drops the trailing comma; the guard prevents delete(-1, 0) on an empty builder, which
        // would throw.
        if (builder.length() > 0)
            builder.delete(builder.length() - 1, builder.length());
        return builder.toString();
    }

}
