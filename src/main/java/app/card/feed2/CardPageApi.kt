/*
 * Fetches one card page by page id, offset and page size.
 */
package app.card.feed2

import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.card.bean.CardPageBean

interface CardPageApi {
    fun fetchCardPage(pageId: String, offset: Int, pageSize: Int): ZHResponse<CardPageBean>
}
