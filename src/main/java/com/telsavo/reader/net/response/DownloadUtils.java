/*
 * Central table of server endpoints and protocol codes for the network layer, plus one helper that
 * turns a chapter list into a comma-separated id string. Most endpoints are a path appended to the
 * HTTPS base HOSTS; a few are full literals or are built on PAY_HOST or IMG_HOST. Because the base
 * and its concatenations are compile-time constants, the compiler folds each one and copies the
 * result into every class that reads it, so a changed base only takes effect once those classes
 * are rebuilt too. The short code sets are separate numberings, and the BOOK_BUY modes follow a
 * bit pattern: chapter sale is 1, monthly is 2 and the member package is 4, so combined modes are
 * sums (5 is chapter plus member, 7 is all three). UUID_PARAM_OS_VALUE is the one value computed
 * on the device, when the class initializes.
 */
package com.telsavo.reader.net.response;

import com.telsavo.reader.net.bean.ChapterBean;
import android.os.Build;

import java.util.List;

public class DownloadUtils {

	public static final String HOST = "http://api1.reader.example/";
	/**
	 * HTTPS base that nearly every endpoint constant below concatenates onto; editing it moves all
	 * of those endpoints at once, but only after every class that reads them is recompiled.
	 */
	public static final String HOSTS = "https://api1.reader.example/";
	/**
	 * Within this class only CREATE_ORDER is built on this base, so payment order creation can
	 * point at a different server from the rest of the API.
	 */
	private static final String PAY_HOST = "http://pay.reader.example/";
	/**
	 * Private base used here only to build VERIFY_CODE.
	 */
	private static final String IMG_HOST = "https://passport.reader.example/";
	private static final String HOST_TEST = "http://10.3.254.96/";
	/**
	 * Format template with two %s slots filled in order, key first and then code:
	 * String.format(VERIFY_CODE, "k1", "ab") ends in "key=k1&flag=android&code=ab". String.format
	 * inserts the arguments as given and does no URL encoding.
	 */
	public static final String VERIFY_CODE = IMG_HOST + "imgcapt?key=%s&flag=android&code=%s";
	
	/**
	 * Plain status strings compared by value; NET_ERROR is a third outcome kept apart from ERROR,
	 * so a transport failure can be told from an error the server reported.
	 */
	public static final String SUCCESS = "success";
	public static final String ERROR = "error";
	public static final String NET_ERROR = "netError";
	/**
	 * Only the 200 and 500 status codes have names here; any other HTTP code has to be compared as
	 * a raw number.
	 */
	public static final int HTTP_CODE_OK = 200;
	public static final int HTTP_CODE_500 = 500;
	//-----------------------userInfo-----------------------
	// 用户登录
	protected static final String USER_LOGIN_URL = HOSTS + "api/user/login";
	// 用户注册
	protected static final String USER_REGISTER_URL = HOSTS + "api/user/register";
	// 自动注册
	protected static final String ATUO_REGIST_URL = HOSTS + "api/user/autoRegister";
	// 检查验证码和密码
	protected static final String CHECK_REGISTER_URL = HOSTS
			+ "api/user/registerCheck";
	// 获取用户信息
	protected static final String USER_INFO_URL = HOSTS + "api/user/getUserInfo";
	// token检测
	protected static final String CHECK_TOKEN_URL = HOSTS
			+ "api/user/checkToken";
	//bdpass登陆
	protected static final String  BDPASS_LOGIN = HOSTS  + "api/user/baidu/login";

	//绑定心墨账户
	protected static final String BDPASS_BINDING =  HOSTS + "api/user/baidu/binding";
	//检测是否需要绑定
	protected static final String CHECK_BINDING = HOSTS + "api/user/baidu/checkbinding";
	//bdpass来源
	public static final String BDPASS_SOURCE_SYNC = "1";
	/**
	 * The two source values are strings, not numbers, so they must be compared with equals and
	 * passed wherever a text parameter is expected.
	 */
	public static final String BDPASS_SOURCE_SHELF = "2";
	//保存用户信息
	protected static final String USER_INFO_SAVE = HOSTS
			+ "api/userinfo/save";
	// 用户搜索
	protected static final String USERINFO_NKSEARCH = HOSTS + "api/userinfo/nksearch";
	// 获取用户等级
	protected static final String GET_USERLEVEL_URL = HOSTS + "api/user/userLevel";
	// 获取包月书列表
	protected static final String AUTO_BUY_BOOKS = HOSTS + "api/book/isAutoBuy";

