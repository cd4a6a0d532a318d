/*
 * Serializable mark pair; isClicked lies outside the constructor, so equals and hashCode ignore
 * it.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class RelatedMark(val markName: String, val markId: String) : Serializable {
    var isClicked = false
}
