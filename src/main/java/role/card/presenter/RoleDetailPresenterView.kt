/*
 * Declares the presenter calls of a role detail screen: loading or setting detail, reacting to
 * reader status, and release.
 */
package role.card.presenter

import app.event.ReaderStatus
import app.wrap.RoleCardHandler
import com.telsavo.reader.net.bean.BookRoleDetailBean

interface RoleDetailPresenterView {
    fun release()

    fun setRoleDetail(roleDetailBean: BookRoleDetailBean)

    fun loadRoleDetail(bookId: Long, roleId: Long)

    fun onStatusChanged(status: ReaderStatus?)

    fun setCardHandler(handler: RoleCardHandler)
}
