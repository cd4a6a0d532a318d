/*
 * Starts a splash timing tracker, turns each timing it reports into a NetInfoItem and hands that
 * item to every MonitorListener that ClassListLoader finds. The tracker reports cold and function
 * costs through StartupTraceCallback. Each report goes through postData, handleData, buildRecord
 * and notifyListeners in that order, and timings held when tracking starts take the same path. The
 * tracker and the listener list are kept as object state.
 */
package app.trace.tracker

import android.content.Context
import android.util.Log
import app.core.api.MonitorListener
import app.tools.common.helper.ClassListLoader
import app.tools.common.model.NetInfoItem
import app.trace.constant.TraceConstants
import app.startup.timing.SplashTimingTracker
import app.startup.timing.TimingSource
import app.startup.timing.factory.SplashTrackerFactory
import app.util.unicode.TimeUtil

/**
 * 启动耗时追踪器：负责封装启动 Tracker 工厂、生命周期与监听器通知。
 *
 * 该类作为启动追踪的门面，封装了追踪开始、结束、数据处理与上报流程。
 *
 * 技术栈：Kotlin
 *
 * 使用示例：
 * ```
 * StartupTracer.startTracking(this)
 * // ...
 * StartupTracer.stopTracking()
 * ```
 */
object StartupTracer {
    /**
     * Set by startTracking and null until then, so stopTracking before a start does nothing and
     * returns false.
     */
    private var currentTracer: TimingSource? = null
    /**
     * Loaded on the first notification and reused afterwards, so the listener lookup runs once.
     */
    private var listeners: List<MonitorListener>? = null

    /**
     * Tracker 回调实现，用于将启动事件回传给门面上报。
     */
    private class StartupTraceCallback : SplashTimingTracker.SplashTimingCallback {
        override fun onColdCost(data: Triple<String, Long, Long>) {
            Log.d("StartUpTrace: handleColdCost", data.toString())
            postData(data)
        }

        override fun onFunCost(data: Triple<String, Long, Long>) {
            Log.d("StartUpTrace: handleFunCost", data.toString())
            postData(data)
        }
    }

    /**
     * 开启启动追踪。
     *
     * @param context 应用上下文（通常为 Application）
     * @return 始终返回 true
     */
    fun startTracking(context: Context): Boolean {
        Log.d("StartUpTrace: ", "startDisplayTrack")
        val traceFactory = SplashTrackerFactory(context, listener = StartupTraceCallback())
        currentTracer = traceFactory.createTracker()
        currentTracer!!.onStart()
        // onStart runs before this call. A null or empty result is not posted, and a Set result is
        // posted item by item.
        val pickTimeCost = currentTracer!!.loadStockInfo()
        Log.d("StartUpTrace: pickTimeCost", pickTimeCost.toString())
        pickTimeCost.takeIf { !it.isNullOrEmpty() }?.also { postData(it) }
        return true
    }

    /**
     * 结束启动追踪。
     *
     * @return 已结束返回 true，未启动返回 false
     */
    fun stopTracking(): Boolean {
        currentTracer?.onStop()
        return currentTracer != null
    }

    /**
     * 处理 Tracker 回传的数据并生成记录。
     *
     * @param dataObj Tracker 回传的数据对象
     */
    private fun handleData(dataObj: Any) {
        when (dataObj) {
            is Set<*> -> dataObj.forEach { item ->
                val triple = item as? Triple<String, Long, Long> ?: return@forEach
                notifyListeners(buildRecord(triple))
            }
            is Triple<*, *, *> -> notifyListeners(buildRecord(dataObj as Triple<String, Long, Long>))
        }
    }

    /**
     * 将三元组数据构造为通用 [NetInfoItem] 记录对象。
     *
     * @param data Triple，包含标签与起止时间戳
     * @return 构造后的 NetInfoItem 实例
     */
    fun buildRecord(data: Triple<String, Long, Long>): NetInfoItem {
        return NetInfoItem().apply {
            type = TraceConstants.timeCostKey
            time = System.currentTimeMillis()
            // Records with the same label share a key: the label's String.hashCode written as
            // decimal text.
            key = (data.first.hashCode()).toString()
            // The duration is end minus start, so Triple("init", 1000, 1250) formats 250. The time
            // above is when the record is built, not when the event happened.
            content = "${data.first}: ${TimeUtil.formatDuration(data.third - data.second)}"
        }
    }

    /**
     * 将原始数据交给统一处理函数，内部会调用 [handleData]。
     *
     * @param data 任意类型数据对象（Set 或 Triple）
     */
    private fun postData(data: Any) {
        handleData(data)
    }

    /**
     * 通知所有注册的监听器。
     *
     * @param item 待通知的记录对象
     */
    fun notifyListeners(item: NetInfoItem) {
        if (listeners == null) {
            listeners = ClassListLoader.load(MonitorListener::class.java)
        }
        listeners!!.forEach { it.onProviderSelected(item) }
    }
}
