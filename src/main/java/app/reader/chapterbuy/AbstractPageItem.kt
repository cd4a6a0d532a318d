/*
 * Renders an Android View onto a reader page canvas, either whole or as vertical strips described
 * by drawer info. In draw, the chapter's ids are stored, the subclass fills its view through
 * updateContent and prepare, the view is sized to the canvas, then it is painted and recorded in
 * the tile's entries. loadImage fetches circular avatars with Glide and asks the reader to redraw
 * once one arrives.
 */
package app.reader.chapterbuy

import android.app.Activity
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.reader.page.DrawerTouchHelper
import app.reader.page.ReadingSettings
import app.reader.layout.ReadContext
import app.reader.layout.ReadDrawerInfo
import app.reader.layout.Tile
import g.t.o.t.p.tagspan.EndPageManager
import app.util4.ClickUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.Chapter
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.read.ActivityRead

abstract class AbstractPageItem : PageItem {
    /**
     * Bound to the main looper, so image loads posted from loadImage run on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Both ids are rewritten on every draw from the chapter passed in, and fall back to 0 when it
     * is null.
     */
    var bookId: Int = 0

    var chapterId: Int = 0

    val settings: ReadContext?
        get() = DrawerTouchHelper.getTouchState()

    /**
     * Called first in draw, before prepare and layout, so subclasses bind their view to this data
     * here; any argument may be null.
     */
    abstract fun updateContent(chapter: Chapter?, tile: Tile?, book: Book?)

    abstract fun prepare()

    /**
     * EXACTLY specs force the view to the given size, so a 1080x1920 canvas yields a 1080x1920
     * view laid out at the origin.
     */
    open fun measureAndLayout(width: Int, height: Int) {
        val itemView = getView() ?: return
        itemView.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        itemView.layout(0, 0, itemView.measuredWidth, itemView.measuredHeight)
    }

    override fun draw(
        canvas: Canvas,
        tile: Tile?,
        chapter: Chapter?,
        book: Book?,
        drawerInfo: ReadDrawerInfo?
    ) {
        bookId = chapter?.bookId ?: 0
        chapterId = chapter?.chapterId ?: 0

        updateContent(chapter, tile, book)
        prepare()
        measureAndLayout(canvas.width, canvas.height)

        val itemView = getView() ?: return
        // Without drawer info, the whole view is painted at the canvas origin and recorded in the
        // tile with a null value.
        if (drawerInfo == null) {
            itemView.draw(canvas)
            tile?.entries?.put(this, null)
            return
        }

        // The top segment is painted rotated 180 degrees, then the main and bottom segments
        // upright, each clipped to its own band of the page.
        val topDrawer = drawerInfo.topDrawerInfo
        val bottomDrawer = drawerInfo.bottomDrawerInfo
        if (topDrawer != null) {
            drawFlipped(canvas, topDrawer.pageY, topDrawer.viewStartY, topDrawer.viewEndY, true)
        }
        drawClipped(canvas, drawerInfo.pageY, drawerInfo.viewStartY, drawerInfo.viewEndY)
        if (bottomDrawer != null) {
            drawClipped(canvas, bottomDrawer.pageY, bottomDrawer.viewStartY, bottomDrawer.viewEndY)
        }
        tile?.entries?.put(this, drawerInfo)
    }

    /**
     * Copies view rows viewStartY to viewEndY onto the page from pageY down. Example: view height
     * 250, viewStartY -20, viewEndY 300, pageY 100 and canvas height 1000 give rows 0 to 250, a
     * clip from 100 to 350 and a translation of 100, so view row 0 lands on page row 100.
     */
    fun drawClipped(canvas: Canvas, pageY: Float, viewStartY: Float, viewEndY: Float) {
        val itemView = getView() ?: return
        val clippedStart = viewStartY.coerceAtLeast(0f)
        val clippedEnd = viewEndY.coerceAtMost(itemView.height.toFloat())
        if (clippedEnd <= clippedStart) return

        // Capped at the canvas height, so a strip near the page end is cut off rather than drawn
        // past it.
        val clipBottom = (pageY + (clippedEnd - clippedStart)).coerceAtMost(canvas.height.toFloat())
        canvas.save()
        try {
            // Save and restore in finally keep this clip and translation out of later draws on the
            // same canvas, even if the view's draw throws.
            canvas.clipRect(0, pageY.toInt(), canvas.width, clipBottom.toInt())
            canvas.translate(0f, pageY - clippedStart)
            itemView.draw(canvas)
        } finally {
            canvas.restore()
        }
    }

