/*
 * Mutable item holding type, score, res, mark and hasMore; its string fields start null.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class CircleItemContent : Serializable {
    var type: String? = null
    var score: Long = 0
    var res: String? = null
    var mark: String? = null
    var hasMore: Boolean = false
}
