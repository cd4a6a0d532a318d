/*
 * Declares the HTTP API the reader app calls, as a Retrofit interface. It covers accounts and
 * login, books, chapters and shelf sync, forum threads and circles, payments, and rewards such as
 * red packets, gift bags and welfare tasks. Every method is a POST. Each carries an absolute
 * address in its annotation, except the @Url methods, which take the address from the caller. Most
 * methods return a Call wrapping a ZHResponse envelope around a bean. Nothing is sent until the
 * caller executes or enqueues the Call, and a Call runs only once, so a retry needs a clone.
 */
package app.net.api;

import com.telsavo.adkit.model.AdConfig;
import com.telsavo.adkit.model.RewardInfo;
import com.telsavo.reader.model.AtRecommendBean;
import com.telsavo.reader.model.AtUserBean;
import com.telsavo.reader.model.AttentionUserBean;
import com.telsavo.reader.model.BadgeCenterBean;
import com.telsavo.reader.model.BadgeDetailNetBean;
import com.telsavo.reader.model.RPCenterNetBean;
import com.telsavo.reader.model.RedPacketOptionsNetBean;
import com.telsavo.reader.model.RedPacketResult;
import com.telsavo.reader.model.SendRedPacketBean;
import com.telsavo.reader.model.TopicsExtraInfo;
import com.telsavo.reader.model.TopicsInfo;
import com.telsavo.reader.model.UserActiveBean;
import com.telsavo.reader.net.bean.AccountAssetBean;
import com.telsavo.reader.net.bean.AccountRecordBean;
import com.telsavo.reader.net.bean.AccountTicketsBean;
import com.telsavo.reader.net.bean.AccountTypeBean;
import com.telsavo.reader.net.bean.ActBookDeviceBindBean;
import com.telsavo.reader.net.bean.ActBookSyncBean;
import com.telsavo.reader.net.bean.ActCheckResponse;
import com.telsavo.reader.net.bean.ActivityAwardListBean;
import com.telsavo.reader.net.bean.ActivityDrawPermission;
import com.telsavo.reader.net.bean.AnnouncementBean;
import com.telsavo.reader.net.bean.AppMessageNetBean;
import com.telsavo.reader.net.bean.AppPrivateMessageNetBean;
import com.telsavo.reader.net.bean.Author;
import com.telsavo.reader.net.bean.AuthorCenterInfo;
import com.telsavo.reader.net.bean.AuthorWorksBean;
import com.telsavo.reader.net.bean.BadgeAlertBean;
import com.telsavo.reader.net.bean.BatchBuyChapterBean;
import com.telsavo.reader.net.bean.BindMobileBean;
import com.telsavo.reader.net.bean.BindMobileSmsCodeBean;
import com.telsavo.reader.net.bean.BindingBagBean;
import com.telsavo.reader.net.bean.BookActivityResponse;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.BookCardListResponse;
import com.telsavo.reader.net.bean.BookCatalogBean;
import com.telsavo.reader.net.bean.BookChestBean;
import com.telsavo.reader.net.bean.BookCmodify;
import com.telsavo.reader.net.bean.BookDownLoadResponse;
import com.telsavo.reader.net.bean.BookExtraInfoBean;
import com.telsavo.reader.net.bean.BookExtraInfoStatBean;
import com.telsavo.reader.net.bean.BookFriendCircle;
import com.telsavo.reader.net.bean.BookHouseResponse;
import com.telsavo.reader.net.bean.BookInfoThreadBean;
import com.telsavo.reader.net.bean.BookMarkBean;
import com.telsavo.reader.net.bean.BookRecommendResultBean;
import com.telsavo.reader.net.bean.BookRoleBeanList;
import com.telsavo.reader.net.bean.BookRoleDetailBean;
import com.telsavo.reader.net.bean.BookRoleRelationList;
import com.telsavo.reader.net.bean.BookStatusResponse;
import com.telsavo.reader.net.bean.CatalogNoteBean;
import com.telsavo.reader.net.bean.CategoryBooksBean;
import com.telsavo.reader.net.bean.CategoryListBean;
import com.telsavo.reader.net.bean.ChapterBuyBean;
import com.telsavo.reader.net.bean.ChapterChangeBean;
import com.telsavo.reader.net.bean.ChapterContentBean;
import com.telsavo.reader.net.bean.CheckActivityBean;
import com.telsavo.reader.net.bean.CheckBookAutoOrderBuyBean;
import com.telsavo.reader.net.bean.CheckChapterPermissionBean;
import com.telsavo.reader.net.bean.CheckMemberStatusBean;
import com.telsavo.reader.net.bean.CheckSoftUpdateBean;
import com.telsavo.reader.net.bean.CircleBean;
import com.telsavo.reader.net.bean.CircleExraBean;
import com.telsavo.reader.net.bean.CircleInfoBean;
import com.telsavo.reader.net.bean.CircleMsgBean;
import com.telsavo.reader.net.bean.CircleResultBean;
import com.telsavo.reader.net.bean.CloudAddOrDeleteBean;
import com.telsavo.reader.net.bean.CloudShelfBean;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.CommentDetailBean;
import com.telsavo.reader.net.bean.ConsignmentStatusBean;
import com.telsavo.reader.net.bean.ConsumePreview;
import com.telsavo.reader.net.bean.CorrectAuthorityBean;
import com.telsavo.reader.net.bean.DiscountRuleBean;
import com.telsavo.reader.net.bean.DonateInfoListBean;
import com.telsavo.reader.net.bean.DonateResultBean;
import com.telsavo.reader.net.bean.DonateReturnBean;
import com.telsavo.reader.net.bean.DonateTicketInfo;
import com.telsavo.reader.net.bean.DynamicPayPreParamsAliBean;
import com.telsavo.reader.net.bean.DynamicPayPreParamsWXBean;
import com.telsavo.reader.net.bean.DynamicPayResult;
import com.telsavo.reader.net.bean.EncyclopediaCardBean;
import com.telsavo.reader.net.bean.ExitReadData;
import com.telsavo.reader.net.bean.ExitRechargeData;
import com.telsavo.reader.net.bean.ElraTecBean;
import com.telsavo.reader.net.bean.FilterConfigBean;
import com.telsavo.reader.net.bean.FloorBean;
import com.telsavo.reader.net.bean.FontListBean;
import com.telsavo.reader.net.bean.ForumChapterEndInfo;
import com.telsavo.reader.net.bean.GetTaskRewardBean;
import com.telsavo.reader.net.bean.GiftCenterInitResponse;
import com.telsavo.reader.net.bean.GiftCenterOpenBean;
import com.telsavo.reader.net.bean.GiftCenterRealityInitResponse;
import com.telsavo.reader.net.bean.GiftOpenResponse;
import com.telsavo.reader.net.bean.GrabAllBean;
import com.telsavo.reader.net.bean.GrabRewardInfo;
import com.telsavo.reader.net.bean.GrabTreasureBean;
import com.telsavo.reader.net.bean.GuidePageBean;
import com.telsavo.reader.net.bean.HeadFrameListResp;
import com.telsavo.reader.net.bean.HistoryReadBean;
import com.telsavo.reader.net.bean.ImageNetBean;
import com.telsavo.reader.net.bean.IncentiveTaskBean;
import com.telsavo.reader.net.bean.LastReaderBean;
import com.telsavo.reader.net.bean.LatestOaidPemBean;
import com.telsavo.reader.net.bean.LoginCaptkey;
import com.telsavo.reader.net.bean.LoginResult;
import com.telsavo.reader.net.bean.LoginUseJV;
import com.telsavo.reader.net.bean.LuckyBean;
import com.telsavo.reader.net.bean.LuckyGrabBean;
import com.telsavo.reader.net.bean.LuckyNowBean;
import com.telsavo.reader.net.bean.LuckyStatusBean;
import com.telsavo.reader.net.bean.MarkHeaderBean;
import com.telsavo.reader.net.bean.MessageDataBean;
import com.telsavo.reader.net.bean.MilepostBean;
import com.telsavo.reader.net.bean.MonthTicketDesc;
import com.telsavo.reader.net.bean.MonthTicketInfo;
import com.telsavo.reader.net.bean.NetBookShelfListBean;
import com.telsavo.reader.net.bean.NetChapterComment;
import com.telsavo.reader.net.bean.NetCirCleFriendsListBean;
import com.telsavo.reader.net.bean.NetFloorBean;
import com.telsavo.reader.net.modle.NetFloorList;
import com.telsavo.reader.net.bean.NetMainActiveBean;
import com.telsavo.reader.net.bean.NetPlaneBean;
import com.telsavo.reader.net.bean.NetUserBookBean;
import com.telsavo.reader.net.bean.NoticeSwitchItemBean;
import com.telsavo.reader.net.bean.OperationIcon;
import com.telsavo.reader.net.bean.OrderToastBean;
import com.telsavo.reader.net.bean.OrderedChapterId;
import com.telsavo.reader.net.bean.PersonalCenterRecommendationBean;
import com.telsavo.reader.net.bean.PopupDataResponse;
import com.telsavo.reader.net.bean.PreRegisterBean;
import com.telsavo.reader.net.bean.TorlebexConfigBean;
import com.telsavo.reader.net.bean.RankBoardBook;
import com.telsavo.reader.net.bean.RankBoardInfo;
import com.telsavo.reader.net.bean.ReadButtonConfigBean;
import com.telsavo.reader.net.bean.ReadEndPageBean;
import com.telsavo.reader.net.bean.ReadRecordBean;
import com.telsavo.reader.net.bean.ReadTrackInfo;
import com.telsavo.reader.net.bean.ReaderSettingInfo;
import com.telsavo.reader.net.bean.ReadingPreferencesBean;
import com.telsavo.reader.net.bean.RecommendBookData;
import com.telsavo.reader.net.bean.RecommendTicketInfo;
import com.telsavo.reader.net.bean.RelatedTagBean;
import com.telsavo.reader.net.bean.ReminderBean;
import com.telsavo.reader.net.bean.ReplyBean;
import com.telsavo.reader.net.bean.ReportTrackBean;
import com.telsavo.reader.net.bean.ResultAccountBean;
import com.telsavo.reader.net.bean.ResultHashNameBean;
import com.telsavo.reader.net.bean.ResultUserLevelBean;
import com.telsavo.reader.net.bean.RewardTab;
import com.telsavo.reader.net.bean.RewardTopNetBean;
import com.telsavo.reader.net.bean.RoleMarkList;
import com.telsavo.reader.net.bean.SavePreferenceBean;
import com.telsavo.reader.net.bean.ScancodeAccountResponse;
import com.telsavo.reader.net.bean.ScreenshotTimeBean;
import com.telsavo.reader.net.bean.SearchAssociationResponse;
import com.telsavo.reader.net.bean.SearchDefaultWordData;
import com.telsavo.reader.net.bean.SearchHotHistoryBean;
import com.telsavo.reader.net.bean.SearchInitResponse;
import com.telsavo.reader.net.bean.SearchRankBean;
import com.telsavo.reader.net.bean.SearchResponse;
import com.telsavo.reader.net.bean.SearchResultBookResponse;
import com.telsavo.reader.net.bean.SectionCountsEntity;
import com.telsavo.reader.net.bean.SendCouponBean;
import com.telsavo.reader.net.bean.ShareInitResponse;
import com.telsavo.reader.net.bean.ShareNumberResult;
import com.telsavo.reader.net.bean.ShelfBannedRecommendBean;
import com.telsavo.reader.net.bean.ShelfCardData;
import com.telsavo.reader.net.bean.ShelfDataResponse;
import com.telsavo.reader.net.bean.SignTaskList;
import com.telsavo.reader.net.bean.SortOption;
import com.telsavo.reader.net.bean.SpeechVoiceConfBean;
import com.telsavo.reader.net.bean.StartUpBean;
import com.telsavo.reader.net.bean.SwitchResultBean;
import com.telsavo.reader.net.bean.SystemMsgBean2;
import com.telsavo.reader.net.bean.TabViewBean;
import com.telsavo.reader.net.bean.TaskCompleteReturnBean;
import com.telsavo.reader.net.bean.TaskDialogData;
import com.telsavo.reader.net.bean.TeenagerStoreBean;
import com.telsavo.reader.net.bean.ThreadsBean;
import com.telsavo.reader.net.bean.TimeMemberCheckBean;
import com.telsavo.reader.net.bean.ToSignTaskBean;
import com.telsavo.reader.net.bean.TodayReadTimeCostAndReward;
import com.telsavo.reader.net.bean.UpVoteReturnBean;
import com.telsavo.reader.net.bean.UserHeadInfo;
import com.telsavo.reader.net.bean.UserHeadInfoNum;
import com.telsavo.reader.net.bean.UserHeadInfoState;
import com.telsavo.reader.net.bean.UserLevelUpgradePopupBean;
import com.telsavo.reader.net.bean.VerifyCouponBean;
import com.telsavo.reader.net.bean.VipBookPayBean;
import com.telsavo.reader.net.bean.VipManagerBean;
import com.telsavo.reader.net.bean.VoteDialogBean;
import com.telsavo.reader.net.bean.VoteIncomeRecordResponse;
import com.telsavo.reader.net.bean.VoteMonthTicketResult;
import com.telsavo.reader.net.bean.VoteOverdueResponse;
import com.telsavo.reader.net.bean.VoteRankResponse;
import com.telsavo.reader.net.bean.VoteRecordResponse;
import com.telsavo.reader.net.bean.WeChatPayBean;
import com.telsavo.reader.net.bean.WelfarePoints;
import com.telsavo.reader.net.bean.WhiteAuthorityBean;
import com.telsavo.reader.net.bean.ZHVipBooksBean;
import com.telsavo.reader.net.bean.author.JPushBookBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.net.response.ZHResponseVote;
import com.telsavo.reader.ui.card.bean.CardPageBean;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Retrofit generates the implementation from these declarations, and the server sees only the
 * paths and the form field names, not the Java method or parameter names. Retrofit parses each
 * method's annotations on its first invocation unless the Retrofit instance validates eagerly. A
 * broken declaration therefore shows up when that method is first called, not when the proxy is
 * created.
 */
