package role.card.presenter

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.BookRoleDetailBean
import com.telsavo.reader.net.response.ZHResponse

/**
 * Loads one role's detail. The response given to the callback may be null.
 */
interface RoleDetailRequest {
    fun requestRoleDetail(
        bookId: Long,
        roleId: Long,
        simpleCallback: SimpleResponseCallback<ZHResponse<BookRoleDetailBean>>
    )
}
