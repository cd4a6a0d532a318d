/*
 * Glide request listener that makes animated WebP images repeat and otherwise leaves loading to
 * Glide's default handling.
 */
package app.shelf.dialog

import android.graphics.drawable.Drawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class WebpLoopListener : RequestListener<Drawable> {
    /**
     * Returning false leaves failure handling to Glide, such as showing an error drawable.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean = false


    override fun onResourceReady(
        resource: Drawable?,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Only WebpDrawable results are changed. A loop count of Int.MAX_VALUE keeps the animation
        // repeating, and returning false still lets Glide deliver the drawable to the target.
        if (resource is WebpDrawable) resource.setLoopCount(Int.MAX_VALUE)
        return false

    }
}
