package com.telsavo.reader.net.bean

/**
 * 月票数据Bean
 */
data class MonthTicketBean(
    val bookId: Int = 0,
    val coverIconDesc: String? = null,
    val jmpDesc: String? = null,
    val jmpUrl: String? = null,
    val uniqCharId: String? = null,
)
