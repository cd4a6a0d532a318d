/*
 * Callbacks the banner presenter uses to render an image list or hide it.
 */
package app.card.banner

import android.content.Context
import com.telsavo.reader.ui.card.bean.ImageBean

interface BannerView {

    fun getContext(): Context?

    fun showImages(list: List<ImageBean>)

    fun hideImages()
}
