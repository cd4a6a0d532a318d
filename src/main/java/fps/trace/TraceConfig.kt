/*
 * Holds frame-tracing settings with defaults; fpsTimeSliceMs defaults to 10 * 1000 ms.
 * FrameBatchHandler reads fpsMaxIntervalFrames through ActivityTracker.processContext.config as
 * its batch size.
 */
package fps.trace

data class TraceConfig(
    val fpsMaxIntervalFrames: Int = 600,
    val fpsTimeSliceMs: Int = 10 * 1000,
    val thresholdBufferSizeForCalipers: Int = 1000,
    val thresholdBufferSizeForDBOperate: Int = 50,
    val minRateCostValidForCalipers: Float = 0.1f,
    val maxRateCostValidForCalipers: Float = 10.0f,
    val multipleOfMeanForWaring: Float = 4.0f,
    val rateCostNor: Float = 1.2f,
    val rateCostMiddle: Float = 1.3f,
    val rateCostHigh: Float = 1.4f,
    val rateCostFrozen: Float = 1.5f,
    val rateFPSNor: Float = 0.05f,
    val rateFPSMiddle: Float = 0.09f,
    val rateFPSHigh: Float = 0.12f,
    val rateFPSFrozen: Float = 0.2f
)
