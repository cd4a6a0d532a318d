/*
 * Every entry appended here shares the one extend object from createCardExtend, and each kind is
 * marked by its own id string.
 */
package app.card.builder

import app.card.feed.CardData
import app.card.feed.Dimens
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.BookExtendInfo
import com.telsavo.reader.ui.card.bean.BookWithExtendInfoModel
import com.telsavo.reader.ui.card.bean.CardTitleBean
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.CommonBookBean
import com.telsavo.reader.ui.card.bean.HrefInfoBean

/**
 * Parses the "spRank8X" card: an optional title, one ranked book item per book, then the
 * card's link button when it has one.
 */
class RankCardConverter(gson: Gson) : BaseCardParser(gson) {

    override fun fillCards(cardData: CardData<CardWrapperBean>, list: MutableList<CardData<*>>) {
        val bean = parseCardBody(cardData.data.body, CommonBookBean::class.java) ?: return
        val data = bean.data
        // With no books nothing is added, not even the title or the button.
        if (data.isNullOrEmpty()) return
        val extendInfo = createCardExtend(cardData)
        // Empty when the card has no title; this name tags each book entry and the button.
        val cardName = bean.title?.main.orEmpty()
        bean.title?.also { title ->
            list += createCardData<CardTitleBean>(extendInfo).also {
                it.id = "item_common_header"
                it.paddingTop = Dimens.spaceSmall
                it.data = title
            }
        }
        data.forEachIndexed { index, book ->
            list += createCardData<BookWithExtendInfoModel>(extendInfo).also {
                it.id = "item_sp_rank_book"
                // Each book carries its zero-based rank and the total count; e.g. the third of
                // five books gets index 2 and size 5.
                it.data = BookWithExtendInfoModel(BookExtendInfo(cardName, index, data.size), book)
            }
        }
        // The button is added only when its href is non-empty, and it is stamped with the card
        // name before being added.
        bean.hrefInfo?.takeIf { !it.href.isNullOrEmpty() }?.also { href ->
            href.cardName = cardName
            list += createCardData<HrefInfoBean>(extendInfo).also {
                it.id = "item_sp_rank_button"
                it.data = href
            }
        }
    }
}
