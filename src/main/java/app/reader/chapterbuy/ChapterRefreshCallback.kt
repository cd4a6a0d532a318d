/*
 * PayTypePopup listener: after a pick, it relabels the bar's pay-type text for its chapter and
 * calls refreshReader.
 */
package app.reader.chapterbuy

import app.pay.popup.PayTypePopup
import com.telsavo.reader.db.po.Chapter

/**
 * 选择支付方式后刷新支付方式文案并重绘页面。
 */
internal class ChapterRefreshCallback(
    private val bar: ChapterBuyBar,
    private val chapter: Chapter,
) : PayTypePopup.OnPayTypeListener {
    override fun onPayTypeSelected(payType: Int) {
        bar.updatePayTypeLabel(chapter)
        bar.refreshReader()
    }
}
