/*
 * Describes the film and TV card: view type 4 on the summary_iii layout, handing each view and the
 * card's params to a MoviesHolder.
 */
package app.baike.card.item

import android.view.View
import app.baike.card.BaikeCardItem
import app.baike.card.BaikeCardParams
import com.telsavo.reader.R
import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewViewHolder
import com.telsavo.reader.ui.user.author.card.bean.MoviesCardBean
import com.telsavo.reader.ui.user.author.card.holder.MoviesHolder

/**
 * @description 影视百科卡片（summary_iii）
 */
class MoviesCardItem(params: BaikeCardParams, bean: MoviesCardBean)
    : BaikeCardItem<MoviesCardBean>(params, bean) {

    override fun getViewType() = 4

    override fun getLayoutId() = R.layout.item_baike_summary_iii

    /**
     * The returned holder is typed to MoviesCardBean, which matches the bean this item carries.
     */
    override fun createViewHolder(view: View): CommRecyclerViewViewHolder<MoviesCardBean> {
        return MoviesHolder(view, params)
    }
}
