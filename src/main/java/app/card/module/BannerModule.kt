/*
 * A banner card that shows images in a paging RecyclerView, with a row of dots below it marking
 * the current page. Card data goes to the presenter through onBindData. As the BannerView, the
 * module receives showImages and hideImages, which replace the adapter's images and redraw it.
 * Scroll callbacks keep the dots in step with the page, and auto-scroll ticks move one page
 * forward. createView must run before any of this, because it finds the dot container and attaches
 * the presenter.
 */
package app.card.module

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.adapter.BannerModuleAdapter
import com.telsavo.reader.ui.card.bean.ImageBean
import com.telsavo.reader.ui.card.module.BaseAutoBannerModule
import com.telsavo.reader.view.banner.IndicatorView
import app.card.banner.BannerModel
import app.card.banner.BannerPresenter
import app.card.banner.BannerView
import app.card.feed.CardData

class BannerModule(context: Context) : BaseAutoBannerModule(context), BannerView {
    /**
     * Each module builds its own presenter and model, and several overrides below read their
     * settings from it.
     */
    val presenter = BannerPresenter(BannerModel())
    /**
     * This stays null until createView finds it, so onBindList adds no dots before then.
     */
    var container: FrameLayout? = null
    var indicator: IndicatorView? = null
    var adapter2: BannerModuleAdapter? = null

    override fun getLayoutId(): Int = R.layout.banner_module_layout

    override fun getSnapHelper(): SnapHelper = PagerSnapHelper()

    override fun getDelaySeconds(): Int = presenter.autoSliderInterval

    override fun isDelayBook(delay: Long): Boolean = presenter.hasMultipleImages(delay)

    /**
     * The new adapter is also kept as adapter2 so that showImages and hideImages can reach its
     * setImages.
     */
    override fun createAdapter(): RecyclerView.Adapter<*> =
        BannerModuleAdapter(presenter).also { adapter2 = it }

    override fun showImages(list: List<ImageBean>) {
        adapter2?.setImages(list)
        refreshAdapter()
    }

    override fun hideImages() {
        // Passing null clears the adapter's images before the redraw.
        adapter2?.setImages(null)
        refreshAdapter()
    }

    override fun onBindList(list: List<*>?) {
        if (list != null && list.isNotEmpty()) {
            // The dots are rebuilt on every bind, with one dot per list item and the first
            // selected; a list of 3 gives 3 dots with index 0 marked.
            val newIndicator =
                IndicatorView.Builder()
                    .setContext(context)
                    .setCount(list.size)
                    .setInitialIndex(0)
                    .setSelectedDrawable(ContextCompat.getDrawable(context, R.drawable.banner_dn))
                    .setUnselectedDrawable(ContextCompat.getDrawable(context, R.drawable.banner_dd))
                    .build()

            newIndicator.layoutParams =
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
                    .apply { gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL }
            indicator = newIndicator
            // Any earlier dots are removed first, so repeated binds never stack indicators in the
            // container.
            if ((container?.childCount ?: 0) > 0) {
                container?.removeAllViews()
            }
            container?.addView(newIndicator)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshAdapter() {
        // An exception thrown while notifying is printed instead of passed on to the caller.
        try {
            adapter2?.notifyDataSetChanged()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    fun getFirstVisiblePosition(): Int {
        val layoutManager = layoutManager ?: return -1
        // If no item is fully visible, this falls back to the first partly visible one; it returns
        // -1 when there is no layout manager.
        var first = layoutManager.findFirstCompletelyVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) first = layoutManager.findFirstVisibleItemPosition()
        return first
    }

    fun selectIndicator(position: Int) {
        val indicator = indicator ?: return
        // Positions outside the indicator's children are ignored instead of being passed to
        // selectIndex.
        if (position < 0 || position >= indicator.childCount) return
        indicator.selectIndex(position)
    }

    override fun onRecyclerScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {}

    override fun onRecyclerScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
        if (itemCount < 1) return
        val position = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: return
        if (newState == RecyclerView.SCROLL_STATE_IDLE && position >= 0) {
            // The dots move only once scrolling stops, and the modulo maps the position into
            // range; with itemCount 3, position 4 selects dot 1.
            selectIndicator(position % itemCount)
        }
    }

    override fun onAutoScrollTick(recyclerView: RecyclerView?) {
        recyclerView ?: return
        val position = getFirstVisiblePosition()
        // The tick is skipped when no position is found or it lies past adapter2's item count;
        // otherwise the banner scrolls smoothly to the next item.
        if (position < 0 || position >= (adapter2?.itemCount ?: 0)) return
        recyclerView.smoothScrollToPosition(position + 1)
    }

    override fun onBindData(data: CardData<*>?) {
        presenter.bindData(data)
    }

    override fun onVisibleBounds(firstPosition: Int, lastPosition: Int) {
        presenter.maybeTrackExposure(firstPosition, lastPosition)
    }

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, add: Boolean): View? {
        // rootView comes from the parent's createView, so the container lookup and setView must
        // follow this call.
        val view = super.createView(inflater, container, add)
        this.container = rootView.findViewById(R.id.indicator_container)
        presenter.setView(this)
        return view
    }

    override fun getContext(): Context = context
}
