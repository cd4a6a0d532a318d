/*
 * Wraps a CirclePostBean as a feed item and exposes its fields in display-ready form: nullable
 * strings become "", integer flags become booleans, and setters write straight back into the
 * shared content object. followSource decides whether follow state, follow id and avatar refer to
 * the user or to the circle. When the post is locked or has rsuv set, getContentText prefixes
 * blankSpace and getRealContent strips it again, so the two must stay paired. updateData applies
 * pushed ClickTrackable changes and returns true when a ReuvUpdateData or LockUpdateData actually
 * changed the post.
 */
package com.telsavo.reader.ui.circle.bean

import android.text.TextUtils
import app.circle.detail.FeedPosition
import app.circle.detail.ClickTrackable
import app.circle.detail.LockUpdateData
import app.circle.detail.ReuvUpdateData
import app.util4.TimeFormatter
import com.telsavo.reader.net.bean.AppForumTrend
import com.telsavo.reader.net.bean.CommentLinkBean
import com.telsavo.reader.net.bean.RecommendBook
import com.telsavo.reader.net.bean.UserTag

/**
 * <p>描述：书友圈的内容详情的对应的基础数据结构</p>
 */
abstract class BasePostItemBean(bean: CirclePostBean, score: Long, markPrams: String): BaseCircleItemBean<CirclePostBean>(
    bean, score, markPrams
){

    /**
     * Prefix added to the text of locked or rsuv posts; getRealContent depends on its exact length
     * to remove it.
     */
    val blankSpace = "         "
    /**
     * Caches the formatted creation time; an empty or null value means it has not been computed
     * yet.
     */
    var lastTimeValue: String? = ""

    //是否展开
    var isExpand = false

    //是否可点击链接
    var clickableLink: Boolean = false

    //分享数
    var shareCount: Int
        get() = content.shareCount
        set(shareCount) {
            // Writes through to content, so any other bean wrapping the same CirclePostBean
            // instance sees the new count.
            content.shareCount = shareCount
        }

    //头像边框链接
    var avatarFrameUrl: String?
        get() {
        val avatarFrameUrl = content.avatarFrameUrl
        // A missing frame URL reads as "", although null can still be stored through the setter.
        return avatarFrameUrl ?: ""
    }
        set(avatarFrameUrl) {
        content.avatarFrameUrl = avatarFrameUrl
    }

    //书id
    val bookId: Long
        get() {
        return content.bookId
    }

    val fansScoreLevel: Int
        get() {
        return content.fansScoreLevel
    }

    val highQuaPost: HighQuaPostBean?
        get() {
        return content.highQuaPost
    }

    val mentionedUserIdList: List<Int>?
        get() {
        return content.mentionedUserIdList
    }

    val mentionedNickNames: List<String>?
        get() {
        return content.mentionedNickNames
    }

    fun getImageUrlList(): List<String>? {
        return content.imageUrlList
    }

    //用户签名
    fun getCharacterSign(): String? {
        return content.characterSign
    }

    fun isUserCustomSign(): Boolean {
        // True for any non-empty userCustomSign; both null and "" give false.
        return !TextUtils.isEmpty(content.userCustomSign)
    }

    fun setSticky() {
        // sticky and speakForbid use 1 for on and 0 for off, matching the boolean getters below.
        content.sticky = 1
    }

    fun setNotSticky() {
        content.sticky = 0
    }

    fun setSpeakForbid() {
        content.speakForbid = 1
    }

    fun setNotSpeakForbid() {
        content.speakForbid = 0
    }

    fun getSharpSign(): Int {
        return content.sharpSign
    }

    //是否认证作者
    val isAuthor: Boolean
        get() = content.authorStatus == 1

    //是否圈子主理人
    val isForumLeader: Boolean
        get() = content.forumLeaderStatus == 1

    //是否认证作者
    val isAuthorizationAuthor: Boolean
        get() = content.isAuthorizationAuthor == 1

    //是否禁言帖子
    val isSpeakForbid: Boolean
        get() = content.speakForbid == 1

    //获取标题
    val title: String
        get() {
            val title = content.title
            return title ?: ""
        }

    //获取引用章节名
    val refChapterName: String
        get() {
        val refChapterNameWithoutBookName = content.refChapterNameWithoutBookName
        return refChapterNameWithoutBookName ?: ""
    }

    //获取引用章节id
    val refChapterId: Long
        get() = content.chapterId

    //获取引用段落编码
    val refParagraphCode: String
        get() {
        val refParagraphCode = content.refParagraphCode
        return refParagraphCode ?: ""
    }


    //获取推荐书籍列表
    fun getRecommendBookList(): List<RecommendBook>? {
        return content.recommendBookList
    }

    val refChapterContent: String
        get() {
            val refChapterContent = content.refChapterContent
            return refChapterContent ?: ""
        }

    //获取包含的帖子列表
    fun includeThreadDetailList(): List<CommentLinkBean> {
        return content.includeThreadDetailList ?: emptyList()
    }


    //获取用户的标签列表
    val userTags: List<UserTag>
        get() {
        return content.userTags ?: emptyList()
    }

    //获取头像地址
    val headSculptureUrl: String
        get() {
            // With followSource 1 the avatar is the user's image; otherwise the circle picture is
            // used.
            if (isCircleHeadSculpture) {
                return content.userImgUrl ?: ""
            }
            return content.picUrl ?: ""
        }

    //昵称
    fun getNickName(): String {
        val nickName = content.nickName
        return nickName ?: ""
    }

    //是否已关注
    val isFollow: Boolean
        get() = if (isCircleHeadSculpture) {
            // Status 2 means followed, and setCancelFollow writes 1 for not followed. The same
            // followSource switch picks the user status or the circle status.
            content.currentFollowUserStatus == 2
        } else {
            content.currentFollowForumStatus == 2
        }

    //取消关注后执行的方法
    fun setCancelFollow() {
        if (isCircleHeadSculpture) {
            content.currentFollowUserStatus = 1
        } else {
            content.currentFollowForumStatus = 1
        }
    }

    //关注后执行的方法
    fun setFollow() {
        if (isCircleHeadSculpture) {
            content.currentFollowUserStatus = 2
        } else {
            content.currentFollowForumStatus = 2
        }
    }

    //获取创建时间
    fun getLastTime(): String {
        // Returns the cached text when present. Otherwise it formats content.createTime, caches
        // the result and returns it, falling back to "" if formatting yields null. An empty cached
        // value is recomputed on each call.
        return if (!TextUtils.isEmpty(lastTimeValue)) {
            if (lastTimeValue != null) lastTimeValue as String
            else ""
        } else {
            lastTimeValue = TimeFormatter.formatTimeAgo(content.createTime)
            if (lastTimeValue != null) lastTimeValue as String
            else ""
        }
    }

    //地域
    fun getIpRegion(): String {
        val ipRegion = content.ipRegion
        return ipRegion ?: ""
    }

    //获取评论数量
    val commentNum: Long
        get() {
        return content.postNum
    }


    //点赞后执行的方法
    fun setLike() {
        content.upvote = 1
    }

    //取消点赞后执行的方法
    fun setCancelLike() {
        content.upvote = 0
    }

    fun setReuv() {
        content.rsuv = 1
    }

    fun setNotReuv() {
        content.rsuv = 0
    }

    //是否点赞
    fun isLike(): Boolean {
        return content.upvote == 1
    }

    //获取点赞数
    val likeNum: Long
        get() {
        return content.upvoteNum
    }

    //点赞数+1
    fun addLikeNum() {
        // Floors at 1, so a count of -3 becomes 1 and 0 becomes 1.
        content.upvoteNum = Math.max(1, content.upvoteNum + 1)
    }

    //设置点赞数量
    fun setLikNum(num: Long) {
        content.upvoteNum = num
    }

    //点赞数-1
    fun reduceLikeNum() {
        // Floors at 0, so reducing 0 leaves 0 and reducing 5 gives 4.
        content.upvoteNum = Math.max(0, content.upvoteNum - 1)
    }

    //设置评论数量
    fun setCommentNum(num: Long) {
        content.postNum = num
    }

    //日间颜色
    val colorDay: String
        get() {
        return content.colorDay ?: ""
    }

    //夜间颜色
    val colorNight: String
        get() {
        return content.colorNight ?: ""
    }

    //是否官方账号
    val isOfficialAccount: Boolean
        get() = content.isOfficialAccount == 1

    val isZmFlag: Boolean
        get() = content.zmFlag == 1

    //是否是锁贴
    fun isLock(): Boolean {
        return content.lockStatus == 1
    }

    //锁定帖子状态
    fun setLock() {
        content.lockStatus = 1
    }

    //取消锁定帖子状态
    fun cancelLock() {
        content.lockStatus = 0
    }

    val showNum: String
        get() {
        val showNum = content.showNum
        return showNum ?: ""
    }

    //获取内容
    fun getContentText(): String {
        // Empty or null content gives "" with no prefix. Otherwise blankSpace is prepended while
        // hasStartBlankSpace holds, so a locked post's text "abc" becomes blankSpace followed by
        // "abc".
        return if (!TextUtils.isEmpty(content.content)) {
            if (hasStartBlankSpace()) {
                blankSpace + content.content
            } else {
                content.content ?: ""
            }
        } else {
            ""
        }
    }

    fun threadDonateType(): Long {
        return content.threadDonateType
    }

    //判断字符串开头是否加了空格
    fun hasStartBlankSpace(): Boolean {
        // Must agree with the state used in getContentText: changing the lock or rsuv state
        // between building and stripping the text changes what getRealContent removes.
        return isLock() || isRsuv()
    }

    //去掉字符串开头加上的空格
    fun getRealContent(content: String): String {
        // Removes the prefix only when it starts the text and the text is longer than the prefix.
        // The cut starts at the prefix length minus one, so one leading space is kept: with a
        // prefix of n spaces, n spaces followed by "abc" becomes " abc". Text of at most n
        // characters is returned unchanged.
        var realContent = content
        if (TextUtils.isEmpty(realContent)) return realContent
        if (!hasStartBlankSpace()) return realContent
        if (realContent.contains(blankSpace)) {
            val i: Int = realContent.indexOf(blankSpace)
            if (i == 0) {
                val index = i + blankSpace.length - 1
                if (index < 0) return realContent
                if (index >= realContent.length - 1) {
                    return realContent
                }
                realContent = realContent.substring(index)
            }
        }
        return realContent
    }


    fun isRsuv(): Boolean {
        return content.rsuv == 1
    }

    //帖子id主键
    fun threadId(): Long {
        return content.id
    }

    //圈子id主键
    fun forumsId(): Long {
        return content.forumsId
    }

    //获取中的圈子名称
    val forumsName: String
        get() {
        val forumsName = content.forumsName
        return forumsName ?: ""
    }

    //获取圈子动态
    val forumsTrends: List<AppForumTrend>?
        get() {
        return content.forumsTrends
    }

    //关注对象id
    fun followId(): Long {
        // With followSource 1 the target is the post's user; otherwise it is the post's circle.
        return if (isCircleHeadSculpture) {
            userId
        } else {
            forumsId()
        }
    }

    //点赞对象id
    fun likeId(): Long {
        // Always the circle id, regardless of followSource.
        return content.forumsId
    }

    val isCircleHeadSculpture: Boolean
        get() = content.followSource == 1

    //用户id
    val userId: Long
        get() {
        return content.userId
    }


    /**
     * 根据传入的更新数据修改当前Bean
     *
     * return true 需要刷新
     * */
    override fun updateData(updateData: ClickTrackable): Boolean {

        // FeedPosition carries an id that is matched against the user and a position that is
        // copied into speakForbid; this branch still returns false.
        if (updateData is FeedPosition) {
            if (content.userId == updateData.id) {
                if (content.speakForbid != updateData.position) {
                    content.speakForbid = updateData.position
                }
            }
        } else if (updateData is ReuvUpdateData) {
            // Reuv and lock updates match on three keys: the update's bookId against the user id,
            // plus the circle id and the post id. They report a refresh only when the stored value
            // differs.
            if (content.userId == updateData.bookId &&
                    content.forumsId == updateData.forumsId &&
                    content.id == updateData.id) {
                if (content.rsuv != updateData.rsuv) {
                    content.rsuv = updateData.rsuv
                    return true
                }
            }
        } else if (updateData is LockUpdateData) {
            if (content.userId == updateData.bookId &&
                    content.forumsId == updateData.forumsId &&
                    content.id == updateData.id) {
                if (content.lockStatus != updateData.lockStatus) {
                    content.lockStatus = updateData.lockStatus
                    return true
                }
            }
        }
        // Also reached for any other ClickTrackable type, or when nothing matched or changed.
        return false
    }
}
