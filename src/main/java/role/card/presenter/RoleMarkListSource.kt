/*
 * Declares a paged mark-list loader for one mark and a role upvote request, both answering through
 * NetCallback, together with a sourceType id.
 */
package role.card.presenter

import app.main.reader.net.request.NetCallback
import com.telsavo.reader.net.bean.RoleMarkList
import com.telsavo.reader.net.response.ZHResponse

interface RoleMarkListSource {
    val sourceType: Int

    fun loadMarkList(
        bookId: Long,
        markId: Long,
        pageIndex: Int,
        callback: NetCallback<ZHResponse<RoleMarkList>>
    )

    fun upvoteRole(
        bookId: Long,
        markId: Long,
        roleId: Long,
        isLike: Boolean,
        callback: NetCallback<ZHResponse<String>>
    )
}
