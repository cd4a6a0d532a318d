/*
 * Runs the pull-down bookmark gesture on the reading page and paints bookmark markers straight
 * onto a page canvas. setupDragDown adds a BookMarkView and an inflated tip view to the layout,
 * then gives the PageRenderer a BookMarkDragListener, which drives start, progress, release and
 * end of each drag. Progress is posted to the tip view and applied by applyTipState, which picks
 * the message, moves the tip and rotates the arrow. All callers share singleton state:
 * currentTheme, tipVisible, dragActive, the sizes, and one reused Path and Paint. initSizes must
 * run before views are created or markers drawn, because the sizes start at zero.
 */
package app.reader.page

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.read.view.BookMarkView

import app.read.slide.SlideView
import app.util4.AppPrefs
import app.util4.DisplayUtils

import java.lang.ref.WeakReference

import kotlin.math.min

/**
 * 书签提示辅助类
 * 用于管理阅读页面中下拉添加/删除书签的操作和视觉反馈
 */
object BookMarkTipHelper {
    /**
     * Read when the object is first used, so TelsaVoApp.mApp must already be set; the message
     * strings below read it straight away.
     */
    private val app: Application = TelsaVoApp.mApp
    private val bookMarkRightMargin = DisplayUtils.dp2px(10f)
    private val sideTipOffset = DisplayUtils.dp2pxFloat(180f)
    private var textColorRes = R.color.white

    /**
     * Both stay zero until initBookMarkSize runs, so a view made earlier by createBookMarkView is
     * 0x0.
     */
    private var bookMarkWidth = 0
    private var bookMarkHeight = 0

    private val arrowWidth = DisplayUtils.dp2px(5f)

    /**
     * Chooses which half of a theme colour pair tipColorRes returns: the first when true, the
     * second when false.
     */
    private var tipVisible = false
    /**
     * Numeric reading-theme code. getThemeRes and getBackgroundColor recognise 1, 2, 3, 5, 6 and
     * 8, and any other value falls back to the default colours; 1 also selects the night arrow and
     * text colour.
     */
    private var currentTheme = 2

    // 提示文本常量
    private val sideDeleteTipMsg = app.getString(R.string.release_delete_book_mark)
    private val wechatDeleteTipMsg = app.getString(R.string.drag_down_delete_book_mark)
    private val sideAddTipMsg = app.getString(R.string.release_add_book_mark)
    private val wechatAddTipMsg = app.getString(R.string.drag_down_add_book_mark)

    private var tipWidth = 0
    private var tipHeight = 0
    private val tipPath = Path()
    private val tipPaint = Paint()

    enum class Theme {
        MODE_NIGHT, MODE_BLUE, MODE_ORANGE, MODE_GREEN, MODE_PINK, MODE_DEFAULT
    }

    /**
     * 初始化书签尺寸和相关资源
     */
    private fun initBookMarkSize() {
        val bm = renderViewToBitmap(BookMarkView(TelsaVoApp.mApp, null))
        bookMarkWidth = DisplayUtils.dp2px(13f)
        bookMarkHeight = DisplayUtils.dp2px(48f)
        tipWidth = DisplayUtils.dp2px(20f)
        // Tip height equals the bookmark width, so a side tip is 20dp wide and 13dp tall.
        tipHeight = bookMarkWidth

        Bitmap.createScaledBitmap(bm, tipHeight, bookMarkHeight, true)

        // Passes 1 when AppPrefs reports day/night mode, otherwise the ReadingSettings value;
        // either goes through the same theme-code mapping and refreshes tipColor, the arrow and
        // the text colour.
        setReadTheme(if (AppPrefs.isAppDayNightMode()) 1 else ReadingSettings.getInstance().defaultFontSize)
    }

    /**
     * Each entry pairs a bookmark background colour with a foreground colour, and tipColorRes
     * chooses between them.
     */
    private val tipColors = mapOf(
        Theme.MODE_DEFAULT to (R.color.read_page_book_mark_bg_mode_default to R.color.white),
        Theme.MODE_NIGHT to (R.color.read_page_book_mark_bg_mode_night to R.color.read_page_icon_title_color_night),
        Theme.MODE_BLUE to (R.color.read_page_book_mark_bg_mode_blue to R.color.read_page_text_color_blue),
        Theme.MODE_ORANGE to (R.color.read_page_book_mark_bg_mode_orange to R.color.read_page_text_color_orange),
        Theme.MODE_GREEN to (R.color.read_page_book_mark_bg_mode_green to R.color.read_page_text_color_green),
        Theme.MODE_PINK to (R.color.read_page_book_mark_bg_mode_pink to R.color.read_page_text_color_pink)
    )


    private var tipColor = R.color.read_page_book_mark_bg_mode_default


