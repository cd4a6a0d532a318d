/*
 * Serializable link and title pair, carried by RankInfoBean as its optional rank history.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class RankHistroy(
    val link: String,
    val title: String,
): Serializable {
    companion object {
        private const val serialVersionUID: Long = 7610780699317396578
    }
}
