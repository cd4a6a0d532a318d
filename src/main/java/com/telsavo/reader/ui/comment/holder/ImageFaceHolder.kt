package com.telsavo.reader.ui.comment.holder

import android.view.View
import android.widget.ImageView
import app.comment.input.CommentInputPresenter3
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.model.ChatEmoji

/**
 * One emoji cell, of the panel's pages (isSelectable false) or of the strip of recent emoji (true).
 * A tap puts the emoji into the input (or deletes backwards for the delete cell).
 */
class ImageFaceHolder(
    itemView: View,
    private val presenterParams: CommentInputPresenter3,
    isSelectable: Boolean
) : ICommentInputChildHolder<ChatEmoji?>(itemView), View.OnClickListener {
    private val faceView = itemView.findViewById<ImageView>(R.id.photo)

    init {
        itemView.setOnClickListener(this)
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
