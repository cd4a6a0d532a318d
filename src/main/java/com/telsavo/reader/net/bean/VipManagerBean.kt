/*
 * Read-only subscription record for one user; amount and time stay strings.
 */
package com.telsavo.reader.net.bean

data class VipManagerBean(
    val userId: Long,
    val subscribeAmount: String,
    val subscribeTime: String,
    val payMethod: String,
    val isAppstore: Boolean,
)