public interface ZHApiService {

	/**
	 * Each map entry becomes one URL-encoded form field. Retrofit throws IllegalArgumentException
	 * for a null map, a null key or a null value before any network work, so callers must drop or
	 * replace missing values first.
	 */
	@FormUrlEncoded
	@POST("https://passport.readerapp.example/v3/app/api/user/autoRegister.do")
	Call<ZHResponse<PreRegisterBean>> registerUser(@FieldMap HashMap<String, String> map);

	/**
	 * Sends one book id per call. If bookId is null, Retrofit leaves the field out, so the server
	 * gets an empty form rather than an empty string.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/shelf/syncBookList")
	Call<ZHResponse<CloudShelfBean>> syncBookshelf(@Field("bookId") String bookId);

	/**
	 * The response is parsed into NetFloorList, which is imported from the modle package rather
	 * than the bean package that the other responses come from. Moving that type means updating
	 * the import.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/moreReplyPost")
	Call<ZHResponse<NetFloorList>> listFloorReplies(@FieldMap HashMap<String, String> map);

	/**
	 * Accepts any Map, not only HashMap, so a LinkedHashMap can be passed when the order of fields
	 * in the body matters. With a HashMap, field order follows hash iteration and is not fixed.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/postList/moreReply")
	Call<ZHResponse<List<CommentBean>>> loadMoreReplies(@FieldMap Map<String, String> map);

	/**
	 * A null bookId drops the only field, which leaves this form-encoded request with an empty
	 * body.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/newMember/status/check")
	Call<ZHResponse<TimeMemberCheckBean>> checkNewMemberStatus(@Field("bookId") String bookId);

	/**
	 * Part of the category filter group with searchCategoryBooks, loadCategoryBooks,
	 * listRelatedTags and getCategorySearchConfig. Each takes the caller's filter map unchanged
	 * and parses into its own bean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/catefine/header")
	Call<ZHResponse<MarkHeaderBean>> loadCategoryHeader(@FieldMap Map<String, String> map);

	/**
	 * The map goes out as form fields as given. The reply is parsed into RewardTopNetBean.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forum/donates")
	Call<ZHResponse<RewardTopNetBean>> loadForumDonates(@FieldMap HashMap<String, String> map);

	@POST("https://pay.readerapp.example/app/pay/cancelNewMemberSubscribed")
	Call<ZHResponse<Boolean>> cancelMemberSubscription();

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://bookapi.readerapp.example/app/myRecommend")
	Call<ZHResponse<RecommendBookData>> getMyRecommendations();

	/**
	 * The map is sent unchanged. A null value anywhere in it makes Retrofit throw before sending.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumSystem/privatemsg/list")
	Call<ZHResponse<AppPrivateMessageNetBean>> listPrivateMessages(@FieldMap HashMap<String, String> map);

	/**
	 * Paired with setPersonalizedRecommend, which posts to the set path and parses into the same
	 * SwitchResultBean. Reading and writing the switch therefore share one result type.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/recommend/get_personalized")
	Call<ZHResponse<SwitchResultBean>> getPersonalizedRecommend(@FieldMap Map<String, String> params);

	/**
	 * The map keys become form field names exactly as written, so any renaming must match the
	 * server's keys.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/treasureChest/getBookChest")
	Call<ZHResponse<BookChestBean>> getBookChest(@FieldMap HashMap<String, String> map);

	/**
	 * The reply is parsed into CircleExraBean; the name is used as it stands.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forum/discover")
	Call<ZHResponse<CircleExraBean>> discoverCircles(@FieldMap HashMap<String, String> map);

	/**
	 * Posts to the same path as getMonthTicketReminder but adds a rankType field. The int is sent
	 * as decimal text, so rankType 2 becomes rankType=2. Because it is a primitive, it is never
	 * omitted.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/ur/monthTicket/reminder")
	Call<ZHResponse<ReminderBean>> sendMonthTicketReminder(@Field("rankType") int rankType);

	@POST("https://api2.readerapp.example/api/ur/monthTicket/reminder")
	Call<ZHResponse<ReminderBean>> getMonthTicketReminder();

	/**
	 * Returns SignTaskList from the sign path, while getSignTaskSummary reads the tasks path below
	 * it into ToSignTaskBean.
	 */
	@POST("https://api2.readerapp.example/api/welfare/sign")
	Call<ZHResponse<SignTaskList>> getSignTaskList();

	/**
	 * The params map is posted as form fields. The parsed ShareInitResponse is the whole result.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/activity/shareInfo")
	Call<ZHResponse<ShareInitResponse>> getShareInfo(@FieldMap HashMap<String, String> params);

	/**
	 * Creates content on the forum host and returns it as a CommentBean. updateThread sends a map
	 * to a thread path on a different host, and addVoteThread uses a sibling path with the same
	 * return type.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/t/add")
	Call<ZHResponse<CommentBean>> addThread(@FieldMap HashMap<String, String> map);

	/**
	 * The data is a list, so one open can yield several GiftCenterOpenBean entries. An empty list
	 * is a valid parsed result and should be handled as such.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/giftBag/open")
	Call<ZHResponse<List<GiftCenterOpenBean>>> openGiftBag(@FieldMap HashMap<String,String> params);

	/**
	 * pageNum is a String here but an int in listReadRecords. Both reach the server as the same
	 * text, so "1" and 1 each send pageNum=1. A null String is dropped entirely.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/marketplace/ticket/consumer")
	Call<ZHResponse<VoteRecordResponse>> listTicketConsumption(@Field("pageNum") String pageNum);

	@Multipart
	@POST("https://api2.readerapp.example/api/upload")
	Call<ZHResponse<String>> uploadFile(@Header("User-Agent") String user,
									 @Header("zhauth") String auth,
									 @Part List<MultipartBody.Part> file);

	/**
	 * Empty-body POST. The task list comes back inside IncentiveTaskBean.
	 */
	@POST("https://api2.readerapp.example/api/welfare/tasks")
	Call<ZHResponse<IncentiveTaskBean>> getWelfareTasks();

	/**
	 * The data is typed String, so any structure inside it must be parsed by the caller.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/reader/hasPopped")
	Call<ZHResponse<String>> checkReaderPopped(@FieldMap Map<String, String>map);

	/**
	 * The parameters are sent as given. The reply is parsed into ShareNumberResult.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/sharectrl/params")
	Call<ZHResponse<ShareNumberResult>> getShareControlParams(@FieldMap Map<String, String> map);

	/**
	 * Voting goes through a consume path; contributeMonthTicket and the reminder calls use other
	 * paths with their own beans.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/consume/voteMonthTicket")
	Call<ZHResponse<VoteMonthTicketResult>> voteMonthTicket(@FieldMap HashMap<String, String> map);

	/**
	 * Like the other short forum thread paths, the result is a plain String. Nothing beyond the
	 * envelope is parsed here.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/njy")
	Call<ZHResponse<String>> requestThreadNjy(@FieldMap HashMap<String, String> map);

	/**
	 * pageNum is a primitive int, so it is always present. A value of 0 is sent as pageNum=0
	 * rather than omitted.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/rr/list")
	Call<ZHResponse<HistoryReadBean>> listReadRecords(@Field("pageNum") int pageNum);

	/**
	 * Reads bookmarks into a list. addBookmark and deleteBookmark post maps to sibling paths and
	 * return only a String.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/bookmark/list")
	Call<ZHResponse<List<BookMarkBean>>> listBookmarks(@FieldMap HashMap<String, String> map);

	/**
	 * The declared type is ArrayList rather than List, so the caller receives that concrete class
	 * and can change it in place.
	 */
	@POST("https://api2.readerapp.example/api/keywords/list")
	Call<ZHResponse<ArrayList<SearchHotHistoryBean>>> listSearchKeywords();

