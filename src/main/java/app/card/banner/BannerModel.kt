/*
 * Stores the card bound to a banner slot together with its banner payload, and exposes both
 * through BannerSource.
 */
package app.card.banner

import app.card.feed.CardData
import com.telsavo.reader.ui.card.bean.BannerBean

class BannerModel : BannerSource {

    var card: CardData<*>? = null
    override var banner: BannerBean? = null

    override fun bind(cardData: CardData<*>?, pos: Int) {
        // A card whose payload is not a BannerBean clears both fields, so card and banner are
        // always set or cleared together; pos is not used here.
        val data = cardData?.data as? BannerBean
        if (data != null) {
            card = cardData
            banner = data
        } else {
            card = null
            banner = null
        }
    }

    override val data: CardData<*>?
        get() = card
}