	protected static final String DYNAMIC_LOGIN = HOSTS + "api/user/dynamic/signIn";

	protected static final String DYNAMIC_PASSWORD = HOSTS + "api/user/dynamic/password";
	protected static final String UPLOAD_COVER_IMAGE = HOSTS + "api/userinfo/uploadCoverImage";
	// ------------------------Book---------------------------
	// 搜索请求
	protected static final String SEARCH_URL = HOSTS + "api/booksearch/search";
	// 第一分类请求
	protected static final String FIRST_CATEGORY = HOSTS + "api/book/category";
	// 第二分类请求
	protected static final String CATEGORY_URL = HOSTS + "api/booksearch/cate";
	// 标签搜书
	protected static final String TAG_URL = HOSTS + "api/booksearch/tag";
	// 搜索书库
	protected static final String SEARCH_SORT_FILTRATE = HOSTS
			+ "api/booksearch/queryoption";
	// 搜索书库
	protected static final String CATEGORY_SORT_FILTRATE = HOSTS
			+ "api/booksearch/subqueryoption";
	// 搜索结果---推荐
	protected static final String RECOMMEND_BOOK_URL = HOSTS
			+ "api/book/relateBookList";
	// 热门书籍
	protected static final String HOT_BOOK_URL = HOSTS
			+ "api/book/hotBookList";
	// 排行榜
	protected static final String RANK_LIST_URL = HOSTS
			+ "api/category/rankList";
	// 书单
	protected static final String BOOK_LIST_URL = HOSTS + "api/book/bookList";
	// 书架
	protected static final String NET_BOOK_URL = HOSTS + "api/book/getBookShelf";
	// 书架删除
	protected static final String DEL_NETBOOK_URL = HOSTS
			+ "api/book/updateBookShelf";
	// 书架消息
	protected static final String SHELF_MESSAGE_URL = HOSTS
			+ "api/shelf/notify";

	protected static final String BOOK_READ_STATUS_URL = HOSTS
			+ "api/book/getBookReadStatus";
	// 小说详情
	protected static final String BOOK_INFO_URL = HOSTS + "api/book/bookInfo";
	// 作者信息
	protected static final String AUTHOR_INFO = HOSTS + "api/author/info";
	// 卡片书推荐
	protected static final String BOOK_CARD_LIST_URL = HOSTS
			+ "api/book/cardRecommendData";
	// 限免
	protected static final String LIMITED_FREE_BOOK_URL = HOSTS
			+ "api/chapter/getFreeBook";
	// 搜索热词
	protected static final String SEARCH_HOT_WORDS = HOSTS
			+ "api/keywords/list";
	// 内置书
	protected static final String APP_BUILT_IN_BOOK = HOSTS
			+ "api/book/builtInBook";
	//类别首页
	protected static final String CATEGORY_LIST_URL = HOSTS
			+"api/category/categoryList";

	protected static final String SEARCH_BOOK_URL = HOSTS
			+ "api/search/books";

	protected static final String SEARCH_AUTHORS_URL = HOSTS
			+ "api/search/authors";

	protected static final String KEYWORDS_URL = HOSTS
			+ "api/search/keyWords";

	// 根据关键词获取搜索词库
	protected static final String SEARCH_LEXICON = HOSTS + "api/search/checkLexicon";

    //检查的活动
    public static final String API_HOME_CHECK_OPERATION = HOSTS
            + "api/giftBag/checkActivity";
	
	// 搜索联想
	protected static final String SEARCH_ASSOCIATION_URL = "http://search.reader.example/search/mvc/suggest.do";
    
	// 最新评论
	public static final String CHAPTER_LAST_COMMENTS = HOSTS
			+ "api/forumThread/lastComments";
	
