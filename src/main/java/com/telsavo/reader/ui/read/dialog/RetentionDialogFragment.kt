/*
 * Shows a retention dialog with a countdown pill, an amount line, a coupon line and a close
 * button, laid out from a 375-wide design scaled to the screen width, while ChargePresenter drives
 * its timing and closing. In onCreateView the showType argument goes into presenter.type, and that
 * value chooses the layout file, the layout pass, the text spans and the fitting ratios. The
 * layout pass must run before showChargeInfo, because it sets maxWidthOne and maxWidthTwo and both
 * fitting methods do nothing while those are zero. The presenter calls back through the
 * ChargeDialogView methods to update the countdown, fill the texts, scale the container and
 * dismiss. Each text is shrunk one pixel at a time until an estimate of its spanned width fits,
 * and only then are the spans applied.
 */
package com.telsavo.reader.ui.read.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment

import reader.charge.popup.ChargeDialogView
import reader.charge.popup.ChargePresenter
import reader.charge.popup.ChargeRequester
import app.util4.DisplayUtils
import app.util4.ColorDrawableUtils
import com.telsavo.reader.utils.DrawableUtils
import app.util4.StringUtils
import app.util4.ClickUtils
import app.shelf.dialog.DialogStateListener

class RetentionDialogFragment : BaseDialogFragment(), ChargeDialogView {
    private val tag: String = "RetentionDialogFragment"
    /**
     * One presenter per fragment instance, and its type field is read throughout this class to
     * pick layout, spans and size ratios.
     */
    private val presenter: ChargePresenter = ChargePresenter(ChargeRequester())

    private var rootView: View? = null
    private var countdownView: TextView? = null
    private var amountView: TextView? = null
    private var couponView: TextView? = null
    private var closeView: View? = null

    private var callback: DialogStateListener? = null

    /**
     * Dismisses, then sends the callback the same onShow(null) notice that onCancel sends.
     */
    override fun dismiss2() {
        dismiss()
        callback?.onShow(null)
    }

    override fun setCountdownText(countdown: String) {
        countdownView?.text = countdown
    }

