package com.telsavo.reader.ui.search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.AdapterView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SearchResultAuthorData
import com.telsavo.reader.net.bean.SearchResultBookBean
import com.telsavo.reader.net.bean.SearchResultCategory
import com.telsavo.reader.net.bean.SearchResultForum
import com.telsavo.reader.net.bean.SearchResultTag
import com.telsavo.reader.net.bean.SearchSpecialResultBookBean
import com.telsavo.reader.ui.base.BaseSlidingFragment
import com.telsavo.reader.ui.search.SearchBookActivity
import com.telsavo.reader.view.LoadMoreListView
import com.telsavo.reader.view.SearchResultHeaderView
import app.event.IdNameEvent
import app.card.feed.ProtocolExecutor
import app.search.result.BookResultAdapter
import app.search.result2.SearchModelImpl
import app.search.result2.SearchParams
import app.search.result2.SearchPresenter
import app.search.result2.SearchView
import app.util4.DisplayUtils
import app.model2.ListScrollHandler
import org.greenrobot.eventbus.EventBus

/**
 * Search result fragment
 */

class SearchResultFragment : BaseSlidingFragment(), SearchView, LoadMoreListView.OnLoadMoreListener,
    AdapterView.OnItemClickListener {
    private var rootView: View? = null
    private var listView: LoadMoreListView? = null
    private var adapter: BookResultAdapter? = null
    private var headerView: SearchResultHeaderView? = null
    private var keyword: String? = null
    private var isDataLoaded = false
    private var forceReload = false
    // Is Keyword same
    private var sameKeyWord = false
    private var isLastPage = false
    private var presenter: SearchPresenter? = null
    // Search filter parameters
    private var queryParameters: SearchParams? = null
    val extraParams = HashMap<String, String>()


    /**
     * Create the presenter with its model
     */
    init {
        val model = SearchModelImpl()
        presenter = SearchPresenter(model)
    }

    // ––––––
    // Private methods
    // ––––––

    /**
     * Initialise the list view
     */
    fun initListView(view: View?) {
        listView = view?.findViewById(R.id.listview)
        adapter = BookResultAdapter(mContext)
        headerView = SearchResultHeaderView(mContext)
        listView?.apply {
            addHeaderView(headerView, null, false)
            setAdapter(this@SearchResultFragment.adapter)
            setOnLoadMoreListener(this@SearchResultFragment)
            onItemClickListener = this@SearchResultFragment
        }
    }


    /**
     * Mark data as stale, to reload
     */
    fun markDataStale() {
        isDataLoaded = false
    }

    /**
     * Scroll the list back to the top after the next layout pass.
     */
    fun scrollToTopAfterLayout() {
        // Each call adds a fresh one-shot listener, so the scroll waits until the list has laid
        // out the data just set.
        listView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removes itself on the first layout pass, so later layouts do not keep jumping
                // the list back to the top.
                listView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                listView?.requestFocus()
                // Position 0 is the header view, so this shows the header at the top when it is
                // visible.
                listView?.setSelection(0)
            }
        })
    }


    fun setListTopMargin(topMargin: Int) {
        val listViewLayoutParams = listView?.layoutParams
        if (listViewLayoutParams is ViewGroup.MarginLayoutParams) {
            // The argument is in dp. For example, 10 dp on a density-3 screen gives a 30 px
            // margin. Nothing changes when the list's params are not margin params.
            listViewLayoutParams.topMargin = DisplayUtils.dp2px(topMargin.toFloat())
            listView?.setLayoutParams(listViewLayoutParams)
            listView?.requestLayout()
        }
    }


    /**
     * Show loading if data has not been loaded yet
     */
    fun loadIfNeeded() {
        // Data not loaded
        if (!isDataLoaded) {
            // View was created
            if (created) {
                // The loading state is shown only after onCreateView. Calls made earlier do
                // nothing, and the flag stays false.
                showLoading()
            }
        }
    }

    override fun onSearchFailed() {
        // Errors show only when the host is SearchBookActivity. Under any other host, nothing is
        // shown.
        if (activity is SearchBookActivity) {
            (activity as SearchBookActivity?)!!.showFailedState()
        }
    }

    // ––––––
    // Base interface
    // ––––––
    /**
     * Create view
     * @param inflater      inflater
     * @param container     parent container
     * @param savedInstanceState    saved Bundle
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = createBaseView(
            R.layout.fragment_search_result, 3,
            container, true, R.color.white
        )
        initListView(rootView)
        // Attach this view to the presenter
        presenter!!.setView(this)
        // This is set last, after the list and presenter are ready. loadIfNeeded and
        // isViewAvailable read it.
        created = true
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        created = false
        if (headerView != null) {
            // The header is released with the view. A new one is built in the next onCreateView.
            headerView!!.unregisterEventBus()
        }
        if (presenter != null) {
            presenter!!.clearView()
        }
    }

    // ––––––
    // Onclick method
    // ––––––
    /**
     * Item of ListView onclick
     */
    @SensorsDataInstrumented
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The header was added as not selectable, so clicks here come from book rows, and the cast
        // holds.
        val resultBookBean = listView?.getItemAtPosition(position) as SearchResultBookBean
        val sourceId = resultBookBean.bookId.toString() + ""
        // Position 0 is the header, so position 1 is the first book. This report is sent only when
        // more pages are still available.
        if (position == 1 && !isLastPage) {
            presenter!!.reportBookClick(sourceId, keyword)
        }
        // Tab type 1: hand the chosen book back to the caller and close
        if (queryParameters != null && queryParameters!!.tabType == 1) {
            EventBus.getDefault().post(IdNameEvent(resultBookBean.bookId.toLong(), resultBookBean.originalName))
            if (activity != null) {
                activity!!.finish()
            }
        } else {
            ProtocolExecutor.execute(mContext, resultBookBean.href)
        }
        // The default filter label is used when no query parameters were set.
        val filterType = queryParameters?.filterType ?: "综合"
        // The click is reported on both paths, after the event is posted or the link is opened.
        presenter!!.openTab(filterType, position, sourceId)
        SensorsDataAutoTrackHelper.trackListView(parent, view, position)
    }

    // ––––––
    // Search interface
    // ––––––
    // loading
    override fun showLoading() {
        super<BaseSlidingFragment>.showLoading2()
    }

    // Need to load more
    override fun showHasMore() {
        listView?.resetLoading()
    }

    // Reached the bottom
    override fun showNoMore() {
        listView?.showAllLoaded()
    }

    // List range，loading completed
    override fun showBooks(books: List<SearchResultBookBean?>?, isLastPage: Boolean) {
        if (activity is SearchBookActivity) {
            (activity as SearchBookActivity?)!!.showResultState()
        }
        listView?.visibility = View.VISIBLE
        adapter?.setBooks(books)
        // Stored for the first-result click report in onItemClick.
        this.isLastPage = isLastPage
        // This marks the keyword as loaded. It lets setQueryParameters skip an exact-match repeat
        // of the same keyword.
        isDataLoaded = true

        // Start at top
        scrollToTopAfterLayout()
    }

    // Please try other keyword
    override fun showEmpty() {
        if (activity is SearchBookActivity) {
            (activity as SearchBookActivity?)!!.showNoSearchResult()
        }
        // The extra parameters are cleared so the next search does not carry over those from a
        // search with no results.
        extraParams.clear()
    }

    // Search success
    override fun onSearchSuccess() {
        super.hideLoading2()
    }

    fun clearData() {
        adapter?.setBooks(null)
        isDataLoaded = false
    }

    // Append the next page of books
    override fun appendBooks(books: List<SearchResultBookBean?>?) {
        adapter?.appendBooks(books)
    }


    /**
     * Fill the header view with the special results
     * **/
    override fun showSpecialResults(
        showResultBean: SearchResultTag?,
        specialCategories: SearchResultCategory?,
        authorData: SearchResultAuthorData?,
        forumResultBean: SearchResultForum?,
        newResultBean: SearchSpecialResultBookBean?,
        hotResultBean: SearchSpecialResultBookBean?,
        ratingResultBean: SearchSpecialResultBookBean?,
        includeSpecial: Boolean
    ) {
        listView?.visibility = View.VISIBLE
        // Make top margin wider, left space for head view
        setListTopMargin(if (includeSpecial) 10 else 0)
        headerView?.run {
            bind(
                showResultBean,
                specialCategories,
                authorData,
                forumResultBean,
                newResultBean,
                hotResultBean,
                ratingResultBean
            )
            setSearchWord(keyword)
            if (contentLayout.visibility == View.VISIBLE) {
                // Header is visible, ask the presenter to refresh
                presenter!!.requestRefresh()
            }
        }

        // Start at top
        scrollToTopAfterLayout()
    }

    // List range rolling state
    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        ListScrollHandler.handleScrollState(this, view, scrollState)
    }

    // List range rolling state
    override fun onScroll(
        view: AbsListView?,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
    }

    // Load more
    override fun onLoadMore(initial: Boolean) {
        // When true, move on to the next page
        if (initial) {
            // A true argument moves to the next page before the search. A false argument repeats
            // the current page number.
            presenter!!.pageNum = presenter!!.pageNum + 1
        }
        // No request is made until setQueryParameters has been called.
        if (queryParameters == null) return
        // Set page to queryParameters
        queryParameters!!.page = presenter!!.pageNum
        presenter!!.search(queryParameters!!, extraParams)
    }

    // ––––––
    // External use method
    // ––––––
    /**
     * Set query parameters
     * @param param CommonQueryParameters
     */
    fun setQueryParameters(param: SearchParams) {
        queryParameters = param
        // This comparison must run before the keyword is overwritten on the next line. Otherwise
        // it would always be true.
        sameKeyWord = keyword == param.keyword
        keyword = param.keyword
        forceReload = param.exactMatch

        // An exact search for the same, already loaded keyword is not reloaded
        if (!forceReload || !isDataLoaded || !sameKeyWord) {
            // Any non-exact search runs every time, even when the keyword is repeated.
            presenter!!.search(param, extraParams)
        }
    }

    val isViewAvailable: Boolean
        get() = created
}
