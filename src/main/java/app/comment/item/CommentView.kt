/*
 * Defines the contract the comment list presenter calls back into. It covers list and count
 * updates, scrolling, and the loading, error and content states. It also covers reply expansion,
 * the results of like, reply, delete and edit actions, and toasts. Every member declared here
 * except showNetError is abstract, so an implementer must provide all the others.
 */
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
 * The comment list page as the presenter drives it. getViewContext may return null, so callers
 * must check it before use.
 */
interface CommentView : BaseView {
    fun setCommentList(rvDataList: List<BaseNode>)
    fun setCommentCount(count: Int)
    fun scrollToItem(offset: Int, position: Int)
    fun onCancelPraiseSuccess()
    fun onPraiseSuccess()
    fun resetExposure()
    fun showLoading()
    /**
     * Has an empty default body, so a page without a network error state need not override it.
     */
    fun showNetError() {
    }
    fun showContent()
    fun onLoadMoreEnd()
    /**
     * Receives reply groups as CommentGroupNode, while setCommentList takes plain BaseNode lists.
     */
    fun onRepliesLoaded(replyBaseList: List<CommentGroupNode>)
    fun onNodeExpand(commentNode: CommentItemData, parentIndex: Int, childIndex: Int)
    fun submitComment(commentPrams: CommentDraft, type: Int)
    fun fillCommentDraft(draft: InputConfig?)
    fun scrollToTop()
    fun onCommentDeleted(comment: CommentBean)
    fun onReplyResult(response: ZHResponse<String>)
    /**
     * Unlike onReplyResult, the response here may be null, so implementations must handle a
     * missing response.
     */
    fun onDeleteResult(response: ZHResponse<String>?)
    /**
     * These callbacks receive the changed comment and, for a reply, the comment it belongs to.
     */
    fun onCommentReplied(comment: CommentBean, target: CommentBean?)
    fun onCommentLiked(comment: CommentBean, target: CommentBean?)
    fun onCommentUpdated(comment: CommentBean, target: CommentBean?)
    fun onCommentAction(view: View?, commentBean: CommentBean, bean: CommentBean?, isManager: Boolean)
    fun checkNetworkUnavailable(): Boolean
    fun getViewContext(): Context?
    fun showToast(message: String?)
    fun showTaskToast(toastTips: TaskToastTips)
    fun handleResultMessage(message: String?)
    fun clearSecureFlag()
    fun setSecureWindowFlag()
}
