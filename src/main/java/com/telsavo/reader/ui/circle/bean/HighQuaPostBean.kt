/*
 * Serializable holder for one post: its ids, author, upvote values, text, mentioned users, linked
 * threads, thumbnails, images and recommended books. Every list and string starts as null and
 * every number as zero, so readers must handle absent fields.
 */
package com.telsavo.reader.ui.circle.bean

import com.telsavo.reader.net.bean.AppForumTrend
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.CommentLinkBean
import com.telsavo.reader.net.bean.RecommendBook
import java.io.Serializable

class HighQuaPostBean: Serializable {
    var mentionedUserIdList: List<Int>? = null
    var mentionedNickNames: List<String>? = null
    var includeThreadDetailList: List<CommentLinkBean>? = null
    var thumbnailPictures: List<CommentBean.ThumbnailPicture>? = null
    var forumsId = 0L
    var id = 0L
    var userId = 0L
    var upvote = 0
    var upvoteNum = 0L
    var forumsTrends: List<AppForumTrend>? = null
    var content: String? = null
    var recommendBookList: List<RecommendBook>? = null
    var imageUrlList: List<String>? = null
    var nickName: String? = null
}
