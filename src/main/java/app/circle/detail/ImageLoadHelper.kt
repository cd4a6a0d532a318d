/*
 * Loads images into circle page views through the shared util ImageLoader. Each load is wrapped in
 * a listener that carries the url, and either the caller's callback or the caller's data. If the
 * view's tag is a String equal to the url, the load is skipped. The clear methods set the tag to
 * null so the next load always runs.
 */
package app.circle.detail

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.image.BookCoverLoader
import app.image.ImageLoader as TargetImageLoader
import app.util4.ImageLoader

/**
 * 圈子页图片加载辅助类。
 * 加载前比对 ImageView 的 tag，与 url 相同时跳过。
 */
class ImageLoadHelper {

    /** 清空 ImageView 的 tag、背景和图片 */
    fun clearImage(imageView: ImageView?) {
        imageView ?: return
        // With the tag cleared, a later load of the same url is no longer skipped.
        imageView.tag = null
        clearBackground(imageView)
        imageView.setImageDrawable(null)
    }

    /** 清除 View 背景 */
    fun clearBackground(view: View?) {
        view ?: return
        if (view.background != null) {
            // Resource id 0 removes the background.
            view.setBackgroundResource(0)
        }
    }

    // ---- 预设加载方法 ----

    /** 加载图片；url 与 tag 相同时跳过 */
    fun loadImage(
        imageView: ImageView?,
        url: String,
        callback: TargetImageLoader.ImageLoadListener?
    ) {
        imageView ?: return
        if (isTagEqual(imageView.tag, url)) return
        // This path always uses loadBlurImage, whatever the caller passes.
        ImageLoader.getInstance().loadBlurImage(
            imageView.context, imageView, url,
            TargetImageLoader(imageView, url, callback)
        )
    }

    /** placeholder 不大于 0 时普通加载，否则按该值加载圆角图 */
    fun loadImageWithPlaceholder(
        imageView: ImageView?,
        url: String,
        placeholder: Int,
        callback: TargetImageLoader.ImageLoadListener?
    ) {
        imageView ?: return
        if (isTagEqual(imageView.tag, url)) return
        if (placeholder <= 0) {
            // The listener wraps the view, url and callback, so the callback can tell which
            // request finished.
            ImageLoader.getInstance().loadBitmapToView(
                imageView.context, imageView, url,
                TargetImageLoader(imageView, url, callback)
            )
        } else {
            ImageLoader.getInstance().loadRoundedImageWithListener(
                imageView.context, imageView, url, placeholder,
                TargetImageLoader(imageView, url, callback)
            )
        }
    }

    /** 以 0 调用 [loadImageWithPlaceholder] */
    fun loadImageDefault(
        imageView: ImageView?,
        url: String,
        callback: TargetImageLoader.ImageLoadListener?
    ) {
        // A placeholder of 0 always takes the plain loadBitmapToView branch.
        loadImageWithPlaceholder(imageView, url, 0, callback)
    }

    /** 泛型加载：携带自定义数据和回调 */
    fun <DATA> loadImageWithData(
        imageView: ImageView?,
        url: String,
        data: DATA?,
        radius: Int,
        callback: ImageLoader.LoadCallback<DATA>?
    ) {
        imageView ?: return
        if (isTagEqual(imageView.tag, url)) return
        // Works the same way as loadImageWithPlaceholder. radius 0 or below gives a plain load,
        // and any positive radius gives a rounded load. The listener is a BookCoverLoader that
        // carries data.
        if (radius <= 0) {
            ImageLoader.getInstance().loadBitmapToView(
                imageView.context, imageView, url,
                BookCoverLoader(imageView, url, data, callback)
            )
        } else {
            ImageLoader.getInstance().loadRoundedImageWithListener(
                imageView.context, imageView, url, radius,
                BookCoverLoader(imageView, url, data, callback)
            )
        }
    }

    /** 清空 tag 和图片后设置背景资源 */
    fun setBackgroundResAndClear(view: ImageView?, resId: Int?) {
        view ?: return
        resId ?: return
        // The tag and drawable are cleared before the background is set, so the next load is not
        // skipped.
        view.tag = null
        view.setImageDrawable(null)
        view.setBackgroundResource(resId)
    }

    // ---- 工具方法 ----

    fun isTagEqual(tag: Any?, url: String?): Boolean {
        // A non-String tag or a null url gives false. For example, tag "a.png" with url "a.png"
        // gives true.
        return tag is String && url == tag
    }

    /** 设置 ImageView drawable（null 安全） */
    fun setDrawable(imageView: ImageView?, drawable: Drawable?) {
        imageView ?: return
        imageView.setImageDrawable(drawable)
    }

    /** 设置 View 背景资源（null 安全） */
    fun setBackgroundRes(view: View?, resId: Int?) {
        view ?: return
        resId ?: return
        view.setBackgroundResource(resId)
    }
}
