/*
 * Exposes frame monitoring as a singleton over two lazily built objects. A tracker reports
 * readiness, a drop count and warnings, and `records` turns each warning into a fresh NetInfoItem
 * typed "frame_track". A collector is created on the first `start` with a default TraceConfig and
 * is stopped through `isMonitoring`.
 */
package debug.tools.frame.monitor

import android.app.Application
import android.util.Pair
import app.tools.common.model.NetInfoItem
import fps.trace.FrameTracer
import fps.trace.TraceConfig
import app.frame.FrameMonitor as FrameTracker

object FrameMonitor {
    private var collector: FrameTracer? = null
    private var trackerInstance: FrameTracker? = null

    val isEnabled: Boolean get() = tracker.isReady()

    /**
     * Taken from the tracker's getDuration value.
     */
    val dropCount: Long get() = tracker.getDuration()

    private val tracker: FrameTracker get() {
        if (trackerInstance == null) {
            synchronized(FrameMonitor::class) {
                if (trackerInstance == null) {
                    trackerInstance = FrameTracker()
                }
            }
        }
        return trackerInstance!!
    }

    val moduleInfo: Pair<String, String> get() = Pair("frame_track", "\u5361\u987f\u76d1\u63a7")

    private fun getCollector(context: Application): FrameTracer {
        if (collector == null) {
            synchronized(FrameMonitor::class) {
                if (collector == null) {
                    collector = FrameTracer(context, TraceConfig())
                }
            }
        }
        return collector!!
    }

    val records: List<NetInfoItem> get() =
        tracker.getWarnings().map { w ->
            NetInfoItem().apply {
                id = w.id.toString()
                type = "frame_track"
                time = w.createTimeMs
                content = w.getDescription()
                detail = w.getDetail()
            }
        }

    fun start(context: Application): Boolean = getCollector(context).start()

    fun isMonitoring(): Boolean {
        // Returns true when no collector exists or it is not running; otherwise it stops the
        // collector and returns the stop result.
        val tracer = collector?.takeIf(FrameTracer::isRunning)
        return tracer?.stop() != false
    }

}
