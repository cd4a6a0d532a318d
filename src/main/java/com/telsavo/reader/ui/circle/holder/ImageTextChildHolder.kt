/*
 * Displays one text-and-image block of a post and shows each part only when its content is
 * non-empty. Text goes through FaceTextView with no line limit and is copied on long press through
 * the presenter; a tap on the image asks the presenter for a preview. The image is loaded into a
 * WeakBitmapTarget that calls back into the companion helpers here. On success the bitmap is set
 * and the placeholder background cleared. On a failed load or a recycled bitmap, the view is
 * resized and given the presenter's default background.
 */
package com.telsavo.reader.ui.circle.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.circle.feed.ImagePostPresenter
import app.util4.ClickUtils
import app.util4.ImageLoader
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ImageText
import com.telsavo.reader.view.FaceTextView
import java.lang.ref.WeakReference

/**
 * 图文类型
 */
class ImageTextChildHolder(item: View, parentPresenter: ImagePostPresenter) : BaseCircleThirdHolder<ImageText, ImagePostPresenter>(item, parentPresenter) {
    /**
     * 内容
     */
    private val contentView: FaceTextView? = item.findViewById(R.id.tv_image_text_item)
    private val imageView: ImageView?

    init {
        val lineTextView: TextView? = item.findViewById(R.id.tv_line)
        imageView = item.findViewById(R.id.iv_image_text_item)
        contentView?.setOnLongClickListener { v: View? ->
            onLongClickText(
                parentPresenter,
                this,
                v
            )
        }
        imageView?.setOnClickListener(this)
        // Int.MAX_VALUE removes any line cap set in the layout, so the whole content shows.
        contentView?.setMaxLines(Int.MAX_VALUE)
    }

    override fun onBindEmpty(position: Int) {
        // An empty slot hides both parts without clearing their text or image.
        contentView?.visibility = View.GONE
        imageView?.visibility = View.GONE
    }

    override fun onViewClick(v: View) {
        if (ClickUtils.isFastClick()) {
            return
        }
        val id = v.getId()
        if (id == R.id.iv_image_text_item) {
            parentPresenter.previewImage(type)
        }
    }

    /**
     * 绑定文字
     *
     * @param text 文本
     */
    private fun bindText(text: ImageText) {
        val contentView = contentView ?: return
        // TextUtils.isEmpty is true for null and for zero-length content, and both hide the text
        // view.
        if (TextUtils.isEmpty(text.content)) {
            contentView.visibility = View.GONE
        } else {
            contentView.visibility = View.VISIBLE
            // Only content and includeThreadDetailList vary per block; the three nulls and the
            // trailing 1 are the same for every block.
            contentView.setTrendContentWithType(text.content, null, null, null, text.includeThreadDetailList, 1)
        }
    }

    /**
     * 绑定图片
     *
     * @param text 文本
     */
    private fun bindImage(text: ImageText) {
        val imageView = imageView ?: return
        if (TextUtils.isEmpty(text.imageUrl)) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            // The target holds the holder only weakly, so a holder collected before the load
            // finishes gets no callback.
            val weakImageTextChildHolder = WeakReference<ImageTextChildHolder?>(this)
            ImageLoader.getInstance().loadImageOrTarget(imageView.context, imageView, text.imageUrl ?: "", 0,
                    WeakBitmapTarget(weakImageTextChildHolder))

        }
    }

    /**
     * 清理图片
     */
    private fun clearImageView() {
        parentPresenter.imageLoadHelper().clearBackground(imageView)
    }

    /**
     * 设置图片大小
     */
    private fun applyImageSize(imageView: ImageView?) {
        imageView?.let {
            val params: ViewGroup.LayoutParams = imageView.layoutParams ?: return
            val styler = parentPresenter.styler()
            val width: Int = styler.computeMaxTextWidth()
            val height: Int = styler.scaledPx(styler.minBlockHeight)
            // Sizing is skipped unless both the max text width and the scaled minBlockHeight are
            // positive; for example, a width of 0 leaves the params unchanged.
            if (width <= 0 || height <= 0) {
                return
            }
            // Params are reassigned only when a dimension differs, and then both are written. For
            // example, stored 600x300 against computed 600x400 takes the second branch and changes
            // only the height in effect.
            if (params.width != width) {
                params.width = width
                params.height = height
                imageView.layoutParams = params
            } else if (params.height != height) {
                params.width = width
                params.height = height
                imageView.layoutParams = params
            }
        }
    }

    /**
     * 更新图片
     */
    private fun updateImage() {
        val imageView = imageView ?: return
        this.applyImageSize(imageView)
        parentPresenter.imageLoadHelper().setBackgroundResAndClear(imageView, parentPresenter.styler().getAvatarDefaultRes())
    }

    override fun onBindItem(bean: ImageText, position: Int) {
        this.bindText(bean)
        this.bindImage(bean)
    }

    /**
     * These functions give WeakBitmapTarget access to the holder's private image view and its
     * clear and update steps.
     */
    companion object {
        fun onLongClickText(parentPresenter: ImagePostPresenter, holder: ImageTextChildHolder, v: View?): Boolean {
            parentPresenter.copyContent(holder.contentView)
            // Returning false leaves the long click unconsumed, so the framework can still run its
            // default long-press handling after the copy.
            return false
        }

        /**
         * 清理图片
         */
        fun clearImage(holder: ImageTextChildHolder) {
            holder.clearImageView()
        }

        fun getImageView(holder: ImageTextChildHolder): ImageView? {
            return holder.imageView
        }

        /**
         * 更新图片
         */
        fun updateImage(holder: ImageTextChildHolder) {
            holder.updateImage()
        }

    }
}
