/*
 * Runs the standard recharge steps of RewardPayCheck with an empty rewardId, then posts
 * BuyChapterAfterRechargeEvent for the paid chapter.
 */
package app.pay.check

import app.event.BuyChapterAfterRechargeEvent
import app.pay.params.PayCheckParams
import org.greenrobot.eventbus.EventBus

/**
 * 带支付参数的执行器，完成后按书籍与章节发送购买事件。
 */
class ParamsPayCheck(private val payCheckParams: PayCheckParams) : RewardPayCheck() {

    override fun execute() {
        super.execute()
        postProtocolEvent()
    }

    fun postProtocolEvent() {
        val bookId = payCheckParams.bookId
        val chapterId = payCheckParams.chapterId
        // Both ids must be non-zero; for example, bookId 5 with chapterId 0 posts nothing.
        if (bookId != 0 && chapterId != 0) {
            EventBus.getDefault().post(BuyChapterAfterRechargeEvent(bookId, chapterId))
        }
    }

}
