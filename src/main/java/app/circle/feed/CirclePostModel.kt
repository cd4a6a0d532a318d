/*
 * Post data holder that takes a CircleActionDispatcher from the view params once and forwards
 * every follow, like, delete, block and upvote request to it. Each method passes its ids, flags
 * and callback through unchanged and keeps no state of its own, so results reach the caller only
 * through the given callback.
 */
package app.circle.feed

import app.circle.detail.CircleActionDispatcher
import app.circle.detail.CircleViewParams
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.UpVoteReturnBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.circle.bean.CirclePostBean

/**
 * 圈子帖子 数据持有者 基类
 */
abstract class CirclePostModel(
    circleItemPrams: CircleViewParams
) : CircleDetailPresenterBase<CirclePostBean>(circleItemPrams) {
    /**
     * Fetched at construction, so every request from this model goes through the dispatcher the
     * params held at that point.
     */
    private val api: CircleActionDispatcher = circleItemPrams.getAttentionFunction()

    fun changeFollow(
        userId: Long, followed: Boolean, callback: SimpleResponseCallback<ZHResponse<String>>
    ) {
        api.requestFollowForum(userId, followed, callback)
    }

    fun requestDelete(
        id: Long, modelId: Long, netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        api.requestLikeComment(id, modelId, netBack)
    }

    fun requestBlock(
        id: Long, modelId: Long, netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        api.requestLikeComment(id, modelId, netBack)
    }

    fun requestLikeState(
        id: Long, likeFlag: Boolean, netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        api.requestUnfollowForum(id, likeFlag, netBack)
    }

    fun requestUpvote(
        id: Long, itemId: Long, netBack: SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>
    ) {
        api.requestUpvote(id, itemId, netBack)
    }

    fun requestCancelUpvote(
        id: Long, itemId: Long, netBack: SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>
    ) {
        api.requestUpvote(id, itemId, netBack)
    }
}
