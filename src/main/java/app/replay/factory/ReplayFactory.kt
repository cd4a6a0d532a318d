/*
 * Returns a new ReplayBatcher, FrameBatchHandler or SharedBuffer on each call; ReplayBatcher keeps
 * its buckets in a companion map, so batchers from separate calls still share accumulated state.
 */
package app.replay.factory

import app.replay.stats.ReplayBatcher
import fps.trace.pipeline.FrameBatchHandler
import trace.buffer.SharedBuffer

class ReplayFactory {
    /**
     * 负责按场景分桶累计帧数据并输出帧率
     */
    fun createReplayBatcher(): ReplayBatcher {
        return ReplayBatcher()
    }

    fun createReplayLogger(): FrameBatchHandler {
        return FrameBatchHandler()
    }

    fun createLevelSource(): SharedBuffer {
        return SharedBuffer()
    }
}
