/*
 * Shows a paged list of role relations for a book in a RecyclerView, driven by
 * RoleRelationPresenter2 through the BaseRoleListView callbacks. The activity gives the presenter
 * itself and the launch intent in onPostInit and asks for the first page in onCreate. The
 * presenter then fills, extends or ends the list through the show methods. Load-more requests from
 * the adapter go to loadNextPage, and the no-network view reloads the first page. Like changes,
 * from the presenter or from ReaderStatus events, are applied by finding the matching row by id
 * and rewriting it in place.
 */
package com.telsavo.reader.ui.user.author.works

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.session.ServiceFactoryImpl
import app.event.ReaderStatus
import app.toast.ToastUtils
import app.util4.ActivityNavigator2
import app.util4.ClickUtils
import app.wrap.OnItemActionListener
import app.wrap.PresenterBinding
import app.wrap.RoleMarkStyleHelper
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleRelation
import role.card.presenter.BaseRoleListView
import role.card.presenter.RoleRelationModel
import role.card.presenter.RoleRelationPresenter2
import valbemex.util.ValueHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RoleRelationActivity : BaseRoleListActivity(), BaseRoleListView<BookRoleRelation> {
    private var adapter: RoleRelationAdapter? = null
    /**
     * Built once per activity instance; its view is attached in onPostInit and detached by
     * clearView in onDestroy.
     */
    private val presenter = RoleRelationPresenter2(RoleRelationModel(), ServiceFactoryImpl(this))

    override val context: Context?
        get() = this

    override fun onPostInit() {
        presenter.setView(this)
        presenter.dispatchIntent(intent)
    }

    override fun initTitleBar() {
        super.initTitleBar()
    }

    override fun bindViews() {
        super.bindViews()
        initRecyclerView()
    }

    /**
     * Only closes the current load-more round, so the adapter can fire its load-more listener
     * again for the next page.
     */
    override fun setLoadMoreEnabled() {
        adapter?.loadMoreModule?.loadMoreComplete()
    }

    override fun showRefreshedList(
        list: List<ValueHolder<BookRoleRelation>>
    ) {
        adapter?.setList(list)
    }

    /**
     * If the adapter holds no rows yet, the page replaces the list instead of being appended. With
     * no adapter, both branches do nothing.
     */
    override fun showMoreList(
        list: List<ValueHolder<BookRoleRelation>>
    ) {
        if (adapter?.data?.isEmpty() == true) {
            adapter?.setList(list)
        } else {
            adapter?.addData(list)
        }
    }

    override fun showEmpty() {
        showRetry2()
    }

    override fun showLoading() {
        dismissLoading()
    }

    override fun showRetry() {
        showErrorView()
    }

    override fun hideLoading() {
        adapter?.loadMoreModule?.loadMoreFail()
    }

    /**
     * Passing true asks the load-more module to end paging with its end footer hidden.
     */
    override fun showNoMore() {
        adapter?.loadMoreModule?.loadMoreEnd(true)
    }

    override fun showTitle(msg: String) {
        ToastUtils.showLongWithAppContext(msg)
    }

    override fun showHeader() {
        setTitleText(presenter.getTitle())
    }

    override fun refreshItem(bean: ValueHolder<BookRoleRelation>, position: Int) {
        updateItem(bean, position)
    }

    override fun refreshUpvote(targetId: Long, state: Boolean) {
        updateLikeState(targetId, state)
    }

    /**
     * Scans rows from the top and stops at the first row whose value id equals id, so later rows
     * with the same id keep their old state. A null or empty list returns at once.
     */
    private fun updateLikeState(id: Long, isLike: Boolean) {
        val list = adapter?.data
        if (list.isNullOrEmpty()) {
            return
        }
        list.forEachIndexed { index, element ->
            if (updateItemIfMatch(element, id, isLike, index)) {
                return
            }
        }
    }

    /**
     * position is used only as a bound, for example size 3 with position 3 returns unchanged. The
     * row is found by scanning: a row equal to item is re-set at its own index, otherwise the
     * first row with item's id takes item's like state.
     */
    private fun updateItem(item: ValueHolder<BookRoleRelation>, position: Int) {
        if (position < 0) return
        val list = adapter?.data
        if (list.isNullOrEmpty() || list.size <= position) return

        list.forEachIndexed { index, element ->
            if (element == item) {
                notifyItemChanged(element, index)
                return
            }
            if (updateItemIfMatch(element, item.value.id, item.value.isLike, index)) {
                return
            }
        }
    }

    /**
     * setData replaces the holder at index and refreshes only that row.
     */
    private fun notifyItemChanged(item: ValueHolder<BookRoleRelation>, index: Int) {
        adapter?.setData(index, item)
    }

    /**
     * Returns true only on an id match, after the presenter updates the holder's like state and
     * the row is re-set. The true result ends the caller's scan.
     */
    private fun updateItemIfMatch(
        item: ValueHolder<BookRoleRelation>,
        targetId: Long,
        isLike: Boolean,
        index: Int
    ): Boolean {
        if (item.value.id == targetId) {
            presenter.updateLikeState(item, isLike)
            notifyItemChanged(item, index)
            return true
        }
        return false
    }

    /**
     * With no recyclerView the adapter stays null, and every adapter call in this class then does
     * nothing.
     */
    private fun initRecyclerView() {
        recyclerView?.also {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            val cardParams = PresenterBinding(RoleMarkStyleHelper(this), ServiceFactoryImpl(this))
            // Item actions from every holder go through this shared listener to the presenter with
            // the row index.
            cardParams.listener = object : OnItemActionListener {
                override fun onItemAction(item: Any?, index: Int) {
                    presenter.onClickItem(item, index)
                }
            }
            adapter = RoleRelationAdapter(cardParams)
            adapter?.loadMoreModule?.setOnLoadMoreListener {
                reloadData()
            }
            it.adapter = adapter
        }
    }

    /**
     * Despite its name this fetches the next page; the load-more listener calls it.
     */
    fun reloadData() {
        presenter.loadNextPage()
    }

    private fun loadData() {
        presenter.refreshFirstPage()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.bvs_no_network -> {
                // Taps that come too close together are dropped, so one retry does not start
                // several first-page loads.
                if (ClickUtils.isFastClick()) {
                    return
                }
                presenter.reloadFirstPage()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first page is requested once per creation, after the base setup in super.onCreate.
        loadData()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.clearView()
    }

    /**
     * Delivered on the main thread, so any list updates the presenter makes in response run where
     * the adapter may be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoleLikeEvent(event: ReaderStatus) {
        presenter.showRelationTag(event)
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context?, bookId: Long, raleId: Long, raleName: String?) {
            context?.let {
                val intent = Intent(context, RoleRelationActivity::class.java)
                intent.putExtra("bookId", bookId)
                intent.putExtra("raleId", raleId)
                intent.putExtra("raleName", raleName ?: "")
                ActivityNavigator2.startActivity(context, intent)
            }
        }
    }
}