    /**
     * For type 1 the first match of amount inside amountContent becomes the highlighted range:
     * amount "9.99" in "Top up 9.99 now" gives start 7 and n 4. With no match, or for other types,
     * start stays -1 and n stays 0, and no range is highlighted.
     */
    override fun showChargeInfo(amount: String, amountContent: String, secondChargeCoupon: String) {
        val textType = presenter.type
        var start = -1
        var n = 0
        if (textType == 1 && amount.isNotEmpty() && amountContent.isNotEmpty()) {
            start = amountContent.indexOf(amount)
            if (start >= 0) {
                n = amount.length
            }
        }

        // Sizes are fitted before the text is set, and any failure while measuring is printed and
        // ignored so the text is still shown.
        try {
            fitAmountText(amountView, amountContent, start, n)
            fitCouponText(couponView, secondChargeCoupon)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        amountView?.text = buildAmountSpan(amountContent, start, n) ?: ""
        couponView?.text = buildCouponSpan(secondChargeCoupon) ?: ""
    }

    fun setCallback(callback: DialogStateListener?) {
        this.callback = callback
    }

    /**
     * Prefers the base class mContext and falls back to requireContext, which throws when the
     * fragment is not attached.
     */
    override fun getContext3(): Context {
        return mContext ?: requireContext()
    }

    /**
     * Applies the factor as a uniform scale on both axes of the dialog container; the alpha is
     * left alone.
     */
    override fun setBackgroundAlpha(scale: Float) {
        rootView?.scaleX = scale
        rootView?.scaleY = scale
    }

    /**
     * A null manager is a no-op, and any exception thrown by show is printed and swallowed, so the
     * dialog simply doesn't appear.
     */
    fun showSafely(fragmentManager: FragmentManager?) {
        if (fragmentManager == null) return
        try {
            super.show(fragmentManager, tag)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Any missing dialog, window or attributes object leaves the window as it is.
        val dialog = dialog ?: return
        val window = dialog.window ?: return
        val lp = window.attributes ?: return
        lp.gravity = Gravity.CENTER_HORIZONTAL
        lp.width = WindowManager.LayoutParams.MATCH_PARENT

        val ctx = context ?: TelsaVoApp.mApp
        // The height falls back to MATCH_PARENT when no context is available or the real screen
        // height comes back as zero.
        val h = ctx?.let { DisplayUtils.getRealScreenHeight(it) } ?: 0
        if (h > 0) lp.height = h else lp.height = WindowManager.LayoutParams.MATCH_PARENT

        dialog.window?.setAttributes(lp)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Reports a "close" event before notifying the callback, so a back press or an outside tap
        // counts as a close.
        presenter.trackClick("close")
        callback?.onShow(null)
    }

    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    override fun onClick(view: View) {
        super.onClick(view)
        // Each target is throttled per view id by ClickUtils.canClick with clickInterval. The
        // coupon area and the close button both call closeByButton, and the countdown calls
        // closeByClick.
        when (view.id) {
            R.id.fl_coupon -> if (ClickUtils.canClick(view.id, clickInterval)) presenter.closeByButton()
            R.id.tv_countdown -> if (ClickUtils.canClick(view.id, clickInterval)) presenter.closeByClick()
            R.id.tv_close -> if (ClickUtils.canClick(view.id, clickInterval)) presenter.closeByButton()
        }
        // The click is reported to the analytics helper for every view id, throttled or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must run first, because presenter.type picks both the layout file and the layout pass
        // below.
        readArguments()

        val view = if (presenter.type == 1) {
            createView(R.layout.layout_retention_dialog_1, 0, container)
        } else {
            createView(R.layout.layout_retention_dialog, 0, container)
        }

        findViews(view)
        val ctx = mContext ?: TelsaVoApp.mApp
        if (presenter.type == 1) layoutTypeOne(ctx) else layoutDefault(ctx)
        bindClickListeners(view)
        // The presenter is attached only after the views exist and their listeners are set, so its
        // callbacks find real views.
        bindPresenter()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the presenter so it stops calling into views that are gone.
        presenter.clearView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the presenter's work once the view hierarchy exists.
        presenter.submitCharge()
    }

    fun readArguments() {
        // With no bundle, presenter.type keeps its current value; a missing key gives type 0.
        arguments?.let {
            presenter.type = it.getInt("showType", 0)
        }
    }

    fun bindPresenter() {
        presenter.attachView(this)
        // Hands the presenter the whole arguments bundle after it is attached.
        presenter.readArguments(arguments)
    }

    /**
     * Width limits in pixels for the amount and coupon texts. They stay 0 until a layout pass sets
     * them, and 0 turns fitting off.
     */
    private var maxWidthOne = 0
    private var maxWidthTwo = 0

    /**
     * Lowers the amount text size one pixel at a time until the estimated width is below
     * maxWidthOne or the minimum size is reached. The minimum is 11 scaled units with a highlight,
     * 13 without, and 40px when there is no context. The estimate accounts for the highlighted
     * range being drawn 1.38 times larger, matching the RelativeSizeSpan in buildAmountSpan.
     */
    fun fitAmountText(target: TextView?, text: String?, start: Int, n: Int) {
        target ?: return
        if (text.isNullOrEmpty()) return
        val tp = target.paint ?: return
        val maxAllowedWidth = maxWidthOne
        if (maxAllowedWidth <= 0) return
        val limitPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = tp.textSize
            typeface = tp.typeface
            if (letterSpacing != tp.letterSpacing) letterSpacing = tp.letterSpacing
        }
        // A highlight exists only for type 1 with a non-empty range lying wholly inside the text.
        val hasNumberRange = presenter.type == 1 && start >= 0 && n > 0 && text.length > start && text.length >= start + n
        val ctx = mContext
        val minTextSizePx = if (ctx != null) {
            if (hasNumberRange) DisplayUtils.scaleIntToPx(ctx, 11) else DisplayUtils.scaleIntToPx(ctx, 13)
        } else 40

        val textWidth: Int = if (hasNumberRange) {
            // When the range covers the whole text, the whole string is measured at 1.38 times the
            // size.
            if (start == 0 && start + n == text.length) {
                limitPaint.textSize = tp.textSize * 1.38f
                var sum = StringUtils.getTextWidth(text, limitPaint)
                limitPaint.textSize = tp.textSize
                sum
            } else {
                var sum = 0
                val textBoundIn = Rect()
                limitPaint.textSize = tp.textSize * 1.38f
                // For a partial range, the highlighted run is measured by its glyph bounds at 1.38
                // times the size, and its left bearing is kept for padding.
                val modifiedText = text.substring(start, start + n)
                limitPaint.getTextBounds(modifiedText, 0, n, textBoundIn)
                val left = maxOf(0, textBoundIn.left)
                sum += textBoundIn.width()
                limitPaint.textSize = tp.textSize
                if (start != 0) {
                    // The leading part includes the first highlighted character, so that
                    // character's normal-size bounds are subtracted to avoid counting it twice,
                    // and twice the highlight's left bearing is added.
                    val t1 = text.substring(0, start + 1)
                    sum += StringUtils.getTextWidth(t1, tp)
                    textBoundIn.setEmpty()
                    val lastChar = text.substring(start, start + 1)
                    limitPaint.getTextBounds(lastChar, 0, 1, textBoundIn)
                    sum += left * 2 - textBoundIn.width()
                }
                if (start + n != text.length) {
                    // The trailing part starts at the last highlighted character and is corrected
                    // the same way.
                    val t2 = text.substring(start + n - 1, text.length)
                    sum += StringUtils.getTextWidth(t2, tp)
                    textBoundIn.setEmpty()
                    val lastChar = text.substring(start + n - 1, start + n)
                    limitPaint.getTextBounds(lastChar, 0, 1, textBoundIn)
                    sum += left * 2 - textBoundIn.width()
                }
                sum
            }
        } else {
            StringUtils.getTextWidth(text, tp)
        }

        if (minTextSizePx <= 0) return
        // Text that already fits keeps its current size.
        if (maxAllowedWidth > textWidth) return

        val originalSizePx = tp.textSize
        if (originalSizePx <= 0f) return

        limitPaint.textSize = originalSizePx

        val realText: String
        val beforeText: String
        val afterText: String
        if (hasNumberRange) {
            realText = text.substring(start, start + n)
            beforeText = if (start != 0) text.substring(0, start + 1) else ""
            // These slices overlap the highlighted run by one character, the same slices the
            // initial estimate used, so every step of the loop measures consistently.
            afterText = if (start + n != text.length) text.substring(start + n - 1, text.length) else ""

            if (realText.isEmpty()) return

            var measuredValue = textWidth
            var currentSizePx = originalSizePx
            val textBoundIn = Rect()

            // Each step takes one pixel off the base size and re-estimates. A non-positive width
            // aborts without changing anything, and the first size that fits is applied at once.
            // If the minimum is reached first, the size at that point is applied. The applied size
            // is the base size, and the span still enlarges the highlight 1.38 times.
            while (currentSizePx > minTextSizePx && measuredValue > 0 && maxAllowedWidth <= measuredValue) {
                currentSizePx -= 1f
                if (beforeText.isEmpty() && afterText.isEmpty()) {
                    limitPaint.textSize = currentSizePx * 1.38f
                    measuredValue = StringUtils.getTextWidth(text, limitPaint)
                } else {
                    limitPaint.textSize = currentSizePx * 1.38f
                    limitPaint.getTextBounds(realText, 0, realText.length, textBoundIn)
                    measuredValue = textBoundIn.width()
                    limitPaint.textSize = currentSizePx

                    if (beforeText.isNotEmpty()) {
                        val left = maxOf(0, textBoundIn.left)
                        measuredValue += StringUtils.getTextWidth(beforeText, limitPaint) + left * 2
                        textBoundIn.setEmpty()
                        limitPaint.getTextBounds(
                            beforeText.substring(beforeText.length - 1, beforeText.length), 0, 1, textBoundIn
                        )
                        measuredValue += -textBoundIn.width()
                    }
                    if (afterText.isNotEmpty()) {
                        val left = maxOf(0, textBoundIn.left)
                        measuredValue += StringUtils.getTextWidth(afterText, limitPaint) + left * 2
                        textBoundIn.setEmpty()
                        limitPaint.getTextBounds(afterText.substring(0, 1), 0, 1, textBoundIn)
                        measuredValue += -textBoundIn.width()
                    }
                }
                if (measuredValue <= 0) return
                if (maxAllowedWidth <= measuredValue) continue
                if (currentSizePx > 1) setTextSizePx(target, currentSizePx)
                return
            }
            if (currentSizePx > 1) setTextSizePx(target, currentSizePx)
        } else {
            var measuredValue = textWidth
            var currentSizePx = originalSizePx
            // Plain case: with a 60px start, a 39px minimum and a width of 250 against 209, the
            // loop tries 59, 58 and so on, and applies the first size whose measured width drops
            // below 209.
            while (currentSizePx > minTextSizePx && measuredValue > 0 && maxAllowedWidth <= measuredValue) {
                currentSizePx -= 1f
                limitPaint.textSize = currentSizePx
                measuredValue = StringUtils.getTextWidth(text, limitPaint)
                if (measuredValue <= 0) return
                if (maxAllowedWidth > measuredValue) {
                    if (currentSizePx > 1) setTextSizePx(target, currentSizePx)
                    return
                }
            }
            if (currentSizePx > 1) setTextSizePx(target, currentSizePx)
        }
    }

    /**
     * Shrinks the coupon text to fit maxWidthTwo, with a minimum of 22 scaled units, or 60px
     * without a context. The estimate assumes the last two characters are drawn at 0.2 (type 1) or
     * 0.23 of the size, as buildCouponSpan does.
     */
    fun fitCouponText(target: TextView?, text: String?) {
        target ?: return
        if (text.isNullOrEmpty()) return
        val tp = target.paint ?: return
        val maxAllowedWidth = maxWidthTwo
        if (maxAllowedWidth <= 0) return
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = tp.textSize
            typeface = tp.typeface
            if (letterSpacing != tp.letterSpacing) letterSpacing = tp.letterSpacing
        }
        val textSizeRatio = if (presenter.type == 1) 0.2f else 0.23f
        val minTextSizePx = mContext?.let { DisplayUtils.scaleIntToPx(it, 22) } ?: 60
        var firstPart: String = text
        // For more than two characters, the estimate is the bounds of the last two at the reduced
        // size plus twice their left bearing. To that is added everything but the last character
        // at full size, minus the full-size bounds of the second-to-last character, which both
        // parts include.
        val textWidth = if (text.length > 2) {
            val textBoundIn = Rect()
            paint.textSize = tp.textSize * textSizeRatio
            val lastTwo = text.substring(text.length - 2, text.length)
            paint.getTextBounds(lastTwo, 0, 2, textBoundIn)
            var sum: Int = textBoundIn.width() + maxOf(0, textBoundIn.left) * 2

            paint.textSize = tp.textSize
            textBoundIn.setEmpty()
            val lastChar = text.substring(text.length - 2, text.length - 1)
            paint.getTextBounds(lastChar, 0, 1, textBoundIn)

            sum -= textBoundIn.width()
            // Texts of one or two characters are measured whole at their current size.
            sum += StringUtils.getTextWidth(text.substring(0, text.length - 1), tp)
            sum
        } else {
            StringUtils.getTextWidth(text, tp)
        }

        if (minTextSizePx <= 0) return
        if (maxAllowedWidth > textWidth) return

        val originalSizePx = tp.textSize
        if (originalSizePx <= 0f) return

        paint.textSize = originalSizePx
        var measuredValue: Int = textWidth
        var afterText = ""
        var currentSizePx = originalSizePx
        // firstPart drops only the last character, so it overlaps the reduced tail by one
        // character, matching the initial estimate.
        if (text.length > 2) {
            afterText = text.substring(text.length - 2, text.length)
            firstPart = if (afterText.isNotEmpty()) {
                text.substring(0, text.length - 1)
            } else {
                text.substring(0, text.length - 2)
            }
        }
        val textBoundIn = Rect()
        // Same stepping as the amount loop: one pixel per step, abort on a non-positive width,
        // apply the first size that fits, otherwise apply the size reached at the minimum.
        while (currentSizePx > minTextSizePx && measuredValue > 0 && maxAllowedWidth <= measuredValue) {
            currentSizePx -= 1f
            if (afterText.isEmpty()) {
                paint.textSize = currentSizePx
                measuredValue = StringUtils.getTextWidth(firstPart, paint)
            } else {
                textBoundIn.setEmpty()
                paint.textSize = currentSizePx * textSizeRatio
                paint.getTextBounds(afterText, 0, 2, textBoundIn)
                measuredValue = textBoundIn.width() + maxOf(0, textBoundIn.left) * 2

                paint.textSize = currentSizePx
                textBoundIn.setEmpty()
                // This is the second-to-last character of the text, the one counted in both
                // firstPart and the tail.
                val lastChar = text.substring(firstPart.length - 1, firstPart.length)
                paint.getTextBounds(lastChar, 0, 1, textBoundIn)

                measuredValue += StringUtils.getTextWidth(firstPart, paint)
                measuredValue -= textBoundIn.width()
            }
            if (measuredValue <= 0) return
            if (maxAllowedWidth <= measuredValue) continue
            if (currentSizePx > 1) setTextSizePx(target, currentSizePx)
            return
        }
        if (currentSizePx > 1) setTextSizePx(target, currentSizePx)
    }

