/*
 * Wraps a LoadMoreListView in a pull-to-refresh container and adds load-more paging at the bottom.
 * When a styled attribute enables load-more, handleStyledAttributes puts extra loading layouts
 * inside the list as a header row and a footer row. onRefreshing then hides the container's own
 * loading layout and shows the in-list copy, and onReset swaps them back. A separate
 * loadMoreFootView shows a loading, retry, end or hidden state; setFootState picks the state and
 * completes the refresh, and onRefreshComplete sends non-start refreshes to it. Listeners fire
 * when the last item becomes visible or when the footer is clicked.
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

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadMoreFootView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import com.handmark.pulltorefresh.library.LoadingLayoutProxy;

public class PullToRefreshLoadMoreListView extends
		PullToRefreshAdapterViewBase<LoadMoreListView> {

	/**
	 * In-list loading layout kept in footerContainer. It is created only when loadMoreEnabled is
	 * true, so it is null otherwise.
	 */
	private LoadingLayout footerLoadingLayout;
	/**
	 * In-list loading layout shown as the list's first row during start refreshes. It exists under
	 * the same condition as footerLoadingLayout.
	 */
	private LoadingLayout headerLoadingLayout;
	// 底部加载更多
	public LoadMoreFootView loadMoreFootView;
	private FrameLayout footerContainer;
	/**
	 * Kept in a field so the last-item callback reads whichever listener is current when it fires.
	 */
	private LoadMoreListener loadMoreListener;

	/********* 动态加载更多 ******************/
	/** 是否开启加载功能 **/
	private boolean loadMoreEnabled;

	public PullToRefreshLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public LoadMoreListView createRefreshableView(Context context,
			AttributeSet attrs) {
		LoadMoreListView loadMoreListView;

		// The base class calls this to build the inner list. The standard list id lets list-based
		// code find the view by id.
		loadMoreListView = new LoadMoreListView(context, attrs);

		loadMoreListView.setId(android.R.id.list);
		return loadMoreListView;
	}

	/**
	 * 显示加载更多
	 */
	private void showLoadingFootForLoad() {
		// Follows the same steps as showLoadingFoot. It is used by the listener callbacks right
		// before they ask for more data.
		loadMoreFootView.setVisibility(View.VISIBLE);
		loadMoreFootView.showLoading();
	}

	/**
	 * 加载错误时显示重试脚View
	 */
	public void showRetryFoot() {
		loadMoreFootView.setVisibility(View.VISIBLE);
		loadMoreFootView.showRetry();
	}

	/**
	 * 加载完成, 没有更多时显示到底脚View
	 */
	public void showEndFoot() {
		loadMoreFootView.setVisibility(View.VISIBLE);
		loadMoreFootView.showEnd();
	}

	/**
	 * 显示加载更多的脚View
	 */
	public void showLoadingFoot() {
		loadMoreFootView.setVisibility(View.VISIBLE);
		loadMoreFootView.showLoading();
	}

	/**
	 * 隐藏脚View
	 */
	public void hideFoot() {
		// GONE also frees the footer's space in the layout, not just its drawing.
		loadMoreFootView.setVisibility(View.GONE);
		loadMoreFootView.hide();
	}

	/**
	 * 设置脚View显示的状态
	 */
	public void setFootState(int state) {
		// 1: 加载中  2: 重试  3: 隐藏  4: 到底
		switch (state) {
		case 1:
			showLoadingFoot();
			break;
		case 2:
			showRetryFoot();
			// Only the retry case clears the base class flag that records the last item as
			// visible.
			mLastItemVisible = false;
			break;
		case 3:
			hideFoot();
			break;
		case 4:
			showEndFoot();
			break;
		// Any unknown state, such as 0 or 5, falls back to the loading footer.
		default:
			showLoadingFoot();
			break;
		}

		// Calls the base onRefreshComplete() directly. The override below calls setFootState(1) for non-start
		// modes, so calling it here would recurse.
		super.onRefreshComplete();

	}

	@Override
	public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
		return PullToRefreshBase.Orientation.VERTICAL;
	}

	/**
	 * Adding the in-list layouts to the proxy lets settings applied through the proxy reach them
	 * as well as the base layouts.
	 */
	@Override
	public LoadingLayoutProxy createLoadingLayoutProxy(boolean headerShown, boolean footerShown) {
		LoadingLayoutProxy layout = super.createLoadingLayoutProxy(headerShown, footerShown);
		// The in-list layouts exist only when loadMoreEnabled is true, because handleStyledAttributes creates them
		// only then. Without this check they would be null.
		if (loadMoreEnabled) {
			final PullToRefreshBase.Mode mode = getMode();
			// Each in-list layout is added only if the current mode shows that side's loading
			// layout.
			if (headerShown && mode.showHeaderLoadingLayout()) {
				layout.addLayout(headerLoadingLayout);
			}
			if (footerShown && mode.showFooterLoadingLayout()) {
				layout.addLayout(footerLoadingLayout);
			}
		}
		return layout;
	}

	@Override
	public void handleStyledAttributes(TypedArray typedArray) {
		super.handleStyledAttributes(typedArray);
		// Reads the attribute at index 11 with a default of true, so load-more stays on unless the
		// attribute is set to false.
		loadMoreEnabled = typedArray.getBoolean(11, true);
		if (loadMoreEnabled) {
			// Both containers share one params object: full width, content height, centred
			// horizontally.
			FrameLayout.LayoutParams wrapLp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL);
			FrameLayout headerContainer = new FrameLayout(getContext());

			// Built with PULL_FROM_START so it is styled as a top layout. It stays GONE until
			// onRefreshing shows it.
			headerLoadingLayout = createLoadingLayout(getContext(), Mode.PULL_FROM_START, typedArray);
			headerLoadingLayout.setVisibility(View.GONE);
			headerContainer.addView(headerLoadingLayout, wrapLp);
			// Added as a non-selectable header row, so it sits at list position 0, which is the
			// position onRefreshing selects for start refreshes.
			mRefreshableView.addHeaderView(headerContainer, null, false);

			footerContainer = new FrameLayout(getContext());
			footerLoadingLayout = createLoadingLayout(getContext(), Mode.PULL_FROM_END, typedArray);
			footerLoadingLayout.setVisibility(View.GONE);
			footerContainer.addView(footerLoadingLayout, wrapLp);
			// As the last footer row, this container sits at getCount() - 1, the position used for
			// end refreshes.
			mRefreshableView.addFooterView(footerContainer, null, false);
			// Scrolling while refreshing is turned on only when the attribute at index 16 is
			// absent.
			if (!typedArray.hasValue(16)) {
				setScrollingWhileRefreshingEnabled(true);
			}
		}

	}

	/**
	 * loadMoreFootView is dereferenced directly, so it must already be set. A click with a null
	 * listener does nothing.
	 */
	public void setOnLoadEndBtnClick(final LoadEndClickListener listener) {
		loadMoreFootView
				.setOnFooterClickListener(new LoadMoreFootView.OnFooterClickListener() {

					@Override
					public void onFooterClick() {
						if (listener != null) {
							showLoadingFootForLoad();
							listener.onLoadEndClick();
						}
					}
				});

	}

	/**
	 * 设置加载更多监听
	 */
	public void setOnLoadMoreListener(LoadMoreListener listener) {
		this.loadMoreListener = listener;
		setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Load-more runs only in modes that can refresh from the end. In PULL_FROM_START,
				// reaching the bottom does nothing.
				if (getMode() == Mode.BOTH
						|| getMode() == Mode.MANUAL_REFRESH_ONLY
						|| getMode() == Mode.PULL_FROM_END) {
					if (loadMoreListener != null) {
						showLoadingFootForLoad();
						loadMoreListener.onLoadMore();
					}
				}
			}
		});

	}

	public interface LoadMoreListener {
		/* 上拉加载更多 */
		void onLoadMore();
	}

	/**
	 * Its callback runs after a footer click, once the footer has switched to loading.
	 */
	public interface LoadEndClickListener {

		void onLoadEndClick();
	}

	/*************** 重写pull to refresh 部分代码 ***********************/

	@Override
	public void onRefreshComplete() {
		// Only start refreshes complete through the base class directly. For example, in
		// PULL_FROM_END this calls setFootState(1), which shows the loading footer and then runs
		// the base completion.
		if (getCurrentMode() == Mode.PULL_FROM_START) {
			super.onRefreshComplete();
		} else {
			setFootState(1);
		}

	}

	@Override
	public void onReset() {
		// With load-more off, the in-list layouts are null, so only the base reset applies.
		if (!loadMoreEnabled) {
			super.onReset();
			return;
		}
		boolean doScroll = true;
		int selectionPosition = 0;
		int smoothScrollToY = 0;
		LoadingLayout currentLoadingLayout;
		LoadingLayout otherLoadingLayout;
		switch (getCurrentMode()) {
		case PULL_FROM_END:
		case MANUAL_REFRESH_ONLY:
			currentLoadingLayout = getFooterLayout();
			currentLoadingLayout.setPullLabel(getResources().getString(
					2131821607));
			otherLoadingLayout = footerLoadingLayout;
			// Targets the in-list footer row; for example, a count of 21 gives position 20.
			selectionPosition = mRefreshableView.getCount() - 1;
			smoothScrollToY = getFooterSize();
			// Repositions only when the list is near that row. Last visible 19 against target 20
			// gives a difference of 1, so it scrolls; last visible 15 gives 5, so it does not.
			doScroll = Math.abs(mRefreshableView.getLastVisiblePosition()
					- selectionPosition) <= 1;
			break;
		case PULL_FROM_START:
		default:
			currentLoadingLayout = getHeaderLayout();
			otherLoadingLayout = headerLoadingLayout;
			// selectionPosition stays 0, the in-list header row. The negative value moves the
			// container toward its top by one header height.
			smoothScrollToY = -getHeaderSize();
			doScroll = Math.abs(mRefreshableView.getFirstVisiblePosition()
					- selectionPosition) <= 1;
			break;
		}
		// The swap back is needed only if onRefreshing took the in-list path and made this layout
		// visible.
		if (otherLoadingLayout.getVisibility() == View.VISIBLE) {
			// Restores the views that onRefreshing hid with hideAllViews.
			currentLoadingLayout.showInvisibleViews();
			otherLoadingLayout.setVisibility(View.GONE);
			if (doScroll) {
				// A manual refresh leaves the list where it is.
				if (getState() != State.MANUAL_REFRESHING) {
					mRefreshableView.setSelection(selectionPosition);
					if (getCurrentMode() == Mode.PULL_FROM_START) {
						setHeaderScroll(smoothScrollToY);
					}
				}
			}
		}
		// The base reset runs after the swap, so it acts on the restored base layout.
		super.onReset();
	}

	@Override
	public void onRefreshing(boolean doScroll) {
		ListAdapter adapter = mRefreshableView.getAdapter();
		// For example, an adapter with no items takes the base path, so no in-list layout is
		// shown.
		if (!loadMoreEnabled || !getShowViewWhileRefreshing()
				|| null == adapter || adapter.isEmpty()) {
			// 如果不允许刷新，或当前数据为null，按原有方式处理
			super.onRefreshing(doScroll);
			return;
		}
		// Passing false stops the base class from scrolling to its own layout, because this method
		// positions the list itself below.
		super.onRefreshing(false);

		final LoadingLayout originalLoadingLayout, listViewLoadingLayout, hiddenLoadingLayout;
		int scrollToY, selectionPosition;
		switch (getCurrentMode()) {
		case MANUAL_REFRESH_ONLY:
		case PULL_FROM_END:
			originalLoadingLayout = getFooterLayout();
			originalLoadingLayout.setPullLabel(getResources().getString(
					2131821607));
			listViewLoadingLayout = footerLoadingLayout;
			hiddenLoadingLayout = headerLoadingLayout;
			scrollToY = getScrollY() - getFooterSize();
			selectionPosition = mRefreshableView.getCount() - 1;
			break;
		case PULL_FROM_START:
		default:
			originalLoadingLayout = getHeaderLayout();
			listViewLoadingLayout = headerLoadingLayout;
			hiddenLoadingLayout = footerLoadingLayout;
			// Adds one header height to the current offset; for example, scrollY -150 with a
			// header of 100 gives -50.
			scrollToY = getScrollY() + getHeaderSize();
			selectionPosition = 0;
			break;
		}

		// Hide our original Loading View
		originalLoadingLayout.reset();
		originalLoadingLayout.hideAllViews();
		// 隐藏无用的头尾View。
		hiddenLoadingLayout.setVisibility(View.GONE);
		listViewLoadingLayout.setVisibility(View.VISIBLE);
		listViewLoadingLayout.refreshing();

		if (doScroll) {
			// scroll view
			disableLoadingLayoutVisibilityChanges();
			mRefreshableView.setSelection(selectionPosition);
			if (getCurrentMode() == Mode.PULL_FROM_START) {
				// Jumps to the adjusted offset, then animates back to 0 while row 0 shows the
				// in-list header.
				setHeaderScroll(scrollToY);
				smoothScrollTo(0);
			}
		}
	}

}
