/*
 * View for the category list screen, adding section names and flattened items to RankBoardView.
 */
package app.category.gender

import app.store.rank.content.RankBoardView

interface BoyBooksView : RankBoardView {

    fun showLoading2()

    fun showCategoryNames(names: List<String>)

    fun showCategoryItems(items: List<Any>)
}
