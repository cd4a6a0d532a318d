/*
 * Card id plus two feed indexes, read from JSON keys feedDataIndex and feedInsDataIndex.
 */
package com.telsavo.reader.ui.card.bean

import com.google.gson.annotations.SerializedName

data class FeedParamsBean(
    val cardId: String,
    @SerializedName("feedDataIndex")
    val commonFeedCardIndex: Int,
    @SerializedName("feedInsDataIndex")
    val infixFeedCardIndex: Int,
)
