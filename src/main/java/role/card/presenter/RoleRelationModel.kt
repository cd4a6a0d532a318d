/*
 * Implements BookRelationModel by paging a role's relations from ReaderApi ten at a time. Relation
 * likes go through ReaderApi.postBookRole with type 2.
 */
package role.card.presenter

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.BookRoleRelationList
import com.telsavo.reader.net.response.ZHResponse

class RoleRelationModel : BookRelationModel {
    private val pageSize = 10
    override fun fetchRoleRelations(
        bookId: Long,
        roleId: Long,
        pageIndex: Int,
        simpleCallback: SimpleResponseCallback<ZHResponse<BookRoleRelationList>>
    ) {
        ReaderApi.getRoleRelations(bookId, roleId, pageIndex, pageSize, simpleCallback)
    }

    override fun likeRole(bookId: Long, bookRenewId: Long, bean: Long, isLike: Boolean, simpleCallback: SimpleResponseCallback<ZHResponse<String>>) {
        // true sends a vote of 1, and false sends a vote of -1.
        val upvote = if (isLike) 1 else -1
        ReaderApi.postBookRole(bookId, bookRenewId, bean, relationType, upvote, simpleCallback)
    }

    /**
     * RoleRelationPresenter2 also reads this when it posts a role event after a like.
     */
    override val relationType: Int
        get() = 2
}
