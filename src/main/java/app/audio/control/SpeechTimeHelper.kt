/*
 * Measures how long a book is read aloud and posts per-book durations in milliseconds, keeping the
 * totals of failed posts in memory for the next post. start() stores a monotonic start time.
 * stopAndReport() turns it into a duration, merges it with the kept totals, empties the store and
 * sends the whole batch. ReportCallback adds the batch back into the store when the post fails.
 * The singleton's speechStartTime and failedRecords are shared across calls, and an invalid
 * account clears both at any step.
 */
package app.audio.control

import android.os.SystemClock
import account.AccountHelper
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.util.unicode.Logger
import com.google.gson.Gson
import com.telsavo.reader.net.response.ZHResponse

/**
 * 朗读时长上报辅助类
 *
 * 核心设计：
 * 1. start() 记录起始时间（只在未记录时才记录）
 * 2. reportSpeechTime() 计算时长并上报后端
 * 3. 上报失败时缓存在内存，下次上报时一并上报
 * 4. 注意：未登录状态不做任何计时
 *
 * 上报格式：{ "bookId": 毫秒数 }
 */
object SpeechTimeHelper {

    /** 记录朗读开始时刻 */
    @JvmField
    var speechStartTime: Long = 0

    /** 上次上报失败的数据：Map<bookId, 累计时长ms> */
    private val failedRecords = LinkedHashMap<Int, Long>()

    private val gson: Gson = Gson()

    /**
     * 开始朗读计时
     * 只在未记录过起始时间时才记录
     * 注意：未登录时不记录，并清空起始时间和失败记录
     */
    fun start() {
        Logger.e("ApiSpeechTimeHelper", "start() called | isLogin=${AccountHelper.isAccountValid()} | mSpeechStartTime=$speechStartTime")
        if (!AccountHelper.isAccountValid()) {
            Logger.e("ApiSpeechTimeHelper", "start() 未登录，清空起始时间和失败记录")
            reset()
            failedRecords.clear()
            return
        }
        // A second start() while timing is running keeps the first timestamp, so the reported
        // interval runs from the earliest start to the stop.
        if (speechStartTime != 0L) {
            Logger.e("ApiSpeechTimeHelper", "start() 已有起始时间，不重置 mSpeechStartTime=$speechStartTime")
            return
        }
        // elapsedRealtime is monotonic and counts time spent in sleep, so changing the wall clock
        // cannot skew or negate the duration.
        speechStartTime = SystemClock.elapsedRealtime()
        Logger.e("ApiSpeechTimeHelper", "start() 记录起始时间 mSpeechStartTime=$speechStartTime")
    }

    /**
     * 停止朗读计时并上报时长
     *
     * @param bookId 当前书籍ID
     *
     * 逻辑说明：
     * - 计算本次朗读时长
     * - 合并上次失败的记录（如果有）
     * - 发送上报请求
     * - 成功：本次数据（含取出的失败记录）不再保留
     * - 失败：将本次数据存入失败记录，下次上报时合并
     *
     * 注意：未登录状态不做任何上报，直接清空计时
     */
    fun stopAndReport(bookId: Int) {
        val isLogin = AccountHelper.isAccountValid()
        Logger.e("ApiSpeechTimeHelper", "reportSpeechTime() called | bookId=$bookId | isLogin=$isLogin | mSpeechStartTime=$speechStartTime | failedRecords=$failedRecords")
        // A stop without a prior start, or a second stop, returns here and leaves the kept failed
        // totals for a later report.
        if (speechStartTime == 0L) {
            Logger.e("ApiSpeechTimeHelper", "reportSpeechTime() 起始时间为0，跳过上报")
            return
        }

        // 未登录不上报，只清空计时数据
        if (!AccountHelper.isAccountValid()) {
            Logger.e("ApiSpeechTimeHelper", "reportSpeechTime() 未登录，清空数据，跳过上报")
            reset()
            failedRecords.clear()
            return
        }

        val endTime = SystemClock.elapsedRealtime()
        val duration = endTime - speechStartTime
        // The start time is cleared before the request is sent, so a start() made while the post
        // is pending begins a fresh interval.
        reset()
        Logger.e("ApiSpeechTimeHelper", "reportSpeechTime() 本次朗读时长=${duration}ms (${duration / 1000}s)")

        // 合并上次失败的记录
        val allRecords = LinkedHashMap<Int, Long>()
        allRecords.putAll(failedRecords)
        // With kept totals {7: 3000} and 2000 ms read, book 7 gives {7: 5000}, while book 9 gives
        // {7: 3000, 9: 2000}.
        allRecords[bookId] = (allRecords[bookId] ?: 0L) + duration
        Logger.e("ApiSpeechTimeHelper", "reportSpeechTime() 合并后上报数据 records=$allRecords | historicalFailed=$failedRecords")

        // Gson writes the Int map keys as JSON strings, for example {"7":5000}.
        val recordsJson = gson.toJson(allRecords)
        Logger.e("ApiSpeechTimeHelper", "reportSpeechTime() 发起接口请求 recordsJson=$recordsJson")
        // allRecords now holds the kept totals, so the store is emptied and each total sits in
        // exactly one place. The callback refills the store only if this post fails.
        failedRecords.clear()
        ReaderApi.postAction(recordsJson, ReportCallback(allRecords))
    }

