/*
 * Carries only a category name, without the marks that MarkCate holds.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class MarkCateTitle(
    val markCateName: String
): Serializable {

}
