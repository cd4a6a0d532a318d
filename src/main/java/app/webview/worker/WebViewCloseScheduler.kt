/*
 * Schedules a one-time WebViewCloseWorker through WorkManager after a delay chosen by device
 * model, and cancels it by a shared tag. scheduleCloseWork and cancelCloseWorkIfAllowed act only
 * when isRestricted returns false, while cancelCloseWork always cancels.
 */
package app.webview.worker

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import device.info.DeviceInfo
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.workmanager.WebViewCloseWorker
import java.util.concurrent.TimeUnit

/**
 * WebView 延迟关闭任务调度管理类（封装 WebViewCloseWorker 的启动、取消、限制判断）
 */
object WebViewCloseScheduler {

    /**
     * 是否跳过延迟关闭任务的调度与条件取消
     */
    fun isRestricted(): Boolean {
        return !DeviceInfo.isVivoAndroid10() || !DeviceInfo.isSamsungG9860()
    }

    /**
     * 根据条件返回延迟关闭时间（单位：分钟）
     */
    fun getDelayMinutes(): Long = when {
        // Model V2005A waits 2 minutes and every other device waits 14.
        DeviceInfo.isModelV2005A() -> 2L
        else -> 14L
    }

    /**
     * 启动 WebView 延迟关闭任务（未受限时才执行，执行前先取消已有任务）
     */
    fun scheduleCloseWork() {
        if (isRestricted()) return

        // Cancelling first means earlier requests under this tag do not also fire.
        cancelCloseWork()

        val workRequest = OneTimeWorkRequest.Builder(WebViewCloseWorker::class.java)
            .setInitialDelay(getDelayMinutes(), TimeUnit.MINUTES)
            .addTag("TAG_WEB_VIEW_CLOSE_WORKER")
            .build()

        // The tag must match the string both cancel methods use, or they will miss this request.
        WorkManager.getInstance(TelsaVoApp.mApp).enqueue(workRequest)
    }

    /**
     * 仅在未受限时取消已调度的任务
     */
    fun cancelCloseWorkIfAllowed() {
        if (isRestricted()) return

        WorkManager.getInstance(TelsaVoApp.mApp)
            .cancelAllWorkByTag("TAG_WEB_VIEW_CLOSE_WORKER")
    }

    /**
     * 取消指定 Tag 下的 WebView 延迟关闭任务（不做限制判断）
     */
    fun cancelCloseWork() {
        WorkManager.getInstance(TelsaVoApp.mApp)
            .cancelAllWorkByTag("TAG_WEB_VIEW_CLOSE_WORKER")
    }
}
