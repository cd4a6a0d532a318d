/*
 * Builds a rank card from a body parsed straight into RankCardBean rather than through
 * parseCardBody as the other builders do. fillCards requires both the title and book lists to be
 * non-empty, then adds a rank title item built by createRankTitle followed by one book list item,
 * both sharing the same extend info.
 */
package app.card.builder

import app.card.feed.CardData
import app.card.feed.Dimens
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.RankBookBean
import com.telsavo.reader.ui.card.bean.RankCardBean
import com.telsavo.reader.ui.card.bean.RankTitleBean

class RankCardBuilder(gson: Gson) : BaseCardParser(gson) {

    override fun fillCards(cardData: CardData<CardWrapperBean>, list: MutableList<CardData<*>>) {
        val bean = parseJson(cardData.data.body, RankCardBean::class.java) ?: return
        val titleArr = bean.titleArr
        val data = bean.data
        // Either list being null or empty drops the whole card, so the later element access on
        // titleArr finds at least one entry.
        if (titleArr.isNullOrEmpty() || data.isNullOrEmpty()) return
        val extendInfo = createCardExtend(cardData, 0)
        // fall back to the first rank title when no tag is set
        extendInfo.tag = extendInfo.tag ?: bean.titleArr?.get(0)?.mainTitle
        val rankTitleBean = createRankTitle(bean)
        if (bean.titleArr != null) list += createTitleItem(rankTitleBean, extendInfo)
        if (data != null) list += createBookListItem(data, extendInfo)
    }

    fun createRankTitle(bean: RankCardBean): RankTitleBean {
        // Copies the title list and four header fields from the parsed card into a new
        // RankTitleBean; the book data is not copied.
        val titleBean = RankTitleBean()
        titleBean.titleArr = bean.titleArr
        titleBean.rightText = bean.rightText
        titleBean.href = bean.href
        titleBean.jumpSourceId = bean.jumpSourceId
        titleBean.styleType = bean.styleType
        return titleBean
    }


    // bean card list
    fun createBookListItem(list: List<RankBookBean>, extendInfo: CardData.CardExtendInfo): CardData<List<RankBookBean>> {
        return createCardData<List<RankBookBean>>(extendInfo).also {
            it.id = "rank_book_list"
            it.data = list
        }
    }

    // title
    fun createTitleItem(bean: RankTitleBean, extendInfo: CardData.CardExtendInfo): CardData<RankTitleBean> {
        return createCardData<RankTitleBean>(extendInfo).also {
            it.data = bean
            it.id = "rank_title"
            it.paddingTop = Dimens.spaceSmall
        }
    }

}
