/*
 * Identifies one treasure by id, as an element of PtcTreasureListBean.list.
 */
package com.telsavo.reader.net.bean

data class PtcTreasureItem(
    val treasureId: Long
)
