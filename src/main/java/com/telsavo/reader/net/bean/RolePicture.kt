/*
 * Serializable picture entry with image URL, upvote count and like flag.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class RolePicture : Serializable {
    var id: Long = 0
    var imgUrl: String? = null
    var upvoteNum: Long = 0
    var isLike: Boolean = false
}
