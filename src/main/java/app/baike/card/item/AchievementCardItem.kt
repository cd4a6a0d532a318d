/*
 * Describes the achievement card: view type 2, the summary_ii layout, and an AchievementHolder
 * built with the card's shared params.
 */
package app.baike.card.item

import android.view.View
import app.baike.card.BaikeCardItem
import app.baike.card.BaikeCardParams
import com.telsavo.reader.R
import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewViewHolder
import com.telsavo.reader.ui.user.author.card.bean.AchievementCardBean
import com.telsavo.reader.ui.user.author.card.holder.AchievementHolder

/**
 * @description 成就百科卡片（summary_ii）
 */
class AchievementCardItem(params: BaikeCardParams, bean: AchievementCardBean)
    : BaikeCardItem<AchievementCardBean>(params, bean) {

    /**
     * No other card item in this package returns 2, so this number alone marks a row as an
     * achievement card.
     */
    override fun getViewType() = 2

    override fun getLayoutId() = R.layout.item_baike_summary_ii

    /**
     * Each call makes a new holder that receives the same params object this item was built with.
     */
    override fun createViewHolder(view: View): CommRecyclerViewViewHolder<AchievementCardBean> {
        return AchievementHolder(view, params)
    }
}
