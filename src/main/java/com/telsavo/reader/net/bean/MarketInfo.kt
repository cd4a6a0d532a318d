/*
 * Three optional texts and an optional HostingModule; every field defaults to null, so
 * MarketInfo() is valid.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class MarketInfo(
        val text1: String? = null,
        val text2: String? = null,
        val text3: String? = null,
        val hostingModule: HostingModule? = null
): Serializable {

}
