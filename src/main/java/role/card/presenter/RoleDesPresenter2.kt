/*
 * Reads a book id and role id from an Intent and builds a RoleDesFragment for them. parseIntent
 * must run before createFragment, or both ids are still -1.
 */
package role.card.presenter

import android.content.Intent
import app.account.session.BaseDataHolder
import com.telsavo.reader.ui.user.author.works.RoleDesFragment

/**
 * 作品 角色分布 角色梗列表页P层
 */
class RoleDesPresenter2 : BaseDataHolder<RoleMarkListParams, Any> {
    private var bookId: Long = -1

    //角色id
    private var raleId: Long = -1
    fun parseIntent(intent: Intent?) {
        // A null intent keeps the current ids.
        if (intent != null) {
            bookId = intent.getLongExtra("bookId", -1)
            raleId = intent.getLongExtra("raleId", -1)
        }
    }

    fun createFragment(
    ): RoleDesFragment {
        return RoleDesFragment.newInstance(
            bookId, raleId
        )
    }

    constructor(iRoleDesActModel: RoleMarkListParams) : super(iRoleDesActModel) {}
}
