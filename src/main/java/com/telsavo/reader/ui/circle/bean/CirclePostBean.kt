/*
 * Carries one circle post as a serializable bean: author, text, images, votes, quoted chapter
 * text, forum and follow state. Every property is a mutable var that defaults to zero or null. The
 * implicit no-argument constructor therefore yields an empty post that callers fill in field by
 * field.
 */
package com.telsavo.reader.ui.circle.bean

import com.telsavo.reader.net.bean.AppForumTrend
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.CommentLinkBean
import com.telsavo.reader.net.bean.RecommendBook
import com.telsavo.reader.net.bean.UserTag
import java.io.Serializable

class CirclePostBean : Serializable {

    var authorStatus = 0
    var fansScoreLevel = 0
    var defaultImageUrl: String ?= null

    var characterSign: String ?= null
    var nickName: String ?= null
    var userId:Long = 0L

    var threadVote: CommentBean.ThreadVote ? = null

    var id:Long = 0L
    var title: String ?= null
    var bookId:Long = 0L
    var chapterId:Long = 0L

    var isDisTop = 0
    var content: String ?= null
    var picUrl: String ?= null
    /**
     * Nullable, so readers must handle both a null list and an empty one.
     */
    var imageUrlList: List<String>? = null
    var upvote = 0
    /**
     * Stored as Long, unlike the Int upvote just above it.
     */
    var upvoteNum = 0.toLong()
    var ipRegion: String ?= null
    var createTime:Long = 0L
    var isOfficialAccount = 0
    var isAuthorizationAuthor = 0
    var userImgUrl: String ?= null
    var mentionedNickNames: List<String>? = null
    var mentionedUserIdList: List<Int>? = null
    var followSource:Int = 0
    /**
     * The ref fields default to 0 or null when no reference is set, so their strings need null
     * checks.
     */
    var refThreadId:Long = 0L
    var refParagraphCode: String ?=null
    var refChapterContent: String ?= null
    var refChapterNameWithoutBookName: String ?= null
    var avatarFrameUrl: String ?= null
    var sticky:Int = 0
    var lockStatus:Int = 0
    var score = 0
    var votedItem = 0
    var userTags: List<UserTag>? = null
    var forumsTrends:List<AppForumTrend>? = null
    var zmFlag = 0
    var rsuv = 0   //是否本圈阅读过
    var shareCount = 0
    var postNum:Long = 0L
    var forumsId:Long = 0L
    var forumsName: String ?= null
    var currentFollowForumStatus = 0
    var currentFollowUserStatus = 0
    var showNum: String ?= null
    var highQuaPost: HighQuaPostBean? = null
    /**
     * Nullable like the other lists here; it stays null unless assigned.
     */
    var includeThreadDetailList: List<CommentLinkBean> ?= null
    var threadDonateType:Long = 0L
    var speakForbid:Int = 0
    var recommendBookList: List<RecommendBook> ?= null
    var forumLeaderStatus:Int = 0
    var sharpSign = 0
    /**
     * Both colour strings stay null unless set.
     */
    var colorNight: String ?= null
    var colorDay: String ?= null
    var thumbnailPictures: List<CommentBean.ThumbnailPicture>? = null
    var userCustomSign: String ?= null
    var mark: String ?= null

}
