/*
 * Shows an author's encyclopedia cards in a lazily loaded, pageable fragment that acts as the view
 * half of a BaikePresenter. The presenter is attached in onCreateView and detached in
 * onDestroyView. It pushes results back through showEncyclopediaCards, showEmptyView, showError
 * and showContent. Loading starts from onViewCreated or onPageVisible, whichever runs second,
 * guarded by two private flags. Card taps go from BaikeCardParams to presenter.openWorkCover. In
 * author mode the host activity, if it implements AuthorHomeView, supplies the Author the
 * presenter asks for.
 */
package com.telsavo.reader.ui.user.author

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.Author
import com.telsavo.reader.net.bean.EncyclopediaCardBean
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.BaseSlidingFragment
import com.telsavo.reader.ui.user.author.card.BaikeAdapter
import com.telsavo.reader.ui.user.author.card.bean.BaseCardBean
import com.telsavo.reader.view.LineItemDecoration
import com.telsavo.reader.view.SupportListViewRecyclerView

import app.author.circle.AuthorHomeView
import app.baike.card.BaikeCardParams
import app.baike.card.CardChangeListener
import app.author.AuthorEncyclopediaView
import app.author.BaikePresenter
import app.event.NoticeEvent
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.StringUtils
import app.util4.UiHelper

import org.greenrobot.eventbus.EventBus

/**
 * Base Fragment for displaying author baike (encyclopedia) cards.
 *
 * Subclasses must supply a [BaikePresenter].
 */
