/*
 * Polls the server once a second for a payment's result and reports it through PayResultCallback.
 * startPolling declines to start when the network is down or a poll is already running, and then
 * only posts onFinished to the main thread. Otherwise a single-thread scheduler runs a task that
 * adds up real time between ticks and calls ReaderApi.getDynamicPay. A response with code 200 and
 * payResult 1 reports success; once 20 seconds have accumulated, the task instead reports failure
 * with the number of responses seen. Both outcomes end in stopPolling, which shuts the scheduler
 * down.
 */
package app.pay.poll

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.util4.ClickUtils
import app.util5.NetworkUtils
import com.telsavo.reader.net.bean.DynamicPayResult
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * 支付结果轮询器，每秒轮询一次服务端支付结果，20 秒超时
 */
class PayResultPoller {

    interface PayResultCallback {
        fun onResult(success: Boolean, result: DynamicPayResult?, count: Int = 0)
        fun onFinished()
    }

    private val scheduler = ScheduledThreadPoolExecutor(1) { runnable -> newPollThread(runnable) }
    /**
     * Sum of measured gaps between ticks rather than a tick count, so late ticks still add their
     * real duration toward the 20 s limit.
     */
    private var elapsedMillis = AtomicLong(0L)
    private var lastPollTime = AtomicLong(0L)
    private var responseCount = AtomicInteger(0)
    @Volatile
    private var polling = false

    /**
     * 开始轮询支付结果，20 秒超时
     * @param payId 支付 ID
     * @param callback 轮询结果回调
     */
    fun startPolling(payId: Int, callback: PayResultCallback) {
        if (NetworkUtils.isDisconnected(TelsaVoApp.mApp)) {
            dispatchFinished(callback)
            return
        }
        if (polling) {
            dispatchFinished(callback)
            return
        }

        val pollTask = Runnable {
            val now = System.currentTimeMillis()
            // The first tick only records its time. With ticks at 0, 1000 … 19000 ms, requests go
            // out on 20 ticks and the tick at 20000 ms reports the timeout.
            if (lastPollTime.get() != 0L) {
                val delta = now - lastPollTime.get()
                elapsedMillis.addAndGet(delta)
            }
            lastPollTime.set(now)

            if (elapsedMillis.get() >= 20000L) {
                ClickUtils.runOnMainThread(null) {
                    // The timeout result carries the number of success and error responses counted
                    // so far, which is then zeroed.
                    callback.onResult(false, null, responseCount.get())
                    resetResponseCount()
                }
                stopPolling()
            } else {
                ReaderApi.getDynamicPay(payId, object :
                    SimpleResponseCallback<ZHResponse<DynamicPayResult>>() {

                    override fun onSuccess(response: ZHResponse<DynamicPayResult>?, requestId: Int) {
                        // Responses arriving after a stop are ignored and not counted.
                        if (!polling) return
                        responseCount.addAndGet(1)
                        if (response != null
                            && response.code == 200
                            && response.result.payResult == 1
                        ) {
                            // Unlike the timeout result, this is not posted through
                            // ClickUtils.runOnMainThread, and count takes its default of 0.
                            callback.onResult(true, response.result)
                            stopPolling()
                            resetResponseCount()
                        }
                    }

                    override fun onError(response: ZHResponse<DynamicPayResult>?, requestId: Int) {
                        // Errors only count; polling continues until success or timeout.
                        responseCount.addAndGet(1)
                    }
                })
            }
        }

        polling = true
        scheduler.scheduleAtFixedRate(pollTask, 0L, 1000L, TimeUnit.MILLISECONDS)
    }

    private fun newPollThread(runnable: Runnable): Thread {
        return Thread(runnable, "thread-request-pay-result")
    }

    private fun dispatchFinished(callback: PayResultCallback) {
        ClickUtils.runOnMainThread(null) {
            callback.onFinished()
        }
    }

    private fun resetResponseCount() {
        responseCount.set(0)
    }

    private fun stopPolling() {
        try {
            polling = false
            elapsedMillis.set(0L)
            // shutdownNow also interrupts a tick in progress, and the executor accepts no new
            // tasks afterwards.
            scheduler.shutdownNow()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
