/*
 * Holds nullable prepay fields parsed by Gson; the JSON key package maps onto packageValue because
 * package is a Kotlin keyword.
 */
package com.telsavo.reader.net.bean

import com.google.gson.annotations.SerializedName

data class DynamicPayPreParamsWXBean(
    val appid: String?,
    val partnerid: String?,
    val prepayid: String?,
    @SerializedName("package")
    val packageValue: String?,
    val noncestr: String?,
    val timestamp: String?,
    val sign: String?,
    val orderId: Int?
)
