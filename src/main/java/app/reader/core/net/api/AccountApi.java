/*
 * Gives the account, shelf, message, search and red-packet screens static entry points that pass
 * their arguments on to ReaderApi, ApiClient.getApi() or DeviceInfo. The class holds no state of
 * its own. Several names lead to the same call, such as buildUrl and formatUrl, or bindPushId and
 * registerPush. Many methods hand a Retrofit Callback on, a few return the ZHResponse directly,
 * and the report methods return nothing to the caller.
 */
package app.reader.core.net.api;

import com.telsavo.reader.model.RPCenterNetBean;
import com.telsavo.reader.model.RedPacketOptionsNetBean;
import com.telsavo.reader.model.RedPacketResult;
import com.telsavo.reader.model.SendRedPacketBean;
import com.telsavo.reader.net.bean.AppPrivateMessageNetBean;
import com.telsavo.reader.net.bean.BatchBuyChapterBean;
import com.telsavo.reader.net.bean.BindMobileBean;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.BookCardListResponse;
import com.telsavo.reader.net.bean.BookCatalogBean;
import com.telsavo.reader.net.bean.BookHouseResponse;
import com.telsavo.reader.net.bean.ChapterChangeBean;
import com.telsavo.reader.net.bean.ChapterContentBean;
import com.telsavo.reader.net.bean.CheckSoftUpdateBean;
import com.telsavo.reader.net.bean.CloudAddOrDeleteBean;
import com.telsavo.reader.net.bean.CloudShelfBean;
import com.telsavo.reader.net.bean.ElraTecBean;
import com.telsavo.reader.net.bean.ExitReadData;
import com.telsavo.reader.net.bean.LuckyBean;
import com.telsavo.reader.net.bean.NetMainActiveBean;
import com.telsavo.reader.net.bean.ScreenshotTimeBean;
import com.telsavo.reader.net.bean.SearchAssociationResponse;
import com.telsavo.reader.net.bean.SearchDefaultWordData;
import com.telsavo.reader.net.bean.SearchHotHistoryBean;
import com.telsavo.reader.net.bean.SearchInitResponse;
import com.telsavo.reader.net.bean.SearchRankBean;
import com.telsavo.reader.net.bean.SystemMsgBean2;
import com.telsavo.reader.net.bean.author.JPushBookBean;
import com.telsavo.reader.net.response.ZHResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.api.ApiClient;
import app.net.api.ReaderApi;
import device.info.DeviceInfo;
import retrofit2.Callback;

/**
 * 账户、书架、消息、搜索、红包等页面用到的接口入口，转到 ReaderApi 的同名功能上。
 */
public class AccountApi {

    // ---- 启动与配置 ----

    public static void init() {
        // Only triggers ReaderApi.getDefaultHost; any value it returns is dropped and nothing is
        // kept in this class.
        ReaderApi.getDefaultHost();
    }

    public static void loadConfig() {
        ReaderApi.getPush();
    }

    public static boolean isRootedDevice() {
        // Answered by DeviceInfo; this method makes no network request.
        return DeviceInfo.isRooted();
    }

    public static String buildUrl(String url) {
        // buildUrl and formatUrl call the same rewrite, so both give the same string for the same
        // url.
        return ReaderApi.rewriteForWrite(url);
    }

    public static String formatUrl(String url) {
        return ReaderApi.rewriteForWrite(url);
    }

    /**
     * 写 cookie 用的域名，随域名切换开关变化。
     */
    public static String getCookieDomain() {
        // Read from ReaderApi.client on every call; this class keeps no copy, so a domain switch
        // shows up at the next call.
        return ReaderApi.client.getDomain();
    }

    public static ZHResponse<CheckSoftUpdateBean> checkSoftUpdate() throws Exception {
        // The reply comes back as the return value, and any exception from ReaderApi reaches the
        // caller through the throws clause.
        return ReaderApi.getCheckSoftUpdate();
    }

