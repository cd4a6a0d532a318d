/*
 * Loads comment lists for a thread floor through ReaderApi and turns each ReplyBean in the result
 * into a CommentBean for the caller's CommentLoadCallback. Each load first records the floor, and
 * for paged loads also the page, in requestedId and requestedPage. Every response is checked
 * against that record and dropped without any callback when a later request has replaced it, so
 * only the latest request reports back. A delivered response ends in onSuccess (possibly with an
 * empty list), in onError with a login flag or a server message, or in onEmpty. Subclasses supply
 * isLoggedIn, which picks the endpoint and request type at each call.
 */
package app.circle.feed

import android.text.TextUtils
import app.circle.detail.CommentTypeHelper
import app.circle.detail.SelectionState
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.ReplyBean
import com.telsavo.reader.net.response.ZHResponse

abstract class BaseCommentPresenter {

    // 源头页面标识
    var sourceTag: String? = null

    // 评论类型变更辅助
    var beanModifier: CommentTypeHelper? = null

    // 分页大小
    val pageSize = 10

    /**
     * Written by setCircleId, which copies the circle id into it.
     */
    var replyId = -1L

    // 无效或未设置的楼层/页面id
    val invalidId = -1L
    /**
     * Starting value of requestedId. isNotCurrent treats it as nothing requested, so every
     * response is dropped until a load records a floor.
     */
    val notLoadedId = -2L
    /**
     * Page value that turns off the page comparison in isNotCurrentPage, leaving only the floor
     * check.
     */
    val noPage = -1

    val defaultPageSize = 10
    val maxRetryCount = 3

    var parentId = -1L
    var lastLoadTime = -1L

    // 当前使用的楼层id/页面
    var requestedId = notLoadedId
        /**
         * Only setRequest and updateRequest change these two values, so every staleness check
         * reads what the most recent load call stored.
         */
        private set
    var requestedPage = noPage
        private set

    val requestState = SelectionState()

    // 当前圈子 / 帖子 / 只看某人（楼主）的 userId，由页面参数写入
    private var circleId = -1L
    private var commentId = -1L
    private var circleName = ""
    private var userId = -1L

    fun setCircleId(circleId: Long) {
        this.circleId = circleId
        // The page loads read the circle as replyId and the thread as parentId.
        replyId = circleId
    }

    /**
     * Writes commentId and the public parentId together; a later direct write to parentId is not
     * reflected in commentId.
     */
    fun setCommentId(commentId: Long) {
        this.commentId = commentId
        parentId = commentId
    }

    fun setCircleName(circleName: String) {
        this.circleName = circleName
    }

    /**
     * Returns an empty string until setCircleName is called.
     */
    fun getCircleName(): String = circleName

    fun setUserId(userId: Long) {
        this.userId = userId
    }

    /**
     * -1 when no owner filter is set.
     */
    fun getOwnerUserId(): Long = userId

    /**
     * Holds the same -2 as notLoadedId, the value isNotCurrent treats as having no current
     * request.
     */
    val cancelledId = notLoadedId

    /** 判断标识楼层/页面是否非当前页面 */
    fun isNotCurrent(floorId: Long): Boolean {
        // Example: before any load, requestedId is -2, so isNotCurrent(7) is true. After
        // setRequest(7, 1) it is false for 7 and true for 8.
        return (requestedId == notLoadedId || requestedId != floorId)
    }

    fun isNotCurrentPage(floorId: Long, page: Int): Boolean {
        // A response counts as stale when either page or floor differs. While requestedPage is
        // noPage, only the floor decides. Example: after setRequest(5, 2), only floor 5 page 2
        // passes.
        return (requestedPage != noPage && page != requestedPage) || isNotCurrent(floorId)
    }

    /** 记录请求页面 & 楼层id */
    fun setRequest(floorId: Long, page: Int) {
        // Overwrites both values, so a response still in flight for the previously recorded floor
        // or page is ignored when it arrives.
        requestedId = floorId
        requestedPage = page
    }

