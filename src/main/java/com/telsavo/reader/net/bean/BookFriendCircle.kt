package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * 书友圈汇总。
 */
class BookFriendCircle : Serializable {
    /** 粉丝总数。 */
    var totalFans: Long = 0

    /** 圈子总数。 */
    var totalForum: Long = 0

    /** 圈子列表，可能为空。 */
    var forumList: List<BookFriend>? = null
}
