package com.telsavo.reader.ui.comment.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Row of a comment input list. bind keeps the item and its position, so click handlers can read
 * them back as currentItem and currentPosition; both stay unset (null, -1) until the first bind.
 */
abstract class ICommentInputChildHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var currentItem: T? = null
        private set
    var currentPosition: Int = -1
        private set

    open fun bind(item: T, position: Int) {
        currentItem = item
        currentPosition = position
    }
}