	//------------------------Payment---------------------------

	protected static final String COUPON_ACQUIRE = HOSTS+"api/userRecord/couponAcquire";
	
	/**
	 * Pairs with COUPON_ACQUIRE: one path records that a coupon was obtained, the other that it
	 * was spent.
	 */
	protected static final String COUPON_COST = HOSTS+"api/userRecord/couponCost";
	// 创建订单
	protected static final String CREATE_ORDER = PAY_HOST
			+ "v2/baifubao/app/auth/corder";

	/**
	 * The three consume endpoints share the api/consume prefix and differ only in the last path
	 * segment.
	 */
	protected static final String VOTE_MONTH_TICKET = HOSTS
			+ "api/consume/voteMonthTicket";
	protected static final String VOTE_RECOMMEND_TICKET = HOSTS
			+ "api/consume/voteRecommendTicket";
	protected static final String DONATE = HOSTS
			+ "api/consume/donate";
	// ---------------------------------- chapter-------------------------------------
	// 查询是否包月或者已包月，如果已自动包月书列表，获取下一章id以及购买顺序id
	protected static final String ORDERED_CPIDS_AND_ORDER_NEXT_CP_URL = HOSTS
			+ "api/chapter/getOrderedChapterIdsByBookId";
	// 购买多章
	protected static final String CHAPTER_BUY = HOSTS + "api/chapter/buy";

	// 余额查询
	protected static final String CHECK_BALANCE_URL = HOSTS
			+ "api/chapter/check";

	// 最后阅读者
	protected static final String CHAPTER_LAST_READER = HOSTS
			+ "api/chapter/lastReader";
	// 创建评论
	protected static final String COMMNET_COMMIT = HOSTS + "api/comment/pushlist";

	// 评论回复
	protected static final String COMMENT_REPLY = HOSTS + "api/comment/reply";

	// 检查包月是否有效
	protected static final String CHECK_CHAPTER_PERMISSION_URL = HOSTS
			+ "api/chapter/preBuy";
	//检测自动订阅和自动购买状态
	protected static final String CHECK_BOOK_AUTO_ORDER_BUY_URL = HOSTS+"api/userSet/checkAutoBo";

	/**
	 * Endpoint for checking member status, kept next to the other permission checks.
	 */
	protected static final String CHECK_MEMBER_URL = HOSTS + "api/user/checkMember";

	// 章节排序
	public static final String UPDATE_DIRECTORY_URL = HOSTS + "api/chapter/updateChapterList";
	
	// 章节内容获取
	public static final String CHAPTER_CONTENT_URL = HOSTS
			+ "api/chapter/downChapters";

	/**
	 * Public, like the other chapter content and directory endpoints, so classes outside this
	 * package and its subclasses can read it.
	 */
	public static final String CHECK_CHAPTER_UPDATE = HOSTS + "api/chapter/detectUpdate";
	// 章节目录获取
	public static final String CHAPTER_DIRECTORY_URL = HOSTS
			+ "api/chapter/chapterList";

	/**
	 * Resolves to exactly the same path as CHAPTER_BUY; the two are separate constants, so editing
	 * one leaves the other pointing at the old path.
	 */
	protected static final String BUY_URL = HOSTS + "api/chapter/buy";

	//为章节环境加新的接口
	protected static final String GET_PART_CHAPTER_CONTENT = HOSTS + "api/chapter/getPartChapterContent";
	/**
	 * Chapter-level endpoints that take their place alongside the older chapter endpoints above
	 * rather than replacing them.
	 */
	protected static final String GET_ONCE_CHAPTER_INFO = HOSTS + "api/chapter/getOnceChapterInfo";
	protected static final String ORDERED_CHAPTERIDS_URL = HOSTS + "api/chapter/getOrderedChapterIds";
	protected static final String VIP_CHAPTERS_URL = HOSTS + "api/chapter/getVipChapters";
	
