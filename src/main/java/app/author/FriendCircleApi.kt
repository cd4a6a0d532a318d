/*
 * Model contract for the friend circle screen: one call loads an author's circle by id, and the
 * other posts a forum follow parameter map.
 */
package app.author

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.BookFriendCircle
import com.telsavo.reader.net.response.ZHResponse

interface FriendCircleApi {
    fun requestFriendCircle(
        id: Long,
        netBack: SimpleResponseCallback<ZHResponse<BookFriendCircle>>
    )

    fun requestFollowForum(
        map: HashMap<String, String>,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    )
}
