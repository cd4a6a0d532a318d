/*
 * Wraps one private SharedPreferences file for push records. The typed put or get is chosen from
 * the runtime type of the value or default, and any other type is stored and read back as its
 * toString text. Writes use apply, so they are committed asynchronously.
 */
package app.push

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences 操作封装
 */
object PushPrefs {

    fun put(key: String, data: Any) {
        val editor = getPrefs().edit()
        when (data) {
            is String -> editor.putString(key, data)
            is Int -> editor.putInt(key, data)
            is Boolean -> editor.putBoolean(key, data)
            is Float -> editor.putFloat(key, data)
            is Long -> editor.putLong(key, data)
            else -> editor.putString(key, data.toString())
        }
        editor.apply()
    }

    /**
     * The default decides the read type, so callers cast the result to match; PushRecorder passes
     * 0L and casts to Long.
     */
    fun get(key: String, defaultObject: Any): Any? {
        val sp = getPrefs()
        return when (defaultObject) {
            is String -> sp.getString(key, defaultObject)
            is Int -> sp.getInt(key, defaultObject)
            is Boolean -> sp.getBoolean(key, defaultObject)
            is Float -> sp.getFloat(key, defaultObject)
            is Long -> sp.getLong(key, defaultObject)
            else -> sp.getString(key, defaultObject.toString())
        }
    }

    fun remove(key: String) {
        val sp = getPrefs()
        val editor = sp.edit()
        editor.remove(key)
        editor.apply()
    }

    fun clearAll() {
        getPrefs().edit().clear().apply()
    }

    /**
     * PushSdk's context must be set first, otherwise getContext throws.
     */
    fun getPrefs(): SharedPreferences =
            PushSdk.getContext().getSharedPreferences("push_info_sp", Context.MODE_PRIVATE)

}
