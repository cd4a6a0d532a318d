/*
 * Data class pairing a fixed Int typ with three mutable non-null strings.
 */
package com.telsavo.reader.net.bean

data class SearchSugIconBean(
    val typ: Int,
    var text: String,
    var bc: String,
    var c: String
)
