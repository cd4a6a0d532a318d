/*
 * Shows one picture from a post. A bind optionally sizes the image view in thumbnail mode, then
 * loads the picture URL through the parent presenter's image helper with a corner radius that
 * depends on the mode. The load callback then clears either the image or the background depending
 * on whether the bean is clickable, and a tap on a clickable picture opens the preview at the
 * bean's position. An empty bind loads a placeholder bean with an empty URL, square sides of
 * getMaxNameWidth and position -1.
 */
package com.telsavo.reader.ui.circle.holder

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.util4.ImageLoader
import app.circle.feed.PostItemPresenter
import app.util4.ClickUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.ui.circle.bean.PostPicChildBean

class PostPicHolder(
    item: View,
    parentPresenter: PostItemPresenter,
    private val showThumbnail: Boolean,
) : BaseCircleThirdHolder<PostPicChildBean, PostItemPresenter>(item, parentPresenter) {
    /**
     * A failure sets the styler's icon as background unless the bean is not clickable; a success
     * clears the background, or clears the image for a bean that is not clickable.
     */
    private val loadCallback = object : ImageLoader.LoadCallback<PostPicChildBean> {
        override fun onLoadFailed(data: PostPicChildBean) {
            updateClickState(data)
        }

        override fun onLoadSuccess(bitmap: Bitmap?, data: PostPicChildBean) {
            updateLoadedState(data)
        }
    }
    private val picImageView: ImageView? = item.findViewById(R.id.wb)

    init {
        picImageView?.setOnClickListener(this)
    }

    override fun onBindEmpty(position: Int) {
        // The placeholder is square, with each side set to the styler's getMaxNameWidth value.
        val picBean = CommentBean.ThumbnailPicture()
        picBean.setUrl("")
        picBean.setHeight(parentPresenter.styler().getMaxNameWidth())
        picBean.setWidth(parentPresenter.styler().getMaxNameWidth())
        loadPicture(PostPicChildBean(-1, picBean))
    }

    override fun onBindItem(bean: PostPicChildBean, position: Int) {
        loadPicture(bean)
    }

    override fun onViewClick(view: View) {
        // Repeated fast taps are dropped before the view id is checked.
        if (ClickUtils.isFastClick()) return
        if (view.id == R.id.wb) {
            // With no bound data there is no position to preview.
            val data = data ?: return
            if (!data.isNotClickable()) {
                parentPresenter.openImagePreview(data.position)
            }
        }
    }

    private fun loadPicture(bean: PostPicChildBean) {
        applyThumbnailSize(bean)
        // Thumbnail mode uses square corners (radius 0); otherwise the styler's thumbRadius is
        // used.
        val corner: Int = if (showThumbnail) 0 else parentPresenter.styler().thumbRadius
        val imageLoader = parentPresenter.imageLoadHelper()
        val imageView = picImageView
        val thumbnailPicture = bean.thumbnailPicture
        // A missing thumbnail still goes through the loader with an empty URL, and the bean is
        // handed along for the callback.
        imageLoader.loadImageWithData(imageView, thumbnailPicture?.url ?: "", bean, corner, loadCallback)
    }

    /**
     * Only runs in thumbnail mode. A non-positive width or height is overwritten on the bean's
     * picture with the square maximum, and the view is then fitted within that same maximum in
     * both directions.
     */
    private fun applyThumbnailSize(bean: PostPicChildBean) {
        if (!showThumbnail) {
            return
        }
        val thumbnailPicture = bean.thumbnailPicture ?: return
        if (thumbnailPicture.width <= 0 || thumbnailPicture.height <= 0) {
            thumbnailPicture.width = parentPresenter.styler().getMaxNameWidth()
            thumbnailPicture.height = parentPresenter.styler().getMaxNameWidth()
        }
        parentPresenter.adjustImageSize(picImageView, thumbnailPicture, parentPresenter.styler().getMaxNameWidth(), parentPresenter.styler().getMaxNameWidth(), true)
    }

    private fun updateLoadedState(bean: PostPicChildBean) {
        if (bean.isNotClickable()) {
            parentPresenter.imageLoadHelper().clearImage(picImageView)
            return
        }
        parentPresenter.imageLoadHelper().clearBackground(picImageView)
    }

    /**
     * Returns when the image view is missing, before any helper call.
     */
    private fun updateClickState(bean: PostPicChildBean) {
        if (picImageView == null) return
        if (bean.isNotClickable()) {
            parentPresenter.imageLoadHelper().clearImage(picImageView)
        } else {
            parentPresenter.imageLoadHelper().setBackgroundRes(picImageView, parentPresenter.styler().getIconRes(showThumbnail))
        }
    }
}
