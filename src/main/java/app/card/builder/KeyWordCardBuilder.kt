/*
 * Builds a keyword card: after parsing a non-empty KeyWordBean list, fillCards adds an optional
 * header and then one item holding the whole keyword list.
 */
package app.card.builder

import app.card.feed.CardData
import app.util4.DisplayUtils
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.CardBodyBean
import com.telsavo.reader.ui.card.bean.CardTitleBean
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.ExactBean
import com.telsavo.reader.ui.card.bean.KeyWordBean

class KeyWordCardBuilder(gson: Gson) : BaseCardParser(gson) {

    override fun fillCards(cardData: CardData<CardWrapperBean>, list: MutableList<CardData<*>>) {
        val bean = parseCardBody(cardData.data.body, KeyWordBean::class.java) ?: return
        val data = bean.data
        if (data == null || data.isEmpty()) return
        val extendInfo = createCardExtend(cardData)
        bean.title?.also { titleBean ->
            titleBean.changeText = null
            list += createHeaderItem(titleBean, extendInfo)
        }
        data.forEach {
            // Every keyword gets the card title, or an empty string when there is no title; the
            // item below holds this same list, so it sees these values.
            it.exactBean = ExactBean(bean.title?.main ?: "")
        }
        list += createKeyWordItem(bean, extendInfo)
    }

    fun createKeyWordItem(bean: CardBodyBean<KeyWordBean>, extendInfo: CardData.CardExtendInfo): CardData<List<KeyWordBean>> {
        return createCardData<List<KeyWordBean>>(extendInfo).also {
            it.id = "item_key_word"
            it.data = bean.data
        }
    }

    fun createHeaderItem(bean: CardTitleBean, extendInfo: CardData.CardExtendInfo): CardData<CardTitleBean> {
        return createCardData<CardTitleBean>(extendInfo).also {
            it.id = "item_common_header"
            // Unlike the other header items built in these builders, spacing here is 12 scaled by
            // the app density rather than Dimens.spaceSmall.
            it.paddingTop = DisplayUtils.scaleIntByAppDensity(12)
            it.data = bean
        }
    }

}
