/*
 * Drives a collapsible role introduction card. onDataChanged sets the text, counts how many lines
 * it wraps to and marks it as overflowing when it needs more than three lines. toggleExpand flips
 * the expanded flag and rotates the arrow image. The TextMeasurer is sized in init, and its width
 * and text size must match the displayed text for the overflow decision to hold. onDataChanged,
 * toggleExpand and the animation listener all share the expanded and overflow flags; the listener
 * calls updateExpandState when the rotation ends or is cancelled.
 */
package role.card.presenter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util4.ClickUtils
import app.util4.ScreenUtils
import app.util4.TextMeasurer
import app.wrap.PresenterBinding
import com.telsavo.reader.R
import valbemex.util.ValueHolder

class RoleDesBriefIntroPresenter(iRoleDesBriefIntroModel: RoleCardParams, valbeMexCardParams: PresenterBinding) :
    RoleCardPresenter<String, RoleCardParams, RoleMarkCardView>(iRoleDesBriefIntroModel, valbeMexCardParams) {
    /**
     * Subtracted from the screen width in init to get the measuring width; for example, a 1080px
     * screen at density 3 gives 1080 - 186 = 894px.
     */
    private val reservedWidthDp = 62
    /**
     * Converted to pixels in init and passed to the TextMeasurer as its paint text size.
     */
    private val topOffsetDp = 14
    private val textMeasurer = TextMeasurer()
    /**
     * Collapsed line limit: text that counts more than 3 lines is marked as overflowing and gets
     * the arrow.
     */
    private val maxLines = 3
    private val paddingH: Int
    private val paddingV: Int
    private val rotationProperty = "rotation"
    private val animDuration = 300L
    private val halfTurn = 180f
    private val fullTurn = 360f
    private var expanded = false
    /**
     * Starting angle of the expand rotation; it is only set here, so expanding always runs from 0
     * to 180 degrees.
     */
    private var startRotation = 0f
    private var overflow = false
    private val labelHeightDp = 42
    private val arrowSizeDp = 67
    fun getAnimDuration(): Long {
        return animDuration
    }
    /**
     * The height uses the 67dp value and the width uses the 42dp one, each converted with dpToPx.
     */
    fun getButtonHeight(): Int {
        return cardParams.dpToPx(arrowSizeDp)
    }
    fun getButtonWidth(): Int {
        return cardParams.dpToPx(labelHeightDp)
    }

    /**
     * Expanded picks btn_copy_expand and collapsed picks btn_copy_retract; onDataChanged resets
     * expanded first, so it always gets the collapsed one.
     */
    fun getArrowDrawable(isExpanded: Boolean): Drawable {
        return if (isExpanded) {
            ScreenUtils.loadDrawable(cardParams.getContext(), R.mipmap.btn_copy_expand)
        } else {
            ScreenUtils.loadDrawable(cardParams.getContext(), R.mipmap.btn_copy_retract)
        }
    }

    /**
     * Returns an empty string when there is no context; otherwise returns the hot_extended text
     * followed by a second string resource.
     */
    fun getExpandText(): String {
        val context = cardParams.getContext()
        if (context == null) return ""
        val text = context.getString(R.string.hot_extended)
        return text + context.getString(2131820951)
    }

    fun isFullyShown(): Boolean = !overflow

    /**
     * Resets the view only when no overflow remains; both animation end and animation cancel call
     * it.
     */
    fun updateExpandState() {
        if (isFullyShown()) {
            val view = getView()?:return
            view.resetView()
        }
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    /**
     * Expanded lifts the line limit to Int.MAX_VALUE; collapsed restores the 3-line cap.
     */
    fun applyMaxLines(view: TextView?, isExpanded: Boolean) {
        if (view == null) return
        if (isExpanded) {
            view.maxLines = Int.MAX_VALUE
        } else {
            view.maxLines = maxLines
        }
    }

    /**
     * Expanded uses the 8dp horizontal padding at the bottom, while collapsed uses the 16dp
     * vertical padding at both top and bottom.
     */
    fun applyPadding(view: View?, isExpanded: Boolean) {
        if (view == null) return
        if (isExpanded) {
            view.setPadding(paddingH, paddingV, paddingH, paddingH)
        } else {
            view.setPadding(paddingH, paddingV, paddingH, paddingV)
        }
    }

    fun reset() {
    }

    /**
     * Each new value starts collapsed. Text that wraps to 5 lines sets overflow to true, gets the
     * collapsed arrow, and setLikeEnabled and setChecked receive true. Null or empty text shows
     * role_intro_default with overflow false.
     */
    override fun onDataChanged(valueHolder: ValueHolder<String>?, index: Int) {
        val view = getView()?:return
        expanded = false
        val content = valueHolder?.value
        if (content != null && !TextUtils.isEmpty(content)) {
            view.setText(content)
            val lineCount = textMeasurer.countLines(content)
            overflow = lineCount > maxLines
            view.setVisible(false)
        } else {
            overflow = false
            val defaultText = cardParams.getContext()?.getString(R.string.role_intro_default)?:""
            view.setText(defaultText)
            view.setVisible(true)
        }

        if(overflow){
            view.setIcon(getArrowDrawable(expanded))
        }

        view.setLikeEnabled(overflow)
        view.setSelected(expanded)
        view.setChecked(overflow)

    }

    fun toggleExpand() {
        // There is nothing to toggle when the text already fits.
        if (isFullyShown()) return
        if (ClickUtils.isFastClick()) return
        val view = getView() ?: return
        val arrowView = view.getImageView()
        if(arrowView == null) return
        // Clearing overflow makes isFullyShown true, so the view is reset when the arrow animation
        // finishes. Later calls return at the first check until onDataChanged recomputes overflow.
        overflow = false
        val currentExpanded = expanded
        val targetExpanded = !currentExpanded
        setExpanded(targetExpanded)
        animateArrow(arrowView, targetExpanded)
        view.setSelected(targetExpanded)
    }


    /**
     * Expanding rotates from startRotation to 180 degrees and collapsing rotates from 180 to 360,
     * so each collapse brings the arrow back to its original orientation.
     */
    fun animateArrow(view: ImageView?, isExpanded: Boolean) {
        if (view == null) return
        val animator = if (isExpanded) {
            ObjectAnimator.ofFloat(view, rotationProperty, startRotation, halfTurn)
        } else {
            ObjectAnimator.ofFloat(view, rotationProperty, halfTurn, fullTurn)
        }

        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {
                updateExpandState()
            }

            override fun onAnimationEnd(animation: Animator) {
                updateExpandState()
            }
        })

        animator?.let {
            it.duration = getAnimDuration()
            it.start()
        }
    }

    init {
        // Width and text size are fixed here, before any onDataChanged call uses the measurer to
        // count lines.
        textMeasurer.setMaxWidth((cardParams.getScreenWidth() - cardParams.dpToPx(reservedWidthDp)).toFloat())
        textMeasurer.setPaintTextSize(cardParams.dpToPxFloat(topOffsetDp))
        paddingH = cardParams.dpToPx(8)
        paddingV = cardParams.dpToPx(16)
    }
}