    fun updateRequest(floorId: Long) {
        // Example: after updateRequest(5), a response for floor 5 passes isNotCurrentPage whatever
        // its page, and one for floor 6 is dropped.
        setRequest(floorId, noPage)
    }

    /** 评论查询分页回调 */
    interface CommentLoadCallback {
        /** 评论分页查询回调 */
        fun onSuccess(comments: List<CommentBean>)

        /** 加载失败时回调 */
        fun onEmpty()

        /**
         * 分页查询失败回调
         * @param kill 是否需要登录
         */
        fun onError(kill: Boolean, message: String)
    }

    /** 加载某页评论 */
    fun loadPage(
        forumsId: Long,
        refThreadId: Long,
        floorId: Long,
        page: Int,
        isFolded: Boolean,
        back: CommentLoadCallback
    ) {
        // Recorded before the request is sent, so a slower response from an earlier loadPage is
        // judged against this floor and page and discarded.
        setRequest(floorId, page)

        // Logged-in users go through getReplies and others through getReplyListPost. Both send
        // pageSize and share the same response handling.
        if (isLoggedIn()) {
            loadFirstPageNet(
                forumsId,
                refThreadId,
                floorId,
                page,
                isFolded,
                back
            )
        } else {
            loadPageNetOther(
                forumsId,
                refThreadId,
                floorId,
                page,
                isFolded,
                back
            )
        }
    }

    /** 是否已登录 */
    abstract fun isLoggedIn(): Boolean

    /** 加载点赞评论 */
    fun loadHotComments(
        forumsId: Long,
        refThreadId: Long,
        floorId: Long,
        isFolded: Boolean,
        from: String,
        back: CommentLoadCallback
    ) {
        if (isLoggedIn()) {
            // Request type is 3 when logged in and 4 otherwise. loadTopComments uses 1 and 2 the
            // same way, and both methods pass from as sortBy.
            loadPageNet(
                forumsId,
                refThreadId,
                floorId,
                3,
                isFolded,
                from,
                back
            )
        } else {
            // 未登录时的请求类型
            val type = 4
            loadPageNet(forumsId, refThreadId, floorId, type, isFolded, from, back)
        }
    }

    /** 加载置顶评论 */
    fun loadTopComments(
        forumsId: Long,
        refThreadId: Long,
        floorId: Long,
        isFolded: Boolean,
        from: String,
        back: CommentLoadCallback
    ) {
        if (isLoggedIn()) {
            loadPageNet(
                forumsId,
                refThreadId,
                floorId,
                1,
                isFolded,
                from,
                back
            )
        } else {
            // 未登录时的请求类型
            val type = 2
            loadPageNet(forumsId, refThreadId, floorId, type, isFolded, from, back)
        }
    }

    /** 加载评论接口 */
    fun loadPageNet(
        forumsId: Long,
        refThreadId: Long,
        floorId: Long,
        type: Int,
        isFolded: Boolean,
        sortBy: String,
        back: CommentLoadCallback
    ) {
        // Resets requestedPage to noPage. A paged request for the same floor that is still pending
        // then passes its page check for any page, while one for another floor is dropped.
        updateRequest(floorId)

        ReaderApi.getReplyList(
            forumsId,
            refThreadId,
            floorId,
            type,
            isFolded,
            sortBy,
            object : SimpleResponseCallback<ZHResponse<List<ReplyBean>>>() {
                // This type is the callback's own argument, not the request type sent to
                // getReplyList.
                override fun onSuccess(t: ZHResponse<List<ReplyBean>>?, type: Int) {
                    handleValidResponse(this, t, floorId, back)
                }

                override fun onError(t: ZHResponse<List<ReplyBean>>?, result: Int) {
                    // A network error reaches back.onEmpty only if floorId is still the recorded
                    // floor.
                    failIfValid(floorId, back)
                }
            })
    }

