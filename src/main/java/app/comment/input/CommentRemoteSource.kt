/*
 * Implements CommentApi by handing each request straight to the matching ReaderApi call, which
 * delivers the response to the caller's callback.
 */
package app.comment.input

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.FloorBean
import com.telsavo.reader.net.bean.NetFloorBean
import com.telsavo.reader.net.response.ZHResponse

class CommentRemoteSource : CommentApi {

    override fun requestFloor(
        bookId: Long,
        topicId: Long,
        commentId: Long,
        content: String,
        imgstr: String,
        verifyCode: String,
        recBookIds: String,
        parentId: Long,
        netBack: SimpleResponseCallback<ZHResponse<FloorBean>?>
    ) {
        // The arguments go through in the order they are received.
        ReaderApi.postFloorWithImage(
            bookId,
            topicId,
            commentId,
            content,
            imgstr,
            verifyCode,
            recBookIds,
            parentId,
            netBack
        )
    }

    override fun requestComment(
        sendContent: String,
        photoUrl: String,
        bookId: Long,
        chapterId: Long,
        chapterContent: String,
        chapterMd5: String,
        verifyCode: String,
        commentType: Int,
        netBack: SimpleResponseCallback<ZHResponse<CommentBean>?>
    ) {
        // Fills the postComment arguments that this interface does not expose with fixed values:
        // empty strings, -1 and 0. chapterMd5 is passed before chapterContent.
        ReaderApi.postComment(
            "", sendContent, photoUrl,
            (-1).toLong(), bookId, chapterId, verifyCode, "", chapterMd5, chapterContent,
            commentType, 0, netBack
        )
    }

    override fun requestNetFloor(
        bookId: Long,
        topicId: Long,
        commentId: Long,
        parentId: Long,
        imgstr: String,
        content: String,
        verifyCode: String,
        replyId: Long,
        replyUserId: Long,
        recBookIds: String,
        netBack: SimpleResponseCallback<ZHResponse<NetFloorBean>?>
    ) {
        // content is passed before imgstr here, the reverse of this method's parameter order.
        ReaderApi.postFloorReply(
            bookId,
            topicId,
            commentId,
            parentId,
            content,
            imgstr,
            verifyCode,
            replyId,
            replyUserId,
            recBookIds,
            netBack
        )
    }
}
