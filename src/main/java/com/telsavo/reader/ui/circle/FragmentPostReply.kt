/*
 * Shows one comment thread as a tree of group and reply nodes in a RecyclerView, and serves as the
 * CircleDetailView that a CommentPresenter drives. onCreateView builds the layout and title bar,
 * attaches the presenter, creates the adapter, wires the click listeners and restores the
 * arguments. Data loads once, after the view is created and the page is visible. Each click or
 * long-click first records replyPosition (the parent group index) and commentPosition (the clicked
 * index), and most presenter calls then read those shared positions. The presenter answers through
 * the overridden view methods, which replace the list, insert replies, refresh items, scroll or
 * show dialogs and toasts.
 */
package com.telsavo.reader.ui.circle

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.ui.view.helper.ViewPostHelper
import app.circle.detail.WeakRunnable
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.telsavo.reader.R
import app.event.EventHelper
import app.event.UserGagEvent
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.response.ZHResponse
import app.account.session.AccountService
import app.account.session.AccountServiceImpl
import com.telsavo.reader.ui.base.BaseSlidingFragment
import app.circle.post.listener.ItemSource
import app.circle.feed.BaseCommentPresenter
import app.circle.feed.CircleCommentView
import app.circle.feed.CircleDetailView
import app.circle.feed.CommentPresenter
import comment.input.model.CommentPublishArgs
import com.telsavo.reader.ui.comment.commentlist.CommentAdapter
import app.comment.mention.CommentDraft
import app.comment.mention.InputConfig
import app.comment.item.CommentGroupNode
import app.comment.item.CommentItemBinder
import app.comment.item.CommentItemData
import app.comment.item.CommentMenuPopup
import app.comment.item.CommentFooterProvider
import app.comment.item.refreshItem
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity
import com.telsavo.reader.ui.friendscircle.dialog.CommentShareDialogFragment
import app.login.LoginHelper
import app.util4.AppPrefs
import app.util4.ClickUtils
import app.util4.DialogUtils
import app.util4.DisplayUtils
import app.util5.NetworkUtils
import app.util4.TextViewUtils
import app.toast.ToastUtils
import com.telsavo.reader.view.FaceTextView
import app.shelf.dialog.DialogStateListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The model is handed straight to the CommentPresenter built below, and subclasses must supply it.
 */
abstract class FragmentPostReply(model: BaseCommentPresenter) : BaseSlidingFragment(), CircleDetailView {

    /**
     * Assigned in bindViews. Every method that uses it null-checks it, so calls made before
     * onCreateView do nothing.
     */
    var recyclerView: RecyclerView? = null
    /**
     * Created in initRecyclerView. Listeners are attached to it only afterwards, in
     * initAdapterListeners.
     */
    var adapter: CommentAdapter? = null
    var layoutManager: LinearLayoutManager? = null

    /**
     * Adapter index of the group node that holds the last clicked item. updateCurrentPosition
     * changes it only when a valid parent index is found, so it can point at an earlier group.
     */
    var replyPosition: Int = 0
    /**
     * Adapter index of the last clicked or long-clicked item. It is passed to the presenter
     * together with replyPosition for editing, swapping, voting and reply results.
     */
    var commentPosition: Int = 0
    /**
     * Resolved in onAttach, from the parent fragment if it implements CircleCommentView, otherwise
     * from the host activity. It is null when neither does.
     */
    var postDetailsView: CircleCommentView? = null

    /**
     * True from the end of onCreateView until onDestroyView. scrollToPosition does nothing while
     * it is false.
     */
    var viewAttached: Boolean = false
    /**
     * Read from the "isDialog" argument in onCreateView before the adapter and title bar are
     * built, because the item binder, title colours and comment editor all depend on it.
     */
    var isDialog: Boolean = false
    /**
     * Set by onRefreshUserTitleEvent and consumed in onResume, so the reload waits until the page
     * resumes.
     */
    var needRefresh: Boolean = false

    // Set once the "isClickReplyPost" argument has been applied to the adapter
    var replyClicked: Boolean = false

    /**
     * Declared before presenter so that it is initialized when presenter is built. The cast
     * succeeds because of this initializer, and the presenter keeps this instance even if the
     * field is reassigned later.
     */
    var dataSource: AccountService = AccountServiceImpl()
    val presenter: CommentPresenter = CommentPresenter(model, dataSource as AccountServiceImpl)

    override fun showLoading() {
        showLoading2()
    }

    /**
     * Replaces the whole list. The pending comment and reply ids and the pending-click flag are
     * set before setList so that they are in place when the new data is applied. The
     * "isClickReplyPost" argument is honoured once per fragment instance, and the list is copied
     * into a new ArrayList.
     */
    override fun showReplyList(rvDataList: List<BaseNode>, selected: Long, scrollToIndex: Long) {
        adapter?.updatePendingCommentId(selected)
        adapter?.updatePendingReplyId(scrollToIndex)
        adapter?.markPendingClickOperation(true)
        if (!replyClicked) {
            if (arguments?.getBoolean("isClickReplyPost", false) == true) {
                replyClicked = true
                adapter?.markNeedPerformClickReply(true)
            }
        }
        adapter?.setList(ArrayList(rvDataList))
    }

