/*
 * Shows a post that carries a vote. The holder builds its own VotePresenter over a PostVoteModel,
 * attaches itself as that presenter's CircleListView, and hosts a vertical VoteAdapter list that
 * shares the same presenter. Binding is handed entirely to the vote presenter, which calls back
 * into the view methods here to fill the option list, hint, banner, participant count and loading
 * icon. The vote block becomes visible through showVoteList and is hidden and blanked again by
 * refreshVotes. postPresenter hands the vote presenter to the BasePostHolder base class.
 */
package com.telsavo.reader.ui.circle.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.circle.detail.CircleViewParams
import app.circle.feed.BaseCirclePostPresenter
import app.circle.feed.CircleItemPresenter
import app.circle.feed.CircleListView
import app.circle.feed.PostVoteModel
import app.circle.feed.VotePresenter
import app.util4.ScreenUtils
import com.telsavo.reader.R
import com.telsavo.reader.ui.circle.adapter.VoteAdapter
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.CirclePostBean
import com.telsavo.reader.ui.circle.bean.VoteItemBean
import com.telsavo.reader.ui.circle.bean.VoteItemChildBean
import com.telsavo.reader.view.LineItemDecoration

class CircleVotePostHolder(item: View, circleItemPrams: CircleViewParams) : BasePostHolder<CircleItemPresenter, CircleListView>(item, 3, circleItemPrams), CircleListView {
    /**
     * 投票presener
     */
    private val presenter4: VotePresenter = VotePresenter(PostVoteModel(circleItemPrams), circleItemPrams)

    /**
     * 一些投票相关的view
     */
    private val voteContainer: View? = item.findViewById(R.id.ll_vote_menu)
    private val recyclerView: RecyclerView? = item.findViewById(2131298639)
    private val infoView: TextView? = item.findViewById(R.id.tv_hint)
    private val endTimeView: TextView? = item.findViewById(R.id.tv_vote_close_time)
    private val peopleNumView: TextView? = item.findViewById(R.id.tv_participation)
    private val imageView: ImageView? = item.findViewById(R.id.img_vote_icon)

    /**
     * 投票适配器
     */
    private var voteAdapter: VoteAdapter? = null

    init {
        // The adapter is created before attachView, so any call the presenter makes into this view
        // after attaching finds it in place; while voteAdapter is null, showVoteList, setMode and
        // getVoteChild do nothing or return null.
        this.setupRecyclerView()
        presenter4.attachView(this)
        presenter4.onVoteViewDestroyed()
    }

    override fun onBindEmpty(position: Int) {
        presenter4.bindEmpty(position)
    }

    override fun onBindItem(bean: BaseCircleItemBean<*>, position: Int) {
        // Only a VoteItemBean is bound as data; every other bean type is treated as an empty slot.
        if (bean is VoteItemBean) {
            presenter4.bindData(bean as BaseCircleItemBean<CirclePostBean>, position)

        } else {
            presenter4.bindEmpty(position)
        }
    }

    /**
     * 初始化话rv
     */
    private fun setupRecyclerView() {
        recyclerView?.let { recyclerView->
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
            // The gap between option rows is the base presenter's verticalGap scaled to pixels,
            // applied as a vertical line decoration.
            val space: Int = presenter.scaledPx(presenter.verticalGap)
            recyclerView.addItemDecoration(LineItemDecoration(space, RecyclerView.VERTICAL, 0))
            // The adapter receives the same vote presenter, so its rows read vote state from the
            // presenter that binds this post.
            voteAdapter = VoteAdapter(presenter4)
            recyclerView.setAdapter(voteAdapter)
        }
    }

    /**
     * 设置投票是否展示
     */
    private fun setVoteVisible(visible: Boolean) {
        // Hiding also blanks the hint, participant count and end-time texts so a recycled holder
        // shows no stale vote info; showing applies the default background before making the block
        // visible.
        if (visible) {
            presenter.applyDefaultBackground(voteContainer)
            ScreenUtils.setViewVisible(voteContainer, View.VISIBLE)
        } else {
            ScreenUtils.setViewVisible(voteContainer, View.GONE)
            setTextSafely(infoView, "")
            setTextSafely(peopleNumView, "")
            setTextSafely(endTimeView, "")
        }
    }

    override fun showHint(endTime: String?) {
        setTextSafely(endTimeView, endTime)
    }

    override fun setMode(mode: Int) {
        voteAdapter?.playAnimation(mode)
    }

    /**
     * 显示投票内容
     *
     * @param list 投票列表
     */
    override fun showVoteList(list: List<VoteItemChildBean>) {
        voteAdapter?.setItems(list)
        setVoteVisible(true)
    }

    override fun getVoteChild(position: Int): VoteItemChildBean? {
        return voteAdapter?.getItem(position)
    }

    override fun updateVoteCount(peopleNum: Int?, numStr: String?, parentPosition: Int) {
        // Null strings from the presenter are passed on as empty text here and in
        // updateVoteResult.
        setLikeInfo(peopleNum, numStr ?: "", parentPosition)
    }

    override fun updateVoteResult(integer: Int?, quoteLikeNum: String?, position: Int) {
        setQuoteLike(integer, quoteLikeNum ?: "", position)
    }

    override fun showBanner(info: String?) {
        setTextSafely(infoView, info)
    }

    override fun setRefreshing(isRefresh: Boolean) {
        // The two flags passed to setFollowState are always opposite: refreshing gives (true,
        // false) and not refreshing gives (false, true).
        setFollowState(isRefresh, !isRefresh)
    }

    /**
     * 设置加载更多状态
     */
    override fun setLoadingMore(loading: Boolean) {
        // The icon is visible only while loading.
        imageView?.setVisibility(if (loading) View.VISIBLE else View.GONE)
    }

    /**
     * 设置参与人数
     */
    override fun showTip(peopleNum: String?) {
        setTextSafely(peopleNumView, peopleNum)
    }


    override fun postPresenter(): BaseCirclePostPresenter<CircleItemPresenter, CircleListView> {
        return presenter4
    }

    override fun refreshVotes() {
        // Clearing with null and then hiding also blanks the three text fields through
        // setVoteVisible(false).
        voteAdapter?.setItems(null)
        setVoteVisible(false)
    }
}
