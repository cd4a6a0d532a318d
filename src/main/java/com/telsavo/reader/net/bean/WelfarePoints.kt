/*
 * Welfare points display data; every field is nullable, so callers must handle nulls.
 */
package com.telsavo.reader.net.bean

data class WelfarePoints(
    val icon: String?,
    val welfarePoint:Int?,
    val btnText:String?,
    val btnHref:String?,
)
