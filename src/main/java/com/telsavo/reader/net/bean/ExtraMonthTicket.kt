/*
 * Serializable vote progress toward unlocking chapters; counts default to 0 and avatars to null,
 * while targetText has no default.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class ExtraMonthTicket(
    val targetText: String?,
    val extraChapters: Int = 0,
    /**
     * 解锁章节需要的投票数
     */
    val targetTickets: Int = 0,
    /**
     * 当前投票数
     */
    val currentTickets: Int = 0,
    val avatars: List<String>? = null,
    val totalUsers: Int = 0
) : Serializable
