/*
 * Shows a grid of ChatEmoji items that comes only from setEmojis. Each holder receives the
 * presenter and the isSelectable flag given to the adapter.
 */
package com.telsavo.reader.ui.comment.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.comment.input.CommentInputPresenter3
import com.telsavo.reader.R
import com.telsavo.reader.model.ChatEmoji
import com.telsavo.reader.ui.comment.holder.ImageFaceHolder

class CommentInputFaceAdapter(private val presenterParams: CommentInputPresenter3,private val isSelectable:Boolean):  RecyclerView.Adapter<ImageFaceHolder>() {

    private var emojis:List<ChatEmoji>? = null

    @SuppressLint("NotifyDataSetChanged")
    fun refreshItemsUpTo(position: Int) {
        // Rebinds items 0 through position, inclusive, and ignores a negative or out-of-range
        // position. With 10 items, position 4 refreshes 5 items, while position 10 refreshes none.
        if (position <= -1) {
            return
        }
        if (itemCount <= position) {
            return
        }
        notifyItemRangeChanged(0, position + 1)
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    fun getEmojis(): List<ChatEmoji>? {
        return emojis
    }

    override fun onBindViewHolder(holder: ImageFaceHolder, position: Int) {
        holder.bind(emojis?.get(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageFaceHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_comment_input_face, parent, false)
        return ImageFaceHolder(itemView, presenterParams, isSelectable)
    }

    override fun getItemCount(): Int {
        return if (emojis == null) 0 else emojis?.size ?: 0
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setEmojis(emojis: List<ChatEmoji>?) {
        this.emojis = emojis
        notifyDataSetChanged()
    }
}
