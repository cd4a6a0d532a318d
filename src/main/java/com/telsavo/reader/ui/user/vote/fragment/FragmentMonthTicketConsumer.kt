/*
 * Displays a paged list of vote records, in one of two modes chosen by the "isMonthMarket"
 * argument, inside a pull-to-refresh list. onCreate builds the presenter. onCreateView then sets
 * up the list, attaches listeners and starts the first load. The presenter reports back through
 * the VoteRecordView callbacks. showFirstPage replaces the adapter's items and appendPage adds to
 * them. showHasMore, showNoMore and hideRefreshing settle the load-more footer. Pulling down
 * reloads the first page, while pulling up or load-more asks for the next one.
 */
package com.telsavo.reader.ui.user.vote.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshListView
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.VoteRecordBean
import com.telsavo.reader.ui.base.BaseFragment
import app.vote.adapter.VoteRecordAdapter
import app.vote.presenter.VoteRecordPresenter
import app.vote.presenter.VoteRecordView

class FragmentMonthTicketConsumer : BaseFragment(),
    PullToRefreshListView.OnLoadMoreListener,VoteRecordView {
    /**
     * These stay null until initListView runs. Until then the callbacks that use them do nothing,
     * through the safe calls.
     */
    private var refreshListView: PullToRefreshListView? = null
    private var adapter: VoteRecordAdapter? = null
    /**
     * This is created in onCreate, which runs before onCreateView calls loadRecords on it.
     */
    private lateinit var presenter:VoteRecordPresenter


    /**
     * The code is ignored, so every error shows the same network-error text.
     */
    override fun showToast(code: Int) {
       super.showToast3(getString(R.string.network_error))
    }

    override fun logout() {
        super.logout()
    }

    override fun showEmpty2() {
        super.showEmpty2()
    }

    /**
     * This hides the empty state and ends any pull-to-refresh gesture in progress.
     */
    override fun hideContent() {
        super.hideEmpty()
        refreshListView?.onRefreshComplete()
    }

    override fun hideNetworkError() {
        super.hideNetworkError()
    }
    override fun showNoMore() {
        refreshListView?.loadMoreEnd()
    }

    override fun showFirstPage(list: MutableList<out VoteRecordBean>?) {
        // A null list is passed to the adapter as an empty list.
        adapter?.setItems(list?: emptyList())
    }

    override fun showNoData() {
        super.showNoData()
    }

    override fun hideRefreshing() {
        // This marks load-more as failed, so the footer is not left spinning.
        refreshListView?.loadMoreFail()
    }

    /*** 重新加载投票记录列表  */
    private fun loadRecords() {
        // When checkNetworkAndToast returns true, the empty state is shown and the presenter is
        // not called.
        if (checkNetworkAndToast()) {
            showEmpty2()
            return
        }
        presenter.refresh()
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        if (R.id.btn_retry==view.id) {
            loadRecords()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle or key falls back to false, the mode the pager uses at position 0.
        val isMonthMarket = arguments?.getBoolean("isMonthMarket", false) ?: false //是否为集市转让
        presenter=VoteRecordPresenter(this,isMonthMarket)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = createView(R.layout.fragment_vote_record, 3, container)
        // The dialog is shown each time the view is created, before the list loads.
        showDialogWithOneButton(
            R.drawable.pic_default_status,
            getString(R.string.user_activity_under_preparation),
            null,
            null,
            null
        )
        // initListView assigns refreshListView and the adapter. setListeners and any presenter
        // results need both.
        initListView(contentView)
        setListeners()
        loadRecords()
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** 设置监听  */
    private fun setListeners() {
        refreshListView?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView> {
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
                // Later pages never end the pull, so it is ended here before loading the next one.
                refreshView.onRefreshComplete()
                onLoadMore()
            }

            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
                // Pulling down uses loadFirstPage, while the initial load and retry go through
                // refresh.
                presenter.loadFirstPage()
            }
        })
        refreshListView?.setOnLoadMoreListener(this)
    }

    /** 初始化listView  */
    private fun initListView(contentView: View) {
        refreshListView = contentView.findViewById(R.id.listView)
        with(refreshListView){
            // BOTH enables pull-down reload and pull-up paging.
            this?.setMode(PullToRefreshBase.Mode.BOTH)
            this?.setPullToRefreshOverScrollEnabled(false)
            this?.setFinishText(getString(R.string.no_new_data))
        }
        val listView = refreshListView?.refreshableView
        adapter = VoteRecordAdapter(requireContext())
        // The adapter goes on the inner ListView, not on the pull-to-refresh wrapper.
        listView?.adapter = adapter
    }

    override fun appendPage(list: MutableList<out VoteRecordBean>?) {
        // A null page is appended as an empty list.
        adapter?.appendItems(list?: emptyList())
    }

    /** 加载下一页 */
    override fun onLoadMore() {
        // The pull-up gesture and the load-more listener both land here.
        presenter.loadNextPage()
    }

    override fun showHasMore() {
        // Ends the current load-more and leaves paging enabled for more pages.
        refreshListView?.loadMoreComplete()
    }


    companion object {
        /**
         * The key must match the one read in onCreate, or the mode silently stays false.
         */
        fun newInstance(isMonthMarket: Boolean): FragmentMonthTicketConsumer {
            val fragment = FragmentMonthTicketConsumer()
            val bundle = Bundle()
            bundle.putBoolean("isMonthMarket", isMonthMarket)
            fragment.arguments = bundle
            return fragment
        }
    }
}
