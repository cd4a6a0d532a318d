/*
 * Shows a book's chapter or paragraph comments in a bottom-anchored dialog and routes every user
 * action on them to a CommentPresenter. newInstance packs the arguments into a Bundle;
 * onCreateView then binds views, builds the node adapter, registers listeners and starts the first
 * load, and onActivityCreated sizes and styles the window. The fragment implements CommentView, so
 * the presenter reports results back through methods such as showLoading, setCommentList,
 * onPraiseSuccess and onRepliesLoaded. Click handlers record clickedPosition (the parent node's
 * index) and focusPosition (the tapped row) before acting, and several presenter callbacks later
 * read those two fields, so they must stay in step with the last click.
 */
package com.telsavo.reader.ui.comment.commentlist

import com.chad.library.adapter.base.entity.node.BaseNode
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.adhost.R
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.TaskToastTips
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment
import com.telsavo.reader.ui.comment.input.ImitateCommentInputView
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity
import com.telsavo.reader.ui.friendscircle.dialog.CommentShareDialogFragment
import com.telsavo.reader.view.FaceTextView
import com.telsavo.reader.view.SlidingIndicatorBar
import app.event.IndexEvent
import app.event.EventHelper
import app.exposure.ExposureTrackerController
import app.exposure.RecyclerviewExposureParameter
import app.card.feed.ProtocolExecutor
import app.comment.item.CommentApiImpl
import app.comment.item.CommentView
import app.comment.item.CommentFooterProvider
import app.comment.item.CommentGroupNode
import app.comment.item.CommentItemBinder
import app.comment.item.CommentMenuPopup
import app.comment.item.CommentPresenter
import app.comment.item.CommentThemeColors
import app.comment.item.CommentItemData
import app.comment.item.RecommendAssistantItem
import app.comment.item.ScreenshotDetector
import app.comment.item.refreshItem
import app.comment.mention.CommentDraft
import app.comment.mention.InputConfig
import reader.textcallback.PositionListener
import app.shelf.ShelfUtils
import app.dialog.tips.DallaNixLoginHelper
import app.util4.AppPrefs
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.DialogUtils
import app.util4.DisplayUtils
import app.util5.NetworkUtils
import app.util4.ScreenUtils
import app.util4.TextViewUtils
import app.toast.ToastUtils
import app.shelf.dialog.DialogStateListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentDialogFragment : BaseDialogFragment(), CommentView {

    /**
     * Exposure tracker bound to the RecyclerView by initRefreshHelper. It stays null until
     * findViews runs, so every use is null-safe.
     */
    private var refreshHelper: ExposureTrackerController? = null
    private var containerLayout: ConstraintLayout? = null
    private var titleView: TextView? = null
    private var closeButton: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var tipLayout: RelativeLayout? = null
    private var commentInputView: ImitateCommentInputView? = null
    private var loadingLayout: LinearLayout? = null
    private var emptyLayout: LinearLayout? = null
    /**
     * Set by onRefreshUserTitleEvent and consumed by onResume, which clears it and reloads the
     * list from the first page.
     */
    private var userTitleChanged: Boolean = false
    /**
     * Adapter index of the parent node of the last clicked row. It stays at its old value when no
     * valid parent is found, and starts at 0.
     */
    private var clickedPosition: Int = 0
    /**
     * Adapter position of the last clicked or long-clicked row. onPraiseSuccess,
     * onCancelPraiseSuccess and onCommentDeleted update the row at this index.
     */
    private var focusPosition: Int = 0
    private var commentAdapter: CommentAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Created with the activity in setupKeyboardWatcher, started there and stopped in onDestroy.
     */
    private var keyboardWatcher: ScreenshotDetector? = null
    /**
     * inputShown and lastInputTime together limit trackReadDuration to one call per
     * hideDelayMillis window of listener callbacks.
     */
    private var inputShown: Boolean = false
    private var lastInputTime: Long = 0

    /**
     * Built with the fragment. initData attaches this fragment as its view and onDestroyView
     * detaches it, so callbacks only reach a live view hierarchy.
     */
    private val presenter: CommentPresenter = CommentPresenter(CommentApiImpl())
    /**
     * Replaced in findViews with CommentThemeColors.themeColors before applyTheme reads keys 0, 5,
     * 9 and 12 from it.
     */
    private var colorCache: SparseIntArray = SparseIntArray()

    /**
     * Share of the screen height given to the dialog. For a 2000 px screen the dialog is 1820 px
     * tall and navBarHeight becomes 180.
     */
    private val heightRatio: Float = 0.91f
    /**
     * -1 means not yet computed. Once computed it holds the screen height minus the dialog height,
     * not a measured navigation bar.
     */
    private var navBarHeight: Int = -1
    /**
     * Serves twice: as the delay before FLAG_SECURE is cleared and as the throttle window for the
     * listener in setupKeyboardWatcher.
     */
    private val hideDelayMillis: Long = 500L
    /**
     * Stays true in this class. It is passed on to the presenter's toggleUpvote and
     * openMentionInput.
     */
    private var allowReply: Boolean = true

    companion object {

        /**
         * Same as the full overload, with paragraphSn fixed at -1.
         */
        fun newInstance(
            tagFrom: String,
            bookId: Long,
            chapterId: Long,
            createTime: Long,
            chapterContent: String?,
            chapterContentMd5: String?,
            sectionCommentCounts: Int,
            topType: Int
        ): CommentDialogFragment = newInstance(
            tagFrom,
            bookId,
            chapterId,
            createTime,
            chapterContent,
            chapterContentMd5,
            sectionCommentCounts,
            -1,
            topType
        )

        @JvmStatic
        fun newInstance(
            tagFrom: String,
            bookId: Long,
            chapterId: Long,
            createTime: Long,
            chapterContent: String?,
            chapterContentMd5: String?,
            sectionCommentCounts: Int,
            paragraphSn: Int,
            topType: Int
        ): CommentDialogFragment {
            // Null chapter content and MD5 are stored as empty strings, so the presenter always
            // reads a non-null string for those keys.
            val fragment = CommentDialogFragment()
            val bundle = Bundle()
            bundle.putLong("bookId", bookId)
            bundle.putLong("chapterId", chapterId)
            bundle.putLong("createTime", createTime)
            bundle.putString("chapterContent", chapterContent ?: "")
            bundle.putString("chapterContentMD5", chapterContentMd5 ?: "")
            bundle.putInt("sectionCommentCounts", sectionCommentCounts)
            bundle.putString("from", tagFrom)
            bundle.putInt("paragraphSn", paragraphSn)
            bundle.putInt("topType", topType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Throttled per view id to one click per 400 ms. updateClickedPosition runs before the switch,
     * so each branch and any later presenter callback sees this click's positions.
     */
    private fun onItemChildClick(adapter: CommentAdapter, baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (!ClickUtils.canClick(view.id, 400)) return

        updateClickedPosition(baseAdapter, position)

        when (view.id) {
            // Both ids in this pair open the author's PersonalHomePageActivity for a
            // CommentItemData row. Nothing opens if the comment's opStatus makes
            // showReviewingToastIfNeeded show its toast, or if userId is null.
            2131296687, 2131299635 -> {
                val node = adapter.data[position] as CommentItemData
                val comment = node.comment
                if (comment != null && TextViewUtils.showReviewingToastIfNeeded(comment.opStatus)) {
                    return
                }
                val userId = node.comment?.userId ?: return
                PersonalHomePageActivity.start(mContext, userId)
            }
            // Same flow as the pair above, but the row is cast to CommentGroupNode.
            2131296690, 2131299657 -> {
                val node = adapter.data[position] as CommentGroupNode
                val comment = node.comment
                if (comment != null && TextViewUtils.showReviewingToastIfNeeded(comment.opStatus)) {
                    return
                }
                val userId = node.comment?.userId ?: return
                PersonalHomePageActivity.start(mContext, userId)
            }
            2131296776, 2131299634 -> {
                // View.findViewById returns the view itself when its id matches, so this works
                // whether the text view or its container was tapped. A tap on a span inside the
                // text is left to the span.
                val fcvSpeak = view.findViewById<FaceTextView>(2131299634)
                if (fcvSpeak.isSpanClicked()) {
                    return
                }
                // focusPosition was just set to position, so this checks the tapped comment
                // itself. Own comments never open the reply input.
                val parentBean = presenter.getCommentAt(adapter, focusPosition)
                if (isOwnComment(parentBean)) {
                    return
                }
                val node1 = adapter.data[position] as CommentItemData
                presenter.openReplyInput(node1.comment)
            }
            // Recommendation row: a second double-click guard runs on top of the throttle above. A
            // row of another type, missing recData or an empty jumpUrl stops here before any
            // tracking happens.
            2131296792 -> {
                if (ClickUtils.isFastDoubleClick()) return
                val item = adapter.data[position]
                if (item !is RecommendAssistantItem) {
                    return
                }
                val recommendAssistantBean = item.comment?.recData ?: return
                val jumpUrl = recommendAssistantBean.jumpUrl.orEmpty()
                if (TextUtils.isEmpty(jumpUrl)) {
                    return
                }

                presenter.trackPageView(recommendAssistantBean.bookId, recommendAssistantBean.sourceType ?: "")
                presenter.showRecommendBook(recommendAssistantBean)
                // The jump URL is run by ProtocolExecutor after the page view is tracked and the
                // book shown, and the click is tracked last with "bookDetail".
                ProtocolExecutor.execute(mContext, jumpUrl)
                presenter.trackRecommendClick(mContext, "bookDetail", item.comment, true)
            }
            2131296806, 2131299654 -> {
                val fcvSpeak1 = view.findViewById<FaceTextView>(2131299654)
                if (fcvSpeak1.isSpanClicked()) {
                    return
                }
                // For a reply row the own-comment check uses the parent at clickedPosition.
                // Replies under the user's own top-level comment therefore never open the reply
                // input, whoever wrote the reply.
                val parentBean1 = presenter.getCommentAt(adapter, clickedPosition)
                if (isOwnComment(parentBean1)) {
                    return
                }
                val node4 = adapter.data[position] as CommentGroupNode
                presenter.openReplyInput(node4.comment)
            }
            // Upvote on a top-level comment. A null comment or the user's own comment is ignored;
            // otherwise the presenter toggles the upvote.
            com.telsavo.reader.R.id.iv_item_comment_upvote -> {
                val node2 = adapter.data[position] as CommentItemData
                val itemData = node2.comment
                if (itemData == null || isOwnComment(itemData)) {
                    return
                }
                presenter.toggleUpvote(mContext, itemData, allowReply)
            }
            // Closing a recommendation tracks "close" and removes the matching items by bookId
            // converted to Int. onAddShelfEvent removes items through the same presenter call.
            com.telsavo.reader.R.id.iv_item_recommend_close -> {
                if (ClickUtils.isFastDoubleClick()) return
                val item = adapter.data[position]
                if (item !is RecommendAssistantItem) {
                    return
                }
                if (item.comment?.recData == null) {
                    return
                }
                presenter.trackRecommendClick(mContext, "close", item.comment, false)
                presenter.removeRecommendItems(commentAdapter, item.comment?.recData?.bookId?.toInt())
            }
            // Upvote on a reply, with the same null and own-comment guards as the top-level
            // upvote.
            com.telsavo.reader.R.id.iv_item_reply_upvote -> {
                val node3 = adapter.data[position] as CommentGroupNode
                val comment3 = node3.comment
                if (comment3 == null || isOwnComment(comment3)) {
                    return
                }
                presenter.toggleUpvote(mContext, comment3, allowReply)
            }
            // Reads the row at clickedPosition, not the tapped position. If that row is not a
            // CommentItemData, as? yields null and nothing loads.
            2131299598 -> {
                val groupNode = adapter.data[clickedPosition] as? CommentItemData ?: return
                presenter.loadReplies(adapter, groupNode, clickedPosition)
            }
            // Add-to-shelf on a recommendation: only a positive bookId goes on, as Int, added in
            // the background and then tracked as "addShelfing".
            2131299646 -> {
                if (ClickUtils.isFastDoubleClick()) return
                val item = adapter.data[position]
                if (item !is RecommendAssistantItem) {
                    return
                }
                val recommendAssistantBean = item.comment?.recData ?: return
                if (recommendAssistantBean.bookId <= 0 || recommendAssistantBean.bookId == -1L) {
                    return
                }

                ShelfUtils.addBookToShelfInBackground(recommendAssistantBean.bookId.toInt(), 0, true)
                presenter.trackRecommendClick(mContext, "addShelfing", item.comment, false)
            }
            // Resets the reply footer of the parent at clickedPosition, then restarts exposure
            // tracking because the visible rows changed.
            2131299798 -> {
                val adapter2 = commentAdapter ?: return
                presenter.resetReplyFooter(adapter2, clickedPosition)
                refreshHelperStop()
            }
        }
    }

    /**
     * Always returns true, so a long press never falls through to a normal click. Unlike the click
     * handler, it is not throttled.
     */
    private fun onItemChildLongClick(adapter: CommentAdapter, baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        updateClickedPosition(baseAdapter, position)

        when (view.id) {
            // The container id anchors the menu on its text child. A view that is not a ViewGroup,
            // or a missing child, shows nothing.
            2131296776 -> {
                val bean = presenter.getCommentAt(adapter, position) ?: return true
                if (view is ViewGroup) {
                    val fcvSpeak = view.findViewById<View>(2131299634) ?: return true
                    showPopupWindow(fcvSpeak, bean, null)
                }
            }
            2131296806, 2131299654 -> {
                val fcvSpeak1 = view.findViewById<FaceTextView>(2131299654)
                if (fcvSpeak1.isSpanClicked()) {
                    return true
                }
                // The anchor is the text view itself when it was pressed directly, otherwise the
                // text child found inside the container.
                val anchor = (if (view.id == 2131299654) {
                    view
                } else {
                    (view as? ViewGroup)?.findViewById<View>(2131299654)
                }) ?: return true
                // The parent comment comes from clickedPosition and the pressed reply from
                // position, so the menu can act on either one.
                val parentBean = presenter.getCommentAt(adapter, clickedPosition) ?: return true
                val targetBean = presenter.getCommentAt(adapter, position) ?: return true
                showPopupWindow(anchor, parentBean, targetBean)
            }
            2131299634 -> {
                val fcvSpeak = view.findViewById<FaceTextView>(2131299634)
                if (fcvSpeak.isSpanClicked()) {
                    return true
                }
                val bean = presenter.getCommentAt(adapter, position) ?: return true
                showPopupWindow(view, bean, null)
            }
        }

        return true
    }

    /**
     * Shown only while attached to an activity, since the toast needs its supportFragmentManager.
     */
    override fun showTaskToast(toastTips: TaskToastTips) {
        val activity = activity
        if (activity != null) {
            ToastUtils.showTaskToast(activity.supportFragmentManager, toastTips.desc, toastTips.icon)
        }
    }

    override fun onReplyResult(response: ZHResponse<String>) {
        ToastUtils.show(mContext, response.result)
    }

    /**
     * Null counts as not own, so callers go on to their other checks.
     */
    private fun isOwnComment(bean: CommentBean?): Boolean {
        return bean != null && presenter.isOwnComment(bean)
    }

    /**
     * A missing context is treated as no network, and no toast is shown.
     */
    override fun checkNetworkUnavailable(): Boolean {
        val ctx = mContext ?: return true
        return if (NetworkUtils.isNetworkUnavailable(ctx)) {
            presenter.showToast(presenter.getString(2131821520))
            true
        } else {
            false
        }
    }

    /**
     * The interface passes offset first; the private helper takes position first.
     */
    override fun scrollToItem(offset: Int, position: Int) {
        scrollToItemWithOffset(position, offset)
    }

    private fun showPopupWindow(view: View, bean: CommentBean, bean1: CommentBean?) {
        presenter.onCommentClick(view, bean, bean1)
    }

    /**
     * If the target user is already speak-forbidden, calls speakForbidAction with 0 days and skips
     * the list. The target is the reply when one is given, otherwise the comment.
     */
    private fun showMoreDialog(bean: CommentBean, bean1: CommentBean?) {
        if (bean1 != null) {
            if (presenter.isSpeakForbidden(bean1)) {
                presenter.speakForbidAction(bean, bean1, 0)
                presenter.trackClickEvent(activity, presenter.getString(2131821510))
                return
            }
        } else if (presenter.isSpeakForbidden(bean)) {
            presenter.speakForbidAction(bean, null, 0)
            presenter.trackClickEvent(activity, presenter.getString(2131821510))
            return
        }
        activity?.let {
            val items = presenter.getDayOptions(it)
            // List positions map to day counts: 0 gives 1, 1 gives 3 and 2 gives 7. Any other
            // position only dismisses the dialog.
            DialogUtils.showListDialog(it, presenter.getString(2131821653), items) { dialog, _, _, position, _ ->
                when (position) {
                    0 -> presenter.speakForbidAction(bean, bean1, 1)
                    1 -> presenter.speakForbidAction(bean, bean1, 3)
                    2 -> presenter.speakForbidAction(bean, bean1, 7)
                }
                dialog?.dismiss()
            }
            presenter.trackClickEvent(activity, presenter.getString(2131821509))
        }
    }

    /**
     * Copies the speakForbid value to every loaded row by the same user. Example: target is null,
     * comment author 42 is forbidden, so every bean with userId 42 gets the same speakForbid.
     */
    override fun onCommentUpdated(comment: CommentBean, target: CommentBean?) {
        val adapter = commentAdapter ?: return
        if (adapter.data.isNullOrEmpty()) return
        val data = adapter.data
        val userId = target?.userId ?: comment.userId
        val speakForbid = target?.speakForbid ?: comment.speakForbid
        for (item in data) {
            val bean = presenter.getCommentBean(item) ?: continue
            if (bean.userId == userId) {
                bean.speakForbid = speakForbid
            }
        }
    }

    /**
     * Opened by the menu's onEdit action. The message differs for a reply and a top-level comment.
     */
    private fun showDeleteConfirm(comment: CommentBean, reply: CommentBean?) {
        val activity = activity ?: return

        val msg = if (reply != null) presenter.getString(2131821058) else presenter.getString(2131821059)
        val title = presenter.getString(2131821045)
        val sure = presenter.getString(2131821046)

        DialogUtils.showConfirm(
            activity,
            msg,
            title,
            sure,
            object : DialogStateListener {
                // The onShow callback dismisses the dialog and calls presenter.replyComment with
                // both beans; onDismiss only dismisses.
                override fun onShow(dialog: Dialog?) {
                    dialog?.dismiss()
                    presenter.replyComment(comment, reply)
                }

                override fun onDismiss(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            }
        )

        presenter.trackClickEvent(activity, presenter.getString(2131821753))
    }

    /**
     * Updates the row at focusPosition with 0 and -1, the counterpart of onPraiseSuccess's 1 and
     * 1. An empty list or an out-of-range index does nothing.
     */
    override fun onCancelPraiseSuccess() {
        val adapter = commentAdapter ?: return
        val data = adapter.data ?: return
        val item = data.getOrNull(focusPosition) ?: return
        presenter.updateUpvote(commentAdapter, focusPosition, item, 0, -1)
    }

    /**
     * Hands the draft over together with both tracked positions, so the presenter can place the
     * new comment or reply.
     */
    override fun submitComment(commentPrams: CommentDraft, type: Int) {
        presenter.openMentionInput(commentPrams, type, commentAdapter, clickedPosition, focusPosition, activity, this, allowReply)
    }

    /**
     * clickedPosition changes only when findParentNode gives a value other than -1 that lies inside data.
     * Otherwise it keeps its previous value.
     */
    private fun updateClickedPosition(adapter: BaseQuickAdapter<*, *>, position: Int) {
        // The adapter must be a BaseNodeAdapter; the cast throws otherwise.
        val quickAdapter = adapter as BaseNodeAdapter
        if (quickAdapter.findParentNode(position) != -1 && quickAdapter.data.size > quickAdapter.findParentNode(position)) {
            clickedPosition = quickAdapter.findParentNode(position)
        }
        // Moving to a different row resets the presenter's anchorId to -2 before focusPosition
        // moves.
        if (focusPosition != position) {
            presenter.anchorId = -2L
        }
        focusPosition = position
    }

    /**
     * Despite the name, it releases the tracker and then refreshes it, so exposure tracking starts
     * again on the current rows.
     */
    private fun refreshHelperStop() {
        refreshHelper?.releaseTracker()
        refreshHelper?.refresh()
    }

    /**
     * Places the item so its bottom sits offset px above the bottom of the list plus input area.
     * Example: list 1500, input 120, item 200, offset 50 gives 1370. A negative result is clamped
     * to 0, and an out-of-range position is ignored.
     */
    private fun scrollToItemWithOffset(position: Int, offset: Int) {
        if (position < 0) return
        if ((commentAdapter?.itemCount ?: 0) <= position) return
        val rvHeight = recyclerView?.height ?: 0
        val inputHeight = commentInputView?.height ?: 0
        var itemHeight = 0
        try {
            // The item is measured only while the fragment's view exists. An item that is not laid
            // out counts as 0 px high.
            val itemView = if (view != null) recyclerView?.findViewHolderForAdapterPosition(position)?.itemView else null
            if (itemView != null) {
                itemHeight = itemView.height
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        val scroll = ((rvHeight + inputHeight) - itemHeight - offset).coerceAtLeast(0)
        layoutManager?.scrollToPositionWithOffset(position, scroll)
    }

    /**
     * Acts on the row at focusPosition. Nothing happens when that index is out of range.
     */
    override fun onCommentDeleted(comment: CommentBean) {
        val adapter = commentAdapter ?: return
        val data = adapter.data ?: return
        val clickItem = data.getOrNull(focusPosition) ?: return
        presenter.updateLockStatus(commentAdapter, focusPosition, clickItem, comment)
    }

    /**
     * Reads theme resources from colorCache. SparseIntArray.get returns 0 for a missing key, and
     * setBackgroundResource(0) removes the background.
     */
    private fun applyTheme(view: View) {
        view.findViewById<View>(2131300637).setBackgroundResource(colorCache.get(12))
        view.findViewById<SlidingIndicatorBar>(com.telsavo.reader.R.id.indicator_bar).setBarColor(ClickUtils.getColor(colorCache.get(9)))
        view.findViewById<View>(2131296786).setBackgroundResource(colorCache.get(5))
        view.findViewById<View>(2131300270).setBackgroundResource(colorCache.get(5))
        titleView?.setTextColor(ClickUtils.getColor(colorCache.get(0)))
        val ctx = mContext
        if (ctx != null) {
            val img = closeButton
            if (img != null && img.drawable != null) {
                // ContextCompat.getColor throws for an unknown resource id; the catch keeps the
                // close button untinted then.
                try {
                    val color = ContextCompat.getColor(ctx, colorCache.get(0))
                    img.drawable?.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
                    img.setImageDrawable(img.drawable)
                } catch (th: Throwable) {
                    th.printStackTrace()
                }
            }
        }
        // The tip background is a fixed resource and does not depend on colorCache.
        tipLayout?.setBackgroundResource(2131100552)
    }

    /**
     * Despite the name, it sets SOFT_INPUT_ADJUST_NOTHING, so the window is neither resized nor
     * panned when the keyboard opens.
     */
    private fun setSoftInputModeResize() {
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    /**
     * Null or own comments are not shared. The click is tracked before the share dialog opens.
     */
    private fun shareComment(bean: CommentBean?) {
        if (bean == null) {
            return
        }
        if (isOwnComment(bean)) {
            return
        }
        presenter.trackClickEvent(mContext, presenter.getString(2131821960))
        val fragmentManager = activity?.supportFragmentManager ?: return
        CommentShareDialogFragment.newInstance(bean, null).showDialog(fragmentManager)
    }

    /**
     * Runs the same presenter removal as onCommentReplied, with the current clicked and focus
     * positions.
     */
    override fun onCommentLiked(comment: CommentBean, target: CommentBean?) {
        presenter.removeComment(commentAdapter, target, comment, clickedPosition, focusPosition)
    }

    fun trackQuanziDetail() {
        presenter.trackCommentPage(mContext, "quanziDetail")
    }

    /**
     * Without manager rights, only share and block show for a top-level comment, and manage shows
     * only for the user's own item. A manager also gets report and manage, plus favorite on
     * top-level comments. Example: a manager on a reply sees manage and report, but not share,
     * block or favorite.
     */
    private fun showPopupMenu(anchor: View, comment: CommentBean, reply: CommentBean?, isManager: Boolean) {
        val activity = activity ?: return

        var showReport = false
        val isReply = reply != null
        var canManage = if (reply != null) {
            presenter.isOwnComment(reply)
        } else {
            presenter.isOwnComment(comment)
        }
        val showFavorite: Boolean
        if (isManager) {
            showFavorite = !isReply
            showReport = true
            canManage = true
        } else {
            showFavorite = false
        }
        val showShare = !isReply
        val showBlock = !isReply

        val popup = CommentMenuPopup(activity)
        popup.setItemsVisible(showShare, showBlock, canManage, showReport, showFavorite)
        if (showReport) {
            if (reply != null) {
                // Forbid is disabled for the item, reply or comment, that was already forbidden.
                popup.setForbidEnabled(!presenter.isSpeakForbidden(reply))
            } else {
                popup.setForbidEnabled(!presenter.isSpeakForbidden(comment))
            }
        }
        if (showFavorite) {
            popup.setFavoriteEnabled(!presenter.isFavorite(comment))
        }
        if (showBlock) {
            // The praise entry is enabled only while the comment is not locked, and its action
            // toggles the lock.
            popup.setPraiseEnabled(!presenter.isLocked(comment))
        }
        // Passes getContentHeight, which is the screen minus the dialog height, not the dialog's
        // own height.
        popup.showAtAnchor(anchor, getContentHeight(), object : CommentMenuPopup.ActionListener {
            override fun onShare() {
                shareComment(comment)
            }

            override fun onCopy() {
                // FaceTextView exposes realContent; a plain TextView's displayed text is copied
                // instead, and any other view copies an empty string.
                var txt = ""
                if (anchor is FaceTextView) {
                    txt = anchor.realContent
                } else if (anchor is TextView) {
                    txt = anchor.text?.toString().orEmpty()
                }
                presenter.copyContent(txt)
            }

            // In this menu, edit opens the confirm that calls replyComment, block opens the forbid
            // options, and delete opens the delete confirm.
            override fun onEdit() {
                showDeleteConfirm(comment, reply)
            }

            override fun onBlock(isBlocked: Boolean) {
                showMoreDialog(comment, reply)
            }

            override fun onFavorite() {
                presenter.toggleFavorite(comment)
            }

            override fun onPraise(isPraised: Boolean) {
                presenter.toggleLock(comment)
            }

            override fun onDelete() {
                delete(comment, reply, isManager)
            }

            override fun onDismiss() {}
        })

        presenter.trackLongPress(mContext)
    }

    override fun clearSecureFlag() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * The value lives in a one-element array so the visibility listener always re-applies the
     * latest flags, including the light status bar bit added below.
     */
    private fun setupWindowFlags() {
        val w = dialog?.window ?: return

        val decorView = w.decorView
        // Immersive sticky fullscreen with hidden navigation
        val flag = intArrayOf(5894)
        decorView.systemUiVisibility = 5894

        // Each time the system changes UI visibility, the listener sets the stored flags again, so
        // the bars return to this state.
        decorView.setOnSystemUiVisibilityChangeListener {
            dialog?.window?.decorView?.systemUiVisibility = flag[0]
        }

        val barColor: Int
        if (AppPrefs.isNightMode()) {
            barColor = ColorDrawableUtils.getColorFromContext(mContext, 2131099711)
        } else {
            barColor = ColorDrawableUtils.getColorFromContext(mContext, 2131100673)
            // In day mode on API 23 and above, the light status bar bit is added and applied at
            // once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag[0] = flag[0] or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                decorView.systemUiVisibility = flag[0]
            }
        }

        // Before API 23 FLAG_TRANSLUCENT_STATUS is added, and the light status bar bit is never
        // set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        // The status bar and the navigation bar share one color, chosen by night mode.
        w.statusBarColor = barColor
        w.navigationBarColor = barColor
    }

    override fun getViewContext(): Context? = mContext

    /**
     * The error state hides both the list and the loading view before the base class handles the
     * error.
     */
    override fun showNetError() {
        emptyLayout?.visibility = View.VISIBLE
        loadingLayout?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        super.showNetError()
    }

    override fun onPraiseSuccess() {
        val adapter = commentAdapter ?: return
        val data = adapter.data ?: return
        val item = data.getOrNull(focusPosition) ?: return
        presenter.updateUpvote(commentAdapter, focusPosition, item, 1, 1)
    }

    override fun showContent() {
        loadingLayout?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
        emptyLayout?.visibility = View.GONE
    }

    override fun onLoadMoreEnd() {
        // loadMoreModule and r() are called here. Other loadMoreModule calls are set up in initAdapter.
        commentAdapter?.loadMoreModule?.loadMoreEnd()
    }

    override fun setSecureWindowFlag() {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * Manager deletes use type 10, all others type 1. The message depends on whether a reply is
     * being deleted.
     */
    fun delete(commentBean: CommentBean, bean: CommentBean?, isManager: Boolean) {
        val fragmentActivity = activity ?: return

        val msgResId = if (bean != null) 2131821054 else 2131821055
        val msg = presenter.getString(msgResId)
        val cancelText = presenter.getString(2131821045)
        val confirmText = presenter.getString(2131821087)

        DialogUtils.showConfirm(
            fragmentActivity,
            msg,
            cancelText,
            confirmText,
            object : DialogStateListener {
                override fun onShow(dialog: Dialog?) {
                    dialog?.dismiss()
                    if (isManager) {
                        presenter.delete(10, commentBean, bean)
                        return
                    }
                    presenter.delete(1, commentBean, bean)
                }

                override fun onDismiss(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            }
        )

        // Tracked as soon as the confirm is shown, whatever the user chooses.
        presenter.trackClickEvent(fragmentActivity, presenter.getString(2131821087))
    }

    /**
     * Offline, the error state is shown instead of the spinner.
     */
    override fun showLoading() {
        if (NetworkUtils.isNetworkUnavailable(mContext)) {
            showNetError()
            return
        }
        emptyLayout?.visibility = View.GONE
        loadingLayout?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
    }

    private fun setupKeyboardWatcher() {
        // Stays null without an activity, and the later calls then do nothing.
        keyboardWatcher = activity?.let { ScreenshotDetector(it) }

        // Clears FLAG_SECURE on the activity window 500 ms after creation. onDestroy adds it back.
        containerLayout?.postDelayed({
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }, hideDelayMillis)

        keyboardWatcher?.setListener(object : ScreenshotDetector.ScreenshotListener {
            override fun onScreenshotTaken(path: String?) {
                // Example: callbacks at 0, 300 and 900 ms. The one at 0 tracks. At 300 the gap is
                // under 500, so nothing happens. At 900 the gap from 0 is over 500, so it tracks
                // again. lastInputTime moves only when tracking happens.
                if (System.currentTimeMillis() - lastInputTime > hideDelayMillis) {
                    inputShown = false
                }
                if (!inputShown) {
                    presenter.trackReadDuration(mContext)
                    inputShown = true
                    lastInputTime = System.currentTimeMillis()
                }
            }
        })

        keyboardWatcher?.startListening()
    }

    override fun onCommentReplied(comment: CommentBean, target: CommentBean?) {
        presenter.removeComment(commentAdapter, target, comment, clickedPosition, focusPosition)
    }

    /**
     * A view without a parent is not attached, so it cannot anchor the popup.
     */
    override fun onCommentAction(view: View?, commentBean: CommentBean, bean: CommentBean?, isManager: Boolean) {
        if (view == null || view.parent == null) return
        showPopupMenu(view, commentBean, bean, isManager)
    }

    /**
     * Also records the screen height minus the dialog height in navBarHeight as a side effect.
     */
    private fun computeContentHeight(): Int {
        val h = ScreenUtils.getScreenHeight(TelsaVoApp.mApp)
        val newHeight = (h * heightRatio).toInt()
        navBarHeight = h - newHeight
        return newHeight
    }

    /**
     * Shows the result text through DallaNixLoginHelper; handleResultMessage uses the same call.
     */
    override fun onDeleteResult(response: ZHResponse<String>?) {
        DallaNixLoginHelper.getInstance().showDialog(activity, 1, true, response?.result, null, null)
    }

    /**
     * A null or empty message shows no toast.
     */
    override fun showToast(message: String?) {
        if (message == null || message.isEmpty()) return
        ToastUtils.show(mContext, message)
    }

    /**
     * Computes the value on first use if onActivityCreated has not done so yet.
     */
    fun getContentHeight(): Int {
        if (navBarHeight < 0) {
            computeContentHeight()
        }
        return navBarHeight
    }

    /**
     * Load-more is on, with CommentFooterProvider as its footer. Each further page is fetched by
     * loadChapterComments, and the presenter keeps track of the page.
     */
    private fun initAdapter() {
        val adapter = CommentAdapter(CommentItemBinder(true, true), false, false)
        commentAdapter = adapter

        val manager = LinearLayoutManager(mContext)
        recyclerView?.layoutManager = manager
        layoutManager = manager

        recyclerView?.adapter = commentAdapter

        commentAdapter?.loadMoreModule?.isEnableLoadMore = true
        commentAdapter?.loadMoreModule?.loadMoreView = CommentFooterProvider()
        commentAdapter?.loadMoreModule?.setOnLoadMoreListener { presenter.loadChapterComments() }
    }

    /**
     * The view is attached before the arguments are parsed and before loading starts, so every
     * callback reaches this fragment. resetPage makes the first request fetch page one.
     */
    private fun initData() {
        presenter.setView(this)
        presenter.initArgs(arguments)

        showLoading()

        presenter.resetPage()
        presenter.loadChapterComments()

        trackQuanziDetail()

        presenter.reloadCircle()
    }

    private fun initRefreshHelper() {
        // With no RecyclerView, no tracker is created and every exposure call is skipped.
        recyclerView?.let {
            refreshHelper = ExposureTrackerController(it)
        }
    }

    /**
     * Places the dialog at the bottom, full screen width, at 91% of the screen height. This also
     * fills navBarHeight for later popup placement.
     */
    @SuppressLint("PrivateResource")
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        val w = dialog?.window ?: return
        val attrs = w.attributes
        attrs?.run {
            windowAnimations = com.telsavo.reader.R.style.style_batch_download_dialog_anim
            gravity = Gravity.BOTTOM
            width = ScreenUtils.getScreenWidth(TelsaVoApp.mApp)
            height = computeContentHeight()
        }
        w.attributes = attrs

        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setOnKeyListener(this)

        setupWindowFlags()
        setSoftInputModeResize()
    }

    /**
     * Removes recommendation rows for the event's index, through the same presenter call that the
     * close button uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddShelfEvent(event: IndexEvent?) {
        if (event == null) return
        // While the list is computing its layout, the event is posted to run after the pass.
        if (isRecyclerComputing()) {
            recyclerView?.post { onAddShelfEvent(event) }
            return
        }
        presenter.removeRecommendItems(commentAdapter, event.index)
    }

    /**
     * Order matters: findViews creates recyclerView and refreshHelper, initAdapter needs
     * recyclerView, initListeners needs commentAdapter, and initData starts loading only once all
     * of these exist.
     */
    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val view = createView(getLayoutId(), 3, viewGroup)
        findViews(view)
        initAdapter()
        initListeners()
        initData()
        setupKeyboardWatcher()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sets FLAG_SECURE on the activity window again, then stops the watcher started in
        // setupKeyboardWatcher.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        keyboardWatcher?.stopListening()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the presenter first, so late results don't touch views that are gone, and then
        // releases the input view.
        presenter.clearView()
        commentInputView?.release()
    }

    override fun onPause() {
        super.onPause()
        refreshHelper?.releaseTracker()
    }

    /**
     * Only sets a flag. The reload waits for onResume so it runs while the fragment is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserTitleEvent(event: EventHelper?) {
        userTitleChanged = true
    }

    override fun onResume() {
        super.onResume()
        // Exposure refresh is skipped when the presenter reports its input was showing. The flag
        // is then reset, so the next resume refreshes.
        if (!presenter.isInputShowing()) {
            refreshHelper?.refresh()
        }
        presenter.setInputShowing(false)
        if (userTitleChanged) {
            userTitleChanged = false
            presenter.resetState(commentAdapter)
            presenter.resetPage()
            presenter.loadChapterComments()
        }
    }

    private fun initListeners() {
        // The retry button clears adapter state, shows loading and reloads from page one. It is
        // throttled like item clicks.
        emptyLayout?.findViewById<View>(2131296571)?.setOnClickListener { retryView ->
            if (ClickUtils.canClick(retryView.id, 400)) {
                presenter.resetState(commentAdapter)
                showLoading()
                presenter.resetPage()
                presenter.loadChapterComments()
            }
        }

        commentInputView?.setOnCommentInputShowListener(object : PositionListener {
            override fun onPositionChanged(position: Int) {
                presenter.onInputShow(position)
            }
        })

        // Only the ids registered here reach onItemChildClick or onItemChildLongClick. Whole-row
        // clicks do nothing, and row long presses are consumed.
        commentAdapter?.let { adapter ->
            adapter.addChildClickViewIds(2131299598, 2131299798, 2131296776, 2131296806, com.telsavo.reader.R.id.iv_item_comment_upvote, 2131296687, 2131299635, com.telsavo.reader.R.id.iv_item_reply_upvote,
                2131296690, 2131299657, 2131299654, 2131299634, com.telsavo.reader.R.id.iv_item_recommend_close, 2131299646, 2131296792
            )
            adapter.addChildLongClickViewIds(2131296776, 2131296806, 2131299654, 2131299634)
            adapter.setOnItemClickListener { _, _, _ -> }
            adapter.setOnItemChildClickListener { baseAdapter, itemView, position -> onItemChildClick(adapter, baseAdapter, itemView, position) }
            adapter.setOnItemLongClickListener { _, _, _ -> true }
            adapter.setOnItemChildLongClickListener { baseAdapter, itemView, position -> onItemChildLongClick(adapter, baseAdapter, itemView, position) }
        }

        // dismissAllowingStateLoss does not throw if the dialog is closed after the state was
        // saved.
        closeButton?.setOnClickListener { dismissAllowingStateLoss() }
    }

    /**
     * A null config leaves the input view as it is.
     */
    override fun fillCommentDraft(draft: InputConfig?) {
        if (draft != null) {
            commentInputView?.applyInputConfig(draft)
        }
    }

    /**
     * Replies are placed under the parent at clickedPosition, then exposure tracking restarts.
     */
    override fun onRepliesLoaded(replyBaseList: List<CommentGroupNode>) {
        presenter.refreshReplies(commentAdapter, clickedPosition, replyBaseList)
        refreshHelperStop()
    }

    /**
     * During a layout pass the refresh is deferred to onCommentNodeChildClick, which checks the
     * node again because the list may change before it runs.
     */
    override fun onNodeExpand(commentNode: CommentItemData, parentIndex: Int, childIndex: Int) {
        val rv = recyclerView ?: return
        if (isRecyclerComputing()) {
            rv.post { onCommentNodeChildClick(commentNode, childIndex, parentIndex) }
            return
        }
        commentAdapter?.let {
            it.refreshItem(childIndex)
        }
    }

    override fun resetExposure() {
        refreshHelperStop()
    }

    /**
     * Refreshes the footer row only if every check still holds: the footer exists and is
     * collapsed, the node is still at parentIndex, a last reply index exists, childIndex matches
     * the computed index, and no layout is running. It does not post itself again.
     */
    private fun onCommentNodeChildClick(
        commentNode: CommentItemData,
        childIndex: Int,
        parentIndex: Int
    ) {
        val adapter1 = commentAdapter ?: return
        val childNode = presenter.getFooterNode(commentNode, childIndex) ?: return
        if (childNode.isExpanded) return
        if (!presenter.isSameNode(adapter1, commentNode, parentIndex)) return
        val nodePosition = presenter.getLastReplyIndex(adapter1, commentNode, parentIndex)
        if (nodePosition <= -1) return
        if (childIndex != presenter.computeIndex(parentIndex, nodePosition)) return
        if (isRecyclerComputing()) return
        adapter1.refreshItem(childIndex)
    }

    private fun findViews(view: View) {
        // The theme colors are applied and cached before applyTheme(view) below reads them.
        CommentThemeColors.apply {
            applyTheme()
            colorCache = themeColors
        }

        containerLayout = view.findViewById(2131296786)
        titleView = view.findViewById(2131299493)
        recyclerView = view.findViewById(2131298892)

        commentInputView = view.findViewById(com.telsavo.reader.R.id.icv_comment)
        commentInputView?.initView()

        loadingLayout = view.findViewById(2131297939)
        tipLayout = view.findViewById(2131298777)

        emptyLayout = view.findViewById(2131298116)
        // The empty layout gets a fixed white background, not a themed one.
        emptyLayout?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))

        closeButton = view.findViewById(2131297467)
        // The indicator bar is hidden, although applyTheme still sets its color.
        view.findViewById<View>(com.telsavo.reader.R.id.indicator_bar).visibility = View.INVISIBLE

        applyTheme(view)
        initRefreshHelper()
    }

    override fun handleResultMessage(message: String?) {
        DallaNixLoginHelper.getInstance().showDialog(activity, 1, true, message, null, null)
    }

    override fun scrollToTop() {
        recyclerView?.scrollToPosition(0)
    }

    /**
     * False when there is no RecyclerView, so callers go ahead without deferring.
     */
    fun isRecyclerComputing(): Boolean = recyclerView?.isComputingLayout ?: false

    @SuppressLint("SetTextI18n")
    override fun setCommentCount(count: Int) {
        // A commentType of "chapter" selects one title format and every other type selects the
        // other; both take the count.
        if (presenter.commentType == "chapter") {
            titleView?.text = String.format(getString(2131820742), count)
        } else {
            titleView?.text = String.format(getString(2131820747), count)
        }
        // The tip layout shows only when the count is zero.
        if (count == 0) {
            tipLayout?.visibility = View.VISIBLE
        } else {
            tipLayout?.visibility = View.GONE
        }
    }

    override fun setCommentList(rvDataList: List<BaseNode>) {
        // Replaces the whole list. Exposure is configured only when a tracker exists.
        commentAdapter?.setList(rvDataList)
        val helper = refreshHelper ?: return

        // Example: a 160 px input and a 48 px navigation bar give 112. With no input view the
        // margin is 0.
        val inputHeight = commentInputView?.let {
            // The bottom margin for exposure is the input height minus the navigation bar. With no
            // input view, the default margin of 0 is used.
            it.height - DisplayUtils.getNavigationBarHeight(TelsaVoApp.mApp)
        }
        helper.setRecyclerViewParameter(
            RecyclerviewExposureParameter(
                pageModule = "appChapterCommentPage",
                position = 0,
                bottomDistance = inputHeight ?: 0
            )
        )
        refreshHelperStop()
    }

    fun getLayoutId(): Int = 2131493065

}
