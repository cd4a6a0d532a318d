/*
 * View contract for list cards: it exposes its ListHolder, shows a title and binds state from
 * resource params.
 */
package app.baike.card2

import app.baike.card.BaikeResParams
import com.telsavo.reader.ui.user.author.card.bean.BaseCardBean
import com.telsavo.reader.ui.user.author.card.holder.ListHolder

interface ListCardView<T: BaseCardBean> {
    fun getListHolder(): ListHolder<T>
    fun showTitle(title: String)
    fun bindState(resParams: BaikeResParams)
}