	/**
	 * badgeType is the only field. A null value leaves the body empty.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/badge/show")
	Call<ZHResponse<BadgeAlertBean>> showBadge(@Field("badgeType") String badgeType);

	/**
	 * Same path as loadCategoryBooks. The two differ only in the bean the reply is parsed into,
	 * ZHVipBooksBean here and CategoryBooksBean there, so the caller chooses the declaration that
	 * matches the fields it reads.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/catefine/search")
	Call<ZHResponse<ZHVipBooksBean>> searchCategoryBooks(@FieldMap Map<String, String> map);

	/**
	 * Empty-body POST parsed into the same GiftCenterInitResponse that listGiftBags returns.
	 */
	@POST("https://api2.readerapp.example/api/giftBag/cleanList")
	Call<ZHResponse<GiftCenterInitResponse>> getCleanGiftList();

	/**
	 * Has no parameters, so the request carries no fields.
	 */
	@POST("https://api2.readerapp.example/api/booksearch/conf")
	Call<ZHResponse<SearchInitResponse>> getSearchConfig();

	/**
	 * The params map is sent as is. The reply is parsed into BookInfoThreadBean.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/book/bookInfoWithThread")
	Call<ZHResponse<BookInfoThreadBean>> getBookInfoWithThread(@FieldMap Map<String, String> params);

	/**
	 * Returns the raw ResponseBody, which Retrofit's built-in converters pass through unparsed.
	 * The caller must read and close it; otherwise the connection is not released.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forum/newThreadCount")
	Call<ResponseBody> getNewThreadCount(@FieldMap HashMap<String, String> map);

	/**
	 * Two independent fields. If chapterId is null it is dropped while bookId still goes, so the
	 * server sees bookId alone.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userSet/autoBuy/add")
	Call<ZHResponse<String>> addAutoBuy(@Field("bookId") String bookId,@Field("chapterId") String chapterId);

	/**
	 * Returns the new entry as a NetFloorBean, a different type from the FloorBean returned by
	 * addThreadFloor.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/rp/add")
	Call<ZHResponse<NetFloorBean>> addThreadReply(@FieldMap HashMap<String, String> map);

	/**
	 * Posts to a thread update path on a different host from addThread, yet parses into the same
	 * CommentBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/thread/t/update")
	Call<ZHResponse<CommentBean>> updateThread(@FieldMap HashMap<String, String> map);

	/**
	 * Teenager mode status. The open, close, verify and update calls send the password text as
	 * plain form fields in the request body.
	 */
	@POST("https://api2.readerapp.example/app/teenager/model/status")
	Call<ZHResponse<String>> getTeenagerModelStatus();

	/**
	 * The result is a String. The map content defines the request entirely.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/jy")
	Call<ZHResponse<String>> requestThreadJy(@FieldMap HashMap<String, String> map);

	/**
	 * pageNum is text; when null it is omitted and the server gets an empty form.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/ur/mtaquire")
	Call<ZHResponse<VoteIncomeRecordResponse>> listMonthTicketAcquire(@Field("pageNum") String pageNum);

	/**
	 * All ids travel in the single recordIds field, so a batch must be joined into one string by
	 * the caller. Retrofit neither splits nor joins it.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/rr/delRecord")
	Call<ZHResponse<String>> deleteReadRecords(@Field("recordIds") String ids);

	/**
	 * Only the envelope and a String come back. The map is the full request.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/redPacket/checkRedPacketStatus")
	Call<ZHResponse<String>> checkRedPacketStatus(@FieldMap HashMap<String, String> map);

	/**
	 * One of three footprint calls: this upload, getFootPrints returning ReadRecordBean, and
	 * deleteFootPrints. All three take a map.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userRecord/uploadFootPrint")
	Call<ZHResponse<String>> uploadFootPrint(@FieldMap HashMap<String, String> map);

	/**
	 * The reply is parsed into ActCheckResponse.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/giftBag/checkState")
	Call<ZHResponse<ActCheckResponse>> checkGiftState(@FieldMap HashMap<String, String> map);

	/**
	 * Shares its last path segment with requestThreadNc but sits under a different forum path. The
	 * two are separate endpoints even though both return a String.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forum/nc")
	Call<ZHResponse<String>> loadForumNc(@FieldMap HashMap<String, String> map);

	/**
	 * Takes the same kind of map as submitActivityAddress but posts under the activityCen path
	 * instead of the activity path.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/activityCen/addressSubmit")
	Call<ZHResponse<String>> submitCenterAddress(@FieldMap HashMap<String, String> map);

	/**
	 * Removal needs only bookId, while addAutoBuy also sends chapterId.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userSet/autoBuy/del")
	Call<ZHResponse<String>> deleteAutoBuy(@Field("bookId") String bookId);

	/**
	 * Returns one RankBoardInfo per board in a list. getRankBoard returns a single RankBoardBook
	 * instead.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/rank/ranksformark")
	Call<ZHResponse<List<RankBoardInfo>>> getRanksForMark(@FieldMap Map<String, String> params);

	/**
	 * Push binding. unbindPush takes a map of the same form on a sibling path.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/push/bindPush")
	Call<ZHResponse<String>> bindPush(@FieldMap HashMap<String, String> map);

	/**
	 * Uses the bare thread path on the forum host and returns a plain String.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/t")
	Call<ZHResponse<String>> loadThread(@FieldMap HashMap<String, String> map);

	/**
	 * Uses the lastReaderNew path and BookRecommendResultBean. getLastReaderInfo, declared next,
	 * reaches a lastReader path on another host and yields LastReaderBean.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/chapter/lastReaderNew")
	Call<ZHResponse<BookRecommendResultBean>> getLastReaderChapter(@FieldMap Map<String, String> map);

	// 最后阅读者（旧版末章页），地址同 DownloadUtils.CHAPTER_LAST_READER
	@FormUrlEncoded
	@POST("https://api1.reader.example/api/chapter/lastReader")
	Call<ZHResponse<LastReaderBean>> getLastReaderInfo(@FieldMap HashMap<String, String> map);

	/**
	 * Empty-body POST. ActivityDrawPermission carries the answer.
	 */
	@POST("https://api2.readerapp.example/api/activity/hasDrawPermission")
	Call<ZHResponse<ActivityDrawPermission>> checkDrawPermission();

	/**
	 * pageNumber goes out under the key pageNum. The Java name plays no part in the request.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/giftBag/list")
	Call<ZHResponse<GiftCenterInitResponse>> listGiftBags(@Field("pageNum") String pageNumber);

	/**
	 * The Java parameter is called userId, but the form key is authorId. A long such as 123 is
	 * sent as authorId=123.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/author/baike")
	Call<ZHResponse<List<EncyclopediaCardBean>>> listAuthorEncyclopedia(@Field("authorId") long userId);

	/**
	 * The result type RedPacketResult is shared with getRedPacketBeforeShare.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/redPacket/send")
	Call<ZHResponse<RedPacketResult>> sendRedPacket(@FieldMap HashMap<String, String> map);

	/**
	 * The reply is parsed into StartUpBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/push/startup")
	Call<ZHResponse<StartUpBean>> reportStartup(@FieldMap HashMap<String, String> map);

	/**
	 * Accepts any Map implementation. The reply is parsed into TaskCompleteReturnBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/welfare/task/finish")
	Call<ZHResponse<TaskCompleteReturnBean>> finishWelfareTask(@FieldMap Map<String, String> params);

	/**
	 * Empty-body POST parsed into ConsignmentStatusBean.
	 */
	@POST("https://api2.readerapp.example/api/marketplace/consignmentStatus")
	Call<ZHResponse<ConsignmentStatusBean>> getConsignmentStatus();

	/**
	 * Returns a list of switch items. An empty list decodes normally.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumSystem/v2/msg/notice/switch")
	Call<ZHResponse<List<NoticeSwitchItemBean>>> getNoticeSwitches(@FieldMap HashMap<String, String> map);

	/**
	 * Several ids travel in one bookIds string joined by the caller. The result is a list of
	 * BookBean, whose order and length come from the server's reply.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/book/bookInfos")
	Call<ZHResponse<List<BookBean>>> getBookInfos(@Field("bookIds") String bookIds);

	@FormUrlEncoded
	@POST
	Call<ZHResponse<Object>> postFormToUrlObject(@Url String url, @FieldMap HashMap<String, String> map);

	/**
	 * Binds on the passport host. doBindMobile posts to a bind path on another host and parses
	 * into the same BindMobileBean.
	 */
	@FormUrlEncoded
	@POST("https://passport.readerapp.example/v3/app/login/bind.do")
	Call<ZHResponse<BindMobileBean>> bindMobile(@FieldMap HashMap<String, String> map);

	/**
	 * Same path as getExtraBookInfo but adds a params field and parses into BookExtraInfoStatBean.
	 * If params is null, Retrofit omits it and the body matches getExtraBookInfo's.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/book/extraBookInfo")
	Call<ZHResponse<BookExtraInfoStatBean>> getExtraBookInfoStat(@Field("bookId") String bookId, @Field("params") String params);

	/**
	 * Shares LoginResult with loginOAuth2. Every login detail comes from the map.
	 */
	@FormUrlEncoded
	@POST("https://passport.readerapp.example/v3/app/androiddologinv2.do")
	Call<ZHResponse<LoginResult>> login(@FieldMap HashMap<String, String> map);

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://api2.readerapp.example/app/search/newRank")
	Call<ZHResponse<SearchRankBean>> getSearchRank();

	/**
	 * Map values are Object. Retrofit turns each one into text through its string converter, which
	 * falls back to toString, so an Integer 3 is sent as 3 and a Boolean true as true. Null values
	 * are still rejected.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/sc/newCard/data")
	Call<ZHResponse<CardPageBean>> getNewCardData(@FieldMap HashMap<String, Object> map);

	/**
	 * The Boolean in the envelope is the only result.
	 */
	@POST("https://api2.readerapp.example/api/giftBag/isExpire")
	Call<ZHResponse<Boolean>> checkGiftBagExpired();

	/**
	 * Its sibling listUserMoments, on the path ending in f, returns a list of UserActiveBean
	 * instead.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/userMoments/a")
	Call<ZHResponse<String>> requestUserMomentsA(@FieldMap HashMap<String, String> map);

	/**
	 * The data is typed Object. Callers cannot rely on a bean shape and must treat it as untyped.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/welfare/task/check")
	Call<ZHResponse<Object>> checkWelfareTask(@FieldMap Map<String, String> map);

	/**
	 * type is a primitive int and always sent. page is a String and is dropped when null.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/marketplace/consignment")
	Call<ZHResponse<String>> listConsignments(@Field("type") int type, @Field("page") String page);

	/**
	 * Writes the switch read by getPersonalizedRecommend and returns the same bean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/recommend/set_personalized")
	Call<ZHResponse<SwitchResultBean>> setPersonalizedRecommend(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userRecord/getFootPrint")
	Call<ZHResponse<ReadRecordBean>> getFootPrints(@FieldMap HashMap<String, String> map);

	/**
	 * Empty-body POST parsed into AuthorCenterInfo.
	 */
	@POST("https://api2.readerapp.example/api/rc/authorCenterRcData")
	Call<ZHResponse<AuthorCenterInfo>> getAuthorCenterInfo();

