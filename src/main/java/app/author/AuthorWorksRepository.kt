/*
 * Implements AuthorWorksModel by passing the author id and the caller's callback directly to
 * ReaderApi.getAuthorWorks, with no caching or transformation.
 */
package app.author

import com.telsavo.reader.net.bean.AuthorWorksBean
import com.telsavo.reader.net.response.ZHResponse

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback

class AuthorWorksRepository : AuthorWorksModel {
    override fun loadWorks(
        authorId: Long,
        callback: SimpleResponseCallback<ZHResponse<AuthorWorksBean>>
    ) {
        ReaderApi.getAuthorWorks(authorId, callback)
    }
}
