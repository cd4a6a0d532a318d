/*
 * Result of a VIP coupon check; bookId, cardType and freeDayEndTimeStamp may be null, and
 * chapterId defaults to 0.
 */
package com.telsavo.reader.net.bean

/**
 * VIP卡劵校验模型类
 * */
data class VerifyCouponBean(
    val payResult: Int,
    val bookId: Int?,
    val chapterId: Int = 0,
    val cardType: Int?,
    val freeDayEndTimeStamp: Long?
) {

    companion object {
        const val COUPON_TYPE_FREE_ALL = 6
        const val COUPON_TYPE_FREE_PARTIAL = 7
        const val CODE_COUPON_EXPIRED = 20001001
    }

}
