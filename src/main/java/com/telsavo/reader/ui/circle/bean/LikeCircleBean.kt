/*
 * Serializable circle summary. LikeFollowBean reads it and treats only followerStatus 1 as
 * followed.
 */
package com.telsavo.reader.ui.circle.bean

import java.io.Serializable

// 你可能喜欢的圈子或 热门圈子推荐
class LikeCircleBean: Serializable {
    var followerNum = 0
    var threadNum = 0
    var id = 0L
    var followerStatus = 0 // 1 已关注 0 未关注
    var imgUrl: String? = null
    var title: String? = null

}
