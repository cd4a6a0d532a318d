/*
 * Holds a timbre's name, download link and default flag, with Gson conversion of whole lists to
 * and from JSON.
 */
package com.telsavo.reader.net.bean

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class TimbreData(val name:String, var downloadUrl:String, var isDefault:Boolean) {

    companion object {
        fun toJson(timbreList: List<TimbreData?>?): String = Gson().toJson(timbreList)
        fun toList(timbreStrings: String?): List<TimbreData?>? {
            return if (TextUtils.isEmpty(timbreStrings)) {
                null
            } else {
                // The TypeToken subclass keeps the generic list type, which erasure would
                // otherwise hide from Gson.
                val listType = object : TypeToken<List<TimbreData?>?>() {}.type
                Gson().fromJson<List<TimbreData?>>(timbreStrings, listType)
            }
        }
    }
}
