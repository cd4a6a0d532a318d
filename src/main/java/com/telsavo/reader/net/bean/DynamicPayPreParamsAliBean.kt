package com.telsavo.reader.net.bean

/**
 * 支付宝发送请求时的返回参数bean
 */
data class DynamicPayPreParamsAliBean(val alipayRequestString: String, val orderId: Int)
