/*
 * Reply-side operations: submitting replies, reports and likes, each answering through a listener,
 * plus a reply count the caller reads and sets, and success or removal notifications that take an
 * AtRecommendListener.
 */
package app.comment.input

import reader.textcallback.AtRecommendListener
import reader.textcallback.TopicsListener
import reader.textcallback.TopicsSelectListener

/**
 * 评论相关操作。
 */
interface ReplyController {
    fun onReplySuccess(listener: AtRecommendListener)

    fun onRemoved(listener: AtRecommendListener)

    /**
     * 获取回复数量
     */
    fun getCount(): Int

    /**
     * 设置回复数量
     */
    fun setCount(count: Int)

    /**
     * 提交点赞
     */
    fun submitLike(commentId: Long, isLiked: Long, listener: TopicsListener)

    /**
     * 提交举报
     */
    fun submitReport(content: String, listener: AtRecommendListener)

    /**
     * 提交回复
     */
    fun submitReply(clanId: Long, applyClanId: Long, content: String, listener: TopicsSelectListener)

}
