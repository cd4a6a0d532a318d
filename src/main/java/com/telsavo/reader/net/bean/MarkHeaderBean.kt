/*
 * Serializable header data for a mark: book type, description, id and related marks.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class MarkHeaderBean(
    val bookType: Int,
    val desc: String,
    val markId: String,
    val relatedMark: List<RelatedMark>
):Serializable