abstract class BaikeFragment(
    presenterParams: BaikePresenter
) : BaseSlidingFragment(), AuthorEncyclopediaView {

    /**
     * Fixed at construction, so it outlives view recreation; only its view reference is set and
     * cleared per view.
     */
    private val presenter: BaikePresenter = presenterParams
    /**
     * Stays null until initRecyclerView runs, and updateBackground does nothing while it is null.
     */
    private var contentContainer: ViewGroup? = null
    private var adapter: BaikeAdapter? = null
    /**
     * Set to true once the view exists. It tells onPageVisible that loading can start.
     */
    private var mFirstTimeVisible = false
    /**
     * Private and only ever set to true here. After the first onPageVisible, later calls and
     * recreated views do not trigger another load from this class.
     */
    private var mFragmentVisible = false
    private var authorProvider: AuthorHomeView? = null

    override fun showError() {
        showErrorView()
    }

    override fun showEmptyView() {
        // Empty results do not hide the list; they only recolour the container by the presenter's
        // verified flag.
        updateBackground(presenter.isVerified())
    }

    override fun showEncyclopediaCards(cards: MutableList<EncyclopediaCardBean>?) {
        hideLoading2()
        // New cards are added to the adapter; nothing here clears earlier ones.
        adapter?.addData(cards)
    }

    override fun hideLoading() {
        hideLoading2()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Outside author mode any earlier provider is dropped, so getAuthor returns null even if
        // the activity implements AuthorHomeView.
        if (presenter.isAuthorMode()) {
            if (activity is AuthorHomeView) {
                authorProvider = activity
            }
        } else {
            authorProvider = null
        }
    }

    override fun getAuthor(): Author? {
        return if (presenter.isAuthorMode() && authorProvider != null) {
            authorProvider?.getAuthor()
        } else {
            null
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        super.onClick(v)
        // Only the retry button reloads; the click is still tracked for every view.
        if (v != null && v.id == R.id.btn_retry) {
            getPresenter().loadIfNeeded()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = createBaseView(
            R.layout.fragment_comm_refresh_recyclerview,
            2,
            container,
            false,
            R.color.white
        )
        // Hands the empty-state icon and text to the base class before any data is requested.
        showDialogWithListener(
            R.drawable.icon_empty_8bd2c6419,
            StringUtils.getString(R.string.empty_baike),
            null, null, null
        )
        // The view must be set before initPresenter and the first load, since the presenter
        // reports back through it.
        presenter.setView(this)
        initPresenter()
        initRecyclerView(root)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Prevents the presenter from calling into a destroyed view after a late response.
        presenter.clearView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadArguments()
        // Loads here only when visibility came before the view. In that case onPageVisible skipped
        // loading because mFirstTimeVisible was still false.
        if (mFragmentVisible && !mFirstTimeVisible) {
            getPresenter().refreshOnResume()
        }
        mFirstTimeVisible = true
    }

    override fun onPageVisible() {
        // Loads only on the first visibility after the view exists. Arguments are re-read first so
        // the presenter has them before it requests data.
        if (!mFragmentVisible && mFirstTimeVisible) {
            loadArguments()
            presenter.refreshOnResume()
        }
        mFragmentVisible = true
    }

    override fun isRefreshing(): Boolean = isNetworkUnavailable()

    fun initPresenter() {
        // Uses the application-level context rather than the fragment's.
        presenter.trackBaikeClick(TelsaVoApp.mApp)
    }

    fun getPresenter(): BaikePresenter = presenter

    fun loadArguments() {
        presenter.readArguments(arguments)
    }

    override fun showContent() {
        EventBus.getDefault().post(NoticeEvent())
    }

    /**
     * Apply theme colors when the verified flag is set.
     */
    fun updateBackground(active: Boolean) {
        if (active) {
            // The brand and secondary colours are applied to both the container and the header so
            // they match.
            val brandColor: Int = UiHelper.getBrandColor(mContext)
            val accentColor: Int = UiHelper.getSecondaryColor(mContext)
            contentContainer?.setBackgroundColor(brandColor)
            setHeaderColors(brandColor, accentColor)
        } else {
            contentContainer?.setBackgroundColor(
                ColorDrawableUtils.getColorFromContext(mContext, R.color.c_f7f7f7)
            )
        }
    }

    /** Initialize RecyclerView with adapter and card params. */
    fun initRecyclerView(root: View) {
        val layoutContainer = root.findViewById<ViewGroup?>(
            R.id.layout
        )
        contentContainer = layoutContainer
        // Keeps the cards from taking focus, so focus does not move into the list.
        contentContainer?.descendantFocusability =
            ViewGroup.FOCUS_BLOCK_DESCENDANTS

        val recyclerView =
            root.findViewById<SupportListViewRecyclerView?>(
                R.id.rv_list
            )
        recyclerView?.setHasCommentListView(presenter.isAuthorMode())
        if (recyclerView != null) {
            // Disabled so the list does not take part in nested scrolling with its parent.
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.layoutManager = LinearLayoutManager(
                activity,
                RecyclerView.VERTICAL,
                false
            )
            // Example: a page size of 10 gives a last decoration argument of 10 × spacing, ten
            // times the 16-unit density-scaled gap.
            val spacing: Int =
                DisplayUtils.scaleIntByAppDensity(16)
            recyclerView.addItemDecoration(
                LineItemDecoration(
                    spacing, RecyclerView.VERTICAL, spacing,
                    presenter.getPageSize() * spacing
                )
            )

            // Create adapter
            adapter = BaikeAdapter(presenter.isAuthorMode(), null)

            // Configure card params with listener
            val params = BaikeCardParams(
                mContext,
                presenter.isVerified()
            )
            // Every card action is forwarded with its action type and position to the presenter,
            // which decides what to open.
            params.setItemListener(object : CardChangeListener<BaseCardBean> {
                override fun onItemChanged(
                    item: BaseCardBean,
                    actionType: Int,
                    position: Int
                ) {
                    getPresenter().openWorkCover(
                        activity, item,
                        actionType, position
                    )
                }
            })
            adapter?.bindParams(params)
            recyclerView.setAdapter(adapter)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Needed for onPageVisible-driven loading: the first fetch waits until the page is shown.
     */
    override fun enableLazyLoad(): Boolean = true
}
