/*
 * Adds to CirclePostModel one abstract reply-loading call that takes forum, thread, page and floor
 * ids plus an optional callback for a string response.
 */
package app.circle.feed

import app.circle.detail.CircleViewParams
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.response.ZHResponse

abstract class CircleItemPresenter(circleItemPrams: CircleViewParams) : CirclePostModel(circleItemPrams) {

    // 帖子回复
    abstract fun loadReplies(
        forumsId: Long,
        refThreadId: Long,
        curPage: Int,
        floorId: Long,
        callback: SimpleResponseCallback<ZHResponse<String>>?
    )
}
