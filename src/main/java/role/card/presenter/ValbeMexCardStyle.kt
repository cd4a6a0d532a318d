/*
 * Implements PagingController with fixed values: the page size is the rale_act_card layout id, the
 * page index is 1, and attachView always returns false.
 */
package role.card.presenter

import app.author.EncyclopediaListView
import app.author.PagingController
import com.telsavo.reader.R

class ValbeMexCardStyle : PagingController {
    override fun getPageSize(): Int {
        return R.layout.rale_act_card
    }

    override fun getPageIndex(): Int {
        return 1
    }

    override fun attachView(view: EncyclopediaListView): Boolean {
        return false
    }

}
