/*
 * Process-wide key-value cache; call isFromCache before get, because get throws on a missing key,
 * a null value or a null map.
 */
package com.telsavo.reader.ui.card.bean

object RankCardShell {
    var cacheData: MutableMap<String, Any?>? = mutableMapOf()

    operator fun get(key: String): Any = (cacheData?.get(key)!!)

    fun isFromCache(key: String) = (cacheData?.get(key)) != null
}
