/*
 * Defaults let it be built empty: null texts, hostingStatus 0.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class HostingModule(
        val title:String? = null,
        val desc:String? = null,
        val hostingStatus:Int = 0
):Serializable
