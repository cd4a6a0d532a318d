/*
 * Forwards reading and download outcomes to analytics: report sends a raw Umeng event, while the
 * other three pass rule state, sub codes and result triples through ResultCodeMapper before
 * handing them to EventTracker with the application context.
 */
package app.util4

import analytics.events.EventTracker
import app.model.DecryptResult
import app.util3.ResultCodeMapper
import com.telsavo.reader.system.TelsaVoApp
import com.umeng.analytics.MobclickAgent

object StatisticsReporter {
    /**
     * Counts an event with its parameters in Umeng.
     */
    @JvmStatic
    fun report(eventId: String, params: Map<String, String>) {
        MobclickAgent.onEvent(TelsaVoApp.mApp, eventId, params)
    }

    fun reportReadEvent(
        bookId: String,
        chapterId: String,
        ruleState: Int,
        subCode: String?,
        res: DecryptResult
    ) {
        // The rule state and raw sub code are combined into one mapped sub code, the same mapping
        // reportChapterEvent applies.
        val mappedSubCode = ResultCodeMapper.mapSubCode(ruleState, subCode)
        EventTracker.trackChapterAd(
            TelsaVoApp.mApp,
            bookId,
            chapterId,
            mappedSubCode,
            ResultCodeMapper.toErrorCode(res),
            res.message
        )
    }

    fun reportChapterEvent(bookId: String, chapterId: String, ruleState: Int, subCode: String?) {
        val mappedSubCode = ResultCodeMapper.mapSubCode(ruleState, subCode)
        EventTracker.trackChapterBd(
            TelsaVoApp.mApp,
            bookId,
            chapterId,
            mappedSubCode
        )
    }

    fun reportChapterMd5(
        bookId: String,
        chapterId: String,
        fileMd5: String,
        res: Triple<Int, String, Map<String, Any>?>
    ) {
        // The triple's Int, String and optional map go to mapResultInfo, and only its result is
        // tracked.
        val mappedResultInfo = ResultCodeMapper.mapResultInfo(res)
        EventTracker.trackSoDownload(
            TelsaVoApp.mApp,
            bookId,
            chapterId,
            fileMd5,
            mappedResultInfo
        )
    }
}