    private fun getThemeRes(): Pair<Int, Int> {
        val mode = when (currentTheme) {
            1 -> Theme.MODE_NIGHT
            2 -> Theme.MODE_DEFAULT
            3 -> Theme.MODE_BLUE
            5 -> Theme.MODE_ORANGE
            6 -> Theme.MODE_GREEN
            8 -> Theme.MODE_PINK
            else -> Theme.MODE_DEFAULT
        }

        // The non-null assertion holds because every Theme has an entry and the when always yields
        // a Theme.
        return tipColors[mode]!!
    }


    /**
     * One shared animator: starting a new arrow animation cancels the previous one, whichever
     * ImageView it belonged to.
     */
    private var arrowAnimator: ValueAnimator? = null
    private var arrowDrawableRes = R.drawable.bookmark_arrow_drawable

    private fun applyTipState(
        tipAdd: Boolean,
        isTriggered: Boolean,
        directChange: Float,
        height: Int,
        bookMarkText: TextView,
        bookMarkTipView: View,
        bookMarkArrow: ImageView
    ) {
        // tipAdd picks the delete messages and isTriggered picks the release variant over the
        // drag-down variant, giving four possible texts.
        val tipMsg = when {
            tipAdd && isTriggered -> sideDeleteTipMsg
            tipAdd && !isTriggered -> wechatDeleteTipMsg
            !tipAdd && isTriggered -> sideAddTipMsg
            else -> wechatAddTipMsg
        }

        // The tip stops following the finger once the drag passes the bookmark height: with
        // directChange 300, height 144 and text height 40, translationY is 144 - 40 = 104.
        val clampedDistance = min(directChange, height.toFloat())
        val adjustedY = clampedDistance - bookMarkText.height

        bookMarkTipView.translationY = adjustedY
        bookMarkText.text = tipMsg
        animateArrow(isTriggered, bookMarkArrow)
    }

    fun setupDragDown(readWholeLayout: ViewGroup, iReadPagingView: PageRenderer, baseHandler: ReadBaseController) {
        val context = readWholeLayout.context
        val bookMarkView = createBookMarkView(context)
        // Both views are added at index 1, so the tip view ends up at 1 and the bookmark at 2. The
        // bookmark draws above the tip, and both draw above child 0.
        readWholeLayout.addView(bookMarkView, 1)

        val bookMarkTipView = inflateTipView(readWholeLayout)
        readWholeLayout.addView(bookMarkTipView, 1)

        val bookMarkText: TextView = bookMarkTipView.findViewById(R.id.book_mark_text_tv)
        val bookMarkArrow: ImageView = bookMarkTipView.findViewById(R.id.book_mark_arrow_iv)
        iReadPagingView.setDragDownListener(
            BookMarkDragListener(baseHandler, bookMarkView, bookMarkTipView, bookMarkText, bookMarkArrow, readWholeLayout, context, iReadPagingView)
        )
    }

    class BookMarkDragListener(
        private val baseHandler: ReadBaseController,
        private val bookMarkView: BookMarkView,
        private val bookMarkTipView: View,
        private val bookMarkText: TextView,
        private val bookMarkArrow: ImageView,
        private val readWholeLayout: ViewGroup,
        private val context: Context,
        private val iReadPagingView: PageRenderer
    ) : PageRenderer.DragDownListener {

        private var tipAdd = false

        /**
         * tipAdd is sampled once per drag from isCurrentSequenceMarked and decides the add/delete
         * branch for the rest of the gesture.
         */
        override fun onDragStart() {
            readWholeLayout.setBackgroundColor(
                ContextCompat.getColor(
                    readWholeLayout.context, getBackgroundColor()
                )
            )
            tipAdd = baseHandler.isCurrentSequenceMarked()
            bookMarkView.visibility = View.VISIBLE
            bookMarkTipView.visibility = View.VISIBLE
            bookMarkArrow.setImageResource(arrowDrawableRes)
            bookMarkText.setTextColor(ContextCompat.getColor(context, textColorRes))
            // While dragActive is true, drawBottomTipIfHidden skips the painted marker. The cast
            // needs the renderer to be a SlideView, or it throws ClassCastException.
            setDragActive(true)
            (iReadPagingView as SlideView).view.postInvalidate()
        }

        override fun canDrag(): Boolean {
            // Whether dragging is allowed is exactly the result of needsChapterPurchase.
            return baseHandler.needsChapterPurchase()
        }

        override fun onDragProgress(isTriggered: Boolean, directChange: Float) {
            // When not marked, the bookmark slides down from -bookMarkHeight: with height 144 and
            // a drag of 50 it sits at -94, and from a drag of 144 on it rests at 0.
            if (tipAdd) bookMarkView.translationY = 0f
            else bookMarkView.translationY = (directChange - bookMarkHeight).coerceAtMost(0f)

            postTipUpdate(bookMarkTipView, bookMarkText, bookMarkArrow, isTriggered, tipAdd, directChange, bookMarkView.height)
            // Enabled only when isTriggered differs from tipAdd. A triggered add shows it enabled,
            // and a triggered delete shows it disabled.
            bookMarkView.setBookMarkEnable(isTriggered != tipAdd)
        }

        override fun onDragRelease(isTriggered: Boolean) {
            // A release below the trigger point changes nothing. Otherwise one of two controller
            // calls runs and tipAdd flips, so a later release in the same drag takes the other
            // branch.
            if (!isTriggered) return
            if (tipAdd) baseHandler.reportParagraphPosition() else baseHandler.saveProgress()
            tipAdd = !tipAdd
        }

        override fun onDragEnd() {
            setDragActive(false)
            (iReadPagingView as SlideView).view.postInvalidate()
            bookMarkTipView.visibility = View.GONE
            // The tip hides at once, but the bookmark view hides 100ms later.
            bookMarkView.postDelayed({ bookMarkView.visibility = View.GONE }, 100)
        }
    }

