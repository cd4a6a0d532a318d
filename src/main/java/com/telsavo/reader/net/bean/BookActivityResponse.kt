/*
 * Wraps a nullable list of month ticket entries, defaulting to null.
 */
package com.telsavo.reader.net.bean

data class BookActivityResponse(
    val bookActs: List<MonthTicketBean>? = null
)
