/*
 * Turns a CommentDetailBean, made of a thread plus its forum, into one list item bean. First it
 * copies thread and forum fields into a CirclePostBean, with fixed values for score, share count,
 * mark and follow source. Then it picks the wrapper type. Image text comes first, then
 * recThreadType, then the red-packet id. The FeedItemMapper given at construction builds the
 * recommend, picture and vote child views for that wrapper.
 */
package app.circle.detail

import com.telsavo.reader.net.bean.CircleBean
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.CommentDetailBean
import com.telsavo.reader.ui.circle.bean.BasePostItemBean
import com.telsavo.reader.ui.circle.bean.CirclePostBean
import com.telsavo.reader.ui.circle.bean.ImageTextItemBeam
import com.telsavo.reader.ui.circle.bean.PostItemBean
import com.telsavo.reader.ui.circle.bean.RedPackItemBean
import com.telsavo.reader.ui.circle.bean.VoteItemBean

/**
 * 帖子格式转换器 — 将服务端返回的 CommentDetailBean 转换为 BasePostItemBean。
 */
class PostItemConverter(private val analysisParams: FeedItemMapper) {

    /**
     * 将帖子详情转换为帖子 Bean。
     * @param params 帖子详情
     * @return 转换后的帖子 Bean；thread 或 forum 缺失时为 null
     */
    fun toPostItem(params: CommentDetailBean): BasePostItemBean? {
        // If the thread or the forum is missing, the method returns null before any bean is built.
        val bean = params.thread ?: return null
        val circleBean = params.forum ?: return null

        val item = CirclePostBean()
        item.authorStatus = bean.authorStatus
        item.content = bean.content
        item.createTime = bean.createTime
        // followerStatus 1 maps to 2, and any other value maps to 1.
        item.currentFollowForumStatus = if (circleBean.followerStatus == 1) 2 else 1
        // Only a currentFollowUserStatus of 2L maps to 2. Every other value maps to 1.
        item.currentFollowUserStatus = if (2L == bean.currentFollowUserStatus) 2 else 1
        item.defaultImageUrl = bean.defaultImageUrl
        // These fields are always set to fixed values here and never copied from the response.
        item.followSource = 1
        item.forumLeaderStatus = bean.forumLeaderStatus
        item.forumsId = bean.forumsId
        item.forumsName = circleBean.title
        item.forumsTrends = bean.forumsTrends
        item.highQuaPost = null
        item.id = bean.id
        item.includeThreadDetailList = bean.includeThreadDetailList
        item.ipRegion = bean.ipRegion
        item.isAuthorizationAuthor = bean.isAuthorizationAuthor
        item.isOfficialAccount = bean.officialAccount
        item.mark = ""
        item.nickName = bean.nickName
        item.picUrl = circleBean.imgUrl
        item.postNum = bean.postNum
        item.recommendBookList = bean.recommendBookList
        item.refChapterContent = bean.refChapterContent
        item.refChapterNameWithoutBookName = bean.refChapterName
        item.chapterId = bean.chapterId
        item.refThreadId = bean.refThreadId
        item.rsuv = bean.rsuv
        item.score = 0
        item.shareCount = 0
        item.threadVote = bean.threadVote
        item.title = bean.title
        item.upvote = bean.upvote
        item.upvoteNum = bean.upvoteNum
        item.userCustomSign = bean.userCustomSign
        item.userId = bean.userId
        item.userImgUrl = bean.userImgUrl
        item.avatarFrameUrl = bean.avatarFrameUrl
        item.votedItem = bean.votedItem
        item.mentionedNickNames = bean.mentionedNickNames
        item.mentionedUserIdList = bean.mentionedUserIdList
        item.imageUrlList = bean.imageUrlList
        item.thumbnailPictures = bean.thumbnailPictures
        item.fansScoreLevel = bean.fansScoreLevel
        item.zmFlag = bean.zmFlag
        item.showNum = bean.showNum
        item.sticky = bean.sticky
        item.lockStatus = bean.lockStatus
        item.speakForbid = bean.speakForbid
        item.bookId = circleBean.bookId
        // threadDonateType is stored as a Long. CircleDetailTracker.getDonateLabel compares it
        // against 1L and 2L.
        item.threadDonateType = bean.threadDonateType.toLong()
        item.refParagraphCode = bean.refParagraphCode
        item.sharpSign = bean.sharpSign
        item.characterSign = bean.characterSign
        item.userTags = bean.userTags
        item.colorDay = bean.colorDay
        item.colorNight = bean.colorNight

        val finalContent = item.content
        // When content holds the [zh_image] marker and the image list is not empty, the item
        // becomes ImageTextItemBeam whatever recThreadType is. If either condition fails,
        // recThreadType decides.
        if (finalContent != null && finalContent.contains("[zh_image]")) {
            val imageUrlList = item.imageUrlList
            if (imageUrlList != null && imageUrlList.size > 0) {
                return ImageTextItemBeam(item, bean)
            }
        }
        // 按 recThreadType 选择条目类型
        return when (bean.recThreadType) {
            // Type 1 gets recommend-book views and thumbnail children, and passes 1 as the first
            // number to the constructor.
            1 -> {
                val self = PostItemBean(
                    item,
                    analysisParams.buildRecommendViews(item, true),
                    analysisParams.buildPicChildren(item.thumbnailPictures, false),
                    1, 0, "", 0
                )
                // Only a value of exactly 1 makes the link clickable.
                self.clickableLink = 1 == bean.clickableLink
                self
            }
            2 -> {
                // Type 2 gets a vote item, with vote children built using a limit argument of 0.
                val self = VoteItemBean(
                    item,
                    analysisParams.buildVoteChildrenLimited(item, 0),
                    0, "", 0
                )
                self.clickableLink = 1 == bean.clickableLink
                self
            }
            else -> if (bean.redPacketId > 0) {
                RedPackItemBean(item, bean)
            } else {
                // A plain post has no recommend views and passes 0 as the first number.
                val self = PostItemBean(
                    item, null,
                    analysisParams.buildPicChildren(item.thumbnailPictures, false),
                    0, 0, "", 0
                )
                self.clickableLink = 1 == bean.clickableLink
                self
            }
        }
    }
}
