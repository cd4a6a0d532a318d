/*
 * Declares a request that likes or unlikes a role relation by id and is answered with a string
 * response, together with an integer type.
 */
package role.card.presenter

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.response.ZHResponse

interface RoleLikeRequestApi {
    //点赞角色
    fun likeRelation(
        bookId: Long,
        bookRenewId: Long,
        bookRoleBeanShip: Long,
        isLike: Boolean,
        simpleCallback: SimpleResponseCallback<ZHResponse<String>>
    )

    val type: Int
}
