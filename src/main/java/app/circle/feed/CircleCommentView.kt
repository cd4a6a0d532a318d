/*
 * Declares the callbacks a circle comment screen implements so a presenter can drive it: load and
 * refresh state, empty and network-error views, progress dialogs, toasts and messages, share and
 * menu dialogs, and comment, like, favourite and follow updates. It also gives access to the
 * circle items the screen shows. Because it extends ReaderActionListener, implementers take on
 * that interface's members too.
 */
package app.circle.feed

import android.app.Activity
import app.circle.detail.ClickTrackable
import app.comment.mention.InputConfig
import comment.input.model.PagingState
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.ShareInitResponse
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import reader.textcallback.ReaderActionListener

interface CircleCommentView : ReaderActionListener {
    fun refreshData()

    fun showEmpty()

    fun onLoadFinished()

    fun onLoadComplete()

    /**
     * The signature requires a non-null Activity whenever this is called.
     */
    fun getActivity2(): Activity

    fun showToast(str: String?)

    fun addItem(config: InputConfig)

    fun showDialog(i: String?, threadId: String)

    fun showShareDialog(threadId: CommentBean, commentBean: ShareInitResponse?)

    fun showMenu(url: ClickTrackable)


    /**
     * 提示
     * @param msg
     */
    fun showMessage(msg: String)

    /**
     * 更新类型
     * @param type
     */
    fun updateCommentStatus(type: Int, commentSource: Long)

    /**
     * 更新评论数
     * @param cCount
     */
    fun updateCommentCount(dataNum: Int, cCount: Int, show: Boolean)

    fun dismissDialog()


    /**
     * 更新点赞/取消的状态
     * @param position
     * @param itemPosition
     */
    fun updateLikeState(position: Long, itemPosition: Boolean)

    fun onBackPressed()
    fun setListener(anim: PagingState)
    fun updateFavState(followPosition: Long, o: Boolean)


    /**
     * The result is nullable, so callers must handle a position with no item.
     */
    fun getCircleItem(item: Int): BaseCircleItemBean<*>?
    fun isDetailShowing(): Boolean
    /**
     * Both the list and its entries may be null.
     */
    fun setCircleItems(circleItemsCopy: List<BaseCircleItemBean<*>?>?)

    fun getCircleName(): String?

    fun setRefreshing(refreshing: Boolean)

    /**
     * 隐藏加载动画
     */
    fun hideLoading()

    fun onRefreshComplete()

    /**
     * 显示网络异常页面
     */
    fun showNetError()

    // 显示loading弹框
    fun showProgress()

    // 隐藏loading弹框
    fun hideProgress()
    fun onFollowChanged(followPosition: Long)
    fun removeItem(commentBean: InputConfig?)
    fun refreshComment(type: Int, scrollToComment: CommentBean?, isRemove: Boolean)
    fun onItemChecked(position: Int, checked: Boolean): Boolean


    /**
     * 评论终止
     */
    fun onTerminate()
    fun onCommentDeleted(deleteReqId: Long)
}
