/*
 * Extends RoleListView2 with a callback for like changes at a position.
 */
package role.card.presenter

interface RoleLikeView<DATA> : RoleListView2<DATA> {

    fun onLikeChanged(position: Long, like: Boolean)

}
