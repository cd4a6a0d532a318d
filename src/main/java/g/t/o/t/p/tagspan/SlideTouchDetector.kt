/*
 * Decides, for each touch gesture on the end page, whether the slide handler keeps the gesture or
 * releases it. On ACTION_DOWN the handler is asked to claim the gesture. If it does, every later
 * event is also forwarded to the page, and decideDirection may end the claim on the first clear
 * move. State lives in the object's fields and carries over between calls, shared by all callers.
 * Teenager mode switches the whole routine off.
 */
package g.t.o.t.p.tagspan

import android.view.MotionEvent
import app.read.slide.PageSlideView
import app.read.slide.SlidePageView
import app.read.slide.SlideView
import app.teenager.TeenagerManager
import com.telsavo.reader.ui.read.endPage.ReadEndPage

/**
 * 页面手势分发系统
 *
 */
object SlideTouchDetector {

    private var isSliding = false

    private var lastRawX: Float = 0f
    private var lastRawY: Float = 0f

    /**
     * 0: 未选择
     * 1: 交给 slide view
     * 2: stop, 交给page view
     */
    private var lockedDirection = 0

    /**
     * Returns true when the caller should treat the event as consumed by sliding.
     */
    fun handleTouch(ev: MotionEvent, slideHandler: SlideView, page: ReadEndPage?): Boolean {
        if (TeenagerManager.isTeenagerMode()) {
            return false
        }
        if (ev.action == MotionEvent.ACTION_DOWN) {
            isSliding = false
            // Only a DOWN can start a claim; for later events, isSliding keeps whatever the DOWN
            // and earlier moves left it at.
            if (slideHandler.handleTouch(ev)) {
                isSliding = true
            }
        }

        if (isSliding) {
            if (!decideDirection(ev, slideHandler)) {
                isSliding = false
            }
            page?.dispatchTouchEventSuper(ev)
            // 下面逻辑保留控件的 down event 处理
            return if (ev.action == MotionEvent.ACTION_DOWN) false else isSliding
        }
        return false
    }


    /**
     * Returns false to end the claim; lockedDirection 2 marks that the handler gave the gesture
     * up.
     */
    private fun decideDirection(ev: MotionEvent, handler: SlideView) : Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastRawX = ev.rawX
                lastRawY = ev.rawY
                lockedDirection = 0
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = ev.rawX - lastRawX
                val dy = ev.rawY - lastRawY
                lastRawX = ev.rawX
                lastRawY = ev.rawY

                // Example: dx 12 and dy 3 count as horizontal. A PageSlideView then locks to 2 and
                // releases the gesture, while any other handler locks to 1 and keeps it for later
                // moves.
                if (Math.abs(dx) > Math.abs(dy)) {
                    return when (lockedDirection) {
                        1 -> true
                        0 -> if (handler is PageSlideView) {
                            lockedDirection = 2
                            false
                        } else {
                            lockedDirection = 1
                            true
                        }
                        else -> false
                    }
                } else if (Math.abs(dx) < Math.abs(dy)) {
                    // The vertical case mirrors the horizontal one, with SlidePageView as the
                    // handler that releases.
                    return when (lockedDirection) {
                        1 -> true
                        0 -> if (handler is SlidePageView) {
                            lockedDirection = 2
                            false
                        } else {
                            lockedDirection = 1
                            true
                        }
                        else -> false
                    }
                }
                // Equal movement, including no movement at all, leaves the direction undecided and
                // keeps sliding.
                return true
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // UP and CANCEL reset only the last position; lockedDirection is cleared on the
                // next DOWN.
                lastRawX = 0f
                lastRawY = 0f
                return true
            }

            else -> return true
        }
    }
}
