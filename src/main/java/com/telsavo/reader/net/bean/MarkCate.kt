/*
 * Groups a list of Mark entries under one category name, serializable as a whole.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class MarkCate(
    val markCateName: String,
    val markList: List<Mark>
): Serializable {

}
