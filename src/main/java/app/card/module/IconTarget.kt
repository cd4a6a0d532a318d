/*
 * Glide target that sets a loaded icon only if the bitmap is valid and the ImageView's tag still
 * equals this URL, so a stale load cannot overwrite a rebound item.
 */
package app.card.module

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.request.transition.Transition

import app.image.BitmapTarget
import app.util4.ClickUtils

class IconTarget(
    private val imageView: ImageView,
    private val imageUrl: String
) : BitmapTarget<Bitmap>() {
    override fun onResourceReady(
        bitmap: Bitmap,
        transition: Transition<in Bitmap?>?
    ) {
        if (ClickUtils.isValidBitmap(bitmap) && imageView.tag == imageUrl) {
            imageView.setImageBitmap(bitmap)
        }
    }
}
