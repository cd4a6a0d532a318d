/*
 * Delivers a success flag plus an optional insertion-ordered key/value map result.
 */
package app.download.callback

import java.util.LinkedHashMap

interface MapCallback {
    fun onResult(success: Boolean, map: LinkedHashMap<String, Any>?)
}
