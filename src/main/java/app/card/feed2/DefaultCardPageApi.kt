/*
 * Implements CardPageApi by passing page id, number and size to ReaderApi.getCardPage with a null
 * last argument.
 */
package app.card.feed2

import app.net.api.ReaderApi
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.card.bean.CardPageBean

class DefaultCardPageApi : CardPageApi {
    override fun fetchCardPage(pageId: String, pageNum: Int, pageSize: Int): ZHResponse<CardPageBean> {
        return ReaderApi.getCardPage(pageId, pageNum, pageSize, null)
    }
}
