/*
 * Keeps a role list and its adapter in step after a like changes. It finds the role by id, sets
 * its like count through presenter.computeLikeCount (and its isLike flag when asked), then redraws
 * that row with payload 1. Both public loops stop at the first match, so a later duplicate id is
 * left unchanged.
 */
package valbemex.view

import androidx.recyclerview.widget.RecyclerView
import com.telsavo.reader.net.bean.BookRoleBean
import role.card.presenter.RoleInletPresenter

/**
 * 角色点赞状态同步
 */
class RoleLikeHelper {
    /**
     * 在角色列表中找到id相同的角色，更新其点赞数（及状态），并刷新对应条目
     *
     * @param id            角色id
     * @param success       点赞状态
     * @param spreadAdapter 是否同时更新角色的点赞状态
     * @param bookRoles     角色列表
     */
    fun applyLikeToAll(
        id: Long,
        success: Boolean,
        spreadAdapter: Boolean,
        bookRoles: List<BookRoleBean>?,
        adapter: RecyclerView.Adapter<*>?,
        presenter: RoleInletPresenter
    ) {
        // A null or empty list means there is nothing to update.
        if (bookRoles.isNullOrEmpty()) {
            return
        }
        bookRoles.forEachIndexed { index, param ->
            if (applyLike(param, id, success, spreadAdapter, index, presenter, adapter)) {
                return@applyLikeToAll
            }
        }
    }

    /**
     * 同步角色的点赞变化：列表中是同一对象时直接刷新，否则按id更新
     *
     * @param bookRole
     * @param pageIndex
     */
    fun applyRoleChange(
        bookRole: BookRoleBean,
        pageIndex: Int,
        adapter: RecyclerView.Adapter<*>?,
        bookRoles: List<BookRoleBean>?,
        presenter: RoleInletPresenter
    ) {
        // pageIndex is checked only against the list bounds and not used to pick the row; for
        // example, with 3 roles, pageIndex 3 returns at once.
        if (pageIndex < 0) {
            return
        }
        val likeObj = bookRoles ?: return
        if (likeObj.isEmpty() || likeObj.size <= pageIndex) {
            return
        }
        likeObj.forEachIndexed { index, bookRoleBean ->
            if (bookRoleBean == bookRole) {
                adapter?.notifyItemChanged(index, 1)
                return@applyRoleChange
            }
            if (applyLike(
                    bookRoleBean,
                    bookRole.id,
                    bookRole.isLike,
                    true,
                    index,
                    presenter,
                    adapter
                )
            ) {
                return@applyRoleChange
            }
        }
    }

    /**
     * Returns true only when the id matches, which tells the calling loop to stop; when
     * updateLikeState is false, isLike is kept and only the count moves.
     */
    fun applyLike(
        bookRoleBean: BookRoleBean,
        id: Long,
        success: Boolean,
        updateLikeState: Boolean,
        index: Int,
        presenter: RoleInletPresenter,
        adapter: RecyclerView.Adapter<*>?
    ): Boolean {
        if (bookRoleBean.id == id) {
            if (updateLikeState) {
                bookRoleBean.isLike = success
            }
            bookRoleBean.upvoteNum = presenter.computeLikeCount(bookRoleBean.upvoteNum, success)
            adapter?.notifyItemChanged(index, 1)
            return true
        }
        return false
    }
}
