/*
 * Base for the module child cells: it holds the shared MultiModulePresenter and a visible flag,
 * and gives subclasses loadImage and resetImage. loadImage resets the view on empty text and skips
 * the load when the view's String tag already equals the text. Otherwise it starts a rounded load
 * with an ImageLoadListener. If that load fails, the listener resets the view through a weak
 * reference to the holder.
 */
package com.telsavo.reader.ui.user.author.card.holder

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import app.baike.card.ImageTagListener
import app.baike.card2.MultiModulePresenter
import app.util4.ImageLoader
import app.util4.ScreenUtils
import com.telsavo.reader.ui.user.author.card.bean.MultiModuleBean
import java.lang.ref.WeakReference

abstract class MultiModuleSubBaseHolder(
    item: View,
    presenterParams: MultiModulePresenter
) : BasicChildItemHolder<MultiModuleBean?>(item) {
    val presenter: MultiModulePresenter

    /**
     * Read by MultiModuleSubConHolder as the line-limit flag for positive line counts; it defaults
     * to true.
     */
    var visible: Boolean = true

    init {
        this.presenter = presenterParams
    }


    /**
     * 加载图片
     *
     * @param imageView
     * @param imageText
     */
    fun loadImage(imageView: ImageView?, imageText: String?) {
        if (imageView == null) {
            return
        }
        // Null or empty text falls back to the placeholder instead of starting a load.
        if (TextUtils.isEmpty(imageText)) {
            resetImage(imageView)
            return
        }
        val tag = imageView.tag
        if (tag is String && imageText == tag) {
            return
        }
        // The rounding value comes from presenter.getPaddingValue().
        ImageLoader.getInstance().loadRoundedImageWithListener(
            imageView.context,
            imageView,
            imageText,
            presenter.getPaddingValue(),
            ImageLoadListener(this, imageView, imageText)
        )
    }


    /**
     * 重置图片
     *
     * @param imageView
     */
    fun resetImage(imageView: ImageView?) {
        if (imageView == null) {
            return
        }
        // The placeholder comes from presenter.getItemSpacing(); when it is null the whole reset
        // is skipped, and the old image and tag stay.
        val drawable: Drawable? =
            ScreenUtils.getDrawable(imageView.context, presenter.getItemSpacing())
        if (drawable == null) {
            return
        }
        imageView.setImageDrawable(null)
        // Clearing the tag lets the next loadImage with the same text load again instead of being
        // skipped.
        imageView.setTag(null)
        // The placeholder is set as background only when the view has none, so an existing
        // background is kept.
        if (imageView.background == null) {
            imageView.setBackground(drawable)
        }
    }

    class ImageLoadListener(holder: MultiModuleSubBaseHolder, imageView: ImageView?, text: String?) : ImageTagListener(
        imageView, text
    ) {
        /**
         * A weak reference keeps a pending load from holding the holder; if the holder is gone, a
         * failure only reaches super.
         */
        private val holderRef: WeakReference<MultiModuleSubBaseHolder?> =
            WeakReference<MultiModuleSubBaseHolder?>(holder)


        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
            val holder = this.holderRef.get()
            if (holder != null) {
                // imageRef is inherited from ImageTagListener and may also be cleared, in which
                // case resetImage returns at once.
                holder.resetImage(this.imageRef.get())
            }
            // Returns the base listener's result, so the failure handling beyond the reset stays
            // the same.
            return super.onLoadFailed(e, model, target, isFirstResource)
        }
    }
}
