/*
 * Implements CardDataSource over an optional CardCollection and ReaderApi. Module lookup and
 * position mapping delegate to the collection and return null without one, while fetchCards calls
 * getFilteredCardPage with a null last argument.
 */
package app.card.feed2

import app.card.feed.CardCollection
import app.card.feed.CardData
import app.card.feed.Identification
import app.net.api.ReaderApi
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.card.bean.CardPageBean

class DefaultCardDataProvider(val presenter: CardCollection?) : CardDataSource {

    override fun buildModules(identification: Identification): List<CardData<*>>? = presenter?.filterCards(identification)

    override fun fetchCards(
        cardId: String,
        type: Int,
        startIndex: Int?,
        endIndex: Int?,
        minCount: Int?,
        maxCount: Int?,
    ): ZHResponse<CardPageBean> = ReaderApi.getFilteredCardPage(cardId, type, startIndex, endIndex, minCount, maxCount, null)

    /**
     * Maps each module to its index in the collection, keeping input order.
     */
    override fun extractIds(moduleDataList: List<CardData<*>>): List<Int>? {
        return presenter?.let {
            moduleDataList.map { card ->
                it.indexOfCard(card)
            }
        }
    }
}
