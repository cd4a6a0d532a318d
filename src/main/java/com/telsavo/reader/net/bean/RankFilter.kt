/*
 * Serializable filter option; isSelected sits outside the constructor, so equals, hashCode and
 * copy ignore it.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class RankFilter(
    val filterId: Int,
    val title: String,
    val type: Int,
): Serializable {
    var isSelected: Boolean = false

    companion object {
        private const val serialVersionUID: Long = -7435660725105794832
    }
}
