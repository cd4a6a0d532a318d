/*
 * Describes the basic-info card: view type 6 on the shared item_baike_contents layout, bound
 * through a BasicInfoHolder that gets the card's params.
 */
package app.baike.card.item

import android.view.View
import app.baike.card.BaikeCardItem
import app.baike.card.BaikeCardParams
import com.telsavo.reader.R
import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewViewHolder
import com.telsavo.reader.ui.user.author.card.bean.BasicInfoCardBean
import com.telsavo.reader.ui.user.author.card.holder.BasicInfoHolder

/**
 * @description 基础信息百科卡片（item 同 ContentsCardItem）
 */
class BasicInfoCardItem(params: BaikeCardParams, bean: BasicInfoCardBean)
    : BaikeCardItem<BasicInfoCardBean>(params, bean) {

    /**
     * The layout is shared with the contents, works, role and multi-module cards, so this number
     * is what tells their holders apart.
     */
    override fun getViewType() = 6

    override fun getLayoutId() = R.layout.item_baike_contents

    override fun createViewHolder(view: View): CommRecyclerViewViewHolder<BasicInfoCardBean> {
        return BasicInfoHolder(view, params)
    }
}
