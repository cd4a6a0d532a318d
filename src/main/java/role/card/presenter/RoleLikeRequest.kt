/*
 * Implements RoleRelationLikeApi by posting a like or unlike for a book, role and raleId through
 * ReaderApi.postBookRole, with results going to the supplied callback.
 */
package role.card.presenter

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.response.ZHResponse

class RoleLikeRequest() : RoleRelationLikeApi {

    override fun likeRelation(
        bookId: Long,
        roleId: Long,
        raleId: Long,
        isLike: Boolean,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        // Like sends opt 1 and unlike sends -1, always with type.
        val opt = if (isLike) 1 else -1

        ReaderApi.postBookRole(
            bookId,
            roleId,
            raleId,
            type,
            opt,
            netBack
        )
    }

    /**
     * Fixed at 3 and sent as the type argument of every postBookRole call.
     */
    override val type: Int
        get() = 3

}
