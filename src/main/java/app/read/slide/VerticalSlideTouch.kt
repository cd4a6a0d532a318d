/*
 * Turns a mostly downward drag into translationY on the slide view at half the finger's distance.
 * On release it animates the view back to zero, first easing it to the threshold if the pull went
 * past it. Start, progress with a past-threshold flag, release and end are reported to a
 * DragDownListener. While the release animation runs, isAnimating makes onTouchEvent swallow every
 * event. The idle, sliding and disabled states advance once per touch, like in the horizontal
 * handler. Here, however, a move only qualifies when the Y motion is more than twice the X motion.
 */
package app.read.slide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.MotionEvent
import app.reader.page.PageRenderer
import app.util4.ClickUtils
import com.telsavo.reader.ui.read.NewSlideView

class VerticalSlideTouch(
    newSlideView: NewSlideView
) {
    // 包裹容器
    var slideView: NewSlideView = newSlideView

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

    // 无手势
    private val stateDisabled = -1
    private var state = stateIdle
    private var isConsumed = false
    /**
     * Flips each time the offset crosses threshold in either direction, and is passed to
     * onDragProgress. It is not reset on ACTION_DOWN.
     */
    private var pastThreshold = false
    private var tracking = false

    // 回弹到0的动画最长时间
    private val closeAlignDuration = 400

    // 校准位置动画持续时间
    private val openAlignDuration = 200
    /**
     * 70 dp in pixels, set in init. A release beyond it triggers the two-step animation and
     * onDragRelease(true).
     */
    private var threshold = 0

    // 动画
    private var isAnimating = false

    init {
        threshold = ClickUtils.dp2px(70f)
    }

    // 回调函数
    private var listener: PageRenderer.DragDownListener? = null

    fun setListener(listener: PageRenderer.DragDownListener?) {
        this.listener = listener
    }

    /**
     * 回弹效果,一段式(继续拖动到阈值)
     */
    private fun createOpenAnimator(value: Float): ValueAnimator {
        val animator: ValueAnimator
        // Used only when the release point is past threshold, so the view eases back from the
        // release point to exactly threshold in 200 ms.
        animator = ValueAnimator.ofFloat(value, threshold.toFloat())
        if (animator != null) {
            animator.duration = openAlignDuration.toLong()
            animator.addUpdateListener { animation -> onOpenUpdate(animation) }
        }
        return animator
    }

    /**
     * 回弹到0, 起点不超过阈值, 时长与起点成正比
     */
    private fun createCloseAnimator(value: Float): ValueAnimator {
        val animator: ValueAnimator
        // The start is capped at threshold, so after the open step the close continues from
        // threshold. With a threshold of 210 px, a release at 105 px closes in 200 ms, and any
        // release at or past threshold closes in 400 ms.
        val max = Math.min(value, threshold.toFloat())
        animator = ValueAnimator.ofFloat(max, 0f)
        if (animator != null) {
            animator.duration = (closeAlignDuration * (max / threshold)).toLong()
            animator.addUpdateListener { animation -> onCloseUpdate(animation) }
        }
        return animator
    }

    /**
     * 打开，回弹过程，之前没有校准的情况,
     * 继续进行弹动到阈值
     */
    private fun onOpenUpdate(animation: ValueAnimator) {
        val offset = animation.animatedValue as Float
        slideView.translationY = offset
        if (listener != null) {
            listener!!.onDragProgress(false, offset)
        }
    }

    /**
     * 关闭过程中执行,弹回0的过程
     */
    private fun onCloseUpdate(animation: ValueAnimator) {
        val offset = animation.animatedValue as Float
        slideView.translationY = offset
        listener?.onDragProgress(false, offset)
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event during settle is swallowed, including ACTION_DOWN, so no new drag can start
        // until onAnimationEnd clears the flag.
        if (isAnimating) {
            return true
        }
        when (event.action) {
            // 首次点击
            MotionEvent.ACTION_DOWN -> {
                tracking = true
                isConsumed = false
                this.state = stateIdle
                lastX = event.rawX
                lastY = event.rawY
                val isReading = listener?.canDrag() == true
                // Disabled when the listener is absent, when it refuses the drag, or when the view
                // blocks vertical dragging.
                if (!isReading || slideView.isVerticalDragBlocked()) this.state = stateDisabled
                return isConsumed
            }
            // 抬起或事件取消
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                totalDeltaX = 0f
                totalDeltaY = 0f
                // Settles from whatever offset the view has, then returns false so the up event
                // still propagates.
                settle(slideView.translationY)
                tracking = false
                // 继续传播
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!tracking) return true
                // x和y取变化量
                totalDeltaX += event.rawX - lastX
                totalDeltaY += event.rawY - lastY
                lastX = event.rawX
                lastY = event.rawY
                if (state == stateDisabled) {
                    return isConsumed
                }
                if (totalDeltaX == 0f && totalDeltaY == 0f) return false
                // Before the first accepted move, the motion must satisfy |Y| > 2·|X|. For
                // example, 30 px down and 14 px across passes, but 30 and 16 does not. A failing
                // idle gesture is disabled for the rest of the touch.
                if (!isConsumed) {
                    // 如果已经向下拉了,还没有被消费,就继续消费
                    if (slideView.translationY >= 0 && Math.abs(totalDeltaY) > Math.abs(totalDeltaX) * 2) {
                    } else {
                        // 不是下滑
                        if (state == stateIdle) {
                            state = stateDisabled
                        }
                        return isConsumed
                    }
                }

                // 下滑后
                // 弹簧效果
                val deltaY = totalDeltaY / 2
                // 位移不小于0
                val offset = Math.max(deltaY, 0f)
                // The first accepted move only calls onDragStart, so the view starts moving from
                // the second move.
                if (state == stateIdle) {
                    listener?.onDragStart()
                } else {
                    slideView.translationY = offset
                }
                // With a 210 px threshold, an accumulated pull of 430 px gives a 215 px offset and
                // sets the flag. Dropping back to 210 px clears it.
                if (offset > threshold && !pastThreshold) {
                    pastThreshold = true
                }
                if (offset <= threshold && pastThreshold) {
                    pastThreshold = false
                }
                listener?.onDragProgress(pastThreshold, offset)
                isConsumed = true
                if (state == stateIdle) {
                    state = stateSliding
                }
                return isConsumed
            }
            else -> return isConsumed
        }
    }

    /**
     * Lets callers see whether this handler claimed the current gesture.
     */
    fun isConsumed(): Boolean {
        return isConsumed
    }

    /**
     * Builds either an open-then-close sequence or a close-only animation. onAnimationStart sets
     * isAnimating and reports whether the release was past threshold, and onAnimationEnd reports
     * the end and clears the flag.
     */
    private fun settle(value: Float) {
        val closeAnimator = createCloseAnimator(value)
        val animatorSet = AnimatorSet()
        if (value > threshold) {
            val openAnimator = createOpenAnimator(value)
            animatorSet.playSequentially(openAnimator, closeAnimator)
        } else {
            animatorSet.play(closeAnimator)
        }
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                isAnimating = true
                if (listener != null) {
                    listener!!.onDragRelease(value > threshold)
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                if (listener != null) {
                    listener!!.onDragEnd()
                }
                isAnimating = false
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSet.start()
    }
}
