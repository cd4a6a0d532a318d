/*
 * Keeps the photos picked for a comment, in order, and shows them as a row. The list is created on
 * the first addPhoto, so until then it is null and the count is 0. Photos are matched by
 * originalPath when a position cannot be relied on. Every change triggers a full
 * notifyDataSetChanged.
 */
package com.telsavo.reader.ui.comment.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.comment.input.CommentInputPresenter3
import comment.input.model.PhotoPickItem
import com.telsavo.reader.R
import com.telsavo.reader.ui.comment.holder.CommentInpSelectedHolder

class CommentInpSelectedAdapter(private val presenterPrams:CommentInputPresenter3) :  RecyclerView.Adapter<CommentInpSelectedHolder>() {

    private var photos: MutableList<PhotoPickItem>? = null


    /**
     * There is no duplicate check, so adding the same photo twice gives two rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun addPhoto(photo: PhotoPickItem) {
        if (photos == null) {
            photos = ArrayList()
            photos?.add(photo)
            notifyDataSetChanged()
            return
        }
        photos?.add(photo)

        notifyDataSetChanged()
    }

    fun refreshPhoto(photo: PhotoPickItem) {
        // Finds the first stored item with the same originalPath and reports that stored item with
        // its index to the presenter. For example, with [A, B, C] and a copy of B, it calls
        // setPhotoOrder(B, 1). No match, or no list, does nothing.
        for ((index, h) in (photos ?: return).withIndex()) {
            if (photo.photo.originalPath != h.photo.originalPath) {
                continue
            }
            presenterPrams.setPhotoOrder(h, index)
            return
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removePhoto(photo: PhotoPickItem?, position: Int) {
        // Fast path: the position is in range and holds an equal item. Otherwise, for example with
        // a stale position of 3 in a two-item list, it falls back to removing the first item with
        // the same originalPath.
        if (position >= 0 && (photos?.size ?: 0) > position &&
                photos?.get(position) == photo) {
            photos?.removeAt(position)
            notifyDataSetChanged()
            return
        }
        if (photo == null) {
            return
        }
        for ((index, h) in (photos ?: return).withIndex()) {
            if (photo.photo.originalPath != h.photo.originalPath) {
                continue
            }
            photos?.removeAt(index)
            notifyDataSetChanged()
            return
        }
    }

    fun getFirstPhoto(): PhotoPickItem? {
        // Null when the list has not been created or is empty.
        return if ((if (photos == null) 0 else photos?.size ?: 0)> 0 && photos != null) photos?.get(0) else null
    }

    override fun onBindViewHolder(holder: CommentInpSelectedHolder, position: Int) {
        holder.bind(photos?.get(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentInpSelectedHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_cmt_inp_photo_selected, parent, false)
        return CommentInpSelectedHolder(itemView, presenterPrams)
    }

    override fun getItemCount(): Int {
        return if (photos == null) 0 else photos?.size ?: 0
    }

}
