/*
 * Typed put, get and remove over the private "js_callback_sp" preferences, the file
 * JsCallbackManager measures; every call opens them through JsCallbackHolder.context, so init must
 * run first.
 */
package jscallback

object JsCallbackSp {
    fun put(key: String, data: Any) {
        getPrefs().edit().apply {
            // Unmatched types are saved as their toString text; apply queues the write without
            // blocking.
            when (data) {
                is String -> putString(key, data)
                is Int -> putInt(key, data)
                is Boolean -> putBoolean(key, data)
                is Float -> putFloat(key, data)
                is Long -> putLong(key, data)
                else -> putString(key, data.toString())
            }
            apply()
        }
    }

    fun remove(key: String) {
        getPrefs().edit().apply {
            remove(key)
            apply()
        }
    }

    fun get(key: String, defaultValue: Any): Any? {
        return getPrefs().let {
            // The default picks the getter, so callers' casts hold only when the key was saved
            // with that type; otherwise the getter throws ClassCastException.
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

    private fun getPrefs(): android.content.SharedPreferences {
        return JsCallbackHolder.context.getSharedPreferences("js_callback_sp", android.content.Context.MODE_PRIVATE)
    }

    fun clear() {
        getPrefs().edit().clear().apply()
    }

}
