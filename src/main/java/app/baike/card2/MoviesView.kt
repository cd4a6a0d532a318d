/*
 * Movies card view that adds a loading check, per-movie detail and a count display.
 */
package app.baike.card2

import com.telsavo.reader.ui.user.author.card.bean.MoviesBean

interface MoviesView : CardView2<List<MoviesBean>> {
    fun isLoading(): Boolean
    fun showDetail(name: String, releaseDate: String, orderVote: Int, isExpanded: Boolean)
    fun showCount(count: Int)
}
