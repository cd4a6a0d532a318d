package role.card.presenter

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.BookRoleDetailBean
import com.telsavo.reader.net.response.ZHResponse

/**
 * Loads one role's detail. The callback and its response may both be null.
 */
interface RoleDetailRequest {
    fun requestRoleDetail(
        bookId: Long,
        roleId: Long,
        simpleCallback: SimpleResponseCallback<ZHResponse<BookRoleDetailBean?>?>?
    )
}
