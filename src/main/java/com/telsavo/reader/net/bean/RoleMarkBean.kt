/*
 * Serializable mark entry with id, name, upvote count and like flag.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class RoleMarkBean : Serializable {
    var id: Long = 0
    var name: String? = null
    var upvoteNum: Long = 0
    var isLike: Boolean = false
}
