/*
 * Builds the feed infix card: fillCards parses the body into a FeedInfixBodyBean of
 * FeedInfixBookBean entries and adds one item from createInfixItem only when the body holds
 * exactly four entries.
 */
package app.card.builder

import app.card.feed.CardData
import app.card.feed.Dimens
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.FeedInfixBodyBean
import com.telsavo.reader.ui.card.bean.FeedInfixBookBean

class FeedInfixCardBuilder(gson: Gson) : BaseCardParser(gson) {

    override fun fillCards(cardData: CardData<CardWrapperBean>, list: MutableList<CardData<*>>) {
        @Suppress("UNCHECKED_CAST")
        val bean = parseBookBody(
            cardData.data.body, FeedInfixBodyBean::class.java, FeedInfixBookBean::class.java
        ) as? FeedInfixBodyBean<FeedInfixBookBean> ?: return
        val data = bean.data
        // Any other count, including a null list, drops the card; a list of five, say, adds
        // nothing.
        if (data == null || data.size != 4) return
        val extendInfo = createCardExtend(cardData)
        // Generic types are erased at run time, so the cast above cannot check the element type;
        // this test on the first entry is the only check of it.
        if (data.first() is FeedInfixBookBean) list += createInfixItem(bean, extendInfo)
    }

    fun createInfixItem(
        bean: FeedInfixBodyBean<FeedInfixBookBean>,
        extendInfo: CardData.CardExtendInfo
    ): CardData<FeedInfixBodyBean<FeedInfixBookBean>> {
        return createCardData<FeedInfixBodyBean<FeedInfixBookBean>>(extendInfo).also {
            it.id = "item_feed_infix"
            it.data = bean
            it.paddingTop = Dimens.spaceSmall
        }
    }

}