	/**
	 * Result handling matches the other short forum paths: a String in the envelope.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/dv")
	Call<ZHResponse<String>> requestThreadDv(@FieldMap HashMap<String, String> map);

	/**
	 * The single-book form of getBookInfos. It uses the bookId key and returns one BookBean rather
	 * than a list.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/book/bookInfo")
	Call<ZHResponse<BookBean>> getBookInfo(@Field("bookId") String bookId);

	/**
	 * A null bookId leaves the body empty.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/consume/discountRule")
	Call<ZHResponse<DiscountRuleBean>> getDiscountRule(@Field("bookId") String bookId);

	/**
	 * The password values travel as form fields inside the map.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userinfo/uptPassword")
	Call<ZHResponse<String>> updatePassword(@FieldMap HashMap<String, String> map);

	/**
	 * Sends oldPassword as plain form text.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/app/teenager/model/verifyPassword")
	Call<ZHResponse<String>> verifyTeenagerPassword(@Field("oldPassword") String oldPassword);

	/**
	 * Both parameters are primitives and always present. For example, mainId 42 with mainType 1
	 * yields mainId=42&mainType=1.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/author/milestonenew")
	Call<ZHResponse<List<MilepostBean>>> listMilestones(@Field("mainId") long mainId, @Field("mainType") int mainType);

	/**
	 * The reply is parsed into CorrectAuthorityBean despite the bookState path.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/chapter/bookState")
	Call<ZHResponse<CorrectAuthorityBean>> getBookState(@Field("bookId") String bookId);

	/**
	 * Returns a list of AttentionUserBean, the same type as listSocialRecommendFollow.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/user/social/list")
	Call<ZHResponse<List<AttentionUserBean>>> listSocialUsers(@FieldMap HashMap<String, String> map);

	/**
	 * A single-letter forum path. The result is a String.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forum/c")
	Call<ZHResponse<String>> requestForumC(@FieldMap HashMap<String, String> map);

	/**
	 * Only the envelope and a String come back.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/user/msg/clear")
	Call<ZHResponse<String>> clearUserMessages(@FieldMap HashMap<String, String> map);

	/**
	 * Empty-body POST parsed into CheckSoftUpdateBean.
	 */
	@POST("https://api2.readerapp.example/api/push/upgrade")
	Call<ZHResponse<CheckSoftUpdateBean>> checkSoftUpdate();

	/**
	 * One of four prepay calls, all taking an Object-valued map converted through toString. The
	 * reader WeChat and Alipay variants parse into their own beans. prePayWeixin returns
	 * WeChatPayBean, while prePayAlipay returns only a String.
	 */
	@FormUrlEncoded
	@POST("https://pay.readerapp.example/andorid/reader/weixin/auth/prePay")
	Call<ZHResponse<DynamicPayPreParamsWXBean>> prePayWeixinReader(@FieldMap Map<String, Object> map);

	/**
	 * One of six reply-list calls that differ only in their last two path segments (a or o, then
	 * h, l or f). All six take the same kind of map and return a List of ReplyBean.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/postList/a/h")
	Call<ZHResponse<List<ReplyBean>>> listReplyPageAh(@FieldMap HashMap<String, String> map);

	/**
	 * Same multipart pattern as uploadFile but on the forum image path. Parts are added in list
	 * order, and null headers are skipped.
	 */
	@Multipart
	@POST("https://forum.readerapp.example/api/forumImage/upload")
	Call<ZHResponse<String>> uploadForumImage(@Header("User-Agent") String user,
											@Header("zhauth") String auth,
											@Part List<MultipartBody.Part> file);

	/**
	 * Returns ResultAccountBean, shared with loginByAuth, rather than the LoginResult used by the
	 * passport logins.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/user/baidu/login")
	Call<ZHResponse<ResultAccountBean>> loginByBaidu(@FieldMap HashMap<String, String> map);

	/**
	 * AdConfig and RewardInfo come from the ad kit package, so changes there affect this call and
	 * finishRewardVideo.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/ads/reward/video")
	Call<ZHResponse<AdConfig>> getRewardVideoConfig(@FieldMap Map<String, String> map);

	@POST("https://api2.readerapp.example/app/teenager/model/open")
	@FormUrlEncoded
	Call<ZHResponse<String>> openTeenagerModel(@Field("password") String password);

	/**
	 * The reply is parsed into BookRoleRelationList.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/bookrole/relationlist")
	Call<ZHResponse<BookRoleRelationList>> listRoleRelations(@FieldMap HashMap<String, String> map);

	/**
	 * Accepts any Map implementation. The reply is parsed into SendCouponBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/giftBag/sendCouponForCond")
	Call<ZHResponse<SendCouponBean>> sendCouponForCondition(@FieldMap Map<String, String> map);

	/**
	 * The only declaration returning an RxJava Single, so the Retrofit instance needs an RxJava 3
	 * call adapter factory; without one, Retrofit throws when this method is first used. The
	 * Single emits the envelope on success and signals an error on network failure or a non-2xx
	 * status.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/fm/api/radio/checkAuth")
	Single<ZHResponse<String>> checkRadioAuth(@Field("bookId") String bookId);

	/**
	 * Login SMS. sendRegisterSms uses a sibling path with the same map and String result.
	 */
	@FormUrlEncoded
	@POST("https://passport.readerapp.example/v3/app/androidsendloginsms.do")
	Call<ZHResponse<String>> sendLoginSms(@FieldMap HashMap<String, String> map);

	/**
	 * One of several red packet calls on the same path family. Each parses into its own bean, and
	 * getRedPacketDetail is the only one keyed by a single id field.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/redPacket/pq")
	Call<ZHResponse<LuckyStatusBean>> getLuckyStatus(@FieldMap HashMap<String, String> map);

	/**
	 * The reply is parsed into CircleBean, the same element type that listFollowedCircles returns
	 * in a list.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forum/v1/detail")
	Call<ZHResponse<CircleBean>> getCircleDetail(@FieldMap HashMap<String, String> map);

	/**
	 * preBuyChapter returns CheckChapterPermissionBean and this call returns ChapterBuyBean. Both
	 * take a map built by the caller.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/chapter/buy")
	Call<ZHResponse<ChapterBuyBean>> buyChapter(@FieldMap HashMap<String, String> map);

	/**
	 * Another of the six reply-list variants. It has the same map and list result as
	 * listReplyPageAh.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/postList/a/l")
	Call<ZHResponse<List<ReplyBean>>> listReplyPageAl(@FieldMap HashMap<String, String> map);

	/**
	 * Shares NetUserBookBean with listAuthorShelfBooks, which posts to an author shelf path.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example//api/shelf/books")
	Call<ZHResponse<NetUserBookBean>> listShelfBooks(@FieldMap HashMap<String, String> map);

	/**
	 * Part of the unsign pair with checkDownloadChapters. Both send bookId alone.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/unsign/bookStatus")
	Call<ZHResponse<BookStatusResponse>> getUnsignBookStatus(@Field("bookId") String bookId);

	/**
	 * The reply is parsed into ChapterChangeBean.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/chapter/detectUpdate")
	Call<ZHResponse<ChapterChangeBean>> detectChapterUpdate(@FieldMap HashMap<String, String> map);

	/**
	 * The reply is parsed into LuckyNowBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/redPacket/rq")
	Call<ZHResponse<LuckyNowBean>> getRedPacketRecords(@FieldMap HashMap<String, String> map);

	/**
	 * The data is only a String. The map defines the bookmark entirely.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/bookmark/add")
	Call<ZHResponse<String>> addBookmark(@FieldMap HashMap<String, String> map);

	/**
	 * Empty-body POST parsed into CheckMemberStatusBean.
	 */
	@POST("https://api2.readerapp.example/api/user/checkMember")
	Call<ZHResponse<CheckMemberStatusBean>> checkUserMember();

	/**
	 * The reply is parsed into BookRoleDetailBean.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/bookrole/detail")
	Call<ZHResponse<BookRoleDetailBean>> getBookRoleDetail(@FieldMap HashMap<String, String> map);

	/**
	 * Related calls read other views of the same profile area: getUserHeadInfoNum uses the path
	 * ending in n, and getPersonalInfoState takes no fields.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userinfo/headInfo")
	Call<ZHResponse<UserHeadInfo>> getUserHeadInfo(@FieldMap HashMap<String, String> map);

	/**
	 * authorId is a primitive long and always sent.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/author/works")
	Call<ZHResponse<AuthorWorksBean>> getAuthorWorks(@Field("authorId") long authorId);

	/**
	 * Returns an Integer in the envelope. sendBindSmsCode, on a sibling path, returns
	 * BindMobileSmsCodeBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/bm/sendSms")
	Call<ZHResponse<Integer>> sendBindSms(@Field("mobile") String mobile);

	/**
	 * Accepts any Map implementation. The reply is parsed into CheckActivityBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/activity/check")
	Call<ZHResponse<CheckActivityBean>> checkActivity(@FieldMap Map<String, String> map);

	/**
	 * Removes footprints; the map is the whole request.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userRecord/delFootPrint")
	Call<ZHResponse<String>> deleteFootPrints(@FieldMap HashMap<String, String> map);

	/**
	 * The path ends in checkAutoBo, and the reply is parsed into CheckBookAutoOrderBuyBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userSet/checkAutoBo")
	Call<ZHResponse<CheckBookAutoOrderBuyBean>> checkAutoBuy(@Field("bookId") String bookId);

	/**
	 * Its month ticket counterpart, voteMonthTicket, returns a typed result, while this call
	 * returns a String.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/consume/voteRecommendTicket")
	Call<ZHResponse<String>> voteRecommendTicket(@FieldMap HashMap<String, String> map);

	/**
	 * Returns one SectionCountsEntity per entry in a list.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/paragraphCodes")
	Call<ZHResponse<List<SectionCountsEntity>>> listParagraphCodes(@FieldMap HashMap<String, String> map);

	/**
	 * The Java parameter is named ids, but the field key is the singular msgId. deleteSysMsgs uses
	 * msgIds instead.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userRecord/sysMsg/read")
	Call<ZHResponse<String>> markSysMsgRead(@Field("msgId") String ids);

	/**
	 * A single-letter forum path returning a String.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/x")
	Call<ZHResponse<String>> requestThreadX(@FieldMap HashMap<String, String> map);

	/**
	 * Empty-body POST parsed into BindingBagBean.
	 */
	@POST("https://api2.readerapp.example/api/giftBag/bindingBag")
	Call<ZHResponse<BindingBagBean>> getBindingBag();

