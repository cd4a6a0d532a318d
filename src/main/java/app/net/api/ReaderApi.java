/*
 * Builds query and form maps for a large set of server endpoints and hands them to the Retrofit
 * service from ApiClient.getApi(). Each call is either queued with the caller's callback or
 * executed on the calling thread, in which case the parsed body is returned. Optional arguments
 * are usually marked by -1L, 0L, null or an empty string and are then left out of the map. Many
 * methods wrap their work in a try block that only prints the stack trace, so a failure while
 * building or queuing a call is swallowed and the callback hears nothing. A second group reads the
 * primary and secondary domains from the shared DomainConfig in client and rewrites request and
 * download URLs from one to the other. File uploads collect their fields in a TreeMap so the
 * signature covers the keys in sorted order, then send each non-empty value as a form part beside
 * the file.
 */
package app.net.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.liulishuo.okdownload.OkDownloadUtil;
import com.telsavo.adkit.model.AdConfig;
import com.telsavo.adkit.model.RewardInfo;
import com.telsavo.reader.db.po.Book;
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
import com.telsavo.reader.net.bean.RankFilter;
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
import com.telsavo.reader.net.bean.UploadShelfBookData;
import com.telsavo.reader.net.bean.UploadShelfGroupData;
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
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.card.bean.CardPageBean;

import device.info.DeviceInfo;

import app.util.unicode.DigestUtil;
import account.Account;
import account.AccountHelper;
import account.AccountManager;
import app.push.AppContextProvider;
import app.cert.MartialHelper;
import app.pay.poll.params.PayParams;
import app.util4.AppSettings;
import app.card.rank.BookOperationCache;
import app.search.result2.SearchParams;
import app.util4.AppPrefs;
import app.util4.StringUtils;
import app.util4.ThreadPoolManager;

import io.reactivex.rxjava3.core.Single;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Has only static members and keeps no state of its own apart from client. The request methods
 * differ mainly in which endpoint they call and how they name and filter their parameters, so when
 * adding one, follow the sentinel conventions of its neighbours.
 */
public class ReaderApi {

    /**
     * Shared domain configuration read by getHostKey, getDefaultHostName, isHostEnabled and
     * getAppKey. Those methods read it again on every call instead of caching a value, so the
     * rewriting helpers always see the current primary domain, secondary domain and switch.
     */
    public static final DomainConfig client;

    static {
        new Gson();
        // client is built once, when the class first loads, from TelsaVoApp.mApp. That field must
        // be set before anything first touches ReaderApi.
        client = new DomainConfig(TelsaVoApp.mApp);
    }

