/*
 * Describes the works card: view type 3 on the shared item_baike_contents layout, bound by a
 * WorksHolder that receives the card's params.
 */
package app.baike.card.item

import android.view.View
import app.baike.card.BaikeCardItem
import app.baike.card.BaikeCardParams
import com.telsavo.reader.R
import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewViewHolder
import com.telsavo.reader.ui.user.author.card.bean.WorksCardBean
import com.telsavo.reader.ui.user.author.card.holder.WorksHolder

/**
 * @description 作品百科卡片（item 同 ContentsCardItem）
 */
class WorksCardItem(params: BaikeCardParams, bean: WorksCardBean)
    : BaikeCardItem<WorksCardBean>(params, bean) {

    /**
     * Keep this distinct from 1, 6, 7 and 8, the other types that inflate the same layout.
     */
    override fun getViewType() = 3

    override fun getLayoutId() = R.layout.item_baike_contents

    override fun createViewHolder(view: View): CommRecyclerViewViewHolder<WorksCardBean> {
        return WorksHolder(view, params)
    }
}
