/*
 * Groups processed frames by visible scene. Once a scene's summed duration passes the configured
 * time slice, it emits one FpsInfo with the slice's average frame rate and a count of frames per
 * jank level. Each ReplayBucket holds one scene's open slice and is discarded after flushing, so
 * the next frame of that scene opens a new slice. Buckets live in the companion object, so slices
 * carry over between dispatch calls and across ReplayBatcher instances.
 */
package app.replay.stats

import android.util.SparseIntArray
import app.frame.model.HandledFPSInfo as FpsInfo
import app.frame.model.FrameReplay
import app.frame.model.ProcessData
import app.replay.thresholds.PercentThresholds
import org.json.JSONObject
import trace.runtime.ActivityTracker
import java.util.LinkedList

class ReplayBatcher {
    /**
     * One scene's open slice: the summed duration in ms, the frame count, per-level counts keyed
     * 100 to 104, and the latest frame for the scene name and timestamp.
     */
    inner class ReplayBucket {
        lateinit var lastData: ProcessData
        var totalDuration = 0L
        var buckets = SparseIntArray()
        var count = 0L

        fun add(monitorInfo: ProcessData) {
            totalDuration += monitorInfo.durationTotalMs
            lastData = monitorInfo
            count++
            // The thresholds are frame rates, so the frame is classified by its own rate: 16 ms
            // gives 62. A frame under 1 ms counts as the fastest.
            classify(if (monitorInfo.durationTotalMs > 0) 1_000L / monitorInfo.durationTotalMs else Long.MAX_VALUE)
        }

        fun flush(callbackFunc: (FpsInfo) -> Unit) {
            // Average rate over the slice: 120 frames in 2000 ms give 1000 * 120 / 2000 = 60.
            val fps = ((1_000L * count) / totalDuration).toInt()

            // 100~104 依次为轻微到严重的等级
            val jo = JSONObject()
            jo.put("\u8f7b\u5fae 1/5", buckets.get(100))
            jo.put("\u4e00\u822c 2/5", buckets.get(101))
            jo.put("\u4e2d\u7b49 3/5", buckets.get(102))
            jo.put("\u8f83\u9ad8 4/5", buckets.get(103))
            jo.put("\u4e25\u91cd 5/5", buckets.get(104))

            // The scene and time reported come from the last frame added, so the output marks the
            // end of the slice.
            callbackFunc.invoke(
                FpsInfo(
                    lastData.visibleScene,
                    jo,
                    lastData.createTimeMs,
                    fps
                )
            )
        }

        /**
         * 记录滑动窗口内的级别指标
         */
        fun classify(it: Long) {
            // First match wins, checked from severe down, so a rate below several thresholds
            // counts once, at the most severe.
            when {
                it < PercentThresholds.severeThreshold() -> buckets.put(
                    104,
                    buckets.get(104) + 1
                )
                it < PercentThresholds.heavyThreshold() -> buckets.put(
                    103,
                    buckets.get(103) + 1
                )
                it < PercentThresholds.moderateThreshold()  -> buckets.put(
                    102,
                    buckets.get(102) + 1
                )
                it < PercentThresholds.mildThreshold()  -> buckets.put(
                    101,
                    buckets.get(101) + 1
                )
                else -> buckets.put(
                    100,
                    buckets.get(100) + 1
                )
            }
        }
    }

    companion object {
        /**
         * Shared by every ReplayBatcher instance and keyed by visible scene name.
         */
        val buckets = HashMap<String, ReplayBucket>()
    }

    /**
     * Frames without data are skipped. The slice check follows add, so the frame that crosses the
     * slice is counted in the slice it closes.
     */
    fun dispatch(replayList: LinkedList<FrameReplay>, callbackFunc: (FpsInfo) -> Unit) {
        replayList.iterator().forEach {
            val data = it.data ?: return@forEach
            var bucket = buckets.get(data.visibleScene)
            if (null == bucket) {
                bucket = ReplayBucket()
                buckets.put(data.visibleScene, bucket)
            }
            bucket.add(data)
            //区间输出
            if (bucket.totalDuration > ActivityTracker.instance.processContext.config.fpsTimeSliceMs) {
                bucket.flush(callbackFunc)
                // Removing the bucket instead of resetting it gives the next frame of this scene a
                // fresh bucket.
                buckets.remove(data.visibleScene)
            }
        }
    }

}
