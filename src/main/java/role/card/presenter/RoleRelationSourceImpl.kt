/*
 * Sends a relation like or unlike through ReaderApi.postBookRole with type 2, sending 1 for a like
 * and -1 for an unlike; RoleRelationPresenter also puts roleTypeId into its posted events.
 */
package role.card.presenter

import app.net.api.ReaderApi
import app.main.reader.net.request.NetCallback
import com.telsavo.reader.net.response.ZHResponse

class RoleRelationSourceImpl : RoleStatusApi {

    override val roleTypeId: Int = 2

    override fun upvoteRole(
        bookId: Long,
        roleId: Long,
        markId: Long,
        isLike: Boolean,
        callback: NetCallback<ZHResponse<String>>
    ) {
        ReaderApi.postBookRole(bookId, roleId, markId, roleTypeId, if (isLike) 1 else -1, callback)
    }
}