	// 章节内容
	public static final short CHAPTER_CONTENT_STATUS_ERRORTOKEN = 0;
	/**
	 * Together with ERRORTOKEN (0) these four values form one content status set; SUCCESS is 1, so
	 * an unset or zero-initialized short reads as a token error, not as success.
	 */
	public static final short CHAPTER_CONTENT_STATUS_SUCCESS = 1;
	public static final short CHAPTER_CONTENT_STATUS_ERRORCHAPTER = 2;
	public static final short CHAPTER_CONTENT_STATUS_NOPERMISSION = 3;
	// 免费章节 书籍
	protected static final short CHAPTER_FREE = 0;
	// vip章节
	protected static final short CHAPTER_VIP = 1;

	// 购买状态
	protected static final short CHAPTER_SATUS_DEFAULT = -1;
	/**
	 * The -1 default sits outside the 0 and 1 pair, so a status not yet known can never be
	 * mistaken for unbought or bought.
	 */
	protected static final short CHAPTER_SATUS_UNBUY = 0;
	protected static final short CHAPTER_SATUS_BOUGHT = 1;

	// 包月免费
	protected static final short BOOK_BUY_FREE = 0;
	// 单章收费
	protected static final short BOOK_BUY_BUY_CHAPTER = 1;
	// 单本包月收费
	protected static final short BOOK_BUY_SINGLE_MONTH = 2;
	// 单章和包月
	protected static final short BOOK_BUY_CHAPTER_AND_MONTH = 3;
	// 包本
	protected static final short BOOK_BUY_MEMBER = 4;
	// 单章和包本
	protected static final short BOOK_BUY_CHAPTER_AND_MEMBER = 5;
	// 包本和包月
	protected static final short BOOK_BUY_MONTH_AND_MEMBER = 6;
	// 单章、包月和包本
	protected static final short BOOK_BUY_CHAPTER_AND_MONTH_AND_MEMBER = 7;
	// 章节购买参数
	protected static final short BUY_CHAPTERS_TYPE = 1;
	/**
	 * Purchase request types run 1 to 3 and are a numbering separate from the BOOK_BUY modes: here
	 * member purchase is 3, while in the BOOK_BUY set 3 means chapter plus monthly, so values from
	 * one set must not be fed to checks on the other.
	 */
	protected static final short BUY_SINGLE_BOOK_TYPE = 2;
	protected static final short BUY_MEMBER_TYPE = 3;
	
	//自动购买书籍
	protected static final String BOOK_CHAPTER_AUTO_BUY_ADD_URL = HOSTS + "api/userSet/autoBuy/add";
	//取消自动购买
	protected static final String BOOK_CHAPTER_AUTO_BUY_DEL_URL = HOSTS + "api/userSet/autoBuy/del";
    //自动预订
    protected static final String BOOK_CHAPTER_AUTO_ORDER_ADD_URL = HOSTS + "api/userSet/autoOrder/add";
    //取消自动预订
    protected static final String BOOK_CHAPTER_AUTO_ORDER_DEL_URL = HOSTS + "api/userSet/autoOrder/del";
	//听书相关
	protected static final String UPDATE_COLLECTED_PROGRAM_LISTS = HOSTS + "api/fmItem/checkUpate";
	
	// ---------------------------------app-------------------------------------
	// 首页实际请求url
	protected static final String BOOK_HOUSE_URL = HOSTS
			+ "app/bookstore/query";
	
	// ---------------------------------push-------------------------------------
	protected static final String UTIL_VERSION_URL = HOSTS
			+ "api/push/upgrade";

	// ---------------------------------Text-------------------------------------
	protected static final String UTIL_VERSION_URL_TEST = "http://static.reader.example/app/android/test/version.txt";

	// ---------------------------------Forum-------------------------------------
	// 活跃圈子
	protected static final String ACTIVE_THREAD_LIST = HOSTS + "api/forum/activeThreadList";
	// 书籍圈子帖子列表
	protected static final String BOOK_THREAD_LIST = HOSTS + "api/forum/bookThreadList";
	// 帖子列表
	protected static final
	String POST_MORE_REPLYPOST = HOSTS + "api/forumThread/moreReplyPost";
	
	// 圈子
	protected static final String FORUM_THREAD_LIST = HOSTS + "api/forumThread/list";
	