    /** 加载某页评论接口 */
    fun loadFirstPageNet(
        forumsId: Long,
        refThreadId: Long,
        floorId: Long,
        curPage: Int,
        isFolded: Boolean,
        back: CommentLoadCallback
    ) {
        // Does not record the request itself. Called outside loadPage, its response is judged
        // against whatever setRequest last stored; with nothing stored (requestedId -2), the
        // response is always dropped.
        val callback = object : SimpleResponseCallback<ZHResponse<List<ReplyBean>>>() {
            override fun onSuccess(t: ZHResponse<List<ReplyBean>>?, type: Int) {
                handleListResponse(this, t, curPage, floorId, back)
            }

            override fun onError(t: ZHResponse<List<ReplyBean>>?, result: Int) {
                // failIfCurrent is given the page as its first argument and the floor as its
                // second.
                failIfCurrent(curPage, floorId, back)
            }
        }
        // curPage is sent as given; no offset is computed from pageSize here.
        ReaderApi.getReplies(forumsId, refThreadId, floorId, curPage, pageSize, isFolded, callback)
    }

    /** 加载某页评论接口（未登录） */
    fun loadPageNetOther(
        forumsId: Long,
        refThreadId: Long,
        floorId: Long,
        curPage: Int,
        isFolded: Boolean,
        back: CommentLoadCallback
    ) {
        // Uses the same callback handling as loadFirstPageNet, with only the endpoint different,
        // and likewise relies on the caller having called setRequest.
        val callback = object : SimpleResponseCallback<ZHResponse<List<ReplyBean>>>() {
            override fun onSuccess(t: ZHResponse<List<ReplyBean>>?, type: Int) {
                handleListResponse(this, t, curPage, floorId, back)
            }

            override fun onError(t: ZHResponse<List<ReplyBean>>?, result: Int) {
                failIfCurrent(curPage, floorId, back)
            }
        }
        ReaderApi.getReplyListPost(forumsId, refThreadId, floorId, curPage, pageSize, isFolded, callback)
    }

    /** 处理有效的非分页评论响应 */
    fun handleValidResponse(
        callback: SimpleResponseCallback<ZHResponse<List<ReplyBean>>>,
        response: ZHResponse<List<ReplyBean>>?,
        floorId: Long,
        back: CommentLoadCallback
    ) {
        // 判断请求页面是否有效
        if (isNotCurrent(floorId)) return

        // 有效响应
        if (response != null) {
            // Checks run in order: success, then unauthorized, then a non-empty server message. A
            // null response, or a failure without a message, falls through to failIfValid and
            // onEmpty.
            if (callback.isSuccess(response)) {
                val data = response.result
                if (data != null) {
                    back.onSuccess(toCommentList(data))
                } else {
                    // A successful response with a null result still counts as success and is
                    // reported as an empty list, not through onEmpty.
                    back.onSuccess(emptyList())
                }
                return
            } else if (callback.isUnauthorized(response)) {
                // The true flag marks a login problem; the message is always empty on this path.
                back.onError(true, "")
                return
            } else {
                val message = response.message
                if (message != null && !TextUtils.isEmpty(message)) {
                    back.onError(false, message)
                    return
                }
            }
        }

        // 未命中有效响应，则判定加载失败
        failIfValid(floorId, back)
    }

    /** 处理有效的分页评论响应 */
    fun handleListResponse(
        callback: SimpleResponseCallback<ZHResponse<List<ReplyBean>>>,
        response: ZHResponse<List<ReplyBean>>?,
        curPage: Int,
        floorId: Long,
        back: CommentLoadCallback
    ) {
        // 判断请求页面是否有效
        if (isNotCurrentPage(floorId, curPage)) return

        // 有效响应
        if (response != null) {
            // Uses the same branch order as handleValidResponse, but staleness is judged by floor
            // and page together, and the fallback goes through failIfCurrent.
            if (callback.isSuccess(response)) {
                val data = response.result
                if (data != null) {
                    back.onSuccess(toCommentList(data))
                } else {
                    back.onSuccess(emptyList())
                }
                return
            } else if (callback.isUnauthorized(response)) {
                back.onError(true, "")
                return
            } else {
                val message = response.message
                if (message != null && !TextUtils.isEmpty(message)) {
                    back.onError(false, message)
                    return
                }
            }
        }

        // 未命中有效响应，则判定加载失败
        failIfCurrent(curPage, floorId, back)
    }