    /**
     * Needs the adapter, so it must run after bindViews, as onCreateView does. Only the view ids
     * registered here reach the child click and long-click listeners below.
     */
    fun initAdapterListeners() {
        val replyAdapter = adapter ?: return
        replyAdapter.addChildClickViewIds(
            R.id.comment_reply_loading,
            R.id.comment_reply_more,
            R.id.item_circle_tv, R.id.item_circle_expand,
            R.id.iv_share_comment, R.id.round_iv_avatar,
            R.id.circle_expand_reply_avatar, R.id.item_circle_empty_id,
            R.id.cv_reply, R.id.cv_reply_expand,
            R.id.tv_select_detail, R.id.tv_goal_post
        )

        replyAdapter.addChildLongClickViewIds(
            R.id.item_circle_tv, R.id.item_circle_expand,
            R.id.tv_select_detail, R.id.tv_goal_post
        )

        // Taps on a row outside the registered child views do nothing.
        replyAdapter.setOnItemClickListener { _, _, _ -> }

        // Clicks are filtered by ClickUtils.isValidClick, keyed on the view id with 400. A click
        // it rejects is dropped before any position is recorded.
        replyAdapter.setOnItemChildClickListener { baseAdapter, view, position ->
            if (!ClickUtils.isValidClick(view.id, 400)) {
                return@setOnItemChildClickListener
            }
            // Runs before the branches so that replyPosition and commentPosition describe this
            // click when getCommentAt and the presenter read them.
            updateCurrentPosition(baseAdapter, position)
            when (view.id) {
                // Avatar views in a reply row. The item is cast to CommentItemData, and a comment
                // still under review shows a toast instead of opening the profile.
                R.id.round_iv_avatar,
                R.id.circle_expand_reply_avatar -> {
                    val node = replyAdapter.data[position] as CommentItemData
                    val comment = node.comment
                    if (comment != null && TextViewUtils.showReviewingToastIfNeeded(comment.getOpStatus())) {
                        return@setOnItemChildClickListener
                    }
                    val target = node.comment
                    if (target != null) {
                        PersonalHomePageActivity.start(mContext, target.getUserId())
                    }
                }

                // Same flow for the avatar area of a group row, whose item is cast to
                // CommentGroupNode.
                R.id.cv_reply,
                R.id.cv_reply_expand -> {
                    val node = replyAdapter.data[position] as CommentGroupNode
                    val comment = node.comment
                    if (comment != null && TextViewUtils.showReviewingToastIfNeeded(comment.getOpStatus())) {
                        return@setOnItemChildClickListener
                    }
                    val target = node.comment
                    if (target != null) {
                        PersonalHomePageActivity.start(mContext, target.getUserId())
                    }
                }

                // Reply text. When the tv_goal_post text reports a highlight, the tap is ignored.
                // commentPosition equals position here, so the blocked check looks at the tapped
                // comment itself.
                R.id.item_circle_tv,
                R.id.tv_goal_post -> {
                    if (view.findViewById<FaceTextView>(R.id.tv_goal_post).isHighlighted()) {
                        return@setOnItemChildClickListener
                    }
                    if (isCommentBlocked(presenter.getCommentAt(replyAdapter, commentPosition))) {
                        return@setOnItemChildClickListener
                    }
                    presenter.openReplyInput((replyAdapter.data[position] as CommentItemData).comment)
                }

                // Group text. The blocked check uses the parent group at replyPosition, while the
                // reply input opens for the group node at the tapped position.
                R.id.item_circle_expand,
                R.id.tv_select_detail -> {
                    if (view.findViewById<FaceTextView>(R.id.tv_select_detail).isHighlighted()) {
                        return@setOnItemChildClickListener
                    }
                    if (isCommentBlocked(presenter.getCommentAt(replyAdapter, replyPosition))) {
                        return@setOnItemChildClickListener
                    }
                    presenter.openReplyInput((replyAdapter.data[position] as CommentGroupNode).comment)
                }

                R.id.iv_share_comment -> {
                    val comment = (replyAdapter.data[position] as CommentItemData).comment
                    if (comment != null && !isCommentBlocked(comment)) {
                        shareCommentInstance(comment)
                    }
                }

                R.id.item_circle_empty_id -> {
                    val comment = (replyAdapter.data[position] as CommentGroupNode).comment
                    if (comment != null && !isCommentBlocked(comment)) {
                        shareCommentInstance(comment)
                    }
                }

                // The expand control acts on the group at replyPosition, not on the tapped row,
                // and does nothing if that item is not a CommentItemData.
                R.id.comment_reply_loading -> {
                    val item = replyAdapter.data[replyPosition] as? CommentItemData ?: return@setOnItemChildClickListener
                    presenter.expandCommentNode(replyAdapter, item, replyPosition)
                }

                // Collapses the replies under the group at replyPosition.
                R.id.comment_reply_more -> {
                    val current = adapter
                    if (current != null) {
                        presenter.collapseReplies(current, replyPosition)
                    }
                }

                else -> {}
            }
        }

        // Long-presses on the row itself are consumed so they have no further effect.
        replyAdapter.setOnItemLongClickListener { _, _, _ -> true }

        replyAdapter.setOnItemChildLongClickListener { baseAdapter, view, position ->
            updateCurrentPosition(baseAdapter, position)
            when (view.id) {
                // The long-pressed container is a ViewGroup, and the popup is anchored to its
                // tv_goal_post child. If the view is not a ViewGroup, nothing is shown.
                R.id.item_circle_tv -> {
                    val comment = presenter.getCommentAt(replyAdapter, position)
                        ?: return@setOnItemChildLongClickListener true
                    if (view is ViewGroup) {
                        val targetView = view.findViewById<View?>(R.id.tv_goal_post)
                            ?: return@setOnItemChildLongClickListener true
                        showReplyPopup(targetView, comment, null)
                    }
                }

                // Group text. The popup gets the parent comment at replyPosition and the pressed
                // comment at position. It is anchored to tv_select_detail, either the pressed view
                // itself or a child found inside it.
                R.id.item_circle_expand,
                R.id.tv_select_detail -> {
                    if (view.findViewById<FaceTextView>(R.id.tv_select_detail).isHighlighted()) {
                        return@setOnItemChildLongClickListener true
                    }
                    val replyTarget = if (view.id != R.id.tv_select_detail) {
                        if (view is ViewGroup) view.findViewById<View?>(R.id.tv_select_detail) else null
                    } else {
                        view
                    }
                    if (replyTarget == null) {
                        return@setOnItemChildLongClickListener true
                    }
                    val parentComment = presenter.getCommentAt(replyAdapter, replyPosition)
                        ?: return@setOnItemChildLongClickListener true
                    val selectedComment = presenter.getCommentAt(replyAdapter, position)
                        ?: return@setOnItemChildLongClickListener true
                    showReplyPopup(replyTarget, parentComment, selectedComment)
                }

                R.id.tv_goal_post -> {
                    if (view.findViewById<FaceTextView>(R.id.tv_goal_post).isHighlighted()) {
                        return@setOnItemChildLongClickListener true
                    }
                    val comment = presenter.getCommentAt(replyAdapter, position) ?: return@setOnItemChildLongClickListener true
                    showReplyPopup(view, comment, null)
                }

                else -> {}
            }
            // Every child long-press is reported as handled, including ids with no branch.
            true
        }
    }

