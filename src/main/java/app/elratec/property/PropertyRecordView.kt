/*
 * View for the record screen that also receives the sort options.
 */
package app.elratec.property

import app.store.rank.content.RankBoardView
import com.telsavo.reader.net.bean.SortOption

interface PropertyRecordView : RankBoardView {
    fun showSortOptions(options: List<SortOption>)
}
