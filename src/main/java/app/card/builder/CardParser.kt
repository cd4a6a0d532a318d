/*
 * Turns one wrapped feed card into its display items.
 */
package app.card.builder

import app.card.feed.CardData
import com.telsavo.reader.ui.card.bean.CardWrapperBean

/**
 * 解析bean
 */
interface CardParser {

    fun parseCards(cardData: CardData<CardWrapperBean>): List<CardData<*>>

}
