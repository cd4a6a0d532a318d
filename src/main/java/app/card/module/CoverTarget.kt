/*
 * Glide bitmap target that puts a loaded cover into a rounded image view, or the gray drawable
 * when loading fails.
 */
package app.card.module

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.image.BitmapTarget
import com.bumptech.glide.request.transition.Transition
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.view.RoundImageView

class CoverTarget(private val ivCover: RoundImageView) : BitmapTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
       ivCover.setImageBitmap(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // Base handling runs first, so the gray image set next stays shown.
        super.onLoadFailed(errorDrawable)
        ivCover.setImageResource(R.drawable.bg_gray)
    }
}
