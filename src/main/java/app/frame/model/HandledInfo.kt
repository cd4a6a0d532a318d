/*
 * Sealed base shared by the calipers, FPS and frame handled-info types.
 */
package app.frame.model

sealed class HandledInfo
