/*
 * Crossfades a preceding book-tools container and a VIP card wrapper on page "Android_new", then
 * scrolls the list to align with the one that ends up visible. updateVipCardAnimation first checks
 * that currentModule holds a VipCardBean and cancels any scroll still pending. It then applies an
 * alpha pair, the first value for preContainer and the second for vipCardWrap. For a partial alpha
 * it schedules a runnable from animationFactory 300 ms later, and pendingScroll keeps that
 * runnable so the next update can cancel it.
 */
package app.card.feed2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.card.feed.CardData
import app.card.feed.Dimens
import com.telsavo.reader.ui.card.bean.VipCardBean
import com.telsavo.reader.ui.zonghengvip.view.ZHVipBookTools
import com.telsavo.reader.ui.zonghengvip.view.ZHVipCardWrapView

class VipCardAnimator(private val vipCardWrap: ZHVipCardWrapView, private val preContainer: ZHVipBookTools) {

    var currentModule: CardData<*>? = null
    /**
     * Replaceable factory turning (ending, list, final alpha pair) into the delayed runnable; the
     * default one applies the final alphas and then scrolls.
     */
    var animationFactory: Function3<Boolean, RecyclerView, Pair<Float, Float>, Runnable> =
        ScrollAnimationFactory()
    var pendingScroll: Runnable? = null

    fun isNonVipCard(): Boolean {
        // Also true when no module is set, since null is not a VipCardBean.
        return currentModule?.data !is VipCardBean
    }

    /**
     * 重置
     */
    fun reset() {

    }

    /**
     * 获取预设的渐变范围
     */
    fun defaultAlphaRange(): Pair<Float, Float> {
        return Pair(0F, 1F)
    }

    /**
     * 将在这里应用渐变效果
     */
    private fun applyAlpha(alpha: Pair<Float, Float>) {
        setViewAlpha(alpha.first, preContainer, true)
        setViewAlpha(alpha.second, vipCardWrap, false)
    }

    /**
     * 首页会员卡片：应用渐变，需要时延时滚动对齐
     */
    fun updateVipCardAnimation(recyclerView: RecyclerView, pageId: String) {
        if (pageId == "Android_new" && !isNonVipCard()) {
            recyclerView.removeCallbacks(pendingScroll)
            var alpha = defaultAlphaRange()

            // Together the two ranges accept any first alpha strictly between 0 and 1.
            if (alpha.first > 0 && alpha.first <= .5f || alpha.first > .5f && alpha.first < 1f) { // 在范围触发范围内
                // 第二个动画
                val ending = alpha.first <= 0.5f
                val alphaFinal = if (ending) Pair(0f, 1f) else Pair(1f, 0f)

                // 开启
                applyAlpha(alpha)
                scheduleAnimation(ending, alphaFinal, recyclerView)
            } else {
                applyAlpha(alpha)
            }
        }
    }

    /**
     * 定时滚动动画
     */
    fun scheduleAnimation(ending: Boolean, alphaFinal: Pair<Float, Float>, recycler: RecyclerView) {
        val runnable = animationFactory.invoke(ending, recycler, alphaFinal)
        pendingScroll = runnable
        // 延时动画滑动
        recycler.postDelayed(runnable, 300)
    }

    /**
     * 设置视图的alpha
     */
    fun setViewAlpha(alpha: Float, view: View, flag: Boolean) {
        if (alpha >= 1f) {
            view.visibility = View.VISIBLE
            view.alpha = 1f
        } else if (alpha <= 0) {
            // At or below 0 the view is taken out of layout with GONE, and its alpha is left as it
            // was.
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.alpha = alpha
        }
    }

    /**
     * Declared inner so the runnable can reach applyAlpha and preContainer of the enclosing
     * animator.
     */
    inner class ScrollAnimationFactory : Function3<Boolean, RecyclerView, Pair<Float, Float>, Runnable> {
        override fun invoke(p1: Boolean, p2: RecyclerView, p3: Pair<Float, Float>): Runnable {
            return createAnimation(p1, p2, p3)
        }

        fun createAnimation(ending: Boolean, recycler: RecyclerView, alphaFinal: Pair<Float, Float>): Runnable {
            return Runnable { scrollToAlignment(alphaFinal, ending, recycler) }
        }

        /**
         * 应用最终渐变并滚动对齐目标item
         */
        private fun scrollToAlignment(alphaFinal: Pair<Float, Float>, ending: Boolean, recycler: RecyclerView) {
            applyAlpha(alphaFinal)
            // 滑动到指定的位置 只划动到item的位置即可
            // 如果是0对齐顶部
            var posTarget = if (ending) 0 else 1
            if (recycler.layoutManager is LinearLayoutManager) {
                val linearLayoutManager: LinearLayoutManager = recycler.layoutManager as LinearLayoutManager
                // findViewByPosition returns null when the target item is not laid out, and then
                // no scroll happens.
                var targetOffset = linearLayoutManager.findViewByPosition(posTarget)?.top
                if (targetOffset != null) {
                    // Position 0 is scrolled flush to the top; for position 1 the top is reduced
                    // by preContainer's height and raised by Dimens.spaceSmall, so top 900, height
                    // 200 and spaceSmall 20 scroll by 720.
                    targetOffset = if (posTarget == 0) targetOffset else targetOffset - preContainer.height + Dimens.spaceSmall
                    recycler.smoothScrollBy(0, targetOffset)
                }

            }
        }

    }
}
