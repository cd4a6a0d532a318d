/*
 * Callback for reader actions: refresh, a selected CommentDraft span, a selected page, and clicked
 * or selected comment publish data.
 */
package reader.textcallback

import app.comment.mention.CommentDraft
import comment.input.model.CommentPublishArgs
import comment.input.model.CommentPublishData

interface ReaderActionListener {
    fun onRefresh()
    fun onSpanSelected(span: CommentDraft)
    fun onPageSelected(page: Int)
    fun onItemClicked(reviewItem: CommentPublishData)
    fun onItemSelected(page: CommentPublishArgs)
}