    public static void reportChannel(String channel) {
        // The call is queued with empty callbacks, so both the reply and a network failure are
        // dropped. An exception thrown while building or queueing the call is printed and
        // swallowed.
        try {
            ApiClient.getApi().reportChannel(channel).enqueue(new Callback<ZHResponse<String>>() {
                @Override
                public void onResponse(retrofit2.Call<ZHResponse<String>> call, retrofit2.Response<ZHResponse<String>> response) {
                }

                @Override
                public void onFailure(retrofit2.Call<ZHResponse<String>> call, Throwable t) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- 按地址上报，结果不用 ----

    public static void postStats(String url, HashMap<String, String> params) {
        // postStats, both report overloads' siblings statAction and sendEnvironmentReport, and
        // report(url, params) all make this same silent post, so none of them gives the caller a
        // result.
        ReaderApi.postAsyncSilent(url, params);
    }

    public static void report(String url, HashMap<String, String> params) {
        ReaderApi.postAsyncSilent(url, params);
    }

    public static void statAction(String url, HashMap<String, String> params) {
        ReaderApi.postAsyncSilent(url, params);
    }

    public static void sendEnvironmentReport(String url, HashMap<String, String> params) {
        ReaderApi.postAsyncSilent(url, params);
    }

    /**
     * The one-argument report overload takes a different path from report(url, params). sendLog,
     * uploadEnvResult and reportUrl make the same call as this one.
     */
    public static void report(String url) {
        ReaderApi.postChapterBuyAlt(url);
    }

    public static void sendLog(String url) {
        ReaderApi.postChapterBuyAlt(url);
    }

    public static void uploadEnvResult(String url) {
        ReaderApi.postChapterBuyAlt(url);
    }

    public static void reportUrl(String url) {
        ReaderApi.postChapterBuyAlt(url);
    }

    /**
     * Queues a post with no body to the url. If getting the API or queueing throws, the exception
     * is only printed and the callback is never called, so the caller receives no reply at all.
     */
    public static void request(String url, Callback<ZHResponse<Object>> callback) {
        try {
            ApiClient.getApi().postToUrlNoBody(url).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestOperate(String url, Callback<ZHResponse<Object>> callback) {
        // Identical to request, with the same callback and the same error handling.
        request(url, callback);
    }

    public static void postQrLogin(String url, Callback<ZHResponse<String>> callback) {
        // The url is passed on as given, and the String reply goes to the callback.
        ReaderApi.postAuthorAction(url, callback);
    }

    // ---- 推送 ----

    public static void bindPushId(String regId) {
        // bindPushId and registerPush make the identical call; unregisterPush uses the separate
        // Alt path with the same id.
        ReaderApi.postRegId(regId);
    }

    public static void registerPush(String regId) {
        ReaderApi.postRegId(regId);
    }

    public static void unregisterPush(String regId) {
        ReaderApi.postRegIdAlt(regId);
    }

    // ---- 账户资料 ----

    public static void changePassword(String oldPwd, String newPwd, String confirmPwd, Callback<ZHResponse<String>> callback) {
        // The old, new and confirming passwords are forwarded as given; nothing here compares the
        // new password with the confirmation.
        ReaderApi.changePassword(oldPwd, newPwd, confirmPwd, callback);
    }

    public static void updateNickname(String nickName, String sex, String birthday, Callback<ZHResponse<String>> callback) {
        // The three profile fields go out in one call, so a caller changing only the nickname
        // still has to pass sex and birthday.
        ReaderApi.updateProfile(nickName, sex, birthday, callback);
    }

    public static void updateIntroduction(String introduction, Callback<ZHResponse<String>> callback) {
        ReaderApi.updateAutograph(introduction, callback);
    }

    public static void updateActivitySwitch(int privacy) {
        // No callback is taken, so this method gives the caller no result for the privacy change.
        ReaderApi.resetProfile(privacy);
    }

    public static void uploadAvatar(File file, Callback<ZHResponse<String>> callback) {
        // uploadAvatar and uploadUserAvatar make the identical upload call with the same file and
        // callback.
        ReaderApi.uploadFileBody(file, callback);
    }

    public static void uploadUserAvatar(File file, Callback<ZHResponse<String>> callback) {
        ReaderApi.uploadFileBody(file, callback);
    }

    public static void bindNormal(String mobile, String code, String captcha, boolean accountSource, Callback<ZHResponse<BindMobileBean>> callback) {
        // No check of the mobile number, code or captcha happens here; they go on exactly as
        // passed.
        ReaderApi.bindMobile(mobile, code, captcha, accountSource, callback);
    }

    public static void bindOperator(String token, String confirm, int source, String opToken, String operator, Callback<ZHResponse<BindMobileBean>> callback) {
        // The operator binding uses a different ReaderApi call from bindNormal and takes a numeric
        // source instead of a boolean.
        ReaderApi.postBindMobileAlt(token, confirm, source, opToken, operator, callback);
    }

    public static void getFanScores(int pageNum, Callback<ZHResponse<ElraTecBean>> callback) {
        ReaderApi.getElraTec(pageNum, callback);
    }

    // ---- 书籍与章节 ----

    public static void getBookInfo(int bookId, Callback<ZHResponse<BookBean>> callback) {
        ReaderApi.getBookById(bookId, callback);
    }

    public static ZHResponse<BookCatalogBean> getBookCatalog(String bookId) throws Exception {
        // The book id is a String here, while getBookInfo takes an int. Exceptions from ReaderApi
        // pass straight to the caller.
        return ReaderApi.getCatalog(bookId);
    }

    public static ZHResponse<ChapterChangeBean> getChapterChanges(String bookId, String chapterIds, String lastChapterId,
                                                                  String lastQueryTime, String type) throws Exception {
        // All five query values are Strings and are forwarded without parsing; the reply or
        // exception goes straight back to the caller.
        return ReaderApi.getChapterChanges(bookId, chapterIds, lastChapterId, lastQueryTime, type);
    }

    public static ZHResponse<List<ChapterContentBean>> getChapterContents(int bookId, String chapterIds, String encodeKey, String token) {
        // There is no throws clause and no callback, so the reply is the return value. encodeKey
        // and token are forwarded untouched.
        return ReaderApi.getChapterContents(bookId, chapterIds, encodeKey, token);
    }

    public static void batchBuyChapters(int bookId, int count, String chapterIds, String source, Callback<ZHResponse<BatchBuyChapterBean>> callback) {
        // count and chapterIds travel separately, and nothing here checks that they agree.
        ReaderApi.postBatchChapter(bookId, count, chapterIds, source, callback);
    }

    public static ZHResponse<String> openAutoBuy(int bookId, int limit) {
        // Sends the book id with a limit and returns the reply directly; closeAutoBuy sends only
        // the book id.
        return ReaderApi.getVerifyCount(bookId, limit);
    }

    public static ZHResponse<String> closeAutoBuy(int bookId) {
        return ReaderApi.getMarkCount(bookId);
    }

    public static void subscribeBook(int bookId, int limit, Callback<ZHResponse<String>> callback) {
        // Sends the same book-and-limit pair as openAutoBuy, but the reply arrives through the
        // callback.
        ReaderApi.postGroupCount(bookId, limit, callback);
    }

    public static void unsubscribeBook(int bookId, Callback<ZHResponse<String>> callback) {
        // Only the book id and callback are passed; unlike subscribeBook, no limit is sent.
        ReaderApi.getVoteMeta(bookId, callback);
    }

    public static ZHResponse<ExitReadData> getExitReadData(int bookId) {
        return ReaderApi.getExitRead(bookId);
    }

    public static void fetchScreenshotTime(Callback<ZHResponse<ScreenshotTimeBean>> callback) {
        ReaderApi.getScreenshotTime(callback);
    }

    public static void getUpdateBooks(String bookIds, Callback<ZHResponse<List<JPushBookBean>>> callback) {
        // All requested books travel in one bookIds String, while the callback receives a list.
        ReaderApi.getJPushBooks(bookIds, callback);
    }

    // ---- 书架与云书架 ----

    public static void getCloudShelf(String bookIds, Callback<ZHResponse<CloudShelfBean>> callback) {
        ReaderApi.getCloudShelf(bookIds, callback);
    }

    public static void syncBooksToCloud(String bookIds, Callback<ZHResponse<CloudAddOrDeleteBean>> callback) {
        // syncBooksToCloud and deleteCloudBooks take the same String argument and reply type but
        // use different ReaderApi calls.
        ReaderApi.addOrDeleteCloud(bookIds, callback);
    }

    public static void deleteCloudBooks(String bookIds, Callback<ZHResponse<CloudAddOrDeleteBean>> callback) {
        ReaderApi.deleteCloud(bookIds, callback);
    }

    public static void reportAddShelf(String bookId) {
        // reportAddShelf and onBatchDownloadAdded make the same call, so a book added either way
        // is reported identically and no result returns.
        ReaderApi.postCloudAction(bookId);
    }

    public static void onBatchDownloadAdded(String bookId) {
        ReaderApi.postCloudAction(bookId);
    }

    // ---- 书城与搜索 ----

    public static void loadBookHouse(boolean firstPage, Map<String, String> filterParams, int pageNum, Callback<ZHResponse<BookHouseResponse>> callback) {
        // The first-page flag, the filter map and the page number pass through together; this
        // method makes no copy of filterParams.
        ReaderApi.getBookHouse(firstPage, filterParams, pageNum, callback);
    }

    public static void fetchBookCardList(Callback<ZHResponse<BookCardListResponse>> callback) {
        ReaderApi.getBookCards(callback);
    }

    public static void fetchMainActive(Callback<ZHResponse<NetMainActiveBean>> callback) {
        ReaderApi.getActiveMain(callback);
    }

    public static void getSearchInit(Callback<ZHResponse<SearchInitResponse>> callback) {
        ReaderApi.getSearchInit(callback);
    }

    public static void getSearchHotHistory(Callback<ZHResponse<ArrayList<SearchHotHistoryBean>>> callback) {
        ReaderApi.getSearchHistory(callback);
    }

    public static void getSearchRanks(Callback<ZHResponse<SearchRankBean>> callback) {
        ReaderApi.getSearchRank(callback);
    }

    public static void getDefaultSearchWord(Callback<ZHResponse<SearchDefaultWordData>> callback) {
        ReaderApi.getSearchDefaults(callback);
    }

    public static void getSearchAssociation(String keyword, Callback<SearchAssociationResponse> callback) {
        // Its callback takes SearchAssociationResponse itself rather than a ZHResponse wrapper,
        // unlike the other search calls.
        ReaderApi.searchAssociation(keyword, callback);
    }

    // ---- 圈子 ----

    public static void followCircle(long forumId, Callback<ZHResponse<String>> callback) {
        ReaderApi.followForum(forumId, callback);
    }

    public static void unfollowCircle(long forumId, Callback<ZHResponse<String>> callback) {
        // Unfollowing goes to followForumEnabled with the same forum id and callback shape as
        // followCircle.
        ReaderApi.followForumEnabled(forumId, callback);
    }

    // ---- 消息 ----

    public static void getPrivateMessageList(String mark, Callback<ZHResponse<AppPrivateMessageNetBean>> callback) {
        ReaderApi.getPrivateMessage(mark, callback);
    }

    public static void deletePrivateMessage(long msgId, Callback<ZHResponse<String>> callback) {
        ReaderApi.postMessageDelete(msgId, callback);
    }

    /**
     * 系统消息按上一页最后一条的 id 翻页，消息类型 0（不区分类型）。
     */
    public static void getSystemMessages(long lastMsgId, Callback<ZHResponse<SystemMsgBean2>> callback) {
        ReaderApi.getSystemMsg(lastMsgId, 0, callback);
    }

    public static void getSystemMessageDetail(long msgId, Callback<ZHResponse<String>> callback) {
        // The id is narrowed to int and null is passed as the second argument. Ids up to
        // 2147483647 pass unchanged, but 2147483648 arrives as -2147483648.
        ReaderApi.getSystemMessages((int) msgId, null, callback);
    }

    public static void deleteSystemMessage(long msgId, Callback<ZHResponse<String>> callback) {
        // The message id stays a long here, unlike in getSystemMessageDetail.
        ReaderApi.postBookId(msgId, callback);
    }

    // ---- 红包 ----

    public static void getRedPacketCenter(long lastId, Callback<ZHResponse<RPCenterNetBean>> callback) {
        ReaderApi.getRedPacketCenter(lastId, callback);
    }

    public static void getRedPacketList(String bookId, String chapterId, String onlyBig, String lastId, Callback<ZHResponse<List<LuckyBean>>> callback) {
        // All four filter values are Strings, including onlyBig and lastId, so callers pass them
        // already formatted.
        ReaderApi.getLuckyList(bookId, chapterId, onlyBig, lastId, callback);
    }

    public static void getSendRedPacketList(long bookId, Callback<ZHResponse<List<SendRedPacketBean>>> callback) {
        ReaderApi.getSendRedPackets(bookId, callback);
    }

    public static void getRedPacketOptions(long bookId, long type, long chapterId, Callback<ZHResponse<RedPacketOptionsNetBean>> callback) {
        ReaderApi.getRedPacketOptions(bookId, type, chapterId, callback);
    }

    public static void createRedPacket(long bookId, long type, long totalAmount, long count, long amountId, long typeId,
                                       String message, long chapterId, long chargeId, Callback<ZHResponse<RedPacketResult>> callback) {
        // All nine values go on in the order received; nothing here checks amounts, counts or ids.
        ReaderApi.sendRedPacket(bookId, type, totalAmount, count, amountId, typeId, message, chapterId, chargeId, callback);
    }
}
