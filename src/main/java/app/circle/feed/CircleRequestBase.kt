/*
 * Each helper calls ReaderApi.getThreadFeed with a fixed page size of 20. They differ only in the
 * from code and in which id slot is filled, and unused id slots get -1.
 */
package app.circle.feed

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CircleResultBean
import com.telsavo.reader.net.response.ZHResponse

/**
 * 圈子动态流请求基类：三种请求都走 ReaderApi.getThreadFeed，type 区分推荐流与关注流。
 * 登录后补发的动作用 from 标出类型：1 关注用户，2 关注圈子，3 指定帖子。
 */
abstract class CircleRequestBase : CircleFeedApi {

    private val pageSize = 20

    fun requestFeed(type: Int, score: Long, mark: String, zhNetBack: SimpleResponseCallback<ZHResponse<CircleResultBean>>) {
        // An empty from string and -1 for all three ids request the plain feed of the given type.
        ReaderApi.getThreadFeed(type, score, mark, pageSize, "", -1L, -1L, -1L, zhNetBack)
    }

    fun requestFeedPage(
        type: Int, score: Long, mark: String, forumId: Long, threadId: Long,
        zhNetBack: SimpleResponseCallback<ZHResponse<CircleResultBean>>
    ) {
        ReaderApi.getThreadFeed(type, score, mark, pageSize, "3", forumId, threadId, -1L, zhNetBack)
    }

    fun requestComments(
        type: Int, score: Long, mark: String, targetId: Long, isUser: Boolean,
        zhNetBack: SimpleResponseCallback<ZHResponse<CircleResultBean>>
    ) {
        // With isUser, targetId goes into the last id slot with from "1"; otherwise it goes into
        // the forum slot with from "2".
        if (isUser) {
            ReaderApi.getThreadFeed(type, score, mark, pageSize, "1", -1L, -1L, targetId, zhNetBack)
        } else {
            ReaderApi.getThreadFeed(type, score, mark, pageSize, "2", targetId, -1L, -1L, zhNetBack)
        }
    }
}
