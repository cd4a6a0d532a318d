/*
 * Parses with parseJson rather than parseCardBody and has no list to check. A body that does not
 * parse adds nothing; otherwise exactly one item_vip_card entry is appended.
 */
package app.card.builder

import app.card.feed.CardData
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.VipCardBean

/**
 * Parses the "newMemberInfo" card into one member card item.
 */
class VipCardConverter(gson: Gson) : BaseCardParser(gson) {

    override fun fillCards(cardData: CardData<CardWrapperBean>, list: MutableList<CardData<*>>) {
        val bean = parseJson(cardData.data.body, VipCardBean::class.java) ?: return
        list += createCardData<VipCardBean>(createCardExtend(cardData)).also {
            it.id = "item_vip_card"
            it.data = bean
        }
    }
}
