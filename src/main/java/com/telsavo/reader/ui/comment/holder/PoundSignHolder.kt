/*
 * Binds one topic row of the comment input. The name view is styled once, when the holder is
 * created, and bindTopic fills it for each row.
 */
package com.telsavo.reader.ui.comment.holder

import android.view.View
import android.widget.TextView
import app.comment.input.CommentInputPresenter3
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import comment.input.model.TopicItem

/**
 * List row for a topic that can be added with "#".
 */
class PoundSignHolder(
    itemView: View,
    private val presenterParams: CommentInputPresenter3
) : BaseViewHolder(itemView) {
    private val nameView = itemView.findViewById<TextView>(R.id.user_name)

    init {
        presenterParams.resWrapper.applyNameStyle(nameView)
    }

    fun bindTopic(topicItem: TopicItem?) {
        // Without a user_name view in the layout, the row is left as it is.
        val name = nameView ?: return
        // A missing or empty topic shows blank text on the default background. A real topic clears
        // the background, so a recycled row does not keep the placeholder look.
        if (topicItem == null || !topicItem.hasContent()) {
            name.text = ""
            name.background = presenterParams.resWrapper.defaultNameBackground()
            return
        }
        name.text = "#" + topicItem.content
        name.background = null
    }
}
