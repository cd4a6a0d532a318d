/*
 * Lists a card's modules, choosing a holder for each module by its viewType and capping the list
 * at mMaxCount while collapsed. setModules stores the list and cap without notifying, so the owner
 * must refresh afterwards. setExpanded refreshes everything because both the count and each
 * holder's visible flag depend on the expanded state. canAddMore answers from the same list and
 * cap.
 */
package com.telsavo.reader.ui.user.author.card

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import app.baike.card2.MultiModulePresenter
import com.telsavo.reader.ui.user.author.card.bean.MultiModuleBean
import com.telsavo.reader.ui.user.author.card.holder.MultiModuleMoreImageHolder
import com.telsavo.reader.ui.user.author.card.holder.MultiModuleOneImageHolder
import com.telsavo.reader.ui.user.author.card.holder.MultiModuleSubBaseHolder
import com.telsavo.reader.ui.user.author.card.holder.MultiModuleSubConHolder
import com.telsavo.reader.ui.user.author.card.holder.MultiModuleSubTitleHolder

class MultiModuleItemAdapter(presenter: MultiModulePresenter) :
    BaikeiChildItemAdapter<MultiModuleSubBaseHolder?>() {
    private val mPresenter: MultiModulePresenter
    private var Blocks: MutableList<MultiModuleBean>? = null
    private var mMaxCount = 0

    init {
        mPresenter = presenter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiModuleSubBaseHolder {
        return when (viewType) {
            2 -> {
                // 内容
                val view = LayoutInflater.from(parent.context).inflate(2131493318, parent, false)
                MultiModuleSubConHolder(view, mPresenter)
            }

            3 -> {
                // 单张图
                val view = LayoutInflater.from(parent.context).inflate(2131493314, parent, false)
                MultiModuleOneImageHolder(view, mPresenter)
            }

            // Both types share one layout; the holder gets viewType to tell them apart.
            4, 5 -> {
                // 图片列表
                val view = LayoutInflater.from(parent.context).inflate(2131493322, parent, false)
                MultiModuleMoreImageHolder(view, mPresenter, viewType)
            }

            else -> {
                // Any other type, including 0 for a null list or module, uses the subtitle holder,
                // which also receives the type.
                val view = LayoutInflater.from(parent.context).inflate(2131493319, parent, false)
                MultiModuleSubTitleHolder(view, mPresenter, viewType)
            }
        }
    }

    override fun onBindViewHolder(holder: MultiModuleSubBaseHolder, position: Int) {
        // Set before bindItem on every bind, so a recycled holder picks up the current expanded
        // state.
        holder.visible = expanded
        holder.bindItem(Blocks?.get(position), position)
    }

    override fun getItemViewType(position: Int): Int {
        return Blocks?.get(position)?.viewType ?: 0
    }

    fun setModules(modules: MutableList<MultiModuleBean>?, max: Int) {
        Blocks = modules
        mMaxCount = max
    }

    /**
     * A null list or a cap of 0 or less allows more. Example with cap 3: 4 modules give false; 3
     * modules give false if the presenter finds the last one expandable, else true; 2 modules give
     * true.
     */
    fun canAddMore(): Boolean {
        if (Blocks == null) return true
        if (mMaxCount > 0) {
            if (Blocks!!.size > mMaxCount) {
                return false
            } else if (Blocks!!.size == mMaxCount) {
                val lastModule = Blocks!!.lastOrNull()
                if (lastModule != null && mPresenter.isExpandable(lastModule)) {
                    return false
                }
            }
        }
        return true
    }

    override fun getItemCount(): Int {
        if (Blocks == null) return 0
        if (isCollapsed) {
            if (mMaxCount > 0) {
                // Example: cap 3 with 5 modules shows 3 rows collapsed and 5 expanded; a cap of 0
                // shows all 5 either way.
                if (Blocks!!.size > mMaxCount) {
                    return mMaxCount
                }
            }
        }
        return Blocks!!.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setExpanded(expanded: Boolean) {
        super.setExpanded(expanded)
        notifyDataSetChanged()
    }
}
