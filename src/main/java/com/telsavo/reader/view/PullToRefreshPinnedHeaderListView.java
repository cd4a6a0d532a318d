/*
 * Wraps a PinnedHeaderListView in pull-to-refresh behaviour, adds a load-more footer row, and can
 * also put loading layouts inside the list itself as a header row and a footer row.
 * handleStyledAttributes builds those in-list layouts, which requires mRefreshableView to exist
 * already, and createLoadingLayoutProxy adds them to the proxy so that label changes reach them
 * too. While refreshing, onRefreshing hides the library's own layout for the current mode, shows
 * the in-list one and moves the list to the matching edge, and onReset reverses this. Load-more
 * fires when the last item becomes visible in an end-pulling mode, and setFooterState sets the
 * footer row and then ends the refresh.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadMoreFootView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.pinnedheaderlistview.PinnedHeaderListView;

public class PullToRefreshPinnedHeaderListView extends
        PullToRefreshAdapterViewBase<PinnedHeaderListView> {

    /**
     * In-list loading layouts; they stay null when enableLoadingLayouts is false, which is why
     * every method that uses them checks that flag first.
     */
    private LoadingLayout headerLoadingLayout, footerLoadingLayout;
    /**
     * Kept as a field, unlike the header container, which is only a local in
     * handleStyledAttributes.
     */
    private FrameLayout footerContainer;
    /**
     * Created in createRefreshableView; every show/hide method below dereferences it, so those
     * methods can only be called once the list exists.
     */
    private LoadMoreFootView loadMoreFootView;
    /**
     * Starts false and is overwritten by handleStyledAttributes, so overrides that run before that
     * method take the disabled path.
     */
    private boolean enableLoadingLayouts = false;
    /**
     * Stored so the last-item listener reads the current value when it fires, not a captured
     * parameter.
     */
    private OnLoadMoreListener loadMoreListener;

    public PullToRefreshPinnedHeaderListView(Context context,
                                             AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart, includeEnd);

        // Don't bother wrapping if we are disabled.
        if (enableLoadingLayouts) {
            final PullToRefreshBase.Mode mode = getMode();
            // Each in-list layout joins the proxy only if its end was requested and the current
            // mode shows that loading layout.
            if (includeStart && mode.showHeaderLoadingLayout()) {
                proxy.addLayout(headerLoadingLayout);
            }
            if (includeEnd && mode.showFooterLoadingLayout()) {
                proxy.addLayout(footerLoadingLayout);
            }
        }

        return proxy;
    }

    @Override
    public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    @Override
    protected PinnedHeaderListView createRefreshableView(Context context,
                                                         AttributeSet attrs) {
        PinnedHeaderListView lv = new PinnedHeaderListView(context, attrs);
        // Gives the list the platform's standard list id.
        lv.setId(android.R.id.list);
        loadMoreFootView = new LoadMoreFootView(context);
        // Added with null data and isSelectable false, so the row never counts as a clickable
        // item.
        lv.addFooterView(loadMoreFootView, null, false);
        return lv;
    }

    // 显示加载更多时失败
    public void showLoadMoreFailed() {
        loadMoreFootView.setVisibility(View.VISIBLE);
        loadMoreFootView.showRetry();
    }

    // 显示加载结束
    public void showLoadMoreEnd() {
        loadMoreFootView.setVisibility(View.VISIBLE);
        loadMoreFootView.showEnd();
    }

    // 显示加载更多
    public void showLoadMoreFoot() {
        loadMoreFootView.setVisibility(View.VISIBLE);
        loadMoreFootView.showLoading();
    }

    // 隐藏加载更多
    public void hideLoadMoreFoot() {
        // Sets GONE as well as calling hide, so the row takes no space in the list.
        loadMoreFootView.setVisibility(View.GONE);
        loadMoreFootView.hide();
    }

    @Override
    protected void handleStyledAttributes(TypedArray attrs) {
        super.handleStyledAttributes(attrs);

        // Styleables from XML
        enableLoadingLayouts = attrs.getBoolean(11, true);

        if (enableLoadingLayouts) {

            // Full width, content height, centred horizontally; the same params are passed to both
            // containers.
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            final FrameLayout headerContainer = new FrameLayout(getContext());
            headerLoadingLayout = createLoadingLayout(getContext(),
                    PullToRefreshBase.Mode.PULL_FROM_START, attrs);
            // Starts GONE so the header row takes no height until onRefreshing shows it.
            headerLoadingLayout.setVisibility(View.GONE);
            headerContainer.addView(headerLoadingLayout, lp);
            // The container, not the layout, is the list row, so the layout's visibility can
            // change without adding or removing rows.
            mRefreshableView.addHeaderView(headerContainer, null, false);

            footerContainer = new FrameLayout(getContext());
            footerLoadingLayout = createLoadingLayout(getContext(), PullToRefreshBase.Mode.PULL_FROM_END,
                    attrs);
            footerLoadingLayout.setVisibility(View.GONE);
            footerContainer.addView(footerLoadingLayout, lp);
            mRefreshableView.addFooterView(footerContainer, null, false);

            // If no value is defined in XML, enable scrolling while refreshing
            if (!attrs.hasValue(16)) {
                setScrollingWhileRefreshingEnabled(true);
            }
        }
    }

    /**
     * A footer click first switches the footer to loading, then calls the listener; a null
     * listener makes the click do nothing.
     */
    public void setOnLoadEndBtnClick(final OnLoadEndClickListener listener) {
        loadMoreFootView.setOnFooterClickListener(new LoadMoreFootView.OnFooterClickListener() {
            @Override
            public void onFooterClick() {
                if (listener != null) {
                    showLoadMoreLoading();
                    listener.onLoadEndClick();
                }
            }
        });
    }

    // 加载更多
    public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // Installs a new last-item listener on each call; it only acts in BOTH,
        // MANUAL_REFRESH_ONLY or PULL_FROM_END, and only when a listener is set.
        setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (getMode() == PullToRefreshBase.Mode.BOTH
                        || getMode() == PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY
                        || getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    if (loadMoreListener != null) {
                        showLoadMoreLoading();
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    /**
     * 非下拉刷新时，显示加载更多后再结束刷新
     */
    @Override
    public void onRefreshComplete() {
        // Only a pull from the start ends directly; every other mode goes through
        // setFooterState(1), which calls super.onRefreshComplete() itself.
        if (getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            super.onRefreshComplete();
        } else {
            setFooterState(1);
        }
    }

    /**
     * 显示加载更多
     */
    private void showLoadMoreLoading() {
        loadMoreFootView.setVisibility(View.VISIBLE);
        loadMoreFootView.showLoading();
    }

    /**
     * 根据状态设置底部加载更多视图，然后结束刷新
     * @param state 1 加载中，2 失败，3 隐藏，4 结束
     */
    public void setFooterState(int state) {
        // Any unknown state is treated like 1, and super.onRefreshComplete() runs after every state.
        switch (state) {
            case 1:
                showLoadMoreFoot();
                break;
            case 2:
                showLoadMoreFailed();
                // Only the failure state clears the inherited mLastItemVisible flag; the other
                // states leave it unchanged.
                mLastItemVisible = false;
                break;
            case 3:
                hideLoadMoreFoot();
                break;
            case 4:
                showLoadMoreEnd();
                break;
            default:
                showLoadMoreFoot();
                break;
        }
        super.onRefreshComplete();
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        final ListAdapter adapter = mRefreshableView.getAdapter();

        // Falls back to the base behaviour when in-list layouts are off, the base should not show
        // a view while refreshing, or there is no adapter or it is empty.
        if (!enableLoadingLayouts || !getShowViewWhileRefreshing() || null == adapter
                || adapter.isEmpty()) {
            super.onRefreshing(doScroll);
            return;
        }

        // Passes false so the base does no scrolling of its own; this method positions the list
        // itself below.
        super.onRefreshing(false);

        final LoadingLayout originalLoadingLayout, listViewLoadingLayout, oppositeListViewLoadingLayout;
        final int selection, scrollToY;

        switch (getCurrentMode()) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = footerLoadingLayout;
                oppositeListViewLoadingLayout = headerLoadingLayout;
                // Sets the library footer's pull label from a fixed string resource.
                originalLoadingLayout.setPullLabel(getResources().getString(
                        2131821526));
                // The header and footer containers and the load-more footer count toward getCount,
                // e.g. 20 rows plus those three gives 23, so the selection is 22, the footer container.
                selection = mRefreshableView.getCount() - 1;
                scrollToY = getScrollY() - getFooterSize();
                break;
            case PULL_FROM_START:
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = headerLoadingLayout;
                oppositeListViewLoadingLayout = footerLoadingLayout;
                selection = 0;
                // Worked example: scrollY -150 and header size 120 give -30 as the header offset.
                scrollToY = getScrollY() + getHeaderSize();
                break;
        }

        // Resets and hides the library layout, hides the opposite in-list layout and shows the
        // matching one, so exactly one spinner is visible.
        originalLoadingLayout.reset();
        originalLoadingLayout.hideAllViews();
        oppositeListViewLoadingLayout.setVisibility(View.GONE);
        listViewLoadingLayout.setVisibility(View.VISIBLE);
        listViewLoadingLayout.refreshing();

        if (doScroll) {
            disableLoadingLayoutVisibilityChanges();
            // Jumps straight to the edge row: 0 for the header container, or the last position for
            // the footer case.
            mRefreshableView.setSelection(selection);
            // Restore the header offset, then scroll back smoothly
            if (getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                setHeaderScroll(scrollToY);
                smoothScrollTo(0);
            }
        }
    }

    @Override
    protected void onReset() {
        // With in-list layouts disabled, the base reset alone is enough.
        if (!enableLoadingLayouts) {
            super.onReset();
            return;
        }

        // The edge counts as visible when the first or last visible position is within one of it.
        boolean setSelectionFirst = true;
        final int selection;
        int scrollToY;
        LoadingLayout originalLoadingLayout, listViewLoadingLayout;

        switch (getCurrentMode()) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = footerLoadingLayout;
                selection = mRefreshableView.getCount() - 1;
                scrollToY = getFooterSize();
                // Example: count 23 gives selection 22; last visible 21 gives |21-22| = 1, so
                // true; last visible 20 gives 2, so false.
                setSelectionFirst = Math.abs(mRefreshableView.getLastVisiblePosition() - selection) <= 1; // Check if last item is visible
                originalLoadingLayout.setPullLabel(getResources().getString(2131821526));
                break;
            case PULL_FROM_START:
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = headerLoadingLayout;
                selection = 0;
                // Header size 120 gives -120; this offset is applied only in the PULL_FROM_START
                // case.
                scrollToY = -getHeaderSize();
                // Example: first visible 1 gives |1-0| = 1, so true; first visible 2 gives false
                // and the list is left where it is.
                setSelectionFirst = Math.abs(mRefreshableView.getFirstVisiblePosition() - selection) <= 1; // Check if first item is visible
                break;
        }

        // Only undoes onRefreshing's swap if it actually showed the in-list layout.
        if (listViewLoadingLayout.getVisibility() == View.VISIBLE) {

            // Brings back the library layout's views that onRefreshing hid, then removes the
            // in-list row from view.
            originalLoadingLayout.showInvisibleViews();
            listViewLoadingLayout.setVisibility(View.GONE);

            // Check if the item at the edge is visible. If so, we can scroll to
            // show it
            if (setSelectionFirst && getState() != PullToRefreshBase.State.MANUAL_REFRESHING) {
                mRefreshableView.setSelection(selection);
                if(getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    setHeaderScroll(scrollToY);
                }
            }
        }

        // Finally call up to super
        super.onReset();
    }

    /**
     * Called after the load-more footer is clicked; see setOnLoadEndBtnClick.
     */
    public interface OnLoadEndClickListener {
        void onLoadEndClick();
    }

    /**
     * Called when the last item becomes visible in an end-pulling mode, after the footer has
     * switched to loading.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
