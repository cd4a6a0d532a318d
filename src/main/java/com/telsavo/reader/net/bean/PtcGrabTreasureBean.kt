/*
 * Carries one grab result whose amount stays a nullable string, unparsed.
 */
package com.telsavo.reader.net.bean

data class PtcGrabTreasureBean(
    val amount: String?
)
