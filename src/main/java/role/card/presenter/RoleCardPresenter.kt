/*
 * Base class for a role card bound to one book and one role. It stores both ids, where -1 means
 * unset, and whether the viewer owns the role; ownership maps to roleType, 2 for an owner and 1
 * otherwise. reloadData records ownership and then pushes the new holder at position -1.
 * matchesRole passes the stored ids, then the given ones, to isMatching.
 */
package role.card.presenter

import app.wrap.PresenterBinding
import valbemex.util.ValueHolder

abstract class RoleCardPresenter<Data, M : Any, V : Any>(
    model: M,
    valbeMexCardParams: PresenterBinding
) : BaseRolePresenter<Data, M, V>(model, valbeMexCardParams) {

    /**
     * 图书id
     */
    var bookId = -1L

    /**
     * 角色id
     */
    var roleId = -1L

    var isOwner = false

    val roleType: Int
        get() {
            return if (isOwner) 2 else 1
        }

    /**
     * 设置图书id与角色id
     */
    fun setRoleInfo(bookId: Long, roleId: Long) {
        this.bookId = bookId
        this.roleId = roleId
    }

    /**
     * isOwner is set before dispatching, so onDataChanged and event filtering see the new identity.
     */
    fun reloadData(dataHolder: ValueHolder<Data>?, isOwner: Boolean) {
        this.isOwner = isOwner
        setDataAt(dataHolder, -1)
    }


    fun isNotOwner(): Boolean = !isOwner

    fun matchesRole(bookId: Long, roleId: Long): Boolean {
        return isMatching(this.bookId, this.roleId, bookId, roleId)
    }
}
