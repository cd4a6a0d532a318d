/*
 * Sends a like or unlike through ReaderApi.postBookRole with type 0, sending 1 for a like and -1
 * for an unlike; the reply goes to the caller's callback.
 */
package role.card.presenter

import app.net.api.ReaderApi
import app.main.reader.net.request.NetCallback
import com.telsavo.reader.net.response.ZHResponse

class RoleMarkSourceImpl : RoleLikeRequestApi {

    override val type: Int = 0

    override fun likeRelation(
        bookId: Long,
        roleId: Long,
        markId: Long,
        isLike: Boolean,
        callback: NetCallback<ZHResponse<String>>
    ) {
        ReaderApi.postBookRole(bookId, roleId, markId, type, if (isLike) 1 else -1, callback)
    }
}
