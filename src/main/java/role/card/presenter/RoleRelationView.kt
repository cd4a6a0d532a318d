/*
 * Callbacks for showing role relations: loading, the full list or one positioned item, errors,
 * hiding, and like changes per target role id.
 */
package role.card.presenter

import com.telsavo.reader.net.bean.BookRoleRelation

interface RoleRelationView {
    fun showLoading(isLike: Boolean)
    fun showRelations(items: List<BookRoleRelation>)
    fun showRelationItem(item: BookRoleRelation, position: Int)
    fun showError(message: String)
    fun hideContent()
    fun updateRelation(targetRoleId: Long, liked: Boolean)
}
