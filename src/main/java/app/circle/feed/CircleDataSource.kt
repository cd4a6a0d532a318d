package app.circle.feed

import com.telsavo.reader.net.bean.CircleResultBean
import com.telsavo.reader.net.response.ZHResponse
import app.net.api.SimpleResponseCallback

/**
 * Every request from this source passes pageType 1 to the shared CircleRequestBase page methods.
 */
class CircleDataSource : CircleRequestBase() {

    private val pageType: Int = 1

    override fun requestList(
        circleId: Long,
        endMark: String,
        zhNetBack: SimpleResponseCallback<ZHResponse<CircleResultBean>>
    ) {
        this.requestListPage(pageType, circleId, endMark, zhNetBack)
    }

    override fun requestRange(
        circleId: Long,
        range: String,
        offset: Long,
        limit: Long,
        zhNetBack: SimpleResponseCallback<ZHResponse<CircleResultBean>>
    ) {
        this.requestRangePage(pageType, circleId, range, offset, limit, zhNetBack)
    }

    override fun requestReplies(
        circleId: Long,
        replyId: String,
        postId: Long,
        includeSelf: Boolean,
        zhNetBack: SimpleResponseCallback<ZHResponse<CircleResultBean>>
    ) {
        this.requestRepliesPage(pageType, circleId, replyId, postId, includeSelf, zhNetBack)
    }

}
