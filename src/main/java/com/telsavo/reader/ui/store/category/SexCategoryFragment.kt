/*
 * Shows one category page: a side tab list of names beside a six-column grid of titles, books and
 * marks, with BoyBooksPresenter loading data and calling back showCategoryNames and then
 * showCategoryItems. A page loads in onViewCreated only if it is current and visible; otherwise it
 * waits for a CategoryGenderEvent. The loaded flag stops a view loading twice until onDestroyView
 * clears it. Scrolling the grid selects the tab for the title at the top, and tapping a tab
 * scrolls the grid to that title.
 */
package com.telsavo.reader.ui.store.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseBinderAdapter
import com.telsavo.reader.R
import com.telsavo.reader.databinding.FragmentSexCategoryBinding
import com.telsavo.reader.net.bean.CategoryBook
import com.telsavo.reader.net.bean.CategoryMarkBean
import com.telsavo.reader.net.bean.TitleEntity
import com.telsavo.reader.ui.base.BaseSlidingFragment
import app.category.gender.BoyBooksPresenter
import app.category.gender.BoyBooksView
import app.category.gender.CategoryListDataSourceImpl
import app.event.CategoryGenderEvent
import app.store.category.CategoryBookAdapter
import app.store.category.CategoryMarkAdapter2
import app.store.category.TitleAdapter
import app.store.category.TitleAdapter2
import app.util4.CategoryTracker
import app.util4.ClickUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SexCategoryFragment : BaseSlidingFragment(), BoyBooksView {
    /**
     * Null between onDestroyView and the next onCreateView; presenter callbacks return early while
     * it is null, so late results do nothing.
     */
    private var binding: FragmentSexCategoryBinding? = null
    private var sideTabAdapter: SideTabAdapter<String>? = null

    private val presenter = BoyBooksPresenter(CategoryListDataSourceImpl())

    override fun showCategoryNames(list: List<String>) {
        if (binding == null) return
        setupSideTabs(list)
    }

    /**
     * The side tab listener is attached here through sideTabAdapter, so this relies on
     * showCategoryNames having run first; otherwise tapping a tab never scrolls the grid.
     */
    override fun showCategoryItems(categoryListBean: List<Any>) {
        if (binding == null) return
        val binderAdapter = BaseBinderAdapter().apply {
            addItemBinder(TitleEntity::class.java, TitleAdapter2())
            addItemBinder(CategoryBook::class.java, CategoryBookAdapter(presenter.getGender()))
            addItemBinder(CategoryMarkBean::class.java, CategoryMarkAdapter2(presenter.getGender()))
            addItemBinder(String::class.java, TitleAdapter("sexCategory"))
        }

        val gridLayoutManager = GridLayoutManager(mContext, 6)
        requireBinding().firstRecyclerView.adapter = binderAdapter
        // Rows share six spans: marks take 2 so three fit in a row, books take 3 so two fit in a
        // row, and titles and anything else fill the row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (binderAdapter.data[position]) {
                    is CategoryMarkBean -> 2
                    is CategoryBook -> 3
                    else -> 6
                }
            }
        }
        requireBinding().firstRecyclerView.layoutManager = gridLayoutManager

        binderAdapter.setList(categoryListBean)

        // 监听 First RecyclerView 的滚动
        requireBinding().firstRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // canScrollVertically(1) false means the grid is at its bottom, where the last
                // title may never reach the top, so the last tab is chosen directly; with no side
                // tab adapter the value is null and selectPosition ignores it.
                if (!recyclerView.canScrollVertically(1)) {
                    // 已到底部，选择最后一个侧边栏项目
                    sideTabAdapter?.selectPosition(sideTabAdapter?.itemCount?.minus(1))
                } else {
                    // 获取当前可见的第一个项目位置
                    val firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition()

                    // 获取当前项目
                    val currentType = binderAdapter.data[firstVisibleItemPosition]

                    // Only a title at the top changes the tab; a book or mark at the top keeps the
                    // current one. A name absent from the side tabs gives indexOf -1.
                    if (currentType is TitleEntity) {
                        val currentTitle = currentType.name

                        // 设置 Adapter 的选中位置
                        sideTabAdapter?.selectPosition(
                            sideTabAdapter?.items?.indexOf(currentTitle)
                        )

                    }
                }
            }
        })

        // 监听 Adapter 中的位置变化，以滚动 First RecyclerView
        sideTabAdapter?.setOnSideTabSelectedListener(object :
            SideTabAdapter.OnSideTabSelectedListener {
            override fun onSelectionChanged(previousPosition: Int, currentPosition: Int) {

                // Every title whose name matches the tapped tab triggers a scroll, so with
                // duplicate names the last one wins; offset 0 puts the title at the top.
                for (index in categoryListBean.indices) {
                    if (categoryListBean[index] is TitleEntity) {
                        val position = (categoryListBean[index] as TitleEntity).name
                        if (position == sideTabAdapter?.getItem(currentPosition)) {
                            gridLayoutManager.scrollToPositionWithOffset(index, 0)
                        }
                    }
                }

                // The tap in SideTabAdapter only changes selectedPosition, so these two notifies
                // redraw the old and new rows in their new state.
                sideTabAdapter?.notifyItemChanged(previousPosition)
                sideTabAdapter?.notifyItemChanged(currentPosition)

            }
        })

    }

    fun showPlaceholderView() {}

    override fun dismissLoading() {
        super.hideLoading2()
    }

    override fun hideContent() {
        super.hideLoading2()
    }

    override fun showErrorLayout() {
        super.showNetworkError()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Retry reloads the categories, with isNotFastClick given 400 so quick repeated taps do
        // not each reload.
        if (v != null && v.id == R.id.retry && ClickUtils.isNotFastClick(v.id, 400)) {
            presenter.loadCategories()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSexCategoryBinding.inflate(inflater, container, false)
        val view = wrapView(requireBinding().root, 3, true)

        presenter.setView(this)

        view.setTag(presenter.readPosition(arguments))
        created = true
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Clearing loaded lets the next view of this fragment load its data again.
        loaded = false
        CategoryTracker.setTabHintShown(false)
    }

    override fun onResume() {
        super.onResume()
        // ActivityCategory also calls this when its page is selected; it does nothing until the
        // page has loaded.
        if (loaded) {
            presenter.openBookType(context, presenter.getGender())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSexCategoryChange(sexCategoryChangeEvent: CategoryGenderEvent) {
        presenter.setGender(sexCategoryChangeEvent.index)
        // The gender updates on every event, but only a page with a view that has not yet loaded
        // fetches data.
        if (!loaded && binding != null) {
            loadSideTabData()
            loaded = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.readArguments(arguments)
        created = true
        // Only the current, visible page loads here. The others wait for CategoryGenderEvent. Both
        // paths set loaded, so a view loads once.
        if (presenter.isCurrentIndex() && isFragmentVisible()) {
            loadSideTabData()
            loaded = true
        }
    }

    fun requireBinding(): FragmentSexCategoryBinding {
        // Throws NullPointerException once the view is gone; its callers check binding first.
        return binding!!
    }

    private fun setupSideTabs(list: List<String>) {
        sideTabAdapter = SideTabAdapter(mContext, list, presenter.getGender())

        requireBinding().secondRecyclerView.layoutManager = LinearLayoutManager(mContext)
        // Selection is set before the adapter is attached, so the first tab is bold on the first
        // bind.
        sideTabAdapter?.selectPosition(0)
        requireBinding().secondRecyclerView.adapter = sideTabAdapter
    }

    fun loadSideTabData() {
        presenter.loadCategories()
    }

    companion object {
        /**
         * page goes under position_key, index under current_index and gender under gender;
         * presenter.readArguments and readPosition read this bundle.
         */
        fun newInstance(page: Int, index: Int, gender: String): SexCategoryFragment {
            val fragment = SexCategoryFragment()
            val bundle = Bundle()
            bundle.putInt("position_key", page)
            bundle.putInt("current_index", index)
            bundle.putString("gender", gender)
            fragment.arguments = bundle
            return fragment
        }
    }
}
