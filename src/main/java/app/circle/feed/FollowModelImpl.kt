/*
 * Chooses which ReaderApi call backs a follow change, depending on whether the target is a forum.
 * FollowPresenter calls requestLike to follow and requestFollow to unfollow, and both hand the
 * callback to ReaderApi.
 */
package app.circle.feed

import app.circle.detail.CircleViewParams
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.response.ZHResponse

class FollowModelImpl(
    circleItemPrams: CircleViewParams,
) : LikeFollowPresenter(
    circleItemPrams
) {

    override fun requestFollow(currentId: Long, forum: Boolean, netBack: SimpleResponseCallback<ZHResponse<String>>) {
        if (forum) {
            ReaderApi.followForumEnabled(currentId, netBack)
        } else {
            // Non-forum path reached from unfollowUser; it passes 2 where requestLike passes 1.
            ReaderApi.postUserCount(currentId, 2, netBack)
        }
    }

    override fun requestLike(currentId: Long, forum: Boolean, netBack: SimpleResponseCallback<ZHResponse<String>>) {
        if (forum) {
            ReaderApi.followForum(currentId, netBack)
        } else {
            ReaderApi.postUserCount(currentId, 1, netBack)
        }
    }

}