    fun bindClickListeners(view: View?) {
        // The fragment itself is the listener, and onClick routes by view id.
        countdownView?.setOnClickListener(this)
        closeView?.setOnClickListener(this)
        view?.findViewById<View?>(R.id.fl_coupon)?.setOnClickListener(this)
    }

    fun findViews(view: View?) {
        // A null view leaves every view field null, and every later use of them is null-safe.
        view ?: return
        rootView = view.findViewById(R.id.fl_layout)
        countdownView = view.findViewById(R.id.tv_countdown)
        amountView = view.findViewById(R.id.tv_amount)
        couponView = view.findViewById(R.id.tv_coupon)
        closeView = view.findViewById(R.id.tv_close)
    }

    /**
     * Scales each child from design units by dpToPx, with scale being the screen width in dp
     * divided by 375; a 360dp-wide screen gives 0.96. If the conversion yields 627px for 209, the
     * width limit becomes 627 × 0.96 = 601.92, truncated to 601.
     */
    fun layoutDefault(context: Context?) {
        context ?: return
        val screenWidthPx = DisplayUtils.getScreenWidth(context)
        val screenHeightPx = DisplayUtils.getRealScreenHeight(context)
        val screenWidthDp = DisplayUtils.pxToDip(context, screenWidthPx)
        val screenHeightDp = DisplayUtils.pxToDip(context, screenHeightPx)
        // Zero dimensions skip the whole layout pass, which leaves both width limits at 0 and
        // turns text fitting off.
        if (screenWidthDp <= 0 || screenHeightDp <= 0) return

        val scale = screenWidthDp.toFloat() / designWidth

        val fitDialogWidthPx = dpToPx(context, scale, designWidth)
        val fitDialogHeightPx = dpToPx(context, scale, designHeight)
        val topPx = dpToPx(context, scale, 165f)

        val rootView = rootView
        val rootParam = rootView?.layoutParams
        if (rootParam is MarginLayoutParams) {
            rootParam.topMargin = topPx.toInt()
            rootParam.width = fitDialogWidthPx.toInt()
            rootParam.height = fitDialogHeightPx.toInt()
            rootView?.layoutParams = rootParam
        }

        // In this layout the amount and coupon share the same 209-unit width limit.
        maxWidthTwo = dpToPx(context, scale, 209f).toInt()
        maxWidthOne = maxWidthTwo
        val amountTopPx = dpToPx(context, scale, 124f)
        val amountTextSizePx = dpToPx(context, scale, 22f)

        val amountParam = amountView?.layoutParams
        if (amountParam is MarginLayoutParams) {
            amountParam.topMargin = amountTopPx.toInt()
            amountParam.width = maxWidthOne
            amountView?.layoutParams = amountParam
        }
        // These text sizes are the starting sizes that the fitting methods later shrink from.
        setTextSizePx(amountView, amountTextSizePx)

        val couponTopPx = dpToPx(context, scale, 159f)
        val couponTextSizePx = dpToPx(context, scale, 75f)

        val couponParam = couponView?.layoutParams
        if (couponParam is MarginLayoutParams) {
            couponParam.topMargin = couponTopPx.toInt()
            couponParam.width = maxWidthTwo
            couponView?.layoutParams = couponParam
        }
        setTextSizePx(couponView, couponTextSizePx)

        val closeTopPx = dpToPx(context, scale, 282.5f)
        val closeWidthPx = dpToPx(context, scale, 191f)
        val closeHeightPx = dpToPx(context, scale, 71f)

        val closeParam = closeView?.layoutParams
        if (closeParam != null) {
            closeParam.width = closeWidthPx.toInt()
            closeParam.height = closeHeightPx.toInt()
            if (closeParam is MarginLayoutParams) {
                closeParam.topMargin = closeTopPx.toInt()
            }
            closeView?.layoutParams = closeParam
        }

        // Places the countdown pill by its top and end margins and pads it horizontally and
        // vertically.
        val couponTextPx = dpToPx(context, scale, 56f)
        val couponSizePx = dpToPx(context, scale, 13f)
        val couponPaddingHPx = dpToPx(context, scale, 13.5f)
        val couponPaddingVPx = dpToPx(context, scale, 5.5f)
        val couponMarginEndPx = dpToPx(context, scale, 23.5f)

        val param = countdownView?.layoutParams
        if (param is MarginLayoutParams) {
            param.topMargin = couponTextPx.toInt()
            param.marginEnd = couponMarginEndPx.toInt()
            countdownView?.layoutParams = param
        }
        setTextSizePx(countdownView, couponSizePx)
        countdownView?.setPadding(couponPaddingHPx.toInt(), couponPaddingVPx.toInt(), couponPaddingHPx.toInt(), couponPaddingVPx.toInt())

        val couponRadiusPx = dpToPx(context, scale, 22f)
        // The stroke uses a scale of at least 0.5, so on narrow screens it is never thinner than
        // half of 1 unit before truncation to whole pixels.
        val lineWidthPx = dpToPx(context, maxOf(0.5f, scale), 1f)
        val lineColor = ColorDrawableUtils.getColorFromContext(context, 2131099739)
        val backgroundColor = ColorDrawableUtils.getColorFromContext(context, R.color.ffef5c41)
        val backgroundDrawable = DrawableUtils.drawStrokeFillBackground(
            couponRadiusPx, lineColor, lineWidthPx.toInt(), backgroundColor
        )
        // A null drawable keeps whatever background the layout file gave the countdown.
        if (backgroundDrawable != null) countdownView?.background = backgroundDrawable
    }