    /** 将回复转化为评论 */
    fun toCommentList(data: List<ReplyBean>): List<CommentBean> {
        val count = data.size
        // Empty input yields a new empty ArrayList. Otherwise the list is presized to count and
        // keeps input order; for example, three replies become three comments at the same indexes.
        if (count > 0) {
            val array = ArrayList<CommentBean>(count)
            for (i in 0 until count) {
                array.add(toCommentBean(data[i]))
            }
            return array
        } else return ArrayList()
    }

    /** 将回复转化为评论 */
    fun toCommentBean(bean: ReplyBean): CommentBean {
        val comment = CommentBean()

        // resetType runs on the blank bean before the copies below, so any field both touch ends
        // with the value assigned here.
        beanModifier?.resetType(comment)

        comment.id = bean.id
        comment.forumsId = bean.forumsId
        comment.userId = bean.userId
        comment.refThreadId = bean.refThreadId
        // Fields that ReplyBean does not supply are set to fixed empty, zero or null values
        // instead of copied.
        comment.title = ""
        comment.content = bean.content
        comment.upvoteNum = bean.upvoteNum
        comment.authorStatus = bean.authorStatus
        // Widens the Int reply count to Long; toReplyBean narrows it back.
        comment.postNum = bean.postNum.toLong()
        comment.sticky = 0
        comment.rsuv = 0
        comment.lockStatus = 0
        comment.defaultImageUrl = bean.defaultImageUrl
        comment.imageUrlList = bean.imageUrlList
        // createTime feeds both lastPostTime and createTime.
        comment.lastPostTime = bean.createTime
        comment.nickName = bean.nickName
        comment.userImgUrl = bean.userImgUrl
        comment.avatarFrameUrl = bean.avatarFrameUrl
        comment.upvote = bean.upvote
        comment.voteUserList = null
        comment.createTime = bean.createTime
        comment.favStatus = 0
        comment.forumLeaderStatus = bean.forumLeaderStatus
        comment.defaultBookCover= ""
        comment.recThreadType = bean.recThreadType
        comment.recommendBookList = bean.recommendBookList
        comment.threadVote = null
        comment.votedItem = 0
        comment.speakForbid = bean.speakForbid
        comment.donateUnit = 0
        comment.officialAccount = bean.officialAccount
        comment.markRed = 0
        comment.threadDonateType = 0
        comment.fansScoreLevel = bean.fansScoreLevel
        comment.recommendBookTitles = null
        comment.thumbnailUrls = null
        comment.thumbnailPictures = bean.thumbnailPictures
        comment.mentionedNickNames = bean.mentionedNickNames
        comment.chapterId = 0
        comment.mentionedUserIdList = bean.mentionedUserIdList
        comment.refChapterContent = ""
        comment.refChapterName = ""
        comment.clickableLink = bean.clickableLink
        comment.isAuthorizationAuthor = bean.isAuthorizationAuthor
        comment.userCustomSign = bean.userCustomSign
        // The red packet id defaults to -1L, unlike the other numeric defaults here, which are all
        // 0.
        comment.redPacketId = -1L
        comment.appRedPacket = null
        comment.firstRecommendBookName = ""
        comment.firstRecommendBookAuthor = ""
        comment.voteThreadUserCovers = null
        comment.forumsTrends = bean.forumsTrends
        comment.includeThreadDetailList = bean.includeThreadDetailList
        comment.imageUrlToCodeList = bean.imageUrlToCodeList
        comment.forumTitle = ""
        comment.zmFlag = bean.zmFlag
        comment.showNum = bean.showNum
        comment.info = null
        comment.opStatus = bean.opStatus
        comment.ipRegion = bean.ipRegion
        // type is fixed to "0" and the reply-target fields below are cleared, so converted
        // comments carry no reply target.
        comment.type = "0"
        comment.beRepliedNickName = ""
        comment.beRepliedUserId = 0
        comment.replyPostParentId = 0
        comment.refPostId = 0
        comment.orderNum = bean.orderNum
        comment.posterStatus = bean.posterStatus
        comment.userTags = bean.userTags
        comment.colorDay = bean.colorDay
        comment.colorNight = bean.colorNight
        return comment
    }

