/*
 * Manages a role card that either lives in a bottom sheet (sheet mode) or is laid out inline with
 * panelView shown, sizing its views from the header's height and then handling images,
 * backgrounds, scroll snapping and a bounce hint on an icon. Construction finds the child views
 * and registers a global layout listener on the header. Once the header has a height, layoutCard
 * derives every size and applyLayoutParams pushes those sizes into the views; in sheet mode it
 * also collapses the sheet and attaches sheetCallback. Scroll events are debounced through a
 * lazily created SafeHandler, so handleScrollCheck snaps the content to the top or to scrollTarget
 * after scrolling settles. Sheet state changes drive refreshCardState, the icon bounce and a close
 * notification to the OnStateChangeListener.
 */
package com.telsavo.reader.ui.user.author.works

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.view.MinHeightLinearLayout
import com.telsavo.reader.view.NotSlidingBottomSheetBehavior
import com.telsavo.reader.view.ScrollToNestedScrollView

import app.baike.card.ImageTagListener
import app.wrap.OnStateChangeListener
import app.wrap.RoleMarkStyleHelper
import role.card.presenter.RoleDesPresenter
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader
import app.util4.SafeHandler
import app.util4.ScreenUtils
import app.util4.StringUtils
import app.util4.WeakAnimatorListener

import java.lang.ref.WeakReference

