/*
 * View contract that FeedPresenter drives: success state, current items, feed parameters, the
 * load-more check and the last-page flag.
 */
package app.card.feed2

import app.card.feed.CardCollection
import com.telsavo.reader.ui.card.bean.FeedParamsBean

interface FeedView {

    fun setSuccess(success: Boolean)

    fun getItems(): CardCollection?

    fun setFeedParams(feedParams: FeedParamsBean)

    fun canLoadMore(): Boolean

    fun setLastPage(isLastPage: Boolean)
}
