/*
 * Implements CommentApi as a thin adapter that forwards every call unchanged to a static ReaderApi
 * endpoint. It keeps no state and does no validation or threading of its own. Eleven of the
 * actions share ReaderApi.postThreadVote and differ only in the integer operation code and in
 * whether a comment id or a user id goes in the fifth slot. Listing and reply calls go to separate
 * ReaderApi getters. Results reach the caller only through the supplied SimpleResponseCallback, so
 * success and failure handling lives there.
 */
package app.comment.item

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CircleBean
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.NetChapterComment
import com.telsavo.reader.net.bean.UpVoteReturnBean
import com.telsavo.reader.net.response.ZHResponse

class CommentApiImpl : CommentApi{
    override fun likeComment(
        forumId: Long,
        threadId: Long,
        commentId: Long,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        // Every postThreadVote call in this class passes -1 as the fourth argument and 0 as the
        // sixth, except editComment, which puts anchorIndex in the sixth; a new action following
        // this shape changes only the operation code and the id.
        ReaderApi.postThreadVote(forumId, threadId, 14, -1, commentId, 0, netBack)
    }

    /**
     * Operation 3 sets the favorite mark and 4 clears it, as in ThreadActionPresenter.
     */
    override fun favoriteComment(
        forumId: Long,
        threadId: Long,
        userId: Long,
        callback: SimpleResponseCallback<ZHResponse<String>>
    ) {
        // Unlike the comment actions, the fifth argument here is the user id passed in, not a
        // comment id.
        ReaderApi.postThreadVote(forumId, threadId, 3, -1, userId, 0, callback)
    }

    override fun cancelFavoriteComment(
        forumId: Long,
        threadId: Long,
        userId: Long,
        callback: SimpleResponseCallback<ZHResponse<String>>
    ) {
        ReaderApi.postThreadVote(forumId, threadId, 4, -1, userId, 0, callback)
    }

    override fun cancelLikeComment(
        forumId: Long,
        threadId: Long,
        commentId: Long,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        ReaderApi.postThreadVote(forumId, threadId, 15, -1, commentId, 0, netBack)
    }

    override fun reportComment(
        forumId: Long,
        threadId: Long,
        commentId: Long,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        ReaderApi.postThreadVote(forumId, threadId, 13, -1, commentId, 0, netBack)
    }

    override fun replyComment(
        forumId: Long,
        threadId: Long,
        commentId: Long,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        ReaderApi.postThreadVote(forumId, threadId, 2, -1, commentId, 0, netBack)
    }

    override fun delete(
        forumId: Long,
        threadId: Long,
        commentId: Long,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        ReaderApi.postThreadVote(forumId, threadId, 1, -1, commentId, 0, netBack)
    }

    override fun pinComment(
        forumId: Long,
        threadId: Long,
        commentId: Long,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        ReaderApi.postThreadVote(forumId, threadId, 10, -1, commentId, 0, netBack)
    }

    override fun editComment(
        forumId: Long,
        threadId: Long,
        commentId: Long,
        anchorIndex: Int,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        // This is the only action that forwards a caller value in the sixth slot; anchorIndex
        // passes through as given, with no range check here.
        ReaderApi.postThreadVote(forumId, threadId, 12, -1, commentId, anchorIndex, netBack)
    }

    override fun hideComment(
        forumId: Long,
        threadId: Long,
        commentId: Long,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        // Sends code 4, the same code as cancelFavoriteComment, while unhideComment sends 3 like
        // favoriteComment; each pair differs only in passing commentId rather than userId in the
        // fifth slot.
        ReaderApi.postThreadVote(forumId, threadId, 4, -1, commentId, 0, netBack)
    }

    override fun unhideComment(
        forumId: Long,
        threadId: Long,
        commentId: Long,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        ReaderApi.postThreadVote(forumId, threadId, 3, -1, commentId, 0, netBack)
    }

    override fun loadCommentList(
        forumId: Long,
        displayHiddenComment: Boolean,
        threadId: Long,
        pageSize: Int,
        limitDepth: Long,
        from: String,
        lastId: Long,
        zhNetBack: SimpleResponseCallback<ZHResponse<List<CommentBean>>>
    ) {
        // Arguments pass in their declared order with no defaults filled in, so the CommentApi
        // signature and this call must change together.
        ReaderApi.getCommentsWithRef(forumId, displayHiddenComment, threadId, pageSize, limitDepth, from, lastId, zhNetBack)
    }

    override fun loadCommentListByFilter(
        bookId: String,
        chapterId: String,
        ignoreNodataMark: Boolean,
        lastId: String,
        listType: String,
        pageNum: String,
        pageSize: String,
        refParagraphCode: String,
        refAnchorY: Long,
        limitDepth: Long,
        zhNetBack: SimpleResponseCallback<ZHResponse<List<CommentBean>>>
    ) {
        // Paging values such as pageNum and pageSize are strings here, unlike the numeric ones in
        // loadCommentList; no conversion happens, so callers must supply them already as strings.
        ReaderApi.getComments(bookId, chapterId, ignoreNodataMark, lastId, listType, pageNum, pageSize, refParagraphCode, refAnchorY, limitDepth, zhNetBack)
    }

    override fun loadCircle(bookId: Long, commentId: Long, netBack: SimpleResponseCallback<ZHResponse<CircleBean>>) {
        // The third ReaderApi argument is always an empty string from this method, and callers
        // cannot set it through CommentApi.
        ReaderApi.getCircleBean(bookId, commentId, "", netBack)
    }

    override fun upVoteComment(
        bookId: Long,
        commentId: Long,
        upvoteBack: SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>
    ) {
        // Goes to its own endpoint instead of postThreadVote and is the only action here whose
        // response body is an UpVoteReturnBean rather than a String.
        ReaderApi.upVoteThread(bookId, commentId, upvoteBack)
    }

    override fun loadCommentDetail(
        toBookId: Long,
        forumId: Long,
        unUpvoteBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        ReaderApi.postThreadSend(toBookId, forumId, unUpvoteBack)
    }

    override fun loadChapterComment(
        bookId: String,
        chapterId: String,
        listType: String,
        maxThreadId: String,
        pageNum: String,
        pageSize: String,
        type: String,
        updateTime: Long,
        extraId: Long,
        zhNetBack: SimpleResponseCallback<ZHResponse<NetChapterComment>>
    ) {
        // All ten values pass straight through, and the parsed NetChapterComment arrives only
        // through zhNetBack.
        ReaderApi.getChapterCommentsPaged(bookId, chapterId, listType, maxThreadId, pageNum, pageSize, type, updateTime, extraId, zhNetBack)
    }

    override fun loadReplies(
        bookId: Long,
        isLastPage: Boolean,
        lastId: Long,
        pageSize: Int,
        updateTime: Long,
        messageId: Long,
        zhNetBack: SimpleResponseCallback<ZHResponse<List<CommentBean>>>
    ) {
        ReaderApi.getCommentsByForum(bookId, isLastPage, lastId, pageSize, updateTime, messageId, zhNetBack)
    }

}