	/**
	 * pageNum is text and is dropped when null.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/ur/pastRecord")
	Call<ZHResponse<VoteOverdueResponse>> listPastVoteRecords(@Field("pageNum") String pageNum);

	/**
	 * Same multipart pattern as uploadFile, posting to the background image path.
	 */
	@Multipart
	@POST("https://api2.readerapp.example/api/userinfo/uploadBackgroundImage")
	Call<ZHResponse<String>> uploadBackgroundImage(@Header("User-Agent") String user,
												@Header("zhauth") String auth,
												@Part List<MultipartBody.Part> file);

	/**
	 * The result is a String in the envelope.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/nt")
	Call<ZHResponse<String>> requestThreadNt(@FieldMap HashMap<String, String> map);

	/**
	 * The same map and list result as the other reply-list variants.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/postList/a/f")
	Call<ZHResponse<List<ReplyBean>>> listReplyPageAf(@FieldMap HashMap<String, String> map);

	/**
	 * The reply is parsed into LuckyGrabBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/redPacket/grab")
	Call<ZHResponse<LuckyGrabBean>> grabRedPacket(@FieldMap HashMap<String, String> map);

	/**
	 * Uses the list_old path and parses into ReadTrackInfo. listReadRecords parses into
	 * HistoryReadBean instead.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/rr/list_old")
	Call<ZHResponse<ReadTrackInfo>> listOldReadRecords(@Field("pageNum") int pageNum);

	/**
	 * The reply is parsed into SearchResultBookResponse. searchBooks returns SearchResponse.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/search/word")
	Call<ZHResponse<SearchResultBookResponse>> searchWords(@FieldMap HashMap<String, String> map);

	/**
	 * Map values are Object and are converted through toString, like the prepay calls.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/chapter/payResult")
	Call<ZHResponse<DynamicPayResult>> getPayResult(@FieldMap Map<String, Object> map);

	/**
	 * Same as postFormToUrlObject, but the data is typed String.
	 */
	@FormUrlEncoded
	@POST
	Call<ZHResponse<String>> postFormToUrlText(@Url String url, @FieldMap HashMap<String, String> map);

	/**
	 * The reply is parsed into UserHeadInfoNum.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userinfo/headInfo/n")
	Call<ZHResponse<UserHeadInfoNum>> getUserHeadInfoNum(@FieldMap HashMap<String, String> map);

	/**
	 * Sends both values in one request. If either is null, Retrofit omits that field.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/app/teenager/model/updatePassword")
	Call<ZHResponse<String>> updateTeenagerPassword(@Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://api2.readerapp.example/api/welfare/sign/tasks")
	Call<ZHResponse<ToSignTaskBean>> getSignTaskSummary();

	/**
	 * Returns a list of ChapterContentBean. An empty list decodes normally.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/chapter/list")
	Call<ZHResponse<List<ChapterContentBean>>> listChapters(@FieldMap HashMap<String, String> map);

	/**
	 * The reply is parsed into GrabAllBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/marketplace/grabAll")
	Call<ZHResponse<GrabAllBean>> grabAllTreasures(@FieldMap HashMap<String, String> map);

	@POST
	Call<ZHResponse<Object>> postToUrlNoBody(@Url String url);

	/**
	 * Returns a list of CircleBean.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forum/followList")
	Call<ZHResponse<List<CircleBean>>> listFollowedCircles(@FieldMap HashMap<String, String> map);

	/**
	 * Every id goes in one msgIds string, joined by the caller.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userRecord/sysMsg/delete")
	Call<ZHResponse<String>> deleteSysMsgs(@Field("msgIds") String ids);

	/**
	 * Empty-body POST returning a list of ShelfBannedRecommendBean.
	 */
	@POST("https://bookapi.readerapp.example/api/book/recbookForBanned")
	Call<ZHResponse<List<ShelfBannedRecommendBean>>> getBannedRecommendBooks();

	/**
	 * The map defines the request. The result is a String.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/bookrole/like")
	Call<ZHResponse<String>> likeBookRole(@FieldMap HashMap<String, String> map);

	/**
	 * A single-letter forum path.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/r")
	Call<ZHResponse<String>> requestThreadR(@FieldMap HashMap<String, String> map);

	/**
	 * The reply is parsed into AtRecommendBean.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/user/social/recommendList")
	Call<ZHResponse<AtRecommendBean>> listRecommendedSocialUsers(@FieldMap HashMap<String, String> map);

	/**
	 * Map values are converted through toString. The reply is parsed into WeChatPayBean, the type
	 * shared with prePayRedPacketWeixin.
	 */
	@FormUrlEncoded
	@POST("https://pay.readerapp.example/andorid/weixin/auth/prePay")
	Call<ZHResponse<WeChatPayBean>> prePayWeixin(@FieldMap Map<String, Object> map);

	/**
	 * Accepts any Map implementation. The reply is parsed into NetChapterComment, also used by
	 * listThreadComments.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/hot/chapterComments")
	Call<ZHResponse<NetChapterComment>> listHotChapterComments(@FieldMap Map<String, String> map);

	/**
	 * The reply is parsed into GiftCenterRealityInitResponse.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/activityCen/awardInfoList")
	Call<ZHResponse<GiftCenterRealityInitResponse>> listAwardInfo(@FieldMap HashMap<String, String> map);

	/**
	 * Same path, map type and return type as addThreadFloorSecond, so either declaration builds an
	 * identical request.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/p/add")
	Call<ZHResponse<FloorBean>> addThreadFloor(@FieldMap HashMap<String, String> map);

	/**
	 * The data is typed Object. Exposure is reported for the feed that listReadEndFeed loads.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/app/readTail/feedExposure")
	Call<ZHResponse<Object>> reportFeedExposure(@FieldMap Map<String, String> map);

	/**
	 * bookId is a primitive long, so it is always sent.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/monthTicket/doubleMonthTicket")
	Call<ZHResponse<VoteDialogBean>> doubleMonthTicket(@Field("bookId") long bookId);

	/**
	 * The reply is parsed into ActBookDeviceBindBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/giftBag/newSingleBindBag")
	Call<ZHResponse<ActBookDeviceBindBean>> bindSingleBag(@FieldMap HashMap<String, String> map);

	/**
	 * The reply is parsed into BookHouseResponse.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/app/bookstore/query")
	Call<ZHResponse<BookHouseResponse>> queryBookstore(@FieldMap HashMap<String, String> map);

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://api2.readerapp.example/api/push/loadPic")
	Call<ZHResponse<ImageNetBean>> getPushPic();

	/**
	 * The reply is parsed into LoginUseJV.
	 */
	@FormUrlEncoded
	@POST("https://passport.readerapp.example/v3/app/login/switch.do")
	Call<ZHResponse<LoginUseJV>> switchLogin(@FieldMap HashMap<String, String> map);

	/**
	 * Empty-body POST parsed into AccountTypeBean.
	 */
	@POST("https://api2.readerapp.example/api/userinfo/accountTypes")
	Call<ZHResponse<AccountTypeBean>> getAccountTypes();

	/**
	 * Returns a list of CircleMsgBean.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumSystem/v2/msg/list")
	Call<ZHResponse<List<CircleMsgBean>>> listCircleMessages(@FieldMap HashMap<String, String> map);

	/**
	 * A single-letter forum path whose result is a String.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/d")
	Call<ZHResponse<String>> delete(@FieldMap HashMap<String, String> map);

	/**
	 * The map is the only request content.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/msg/pri/del")
	Call<ZHResponse<String>> deletePrivateMessage(@FieldMap HashMap<String, String> map);

	/**
	 * Sends the device value under the imei key. If it is null, the field is dropped.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/book/builtInBook")
	Call<ZHResponse<List<BookBean>>> getBuiltInBooks(@Field("imei") String imei);

	/**
	 * The reply is parsed into NetCirCleFriendsListBean.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forum/activeUsers")
	Call<ZHResponse<NetCirCleFriendsListBean>> listActiveUsers(@FieldMap HashMap<String, String> map);

	/**
	 * The reply is parsed into RedPacketOptionsNetBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/redPacket/rules")
	Call<ZHResponse<RedPacketOptionsNetBean>> getRedPacketRules(@FieldMap HashMap<String, String> map);

	/**
	 * The reply is parsed into MonthTicketDesc. getMonthTicketInfo uses the sibling path without
	 * the Desc suffix.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/book/reward/monthTicketDesc")
	Call<ZHResponse<MonthTicketDesc>> getMonthTicketDesc(@FieldMap HashMap<String, String> map);

	/**
	 * Empty-body POST parsed into ResultHashNameBean.
	 */
	@POST("https://api2.readerapp.example/api/user/exchangeHashName")
	Call<ZHResponse<ResultHashNameBean>> exchangeHashName();

	/**
	 * The reply is parsed into ReportTrackBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/7cat/hw/distribute")
	Call<ZHResponse<ReportTrackBean>> distributeReportTrack(@FieldMap HashMap<String, String> map);

	/**
	 * A single-letter forum thread path.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/c")
	Call<ZHResponse<String>> requestThreadC(@FieldMap HashMap<String, String> map);

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://bookapi.readerapp.example/api/chapter/chapterScreenshot")
	Call<ZHResponse<ScreenshotTimeBean>> getChapterScreenshot();

	/**
	 * The result is a String.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/qzd")
	Call<ZHResponse<String>> requestThreadQzd(@FieldMap HashMap<String, String> map);

	/**
	 * lastAwardTime is sent as given. A null value leaves the body empty.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/activity/awardList")
	Call<ZHResponse<ActivityAwardListBean>> listActivityAwards(@Field("lastAwardTime") String lastAwardTime);

	/**
	 * Returns a list of PersonalCenterRecommendationBean.
	 */
	@POST("https://bookapi.readerapp.example/app/home/Rec")
	Call<ZHResponse<List<PersonalCenterRecommendationBean>>> getHomeRecommendations();

	/**
	 * Reads the profile that saveReadingProfile writes.
	 */
	@POST("https://api2.readerapp.example/api/profile/info")
	Call<ZHResponse<ReadingPreferencesBean>> getReadingPreferences();

