/*
 * Drives a looping bounce on a gift view and two expanding ripples. startBounce sets the bounce
 * size and a bottom-centre pivot, builds one AnimatorSet and keeps it in a view tag. When the
 * shake starts, a listener launches the first ripple at once and the second 300 ms later, each
 * kept under its own tag. When the set ends, it restarts after 400 ms as long as the view stays
 * attached. The cancel methods look up those tags, remove listeners so nothing restarts, then
 * cancel and reset or hide the views; resetAnimations chains them and starts again.
 */
package app.startup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import app.util4.ClickUtils

/**
 * 弹跳 + 涟漪动画
 *
 * - 弹跳：压缩、上移、旋转抖动、回落、回弹，结束后循环播放
 * - 涟漪：旋转抖动开始时两个涟漪先后放大并淡出
 * - 取消动画并恢复初始状态
 */
object RippleBounceAnimator {

    // ──── 动画时序常量 ────
    /** 上移时长 */
    private const val ANIM1_DURATION = 400L

    /** 旋转抖动时长 */
    private const val ANIM2_DURATION = 600L

    /** 回落时长 */
    private const val ANIM3_DURATION = 400L

    /** 涟漪放大时长 */
    private const val RIPPLE_DURATION = 1000L

    /** 第二个涟漪的启动延迟 */
    private const val TOWER_START_DELAY = 300L

    // ──── 涟漪淡出 ────
    /** 淡出开始点，占涟漪时长的比例 */
    private const val RIPPLE_FADE_POINT = 0.9f

    /** 淡出时长 */
    private const val RIPPLE_FADE_DURATION = 120L

    // ──── View Tag 键（保存运行中的 AnimatorSet） ────
    private const val BOUNCE_ANIMATOR_TAG = -20001
    /**
     * Separate keys let a ripple view hold sets started under either key, and cancelAndHide checks
     * both.
     */
    private const val RIPPLE_ANIMATOR_TAG = -20002
    private const val TOWER_ANIMATOR_TAG = -20003

    // ──── 公共入口 ────

    /**
     * 启动单个涟漪动画
     */
    fun startRipple(ripple: View?, animatorTag: Int, startDelay: Long) {
        // The tag passed here is the key that cancelAndHide later looks up.
        playRipple(ripple, animatorTag, startDelay)
    }

    // ──── 重置 ────

    /**
     * 恢复 View 到初始状态（Scale=1, Translation=0, Rotation=0）
     */
    fun resetViewTransform(view: View) {
        view.scaleX = 1f
        view.scaleY = 1f
        view.translationX = 0f
        view.translationY = 0f
        view.rotation = 0f
    }

    /**
     * 取消所有正在运行的入场动画，恢复初始状态并重启
     */
    fun resetAnimations(giftBounceView: View, outterRipple: View?, winerRipple: View?) {
        // Cancelling first strips the old loop listener, so the old set cannot restart alongside
        // the new one.
        cancelBounce(giftBounceView)
        cancelAndHide(outterRipple)
        cancelAndHide(winerRipple)
        startBounce(giftBounceView, outterRipple, winerRipple)
    }

    /**
     * 启动弹跳动画
     * @param giftBounceView 弹跳的主视图
     * @param outterRipple   第一个涟漪，为空时弹跳使用较小尺寸
     * @param winerRipple    第二个涟漪，延迟启动
     */
    fun startBounce(giftBounceView: View, outterRipple: View?, winerRipple: View?) {
        // These sizes set the pivots: 150 by 122 dp when a first ripple exists, 70 by 70 dp
        // otherwise.
        val bate = ClickUtils.dpToPxFloat(150.0f)
        val bmax = ClickUtils.dpToPxFloat(122f)

        val ww: Float
        val hh: Float

        // 没有第一个涟漪时使用较小尺寸
        if (outterRipple == null) {
            ww = ClickUtils.dpToPxFloat(70f)
            hh = ClickUtils.dpToPxFloat(70f)
        } else {
            ww = bate
            hh = bmax
        }

        giftBounceView.pivotX = ww / 2.0f
        // A bottom-centre pivot keeps the base in place during the squash and rebound.
        giftBounceView.pivotY = hh       // 以底部中心为缩放基点

        val animatorSet = buildBounceAnimator(giftBounceView, ww, hh, outterRipple, winerRipple)
        // Stored so that cancelBounce can find and stop this exact set.
        giftBounceView.setTag(BOUNCE_ANIMATOR_TAG, animatorSet)
        animatorSet.start()
    }

