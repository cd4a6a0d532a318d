/*
 * Supplies the sort options that SexCategoryPresenter passes to its view.
 */
package app.category.gender

import com.telsavo.reader.net.bean.SortOption

interface GenderOptionsSource {

    fun getSortOptions(): List<SortOption>
}
