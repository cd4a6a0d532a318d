/*
 * Keeps the sort choice and tab of a post's reply section. Sort clicks change sortType and, only
 * when it really changes, call loadData, which passes the value to the view through onItemDeleted
 * and onItemLiked. createArguments and updateArguments copy sortType and the bound
 * PostReplyItemBean into a Bundle for a reply page.
 */
package app.circle.feed

import android.os.Bundle
import app.circle.detail.CircleViewParams
import app.circle.post.listener.ItemSource
import com.telsavo.reader.net.bean.CommentDetailBean
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.PostReplyItemBean

/**
 * 帖子详情-评论区：两页（全部回复 / 只看楼主）与三个排序文字
 */
class CircleReplyPresenter(model: CommentDetailPresenter2, circleItemPrams: CircleViewParams) :
    BaseCirclePresenter<CommentDetailBean, CommentDetailPresenter2, ItemActionView>(model, circleItemPrams) {

    /**
     * 当前排序：0 第一个排序文字，1 第二个，2 第三个
     */
    private var sortType = 0

    /**
     * 当前页：0 全部回复，1 只看楼主
     */
    private var pageIndex = 0

    fun start() {
        // Resets both to their first values; nothing is reloaded here.
        sortType = 0
        pageIndex = 0
    }

    fun getParams(): CircleViewParams = circleItemPrams

    /**
     * May be null; it is whatever CircleViewParams.getPopup() returns.
     */
    fun getDataHolder(): ItemSource? = circleItemPrams.getPopup()

    override fun bindItem(item: BaseCircleItemBean<CommentDetailBean>, position: Int) {
        // A bound item only clears the view; the item's fields are read later from
        // model.currentItem when arguments are built.
        view?.onClear()
    }

    override fun showEmptyState(position: Int) {
    }

    /**
     * 两页共用当前排序：先刷新排序文字，再把排序交给各页
     */
    fun loadData() {
        view?.onItemDeleted(sortType)
        view?.onItemLiked(sortType)
    }

    fun onFirstTabClick() {
        changeSort(0)
    }

    fun onSecondTabClick() {
        changeSort(1)
    }

    fun onThirdTabClick() {
        changeSort(2)
    }

    private fun changeSort(type: Int) {
        // Clicking the current sort again does nothing, so loadData runs once per real change.
        if (sortType == type) return
        sortType = type
        loadData()
    }

    fun selectTab(index: Int) {
        pageIndex = index
    }

    /**
     * 全部回复页不带 userId；只看楼主页带上帖子作者的 userId
     */
    fun createArguments(isAllReply: Boolean): Bundle {
        val bundle = Bundle()
        updateArguments(bundle, isAllReply)
        return bundle
    }

    fun updateArguments(bundle: Bundle, isAllReply: Boolean) {
        bundle.putInt("showType", sortType)
        bundle.putBoolean("isDialog", false)
        // showType and isDialog are always written; without a bound PostReplyItemBean the bundle
        // stops here.
        val item = model.currentItem as? PostReplyItemBean ?: return
        bundle.putLong("bookId", item.bookId)
        bundle.putLong("chapterId", item.chapterId)
        bundle.putLong("circleId", item.forumId)
        bundle.putLong("commentId", item.threadId)
        bundle.putString("circleName", item.forumName)
        // e.g. for an author with userId 42, the author-only page gets 42 and the all-replies page
        // gets -1.
        bundle.putLong("userId", if (isAllReply) -1L else item.userId)
        // 定位到某条回复只在全部回复页做
        if (isAllReply) {
            bundle.putLong("postThreadId", item.postThreadId)
            bundle.putLong("replyPostId", item.replyPostId)
            bundle.putBoolean("isLocationEnabled", item.isLocationEnabled)
            bundle.putBoolean("isClickReplyPost", item.isClickReplyPost)
        } else {
            // Writing -1 and false rather than leaving these keys out matters, because
            // updateArguments may be handed a bundle that still holds an earlier reply target.
            bundle.putLong("postThreadId", -1L)
            bundle.putLong("replyPostId", -1L)
            bundle.putBoolean("isLocationEnabled", false)
            bundle.putBoolean("isClickReplyPost", false)
        }
    }
}