    private fun buildBounceAnimator(
        v: View, ww: Float, hh: Float,
        outterRipple: View?, winerRipple: View?
    ): AnimatorSet {

        // 上移的终点，也是回落的起点
        val startY = -hh * 0.1f

        // 先压缩：ScaleY 1.0 → 0.9
        val scaleYAnim1 = ObjectAnimator.ofFloat(v, View.SCALE_Y, 1.0f, 0.9f)
        scaleYAnim1.duration = 200L
        scaleYAnim1.interpolator = AccelerateInterpolator()

        // 上移：TranslationY 0 → -hh*0.1
        val moveUpAnim = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, 0f, -hh * 0.1f)
        // For example, hh of 122 dp gives a lift of 12.2 dp.
        moveUpAnim.duration = ANIM1_DURATION
        moveUpAnim.interpolator = LinearInterpolator()

        // 上移同时恢复：ScaleY 0.9 → 1.0
        val scaleYAnim = ObjectAnimator.ofFloat(v, View.SCALE_Y, 0.9f, 1.0f)
        scaleYAnim.duration = 400L
        scaleYAnim.interpolator = DecelerateInterpolator()

        // 旋转抖动，开始时启动涟漪
        val rotateAnim = ObjectAnimator.ofFloat(
            v, View.ROTATION,
            0f, 3f, -6f, 6f, -6f, 6f, -3f, 0f
        )
        rotateAnim.duration = ANIM2_DURATION
        // This delay is added to moveUpAnim's start, which follows the 200 ms squash, so the shake
        // runs from 400 to 1000 ms.
        rotateAnim.startDelay = 200L
        rotateAnim.interpolator = LinearInterpolator()
        // The ripples restart on every loop, because this listener fires each time the shake
        // starts.
        rotateAnim.addListener(ShakeStartListener(v, ww, hh, outterRipple, winerRipple))

