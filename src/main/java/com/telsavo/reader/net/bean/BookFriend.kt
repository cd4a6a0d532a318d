package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * 书友圈条目。
 */
class BookFriend : Serializable {
    /** 圈子 id。 */
    var id: Long = 0

    /** 圈子标题。 */
    var title: String? = null

    /** 圈子封面。 */
    var imgUrl: String? = null

    /** 关注状态。 */
    var followStatus: Int = 0

    /** 帖子数。 */
    var threadNum: Int = 0

    /** 关注人数。 */
    var followerNum: Int = 0

    /** 对应书籍 id。 */
    var bookId: Long = 0
}
