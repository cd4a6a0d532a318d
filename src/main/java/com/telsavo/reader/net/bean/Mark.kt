/*
 * Holds a mark name; isSelected is declared in the class body, so the generated equals and
 * hashCode ignore it.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class Mark(
    val markName: String
): Serializable {
    var isSelected = false
}
