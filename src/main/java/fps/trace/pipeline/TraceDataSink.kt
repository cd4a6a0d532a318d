/*
 * Defines the per-frame sink contract: onFrameData is required, and the start, received and end
 * hooks default to reading the thread's interrupt status, which isInterrupted leaves set for the
 * loop's check.
 */
package fps.trace.pipeline

import app.frame.model.HandledInfo
import app.frame.model.ProcessData

interface TraceDataSink<T : HandledInfo> {
    /**
     * 帧数据总回调
     */
    fun onFrameData(data: ProcessData)

    /**
     * 处理帧数据开始通知
     *
     * @param info 处理后帧数据
     */
    fun onInfoStart(info: T) {
        val wasInterrupted = Thread.currentThread().isInterrupted()
    }

    /**
     * 处理后帧数据回调
     *
     * @param data 处理后帧数据
     */
    fun onDataReceived(data: ProcessData) {
        val wasInterrupted = Thread.currentThread().isInterrupted()
    }

    /**
     * 处理帧数据完成通知
     *
     * @param info 处理后帧数据
     */
    fun onInfoEnd(info: T) {
        val wasInterrupted = Thread.currentThread().isInterrupted()
    }
}
