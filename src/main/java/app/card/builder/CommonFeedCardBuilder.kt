/*
 * Turns one wrapped card into a single common feed item. fillCards parses the body into
 * CommonBookBean entries, skips cards with no entries, and passes the bean to createFeedItem,
 * which trims each book's description and wraps the whole bean in one card.
 */
package app.card.builder

import app.card.feed.CardData
import app.card.feed.Dimens
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.CardBodyBean
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.CommonBookBean

class CommonFeedCardBuilder(gson: Gson) : BaseCardParser(gson) {

    override fun fillCards(cardData: CardData<CardWrapperBean>, list: MutableList<CardData<*>>) {
        val bean = parseCardBody(cardData.data.body, CommonBookBean::class.java) ?: return
        val data = bean.data
        if (data.isNullOrEmpty()) return
        list += createFeedItem(bean, createCardExtend(cardData, bean.feed ?: 0))
    }

    fun createFeedItem(
        bean: CardBodyBean<CommonBookBean>,
        extendInfo: CardData.CardExtendInfo
    ): CardData<CardBodyBean<CommonBookBean>> {
        return createCardData<CardBodyBean<CommonBookBean>>(extendInfo).also {
            it.id = "item_feed_common"
            bean.data?.forEach {
                // Edits the parsed books in place, so the bean stored below carries the trimmed
                // text; null descriptions stay null.
                it.bookDesc = it.bookDesc?.let { text -> text.trimText() }
            }
            it.data = bean
            it.paddingTop = Dimens.spaceSmall
        }
    }

}