    /**
     * The tag holds the last target state, so repeated progress events with the same state do not
     * restart the rotation.
     */
    fun animateArrow(isTriggered: Boolean, bookMarkArrow: ImageView) {
        val tag = bookMarkArrow.tag
        if (tag == isTriggered) {
            return
        }

        // A weak reference keeps the animator listeners from holding the ImageView alive.
        val imageViewRef = WeakReference(bookMarkArrow)

        // 清理之前的动画
        arrowAnimator?.let {
            it.cancel()
            it.removeAllUpdateListeners()
            it.removeAllListeners()
        }

        bookMarkArrow.tag = isTriggered
        val startRotation = bookMarkArrow.rotation
        // Starting from the current rotation lets a reversal mid-way continue smoothly, for
        // example going from -90 back to 0 rather than jumping.
        val endRotation = if (isTriggered) -180f else 0f

        arrowAnimator = ValueAnimator.ofFloat(startRotation, endRotation).apply {
            duration = 200L

            addUpdateListener { animator ->
                onArrowAnimationUpdate(imageViewRef, animator)
            }

            addListener(ArrowRotateListener(imageViewRef))
            start()
        }
    }

    /**
     * Clears the tag only when the animation ends. On cancel, the tag keeps the value the newer
     * animateArrow call just set.
     */
    class ArrowRotateListener(private val imageViewRef: WeakReference<ImageView>) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            imageViewRef.get()?.tag = null
        }
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    private fun onArrowAnimationUpdate(imageViewRef: WeakReference<ImageView>, animator: ValueAnimator) {
        val rotation = animator.animatedValue as Float
        imageViewRef.get()?.rotation = rotation
    }



    fun setTipShown(isAdd: Boolean) {
        tipVisible = isAdd
        updateThemeResources()
    }

    fun setReadTheme(mode: Int) {
        currentTheme = mode
        updateThemeResources()
    }

    // 根据当前主题刷新书签颜色、箭头图标和文字颜色
    fun updateThemeResources() {
        // tipColor depends on both currentTheme and tipVisible, which is why both setters call
        // this method.
        tipColor = tipColorRes(getThemeRes())
        val isNightMode = currentTheme == 1

        when {
            isNightMode -> {
                arrowDrawableRes = R.drawable.bookmark_arrow_drawable_night_mode
                textColorRes = R.color.read_page_icon_title_color_night
            }

            else -> {
                textColorRes = R.color.white
                arrowDrawableRes = R.drawable.bookmark_arrow_drawable
            }
        }
    }

    /**
     * Uses the current sizes and a right margin, the same spot drawBottomTipIfHidden paints at, so
     * the live view lines up with the painted marker.
     */
    fun createBookMarkView(context: Context) = BookMarkView(context, null).apply {
        layoutParams = RelativeLayout.LayoutParams(bookMarkWidth, bookMarkHeight).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            rightMargin = bookMarkRightMargin
        }
        visibility = View.GONE
    }

    /**
     * Inflated without attaching, then given full-height, right-aligned params before
     * setupDragDown adds it.
     */
    fun inflateTipView(container: ViewGroup): View = LayoutInflater.from(container.context)
        .inflate(R.layout.bookmark_tip_view_layout, container, false)
        .apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply { addRule(RelativeLayout.ALIGN_PARENT_RIGHT) }
            visibility = View.GONE
        }

    /**
     * Traces a 20dp by 13dp rectangle whose left edge is notched inward by arrowWidth at
     * mid-height. A null canvas draws nothing.
     */
    fun drawSideTip(canvas: Canvas?, x: Float, y: Float) {
        canvas?.let { canvas ->
            tipPath.apply {
                reset()
                moveTo(x, y)
                lineTo(x + tipWidth, y)
                lineTo(x + tipWidth, y + tipHeight)
                lineTo(x, y + tipHeight)
                lineTo(x + arrowWidth, y + tipHeight / 2f)
                close()
            }

            tipPaint.apply {
                style = Paint.Style.FILL
                // The colour is resolved on every draw, so theme changes apply to the next frame.
                color = ContextCompat.getColor(getContext(), tipColor)
            }

            canvas.drawPath(tipPath, tipPaint)
        }
    }

    fun drawSideTipAtEdge(canvas: Canvas, tipY: Int) {
        setTipShown(true)
        // Puts the tip flush against the right screen edge, 180dp below tipY.
        val x = ScreenSize.getScreenWidth() - tipWidth.toFloat()
        val y = tipY + sideTipOffset
        drawSideTip(canvas, x, y)
    }

    // 按阅读主题返回下拉时整页的背景色
    fun getBackgroundColor(): Int {
        return when (currentTheme) {
            1 -> R.color.read_page_book_mark_mode_night_bg_color
            2 -> R.color.read_page_book_mark_mode_default_bg_color
            3 -> R.color.read_page_book_mark_mode_blue_bg_color
            5 -> R.color.read_page_book_mark_mode_orange_bg_color
            6 -> R.color.read_page_book_mark_mode_green_bg_color
            8 -> R.color.read_page_book_mark_mode_pink_bg_color
            else -> R.color.read_page_book_mark_mode_default_bg_color
        }
    }

    fun drawBottomTipIfHidden(canvas: Canvas?, isTryListenPage: Boolean) {
        // 未在下拉时才绘制顶部书签
        val left = (ScreenSize.getScreenWidth() - bookMarkRightMargin - bookMarkWidth).toFloat()
        val top = 0f
        if (!isDragActive() && isTryListenPage) {
            setTipShown(true)
            drawBottomTip(canvas, left, top)
        }
    }

    fun drawBottomTipAtEdge(canvas: Canvas?, tipY: Float) {
        setTipShown(true)
        // tipY is added to left, so it shifts the marker sideways; top always stays 0.
        val left = (ScreenSize.getScreenWidth() - bookMarkRightMargin - bookMarkWidth + tipY).toFloat()
        val top = 0f
        drawBottomTip(canvas, left, top)
    }


    /**
     * Traces the bookmark rectangle with a V cut into the bottom edge, its point arrowWidth above
     * the bottom at the horizontal centre.
     */
    fun drawBottomTip(canvas: Canvas?, x: Float, y: Float) {
        canvas?.let { canvas ->
            tipPath.apply {
                reset()
                moveTo(x, y)
                lineTo(x + bookMarkWidth, y)
                lineTo(x + bookMarkWidth, y + bookMarkHeight)
                lineTo(x + bookMarkWidth / 2f, y + bookMarkHeight - arrowWidth)
                lineTo(x, y + bookMarkHeight)
                close()
            }

            tipPaint.apply {
                style = Paint.Style.FILL
                color = ContextCompat.getColor(getContext(), tipColor)
            }

            canvas.drawPath(tipPath, tipPaint)
        }
    }


    fun renderViewToBitmap(tipView: View): Bitmap {
        // The bitmap is a fixed 13 by 48 pixels, whatever the view's own size or the screen
        // density.
        return Bitmap.createBitmap(13, 48, Bitmap.Config.ARGB_8888).also { bitmap ->
            val canvas = Canvas(bitmap)
            tipView.draw(canvas)
        }
    }

    private fun tipColorRes(pair: Pair<Int, Int>): Int {
        // For example, with the theme code 3 and tipVisible true, this returns the blue bookmark
        // background; with tipVisible false, it returns the blue text colour.
        return if (tipVisible) pair.first else pair.second
    }

    fun initSizes() {
        initBookMarkSize()
    }

    fun getContext() = app

    fun isDragActive(): Boolean {
        return dragActive
    }

    fun postTipUpdate(bmTipView: View, bookMarkText: TextView, bookMarkArrow: ImageView, directUp: Boolean, tipAdd: Boolean, it: Float, height: Int) {
        // The update runs later on the view's UI queue, not inside the drag callback, so
        // applyTipState reads the text view's laid-out height. Here directUp is passed on as
        // isTriggered.
        bmTipView.post {
            applyTipState(tipAdd, directUp, it, height, bookMarkText, bmTipView, bookMarkArrow)
        }
    }

    fun setDragActive(q: Boolean) {
        dragActive = q
    }

    private var dragActive = false

}
