/*
 * Base presenter whose data is a list of lists of LikeFollowBean. Subclasses supply the follow and
 * like requests, and each takes an id, the target state and a callback that receives the String
 * response.
 */
package app.circle.feed

import app.circle.detail.CircleViewParams
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.circle.bean.LikeFollowBean

/**
 * 圈子 点赞关注 Presenter 基类
 */
abstract class LikeFollowPresenter(
    circleItemPrams: CircleViewParams
) : CircleDetailPresenterBase<List<List<LikeFollowBean>>>(circleItemPrams) {
    abstract fun requestFollow(
        userId: Long, followed: Boolean, callback: SimpleResponseCallback<ZHResponse<String>>
    )

    abstract fun requestLike(
        commentId: Long, liked: Boolean, callback: SimpleResponseCallback<ZHResponse<String>>
    )
}
