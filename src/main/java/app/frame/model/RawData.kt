/*
 * Raw per-frame timing record passed through FrameQueue; firstFrame is a Long here, unlike
 * ProcessData's Boolean.
 */
package app.frame.model

data class RawData(
    val vsyncTimeNs: Long,
    val intendedVsyncTimeNs: Long,
    val durationTotalNs: Long,
    val durationInputNs: Long,
    val durationAnimationNs: Long,
    val durationLayoutAndMeasureNs: Long,
    val durationDrawNs: Long,
    val firstFrame: Long,
    val currentScene: String,
    val createTime: Long
)
