/*
 * Draws a row of page dots that shows at most MAX_WINDOW_COUNT of them at once, shrinking the
 * window's edge dots to 0.6 scale when more pages exist. setDots rebuilds the row and fixes the
 * view width. setSelectedIndex then animates one-page moves through moveToNext or moveToPrevious
 * and sends larger jumps to moveToPosition, which repositions without animation. currentIndex is
 * the selected page and windowOffset its slot in the window; sliding the window only changes
 * translation and scales, so windowOffset stays put while the row moves. The selected look comes
 * from running each dot's TransitionDrawable forward or in reverse.
 */
package com.telsavo.reader.ui.shelf.vote

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.telsavo.reader.R
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 自定义导航器，点数较多时两端以缩小的小圆点显示省略效果
 */
class DotIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var pageCount = 0
    private var currentIndex = 0

    // 当前指示器位置 1 2 3分别表示滑动的位置在中间区域内
    private var windowOffset = 0
    /**
     * Sizes are converted from dp with the system display metrics; at density 2, 5 dp and 3 dp
     * give 10 px and 6 px.
     */
    private val dotSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics).roundToInt()
    private val dotGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics).roundToInt()
    private val dotList = mutableListOf<ImageView>()
    private var shiftAnimator: AnimatorSet? = null

    private val selectedDrawableRes = R.drawable.dot_indicator_selected
    private val unselectedDrawableRes = R.drawable.dot_indicator_unselected

    // 设置导航小圆点
    fun setDots(count: Int, draw: Boolean) {
        if (count <= 1) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        removeAllViews()
        dotList.clear()
        windowOffset = 0
        currentIndex = 0
        pageCount = count
        // Width holds at most five dots and four gaps: at density 2, eight pages give 5*10+4*6 =
        // 74 px and three pages give 3*10+2*6 = 42 px.
        val layoutWidth = if (count >= MAX_WINDOW_COUNT) MAX_WINDOW_COUNT * dotSize + (MAX_WINDOW_COUNT - 1) * dotGap
                        else (count * dotSize + (count - 1) * dotGap)
        layoutParams.width = layoutWidth
        if (count > 0) {
            for (i in 0 until count) {
                val dot = createDot(i, draw)
                addView(dot)
                dotList.add(dot)
            }
        }
        // 启动第一个小圆点过渡
        val drawable = dotList[0].drawable
        (drawable as? TransitionDrawable)?.startTransition(0)
        // With more than five pages the fifth dot is shrunk to show that the row goes on past the
        // window.
        if (count > MAX_WINDOW_COUNT) {
            shrinkDot(MAX_WINDOW_COUNT - 1)
        }
    }

    // 创建小圆点
    private fun createDot(index: Int, draw: Boolean): ImageView {
        val layoutParams = LayoutParams(dotSize, dotSize)
        if (index > 0) {
            layoutParams.setMargins(dotGap, 0, 0, 0)
        }
        val dot = ImageView(context)
        // All dots share the resource chosen by draw; which dot looks selected is decided
        // afterwards by its transition.
        val drawableRes = if (draw) selectedDrawableRes else unselectedDrawableRes
        dot.setImageResource(drawableRes)
        dot.layoutParams = layoutParams
        return dot
    }

    // 移动到某一个指示点
    fun moveToPosition(pos: Int) {
        if (pos == currentIndex || pos !in 0 until pageCount) return
        var startX = 0
        when {
            // 小于等于5个小圆点时，不需要做动画
            pageCount <= MAX_WINDOW_COUNT -> {
                windowOffset = pos
            }
            // 滑动的位置在右侧边缘区域内
            pos >= pageCount - MAX_WINDOW_COUNT + 1 && pos < pageCount -> {
                // Right edge: the window shows the last five dots. With 8 pages and pos 6, startX
                // is 3 steps, windowOffset is 6-8+5 = 3, dot 3 shrinks and dots 4 to 7 return to
                // full size.
                startX = (pageCount - MAX_WINDOW_COUNT) * (dotSize + dotGap)
                windowOffset = pos - pageCount + MAX_WINDOW_COUNT
                shrinkDot(pageCount - MAX_WINDOW_COUNT)
                // 对所以处于最大值右侧的小圆点进行放大处理
                for ((index, _) in dotList.withIndex()) {
                    if (index >= pageCount - MAX_WINDOW_COUNT + 1) {
                        enlargeDot(index)
                    }
                }
            }
            // 滑动的位置在中间区域内
            pos >= 2 && pos < pageCount - MAX_WINDOW_COUNT + 1 -> {
                // Middle: the window starts one dot before pos, so with 8 pages and pos 3 it shows
                // dots 2 to 6, shrinking 2 and 6 and enlarging 3 to 5.
                startX = (pos - 1) * (dotSize + dotGap)
                windowOffset = 1
                shrinkDot(pos - 1)
                shrinkDot(pos + 1 + 2)
                // 对当前点及其右侧的小圆点进行放大处理
                for (index in pos until pos + 1 + 2) {
                    dotList[index].scaleX = 1f
                    dotList[index].scaleY = 1f
                }
            }
            // 滑动的位置在左侧边缘区域内
            pos in 0..1 -> {
                // Left edge: no shift, dots 0 to 3 are full size and dot 4 is shrunk.
                windowOffset = pos
                // 对所以处于最大值左侧的小圆点进行放大处理
                for (index in 0 until MAX_WINDOW_COUNT - 1) {
                    enlargeDot(index)
                }
                shrinkDot(MAX_WINDOW_COUNT - 1)
            }

        }
        if (pageCount > MAX_WINDOW_COUNT) {
            // Moves every dot by the same amount so that dot 0 lands at -startX, scrolling the
            // chosen window to the view's start; setting x replaces any translation left by
            // animateShift.
            val offset = -startX - dotList[0].x
            for (index in 0 until pageCount) {
                dotList[index].x = dotList[index].x + offset
            }
        }
        // 切换选中点
        (dotList[currentIndex].drawable as? TransitionDrawable)?.reverseTransition(0)
        (dotList[pos].drawable as? TransitionDrawable)?.startTransition(0)
        currentIndex = pos
    }

    // 缩小指定位置的小圆点
    private fun shrinkDot(position: Int) {
        if (position < dotList.size) {
            dotList[position].scaleX = 0.6f
            dotList[position].scaleY = 0.6f
        }
    }

    // 放大指定位置的小圆点
    private fun enlargeDot(position: Int) {
        if (position < dotList.size) {
            dotList[position].scaleX = 1f
            dotList[position].scaleY = 1f
        }
    }

    // 缩放放大小圆点
    private fun scaleUpDot(position: Int) {
        if (position < 0 || position >= dotList.size) return
        val scaleX = ObjectAnimator.ofFloat(dotList[position], "scaleX", 0.6f, 1f)
        val scaleY = ObjectAnimator.ofFloat(dotList[position], "scaleY", 0.6f, 1f)
        AnimatorSet().apply {
            play(scaleX).with(scaleY)
            duration = 200
            start()
        }
    }

    // 缩放缩小小圆点
    private fun scaleDownDot(position: Int) {
        if (position < 0 || position >= dotList.size) return
        val scaleX = ObjectAnimator.ofFloat(dotList[position], "scaleX", 1f, 0.6f)
        val scaleY = ObjectAnimator.ofFloat(dotList[position], "scaleY", 1f, 0.6f)
        AnimatorSet().apply {
            play(scaleX).with(scaleY)
            duration = 200
            start()
        }
    }

    private fun moveToPrevious() {
        // 选中点的过渡动画
        (dotList[currentIndex].drawable as? TransitionDrawable)?.reverseTransition(200)
        (dotList[currentIndex - 1].drawable as? TransitionDrawable)?.startTransition(200)
        // Slides the window right when the selection is in slot 1 and is not page 1; otherwise the
        // selection only moves left inside the window. Dot currentIndex-2 becomes the new left
        // edge unless it is page 0, currentIndex-1 leaves the edge, and currentIndex+2 becomes the
        // new right edge.
        if (windowOffset == 1 && currentIndex != 1) {
            animateShift(false)
            if (currentIndex != 2) scaleDownDot(currentIndex - 2)
            scaleUpDot(currentIndex - 1)
            scaleDownDot(currentIndex + 2)
        } else {
            windowOffset--
        }
        currentIndex--
    }

    private fun moveToNext() {
        // 选中点的过渡动画
        (dotList[currentIndex].drawable as? TransitionDrawable)?.reverseTransition(200)
        (dotList[currentIndex + 1].drawable as? TransitionDrawable)?.startTransition(200)
        // With 8 pages, moving on from page 3 in slot 3 shifts the window from dots 0-4 to 1-5,
        // shrinking dots 1 and 5 and enlarging dot 4. At page 6 the last dot is already visible,
        // so only windowOffset grows.
        if (windowOffset == 3 && currentIndex != pageCount - 2) {
            animateShift(true)
            if (currentIndex != pageCount - 3) scaleDownDot(currentIndex + 2)
            scaleUpDot(currentIndex + 1)
            scaleDownDot(currentIndex - 2)
        } else {
            windowOffset++
        }
        currentIndex++
    }

    /**
     * 设置选中的动画
     */
    fun setSelectedIndex(index: Int) {
        if (index == currentIndex) return
        if (index !in 0 until pageCount) return
        // Jumps of more than one page skip the animation.
        if (abs(index - currentIndex) > 1) {
            moveToPosition(index)
            return
        }
        // With five or fewer dots nothing scrolls; windowOffset equals currentIndex here, so it
        // names the dot to fade out.
        if (pageCount <= MAX_WINDOW_COUNT) {
            (dotList[windowOffset].drawable as? TransitionDrawable)?.reverseTransition(200)
            (dotList[index].drawable as? TransitionDrawable)?.startTransition(200)
            if (index > currentIndex) {
                currentIndex++
                windowOffset++
            } else {
                currentIndex--
                windowOffset--
            }
            return
        }
        if (index > currentIndex) {
            moveToNext()
        } else {
            moveToPrevious()
        }
    }

    /**
     * 滑动一页之后的动画
     */
    private fun animateShift(isNext: Boolean) {
        // Ending the previous shift first applies its final translation, so the new animation
        // starts from a settled value and not from a point midway.
        shiftAnimator?.end()
        val animatorSet = AnimatorSet()
        shiftAnimator = animatorSet
        // One step is dotSize + dotGap; moving to the next page pulls the row left by one step.
        val offset = if (isNext) -dotGap - dotSize else dotGap + dotSize
        if (pageCount > 0) {
            for (index in 0 until pageCount) {
                animatorSet.playTogether(
                    ObjectAnimator.ofFloat(
                        dotList[index], "translationX",
                        dotList[index].translationX,
                        dotList[index].translationX + offset
                    )
                )
            }
        }
        animatorSet.duration = 200
        animatorSet.start()
    }

    companion object {
        /**
         * The slot arithmetic assumes five visible dots, with slots 1 to 3 as the middle.
         */
        private const val MAX_WINDOW_COUNT = 5
    }
}
