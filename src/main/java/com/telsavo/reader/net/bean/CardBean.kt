/*
 * Immutable, serializable card record with category, expiry, icon, id and name; category can be
 * compared against the constant below.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class CardBean(
    val category: Int,
    val expireTime: String,
    val icon: String,
    val id: Int,
    val name: String
) : Serializable {
    companion object {
        const val CATEGORY_NOT_GLOBAL = 7
    }
}
