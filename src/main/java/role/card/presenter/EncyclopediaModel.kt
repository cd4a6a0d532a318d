/*
 * Serves EncyclopediaApi by handing the book id and callback straight to
 * ReaderApi.getEncyclopediaCards. The callback receives a ZHResponse holding a list of
 * encyclopedia cards.
 */
package role.card.presenter

import app.author.EncyclopediaApi
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.EncyclopediaCardBean
import com.telsavo.reader.net.response.ZHResponse

/**
 * 百科信息
 */
class EncyclopediaModel : EncyclopediaApi {
    public override fun requestEncyclopedia(bookId: Long, simpleCallback: SimpleResponseCallback<ZHResponse<List<EncyclopediaCardBean>>>) {
        ReaderApi.getEncyclopediaCards(bookId, simpleCallback)
    }
}
