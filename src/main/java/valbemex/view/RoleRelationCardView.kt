/*
 * Shows a book's role relations in a vertical RecyclerView and acts as the view for a
 * RoleRelationPresenter built from the given binding. The list, more tab and title are set up only
 * when a bind view is given. The background, presenter binding and onReset always run, in that
 * order. The presenter then drives showRelations, hideContent, showError and showLoading, where
 * showLoading only switches the more controls. Like updates find a relation by id in the adapter's
 * own list, change its flag and count, and refresh that row by position.
 */
package valbemex.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.toast.ToastUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleRelation
import com.telsavo.reader.ui.user.author.works.RoleDesRelaChildAdapter
import app.wrap.PresenterBinding
import role.card.presenter.RoleRelationPresenter
import role.card.presenter.RoleRelationSourceImpl
import role.card.presenter.RoleRelationView

class RoleRelationCardView(
    bindView: View?,
    valbeMexCardParams: PresenterBinding
) : RoleRelationView, View.OnClickListener {

    private val mContainer: View? = bindView?.findViewById(R.id.vw_relation_card)

    private val mTitle: TextView? = bindView?.findViewById(R.id.tv_card_title)

    private val mRecyclerView: RecyclerView? = bindView?.findViewById(R.id.rv_role_relation)

    private val mMarketTab: TextView? = bindView?.findViewById(R.id.tv_relation_more)

    private val mUpCountText: TextView? = bindView?.findViewById(R.id.tv_relation_more_hint)

    private val mMarketIcon: ImageView? = bindView?.findViewById(R.id.iv_relation_more)

    private val mLikeText: TextView? = bindView?.findViewById(R.id.tv_relation_empty)

    private var mAdapter: RoleDesRelaChildAdapter? = null

    val presenter = RoleRelationPresenter(RoleRelationSourceImpl(), valbeMexCardParams)

    init {
        // When bindView is null every view here is null too, so the presenter still runs but its
        // calls to this view change nothing.
        bindView?.let {
            mRecyclerView?.apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                mAdapter = RoleDesRelaChildAdapter(presenter)
                adapter = mAdapter
            }
            mMarketTab?.setOnClickListener(this)
            mTitle?.setTextColor(presenter.getCardPadding())
            mTitle?.text = presenter.countLabel
        }
        presenter.applyBackground(mContainer)
        // Bound before onReset so data the presenter sends back during reset reaches this view.
        presenter.setView(this)
        presenter.onReset()
    }

    override fun updateRelation(relationId: Long, isLike: Boolean) {
        updateLikeState(relationId, isLike)
    }

    /**
     * True shows the tab, hint and icon and styles the tab text through the presenter; false hides
     * all three.
     */
    override fun showLoading(show: Boolean) {
        if (show) {
            mUpCountText?.visibility = View.VISIBLE
            mMarketTab?.visibility = View.VISIBLE
            mMarketIcon?.visibility = View.VISIBLE
            mMarketTab?.let { presenter.bindTextStyle(it) }
        } else {
            mMarketTab?.visibility = View.GONE
            mUpCountText?.visibility = View.GONE
            mMarketIcon?.visibility = View.GONE
        }
    }

    override fun showError(msg: String) {
        ToastUtils.showLongWithAppContext(msg)
    }

    /**
     * The adapter gets its own copy of the list, so later like edits go to the adapter's relations
     * rather than the caller's list.
     */
    override fun showRelations(list: List<BookRoleRelation>) {
        mLikeText?.visibility = View.GONE
        mAdapter?.setRelations(list.toMutableList())
        mRecyclerView?.visibility = View.VISIBLE
    }

    /**
     * Hides the list and hint and shows the empty label; the more tab and icon keep their last
     * visibility.
     */
    override fun hideContent() {
        mRecyclerView?.visibility = View.GONE
        mUpCountText?.visibility = View.GONE
        mLikeText?.let {
            it.text = presenter.likeLabel
            it.visibility = View.VISIBLE
        }
    }

    override fun showRelationItem(bean: BookRoleRelation, position: Int) {
        applyRelationChange(bean, position)
    }

    @SensorsDataInstrumented
    override fun onClick(item: View?) {
        // Only the more tab opens the relation page; tracking still sees every click, even a null
        // view.
        when (item?.id) {
            R.id.tv_relation_more -> {
                presenter.openRelationPage()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(item)
    }


    /**
     * Stops at the first relation with the id, so a later duplicate keeps its old state.
     */
    private fun updateLikeState(relationId: Long, isLike: Boolean) {
        if (mAdapter?.relations.isNullOrEmpty()) {
            return
        }
        mAdapter?.relations?.let {
            it.forEachIndexed { index, param ->
                if (applyLike(param, relationId, isLike, index)) {
                    return@updateLikeState
                }
            }
        }
    }

    private fun applyRelationChange(
        relation: BookRoleRelation,
        position: Int
    ) {
        // position only bounds-checks against the adapter list, so with 2 relations, position 2
        // returns at once.
        if (position < 0) {
            return
        }
        val likeObj = mAdapter?.relations ?: return
        if (likeObj.isEmpty() || likeObj.size <= position) {
            return
        }
        likeObj.forEachIndexed { currentPosition, param ->
            if (param == relation) {
                mAdapter?.refreshItem(currentPosition)
                return@applyRelationChange
            }
            if (applyLike(param, relation.id, relation.isLike, currentPosition)) {
                return@applyRelationChange
            }
        }
    }

    private fun applyLike(
        relation: BookRoleRelation,
        relationId: Long,
        isLike: Boolean,
        position: Int
    ): Boolean {
        // The count comes from presenter.computeLikeCount using the old count and the new flag,
        // then the row at this index is refreshed.
        if (relation.id == relationId) {
            relation.isLike = isLike
            relation.upvoteNum = presenter.computeLikeCount(relation.upvoteNum, isLike)
            mAdapter?.refreshItem(position)
            return true
        }
        return false
    }

}
