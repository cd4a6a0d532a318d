/*
 * Shows a book's roles in a RecyclerView under the given root and serves as the view side of a
 * RoleInletPresenter that it builds and binds to itself when constructed. The presenter calls
 * showBooks to lay out and reveal the list, hideBookContent to clear and hide it, and
 * showBookError to show a toast. Like and follow changes arrive through updateBookFollow,
 * setBookFollowed and onBookClick. These are passed to a RoleLikeHelper along with the cached list
 * and the current adapter, so they do nothing until showBooks has stored both.
 */
package valbemex.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.session.ServiceFactoryImpl
import app.toast.ToastUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleBean
import com.telsavo.reader.ui.user.author.works.RoleInletAdapter
import com.telsavo.reader.view.LineItemDecoration
import app.wrap.PresenterBinding
import app.wrap.RoleMarkStyleHelper
import role.card.presenter.RoleBookListView
import role.card.presenter.RoleInletPresenter
import role.card.presenter.RoleLikeModel

/**
 * 角色入口列表
 */
class RoleInletView(
    context: Context?,
    private val rootView: View?
) : RoleBookListView {

    /**
     * Null when the root is null or has no such button; then no click listener is attached.
     */
    private val mMoreBtn: TextView? = rootView?.findViewById(R.id.tv_role_inlet_more)

    // The root may be the list itself (the last-chapter page passes its RecyclerView).
    private val mListRole: RecyclerView? = rootView as? RecyclerView ?: rootView?.findViewById(R.id.rv_role_inlet)

    private var mAdapter: RoleInletAdapter? = null

    /**
     * Holds the list from the last showBooks call. The adapter gets a copy of this list that holds
     * the same bean objects, so when the helper edits a bean here, the adapter row shows the
     * change once it is refreshed.
     */
    private var mBookRoles: List<BookRoleBean>? = null

    /**
     * Built when the view is constructed; it is bound to this view only in the init block below,
     * which runs after all of these properties are set.
     */
    val presenter = RoleInletPresenter(
        RoleLikeModel(),
        PresenterBinding(
            RoleMarkStyleHelper(context), ServiceFactoryImpl(context)
        )
    )

    private val likeHelper = RoleLikeHelper()


    /**
     * Passes false, so only the like count of the matching role changes and its isLike flag is
     * left alone.
     */
    override fun updateBookFollow(bookId: Long, success: Boolean) {
        likeHelper.applyLikeToAll(bookId, success, false, mBookRoles, mAdapter, presenter)
    }

    override fun showBooks(list: List<BookRoleBean>) {
        // The list is laid out before it is cached, so the adapter and mBookRoles always come from
        // the same call.
        layoutRoles(list)
        mBookRoles = list
        rootView?.visibility = View.VISIBLE
    }

    override fun showBookError(msg: String) {
        ToastUtils.showLongWithAppContext(msg)
    }

    override fun onBookClick(bean: BookRoleBean, position: Int) {
        likeHelper.applyRoleChange(
            bean,
            position,
            mAdapter,
            mBookRoles,
            presenter
        )
    }

    /**
     * Only the adapter is cleared; mBookRoles keeps the old list, so later like updates still edit
     * those beans.
     */
    override fun hideBookContent() {
        mAdapter?.setRoles(null)
        rootView?.visibility = View.GONE
    }

    /**
     * Passes true, so the matching role's isLike flag is set as well as its count.
     */
    override fun setBookFollowed(bookId: Long, status: Boolean) {
        likeHelper.applyLikeToAll(bookId, status, true, mBookRoles, mAdapter, presenter)
    }

    init {
        rootView?.let {
            mMoreBtn?.setOnClickListener { view ->
                onMoreClick(view)
            }
        }
        // Registers this view as the presenter's target; the presenter's callbacks above depend on
        // this binding.
        presenter.setView(this)
    }

    @SensorsDataInstrumented
    private fun onMoreClick(view: View) {
        presenter.openRoleList()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Chooses the layout from the list size. For example, 1 role gives a vertical list with its
     * first decoration removed, while 3 roles give a horizontal list with spacing from
     * presenter.getSpacing(). A new adapter is made on each call and replaces mAdapter.
     */
    private fun layoutRoles(roledata: List<BookRoleBean>) {
        // Local copy hides the nullable field; with no list view the call returns and mAdapter is
        // left unchanged.
        val mListRole = mListRole ?: return
        val singleColumn = roledata.size == 1
        if (singleColumn) {
            mListRole.layoutManager =
                LinearLayoutManager(mListRole.context, LinearLayoutManager.VERTICAL, false)
            if (mListRole.itemDecorationCount > 0) {
                mListRole.removeItemDecorationAt(0)
            }
            mAdapter = RoleInletAdapter(presenter, roledata.toMutableList(), singleColumn)
            mListRole.adapter = mAdapter
        } else {
            mListRole.layoutManager =
                LinearLayoutManager(mListRole.context, LinearLayoutManager.HORIZONTAL, false)
            // Adds the divider only when none exists, so repeated showBooks calls don't pile up
            // spacing.
            if (mListRole.itemDecorationCount <= 0) {
                mListRole.addItemDecoration(LineItemDecoration(presenter.getSpacing(), RecyclerView.HORIZONTAL, 0))
            }
            mAdapter = RoleInletAdapter(presenter, roledata.toMutableList(), singleColumn)
            mListRole.adapter = mAdapter
        }
    }

}
