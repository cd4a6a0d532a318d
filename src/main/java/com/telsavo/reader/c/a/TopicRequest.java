package com.telsavo.reader.c.a;

import com.telsavo.reader.model.TopicsExtraInfo;
import com.telsavo.reader.model.TopicsHotBean;
import com.telsavo.reader.model.TopicsInfo;
import com.telsavo.reader.net.response.ZHResponse;

import java.util.List;

import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;

/**
 * Topic requests of a circle (forumId), answered through a ResultCallback.
 */
public class TopicRequest {

    /**
     * Hot topics of the circle: the hot list of the server's trend/hotList answer, as a
     * ZHResponse&lt;List&lt;TopicsHotBean&gt;&gt; with the answer's code and message.
     */
    public static void getHotTopics(long forumId, final ResultCallback callback) {
        ReaderApi.getTopicsExtra(0L, forumId, new LegacyApiCallback<ZHResponse<TopicsExtraInfo>>() {
            @Override
            public void onSuccess(ZHResponse<TopicsExtraInfo> data) {
                ZHResponse<List<TopicsHotBean>> rs = null;
                if (data != null) {
                    rs = new ZHResponse<>();
                    rs.setCode(data.getCode());
                    rs.setMessage(data.getMessage());
                    if (data.getResult() != null) {
                        rs.setResult(data.getResult().hotTrendList);
                    }
                }
                callback.onSuccess(rs);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Topics of the circle matching the keyword (ZHResponse&lt;TopicsInfo&gt;).
     */
    public static void searchTopics(long forumId, String keyword, final ResultCallback callback) {
        ReaderApi.getTopicsInfo(0L, forumId, keyword, new LegacyApiCallback<ZHResponse<TopicsInfo>>() {
            @Override
            public void onSuccess(ZHResponse<TopicsInfo> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }
}
