package com.telsavo.reader.net.bean

/**
 * Neither field has a default, so every instance must supply both type and status.
 */
data class OrderStatusBean(
    var orderType: Int, //0 周边订单,2 广告订单
    var orderStatus: Int //订单状态: 0.待支付 1.待使用 2.待发货 3.已发货/可使用 4.退款申请中 5.已退款
)