	// 圈子详情
	protected static final String FORUM_THREAD_DETAIL = HOSTS + "api/forumThread/detail";
	
	// 发表新主题
	protected static final String ADD_TOPIC_THREAD = HOSTS + "api/forumThread/t/add";
	
	// 发表投票
	protected static final String ADD_VOTE_THREAD = HOSTS + "api/forumThread/vt/add";
	
	// 回帖
	protected static final String ADD_FLOOR_THREAD = HOSTS + "api/forumThread/rp/add";

	// 回帖
	protected static final String ADD_POST_THREAD = HOSTS + "api/forumThread/p/add";
	// 帖子详情页列表
	protected static final String POST_LIST_ALL_FLOOR = HOSTS + "api/forumThread/postList/a/f";
	/**
	 * The four post-list endpoints form a grid: ALL or ONLYOWNER picks the path segment a or o,
	 * and FLOOR or LAST picks f or l, so choosing a variant comes down to picking these two flags.
	 */
	protected static final String POST_LIST_ALL_LAST = HOSTS + "api/forumThread/postList/a/l";
	protected static final String POST_LIST_ONLYOWNER_FLOOR = HOSTS
			+ "api/forumThread/postList/o/f";
	protected static final String POST_LIST_ONLYOWNER_LAST = HOSTS
			+ "api/forumThread/postList/o/l";
	// 点赞
	protected static final String POST_UPVOTE = HOSTS + "api/forumThread/u";
	// 投票
	protected static final String POST_VOTE_COMMENT = HOSTS + "api/forumThread/v";
	
	//帖子删除
	protected static final String POST_DELETE= HOSTS + "api/forumThread/d";

	//圈主删除帖子
	protected static final String POST_QUANZHU_DELETE = HOSTS + "api/forumThread/qzd";

	//帖子加精
	protected static final String POST_JINGHUA = HOSTS + "api/forumThread/j";

	//帖子取消加精
	protected static final String POST_NONE_JINGHUA = HOSTS + "api/forumThread/nj";

	//帖子禁言
	protected static final String POST_GAG = HOSTS + "api/forumThread/jy";

	//帖子取消禁言
	protected static final String POST_NONE_GAG = HOSTS + "api/forumThread/njy";

	//帖子置顶
	protected static final String POST_TOP= HOSTS + "api/forumThread/t";

	//帖子取消置顶
	protected static final String POST_NONE_TOP = HOSTS + "api/forumThread/nt";

	//收藏
	protected static final String POST_COLLECT = HOSTS + "api/forumThread/c";

	//取消收藏
	protected static final String POST_NONECOLT = HOSTS + "api/forumThread/nc";
	
	//举报
	protected static final String POST_REPORT = HOSTS + "api/forumThread/r";
	
	//我的 
	protected static final String MY_CIRCLE = HOSTS + "api/forum/followList";
	
	//圈子收藏
	protected static final String CIRCLE_COLLECT = HOSTS + "api/forum/c";
	
	//圈子取消收藏
	protected static final String CIRCLE_NONECOLT = HOSTS + "api/forum/nc";
	
	//发现圈子
	protected static final String FIND_CIRCLE= HOSTS + "api/forum/discover";

	//圈子详情
	protected static final String CIRCLE_DETAIL=HOSTS + "api/forum/v1/detail";
	
	//圈子帖子列表
	protected static final String CIRCLE_THREADS = HOSTS+"api/forum/v1/threads";
	
	//新消息的数量
	protected static final String NEW_THREAD_COUNT= HOSTS+"api/forum/newThreadCount";
	
	//###############################################版务反馈#####################################################
	//我的消息列表
	protected static final String CIRCLE_MESSAGE =HOSTS +"api/forumSystem/v2/msg/list";
	
	//清空我的消息列表
	protected static final String CLEAR_MESSAGE = HOSTS+ "api/forumSystem/msg/clear";
	
	//我的消息点击的时候，请求后台，最置为已读
	protected static final String DELETE_ONE_MESSAGE = HOSTS+"api/forumSystem/msg/del";
	
