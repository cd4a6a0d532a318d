/*
 * Lists the role marks of one role of a book in a paged RecyclerView. RoleMarkPresenter2 loads the
 * pages, and this activity applies its RoleDataCallback results to a RoleMarkAdapter. The
 * presenter is attached and given the launch intent in onPostInit, and it is detached in
 * onDestroy; the first page is requested right after super.onCreate. Rows get no whole-row tap
 * handler: only in-row actions, load-more, the error view and ReaderStatus events reach the
 * presenter. Like changes are written back by finding the first row with the matching id and
 * replacing it in the adapter.
 */
package com.telsavo.reader.ui.user.author.works

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RoleMarkBean
import app.account.session.ServiceFactoryImpl
import app.event.ReaderStatus
import app.toast.ToastUtils
import app.util4.ActivityNavigator2
import app.util4.ClickUtils
import app.wrap.OnItemActionListener
import app.wrap.PresenterBinding
import app.wrap.RoleMarkStyleHelper
import role.card.presenter.RoleDataCallback
import role.card.presenter.RoleMarkModelImpl
import role.card.presenter.RoleMarkPresenter2
import valbemex.util.ValueHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RoleMarkActivity : BaseRoleListActivity(), RoleDataCallback<RoleMarkBean> {
    private val presenter = RoleMarkPresenter2(RoleMarkModelImpl(), ServiceFactoryImpl(this))
    /**
     * Stays null if recyclerView is missing, and then every ?. adapter call below does nothing.
     */
    private var adapter: RoleMarkAdapter? = null
    fun loadData() {
        presenter.refreshFirstPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadData()
    }

    override fun bindViews() {
        super.bindViews()
        initRecyclerView()
    }

    fun initRecyclerView() {
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            // In-row actions from RoleMarkHolder go to onItemLikeClick with the item and its
            // position.
            val params = PresenterBinding(RoleMarkStyleHelper(this), ServiceFactoryImpl(this))
            params.listener = object : OnItemActionListener {
                override fun onItemAction(item: Any?, position: Int) {
                    presenter.onItemLikeClick(item, position)
                }
            }
            adapter = RoleMarkAdapter(params)
            // Each load-more trigger from the adapter asks the presenter for the next page.
            adapter?.loadMoreModule?.setOnLoadMoreListener(this::onRetry)
            it.adapter = adapter
        }
    }

    private fun onRetry() {
        presenter.loadNextPage()
    }

    override fun onPostInit() {
        presenter.setView(this)
        presenter.dispatchIntent(intent)
    }

    override fun showRetry() {
        hideContent()
        showRetry2()
    }

    override fun showLoading() {
        dismissLoading()
    }

    override val context: Context?
        get() = this

    override fun hideLoading() {
        adapter?.loadMoreModule?.loadMoreFail()
    }

    override fun showHeader() {
        setTitleText(presenter.getPageTitle())
    }

    /**
     * An empty adapter takes the page as its whole list; otherwise the page is appended, so 15
     * rows plus 10 gives 25.
     */
    override fun showMoreList(list: List<ValueHolder<RoleMarkBean>>) {
        val prev = adapter?.data
        val isEmpty = prev?.isEmpty() == true
        if (isEmpty) {
            adapter?.setList(list)
        } else {
            adapter?.addData(list)
        }
    }

    override fun showTitle(msg: String) {
        ToastUtils.showLongWithAppContext(msg)
    }

    override fun showRefreshedList(list: List<ValueHolder<RoleMarkBean>>) {
        adapter?.setList(list)
    }

    override fun setLoadMoreEnabled() {
        adapter?.loadMoreModule?.loadMoreComplete()
    }

    override fun refreshItem(bean: ValueHolder<RoleMarkBean>, i: Int) {
        refreshItem3(bean, i)
    }

    override fun showNoMore() {
        adapter?.loadMoreModule?.loadMoreEnd(true)
    }

    /**
     * There is a single state path here, so upvote updates are applied with withLikeState to the
     * first row carrying id.
     */
    override fun refreshUpvote(id: Long, upvote: Boolean) {
        updateLikeState(id, upvote)
    }

    override fun showEmpty() {
        showRetry2()
    }

    /**
     * Stops at the first row whose id matches; a missing or empty list returns at once.
     */
    private fun updateLikeState(id: Long, readState: Boolean) {
        val list = adapter?.data
        if (list.isNullOrEmpty()) {
            return
        }

        for ((index, item) in list.withIndex()) {
            if (updateLikeIfMatch(item, id, readState, index)) {
                return
            }
        }
    }

    /**
     * i only decides whether the update happens. With 4 rows, i = 4 or i = -1 does nothing, while
     * i = 2 searches all 4 rows.
     */
    private fun refreshItem3(target: ValueHolder<RoleMarkBean>, i: Int) {
        // 检查索引范围
        if (i < 0) {
            return
        }

        // 获取当前数据列表
        val list = adapter?.data

        // 检查列表是否为空
        if (list.isNullOrEmpty()) {
            return
        }

        // 检查索引是否有效
        if (list.size > i) {
            // At each index the equality test runs before the id test, so the first row matching
            // either way is the one rewritten.
            for (index in list.indices) {
                val item = list[index]

                // 情况1：找到相等的对象
                if (item == target) {
                    notifyItemChanged(item, index)
                    return
                }

                // 情况2：找到相同ID的对象
                if (updateLikeIfMatch(item, target.value.id, target.value.isLike, index)) {
                    return  // 找到匹配项后立即返回
                }
            }
        }
    }

    /**
     * On an id match the presenter sets the state on item and the row at index is replaced through
     * setData. Returning true then stops the caller's scan.
     */
    private fun updateLikeIfMatch(
        item: ValueHolder<RoleMarkBean>, id: Long, state: Boolean, index: Int
    ): Boolean {
        if (item.value.id == id) {
            presenter.withLikeState(item, state)
            notifyItemChanged(item, index)
            return true
        }
        return false
    }

    private fun notifyItemChanged(
        item: ValueHolder<RoleMarkBean>, index: Int
    ) {
        adapter?.setData(index, item)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // A null view returns early. error_view taps are debounced and reload the first page.
        when (v?.id ?: return) {
            R.id.error_view -> {
                if (ClickUtils.isFastClick()) {
                    return
                }
                presenter.reloadFirstPage()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.clearView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs on the main thread, where the adapter may be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoleLikeEvent(event: ReaderStatus) {
        presenter.handleActionEvent(event)
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context?, bookId: Long, raleId: Long, raleName: String?) {
            // A null context returns silently. A null raleName is stored as an empty string, so
            // the raleName extra is always a String.
            if (context == null) {
                return
            }
            val intent = Intent(context, RoleMarkActivity::class.java)
            intent.putExtra("bookId", bookId)
            intent.putExtra("raleId", raleId)
            intent.putExtra("raleName", raleName ?: "")
            ActivityNavigator2.startActivity(context, intent)
        }
    }
}
