/*
 * Implements FriendCircleApi over the network: each method passes its arguments and callback
 * unchanged to ReaderApi, so results arrive only through the callback.
 */
package app.author

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.BookFriendCircle
import com.telsavo.reader.net.response.ZHResponse

class FriendCircleModel : FriendCircleApi {
    override fun requestFriendCircle(
        id: Long,
        netBack: SimpleResponseCallback<ZHResponse<BookFriendCircle>>
    ) {
        ReaderApi.getBookFriendCircle(id, netBack)
    }

    override fun requestFollowForum(
        map: HashMap<String, String>,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        // The map goes out exactly as the caller built it; FriendCirclePresenter fills it with
        // forumOperate and forumId.
        ReaderApi.postHashAction(map, netBack)
    }
}
