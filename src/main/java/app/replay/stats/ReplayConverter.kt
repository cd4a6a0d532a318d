/*
 * Maps a ProcessData frame to a FrameInfo, attaching a jank level from 100 to 104 when
 * FrameMonitor has recalculation enabled and -1 otherwise.
 */
package app.replay.stats

import app.frame.model.HandledFrameInfo as FrameInfo
import app.frame.model.ProcessData
import app.replay.thresholds.TimeThresholds
import trace.runtime.FrameMonitor

/**
 * 负责回放数据转换与跳帧等级计算
 */
class ReplayConverter {
    /**
     * 转换为回放项，计算跳帧等级
     */
    fun toReplayItem(
        data: ProcessData
    ): FrameInfo {
        // -1 matches the first entry of ThresholdSource.buildLevels.
        val level = if (FrameMonitor.instance.getIsRecalcEnabled())
            toLevel(data.durationTotalMs)
        else -1

        return FrameInfo(
            data.visibleScene,
            level,
            data.createTimeMs,
            data.firstFrame,
            data.durationTotalMs,
            data.vsyncJitterMs,
            data.durationInputMs,
            data.durationAnimationMs,
            data.durationLayoutAndMeasureMs,
            data.durationDrawMs,
            ""
        )
    }

    // 100~104 依次为轻微到严重的等级
    fun toLevel(cost: Long): Int {
        // Checked from severe down with strict >, so a cost equal to a limit falls to the lower
        // level; with limits of 20, 30, 50 and 100 from mild to severe, a cost of 40 gives 102 and
        // a cost of 20 gives 100.
        return when {
            cost > TimeThresholds.severeLimit() -> 104
            cost > TimeThresholds.heavyLimit() -> 103
            cost > TimeThresholds.moderateLimit() -> 102
            cost > TimeThresholds.mildLimit() -> 101
            else -> 100
        }
    }

}
