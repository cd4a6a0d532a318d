/*
 * Declares a paged role-list loader and a role upvote request, both answering through NetCallback,
 * together with a sourceType id.
 */
package role.card.presenter

import app.main.reader.net.request.NetCallback
import com.telsavo.reader.net.bean.BookRoleBeanList
import com.telsavo.reader.net.response.ZHResponse

interface RoleListSource {
    val sourceType: Int

    fun loadRoleList(bookId: Long, pageIndex: Int, callback: NetCallback<ZHResponse<BookRoleBeanList>>)

    fun upvoteRole(
        bookId: Long,
        markId: Long,
        roleId: Long,
        isLike: Boolean,
        callback: NetCallback<ZHResponse<String>>
    )
}
