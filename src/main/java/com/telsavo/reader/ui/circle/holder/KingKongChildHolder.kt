/*
 * Shows one picture of the KingKong entry row for a parent KingKongPresenter2. Loading, the
 * placeholder style and click handling all go through that parent presenter. Binding loads the
 * bean's url, or an empty url when there is no bean, through the presenter's image load helper
 * with a shared listener. A failed load puts the styler's placeholder behind the image. Taps on
 * the picture are forwarded to onKingKongClick with the bound bean.
 */
package com.telsavo.reader.ui.circle.holder

import android.view.View
import android.widget.ImageView
import app.circle.feed.KingKongPresenter2
import app.image.BookCoverLoader
import app.util4.ClickUtils
import com.telsavo.reader.R
import com.telsavo.reader.ui.circle.bean.KingKongBean

class KingKongChildHolder(item: View, parentPresenter: KingKongPresenter2) :
    BaseCircleThirdHolder<KingKongBean, KingKongPresenter2>(item, parentPresenter) {

    val imageView: ImageView? = item.findViewById(R.id.iv_picture)

    init {
        imageView?.setOnClickListener(this)
    }

    override fun onViewClick(view: View) {
        if (view.id == R.id.iv_picture) {
            // Taps made before any bean is bound are ignored, and so are rapid repeat taps caught
            // by isFastClick.
            val kingKongBean = data ?: return
            if (ClickUtils.isFastClick()) {
                return
            }
            parentPresenter.onKingKongClick(kingKongBean)
        }
    }

    override fun onBindItem(bean: KingKongBean, position: Int) {
        // A null url is turned into an empty string, so the load still runs and can fail into the
        // placeholder.
        parentPresenter.imageLoadHelper().loadImageDefault(
            imageView,
            bean.url.orEmpty(),
            loadCallback
        )
    }

    /**
     * Uses the same callback as onBindItem, so a failed load still goes through showPlaceholder.
     */
    override fun onBindEmpty(position: Int) {
        parentPresenter.imageLoadHelper().loadImageDefault(imageView, "", loadCallback)
    }

    val loadCallback = object : BookCoverLoader.ImageLoadListener {
        override fun onLoadSuccess() = Unit

        override fun onLoadFailed() {
            showPlaceholder()
        }
    }

    /**
     * The placeholder is only applied while the view has no background, so repeated failures leave
     * an existing background untouched.
     */
    private fun showPlaceholder() {
        val image = imageView ?: return
        if (image.background != null) {
            return
        }
        parentPresenter.imageLoadHelper().setBackgroundResAndClear(
            imageView,
            parentPresenter.styler.getPlaceholderRes()
        )
    }
}
