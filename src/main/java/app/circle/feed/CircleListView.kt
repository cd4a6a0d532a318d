/*
 * Declares what a vote list screen must support: tips, hints, a banner, a display mode, the vote
 * list and its per-vote counts, and the refresh and load-more indicators. getVoteChild may return
 * null for an index that has no child.
 */
package app.circle.feed

import com.telsavo.reader.ui.circle.bean.VoteItemChildBean

interface CircleListView {
    fun showTip(msg: String?)
    fun showBanner(bannerUrl: String?)
    fun refreshVotes()
    fun getVoteChild(index: Int): VoteItemChildBean?
    fun showHint(msg: String?)
    fun setMode(mode: Int)
    fun showVoteList(list: List<VoteItemChildBean>)
    /**
     * Identifies the vote by its position in the list, while updateVoteResult below takes a vote
     * id.
     */
    fun updateVoteCount(voteCount: Int?, msg: String?, voteIdPosition: Int)
    fun updateVoteResult(voteCount: Int?, msg: String?, voteId: Int)
    fun setRefreshing(isRefresh: Boolean)
    fun setLoadingMore(isLoadingMore: Boolean)

    @Suppress("unused")
    object CircleListViewDefaults {
        @JvmStatic
        fun applyDefault(view: CircleListView, loading: Boolean) {
        }
    }
}
