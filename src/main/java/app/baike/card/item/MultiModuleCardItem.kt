/*
 * Describes the multi-module card: view type 8 on the shared item_baike_contents layout, with
 * MultiModuleHolder doing the binding using the card's params.
 */
package app.baike.card.item

import android.view.View
import app.baike.card.BaikeCardItem
import app.baike.card.BaikeCardParams
import com.telsavo.reader.R
import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewViewHolder
import com.telsavo.reader.ui.user.author.card.bean.MultiModuleCardBean
import com.telsavo.reader.ui.user.author.card.holder.MultiModuleHolder

/**
 * @description 多模块百科卡片（item 同 ContentsCardItem）
 */
class MultiModuleCardItem(params: BaikeCardParams, bean: MultiModuleCardBean)
    : BaikeCardItem<MultiModuleCardBean>(params, bean) {

    /**
     * This is the highest type number among these card items, and it is the only thing that
     * separates this card from the others that inflate item_baike_contents.
     */
    override fun getViewType() = 8

    override fun getLayoutId() = R.layout.item_baike_contents

    override fun createViewHolder(view: View): CommRecyclerViewViewHolder<MultiModuleCardBean> {
        return MultiModuleHolder(view, params)
    }
}