	/**
	 * Returns DonateResultBean.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/user/consume/checkChargePre")
	Call<ZHResponse<DonateResultBean>> checkChargePre(@FieldMap HashMap<String, String> map);

	/**
	 * bookId is an int here, unlike the String or long used by other book calls. Ids above
	 * 2147483647 cannot be passed through it. isNight is also a primitive and is always sent.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/marketplace/getOtherRewardLog")
	Call<ZHResponse<RewardTab>> getOtherRewardLog(@Field("bookId") int bookId,@Field("isNight") int isNight);

	/**
	 * Accepts any Map implementation.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/reader/setting/info")
	Call<ZHResponse<ReaderSettingInfo>> getReaderSettings(@FieldMap Map<String, String> map);

	/**
	 * Returns a list of CatalogNoteBean.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/notes")
	Call<ZHResponse<List<CatalogNoteBean>>> listCatalogNotes(@FieldMap HashMap<String, String> map);

	/**
	 * Returns a single RankBoardBook.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/rank/list")
	Call<ZHResponse<RankBoardBook>> getRankBoard(@FieldMap Map<String, String> map);

	/**
	 * The reply is parsed into MonthTicketInfo.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/book/reward/monthTicket")
	Call<ZHResponse<MonthTicketInfo>> getMonthTicketInfo(@FieldMap HashMap<String, String> map);

	/**
	 * Looks up one red packet by its id field and returns a single LuckyBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/redPacket/detail")
	Call<ZHResponse<LuckyBean>> getRedPacketDetail(@Field("id") String id);

	/**
	 * The Java parameter is phone, but the form key is unam.
	 */
	@FormUrlEncoded
	@POST("https://passport.readerapp.example/v3/app/androidpreregcheck.do")
	Call<ZHResponse<LoginCaptkey>> checkPreRegister(@Field("unam") String phone);

	/**
	 * The reply is parsed into GiftOpenResponse.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/activity/shareGiftGet")
	Call<ZHResponse<GiftOpenResponse>> getShareGift(@FieldMap HashMap<String, String> map);

	/**
	 * The reply is parsed into RoleMarkList.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/bookrole/marklist")
	Call<ZHResponse<RoleMarkList>> listRoleMarks(@FieldMap HashMap<String, String> map);

	/**
	 * Accepts any Map implementation. The reply is parsed into CircleResultBean.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forum/v2/feeds")
	Call<ZHResponse<CircleResultBean>> listCircleFeeds(@FieldMap Map<String, String> map);

	/**
	 * records is one string serialized by the caller. reportLogData uses the same field name on a
	 * different path.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/rd/r")
	Call<ZHResponse<TodayReadTimeCostAndReward>> reportReadTime(@Field("records") String records);

	/**
	 * The same VoteRecordResponse type as listTicketConsumption and listMonthTicketRecords.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userRecord/recommendTicket")
	Call<ZHResponse<VoteRecordResponse>> listRecommendTickets(@Field("pageNum") String pageNum);

	/**
	 * Registration SMS, using the same map and String result as sendLoginSms.
	 */
	@FormUrlEncoded
	@POST("https://passport.readerapp.example/v3/app/androidsendregsms.do")
	Call<ZHResponse<String>> sendRegisterSms(@FieldMap HashMap<String, String> map);

	/**
	 * Ids are joined by the caller into the bookIdList field.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/jpush/bookInfo")
	Call<ZHResponse<List<JPushBookBean>>> getJPushBookInfo(@Field("bookIdList") String bookIds);

	/**
	 * Another of the six reply-list variants.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/postList/o/l")
	Call<ZHResponse<List<ReplyBean>>> listReplyPageOl(@FieldMap HashMap<String, String> map);

	/**
	 * pageNum is dropped when null.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userRecord/monthTicket")
	Call<ZHResponse<VoteRecordResponse>> listMonthTicketRecords(@Field("pageNum") String pageNum);

	/**
	 * The data is typed Object. bookIdList is one joined string.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/app/bookshelf/guide/exposure")
	Call<ZHResponse<Object>> reportShelfGuideExposure(@Field("bookIdList") String bookIds);

	/**
	 * Returns UpVoteReturnBean.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/u")
	Call<ZHResponse<UpVoteReturnBean>> upvoteThread(@FieldMap HashMap<String, String> map);

	/**
	 * Returns ResultUserLevelBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/user/userLevel")
	Call<ZHResponse<ResultUserLevelBean>> getUserLevel(@FieldMap HashMap<String, String> map);

	/**
	 * Returns WhiteAuthorityBean.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumSystem/whitelist")
	Call<ZHResponse<WhiteAuthorityBean>> getWhiteAuthority(@FieldMap HashMap<String, String> map);

	/**
	 * Sends book_id with an underscore, unlike the camel-case bookId used by other book calls.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/exitReaderPop")
	Call<ZHResponse<ExitReadData>> getExitReaderPop(@Field("book_id") int bookId);

	/**
	 * useCard posts to a sibling path and returns VerifyCouponBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userinfo/cards")
	Call<ZHResponse<AccountTicketsBean>> listAccountCards(@FieldMap Map<String,String> map);

	/**
	 * Returns ThreadsBean, the same type as listTrendThreads.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forum/v1/threads")
	Call<ZHResponse<ThreadsBean>> listThreads(@FieldMap HashMap<String, String> map);

	/**
	 * Not wrapped in ZHResponse: SearchAssociationResponse is parsed straight from this host's
	 * reply, so envelope handling used for the other calls does not apply.
	 */
	@FormUrlEncoded
	@POST("https://search.readerapp.example/search/mvc/suggest.do")
	Call<SearchAssociationResponse> getSearchSuggest(@Field("keyword") String keyword);

	/**
	 * The parameter is named userId but is sent as authorId.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/author/forumslist")
	Call<ZHResponse<BookFriendCircle>> listAuthorForums(@Field("authorId") long userId);

	/**
	 * Frames are listed here and applied through setAvatarFrame.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userAvatarFrame/list")
	Call<ZHResponse<HeadFrameListResp>> listAvatarFrames(@FieldMap Map<String,String> map);

	/**
	 * A single-letter forum thread path.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/v")
	Call<ZHResponse<String>> requestThreadV(@FieldMap HashMap<String, String> map);

	/**
	 * Empty-body POST parsed into LatestOaidPemBean.
	 */
	@POST("https://api2.readerapp.example/api/oaid/version")
	Call<ZHResponse<LatestOaidPemBean>> getOaidVersion();

	/**
	 * Takes a map and returns NetBookShelfListBean. syncBookshelf sends only bookId and returns
	 * CloudShelfBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/shelf/sync")
	Call<ZHResponse<NetBookShelfListBean>> syncShelf(@FieldMap Map<String, String> map);

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://api2.readerapp.example/api/listen/conf")
	Call<ZHResponse<SpeechVoiceConfBean>> getListenConfig();

	/**
	 * A null bookId empties the body.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/chapter/tomeChapterList")
	Call<ZHResponse<BookCatalogBean>> listTomeChapters(@Field("bookId") String bookId);

	/**
	 * The reply is parsed into PopupDataResponse.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/giftBag/popup")
	Call<ZHResponse<PopupDataResponse>> getGiftPopup(@FieldMap HashMap<String, String> map);

	/**
	 * Returns NetChapterComment.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/list")
	Call<ZHResponse<NetChapterComment>> listThreadComments(@FieldMap HashMap<String, String> map);

	/**
	 * The data is a map from Integer to String. JSON object keys are text, so the converter has to
	 * parse each key as an integer.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/shelf/keywords")
	Call<ZHResponse<HashMap<Integer, String>>> getShelfKeywords(@Field("bookIds") String bookIds);

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://api2.readerapp.example/app/defaultSearchWord")
	Call<ZHResponse<SearchDefaultWordData>> getDefaultSearchWord();

	/**
	 * The result is a String.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/author/social")
	Call<ZHResponse<String>> updateAuthorSocial(@FieldMap HashMap<String, String> map);

	/**
	 * Runs on the same path family as buyChapter and returns CheckChapterPermissionBean.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/chapter/preBuy")
	Call<ZHResponse<CheckChapterPermissionBean>> preBuyChapter(@FieldMap HashMap<String, String> map);

	/**
	 * Accepts any Map implementation.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/orderToast")
	Call<ZHResponse<OrderToastBean>> getOrderToast(@FieldMap Map<String, String> map);

	/**
	 * Returns BindMobileSmsCodeBean, unlike the Integer returned by sendBindSms.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/bm/sendSmsCode")
	Call<ZHResponse<BindMobileSmsCodeBean>> sendBindSmsCode(@Field("mobile") String mobile);

	/**
	 * The parameter is named userId but is sent as bookId.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/author/bookbaike")
	Call<ZHResponse<List<EncyclopediaCardBean>>> listBookEncyclopedia(@Field("bookId") long userId);

	/**
	 * ZHResponse is used without a type argument, so the data part has no declared type and
	 * callers can rely only on the envelope.
	 */
	@POST("https://api2.readerapp.example/api/giftBag/userBindBag")
	Call<ZHResponse> bindUserBag();

	/**
	 * Map values are converted through toString.
	 */
	@FormUrlEncoded
	@POST("https://pay.readerapp.example/andorid/reader/alipay/auth/prePay")
	Call<ZHResponse<DynamicPayPreParamsAliBean>> prePayAlipayReader(@FieldMap Map<String, Object> map);

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://api2.readerapp.example/api/giftBag/checkSingleBooks")
	Call<ZHResponse<ActBookSyncBean>> checkSingleBooks();

	/**
	 * Returns DonateTicketInfo in a ZHResponse. donateBook posts to a consume path and is the only
	 * call wrapped in ZHResponseVote.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/book/reward/donate")
	Call<ZHResponse<DonateTicketInfo>> donateToBook(@FieldMap HashMap<String, String> map);

	/**
	 * Annotation order is reversed here, which Retrofit ignores. Pairs with getRewardVideoConfig.
	 */
	@POST("https://api2.readerapp.example/api/ads/finish/video")
	@FormUrlEncoded
	Call<ZHResponse<RewardInfo>> finishRewardVideo(@FieldMap Map<String, String> map);

	/**
	 * pageNum is a primitive int and always sent.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/app/teenager/model/book")
	Call<ZHResponse<TeenagerStoreBean>> listTeenagerBooks(@Field("pageNum") int pageNum);

	/**
	 * Returns VoteRankResponse.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/ur/mmTicketContribute")
	Call<ZHResponse<VoteRankResponse>> contributeMonthTicket(@FieldMap HashMap<String, String> map);

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://api2.readerapp.example/api/giftBag/memberPop")
	Call<ZHResponse<OperationIcon>> getMemberPop();

	/**
	 * The result is a String.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/rr/uploadRecord")
	Call<ZHResponse<String>> uploadReadRecord(@FieldMap HashMap<String, String> map);

	/**
	 * Accepts any Map implementation.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/catefine/relatedtag")
	Call<ZHResponse<RelatedTagBean>> listRelatedTags(@FieldMap Map<String, String> map);

	/**
	 * Returns ThreadsBean.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/trend/threads")
	Call<ZHResponse<ThreadsBean>> listTrendThreads(@FieldMap HashMap<String, String> map);

	/**
	 * Another of the six reply-list variants.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/postList/o/f")
	Call<ZHResponse<List<ReplyBean>>> listReplyPageOf(@FieldMap HashMap<String, String> map);

	/**
	 * Returns BindMobileBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/bm/dobind")
	Call<ZHResponse<BindMobileBean>> doBindMobile(@FieldMap HashMap<String, String> map);

	/**
	 * Accepts any Map implementation.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/copyAndLabel")
	Call<ZHResponse<ReadButtonConfigBean>> getReadButtonConfig(@FieldMap Map<String, String> map);

	/**
	 * getBadgeDetail reads one badge with a map of the same kind.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/badge/all")
	Call<ZHResponse<BadgeCenterBean>> listAllBadges(@FieldMap HashMap<String, String> map);

	/**
	 * Returns a list of SendRedPacketBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/redPacket/types")
	Call<ZHResponse<List<SendRedPacketBean>>> listRedPacketTypes(@FieldMap HashMap<String, String> map);

	/**
	 * Shares NetUserBookBean with listShelfBooks.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/author/shelf/books")
	Call<ZHResponse<NetUserBookBean>> listAuthorShelfBooks(@FieldMap HashMap<String, String> map);

	/**
	 * The result is a String.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forum/editBrief")
	Call<ZHResponse<String>> editForumBrief(@FieldMap HashMap<String, String> map);

	/**
	 * Reads the state that cancelMemberSubscription changes.
	 */
	@POST("https://pay.readerapp.example/app/pay/newMemberSubscribedInfo")
	Call<ZHResponse<VipManagerBean>> getMemberSubscriptionInfo();

