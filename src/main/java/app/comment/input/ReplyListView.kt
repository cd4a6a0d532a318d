package app.comment.input

import app.comment.mention.MentionBean
import app.comment.mention.TagMatch
import app.comment.mention.TextMatch
import comment.input.model.BaseCommentItem

interface ReplyListView : StateView {
    fun getHeight(): Int

    fun showComment(match: TagMatch)

    fun showHeader(match: MentionBean)

    fun showFooter(match: MentionBean)

    fun showLoadMore(match: MentionBean, items: List<BaseCommentItem>, shouldScroll: Boolean)

    fun showReplies(match: MentionBean, items: List<BaseCommentItem>, shouldScroll: Boolean)

    fun showFloors(match: TagMatch, shouldScroll: Boolean, items: List<BaseCommentItem>)

    fun clearReplies()

    fun scrollToEnd()

    fun showHint(logContent: String)

    fun showBottomBar(match: TextMatch)
}
