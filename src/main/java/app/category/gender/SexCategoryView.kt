/*
 * View that receives the sort options resolved by SexCategoryPresenter.
 */
package app.category.gender

import app.account.session.BaseView
import com.telsavo.reader.net.bean.SortOption

interface SexCategoryView : BaseView {

    fun showSortOptions(sortOptions: List<SortOption>)
}
