package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * 书籍问月票信息
 */
data class AskMonthTicket(
    /**作者用户Id*/
    val authorId: Long,
    /**头像*/
    val authorAvatar: String,
    /**问月票文案*/
    val content: String,
    /**作者徽章*/
    val badge: String?,
    /**当前用户月票数*/
    val userTicketCount: Int = 0,
    /**文案中月份的月票数*/
    val contentTicketCount: Int = 0,
    /**额外的好礼*/
    val extraMonthTicket: ExtraMonthTicket? = null,
) : Serializable