class RoleScrollWrap(
    context: Context?,
    presenterPrams: RoleDesPresenter,
    resWrapPrams: RoleMarkStyleHelper,
    root: View?,
    panel: View?,
    sheet: Boolean
) : View.OnClickListener, Animator.AnimatorListener,
    ValueAnimator.AnimatorUpdateListener {

    /**
     * Receives the delayed scroll-check messages and forwards them to the wrap. It holds the wrap
     * only weakly, so a pending message does nothing once the wrap has been collected.
     */
    class WeakMessageCallback(roleScrollWrap: RoleScrollWrap) :
        SafeHandler.MessageCallback {
        private val wrapRef = WeakReference(roleScrollWrap)
        override fun handleMessage(message: Message?) {
            if (message == null) return
            wrapRef.get()?.handleScrollCheck(message)
        }
    }

    /**
     * Glide listener for the role image that reports load failures back to the wrap through a weak
     * reference. roundMode is true only for loads started in sheet mode.
     */
    class ThumbnailTarget(
        view: ImageView?,
        tagValue: String?,
        wrap: RoleScrollWrap,
        private val roundMode: Boolean
    ) : ImageTagListener(view, tagValue) {
        private val wrapRef = WeakReference(wrap)
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            // The failure is reported first, and then the base ImageTagListener decides the return
            // value, so the wrap's handling never changes whether Glide treats the failure as
            // consumed.
            wrapRef.get()?.onImageLoadFailed(roundMode)
            return super.onLoadFailed(e, model, target, isFirstResource)
        }
    }

    private val presenter: RoleDesPresenter = presenterPrams
    private val resHelper: RoleMarkStyleHelper = resWrapPrams
    /**
     * Chooses sheet mode (true) or inline mode (false). isSheetMode and isInlineMode just read
     * this value, and it never changes after construction.
     */
    private val isSheet = sheet
    /**
     * External panel that is hidden in sheet mode until the sheet expands, and is shown at once in
     * inline mode. Its height also feeds cardContentHeight.
     */
    private val panelView = panel
    private val headerView: View?
    private val cardLayout: LinearLayout?
    private val footerLayout: LinearLayout?
    private val topIcon: ImageView?
    private val scrollView: ScrollToNestedScrollView?
    private val minHeightLayout: MinHeightLinearLayout?
    private val contentContainer: ConstraintLayout?
    private val parallaxImage: ImageView?
    private val roleImage: ImageView?
    private var frameHeight = 0
    private var contentHeight = 0
    private var minCardHeight = 0
    private var bodyHeight = 0
    /**
     * Scroll position that the content snaps to and that expand scrolls to. It always equals
     * bodyHeight.
     */
    private var scrollTarget = 0
    /**
     * cardTop minus the measured content height, which is usually negative. setPanelShown uses its
     * negation as the sheet's top margin.
     */
    private var topOffset = 0
    /**
     * Amount subtracted from containerHeight to get the sheet's peek height.
     */
    private var peekOffset = 0
    private var containerHeight = 0
    /**
     * Set after the first layoutCard that gets a positive height. Together with containerHeight it
     * decides whether the card counts as ready for expand.
     */
    private var hasLayout = false
    private var savedLayoutParams: ViewGroup.LayoutParams? = null
    private var stateListener: OnStateChangeListener? = null
    private var currentAnimator: ValueAnimator? = null
    /**
     * Set by startAnimation and never cleared in this class, so the bounce animation runs at most
     * once per instance.
     */
    private var animating = false
    private var handler: Handler? = null
    private var cachedScreenHeight = 0
    private var cachedNavHeight = 0
    private var cachedContentHeight = 0
    /**
     * Last offset from onSlide. It starts at -1, the hidden end of Material's -1..1 range, so a
     * DRAGGING state before any slide report does not close the card.
     */
    private var slideOffset = -1f

    private val cardTopDp = 82
    private val cardMinDp = 12
    private val bottomSpaceDp = 36
    private val headerHeightDp = 100
    private val gapDp = 12
    private val marginDp = 16
    private val thumbMarginDp = 5
    private val radiusDp = 8
    private val spacingDp = 5
    /**
     * Length in animator units of one quarter of the bounce. The animator runs from 0 to 4 times
     * this value over 2 times this value in milliseconds.
     */
    private val scrollRange = 500
    private val scrollCheckWhat = 342
    /**
     * Quiet time after the last scroll event before handleScrollCheck runs. Each new scroll event
     * restarts this wait.
     */
    private val scrollCheckDelay = 100L
    /**
     * Delay in milliseconds before the inline-mode bounce starts after the layout has been
     * applied.
     */
    private val hideDelay = 48L
    private val roundMarginPx = resWrapPrams.dpToPx(20)
    /**
     * Peak upward translation of the parallax icon during the bounce, which is spacingDp converted
     * to pixels.
     */
    private val parallaxPx = resWrapPrams.dpToPx(spacingDp)
    private val scrollThreshold: Int
    /**
     * Falls back to the application instance when no context is passed. It is used only for
     * colours and display metrics.
     */
    private val appContext = context ?: TelsaVoApp.mApp
    private val sheetLayout: FrameLayout?
    private var sheetBehavior: NotSlidingBottomSheetBehavior<View>? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Makes sure closeOnce notifies the listener at most once per instance.
     */
    private var closeRequested = false
    /**
     * While set, checkScrollState drops pending checks and the bounce neither starts nor moves the
     * icon.
     */
    private var scrollDisabled = false

    init {
        if (root != null) {
            headerView = root.findViewById(R.id.role_header)
            cardLayout = root.findViewById(R.id.role_card)
            footerLayout = root.findViewById(R.id.role_footer)
            topIcon = root.findViewById(R.id.role_top_icon)
            scrollView = root.findViewById(R.id.role_scroll)
            minHeightLayout = root.findViewById(R.id.role_min_height)
            contentContainer = root.findViewById(R.id.role_content)
            root.findViewById<FrameLayout>(R.id.role_frame)
            parallaxImage = root.findViewById(R.id.role_parallax_icon)
            roleImage = root.findViewById(R.id.role_image)
            val sheetFrame = root.findViewById<FrameLayout>(R.id.role_sheet)
            sheetLayout = sheetFrame
            // The behaviour is looked up only in sheet mode. In inline mode sheetBehavior stays
            // null and the sheet branches below are skipped.
            if (isSheetMode() && sheetFrame != null) {
                sheetBehavior = NotSlidingBottomSheetBehavior.from(sheetFrame)
            }
            if (parallaxImage != null) {
                parallaxImage.setOnClickListener(this)
            }
            if (headerView != null) {
                // Lays out the card once the header has a real height, then stops listening.
                val listener = ViewTreeObserver.OnGlobalLayoutListener {
                    val header = headerView
                    val current = layoutListener
                    // layoutCard returns false while the header height is still 0, so the listener
                    // stays registered until a later layout pass gives it a real height.
                    if (layoutCard(header.height) && current != null) {
                        header.getViewTreeObserver()?.removeOnGlobalLayoutListener(current)
                        layoutListener = null
                    }
                }
                layoutListener = listener
                val observer = headerView.viewTreeObserver
                observer?.addOnGlobalLayoutListener(listener)
                // Requests a layout pass so that the global layout listener fires at least once
                // even if nothing else changes.
                headerView.requestLayout()
                if (isSheetMode()) {
                    headerView.setOnClickListener(this)
                }
            }
            val threshold = resWrapPrams.dpToPx(16)
            scrollThreshold = threshold
            scrollView?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    checkScrollState()
                    // reportFirstShow is called on every scroll event that lies past the 16dp
                    // threshold, not just on the first one.
                    if (scrollY > scrollThreshold) {
                        currentPresenter().reportFirstShow()
                    }
                }
            })
            scrollView?.setScrollTouchListener(object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // A touch only schedules a check. checkScrollState skips scheduling while the
                    // finger is down, and the next scroll event after release schedules it
                    // instead.
                    checkScrollState()
                    return true
                }
            })
        } else {
            headerView = null
            cardLayout = null
            footerLayout = null
            scrollView = null
            minHeightLayout = null
            contentContainer = null
            parallaxImage = null
            roleImage = null
            topIcon = null
            sheetLayout = null
            scrollThreshold = 0
        }
        // Sets the starting background and image state before any URL arrives: sheet mode uses the
        // card drawable, and inline mode uses the alternate colours.
        applyInitialState()
    }

    private fun applyInitialState() {
        if (isInlineMode()) {
            hideRoleImage()
        } else {
            hideImage()
        }
    }

    /**
     * Derives every card dimension from the header height and applies them. It returns true once
     * it has applied them or once the card is already tall enough, and it returns false only for a
     * non-positive height.
     */
    private fun layoutCard(height: Int): Boolean {
        // Once a layout has produced a container at least as tall as the screen, later calls skip
        // the recalculation.
        if (isHeightEnough()) {
            return true
        }
        if (height <= 0) {
            return false
        }
        containerHeight = height
        hasLayout = true
        val cardTop = resHelper.dpToPxFloat(cardTopDp)
        val cardMin = resHelper.dpToPxFloat(cardMinDp)
        val bottomSpace = resHelper.dpToPxFloat(bottomSpaceDp)
        val headerHeight = resHelper.dpToPxFloat(headerHeightDp)
        val minCard = resHelper.dpToPxFloat(48)
        val gap = resHelper.dpToPxFloat(gapDp)
        // This value must be set before the first cardContentHeight call below, because
        // measureContentHeight falls back to it when the panel has no height yet.
        minCardHeight = StringUtils.roundToInt(minCard)
        // Example, taking one dp as one pixel: height 1000 and content height 100 give available
        // 900, belowHeader 800 and content 800 - 36 - 12 = 752.
        val available = (height - cardContentHeight()).toFloat()
        val belowHeader = available - headerHeight
        val content = (belowHeader - bottomSpace) - gap
        // With those numbers, peekOffset = 1000 - 752 - 12 - 82 - 12 - 36 = 106, so the sheet
        // peeks 894 px. That peek is content plus gap, cardTop, cardMin and bottomSpace.
        peekOffset = StringUtils.roundToInt(((((height - content) - gap) - cardTop) - cardMin) - resHelper.dpToPx(
            bottomSpaceDp))
        frameHeight = StringUtils.roundToInt(available + cardTop)
        StringUtils.roundToInt(belowHeader)
        val body = (bottomSpace + content) + gap
        bodyHeight = StringUtils.roundToInt(body)
        contentHeight = StringUtils.roundToInt(content)
        // With those numbers, topOffset = 82 - 100 = -18, which later becomes an 18 px top margin
        // on the sheet.
        topOffset = StringUtils.roundToInt(cardTop - cardContentHeight())
        // body works out to belowHeader because bottomSpace and gap are first subtracted and then
        // added back. In the example, scrollTarget and bodyHeight are both 800.
        scrollTarget = StringUtils.roundToInt(body)
        applyLayoutParams()
        return true
    }

    /**
     * Applies the sizes from layoutCard. It runs only from the layout listener, which fires after
     * construction, so sheetCallback is already initialised when it is registered here.
     */
    private fun applyLayoutParams() {
        if (isSheetMode()) {
            setPanelShown(false)
        } else {
            setPanelShown(true)
        }
        val sheetParams = sheetLayout?.layoutParams
        if (sheetParams != null) {
            sheetParams.height = frameHeight
            sheetLayout?.layoutParams = sheetParams
        }
        val imageParams = roleImage?.layoutParams
        if (imageParams != null) {
            imageParams.height = frameHeight
            roleImage?.layoutParams = imageParams
        }
        val cardParams = cardLayout?.layoutParams
        if (cardParams != null) {
            cardParams.height = frameHeight
            cardLayout?.layoutParams = cardParams
        }
        // The inner layout is at least twice the scroll view's own height of bodyHeight.
        minHeightLayout?.minHeight = bodyHeight * 2
        val contentParams = contentContainer?.layoutParams
        if (contentParams != null) {
            contentParams.height = contentHeight
            contentContainer?.layoutParams = contentParams
        }
        val scrollParams = scrollView?.layoutParams
        if (scrollParams != null) {
            scrollParams.height = bodyHeight
            scrollView?.layoutParams = scrollParams
        }
        if (isSheetMode()) {
            val behavior = sheetBehavior
            if (behavior != null) {
                if (isSheetMode()) {
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    behavior.peekHeight = containerHeight - peekOffset
                } else {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior.peekHeight = containerHeight - peekOffset
                    behavior.isNotInterceptTouchEvent = true
                }
                // Each successful layoutCard run adds the callback again. With the header
                // listener, that happens once.
                behavior.addBottomSheetCallback(sheetCallback)
            }
        } else {
            // Inline mode has no sheet expansion to trigger the bounce, so the bounce is started
            // on a timer instead.
            scheduleHideIcon()
        }
    }

    private fun isPanelVisible(): Boolean {
        val panelRef = panelView
        return panelRef != null && panelRef.visibility == View.VISIBLE
    }

    private fun loadRoleImage(url: String?) {
        val image = roleImage ?: return
        // The URL is stored as the view tag so that reloadRoleImage can repeat the load later.
        // Clearing the tag makes a reload hide the image.
        image.setTag(url)
        if (isSheetMode()) {
            ImageLoader.getInstance()
                .loadTransformed(
                    image.context,
                    image,
                    url,
                    roundMarginPx,
                    5,
                    0,
                    thumbMarginDp,
                    radiusDp,
                    ThumbnailTarget(image, url, this, true)
                )
        } else {
            ImageLoader.getInstance()
                .loadTransformed(
                    image.context,
                    image,
                    url,
                    0,
                    0,
                    0,
                    thumbMarginDp,
                    radiusDp,
                    ThumbnailTarget(image, url, this, false)
                )
        }
    }

    /**
     * Acts only when the load's mode matches the panel's visibility. A sheet-mode failure acts
     * while the panel is visible and falls back to the card drawable. An inline failure acts while
     * the panel is hidden and switches to the alternate colours.
     */
    fun onImageLoadFailed(show: Boolean) {
        if (show == isPanelVisible()) {
            if (show) {
                hideImage()
            } else {
                hideRoleImage()
            }
        }
    }

    private fun isInlineMode(): Boolean {
        return !isSheet
    }

    private fun isNotReady(): Boolean {
        return !isHeightEnough()
    }

    /**
     * Debounces scroll settling: every call cancels the pending check and posts a new one, so
     * handleScrollCheck runs 100 ms after the last scroll or touch event.
     */
    private fun checkScrollState() {
        val scrollHandler = ensureHandler()
        if (scrollHandler == null) {
            return
        }
        if (scrollDisabled) {
            scrollHandler.removeMessages(scrollCheckWhat)
            return
        }
        val scroll = scrollView
        if (scroll != null && scroll.isTouching()) {
            return
        }
        scrollHandler.removeMessages(scrollCheckWhat)
        scrollHandler.sendEmptyMessageDelayed(scrollCheckWhat, scrollCheckDelay)
    }

    /**
     * Sheet mode always shows the image view and starts a load, even for an empty URL. Inline mode
     * hides the image when the URL is empty.
     */
    fun setRoleImage(url: String?) {
        if (isSheetMode()) {
            showImage(url)
        } else {
            loadOrHide(url)
        }
    }

    /**
     * Resets the background and clears the old image before showing the view again, so a previous
     * bitmap is never shown under the new URL.
     */
    private fun showImage(url: String?) {
        hideImage()
        roleImage?.setVisibility(View.VISIBLE)
        loadRoleImage(url)
    }

    /**
     * Clears the tag as well as the drawable, so a later reloadRoleImage treats the image as
     * absent.
     */
    private fun hideImage() {
        setCardBackground()
        roleImage?.setTag(null)
        roleImage?.setImageDrawable(null)
        roleImage?.setVisibility(View.GONE)
    }

    private fun setCardBackground() {
        val drawable = ScreenUtils.getDrawable(resHelper.getContext(), R.drawable.role_card_bg)
        if (drawable != null) {
            cardLayout?.setBackground(drawable)
        } else {
            cardLayout?.setBackgroundColor(
                ColorDrawableUtils.getColorFromContext(
                    resHelper.getContext(),
                    R.color.role_bg_primary
                )
            )
        }
        headerView?.setBackgroundColor(
            ColorDrawableUtils.getColorFromContext(
                appContext,
                R.color.role_bg_secondary
            )
        )
    }

    /**
     * Runs when the sheet expands. It shows the panel and reloads the image from the URL kept in
     * the tag.
     */
    private fun refreshCardState() {
        if (isInlineMode()) {
            return
        }
        setPanelShown(true)
        if (roleImage == null) {
            setAltBackground()
            return
        }
        reloadRoleImage()
    }

    /**
     * Applies the margin only when the sheet's params support margins. Otherwise the call has no
     * effect on the layout.
     */
    private fun setTopMargin(topMargin: Int) {
        val params = sheetLayout?.layoutParams
        savedLayoutParams = params
        if (params != null && params is ViewGroup.MarginLayoutParams) {
            params.topMargin = topMargin
            sheetLayout?.layoutParams = params
        }
    }

    fun setScrollDisabled(value: Boolean) {
        scrollDisabled = value
    }

    /**
     * Hides the image and switches the card and header to the alternate colours.
     */
    private fun hideRoleImage() {
        roleImage?.setTag(null)
        roleImage?.setVisibility(View.GONE)
        roleImage?.setImageDrawable(null)
        setAltBackground()
    }

    private fun setAltBackground() {
        cardLayout?.setBackgroundColor(
            ColorDrawableUtils.getColorFromContext(
                resHelper.getContext(),
                R.color.role_bg_secondary
            )
        )
        headerView?.setBackgroundColor(
            ColorDrawableUtils.getColorFromContext(
                appContext,
                R.color.role_bg_primary
            )
        )
    }

    /**
     * A missing or non-string tag becomes an empty string, so loadOrHide hides the image instead
     * of loading it.
     */
    private fun reloadRoleImage() {
        val tag = roleImage?.tag
        if (tag is String) {
            loadOrHide(tag)
        } else {
            loadOrHide("")
        }
    }

    /**
     * An empty or null URL hides the image. Any other URL sets the primary colours and starts the
     * load.
     */
    private fun loadOrHide(url: String?) {
        if (TextUtils.isEmpty(url)) {
            hideRoleImage()
        } else {
            setDefaultBackground()
            roleImage?.setVisibility(View.VISIBLE)
            loadRoleImage(url)
        }
    }

    private fun setDefaultBackground() {
        cardLayout?.setBackgroundColor(
            ColorDrawableUtils.getColorFromContext(
                resHelper.getContext(),
                R.color.role_bg_primary
            )
        )
        headerView?.setBackgroundColor(
            ColorDrawableUtils.getColorFromContext(
                appContext,
                R.color.role_bg_primary
            )
        )
    }

    fun setStateListener(listener: OnStateChangeListener?) {
        stateListener = listener
    }

    /**
     * The top icon and footer are always the opposite of the panel: they are visible when the
     * panel is hidden, and invisible when it is shown.
     */
    private fun setPanelShown(show: Boolean) {
        if (show) {
            if (panelView?.visibility != View.VISIBLE) {
                panelView?.setVisibility(View.VISIBLE)
            }
            // Each time the panel is shown, the top margin of -topOffset is applied to the sheet
            // again.
            setTopMargin(-topOffset)
        } else {
            if (panelView?.visibility == View.GONE) {
                // do nothing
            } else {
                panelView?.setVisibility(View.GONE)
            }
        }
        setTopIconVisible(!show)
    }

    private fun setTopIconVisible(show: Boolean) {
        // INVISIBLE rather than GONE keeps the icon and footer in the layout, so toggling them
        // does not move the card.
        val visibility = if (show) View.VISIBLE else View.INVISIBLE
        if (topIcon?.visibility != visibility) {
            topIcon?.setVisibility(visibility)
        }
        if (footerLayout?.visibility != visibility) {
            footerLayout?.setVisibility(visibility)
        }
    }

    /**
     * Starts the icon bounce unless one has already been started or scrolling is disabled.
     */
    private fun startAnimation() {
        if (animating) {
            return
        }
        if (scrollDisabled) {
            return
        }
        animating = true
        if (currentAnimator != null && currentAnimator!!.isRunning) {
            currentAnimator?.cancel()
            currentAnimator = null
        }
        currentAnimator = createAnimator()
        currentAnimator?.start()
    }

    /**
     * Translates sheet state changes into card refreshes, the bounce and a close notification.
     */
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, offset: Float) {
            slideOffset = offset
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                // A hidden sheet always closes the card, whatever the last slide offset was.
                BottomSheetBehavior.STATE_HIDDEN -> closeOnce()
                BottomSheetBehavior.STATE_EXPANDED -> {
                    sheetBehavior?.isNotInterceptTouchEvent = true
                    refreshCardState()
                    startAnimation()
                }
                BottomSheetBehavior.STATE_DRAGGING -> {
                    // A drag that sits between hidden (-1) and collapsed (0) counts as pulling the
                    // sheet down, so it closes the card.
                    if (slideOffset > -1 && slideOffset < 0) {
                        closeOnce()
                    }
                }
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    // A sheet that settles collapsed at or below the peek closes the card.
                    if (slideOffset <= 0) {
                        closeOnce()
                    }
                }
            }
        }
    }

    private fun scheduleHideIcon() {
        parallaxImage?.postDelayed(object : Runnable {
            override fun run() {
                startAnimation()
            }
        }, hideDelay)
    }

    /**
     * Puts the icon back at rest when the bounce ends or is cancelled. It is skipped while
     * scrolling is disabled.
     */
    private fun resetTranslation() {
        if (scrollDisabled) {
            return
        }
        parallaxImage?.setTranslationY(0f)
    }

    private fun onAnimatedValue(value: Any?) {
        if (value is Int) {
            applyParallax(value)
        }
    }

    /**
     * Sheet mode only. The flag turns repeated hide, drag and collapse events into a single
     * listener call.
     */
    private fun closeOnce() {
        if (isInlineMode()) {
            return
        }
        if (closeRequested) {
            return
        }
        closeRequested = true
        notifyStateChanged()
    }

    private fun isSheetMode(): Boolean {
        return isSheet
    }

    /**
     * Does nothing until isHeightEnough holds. In sheet mode the first call expands the sheet, and
     * a call once the sheet is already expanded scrolls the content to scrollTarget.
     */
    fun expand() {
        if (isNotReady()) {
            return
        }
        if (isSheetMode()) {
            val behavior = sheetBehavior
            if (behavior != null && behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                // already expanded: scroll the content instead
            } else {
                sheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
                return
            }
        }
        scrollView?.animateScrollTo(scrollTarget)
    }

    /**
     * Builds an animator from 0 to 2000 over 1000 ms, so one quarter of the bounce takes 250 ms.
     */
    private fun createAnimator(): ValueAnimator {
        val animator = ValueAnimator.ofInt(0, scrollRange * 4)
        animator?.setDuration((scrollRange * 2).toLong())
        // The wrap is not attached to the animator directly. The update and lifecycle listeners go
        // through a WeakAnimatorListener built around it.
        val listener = WeakAnimatorListener(this)
        animator?.addUpdateListener(listener)
        animator?.addListener(listener)
        return animator
    }

    override fun onAnimationCancel(animator: Animator?) {
        resetTranslation()
    }

    override fun onAnimationEnd(animator: Animator?) {
        resetTranslation()
    }

    override fun onAnimationRepeat(animator: Animator?) {}

    override fun onAnimationStart(animator: Animator?) {}

    override fun onAnimationUpdate(animator: ValueAnimator?) {
        if (animator == null) {
            return
        }
        onAnimatedValue(animator.animatedValue)
    }

    /**
     * Every path ends in trackViewOnClick, including the null-view and fast-click returns, so each
     * click is still recorded.
     */
    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        if (view == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        if (view.id == R.id.role_parallax_icon) {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            expand()
        } else if (view.id == R.id.role_header) {
            notifyStateChanged()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    // Moves the icon up and back down twice over the animated range.
    private fun applyParallax(offset: Int) {
        if (scrollDisabled) {
            return
        }
        // Worked example: offset 250 gives -0.5 × parallaxPx, 500 gives the peak at -parallaxPx,
        // 750 gives -0.5 × parallaxPx again, and 1000 gives 0.
        if (offset <= scrollRange) {
            parallaxImage?.setTranslationY(-(offset.toFloat() / scrollRange) * parallaxPx)
        } else if (offset <= scrollRange * 2) {
            parallaxImage?.setTranslationY(-parallaxPx + (offset.toFloat() - scrollRange) / scrollRange * parallaxPx)
        } else if (offset <= scrollRange * 3) {
            parallaxImage?.setTranslationY(-((offset.toFloat() - scrollRange * 2) / scrollRange) * parallaxPx)
        } else {
            parallaxImage?.setTranslationY(-parallaxPx + (offset.toFloat() - scrollRange * 3) / scrollRange * parallaxPx)
        }
    }

    /**
     * Creates the handler on first use and reuses it for every later scroll check.
     */
    private fun ensureHandler(): Handler {
        val existing = handler
        if (existing != null) {
            return existing
        }
        val created = SafeHandler(WeakMessageCallback(this))
        handler = created
        return created
    }

    fun currentPresenter(): RoleDesPresenter {
        return presenter
    }

    /**
     * The screen height is read once and then reused. A value of 0 is not cached, so it is read
     * again on the next call.
     */
    private fun realScreenHeight(): Int {
        val cached = cachedScreenHeight
        if (cached > 0) {
            return cached
        }
        cachedScreenHeight = DisplayUtils.getScreenHeight(appContext)
        return cachedScreenHeight
    }

    /**
     * Caches the height from ScreenUtils.getStatusBarHeight once it is positive.
     */
    private fun cachedNavHeight(): Int {
        if (cachedNavHeight <= 0) {
            cachedNavHeight = ScreenUtils.getStatusBarHeight()
        }
        return cachedNavHeight
    }

    /**
     * Tries the panel's laid-out height, then its measured height, then its layout-params height,
     * and finally minCardHeight. The status offset is added to every result except a positive
     * laid-out or measured height, which is returned as it is.
     */
    private fun measureContentHeight(): Int {
        var height: Int
        val panelRef = panelView
        if (panelRef != null) {
            height = panelRef.height
            if (height <= 0) {
                height = panelRef.measuredHeight
            }
            if (height > 0) {
                return height
            }
            val params = panelRef.layoutParams
            if (params != null && params.height > 0) {
                height = params.height
            }
        } else {
            height = 0
        }
        if (height <= 0) {
            height = minCardHeight
        }
        return height + statusOffset()
    }

    private fun statusOffset(): Int {
        // The status bar height is added only on API 23 and above. Older versions add 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return cachedNavHeight()
        }
        return 0
    }

    /**
     * Measures once and reuses the value. A result of 0 is not cached, so the next call measures
     * again.
     */
    private fun cardContentHeight(): Int {
        if (cachedContentHeight <= 0) {
            cachedContentHeight = measureContentHeight()
        }
        return cachedContentHeight
    }

    /**
     * Snaps partial scrolls. A position of 0, a position at or beyond the target, or a target of 0
     * or less is left alone. Any position between 0 and the target snaps to the nearer end.
     */
    private fun handleScrollCheck(message: Message) {
        if (message.what != scrollCheckWhat) {
            return
        }
        val scrollHandler = ensureHandler()
        scrollHandler?.removeMessages(scrollCheckWhat)
        if (scrollDisabled) {
            return
        }
        val scroll = scrollView
        if (scroll == null) {
            return
        }
        if (scroll.isTouching()) {
            return
        }
        val scrollY = scroll.scrollY
        if (scrollY == 0) {
            // do nothing
        } else {
            val target = scrollTarget
            if (target <= 0) {
                return
            }
            if (scrollY == target) {
                return
            }
            if (scrollY > target) {
                return
            }
            // For example, with a target of 800, a scrollY of 400 snaps back to 0 and a scrollY of
            // 401 snaps to 800.
            if (scrollY <= target / 2) {
                scroll.animateScrollTo(0)
            } else {
                scroll.animateScrollTo(target)
            }
        }
    }

    /**
     * The card counts as ready only after a layout whose header height is at least the full screen
     * height.
     */
    private fun isHeightEnough(): Boolean {
        return hasLayout && containerHeight >= realScreenHeight()
    }

    /**
     * Sheet mode only. The listener always receives (false, false).
     */
    private fun notifyStateChanged() {
        if (isInlineMode()) {
            return
        }
        stateListener?.onStateChanged(false, false)
    }
}
