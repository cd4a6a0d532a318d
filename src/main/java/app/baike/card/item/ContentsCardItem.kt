/*
 * Describes the summary card: view type 1 on item_baike_contents, with a count fixed at 1 and a
 * ContentsHolder given the card's params.
 */
package app.baike.card.item

import android.view.View
import app.baike.card.BaikeCardItem
import app.baike.card.BaikeCardParams
import com.telsavo.reader.R
import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewViewHolder
import com.telsavo.reader.ui.user.author.card.bean.ContentsCardBean
import com.telsavo.reader.ui.user.author.card.holder.ContentsHolder

/**
 * @description 简介百科卡片
 */
class ContentsCardItem(params: BaikeCardParams, bean: ContentsCardBean)
    : BaikeCardItem<ContentsCardBean>(params, bean) {

    /**
     * Only this card item overrides the count, and it returns 1 whatever the bean holds.
     */
    override fun getCount() = 1

    override fun getViewType() = 1

    override fun getLayoutId() = R.layout.item_baike_contents

    override fun createViewHolder(view: View): CommRecyclerViewViewHolder<ContentsCardBean> {
        return ContentsHolder(view, params)
    }
}
