/*
 * Base view holder for child rows of the card lists: subclasses implement bindItem, and the two
 * helpers set colour or text only when the view lookup found a view.
 */
package com.telsavo.reader.ui.user.author.card.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

abstract class BasicChildItemHolder<T> constructor(item: View) : RecyclerView.ViewHolder(item) {
    abstract fun bindItem(data: T?, index: Int)

    fun applyTextColor(text: TextView?, color: Int) {
        if (text != null) {
            text.setTextColor(color)
        }
    }

    fun setTextValue(target: TextView?, content: String) {
        if (target != null) {
            target.setText(content)
        }
    }
}
