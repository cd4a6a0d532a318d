/*
 * Holds treasure display data: nullable texts, image and record URLs, plus a required type code
 * and id.
 */
package com.telsavo.reader.net.bean

data class PtcTreasureInfoBean(
    val userImg: String?,
    val text1: String?,
    val text2: String?,
    val recordUrl: String?,
    val type: Int, // TYPE_ZHIZHUN or TYPE_ZONGMENG
    val treasureId: Long
) {
    /**
     * The two codes for type; nothing here rejects other values.
     */
    companion object {
        const val TYPE_ZHIZHUN = 1
        const val TYPE_ZONGMENG = 2
    }
}
