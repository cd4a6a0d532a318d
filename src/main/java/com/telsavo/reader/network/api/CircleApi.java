/*
 * Thin static wrappers for the thread and floor pages: each builds a string map of request fields
 * and enqueues the matching ApiClient call with the caller's Retrofit callback, or hands off to
 * ReaderApi. threadAction alone runs synchronously, and it reshapes ReaderApi's untyped reply into
 * a string-result envelope. Floor details reuse the thread detail request, and no state is kept
 * between calls.
 */
package com.telsavo.reader.network.api;

import com.telsavo.reader.net.bean.CommentDetailBean;
import com.telsavo.reader.net.bean.LastReaderBean;
import com.telsavo.reader.net.bean.LuckyNowBean;
import com.telsavo.reader.net.bean.ShareInitResponse;
import com.telsavo.reader.net.modle.NetFloorList;
import com.telsavo.reader.net.response.ZHResponse;

import java.util.HashMap;

import app.net.api.ApiClient;
import app.net.api.ReaderApi;
import retrofit2.Callback;

/**
 * 帖子详情页、楼层详情页用到的圈子接口入口，转到 ReaderApi 与 ApiClient 的同名功能上。
 */
public class CircleApi {

    /**
     * 帖子操作（删除、点赞、禁言等，见 ReaderApi.postThreadOrder），同步执行。结果为文字时放进 result，
     * 其他结果（如点赞返回的数据）不带出。
     */
    public static ZHResponse<String> threadAction(long forumId, long threadId, int operation, int item,
                                                  long userId, int dayOfExpire) throws Exception {
        ZHResponse<Object> response = ReaderApi.postThreadOrder(forumId, threadId, operation, item, userId,
                dayOfExpire);
        // A null reply from ReaderApi is passed on as null, so callers must check for it before
        // reading the code.
        if (response == null) {
            return null;
        }
        ZHResponse<String> result = new ZHResponse<>();
        result.setCode(response.getCode());
        result.setMessage(response.getMessage());
        // Non-string results are dropped, leaving result null while code and message are still
        // copied.
        if (response.getResult() instanceof String) {
            result.setResult((String) response.getResult());
        }
        return result;
    }

    /**
     * 帖子详情，参数同 ReaderApi.getCommentDetail（不带 from）。
     */
    public static void getThreadDetail(long forumId, long threadId, Callback<ZHResponse<CommentDetailBean>> callback) {
        try {
            // Capacity 3 fits all three entries under the default 0.75 load factor without a
            // resize.
            HashMap<String, String> data = new HashMap<>(3);
            data.put("forumId", String.valueOf(forumId));
            data.put("threadId", String.valueOf(threadId));
            // Type is fixed at 1 for both thread and floor details, since getCommentDetail comes
            // through here too.
            data.put("type", "1");
            ApiClient.getApi().getThreadDetail(data).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享初始化，参数同 ReaderApi.postShareInit。
     */
    public static void getShareInit(String actType, String itemValue, Callback<ZHResponse<ShareInitResponse>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("actType", actType);
            params.put("itemValue", itemValue);
            ApiClient.getApi().getShareInfo(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 末章页（最后阅读者）：排行、角色、书友帖子与推荐书。
     */
    public static void getLastReaderInfo(long bookId, long chapterId, Callback<ZHResponse<LastReaderBean>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", String.valueOf(bookId));
            params.put("chapterId", String.valueOf(chapterId));
            ApiClient.getApi().getLastReaderInfo(params).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 本书当前可抢的红包，同 ReaderApi.getLuckyNow。
     */
    public static void getLuckyNow(String bookId, String chapterId, Callback<ZHResponse<LuckyNowBean>> callback) {
        ReaderApi.getLuckyNow(bookId, chapterId, callback);
    }

    /**
     * 楼层详情：与帖子详情同一接口，threadId 为楼层的 id。
     */
    public static void getCommentDetail(long forumId, long postThreadId, Callback<ZHResponse<CommentDetailBean>> callback) {
        // postThreadId is sent as threadId; for example, floor 77 in forum 5 asks for forumId=5,
        // threadId=77, type=1.
        getThreadDetail(forumId, postThreadId, callback);
    }

    /**
     * 楼层下的回复，一页接在 lastPostId 之后（-1 不带，即第一页）；isLocationEnabled 为 true 时带上 isLocationEnabled=1。
     */
    public static void getFloorList(long forumId, long postThreadId, long lastPostId, boolean isLocationEnabled,
                                    Callback<ZHResponse<NetFloorList>> callback) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("forumId", String.valueOf(forumId));
            map.put("threadId", String.valueOf(postThreadId));
            // -1 marks the first page, so the key is left out rather than sent; lastPostId 42
            // sends lastPostId=42.
            if (lastPostId != -1L) {
                map.put("lastPostId", String.valueOf(lastPostId));
            }
            // When false the key is absent, not sent as 0.
            if (isLocationEnabled) {
                map.put("isLocationEnabled", "1");
            }
            ApiClient.getApi().listFloorReplies(map).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
