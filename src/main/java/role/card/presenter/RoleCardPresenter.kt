package role.card.presenter

import app.main.reader.ui.works.role.card.RoleActCardParams
import app.main.reader.ui.works.role.card.data.DataItem

abstract class RoleCardPresenter<Data, M, V>(
    model: M,
    valbeMexCardParams: RoleActCardParams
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

    /**
     * Returns 2 for the author and 1 for readers. It is sent as the mode of like events.
     */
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
     * isOwner is set before dispatching, so onDataLoaded and event filtering see the new identity.
     */
    fun reloadData(dataHolder: DataItem<Data>?, isOwner: Boolean) {
        this.isOwner = isOwner
        dispatchData(dataHolder, -1)
    }


    fun isNotOwner(): Boolean = !isOwner

    fun matchesRole(bookId: Long, roleId: Long): Boolean {
        return isSameRole(this.bookId, this.roleId, bookId, roleId)
    }
}
