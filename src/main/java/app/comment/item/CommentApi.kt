/*
 * Declares the network operations for book and chapter comments. Each is asynchronous and delivers
 * its result through a SimpleResponseCallback typed by the ZHResponse payload, not through a
 * return value. Most single-comment actions take book, chapter and comment ids and yield a String
 * payload. The favorite pair instead uses forum, thread and user ids. List loads page forward with
 * a lastId cursor and a page size, and their payloads vary: comment lists, a CircleBean or a
 * NetChapterComment.
 */
package app.comment.item

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CircleBean
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.NetChapterComment
import com.telsavo.reader.net.bean.UpVoteReturnBean
import com.telsavo.reader.net.response.ZHResponse

interface CommentApi {
    /**
     * Like and cancel-like take the same three ids, so toggling a like passes identical arguments
     * to either call.
     */
    fun likeComment(bookId: Long, chapterId: Long, commentId: Long, callback: SimpleResponseCallback<ZHResponse<String>>)
    /**
     * Favorite and unfavorite take the forum, the thread and the author's user id.
     */
    fun favoriteComment(forumId: Long, threadId: Long, userId: Long, callback: SimpleResponseCallback<ZHResponse<String>>)
    fun cancelFavoriteComment(forumId: Long, threadId: Long, userId: Long, callback: SimpleResponseCallback<ZHResponse<String>>)
    fun cancelLikeComment(bookId: Long, chapterId: Long, commentId: Long, callback: SimpleResponseCallback<ZHResponse<String>>)
    fun reportComment(bookId: Long, chapterId: Long, commentId: Long, callback: SimpleResponseCallback<ZHResponse<String>>)
    fun replyComment(bookId: Long, chapterId: Long, commentId: Long, callback: SimpleResponseCallback<ZHResponse<String>>)
    fun delete(bookId: Long, chapterId: Long, commentId: Long, callback: SimpleResponseCallback<ZHResponse<String>>)
    fun pinComment(bookId: Long, chapterId: Long, commentId: Long, callback: SimpleResponseCallback<ZHResponse<String>>)
    /**
     * Unlike the other single-comment actions, edit also takes an Int type that travels with the
     * ids.
     */
    fun editComment(bookId: Long, chapterId: Long, commentId: Long, type: Int, callback: SimpleResponseCallback<ZHResponse<String>>)
    fun hideComment(bookId: Long, chapterId: Long, commentId: Long, callback: SimpleResponseCallback<ZHResponse<String>>)
    fun unhideComment(bookId: Long, chapterId: Long, commentId: Long, callback: SimpleResponseCallback<ZHResponse<String>>)
    /**
     * lastId marks where the previous page ended and pageSize bounds the count. desc picks the
     * ordering, and sortType is a String here.
     */
    fun loadCommentList(
        bookId: Long,
        desc: Boolean,
        lastId: Long,
        pageSize: Int,
        chapterId: Long,
        sortType: String,
        authorId: Long,
        callback: SimpleResponseCallback<ZHResponse<List<CommentBean>>>
    )
    /**
     * Takes book and chapter ids as Strings and the page size as a Long, unlike loadCommentList,
     * so callers must convert their values to match.
     */
    fun loadCommentListByFilter(
        bookId: String,
        chapterId: String,
        desc: Boolean,
        sortType: String,
        chapterName: String,
        chapterUrl: String,
        encryptArg: String,
        dataSource: String,
        lastId: Long,
        pageSize: Long,
        callback: SimpleResponseCallback<ZHResponse<List<CommentBean>>>
    )
    fun loadCircle(bookId: Long, chapterId: Long, callback: SimpleResponseCallback<ZHResponse<CircleBean>>)
    /**
     * Takes no chapter id and yields an UpVoteReturnBean rather than the String payload of
     * likeComment.
     */
    fun upVoteComment(bookId: Long, commentId: Long, callback: SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>)
    fun loadCommentDetail(bookId: Long, chapterId: Long, callback: SimpleResponseCallback<ZHResponse<String>>)
    fun loadChapterComment(
        topicId: String,
        encryptArg: String,
        chapterName: String,
        chapterUrl: String,
        traceId: String,
        dataSource: String,
        commentType: String,
        lastId: Long,
        pageSize: Long,
        callback: SimpleResponseCallback<ZHResponse<NetChapterComment>>
    )
    /**
     * Here sortType is a Long, while the comment-list loads take it as a String.
     */
    fun loadReplies(
        commentId: Long,
        desc: Boolean,
        parentId: Long,
        pageSize: Int,
        lastId: Long,
        sortType: Long,
        callback: SimpleResponseCallback<ZHResponse<List<CommentBean>>>
    )
}