	//版务反馈
	protected static final String ADD_FEED_BACK = HOSTS+"api/forumSystem/addfeedback";
	
	//查询
	protected static final String FORUM_SEARCH = HOSTS+"api/forumSystem/search";

	//搜索圈子
	protected static final String SEARCH_CIRCLE_URL = HOSTS+"api/forumSystem/v2/search";
	
	//查看系统是否允许发帖
	protected static final String FORUMSYSTEM_WHITELIST = HOSTS+"api/forumSystem/whitelist";
	
	//######################################私信#################################################
	
	//获取所有私信列表接口
	protected static final String PRIVATE_MESSAGE_LIST = HOSTS+"api/forumSystem/privatemsg/list";
	
	//和某个用户的私信列表接口
	protected static final String PRIVATE_ITEM_MESSAGE_LIST = HOSTS+"api/forumSystem/itemmsg/list";

	//用户私信
	protected static final String USER_RECORD_USER_MSG = HOSTS + "api/userRecord/userMsg";
	
	//点进去和这个用户的对话列表，设为已读
	protected static final String TAG_PRIVATE_MESSAGE_READ = HOSTS + "api/userRecord/userMsg/readAll";
	
	//长按删除颗粒度删除私信
	protected static final String DELETE_PRIVATE_MESSAGE_READ = HOSTS + "api/userRecord/userMsg/delete";
	
	//清空消息
	protected static final String CLEAR_PRIVATE_MESSAGE = HOSTS + "api/userRecord/userMsg/clear";
	
	//###############################################点击积分#################################################
	protected static final String FANS_SCORE_URL = HOSTS	+ "api/userRecord/elraTec";
	
	//###############################################绑定第三方账号#################################################
	protected static final String BIND_THIRD_ACCOUNT = "https://passport.reader.example/oauth2/bind";
	
	//###############################################上传图片#################################################
	public static final String UPLOAD_FILE_POST = HOSTS	+ "api/forumImage/upload";

	//###############################################个推NOTIFY_STATISTICS#################################################
	
	//个推统计
	protected static final String NOTIFY_STATISTICS = HOSTS	+ "api/system/notifyStatistics";
	//审核独存更信息
	protected static final String REVIEW_MSG_DATA = HOSTS	+ "api/user/reviewMsgData";
	
	//意见反馈
	protected static final String SUGGEST = HOSTS	+ "api/user/suggest";
	
	//----------------------------礼包中心-------------------------------
	
	//初始化礼包列表
	protected static final String GIFT_CENTER_URL = HOSTS	+ "api/giftBag/list";
	
	//开启礼包
	protected static final String GIFT_CENTER_OPEN = HOSTS	+ "api/giftBag/open";
	
	//清除失效礼包
	protected static final String GIFT_CENTER_CLEAR_INVALID_GIFT = HOSTS	+ "api/giftBag/cleanList";

	//----------------------------书籍相关-------------------------------

	//获取书架列表
	public static final String SHELF_REFRESH = HOSTS	+ "api/shelf/getLastChapters";

	//同步书籍
	protected static final String ASYNC_BOOK_URL = HOSTS + "api/shelf/sync";
	//----------------------------阅读记录-------------------------------
	//获取阅读记录
	public static final String READ_RECORD_GET = HOSTS + "api/userRecord/getFootPrint";
	//删除阅读记录
	public static final String READ_RECORD_DELETE = HOSTS + "api/userRecord/delFootPrint";
	//上传阅读记录
	public static final String READ_RECORD_UPLOAD = HOSTS + "api/userRecord/uploadFootPrint";

	//----------------------------登陆注册相关-------------------------------
	//绑定
	public static final String BIND_MOBILE = HOSTS + "api/userinfo/bindMobile";

	/**
	 * Send and check form a pair: a code is first requested through GET_SMS_CODE and then verified
	 * through CHECK_SMS_CODE.
	 */
	public static final String GET_SMS_CODE = HOSTS + "api/system/sendSmsCode";

	public static final String CHECK_SMS_CODE = HOSTS + "api/system/checkCode";