    /**
     * Same pass as layoutDefault, for type 1 on the other layout. It has a shorter 375-unit
     * dialog, a narrower 135-unit amount limit, a 17-unit amount size, an 80-unit coupon size and
     * a different close button box.
     */
    fun layoutTypeOne(context: Context?) {
        context ?: return
        val screenWidthPx = DisplayUtils.getScreenWidth(context)
        val screenHeightPx = DisplayUtils.getRealScreenHeight(context)
        val screenWidthDp = DisplayUtils.pxToDip(context, screenWidthPx)
        val screenHeightDp = DisplayUtils.pxToDip(context, screenHeightPx)
        if (screenWidthDp <= 0 || screenHeightDp <= 0) return

        val scale = screenWidthDp.toFloat() / designWidth
        val fitDialogWidthPx = dpToPx(context, scale, designWidth)
        val fitDialogHeightPx = dpToPx(context, scale, designHeightOne)
        val topPx = dpToPx(context, scale, 175f)
        val rootView = rootView
        val rootParam = rootView?.layoutParams
        if (rootParam is MarginLayoutParams) {
            rootParam.topMargin = topPx.toInt()
            rootParam.width = fitDialogWidthPx.toInt()
            rootParam.height = fitDialogHeightPx.toInt()
            rootView?.layoutParams = rootParam
        }

        maxWidthOne = dpToPx(context, scale, 135f).toInt()
        val amountTopPx = dpToPx(context, scale, 132f)
        val amountTextSizePx = dpToPx(context, scale, 17f)

        val amountParam = amountView?.layoutParams
        if (amountParam is MarginLayoutParams) {
            amountParam.topMargin = amountTopPx.toInt()
            amountParam.width = maxWidthOne
            amountView?.layoutParams = amountParam
        }
        setTextSizePx(amountView, amountTextSizePx)

        maxWidthTwo = dpToPx(context, scale, 209f).toInt()
        val couponTopPx = dpToPx(context, scale, 184.5f)
        val couponTextSizePx = dpToPx(context, scale, 80f)

        val couponParam = couponView?.layoutParams
        if (couponParam is MarginLayoutParams) {
            couponParam.topMargin = couponTopPx.toInt()
            couponParam.width = maxWidthTwo
            couponView?.layoutParams = couponParam
        }
        setTextSizePx(couponView, couponTextSizePx)

        val closeTopPx = dpToPx(context, scale, 285.5f)
        val closeWidthPx = dpToPx(context, scale, 190f)
        val closeHeightPx = dpToPx(context, scale, 77.5f)
        val closeParam = closeView?.layoutParams
        if (closeParam != null) {
            closeParam.width = closeWidthPx.toInt()
            closeParam.height = closeHeightPx.toInt()
            if (closeParam is MarginLayoutParams) {
                closeParam.topMargin = closeTopPx.toInt()
            }
            closeView?.layoutParams = closeParam
        }

        val couponTextPx = dpToPx(context, scale, 56f)
        val couponSizePx = dpToPx(context, scale, 13f)
        val couponPaddingHPx = dpToPx(context, scale, 13.5f)
        val couponPaddingVPx = dpToPx(context, scale, 5.5f)
        val couponMarginEndPx = dpToPx(context, scale, 23.5f)
        val param = countdownView?.layoutParams
        if (param is MarginLayoutParams) {
            param.topMargin = couponTextPx.toInt()
            param.marginEnd = couponMarginEndPx.toInt()
            countdownView?.layoutParams = param
        }
        setTextSizePx(countdownView, couponSizePx)
        countdownView?.setPadding(couponPaddingHPx.toInt(), couponPaddingVPx.toInt(), couponPaddingHPx.toInt(), couponPaddingVPx.toInt())

        val couponRadiusPx = dpToPx(context, scale, 22f)
        val lineWidthPx = dpToPx(context, maxOf(0.5f, scale), 1f)
        val lineColor = ColorDrawableUtils.getColorFromContext(context, 2131099739)
        val backgroundColor = ColorDrawableUtils.getColorFromContext(context, R.color.ffef5c41)
        val backgroundDrawable = DrawableUtils.drawStrokeFillBackground(
            couponRadiusPx, lineColor, lineWidthPx.toInt(), backgroundColor
        )
        if (backgroundDrawable != null) countdownView?.background = backgroundDrawable
    }

