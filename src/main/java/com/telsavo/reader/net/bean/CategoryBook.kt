/*
 * Serializable book entry within a category, plus a separately settable title.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class CategoryBook(
    val bookNum: Int,
    val coverUrl: String,
    val itemId: Int,
    val name: String,
) : Serializable {
    /**
     * Declared outside the constructor, so data-class equals, hashCode and copy ignore it; starts
     * empty.
     */
    var title: String = "";
}
