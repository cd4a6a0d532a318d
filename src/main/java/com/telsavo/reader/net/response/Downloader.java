package com.telsavo.reader.net.response;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.telsavo.reader.net.CheckTokenBean;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.ChapterBean;
import com.telsavo.reader.net.bean.CheckMemberStatusBean;
import com.telsavo.reader.net.bean.CircleBean;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.ResultAccountBean;
import com.telsavo.reader.net.bean.ThreadsBean;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.utils.UploadManager;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import account.AccountManager;
import device.info.DeviceInfo;

/**
 * The legacy request facade on the api1 host (loopj). Static methods send asynchronously through
 * ZHHttpClient and hand the reply text to the caller's handler; instance methods block the calling
 * thread (never the main thread) and return the parsed envelope, or throw when the request fails.
 */
public class Downloader extends DownloadUtils {

    private static final SyncHttpClient syncClient = new SyncHttpClient(false, 80, 443);

    private final Context mContext;

    public Downloader(Context context) {
        mContext = context;
    }

    // ---------------------------------------------------------------- asynchronous

    public static void initSearchHotWords(Context context, TextHttpResponseHandler callback) {
        ZHHttpClient.post(SEARCH_HOT_WORDS, new HashMap<String, String>(), context, callback);
    }

    public static void searchAssociationWords(Context context, String keyword, TextHttpResponseHandler callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        ZHHttpClient.post(SEARCH_ASSOCIATION_URL, params, context, callback);
    }

    /** Sign-in with the SMS code sent to loginname. */
    public static void dynamicLogin(Context context, String loginname, String vcode, TextHttpResponseHandler callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginname", loginname);
        params.put("vcode", vcode);
        ZHHttpClient.post(DYNAMIC_LOGIN, params, context, callback);
    }

    /** Sign-in with a password; code is the picture captcha, empty until the server asks for one. */
    public static void login(Context context, String loginname, String password, String code, TextHttpResponseHandler callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginname", loginname);
        params.put("password", password);
        params.put("code", code == null ? "" : code);
        ZHHttpClient.post(USER_LOGIN_URL, params, context, callback);
    }

    /**
     * Binds (action 1) or unbinds a third-party account. type is the platform: 3 sends accessToken
     * and openId, 2 sends accessToken and the openId as uid, 1 sends the openId as code.
     */
    public void bindThirdAccount(Context context, String openId, String accessToken, int type, int action, TextHttpResponseHandler callback) {
        HashMap<String, String> params = new HashMap<>();
        if (action == 1) {
            if (type == 3) {
                params.put("accessToken", accessToken);
                params.put("openId", openId);
            } else if (type == 2) {
                params.put("accessToken", accessToken);
                params.put("uid", openId);
            } else if (type == 1) {
                params.put("code", openId);
            }
        }
        params.put("platform", String.valueOf(type));
        params.put("bindType", String.valueOf(action));
        ZHHttpClient.post(BIND_THIRD_ACCOUNT, params, context, callback);
    }

    /** Creates a recharge order of amount yuan on the pay host; ext is passed on as given. */
    public static void createOrder(Context context, int amount, String ext, TextHttpResponseHandler callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", String.valueOf(amount));
        params.put("ext", ext);
        ZHHttpClient.post(CREATE_ORDER, params, context, callback);
    }

    // ---------------------------------------------------------------- blocking

    public ZHResponse<CheckTokenBean> checkToken() throws IOException {
        return post(CHECK_TOKEN_URL, new HashMap<String, String>(),
                new TypeToken<ZHResponse<CheckTokenBean>>() {}.getType());
    }

    public ZHResponse<CheckMemberStatusBean> checkMemberStatus() throws IOException {
        return post(CHECK_MEMBER_URL, new HashMap<String, String>(),
                new TypeToken<ZHResponse<CheckMemberStatusBean>>() {}.getType());
    }

