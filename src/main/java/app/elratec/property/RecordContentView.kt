/*
 * View for a record list page, covering loading, categories, records, end of paging and the empty
 * state.
 */
package app.elratec.property

import app.store.rank.content.RankBoardView
import com.telsavo.reader.ui.card.bean.CategoryBean

interface RecordContentView : RankBoardView {
    fun showLoading2()
    fun showCategories(categories: List<CategoryBean>)
    fun showRecords(records: List<Any>)
    fun showLoadComplete()
    fun showEmpty()
}
