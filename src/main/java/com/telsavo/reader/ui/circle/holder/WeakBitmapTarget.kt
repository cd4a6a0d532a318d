/*
 * Receives the bitmap load for an ImageTextChildHolder through a weak reference and does nothing
 * once the holder has been collected. A usable bitmap is scaled into the image view, and the
 * holder's placeholder background is then cleared. A recycled bitmap or a failed load resets the
 * view to its sized default placeholder instead.
 */
package com.telsavo.reader.ui.circle.holder

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.image.BitmapTarget
import app.util4.ImageResourceHelper
import com.bumptech.glide.request.transition.Transition
import java.lang.ref.WeakReference

class WeakBitmapTarget(private val reference : WeakReference<ImageTextChildHolder?>) : BitmapTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val holder = reference.get() ?: return
        val imgView: ImageView = ImageTextChildHolder.getImageView(holder) ?: return
        if (resource.isRecycled) {
            ImageTextChildHolder.updateImage(holder)
            return
        }
        ImageResourceHelper().setScaledBitmap(resource, imgView)
        ImageTextChildHolder.clearImage(holder)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        val holder = reference.get() ?: return
        ImageTextChildHolder.updateImage(holder)
    }
}
