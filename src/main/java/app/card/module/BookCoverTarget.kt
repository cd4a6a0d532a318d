/*
 * Glide bitmap target that puts a loaded cover into a RoundImageView; on a failed load it runs the
 * parent's failure handling first, then shows the default cover drawable.
 */
package app.card.module

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.transition.Transition
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.view.RoundImageView
import app.image.BitmapTarget

/**
 * RoundImageView专用BitmapTarget实现
 */
class BookCoverTarget(private val cover: RoundImageView) : BitmapTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        cover.setImageBitmap(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        cover.setImageResource(R.drawable.ic_default_cover)
    }
}
