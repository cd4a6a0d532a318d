/*
 * Declares what a role detail screen can show: the detail, loading, an error, or nothing.
 */
package role.card.presenter

import com.telsavo.reader.net.bean.BookRoleDetailBean

interface RoleDetailView2 {
    fun showRoleDetail(roleDetailBean: BookRoleDetailBean)
    fun showLoading()
    fun showError(msg: String?)
    fun showEmpty()
}
