/*
 * Coin record pairing a coinType with a notAllowTime; coinType takes one of the three constants
 * below.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class CoinBean(
    val coinType: Int,
    val notAllowTime: Long
) : Serializable {
    companion object {
        //余额
        const val COIN_TYPE_BALANCE = 1
        //阅读币
        const val COIN_TYPE_READING = 2
        //点券
        const val COIN_TYPE_BOOK_COUPON = 3
    }
}
