package com.telsavo.reader.ui.user.author.works.holder

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Base of the role list rows: the row is its own click listener and is bound with its data, its
 * index and the roll number.
 */
abstract class IRoleBaseHolder<T>(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {

    /**
     * Sets this holder as the click listener of its clickable views.
     */
    abstract fun bindClickListeners()

    abstract fun bindData(data: T?, index: Int, rollNum: Int)
}
