/*
 * Holds two mutable price lists, one per package kind; both are required.
 */
package com.telsavo.reader.net.bean

data class MemberPackage(
    /**
     * 纯阅包
     */
    var payA:MutableList<PriceDetailBean>,
    /**
     * 会员包
     */
    var payW:MutableList<PriceDetailBean>
)
