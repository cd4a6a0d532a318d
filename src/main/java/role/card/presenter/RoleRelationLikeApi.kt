/*
 * Declares the like or unlike request for a relation between roles, keyed by book, liveId and
 * relation id, plus an integer type.
 */
package role.card.presenter

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.response.ZHResponse

/**
 * 角色关系点赞
 */
interface RoleRelationLikeApi {
    //点赞角色
    fun likeRelation(
        bookId: Long,
        liveId: Long,
        bookRoleBeanShip: Long,
        roleLike: Boolean,
        responseCallback: SimpleResponseCallback<ZHResponse<String>>
    )

    val type: Int
}
