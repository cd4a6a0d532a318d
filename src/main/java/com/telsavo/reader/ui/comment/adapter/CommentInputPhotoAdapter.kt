/*
 * Backs the photo picker row of the comment input. The adapter keeps the very list passed to
 * setPhotos and mutates it in addPhoto. LocalPhotoModel entries use the add layout (view type 1),
 * and all others use the select layout (view type 0). Selection is kept as isChecked on each
 * model. selectPhoto and deselectPhoto first try the index inside the PhotoPickItem, then fall
 * back to matching paths with isSamePhoto. A newly added photo may be reported straight back to
 * the presenter as selected.
 */
package com.telsavo.reader.ui.comment.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.comment.input.CommentInputPresenter3
import comment.input.model.PhotoPickItem
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.PhotoModel
import com.telsavo.reader.ui.comment.bean.LocalPhotoModel
import com.telsavo.reader.ui.comment.holder.CommentInputPhotoHolder

class CommentInputPhotoAdapter(private val presenterPrams: CommentInputPresenter3):RecyclerView.Adapter<CommentInputPhotoHolder>() {

    private var photos: MutableList<PhotoModel>? = null

    @SuppressLint("NotifyDataSetChanged")
    fun selectPhoto(selectPhoto: PhotoPickItem) {
        // Tries the index first, if it still holds an equal model. Otherwise it checks the first
        // model with the same path. A null list does nothing.
        photos?.let {
            val p = getPhotoAt(selectPhoto.index)
            if (p != null && p == selectPhoto.photo) {
                p.isChecked = true
                refreshItemAt(selectPhoto.index)
                return
            }
            for ((index, h) in it.withIndex()) {
                if (!isSamePhoto(selectPhoto.photo, h)) {
                    continue
                }
                h.isChecked = true
                refreshItemAt(index)
                return
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addPhoto(photoModel: PhotoModel) {
        photos?.let {
            // With at most one item, the photo is appended. Otherwise it goes in at index 1, ahead
            // of the existing photos, and item 0 stays in place. For example, [X, A, B] becomes
            // [X, P, A, B] and [X] becomes [X, P], so in both cases P ends up at index 1.
            if (it.size <= 1) {
                it.add(photoModel)
                notifySelected(photoModel, it.size - 1)
                notifyDataSetChanged()
            } else {
                it.add(1, photoModel)
                notifySelected(photoModel, 1)
                notifyItemInserted(1)
            }
        }
    }

    private fun notifySelected(photoModel: PhotoModel, index: Int) {
        if (index < 0) {
            return
        }
        // When canPhotoOrOther() returns true, the photo stays in the list but is neither marked
        // nor sent.
        if (presenterPrams.canPhotoOrOther()) {
            return
        }
        photoModel.isChecked = true
        presenterPrams.sendPhoto(PhotoPickItem(photoModel, index))
    }

    fun deselectPhoto(selectPhoto: PhotoPickItem) {
        // Uses the same two-step lookup as selectPhoto, but checks the range explicitly before
        // relying on the index.
        if (selectPhoto.index >= 0 && (photos?.size ?: 0) > selectPhoto.index) {
            photos?.let {
                val p = getPhotoAt(selectPhoto.index)
                if (p != null && p == selectPhoto.photo) {
                    p.isChecked = false
                    refreshItemAt(selectPhoto.index)
                    return
                }
            }
        }
        photos?.let {
            for ((index, h) in it.withIndex()) {
                if (!isSamePhoto(selectPhoto.photo, h)) {
                    continue
                }
                h.isChecked = false
                refreshItemAt(index)
                return
            }
        }
    }


    private fun getPhotoAt(index: Int): PhotoModel? {
        if (index < 0) {
            return null
        }

        return if ((photos?.size ?: 0) > index)
            photos?.get(index)
        else
            null
    }

    private fun isSamePhoto(photo1: PhotoModel, photo2: PhotoModel): Boolean {
        // Two models with null paths count as the same photo, so a fallback lookup with a null
        // path hits the first null-path entry. Non-null paths are compared as strings.
        return photo1.originalPath == null && photo2.originalPath == null ||
                photo1.originalPath != null && photo1.originalPath == photo2.originalPath
    }

    override fun onBindViewHolder(holder: CommentInputPhotoHolder, position: Int) {
        holder.bind(photos?.get(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentInputPhotoHolder {
        // Any view type other than 0 gets the add layout, and the holder also receives the type.
        return if (viewType == 0) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_cmt_inp_photo_select, parent, false)
            CommentInputPhotoHolder(itemView, viewType, presenterPrams)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_cmt_inp_photo_add, parent, false)
            CommentInputPhotoHolder(itemView, viewType, presenterPrams)
        }
    }

    override fun getItemCount(): Int {
        return if (photos == null)0 else photos?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return if (photos?.get(position) is LocalPhotoModel) 1 else 0
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setPhotos(photos: MutableList<PhotoModel>?) {
        this.photos = photos
        notifyDataSetChanged()
    }

    private fun refreshItemAt(index: Int) {
        if (index < 0) {
            return
        }
        if ((photos?.size ?: 0) > index) {
            notifyItemChanged(index)
        }
    }

}
