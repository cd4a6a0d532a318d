/*
 * Abstract fragment that shows a presenter's milepost groups in a CustomExpandListView through
 * MilepostAdapter and serves as the EncyclopediaListView that the presenter calls back.
 * onCreateView builds the layout, shows a dialog, attaches itself to the presenter and sets up the
 * list, and onDestroyView detaches it. The first load waits until the view exists and the page has
 * been shown, and runs on whichever event comes last. showFriendCards replaces the adapter data
 * and then expands every group.
 */
package com.telsavo.reader.ui.user.author

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.event.NoticeEvent
import app.author.circle.AuthorHomeView
import app.author.circle.MilepostGroup
import app.author.EncyclopediaListView
import app.author.MilepostPresenter
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.StringUtils
import app.util4.UiHelper
import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.net.bean.Author
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.BaseSlidingFragment
import com.telsavo.reader.view.CustomExpandListView
import org.greenrobot.eventbus.EventBus

abstract class MilepostFragment(private val presenter: MilepostPresenter) :
    BaseSlidingFragment(), EncyclopediaListView {

    private var layoutView: View? = null
    private var listView: CustomExpandListView? = null
    private var adapter: MilepostAdapter? = null
    private var host: AuthorHomeView? = null
    /**
     * Example: if the page is shown first, onPageVisible only sets this flag and onViewCreated
     * loads; if the view is created first, onPageVisible loads.
     */
    private var hasBeenVisible = false
    private var isViewCreated = false

    fun hasCustomTitle(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = createBaseView(
            presenter.getLayoutId(),
            2,
            container, false,
            R.color.white
        )
        showDialogWithListener(
            2131232095,
            StringUtils.getString(2131821547),
            null, null, null
        )
        // The presenter is attached before initListView and configureNestedScroll query
        // canEditAuthor, isAuthorPage and getPageSize.
        presenter.setView(this)
        initListView(view)
        configureNestedScroll()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.clearView()
        // hasBeenVisible stays true, so a recreated view satisfies the check in onViewCreated and
        // loads again right away.
        isViewCreated = false
    }

    // Data is loaded once the view exists and the page has been shown.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadArguments()
        // Loads only if the page was shown before the view existed. onPageVisible covers the
        // opposite order, so whichever event comes second starts the load.
        if (hasBeenVisible && !isViewCreated) presenter.onResume()
        isViewCreated = true
    }

    override fun enableLazyLoad(): Boolean = true

    override fun onPageVisible() {
        // Loads only on the first visibility and only with a view; later visibility never reloads.
        if (!hasBeenVisible && isViewCreated) {
            loadArguments()
            presenter.onResume()
        }
        hasBeenVisible = true
    }

    override fun isLoading(): Boolean = isNetworkUnavailable()

    override fun onDestroy() {
        super.onDestroy()
        // Reports exposure once, through the application object, when the fragment is destroyed.
        presenter.reportExposure(TelsaVoApp.mApp)
    }

    /**
     * When z is true, the brand and secondary colors are applied and the header sizes are set to
     * 80, 100 and 0 scaled by density; otherwise only a fixed background color is set.
     */
    private fun applyTheme(z: Boolean) {
        if (z) {
            val brandColor = UiHelper.getBrandColor(mContext)
            val secondaryColor = UiHelper.getSecondaryColor(mContext)
            layoutView?.setBackgroundColor(brandColor)
            setHeaderColors(brandColor, secondaryColor)
            setHeaderSizes(DisplayUtils.scaleIntByAppDensity(80), DisplayUtils.scaleIntByAppDensity(100),
                DisplayUtils.scaleIntByAppDensity(0))
        } else {
            layoutView?.setBackgroundColor(ColorDrawableUtils.getColorFromContext(mContext, 2131099980))
        }
    }

    override fun showEmptyView() {
        applyTheme(presenter.canEditAuthor())
    }

    override fun showError() = showErrorView()

    override fun showContent() {
        // Only posts a NoticeEvent on the default EventBus; the list is not touched here.
        EventBus.getDefault().post(NoticeEvent())
    }

    override fun showNoMore() {
        listView?.showPullFooter()
        listView?.hideFooter()
    }

    fun showLoadMoreError() {
        listView?.showErrorFooter()
    }

    override fun showRefreshEnd() = hideLoading2()

    override fun showFriendCards(status: MutableList<MilepostGroup?>?) {
        hideLoading2()
        adapter?.let { groupAdapter ->
            groupAdapter.setGroups(status?.filterNotNull())
            groupAdapter.notifyDataSetChanged()
            // Posting runs the expansion on the list's queue after this call returns, so it
            // follows the data change notification.
            listView?.post { expandAllGroups(groupAdapter, this) }
        }
    }

    companion object {
        /**
         * Calls expandGroup on the fragment's list for every group; groups that getChildrenCount
         * reports as having no child show nothing when expanded.
         */
        private fun expandAllGroups(adapter: MilepostAdapter, context: MilepostFragment) {
            val groupCount: Int = adapter.groupCount
            if (groupCount > 0) {
                for (i in 0 until groupCount) {
                    context.listView?.expandGroup(i)
                }
            }
        }
    }

    private fun initListView(view: View) {
        layoutView = view.findViewById(com.google.android.material.R.id.layout)
        listView = view.findViewById(2131296856)
        listView?.setContainerViewBg(ColorDrawableUtils.getColorFromContext(mContext, 2131100552))
        listView?.let {
            // canEditAuthor is passed as the adapter's isDark flag, so its result picks the
            // adapter's color set.
            adapter = MilepostAdapter(mContext, presenter.canEditAuthor())
            it.setAdapter(adapter)
        }
    }

    private fun configureNestedScroll() {
        listView?.let {
            // Outside the author page, nested-list support is off and the top padding is
            // getPageSize converted to pixels; on the author page, the padding is left unchanged.
            if (!presenter.isAuthorPage()) {
                it.setSupportNestListView(false)
                it.setPadding(0, DisplayUtils.scaleIntToPx(TelsaVoApp.mApp,
                    presenter.getPageSize()), 0, 0)
            } else {
                it.setSupportNestListView(true)
            }
        }
    }

    private fun loadArguments() {
        presenter.readArguments(arguments)
    }

    fun refresh() {
        presenter.onRefresh()
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        if (view == null) {
            return
        }
        // Only this view id triggers refreshIfNeeded; any other click gets only the base handling.
        if (view.id == 2131296571) {
            presenter.refreshIfNeeded()
        }
    }

    fun getPresenter(): MilepostPresenter = presenter

    override fun hideRefresh() = hideLoading2()

    override fun hideLoading() = hideLoading2()

    override fun getAuthor(): Author? = host?.getAuthor()

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // host stays null when the activity is not an AuthorHomeView, and getAuthor then returns
        // null.
        host = if (activity is AuthorHomeView) {
            activity
        } else {
            null
        }
    }
}
