/*
 * Saves and reads single values in the private "frame_sp" preferences of the process context held
 * by ActivityTracker, choosing the typed accessor from the runtime type of the value or default.
 */
package frame.storage

import trace.runtime.ActivityTracker

object FrameSpStore {
    private val prefs: android.content.SharedPreferences get() =
        ActivityTracker.processContext.app.getSharedPreferences("frame_sp", android.content.Context.MODE_PRIVATE)

    /**
     * Values of other types are saved as their toString text, and apply writes without blocking.
     */
    fun put(key: String, data: Any) {
        prefs.edit().apply {
            when (data) {
                is String -> putString(key, data)
                is Int -> putInt(key, data)
                is Boolean -> putBoolean(key, data)
                is Float -> putFloat(key, data)
                is Long -> putLong(key, data)
                else -> putString(key, data.toString())
            }
        }.apply()
    }

    fun get(key: String, defaultValue: Any): Any? {
        return prefs.let {
            // The default picks the getter, so the result's type follows the default; a key saved
            // under another type makes the getter throw ClassCastException.
            when (defaultValue) {
                is String -> it.getString(key, defaultValue)
                is Int -> it.getInt(key, defaultValue)
                is Boolean -> it.getBoolean(key, defaultValue)
                is Float -> it.getFloat(key, defaultValue)
                is Long -> it.getLong(key, defaultValue)
                else -> it.getString(key, defaultValue.toString())
            }
        }
    }

}
