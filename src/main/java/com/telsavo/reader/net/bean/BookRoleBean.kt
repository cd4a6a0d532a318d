/*
 * Mutable, serializable record of one book character and its like state; every field has a
 * default, with type starting at 1.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class BookRoleBean : Serializable {
    var id: Long = 0
    var role: String? = null
    var name: String? = null
    var headImg: String? = null
    var desc: String? = null

    /**
     * 是否点赞
     */
    var isLike = false
    var upvoteNum: Long = 0

    var mark: String? = null

    var shortDesc: String? = null
    var type: Int = 1
}
