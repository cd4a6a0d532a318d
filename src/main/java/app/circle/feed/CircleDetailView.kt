package app.circle.feed

import android.content.Context
import android.view.View
import app.comment.item.CommentGroupNode
import app.comment.item.CommentItemData
import app.comment.mention.CommentDraft
import app.comment.mention.InputConfig
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.response.ZHResponse

/**
 * View contract for the circle detail page. The presenter drives list display, loading state,
 * menus and popups through it.
 */
interface CircleDetailView{
    /**
     * 显示回复列表
     * @param list
     */
    fun showReplyList(list: List<com.chad.library.adapter.base.entity.node.BaseNode>, floor: Long, forumsId: Long)
    /**
     * 显示帖子列表
     * @param circleList
     */
    fun showCircleList(circleList: List<CommentGroupNode>, postId:Long, threadId:Long)

    /**
     * 清空
     */
    fun clearList()

    /**
     * 显示loading
     */
    fun showLoading()

    /**
     * 隐藏loading
     */
    fun hideRefreshing()

    fun finishPage()

    /**
     * 没有更多了
     */
    fun onEmpty()

    fun hideEmpty()

    /**
     * Takes no message, unlike showError, whose message may be null.
     */
    fun showLoadingFailed()

    /**
     * 加载失败
     * @param errorMsg
     */
    fun showError(errorMsg: String?)

    /**
     * 刷新
     */
    fun refreshList()

    /**
     * 刷新集合
     * @param param
     * @param count
     */
    fun mergeComment(param: CommentBean, count: CommentBean?)

    /**
     * 显示弹框
     * @param param
     * @param reply
     * @param parent
     * @param isShow
     */
    fun showPopup(param: View?, reply: CommentBean, parent: CommentBean?, isShow: Boolean)

    fun hideMenu()

    /**
     * 显示長按菜單
     * @param editText
     * @param textType
     * @param topHas
     */
    fun showCommentMenu(editText: CommentDraft, textType: Int, topHas: CommentBean)

    /**
     * 点赞刷新
     * @param likeStatus
     */
    fun onLikeChanged(likeStatus: Long)

    /**
     * @param followPosition
     * @param isFollow
     */
    fun updateCount(followPosition:Int, isFollow: Int)

    /**
     * @param status
     * @param followPosition
     */
    fun swapComment(status: CommentBean, followPosition: CommentBean?)

    /**
     * 评论操作
     * @param optionsMenuId
     * @param optionsMenuId1
     */
    fun replaceComment(optionsMenuId: CommentBean, optionsMenuId1: CommentBean?)
    fun onCommentClick(followPosition: CommentBean)
    fun getContext(): Context?
    fun showMessage(string: String)
    /**
     * Accepts null, so implementations must handle a missing config.
     */
    fun removeCommentItem(config: InputConfig?)
    fun onRefresh()
    fun setUpdateState(position: Long, followPosition: Int)
    /**
     * count is passed alongside the item so the view can update its displayed number without
     * recounting.
     */
    fun updateItem(item: CommentItemData, followPosition: Int, count: Int)
    fun showPopupMessage(title: String, des: String)
    /**
     * Receives the raw response, so the view itself decides how to present success or failure.
     */
    fun onReportResult(result: ZHResponse<String>)

    /**
     * 是否选中评论
     */
    fun isCommentSelected(): Boolean
}
