/*
 * Routes two requests through the CircleActionDispatcher taken from the view params.
 * requestCommentList calls requestUnfollowForum and requestCommentDetail calls requestFollowForum,
 * each with the forum id, false and the caller's callback.
 */
package app.circle.feed

import app.circle.detail.CircleActionDispatcher
import app.circle.detail.CircleViewParams
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CommentDetailBean
import com.telsavo.reader.net.response.ZHResponse

class CommentDetailPresenter(circleItemPrams: CircleViewParams) :
    CircleDetailPresenterBase<CommentDetailBean>(circleItemPrams) {
    /**
     * Read once at construction, so both calls share this one dispatcher.
     */
    private val commentNetApi: CircleActionDispatcher = circleItemPrams.getAttentionFunction()

    fun requestCommentList(
        forumsId: Long,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        commentNetApi.requestUnfollowForum(forumsId, false, netBack)
    }


    fun requestCommentDetail(
        forumsId: Long,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        commentNetApi.requestFollowForum(forumsId, false, netBack)
    }
}
