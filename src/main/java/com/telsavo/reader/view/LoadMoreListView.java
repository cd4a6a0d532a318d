/*
 * Wraps a ListView whose footer drives paging: a load starts when the user scrolls to the footer
 * or taps its text, and the caller reports the outcome through one of the state methods. The
 * loading flag is the gate every path shares: startLoading, showAllLoaded, showLoadMore and
 * showEmptyText set it and stop scroll-triggered loads, while resetLoading clears it so the next
 * scroll to the end loads again. The many alias methods each call one of resetLoading,
 * showAllLoaded or showLoadMore.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * <p>
 * 自定义的底部加载更多的ListView
 */
public class LoadMoreListView extends ListView {
	public LoadMoreFooterLayout footerLayout;
	/**
	 * True blocks scroll-triggered loads; footer taps ignore it.
	 */
	public boolean loading = false;
	/**
	 * Off by default, so only the idle check in onScrollStateChanged starts loads until
	 * setSupportScrollLoad(true).
	 */
	public boolean supportScrollLoad = false;

	/**
	 * 加载更多的监听器
	 */
	public interface ScrollStateListener {
		void onLoadMore(boolean isScroll);

		void onScrollStateChanged(AbsListView view, int scrollState);

		void onScroll(AbsListView view, int firstVisibleItem,
                      int visibleItemCount, int totalItemCount);
	}

	/**
	 * The same listener under the name other screens use.
	 */
	public interface OnLoadMoreListener extends ScrollStateListener {
	}

	/**
	 * 构造函数
	 *
	 * @param context 上下文
	 */
	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化底部加载更多视图
        footerLayout = new LoadMoreFooterLayout(context);
        // Passing false makes the footer unselectable, so list selection and item clicks skip it.
        addFooterView(footerLayout, null, false);
	}

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 初始化底部加载更多视图
        footerLayout = new LoadMoreFooterLayout(context);
        addFooterView(footerLayout, null, false);
    }

	/**
	 * 设置底部加载更多的背景颜色
	 * @param color : 背景颜色
	 */
	public void setContainerViewBg(int color) {
		// Colors the inflated row inside the footer rather than the footer layout; does nothing
		// when the footer has no child.
		View contentView = footerLayout.getContainerView();
		if (contentView == null) {
			return;
		}
		contentView.setBackgroundColor(color);
	}
	
	/**
	 * 设置全部加载完毕时底部文字是否可点击
	 */
	public void setEndClickable(boolean isClickable) {
		footerLayout.setEndClickable(isClickable);
	}
	
	/**
	 * 开始加载数据
	 */
	public final void startLoading() {
		footerLayout.setVisibility(View.VISIBLE);
		footerLayout.showLoadingIndicator();
		loading = true;
	}

	/**
	 * 显示全部加载完毕状态
	 */
	public void showAllLoaded() {
		footerLayout.setVisibility(View.VISIBLE);
		footerLayout.showAllLoaded();
		// Setting the flag keeps scrolling from requesting pages after the last one; only a tap on
		// the text, when made clickable, can load again.
		loading = true;
	}

	/**
	 * 显示更多加载状态
	 */
	public void showLoadMore() {
		footerLayout.setVisibility(View.VISIBLE);
		footerLayout.showLoadMore();
		// After a failure scrolling stays blocked, and the tappable text is the way to retry.
		loading = true;
	}
	
	/**
	 * A page arrived and more may follow: the next scroll to the end loads again.
	 */
	public void loadComplete() {
		resetLoading();
	}

	public void finishLoading() {
		resetLoading();
	}

	public void onLoadFinished() {
		resetLoading();
	}

	public void showHasMore() {
		resetLoading();
	}

	public void showLoadMoreFooter() {
		resetLoading();
	}

	public void resetFooter() {
		resetLoading();
	}

	public void enableLoadMore() {
		resetLoading();
	}

	/**
	 * The last page arrived.
	 */
	public void noMoreData() {
		showAllLoaded();
	}

	public void setNoMoreData() {
		showAllLoaded();
	}

	public void showNoMore() {
		showAllLoaded();
	}

	public void setLoadEnd() {
		showAllLoaded();
	}

	public void showNoMoreFooter() {
		showAllLoaded();
	}

	public void disableLoadMore() {
		showAllLoaded();
	}

	/**
	 * A page failed: the footer offers a tap to load again.
	 */
	public void showLoadError() {
		showLoadMore();
	}

	public void showLoadMoreError() {
		showLoadMore();
	}

	public void loadFailed() {
		showLoadMore();
	}

	public void showLoadFailedFooter() {
		showLoadMore();
	}

	public void stopLoadMore() {
		showLoadMore();
	}

	/**
	 * Shows text in the footer instead of a load state; scrolling loads nothing more.
	 */
	public void showEmptyText(String text) {
		footerLayout.setVisibility(View.VISIBLE);
		footerLayout.showAllLoaded();
		// Runs after showAllLoaded because that call writes its own text, which this overwrites.
		footerLayout.footerText.setText(text);
		loading = true;
	}

	/**
	 * 隐藏底部标志
	 */
	public void hideFooter(){
		// INVISIBLE keeps the footer's height in the list; the loading flag is left as it was.
		footerLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 重置加载状态
	 */
	public void resetLoading() {
		footerLayout.setVisibility(View.VISIBLE);
		// The footer keeps the spinner showing while the flag is false, so reaching the footer
		// starts the next load at once.
		footerLayout.showLoading();
		loading = false;
	}

	/**
	 * 设置监听器
	 *
	 * @param listener : 监听器
	 */
	public void setOnLoadMoreListener(final ScrollStateListener listener) {
		// 设置滑动监听
		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer: with 20 items the count is 21, and a last visible
				// position of 20 means the footer is on screen when scrolling stops.
				if (listener != null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !loading ) {
					startLoading();
					// true marks a scroll-triggered load; the tap handler below passes false.
					listener.onLoadMore(true);
				}
				if (listener != null) {
					listener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (listener != null) {
					if (LoadMoreListView.this.supportScrollLoad) {
						// Example: with 21 rows including the footer, first 15 and 6 visible give
						// 21 >= 21, so a load starts; the flag set by startLoading stops the
						// following scroll callbacks from starting another.
						if(totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount && !loading ){
							startLoading();
							listener.onLoadMore(true);
						}
					}
					// Forwarded on every event, after the load check, whether or not a load
					// started.
					listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
		// 设置点击加载更多的事件
        footerLayout.setOnFooterClickListener(() -> {
            if (listener != null) {
                // A tap does not check the flag, but showLoadingIndicator inside startLoading
                // makes the text unclickable while a load runs.
                startLoading();
                listener.onLoadMore(false);
            }
        });
	}

	/**
	 * 设置是否开启滚动加载
	 */
	public void setSupportScrollLoad(boolean supportScrollLoad) {
		this.supportScrollLoad = supportScrollLoad;
	}
}
