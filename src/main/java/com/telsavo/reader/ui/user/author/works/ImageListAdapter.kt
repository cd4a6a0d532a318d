/*
 * Shows a list of image URLs as rounded images and opens a preview through PhotoListPresenter when
 * one is tapped. setItems swaps the whole list and rebinds every row. Each holder keeps the list
 * and its own position, so a tap can pass both on. A load is skipped when the view's String tag
 * already equals the URL. A failed load goes through WeakImageTarget, which clears the view back
 * to a grey placeholder so that the next bind retries.
 */
package com.telsavo.reader.ui.user.author.works

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.telsavo.reader.R

import app.baike.card.ImageTagListener
import role.card.presenter.PhotoListPresenter
import app.util4.ImageLoader
import app.util4.ResourceUtils

import java.lang.ref.WeakReference

class ImageListAdapter(private val presenter: PhotoListPresenter) :
    RecyclerView.Adapter<ImageListAdapter.ImageListHolder>() {
    private var items: List<String>? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<String>?) {
        this.items = items
        // Every row is rebound, since the old and new lists are not compared.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageListHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_photo_list, parent, false)
        return ImageListHolder(itemView, presenter)
    }

    override fun onBindViewHolder(holder: ImageListHolder, position: Int) {
        holder.bind(items, position)
    }

    override fun getItemCount(): Int {
        // A null list shows no rows.
        return if (items == null) 0 else items!!.size
    }

    class ImageListHolder(item: View, private val presenter: PhotoListPresenter) :
        RecyclerView.ViewHolder(item) {
        private val imageView: ImageView?
        private var imageUrls: List<String>? = null
        private var position = -1

        init {
            imageView = item.findViewById(R.id.photo_list_image)

            // The listener reads imageUrls and position at tap time, so it always uses the values
            // from the latest bind.
            imageView?.setOnClickListener(View.OnClickListener { v ->
                presenter.openPhotoPreview(v.context, imageUrls, position)
            })
        }

        fun resetImage(imageView: ImageView?) {
            if (imageView == null) {
                return
            }
            imageView.setImageDrawable(null)
            // Clearing the tag makes the next bind of the same URL load again instead of being
            // skipped by the tag check.
            imageView.tag = null
            imageView.background = ResourceUtils.getDrawable(imageView.context, R.drawable.cv_grey_w5)
        }

        fun bind(urls: List<String>?, position: Int) {
            this.imageUrls = urls
            this.position = position
            // The urls list is indexed by the adapter position, so it must be the same list the
            // item count came from; a null list gives an empty URL.
            val imageUrl = if (urls == null) "" else urls.get(position)
            val targetImageView = imageView
            if (targetImageView != null) {
                val currentTag = targetImageView.tag
                // A matching String tag means this URL is already set for the view, so no new load
                // starts.
                if (currentTag is String && imageUrl == currentTag) {
                    return
                }
                ImageLoader.getInstance().loadRoundedImageWithListener(
                    targetImageView.context,
                    targetImageView,
                    imageUrl,
                    1,
                    WeakImageTarget(this, targetImageView, imageUrl)
                )
            }
        }
    }

    // 只弱引用持有 holder，加载失败时恢复占位背景
    class WeakImageTarget(
        host: ImageListHolder,
        imageView: ImageView?,
        imageUrl: String?
    ) : ImageTagListener(imageView, imageUrl) {
        /**
         * Held weakly so a pending load does not keep a recycled holder alive; if the holder has
         * been collected, the reset is skipped.
         */
        private val holderRef: WeakReference<ImageListHolder> = WeakReference(host)

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            val host = holderRef.get()
            if (host != null) {
                // imageRef comes from ImageTagListener; a cleared reference reaches resetImage as
                // null, which then returns early.
                host.resetImage(imageRef.get())
            }
            // The parent's return value still decides how the failure is reported.
            return super.onLoadFailed(e, model, target, isFirstResource)
        }
    }
}
