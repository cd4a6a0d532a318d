/*
 * Describes the role card: view type 7 reusing item_baike_contents, bound by a RoleHolder created
 * with the card's params.
 */
package app.baike.card.item

import android.view.View
import app.baike.card.BaikeCardItem
import app.baike.card.BaikeCardParams
import com.telsavo.reader.R
import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewViewHolder
import com.telsavo.reader.ui.user.author.card.bean.RoleCardBean
import com.telsavo.reader.ui.user.author.card.holder.RoleHolder

/**
 * @description 角色百科卡片（item 同 ContentsCardItem）
 */
class RoleCardItem(params: BaikeCardParams, bean: RoleCardBean)
    : BaikeCardItem<RoleCardBean>(params, bean) {

    /**
     * The layout is shared, so this value must not collide with 1, 3, 6 or 8, the numbers used by
     * the other item_baike_contents cards.
     */
    override fun getViewType() = 7

    override fun getLayoutId() = R.layout.item_baike_contents

    override fun createViewHolder(view: View): CommRecyclerViewViewHolder<RoleCardBean> {
        return RoleHolder(view, params)
    }
}
