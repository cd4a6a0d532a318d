/*
 * Shows the books tagged with one mark, with filter labels, related-mark tags and a paged list.
 * The companion starter puts the mark details in the intent, and onCreate hands that intent to the
 * presenter before building the list. The presenter then calls back through the MarkView methods:
 * option lists go to the filter labels, book pages go to the adapter, and empty or end-of-list
 * states go to the footer. A choice in a filter popup or the tag layout updates the presenter, and
 * the list is reloaded from refreshList only when the presenter reports a change. Exposure
 * tracking is reset on each new list, released on pause and refreshed on every resume but the
 * first.
 */
package com.telsavo.reader.ui.store.mark

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.adhost.R
import com.google.android.material.appbar.AppBarLayout
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.databinding.ActivityMarkBinding
import com.telsavo.reader.net.bean.BookBean
import com.telsavo.reader.net.bean.RelatedMark
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.ui.base.BaseLoadMoreRecyclerAdapter
import com.telsavo.reader.ui.store.detail.SearchBooksAdapter
import app.exposure.ExposureTrackerController
import app.exposure.RecyclerviewExposureParameter
import app.model2.PageMapCallback
import app.store.mark.FilterMarkAdapter
import app.store.mark.MarkModelImpl
import app.store.mark.MarkPresenter
import app.store.mark.MarkView
import app.util4.ActivityNavigator
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils

/**
 * Serves as both the screen and the MarkView the presenter reports to. The presenter is created
 * with this instance and keeps the option lists and current choices, so they live exactly as long
 * as the activity does.
 */
class MarkActivity : BaseActivity(), MarkView {
    private lateinit var viewBinding: ActivityMarkBinding

    private var searchAdapter: SearchBooksAdapter? = null
    private var exposureHelper: ExposureTrackerController? = null
    private val presenter = MarkPresenter(MarkModelImpl())
    private val markType: String = "mark"

    /**
     * The first onResume comes before any books exist, and showBooks refreshes exposure itself
     * once data arrives, so only later resumes need a refresh.
     */
    private var firstResume = true
    /**
     * The adapter passes a flag, and only true asks the presenter for the next page.
     */
    private val loadMoreListener = BaseLoadMoreRecyclerAdapter.OnLoadMoreListener { loadMore ->
        onLoadMore(loadMore)
    }


