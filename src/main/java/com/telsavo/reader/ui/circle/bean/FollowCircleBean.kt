/*
 * Serializable followed circle with a title, id, image and an all field.
 */
package com.telsavo.reader.ui.circle.bean

import java.io.Serializable

class FollowCircleBean: Serializable {
    var title: String ?= null
    var id:Long = 0L
    var imgUrl: String ?= null
    var all = 0
}
