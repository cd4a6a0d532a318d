package com.telsavo.reader.net.bean

/**
 * 提交订单结果 购买/续费
 */
data class PriceDetailBean(
    /**
     * 优惠标签
     */
    var discountAmount: String,
    /**
     * 左侧标签
     */
    var icon: String,
    /**
     * 原价
     */
    var lineAmount: String,
    /**
     * 购买类型 : LEVEL_MEMBER
     */
    var memberType: String,
    /**
     * 标题
     */
    var name: String,
    /**
     * 售卖金额
     */
    var packageAmount: String,
    /**
     * 套餐id
     */
    var packageId: String,
    /**
     * 套餐描述
     */
    var remarks: String,
    /**
     * 分组id
     */
    var userGroupId: String,
    var planId: String = "",
    var isSelect: Boolean,//是否选中
    /**
     * 支付类型 (优惠卷购买/金币购买)
     */
    var payWay: Int
)
