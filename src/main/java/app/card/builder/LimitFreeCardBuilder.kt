/*
 * Builds a limit free card: fillCards accepts only bodies with exactly four or eight
 * LimitFreeCardModel entries, adds a header when a title exists, and then one content item holding
 * the entries tagged with the title text.
 */
package app.card.builder

import app.card.feed.CardData
import app.card.feed.Dimens
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.CardBodyBean
import com.telsavo.reader.ui.card.bean.CardTitleBean
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.LimitExtend
import com.telsavo.reader.ui.card.bean.LimitFreeCardModel

class LimitFreeCardBuilder(gson: Gson) : BaseCardParser(gson) {

    override fun fillCards(cardData: CardData<CardWrapperBean>, list: MutableList<CardData<*>>) {
        val bean = parseCardBody(cardData.data.body, LimitFreeCardModel::class.java) ?: return
        val data = bean.data
        // A list of six, for example, adds neither header nor content.
        if (data == null || !data.size.run { arrayOf(4, 8).contains(this) }) return
        val extendInfo = createCardExtend(cardData)
        bean.title?.also { list.add(createHeaderItem(it, extendInfo)) }
        list += createLimitFreeItem(bean, extendInfo)
    }

    fun createLimitFreeItem(
        bean: CardBodyBean<LimitFreeCardModel>,
        extendInfo: CardData.CardExtendInfo
    ): CardData<List<LimitFreeCardModel>> {
        return createCardData<List<LimitFreeCardModel>>(extendInfo).also {
            it.id = "item_limit_free_content"
            // The list is copied but its entries are the parsed objects, so the tagging below
            // changes them in place.
            var mutableList = bean.data?.toMutableList()
            mutableList?.forEach { item ->
                bean.title?.main?.takeIf { title -> title.isNotEmpty() }?.let { title -> item.extendInfo = LimitExtend(title) }
            }
            it.data = mutableList
        }
    }

    fun createHeaderItem(bean: CardTitleBean, extendInfo: CardData.CardExtendInfo): CardData<CardTitleBean> {
        return createCardData<CardTitleBean>(extendInfo).also {
            it.id = "item_common_header"
            // These fields are cleared on the passed title object itself, not on a copy; the
            // content item reads only main, which stays set.
            bean.sub = null
            bean.changeText = null
            it.paddingTop = Dimens.spaceSmall
            it.data = bean
        }
    }

}
