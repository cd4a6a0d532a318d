/*
 * Declares the operations the circle screens use to act on posts, comments, users and votes, and
 * to read feed pages, permission and share data. Each action method reports its outcome through a
 * SimpleResponseCallback wrapping a ZHResponse. That payload is a plain String, except for the
 * whitelist check, comment upvote, comment detail and share calls, which carry typed beans. Only
 * loadCircleItems returns its result directly. The last three members hold state instead of
 * issuing requests: a CircleActionDispatcher listener, and a nullable CommentDetailBean that
 * setCommentDetail takes and getCachedCommentDetail returns.
 */
package app.circle.feed

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CommentDetailBean
import com.telsavo.reader.net.bean.ShareInitResponse
import com.telsavo.reader.net.bean.UpVoteReturnBean
import com.telsavo.reader.net.bean.WhiteAuthorityBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import app.circle.detail.CircleActionDispatcher

interface CircleInteractionApi {
    fun checkWhiteAuthority(cb: SimpleResponseCallback<ZHResponse<WhiteAuthorityBean>>)
    fun blockUser(forumId: Long, userId: Long, parentId: Long, cb: SimpleResponseCallback<ZHResponse<String>>)
    fun unblockUser(forumId: Long, userId: Long, parentId: Long, cb: SimpleResponseCallback<ZHResponse<String>>)
    fun deleteCircleItem(id: Long, cb: SimpleResponseCallback<ZHResponse<String>>)
    fun collectPost(forumId: Long, threadId: Long, userId: Long, cb: SimpleResponseCallback<ZHResponse<String>>)
    fun uncollectPost(forumId: Long, threadId: Long, userId: Long, cb: SimpleResponseCallback<ZHResponse<String>>)
    fun likePost(forumId: Long, threadId: Long, userId: Long, cb: SimpleResponseCallback<ZHResponse<String>>)
    fun unlikePost(forumId: Long, threadId: Long, userId: Long, cb: SimpleResponseCallback<ZHResponse<String>>)
    /**
     * Differs from voteItem below only by its extra Int payload. Both answer with a String
     * response, so callers judge the outcome from the response status, not from the data.
     */
    fun voteOnPost(forumId: Long, threadId: Long, voteId: Long, payload: Int, cb: SimpleResponseCallback<ZHResponse<String>>)
    fun loadPostDetail(forumId: Long, threadId: Long, cb: SimpleResponseCallback<ZHResponse<String>>)
    fun hidePost(forumId: Long, threadId: Long, userId: Long, cb: SimpleResponseCallback<ZHResponse<String>>)
    /**
     * Returns the page synchronously instead of through a callback, so the calling thread waits
     * for the list. merge and previousSize travel with the paging arguments.
     */
    fun loadCircleItems(forumId: Long, sortType: Long, page: Long, lastId: Long, merge: Boolean, previousSize: Int): List<BaseCircleItemBean<*>>
    fun replyComment(forumId: Long, postId: Long, rootId: Long, cb: SimpleResponseCallback<ZHResponse<String>>)
    fun upVoteComment(forumId: Long, rootId: Long, cb: SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>)
    fun loadCommentDetail(forumId: Long, baseId: Long, cb: SimpleResponseCallback<ZHResponse<CommentDetailBean>>)
    fun loadWhiteAuthority(forumId: Long, cb: SimpleResponseCallback<ZHResponse<String>>)
    fun delete(forumId: Long, threadId: Long, userId: Long, cb: SimpleResponseCallback<ZHResponse<String>>)
    fun deleteCommentForum(forumId: Long, threadId: Long, userId: Long, cb: SimpleResponseCallback<ZHResponse<String>>)
    fun followUser(forumId: Long, userId: Long, parentId: Long, cb: SimpleResponseCallback<ZHResponse<String>>)
    fun voteItem(forumId: Long, threadId: Long, voteId: Long, cb: SimpleResponseCallback<ZHResponse<String>>)
    fun reportPost(forumId: Long, reportType: Long, reportId: Long, cb: SimpleResponseCallback<ZHResponse<String>>)
    fun loadShareInfo(forumId: Long, threadId: Long, cb: SimpleResponseCallback<ZHResponse<ShareInitResponse>>)
    fun setListener(listener: CircleActionDispatcher)
    /**
     * Both sides of this cache are nullable, so a caller may clear it and must handle a null read.
     */
    fun setCommentDetail(detail: CommentDetailBean?)
    fun getCachedCommentDetail(): CommentDetailBean?
}
