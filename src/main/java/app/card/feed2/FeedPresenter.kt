/*
 * Loads a feed card page on a pool thread and reports the outcome to the held FeedView and to the
 * UI handler as numbered messages. loadPageAsync queues fetchAndDeliver, which calls ReaderApi
 * with the card id and feed indexes from CardFeedState. It then updates the view, posts the built
 * card list, and ends with a completion message whenever a view is attached. Every send goes
 * through the nullable handler, so after clearValue a request still in flight posts nothing.
 */
package app.card.feed2

import android.os.Handler
import android.os.Message
import app.card.feed.CardCollection
import app.card.feed.CardDispatcher
import app.exposure.ExposureDataManager
import app.net.api.ReaderApi
import app.util4.ThreadPoolManager
import com.telsavo.reader.ui.card.common.cardcontroller.CardPage
import java.util.concurrent.atomic.AtomicInteger

class FeedPresenter(var handler: Handler?) : ModelValueHolder<Any, FeedView>(EmptyFeedParams()) {

    override fun clearValue() {
        super.clearValue()
        handler = null
    }

    fun loadPageAsync(pageId: String, feedFetchParams: CardPage.CardFeedState, lastAppendCardPosition: AtomicInteger) {
        ThreadPoolManager.executeParallel {
            fetchAndDeliver(feedFetchParams, pageId, lastAppendCardPosition)
        }
    }

    private fun fetchAndDeliver(feedFetchParams: CardPage.CardFeedState, pageId: String, lastAppendCardPosition: AtomicInteger) {
        val response =
            ReaderApi.getFeedCard(feedFetchParams.cardId, feedFetchParams.commonFeedCardIndex, feedFetchParams.infixFeedCardIndex, null)
        // Messages 4 and 5 go out before the response is inspected, even when the response is
        // null.
        handler?.sendEmptyMessage(4)
        handler?.sendEmptyMessage(5)
        if (null != response) {
            if (200 == response.code && null != response.result) {
                val result = response.result!!
                val feedParams = result.feedParams
                val feedView = getValue()
                if (feedView != null) {
                    // Passes true only when haveMore is exactly 1; a null haveMore counts as
                    // false.
                    feedView.setLastPage(null != result.haveMore && 1 == result.haveMore)
                    val cards = result.cards
                    if (cards != null && cards.isNotEmpty()) {
                        val container = CardDispatcher.getInstance()
                            .buildCardList(cards, pageId, feedParams, lastAppendCardPosition)
                        val message = Message()
                        message.obj = container
                        message.what = 1
                        if (null != feedParams) {
                            // Feed params reach the view before the card list message is queued,
                            // so the receiver of message 1 already sees them.
                            feedView.setFeedParams(feedParams)
                        }
                        handler?.sendMessage(message)
                    }
                    if (!feedView.canLoadMore()) {
                        handler?.sendEmptyMessage(3)
                    }
                }
                ExposureDataManager.removeExposureTarget("api/sc/newFeed")
            } else {
                handler?.sendEmptyMessage(3)
                getValue()?.setSuccess(false)
            }

            getValue()?.let { sendCompletion(true, it.getItems()) }
        } else {
            val feedView = getValue() ?: return
            feedView.setSuccess(false)
            sendCompletion(true, feedView.getItems())
        }
    }

    fun sendCompletion(flag: Boolean, container: CardCollection?) {
        // Message 6 carries flag and is sent when flag is true, or when the container is null or
        // empty; flag false with three items sends nothing, while flag false with an empty
        // container sends 6 with false.
        if (flag || null == container || 0 == container.size) {
            var msg = Message()
            msg.what = 6
            msg.obj = flag
            handler?.sendMessage(msg)
        }
    }
}