	//------------------------------活动接口-------初始化无限制分享模块
	public static final String SHARE_INFO =  HOSTS + "api/activity/shareInfo";

	//------------------------------活动接口-------分享礼品领取
	public static final String SHARE_GIFT_GET =  HOSTS + "api/activity/shareGiftGet";

	//------------------------------活动接口-------活动信息
	public static final String ACTIVITY_INFO =  HOSTS + "api/activity/info";
	//查询图书是否适合登录用户的福利捆绑
	//这里是查询某本书是不是属于 礼包中的图书列表(登录用户的)
	public static final String API_ACT_BOOK_CHECK_PERMISSION =  HOSTS + "api/giftBag/singleBookBag";
	//====================================================================
	//绑定预置单本小说 礼包 USER_ID
	//====================================================================
	//绑定礼包  map eq
	// userId标记用户id, eqNum表示设备号
	protected static final String API_ACT_BOOK_DEVICE_BIND =  HOSTS + "api/giftBag/newSingleBindBag";

	//====================================================================
	//登录用户 绑定礼包
	public static final String API_ACT_BOOK_USER_BIND_BG =  HOSTS + "api/giftBag/userBindBag";

	//====================================================================
	//本地图书存在 查询是不确存在以前的书
	public static final String API_ACT_BOOK_SYNC =  HOSTS + "api/giftBag/checkSingleBooks";
	
	
	
	/**
	 * UUID 参数
	 */
	public static final String UUID_PARAM_DEVICEID = "device_id";
	/**
	 * The key strings sent do not match the constant names: UUID_PARAM_ANDROIDID sends "uuid" and
	 * UUID_PARAM_SERIALNO sends "udid", so searching the code for a key string will not find the
	 * constant.
	 */
	public static final String UUID_PARAM_MAC = "mac";
	public static final String UUID_PARAM_ANDROIDID = "uuid";
	public static final String UUID_PARAM_SERIALNO = "udid";

	
	/**
	 * Parameter key paired with a fixed int value that is a compile-time constant, so it is
	 * inlined wherever it is read.
	 */
	public static final String UUID_PARAM_CHANNELID = "channel_id";
	public static final int UUID_PARAM_CHANNELID_VALUE = 1;
	
	/**
	 * Same key-and-fixed-value pairing as the channel parameter above.
	 */
	public static final String UUID_PARAM_PRODUCTID = "product_id";
	public static final int UUID_PARAM_PRODUCTID_VALUE = 12;

	public static final String UUID_PARAM_OS = "os";
	/**
	 * Unlike the other constants, this one is not a compile-time constant: it is read from
	 * Build.VERSION.SDK_INT when the class initializes, so it holds the running device's API level
	 * and is not inlined into other classes.
	 */
	public static final int UUID_PARAM_OS_VALUE = Build.VERSION.SDK_INT;

	/**
	 * Result codes for a directory update; 1 means success, so 0 signals a change and not an empty
	 * or default result.
	 */
	public static final short UPDATE_DIRECTORY_CHANGE = 0;
	public static final short UPDATE_DIRECTORY_SUCCESS = 1;
	public static final short UPDATE_DIRECTORY_NO_NEW = 2;


	/**
	 * 将章节id用逗号拼接
	 */
	public static String getChapterIds(List<ChapterBean> chapterBeans) {
		// Builds the joined string in one buffer; a null list fails with a NullPointerException in
		// the loop below.
		StringBuilder chapterIds = new StringBuilder();
		for (ChapterBean chapterBean : chapterBeans) {
			// Adds a comma after every id, duplicates included, in the list's iteration order; for
			// ids 12, 15 and 20 the buffer becomes "12,15,20,".
			chapterIds.append(chapterBean.getChapterId()).append(",");
		}
		// The length check covers an empty list, which leaves the buffer empty; without it the
		// delete below would get a start index of -1 and throw.
		if (chapterIds.length() > 0) {
			// Removes only the trailing comma, turning "12,15,20," into "12,15,20".
			chapterIds.delete(chapterIds.length() - 1, chapterIds.length());
		}
		// An empty list gives an empty string, not null.
		return chapterIds.toString();
	}
}
