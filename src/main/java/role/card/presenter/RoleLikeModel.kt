/*
 * Sends a like or unlike for a role to ReaderApi.postBookRole with type code 0.
 */
package role.card.presenter

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.response.ZHResponse

class RoleLikeModel : RoleStatusRequester {

    override fun getRoleTypeCode(): Int = 0

    override fun sendRoleStatus(
        bookId: Long,
        roleId: Long,
        toUserId: Long,
        status: Boolean,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        // A like is sent as 1 and an unlike as -1.
        val value = if (status) 1 else -1
        ReaderApi.postBookRole(bookId, roleId, toUserId, getRoleTypeCode(), value, netBack)
    }
}