    /** 清空起始时间 */
    fun reset() {
        Logger.e("ApiSpeechTimeHelper", "clearStart() called | mSpeechStartTime before=$speechStartTime")
        // Only the start time is cleared here. Callers that also need to drop kept totals clear
        // failedRecords themselves.
        speechStartTime = 0
    }

    /**
     * 上报回调
     */
    private class ReportCallback(
        private val records: Map<Int, Long>
    ) : SimpleResponseCallback<ZHResponse<Any>>() {

        override fun onSuccess(response: ZHResponse<Any>?, httpCode: Int) {
            // A null response, or one that isSuccess rejects, is treated as a business failure
            // even though the HTTP call completed.
            val isOk = response != null && isSuccess(response)
            Logger.e("ApiSpeechTimeHelper", "reportSpeechTime() onSuccess | httpCode=$httpCode | response=$response | isOk=$isOk")
            if (isOk) {
                Logger.e("ApiSpeechTimeHelper", "reportSpeechTime() 上报成功")
            } else {
                // 业务失败：只有已登录时才缓存重试，未登录不缓存
                if (!AccountHelper.isAccountValid()) {
                    Logger.e("ApiSpeechTimeHelper", "reportSpeechTime() 业务失败且未登录，清空数据")
                    reset()
                    failedRecords.clear()
                    return
                }
                Logger.e("ApiSpeechTimeHelper", "reportSpeechTime() 业务失败(code=${response?.code} msg=${response?.message})，将本次数据存入失败记录 records=$records")
                // records already holds the earlier failed totals taken out when sending, so adding
                // them back keeps them from being lost or counted twice.
                records.forEach { (k, v) -> failedRecords[k] = (failedRecords[k] ?: 0L) + v }
            }
        }

        override fun onError(response: ZHResponse<Any>?, httpCode: Int) {
            Logger.e("ApiSpeechTimeHelper", "reportSpeechTime() onFail | httpCode=$httpCode | response=$response | isLogin=${AccountHelper.isAccountValid()}")
            // 网络失败：只有已登录时才缓存重试，未登录不缓存
            if (!AccountHelper.isAccountValid()) {
                Logger.e("ApiSpeechTimeHelper", "reportSpeechTime() 网络失败且未登录，清空数据")
                reset()
                failedRecords.clear()
                return
            }
            Logger.e("ApiSpeechTimeHelper", "reportSpeechTime() 网络失败，将本次数据存入失败记录 records=$records")
            // The batch is added to the store rather than replacing it, so totals kept by another
            // failure in the meantime are summed per book.
            records.forEach { (k, v) -> failedRecords[k] = (failedRecords[k] ?: 0L) + v }
        }
    }
}
