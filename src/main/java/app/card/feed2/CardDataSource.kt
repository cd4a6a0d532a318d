/*
 * Declares a card source that fetches one page of cards for a page id, using an offset and
 * optional cursor, size and limit values. It also pulls integer ids out of cards and builds card
 * lists from an Identification value.
 */
package app.card.feed2

import app.card.feed.CardData
import app.card.feed.Identification
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.card.bean.CardPageBean

interface CardDataSource {
    fun fetchCards(
        pageId: String, offset: Int, cursor: Int?,
        nextOffset: Int?, pageSize: Int?, limit: Int?
    ): ZHResponse<CardPageBean>

    fun extractIds(cards: List<CardData<*>>): List<Int>?
    fun buildModules(data: Identification): List<CardData<*>>?
}
