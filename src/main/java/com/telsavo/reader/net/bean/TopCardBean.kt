/*
 * Card record holding a book-card list; every property is nullable and needs null checks.
 */
package com.telsavo.reader.net.bean

data class TopCardBean(
        val body: MutableList<BookCardBean>?,
        val cardid: String?,
        val cardname: String?,
        val cardkey: String?,
        val chUniqueCharId: String?,
        val isCH: Boolean?,
        val pageindex: Int?,
        val recommendUniqCharId: String?,
        val refreshType: Int?
)