    /**
     * Sends account-binding data to bindOAuth2 and queues the call. The server key platform
     * carries bindType, and the server key bindType carries action, so the two ints must not be
     * swapped by callers.
     */
    public static void bindThirdPartyAccount(String accessToken, String openId, int bindType, int action, LegacyApiCallback<ZHResponse<Boolean>> callback) {
        try {
            HashMap<String, String> map = new HashMap<>();
            // Credentials go out only when action is 1; for any other action only platform and
            // bindType are sent. bindType then chooses the keys: 3 sends accessToken and openId, 2
            // sends accessToken with openId under uid, 1 sends openId alone under code. Example:
            // bindType 2, action 1 gives accessToken, uid, platform=2, bindType=1.
            if (action == 1) {
                if (bindType == 3) {
                    map.put("accessToken", accessToken);
                    map.put("openId", openId);
                } else if (bindType == 2) {
                    map.put("accessToken", accessToken);
                    map.put("uid", openId);
                } else if (bindType == 1) {
                    map.put("code", openId);
                }
            }
            map.put("platform", String.valueOf(bindType));
            map.put("bindType", String.valueOf(action));
            ApiClient.getApi().bindOAuth2(map).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands action unchanged to postToUrlNoBody and queues the call; no parameters are added here.
     * postChapterBuyAlt makes the same call but executes it on a background thread instead.
     */
    public static void postStringAction(String action, SimpleResponseCallback<ZHResponse<Object>> callback) {
        try {
            ApiClient.getApi().postToUrlNoBody(action).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks listRoleMarks for one page of marks for a role in a book. All four numbers become
     * decimal strings through concatenation with an empty string, so page 2 and pageSize 20 go out
     * as "2" and "20".
     */
    public static void getRoleMarks(long bookId, long roleId, int page, int pageSize, SimpleResponseCallback<ZHResponse<RoleMarkList>> callback) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("bookId", bookId + "");
            map.put("roleId", roleId + "");
            map.put("page", page + "");
            map.put("pageSize", pageSize + "");
            ApiClient.getApi().listRoleMarks(map).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends bookType under the key site to listRankMarks. Nothing here is inside a try block, so
     * an exception while creating or queuing the call reaches the caller.
     */
    public static void getSortOptions(int bookType, SimpleResponseCallback<ZHResponse<List<SortOption>>> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("site", String.valueOf(bookType));

        ApiClient.getApi().listRankMarks(params).enqueue(callback);
    }

    /**
     * Queues getNewMemberPageInfo with no parameters of its own; the try only guards creating the
     * call.
     */
    public static void getVipBookPay(SimpleResponseCallback<ZHResponse<VipBookPayBean>> callback) {
        try {

            ApiClient.getApi().getNewMemberPageInfo().enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends forumId as a decimal string and content as given to editForumBrief. A null content is
     * still put into the map as a null value.
     */
    public static void postForumContent(long forumId, String content, LegacyApiCallback<ZHResponse<String>> callback) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("forumId", String.valueOf(forumId));
            map.put("content", content);
            ApiClient.getApi().editForumBrief(map).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the autograph key to saveUserInfo. updateProfile and resetProfile use the same
     * endpoint with other keys, so each caller controls which subset of profile fields the request
     * carries.
     */
    public static void updateAutograph(String autograph, Callback<ZHResponse<String>> callback) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("autograph", autograph);
            ApiClient.getApi().saveUserInfo(map).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Queues getBindingBag with no parameters.
     */
    public static void getBindingBag(SimpleResponseCallback<ZHResponse<BindingBagBean>> callback) {
        try {
            ApiClient.getApi().getBindingBag().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fire-and-forget form post: the task runs on ThreadPoolManager's parallel pool and executes
     * the call synchronously there, discarding the response and only printing failures. params is
     * read later on the worker thread, so the caller should not change the map after passing it.
     */
    public static void postAsyncSilent(String query, HashMap<String, String> params) {
        ThreadPoolManager.executeParallel(() -> {
            try {
                ApiClient.getApi().postFormToUrlObject(query, params).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Same four parameters as getRoleMarks, sent to listRoleRelations. The map is a raw HashMap,
     * so the compiler would not catch a non-string value put into it.
     */
    public static void getRoleRelations(long bookId, long roleId, int page, int pageSize, SimpleResponseCallback<ZHResponse<BookRoleRelationList>> callback) {
        try {

            HashMap map = new HashMap();
            map.put("bookId", bookId + "");
            map.put("roleId", roleId + "");
            map.put("page", page + "");
            map.put("pageSize", pageSize + "");

            ApiClient.getApi().listRoleRelations(map).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the caller's map through to getReadButtonConfig unchanged; nothing is added or
     * removed here.
     */
    public static void getReadButtonConfig(Map<String, String> params, SimpleResponseCallback<ZHResponse<ReadButtonConfigBean>> callback) {
        try {
            ApiClient.getApi().getReadButtonConfig(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends bookId to contributeMonthTicket and queues it. The initial capacity of 2 is only a
     * sizing hint for a map that ends up with a single key.
     */
    public static void getVoteRank(long bookId, LegacyApiCallback<ZHResponse<VoteRankResponse>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("bookId", String.valueOf(bookId));
            ApiClient.getApi().contributeMonthTicket(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands action unchanged to reportShelfGuideExposure and queues the call.
     */
    public static void postItemAction(String action, SimpleResponseCallback<ZHResponse<Object>> callback) {
        try {
            ApiClient.getApi().reportShelfGuideExposure(action).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the form for updateThread. forumId or threadId of -1L is left out, and an empty
     * imageUrls or bookIdList is left out. title, content and verifyCode go in even when null, and
     * type is fixed at "1". Example: forumId 7, threadId -1L, imageUrls "" sends title, content,
     * forumId=7, verifyCode and type=1.
     */
    public static void postForumThread(String title,
                                       String content, String imageUrls, long forumId, long threadId, String bookIdList, String verifyCode, LegacyApiCallback<ZHResponse<CommentBean>> callback) {

        try {
            HashMap<String, String> params = new HashMap<>(9);
            params.put("title", title);
            params.put("content", content);
            if (forumId != -1L) {
                params.put("forumId", String.valueOf(forumId));
            }
            if (threadId != -1L) {
                params.put("threadId", String.valueOf(threadId));
            }
            if (!TextUtils.isEmpty(imageUrls)) {
                params.put("imglist", imageUrls);
            }
            if (!TextUtils.isEmpty(bookIdList)) {
                params.put("recBookIds", bookIdList);
            }
            params.put("verifyCode", verifyCode);
            params.put("type", "1");

            ApiClient.getApi().updateThread(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in two modes. With a null callback the request runs on the calling thread and the
     * parsed body is returned, so that mode has to be called off the Android main thread. With a
     * callback the request is queued and null is returned. A failure in blocking mode also ends in
     * null.
     */
    public static ZHResponse<BookBean> getBookById(int bookId, Callback<ZHResponse<BookBean>> callback) {
        try {
            if (callback == null) {
                return ApiClient.getApi().getBookInfo(Integer.toString(bookId)).execute().body();
            }
            ApiClient.getApi().getBookInfo(Integer.toString(bookId)).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Queues getSignTaskList with no parameters.
     */
    public static void getSignTasks(SimpleResponseCallback<ZHResponse<SignTaskList>> callback) {
        try {
            ApiClient.getApi().getSignTaskList().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes site straight through as the single argument of listCategoryPage.
     */
    public static void getCategoryList(String site, SimpleResponseCallback<ZHResponse<CategoryListBean>> callback) {
        try {
            ApiClient.getApi().listCategoryPage(site).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends bookId as given under one key to listReadEndFeed; a null bookId is still put into the
     * map.
     */
    public static void getReadEndPages(String bookId, SimpleResponseCallback<ZHResponse<List<ReadEndPageBean>>> callback) {

        try {
            Map<String, String> params = new HashMap<>();
            params.put("bookId", bookId);
            ApiClient.getApi().listReadEndFeed(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks getWhiteAuthority with type fixed at "1"; callers cannot choose another type through
     * this method.
     */
    public static void getWhiteAuthority(LegacyApiCallback<ZHResponse<WhiteAuthorityBean>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("type", "1");
            ApiClient.getApi().getWhiteAuthority(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the delivery details for itemId to submitCenterAddress after withAuthorKey adds its
     * marker key to the same map. There is no try block, so errors while building or queuing the
     * call reach the caller.
     */
    public static void submitAddress(int itemId, String name, String phone, String address,
                                     String remark, LegacyApiCallback<ZHResponse<String>> callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("itemId", String.valueOf(itemId));
        params.put("name", name);
        params.put("mobile", phone);
        params.put("address", address);
        params.put("remark", remark);
        ApiClient.getApi().submitCenterAddress(withAuthorKey(params)).enqueue(callback);

    }

    /**
     * 修改用户信息
     */
    public static void updateProfile(String userName, String sex, String birthday, Callback<ZHResponse<String>> callback) {
        // Sends nickName, sex and birthday together in one saveUserInfo request. A null argument
        // is still put into the map with a null value rather than being left out.
        try {
            HashMap<String, String> params = new HashMap<String, String>(3);
            params.put("nickName", userName);
            params.put("sex", sex);
            params.put("birthday", birthday);

            ApiClient.getApi().saveUserInfo(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes bookId as a decimal string to getBookCmodify and queues the call.
     */
    public static void getBookCmodify(int bookId, LegacyApiCallback<ZHResponse<BookCmodify>> callback) {
        try {

            ApiClient.getApi().getBookCmodify(Integer.toString(bookId)).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends bookId, amount and donateSrc as decimal strings, and activityId only when it is
     * non-empty, to donateBook. This is one of the few methods whose reply type is ZHResponseVote
     * rather than ZHResponse.
     */
    public static void donateVote(int bookId, int amount, int donateSrc, String activityId, LegacyApiCallback<ZHResponseVote<DonateReturnBean>> callback) {

        try {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("bookId", bookId + "");
            params.put("amount", amount + "");
            params.put("donateSrc", donateSrc + "");
            if (!TextUtils.isEmpty(activityId)) {
                params.put("activityId", activityId);
            }
            ApiClient.getApi().donateBook(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the query for loadCategoryBooks: b is sent as bookType, sd as cateFineId, k as
     * keyWords and n as pageNum.
     */
    public static void getCategoryBooks(String b, String sd, Map<String, String> map, String k, String n, SimpleResponseCallback<ZHResponse<CategoryBooksBean>> callback) {

        try {
            Map<String, String> params = new HashMap<>();
            params.put("bookType", b);
            params.put("cateFineId", sd);

            // The order of puts decides collisions. A key in map can replace bookType or
            // cateFineId, but keyWords and pageNum are put afterwards and win over map. A null map
            // throws here, is caught below, and nothing is sent.
            params.putAll(map);
            params.put("keyWords", k);
            params.put("pageNum", n);

            ApiClient.getApi().loadCategoryBooks(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Blocking fetch with type fixed at "1". Unlike most methods here it declares Exception, so
     * network and parsing failures propagate to the caller, who must also keep it off the main
     * thread.
     */
    public static ZHResponse<ReadRecordBean> getReadRecord(long bookId) throws Exception {

        HashMap<String, String> params = new HashMap<>(2);

        params.put("bookId", String.valueOf(bookId));
        params.put("type", "1");

        return ApiClient.getApi().getFootPrints(params).execute().body();
    }

    /**
     * Passes authorId directly to getAuthorWorks and queues the call.
     */
    public static void getAuthorWorks(long authorId, SimpleResponseCallback<ZHResponse<AuthorWorksBean>> callback) {

        try {
            ApiClient.getApi().getAuthorWorks(authorId).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends device and the already prepared encryptedRequest under encryReq to registerUser. No
     * encryption happens in this method; the caller must pass the finished value.
     */
    public static void preRegister(String device, String encryptedRequest, LegacyApiCallback<ZHResponse<PreRegisterBean>> callback) {

        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("device", device);
            map.put("encryReq", encryptedRequest);
            ApiClient.getApi().registerUser(map).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same address fields as submitAddress, with itemGetType in place of remark, sent to
     * submitActivityAddress without the author marker key.
     */
    public static void submitItemAddress(String id, String recipient, String cellPhone, String address, String type, LegacyApiCallback<ZHResponse<String>> callback) {
        try {
            HashMap<String, String> params = new HashMap<String, String>(2);
            params.put("itemId", id);
            params.put("name", recipient);
            params.put("mobile", cellPhone);
            params.put("address", address);
            params.put("itemGetType", type);

            ApiClient.getApi().submitActivityAddress(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes bookId as a decimal string to getExtraBookInfo and queues the call.
     */
    public static void getBookExtraInfo(int bookId, LegacyApiCallback<ZHResponse<BookExtraInfoBean>> callback) {

        try {
            ApiClient.getApi().getExtraBookInfo(Integer.toString(bookId)).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking fetch of several chapters' contents. includeSaid is sent under arch, and
     * chapterUpdatedAt is not sent itself; only the digest DigestUtil.md5String makes of it goes
     * out under pmd5. Any failure returns null.
     */
    public static ZHResponse<List<ChapterContentBean>> getChapterContents(int bookId, String chapterIds, String includeSaid, String chapterUpdatedAt) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("bookId", Integer.toString(bookId));
            map.put("chapterIds", chapterIds);
            map.put("arch", includeSaid);
            map.put("pmd5", DigestUtil.md5String(chapterUpdatedAt));

            return ApiClient.getApi().listChapters(map).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * b becomes bookType and h becomes disType; foo becomes vipType only when it is non-empty, so
     * an empty foo leaves that filter out altogether.
     */
    public static void getFilterConfig(String b, String h, String foo, SimpleResponseCallback<ZHResponse<FilterConfigBean>> callback) {
        try {
            Map<String, String> params = new HashMap<>();

            params.put("bookType", b);
            params.put("disType", h);
            if (!TextUtils.isEmpty(foo)) {
                params.put("vipType", foo);
            }
            ApiClient.getApi().getCategorySearchConfig(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the notes for book id with desc fixed at "0", built through Integer.toString(0).
     */
    public static void getCatalogNotes(int id, LegacyApiCallback<ZHResponse<List<CatalogNoteBean>>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>();

            params.put("bookId", Integer.toString(id));
            params.put("desc", Integer.toString(0));
            ApiClient.getApi().listCatalogNotes(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes bookId directly to listBookEncyclopedia and queues the call.
     */
    public static void getEncyclopediaCards(long bookId, SimpleResponseCallback<ZHResponse<List<EncyclopediaCardBean>>> callback) {
        try {
            ApiClient.getApi().listBookEncyclopedia(bookId).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or null bookId returns before any request, and the callback is not invoked in that
     * case, so a caller relying on the callback gets no answer for it.
     */
    public static void getBookDownload(String bookId, LegacyApiCallback<ZHResponse<BookDownLoadResponse>> callback) {

        if (TextUtils.isEmpty(bookId)) {
            return;
        }

        try {
            ApiClient.getApi().checkDownloadChapters(bookId).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signed multipart upload sent to uploadFile. The form field file holds the safe name, and the
     * file itself is later added as a second part also named file.
     */
    public static void uploadFile(File file, LegacyApiCallback<ZHResponse<String>> callback) {
        try {
            // The name the server sees comes from StringUtils.getSafeFileName through
            // getFileDigest, not from the file's own name.
            String safeFileName = getFileDigest(file);

            TreeMap<String, String> params = new TreeMap<>();
            params.put("file", safeFileName);//文件名
            // Whether the account is logged in changes which common device parameters DeviceInfo
            // adds; the same account's token is the signing key and is also passed to the upload
            // call beside userAgent.
            Account account = getCommonParams();
            params.putAll(DeviceInfo.getCommonParams(TelsaVoApp.mApp, AccountManager.isLoggedIn(account)));
            String sigKey = AccountManager.tokenOf(account);
            // sig is computed before it is put in the map, so it is not part of its own input; any
            // key added after this line would be sent without being covered by the signature.
            params.put("sig", ApiClient.signParams(sigKey, params));

            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String key : params.keySet()) {
                String value = params.get(key);
                // Null or empty values do not become form parts, and each value that is sent is
                // URL-encoded by ApiClient.urlEncode before it is added.
                if (!TextUtils.isEmpty(value)) {
                    multipartBuilder.addFormDataPart(key, ApiClient.urlEncode(value));
                }
            }

            // The file body is created with MultipartBody.FORM, the multipart/form-data media
            // type, as its content type.
            RequestBody fileBody = RequestBody.create(MultipartBody.FORM, file);
            multipartBuilder.addFormDataPart("file", safeFileName, fileBody);
            // Only the list of parts is kept; the built MultipartBody itself, with its boundary,
            // is discarded.
            List<MultipartBody.Part> parts = multipartBuilder.build().parts();

            ApiClient.getApi().uploadFile(ApiClient.userAgent, sigKey, parts).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same book lookup as getBookExtraInfo, but with the fixed second argument "stat" passed to
     * getExtraBookInfoStat.
     */
    public static void getBookExtraStat(int bookId, LegacyApiCallback<ZHResponse<BookExtraInfoStatBean>> callback) {
        try {
            ApiClient.getApi().getExtraBookInfoStat(Integer.toString(bookId), "stat").enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * content is sent as message, and the device brand from Build, the version name and the
     * channel id from DeviceInfo are always added. convalue and imageUrlList are added only when
     * non-empty.
     */
    public static void postFeedback(String content, String imgs, String messages,
                                    LegacyApiCallback<ZHResponse<String>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("message", content);

            params.put("deviceType", Build.BRAND);
            params.put("appVersion", DeviceInfo.getVersionName(TelsaVoApp.mApp));
            params.put("channelId", DeviceInfo.getChannelId(TelsaVoApp.mApp));
            if (!TextUtils.isEmpty(messages)) {
                params.put("convalue", messages);
            }
            if (!TextUtils.isEmpty(imgs)) {
                params.put("imageUrlList", imgs);
            }
            ApiClient.getApi().submitFeedback(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * lastId of -1L leaves maxThreadId out; any other value is sent as maxThreadId. includeClosed
     * is sent under type, and extra is sent as from only when non-empty.
     */
    public static void getChapterComments(long bookId, long chapterId, long lastId, int includeClosed, String extra, LegacyApiCallback<ZHResponse<NetChapterComment>> callback) {
        try {
            HashMap<String, String> data = new HashMap<>(5);
            data.put("bookId", String.valueOf(bookId));
            data.put("chapterId", String.valueOf(chapterId));
            if (lastId != -1L) {
                data.put("maxThreadId", String.valueOf(lastId));
            }
            data.put("type", String.valueOf(includeClosed));
            if (!TextUtils.isEmpty(extra)) {
                data.put("from", extra);
            }

            ApiClient.getApi().listThreadComments(data).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends bookId as a decimal string to getReaderSettings and queues the call.
     */
    public static void getReaderSettings(long bookId, SimpleResponseCallback<ZHResponse<ReaderSettingInfo>> callback) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("bookId", String.valueOf(bookId));
            ApiClient.getApi().getReaderSettings(map).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like getCategoryBooks without cateFineId: b becomes bookType, r becomes keyWords and n
     * becomes pageNum. vipType is put last as "1", so it overrides any vipType the caller put in
     * map.
     */
    public static void getVipBooks(String b, Map<String, String> map, String r, String n, SimpleResponseCallback<ZHResponse<ZHVipBooksBean>> callback) {

        try {
            Map<String, String> params = new HashMap<>();
            params.put("bookType", b);
            params.putAll(map);
            params.put("keyWords", r);
            params.put("pageNum", n);
            params.put("vipType", "1");

            ApiClient.getApi().searchCategoryBooks(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Sends book unchanged under bookIdStr to reportFeedExposure and queues the call.
     */
    public static void postBookIdAction(String book, SimpleResponseCallback<ZHResponse<Object>> callback) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("bookIdStr", book);

            ApiClient.getApi().reportFeedExposure(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Same signed multipart scheme as uploadFile, with the file under imgfile and an extra
     * threadType key that is part of the signed set. The file body is wrapped in
     * ProgressRequestBody together with the callback before it is added.
     */
    public static void uploadThreadImage(File file, int type, ProgressCallback<ZHResponse<String>> callback) {
        try {

            String safeFileName = getFileDigest(file);

            //根据字段名排序，依次传入服务器校验sig是否正确
            TreeMap<String, String> paramsMap = new TreeMap<>();
            paramsMap.put("imgfile", safeFileName);//文件名

            // type 1 sends threadType "t"; every other value, including 0 and negative numbers,
            // sends "p".
            if (type == 1) {
                paramsMap.put("threadType", "t");
            } else {
                paramsMap.put("threadType", "p");
            }


            Account account = getCommonParams();
            paramsMap.putAll(DeviceInfo.getCommonParams(TelsaVoApp.mApp, AccountManager.isLoggedIn(account)));

            String key = AccountManager.tokenOf(account);

            String sig = ApiClient.signParams(key, paramsMap);
            paramsMap.put("sig", sig);


            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            for (String s : paramsMap.keySet()) {
                String value = paramsMap.get(s);
                if (!TextUtils.isEmpty(value)) {
                    multipartBuilder.addFormDataPart(s, ApiClient.urlEncode(value));
                }
            }
            RequestBody rb = RequestBody.create(MultipartBody.FORM, file);

            // The progress wrapper, not the raw file body, becomes the imgfile part, so whatever
            // ProgressRequestBody reports happens while OkHttp writes this part.
            RequestBody requestBody = new ProgressRequestBody(rb, callback);
            multipartBuilder.addFormDataPart("imgfile", safeFileName, requestBody);


            List<MultipartBody.Part> parts = multipartBuilder.build().parts();

            ApiClient.getApi().uploadForumImage(ApiClient.userAgent, key, parts).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * 获取书籍的连载状态
     *
     * @param bookId
     */
    public static ZHResponse<BookStatusResponse> getBookStatus(String bookId) {

        // Returns null without a request when bookId is null or empty, and the blocking call also
        // returns null on any failure, so a null result does not tell the two cases apart.
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }

        try {
            return ApiClient.getApi().getUnsignBookStatus(bookId).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Blocking call to exchangeHashName; returns the parsed body, or null on any exception.
     */
    public static ZHResponse<ResultHashNameBean> getHashName() {
        try {
            return ApiClient.getApi().exchangeHashName().execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Sends bookId and chapterId as decimal strings to getChapterEndInfo and queues the call.
     */
    public static void getForumChapterEnd(long bookId, long chapterId, SimpleResponseCallback<ZHResponse<ForumChapterEndInfo>> callback) {

        try {

            Map<String, String> params = new HashMap<>();
            params.put("bookId", String.valueOf(bookId));
            params.put("chapterId", String.valueOf(chapterId));

            ApiClient.getApi().getChapterEndInfo(params).enqueue(callback);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The status key is sent only when the stored privacy state is non-zero: state 1 sends "1" and
     * any other non-zero state sends "0". With state 0 the request carries an empty map.
     */
    public static void getSwitchState(SimpleResponseCallback<ZHResponse<SwitchResultBean>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(2);

            if (AppPrefs.getPrivacyState() != 0) {
                params.put("status", String.valueOf(AppPrefs.getPrivacyState() == 1 ? 1 : 0));
            }

            ApiClient.getApi().getPersonalizedRecommend(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为指定域名
     *
     * @param url
     * @return
     */
    public static boolean isSpecialHost(String url) {

        // With the secondary domain switched on, the check is against the primary domain from
        // getHostKey; otherwise it is against the secondary domain from getDefaultHostName. The
        // test is a plain substring match anywhere in url, so the domain appearing in a path or
        // query also counts.
        if (url == null) {
            return false;
        }

        boolean enable = isHostEnabled();

        if (enable) {

            if (url.contains(getHostKey())) {
                return true;
            }

        } else {

            if (url.contains(getDefaultHostName())) {
                return true;
            }

        }

        return false;
    }

    /**
     * Passes token straight to deleteReadRecords with no try block, so errors while creating the
     * call reach the caller.
     */
    public static void getTokenAccount(String token, LegacyApiCallback<ZHResponse<String>> callback) {

        ApiClient.getApi().deleteReadRecords(token).enqueue(callback);
    }

    /**
     * Same signed multipart scheme as uploadFile, sent to uploadCoverImage, with the plain file
     * body and no progress wrapper.
     */
    public static void uploadFileBody(File file, Callback<ZHResponse<String>> callback) {
        try {

            String safeFileName = getFileDigest(file);

            //根据字段名排序，依次传入服务器校验sig是否正确
            TreeMap<String, String> paramsMap = new TreeMap<>();
            paramsMap.put("file", safeFileName);//文件名

            Account account = getCommonParams();
            paramsMap.putAll(DeviceInfo.getCommonParams(TelsaVoApp.mApp, AccountManager.isLoggedIn(account)));

            String key = AccountManager.tokenOf(account);
            String sig = ApiClient.signParams(key, paramsMap);
            paramsMap.put("sig", sig);


            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String s : paramsMap.keySet()) {
                String value = paramsMap.get(s);
                if (!TextUtils.isEmpty(value)) {
                    multipartBuilder.addFormDataPart(s, ApiClient.urlEncode(value));
                }
            }

            RequestBody requestBody = RequestBody.create(MultipartBody.FORM, file);
            multipartBuilder.addFormDataPart("file", safeFileName, requestBody);
            List<MultipartBody.Part> parts = multipartBuilder.build().parts();

            ApiClient.getApi().uploadCoverImage(ApiClient.userAgent, key, parts).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Queued counterpart of getBookStatus; an empty or null bookId returns without a request and
     * without invoking callback.
     */
    public static void getBookStatusAsync(String bookId, LegacyApiCallback<ZHResponse<BookStatusResponse>> callback) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        try {
            ApiClient.getApi().getUnsignBookStatus(bookId).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues getWelfareTasks with no parameters.
     */
    public static void getIncentiveTasks(SimpleResponseCallback<ZHResponse<IncentiveTaskBean>> callback) {
        try {
            ApiClient.getApi().getWelfareTasks().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * circleId and bookId of -1L are each left out, so a request may carry either, both or
     * neither; circleId goes out as forumId. tabFlag is added only when non-empty, and type is
     * fixed at "1".
     */
    public static void getCircleBean(long circleId, long bookId, String circleTab, LegacyApiCallback<ZHResponse<CircleBean>> callback) {
        try {
            HashMap<String, String> map = new HashMap<>(3);
            if (circleId != -1L) {
                map.put("forumId", String.valueOf(circleId));
            }
            if (bookId != -1L) {
                map.put("bookId", String.valueOf(bookId));
            }
            if (!TextUtils.isEmpty(circleTab)) {
                map.put("tabFlag", circleTab);
            }
            map.put("type", "1");

            ApiClient.getApi().getCircleDetail(map).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * true sends status "1" and false sends "0" to setPersonalizedRecommend.
     */
    public static void setSwitchStatus(boolean isChecked, SimpleResponseCallback<ZHResponse<SwitchResultBean>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("status", String.valueOf(isChecked ? 1 : 0));
            ApiClient.getApi().setPersonalizedRecommend(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers rewriteForWrite as OkDownload's URL transform and then starts DnsAdManager's
     * prefetch.
     */
    public static void getDefaultHost() {
        // downloads go through the same host rewrite as requests
        OkDownloadUtil.setOnTransformValidUrl(ReaderApi::rewriteForWrite);

        // The transform is set before the prefetch starts, so downloads begun after this call
        // already pass through the host rewrite.
        DnsAdManager.INSTANCE.prefetch();
    }

    /**
     * 圈子 ：获取圈子详情
     *
     * @param forumId
     */
    public static void getCircleInfo(long forumId, LegacyApiCallback<ZHResponse<CircleInfoBean>> callback) {
        // forumId is sent under the key id, not forumId, to getCircleInfo.
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(forumId));
            ApiClient.getApi().getCircleInfo(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes bookId directly to listOldReadRecords; no try block, so errors creating the call
     * reach the caller.
     */
    public static void getReadTrack(int bookId, LegacyApiCallback<ZHResponse<ReadTrackInfo>> callback) {

        ApiClient.getApi().listOldReadRecords(bookId).enqueue(callback);
    }

    /**
     * Same signed and progress-wrapped image upload as uploadThreadImage, without the threadType
     * key, sent to uploadBackgroundImage.
     */
    public static void uploadImage(File file, ProgressCallback<ZHResponse<String>> callback) {
        try {

            String safeFileName = getFileDigest(file);

            //根据字段名排序，依次传入服务器校验sig是否正确
            TreeMap<String, String> paramsMap = new TreeMap<>();
            paramsMap.put("imgfile", safeFileName);//文件名

            Account account = getCommonParams();
            paramsMap.putAll(DeviceInfo.getCommonParams(TelsaVoApp.mApp, AccountManager.isLoggedIn(account)));

            String key = AccountManager.tokenOf(account);
            String sig = ApiClient.signParams(key, paramsMap);
            paramsMap.put("sig", sig);

            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String s : paramsMap.keySet()) {
                String value = paramsMap.get(s);
                if (!TextUtils.isEmpty(value)) {
                    multipartBuilder.addFormDataPart(s, ApiClient.urlEncode(value));
                }
            }
            RequestBody rb = RequestBody.create(MultipartBody.FORM, file);

            RequestBody requestBody = new ProgressRequestBody(rb, callback);
            multipartBuilder.addFormDataPart("imgfile", safeFileName, requestBody);

            List<MultipartBody.Part> parts = multipartBuilder.build().parts();

            ApiClient.getApi().uploadBackgroundImage(ApiClient.userAgent, key, parts).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The map is typed Object, so pageIndex and recDataIndex go in as Integer objects, not
     * strings. A null callback runs the call on the calling thread and returns the body; otherwise
     * the call is queued and null returned. Only IOException is caught, so runtime failures reach
     * the caller.
     */
    public static ZHResponse<CardPageBean> getCardPage(String pageId, int pageIndex, int recDataIndex, SimpleResponseCallback<ZHResponse<CardPageBean>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageId", pageId);
        params.put("pageIndex", pageIndex);
        params.put("recDataIndex", recDataIndex);

        try {
            if (callback == null) {
                return ApiClient.getApi().getNewCardPage(params).execute().body();
            }
            ApiClient.getApi().getNewCardPage(params).enqueue(callback);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Queues getWelfarePoints with no parameters.
     */
    public static void getWelfarePoints(SimpleResponseCallback<ZHResponse<WelfarePoints>> callback) {
        try {
            ApiClient.getApi().getWelfarePoints().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * lastId is sent under score unless it is -1L, in which case only forumId goes out.
     */
    public static void getCircleFriends(long forumId, long lastId, LegacyApiCallback<ZHResponse<NetCirCleFriendsListBean>> callback) {
        try {

            HashMap<String, String> data = new HashMap<>(2);
            data.put("forumId", String.valueOf(forumId));
            if (lastId != -1L) {
                data.put("score", String.valueOf(lastId));
            }
            ApiClient.getApi().listActiveUsers(data).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends bookId as a decimal string to getRecommendTicketInfo and queues the call.
     */
    public static void getRecommendTicket(long bookId, LegacyApiCallback<ZHResponse<RecommendTicketInfo>> callback) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", String.valueOf(bookId));

            ApiClient.getApi().getRecommendTicketInfo(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Here 0L, not -1L, means leave out: forumId and bookId are sent only when non-zero. num is
     * fixed at 20, so a caller cannot change the count through this method.
     */
    public static void getTopicsExtra(long bookId, long forumId,
                                      LegacyApiCallback<ZHResponse<TopicsExtraInfo>> callback) {
        try {

            HashMap<String, String> params = new HashMap<>(3);
            if (forumId != 0L) {
                params.put("forumId", String.valueOf(forumId));
            }
            if (bookId != 0L) {
                params.put("bookId", String.valueOf(bookId));
            }
            params.put("num", String.valueOf(20));

            ApiClient.getApi().getTrendHotList(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends bookId, chapterId and progress as decimal strings to deleteFootPrints; no try block,
     * so errors reach the caller.
     */
    public static void reportReadProgress(long bookId, long chapterId, int progress, LegacyApiCallback<ZHResponse<String>> callback) {
        HashMap<String, String> params = new HashMap<>();

        params.put("bookId", bookId + "");
        params.put("chapterId", chapterId + "");
        params.put("progress", progress + "");
        ApiClient.getApi().deleteFootPrints(params).enqueue(callback);
    }

    /**
     * Blocking call to uploadReadRecord with msg under installDesc and type fixed at "1";
     * exceptions propagate to the caller.
     */
    public static ZHResponse<String> getInstallDesc(int bookId, int chapterId, String msg) throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("bookId", String.valueOf(bookId));
        data.put("chapterId", String.valueOf(chapterId));
        data.put("installDesc", msg);
        data.put("type", "1");

        return ApiClient.getApi().uploadReadRecord(data).execute().body();
    }

    /**
     * Each nullable Integer is added only when non-null. titleIndex is sent as dataId, sideIndex
     * as dataIndex, feedInsDataIndex as type and pageIndex as filterId, while feedDataIndex always
     * goes out as dataType. The two-mode rule matches getCardPage, but here any Exception is
     * caught.
     */
    public static ZHResponse<CardPageBean> getFilteredCardPage(String cardId, int feedDataIndex, Integer titleIndex, Integer sideIndex,
                                                               Integer feedInsDataIndex, Integer pageIndex, SimpleResponseCallback<ZHResponse<CardPageBean>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cardId", cardId);
        params.put("dataType", feedDataIndex);
        if (titleIndex != null) {
            params.put("dataId", titleIndex);
        }
        if (sideIndex != null) {
            params.put("dataIndex", sideIndex);
        }
        if (feedInsDataIndex != null) {
            params.put("type", feedInsDataIndex);
        }

        if (pageIndex != null) {
            params.put("filterId", pageIndex);
        }
        try {
            if (callback == null) {
                return ApiClient.getApi().getNewCardData(params).execute().body();
            }
            ApiClient.getApi().getNewCardData(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Queues getSignTaskSummary with no parameters.
     */
    public static void getToSignTask(SimpleResponseCallback<ZHResponse<ToSignTaskBean>> callback) {
        try {
            ApiClient.getApi().getSignTaskSummary().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends bookType, relatedType and cateId (under cateFineId) to listRelatedTags; null values
     * are still put into the map.
     */
    public static void getRelatedTags(String bookType, String relatedType, String cateId, SimpleResponseCallback<ZHResponse<RelatedTagBean>> callback) {
        try {
            Map<String, String> params = new HashMap<>();

            params.put("bookType", bookType);
            params.put("relatedType", relatedType);
            params.put("cateFineId", cateId);

            ApiClient.getApi().listRelatedTags(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Delegates unchanged to getTopicsExtra, so the same non-zero rules and the fixed num of 20
     * apply.
     */
    public static void getTopicsDefault(long bookId, long forumId,
                                        LegacyApiCallback<ZHResponse<TopicsExtraInfo>> callback) {

        getTopicsExtra(bookId, forumId, callback);
    }

    /**
     * testGroupId goes out as experimentId, testItemId as variableId, needRemind as
     * secondChargeCoupon and isVip as amount.
     */
    public static void submitExperiment(int testGroupId, int testItemId, String needRemind, String isVip, SimpleResponseCallback<ZHResponse<String>> callback) {
        try {

            Map<String, String> params = new HashMap<>();

            params.put("experimentId", String.valueOf(testGroupId));
            params.put("variableId", String.valueOf(testItemId));
            params.put("secondChargeCoupon", needRemind);
            params.put("amount", isVip);
            ApiClient.getApi().submitExperiment(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget on the parallel pool. The checks run on the worker thread: nothing is sent
     * when type is empty or AccountManager reports no valid account. bookId, forumId and threadId
     * are added only when non-empty, and the response is discarded.
     */
    public static void reportBookEvent(String type, String forumId, String threadId, String bookId) {

        ThreadPoolManager.executeParallel(() -> {
            try {

                if (TextUtils.isEmpty(type) || !AccountManager.getInstance().hasValidAccount()) {
                    return;
                }
                HashMap<String, String> params = new HashMap<String, String>();
                if (!TextUtils.isEmpty(bookId)) {
                    params.put("bookId", bookId);
                }
                params.put("type", type);
                if (!TextUtils.isEmpty(forumId)) {
                    params.put("forumId", forumId);
                }
                if (!TextUtils.isEmpty(threadId)) {
                    params.put("threadId", threadId);
                }
                ApiClient.getApi().requestUserMomentsA(params).execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });


    }

    /**
     * Same two-mode pattern as getCardPage, with pageId sent as cardId, pageIndex as feedDataIndex
     * and recDataIndex as feedInsDataIndex; any Exception is caught.
     */
    public static ZHResponse<CardPageBean> getFeedCard(String pageId, int pageIndex, int recDataIndex, SimpleResponseCallback<ZHResponse<CardPageBean>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cardId", pageId);
        params.put("feedDataIndex", pageIndex);
        params.put("feedInsDataIndex", recDataIndex);

        try {
            if (callback == null) {
                return ApiClient.getApi().getNewFeedCards(params).execute().body();
            }
            ApiClient.getApi().getNewFeedCards(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts taskId to a decimal string for getWatermarkState; the reply carries a long array.
     * No try block.
     */
    public static void getTaskLongs(int taskId, SimpleResponseCallback<ZHResponse<long[]>> callback) {
        ApiClient.getApi().getWatermarkState(Integer.toString(taskId)).enqueue(callback);
    }

    /**
     * lastId is sent as lastTime unless it is -1L; msgType is sent as given and type is fixed at
     * "1".
     */
    public static void getCircleMsgs(long lastId, int msgType, LegacyApiCallback<ZHResponse<List<CircleMsgBean>>> callback) {
        try {

            HashMap<String, String> data = new HashMap<>(3);
            if (lastId != -1L) {
                data.put("lastTime", String.valueOf(lastId));
            }
            data.put("msgType", String.valueOf(msgType));
            data.put("type", "1");

            ApiClient.getApi().listCircleMessages(data).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes bookId directly to sendMonthTicketReminder; no try block.
     */
    public static void getReminder(int bookId, LegacyApiCallback<ZHResponse<ReminderBean>> callback) {

        ApiClient.getApi().sendMonthTicketReminder(bookId).enqueue(callback);
    }

    /**
     * The signed-in user's month ticket reminder (tickets about to expire), with no rank type.
     */
    public static void getMonthTicketReminder(LegacyApiCallback<ZHResponse<ReminderBean>> callback) {
        ApiClient.getApi().getMonthTicketReminder().enqueue(callback);
    }

    /**
     * 搜索初始化数据
     */
    public static void getSearchInit(Callback<ZHResponse<SearchInitResponse>> callback) {
        try {
            ApiClient.getApi().getSearchConfig().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues getReadingPreferences with no parameters.
     */
    public static void getReadingPreferences(LegacyApiCallback<ZHResponse<ReadingPreferencesBean>> callback) {
        try {

            ApiClient.getApi().getReadingPreferences().enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * circleId is sent as forumId and bookId as threadId; jyUserId is fixed at "-1" and type at
     * "1". postThreadSend builds the same map for a different endpoint.
     */
    public static void upVoteThread(long circleId, long bookId,
                                    LegacyApiCallback<ZHResponse<UpVoteReturnBean>> callback) {

        try {

            HashMap<String, String> data = new HashMap<>(6);
            data.put("forumId", String.valueOf(circleId));
            data.put("threadId", String.valueOf(bookId));
            data.put("jyUserId", String.valueOf(-1));
            data.put("type", "1");

            ApiClient.getApi().upvoteThread(data).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Blocking call that passes ids as one string to getBookInfos; null on any failure.
     */
    public static ZHResponse<List<BookBean>> getBookList(String ids) {
        try {
            return ApiClient.getApi().getBookInfos(ids).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * lastForumId is left out when lastId is 0L; num is sent as pageNum and type is fixed at "1".
     */
    public static void getCircleExtra(long lastId, int num, LegacyApiCallback<ZHResponse<CircleExraBean>> callback) {
        try {

            HashMap<String, String> data = new HashMap<>();
            if (lastId != 0L) {
                data.put("lastForumId", String.valueOf(lastId));
            }
            data.put("pageNum", String.valueOf(num));
            data.put("type", "1");

            ApiClient.getApi().discoverCircles(data).enqueue(callback);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * books is always serialized with Gson, so an empty list goes out as "[]" and a null list as
     * "null". groups are added only when non-null and non-empty. lastUpdateTime is read from
     * AppPrefs at call time.
     */
    public static void uploadShelfBooks(List<UploadShelfBookData> books, String operateType,
                                        List<UploadShelfGroupData> groups, SimpleResponseCallback<ZHResponse<NetBookShelfListBean>> callback) {

        try {

            Map<String, String> data = new HashMap<>();
            data.put("bookIds", new Gson().toJson(books));
            if (groups != null && groups.size() > 0) {
                data.put("groups", new Gson().toJson(groups));
            }

            data.put("operateType", operateType);
            data.put("lastUpdateTime", String.valueOf(AppPrefs.getShelfBookLastUpdateTime()));
            ApiClient.getApi().syncShelf(data).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Replaces the first occurrence of the primary domain in a with the secondary domain, keeping
     * everything before and after it. null returns null, and an empty string, a string shorter
     * than the domain or one that does not contain it come back unchanged.
     */
    public static String replaceHost(String a) {

        if (a == null) {
            return null;
        }

        if ("".equals(a)) {
            return a;
        }

        String b = getHostKey();

        // Short-cut only: a string shorter than the domain cannot contain it, so indexOf would
        // also fail.
        if (a.length() < b.length()) {
            return a;
        }

        int i = a.indexOf(b);

        if (i < 0) {
            return a;
        }

        // a1 is the text before the match and a2 the text after it; each is empty when the domain
        // sits at the very start or end. Example: a 20-character string with a 6-character domain
        // at index 8 gives a1 = characters 0 to 7 and a2 from index 14.
        String a1 = (i > 0 ? a.substring(0, i) : "");

        String a2 = (i + b.length() < a.length() ? a.substring(i + b.length()) : "");

        String c = getDefaultHostName();

        a = a1 + c + a2;

        return a;
    }

    /**
     * Queues checkGiftBagExpired, whose reply carries a Boolean.
     */
    public static void fetchPrivacyFlag(SimpleResponseCallback<ZHResponse<Boolean>> callback) {
        try {

            ApiClient.getApi().checkGiftBagExpired().enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes bookId as a decimal string to listRecommendTickets; no try block.
     */
    public static void getVoteRecord(int bookId, LegacyApiCallback<ZHResponse<VoteRecordResponse>> callback) {
        ApiClient.getApi().listRecommendTickets(String.valueOf(bookId)).enqueue(callback);
    }

    /**
     * 投出月票
     *
     * @param bookId
     * @param voteTicketCount
     * @param activityId
     * @param callback
     */
    public static void submitVoteMonthTicket(int bookId, int voteTicketCount, String activityId, LegacyApiCallback<ZHResponse<VoteMonthTicketResult>> callback) {
        // voteTicketCount is sent under amount, and activityId only when it is non-empty.
        try {
            HashMap<String, String> data = new HashMap<>();
            data.put("bookId", String.valueOf(bookId));
            data.put("amount", String.valueOf(voteTicketCount));
            if (!TextUtils.isEmpty(activityId)) {
                data.put("activityId", activityId);
            }

            ApiClient.getApi().voteMonthTicket(data).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Queues cancelMemberSubscription with no parameters and no try block.
     */
    public static void getCheckFlag(SimpleResponseCallback<ZHResponse<Boolean>> callback) {

        ApiClient.getApi().cancelMemberSubscription().enqueue(callback);
    }

    /**
     * Each of the four ids is added only when non-empty, so a call with all four empty sends an
     * empty map to finishRewardVideo.
     */
    public static void getRewardInfo(String bid, String biz, String poi, String uid,
                                     SimpleResponseCallback<ZHResponse<RewardInfo>> callback) {
        try {
            Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(bid)) {
                params.put("bid", bid);
            }

            if (!TextUtils.isEmpty(biz)) {
                params.put("biz", biz);
            }

            if (!TextUtils.isEmpty(poi)) {
                params.put("poi", poi);
            }

            if (!TextUtils.isEmpty(uid)) {
                params.put("uid", uid);
            }

            ApiClient.getApi().finishRewardVideo(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * forumId and threadId always go out; from only when non-empty; type is fixed at "1".
     */
    public static void getCommentDetail(long forumId, long threadId, String from, LegacyApiCallback<ZHResponse<CommentDetailBean>> callback) {

        try {

            HashMap<String, String> data = new HashMap<>(3);
            data.put("forumId", String.valueOf(forumId));
            data.put("threadId", String.valueOf(threadId));
            if (!TextUtils.isEmpty(from)) {
                data.put("from", from);
            }
            data.put("type", "1");

            ApiClient.getApi().getThreadDetail(data).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Catches Throwable, so Errors while building or queuing are also printed and swallowed.
     * lastPostId is left out for -1L, and isShowFrom true adds isLocationEnabled "1".
     */
    public static void getReplies(long forumId, long threadId, long lastPostId, int pageNum, int pageSize, boolean isShowFrom, LegacyApiCallback<ZHResponse<List<ReplyBean>>> callback) {

        try {

            HashMap<String, String> map = new HashMap<>();
            map.put("forumId", String.valueOf(forumId));
            map.put("threadId", String.valueOf(threadId));
            map.put("pageNum", String.valueOf(pageNum));
            map.put("pageSize", String.valueOf(pageSize));
            if (lastPostId != -1L) {
                map.put("lastPostId", String.valueOf(lastPostId));
            }

            if (isShowFrom) {
                map.put("isLocationEnabled", "1");
            }

            ApiClient.getApi().listReplyPageOl(map).enqueue(callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * True exactly when the secondary domain is switched off; rewriteForWrite uses it to skip all
     * rewriting in that case.
     */
    public static boolean isNotSpecialHost() {
        return !(isHostEnabled());
    }

    /**
     * lastId is compared with the int -1, which is widened to long, and sent as lastOrder
     * otherwise.
     */
    public static void getRedPacketCenter(long lastId, Callback<ZHResponse<RPCenterNetBean>> callback) {
        try {
            HashMap<String, String> data = new HashMap<>();
            if (lastId != -1) {
                data.put("lastOrder", String.valueOf(lastId));
            }
            ApiClient.getApi().getRedPacketCentre(data).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * source is sent under tp and activityId only when non-empty; the endpoint is
     * voteRecommendTicket, unlike donateVote.
     */
    public static void submitDonate(int bookId, int amount, int source, String activityId, LegacyApiCallback<ZHResponse<String>> callback) {

        try {
            HashMap<String, String> data = new HashMap<>(2);
            data.put("bookId", bookId + "");
            data.put("amount", amount + "");
            data.put("tp", source + "");
            if (!TextUtils.isEmpty(activityId)) {
                data.put("activityId", activityId);
            }

            ApiClient.getApi().voteRecommendTicket(data).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改密码
     *
     * @param oldPwd
     * @param newPwd
     * @param aginPwd
     * @param callback
     */
    public static void changePassword(String oldPwd, String newPwd,
                                      String aginPwd, Callback<ZHResponse<String>> callback) {

        // No try block, and this method does not compare newPwd with aginPwd; the three strings go
        // out exactly as given.
        HashMap<String, String> params = new HashMap<>();

        params.put("oldPassword", oldPwd);
        params.put("newPassword", newPwd);
        params.put("affirmPassword", aginPwd);

        ApiClient.getApi().updatePassword(params).enqueue(callback);

    }

    /**
     * Queues listFonts with no parameters and no try block.
     */
    public static void getFontList(LegacyApiCallback<ZHResponse<List<FontListBean>>> callback) {
        ApiClient.getApi().listFonts().enqueue(callback);
    }

    /**
     * bookId is sent as mark when non-null, pageNum as threadType, maxThreadId as recCloseSec,
     * lastId as recCount, and pageSize as from only when non-empty; type is fixed at "1".
     */
    public static void getThreads(long forumId, String bookId, int pageNum, String pageSize, long maxThreadId, long lastId, LegacyApiCallback<ZHResponse<ThreadsBean>> callback) {

        try {
            HashMap<String, String> params = new HashMap<>(4);
            params.put("forumId", String.valueOf(forumId));
            if (bookId != null) {
                params.put("mark", bookId);
            }
            params.put("threadType", String.valueOf(pageNum));
            params.put("recCloseSec", String.valueOf(maxThreadId));
            params.put("recCount", String.valueOf(lastId));
            params.put("type", "1");

            if (!TextUtils.isEmpty(pageSize)) {
                params.put("from", pageSize);
            }

            ApiClient.getApi().listThreads(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * location picks the endpoint: 1 listReplyPageAh, 2 listReplyPageAf, 3 listReplyPageAl, 4
     * listReplyPageOf. Any other value sends nothing, and the callback is not invoked.
     */
    public static void getReplyList(long forumId, long threadId, long height, int location, boolean showLocation, String showPosition, LegacyApiCallback<ZHResponse<List<ReplyBean>>> callback) {

        try {

            HashMap<String, String> map = new HashMap<>(6);
            map.put("forumId", String.valueOf(forumId));
            map.put("threadId", String.valueOf(threadId));
            if (height != -1L) {
                map.put("lastPostId", String.valueOf(height));
            }

            // Both from and isLocationEnabled depend on showLocation; with showLocation false a
            // non-empty showPosition is ignored.
            if (showLocation) {
                if (!TextUtils.isEmpty(showPosition)) {
                    map.put("from", showPosition);
                }
                map.put("isLocationEnabled", "1");
            }
            map.put("type", "1");

            switch (location) {
                case 1:
                    ApiClient.getApi().listReplyPageAh(map).enqueue(callback);
                    break;
                case 2:
                    ApiClient.getApi().listReplyPageAf(map).enqueue(callback);
                    break;
                case 3:
                    ApiClient.getApi().listReplyPageAl(map).enqueue(callback);
                    break;
                case 4:
                    ApiClient.getApi().listReplyPageOf(map).enqueue(callback);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the secondary-domain switch from client on every call; isSpecialHost, isNotSpecialHost
     * and through it rewriteForWrite depend on this value.
     */
    public static boolean isHostEnabled() {
        return client.getUseSecondaryDomain();
    }

    /**
     * Sends bookId as a decimal string to listRedPacketTypes and queues the call.
     */
    public static void getSendRedPackets(long bookId, Callback<ZHResponse<List<SendRedPacketBean>>> callback) {
        try {
            HashMap<String, String> data = new HashMap<>(2);
            data.put("bookId", String.valueOf(bookId));
            ApiClient.getApi().listRedPacketTypes(data).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A negative amount returns without sending and without invoking callback; 0 and above go
     * through. activityId is put even when null, the three booleans go out as "true" or "false",
     * and scene is sent only together with a non-empty sceneParam. fillPayParams then adds device
     * fields; a null payParams throws, since there is no try.
     */
    public static void payWeChat(int amount, String rewardId, String activityId, String bookId, String chapterId, boolean needRemind, boolean isShowCheckBox, boolean isVip, String scene, String sceneParam,
                                 PayParams payParams, LegacyApiCallback<ZHResponse<WeChatPayBean>> callback) {

        if (amount >= 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("payAmount", String.valueOf(amount));
            params.put("activityId", activityId);

            if (!TextUtils.isEmpty(rewardId)) {
                params.put("rewardId", rewardId);
            }

            if (!TextUtils.isEmpty(bookId)) {
                params.put("bookId", bookId);
            }

            if (!TextUtils.isEmpty(chapterId)) {
                params.put("chapterId", chapterId);
            }

            params.put("isCustomizeCharge", String.valueOf(needRemind));
            params.put("chargeSecondCouponFlag", String.valueOf(isShowCheckBox));
            params.put("chargeExtraAmountFlag", String.valueOf(isVip));

            if (!TextUtils.isEmpty(sceneParam)) {
                params.put("scene", scene);
                params.put("sceneParam", sceneParam);
            }

            fillPayParams(params, payParams);

            ApiClient.getApi().prePayWeixin(params).enqueue(callback);
        }

    }

    /**
     * payOrderSrc is sent under chapters and mark under autoBuy, with type fixed at "1"; no try
     * block.
     */
    public static void createChapterBuy(String bookId, String payOrderSrc, String mark, LegacyApiCallback<ZHResponse<ChapterBuyBean>> callback) {
        HashMap<String, String> params = new HashMap<>();

        params.put("bookId", bookId);
        params.put("chapters", payOrderSrc);
        params.put("autoBuy", mark);
        params.put("type", "1");
        // The same map is handed to BookOperationCache.helper.fillTrackingParams before it is sent. bookId is
        // converted with StringUtils.toLong using 0L as the fallback argument.
        BookOperationCache.helper.fillTrackingParams(params, StringUtils.toLong(bookId, 0L));
        ApiClient.getApi().buyChapter(params).enqueue(callback);
    }


    /**
     * Catches Throwable rather than Exception around queuing getAccountAsset.
     */
    public static void getAccountAsset(SimpleResponseCallback<ZHResponse<AccountAssetBean>> callback) {

        try {
            ApiClient.getApi().getAccountAsset().enqueue(callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues getConsignmentStatus with no parameters and no try block.
     */
    public static void getConsignmentStatus(LegacyApiCallback<ZHResponse<ConsignmentStatusBean>> callback) {
        ApiClient.getApi().getConsignmentStatus().enqueue(callback);
    }

    /**
     * location is sent as pageNum and type as pageSize, always to listReplyPageOh; lastPostId is
     * left out for -1L, and no from key is ever added.
     */
    public static void getReplyListPost(long forumId, long threadId, long height, int location, int type, boolean showLocation, LegacyApiCallback<ZHResponse<List<ReplyBean>>> callback) {
        try {

            HashMap<String, String> map = new HashMap<String, String>();

            map.put("forumId", String.valueOf(forumId));
            map.put("threadId", String.valueOf(threadId));
            map.put("pageNum", String.valueOf(location));
            map.put("pageSize", String.valueOf(type));
            if (height != -1L) {
                map.put("lastPostId", String.valueOf(height));
            }
            if (showLocation) {
                map.put("isLocationEnabled", "1");
            }
            ApiClient.getApi().listReplyPageOh(map).enqueue(callback);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * orderId is sent under typeId, and chapterId is left out for -1L.
     */
    public static void getRedPacketOptions(long bookId, long orderId, long chapterId, Callback<ZHResponse<RedPacketOptionsNetBean>> callback) {
        try {
            HashMap<String, String> data = new HashMap<>(3);
            data.put("bookId", String.valueOf(bookId));
            data.put("typeId", String.valueOf(orderId));
            if (chapterId != -1L) {
                data.put("chapterId", String.valueOf(chapterId));
            }
            ApiClient.getApi().getRedPacketRules(data).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values go in as Integer objects and activityId is fixed at "reader_3". With a null callback
     * the call is executed on the calling thread and its response is discarded; with a callback it
     * is queued.
     */
    public static void getDynamicPayWx(int bookId, int chapterId, int clickType, PayParams payParams, SimpleResponseCallback<ZHResponse<DynamicPayPreParamsWXBean>> callback) {

        Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chapterId", chapterId);
        params.put("payType", clickType);
        params.put("activityId", "reader_3");
        fillPayParams(params, payParams);
        try {
            if (callback == null) {
                ApiClient.getApi().prePayWeixinReader(params).execute();
            } else {
                ApiClient.getApi().prePayWeixinReader(params).enqueue(callback);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking call to listTomeChapters; exceptions propagate to the caller.
     */
    public static ZHResponse<BookCatalogBean> getCatalog(String bookId) throws Exception {
        return ApiClient.getApi().listTomeChapters(bookId).execute().body();
    }

    /**
     * Blocking login call: token, platform and openId are sent under bduss, bdussSource and
     * symbol, with type fixed at "1"; exceptions propagate.
     */
    public static ZHResponse<ResultAccountBean> bindAccount(String token, String platform, String openId) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("bduss", token);
        params.put("bdussSource", platform);
        params.put("symbol", openId);
        params.put("type", "1");

        return ApiClient.getApi().loginByBaidu(params).execute().body();
    }

    /**
     * Sends bookId as a decimal string to previewConsume; no try block.
     */
    public static void getConsumePreview(int bookId, SimpleResponseCallback<ZHResponse<ConsumePreview>> callback) {

        HashMap<String, String> params = new HashMap<>();

        params.put("bookId", bookId + "");

        ApiClient.getApi().previewConsume(params).enqueue(callback);

    }

    /**
     * Passes taskId directly to getTaskReward and queues the call.
     */
    public static void getTaskReward(int taskId, SimpleResponseCallback<ZHResponse<GetTaskRewardBean>> callback) {
        try {
            ApiClient.getApi().getTaskReward(taskId).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the creation and queuing of the call happen on the parallel pool; the request itself
     * and the callback are then handled by Retrofit like any other queued call.
     */
    public static void getTodayReadTime(String args, SimpleResponseCallback<ZHResponse<TodayReadTimeCostAndReward>> callback) {
        ThreadPoolManager.executeParallel(() -> {
            try {
                ApiClient.getApi().reportReadTime(args).enqueue(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Passes orderId and payType as two separate arguments to the pre-pay call and queues it.
     */
    public static void getWeChatPay(long orderId, String payType, LegacyApiCallback<ZHResponse<WeChatPayBean>> callback) {
        try {
            ApiClient.getApi().prePayRedPacketWeixin(orderId, payType).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type goes out as a decimal string and id as given to checkActivity.
     */
    public static void checkActivity(int type, String id, SimpleResponseCallback<ZHResponse<CheckActivityBean>> callback) {
        try {

            Map<String, String> params = new HashMap<>();

            params.put("type", String.valueOf(type));
            params.put("id", id);
            ApiClient.getApi().checkActivity(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * pageNum is sent as page, flowDirect as type and type as status; timeStr goes out unchanged
     * as yearMonth. Catches Throwable.
     */
    public static void getAccountRecords(int pageNum, int flowDirect, String timeStr, int type, SimpleResponseCallback<ZHResponse<AccountRecordBean>> callback) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("page", String.valueOf(pageNum));
            params.put("type", String.valueOf(flowDirect));
            params.put("status", String.valueOf(type));
            params.put("yearMonth", timeStr);
            ApiClient.getApi().listAccountRecords(params).enqueue(callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current Account from AccountManager, not a parameter map; the upload methods use
     * it for both the logged-in flag and the signing token.
     */
    public static Account getCommonParams() {
        return AccountManager.getInstance().getAccount();
    }

    /**
     * Sends rewardId to getGrabRewardInfo and queues the call.
     */
    public static void grabReward(String rewardId, LegacyApiCallback<ZHResponse<GrabRewardInfo>> callback) {

        try {

            HashMap<String, String> params = new HashMap<>();

            params.put("rewardId", rewardId);
            ApiClient.getApi().getGrabRewardInfo(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as getTodayReadTime: the call is created and queued on the parallel pool, and
     * Retrofit delivers the reply.
     */
    public static void postAction(String action, SimpleResponseCallback<ZHResponse<Object>> callback) {

        ThreadPoolManager.executeParallel(() -> {
            try {
                ApiClient.getApi().reportLogData(action).enqueue(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Passes bookId as a decimal string to checkAutoBuy and queues the call.
     */
    public static void checkBookAutoOrderBuy(int bookId, LegacyApiCallback<ZHResponse<CheckBookAutoOrderBuyBean>> callback) {
        try {
            ApiClient.getApi().checkAutoBuy(Integer.toString(bookId)).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param pageNum  页号
     * @param sequence 顺序
     * @param yearMonth yearMonth
     * @param type      类型
     * @param callback
     */
    public static void getAccountRecordsByStatus(int pageNum, int sequence, String yearMonth, int type, SimpleResponseCallback<ZHResponse<AccountRecordBean>> callback) {
        // Same parameter mapping as getAccountRecords, with sequence sent as type and type as
        // status, sent to listCastAccountRecords.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("page", String.valueOf(pageNum));
            params.put("type", String.valueOf(sequence));
            params.put("status", String.valueOf(type));
            params.put("yearMonth", yearMonth);
            ApiClient.getApi().listCastAccountRecords(params).enqueue(callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns client.getDomain(); getHostKey and getDefaultHostName read the primary and secondary
     * domains separately.
     */
    public static String getAppKey() {
        return client.getDomain();
    }

    /**
     * authorId is sent under forumId to loadForumDonates.
     */
    public static void getRewardTop(long authorId, LegacyApiCallback<ZHResponse<RewardTopNetBean>> callback) {
        try {

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("forumId", String.valueOf(authorId));
            ApiClient.getApi().loadForumDonates(data).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies params into a new HashMap before sending, so later changes to the caller's map do not
     * reach this request; a null map throws inside the try and nothing is sent.
     */
    public static void reportTrack(Map<String, String> params, LegacyApiCallback<ZHResponse<ReportTrackBean>> callback) {

        try {

            HashMap<String, String> data = new HashMap<>(params);

            ApiClient.getApi().distributeReportTrack(data).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking call to preBuyChapter with both ids as decimal strings; null on any failure.
     */
    public static ZHResponse<CheckChapterPermissionBean> getChapterPermission(int bookId, int chapterId) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", bookId + "");
            params.put("chapterId", chapterId + "");

            return ApiClient.getApi().preBuyChapter(params).execute().body();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * bookId is sent only when non-null and not -1. The null check comes first, so unboxing in the
     * second comparison cannot throw.
     */
    public static void getAccountTickets(Integer bookId, int pageNum, SimpleResponseCallback<ZHResponse<AccountTicketsBean>> callback) {
        try {
            Map<String, String> params = new HashMap<>();
            if (null != bookId && bookId != -1) {
                params.put("bookId", String.valueOf(bookId));
            }
            params.put("page", String.valueOf(pageNum));
            ApiClient.getApi().listAccountCards(params).enqueue(callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * chapterId is sent only when positive, so both 0 and -1 leave it out.
     */
    public static void getDonateList(long bid, long chapterId, LegacyApiCallback<ZHResponse<DonateInfoListBean>> callback) {

        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("bookId", String.valueOf(bid));

            if (chapterId > 0L) {
                params.put("chapterId", String.valueOf(chapterId));
            }

            ApiClient.getApi().listDonateInfo(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues getDefaultSearchWord with no parameters.
     */
    public static void getSearchDefaults(Callback<ZHResponse<SearchDefaultWordData>> callback) {

        try {

            ApiClient.getApi().getDefaultSearchWord().enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * bookId goes out as u and type as t to reportUser.
     */
    public static void getToken(long bookId, int type, LegacyApiCallback<ZHResponse<String>> callback) {

        try {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("u", String.valueOf(bookId));
            params.put("t", String.valueOf(type));
            ApiClient.getApi().reportUser(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking and throws. chapterIds is sent as lastChapterId and lastChapterId as lastQueryTime;
     * lastQueryTime goes as lasttqTime and type as lasttId, each only when non-empty, while the
     * key type is fixed at "1".
     */
    public static ZHResponse<ChapterChangeBean> getChapterChanges(String bookId, String chapterIds, String lastChapterId, String
            lastQueryTime, String type) throws Exception {

        HashMap<String, String> params = new HashMap<>(3);

        params.put("bookId", bookId);
        params.put("lastChapterId", chapterIds);
        params.put("lastQueryTime", lastChapterId);
        if (!TextUtils.isEmpty(lastQueryTime)) {

            params.put("lasttqTime", lastQueryTime);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("lasttId", type);
        }
        params.put("type", "1");

        return ApiClient.getApi().detectChapterUpdate(params).execute().body();
    }

    /**
     * Catches Throwable around queuing getAccountTypes.
     */
    public static void getAccountType(SimpleResponseCallback<ZHResponse<AccountTypeBean>> callback) {

        try {
            ApiClient.getApi().getAccountTypes().enqueue(callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends bookId as a decimal string to donateToBook and queues the call.
     */
    public static void getDonateTicket(long bookId, LegacyApiCallback<ZHResponse<DonateTicketInfo>> callback) {

        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("bookId", String.valueOf(bookId));
            ApiClient.getApi().donateToBook(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues listSearchKeywords; the reply is parsed into an ArrayList of history entries.
     */
    public static void getSearchHistory(Callback<ZHResponse<ArrayList<SearchHotHistoryBean>>> callback) {
        try {
            ApiClient.getApi().listSearchKeywords().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks getUnreadMessageCount with needDetail fixed at "1".
     */
    public static void getMessageData(LegacyApiCallback<ZHResponse<MessageDataBean>> callback) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("needDetail", "1");
            ApiClient.getApi().getUnreadMessageCount(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends scene and sceneParam to checkChargePre; null values are still put into the map.
     */
    public static void donateResult(String scene, String sceneParam, LegacyApiCallback<ZHResponse<DonateResultBean>> callback) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("scene", scene);
            params.put("sceneParam", sceneParam);
            ApiClient.getApi().checkChargePre(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Blocking call to checkSingleBooks; exceptions propagate.
     */
    public static ZHResponse<ActBookSyncBean> getActBookSync() throws Exception {
        return ApiClient.getApi().checkSingleBooks().execute().body();
    }

    /**
     * Passes bookId directly to doubleMonthTicket and queues the call.
     */
    public static void getVoteDialog(long bookId, LegacyApiCallback<ZHResponse<VoteDialogBean>> callback) {

        try {

            ApiClient.getApi().doubleMonthTicket(bookId).enqueue(callback);
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Queues getSearchRank with no parameters.
     */
    public static void getSearchRank(Callback<ZHResponse<SearchRankBean>> callback) {
        try {
            ApiClient.getApi().getSearchRank().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * source is sent under num, beside rewardId, to grabReward.
     */
    public static void grabTreasure(int source, String rewardId, LegacyApiCallback<ZHResponse<GrabTreasureBean>> callback) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("num", String.valueOf(source));
            params.put("rewardId", rewardId);

            ApiClient.getApi().grabReward(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same two-mode pattern: a null callback blocks and returns the body, otherwise the call is
     * queued and null returned. IOException is declared rather than caught, and second goes out as
     * an Integer payOrderId.
     */
    public static ZHResponse<DynamicPayResult> getDynamicPay(int second, SimpleResponseCallback<ZHResponse<DynamicPayResult>> callback) throws IOException {
        Map<String, Object> params = new HashMap<>();
        params.put("payOrderId", second);
        if (callback == null) {
            return ApiClient.getApi().getPayResult(params).execute().body();
        }
        ApiClient.getApi().getPayResult(params).enqueue(callback);
        return null;
    }

    /**
     * queryCount is sent as bagType, batchOrderType as bookIds and chapterSrc as from; no try
     * block.
     */
    public static void bindDevice(String queryCount, String batchOrderType, String chapterSrc, LegacyApiCallback<ZHResponse<ActBookDeviceBindBean>> callBack) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bagType", queryCount);
        params.put("bookIds", batchOrderType);
        params.put("from", chapterSrc);

        ApiClient.getApi().bindSingleBag(params).enqueue(callBack);
    }

    /**
     * Blocking call to getExitReaderPop with scene; null on any failure.
     */
    public static ZHResponse<ExitReadData> getExitRead(int scene) {
        try {
            return ApiClient.getApi().getExitReaderPop(scene).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Blocking and throws. needRemind true sends isClosed "0" and false sends "1"; lastId is sent
     * as chapterId.
     */
    public static ZHResponse<List<SectionCountsEntity>> getSectionCounts(String bookId, String lastId, boolean needRemind) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chapterId", lastId);
        params.put("isClosed", String.valueOf(needRemind ? 0 : 1));

        return ApiClient.getApi().listParagraphCodes(params).execute().body();
    }

    /**
     * Passes type and news directly to saveReadingProfile and queues the call.
     */
    public static void savePreference(int type, String news, LegacyApiCallback<ZHResponse<SavePreferenceBean>> callback) {
        try {
            ApiClient.getApi().saveReadingProfile(type, news).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends lastId as forumId to requestForumC and queues the call.
     */
    public static void followForum(long lastId, Callback<ZHResponse<String>> callback) {
        try {
            HashMap<String, String> data = new HashMap<>(2);
            data.put("forumId", String.valueOf(lastId));
            ApiClient.getApi().requestForumC(data).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * b, first and second are sent as bid, biz and poi, each left out when empty; an all-empty
     * call sends an empty map.
     */
    public static void getAdConfig(String b, String first, String second, SimpleResponseCallback<ZHResponse<AdConfig>> callback) {
        try {

            Map<String, String> params = new HashMap<>();

            if (!TextUtils.isEmpty(b)) {
                params.put("bid", b);
            }

            if (!TextUtils.isEmpty(first)) {
                params.put("biz", first);
            }

            if (!TextUtils.isEmpty(second)) {
                params.put("poi", second);
            }

            ApiClient.getApi().getRewardVideoConfig(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Blocking call to getExitRechargePop; null on any failure.
     */
    public static ZHResponse<ExitRechargeData> getExitRecharge() {
        try {
            return ApiClient.getApi().getExitRechargePop().execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * b is sent as bookId and first as chapterId to getShareControlParams.
     */
    public static void shareBook(String b, String first, SimpleResponseCallback<ZHResponse<ShareNumberResult>> callback) {
        try {

            Map<String, String> params = new HashMap<>();

            params.put("bookId", b);
            params.put("chapterId", first);
            ApiClient.getApi().getShareControlParams(params).enqueue(callback);

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * withAuthorKey changes a non-null params in place, so the marker key stays in the caller's
     * map after this call. The map is a raw HashMap.
     */
    public static void scanCodeAccount(String encryptedCode, HashMap params, LegacyApiCallback<ZHResponse<ScancodeAccountResponse>> callback) {
        try {
            ApiClient.getApi().postScancodeLogin(encryptedCode, withAuthorKey(params)).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A URL counts as external unless its host contains the primary domain; a null URL or null
     * host is also external. Only the host is tested, so a primary domain appearing only in the
     * path still leaves the URL external.
     */
    public static boolean isExternalUrl(HttpUrl url) {
        if (url == null) {
            return true;
        }

        String host = url.host();
        if (host == null) {
            return true;
        }

        if (!host.contains(getHostKey())) {
            return true;
        }

        return false;
    }

    /**
     * Queues getChapterScreenshot with no parameters and no try block.
     */
    public static void getScreenshotTime(Callback<ZHResponse<ScreenshotTimeBean>> callback) {

        ApiClient.getApi().getChapterScreenshot().enqueue(callback);
    }

    /**
     * Converts uId to a decimal string for getElraTec and queues the call.
     */
    public static void getElraTec(int uId, Callback<ZHResponse<ElraTecBean>> callback) {
        try {
            ApiClient.getApi().getElraTec(String.valueOf(uId)).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * String.valueOf on the String id sends a null id as the text "null" rather than leaving the
     * key out; withAuthorKey adds its marker before sending.
     */
    public static void getRedPacketResult(String id, LegacyApiCallback<ZHResponse<RedPacketResult>> callback) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", String.valueOf(id));
            ApiClient.getApi().getRedPacketBeforeShare(withAuthorKey(map)).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * withAuthorKey(null) creates a fresh map holding only the marker key, and that map is the
     * whole form posted to action.
     */
    public static void postAuthorAction(String action, Callback<ZHResponse<String>> callback) {

        try {
            ApiClient.getApi().postFormToUrlText(action, withAuthorKey(null)).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * HttpUrl.get throws on a string it cannot parse; the exception is caught and the string is
     * treated as external, so unparsable strings are never rewritten.
     */
    public static boolean isExternalUrlString(String url) {
        try {
            return isExternalUrl(HttpUrl.get(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Passes bookId directly to listAuthorEncyclopedia and queues the call.
     */
    public static void getEncyclopediaByBook(long bookId, SimpleResponseCallback<ZHResponse<List<EncyclopediaCardBean>>> callback) {
        try {
            ApiClient.getApi().listAuthorEncyclopedia(bookId).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * from goes out as type only when non-empty; forumId, bookId (sent as threadId) and id (sent
     * as counterpartId) are each left out for -1L. Catches Throwable.
     */
    public static void getThreadFeed(int flag, long score, String mark, int pageSize, String from, long forumId, long bookId, long id,
                                     SimpleResponseCallback<ZHResponse<CircleResultBean>> callback) {

        try {

            Map<String, String> params = new HashMap<>();
            params.put("flag", String.valueOf(flag));
            params.put("score", String.valueOf(score));
            params.put("mark", mark);
            params.put("pageSize", String.valueOf(pageSize));
            if (!TextUtils.isEmpty(from)) {
                params.put("type", from);
            }

            if (forumId != -1L) {
                params.put("forumId", String.valueOf(forumId));
            }

            if (bookId != -1L) {
                params.put("threadId", String.valueOf(bookId));
            }

            if (id != -1L) {
                params.put("counterpartId", String.valueOf(id));
            }

            ApiClient.getApi().listCircleFeeds(params).enqueue(callback);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the book ids with commas and drops the trailing comma. Example: ids 12 and 34 give
     * "12,34". An empty list gives an empty string, so nothing is sent and callback is not
     * invoked; a null list throws, since there is no try.
     */
    public static void getShelfData(List<Book> booksList,
                                    LegacyApiCallback<ZHResponse<ShelfDataResponse>> callback) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Book book : booksList) {

            stringBuilder.append(book.getBookId());
            stringBuilder.append(",");
        }
        if (stringBuilder.length() > 0) {
            // Removing only the last character is enough because every id is followed by exactly
            // one comma.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        String books = stringBuilder.toString().trim();

        if (!TextUtils.isEmpty(books)) {
            ApiClient.getApi().getShelfLastChapters(books).enqueue(callback);
        }
    }

    /**
     * from picks the paging style: "1" sends pageNum and pageSize from refrence and command; any
     * other value sends maxThreadId from lastId and type from extra. mark goes out as bookId, and
     * size and sp become recCloseSec and recCount.
     */
    public static void getChapterCommentsPaged(String mark,
                                               String chapterId, String from,
                                               String lastId, String refrence,
                                               String command, String extra, long size, long sp, SimpleResponseCallback<ZHResponse<NetChapterComment>> callback) {

        Map<String, String> params = new HashMap<>();

        params.put("bookId", mark);
        params.put("chapterId", chapterId);
        params.put("listType", from);
        params.put("recCloseSec", size + "");
        params.put("recCount", sp + "");
        if ("1".equals(from)) {
            params.put("pageNum", refrence);
            params.put("pageSize", command);
        } else {
            params.put("maxThreadId", lastId);
            params.put("type", extra);
        }

        ApiClient.getApi().listHotChapterComments(params).enqueue(callback);

    }

    /**
     * getSortOrder is sent as keywordType, getSortField as order, and getPageSize as keywordPos
     * only when it is zero or more. The caller's params are merged last, so they override any key
     * set above.
     */
    public static void searchBooks(SearchParams searchParams, Map<String, String> params,
                                   LegacyApiCallback<ZHResponse<SearchResultBookResponse>> callback) {
        try {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("keyword", searchParams.getKeyword());
            paramsMap.put("pageNum", searchParams.getPage() + "");
            paramsMap.put("keywordType", searchParams.getSortOrder() + "");

            paramsMap.put("order", searchParams.getSortField());
            int position = searchParams.getPageSize();
            if (position >= 0) {
                paramsMap.put("keywordPos", position + "");
            }
            paramsMap.putAll(params);

            ApiClient.getApi().searchWords(paramsMap).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking call to checkUserMember; exceptions propagate.
     */
    public static ZHResponse<CheckMemberStatusBean> getCheckMemberStatus() throws Exception {
        return ApiClient.getApi().checkUserMember().execute().body();
    }

    /**
     * Queues getAuthorCenterInfo with no parameters.
     */
    public static void getAuthorCenter(LegacyApiCallback<ZHResponse<AuthorCenterInfo>> callback) {
        try {
            ApiClient.getApi().getAuthorCenterInfo().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts type to a decimal string for listGiftBags; no try block.
     */
    public static void getGiftCenter(int type, LegacyApiCallback<ZHResponse<GiftCenterInitResponse>> callback) {

        ApiClient.getApi().listGiftBags(String.valueOf(type)).enqueue(callback);
    }

    /**
     * Sends pageid under the lower-case key pageid to getTopBookShelfCard.
     */
    public static void getShelfCard(String pageid, SimpleResponseCallback<ZHResponse<ShelfCardData>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("pageid", pageid);
            ApiClient.getApi().getTopBookShelfCard(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * needRemind true sends isClosed "0" and false "1"; c, d and e become pageNum, pageSize and
     * refParagraphCode; type and size become recCloseSec and recCount. Every key is sent even when
     * its value is null.
     */
    public static void getComments(String bookId, String chapterId, boolean needRemind, String lastId, String from, String c, String d, String e, long type, long size, SimpleResponseCallback<ZHResponse<List<CommentBean>>> callback) {

        Map<String, String> params = new HashMap<>();

        params.put("bookId", bookId);
        params.put("chapterId", chapterId);
        params.put("isClosed", String.valueOf(needRemind ? 0 : 1));
        params.put("lastId", lastId);

        params.put("listType", from);
        params.put("pageNum", c);
        params.put("pageSize", d);

        params.put("refParagraphCode", e);
        params.put("recCloseSec", type + "");
        params.put("recCount", size + "");

        ApiClient.getApi().listHotParagraphComments(params).enqueue(callback);
    }

    /**
     * The reply is parsed straight into SearchAssociationResponse, not wrapped in ZHResponse like
     * the other replies here.
     */
    public static void searchAssociation(String keyword, Callback<SearchAssociationResponse> callback) {
        try {
            ApiClient.getApi().getSearchSuggest(keyword).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies code and message and replaces the result with the bean's toast text, or "" when the
     * result is null; a null response gives null. wrapUpVoteCallback uses this so string callbacks
     * can receive upvote replies.
     */
    public static ZHResponse<String> toStringResponse(@Nullable ZHResponse<UpVoteReturnBean> response) {
        if (response == null) {
            return null;
        }

        ZHResponse<String> response1 = new ZHResponse<>();
        response1.setCode(response.getCode());
        response1.setMessage(response.getMessage());
        UpVoteReturnBean result = response.getResult();
        response1.setResult(result != null ? result.getToast() : "");

        return response1;

    }

    /**
     * Passes platform directly to checkPreRegister and queues the call.
     */
    public static void getLoginCaptcha(String platform, LegacyApiCallback<ZHResponse<LoginCaptkey>> callback) {
        try {

            ApiClient.getApi().checkPreRegister(platform).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the caller's map unchanged to collectAuthorForums and queues the call.
     */
    public static void postHashAction(HashMap<String, String> params, SimpleResponseCallback<ZHResponse<String>> callback) {
        try {
            ApiClient.getApi().collectAuthorForums(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * lastId of -1 leaves the key out; no try block.
     */
    public static void getGiftCenterReality(int lastId, LegacyApiCallback<ZHResponse<GiftCenterRealityInitResponse>> callback) {

        HashMap<String, String> params = new HashMap<>();
        if (lastId != -1) {
            params.put("lastId", lastId + "");
        }
        ApiClient.getApi().listAwardInfo(params).enqueue(callback);
    }

    /**
     * userId is sent under s unless it is -1L, in which case an empty map is sent.
     */
    public static void getUserFollowers(long userId, LegacyApiCallback<ZHResponse<List<AttentionUserBean>>> callback) {

        try {
            HashMap<String, String> params = new HashMap<>(1);
            if (userId != -1L) {
                params.put("s", String.valueOf(userId));
            }
            ApiClient.getApi().listSocialRecommendFollow(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Delegates with traceId null, so from is never sent. actualPosition must be non-null, because
     * the callee unboxes it to compare with 0L.
     */
    public static void getCommentsByForum(long forumId, boolean isShowFrom, long height, int location, long showPosition, Long actualPosition, SimpleResponseCallback<ZHResponse<List<CommentBean>>> callback) {
        getCommentsWithRef(forumId, isShowFrom, height, location, showPosition, null, actualPosition, callback);
    }

    /**
     * Sends page and size as pageNum and pageSize to listRecommendedSocialUsers.
     */
    public static void getAtRecommend(int page, int size, LegacyApiCallback<ZHResponse<AtRecommendBean>> callback) {
        try {
            HashMap<String, String> data = new HashMap<>();
            data.put("pageNum", page + "");
            data.put("pageSize", size + "");
            ApiClient.getApi().listRecommendedSocialUsers(data).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking call to bindUserBag returning a raw ZHResponse; exceptions propagate.
     */
    public static ZHResponse getBindState() throws Exception {
        return ApiClient.getApi().bindUserBag().execute().body();
    }

    /**
     * Sends redPacketId as a decimal string, plus the author marker from withAuthorKey, to
     * checkRedPacketStatus.
     */
    public static void requestRedPacket(long redPacketId, LegacyApiCallback<ZHResponse<String>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("redPacketId", String.valueOf(redPacketId));
            ApiClient.getApi().checkRedPacketStatus(withAuthorKey(params)).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes bookId directly to listAuthorForums and queues the call.
     */
    public static void getBookFriendCircle(long bookId, SimpleResponseCallback<ZHResponse<BookFriendCircle>> callback) {
        try {
            ApiClient.getApi().listAuthorForums(bookId).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty map to grabAllTreasures.
     */
    public static void getGrabAll(LegacyApiCallback<ZHResponse<GrabAllBean>> callback) {
        try {
            HashMap<String, String> data = new HashMap<>();
            ApiClient.getApi().grabAllTreasures(data).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues getListenConfig with no parameters.
     */
    public static void getSpeechVoice(SimpleResponseCallback<ZHResponse<SpeechVoiceConfBean>> callback) {
        try {
            ApiClient.getApi().getListenConfig().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * showPosition is sent as threadId and location as limit; lastPostId is left out for -1L. With
     * isShowFrom, traceId goes as from when non-empty and isLocationEnabled is "1". No try block.
     */
    public static void getCommentsWithRef(long forumId, boolean isShowFrom, long height, int location, long showPosition, String traceId,
                                          Long actualPosition, SimpleResponseCallback<ZHResponse<List<CommentBean>>> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("forumId", String.valueOf(forumId));
        params.put("threadId", String.valueOf(showPosition));
        params.put("limit", String.valueOf(location));
        if (height != -1L) {
            params.put("lastPostId", String.valueOf(height));
        }
        if (isShowFrom) {
            if (!TextUtils.isEmpty(traceId)) {
                params.put("from", traceId);
            }
            params.put("isLocationEnabled", "1");
        }
        // Auto-unboxing: a null actualPosition throws NullPointerException here, before any
        // request is made; only values above 0 add refThreadId.
        if (actualPosition > 0L) {
            params.put("refThreadId", String.valueOf(actualPosition));
        }

        ApiClient.getApi().loadMoreReplies(params).enqueue(callback);
    }

    /**
     * Sends content as keyword to searchAtUsers and queues the call.
     */
    public static void searchAtUsers(String content, LegacyApiCallback<ZHResponse<List<AtUserBean>>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("keyword", content);
            ApiClient.getApi().searchAtUsers(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues checkDrawPermission with no parameters.
     */
    public static void getActivityDraw(SimpleResponseCallback<ZHResponse<ActivityDrawPermission>> callback) {
        try {
            ApiClient.getApi().checkDrawPermission().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes mark to sendBindSms; the reply carries an Integer.
     */
    public static void getUserRank(String mark, LegacyApiCallback<ZHResponse<Integer>> callBack) {
        try {
            ApiClient.getApi().sendBindSms(mark).enqueue(callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 作者信息
     *
     * @param aid
     * @param callBack
     */
    public static void getAuthorInfo(long aid, LegacyApiCallback<ZHResponse<Author>> callBack) {
        try {

            ApiClient.getApi().getAuthorInfo(aid).enqueue(callBack);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes mark directly to getBookshelfGuide and queues the call.
     */
    public static void getGuidePage(String mark, SimpleResponseCallback<ZHResponse<GuidePageBean>> callback) {
        try {
            ApiClient.getApi().getBookshelfGuide(mark).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes url as the single argument of syncBookshelf; no try block.
     */
    public static void getCloudShelf(String url, Callback<ZHResponse<CloudShelfBean>> callback) {
        ApiClient.getApi().syncBookshelf(url).enqueue(callback);
    }

    /**
     * Sends type as a decimal string to switchLogin.
     */
    public static void getLoginUseJV(int type, LegacyApiCallback<ZHResponse<LoginUseJV>> callback) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", String.valueOf(type));
            ApiClient.getApi().switchLogin(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pageNum, a String, is sent as keyWord, pageSize as pageNum, and keyword, an int, as source.
     */
    public static void searchResults(int keyword, String pageNum, int pageSize, LegacyApiCallback<ZHResponse<SearchResponse>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(3);
            params.put("keyWord", pageNum);
            params.put("pageNum", pageSize + "");
            params.put("source", keyword + "");
            ApiClient.getApi().searchBooks(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends bookId, chapterId, content and index as given to addBookmark.
     */
    public static void postChapterContent(String bookId, String chapterId, String content, String index, LegacyApiCallback<ZHResponse<String>> callback) {

        try {

            HashMap<String, String> data = new HashMap<>();

            data.put("bookId", bookId);
            data.put("chapterId", chapterId);
            data.put("content", content);
            data.put("index", index);
            ApiClient.getApi().addBookmark(data).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the caller's map unchanged to checkGiftState; no try block.
     */
    public static void getActCheck(HashMap<String, String> params, LegacyApiCallback<ZHResponse<ActCheckResponse>> callback) {
        ApiClient.getApi().checkGiftState(params).enqueue(callback);
    }

    // marks the request as an author-interface call
    public static HashMap<String, String> withAuthorKey(HashMap<String, String> params) {
        // Both branches put the marker, so the result always holds key_author_interface. A
        // non-null map is changed in place and returned; null yields a fresh map.
        if (params == null) {
            params = new HashMap<String, String>();
            params.put("key_author_interface", "key_author_interface");
        } else {
            params.put("key_author_interface", "key_author_interface");
        }
        return params;
    }

    /**
     * Passes bookId directly to listReadRecords; no try block.
     */
    public static void getHistoryRead(int bookId, SimpleResponseCallback<ZHResponse<HistoryReadBean>> callback) {
        ApiClient.getApi().listReadRecords(bookId).enqueue(callback);
    }

    /**
     * userId goes out as a decimal string beside sessionId to listBroadcastMessages; no try block.
     */
    public static void getSystemMsg(long userId, int sessionId, Callback<ZHResponse<SystemMsgBean2>> callback) {
        ApiClient.getApi().listBroadcastMessages(String.valueOf(userId), sessionId).enqueue(callback);
    }

    /**
     * bindMark chooses the credential keys: 3 sends accessToken and openId, 2 sends accessToken
     * with openId under uid, 1 sends openId alone as code, 5 sends openId as code and accessToken
     * as state. Any other value sends only platform.
     */
    public static void loginWithCode(String accessToken, String openId, int bindMark, LegacyApiCallback<ZHResponse<LoginResult>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>();

            if (bindMark == 3) {
                params.put("accessToken", accessToken);
                params.put("openId", openId);
            } else if (bindMark == 2) {
                params.put("accessToken", accessToken);
                params.put("uid", openId);
            } else if (bindMark == 1) {
                params.put("code", openId);
            } else if (bindMark == 5) {
                params.put("code", openId);
                params.put("state", accessToken);
            }
            params.put("platform", String.valueOf(bindMark));


            ApiClient.getApi().loginOAuth2(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * forumId and bookId are sent only when non-zero, and title always goes out as keyword, even
     * when null.
     */
    public static void getTopicsInfo(long bookId, long forumId, String title, LegacyApiCallback<ZHResponse<TopicsInfo>> callback) {
        try {

            HashMap<String, String> params = new HashMap<>(3);
            if (forumId != 0L) {
                params.put("forumId", String.valueOf(forumId));
            }
            if (bookId != 0L) {
                params.put("bookId", String.valueOf(bookId));
            }

            params.put("keyword", title);
            ApiClient.getApi().searchTrends(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to postFloorReply with no image, chapterId or recBookIds: this method's imageName
     * is passed as that method's verifyCode argument and id as beRepliedUserId.
     */
    public static void postFloorComment(long bookId, long lastId, long height, long due, String replyCount, String imageName, long id, LegacyApiCallback<ZHResponse<NetFloorBean>> callback) {

        postFloorReply(bookId, lastId, height, due, replyCount, null, imageName, id, -1L, null, callback);

    }

    /**
     * Blocking call to checkSoftUpdate; exceptions propagate.
     */
    public static ZHResponse<CheckSoftUpdateBean> getCheckSoftUpdate() throws Exception {
        return ApiClient.getApi().checkSoftUpdate().execute().body();
    }

    /**
     * Passes bookId and maxId directly to listMilestones and queues the call.
     */
    public static void getMilepost(long bookId, int maxId, SimpleResponseCallback<ZHResponse<List<MilepostBean>>> callback) {
        try {

            ApiClient.getApi().listMilestones(bookId, maxId).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * import_id is sent as mark when non-null, user_id as fromUserId and flag as type.
     */
    public static void getAppMessage(String import_id, long user_id, int flag, LegacyApiCallback<ZHResponse<AppMessageNetBean>> callback) {
        try {
            HashMap<String, String> data = new HashMap<>(4);
            if (import_id != null) {
                data.put("mark", import_id);
            }
            data.put("fromUserId", String.valueOf(user_id));
            data.put("type", String.valueOf(flag));
            ApiClient.getApi().listItemMessages(data).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts bookId to a decimal string for deleteSysMsgs; no try block.
     */
    public static void postBookId(long bookId, Callback<ZHResponse<String>> callback) {

        ApiClient.getApi().deleteSysMsgs(String.valueOf(bookId)).enqueue(callback);
    }

    /**
     * The installId key is read from DeviceInfo, not from the installId parameter, which goes out
     * as unam. capt is sent empty and tye as "0", while loginByPhoneAccount sends the phone code
     * as capt and tye "1".
     */
    public static void loginByAccount(Context context, String installId, String psd, String code, LegacyApiCallback<ZHResponse<LoginResult>> callback) {
        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("installId", DeviceInfo.getInstallId(context));
            params.put("plat", "2");
            params.put("unam", installId);
            params.put("pwd", psd);
            params.put("captkey", code);
            params.put("capt", "");
            params.put("tye", "0");
            ApiClient.getApi().login(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends bookId and chapterId as decimal strings to sendCouponForCondition; catches Throwable.
     */
    public static void sendCoupon(int bookId, int chapterId, SimpleResponseCallback<ZHResponse<SendCouponBean>> callback) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("bookId", String.valueOf(bookId));
            params.put("chapterId", String.valueOf(chapterId));
            ApiClient.getApi().sendCouponForCondition(params).enqueue(callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * due, beRepliedUserId and icon (sent as chapterId) are each left out for -1L; imageName as
     * imgStr and command as recBookIds only when non-empty. replyCount is the content and id the
     * verifyCode; type is fixed at "1".
     */
    public static void postFloorReply(long bookId, long lastId, long height, long due, String replyCount, String imageName, String id, long beRepliedUserId, long icon, String command, LegacyApiCallback<ZHResponse<NetFloorBean>> callback) {

        try {
            HashMap<String, String> params = new HashMap<String, String>(9);
            params.put("forumId", String.valueOf(bookId));
            params.put("refThreadId", String.valueOf(lastId));
            params.put("refPostId", String.valueOf(height));
            if (due != -1L) {
                params.put("replyPostId", String.valueOf(due));
            }

            if (!TextUtils.isEmpty(imageName)) {
                params.put("imgStr", imageName);
            }

            if (icon != -1L) {
                params.put("chapterId", String.valueOf(icon));
            }

            if (!TextUtils.isEmpty(command)) {
                params.put("recBookIds", command);

            }

            params.put("content", replyCount);
            params.put("verifyCode", id);

            if (beRepliedUserId != -1L) {
                params.put("beRepliedUserId", String.valueOf(beRepliedUserId));
            }

            params.put("type", "1");

            ApiClient.getApi().addThreadReply(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the RxJava Single without subscribing, so nothing is sent until the caller
     * subscribes to it.
     */
    public static Single<ZHResponse<String>> getSmsCodeObservable(String mobile) {
        return ApiClient.getApi().checkRadioAuth(mobile);
    }

    /**
     * Sends userId as u and pageNum to listAuthorShelfBooks.
     */
    public static void getUserBooks(long userId, int pageNum, SimpleResponseCallback<ZHResponse<NetUserBookBean>> callback) {

        try {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("u", String.valueOf(userId));
            params.put("pageNum", String.valueOf(pageNum));
            ApiClient.getApi().listAuthorShelfBooks(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes bookId directly to getJPushBookInfo and queues the call.
     */
    public static void getJPushBooks(String bookId, Callback<ZHResponse<List<JPushBookBean>>> callback) {

        try {

            ApiClient.getApi().getJPushBookInfo(bookId).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends netStatusCode under location; the map is built before the try, which only guards
     * creating and queuing the call.
     */
    public static void getTabViews(String netStatusCode, SimpleResponseCallback<ZHResponse<List<TabViewBean>>> callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("location", netStatusCode);
        try {

            ApiClient.getApi().listTabs(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * installId comes from DeviceInfo; accessCode is sent as opToken, opToken as operator, and tye
     * is "16".
     */
    public static void loginWithOperator(String token, String accessCode, String opToken, LegacyApiCallback<ZHResponse<LoginResult>> callback) {

        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("installId", DeviceInfo.getInstallId(TelsaVoApp.mApp));
            params.put("plat", "2");
            params.put("token", token);
            params.put("opToken", accessCode);
            params.put("operator", opToken);
            params.put("tye", "16");

            ApiClient.getApi().login(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pcs is sent as captkey and args as capt to sendLoginSms; verifySmsCodeAlt sends the same map
     * to sendRegisterSms.
     */
    public static void verifySmsCode(String mobileNum, String pcs, String args, LegacyApiCallback<ZHResponse<String>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", mobileNum);
            params.put("captkey", pcs);
            params.put("capt", args);
            ApiClient.getApi().sendLoginSms(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts six device and app fields from payParams into the caller's map, overwriting existing
     * keys of the same name; payParams must be non-null.
     */
    public static void fillPayParams(Map<String, Object> params, PayParams payParams) {
        params.put("imei", payParams.getImei());
        params.put("oaid", payParams.getOaid());
        params.put("uid", payParams.getUid());
        params.put("appversion", payParams.getAppVersion());
        params.put("sdkversion", payParams.getSdkVersion());
        params.put("firstlaunch", payParams.getFirstLaunch());
    }

    /**
     * Each boxed argument is sent only when non-null: taskId as taskActionId, taskStep as
     * taskActionIndex, tabId as taskActionScene, classId as taskId. All null sends an empty map.
     */
    public static void postTaskAction(Integer taskId, Integer taskStep, String tabId, Integer classId, SimpleResponseCallback<ZHResponse<Object>> callback) {

        Map<String, String> params = new HashMap<>();
        if (null != taskId) {
            params.put("taskActionId", String.valueOf(taskId));
        }

        if (null != taskStep) {
            params.put("taskActionIndex", String.valueOf(taskStep));
        }

        if (null != tabId) {
            params.put("taskActionScene", tabId);
        }

        if (null != classId) {
            params.put("taskId", String.valueOf(classId));
        }

        try {
            ApiClient.getApi().checkWelfareTask(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * maxId is sent as type and pageNum as lastId; pageSize goes as sysMsgType unless -1 and
     * windowName as lastTime unless -1L. withAuthorKey adds its marker before sending.
     */
    public static void getAnnouncements(long maxId, long pageNum, int pageSize, long windowName, ApiCallback<ZHResponse<List<AnnouncementBean>>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", String.valueOf(maxId));
            params.put("lastId", String.valueOf(pageNum));
            if (pageSize != -1) {
                params.put("sysMsgType", String.valueOf(pageSize));
            }

            if (windowName != -1L) {
                params.put("lastTime", String.valueOf(windowName));
            }

            ApiClient.getApi().listAuthorAnnouncements(withAuthorKey(params)).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * exposure is always sent as an empty string; a2 goes out as pageSign.
     */
    public static void getBookRecommend(int bookId, String a2, SimpleResponseCallback<ZHResponse<BookRecommendResultBean>> callback) {
        try {

            Map<String, String> params = new HashMap<>();
            params.put("bookId", String.valueOf(bookId));
            params.put("exposure", "");
            params.put("pageSign", a2);
            ApiClient.getApi().getLastReaderChapter(params).enqueue(callback);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues getComeInTaskPop with no parameters.
     */
    public static void getTaskDialog(LegacyApiCallback<ZHResponse<TaskDialogData>> callback) {
        try {
            ApiClient.getApi().getComeInTaskPop().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The token is sent twice: raw as the first argument and wrapped as Token token="<id>" as the
     * second, with the current time in milliseconds as the third. Example: id abc gives Token
     * token="abc".
     */
    public static void getAccountByToken(String id, LegacyApiCallback<ZHResponse<ResultAccountBean>> callback) {
        try {
            String or = "Token token=" + "\"" + id + "\"";

            ApiClient.getApi().loginByAuth(id, or, String.valueOf(System.currentTimeMillis())).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * threshold and bagType are left out for -1L; every other value is always sent, message even
     * when null.
     */
    public static void sendRedPacket(long bookId, long type, long money, long num, long chapter, long threshold, String message, long chapterId, long bagType, Callback<ZHResponse<RedPacketResult>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(8);
            params.put("bookId", String.valueOf(bookId));
            params.put("type", String.valueOf(type));
            params.put("money", String.valueOf(money));
            params.put("num", String.valueOf(num));
            params.put("chapter", String.valueOf(chapter));
            if (threshold != -1L) {
                params.put("threshold", String.valueOf(threshold));
            }

            params.put("message", message);
            params.put("chapterId", String.valueOf(chapterId));
            if (bagType != -1L) {
                params.put("bagType", String.valueOf(bagType));
            }

            ApiClient.getApi().sendRedPacket(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * refThreadId and refPostId are each left out for -1L; imageName goes out as imgstr and
     * recBookIds only when non-empty; verifyCode and content are sent as given.
     */
    public static void postFloor(long bookId, long lastId, long height, String content, String imageName, String verifyCode, String recBookIds, LegacyApiCallback<ZHResponse<FloorBean>> callback) {

        try {
            HashMap<String, String> params = new HashMap<String, String>(9);
            params.put("forumId", String.valueOf(bookId));
            if (lastId != -1L) {
                params.put("refThreadId", String.valueOf(lastId));
            }
            if (height != -1L) {
                params.put("refPostId", String.valueOf(height));
            }

            params.put("content", content);
            if (!TextUtils.isEmpty(imageName)) {
                params.put("imgstr", imageName);
            }

            if (!TextUtils.isEmpty(recBookIds)) {
                params.put("recBookIds", recBookIds);
            }

            params.put("verifyCode", verifyCode);
            params.put("type", "1");

            ApiClient.getApi().addThreadFloor(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Passes bookId directly to checkNewMemberStatus and queues the call.
     */
    public static void getTimeMember(String bookId,
                                     SimpleResponseCallback<ZHResponse<TimeMemberCheckBean>> callback) {
        try {
            ApiClient.getApi().checkNewMemberStatus(bookId).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the raw reply text instead of a parsed object. requireNonNull throws when Retrofit
     * gives no body, as it does for a non-2xx reply, and string() reads and closes the body.
     */
    public static String getBookTitles(String ids) throws Exception {

        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("bookIds", ids);

        ResponseBody body = ApiClient.getApi().checkIsAutoBuy(params).execute().body();
        return Objects.requireNonNull(body).string();
    }

    /**
     * Same two-mode pattern: a null callback blocks and returns the body, otherwise the call is
     * queued and null is returned.
     */
    public static ZHResponse<LatestOaidPemBean> getLatestOaid(SimpleResponseCallback<ZHResponse<LatestOaidPemBean>> callback) throws Exception {
        if (callback == null) {
            return ApiClient.getApi().getOaidVersion().execute().body();
        }

        ApiClient.getApi().getOaidVersion().enqueue(callback);

        return null;
    }

    /**
     * Returns the secondary domain, the replacement text replaceHost puts in place of the primary
     * domain.
     */
    public static String getDefaultHostName() {
        return client.getSecondaryDomain();
    }

    /**
     * Same fields as loginByAccount, but phoneCode is sent as capt and tye is "1"; the installId
     * parameter goes out as unam.
     */
    public static void loginByPhoneAccount(Context context, String installId, String psd, String code, String phoneCode, LegacyApiCallback<ZHResponse<LoginResult>> callback) {


        try {

            HashMap<String, String> params = new HashMap<>();
            params.put("installId", DeviceInfo.getInstallId(context));
            params.put("plat", "2");
            params.put("unam", installId);
            params.put("pwd", psd);
            params.put("captkey", code);
            params.put("capt", phoneCode);
            params.put("tye", "1");
            ApiClient.getApi().login(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same map as verifySmsCode, sent to sendRegisterSms instead.
     */
    public static void verifySmsCodeAlt(String mobileNum, String pcs, String args, LegacyApiCallback<ZHResponse<String>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", mobileNum);
            params.put("captkey", pcs);
            params.put("capt", args);
            ApiClient.getApi().sendRegisterSms(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like postFloor, with chapterId added unless -1L and msgType fixed at "1", sent to
     * addThreadFloorSecond.
     */
    public static void postFloorWithImage(long bookId, long lastId, long height, String content, String imageName, String verifyCode, String recBookIds, long chapterId, LegacyApiCallback<ZHResponse<FloorBean>> callback) {


        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("forumId", String.valueOf(bookId));
            if (lastId != -1L) {
                params.put("refThreadId", String.valueOf(lastId));
            }

            if (height != -1L) {
                params.put("refPostId", String.valueOf(height));
            }

            params.put("content", content);
            if (!TextUtils.isEmpty(imageName)) {
                params.put("imgstr", imageName);
            }
            if (!TextUtils.isEmpty(recBookIds)) {
                params.put("recBookIds", recBookIds);
            }

            if (chapterId != -1L) {
                params.put("chapterId", String.valueOf(chapterId));
            }

            params.put("msgType", "1");
            params.put("verifyCode", verifyCode);
            params.put("type", "1");

            ApiClient.getApi().addThreadFloorSecond(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Queues getCleanGiftList with no parameters and no try block.
     */
    public static void getGiftCenterInit(LegacyApiCallback<ZHResponse<GiftCenterInitResponse>> callback) {
        ApiClient.getApi().getCleanGiftList().enqueue(callback);
    }

    /**
     * Passes msgId directly to showBadge and queues the call.
     */
    public static void getBadgeAlert(String msgId, LegacyApiCallback<ZHResponse<BadgeAlertBean>> callback) {
        try {
            ApiClient.getApi().showBadge(msgId).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends pageId as markId and bookType as given to loadCategoryHeader.
     */
    public static void postMarkHeader(String pageId, String bookType, SimpleResponseCallback<ZHResponse<MarkHeaderBean>> callback) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("markId", pageId);
            params.put("bookType", bookType);
            ApiClient.getApi().loadCategoryHeader(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same request when it is null, has no URL or its host lacks the primary domain;
     * otherwise rebuilds it with only the URL changed by replaceHost. Unlike rewriteForWrite, it
     * does not consult the secondary-domain switch.
     */
    public static Request rewriteRequestUrl(Request r) {

        if (r == null) {
            return r;
        }

        HttpUrl httpUrl = r.url();

        if (httpUrl == null) {
            return r;
        }

        if (isExternalUrl(httpUrl)) {
            return r;
        }

        String oldUrlStr = httpUrl.toString();

        Request.Builder builder = r.newBuilder();

        String newUrlStr = replaceHost(oldUrlStr);
        // HttpUrl.get throws IllegalArgumentException if the rewritten text is not a valid URL,
        // and nothing in this method catches it.
        builder.url(HttpUrl.get(newUrlStr));

        return builder.build();

    }

    /**
     * An empty treasureId returns without a request and without invoking callback; count is sent
     * as followUpOperation only when non-empty.
     */
    public static void getLuckyGrab(String treasureId, String count, LegacyApiCallback<ZHResponse<LuckyGrabBean>> callback) {
        try {
            if (TextUtils.isEmpty(treasureId)) {
                return;
            }

            HashMap<String, String> data = new HashMap<String, String>();

            data.put("id", treasureId);
            if (!TextUtils.isEmpty(count)) {
                data.put("followUpOperation", count);
            }

            ApiClient.getApi().grabRedPacket(data).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes mobileNum directly to sendBindSmsCode and queues the call.
     */
    public static void getBindSmsCode(String mobileNum, LegacyApiCallback<ZHResponse<BindMobileSmsCodeBean>> callback) {
        try {
            ApiClient.getApi().sendBindSmsCode(mobileNum).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * circleId (as forumId), bookId and chapterId are left out for -1L, and refParagraphSn for -1.
     * The optional strings are added only when non-empty, while title, content and verifyCode
     * always go out; type "1" and coFrom are always sent.
     */
    public static void postComment(String title,
                                   String content, String imageName, long circleId, long bookId, long chapterId, String verifyCode, String bookIdList, String refParagraphCode, String refChapterContent, int refParagraphSn, int coFrom, LegacyApiCallback<ZHResponse<CommentBean>> callback) {

        try {
            HashMap<String, String> params = new HashMap<>(9);
            params.put("title", title);
            params.put("content", content);
            if (circleId != -1L) {
                params.put("forumId", String.valueOf(circleId));
            }

            if (bookId != -1L) {
                params.put("bookId", String.valueOf(bookId));
            }
            if (chapterId != -1L) {
                params.put("chapterId", String.valueOf(chapterId));
            }
            if (!TextUtils.isEmpty(imageName)) {
                params.put("imglist", imageName);
            }


            if (!TextUtils.isEmpty(bookIdList)) {
                params.put("recBookIds", bookIdList);
            }

            if (!TextUtils.isEmpty(refParagraphCode)) {
                params.put("refParagraphCode", refParagraphCode);
            }
            if (!TextUtils.isEmpty(refChapterContent)) {
                params.put("refChapterContent", refChapterContent);
            }

            if (refParagraphSn != -1) {
                params.put("refParagraphSn", String.valueOf(refParagraphSn));
            }

            params.put("verifyCode", verifyCode);
            params.put("type", "1");
            params.put("coFrom", String.valueOf(coFrom));

            ApiClient.getApi().addThread(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * messageId is converted through Long.toString; type is sent as fromUserId when non-empty; the
     * request goes to clearUserMessages with needDetail "1".
     */
    public static void getSystemMessages(int messageId, String type, Callback<ZHResponse<String>> callback) {

        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("msgType", Long.toString(messageId));
            params.put("needDetail", "1");

            if (!TextUtils.isEmpty(type)) {
                params.put("fromUserId", type);
            }

            ApiClient.getApi().clearUserMessages(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends userId under uId to listAllBadges.
     */
    public static void getBadgeCenter(long userId, LegacyApiCallback<ZHResponse<BadgeCenterBean>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("uId", String.valueOf(userId));
            ApiClient.getApi().listAllBadges(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends bookId as a decimal string to getMonthTicketDesc.
     */
    public static void getMonthTicketDesc(long bookId, LegacyApiCallback<ZHResponse<MonthTicketDesc>> callback) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", String.valueOf(bookId));
            ApiClient.getApi().getMonthTicketDesc(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * bookId is sent as mark when non-null, pageNum as threadType and maxThreadId as trendId.
     */
    public static void getThreadsTrend(long forumId, String bookId, int pageNum, long maxThreadId, LegacyApiCallback<ZHResponse<ThreadsBean>> callback) {

        try {

            HashMap<String, String> params = new HashMap<>(5);
            params.put("forumId", String.valueOf(forumId));
            if (bookId != null) {
                params.put("mark", bookId);
            }
            params.put("threadType", String.valueOf(pageNum));
            params.put("trendId", String.valueOf(maxThreadId));
            params.put("type", "1");

            ApiClient.getApi().listTrendThreads(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An empty treasureId returns without a request and without invoking callback.
     */
    public static void getLuckyBean(String treasureId, LegacyApiCallback<ZHResponse<LuckyBean>> callback) {
        try {
            if (TextUtils.isEmpty(treasureId)) {
                return;
            }
            ApiClient.getApi().getRedPacketDetail(treasureId).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends userId as u and reportType as operate to updateAuthorSocial.
     */
    public static void postUserOperate(long userId, int reportType, SimpleResponseCallback<ZHResponse<String>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("u", String.valueOf(userId));
            params.put("operate", String.valueOf(reportType));
            ApiClient.getApi().updateAuthorSocial(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates with refParagraphSn -1, so that key is never sent. Its fourth argument reaches the
     * forumId key and its fifth the bookId key, and string becomes verifyCode.
     */
    public static void postCommentSimple(String title, String content, String imageName, long bookId, long forumId, long chapterId, String string, String bookIdList, String refParagraphCode, String refChapterContent, int comment, LegacyApiCallback<ZHResponse<CommentBean>> callback) {
        postComment(title, content, imageName, bookId, forumId, chapterId, string, bookIdList, refParagraphCode, refChapterContent, -1, comment, callback);
    }

    /**
     * Sends lastId as forumId with type "1" to loadForumNc.
     */
    public static void followForumEnabled(long lastId, Callback<ZHResponse<String>> callback) {
        try {
            HashMap<String, String> data = new HashMap<>(3);
            data.put("forumId", String.valueOf(lastId));
            data.put("type", "1");
            ApiClient.getApi().loadForumNc(data).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends id as badgeType and userId as uId to getBadgeDetail.
     */
    public static void getBadgeDetail(int id, long userId, LegacyApiCallback<ZHResponse<BadgeDetailNetBean>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("badgeType", String.valueOf(id));
            params.put("uId", String.valueOf(userId));
            ApiClient.getApi().getBadgeDetail(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends bookId as a decimal string to getMonthTicketInfo.
     */
    public static void getMonthTicketInfo(long bookId, LegacyApiCallback<ZHResponse<MonthTicketInfo>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", String.valueOf(bookId));
            ApiClient.getApi().getMonthTicketInfo(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * operate is sent as t, forumId as u and lastId as s, each always sent.
     */
    public static void getActiveUsers(int operate, long forumId, long lastId, LegacyApiCallback<ZHResponse<List<UserActiveBean>>> callback) {

        try {
            HashMap<String, String> params = new HashMap<>(3);
            params.put("t", String.valueOf(operate));
            params.put("u", String.valueOf(forumId));
            params.put("s", String.valueOf(lastId));
            ApiClient.getApi().listUserMoments(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onlyBig defaults to "0" when bigAward is empty; bookId, chapterId and id (as lastId) are
     * added only when non-empty.
     */
    public static void getLuckyList(String bookId, String chapterId, String bigAward, String id, Callback<ZHResponse<List<LuckyBean>>> callback) {

        try {

            HashMap<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(bookId)) {
                params.put("bookId", bookId);
            }
            if (!TextUtils.isEmpty(chapterId)) {
                params.put("chapterId", chapterId);
            }
            params.put("onlyBig", TextUtils.isEmpty(bigAward) ? "0" : bigAward);
            if (!TextUtils.isEmpty(id)) {
                params.put("lastId", id);
            }

            ApiClient.getApi().listLatestRedPackets(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * i is sent as msgType and bookId as switchStatus to getNoticeSwitches.
     */
    public static void getNoticeSwitch(int i, int bookId, LegacyApiCallback<ZHResponse<List<NoticeSwitchItemBean>>> callback) {
        try {

            HashMap<String, String> params = new HashMap<>(3);
            params.put("msgType", String.valueOf(i));
            params.put("switchStatus", String.valueOf(bookId));
            ApiClient.getApi().getNoticeSwitches(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * itemId goes out as forumId and options as voteItems in one string, with type fixed at "1".
     */
    public static void postVote(String title, String content, String voteTitle, long itemId, String verifyCode, String options, LegacyApiCallback<ZHResponse<CommentBean>> callback) {

        try {
            HashMap<String, String> params = new HashMap<String, String>(7);
            params.put("title", title);
            params.put("content", content);
            params.put("voteTitle", voteTitle);
            params.put("forumId", String.valueOf(itemId));
            params.put("verifyCode", verifyCode);
            params.put("voteItems", options);
            params.put("type", "1");
            ApiClient.getApi().addVoteThread(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Catches only IOException, so runtime failures propagate; returns null after an IO failure.
     */
    public static ZHResponse<TaskCompleteReturnBean> getTaskComplete(Map<String, String> params) {

        try {
            return ApiClient.getApi().finishWelfareTask(params).execute().body();
        } catch (IOException e) {
            e.printStackTrace();

        }

        return null;
    }

    /**
     * Queues getBannedRecommendBooks with no parameters and no try block.
     */
    public static void getRecommendShelf(LegacyApiCallback<ZHResponse<List<ShelfBannedRecommendBean>>> callback) {
        ApiClient.getApi().getBannedRecommendBooks().enqueue(callback);
    }

    /**
     * lastId and userId (as u) are always sent, with type fixed at "1".
     */
    public static void getAttentionLists(long lastId, long userId, LegacyApiCallback<ZHResponse<List<CircleBean>>> callback) {

        try {
            HashMap<String, String> params = new HashMap<>(3);
            params.put("lastId", String.valueOf(lastId));
            params.put("u", String.valueOf(userId));
            params.put("type", "1");
            ApiClient.getApi().listFollowedCircles(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * bookId is sent as t and forumId as u; lastId goes as s only when it is not -1L.
     */
    public static void getAttentionByType(int bookId, long forumId, long lastId, LegacyApiCallback<ZHResponse<List<AttentionUserBean>>> callback) {
        try {

            HashMap<String, String> params = new HashMap<>(3);
            params.put("t", String.valueOf(bookId));
            params.put("u", String.valueOf(forumId));
            if (lastId != -1L) {
                params.put("s", String.valueOf(lastId));
            }
            ApiClient.getApi().listSocialUsers(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty bookId returns without a request and without invoking callback; chapterId is added
     * only when non-empty.
     */
    public static void getLuckyNow(String bookId, String chapterId, Callback<ZHResponse<LuckyNowBean>> callback) {
        try {
            if (TextUtils.isEmpty(bookId)) {
                return;
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", bookId);
            if (!TextUtils.isEmpty(chapterId)) {
                params.put("chapterId", chapterId);
            }
            ApiClient.getApi().getRedPacketRecords(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends frameId as a decimal string to setAvatarFrame.
     */
    public static void changeFrame(long frameId, SimpleResponseCallback<ZHResponse<String>> callback) {
        try {
            Map<String, String> data = new HashMap<>();
            data.put("frameId", String.valueOf(frameId));

            ApiClient.getApi().setAvatarFrame(data).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same map as payWeChat and sends it to the other pre-pay endpoint called below; a
     * negative amount sends nothing and leaves callback uninvoked.
     */
    public static void postRewardVote(int amount, String rewardId, String activityId, String bookId, String chapterId, boolean needRemind, boolean isShowCheckBox, boolean isVip, String scene, String sceneParam, PayParams payParams, LegacyApiCallback<ZHResponse<String>> callback) {

        if (amount >= 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("payAmount", String.valueOf(amount));
            params.put("activityId", activityId);

            if (!TextUtils.isEmpty(rewardId)) {
                params.put("rewardId", rewardId);
            }
            if (!TextUtils.isEmpty(bookId)) {
                params.put("bookId", bookId);
            }

            if (!TextUtils.isEmpty(chapterId)) {
                params.put("chapterId", chapterId);
            }

            params.put("isCustomizeCharge", String.valueOf(needRemind));
            params.put("chargeSecondCouponFlag", String.valueOf(isShowCheckBox));
            params.put("chargeExtraAmountFlag", String.valueOf(isVip));

            if (!TextUtils.isEmpty(sceneParam)) {
                params.put("scene", scene);
                params.put("sceneParam", sceneParam);
            }

            fillPayParams(params, payParams);

            ApiClient.getApi().prePayAlipay(params).enqueue(callback);
        }

    }

    /**
     * Queued counterpart of getTaskComplete, with the same endpoint and the caller-built map
     * passed unchanged.
     */
    public static void postTaskMap(Map<String, String> params, SimpleResponseCallback<ZHResponse<TaskCompleteReturnBean>> callback) {
        try {
            ApiClient.getApi().finishWelfareTask(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues getPushPic with no parameters.
     */
    public static void getImageBanner(SimpleResponseCallback<ZHResponse<ImageNetBean>> callback) {
        try {
            ApiClient.getApi().getPushPic().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking call to getBuiltInBooks with keyword; exceptions propagate.
     */
    public static ZHResponse<List<BookBean>> getBookByKeyword(String keyword) throws Exception {
        return ApiClient.getApi().getBuiltInBooks(keyword).execute().body();
    }

    /**
     * limit is sent as frameId, and a null circleId becomes "" under obtainAt.
     */
    public static void getHeadFrame(long limit, String circleId, SimpleResponseCallback<ZHResponse<HeadFrameListResp>> callback) {
        try {
            Map<String, String> data = new HashMap<>();
            data.put("frameId", String.valueOf(limit));
            data.put("obtainAt", circleId == null ? "" : circleId);

            ApiClient.getApi().listAvatarFrames(data).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The optional filters are added only when non-empty, and the status parameter goes out under
     * time. The status key itself follows the privacy-state rule of getSwitchState.
     */
    public static void getLuckyStatus(String bookId, String type, String call, String limit, String status, LegacyApiCallback<ZHResponse<LuckyStatusBean>> callback) {

        try {

            HashMap<String, String> params = new HashMap<String, String>();

            if (!TextUtils.isEmpty(bookId)) {
                params.put("bookId", bookId);
            }
            if (!TextUtils.isEmpty(type)) {
                params.put("includeNormal", type);
            }
            if (!TextUtils.isEmpty(call)) {
                params.put("onlyBig", call);
            }
            if (!TextUtils.isEmpty(limit)) {
                params.put("onlyNew", limit);
            }
            if (!TextUtils.isEmpty(status)) {
                params.put("time", status);
            }

            if (AppPrefs.getPrivacyState() != 0) {
                params.put("status", String.valueOf(AppPrefs.getPrivacyState() == 1 ? 1 : 0));
            }
            ApiClient.getApi().getLuckyStatus(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the parallel pool: sends empty nickName, sex, birthday and autograph with privacy,
     * then refreshes the user level once the blocking save returns without throwing, whatever the
     * server answered. The outer try only covers handing the task to the pool.
     */
    public static void resetProfile(int privacy) {
        try {
            ThreadPoolManager.executeParallel(() -> {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("nickName", "");
                    params.put("sex", "");
                    params.put("birthday", "");
                    params.put("privacy", String.valueOf(privacy));
                    params.put("autograph", "");

                    ApiClient.getApi().saveUserInfo(params).execute();

                    AccountHelper.refreshUserLevel();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as getDynamicPayWx with a different endpoint: firstAmount is sent as bookId, amount as
     * chapterId and source as payType.
     */
    public static void postPayAli(int firstAmount, int amount, int source, PayParams payParams, SimpleResponseCallback<ZHResponse<DynamicPayPreParamsAliBean>> callback) {

        Map<String, Object> params = new HashMap<>();
        params.put("bookId", firstAmount);
        params.put("chapterId", amount);
        params.put("payType", source);
        params.put("activityId", "reader_3");
        fillPayParams(params, payParams);

        try {
            if (callback == null) {
                ApiClient.getApi().prePayAlipayReader(params).execute();
            } else {
                ApiClient.getApi().prePayAlipayReader(params).enqueue(callback);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes type and param directly to listConsignments; no try block.
     */
    public static void postBindCode(int type, String param, LegacyApiCallback<ZHResponse<String>> callback) {
        ApiClient.getApi().listConsignments(type, param).enqueue(callback);
    }

    /**
     * Same comma join as getShelfData over Integer ids; a null element appends the text "null". An
     * empty list sends nothing and leaves callback uninvoked.
     */
    public static void getBookActivities(List<Integer> ids, LegacyApiCallback<ZHResponse<BookActivityResponse>> callback) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Integer bookInfo : ids) {

            stringBuilder.append(bookInfo);
            stringBuilder.append(",");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        String id = stringBuilder.toString().trim();
        if (!TextUtils.isEmpty(id)) {
            ApiClient.getApi().getBookActivities(id).enqueue(callback);
        }
    }

    /**
     * readTimeStamp is left out for -1, and the reply is delivered as a raw ResponseBody rather
     * than a parsed ZHResponse.
     */
    public static void getBookReadTime(long bookId, long readTimeStamp, LegacyApiCallback<ResponseBody> callback) {
        try {

            HashMap<String, String> params = new HashMap<String, String>(4);
            params.put("bookId", String.valueOf(bookId));
            if (readTimeStamp != -1) {
                params.put("readTimeStamp", String.valueOf(readTimeStamp));
            }

            params.put("type", "1");
            ApiClient.getApi().getNewThreadCount(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends lastId under u to getUserHeadInfo.
     */
    public static void getUserHead(long lastId, LegacyApiCallback<ZHResponse<UserHeadInfo>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("u", String.valueOf(lastId));
            ApiClient.getApi().getUserHeadInfo(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues getCoinRecords with no parameters.
     */
    public static void getActiveMain(Callback<ZHResponse<NetMainActiveBean>> callback) {
        try {
            ApiClient.getApi().getCoinRecords().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * book_id is sent as actType and show_num as itemValue to getShareGift.
     */
    public static void postGiftOpen(String book_id, String show_num, LegacyApiCallback<ZHResponse<GiftOpenResponse>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("actType", book_id);
            params.put("itemValue", show_num);
            ApiClient.getApi().getShareGift(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes id and value as two arguments to the pre-pay call and queues it.
     */
    public static void postSharing(long id, String value, LegacyApiCallback<ZHResponse<String>> callback) {
        try {
            ApiClient.getApi().prePayRedPacketAlipay(id, value).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapts a string callback to upvote replies: both paths convert the response with
     * toStringResponse and pass the int through unchanged, so the caller receives the toast text
     * as the result.
     */
    public static SimpleResponseCallback<ZHResponse<UpVoteReturnBean>> wrapUpVoteCallback(SimpleResponseCallback<ZHResponse<String>> callback) {
        return new SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>() {

            @Override
            public void onError(@Nullable ZHResponse<UpVoteReturnBean> response, int appState) {
                callback.onError(toStringResponse(response), appState);
            }

            @Override
            public void onSuccess(@Nullable ZHResponse<UpVoteReturnBean> response, int postId) {
                callback.onSuccess(toStringResponse(response), postId);
            }

        };
    }

    /**
     * Queues getCardRecommendData with no parameters and no try block.
     */
    public static void getBookCards(Callback<ZHResponse<BookCardListResponse>> callback) {
        ApiClient.getApi().getCardRecommendData().enqueue(callback);
    }

    /**
     * Sends an empty map to getNoticeSwitches, unlike getNoticeSwitch, which adds msgType and
     * switchStatus.
     */
    public static void getNoticeSwitchList(LegacyApiCallback<ZHResponse<List<NoticeSwitchItemBean>>> callback) {
        try {
            HashMap<String, String> params = new HashMap<String, String>(1);
            ApiClient.getApi().getNoticeSwitches(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends lastId under u to getUserHeadInfoNum.
     */
    public static void getUserHeadNum(long lastId, LegacyApiCallback<ZHResponse<UserHeadInfoNum>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("u", String.valueOf(lastId));
            ApiClient.getApi().getUserHeadInfoNum(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes bookId as a decimal string to listTicketConsumption; no try block.
     */
    public static void getVoteRecordOther(int bookId, LegacyApiCallback<ZHResponse<VoteRecordResponse>> callback) {
        ApiClient.getApi().listTicketConsumption(String.valueOf(bookId)).enqueue(callback);
    }

    /**
     * Same keys as postGiftOpen (actType and itemValue), sent to getShareInfo.
     */
    public static void postShareInit(String activityId, String itemId, LegacyApiCallback<ZHResponse<ShareInitResponse>> callback) {


        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("actType", activityId);
            params.put("itemValue", itemId);
            ApiClient.getApi().getShareInfo(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends lastId as u and bookId as t to followSocialUser.
     */
    public static void postUserCount(long lastId, int bookId, LegacyApiCallback<ZHResponse<String>> callback) {

        try {

            HashMap<String, String> params = new HashMap<>(2);
            params.put("u", String.valueOf(lastId));
            params.put("t", String.valueOf(bookId));
            ApiClient.getApi().followSocialUser(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An HTTP 401 yields code 401, an empty message and a null result, whatever the body held;
     * otherwise the body's code, message and result are copied, and a missing body yields null.
     * Example: a 200 reply with code 0 and result "ok" gives code 0 and result "ok".
     */
    public static ZHResponse<Object> convertResponse(Response<ZHResponse<String>> executed) {
        Objects.requireNonNull(executed);
        ZHResponse<Object> netConfigBeanZHResponse = null;
        if (executed.code() == 401) {
            netConfigBeanZHResponse = new ZHResponse<>();
            netConfigBeanZHResponse.setResult(null);
            netConfigBeanZHResponse.setCode(401);
            netConfigBeanZHResponse.setMessage("");
        } else {
            ZHResponse<String> configBeanZHResponse = executed.body();
            if (configBeanZHResponse != null) {
                netConfigBeanZHResponse = new ZHResponse<>();
                netConfigBeanZHResponse.setCode(configBeanZHResponse.getCode());
                netConfigBeanZHResponse.setMessage(configBeanZHResponse.getMessage());
                netConfigBeanZHResponse.setResult(configBeanZHResponse.getResult());
            }
        }
        return netConfigBeanZHResponse;
    }

    /**
     * Sends bookId as a decimal string to getBookChest.
     */
    public static void getChestBook(long bookId, LegacyApiCallback<ZHResponse<BookChestBean>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", String.valueOf(bookId));
            ApiClient.getApi().getBookChest(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the primary domain; replaceHost searches for it and isExternalUrl tests hosts
     * against it.
     */
    public static String getHostKey() {
        return client.getPrimaryDomain();
    }

    /**
     * Queues getPersonalInfoState with no parameters.
     */
    public static void getUserHeadState(SimpleResponseCallback<ZHResponse<UserHeadInfoState>> callback) {
        try {
            ApiClient.getApi().getPersonalInfoState().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes page as a decimal string to listMonthTicketAcquire; no try block.
     */
    public static void getVoteIncome(int page, LegacyApiCallback<ZHResponse<VoteIncomeRecordResponse>> callback) {
        ApiClient.getApi().listMonthTicketAcquire(String.valueOf(page)).enqueue(callback);
    }

    /**
     * Blocking startup report. isInstallLaunch is "1" or "0" from netState, and installLaunchTime
     * is apkVersion only when netState is true, else 0; a null apkVersion with netState true
     * throws on unboxing and ends in null. On SocketTimeoutException DnsAdManager.initialize runs
     * before null is returned.
     */
    public static ZHResponse<StartUpBean> startUp(int dpi, String hotfixVersion, String appVersion, boolean netState, Long apkVersion) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("dpi", String.valueOf(dpi));
            params.put("hotfixVersion", hotfixVersion);
            params.put("apkNdkType", appVersion);
            params.put("isInstallLaunch", netState ? "1" : "0");
            params.put("installLaunchTime", String.valueOf(netState ? apkVersion : 0L));

            if (AppPrefs.getPrivacyState() != 0) {
                params.put("status", String.valueOf(AppPrefs.getPrivacyState() == 1 ? 1 : 0));
            }
            params.put("android_id", DeviceInfo.getAndroidId(TelsaVoApp.mApp));
            params.put("oaid", MartialHelper.getChannelId());

            return ApiClient.getApi().reportStartup(params).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SocketTimeoutException) {
                DnsAdManager.INSTANCE.initialize();
            }
        }
        return null;
    }

    /**
     * Blocking call passing both ids as decimal strings to addAutoBuy; null on any failure.
     */
    public static ZHResponse<String> getVerifyCount(int bookId, int chapterId) {
        try {
            return ApiClient.getApi().addAutoBuy(Integer.toString(bookId), Integer.toString(chapterId)).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same rules as convertResponse for upvote replies; the UpVoteReturnBean result is kept whole
     * instead of being reduced to its toast text.
     */
    public static ZHResponse<Object> convertUpVoteResponse(Response<ZHResponse<UpVoteReturnBean>> executed) {
        Objects.requireNonNull(executed);
        ZHResponse<Object> netConfigBeanZHResponse = null;
        if (executed.code() == 401) {
            netConfigBeanZHResponse = new ZHResponse<>();
            netConfigBeanZHResponse.setResult(null);
            netConfigBeanZHResponse.setCode(401);
            netConfigBeanZHResponse.setMessage("");
        } else {
            ZHResponse<UpVoteReturnBean> configBeanZHResponse = executed.body();
            if (configBeanZHResponse != null) {
                netConfigBeanZHResponse = new ZHResponse<>();
                netConfigBeanZHResponse.setCode(configBeanZHResponse.getCode());
                netConfigBeanZHResponse.setMessage(configBeanZHResponse.getMessage());
                netConfigBeanZHResponse.setResult(configBeanZHResponse.getResult());
            }
        }
        return netConfigBeanZHResponse;
    }

    /**
     * Passes bookId directly to getShelfThreadNum; the reply carries an Integer.
     */
    public static void getFilterCount(String bookId, SimpleResponseCallback<ZHResponse<Integer>> callback) {

        try {
            ApiClient.getApi().getShelfThreadNum(bookId).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * bookId goes as a decimal string, forumId as id and position as type to getOrderToast.
     */
    public static void postToast(int bookId, String forumId, int position, SimpleResponseCallback<ZHResponse<OrderToastBean>> callback) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("bookId", String.valueOf(bookId));
            params.put("id", forumId);
            params.put("type", String.valueOf(position));
            ApiClient.getApi().getOrderToast(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null without a request when the account id is 0 or less. The three message
     * timestamps come from AppPrefs, and giftBagMsgTs is always "0".
     */
    public static ZHResponse<ResultUserLevelBean> getUserLevel() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        int userId = AccountManager.getInstance().getAccountId();
        if (userId <= 0) {
            return null;
        }

        params.put("forumReplyMsgTs", Long.toString(AppPrefs.getReplyClickMsgTime()));
        params.put("forumUpvoteMsgTs", Long.toString(AppPrefs.getUpvoteClickMsgTime()));
        params.put("forumSystemMsgTs", Long.toString(AppPrefs.getSystemClickMsgTime()));
        params.put("giftBagMsgTs", Long.toString(0L));
        params.put("userId", Integer.toString(userId));

        return ApiClient.getApi().getUserLevel(params).execute().body();
    }

    /**
     * Passes bookId as a decimal string to listPastVoteRecords; no try block.
     */
    public static void getVoteOverdue(int bookId, LegacyApiCallback<ZHResponse<VoteOverdueResponse>> callback) {
        ApiClient.getApi().listPastVoteRecords(String.valueOf(bookId)).enqueue(callback);
    }

    /**
     * Fire-and-forget on the parallel pool: executes addBookToShelf and discards the reply.
     * addOrDeleteCloud calls the same endpoint queued, with a callback.
     */
    public static void postCloudAction(String mark) {
        ThreadPoolManager.executeParallel(() -> {
            try {
                ApiClient.getApi().addBookToShelf(mark).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Blocking call passing bookId to deleteAutoBuy; null on any failure.
     */
    public static ZHResponse<String> getMarkCount(int bookId) {

        try {
            return ApiClient.getApi().deleteAutoBuy(Integer.toString(bookId)).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same two-mode pattern with a raw SimpleResponseCallback: a null callback blocks and returns
     * the body, otherwise the call is queued and null returned.
     */
    public static ZHResponse<CorrectAuthorityBean> correctAuthority(String bookId, SimpleResponseCallback callback) {

        try {
            if (callback == null) {
                return ApiClient.getApi().getBookState(bookId).execute().body();
            }
            ApiClient.getApi().getBookState(bookId).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Passes url directly to getShelfKeywords; the reply maps Integer keys to strings.
     */
    public static void getBookMarks(String url, SimpleResponseCallback<ZHResponse<HashMap<Integer, String>>> callback) {
        try {

            ApiClient.getApi().getShelfKeywords(url).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the ids with commas, adding one after every element except the last; a null or empty
     * array returns null without a request. Example: {3, 5, 8} gives "3,5,8". Exceptions from the
     * call propagate.
     */
    public static ZHResponse<List<OrderedChapterId>> getOrderedChapters(int[] chapterIds) throws Exception {
        if (null != chapterIds && chapterIds.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < chapterIds.length; i++) {
                if (i == chapterIds.length - 1) {
                    stringBuilder.append(chapterIds[i]);
                } else {
                    stringBuilder.append(chapterIds[i]);
                    stringBuilder.append(",");
                }
            }
            return ApiClient.getApi().getOrderedChapterIds(stringBuilder.toString()).execute().body();
        }
        return null;
    }

    /**
     * Queued counterpart of getUserLevel; an account id of 0 or less returns without a request and
     * without invoking callback.
     */
    public static void getUserLevelAsync(LegacyApiCallback<ZHResponse<ResultUserLevelBean>> callback) {

        HashMap<String, String> params = new HashMap<>();
        int userId = AccountManager.getInstance().getAccountId();
        if (userId <= 0) {
            return;
        }

        params.put("forumReplyMsgTs", Long.toString(AppPrefs.getReplyClickMsgTime()));
        params.put("forumUpvoteMsgTs", Long.toString(AppPrefs.getUpvoteClickMsgTime()));
        params.put("forumSystemMsgTs", Long.toString(AppPrefs.getSystemClickMsgTime()));
        params.put("giftBagMsgTs", Long.toString(0L));
        params.put("userId", Integer.toString(userId));
        ApiClient.getApi().getUserLevel(params).enqueue(callback);
    }

    /**
     * Passes bookId as a decimal string to listMonthTicketRecords; no try block.
     */
    public static void getVoteRecordAlt(int bookId, LegacyApiCallback<ZHResponse<VoteRecordResponse>> callback) {
        ApiClient.getApi().listMonthTicketRecords(String.valueOf(bookId)).enqueue(callback);
    }

    /**
     * Queued form of postCloudAction's call, with bookIds passed unchanged; no try block.
     */
    public static void addOrDeleteCloud(String bookIds, Callback<ZHResponse<CloudAddOrDeleteBean>> callback) {
        ApiClient.getApi().addBookToShelf(bookIds).enqueue(callback);
    }

    /**
     * Passes bookId and position as decimal strings to addAutoOrder.
     */
    public static void postGroupCount(int bookId, int position, Callback<ZHResponse<String>> callback) {
        try {
            ApiClient.getApi().addAutoOrder(Integer.toString(bookId), Integer.toString(position)).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes bookIds unchanged to deleteShelfBook; no try block.
     */
    public static void deleteCloud(String bookIds, Callback<ZHResponse<CloudAddOrDeleteBean>> callback) {
        ApiClient.getApi().deleteShelfBook(bookIds).enqueue(callback);
    }

    /**
     * site is sent as "true" or "false" under showQueryOptions; map is merged last, so it can
     * override showQueryOptions and pageNum. A null map throws, since there is no try.
     */
    public static void getBookHouse(boolean site, Map<String, String> map, int pageNum, Callback<ZHResponse<BookHouseResponse>> callback) {

        HashMap<String, String> params = new HashMap<>();

        params.put("showQueryOptions", site + "");
        params.put("pageNum", pageNum + "");
        params.putAll(map);

        ApiClient.getApi().queryBookstore(params).enqueue(callback);
    }

    /**
     * Passes pageNum and queryCount directly to getOtherRewardLog; no try block.
     */
    public static void getRewardTab(int pageNum, int queryCount, LegacyApiCallback<ZHResponse<RewardTab>> callBack) {

        ApiClient.getApi().getOtherRewardLog(pageNum, queryCount).enqueue(callBack);
    }

    /**
     * Queues getUserLevelUpgradeNotice with no parameters and no try block.
     */
    public static void getUpgradePopup(SimpleResponseCallback<ZHResponse<UserLevelUpgradePopupBean>> callBack) {

        ApiClient.getApi().getUserLevelUpgradeNotice().enqueue(callBack);
    }

    /**
     * Passes activity_id directly to listActivityAwards and queues the call.
     */
    public static void getActivityAward(String activity_id, LegacyApiCallback<ZHResponse<ActivityAwardListBean>> callBack) {
        try {
            ApiClient.getApi().listActivityAwards(activity_id).enqueue(callBack);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes pageNum directly to listTeenagerBooks and queues the call.
     */
    public static void getTeenagerStore(int pageNum, LegacyApiCallback<ZHResponse<TeenagerStoreBean>> callBack) {
        try {
            ApiClient.getApi().listTeenagerBooks(pageNum).enqueue(callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Executes deleteAutoOrder on the calling thread and discards the reply, so it has to run off
     * the main thread; getVoteMeta queues the same call with a callback.
     */
    public static void postDeleteAction(int authorId) {
        try {
            ApiClient.getApi().deleteAutoOrder(Integer.toString(authorId)).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null without a request when bookId or ids is empty; otherwise a blocking call to
     * deleteBookmark, null on any failure.
     */
    public static ZHResponse<String> getTitle(String bookId, String ids) {
        try {

            if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(ids)) {
                return null;
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", bookId);
            params.put("ids", ids);

            return ApiClient.getApi().deleteBookmark(params).execute().body();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends bookId as a decimal string to getBookInfoWithThread.
     */
    public static void getBookInfoThread(int bookId, SimpleResponseCallback<ZHResponse<BookInfoThreadBean>> callback) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("bookId", String.valueOf(bookId));
            ApiClient.getApi().getBookInfoWithThread(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends userId as u and page as p to listShelfBooks.
     */
    public static void getUserBooksByPage(long userId, int page, LegacyApiCallback<ZHResponse<NetUserBookBean>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("u", String.valueOf(userId));
            params.put("p", String.valueOf(page));
            ApiClient.getApi().listShelfBooks(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends forumId with type "1" to checkIn.
     */
    public static void postForumSign(long forumId, LegacyApiCallback<ZHResponse<String>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(3);
            params.put("forumId", String.valueOf(forumId));
            params.put("type", "1");
            ApiClient.getApi().checkIn(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes payOrderId directly to closeTeenagerModel and queues the call.
     */
    public static void postCharge(String payOrderId, LegacyApiCallback<ZHResponse<String>> callback) {

        try {

            ApiClient.getApi().closeTeenagerModel(payOrderId).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Queued form of postDeleteAction's call, with bookId as a decimal string; no try block.
     */
    public static void getVoteMeta(int bookId, Callback<ZHResponse<String>> callback) {
        ApiClient.getApi().deleteAutoOrder(Integer.toString(bookId)).enqueue(callback);
    }

    /**
     * id is sent as msgId and informClass as msgType, with type fixed at "1".
     */
    public static void postMessageRead(long id, int informClass, LegacyApiCallback<ZHResponse<String>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(3);
            params.put("msgId", String.valueOf(id));
            params.put("msgType", String.valueOf(informClass));
            params.put("type", "1");
            ApiClient.getApi().deleteForumMessage(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * order defaults to "1" only when it is null, so an empty string is sent as is; chapterIds and
     * time are added only when non-empty. Blocking, null on any failure.
     */
    public static ZHResponse<List<BookMarkBean>> getBookMarksList(String bookId, String time, String chapterIds, String order) {

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", bookId);
            if (!TextUtils.isEmpty(chapterIds)) {
                params.put("chapterIds", chapterIds);
            }
            params.put("order", order == null ? "1" : order);
            if (!TextUtils.isEmpty(time)) {
                params.put("time", time);
            }
            return ApiClient.getApi().listBookmarks(params).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends the first six longs under their own fixed keys, then allCtrl as bookId and toKnight as
     * pageId, each as a decimal string.
     */
    public static void getNetPlane(long bmrts, long highConstr, long totalPrice, long commentCount, long zan, long m4, long allCtrl, int toKnight,
                                   LegacyApiCallback<ZHResponse<NetPlaneBean>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("lrts", String.valueOf(bmrts));
            params.put("zzlrts", String.valueOf(highConstr));
            params.put("zmlrts", String.valueOf(totalPrice));
            params.put("mhylrts", String.valueOf(commentCount));
            params.put("mzqclrts", String.valueOf(zan));
            params.put("mtclrts", String.valueOf(m4));
            params.put("bookId", String.valueOf(allCtrl));
            params.put("pageId", String.valueOf(toKnight));
            ApiClient.getApi().listPlanes(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns StringUtils.getSafeFileName(file); every upload here uses it both for the signed
     * name field and for the multipart filename.
     */
    public static String getFileDigest(File file) {

        return StringUtils.getSafeFileName(file);
    }

    /**
     * Uses the serial pool, unlike the other background reports here, so these runs happen one
     * after another; the argument is "1" and the reply is discarded.
     */
    public static void getPush() {

        ThreadPoolManager.executeSerial(() -> {
            try {

                ApiClient.getApi().reportNotifyStatistics("1").execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Passes nickName directly to openTeenagerModel and queues the call.
     */
    public static void postNickname(String nickName, LegacyApiCallback<ZHResponse<String>> callback) {

        try {

            ApiClient.getApi().openTeenagerModel(nickName).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void postBatchChapter(int bookId, int itemCount, String needRemind, String source, Callback<ZHResponse<BatchBuyChapterBean>> callback) {

        HashMap<String, String> params = new HashMap<>(4);
        params.put("bookId", bookId + "");
        params.put("orderNum", itemCount + "");
        params.put("chapterIds", needRemind);
        params.put("batchOrderSrc", source);

        // The same map is handed to BookOperationCache.helper.fillTrackingParams before it is sent. needRemind
        // goes out as chapterIds and itemCount as orderNum.
        BookOperationCache.helper.fillTrackingParams(params, bookId);

        ApiClient.getApi().batchBuyChapters(params).enqueue(callback);
    }

    /**
     * Sends lastId as msgId to deletePrivateMessage.
     */
    public static void postMessageDelete(long lastId, Callback<ZHResponse<String>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(3);
            params.put("msgId", String.valueOf(lastId));
            ApiClient.getApi().deletePrivateMessage(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues getMyRecommendations with no parameters.
     */
    public static void getRecommendBooks(LegacyApiCallback<ZHResponse<RecommendBookData>> callback) {
        try {
            ApiClient.getApi().getMyRecommendations().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * recentlyOpen true sends openPushAuth "1"; showTimes true sends firstOpen "0" and false "1".
     * limit is merged last and may override any of these; a null limit throws
     * NullPointerException.
     */
    public static ZHResponse<PopupDataResponse> getPopupData(String queryCount, String p, boolean recentlyOpen, boolean showTimes, HashMap<String, String> limit) throws Exception {

        HashMap<String, String> params = new HashMap<>();

        params.put("bagType", queryCount);
        params.put("bookId", p);
        params.put("openPushAuth", recentlyOpen ? "1" : "0");
        params.put("firstOpen", showTimes ? "0" : "1");

        params.putAll(limit);

        return ApiClient.getApi().getGiftPopup(params).execute().body();
    }

    /**
     * null gives null, and strings that fail to parse or whose host lacks the primary domain come
     * back unchanged; otherwise replaceHost swaps the first occurrence of the primary domain in
     * the whole string.
     */
    public static String replaceHostIfNeeded(String url) {

        if (url == null) {
            return null;
        }

        if (isExternalUrlString(url)) {
            return url;
        }

        return replaceHost(url);
    }

    /**
     * itemId is sent as giftBagBindId and bookId as bagType; no try block.
     */
    public static void postGiftBind(long itemId, long bookId, LegacyApiCallback<ZHResponse<List<GiftCenterOpenBean>>> receiveStatusRequest) {

        HashMap<String, String> params = new HashMap<>();

        params.put("giftBagBindId", itemId + "");
        params.put("bagType", bookId + "");
        ApiClient.getApi().openGiftBag(params).enqueue(receiveStatusRequest);
    }

    /**
     * Queues getTeenagerModelStatus with no parameters.
     */
    public static void getCommonList(LegacyApiCallback<ZHResponse<String>> callback) {
        try {

            ApiClient.getApi().getTeenagerModelStatus().enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * autoPay goes out as "true" or "false" under autoBuy, beside bookId and batchOrderSrc; no try
     * block.
     */
    public static void postBatchOrder(int bookId, String payOrderSrc, boolean autoPay, SimpleResponseCallback<ZHResponse<long[]>> callback) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("bookId", bookId + "");
        params.put("batchOrderSrc", payOrderSrc);
        params.put("autoBuy", autoPay + "");
        ApiClient.getApi().batchBuyBookstoreChapters(params).enqueue(callback);
    }

    /**
     * Blocking call to uploadFootPrint with bookId and type "1"; exceptions propagate.
     */
    public static ZHResponse<String> getGiftOrder(long bookId) throws Exception {

        HashMap<String, String> data = new HashMap<String, String>(2);
        data.put("bookId", String.valueOf(bookId));
        data.put("type", "1");
        return ApiClient.getApi().uploadFootPrint(data).execute().body();

    }

    /**
     * Sends bookId and id (as roleId) as decimal strings to getBookRoleDetail.
     */
    public static void getReaderDetail(long bookId, long id, SimpleResponseCallback<ZHResponse<BookRoleDetailBean>> callback) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("bookId", bookId + "");
            params.put("roleId", id + "");
            ApiClient.getApi().getBookRoleDetail(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * import_id is sent as mark when non-null; needDetail and type are fixed at "1".
     */
    public static void getPrivateMessage(String import_id, Callback<ZHResponse<AppPrivateMessageNetBean>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(3);
            if (import_id != null) {
                params.put("mark", import_id);
            }
            params.put("needDetail", "1");
            params.put("type", "1");
            ApiClient.getApi().listPrivateMessages(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used as OkDownload's URL transform. With the secondary domain switched off the URL is
     * returned untouched; with it on, URLs whose host contains the primary domain get that domain
     * replaced by the secondary one, and others stay as they are.
     */
    public static String rewriteForWrite(String urlStr) {

        if (isNotSpecialHost()) {
            return urlStr;
        }

        return replaceHostIfNeeded(urlStr);
    }

    /**
     * Blocking counterpart of postThreadVote. item is left out for -1, and jyUserId and
     * jyDayOfExpire for 0. operation 1 to 16 picks one endpoint; any other value sends nothing and
     * returns null. Exceptions propagate.
     */
    public static ZHResponse<Object> postThreadOrder(long forumId, long threadId, int operation, int item, long jyUserId,
                                                     int jyDayOfExpire) throws Exception {

        HashMap<String, String> params = new HashMap<>(6);
        params.put("forumId", String.valueOf(forumId));
        params.put("threadId", String.valueOf(threadId));
        if (item != -1) {
            params.put("item", String.valueOf(item));
        }

        if (jyUserId != 0L) {
            params.put("jyUserId", String.valueOf(jyUserId));
        }

        if (jyDayOfExpire != 0) {
            params.put("jyDayOfExpire", String.valueOf(jyDayOfExpire));
        }
        params.put("type", "1");

        ZHResponse<Object> userZHResponse = null;

        // Each case executes on the calling thread. Operation 5 is the one whose reply carries an
        // upvote bean, so it goes through convertUpVoteResponse and keeps that bean as the Object
        // result.
        switch (operation) {
            case 1:
                Response<ZHResponse<String>> booksZHResponse = ApiClient.getApi().delete(params).execute();
                userZHResponse = convertResponse(booksZHResponse);
                break;
            case 2:
                Response<ZHResponse<String>> indexZHResponse = ApiClient.getApi().requestThreadC(params).execute();
                userZHResponse = convertResponse(indexZHResponse);
                break;
            case 3:
                Response<ZHResponse<String>> usersZHResponse = ApiClient.getApi().requestThreadX(params).execute();
                userZHResponse = convertResponse(usersZHResponse);
                break;
            case 4:
                Response<ZHResponse<String>> cateFineZHResponse = ApiClient.getApi().requestThreadNt(params).execute();
                userZHResponse = convertResponse(cateFineZHResponse);
                break;
            case 5:
                Response<ZHResponse<UpVoteReturnBean>> voteZHResponse = ApiClient.getApi().upvoteThread(params).execute();
                userZHResponse = convertUpVoteResponse(voteZHResponse);
                break;
            case 6:
                Response<ZHResponse<String>> cItemZHResponse = ApiClient.getApi().requestThreadJy(params).execute();
                userZHResponse = convertResponse(cItemZHResponse);
                break;
            case 7:
                Response<ZHResponse<String>> crColResponse = ApiClient.getApi().requestThreadNjy(params).execute();
                userZHResponse = convertResponse(crColResponse);
                break;
            case 8:
                Response<ZHResponse<String>> cdPlaneResponse = ApiClient.getApi().requestThreadJ(params).execute();
                userZHResponse = convertResponse(cdPlaneResponse);
                break;
            case 9:
                Response<ZHResponse<String>> authorsResponse = ApiClient.getApi().requestThreadNj(params).execute();
                userZHResponse = convertResponse(authorsResponse);
                break;
            case 10:
                Response<ZHResponse<String>> userBooksResponse = ApiClient.getApi().loadThread(params).execute();
                userZHResponse = convertResponse(userBooksResponse);
                break;
            case 11:
                Response<ZHResponse<String>> usersZColResponse = ApiClient.getApi().requestThreadV(params).execute();
                userZHResponse = convertResponse(usersZColResponse);
                break;
            case 12:
                Response<ZHResponse<String>> CatsResponse = ApiClient.getApi().requestThreadQzd(params).execute();
                userZHResponse = convertResponse(CatsResponse);
                break;
            case 13:
                Response<ZHResponse<String>> boaResponse = ApiClient.getApi().requestThreadR(params).execute();
                userZHResponse = convertResponse(boaResponse);
                break;
            case 14:
                Response<ZHResponse<String>> crItemResponse = ApiClient.getApi().requestThreadL(params).execute();
                userZHResponse = convertResponse(crItemResponse);
                break;
            case 15:
                Response<ZHResponse<String>> topResponse = ApiClient.getApi().requestThreadNc(params).execute();
                userZHResponse = convertResponse(topResponse);
                break;
            case 16:
                Response<ZHResponse<String>> sendsResponse = ApiClient.getApi().requestThreadDv(params).execute();
                userZHResponse = convertResponse(sendsResponse);
                break;
        }

        return userZHResponse;
    }

    /**
     * Passes openId and crIcon directly to updateTeenagerPassword and queues the call.
     */
    public static void postBindWithSpec(String openId, String crIcon, LegacyApiCallback<ZHResponse<String>> callback) {
        try {
            ApiClient.getApi().updateTeenagerPassword(openId, crIcon).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the parallel pool: reads the stored id under mob_reg_id through AppContextProvider
     * on that thread, sends it with remix to bindPush and discards the reply. postRegIdAlt sends
     * the same two ids, without bookIdList, to unbindPush.
     */
    public static void postRegId(String remix) {

        ThreadPoolManager.executeParallel(() -> {
            try {

                HashMap<String, String> params = new HashMap<>();

                String str = AppContextProvider.getValue(TelsaVoApp.mApp, "mob_reg_id");
                // A null id is sent as "". bookIdList comes from AppSettings.
                params.put("rid", remix == null ? "" : remix);
                params.put("mrid", str == null ? "" : str);
                params.put("bookIdList", AppSettings.getUpdateAlertBookIds());
                ApiClient.getApi().bindPush(params).execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Passes import_id as a decimal string to markSysMsgRead; no try block.
     */
    public static void getBookHistory(long import_id, LegacyApiCallback<ZHResponse<String>> callback) {
        ApiClient.getApi().markSysMsgRead(String.valueOf(import_id)).enqueue(callback);
    }

    /**
     * Passes code directly to checkBookRoleExists; the reply carries a Boolean.
     */
    public static void getBookStatusBool(long code, SimpleResponseCallback<ZHResponse<Boolean>> callback) {
        try {
            ApiClient.getApi().checkBookRoleExists(code).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking call to getTorlebexConfig; exceptions propagate.
     */
    public static ZHResponse<TorlebexConfigBean> getTorlebexConfig() throws Exception {
        return ApiClient.getApi().getTorlebexConfig().execute().body();
    }

    /**
     * Queues getMemberPop with no parameters.
     */
    public static void getOperationIcon(SimpleResponseCallback<ZHResponse<OperationIcon>> callback) {

        try {

            ApiClient.getApi().getMemberPop().enqueue(callback);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Same parameter rules and operation numbering as postThreadOrder, but queued. Operation 5
     * wraps callback with wrapUpVoteCallback because that endpoint replies with an upvote bean; a
     * value outside 1 to 16 sends nothing and does not invoke callback. Catches Throwable.
     */
    public static void postThreadVote(long forumId, long threadId, int operation, int item, long jyUserId,
                                      int jyDayOfExpire, SimpleResponseCallback<ZHResponse<String>> callback) {


        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("forumId", String.valueOf(forumId));
            params.put("threadId", String.valueOf(threadId));
            if (item != -1) {
                params.put("item", String.valueOf(item));
            }

            if (jyUserId != 0L) {
                params.put("jyUserId", String.valueOf(jyUserId));
            }

            if (jyDayOfExpire != 0) {
                params.put("jyDayOfExpire", String.valueOf(jyDayOfExpire));
            }
            params.put("type", "1");


            switch (operation) {
                case 1:
                    ApiClient.getApi().delete(params).enqueue(callback);
                    break;
                case 2:
                    ApiClient.getApi().requestThreadC(params).enqueue(callback);
                    break;
                case 3:
                    ApiClient.getApi().requestThreadX(params).enqueue(callback);
                    break;
                case 4:
                    ApiClient.getApi().requestThreadNt(params).enqueue(callback);
                    break;
                case 5:
                    ApiClient.getApi().upvoteThread(params).enqueue(wrapUpVoteCallback(callback));
                    break;
                case 6:
                    ApiClient.getApi().requestThreadJy(params).enqueue(callback);
                    break;
                case 7:
                    ApiClient.getApi().requestThreadNjy(params).enqueue(callback);
                    break;
                case 8:
                    ApiClient.getApi().requestThreadJ(params).enqueue(callback);
                    break;
                case 9:
                    ApiClient.getApi().requestThreadNj(params).enqueue(callback);
                    break;
                case 10:
                    ApiClient.getApi().loadThread(params).enqueue(callback);
                    break;
                case 11:
                    ApiClient.getApi().requestThreadV(params).enqueue(callback);
                    break;
                case 12:
                    ApiClient.getApi().requestThreadQzd(params).enqueue(callback);
                    break;
                case 13:
                    ApiClient.getApi().requestThreadR(params).enqueue(callback);
                    break;
                case 14:
                    ApiClient.getApi().requestThreadL(params).enqueue(callback);
                    break;
                case 15:
                    ApiClient.getApi().requestThreadNc(params).enqueue(callback);
                    break;
                case 16:
                    ApiClient.getApi().requestThreadDv(params).enqueue(callback);
                    break;
            }


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes data directly to verifyTeenagerPassword and queues the call.
     */
    public static void postCheck(String data, LegacyApiCallback<ZHResponse<String>> callback) {

        try {
            ApiClient.getApi().verifyTeenagerPassword(data).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mobileNum goes as mobile and pcs as code; confirm is added only when args is non-empty, and
     * source "accountMobile" only when accountSource is true.
     */
    public static void bindMobile(String mobileNum, String pcs, String args, boolean accountSource, Callback<ZHResponse<BindMobileBean>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", mobileNum);
            params.put("code", pcs);
            if (!TextUtils.isEmpty(args)) {
                params.put("confirm", args);
            }
            if (accountSource) {
                params.put("source", "accountMobile");
            }
            ApiClient.getApi().bindMobile(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A model of 0 or less sends nothing and leaves callback uninvoked.
     */
    public static void getDiscountRule(int model, LegacyApiCallback<ZHResponse<DiscountRuleBean>> callback) {
        if (model > 0) {
            try {
                ApiClient.getApi().getDiscountRule(String.valueOf(model)).enqueue(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends bookId, id1 as roleId, id2 as mainId, type as mainType and isLike, each as a decimal
     * string.
     */
    public static void postBookRole(long id, long id1, long id2, int type, int isLike, SimpleResponseCallback<ZHResponse<String>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", id + "");
            params.put("roleId", id1 + "");
            params.put("mainId", id2 + "");
            params.put("mainType", type + "");
            params.put("isLike", isLike + "");
            ApiClient.getApi().likeBookRole(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * markId is sent as lastId and lastEvaluatedKey as lastNumber; the two filter keys only when
     * rankFilter is non-null. sortOption and rankBoardInfo must be non-null, since there is no
     * try.
     */
    public static void getRankBoard(String site, String markId, String lastEvaluatedKey, SortOption sortOption, RankBoardInfo rankBoardInfo, @Nullable RankFilter rankFilter, SimpleResponseCallback<ZHResponse<RankBoardBook>> callback) {

        Map<String, String> params = new HashMap<>();
        params.put("lastId", markId);
        params.put("lastNumber", lastEvaluatedKey);
        if (rankFilter != null) {

            params.put("rankFilterId", String.valueOf(rankFilter.getFilterId()));
            params.put("rankFilterType", String.valueOf(rankFilter.getType()));
        }

        params.put("rankMarkId", sortOption.getParamValue());
        params.put("rankMarkType", String.valueOf(sortOption.getType()));
        params.put("rankType", String.valueOf(rankBoardInfo.getRankType()));
        params.put("site", site);

        ApiClient.getApi().getRankBoard(params).enqueue(callback);
    }

    /**
     * Blocking call sending bisCd as bookId and gold as chapterId to getPartChapterContent;
     * exceptions propagate.
     */
    public static ZHResponse<String> getChapterInfo(int bisCd, int gold) throws Exception {

        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bisCd + "");
        params.put("chapterId", gold + "");

        return ApiClient.getApi().getPartChapterContent(params).execute().body();
    }

    /**
     * isVip is sent as bookId, type as chapterId only when non-null, and cardId as given, to
     * useCard.
     */
    public static void getCouponVerify(int isVip, @Nullable Integer type, int cardId, SimpleResponseCallback<ZHResponse<VerifyCouponBean>> callback) {

        Map<String, String> array = new HashMap<>();
        array.put("bookId", isVip + "");
        if (type != null) {
            array.put("chapterId", type + "");
        }

        array.put("cardId", cardId + "");

        try {
            ApiClient.getApi().useCard(array).enqueue(callback);
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Fire-and-forget unbind: same rid and mrid handling as postRegId, sent to unbindPush with the
     * reply discarded.
     */
    public static void postRegIdAlt(String str) {
        ThreadPoolManager.executeParallel(() -> {
            try {
                HashMap<String, String> params = new HashMap<>();

                String momId = AppContextProvider.getValue(TelsaVoApp.mApp, "mob_reg_id");
                params.put("rid", str == null ? "" : str);
                params.put("mrid", momId == null ? "" : momId);

                ApiClient.getApi().unbindPush(params).execute();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        });
    }

    /**
     * optional_token always goes out as token and source as type; confirm, opToken and operator
     * only when non-empty.
     */
    public static void postBindMobileAlt(String optional_token, String confirm, int source, String opToken, String operator, Callback<ZHResponse<BindMobileBean>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>();

            params.put("token", optional_token);
            params.put("type", String.valueOf(source));
            if (!TextUtils.isEmpty(confirm)) {
                params.put("confirm", confirm);
            }

            if (!TextUtils.isEmpty(opToken)) {
                params.put("opToken", opToken);
            }

            if (!TextUtils.isEmpty(operator)) {
                params.put("operator", operator);
            }

            ApiClient.getApi().doBindMobile(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Executes the no-body post to classId on the parallel pool and discards the reply;
     * postStringAction makes the same call queued with a callback.
     */
    public static void postChapterBuyAlt(String classId) {

        ThreadPoolManager.executeParallel(() -> {
            try {
                ApiClient.getApi().postToUrlNoBody(classId).execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Sends bookId, page and pageSize as decimal strings to listBookRoles.
     */
    public static void getBookRoles(long bookId, int page, int pageSize, SimpleResponseCallback<ZHResponse<BookRoleBeanList>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", bookId + "");
            params.put("page", page + "");
            params.put("pageSize", pageSize + "");
            ApiClient.getApi().listBookRoles(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the option's param value as markId and its type as type, beside site;
     * standardSortOption must be non-null.
     */
    public static void getRankBoardByMark(String site, SortOption standardSortOption, SimpleResponseCallback<ZHResponse<List<RankBoardInfo>>> callback) {

        Map<String, String> params = new HashMap<>();

        params.put("markId", standardSortOption.getParamValue());
        params.put("site", site);
        params.put("type", String.valueOf(standardSortOption.getType()));

        ApiClient.getApi().getRanksForMark(params).enqueue(callback);
    }

    /**
     * Queues getMemberSubscriptionInfo with no parameters and no try block.
     */
    public static void getVipManager(SimpleResponseCallback<ZHResponse<VipManagerBean>> callback) {
        ApiClient.getApi().getMemberSubscriptionInfo().enqueue(callback);
    }

    /**
     * Queues getHomeRecommendations with no parameters.
     */
    public static void getPersonalRecommend(LegacyApiCallback<ZHResponse<List<PersonalCenterRecommendationBean>>> callback) {
        try {
            ApiClient.getApi().getHomeRecommendations().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends forumId and threadId with jyUserId fixed at "-1" and type "1" to requestThreadDv, the
     * endpoint postThreadVote uses for operation 16.
     */
    public static void postThreadSend(long forumId, long threadId, LegacyApiCallback<ZHResponse<String>> callback) {
        try {

            HashMap<String, String> params = new HashMap<>(6);
            params.put("forumId", String.valueOf(forumId));
            params.put("threadId", String.valueOf(threadId));
            params.put("jyUserId", String.valueOf(-1));
            params.put("type", "1");

            ApiClient.getApi().requestThreadDv(params).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
