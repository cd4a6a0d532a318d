/*
 * Network-backed EncyclopediaApi. requestEncyclopedia hands the id and callback unchanged to
 * ReaderApi.getEncyclopediaByBook, and results arrive only through that callback.
 */
package app.author

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.EncyclopediaCardBean
import com.telsavo.reader.net.response.ZHResponse

class EncyclopediaRemoteModel : EncyclopediaApi {
    override fun requestEncyclopedia(
        authorId: Long,
        back: SimpleResponseCallback<ZHResponse<List<EncyclopediaCardBean>>>
    ) {
        ReaderApi.getEncyclopediaByBook(
            authorId,
            back
        )
    }
}
