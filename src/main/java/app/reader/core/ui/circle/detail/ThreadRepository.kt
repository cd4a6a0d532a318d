package app.reader.core.ui.circle.detail

import app.circle.detail.CircleActionDispatcher
import app.circle.detail.FeedItemMapper
import app.circle.feed.CircleInteractionApi
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CommentDetailBean
import com.telsavo.reader.net.bean.ShareInitResponse
import com.telsavo.reader.net.bean.UpVoteReturnBean
import com.telsavo.reader.net.bean.WhiteAuthorityBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean

/**
 * Post detail data for ThreadActionPresenter. The thread actions go through
 * ReaderApi.postThreadVote with the operation number the presenter reports for each of them
 * (1 delete, 2 report, 3/4 favorite on/off, 6/7 recommend on/off, 8/9 sticky on/off, 10 leader
 * delete, 12 forbid speaking, 13 lift it, 14/15 lock on/off, 16 cancel the upvote). The last
 * loaded detail is kept here and turned into the page's list items.
 */
class ThreadRepository : CircleInteractionApi {

    private var commentDetail: CommentDetailBean? = null
    private var listener: CircleActionDispatcher? = null
    private val itemMapper = FeedItemMapper()

    private fun threadAction(forumId: Long, threadId: Long, operation: Int, userId: Long, cb: SimpleResponseCallback<ZHResponse<String>>) {
        ReaderApi.postThreadVote(forumId, threadId, operation, -1, userId, 0, cb)
    }

    override fun checkWhiteAuthority(cb: SimpleResponseCallback<ZHResponse<WhiteAuthorityBean>>) {
        ReaderApi.getWhiteAuthority(cb)
    }

    // Takes the recommend mark off.
    override fun blockUser(forumId: Long, userId: Long, parentId: Long, cb: SimpleResponseCallback<ZHResponse<String>>) {
        threadAction(forumId, userId, 7, parentId, cb)
    }

    // Makes the thread sticky.
    override fun unblockUser(forumId: Long, userId: Long, parentId: Long, cb: SimpleResponseCallback<ZHResponse<String>>) {
        threadAction(forumId, userId, 8, parentId, cb)
    }

    // Follows the user with this id.
    override fun deleteCircleItem(id: Long, cb: SimpleResponseCallback<ZHResponse<String>>) {
        ReaderApi.postUserCount(id, 1, cb)
    }

    // Lifts the author's speaking ban.
    override fun collectPost(forumId: Long, threadId: Long, userId: Long, cb: SimpleResponseCallback<ZHResponse<String>>) {
        threadAction(forumId, threadId, 13, userId, cb)
    }

    // Reports the thread.
    override fun uncollectPost(forumId: Long, threadId: Long, userId: Long, cb: SimpleResponseCallback<ZHResponse<String>>) {
        threadAction(forumId, threadId, 2, userId, cb)
    }

    // Locks the thread.
    override fun likePost(forumId: Long, threadId: Long, userId: Long, cb: SimpleResponseCallback<ZHResponse<String>>) {
        threadAction(forumId, threadId, 14, userId, cb)
    }

    // Unlocks the thread.
    override fun unlikePost(forumId: Long, threadId: Long, userId: Long, cb: SimpleResponseCallback<ZHResponse<String>>) {
        threadAction(forumId, threadId, 15, userId, cb)
    }

    // Forbids the author (voteId) to speak for payload days.
    override fun voteOnPost(forumId: Long, threadId: Long, voteId: Long, payload: Int, cb: SimpleResponseCallback<ZHResponse<String>>) {
        ReaderApi.postThreadVote(forumId, threadId, 12, -1, voteId, payload, cb)
    }

    // Cancels the upvote.
    override fun loadPostDetail(forumId: Long, threadId: Long, cb: SimpleResponseCallback<ZHResponse<String>>) {
        threadAction(forumId, threadId, 16, 0L, cb)
    }

    // Sets the favorite mark.
    override fun hidePost(forumId: Long, threadId: Long, userId: Long, cb: SimpleResponseCallback<ZHResponse<String>>) {
        threadAction(forumId, threadId, 3, userId, cb)
    }

    /**
     * Builds the page items (post, its book, reply header) from the detail kept by
     * setCommentDetail; empty while none is kept.
     */
    override fun loadCircleItems(forumId: Long, sortType: Long, page: Long, lastId: Long, merge: Boolean, previousSize: Int): List<BaseCircleItemBean<*>> {
        val detail = commentDetail ?: return emptyList()
        return itemMapper.buildPostItems(detail, forumId, sortType, page, lastId, merge, previousSize)
    }

    // Takes the sticky mark off.
    override fun replyComment(forumId: Long, postId: Long, rootId: Long, cb: SimpleResponseCallback<ZHResponse<String>>) {
        threadAction(forumId, postId, 9, rootId, cb)
    }

    override fun upVoteComment(forumId: Long, rootId: Long, cb: SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>) {
        ReaderApi.upVoteThread(forumId, rootId, cb)
    }

    override fun loadCommentDetail(forumId: Long, baseId: Long, cb: SimpleResponseCallback<ZHResponse<CommentDetailBean>>) {
        ReaderApi.getCommentDetail(forumId, baseId, "", cb)
    }

    // Unfollows the user whose id is passed first.
    override fun loadWhiteAuthority(forumId: Long, cb: SimpleResponseCallback<ZHResponse<String>>) {
        ReaderApi.postUserCount(forumId, 2, cb)
    }

    override fun delete(forumId: Long, threadId: Long, userId: Long, cb: SimpleResponseCallback<ZHResponse<String>>) {
        threadAction(forumId, threadId, 1, userId, cb)
    }

    // Deletes as circle leader.
    override fun deleteCommentForum(forumId: Long, threadId: Long, userId: Long, cb: SimpleResponseCallback<ZHResponse<String>>) {
        threadAction(forumId, threadId, 10, userId, cb)
    }

    override fun followUser(forumId: Long, userId: Long, parentId: Long, cb: SimpleResponseCallback<ZHResponse<String>>) {
        ReaderApi.postUserCount(userId, 1, cb)
    }

    // Sets the recommend mark.
    override fun voteItem(forumId: Long, threadId: Long, voteId: Long, cb: SimpleResponseCallback<ZHResponse<String>>) {
        threadAction(forumId, threadId, 6, voteId, cb)
    }

    // Clears the favorite mark.
    override fun reportPost(forumId: Long, reportType: Long, reportId: Long, cb: SimpleResponseCallback<ZHResponse<String>>) {
        threadAction(forumId, reportType, 4, reportId, cb)
    }

    override fun loadShareInfo(forumId: Long, threadId: Long, cb: SimpleResponseCallback<ZHResponse<ShareInitResponse>>) {
        ReaderApi.postShareInit("thread", forumId.toString() + "_" + threadId, cb)
    }

    override fun setListener(listener: CircleActionDispatcher) {
        this.listener = listener
    }

    override fun setCommentDetail(detail: CommentDetailBean?) {
        commentDetail = detail
    }

    override fun getCachedCommentDetail(): CommentDetailBean? = commentDetail
}
