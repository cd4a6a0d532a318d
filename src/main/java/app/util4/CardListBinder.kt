/*
 * Adds module views for books near an anchor book into the matching cards of a nested recycler,
 * then slides the old content out. bindCardView keeps a weak reference to a card's view and asks
 * BookListCache for the surrounding books. It then finds every recycler child that belongs to the
 * same card and filter, and appends one freshly built module view to each of those children. The
 * layouts that received a view are exposed as groupViews until reset(). slideOutChildren later
 * animates a layout's first two children upward and drops the first one. It is used as a lazily
 * created singleton.
 */
package app.util4

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import app.card.feed.BookListCache
import app.card.feed.CardData
import app.card.feed.Identification
import app.card.module.CommonBookCardView
import com.telsavo.reader.ui.card.bean.CommonBookModel
import com.telsavo.reader.ui.card.common.ModuleFactory
import com.telsavo.reader.ui.card.view.NestedRecyclerView
import java.lang.ref.Reference
import java.lang.ref.WeakReference

class CardListBinder private constructor() {

    /**
     * Weak so a bound view that leaves the screen can still be collected; every later lookup
     * tolerates it being cleared.
     */
    private var viewRef: Reference<View?>? = null
    var groupViews: List<ViewGroup>? = null
        private set

    fun bindCardView(view: View, pageId: String, identification: Identification, anchorBookId: Long) {
        this.viewRef = WeakReference(view)
        val context = view.context
        val viewList = loadModuleViews(context, pageId, identification, anchorBookId)
        if (viewList.isNotEmpty()) {
            // An empty result keeps the previous groupViews instead of clearing them.
            groupViews = viewList
        }
    }

    private fun prepareLayout(layout: LinearLayout, height: Int) {
        layout.gravity = Gravity.TOP
        // Pins the layout at its current pixel height, so the module view appended next does not
        // enlarge it.
        setViewHeight(layout, height)
    }

    private fun addModuleView(
        layout: LinearLayout,
        context: Context,
        model: CardData<CommonBookModel>,
        list: MutableList<ViewGroup>
    ) {
        val view = createModuleView(context, model, layout)
        view?.let {
            layout.addView(it)
            // The containing layout, not the new view, is recorded, and only when a module view
            // was actually created.
            list.add(layout)
        }
    }

    private fun matchGroupViews(context: Context, models: List<CardData<CommonBookModel>>): List<ViewGroup> {
        val list = mutableListOf<ViewGroup>()
        // The bound view's grandparent must be a NestedRecyclerView, and its tag must be a card
        // with a non-empty id and a filter; otherwise nothing is matched and an empty list
        // returns.
        val groupView = viewRef?.get()?.parent?.parent as? NestedRecyclerView
        val cardView = viewRef?.get()?.tag as? CommonBookCardView
        val annId = cardView?.getId()
        val filter = cardView?.moduleData?.cardExtendInfo?.filter
        if (!annId.isNullOrEmpty() && filter != null && groupView != null) {
            val indexList = findMatchingIndices(annId, filter, groupView, models.size)
            // The i-th book goes to the i-th matching child. Because findMatchingIndices returns
            // either exactly models.size indices or none, models[i] stays in range.
            indexList.forEachIndexed { i, index ->
                val model = models[i]
                val layout = getGroupAt(index, groupView) as? LinearLayout ?: return@forEachIndexed
                prepareLayout(layout, layout.height)
                addModuleView(layout, context, model, list)
            }
        }
        return list
    }

    // Returns an empty list unless exactly `size` children match the card id and filter.
    private fun findMatchingIndices(
        annId: String,
        filter: Identification,
        recyclerView: NestedRecyclerView,
        size: Int
    ): List<Int> {
        val indices = mutableListOf<Int>()
        val childCount = recyclerView.childCount
        for (index in 0 until childCount) {
            val child = recyclerView.getChildAt(index)
            if (child is LinearLayout) {
                val group = child.getChildAt(0).tag as? CommonBookCardView
                if (group != null && annId == group.getId() &&
                    filter.matches(group.moduleData.cardExtendInfo?.filter)) {
                    indices += index
                }
            }
        }
        // For example, three books but only two matching children gives an empty list, so no
        // layout is changed.
        if (size != indices.size) return emptyList()
        return indices
    }

