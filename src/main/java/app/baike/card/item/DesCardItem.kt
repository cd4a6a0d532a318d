/*
 * Describes the description card: view type 5 on its own item_baike_des layout, with a DesHolder
 * created from the card's params for each view.
 */
package app.baike.card.item

import android.view.View
import app.baike.card.BaikeCardItem
import app.baike.card.BaikeCardParams
import com.telsavo.reader.R
import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewViewHolder
import com.telsavo.reader.ui.user.author.card.bean.DesCardBean
import com.telsavo.reader.ui.user.author.card.holder.DesHolder

/**
 * @description 描述百科卡片
 */
class DesCardItem(params: BaikeCardParams, bean: DesCardBean)
    : BaikeCardItem<DesCardBean>(params, bean) {

    override fun getViewType() = 5

    /**
     * Unlike most cards here, it does not reuse item_baike_contents.
     */
    override fun getLayoutId() = R.layout.item_baike_des

    override fun createViewHolder(view: View): CommRecyclerViewViewHolder<DesCardBean> {
        return DesHolder(view, params)
    }
}
