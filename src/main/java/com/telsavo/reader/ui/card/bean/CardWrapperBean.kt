/*
 * Immutable card record pairing a card id and key with a page index and body text.
 */
package com.telsavo.reader.ui.card.bean

data class CardWrapperBean(
    val cardIdForUniq: String?,
    val chUniqueCharId: String?,
    val isCH: Boolean,
    val cardId: String,
    val cardKey: String,
    val pageIndex: Int,
    val body: String,
)
