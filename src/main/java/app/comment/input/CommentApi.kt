/*
 * Declares three posting requests, each answering through a SimpleResponseCallback wrapping a
 * ZHResponse: a floor reply to a comment, a new book comment with pictures and a tag, and a net
 * floor reply.
 */
package app.comment.input

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.FloorBean
import com.telsavo.reader.net.bean.NetFloorBean
import com.telsavo.reader.net.response.ZHResponse

interface CommentApi {
    fun requestFloor(
        commentId: Long,
        replyId: Long,
        replyUserId: Long,
        replyUserName: String,
        content: String,
        picUrl: String,
        ext: String,
        sign: Long,
        calback: SimpleResponseCallback<ZHResponse<FloorBean>?>
    )

    fun requestComment(
        bookName: String,
        content: String,
        buId: Long,
        bookId: Long,
        pic: String,
        pics: String,
        tag: String,
        sign: Int,
        calback: SimpleResponseCallback<ZHResponse<CommentBean>?>
    )

    /**
     * Unlike requestFloor, this reply is addressed by clan ids and carries book and chapter
     * identifiers with the chapter name.
     */
    fun requestNetFloor(
        ownClanId: Long,
        applyClanId: Long,
        replyId: Long,
        clanId: Long,
        replyUserName: String,
        content: String,
        picUrl: String,
        bookId: Long,
        chapterId: Long,
        chapterName: String,
        callback: SimpleResponseCallback<ZHResponse<NetFloorBean>?>
    )
}
