/*
 * Immutable recommended-book entry in which sourceType is the only nullable field.
 */
package com.telsavo.reader.net.bean

data class RecommendBookData(
    val img : String,
    val title : String,
    val link : String,
    val bookId : Long,
    val isCH : Boolean,
    val chUniqueCharId : String,
    val sourceType : String?
)
