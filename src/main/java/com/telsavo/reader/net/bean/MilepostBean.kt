/*
 * Tree node whose children are nested MilepostBean entries, alongside a description and numeric
 * fields.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class MilepostBean : Serializable {
    /**
     * Null by default, so callers must null-check it before walking the tree.
     */
    var childMilestone: MutableList<MilepostBean>? = null
    var dataDesc: String? = null
    var dataType: Long = 0
    var orderNum: Long = 0
    var authorId: Long = 0
}