    /** Creates the account username with password; email may be empty. The reply carries the new account. */
    public ZHResponse<ResultAccountBean> register(String username, String password, String email) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("email", email);
        return post(USER_REGISTER_URL, params, new TypeToken<ZHResponse<ResultAccountBean>>() {}.getType());
    }

    /** Sends an SMS code to mobile; type tells what the code is for (1: binding the phone). */
    public ZHResponse<String> getSmsCode(String mobile, int type) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", String.valueOf(type));
        return post(GET_SMS_CODE, params, new TypeToken<ZHResponse<String>>() {}.getType());
    }

    public ZHResponse<String> checkSmsCode(String mobile, String code, int type) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("type", String.valueOf(type));
        return post(CHECK_SMS_CODE, params, new TypeToken<ZHResponse<String>>() {}.getType());
    }

    /** Binds mobile to the account; the server accepts it only after checkSmsCode passed for it. */
    public ZHResponse<String> bindMobile(String mobile) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        return post(BIND_MOBILE, params, new TypeToken<ZHResponse<String>>() {}.getType());
    }

    /** The purchased chapter ids of each book, as comma-joined strings. */
    public ZHResponse<List<OrderedChapterId>> getOrderedChapterIds(int[] bookIds) throws IOException {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < bookIds.length; i++) {
            if (i > 0) {
                ids.append(",");
            }
            ids.append(bookIds[i]);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("bookIds", ids.toString());
        return post(ORDERED_CHAPTERIDS_URL, params, new TypeToken<ZHResponse<List<OrderedChapterId>>>() {}.getType());
    }

    /** The catalogue of bookId, each chapter with its price and status (1: readable). */
    public ZHResponse<List<ChapterBean>> getChapterList(int bookId) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        return post(CHAPTER_DIRECTORY_URL, params, new TypeToken<ZHResponse<List<ChapterBean>>>() {}.getType());
    }

    /** What buying chapterIds (comma-joined) of bookId costs, whether the balance covers it, and the auto-order flag. */
    public ZHResponse<BalanceBean> checkBalance(int bookId, String chapterIds) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("chapters", chapterIds);
        return post(CHECK_BALANCE_URL, params, new TypeToken<ZHResponse<BalanceBean>>() {}.getType());
    }

    /** Buys chapterIds (comma-joined) of bookId; autoOrder has the next chapters bought as they are read. */
    public ZHResponse<BalanceBean> buyChapters(int bookId, String chapterIds, boolean autoOrder) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("chapters", chapterIds);
        params.put("autoOrder", autoOrder ? "1" : "0");
        return post(CHAPTER_BUY, params, new TypeToken<ZHResponse<BalanceBean>>() {}.getType());
    }

    /** Buys months of membership with the balance; afford 0 in the reply: the balance does not cover it. */
    public ZHResponse<BalanceBean> buyMember(int months) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(BUY_MEMBER_TYPE));
        params.put("months", String.valueOf(months));
        return post(BUY_URL, params, new TypeToken<ZHResponse<BalanceBean>>() {}.getType());
    }

    /** The circles whose name matches keyword; type "all" searches every circle. */
    public ZHResponse<List<CircleBean>> searchCircle(String keyword, String type) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("type", type);
        return post(SEARCH_CIRCLE_URL, params, new TypeToken<ZHResponse<List<CircleBean>>>() {}.getType());
    }

    /** One page (numbered from 1) of the books whose name or author matches keyword. */
    public ZHResponse<List<BookBean>> searchBooks(String keyword, int page) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("pageNum", String.valueOf(page));
        return post(SEARCH_URL, params, new TypeToken<ZHResponse<List<BookBean>>>() {}.getType());
    }

    /**
     * One page of the reward threads (thread type 6) of circleId, after the thread lastThreadId
     * (-1: the first page); from names the caller.
     */
    public ZHResponse<List<CommentBean>> getRewardList(long circleId, long lastThreadId, String from) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("forumId", String.valueOf(circleId));
        params.put("threadType", "6");
        if (lastThreadId != -1) {
            params.put("mark", String.valueOf(lastThreadId));
        }
        params.put("from", from);
        ZHResponse<ThreadsBean> page = post(CIRCLE_THREADS, params, new TypeToken<ZHResponse<ThreadsBean>>() {}.getType());
        ZHResponse<List<CommentBean>> result = new ZHResponse<>();
        result.setCode(page.getCode());
        result.setMessage(page.getMessage());
        result.setResult(page.getResult() == null ? null : page.getResult().getThreads());
        return result;
    }

    /**
     * Sends file as the account's cover (head) image in the form field fileKey, signed like the
     * other api1 requests; the reply goes to the callback set on manager.
     */
    public void uploadCoverImage(UploadManager manager, File file, String fileKey) {
        HashMap<String, String> params = new HashMap<>();
        params.put(ZHHttpClient.API_KEY_PARAM, ZHHttpClient.API_KEY);
        params.putAll(DeviceInfo.getCommonParams(TelsaVoApp.mApp, AccountManager.getInstance().hasValidAccount()));
        RequestParams requestParams = new RequestParams(ZHHttpClient.uploadEncodeParams(params));
        try {
            requestParams.put(fileKey, file);
        } catch (FileNotFoundException e) {
            manager.fail(e);
            return;
        }
        manager.upload(mContext, UPLOAD_COVER_IMAGE, AccountManager.getInstance().getAccount().getToken(), requestParams);
    }

    /**
     * Signs params the way ZHHttpClient does (api key, common device parameters, sig) and posts
     * them on this thread.
     */
    private <T> ZHResponse<T> post(String url, HashMap<String, String> params, Type type) throws IOException {
        String token = AccountManager.getInstance().getAccount().getToken();
        params.put(ZHHttpClient.API_KEY_PARAM, ZHHttpClient.API_KEY);
        params.putAll(DeviceInfo.getCommonParams(TelsaVoApp.mApp, AccountManager.getInstance().hasValidAccount()));
        RequestParams requestParams = new RequestParams(ZHHttpClient.uploadEncodeParams(params));
        final String[] body = new String[1];
        final Throwable[] error = new Throwable[1];
        synchronized (syncClient) {
            syncClient.addHeader("Authorization", "Token token=\"" + token + "\"");
            syncClient.addHeader("zhauth", token);
            syncClient.post(mContext, url, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    body[0] = responseString;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    error[0] = throwable != null ? throwable : new IOException("HTTP " + statusCode);
                }
            });
        }
        if (error[0] != null) {
            throw error[0] instanceof IOException ? (IOException) error[0] : new IOException(error[0]);
        }
        return new Gson().fromJson(body[0], type);
    }
}
