/*
 * Loads a card page through the CardPageApi model on a pool thread and hands the result to the
 * attached CardView2 and the UI handler. fetchAndDeliver times the request, and
 * deliverWithMinDelay holds the result back until at least 800 ms have passed since the start.
 * applyResponse then updates paging state and sends the built modules, followed by a completion
 * message. Numbered messages mark each stage, and clearValue nulls the handler so later deliveries
 * post nothing.
 */
package app.card.feed2

import android.os.Handler
import android.os.Message
import app.card.feed.CardCollection
import app.card.feed.CardData
import app.card.feed.CardData.CardExtendInfo
import app.card.feed.CardDispatcher
import app.exposure.ExposureDataManager
import app.util4.ThreadPoolManager
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.card.bean.CardPageBean
import java.util.concurrent.atomic.AtomicInteger

class NewCardPresenter(var handler: Handler?) : ModelValueHolder<CardPageApi, CardView2>(DefaultCardPageApi()){

    override fun clearValue() {
        super.clearValue()
        handler = null
    }

    fun loadPageAsync(pageId :String, offset: Int, pageSize: Int, lastAppendCardPosition: AtomicInteger){
        ThreadPoolManager.executeParallel {
            fetchAndDeliver(pageId,offset,pageSize,lastAppendCardPosition)
        }
    }

    private fun fetchAndDeliver(pageId: String, offset: Int, pageSize: Int, lastAppendCardPosition: AtomicInteger){
        val startTime = System.currentTimeMillis()
        val response = getModel().fetchCardPage(pageId,offset,pageSize)
        deliverWithMinDelay(pageId,startTime,System.currentTimeMillis(),response,offset,lastAppendCardPosition)
    }

    fun deliverWithMinDelay(pageId: String,startTime: Long,endTime: Long,response: ZHResponse<CardPageBean>?,offset: Int,lastAppendCardPosition: AtomicInteger){
        val diffTime = endTime - startTime
        // 请求过快时，补足800ms后再分发结果
        if (diffTime < 800) {
            handler?.postDelayed({ deliverAfterDelay(pageId, response, offset, lastAppendCardPosition) }, 800 - diffTime)
        } else {
            applyResponse(pageId, response, offset, lastAppendCardPosition)
        }
    }

    private fun deliverAfterDelay(pageId: String, response: ZHResponse<CardPageBean>?, offset: Int, lastAppendCardPosition: AtomicInteger){
        applyResponse(pageId,response,offset,lastAppendCardPosition)
    }

    fun applyResponse(pageId: String,response: ZHResponse<CardPageBean>?,offset: Int,lastAppendCardPosition: AtomicInteger){
        // Without an attached view nothing is sent, not even messages 4 and 5.
        val cardView = getValue()?:return
        handler?.sendEmptyMessage(4)
        handler?.sendEmptyMessage(5)
        if(null!=response){
            if(200==response.code&&null!=response.result){
                val result = response.result
                // The first component is skipped; the five names bind, in order, to component2
                // through component6 of CardPageBean.
                val (_, cursor, nextOffset, haveMore, cards, feedParams) = result
                cardView.setHasMore(null != haveMore && 1 == haveMore)

                if (cards != null && cards.isNotEmpty()) {
                    val moduleDataList =
                        CardDispatcher.getInstance().buildCardList(cards,pageId,feedParams,lastAppendCardPosition)

                    // 非刷新时，用最后一个信息流卡片的扩展信息更新分页状态
                    if (!cardView.isRefreshing() && moduleDataList.size > 0) {
                        // 寻找到feedParams
                        var extendInfo: CardExtendInfo? = null
                        // Scans from the end so the last "item_feed_common" card wins; for
                        // [header, feed A, feed B], feed B's extend info is used. During a refresh
                        // this scan is skipped.
                        for (cardData in moduleDataList.reversed()) {
                            if (cardData.id == "item_feed_common") {
                                extendInfo = cardData.cardExtendInfo
                                break
                            }
                        }

                        if (null != extendInfo) {
                            applyFeedParams(cardView, extendInfo)
                        }
                    }

                    sendModules(moduleDataList, offset)
                } else {
                    // An empty or missing card list counts as a failure even with code 200.
                    handler?.sendEmptyMessage(2)
                    cardView.setSuccess(false)
                }
                // Cursor and next offset are stored for both empty and non-empty pages, before the
                // load-more check reads them.
                cardView.setCursor(cursor, nextOffset)
                if (!cardView.canLoadMore()) {
                    handler?.sendEmptyMessage(3)
                }
                ExposureDataManager.removeExposureTarget("api/sc/newCard")
            } else {
                handler?.sendEmptyMessage(2)
                cardView.setSuccess(false)
            }
            sendCompletion(true, cardView.getItems())
        } else {
            cardView.setSuccess(false)
            // A null response passes flag false, so completion is sent only if the view holds no
            // items.
            sendCompletion(false, cardView.getItems())
        }
    }

    fun sendModules(moduleDataList: List<CardData<*>>, offset: Int){
        val message = Message.obtain()
        message.obj = moduleDataList
        message.what = 1
        if(null!=handler){
            // arg1 is set to 8 only for offset 0; every other offset leaves it at 0.
            if (0 == offset) {
                message.arg1 = 8
            }
            handler?.sendMessage(message)
        }
    }

    fun applyFeedParams(cardView: CardView2, extendInfo: CardExtendInfo){
        // The last page is flagged when the extend info count equals 1; feed params are updated
        // only when present.
        cardView.setLastPage(1 == extendInfo.count)

        val feedParams = extendInfo.feedParams
        if (null != feedParams) {
            cardView.setFeedParams(feedParams)
        }
    }

    fun sendCompletion(flag: Boolean, container: CardCollection?){
        if (flag || null == container || 0 == container.size) {
            var msg = Message()
            msg.what = 6
            msg.obj = flag
            handler?.sendMessage(msg)
        }
    }
}