    /**
     * Sets loaded first so that onVisibleToUser and onFirstVisible do not load again. The
     * arguments are restored before the first page is requested, so the request uses the current
     * show type and ids.
     */
    override fun loadData() {
        loaded = true
        presenter.restoreState(arguments)
        presenter.loadFirstPage()
    }

    /**
     * FOCUS_BLOCK_DESCENDANTS keeps the row views from taking focus. The layout manager is kept in
     * a field for scrollToPositionWithOffset. isDialog must already be set because the item binder
     * is built from it. Load-more asks the presenter for the next page, and hideRefreshing,
     * onEmpty and hideMenu end that request.
     */
    fun initRecyclerView() {
        val rv = recyclerView ?: return
        rv.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        LinearLayoutManager(rv.context).also {
            rv.layoutManager = it
            layoutManager = it
        }
        adapter = CommentAdapter(CommentItemBinder(isDialog, false), true, true)
        rv.adapter = adapter
        adapter?.loadMoreModule?.isEnableLoadMore = true
        adapter?.loadMoreModule?.loadMoreView = CommentFooterProvider()
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            presenter.loadNextPage()
        }
    }

    /**
     * Shows the empty state through showEmpty2. When the empty layout sits in a RelativeLayout, it
     * is centred horizontally with 110dp of top padding.
     */
    override fun hideEmpty() {
        showEmpty2()
        val emptyView = baseLayout?.emptyLayout ?: return
        if (emptyView.layoutParams is RelativeLayout.LayoutParams) {
            emptyView.gravity = Gravity.CENTER_HORIZONTAL
            emptyView.setPadding(0, DisplayUtils.dp2px(110), 0, 0)
        }
    }

    /**
     * Does nothing for a null view. Otherwise it finds the comment RecyclerView and builds its
     * adapter.
     */
    fun bindViews(view: View?) {
        if (view == null) return
        view.findViewById<View>(R.id.root_container)
        this.recyclerView = view.findViewById<RecyclerView>(R.id.comment_recycler_view)
        initRecyclerView()
    }

    fun isRecyclerComputingLayout(): Boolean = recyclerView?.isComputingLayout == true

    /**
     * Also answers true while the RecyclerView is computing a layout, so callers treat a layout
     * pass like a match.
     */
    fun isCurrentShowType(type: Int): Boolean {
        return type == presenter.getShowType() || isRecyclerComputingLayout()
    }

    /**
     * Answers true, meaning the action should not proceed, when no context is available or the
     * network is disconnected. In the disconnected case it also shows the data-failed toast.
     */
    override fun isCommentSelected(): Boolean {
        val ctx = mContext ?: return true
        if (NetworkUtils.isDisconnected(ctx)) {
            showMessage(presenter.stringRes(R.string.data_failed_tip))
            return true
        }
        return false
    }

    fun isNotAttached(): Boolean = !viewAttached

    /**
     * Scrolling is posted to the RecyclerView. If the item source's itemId is positive, it is used
     * as a delay in milliseconds through a WeakRunnable. For example, an itemId of 300 scrolls 300
     * ms later, and 0 or no item source scrolls on the posted pass.
     */
    override fun updateCount(replyCount: Int, nodePosition: Int) {
        val rv = recyclerView ?: return
        rv.post {
            val loader = presenter.getItemSource()
            if (loader != null) {
                val delay = loader.itemId
                if (delay > 0L) {
                    ViewPostHelper.post(rv, WeakRunnable {
                        rv.postDelayed({ scrollToPosition(nodePosition, replyCount) }, delay)
                    })
                    return@post
                }
            }
            scrollToPosition(nodePosition, replyCount)
        }
    }

    fun isNotVisible(): Boolean = !userVisible

    /**
     * Hands the draft, the adapter and both recorded positions to the presenter, which opens the
     * editor with the host activity and this fragment.
     */
    override fun showCommentMenu(commentPrams: CommentDraft, replyCount: Int, bean: CommentBean) {
        presenter.openCommentEditor(
            commentPrams,
            replyCount,
            adapter,
            bean,
            replyPosition,
            commentPosition,
            activity,
            this,
            isDialog
        )
    }

    fun isNotLoaded(): Boolean = !created

    /**
     * Takes the user id and speak-forbid value from lastReply when it is present, otherwise from
     * commentBean, and applies them to all matching comments in the list.
     */
    override fun replaceComment(commentBean: CommentBean, lastReply: CommentBean?) {
        val userId = lastReply?.getUserId() ?: commentBean.getUserId()
        val gag = lastReply?.getSpeakForbid() ?: commentBean.getSpeakForbid()
        setUpdateState(userId, gag)
    }

    /**
     * Updates the vote state of the item at commentPosition with the argument pair (0, -1). It
     * returns quietly if the adapter is missing or the index is out of range.
     */
    override fun onRefresh() {
        val replyAdapter = adapter ?: return
        val target = replyAdapter.data?.getOrNull(commentPosition) ?: return
        presenter.updateUpvote(adapter, commentPosition, target, 0, -1)
    }

    /**
     * Updates the lock status of the item at commentPosition with the given comment, skipping an
     * out-of-range index.
     */
    override fun onCommentClick(comment: CommentBean) {
        val replyAdapter = adapter ?: return
        val target = replyAdapter.data?.getOrNull(commentPosition) ?: return
        presenter.updateLockStatus(adapter, commentPosition, target, comment)
    }

    /**
     * Walks every node and writes speakForbid onto each comment by userId whose value differs.
     * Nodes without a comment are skipped.
     */
    override fun setUpdateState(userId: Long, speakForbid: Int) {
        val replyAdapter = adapter ?: return
        val nodes = replyAdapter.data ?: return
        if (nodes.size <= 0) return
        for (node in nodes) {
            val bean = presenter.getCommentFromNode(node) ?: continue
            if (bean.getUserId() == userId && bean.getSpeakForbid() != speakForbid) {
                bean.setSpeakForbid(speakForbid)
            }
        }
    }

    /**
     * Note the argument order: updated comes before original in the presenter call.
     */
    override fun swapComment(original: CommentBean, updated: CommentBean?) {
        presenter.removeCommentFromAdapter(adapter, updated, original, replyPosition, commentPosition)
    }

    /**
     * Unlike showReplyList, this inserts the replies under the group at replyPosition instead of
     * replacing the list, and it clears the pending-click flag.
     */
    override fun showCircleList(replyBaseList: List<CommentGroupNode>, selected: Long, scrollToIndex: Long) {
        adapter?.updatePendingCommentId(selected)
        adapter?.updatePendingReplyId(scrollToIndex)
        adapter?.markPendingClickOperation(false)
        presenter.addRepliesToNode(adapter, replyPosition, replyBaseList)
    }

    fun getViewContext(): Context? = mContext

    fun isCommentBlocked(comment: CommentBean?): Boolean = presenter.isBlocked(comment)

    /**
     * Same path as onRefresh, but with the argument pair (1, 1).
     */
    override fun showLoadingFailed() {
        val replyAdapter = adapter ?: return
        val target = replyAdapter.data?.getOrNull(commentPosition) ?: return
        presenter.updateUpvote(adapter, commentPosition, target, 1, 1)
    }

    override fun hideRefreshing() {
        adapter?.loadMoreModule?.loadMoreComplete()
    }

    /**
     * Does nothing when the type is unchanged. The type is written into the arguments so that
     * later restoreState calls keep it. The reset is posted and skipped if the RecyclerView is
     * still mid-layout.
     */
    open fun setShowType(type: Int) {
        if (type == presenter.getShowType()) return
        arguments?.putInt("showType", type)
        presenter.setShowType(type)
        if (isPageReady()) {
            recyclerView?.post {
                if (isRecyclerComputingLayout()) return@post
                presenter.resetComments(adapter)
                scrollToTop()
            }
        }
    }

    override fun onEmpty() {
        adapter?.loadMoreModule?.loadMoreEnd()
    }

    /**
     * Opens a confirmation dialog whose title depends on whether a reply is targeted. The
     * listener's onShow callback dismisses the dialog and calls presenter.delete with 10 when
     * multi is true, otherwise with 1. multi comes from the isChild flag of showCommentPopup.
     */
    fun delete(comment: CommentBean, reply: CommentBean?, multi: Boolean) {
        val act = activity ?: return
        val title = if (reply != null) {
            presenter.stringRes(R.string.dialog_delete_reply_title)
        } else {
            presenter.stringRes(R.string.dialog_delete_comment_title)
        }
        DialogUtils.showConfirm(
            act,
            title,
            presenter.stringRes(R.string.u_dialog_cancel),
            presenter.stringRes(R.string.dialog_forbidden_speak),
            object : DialogStateListener {
                override fun onShow(dialog: Dialog?) {
                    dialog?.dismiss()
                    if (multi) {
                        presenter.delete(10, comment, reply)
                    } else {
                        presenter.delete(1, comment, reply)
                    }
                }

                override fun onDismiss(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            }
        )
        // Runs as soon as the dialog is opened, not after the user chooses.
        presenter.showToast(act, presenter.stringRes(R.string.dialog_forbidden_speak))
    }

    /**
     * Re-reads the arguments every time, but refreshes the adapter only when the page is visible
     * and created.
     */
    open fun refreshOnResume() {
        presenter.restoreState(arguments)
        if (isPageReady()) {
            presenter.refreshAdapter(adapter)
        }
    }

    override fun refreshList() {
        hideLoading2()
    }

    override fun mergeComment(bean: CommentBean, userRelation: CommentBean?) {
        presenter.removeCommentFromAdapter(adapter, userRelation, bean, replyPosition, commentPosition)
    }

    /**
     * The popup is shown only when the anchor is still attached to a parent view.
     */
    override fun showPopup(anchor: View?, target: CommentBean, reply: CommentBean?, isParent: Boolean) {
        if (anchor != null && anchor.parent != null) {
            showCommentPopup(anchor, target, reply, isParent)
        }
    }

    override fun showMessage(string: String) {
        ToastUtils.showLongWithAppContext(string)
    }

    /**
     * The login helper receives the response's result string as its message argument.
     */
    override fun onReportResult(commentReport: ZHResponse<String>) {
        LoginHelper.getInstance().loginWithParams(mContext, 1, true, commentReport?.getResult(), null, null)
    }

    fun showReplyPopup(anchor: View, target: CommentBean, reply: CommentBean?) {
        // When there is no reply and the target's type is neither "1" nor "2", the target is passed
        // as the reply too.
        if (reply == null && presenter.getCommentTypeHelper().needsTypeFix(target)) {
            presenter.checkCircleLeader(anchor, target, target)
            return
        }
        // Normal case: the reply, possibly null, is passed through unchanged to checkCircleLeader.
        presenter.checkCircleLeader(anchor, target, reply)
    }

    /**
     * Reached from the popup's block action. If the reply, or the comment when there is no reply,
     * is already speak-forbidden, forbidSpeak is called with 0 and a repeat toast is shown.
     * Otherwise the choice dialog maps position 0, 1 or 2 to 1, 3 or 7. Any other position only
     * dismisses the dialog.
     */
    fun showCopyMenu(comment: CommentBean, reply: CommentBean?) {
        val source = if (reply != null) reply else comment
        if (presenter.isSpeakForbidden(source)) {
            presenter.forbidSpeak(comment, reply, 0)
            presenter.showToast(activity, presenter.stringRes(R.string.app_setting_forbidden_repeat_msg))
            return
        }
        val act = activity ?: return
        val reasons = presenter.getReportReasons(act)
        DialogUtils.showChoiceDialog(act, presenter.stringRes(R.string.dialog_speak_forbidden_title), reasons) {
                dialog, _, _, position, _ ->
            when (position) {
                0 -> presenter.forbidSpeak(comment, reply, 1)
                1 -> presenter.forbidSpeak(comment, reply, 3)
                2 -> presenter.forbidSpeak(comment, reply, 7)
            }
            dialog?.dismiss()
        }
        // The hint toast is shown right after the choice dialog opens.
        presenter.showToast(activity, presenter.stringRes(R.string.dialog_select_speak_forbidden_slot))
    }

    override fun hideMenu() {
        adapter?.loadMoreModule?.loadMoreFail()
    }

    override fun onLikeChanged(commentId: Long) {
        postDetailsView?.onFollowChanged(commentId)
    }

    /**
     * Reached from the popup's edit action. Confirming, via onShow, dismisses the dialog and
     * cancels the lock for the comment and reply.
     */
    fun confirmAction(comment: CommentBean, reply: CommentBean?) {
        val act = activity ?: return
        val message = if (reply != null) {
            presenter.stringRes(R.string.dialog_speak_forbidden_reply_confirm)
        } else {
            presenter.stringRes(R.string.dialog_speak_forbidden_confirm)
        }
        DialogUtils.showConfirm(
            act,
            message,
            presenter.stringRes(R.string.u_dialog_cancel),
            presenter.stringRes(R.string.u_dialog_ok),
            object : DialogStateListener {
                override fun onShow(dialog: Dialog?) {
                    dialog?.dismiss()
                    presenter.cancelLockComment(comment, reply)
                }

                override fun onDismiss(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            }
        )
        presenter.showToast(act, presenter.stringRes(R.string.goal_post_reply_load_failed))
    }

    /**
     * The cast assumes a BaseNodeAdapter, which CommentAdapter must be. For example, tapping
     * position 5 whose parent group is at 2 gives replyPosition 2 and commentPosition 5. Tapping a
     * top-level group, where the parent is -1, leaves replyPosition unchanged. The reply cursor is
     * reset to -2 only when the tapped index differs from the previous one.
     */
    fun updateCurrentPosition(adapter: BaseQuickAdapter<*, *>, clickPosition: Int) {
        val base = adapter as BaseNodeAdapter
        // replyPosition changes only when findParentNode gives a value other than -1 that is inside the list.
        // Otherwise the previous group position is kept.
        if (base.findParentNode(clickPosition) != -1 && base.data.size > base.findParentNode(clickPosition)) {
            this.replyPosition = base.findParentNode(clickPosition)
        }
        if (this.commentPosition != clickPosition) {
            presenter.setReplyCursor(-2L)
        }
        this.commentPosition = clickPosition
    }

    // Scrolls so that the item's bottom lines up with the visible area above the given offset
    fun scrollToPosition(index: Int, replyCount: Int) {
        // Skips the scroll when the view is detached or the index is negative or beyond itemCount.
        if (isNotAttached()) return
        if (index < 0) return
        val adapterSize = adapter?.itemCount ?: 0
        if (adapterSize <= index) return

        val rvHeight = recyclerView?.height ?: 0
        val loadState = presenter.getItemSource()?.itemCount ?: 0
        // The item height is known only while the row's view holder is laid out. Otherwise, or if
        // the lookup throws, it counts as 0.
        val itemHeight = if (view != null) {
            try {
                val holder: RecyclerView.ViewHolder? = recyclerView?.findViewHolderForAdapterPosition(index)
                holder?.itemView?.height ?: 0
            } catch (e: Throwable) {
                e.printStackTrace()
                0
            }
        } else {
            0
        }
        // offset = rvHeight + itemSource.itemCount - itemHeight - replyCount, clamped at 0. For
        // example, 1000 + 0 - 200 - 50 gives 750, placing the item's top 750px down so that its
        // bottom sits at 950.
        layoutManager?.scrollToPositionWithOffset(index, (rvHeight + loadState - itemHeight - replyCount).coerceAtLeast(0))
    }

    /**
     * A parent fragment that implements CircleCommentView takes precedence over the activity.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        postDetailsView = if (parentFragment is CircleCommentView) {
            parentFragment as CircleCommentView
        } else {
            activity as? CircleCommentView
        }
    }

    /**
     * Only the load-error layout is handled. A valid tap clears the comments through the
     * presenter.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        if (v == null) return
        when (v.id) {
            R.id.load_error_layout -> {
                if (!ClickUtils.isValidClick(v.id, 400)) return
                presenter.clearComments(adapter)
            }
        }
    }

    /**
     * Order matters here. isDialog is read before initTitleBar and bindViews, which depend on it.
     * The presenter gets its view before anything can call back. viewAttached is set last, once
     * the list is ready.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val content = createBaseView(R.layout.dialog_fragment_goal_post_replay, 2, container, true, R.color.white)
        baseLayout?.setTitleBar(-1, getString(R.string.pull_tip_release), getString(R.string.cmt_comment_detail_page), null, null)
        isDialog = arguments?.getBoolean("isDialog") ?: false
        initTitleBar()
        presenter.setView(this)
        bindViews(content)
        initAdapterListeners()
        loadArguments()
        viewAttached = true
        return content
    }

    /**
     * The presenter's view is cleared both here and in onDestroyView.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.clearView()
    }

    /**
     * Clearing viewAttached stops scrollToPosition calls that are still posted or delayed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewAttached = false
        presenter.clearView()
    }

    /**
     * Only marks the page. The reload happens on the next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserTitleEvent(event: EventHelper?) {
        needRefresh = true
    }

    /**
     * Clears the flag before reloading, so one event causes at most one reload.
     */
    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            needRefresh = false
            presenter.clearComments(adapter)
        }
    }

    /**
     * Null events are ignored, and the rest go to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserGagEvent(event: UserGagEvent?) {
        if (event == null) return
        presenter.onCommentEvent(event)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        onFirstVisible()
    }

    /**
     * Posted so that the presenter inserts the result after the current layout pass, using both
     * recorded positions. Nothing happens unless the page is ready.
     */
    open fun onReplyResult(result: CommentPublishArgs) {
        if (isPageReady()) {
            recyclerView?.post {
                presenter.handleEventResult(adapter, replyPosition, commentPosition, result)
            }
        }
    }

    override fun onVisibleToUser() {
        // onVisibleToUser and onFirstVisible each load only if the other condition is already met.
        // Data therefore loads once, when the view exists and the page is first visible, whichever
        // comes second.
        if (!loaded && created) {
            loadData()
        }
    }

    /**
     * Scrolls only when an adapter exists.
     */
    fun scrollToTop() {
        if (adapter != null) {
            recyclerView?.scrollToPosition(0)
        }
    }

    /**
     * Applies the same title bar as onCreateView and then recolours it. The divider is white in
     * both branches. Only dialogs in day/night mode get the darker title and night subtitle
     * colours.
     */
    fun initTitleBar() {
        baseLayout?.setTitleBar(-1, getString(R.string.pull_tip_release), getString(R.string.cmt_comment_detail_page), null, null)
        val titleBar = baseLayout ?: return
        val divider = titleBar.findViewById<View?>(R.id.title_divider)
        val titleText = titleBar.findViewById<TextView>(R.id.title_tv)
        val popupText = titleBar.findViewById<TextView>(R.id.title_popup_tv)
        if (isDialog && AppPrefs.isAppDayNightMode()) {
            divider?.setBackgroundResource(R.color.white)
            titleText.setTextColor(ContextCompat.getColor(mContext, R.color.color_4A4A4A))
            popupText.setTextColor(ContextCompat.getColor(mContext, R.color.night_subtitle))
        } else {
            divider?.setBackgroundResource(R.color.white)
            titleText.setTextColor(ClickUtils.getColor(R.color.color_d1a574))
            popupText.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
        }
    }

    /**
     * The item source is read in two places: updateCount uses its itemId as a scroll delay, and
     * scrollToPosition adds its itemCount to the offset.
     */
    fun setDataHolder(dataHolder: ItemSource?) {
        presenter.setItemSource(dataHolder)
    }

    /**
     * Forwards non-null data to the host view's addItem.
     */
    override fun removeCommentItem(data: InputConfig?) {
        if (data == null) return
        postDetailsView?.addItem(data)
    }

    /**
     * Skips null or blocked comments and shows a toast. The share dialog opens only when an
     * activity is attached.
     */
    fun shareCommentInstance(commentItem: CommentBean?) {
        if (commentItem == null) return
        if (isCommentBlocked(commentItem)) return
        presenter.showToast(mContext, presenter.stringRes(R.string.comment_share))
        val manager = activity?.supportFragmentManager ?: return
        CommentShareDialogFragment.newInstance(commentItem, null).showDialog(manager)
    }

    /**
     * Notifying a RecyclerView during layout computation throws, so mid-layout refreshes are
     * posted. The posted refresh runs only if the footer exists and is expanded, the node is
     * selected, the last child index is valid, the footer's adapter position still equals
     * nodePosition and the layout pass is over. Outside layout, the item is refreshed at once.
     */
    override fun updateItem(commentNode: CommentItemData, replyCount: Int, nodePosition: Int) {
        val rv = recyclerView ?: return
        if (isRecyclerComputingLayout()) {
            rv.post {
                val replyAdapter = adapter ?: return@post
                val footer = presenter.getFooterAt(commentNode, nodePosition)
                if (footer != null && !footer.isCollapsed) {
                    if (!presenter.isNodeSelected(replyAdapter, commentNode, replyCount)) return@post
                    val index = presenter.getLastChildIndex(replyAdapter, commentNode, replyCount)
                    if (index <= -1) return@post
                    if (nodePosition != presenter.getFooterAdapterPosition(replyCount, index)) return@post
                    if (isRecyclerComputingLayout()) return@post
                    replyAdapter.refreshItem(nodePosition)
                }
            }
            return
        }
        val replyAdapter = adapter
        if (replyAdapter != null) {
            replyAdapter.refreshItem(nodePosition)
        }
    }

    /**
     * The delete flag starts as presenter.isFavorited of the child, or of the parent when there is
     * no child. With isChild, report and delete are shown and unfavorite is shown only without a
     * child. Otherwise report and unfavorite are hidden. For example, a parent-only popup with
     * isChild false gets (true, true, isFavorited(parent), false, false).
     */
    fun showCommentPopup(anchor: View, parent: CommentBean, child: CommentBean?, isChild: Boolean) {
        val act = activity ?: return
        var isReportAvailable = false
        val isChildComment = child != null
        var isDeleteAvailable = if (child != null) {
            presenter.isFavorited(child)
        } else {
            presenter.isFavorited(parent)
        }
        val isUnfavoriteAvailable: Boolean
        if (isChild) {
            isUnfavoriteAvailable = !isChildComment
            isReportAvailable = true
            isDeleteAvailable = true
        } else {
            isUnfavoriteAvailable = false
        }

        // The forbid toggle reflects the child when there is one, otherwise the parent. The
        // favorite toggle depends on whether the parent is locked.
        CommentMenuPopup(act).apply {
            setItemsVisible(!isChildComment, !isChildComment, isDeleteAvailable, isReportAvailable, isUnfavoriteAvailable)
            if (isReportAvailable) {
                if (child != null) {
                    setForbidEnabled(!presenter.isSpeakForbidden(child))
                } else {
                    setForbidEnabled(!presenter.isSpeakForbidden(parent))
                }
            }
            if (isUnfavoriteAvailable) {
                setFavoriteEnabled(!presenter.isLocked(parent))
            }
            if (!isChildComment) {
                // Praise is disabled on the current user's own parent comment.
                setPraiseEnabled(!presenter.isMyComment(parent))
            }
            showAtAnchor(anchor, getSlideDirection(), object : CommentMenuPopup.ActionListener {
                // Copies the unprocessed content of a FaceTextView, the plain text of another
                // TextView, or an empty string.
                override fun onCopy() {
                    val text = when (anchor) {
                        is FaceTextView -> anchor.getRealContent()
                        is TextView -> anchor.text?.toString()
                        else -> ""
                    }
                    presenter.copyComment(text ?: "")
                }

                override fun onShare() {
                    shareCommentInstance(parent)
                }

                // Block, edit and delete route to showCopyMenu, confirmAction and delete. The
                // isChild flag becomes delete's multi argument.
                override fun onBlock(z: Boolean) {
                    showCopyMenu(parent, child)
                }

                override fun onPraise(z: Boolean) {
                    presenter.upvoteComment(mContext, parent)
                }

                override fun onEdit() {
                    confirmAction(parent, child)
                }

                override fun onFavorite() {
                    presenter.toggleFavorite(parent)
                }

                override fun onDelete() {
                    delete(parent, child, isChild)
                }

                override fun onDismiss() {
                }
            })
        }
        // Tracking runs after the popup is shown, even when showAtAnchor displays nothing.
        presenter.trackLongPressPage(mContext)
    }

    /**
     * True only when the page is both visible to the user and created.
     */
    fun isPageReady(): Boolean = userVisible && created

    override fun showError(message: String?) {
        LoginHelper.getInstance().loginWithParams(mContext, 1, true, message, null, null)
    }

    /**
     * Only scrolls to the top; the adapter data is left as it is.
     */
    override fun clearList() {
        recyclerView?.scrollToPosition(0)
    }

    override fun showPopupMessage(title: String, message: String) {
        val act = activity ?: return
        ToastUtils.showDialog(act.supportFragmentManager, title, message)
    }

    fun isLazyEnabled(): Boolean = true

    fun loadArguments() {
        presenter.restoreState(arguments)
    }

    /**
     * Same effect as hideRefreshing: the pending load-more is marked complete.
     */
    override fun finishPage() {
        hideRefreshing()
    }

    /**
     * Loads only if the page is visible and not yet created, then marks it created.
     * onVisibleToUser covers the case where visibility comes later.
     */
    fun onFirstVisible() {
        if (userVisible && isNotLoaded()) {
            loadData()
        }
        created = true
    }

    /**
     * Always 0, and passed to CommentMenuPopup.showAtAnchor.
     */
    fun getSlideDirection(): Int = 0
}
