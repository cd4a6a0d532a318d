/*
 * Shows one picture in a photo wall as a rounded image loaded from its URL. When there is no item,
 * no URL or a failed load, it falls back to a presenter-built placeholder drawable with a bottom
 * label. The view's tag is compared with the URL, and a match skips the request. The placeholder
 * path clears the tag so the next URL always loads. A private listener holds the holder weakly, so
 * a pending load can restore the placeholder on failure without keeping the holder reachable. Taps
 * report only the bound position to the presenter.
 */
package com.telsavo.reader.ui.user.author.works.holder

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RolePicture

import app.baike.card.ImageTagListener
import app.util4.ImageLoader
import role.card.presenter.RoleDesImagePresenter

import java.lang.ref.WeakReference

/**
 * 写书 - 图鉴 (角色描述) - 照片墙
 */
class RoleImageHolder(
    itemView: View,
    private val presenter: RoleDesImagePresenter
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Stays -1 until bound. The click lambda reads it at tap time, so it reports the latest
     * position, not the one at construction.
     */
    var itemIndex: Int = -1
        private set
    private val mImg: ImageView? =
        itemView.findViewById(R.id.mImg)
    private val mBottomLabel: ImageView? =
        itemView.findViewById(R.id.mBottomLabel)

    init {
        mImg?.setOnClickListener {
            presenter.onPhotoClick(itemIndex)
        }
        // A fresh row starts with the placeholder, if the presenter provides one, before any bind.
        showDefault(mImg)
    }

    fun bind(item: RolePicture?, position: Int) {
        this.itemIndex = position
        val url = item?.imgUrl
        // A null item still updates the position first, so taps on the placeholder report this
        // row.
        if (item == null) {
            showDefault(mImg)
            return
        }
        loadImage(mImg, url)
    }

    private fun loadImage(imageView: ImageView?, url: String?) {
        if (imageView == null) return
        if (TextUtils.isEmpty(url)) {
            showDefault(imageView)
            return
        }
        // The label belongs to the placeholder state, so it is hidden as soon as a real URL is
        // about to load.
        mBottomLabel?.visibility = View.GONE
        val tag = imageView.tag as? String
        // If the URL equals the view's tag, the method returns without starting a new request.
        if (url == tag) return
        // url cannot be null here because TextUtils.isEmpty treats null as empty, which is what
        // lets url!! below hold.
        ImageLoader.getInstance()
            .loadRoundedImageWithListener(
                imageView.context,
                imageView,
                url,
                presenter.getLabelLimit(),
                ImageLoadListener(this, imageView, url!!)
            )
    }

    private class ImageLoadListener(
        holder: RoleImageHolder,
        imageView: ImageView,
        imageTag: String
    ) : ImageTagListener(imageView, imageTag) {

        /**
         * A weak reference, so the listener does not keep the holder reachable. If the holder is
         * gone, only the superclass handling runs.
         */
        private val holderRef = WeakReference(holder)

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            // imageRef.get() may return null. In that case showDefault only hides the label.
            holderRef.get()?.let { holder ->
                holder.reloadImage(imageRef.get())
            }
            // The superclass result is returned unchanged, so its decision about further error
            // handling still applies.
            return super.onLoadFailed(e, model, target, isFirstResource)
        }
    }

    private fun reloadImage(imageView: ImageView?) {
        showDefault(imageView)
    }

    private fun showDefault(imageView: ImageView?) {
        // With no view there is nothing to show a placeholder on, so the label is hidden too.
        if (imageView == null) {
            mBottomLabel?.visibility = View.GONE
            return
        }
        val drawable = presenter.createCornerDrawable()
        if (drawable != null) {
            imageView.setImageDrawable(drawable)
            // Clearing the tag means the next bind with any URL, even the previous one, starts a
            // fresh load.
            imageView.tag = null
            mBottomLabel?.visibility = View.VISIBLE
        } else {
            // Without a placeholder drawable, the label is hidden and the view keeps its previous
            // image.
            mBottomLabel?.visibility = View.GONE
        }
    }
}