    fun drawFlipped(
        canvas: Canvas,
        pageY: Float,
        viewStartY: Float,
        viewEndY: Float,
        flip: Boolean
    ) {
        val itemView = getView() ?: return
        val clippedStart = viewStartY.coerceAtLeast(0f)
        val clippedEnd = viewEndY.coerceAtMost(itemView.height.toFloat())
        if (clippedEnd <= clippedStart) return

        val segmentHeight = clippedEnd - clippedStart
        val clipBottom = (pageY + segmentHeight).coerceAtMost(canvas.height.toFloat())
        canvas.save()
        try {
            canvas.clipRect(0, pageY.toInt(), canvas.width, clipBottom.toInt())
            canvas.translate(0f, pageY - clippedStart)
            if (flip) {
                // The pivot is the strip's centre in view coordinates, so the rotated strip stays
                // in the same clip band; for example, clippedStart 40 and height 200 pivot at y
                // 140, which sits on page row pageY+100.
                canvas.rotate(180f, canvas.width / 2f, clippedStart + segmentHeight / 2f)
            }
            itemView.draw(canvas)
        } finally {
            canvas.restore()
        }
    }

    override fun recycle() {
        // no-op by default
    }

    fun getColor(colorRes: Int): Int =
        ContextCompat.getColor(TelsaVoApp.mApp, colorRes)

    fun getString2(@StringRes stringRes: Int): String =
        TelsaVoApp.mApp.getString(stringRes)

    fun getDrawable(drawableRes: Int): Drawable? =
        ContextCompat.getDrawable(TelsaVoApp.mApp, drawableRes)

    fun refreshReader() {
        DrawerTouchHelper.postRefreshEvent()
    }

    fun setClickListener(view: View, listener: View.OnClickListener?) {
        DrawerTouchHelper.bindClickListener(view, listener)
    }

    /**
     * Only starts a load for a non-empty URL on a view inside ActivityRead. The tag holds the last
     * URL that loaded, so the same URL is not fetched again.
     */
    fun loadImage(imageView: ImageView?, imageUrl: String?) {
        if (imageView == null) return
        val activity = imageView.context ?: return
        if (imageUrl.isNullOrEmpty()) return
        if (activity is ActivityRead) {
            val existingTag = imageView.tag
            if (imageUrl == existingTag?.toString()) return
            mainHandler.post { loadCircleImage(activity, imageUrl, imageView, this) }
        }
    }

    /**
     * Uses the resolved look_3 color when no scheme is set. Otherwise night mode, or scheme entry
     * 0 equal to 0, passes entry 1 to EndPageManager.resolveColor; entry 0 equal to 2 passes the
     * free-trial tip background resource, and anything else passes look_3.
     */
    val themeColor: Int
        get() {
            val colorScheme = ReadingSettings.getInstance().colorScheme
                ?: return getColor(R.color.look_3)
            val defaultColor = when {
                colorScheme.isNightMode -> colorScheme.get(1)
                colorScheme.get(0) == 0 -> colorScheme.get(1)
                colorScheme.get(0) == 2 -> R.color.nc_feature_paid_book_free_trial_tip_background
                else -> R.color.look_3
            }
            return EndPageManager.resolveColor(defaultColor)
        }

    private companion object {
        fun loadCircleImage(
            activity: Activity,
            imageUrl: String?,
            imageView: ImageView,
            pageItem: AbstractPageItem
        ) {
            if (!ClickUtils.isActivityAlive(activity)) return

            Glide.with(activity as FragmentActivity)
                .load(imageUrl)
                .placeholder(R.drawable.avatar_user_head_default)
                .error(R.drawable.avatar_user_head_default)
                .transform(CircleCrop())
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The tag is set only on success, so a failed URL can be tried again
                        // later; refreshReader then requests a repaint, since the page already
                        // holds the image-less drawing.
                        imageView.tag = imageUrl
                        pageItem.refreshReader()
                        return false
                    }
                })
                .into(imageView)
        }
    }
}
