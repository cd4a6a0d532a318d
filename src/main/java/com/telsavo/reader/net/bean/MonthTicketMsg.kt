/*
 * Holds one month-ticket refresh prompt: cover, author title, day and night message text, button
 * label and link, a type code, and an expiry time that stays mutable.
 */
package com.telsavo.reader.net.bean

/**
 * 记录月票刷新的信息内容
 */
data class MonthTicketMsg(
    val coverUrl: String,
    val authorTitle: String,
    val contentMsg: String,
    val contentMsgNight: String,
    val buttonMsg: String,
    val jumpAgreementUrl: String,
    val mtTopType: Int,
    var expireTime: Long
) {
    companion object {
        /**
         * 月票过期
         */
        const val MONTH_TICKET_EXPIRE = 1

        const val REQUEST_MONTH_TICKET = 2

        /**
         * 双倍香火
         */
        const val DOUBLE_DONATE = 3
    }
}
