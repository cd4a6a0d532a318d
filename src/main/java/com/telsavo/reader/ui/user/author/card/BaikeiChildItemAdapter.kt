/*
 * Base for the card's child adapters, holding the expanded flag that most subclasses use to cap
 * their item count while collapsed.
 */
package com.telsavo.reader.ui.user.author.card

import androidx.recyclerview.widget.RecyclerView

abstract class BaikeiChildItemAdapter<T : RecyclerView.ViewHolder?> : RecyclerView.Adapter<T>() {
    private var mExpanded = false

    val expanded: Boolean
        get() = mExpanded

    val isCollapsed: Boolean
        get() = !expanded

    open fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
    }
}
