// Stand-in for Handmark's Android-PullToRefresh com.handmark.pulltorefresh.library.PullToRefreshListView, with
// what the app's fork added to it: a load-more footer (LoadMoreFootView) driven by setLoadingState, and the
// load-more / load-end-click listeners.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.handmark.pulltorefresh.library.internal.LoadMoreFootView;

/**
 * Handmark's class, with list-view extras on by default, overrides onRefreshing and onReset to
 * show loading views inside the list; this stub keeps the base behaviour.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnLoadEndClickListener {
        void onLoadEndClick();
    }

    private LoadMoreFootView mLoadMoreFootView;
    private OnLoadMoreListener mLoadMoreListener;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        mLoadMoreFootView = new LoadMoreFootView(context);
        // Handmark's class uses an SDK 9 list view whose overScrollBy calls OverscrollHelper; this
        // one does not, so list over-scroll never pulls the layout.
        ListView lv = new InternalListView(context, attrs);
        lv.setId(android.R.id.list);
        return lv;
    }

    public void setFinishText(CharSequence text) {
        mLoadMoreFootView.setEndText(text);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        setOnLastItemVisibleListener(() -> {
            if ((getMode() == Mode.BOTH || getMode() == Mode.MANUAL_REFRESH_ONLY || getMode() == Mode.PULL_FROM_END)
                    && mLoadMoreListener != null) {
                showFooterLoading();
                mLoadMoreListener.onLoadMore();
            }
        });
    }

    public void setOnLoadEndBtnClick(final OnLoadEndClickListener listener) {
        mLoadMoreFootView.setOnFooterClickListener(() -> {
            if (listener != null) {
                showFooterLoading();
                listener.onLoadEndClick();
            }
        });
    }

    public final void showFooterLoading() {
        mLoadMoreFootView.setVisibility(View.VISIBLE);
        mLoadMoreFootView.showLoading();
    }

    /**
     * 1 loading, 2 no more, 3 hidden, 4 failed (tap to retry), as the app's callers use them; then the refresh ends.
     */
    public void setLoadingState(int state) {
        switch (state) {
            case 2:
                mLoadMoreFootView.setVisibility(View.VISIBLE);
                mLoadMoreFootView.showEnd();
                mLastItemVisible = false;
                break;
            case 3:
                mLoadMoreFootView.setVisibility(View.GONE);
                mLoadMoreFootView.hide();
                break;
            case 4:
                mLoadMoreFootView.setVisibility(View.VISIBLE);
                mLoadMoreFootView.showRetry();
                break;
            case 1:
            default:
                showFooterLoading();
                break;
        }
        onRefreshComplete();
    }

    /** A page loaded and more can follow. */
    public void loadMoreComplete() {
        setLoadingState(1);
    }

    /** Nothing more to load: the footer shows the finish text. */
    public void loadMoreEnd() {
        setLoadingState(2);
    }

    /** Loading failed: the footer offers a retry. */
    public void loadMoreFail() {
        setLoadingState(4);
    }

    /**
     * Handmark's InternalListView also catches IndexOutOfBoundsException in dispatchDraw and
     * dispatchTouchEvent; this stub does not.
     */
    protected class InternalListView extends ListView implements EmptyViewMethodAccessor {
        private boolean mAddedLvFooter = false;

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            if (!mAddedLvFooter && getMode() != Mode.DISABLED && getMode() != Mode.PULL_FROM_START) {
                addFooterView(mLoadMoreFootView, null, false);
                mAddedLvFooter = true;
            }
            super.setAdapter(adapter);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
