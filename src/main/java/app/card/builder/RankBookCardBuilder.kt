/*
 * Builds a ranked book card as an optional header plus one list item of RankBookBean entries,
 * skipping bodies whose list is null or empty.
 */
package app.card.builder

import app.card.feed.CardData
import app.card.feed.Dimens
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.CardTitleBean
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.RankBookBean

class RankBookCardBuilder(gson: Gson) : BaseCardParser(gson) {

    override fun fillCards(cardData: CardData<CardWrapperBean>, list: MutableList<CardData<*>>) {
        val bean = parseCardBody(cardData.data.body, RankBookBean::class.java) ?: return
        val data = bean.data
        if (data.isNullOrEmpty()) return
        val extendInfo = createCardExtend(cardData, 0)
        // The shared extend info is set to position 1 before any item is created from it.
        extendInfo.position = 1
        bean.title?.also { list += createHeaderItem(it, extendInfo) }

        // toList copies only the list; its entries are the same objects, so the card names set
        // just after still appear in this item.
        val listItem = createBookListItem(data.toList(), extendInfo)
        data.forEach {
            it.cardName = bean.title?.main
        }
        // The paging offset comes from the last entry's lastId, set after both items were created.
        extendInfo.offset = data.last().lastId
        list += listItem
    }

    fun createBookListItem(list: List<RankBookBean>, extendInfo: CardData.CardExtendInfo): CardData<List<RankBookBean>> {
        return createCardData<List<RankBookBean>>(extendInfo).also {
            it.id = "rank_book_list"
            it.data = list
        }
    }

    fun createHeaderItem(bean: CardTitleBean, extendInfo: CardData.CardExtendInfo): CardData<CardTitleBean> {
        return createCardData<CardTitleBean>(extendInfo).also {
            it.id = "item_common_header"
            it.paddingTop = Dimens.spaceSmall
            it.data = bean
        }
    }
}
