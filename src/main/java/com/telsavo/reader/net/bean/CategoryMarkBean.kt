/*
 * Serializable category mark with string itemId, logo and name, plus a settable title.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class CategoryMarkBean(
    val itemId: String,
    val logo: String,
    val name: String
) : Serializable {
    /**
     * Outside the constructor, so equals, hashCode and copy skip it; starts empty.
     */
    var title: String = "";
}
