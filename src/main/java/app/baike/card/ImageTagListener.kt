/*
 * Glide listener that marks an ImageView with the outcome of its bitmap load: success sets the tag
 * to tagValue, and failure clears it. The view is held weakly, so a pending request does not keep
 * it alive. Both callbacks return false, so Glide still updates the target as usual.
 */
package app.baike.card

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.lang.ref.WeakReference

open class ImageTagListener(
    imageView: ImageView?,
    private val tagValue: String?
) : RequestListener<Bitmap> {

    val imageRef: WeakReference<ImageView> = WeakReference<ImageView>(imageView)

    override fun onResourceReady(
        resource: Bitmap?,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        val imageView = imageRef.get()
        imageView?.tag = tagValue
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        val imageView = imageRef.get()
        imageView?.tag = null
        return false
    }
}
