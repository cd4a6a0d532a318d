/*
 * Implements RoleDetailRequest by forwarding the book id, raleId and callback unchanged to
 * ReaderApi.getReaderDetail; the caller gets results only through that callback.
 */
package role.card.presenter

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.BookRoleDetailBean
import com.telsavo.reader.net.response.ZHResponse

class RoleDetailRequest2 : RoleDetailRequest {
    /**
     * 发送角色详情请求
     */
    override fun requestRoleDetail(
        bookId: Long,
        raleId: Long,
        netBack: SimpleResponseCallback<ZHResponse<BookRoleDetailBean>>
    ) {
        ReaderApi.getReaderDetail(bookId, raleId, netBack)
    }
}
