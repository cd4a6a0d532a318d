/*
 * Serializable holder of two read-only, non-null lists: top marks and mark categories.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class RelatedTagBean(
    val topMarkList: List<TopMark>,
    val markCateList: List<MarkCate>
) : Serializable
