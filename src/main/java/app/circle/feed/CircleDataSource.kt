/*
 * Serves circle feed, paged feed and comment requests by handing each one straight to the matching
 * request method inherited from CircleRequestBase, always with the same page type. No state is
 * kept between calls, and results reach the caller only through the supplied callback.
 */
package app.circle.feed

import com.telsavo.reader.net.bean.CircleResultBean
import com.telsavo.reader.net.response.ZHResponse
import app.net.api.SimpleResponseCallback

class CircleDataSource : CircleRequestBase() {

    /**
     * Fixed page type passed as the first argument of all three requests.
     */
    private val pageType: Int = 1

    override fun loadFeed(
        circleId: Long,
        endMark: String,
        zhNetBack: SimpleResponseCallback<ZHResponse<CircleResultBean>>
    ) {
        this.requestFeed(pageType, circleId, endMark, zhNetBack)
    }

    override fun loadFeedPage(
        circleId: Long,
        range: String,
        offset: Long,
        limit: Long,
        zhNetBack: SimpleResponseCallback<ZHResponse<CircleResultBean>>
    ) {
        this.requestFeedPage(pageType, circleId, range, offset, limit, zhNetBack)
    }

    override fun loadComments(
        circleId: Long,
        replyId: String,
        postId: Long,
        includeSelf: Boolean,
        zhNetBack: SimpleResponseCallback<ZHResponse<CircleResultBean>>
    ) {
        this.requestComments(pageType, circleId, replyId, postId, includeSelf, zhNetBack)
    }

}
