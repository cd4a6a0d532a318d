/*
 * Per-frame timing values with scene and first-frame flag; as a data class it gives FrameReplay
 * value-based equality.
 */
package app.frame.model

data class ProcessData(
    val visibleScene: String,
    val firstFrame: Boolean,
    val durationTotalMs: Long,
    val vsyncJitterMs: Long,
    val durationInputMs: Long,
    val durationAnimationMs: Long,
    val durationLayoutAndMeasureMs: Long,
    val durationDrawMs: Long,
    val createTimeMs: Long
)
