/*
 * Sets an image view's height from the screen width, then loads the cover from the companion's
 * shared URL, so setCoverUrl must run before loadCover to show that cover.
 */
package app.reader.shelf

import android.widget.ImageView
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import app.util4.DisplayUtils
import app.util4.ImageLoader

class BookCoverLoader {

    companion object {
        fun setCoverUrl(url: String) {
            coverUrl = url
        }

        private var coverUrl: String = ""
    }

    fun loadCover(imageView: ImageView?) {
        if (imageView == null) return

        // Height is screen width divided by 0.9375, so a 1080-pixel-wide screen gives 1152.
        val scaledHeight = (DisplayUtils.getScreenWidth(TelsaVoApp.mApp) / 0.9375).toInt()
        val layoutParams = imageView.layoutParams
        layoutParams.height = scaledHeight
        imageView.layoutParams = layoutParams

        ImageLoader.getInstance()
            .loadImageWithPlaceholders(
                TelsaVoApp.mApp, imageView, coverUrl,
                R.drawable.pic_post_def, R.drawable.pic_post_def
            )
    }
}
