package app.comment.item

import com.chad.library.adapter.base.entity.node.BaseNode
import android.content.Context
import android.view.View
import app.account.session.BaseView
import app.comment.mention.CommentDraft
import app.comment.mention.InputConfig
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.TaskToastTips
import com.telsavo.reader.net.response.ZHResponse

/**
 * getContext may return null, so callers must check it before use.
 */
interface CommentView : BaseView {
    fun updateItems(items: List<BaseNode>?)
    fun scrollToPosition(position: Int)
    fun showLoading(loadType: Int, circleId: Int)
    fun hideLoading()
    fun showError()
    fun showNoNetwork()
    fun showEmpty()
    fun refreshList()
    fun loadMore()
    fun showReplies(groups: List<CommentGroupNode>)
    fun onReplyClicked(item: CommentItemData, groupIndex: Int, position: Int)
    fun showPosition(draft: CommentDraft, position: Int)
    fun showTips(config: InputConfig)
    fun dismissDialog()
    fun onCommentDeleted(comment: CommentBean)
    fun onReplyResult(response: ZHResponse<String>)
    fun onDeleteResult(response: ZHResponse<String>)
    /**
     * These callbacks receive the bean both before and after the change.
     */
    fun onCommentReplied(oldComment: CommentBean, newComment: CommentBean)
    fun onCommentLiked(oldComment: CommentBean, newComment: CommentBean)
    fun onCommentUpdated(oldComment: CommentBean, newComment: CommentBean)
    fun onCommentAction(view: View, comment: CommentBean, action: CommentBean, isReply: Boolean)
    fun isLoggedIn(): Boolean
    fun getContext(): Context?
    fun showToast(message: String)
    fun showTaskToast(tips: TaskToastTips)
    fun showMessage(message: String)
}
