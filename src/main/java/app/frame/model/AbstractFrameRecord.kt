/*
 * Sealed base that FrameWaring extends; it keeps none of its constructor arguments as properties.
 */
package app.frame.model

sealed class AbstractFrameRecord(id: Long, scene: String?, createTimeMs: Long)
