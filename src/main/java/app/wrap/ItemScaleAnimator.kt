/*
 * Drives a one-shot 750 ms pulse on a single item view. start() builds a ValueAnimator counting
 * from 0 to 2000, locks the item, and registers this object, wrapped in WeakAnimatorListener, for
 * both frame updates and lifecycle events. Each frame value goes through onValueChanged to
 * updateForValue, which maps it onto ten 200-wide bands and writes an interpolated alpha and scale
 * through applyAlphaScale. Frames are applied only while locked, and only unlock() clears the
 * lock, so end or cancel restores alpha 1 and scale 1 only if unlock() has not already run.
 */
package app.wrap

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import app.util4.WeakAnimatorListener

/**
 * Item缩放动画执行器
 */
class ItemScaleAnimator(
    viewPrams: View
) :
    Animator.AnimatorListener,
    ValueAnimator.AnimatorUpdateListener {
    private val itemView = viewPrams
    /**
     * 缩放动画
     */
    private var animator: ValueAnimator? = null

    /**
     * 上一个缩放值
     */
    private var previousValue = 0

    /**
     * item是否锁定,锁定的Item动画未执行完毕或者未解锁
     */
    private var locked = false

    /**
     * 等级步长
     */
    private val stepSize: Int = 200

    /**
     * item透明度
     */
    private var alpha = 1f

    /**
     * item缩放大小
     */
    private var scale = 1f

    /**
     * 动画时间
     */
    private val animDuration: Long = 750

    /**
     * 缩放最大值
     */
    private val maxValue: Int = 2000

    /**
     * 当前缩放值
     */
    private var currentValue = -1

    // 缩放参数

    //步长浮点值
    private val stepSizeScale = stepSize * 1f

    //放大步长
    private val upScaleStep = 0.4f

    //缩小步长
    private val downScaleStep = 0.66f

    //高等级缩小步长
    private val downScaleSmallStep = 0.34f

    //高等级放大步长
    private val upScaleSmallStep = 0.4f

    //微缩放步长
    private val minorScaleStep: Float = 0.05f

    //最后一级缩放步长
    private val lastScaleStep = 0.1f

    // 透明度参数

    //透明度步长
    private val alphaStep = 0.1f

    //小步长透明度步长
    private val alphaStepSmall = 0.05f

    /**
     * 等级阀值
     */
    private val stepCount = 10
    /**
     * Holds the band upper bounds 200, 400, … 2000; band k covers (thresholds[k-1],
     * thresholds[k]], and the animated range ends exactly on the last bound.
     */
    private val thresholds = Array(stepCount) { (it + 1) * stepSize }

    /**
     * item解锁
     */
    fun unlock() {
        locked = false
    }

    /**
     * 重置当前缩放值
     */
    fun resetValue() {
        currentValue = -1
    }

    /**
     * 重置item视图缩放
     */
    fun resetView() {
        if (isUnlocked()) return
        applyAlphaScale(itemView, 1f, 1f)
    }

    /**
     * item是否为解锁
     */
    fun isUnlocked(): Boolean {
        return locked.not()
    }

    /**
     * 获取动画
     */
    fun createAnimator(): ValueAnimator? {
        return ValueAnimator.ofInt(0, maxValue).apply {
            duration = animDuration
            val listener = WeakAnimatorListener(this@ItemScaleAnimator)
            addUpdateListener(listener)
            addListener(listener)
        }
    }

    /**
     * 等级比例
     */
    fun progressFor(value: Int, index: Int): Float {
        // Gives the fraction through the band that starts at thresholds[index], computed as (value
        // - thresholds[index]) / 200. For example, value 500 with index 1 gives (500 - 400) / 200
        // = 0.5. An index past the table gives 0, and a negative index throws.
        if (index >= stepCount) return 0f
        var current = thresholds[index]
        return if (current == value) {
            1f
        } else {
            (value - current) / stepSizeScale
        }
    }

    /**
     * 当前等级前一个等级 比例
     */
    fun progressForPrevious(value: Int, index: Int): Float {
        // Band k's progress is measured from its lower bound thresholds[k-1], so updateForValue
        // passes k and this steps back one.
        return progressFor(value, index - 1)
    }

    /**
     * 前一阀值
     */
    fun thresholdBefore(value: Int): Int {
        // Takes a band index, not an animated value, and returns thresholds[k-1]: for example, 2
        // gives 400. It returns 0 for k <= 0 or k > 10.
        if (value <= 0) return 0
        val index = value - 1
        if (index >= stepCount) return 0
        return thresholds[index]
    }

    /**
     * 更新Item缩放视图
     */
    fun updateForValue(value: Int) {
        previousValue = currentValue
        currentValue = value
        scale = 1f
        alpha = 1f
        // Values up to 400 keep the item at its resting pose, because the first two bands only
        // hold it there.
        if (value <= thresholds[0]) {
            applyAlphaScale(itemView, alpha, scale)
            return
        }
        if (previousValue < thresholdBefore(0)) {
            applyAlphaScale(itemView, alpha, scale)
        }

        if (value <= thresholds[1]) {
            applyAlphaScale(itemView, alpha, scale)
            return
        }
        if (previousValue < thresholdBefore(1)) {
            applyAlphaScale(itemView, alpha, scale)
        }

        //放大
        if (value <= thresholds[2]) {
            // In band (400,600], alpha falls from 1 to 0.9 and scale rises from 1 to 1.4. For
            // example, value 500 gives progress 0.5, alpha 0.95 and scale 1.2.
            val progress = progressForPrevious(value, 2)
            applyAlphaScale(itemView, clamp01(alpha - alphaStep * progress), scale + progress * upScaleStep)
            return
        }
        // When the last frame was below this band's start, the band's end pose is applied first;
        // the final applyAlphaScale of this same call then sets the actual pose. previousValue is
        // -1 on the first frame after resetValue(), so the check passes there.
        if (previousValue < thresholdBefore(2)) {
            applyAlphaScale(itemView, clamp01(alpha - alphaStep), scale + upScaleStep)
        }

        //放大
        alpha = clamp01(alpha - alphaStep)
        // Together with the alpha line above, this carries band (400,600]'s end pose of 0.9 and
        // 1.4 as the base that the next band interpolates from.
        scale += upScaleStep
        if (value <= thresholds[3]) {
            val progress = progressForPrevious(value, 3)
            // Band (600,800] grows further, reaching alpha 0.8 and scale 1.8 at 800.
            applyAlphaScale(itemView, clamp01(alpha - alphaStep * progress), scale + progress * upScaleStep)
            return
        }
        if (previousValue < thresholdBefore(3)) {
            applyAlphaScale(itemView, clamp01(alpha - alphaStep), scale + upScaleStep)
        }

        //缩小
        alpha = clamp01(alpha - alphaStep)
        scale += upScaleStep
        if (value <= thresholds[4]) {
            val progress = progressForPrevious(value, 4)
            // Band (800,1000] shrinks the scale by 0.66 while alpha rises, ending at scale 1.14
            // and alpha 0.9.
            applyAlphaScale(itemView, clamp01(alpha + alphaStep * progress), scale - progress * downScaleStep)
            return
        }
        if (previousValue < thresholdBefore(4)) {
            applyAlphaScale(itemView, clamp01(alpha + alphaStep), scale - downScaleStep)
        }

        //缩小
        alpha = clamp01(alpha + alphaStep)
        scale -= downScaleStep
        if (value <= thresholds[5]) {
            val progress = progressForPrevious(value, 5)
            // Band (1000,1200] uses smaller steps and ends at scale 0.8 and alpha 0.95, below
            // resting size.
            applyAlphaScale(itemView, clamp01(alpha + alphaStepSmall * progress), scale - progress * downScaleSmallStep)
            return
        }
        if (previousValue < thresholdBefore(5)) {
            applyAlphaScale(itemView, clamp01(alpha + alphaStepSmall), scale - downScaleSmallStep)
        }

        //放大
        alpha = clamp01(alpha + alphaStepSmall)
        scale -= downScaleSmallStep
        if (value <= thresholds[6]) {
            val progress = progressForPrevious(value, 6)
            // Band (1200,1400] grows back to scale 1.2 while alpha reaches 1.
            applyAlphaScale(itemView, clamp01(alpha + alphaStepSmall * progress), scale + progress * upScaleSmallStep)
            return
        }
        if (previousValue < thresholdBefore(6)) {
            applyAlphaScale(itemView, clamp01(alpha + alphaStepSmall), scale + upScaleSmallStep)
        }
        // 微缩小
        alpha = 1f
        // Alpha stays at 1 from here on, and only the scale settles back.
        scale += upScaleSmallStep
        if (value <= thresholds[7]) {
            val progress = progressForPrevious(value, 7)
            // Bands (1400,1600] and (1600,1800] each take off 0.05, giving scale 1.15 and then
            // 1.1.
            applyAlphaScale(itemView, alpha, scale - progress * minorScaleStep)
            return
        }
        if (previousValue < thresholdBefore(7)) {
            applyAlphaScale(itemView, alpha, scale - minorScaleStep)
        }
        // 微缩小
        alpha = 1f
        scale -= minorScaleStep
        if (value <= thresholds[8]) {
            val progress = progressForPrevious(value, 8)
            applyAlphaScale(itemView, alpha, scale - progress * minorScaleStep)
            return
        }
        if (previousValue < thresholdBefore(8)) {
            applyAlphaScale(itemView, alpha, scale - minorScaleStep)
        }
        // 最后一级缩小
        alpha = 1f
        scale -= minorScaleStep
        // The strict < sends exactly 2000, the animator's end value, to the full reset below. For
        // example, 1900 gives progress 0.5 and scale 1.1 - 0.05 = 1.05.
        if (value < thresholds[9]) {
            val progress = progressForPrevious(value, 9)
            applyAlphaScale(itemView, alpha, scale - progress * lastScaleStep)
            return
        }
        //满级复原
        applyAlphaScale(itemView, 1f, 1f)
    }

    /**
     * 应用透明度和缩放参数
     */
    fun applyTransform(view: View, alpha: Float, scale: Float) {
        view.apply {
            scaleX = scale
            scaleY = scale
            this.alpha = alpha
        }
    }

    fun onValueChanged(value: Any?) {
        // Frames that arrive while unlocked are dropped, so after unlock() a still-running
        // animator no longer moves the view.
        if (isUnlocked()) return
        if (value is Int) {
            updateForValue(value)
        }
    }

    /**
     * 应用透明度和缩放系数
     */
    fun applyAlphaScale(view: View, alpha: Float, scale: Float) {
        // Only the scale is clamped here, at 0; callers clamp alpha themselves with clamp01.
        applyTransform(view, alpha, clampNonNegative(scale))
    }

    fun clamp01(value: Float): Float {
        return when {
            value < 0f -> 0f
            value > 1f -> 1f
            else -> value
        }
    }

    fun clampNonNegative(value: Float): Float {
        return if (value <= 0f) 0f else value
    }

    override fun onAnimationStart(animation: Animator) {
        resetValue()
    }

    override fun onAnimationEnd(animation: Animator) = resetView()

    override fun onAnimationCancel(animation: Animator) = resetView()

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        animation ?: return
        onValueChanged(animation.animatedValue)
    }

    /**
     * 开始item动画
     */
    fun start() {
        // Calls made while a run is still animating are ignored, so the lock and frame values are
        // not reset mid-pulse.
        if (animator?.isRunning == true) return
        animator = createAnimator()
        resetValue()
        // The lock must be set before animator start, since onValueChanged drops every frame while
        // unlocked.
        locked = true
        animator?.start()
    }
}
