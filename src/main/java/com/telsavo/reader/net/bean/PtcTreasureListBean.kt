/*
 * Wraps a nullable list of treasure items, so null and empty differ.
 */
package com.telsavo.reader.net.bean

data class PtcTreasureListBean(
    val list: List<PtcTreasureItem>?
)
