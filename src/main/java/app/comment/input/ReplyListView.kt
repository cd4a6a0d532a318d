/*
 * View contract for a reply list: shows a header, footer, hint, bottom bar and a comment from
 * TagMatch or MentionBean, appends BaseCommentItem pages with a hasNext flag, clears recent items,
 * scrolls to the end and exposes height.
 */
package app.comment.input

import app.comment.mention.MentionBean
import app.comment.mention.TagMatch
import app.comment.mention.TextMatch
import comment.input.model.BaseCommentItem

interface ReplyListView : StateView {
    val height: Int

    fun showComment(header: TagMatch)

    fun showHeader(header: MentionBean)

    /**
     * Same shape as showMoreRecent, for a topic match; hasNext tells whether more items follow.
     */
    fun showRecent(header: TagMatch, items: List<BaseCommentItem>, hasNext: Boolean)

    fun clearRecent()

    fun showFooter(foot: MentionBean)

    fun showLoadMore(more: MentionBean, hasNext: Boolean, items: List<BaseCommentItem>)

    fun scrollToEnd()

    fun showHint(hint: String)

    fun showBottomBar(bottom: TextMatch)

    fun showMoreRecent(header: MentionBean, items: List<BaseCommentItem>, hasNext: Boolean)
}
