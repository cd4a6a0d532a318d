/*
 * Callbacks a card view exposes to a presenter: paging cursor, more and last-page flags, success
 * state, refresh status, current items and feed parameters.
 */
package app.card.feed2

import app.card.feed.CardCollection
import com.telsavo.reader.ui.card.bean.FeedParamsBean

interface CardView2 {

    fun setCursor(cursor: Int?, nextOffset: Int?)

    fun setHasMore(hasMore: Boolean)

    fun setSuccess(success: Boolean)

    fun isRefreshing(): Boolean

    fun getItems(): CardCollection?

    fun setFeedParams(feedParams: FeedParamsBean)

    fun canLoadMore(): Boolean

    fun setLastPage(isLastPage: Boolean)

}