    /**
     * Type 1 colours the range [start, start + length) and enlarges it 1.38 times; a negative
     * start or a non-positive length returns the text unstyled. Other types colour only the last
     * two characters, and text shorter than two characters is returned unstyled. A null or empty
     * input comes back unchanged, and so does any input when no context is available.
     */
    fun buildAmountSpan(amountText: String?, start: Int, length: Int): CharSequence? {
        val text = amountText
        if (text.isNullOrEmpty()) return amountText
        val ctx = mContext ?: TelsaVoApp.mApp ?: return amountText

        if (presenter.type == 1) {
            if (start < 0) return amountText
            if (length <= 0) return amountText
            return try {
                val ssb = SpannableStringBuilder(text)
                val colorId = ColorDrawableUtils.getColorFromContext(ctx, R.color.ffffe39c)
                val fgSpan = ForegroundColorSpan(colorId)
                ssb.setSpan(fgSpan, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.setSpan(RelativeSizeSpan(1.38f), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb
            } catch (e: Throwable) {
                e.printStackTrace()
                text
            }
        } else {
            return try {
                val ssb = SpannableStringBuilder(text)
                val colorId = ColorDrawableUtils.getColorFromContext(ctx, R.color.fffeca99)
                if (text.length < 2) return text
                val fgSpan = ForegroundColorSpan(colorId)
                ssb.setSpan(fgSpan, text.length - 2, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb
            } catch (e: Throwable) {
                e.printStackTrace()
                text
            }
        }
    }

    /**
     * The last two characters are shrunk to 0.2 (type 1) or 0.23 of the size and given a normal
     * style, and type 1 also colours them when a context exists. The same ratios feed
     * fitCouponText's width estimate, so the two must stay in step.
     */
    fun buildCouponSpan(couponText: String?): CharSequence? {
        val text = couponText
        if (text.isNullOrEmpty()) return couponText
        val sizeRatio = if (presenter.type == 1) 0.2f else 0.23f
        return try {
            val ssb = SpannableStringBuilder(text)
            if (text.length < 2) return text
            ssb.setSpan(RelativeSizeSpan(sizeRatio), text.length - 2, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(StyleSpan(Typeface.NORMAL), text.length - 2, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (presenter.type == 1) {
                val ctx = mContext ?: TelsaVoApp.mApp
                if (ctx != null) {
                    val colorId = ColorDrawableUtils.getColorFromContext(ctx, R.color.ffffdb73)
                    ssb.setSpan(ForegroundColorSpan(colorId), text.length - 2, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            ssb
        } catch (e: Throwable) {
            e.printStackTrace()
            text
        }
    }

    fun setTextSizePx(view: TextView?, sizePx: Float) {
        view ?: return
        // Pixel units, so fitted and scaled sizes are applied as is, without being scaled again by
        // the font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx)
    }

    /**
     * Converts design units through DisplayUtils.scaleFloatToPx and multiplies the result by the
     * screen-to-design width ratio.
     */
    fun dpToPx(context: Context, scale: Float, dp: Float): Float {
        return DisplayUtils.scaleFloatToPx(context, dp) * scale
    }

    companion object {
        /**
         * Null arguments are stored as 0 or an empty string, so readers always find every key. The
         * listener is set on the instance rather than placed in the bundle.
         */
        fun newInstance(showType: Int?, experimentId: Int?, variableId: Int?, experimentUserGroupId: Int?, contentStr: String?, amount: String?, nameValue: String?, listener: DialogStateListener?): RetentionDialogFragment {
            val args = Bundle().apply {
                putInt("showType", showType ?: 0)
                putInt("experimentId", experimentId ?: 0)
                putInt("variableId", variableId ?: 0)
                putInt("experimentUserGroupId", experimentUserGroupId ?: 0)
                putString("contentStr", contentStr ?: "")
                putString("amount", amount ?: "")
                putString("nameValue", nameValue ?: "")
            }
            val fragment = RetentionDialogFragment()
            fragment.arguments = args
            fragment.setCallback(listener)
            return fragment
        }
    }

    /**
     * Passed to ClickUtils.canClick as the throttle interval for each clickable view.
     */
    private val clickInterval = 400
    /**
     * Design dimensions in the same units given to dpToPx; the width sets the scale, and each
     * height sizes the dialog for its layout type.
     */
    private val designWidth = 375f
    private val designHeight = 384.5f
    private val designHeightOne = 375f
}