    private fun getGroupAt(index: Int, recyclerView: NestedRecyclerView): ViewGroup? {
        return  recyclerView.getChildAt(index) as? LinearLayout
    }

    private fun loadModuleViews(
        context: Context,
        annId: String,
        filter: Identification,
        anchorBookId: Long
    ): List<ViewGroup> {
        val channelCache = BookListCache
        // Returns empty both when the cache has no entry (null) and when it has an empty list.
        val books = channelCache.getBooksAroundBook(annId, filter, anchorBookId) ?: return emptyList()
        if (books.isEmpty()) return emptyList()
        return matchGroupViews(context, books)
    }

    private fun createModuleView(
        context: Context,
        model: CardData<*>,
        group: ViewGroup
    ): View? {
        // A model the factory cannot build, or any throwable during view creation, yields null,
        // and that layout is skipped by addModuleView.
        val module = ModuleFactory.createModule(context, model) ?: return null
        return try {
            module.id = model.id
            val view = module.createView(null, group, false)
            val bundle = Bundle()
            bundle.putSerializable(CardData.KEY, model)
            module.onViewCreated(view, bundle)
            // The view is tagged with its module, the same way findMatchingIndices reads card
            // modules back from child tags.
            view.tag = module
            view
        } catch (th: Throwable) {
            th.printStackTrace()
            null
        }
    }


    /**
     * The view must already have layout params, since they are modified in place and reassigned to
     * trigger a new layout.
     */
    fun setViewHeight(view: View, height: Int) {
        val layoutParams = view.layoutParams
        layoutParams.height = height
        view.layoutParams = layoutParams
    }


    /**
     * Clears both references; groupViews stays null until a later bind produces a non-empty
     * result.
     */
    fun reset() {
        this.viewRef = null
        this.groupViews = null
    }

    fun slideOutChildren(linearLayout: LinearLayout) {
        val distance = (linearLayout.height / 1).toFloat() // 滑动的距离
        // 设置滑出动画
        val slideOutFirst = TranslateAnimation(0f, 0f, 0f, -distance)
        slideOutFirst.setDuration(400) // 设置动画持续时间为400毫秒

        val slideOutSecond = TranslateAnimation(0f, 0f, 0f, -distance)
        slideOutSecond.setDuration(400) // 设置动画持续时间为400毫秒

        // 设置滑出动画监听器
        slideOutSecond.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            // The removal is posted to the main looper, so it runs after the animation callback
            // returns rather than inside it.
            override fun onAnimationEnd(animation: Animation) {
                Handler(Looper.getMainLooper()).post(Runnable {
                    // 动画结束后，移除第一个子视图
                    removeFirstChild(linearLayout)
                })
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            private fun removeFirstChild(parentGroup: LinearLayout) {
                // 清除第一个子视图的动画
                parentGroup.getChildAt(0)?.clearAnimation()
                // The first child is hidden before removal, so it does not flash back into place
                // once its translation is cleared.
                parentGroup.getChildAt(0)?.visibility = View.GONE
                // 从父布局中移除第一个子视图
                parentGroup.removeViewAt(0)
            }
        })


        // 检查 linearLayout 中是否有两个或以上的子视图
        val childCount: Int = linearLayout.getChildCount()
        // With fewer than two children, nothing is animated and nothing is removed. Both
        // animations share the 400 ms duration, and only the second carries the removal listener.
        if (childCount > 1) {
            // 应用滑出动画到第一个和第二个子视图上
            linearLayout.getChildAt(0)?.startAnimation(slideOutFirst)
            linearLayout.getChildAt(1)?.startAnimation(slideOutSecond)
        }
    }

    companion object {

        val instance: CardListBinder
            get() = instanceLazy.value

        /**
         * The default lazy initializer is synchronized, so concurrent first accesses still create
         * a single instance.
         */
        private val instanceLazy: Lazy<CardListBinder> = lazy { CardListBinder() }
    }
}
