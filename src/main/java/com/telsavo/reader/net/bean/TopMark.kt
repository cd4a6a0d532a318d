/*
 * Serializable mark name; isSelected sits outside the constructor, so equals ignores it.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class TopMark(val markName: String) : Serializable {

    /**
     * 是否被选中
     */
    var isSelected = false
}