        // 回落：TranslationY -hh*0.1 → 0
        val anim4 = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, startY, 0f)
        // The fall starts at startY, exactly where the lift ended.
        anim4.duration = ANIM3_DURATION
        anim4.interpolator = LinearInterpolator()

        // 落地压缩
        val anim5 = ObjectAnimator.ofFloat(v, View.SCALE_Y, 1.0f, 0.9f)
        anim5.duration = 200L
        anim5.interpolator = DecelerateInterpolator()

        // 回弹恢复
        val anim6 = ObjectAnimator.ofFloat(v, View.SCALE_Y, 0.9f, 1.0f)
        anim6.duration = 200L
        // Tension 1.2 lets scaleY pass 1.0 briefly before it settles.
        anim6.interpolator = OvershootInterpolator(1.2f)

        // 顺序：压缩 → 上移(同时恢复、旋转) → 回落 → 压缩 → 回弹
        val mainSet = AnimatorSet()

        // One cycle: squash 0–200 ms, lift and unsquash 200–600, shake 400–1000, fall 600–1000,
        // landing squash 1000–1200, rebound 1200–1400.
        mainSet.play(scaleYAnim1)

        mainSet.play(moveUpAnim)
            .with(scaleYAnim)
            .after(scaleYAnim1)

        mainSet.play(rotateAnim)
            .with(moveUpAnim)

        mainSet.play(anim4).after(moveUpAnim)
        mainSet.play(anim5).after(anim4)
        mainSet.play(anim6).after(anim5)

        // 循环动画重启
        mainSet.addListener(LoopRestartListener(v))

        return mainSet
    }

    /**
     * 取消弹跳动画并恢复初始变换
     */
    fun cancelBounce(v: View?) {
        if (v == null) return

        // Listeners are removed before cancel, because cancel fires onAnimationEnd, which would
        // otherwise restart the loop.
        val existingSet = v.getTag(BOUNCE_ANIMATOR_TAG) as? AnimatorSet
        if (existingSet != null) {
            existingSet.removeAllListeners()
            existingSet.cancel()
        }
        // Clearing the tag keeps a later cancel from touching a set that is already stopped.
        v.setTag(BOUNCE_ANIMATOR_TAG, null)
        v.removeCallbacks(null)
        resetViewTransform(v)
    }

    // ──── 涟漪动画 ────

    /**
     * 涟漪动画：放大 + 淡出，结束后隐藏
     * @param ripple       涟漪 View
     * @param animatorTag  保存 AnimatorSet 的 Tag 键
     * @param startDelay   启动延迟
     */
    private fun playRipple(ripple: View?, animatorTag: Int, startDelay: Long) {
        // A null ripple is skipped, so callers can pass an absent view.
        if (ripple == null) return

        ripple.visibility = View.VISIBLE
        ripple.scaleX = 1.0f
        ripple.scaleY = 1.0f
        // Values are reset on each run, because a finished ripple is left at scale 4 and alpha 0.
        ripple.alpha = 0.6f

        // ── 扩大动画：从 1.0 扩张到 4.0（放大 4 倍） ──
        val scaleXAnim = ObjectAnimator.ofFloat(ripple, View.SCALE_X, 1.0f, 4.0f)
        scaleXAnim.duration = RIPPLE_DURATION
        val scaleYAnim = ObjectAnimator.ofFloat(ripple, View.SCALE_Y, 1.0f, 4.0f)
        scaleYAnim.duration = RIPPLE_DURATION
        // 接近放大结束时淡出到完全透明
        val alphaAnim = ObjectAnimator.ofFloat(ripple, View.ALPHA, ripple.alpha, 0.0f)
        alphaAnim.duration = RIPPLE_FADE_DURATION  // 淡出的具体时长
        // The fade starts at 1000 × 0.9 = 900 ms and ends at 1020 ms, so the set ends 20 ms after
        // the scale-up and then hides the view.
        alphaAnim.startDelay = (RIPPLE_DURATION * RIPPLE_FADE_POINT).toLong()  // 淡出开始时间
        alphaAnim.interpolator = DecelerateInterpolator()

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleXAnim, scaleYAnim, alphaAnim)
        // The set's delay comes before all three children, so the second ripple's whole timeline
        // shifts by 300 ms.
        animatorSet.startDelay = startDelay

        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                ripple.visibility = View.GONE
            }
        })

        ripple.setTag(animatorTag, animatorSet)
        animatorSet.start()
    }

    /**
     * 取消两种 Tag 下的涟漪动画并隐藏 View
     */
    fun cancelAndHide(rippleOrTower: View?) {
        if (rippleOrTower == null) return
        // A view may hold sets under both keys, so both are cancelled, each with its listeners
        // removed first.
        val existingSet = rippleOrTower.getTag(RIPPLE_ANIMATOR_TAG) as? AnimatorSet
        if (existingSet != null) {
            existingSet.removeAllListeners()
            existingSet.cancel()
        }
        val existingSet2 = rippleOrTower.getTag(TOWER_ANIMATOR_TAG) as? AnimatorSet
        if (existingSet2 != null) {
            existingSet2.removeAllListeners()
            existingSet2.cancel()
        }
        rippleOrTower.setTag(RIPPLE_ANIMATOR_TAG, null)
        rippleOrTower.setTag(TOWER_ANIMATOR_TAG, null)
        // The view is hidden directly, since the end listener that hides it was removed.
        rippleOrTower.visibility = View.GONE
    }

    // ──── 内部监听器 ────

    /**
     * 循环重启监听器：结束时若 View 仍在窗口上，延迟 400ms 再次播放
     */
    private class LoopRestartListener(private val v: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // Looping stops once the view leaves its window, so a detached view is not animated
            // forever.
            if (!v.isAttachedToWindow) return
            // This delay applies to every restart, leaving a 400 ms pause between cycles.
            animation.startDelay = 400L
            animation.start()
        }
    }

    /**
     * 旋转抖动监听器：
     * - 开始时以中心为基点，并先后启动两个涟漪
     * - 结束时恢复底部中心基点
     */
    private class ShakeStartListener(
        private val v: View,
        private val ww: Float,
        private val hh: Float,
        private val outterRipple: View?,
        private val winerRipple: View?
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            // A centre pivot makes the shake rotate about the middle of the view.
            v.pivotX = ww / 2.0f
            v.pivotY = hh / 2.0f

            startRipple(outterRipple, RIPPLE_ANIMATOR_TAG, 0L)
            startRipple(winerRipple, TOWER_ANIMATOR_TAG, TOWER_START_DELAY)
        }

        override fun onAnimationEnd(animation: Animator) {
            v.pivotX = ww / 2.0f
            // Restores the bottom pivot for the landing squash and rebound that follow.
            v.pivotY = hh
        }
    }
}