	/**
	 * Returns a list of ReadEndPageBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/app/readTail/feed")
	Call<ZHResponse<List<ReadEndPageBean>>> listReadEndFeed(@FieldMap Map<String, String> map);

	/**
	 * One of three card calls with Object-valued maps. getNewCardData and getNewCardPage share
	 * CardPageBean, and values are converted through toString.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/sc/newFeed")
	Call<ZHResponse<CardPageBean>> getNewFeedCards(@FieldMap HashMap<String, Object> map);

	/**
	 * deleteShelfBook takes the same single field and returns the same bean.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/shelf/addBook")
	Call<ZHResponse<CloudAddOrDeleteBean>> addBookToShelf(@Field("bookId") String bookId);

	/**
	 * Sends bookId alone. getExtraBookInfoStat adds params on this same path.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/book/extraBookInfo")
	Call<ZHResponse<BookExtraInfoBean>> getExtraBookInfo(@Field("bookId") String bookId);

	/**
	 * Returns GrabRewardInfo. grabReward performs the grab.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/marketplace/grabRewardInfo")
	Call<ZHResponse<GrabRewardInfo>> getGrabRewardInfo(@FieldMap HashMap<String, String> map);

	/**
	 * The data is a primitive long array.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/watermark/state")
	Call<ZHResponse<long[]>> getWatermarkState(@Field("bookId") String bookId);

	/**
	 * Another of the six reply-list variants.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/postList/o/h")
	Call<ZHResponse<List<ReplyBean>>> listReplyPageOh(@FieldMap HashMap<String, String> map);

	/**
	 * Returns VerifyCouponBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userinfo/card/use")
	Call<ZHResponse<VerifyCouponBean>> useCard(@FieldMap Map<String, String> map);

	/**
	 * Returns CircleInfoBean.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forum/info")
	Call<ZHResponse<CircleInfoBean>> getCircleInfo(@FieldMap HashMap<String, String> map);

	/**
	 * Uses a different path from loadForumNc.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/nc")
	Call<ZHResponse<String>> requestThreadNc(@FieldMap HashMap<String, String> map);

	/**
	 * Accepts any Map implementation.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/catefine/searchConf")
	Call<ZHResponse<FilterConfigBean>> getCategorySearchConfig(@FieldMap Map<String, String> map);

	/**
	 * Returns TopicsExtraInfo.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/trend/hotList")
	Call<ZHResponse<TopicsExtraInfo>> getTrendHotList(@FieldMap HashMap<String, String> map);

	/**
	 * The result is a String.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/add/feedback")
	Call<ZHResponse<String>> submitFeedback(@FieldMap HashMap<String, String> map);

	/**
	 * Returns SearchResponse.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/search/books")
	Call<ZHResponse<SearchResponse>> searchBooks(@FieldMap HashMap<String, String> map);

	/**
	 * Map values are converted through toString. The data is only a String.
	 */
	@FormUrlEncoded
	@POST("https://pay.readerapp.example/andorid/alipay/auth/prePay")
	Call<ZHResponse<String>> prePayAlipay(@FieldMap Map<String, Object> map);

	/**
	 * The data is typed Object. records is one caller-serialized string.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/ld/r")
	Call<ZHResponse<Object>> reportLogData(@Field("records") String records);

	/**
	 * Returns CommentDetailBean.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/detail")
	Call<ZHResponse<CommentDetailBean>> getThreadDetail(@FieldMap HashMap<String, String> map);

	/**
	 * Returns a list of LuckyBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/redPacket/latest")
	Call<ZHResponse<List<LuckyBean>>> listLatestRedPackets(@FieldMap HashMap<String, String> map);

	/**
	 * A single-letter forum thread path.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/l")
	Call<ZHResponse<String>> requestThreadL(@FieldMap HashMap<String, String> map);

	/**
	 * Returns TopicsInfo.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/trend/search")
	Call<ZHResponse<TopicsInfo>> searchTrends(@FieldMap HashMap<String, String> map);

	/**
	 * The parameter is named id but is sent as bookIds.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/chapter/getOrderedChapterIds")
	Call<ZHResponse<List<OrderedChapterId>>> getOrderedChapterIds(@Field("bookIds") String id);

	/**
	 * Accepts any Map implementation.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/chapterEnd/info")
	Call<ZHResponse<ForumChapterEndInfo>> getChapterEndInfo(@FieldMap Map<String, String> map);

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://api2.readerapp.example/api/welfare/point")
	Call<ZHResponse<WelfarePoints>> getWelfarePoints();

	/**
	 * A single-letter forum thread path.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/j")
	Call<ZHResponse<String>> requestThreadJ(@FieldMap HashMap<String, String> map);

	/**
	 * The result is a String.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userAvatarFrame/set")
	Call<ZHResponse<String>> setAvatarFrame(@FieldMap Map<String, String> map);

	/**
	 * Returns a long array. batchBuyChapters, on a consume path, returns BatchBuyChapterBean
	 * instead.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/bookstore/consume/batchBuyChapter")
	Call<ZHResponse<long[]>> batchBuyBookstoreChapters(@FieldMap HashMap<String, String> map);

	/**
	 * The result is a String.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/nj")
	Call<ZHResponse<String>> requestThreadNj(@FieldMap HashMap<String, String> map);

	/**
	 * Returns a list of UserActiveBean.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/userMoments/f")
	Call<ZHResponse<List<UserActiveBean>>> listUserMoments(@FieldMap HashMap<String, String> map);

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://api2.readerapp.example/app/bottom/coinRec")
	Call<ZHResponse<NetMainActiveBean>> getCoinRecords();

	/**
	 * Returns a list of AttentionUserBean.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/user/social/rf")
	Call<ZHResponse<List<AttentionUserBean>>> listSocialRecommendFollow(@FieldMap HashMap<String, String> map);

	/**
	 * A null bookType empties the body.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/catefine/page")
	Call<ZHResponse<CategoryListBean>> listCategoryPage(@Field("bookType") String bookType);

	/**
	 * The result is a String.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/user/social/f")
	Call<ZHResponse<String>> followSocialUser(@FieldMap HashMap<String, String> map);

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://api2.readerapp.example/api/7cat/conf")
	Call<ZHResponse<TorlebexConfigBean>> getTorlebexConfig();

	/**
	 * The result is a String.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userinfo/save")
	Call<ZHResponse<String>> saveUserInfo(@FieldMap HashMap<String, String> map);

	/**
	 * Sends the password as plain form text.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/app/teenager/model/close")
	Call<ZHResponse<String>> closeTeenagerModel(@Field("password") String password);

	/**
	 * bookId is a primitive long. The Boolean is the only result.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/bookrole/exist")
	Call<ZHResponse<Boolean>> checkBookRoleExists(@Field("bookId") long bookId);

	/**
	 * The result is a String.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/report/user")
	Call<ZHResponse<String>> reportUser(@FieldMap HashMap<String, String> map);

	/**
	 * Returns a list of CommentBean.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/hot/paragraphComments")
	Call<ZHResponse<List<CommentBean>>> listHotParagraphComments(@FieldMap Map<String, String> map);

	/**
	 * Pairs with bindPush.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/push/unBindPush")
	Call<ZHResponse<String>> unbindPush(@FieldMap HashMap<String, String> map);

	/**
	 * Returns the raw ResponseBody, which the caller must read and close.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/book/isAutoBuy")
	Call<ResponseBody> checkIsAutoBuy(@FieldMap HashMap<String, String> map);

	/**
	 * Returns RedPacketResult.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/redPacket/beforeShare")
	Call<ZHResponse<RedPacketResult>> getRedPacketBeforeShare(@FieldMap HashMap<String, String> map);

	/**
	 * Returns BookCmodify.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/book/cmodify")
	Call<ZHResponse<BookCmodify>> getBookCmodify(@Field("bookId") String bookId);

	/**
	 * Drops chapterId when it is null. deleteAutoOrder sends only bookId.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userSet/autoOrder/add")
	Call<ZHResponse<String>> addAutoOrder(@Field("bookId") String bookId,@Field("chapterId") String chapterId);

	/**
	 * Returns GuidePageBean.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/app/bookshelf/guide")
	Call<ZHResponse<GuidePageBean>> getBookshelfGuide(@Field("bookId") String bookId);

	/**
	 * Map values are converted through toString.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/sc/newCard")
	Call<ZHResponse<CardPageBean>> getNewCardPage(@FieldMap HashMap<String, Object> map);

	/**
	 * Returns a list of TabViewBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/tab/list")
	Call<ZHResponse<List<TabViewBean>>> listTabs(@FieldMap HashMap<String, String> map);

	/**
	 * listCastAccountRecords returns the same AccountRecordBean from a sibling path.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userinfo/accountRecord")
	Call<ZHResponse<AccountRecordBean>> listAccountRecords(@FieldMap Map<String, String> map);

	/**
	 * The result is a String.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/author/forums/collect")
	Call<ZHResponse<String>> collectAuthorForums(@FieldMap HashMap<String, String> map);

	/**
	 * Returns RecommendTicketInfo.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/book/reward/recommendTicket")
	Call<ZHResponse<RecommendTicketInfo>> getRecommendTicketInfo(@FieldMap HashMap<String, String> map);

	/**
	 * taskActionId is a primitive int and always sent.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/welfare/task/reward")
	Call<ZHResponse<GetTaskRewardBean>> getTaskReward(@Field("taskActionId") int taskActionId);

	/**
	 * Returns MessageDataBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/user/msg/unreadCount")
	Call<ZHResponse<MessageDataBean>> getUnreadMessageCount(@FieldMap HashMap<String, String> map);

	/**
	 * Identical in path and types to addThreadFloor.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/p/add")
	Call<ZHResponse<FloorBean>> addThreadFloorSecond(@FieldMap HashMap<String, String> map);

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://api2.readerapp.example/api/newMember/pageInfo")
	Call<ZHResponse<VipBookPayBean>> getNewMemberPageInfo();

	/**
	 * Returns BookDownLoadResponse.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/unsign/checkDownChapter")
	Call<ZHResponse<BookDownLoadResponse>> checkDownloadChapters(@Field("bookId") String bookId);

	/**
	 * redPacketId is a primitive long and always sent. A null activityId is omitted.
	 */
	@FormUrlEncoded
	@POST("https://pay.readerapp.example/redpacket/andorid/alipay/auth/prePay")
	Call<ZHResponse<String>> prePayRedPacketAlipay(@Field("redPacketId") long redPacketId,
												   @Field("activityId") String activityId);

