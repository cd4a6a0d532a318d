/*
 * Immutable notice pairing an integer amount with optional text.
 */
package com.telsavo.reader.ui.circle.bean

data class MtMarketNotice(
    val amount: Int,
    val text: String?
) {
}
