/*
 * Returns a new ImmediateHandler, FrameCostBuffer or ReplayConverter on each call and holds no
 * state, so each caller gets separate objects.
 */
package app.replay.factory

import app.replay.stats.ReplayConverter
import fps.trace.pipeline.ImmediateHandler
import trace.buffer.FrameCostBuffer

class ConverterFactory {
    fun createReplayStorage(): ImmediateHandler {
        return ImmediateHandler()
    }

    fun createSampler(): FrameCostBuffer {
        return FrameCostBuffer()
    }

    fun createConverter(): ReplayConverter {
        return ReplayConverter()
    }
}
