/*
 * Implements RoleListSource by passing role list loads and role upvotes to ReaderApi. List pages
 * use a fixed size of ten, and upvotes are tagged with source type 0.
 */
package role.card.presenter

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.BookRoleBeanList
import com.telsavo.reader.net.response.ZHResponse

class RoleBeanModel : RoleListSource {
    private val pageSize = 10
    public override fun loadRoleList(
        bookId: Long,
        pageIndex: Int,
        simpleCallback: SimpleResponseCallback<ZHResponse<BookRoleBeanList>>
    ) {
        ReaderApi.getBookRoles(bookId, pageIndex, pageSize, simpleCallback)
    }

    public override fun upvoteRole(bookId: Long, bookRenewId: Long, roleId: Long, isLike: Boolean, simpleCallback: SimpleResponseCallback<ZHResponse<String>>) {
        // Turns the like flag into the vote value that is sent: true gives 1 and false gives -1.
        val upvote = if (isLike) 1 else -1
        ReaderApi.postBookRole(bookId, bookRenewId, roleId, sourceType, upvote, simpleCallback)
    }

    public override val sourceType: Int
        get() = 0
}
