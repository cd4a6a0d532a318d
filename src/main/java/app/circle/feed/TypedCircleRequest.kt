/*
 * Implements the feed contract by forwarding each call to the matching base request helper with a
 * fixed type value prepended, leaving id, mark, paging times and callback unchanged.
 */
package app.circle.feed

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CircleResultBean
import com.telsavo.reader.net.response.ZHResponse

class TypedCircleRequest : CircleRequestBase() {
    /**
     * Sent as the type argument of all three requests, so this class always requests with 2.
     */
    val type: Int = 2

    override fun loadFeed(id: Long,mark: String, zhNetBack: SimpleResponseCallback<ZHResponse<CircleResultBean>>) {
        requestFeed(type, id,mark, zhNetBack)
    }

    override fun loadFeedPage(id: Long,mark: String, startTime: Long, endTime: Long, zhNetBack: SimpleResponseCallback<ZHResponse<CircleResultBean>>) {
        requestFeedPage(type, id,mark, startTime, endTime, zhNetBack)
    }


    /**
     * operation and isHistory reach requestComments untouched.
     */
    override fun loadComments(id: Long, mark: String, operation: Long, isHistory: Boolean, zhNetBack: SimpleResponseCallback<ZHResponse<CircleResultBean>>) {
        requestComments(type, id, mark, operation, isHistory, zhNetBack)
    }
}
