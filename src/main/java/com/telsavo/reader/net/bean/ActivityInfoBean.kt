/*
 * Page counts and coupon settings; type, sendCouponType and orderToastCount are 0 unless passed to
 * the constructor.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class ActivityInfoBean(
        var loginPageCount : Int,
        var reChargePageCount : Int,
        // 发放条件
        var type : Int = 0,
        // 发放类型
        var sendCouponType : Int = 0,
        var orderToastCount : Int = 0
) : Serializable
