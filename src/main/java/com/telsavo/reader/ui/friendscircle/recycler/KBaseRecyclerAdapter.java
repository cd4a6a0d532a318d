/*
 * Base adapter for a RecyclerView list with a single row layout and one load-more footer after the
 * data rows. Subclasses supply the layout and the binding, and callers feed pages in with addItems
 * or appendItems. Callers end paging with setLoadEnd, or report a failure with showLoadError.
 * Scrolling to the footer or tapping it goes through requestMore, which sets loading and calls the
 * OnLoadMoreListener. The caller's answer must clear that flag before another page can be
 * requested.
 */
package com.telsavo.reader.ui.friendscircle.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.view.LoadMoreFooterLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 单布局列表适配器, 带加载更多 footer
 * 子类给出 getLayoutId 和 bindData. The footer row follows the data while there is any.
 */
public abstract class KBaseRecyclerAdapter<T> extends RecyclerView.Adapter<KBaseViewHolder> {

    /**
     * View type of the footer row; data rows use type 0, so this value only has to differ from 0.
     */
    public static final int TYPE_FOOTER = 1001;

    public interface OnLoadMoreListener {
        /**
         * @param isLoadMore true when the list was scrolled to its end, false on a footer tap
         */
        void onLoadMore(boolean isLoadMore);
    }

    public final Context mContext;
    public List<T> dataList = new ArrayList<>();
    /**
     * One footer view is built per adapter and given to the footer holder, so its loading or
     * finished state stays as last set between binds.
     */
    public final LoadMoreFooterLayout footerLayout;
    public OnLoadMoreListener loadMoreListener;
    /*正在加载 或 已无更多时不再触发加载*/
    public boolean loading = false;
    /**
     * Set by setLoadEnd and cleared only by clearItems; while it is true, requestMore does
     * nothing.
     */
    public boolean loadEnd = false;

    public KBaseRecyclerAdapter(Context context) {
        this.mContext = context;
        this.footerLayout = new LoadMoreFooterLayout(context);
        footerLayout.setOnFooterClickListener(() -> requestMore(false));
    }

    public abstract int getLayoutId();

    public abstract void bindData(KBaseViewHolder holder, T bean, int position);

    public T getItem(int position) {
        return dataList.get(position);
    }

    public List<T> getItems() {
        return dataList;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> list) {
        // Keeps the given list itself, not a copy, and leaves both flags and any refresh to the
        // caller.
        dataList = list == null ? new ArrayList<>() : list;
    }

    /**
     * A cleared list starts paging again.
     */
    public void clearItems() {
        dataList.clear();
        loading = false;
        loadEnd = false;
    }

    public void addItems(List<T> list) {
        if (list != null) {
            dataList.addAll(list);
        }
        // Clearing loading here lets the next scroll to the end request another page.
        loading = false;
    }

    public void appendItems(List<T> list) {
        addItems(list);
        // Once setLoadEnd has run, the footer keeps its all-loaded state instead of being switched
        // back to loading.
        if (!loadEnd) {
            footerLayout.showLoading();
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadEnd() {
        loading = false;
        loadEnd = true;
        footerLayout.showAllLoaded();
    }

    /**
     * The footer then offers a tap to load again.
     */
    public void showLoadError() {
        loading = false;
        footerLayout.showLoadMore();
    }

    public final void requestMore(boolean isLoadMore) {
        // Two idle scroll events at the end before the first page arrives still produce only one
        // onLoadMore call.
        if (loading || loadEnd) {
            return;
        }
        loading = true;
        footerLayout.showLoading();
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(isLoadMore);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Loads once scrolling stops with the footer, the last row, in view.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && view.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                    // With 5 data rows the count is 6 and the footer sits at position 5, so a load
                    // starts only when position 5 is the last visible row. An empty list has no
                    // footer and never loads from scrolling.
                    if (getItemCount() > 0 && manager.findLastVisibleItemPosition() == getItemCount() - 1) {
                        requestMore(true);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Empty data gives no rows at all, so the footer only appears once a first page is
        // present.
        return dataList.size() > 0 ? dataList.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the data size is the footer, for example position 5 when there are
        // 5 data rows.
        return position == dataList.size() ? TYPE_FOOTER : 0;
    }

    @NonNull
    @Override
    public KBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new KBaseViewHolder(footerLayout);
        }
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
        return new KBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull KBaseViewHolder holder, int position) {
        // The footer holder needs no binding; its look is set directly on footerLayout.
        if (getItemViewType(position) != TYPE_FOOTER) {
            bindData(holder, dataList.get(position), position);
        }
    }
}
