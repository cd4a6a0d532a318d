/*
 * Contract for circle network loads; each call returns nothing and delivers its result to a
 * callback that receives a wrapped CircleResultBean.
 */
package app.circle.feed

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CircleResultBean
import com.telsavo.reader.net.response.ZHResponse

interface CircleFeedApi {
    fun loadFeed(id: Long,mark:String, zhNetBack: SimpleResponseCallback<ZHResponse<CircleResultBean>>)

    /**
     * Same as loadFeed, plus a startTime and endTime pair sent with the request.
     */
    fun loadFeedPage(id: Long,mark:String, startTime: Long, endTime: Long, zhNetBack: SimpleResponseCallback<ZHResponse<CircleResultBean>>)

    fun loadComments(id: Long,mark:String, operation: Long, isHistory: Boolean, zhNetBack: SimpleResponseCallback<ZHResponse<CircleResultBean>>)
}
