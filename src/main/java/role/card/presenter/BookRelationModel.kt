/*
 * Declares how to page a book's related roles by relation id and how to like one of them. Each
 * call answers through a SimpleResponseCallback, and each implementation gives its own
 * relationType.
 */
package role.card.presenter

import com.telsavo.reader.net.bean.BookRoleRelationList
import com.telsavo.reader.net.response.ZHResponse
import app.net.api.SimpleResponseCallback

interface BookRelationModel {

    val relationType: Int

    // 获取更多关联角色
    fun fetchRoleRelations(
        bookId: Long,
        relationId: Long,
        pageIndex: Int,
        callback: SimpleResponseCallback<ZHResponse<BookRoleRelationList>>
    )

    // 关联角色点赞
    fun likeRole(
        bookId: Long,
        vertexId: Long,
        likeId: Long,
        like: Boolean,
        callback: SimpleResponseCallback<ZHResponse<String>>
    )
}
