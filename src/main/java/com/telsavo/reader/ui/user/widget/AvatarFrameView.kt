/*
 * Shows a user avatar, circular or square, under an optional frame image that is drawn larger than
 * the avatar and centred over it. Each public load call records its source (URL, default resource
 * or bitmap) and the frame URL, clears the hidden avatar view, fills the visible one and then
 * loads the frame. Detaching clears every image and sets a flag, so the next attach replays the
 * recorded URL or default load. The frame size follows the view size through onSizeChanged, and
 * ancestors stop clipping so the larger frame stays visible. The companion keeps a separate badge
 * view raised above the avatar and uses a view tag to check it is still the right one.
 */
package com.telsavo.reader.ui.user.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.ScrollView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.util4.ImageLoader
import com.bumptech.glide.Glide
import com.telsavo.reader.R
import com.telsavo.reader.ui.setting.CircleImageView

class AvatarFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Only one of the two avatar views is visible at a time, chosen by circular; frameView is
     * added last, so it draws on top of both.
     */
    private val circleAvatar: CircleImageView = CircleImageView(context)
    private val squareAvatar: AppCompatImageView = AppCompatImageView(context)
    private val frameView: ImageView = ImageView(context)

    /**
     * Ratio of frame size to view size, kept at 1 or more; with the default, a 90x90 px view gets
     * a 120x120 px frame.
     */
    private var frameScale: Float = 1.3333334f
    /**
     * Resource shown when there is no image source; every load call overwrites it with its
     * defaultRes, so later defaults follow the last one used.
     */
    private var placeholderRes: Int = 2131231366
    /**
     * Default resource remembered so restore() can use it after a detach.
     */
    private var fallbackRes: Int = 2131231366

    /**
     * Set on detach and consumed on the next attach to reload the images that were cleared on
     * detach.
     */
    private var pendingRestore: Boolean = false
    private var sourceUrl: String? = null
    private var frameUrl: String? = null

    private var circular: Boolean = true

    private var showFrame: Boolean = true

    /**
     * Tells restore() which load to replay: URL and DEFAULT are replayed, while NONE, the initial
     * value and the one setBitmap sets, replays nothing.
     */
    private enum class LoadMode { NONE, URL, DEFAULT }
    private var loadMode: LoadMode = LoadMode.NONE

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.AvatarFrameView)
        // Attributes are read by index in the styleable array; a value below 1 is raised to 1, so
        // the frame is never smaller than the avatar.
        frameScale = ta.getFloat(1, 1.3333334f)
            .coerceAtLeast(1f)
        placeholderRes = ta.getResourceId(0, 2131231366)
        showFrame = ta.getBoolean(2, true)
        ta.recycle()

        // Lets children draw beyond this view's bounds, which the enlarged frame needs.
        clipChildren = false
        clipToPadding = false

        // The circle avatar starts visible, matching the initial circular = true.
        addView(circleAvatar.apply { id = View.generateViewId() }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))

        squareAvatar.apply {
            id = View.generateViewId()
            scaleType = ImageView.ScaleType.CENTER_CROP
            isVisible = false
        }.also {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        }

        frameView.apply { scaleType = ImageView.ScaleType.FIT_XY }
            .also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)) }
    }

    /**
     * Swaps which avatar view is visible and clears the one now hidden; nothing is loaded into the
     * newly visible view here.
     */
    fun setAvatarCircular(circular: Boolean) {
        if (this.circular == circular) return
        this.circular = circular
        circleAvatar.isVisible = circular
        squareAvatar.isVisible = !circular
        clearActiveAvatar()
    }

    /**
     * Turning the frame back on reloads the stored frameUrl; turning it off hides and clears the
     * frame and resets its size.
     */
    fun setShowFrame(showFrame: Boolean) {
        if (this.showFrame == showFrame) return
        this.showFrame = showFrame
        if (showFrame) {
            loadFrame(frameUrl)
        } else {
            frameView.isVisible = false
            frameView.clearImage()
            updateFrameLayout()
        }
    }

    /**
     * Stores the URL so that setShowFrame(true) can reload it later.
     */
    fun setFrameUrl(frameUrl: String?) {
        this.frameUrl = frameUrl
        loadFrame(frameUrl)
    }

    /**
     * Records URL mode and its inputs before loading, so a detach/attach cycle can replay the same
     * load through restore().
     */
    fun loadUrl(url: String?, frameUrl: String?, @DrawableRes defaultRes: Int = placeholderRes) {
        loadMode = LoadMode.URL
        sourceUrl = url
        this.frameUrl = frameUrl
        fallbackRes = defaultRes
        loadAvatarUrl(url, frameUrl, defaultRes)
    }

    fun loadUrlWithDefault(url: String?, frameUrl: String?) {
        loadUrl(url, frameUrl)
    }

    /**
     * Shows the bitmap, or placeholderRes when bitmap is null. The bitmap itself is not stored,
     * and loadMode becomes NONE.
     */
    fun setBitmap(bitmap: Bitmap?, frameUrl: String?, @DrawableRes defaultRes: Int = placeholderRes) {
        loadMode = LoadMode.NONE
        sourceUrl = null
        this.frameUrl = frameUrl
        fallbackRes = defaultRes
        placeholderRes = defaultRes

        // The visible view is picked first so that it is cleared and refilled, while the hidden
        // one is only emptied.
        val avatarView = getAvatarView()
        clearActiveAvatar()
        avatarView.clearImage()

        if (bitmap == null) avatarView.setImageResource(placeholderRes)
        else avatarView.setImageBitmap(bitmap)
        loadFrame(frameUrl)
    }

    fun setBitmapWithFrame(bitmap: Bitmap?, frameUrl: String?) {
        setBitmap(bitmap, frameUrl)
    }

    /**
     * Records DEFAULT mode so that restore() can show defaultRes again after a detach.
     */
    fun loadDefault(frameUrl: String?, @DrawableRes defaultRes: Int = placeholderRes) {
        loadMode = LoadMode.DEFAULT
        sourceUrl = null
        this.frameUrl = frameUrl
        fallbackRes = defaultRes
        setDefaultImage(frameUrl, defaultRes)
    }

    fun setDefaultWithFrame(frameUrl: String?) {
        loadDefault(frameUrl)
    }

    private fun setDefaultImage(frameUrl: String?, @DrawableRes defaultRes: Int) {
        placeholderRes = defaultRes
        val avatarView = getAvatarView()
        clearActiveAvatar()
        avatarView.clearImage()
        avatarView.setImageResource(placeholderRes)
        loadFrame(frameUrl)
    }

    private fun loadFrame(url: String?) {
        // A blank or whitespace-only URL hides the frame just as null does, and with frames turned
        // off any URL is ignored.
        val cleanUrl = url?.trim()
        if (!showFrame || cleanUrl.isNullOrEmpty()) {
            frameView.isVisible = false
            frameView.clearImage()
            updateFrameLayout()
            return
        }
        frameView.isVisible = true
        // Cleared before loading, so the previous frame is not shown while the new one loads.
        frameView.clearImage()
        ImageLoader.getInstance().loadBitmapToView(context, frameView, cleanUrl, null)
        // Resizes frameView now; if the view has no size yet, onSizeChanged does it later.
        updateFrameLayout()
    }

    private fun updateFrameLayout() {
        // Width and height are 0 before the first layout; onSizeChanged calls this again once they
        // are known.
        if (width <= 0 || height <= 0) return
        val lp = frameView.layoutParams as LayoutParams
        lp.gravity = Gravity.CENTER
        // A hidden frame goes back to MATCH_PARENT. A shown one is sized frameScale times the
        // view, and CENTER gravity makes it stick out equally on every side, e.g. a 90 px view
        // with scale 1.3333334 gives 120 px, which is 15 px beyond each edge.
        if (!showFrame || frameView.visibility != View.VISIBLE) {
            lp.width = LayoutParams.MATCH_PARENT
            lp.height = LayoutParams.MATCH_PARENT
        } else {
            val scale = frameScale.coerceAtLeast(1f)
            lp.width = (width * scale).toInt()
            lp.height = (height * scale).toInt()
        }
        frameView.layoutParams = lp
    }

    /**
     * Returns the view for the current shape; anything written to it directly changes what is
     * shown.
     */
    fun getAvatarView(): ImageView = if (circular) circleAvatar else squareAvatar

    /**
     * A null or empty url shows placeholderRes at once. Otherwise the circular path calls the
     * loader without placeholderRes and the square path passes it.
     */
    private fun loadAvatarUrl(url: String?, frameUrl: String?, @DrawableRes defaultRes: Int) {
        placeholderRes = defaultRes
        val avatarView = getAvatarView()
        clearActiveAvatar()
        avatarView.clearImage()
        if (url.isNullOrEmpty()) avatarView.setImageResource(placeholderRes)
        else if (circular) ImageLoader.getInstance().loadPlaceholder(context, url, avatarView)
        else ImageLoader.getInstance().loadWithPlaceholder(context, url, placeholderRes, avatarView)
        loadFrame(frameUrl)
    }

    private fun clearImages() {
        circleAvatar.clearImage()
        squareAvatar.clearImage()
        frameView.clearImage()
    }

    private fun ImageView.clearImage() {
        // Cancels any pending Glide request for this view; an exception from Glide is discarded
        // and the drawable is still cleared.
        runCatching { Glide.with(this).clear(this) }
        setImageDrawable(null)
    }

    /**
     * Clears only the avatar view that does not match the current shape, so the hidden view holds
     * no image or pending request.
     */
    private fun clearActiveAvatar() {
        if (circular) squareAvatar.clearImage() else circleAvatar.clearImage()
    }

    /**
     * Turns off clipping on up to five ancestors so the frame can draw outside this view. It stops
     * at the first list or scroll container, so scrolling content stays clipped there.
     */
    private fun clipParents() {
        var group = parent as? ViewGroup ?: return
        var level = 0
        while (level < 5) {
            val stopHere = group is RecyclerView || group is AbsListView || group is ScrollView || group is HorizontalScrollView || group is NestedScrollView
            if (stopHere) return
            group.clipChildren = false
            group.clipToPadding = false
            group = group.parent as? ViewGroup ?: return
            level++
        }
    }

    /**
     * Replays the last URL or default load with its stored inputs; NONE does nothing.
     */
    private fun restore() {
        when (loadMode) {
            LoadMode.URL -> loadAvatarUrl(sourceUrl, frameUrl, fallbackRes)
            LoadMode.DEFAULT -> setDefaultImage(frameUrl, fallbackRes)
            else -> Unit
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        clipParents()
        // Reloads only after an earlier detach; on the first attach the view already shows what
        // the load calls set.
        if (pendingRestore) {
            pendingRestore = false
            restore()
        }
    }

    override fun onDetachedFromWindow() {
        // Releases all three images while detached; pendingRestore makes onAttachedToWindow reload
        // them.
        clearImages()
        pendingRestore = true
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Recomputes the frame size for the new dimensions; this is the first point at which a
        // load made before layout gets sized.
        updateFrameLayout()
    }

    companion object {
        /**
         * 处理角标徽章，使用 Tag 验证防止 RecyclerView 复用导致的跳动
         */
        @JvmStatic
        fun updateBadge(contentView: View?, avatarFrame: AvatarFrameView?, frameUrl: String?, show: Boolean) {
            // A null contentView means there is nothing to change; a null avatar or no frame
            // resets the badge.
            val badge = contentView ?: return
            if (avatarFrame == null) {
                clearBadge(badge)
                return
            }

            // A blank URL counts as no frame.
            val hasFrame = show && !frameUrl.isNullOrBlank()
            if (!hasFrame) {
                clearBadge(badge)
                return
            }

            val normalizedFrameUrl = frameUrl?.trim().orEmpty()
            // Skips the work if this badge already has the same URL tag and the Z value of 4 that
            // raiseBadge sets.
            val hasAppliedBadge = (badge.getTag(R.id.author_avatar) as? String) == normalizedFrameUrl && badge.translationZ == 4f
            if (hasAppliedBadge) return

            // 关键点：为当前 View 指定唯一的标识符
            badge.setTag(R.id.author_avatar, normalizedFrameUrl)

            // 延迟执行，等待 AvatarFrameView 测量完成
            avatarFrame.post {
                // Runs after the queued layout pass; the tag set above must still match, or the
                // badge now belongs to another item.
                applyBadgeIfCurrent(avatarFrame, badge, normalizedFrameUrl)
            }
        }

        private fun applyBadgeIfCurrent(avatarFrame: AvatarFrameView, badge: View, normalizedFrameUrl: String) {
            // Either view may have been detached before this posted task runs.
            if (!avatarFrame.isAttachedToWindow || !badge.isAttachedToWindow) return
            // 验证：防止 RecyclerView 复用导致 View 位置属性写错对象
            if (badge.getTag(R.id.author_avatar) != normalizedFrameUrl) return

            raiseBadge(badge, avatarFrame)
        }

        /**
         * Resets the offsets, lifts the badge to 4 above the avatar's elevation, and brings it to
         * the front of its parent with clipping off, so it can overlap the frame.
         */
        private fun raiseBadge(badge: View, avatarFrame: AvatarFrameView) {
            badge.translationX = 0f
            badge.translationY = 0f
            badge.translationZ = 4f
            badge.elevation = avatarFrame.elevation + 4f
            (badge.parent as? ViewGroup)?.apply {
                clipChildren = false
                clipToPadding = false
                bringChildToFront(badge)
            }
        }

        /**
         * Undoes raiseBadge and drops the tag, so a later updateBadge applies it again.
         */
        fun clearBadge(badge: View) {
            badge.translationX = 0f
            badge.translationY = 0f
            badge.translationZ = 0f
            badge.elevation = 0f
            badge.setTag(R.id.author_avatar, null)
        }
    }
}
