/*
 * Loads a book's role marks for one relation from ReaderApi, ten per page, and posts likes with
 * source type 3. upvoteRole turns a like into state 1 and an unlike into state -1 before it calls
 * postBookRole.
 */
package role.card.presenter

import com.telsavo.reader.net.bean.RoleMarkList
import com.telsavo.reader.net.response.ZHResponse
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback

class RoleMarkModelImpl : RoleMarkListSource {

    private val pageSize: Int = 10

    override val sourceType: Int
        get() = 3

    override fun upvoteRole(
        bookId: Long,
        vertexId: Long,
        likeId: Long,
        like: Boolean,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        val state = if (like) 1 else -1
        ReaderApi.postBookRole(bookId, vertexId, likeId, sourceType, state, netBack)
    }

    override fun loadMarkList(
        bookId: Long,
        relationId: Long,
        pageIndex: Int,
        netBack: SimpleResponseCallback<ZHResponse<RoleMarkList>>
    ) {
        ReaderApi.getRoleMarks(bookId, relationId, pageIndex, pageSize, netBack)
    }
}
