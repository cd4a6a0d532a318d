/*
 * Immutable serializable coupon result: three Long counts plus two nullable flags that may be
 * absent.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class SendCouponBean (
    val leaveUnit:Long,
    val leaveReadUnit:Long,
    val coupon:Long,
    val sendCouponFlag:Boolean?,
    val sendedCouponFlag:Boolean?
): Serializable {
}
