/*
 * Base for card list items: each card takes exactly one adapter row and carries the shared card
 * params.
 */
package app.baike.card

import app.popup.list.ListItem
import com.telsavo.reader.ui.user.author.card.bean.BaseCardBean

abstract class BaikeCardItem<T : BaseCardBean>(
    val params: BaikeCardParams,
    data: T
) : ListItem<T>(data) {

    override fun getCount(): Int {
        return 1
    }
}
