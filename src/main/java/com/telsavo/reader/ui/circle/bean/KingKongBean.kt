/*
 * Serializable entry with nullable name, url and link strings.
 */
package com.telsavo.reader.ui.circle.bean

import java.io.Serializable

// 金刚位
class KingKongBean: Serializable {
    var name: String? = null
    var url: String? = null
    var link: String? = null

}
