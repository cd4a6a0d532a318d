/*
 * Holds one banner page. It shows the ImageBean's image in a rounded, center-cropped view sized by
 * the BannerPresenter, and forwards taps to the presenter with the position stored at bind time.
 */
package com.telsavo.reader.ui.card.holder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.card.banner.BannerPresenter
import app.util4.ClickUtils
import app.util4.ImageLoader
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.bean.ImageBean
import com.telsavo.reader.ui.card.view.RoundImageView

class BannerHolder(
    itemView: View,
    private val presenterPrams: BannerPresenter
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private val imageView: RoundImageView? = itemView.findViewById<RoundImageView>(R.id.card_image)
    /**
     * Stays -1 until bind runs, and -1 is what a tap before binding would forward.
     */
    private var position = -1

    init {
        this.imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        this.imageView?.setRadius(presenterPrams.horizontalGap)
        this.imageView?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Ignore clicks repeated on the same view within 400 ms
        if (v == null || !ClickUtils.canClick(v.id, 400)) {
            return
        }
        if (v.id == R.id.card_image) {
            presenterPrams.onItemClick(position)
        }
    }

    fun loadImage(icon: ImageView?, url: String) {
        if (icon == null) {
            return
        }
        ImageLoader.getInstance().loadBitmapWithListener(
            icon.context,
            icon,
            url,
            presenterPrams.layoutId,
            presenterPrams.layoutId,
            null
        )
    }

    internal fun bind(type: ImageBean?, position: Int) {
        // The position is stored first, so a tap reports the item bound last. A missing ImageBean
        // or image url makes the loader receive an empty string.
        this.position = position
        type?.img
        updateImageSize()
        loadImage(imageView, type?.img.orEmpty())
    }

    internal fun updateImageSize() {
        if (imageView == null) {
            return
        }
        val width = presenterPrams.imageWidth
        val height = presenterPrams.imageHeight
        // Applies only when both presenter sizes are positive; for example, 0 x 200 leaves the
        // layout untouched. The params are reassigned only when they differ, because each
        // assignment requests a new layout.
        if (width > 0 && height > 0) {
            val lp = imageView.layoutParams ?: return
            if (lp.width != width || lp.height != height) {
                lp.width = width
                lp.height = height
                imageView.layoutParams = lp
            }
        }
    }
}
