/*
 * A single asynchronous call that fetches an author's encyclopedia cards by id and reports through
 * a response callback.
 */
package app.author

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.EncyclopediaCardBean
import com.telsavo.reader.net.response.ZHResponse

interface EncyclopediaApi {
    fun requestEncyclopedia(authorId: Long, callback: SimpleResponseCallback<ZHResponse<List<EncyclopediaCardBean>>>)
}
