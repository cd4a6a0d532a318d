/*
 * Model contract for a banner: bind a card, then read the card and its banner payload.
 */
package app.card.banner

import app.card.feed.CardData
import com.telsavo.reader.ui.card.bean.BannerBean

interface BannerSource {

    val data: CardData<*>?

    val banner: BannerBean?

    fun bind(cardData: CardData<*>?, pos: Int)
}