    @SensorsDataInstrumented
    fun onBackClick(v: View?) {
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onLoadMore(loadMore: Boolean) {
        if (loadMore) {
            presenter.loadNextPage()
        }
    }

    private fun initRecyclerView() {
        // Only the end of the list can be pulled; the refresh listener set in bindListeners runs
        // refreshList.
        viewBinding.recyclerList.setPullToRefreshOverScrollEnabled(true)
        viewBinding.recyclerList.mode = PullToRefreshBase.Mode.PULL_FROM_END
        (viewBinding.recyclerList.refreshableView as RecyclerView).clipToPadding = false
        // presenter.markName is only available here because onCreate calls initFromIntent before
        // initRecyclerView.
        viewBinding.fourthText.text = presenter.markName
        searchAdapter = SearchBooksAdapter(mContext, viewBinding.recyclerList.refreshableView as RecyclerView)
        (viewBinding.recyclerList.refreshableView as RecyclerView).layoutManager = LinearLayoutManager(mContext)
        (viewBinding.recyclerList.refreshableView as RecyclerView).adapter = searchAdapter
        searchAdapter?.setFilter(presenter.gender, markType)
        // The tracker watches the RecyclerView, but its page parameters are set only in showBooks,
        // once a list has loaded.
        exposureHelper =
            ExposureTrackerController(viewBinding.recyclerList.refreshableView as ViewGroup)
    }

    /**
     * Asks for the filter options and the header before the first page. It runs from onCreate and
     * again from the reload click.
     */
    private fun loadData() {
        showErrorLayout()
        presenter.loadFilterConfig()
        presenter.loadMarkHeader()
        refreshList()
    }

    private fun resumeExposure() {
        if (!firstResume) {
            exposureHelper?.refresh()
        }
        firstResume = false
    }

    /**
     * A null page is passed on as an empty list, so the adapter still gets the call.
     */
    override fun appendBooks(books: List<BookBean>?) {
        searchAdapter?.appendData(books ?: emptyList())
    }

    /**
     * The header image is sized in the next layout pass, because the app bar height is only known
     * after measuring. For example, an app bar 300 px tall and a scaled presenter.pageSize of 60
     * give the image a height of 360.
     */
    private fun adjustHeaderHeight() {
        viewBinding.appBar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so each call resizes the image once, not on every later layout.
                viewBinding.appBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val appbarHeight = viewBinding.appBar.height
                val filterHeight = presenter.pageSize
                val layoutParams = viewBinding.secondImage.layoutParams
                layoutParams.height = appbarHeight + DisplayUtils.scaleIntByAppDensity(filterHeight)
                viewBinding.secondImage.layoutParams = layoutParams
            }
        })
    }

    /**
     * Each show* option method works the same way: drop null entries, store the list on the
     * presenter so FilterSelectListener can rebind it, and show the first option on its label.
     */
    override fun showFirstFiltrate(totalWordList: List<SortOption?>?) {
        val totalWordList = totalWordList.orEmpty().filterNotNull()
        presenter.sortOptions = totalWordList
        bindOptionView(viewBinding.fifthText, totalWordList, 0)
    }

    /**
     * Moves the app bar back to offset 0 so a collapsed header is fully shown again with the retry
     * view. Other behavior types are left alone.
     */
    private fun resetAppBarOffset() {
        val coordinatorLayout = viewBinding.appBar.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = coordinatorLayout.behavior
        if (behavior is AppBarLayout.Behavior) {
            behavior.setTopAndBottomOffset(0)
        }
    }

    /**
     * position must be a valid index into options, since get on a list throws when that index does
     * not exist. The click listener keeps this position so the next popup opens with it marked.
     */
    private fun bindOptionView(view: TextView, options: List<SortOption>, position: Int) {
        view.text = options[position].name
        view.setOnClickListener { v -> onFilterClick(view, position, options, v) }
    }

    @SensorsDataInstrumented
    private fun onFilterClick(view: TextView, position: Int, options: List<SortOption>, v: View?) {
        // Marks the label as active while the popup is open. onTagSelected clears it.
        view.isSelected = true
        val popupWindow = MarkFilterPopupWindow(view)
        // With clipping turned off, the popup may extend past the screen edges.
        popupWindow.isClippingEnabled = false
        popupWindow.showAsDropDown(view)
        // The popup is filled after it is shown, starting from the position saved by
        // bindOptionView.
        popupWindow.showList(position, options.toMutableList())
        setupFilterPopup(view, popupWindow)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun setupFilterPopup(view: TextView, popupWindow: MarkFilterPopupWindow) {
        // Each new popup gets its own listener, tied to the label that opened it.
        popupWindow.setTagSelectListener(FilterSelectListener(view, popupWindow, this@MarkActivity))
    }

    override fun showRelatedMarks(relatedMark: List<RelatedMark?>?) {
        val relatedMark = relatedMark.orEmpty().filterNotNull()
        setupRelatedMarks(relatedMark)
    }

    override fun showCategories(classesList: List<SortOption?>?) {
        val classesList = classesList.orEmpty().filterNotNull()
        presenter.secondFiltrateOptions = classesList
        bindOptionView(viewBinding.secondText, classesList, 0)
    }

    override fun dismissLoading() {
        super.dismissLoading()
    }

    override fun hideContent() {
        super.hideContent()
        // Also ends any pull indicator still running on the list.
        viewBinding.recyclerList.onRefreshComplete()
    }

    override fun showErrorLayout() {
        super.showErrorLayout()
    }

    /**
     * Shows the end-of-list footer and stops the pull indicator. showHasMore does the same but
     * leaves the footer idle, ready for more pages.
     */
    override fun showNoMore() {
        searchAdapter?.showFooterBottom()
        viewBinding.recyclerList.onRefreshComplete()
    }

    /**
     * refreshList hid the list, so it is shown again here. The view jumps to the top because a
     * whole new result replaces the old one.
     */
    override fun showBooks(items: List<BookBean>?) {
        if (viewBinding.recyclerList.visibility == View.GONE) {
            viewBinding.recyclerList.visibility = View.VISIBLE
        }
        (viewBinding.recyclerList.refreshableView as RecyclerView).scrollToPosition(0)
        searchAdapter?.setData(items ?: emptyList())
        // Sends the four label texts to the presenter in the order first, second, fifth, sixth.
        // The flag is true here and false from showEmpty.
        presenter.openFilter(mContext,
            viewBinding.firstText.text.toString(),
            viewBinding.secondText.text.toString(),
            viewBinding.fifthText.text.toString(),
            viewBinding.sixthText.text.toString(), true)
        exposureHelper?.setRecyclerViewParameter(RecyclerviewExposureParameter(
            pageModule = "tagDetail", type = "3", bookTagId = presenter.markId,
            categoryName = presenter.categoryName, categoryId = presenter.cateFineId
        ))
        // Old tracking state is released before refresh, so exposure for the new items is counted
        // against the new parameters.
        exposureHelper?.releaseTracker()
        exposureHelper?.refresh()
    }

    /**
     * An empty description leaves thirdText as it was, but the header is resized either way.
     */
    override fun showDesc(desc: String) {
        if (!TextUtils.isEmpty(desc)) {
            viewBinding.thirdText.visibility = View.VISIBLE
            viewBinding.thirdText.text = desc
        }
        adjustHeaderHeight()
    }

    /**
     * Replaces the list with the no-data layout, styled with the error note and reload text.
     * showEmpty uses it.
     */
    fun showRetryView() {
        resetAppBarOffset()
        viewBinding.recyclerList.visibility = View.GONE
        viewBinding.noDataLayout.root.visibility = View.VISIBLE
        viewBinding.noDataLayout.root.setBackgroundColor(ColorDrawableUtils.getColor(R.color.white))
        viewBinding.noDataLayout.primaryText.text = getString(R.string.cv_md_error_note)
        viewBinding.noDataLayout.primaryText.textSize = 13f
        viewBinding.noDataLayout.primaryText.setTextColor(ColorDrawableUtils.getColor(R.color.color_999999))
        viewBinding.noDataLayout.secondaryText.visibility = View.VISIBLE
        viewBinding.noDataLayout.secondaryText.text = getString(R.string.str_reload)
    }

    override fun showHasMore() {
        searchAdapter?.showFooterIdle()
        viewBinding.recyclerList.onRefreshComplete()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        super.onClick(v)
        // Reloads only for the click_to_reload view, and only when ClickUtils.isFastClick, given
        // that id and 400, returns true.
        if (v != null && v.id == R.id.click_to_reload) {
            if (ClickUtils.isFastClick(v.id, 400)) {
                loadData()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityMarkBinding.inflate(layoutInflater)
        setContentLayoutWithView(viewBinding.root, 9, false)
        // The view and the intent data must reach the presenter before initRecyclerView reads
        // markName and gender, and before loadData asks for anything.
        presenter.setView(this)
        presenter.initFromIntent(intent)

        initRecyclerView()
        // Must follow initRecyclerView. Until then searchAdapter is null and the load-more
        // listener would be skipped without error.
        bindListeners()
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the presenter's choices when the screen is destroyed.
        presenter.clearChooseMap()
    }

    override fun onPause() {
        super.onPause()
        // Paused screens stop tracking; resumeExposure starts it again.
        exposureHelper?.releaseTracker()
    }

    override fun onResume() {
        super.onResume()
        resumeExposure()
    }

    override fun showEmpty() {
        showRetryView()
        presenter.openFilter(mContext,
            viewBinding.firstText.text.toString(),
            viewBinding.secondText.text.toString(),
            viewBinding.fifthText.text.toString(),
            viewBinding.sixthText.text.toString(), false)
    }

    /**
     * Hides both the list and the no-data layout while loading. showBooks or showEmpty later shows
     * one of them again.
     */
    private fun refreshList() {
        if (viewBinding.noDataLayout.root.visibility == View.VISIBLE) {
            viewBinding.noDataLayout.root.visibility = View.GONE
        }
        if (viewBinding.recyclerList.visibility == View.VISIBLE) {
            viewBinding.recyclerList.visibility = View.GONE
        }
        showLoadingView()
        presenter.refreshBooks()
    }

    /**
     * Nested so it can reach the activity's private presenter, refreshList and bindOptionView
     * through the activity it holds.
     */
    private class FilterSelectListener(
        private val view: TextView,
        private val popupWindow: MarkFilterPopupWindow,
        private val activity: MarkActivity,
    ) : MarkFilterPopupWindow.TagSelectListener {
        /**
         * The label text, the selected state and the popup are handled first for every label. The
         * branch then picks the presenter key, the option list and the tracking name from the view
         * id. Any other id stops after the popup closes.
         */
        override fun onTagSelected(position: Int, title: SortOption) {
            view.text = title.name
            view.isSelected = false
            popupWindow.dismiss()
            when (view.id) {
                R.id.second_text -> {
                    // The category label passes both value and name to updateCategory, and it is
                    // the only branch that tracks paramValue as the extra value.
                    if (activity.presenter.updateCategory(title.paramValue, title.name)) {
                        activity.refreshList()
                    }
                    // Rebinding replaces the click listener, so the next popup opens with the
                    // chosen position marked.
                    activity.bindOptionView(view, activity.presenter.secondFiltrateOptions, position)
                    activity.presenter.trackMenuClick(activity.mContext, "filterCategory", title, title.paramValue)
                }

                R.id.first_text -> {
                    if (activity.presenter.updateChoose("order", title.paramValue)) {
                        activity.refreshList()
                    }
                    // The first label's list is presenter.categoryList, which showSortOptions
                    // fills.
                    activity.bindOptionView(view, activity.presenter.categoryList, position)
                    activity.presenter.trackMenuClick(activity.mContext, "filterOrder", title, "")
                }

                R.id.sixth_text -> {
                    if (activity.presenter.updateChoose("serialStatus", title.paramValue)) {
                        activity.refreshList()
                    }
                    // The sixth label's list is presenter.firstFiltrateOptions, which
                    // showSecondFiltrate fills.
                    activity.bindOptionView(view, activity.presenter.firstFiltrateOptions, position)
                    activity.presenter.trackMenuClick(activity.mContext, "filterUpdate", title, "")
                }

                R.id.fifth_text -> {
                    if (activity.presenter.updateChoose("totalWord", title.paramValue)) {
                        activity.refreshList()
                    }
                    // The fifth label's list is presenter.sortOptions, which showFirstFiltrate
                    // fills.
                    activity.bindOptionView(view, activity.presenter.sortOptions, position)
                    activity.presenter.trackMenuClick(activity.mContext, "filterWords", title, "")
                }
            }
        }
    }

    private fun setupRelatedMarks(tags: List<RelatedMark>) {
        // Each call makes a new adapter, and the tag layout is limited to two lines.
        val relatedAdapter = FilterMarkAdapter(mContext, presenter.gender)
        viewBinding.tagLayout.limitLineCount = 2
        viewBinding.tagLayout.setAdapter(relatedAdapter)
        relatedAdapter.replaceMarks(presenter.buildRelatedMarks(tags))
        // The tags change the header height, so the image is sized again.
        adjustHeaderHeight()

        viewBinding.tagLayout.setOnTagSelectListener(object : PageMapCallback {
            override fun onPagesReady(selectedList: HashMap<Int, String>) {
                // The list is reloaded and the tags redrawn only when the presenter reports that
                // the selection changed.
                if (presenter.updateRelatedMarkSelection(selectedList)) {
                    refreshList()
                    relatedAdapter.notifyDataSetChanged()
                }
            }
        })

    }

    override fun showSecondFiltrate(statusList: List<SortOption?>?) {
        val statusList = statusList.orEmpty().filterNotNull()
        presenter.firstFiltrateOptions = statusList
        bindOptionView(viewBinding.sixthText, statusList, 0)
    }

    override fun showSortOptions(optionList: List<SortOption?>?) {
        val optionList = optionList.orEmpty().filterNotNull()
        presenter.categoryList = optionList
        bindOptionView(viewBinding.firstText, optionList, 0)
    }

    private fun bindListeners() {
        viewBinding.recyclerList.setOnRefreshListener {
            refreshList()
        }
        searchAdapter?.setLoadMoreListener(loadMoreListener)
        viewBinding.firstImage.setOnClickListener(::onBackClick)
    }

    companion object {
        /**
         * Puts gender, markName and markId into the intent, which onCreate passes to
         * presenter.initFromIntent.
         */
        fun startActivity(context: Context, gender: String, markName: String, markId: String) {
            val intent = Intent(context, MarkActivity::class.java).apply {
                putExtra("gender", gender)
                putExtra("markName", markName)
                putExtra("markId", markId)
            }
            ActivityNavigator.startActivity(context, intent)
        }
    }
}
