/*
 * Renders a tree of comment nodes through four providers and, while a comment id is pending,
 * highlights the matching row with a fade and may click a view in it once. Callers set the pending
 * ids and flags through the mark and update methods before the list binds. onBindViewHolder then
 * routes each data row to updateItemHighlight or hideHighlight, and most paths end in resetState
 * so a request is handled once.
 */
package com.telsavo.reader.ui.comment.commentlist

import android.view.View
import app.comment.item.CommentGroupNode
import app.comment.item.CommentItemBinder
import app.comment.item.CommentItemData
import app.comment.item.CommentItemProvider
import app.comment.item.CommentProvider
import app.comment.item.CommentProvider2
import app.comment.item.ExpandableReplyItem
import app.comment.item.RecommendAssistantProvider
import app.comment.item.ReplyExpandProvider
import app.comment.item.ViewFadeHelper
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CommentBean
import java.lang.ref.WeakReference

class CommentAdapter(
    providerUtils: CommentItemBinder,
    private val bindEnabled: Boolean,
    isSelf: Boolean
) : BaseNodeAdapter(), LoadMoreModule {

    /**
     * -1 means no pending comment; isDefaultId tests for it.
     */
    private var pendingCommentId: Long = -1L
    /**
     * -1 means none; hasPendingComment reports whether this id is set.
     */
    private var pendingReplyId: Long = -1L
    /**
     * Cleared just before the automatic click, so rebinding the same row does not click again.
     */
    private var pendingClickOperation: Boolean = false
    /**
     * Set while an automatic reply click is still to happen; group rows then leave the state alone
     * so the expand row can use it.
     */
    private var needPerformClickReply: Boolean = false
    private var highlightHelper: ViewFadeHelper? = null

    init {
        addFullSpanNodeProvider(CommentItemProvider(2, R.layout.child_item_single_draft_layout, providerUtils))
        addNodeProvider(CommentProvider(6, R.layout.item_comment_post, isSelf, providerUtils))
        addNodeProvider(RecommendAssistantProvider(8, R.layout.provider_comment_ask_teacher, providerUtils))
        addFooterNodeProvider(ReplyExpandProvider(7, R.layout.reply_expand_layout, providerUtils))
    }

    fun resetState() {
        this.needPerformClickReply = false
        pendingCommentId = -1L
        pendingReplyId = -1L
    }

    fun markPendingClickOperation(value: Boolean) {
        pendingClickOperation = value
    }

    fun markNeedPerformClickReply(value: Boolean) {
        needPerformClickReply = value
    }

    fun updatePendingCommentId(id: Long) {
        pendingCommentId = id
    }

    fun updatePendingReplyId(id: Long) {
        pendingReplyId = id
    }

    /**
     * Any node outside the four handled classes gets -1, which no registered provider uses.
     */
    override fun getItemType(list: List<BaseNode>, p: Int): Int {
        val node = list[p]
        return when (node) {
            is CommentItemData -> 2
            is CommentGroupNode -> 6
            is ExpandableReplyItem -> 7
            is CommentProvider2 -> 8
            else -> -1
        }
    }

    override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        return BaseLoadMoreModule(baseQuickAdapter)
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, i: Int) {
        super.onBindViewHolder(viewHolder, i)
        if (bindEnabled) {
            when (viewHolder.itemViewType) {
                // header, load more, footer and empty view types
                268435729, 268436002, 268436275, 268436821 -> Unit
                else -> {
                    // Converts the adapter position to a data index; with one header, i = 0 gives
                    // p = -1, so the state is cleared and nothing is highlighted.
                    val p = i - headerLayoutCount
                    if (p < 0) {
                        resetState()
                        return
                    }

                    if (data.size > p) {
                        val t: BaseNode = data[p]
                        // With no pending comment the row's highlight is hidden, so a recycled
                        // holder does not keep a fade from an earlier item.
                        if (!isDefaultId(pendingCommentId)) {
                            updateItemHighlight(viewHolder, t, p)
                        } else {
                            hideHighlight(viewHolder, t)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the CommentItemData parent of the node at p, or null when p is out of range, the
     * parent index falls outside data, or the parent is another type.
     */
    fun findPostAt(p: Int): CommentItemData? {
        if (p >= data.size) return null
        val parentPos = findParentNode(p)
        return if (parentPos >= 0 && parentPos < data.size) {
            val item: BaseNode = data[parentPos]
            if (item is CommentItemData) item else null
        } else {
            null
        }
    }

    /**
     * A comment whose id is -1 never counts as selected, even while no id is pending.
     */
    fun isSelectedComment(commentBean: CommentBean?): Boolean {
        if (commentBean == null) return false
        if (isDefaultId(commentBean.id)) return false
        return commentBean.id == pendingCommentId
    }

    fun isSelectedItem(item: BaseNode): Boolean {
        if (item !is CommentProvider2) return false
        return isSelectedComment(item.comment)
    }

    fun isDefaultId(id: Long): Boolean = id == -1L

    fun hasPendingComment(): Boolean = pendingReplyId != -1L

    /**
     * Both node kinds hide the same view; returning early when it is already GONE skips redundant
     * changes. Other node kinds are left untouched.
     */
    fun hideHighlight(viewHolder: BaseViewHolder, t: BaseNode) {
        if (t is CommentItemData) {
            val itemView: View = viewHolder.getView(R.id.cl_single_draft_root_layout)
            if (itemView.visibility == View.GONE) return
            itemView.visibility = View.GONE
            if (itemView.background != null) itemView.background = null
        } else if (t is CommentGroupNode) {
            val itemView: View = viewHolder.getView(R.id.cl_single_draft_root_layout)
            if (itemView.visibility == View.GONE) return
            itemView.visibility = View.GONE
            if (itemView.background != null) itemView.background = null
        }
    }

    fun updateItemHighlight(viewHolder: BaseViewHolder, nodeData: BaseNode?, p: Int) {
        if (nodeData == null) return

        // The first data row is handled on its own: with a pending reply id it only hides;
        // otherwise a selected CommentItemData is highlighted and, if requested, clicked once, and
        // group or expand nodes clear the state.
        if (p == 0) {
            if (hasPendingComment()) {
                hideHighlight(viewHolder, nodeData)
                return
            }

            when (nodeData) {
                is CommentItemData -> {
                    if (!isSelectedItem(nodeData)) return
                    showHighlight(viewHolder.getView(R.id.cl_single_draft_root_layout))
                    if (pendingClickOperation) {
                        pendingClickOperation = false
                        viewHolder.getView<View>(R.id.content).performClick()
                    }
                }
                is CommentGroupNode -> {
                    hideHighlight(viewHolder, nodeData)
                    resetState()
                }
                is ExpandableReplyItem -> resetState()
            }
            return
        }

        // For later rows, a plain item hides itself and keeps the state while a reply id is
        // pending and otherwise clears it, a group row highlights when its parent post is
        // selected, and an expand row may click its button.
        when (nodeData) {
            is CommentItemData -> {
                if (hasPendingComment()) {
                    hideHighlight(viewHolder, nodeData)
                } else {
                    resetState()
                }
            }
            is CommentGroupNode -> {
                if (needPerformClickReply) return
                val post = findPostAt(p)
                if (post == null) {
                    resetState()
                    hideHighlight(viewHolder, nodeData)
                    return
                }

                // Only when the parent post is selected and a reply id is pending does the group
                // row fade in and click its layout; every path here ends by clearing the state.
                if (!isSelectedItem(post)) {
                    resetState()
                    hideHighlight(viewHolder, nodeData)
                } else if (hasPendingComment()) {
                    showHighlight(viewHolder.getView(R.id.cl_single_draft_root_layout))
                    if (pendingClickOperation) {
                        pendingClickOperation = false
                        viewHolder.getView<View>(R.id.rl_single_draft_root_layout).performClick()
                    }
                    resetState()
                } else {
                    resetState()
                    hideHighlight(viewHolder, nodeData)
                }
            }
            is ExpandableReplyItem -> {
                val post = findPostAt(p) ?: return
                if (isSelectedItem(post)) {
                    // The button is clicked only when both the reply id and the click flag are
                    // set; clearing the flag and then the state stops a later bind from repeating
                    // it.
                    if (hasPendingComment() && needPerformClickReply) {
                        needPerformClickReply = false
                        viewHolder.getView<View>(R.id.reply_send_gift_btn).performClick()
                        resetState()
                    }
                }
            }
        }
    }

    /**
     * A running fade is cancelled before a new one starts; a null view still cancels the old fade
     * but starts none.
     */
    fun showHighlight(view: View?) {
        val current = highlightHelper
        if (current != null && current.isAnimating) {
            current.cancelFade()
            highlightHelper = null
        }
        if (view == null) return

        val helper = ViewFadeHelper(WeakReference(view))
        highlightHelper = helper
        helper.startFade()
    }

}
