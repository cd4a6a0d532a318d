package com.telsavo.reader.ui.comment.holder

import android.view.View
import android.widget.ImageView
import app.comment.input.CommentInputPresenter3
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.model.ChatEmoji

/**
 * One emoji cell. With isSelectable a tap puts the emoji into the input (or deletes backwards for
 * the delete cell); otherwise the cell only shows the emoji.
 */
class ImageFaceHolder(
    itemView: View,
    private val presenterParams: CommentInputPresenter3,
    private val isSelectable: Boolean
) : ICommentInputChildHolder<ChatEmoji?>(itemView), View.OnClickListener {
    private val faceView = itemView.findViewById<ImageView>(R.id.photo)

    init {
        if (isSelectable) {
            itemView.setOnClickListener(this)
        }
    }

    override fun bind(item: ChatEmoji?, position: Int) {
        super.bind(item, position)
        val face = faceView ?: return
        if (item == null || item.id == 0) {
            face.setImageDrawable(null)
            return
        }
        face.setImageResource(item.id)
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        currentItem?.let { presenterParams.onEmojiClick(it) }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
