/*
 * Shows a book's roles in a paged RecyclerView and passes each user action to a BookRolePresenter,
 * which answers through the RoleLikeView callbacks implemented here. The presenter gets this view
 * and the launch intent in onPostInit and is detached in onDestroy. Loading the first page starts
 * right after super.onCreate returns. A page either replaces the list or is appended to it, and
 * the adapter's loadMoreModule is told whether paging should go on. Like and upvote changes are
 * written back by finding the first row with the matching role id and replacing it in the adapter.
 */
package com.telsavo.reader.ui.user.author.works

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleBean
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.account.session.ServiceFactoryImpl
import app.event.ReaderStatus
import app.util4.ActivityNavigator2
import app.util4.ClickUtils
import app.toast.ToastUtils
import app.wrap.OnItemActionListener
import app.wrap.PresenterBinding
import app.wrap.RoleMarkStyleHelper
import role.card.presenter.BookRolePresenter
import role.card.presenter.RoleBeanModel
import role.card.presenter.RoleLikeView
import valbemex.util.ValueHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RoleListActivity : BaseRoleListActivity(), RoleLikeView<BookRoleBean> {
    /**
     * Created when the activity object is built, so it exists before any lifecycle callback runs.
     * It only has a view between onPostInit and onDestroy.
     */
    private val presenter = BookRolePresenter(
        RoleBeanModel(),
        ServiceFactoryImpl(this)
    )
    /**
     * Stays null when the base class provides no recyclerView, and every use goes through ?., so
     * adapter calls before initRecyclerView, or without a list, do nothing.
     */
    private var adapter: ValbeMexAdapter? = null
    fun initLayout() {

    }

    fun loadData() {
        presenter.refreshFirstPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayout()
        loadData()
    }

    override fun bindViews() {
        super.bindViews()
        initRecyclerView()
    }

    fun initRecyclerView() {
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
            )

            // Actions raised inside a row through this binding's listener go to onItemLikeClick
            // with the row's item and position. These are separate from the whole-row taps handled
            // below.
            val params = PresenterBinding(RoleMarkStyleHelper(this),
                ServiceFactoryImpl(this)
            )

            params.listener = object :
                OnItemActionListener {
                override fun onItemAction(
                    item: Any?,
                    position: Int
                ) {
                    presenter.onItemLikeClick(
                        item,
                        position
                    )
                }
            }

            adapter = ValbeMexAdapter(params)
            // 设置Item点击事件
            adapter?.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapterParmas: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // A tap that comes too soon after the previous one is dropped, so a double tap
                    // opens the detail only once.
                    if (ClickUtils.isFastClick()) {
                        return
                    }
                    // getItemOrNull gives null for a position outside the data, and that null is
                    // passed on to openRoleDetail unchanged.
                    presenter.openRoleDetail(this@RoleListActivity.adapter?.getItemOrNull(position))
                }
            })
            bindLoadMore()
            it.adapter = adapter
        }
    }

    private fun bindLoadMore() {
        // Each load-more trigger from the adapter asks the presenter for the next page through
        // onRetry.
        adapter?.loadMoreModule?.setOnLoadMoreListener(this::onRetry)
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
     * An empty adapter takes the page as its whole list; otherwise the page is appended, so 20
     * rows shown plus a page of 10 gives 30.
     */
    override fun showMoreList(list: List<ValueHolder<BookRoleBean>>) {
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

    override fun showRefreshedList(list: List<ValueHolder<BookRoleBean>>) {
        adapter?.setList(list)
    }

    override fun setLoadMoreEnabled() {
        adapter?.loadMoreModule?.loadMoreComplete()
    }

    override fun refreshItem(bean: ValueHolder<BookRoleBean>, i: Int) {
        refreshItem2(bean, i)
    }

    override fun showNoMore() {
        // Passing true to loadMoreEnd stops further load-more requests and hides the load-more
        // footer.
        adapter?.loadMoreModule?.loadMoreEnd(true)
    }

    /**
     * onLikeChanged and refreshUpvote share updateLikeState. The third argument picks the like
     * path (true) or the upvote path (false).
     */
    override fun onLikeChanged(id: Long, like: Boolean) {
        updateLikeState(id, like, true)
    }

    override fun refreshUpvote(id: Long, upvote: Boolean) {
        updateLikeState(id, upvote, false)
    }

    override fun showEmpty() {
        showRetry2()
    }

    /**
     * Scans from the top and updates only the first row whose role id equals id, so later rows
     * with the same id stay unchanged. A missing or empty list returns at once.
     */
    private fun updateLikeState(
        id: Long,
        state: Boolean,
        isLike: Boolean
    ) {
        val list = adapter?.data
        if (list.isNullOrEmpty()) {
            return
        }

        for ((index, item) in list.withIndex()) {
            if (updateLikeIfMatch(
                    item,
                    id,
                    state,
                    isLike,
                    index
                )
            ) {
                return
            }
        }
    }

    /**
     * i is only range-checked. Below 0, or at least the row count (for example i = 5 with 3 rows),
     * nothing is updated; otherwise the whole list is searched and i plays no further part.
     */
    private fun refreshItem2(
        target: ValueHolder<BookRoleBean>,
        i: Int
    ) {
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
            // At each index the equality test runs before the id test, and the first row that
            // matches either way is the one rewritten. The id path always sets the like state
            // taken from target, never the upvote state.
            for (index in list.indices) {
                val item = list[index]

                // 情况1：找到相等的对象
                if (item == target) {
                    notifyItemChanged(item, index)
                    return
                }

                // 情况2：找到相同ID的对象
                if (updateLikeIfMatch(
                        item,
                        target.value.id,
                        target.value.isLike,
                        true,
                        index
                    )
                ) {
                    return // 找到匹配项后立即返回
                }
            }
        }
    }

    /**
     * Returns true only on an id match, after the presenter has applied the state to item and the
     * row at index has been replaced; the caller then stops scanning.
     */
    private fun updateLikeIfMatch(
        item: ValueHolder<BookRoleBean>,
        id: Long,
        state: Boolean,
        isLike: Boolean,
        index: Int
    ): Boolean {
        if (item.value.id == id) {
            if (isLike) {
                presenter.withLikeState(item, state)
                notifyItemChanged(item, index)
            } else {
                presenter.withUpvoteState(item, state)
                notifyItemChanged(item, index)
            }
            return true
        }
        return false
    }

    private fun notifyItemChanged(
        item: ValueHolder<BookRoleBean>,
        index: Int
    ) {
        // BaseQuickAdapter.setData replaces the element at index and notifies that single
        // position, so only that row is bound again.
        adapter?.setData(index, item)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // A null view returns before the when. Only error_view is handled: it uses the same
        // fast-click guard as row taps and reloads the first page.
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
        fun startActivity(
            context: Context?,
            bookId: Long
        ) {
            // A null context returns silently; otherwise only bookId goes into the intent, under
            // the key "bookId".
            if (context == null) {
                return
            }
            val intent = Intent(
                context, RoleListActivity::class.java
            )
            intent.putExtra("bookId", bookId)
            ActivityNavigator2.startActivity(
                context,
                intent
            )
        }
    }
}
