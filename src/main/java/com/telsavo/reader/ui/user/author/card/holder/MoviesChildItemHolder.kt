/*
 * Shows one movie cover in a horizontal list and marks selection with a border. A click on the
 * cover is dropped when ClickUtils reports a fast click. Otherwise it notifies clickListener with
 * childPosition, then draws the selected border. selectItem(true) reuses that click path through
 * performClick, while selectItem(false) only redraws the unselected border. bindItem stores the
 * bean and loads the cover text from the presenter, and skips the load when the view's tag already
 * equals that text.
 */
package com.telsavo.reader.ui.user.author.card.holder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.baike.card.CardChangeListener
import app.baike.card.ImageTagListener
import app.baike.card2.MoviesCardPresenter
import app.util4.ClickUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader
import com.telsavo.reader.R
import com.telsavo.reader.ui.user.author.card.bean.MoviesBean
import com.telsavo.reader.view.CustomRoundFrameImagesView

/**
 * 影视小项目 holder
 */
class MoviesChildItemHolder(item: View, presenterParams: MoviesCardPresenter) : BasicChildItemHolder<MoviesBean?>(item) {
    /**
     * Set by the owner; it receives this holder, childPosition and -1 as its third argument.
     */
    var clickListener: CardChangeListener<MoviesChildItemHolder?>? = null
    var movies: MoviesBean? = null
        private set
    private val imagesView: CustomRoundFrameImagesView? = item.findViewById<CustomRoundFrameImagesView?>(R.id.riv_cover_movies)
    /**
     * The owner must set this before a click; otherwise the listener receives NO_POSITION.
     */
    var childPosition: Int = RecyclerView.NO_POSITION
    private val presenter: MoviesCardPresenter = presenterParams

    init {
        imagesView?.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // The listener runs before the border changes, so it sees the holder before the
            // selected style is applied.
            clickListener?.onItemChanged(this@MoviesChildItemHolder, childPosition, -1)
            updateBorder(true)
        }
        imagesView?.setRadius(DisplayUtils.scaleIntByAppDensity(6).toFloat())
    }

    override fun bindItem(item: MoviesBean?, position: Int) {
        this.movies = item
        loadImage(imagesView, presenter.getCoverText(item))
    }

    /**
     * 选择状态变化的回调
     *
     * @param selected
     */
    fun selectItem(selected: Boolean) {
        if (selected) {
            imagesView?.performClick()
        } else {
            updateBorder(false)
        }
    }

    fun updateBorder(selected: Boolean) {
        // Both border values come from the presenter, keyed by the selection flag, so the holder
        // keeps no selection state of its own.
        setBorderStyle(presenter.getMaxLines(selected), presenter.getTextSize(selected))
    }

    fun loadImage(imageView: ImageView?, imageText: String?) {
        if (imageView == null) {
            return
        }
        val tag = imageView.tag
        // A String tag equal to imageText skips the load; this method never writes the tag itself.
        if (tag is kotlin.String && imageText == tag) {
            return
        }
        ImageLoader.getInstance().loadRoundedImageWithListener(imageView.context, imageView, imageText, 6, ImageTagListener(imageView, imageText))
    }

    fun setBorderStyle(color: Int, width: Float) {
        imagesView?.setBorderPaintColor(color)
        imagesView?.setBorderWidth(width)
    }
}
