/*
 * Immutable FPS result for one scene, with level data held as a JSONObject.
 */
package app.frame.model

import org.json.JSONObject

data class HandledFPSInfo(
    val scene: String,
    val levelObj: JSONObject,
    val createTimeMs: Long,
    val dynamicFps: Int
) : HandledInfo()
