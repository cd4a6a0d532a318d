/*
 * Turns a rightward horizontal drag into a translationX offset on the slide view, then springs it
 * back to zero on release. Start, progress and release are reported to a DragExitListener.
 * ACTION_DOWN resets the fields and disables the gesture unless the listener allows exit.
 * ACTION_MOVE accumulates raw deltas, rejects leftward or mostly vertical motion while idle, and
 * moves the view by half the accumulated X. ACTION_UP and ACTION_CANCEL settle the view. The state
 * field moves from idle to sliding on the first accepted move, or from idle to disabled on a
 * rejected one, and keeps that value until the next down.
 */
package app.read.slide

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.MotionEvent
import app.reader.page.PageRenderer
import app.util4.ClickUtils
import com.telsavo.reader.ui.read.NewSlideView

class HorizontalSlideTouch(
    newSlideView: NewSlideView
) {
    private var slideView: NewSlideView = newSlideView

    // 总的X偏移量
    private var totalDeltaX = 0f

    // 总的Y偏移量
    private var totalDeltaY = 0f
    private var lastX = 0f
    private var lastY = 0f

    // 初始状态
    private var stateIdle = 0

    // 拖动状态
    private val stateSliding = 1
    private var listener: PageRenderer.DragExitListener? = null

    // 无手势
    private val stateDisabled = -1
    /**
     * Holds stateIdle, stateSliding or stateDisabled, and is reset to idle on every ACTION_DOWN.
     */
    private var state = stateIdle
    /**
     * Becomes true on the first accepted move and is returned for all later unhandled actions in
     * the gesture.
     */
    private var isConsumed = false

    // 阈值
    private var threshold = 0

    /**
     * True once the view has really been translated during this gesture. Cleared on ACTION_DOWN
     * and read through isOverScrolled.
     */
    private var overScrolled = false
    private var tracking = false
    /**
     * Kept so that a new touch or a new release can cancel a spring-back that is still running.
     */
    private var settleSet: AnimatorSet? = null

    private val closeAlignDuration = 400 // 关闭时校准动画

    init {
        threshold = ClickUtils.dp2px(50f)
    }

    /**
     * 回弹到0, 时长与起点相对阈值的比例成正比
     */
    private fun createCloseAnimator(value: Float): ValueAnimator {
        val animator: ValueAnimator = ValueAnimator.ofFloat(value, 0f)
        if (animator != null) {
            // Duration grows with the start offset relative to threshold. With a threshold of 150
            // px, a release at 75 px animates for 200 ms and one at 300 px for 800 ms. A release
            // at 0 gives a zero-length animation.
            animator.duration = ((value / threshold) * closeAlignDuration).toLong()
            animator.addUpdateListener { animation -> updateTranslation(animation) }
        }
        return animator
    }

    /**
     * 回弹过程中更新横向位移并回调
     */
    private fun updateTranslation(animation: ValueAnimator) {
        val offset = animation.animatedValue as Float
        slideView.translationX = offset
        if (listener != null) {
            listener!!.onDragProgress(offset)
        }
    }

    /**
     * 松手后回弹到0
     */
    private fun settle(value: Float) {
        val closeAnimator = createCloseAnimator(value)
        // Cancels the previous spring-back so two animators never write translationX at the same
        // time.
        settleSet?.cancel()
        val set = AnimatorSet()
        settleSet = set
        if (listener != null) {
            // The listener gets the release offset before the animation starts.
            listener!!.onDragReleased(value)
        }
        set.play(closeAnimator)
        set.start()
    }

    fun setListener(listener: PageRenderer.DragExitListener?) {
        this.listener = listener
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                overScrolled = false
                settleSet?.cancel()
                tracking = true
                isConsumed = false
                this.state = stateIdle
                lastX = event.rawX
                lastY = event.rawY
                // The gesture only runs when a listener exists and reports exit enabled. Otherwise
                // it stays disabled until the next down.
                val isReadging = listener?.isExitEnabled() == true
                if (!isReadging) this.state = stateDisabled
                return isConsumed
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                totalDeltaX = 0f
                totalDeltaY = 0f
                // Always settles from the current offset, even when it is 0.
                settle(slideView.translationX)
                tracking = false
                // 已拖出时消费
                return slideView.translationX > 0
            }

            MotionEvent.ACTION_MOVE -> {
                // Moves that arrive after an up or cancel, without a new down, are swallowed.
                if (!tracking) return true

                // x和y取变化量
                totalDeltaX += event.rawX - lastX
                totalDeltaY += event.rawY - lastY
                lastX = event.rawX
                lastY = event.rawY
                if (state == stateDisabled) return isConsumed
                if (totalDeltaX == 0f && totalDeltaY == 0f) return false
                // Continues when the view is already dragged out or the net motion is rightward.
                // Otherwise the view is clamped at 0: a leftward start while idle disables the
                // gesture, but a slide already in progress keeps consuming events.
                if (slideView.translationX > 0 || totalDeltaX > 0) {
                } else {
                    // 最小为0,只能右滑
                    slideView.translationX = 0f
                    if (state == stateIdle) {
                        state = stateDisabled
                        return false
                    } else {
                        return true
                    }
                }
                // Before the first accepted move, the horizontal share must exceed the vertical
                // one. For example, 30 px across and 20 px down passes.
                if (!isConsumed) {
                    // 如果已经向右拉了,还没有被消费,就继续消费
                    if (slideView.translationX >= 0 && Math.abs(totalDeltaX) > Math.abs(
                            totalDeltaY
                        )
                    ) {
                        // X轴移动大于Y轴移动
                    } else {
                        // A mostly vertical start while idle hands the whole gesture back to other
                        // handlers.
                        if (state == stateIdle) {
                            // 不是横向拉,不消费
                            state = stateDisabled
                            return false
                        }
                        // 刚开始不是x移动,可以通过
                        return true
                    }
                }

                // 向右拉过后
                // 弹簧效果,耗能
                val deltaX = totalDeltaX / 2
                // 位移不小于0
                val offset = Math.max(deltaX, 0f)
                // The first accepted move only fires onDragStart and does not move the view, so
                // translation starts with the second move. There, an accumulated 40 px gives a 20
                // px offset.
                if (state == stateIdle) {
                    if (listener != null) {
                        listener!!.onDragStart()
                    }
                } else {
                    // 真实移动
                    slideView.translationX = offset
                    overScrolled = true
                }
                if (listener != null) {
                    listener!!.onDragProgress(offset)
                }
                isConsumed = true
                if (state == stateIdle) {
                    state = stateSliding
                }
                return true
            }

            else -> return isConsumed
        }
    }

    /**
     * Reports whether the current or last gesture actually moved the view.
     */
    fun isOverScrolled(): Boolean {
        return overScrolled
    }
}