    /** 将评论转化为回复 */
    fun toReplyBean(commentBean: CommentBean): ReplyBean {
        val reply = ReplyBean()
        reply.id = commentBean.id
        reply.forumsId = commentBean.forumsId
        reply.userId = commentBean.userId
        reply.content = commentBean.content
        reply.upvoteNum = commentBean.upvoteNum
        reply.authorStatus = commentBean.authorStatus
        reply.defaultImageUrl = commentBean.defaultImageUrl
        reply.nickName = commentBean.nickName
        reply.userImgUrl = commentBean.userImgUrl
        reply.avatarFrameUrl = commentBean.avatarFrameUrl
        reply.upvote = commentBean.upvote
        reply.refThreadId = commentBean.refThreadId
        // orderNum is reset to 0 here even though toCommentBean copies it, so a ReplyBean to
        // CommentBean to ReplyBean round trip does not keep it.
        reply.orderNum = 0
        reply.refPost = null
        reply.createTime = commentBean.createTime
        // posterStatus is assigned again near the end from commentBean, and that later copy is the
        // value the reply keeps.
        reply.posterStatus = 0
        reply.forumLeaderStatus = commentBean.forumLeaderStatus
        reply.recThreadType = commentBean.recThreadType
        reply.recommendBookList = commentBean.recommendBookList
        reply.imageUrlList = commentBean.imageUrlList
        reply.speakForbid = commentBean.speakForbid
        reply.replyPostList = null
        // toInt keeps only the low 32 bits, so a count above Int.MAX_VALUE would not come back
        // unchanged.
        reply.postNum = commentBean.postNum.toInt()
        // The comment's lockStatus becomes the reply's refThreadLockStatus.
        reply.refThreadLockStatus = commentBean.lockStatus
        reply.officialAccount = commentBean.officialAccount
        reply.fansScoreLevel = commentBean.fansScoreLevel
        reply.mentionedNickNames = commentBean.mentionedNickNames
        reply.mentionedUserIdList = commentBean.mentionedUserIdList
        reply.isAuthorizationAuthor = commentBean.isAuthorizationAuthor
        reply.userCustomSign = commentBean.userCustomSign
        reply.clickableLink = commentBean.clickableLink
        reply.thumbnailPictures = commentBean.thumbnailPictures
        reply.zmFlag = commentBean.zmFlag
        reply.showNum = commentBean.showNum
        reply.opStatus = commentBean.opStatus
        reply.forumsTrends = commentBean.forumsTrends
        reply.includeThreadDetailList = commentBean.includeThreadDetailList
        reply.imageUrlToCodeList = commentBean.imageUrlToCodeList
        reply.posterStatus = commentBean.posterStatus
        reply.userTags = commentBean.userTags
        reply.colorDay = commentBean.colorDay
        reply.colorNight = commentBean.colorNight
        return reply
    }

    /** 判定分页加载失败 */
    fun failIfCurrent(type: Int, refId: Long, back: CommentLoadCallback) {
        // 页面已过期
        if (isNotCurrentPage(refId, type)) return

        // 返回加载失败
        back.onEmpty()
    }

    /**
     * Floor-only counterpart of failIfCurrent, used by loadPageNet and handleValidResponse.
     * onEmpty fires only while floorId is the recorded floor.
     */
    fun failIfValid(floorId: Long, back: CommentLoadCallback) {
        // 页面已过期
        if (isNotCurrent(floorId)) return
        // 返回加载失败
        back.onEmpty()
    }
}
