/*
 * Bitmap target that shows a loaded cover and then tags the view with its url, so
 * BookListCard.loadCover skips reloading it.
 */
package app.card.module

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.request.transition.Transition
import com.telsavo.reader.R

import app.image.BitmapTarget

class CoverImageTarget(private val view: ImageView, private val url: String) : BitmapTarget<Bitmap>() {
  override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
    view.setImageBitmap(resource)
    view.setTag(R.id.card_book_list_below_cover_url_tag, url)
  }
}
