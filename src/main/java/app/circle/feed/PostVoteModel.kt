/*
 * Vote data holder whose loadReplies sends the thread vote request through
 * ReaderApi.postThreadVote, passing its ids, page and modelType with the fixed values 11 and 0,
 * plus the optional callback.
 */
package app.circle.feed

import app.circle.detail.CircleViewParams
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.response.ZHResponse

/**
 * 圈子 投票 数据持有者
 */
class PostVoteModel(circleItemPrams: CircleViewParams) :
    CircleItemPresenter(circleItemPrams) {
    override fun loadReplies(
        id: Long, threadId: Long, page: Int, modelType: Long,
        netBack: SimpleResponseCallback<ZHResponse<String>>?
    ) {
        ReaderApi.postThreadVote(id, threadId, 11, page, modelType, 0, netBack)
    }
}