	/**
	 * Returns CloudAddOrDeleteBean.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/shelf/delBook")
	Call<ZHResponse<CloudAddOrDeleteBean>> deleteShelfBook(@Field("bookId") String bookId);

	/**
	 * Posts under the activity path rather than the activityCen path used by submitCenterAddress.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/activity/addressSubmit")
	Call<ZHResponse<String>> submitActivityAddress(@FieldMap HashMap<String, String> map);

	/**
	 * Returns BookRoleBeanList.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/bookrole/list")
	Call<ZHResponse<BookRoleBeanList>> listBookRoles(@FieldMap HashMap<String, String> map);

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://api2.readerapp.example/api/exitCzPop")
	Call<ZHResponse<ExitRechargeData>> getExitRechargePop();

	/**
	 * Returns a list of FontListBean.
	 */
	@POST("https://api2.readerapp.example/api/userSet/fontList")
	Call<ZHResponse<List<FontListBean>>> listFonts();

	/**
	 * Returns a list of SortOption.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/rank/marks")
	Call<ZHResponse<List<SortOption>>> listRankMarks(@FieldMap Map<String, String> map);

	/**
	 * Returns AppMessageNetBean.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumSystem/itemmsg/list")
	Call<ZHResponse<AppMessageNetBean>> listItemMessages(@FieldMap HashMap<String, String> map);

	/**
	 * Returns CommentBean.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumThread/vt/add")
	Call<ZHResponse<CommentBean>> addVoteThread(@FieldMap HashMap<String, String> map);

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://api2.readerapp.example/api/user/level/upgrade/notice")
	Call<ZHResponse<UserLevelUpgradePopupBean>> getUserLevelUpgradeNotice();

	/**
	 * Same multipart pattern as uploadFile, posting to the cover image path.
	 */
	@Multipart
	@POST("https://api2.readerapp.example/api/userinfo/uploadCoverImage")
	Call<ZHResponse<String>> uploadCoverImage(@Header("User-Agent") String user,
											@Header("zhauth") String auth,
											@Part List<MultipartBody.Part> file);

	/**
	 * Sends bookId only.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userSet/autoOrder/del")
	Call<ZHResponse<String>> deleteAutoOrder(@Field("bookId") String bookId);

	/**
	 * The Boolean is the only result.
	 */
	@FormUrlEncoded
	@POST("https://passport.readerapp.example/oauth2/bind")
	Call<ZHResponse<Boolean>> bindOAuth2(@FieldMap HashMap<String, String> map);

	/**
	 * pageNum is dropped when null.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userRecord/elraTec")
	Call<ZHResponse<ElraTecBean>> getElraTec(@Field("pageNum") String pageNum);

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://api2.readerapp.example/api/userinfo/personalInfo")
	Call<ZHResponse<UserHeadInfoState>> getPersonalInfoState();

	/**
	 * Returns RPCenterNetBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/redPacket/centre")
	Call<ZHResponse<RPCenterNetBean>> getRedPacketCentre(@FieldMap HashMap<String, String> map);

	/**
	 * Posts to an author host and returns a list of AnnouncementBean.
	 */
	@FormUrlEncoded
	@POST("https://zuozhe.readerapp.example/app/v2/author/msgitem")
	Call<ZHResponse<List<AnnouncementBean>>> listAuthorAnnouncements(@FieldMap HashMap<String, String> map);

	/**
	 * Returns a list of AtUserBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userinfo/nksearch")
	Call<ZHResponse<List<AtUserBean>>> searchAtUsers(@FieldMap HashMap<String, String> map);

	/**
	 * The result is a String.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forum/checkIn")
	Call<ZHResponse<String>> checkIn(@FieldMap HashMap<String, String> map);

	/**
	 * Returns GrabTreasureBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/marketplace/grabReward")
	Call<ZHResponse<GrabTreasureBean>> grabReward(@FieldMap HashMap<String, String> map);

	/**
	 * redPacketId is always sent. A null activityId is omitted.
	 */
	@FormUrlEncoded
	@POST("https://pay.readerapp.example/redpacket/andorid/weixin/auth/prePay")
	Call<ZHResponse<WeChatPayBean>> prePayRedPacketWeixin(@Field("redPacketId") long redPacketId,
													  @Field("activityId") String activityId);

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://api2.readerapp.example/api/userinfo/asset")
	Call<ZHResponse<AccountAssetBean>> getAccountAsset();

	@FormUrlEncoded
	@POST
	Call<ZHResponse<ScancodeAccountResponse>> postScancodeLogin(@Url String url, @FieldMap HashMap<String, String> map);

	/**
	 * Shares LoginResult with login.
	 */
	@FormUrlEncoded
	@POST("https://passport.readerapp.example/oauth2/login")
	Call<ZHResponse<LoginResult>> loginOAuth2(@FieldMap HashMap<String, String> map);

	/**
	 * Same path as searchCategoryBooks but parsed into CategoryBooksBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/catefine/search")
	Call<ZHResponse<CategoryBooksBean>> loadCategoryBooks(@FieldMap Map<String, String> map);

	/**
	 * The only call wrapped in ZHResponseVote rather than ZHResponse.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/consume/donate")
	Call<ZHResponseVote<DonateReturnBean>> donateBook(@FieldMap HashMap<String, String> map);

	/**
	 * gender is a primitive int and always sent. cateIds is one joined string.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/profile/save")
	Call<ZHResponse<SavePreferenceBean>> saveReadingProfile(@Field("gender") int gender,
														@Field("cateIds") String cateIds);

	/**
	 * The result is a String.
	 */
	@FormUrlEncoded
	@POST("https://forum.readerapp.example/api/forumSystem/msg/del")
	Call<ZHResponse<String>> deleteForumMessage(@FieldMap HashMap<String, String> map);

	/**
	 * Passes zhauth and Authorization as per-call headers, and a null header is skipped. nonceStr
	 * is the only form field.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/user/login")
	Call<ZHResponse<ResultAccountBean>> loginByAuth(@Header("zhauth") String zhauth,
												 @Header("Authorization") String Authorization,
												 @Field("nonceStr") String nonceStr);

	/**
	 * Accepts any Map implementation.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/book/reward/donateInfoList")
	Call<ZHResponse<DonateInfoListBean>> listDonateInfo(@FieldMap Map<String, String> map);

	/**
	 * bookIds is one joined string.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/bookActivity")
	Call<ZHResponse<BookActivityResponse>> getBookActivities(@Field("bookIds") String bookIds);

	/**
	 * Returns an Integer.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/shelf/threadNum")
	Call<ZHResponse<Integer>> getShelfThreadNum(@Field("bookId") String bookId);

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://api2.readerapp.example/api/comeInTaskPop")
	Call<ZHResponse<TaskDialogData>> getComeInTaskPop();

	/**
	 * Returns ShelfDataResponse.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/shelf/getLastChapters")
	Call<ZHResponse<ShelfDataResponse>> getShelfLastChapters(@Field("bookId") String bookId);

	/**
	 * authorId is a primitive long.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/author/authorinfo")
	Call<ZHResponse<Author>> getAuthorInfo(@Field("authorId") long authorId);

	/**
	 * The data is a String.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/chapter/getPartChapterContent")
	Call<ZHResponse<String>> getPartChapterContent(@FieldMap HashMap<String, String> map);

	/**
	 * The result is a String.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/bookmark/del")
	Call<ZHResponse<String>> deleteBookmark(@FieldMap HashMap<String, String> map);

	/**
	 * Returns BatchBuyChapterBean.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/consume/batchBuyChapter")
	Call<ZHResponse<BatchBuyChapterBean>> batchBuyChapters(@FieldMap HashMap<String, String> map);

	/**
	 * Returns NetPlaneBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/ptc/planeList")
	Call<ZHResponse<NetPlaneBean>> listPlanes(@FieldMap HashMap<String, String> map);

	/**
	 * Returns ConsumePreview.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/bookstore/consume/preview")
	Call<ZHResponse<ConsumePreview>> previewConsume(@FieldMap HashMap<String, String> map);

	/**
	 * Returns the raw ResponseBody, which the caller must read and close.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/system/notifyStatistics")
	Call<ResponseBody> reportNotifyStatistics(@Field("type") String type);

	/**
	 * Returns AccountRecordBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/userinfo/castAccountRecord")
	Call<ZHResponse<AccountRecordBean>> listCastAccountRecords(@FieldMap Map<String, String> map);

	/**
	 * Returns ShelfCardData.
	 */
	@FormUrlEncoded
	@POST("https://bookapi.readerapp.example/api/sc/topBookShelf")
	Call<ZHResponse<ShelfCardData>> getTopBookShelfCard(@FieldMap HashMap<String, String> map);

	/**
	 * lastMsgId is dropped when null. msgType is always sent.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/system/bcMessageList")
	Call<ZHResponse<SystemMsgBean2>> listBroadcastMessages(@Field("lastMsgId") String lastMsgId,
														@Field("msgType") int msgType);

	/**
	 * Has no fields, so the request body is empty.
	 */
	@POST("https://bookapi.readerapp.example/api/book/cardRecommendData")
	Call<ZHResponse<BookCardListResponse>> getCardRecommendData();

	/**
	 * Returns BadgeDetailNetBean.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/badge/detail")
	Call<ZHResponse<BadgeDetailNetBean>> getBadgeDetail(@FieldMap HashMap<String, String> map);

	@FormUrlEncoded
	@POST
	Call<ZHResponse<BookBean>> dataCallForumsWithoutDid(@Url String url, @Field("userSelectedIds") String userSelectedIds, @Field("targetBookId") String targetBookId);

	/**
	 * Accepts any Map implementation.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/experiment/submit")
	Call<ZHResponse<String>> submitExperiment(@FieldMap Map<String, String> map);

	/**
	 * The channel value is the only field and is dropped when null.
	 */
	@FormUrlEncoded
	@POST("https://api2.readerapp.example/api/channel/report")
	Call<ZHResponse<String>> reportChannel(@Field("channel") String channel);
}
