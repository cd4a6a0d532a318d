/*
 * Shows a list of suggestion rows mixing TopicItem and other BaseCommentItem entries.
 * getDefItemViewType picks a view type per position, onCreateDefViewHolder inflates a
 * PoundSignHolder or an AtHolder that shares the presenter, and convert binds only when holder and
 * item kinds agree. Paging uses MatchAdapterModule, and updateSelectedItem chooses between a
 * one-row refresh and a full refresh.
 */
package com.telsavo.reader.ui.comment.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import app.comment.input.CommentInputPresenter3
import comment.input.model.AtUserItem
import comment.input.model.BaseCommentItem
import comment.input.model.TopicItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import com.telsavo.reader.ui.comment.holder.AtHolder
import com.telsavo.reader.ui.comment.holder.PoundSignHolder

class MatchAdapter(
    private val presenterParams: CommentInputPresenter3
) : BaseQuickAdapter<BaseCommentItem, BaseViewHolder>(R.layout.recycler_item_comment_match), LoadMoreModule {

    companion object {
        private const val TYPE_USER = 0
        private const val TYPE_TOPIC = 1
    }

    /**
     * Refreshes just row p when the item there equals t, and the whole list when it differs; with
     * p at or past the item count nothing is notified. A negative p passes the count check,
     * getItemAt returns null, so the full refresh runs.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateSelectedItem(p: Int, t: BaseCommentItem) {
        var need = false
        if (getDefItemCount() > p) {
            need = getItemAt(p) != t
            if (!need) {
                notifyItemChanged(p)
            }
        }
        if (need) {
            notifyDataSetChanged()
        }
    }

    override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        return MatchAdapterModule(baseQuickAdapter)
    }

    override fun getDefItemViewType(p: Int): Int {
        // Positions beyond data, such as footer rows, fall back to TYPE_USER.
        return if (data.size > p && data[p] is TopicItem) TYPE_TOPIC else TYPE_USER
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == TYPE_TOPIC) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_item_topic_layout, parent, false)
            return PoundSignHolder(view, presenterParams)
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_item_comment_match, parent, false)
        return AtHolder(view, presenterParams)
    }

    override fun getDefItemCount(): Int = super.getDefItemCount()

    /**
     * A holder and item that do not match, such as an AtHolder given a TopicItem, are left
     * unbound.
     */
    override fun convert(holder: BaseViewHolder, t: BaseCommentItem) {
        if (holder is PoundSignHolder && t is TopicItem) {
            holder.bindTopic(t)
            return
        }
        if (holder is AtHolder && t is AtUserItem) {
            holder.bindAtUser(t)
        }
    }

    fun getItemAt(p: Int): BaseCommentItem? {
        if (p < 0) return null
        return if (data.size > p) data[p] else null
    }
}
