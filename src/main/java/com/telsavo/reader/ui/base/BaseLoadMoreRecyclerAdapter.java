/*
 * Adapter that adds one LoadMoreFooterLayout row after the data, at position dataList.size() with
 * view type 1001, and only when there is at least one item. The constructor adds a scroll listener
 * to the given RecyclerView and a footer click handler. Either one starts a load: it shows the
 * loading footer, sets isLoading, and calls OnLoadMoreListener with isAuto true for a scroll and
 * false for a click. isLoading blocks further scroll-triggered loads until showFooterIdle clears
 * it. setData and appendData remove the footer, change the data, refresh the list and insert the
 * footer again.
 */
package com.telsavo.reader.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.view.LoadMoreFooterLayout;

import java.util.List;

/**
 * 加载更多Adapter
 * 使用方法 继承实现[bindContentViewHolder]绑定布局, 加载更多的类型 1001 已经被用了 **/

public abstract class BaseLoadMoreRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /*布局*/
    public final LoadMoreFooterLayout footerLayout;
    /*数据集合*/
    public List<T> dataList;
    /*加载更多回调*/
    public OnLoadMoreListener loadMoreListener;
    /*内置 recyclerView*/
    public final RecyclerView recyclerView;
    /*是否正在加载*/
    public boolean isLoading = false;

    /**
     * 绑定内容ViewHolder
     * @param holder 目标ViewHolder
     * @param position 显示的位置
     */
    public abstract void bindContentViewHolder(RecyclerView.ViewHolder holder,int position);

    /**
     * 返回内容的真实的类型
     * @return 类型
     */
    public abstract int getContentItemViewType(int position);

    /**
     * 创建显示ViewHolder
     * @param viewType 类型
     * @return ViewHolder实例
     */
    public abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent,int viewType);

    /*加载更多位置回调*/
    public interface OnLoadMoreListener {
        void onLoadMore(boolean isAuto);
    }

    /**
     * initListeners runs before setData, so dataList is still null while the listeners are
     * attached. A null dataList argument leaves it null and the count at 0.
     */
    public BaseLoadMoreRecyclerAdapter(Context context,RecyclerView recyclerView,List<T> dataList) {
        this.recyclerView = recyclerView;
        this.footerLayout = new LoadMoreFooterLayout(context);
        initListeners();
        setData(dataList);
    }

    /*通知添加*/
    public final void notifyFooterInserted() {
        if (dataList != null && dataList.size() > 0){
            notifyItemInserted(dataList.size());
        }
    }

    /*通知移除*/
    public final void notifyFooterRemoved() {
        if (dataList != null && dataList.size() > 0) {
            notifyItemRemoved(dataList.size());
        }
    }

    /*显示等待*/
    public final void showFooterLoading() {
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.showLoading();
        isLoading = true;
    }

    /**
     * 10 items give 11 rows including the footer; an empty or null list gives 0, so no footer
     * shows.
     */
    @Override
    public int getItemCount() {
        return dataList != null && dataList.size() > 0 ? dataList.size() + 1 : 0;
    }

    public int getDataCount() {
        return dataList == null ? 0 :dataList.size() ;
    }

    /**
     * Content types must avoid 1001, or content rows would be treated as the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (dataList != null && dataList.size() > 0 && position == dataList.size()) {
            return 1001;
        }
        return getContentItemViewType(position);
    }

    public void initListeners() {
        if (recyclerView != null) { // 内置监听,如果已经外部处理了,可以为空
            recyclerView.addOnScrollListener(new LoadMoreRecyclerScrollListener());
        }
        footerLayout.setOnFooterClickListener(() -> onFooterClick());
    }

    @SuppressLint("NotifyDataSetChanged")
    public void appendData(List<T> pageList) {
        if (pageList == null) {
            return;
        }
        notifyFooterRemoved(); // 移除 footer
        if (dataList == null) {
            dataList = pageList;
        } else {
            dataList.addAll(pageList);
        }
        notifyDataSetChanged();
        notifyFooterInserted();
    }

    /**
     * isLoading stays true, so scrolling to the end starts no more automatic loads.
     */
    public void showFooterNoMore() {
        if (footerLayout == null) {
            return;
        }
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.showAllLoaded();
        isLoading = true;
    }


    /**
     * The footer is not bound here; its state is set directly on footerLayout by the show and hide
     * methods.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type != 1001) {
            bindContentViewHolder(holder,position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every footer holder wraps the same footerLayout instance.
        if (viewType == 1001) {
            return new Holder(footerLayout);
        } else {
            return createContentViewHolder(parent,viewType);
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * The footer row is still counted by getItemCount while it is GONE, and isLoading stays true.
     */
    public void hideFooter() {
        if (footerLayout == null) {
            return;
        }
        footerLayout.setVisibility(View.GONE);
        footerLayout.showAllLoaded();
        isLoading = true;
    }

    public void showFooterBottom() {
        if (footerLayout == null) {
            return;
        }
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.setGravity(Gravity.BOTTOM);
        footerLayout.showEndState();
        isLoading = true;
    }

    /**
     * Sets isLoading true, so an automatic scroll load cannot start; only a footer click, through
     * onFooterClick, starts a new load.
     */
    public void showFooterError() {
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.showLoadMore();
        isLoading = true;
    }

    /**
     * The only method that sets isLoading back to false, which lets scrolling trigger a load
     * again.
     */
    public void showFooterIdle() {
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.showLoading();
        isLoading = false;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<T> data) {
        if (data == null) {
            return;
        }
        notifyFooterRemoved(); // 移除 footer
        dataList = data;
        notifyDataSetChanged();
        notifyFooterInserted();
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * The cast also accepts GridLayoutManager, since it extends LinearLayoutManager. A load starts
     * once scrolling stops with the last row fully visible, the last move downward and no load
     * running. With 20 items there are 21 rows, so that last row is the footer at position 20.
     */
    public class LoadMoreRecyclerScrollListener extends RecyclerView.OnScrollListener {
        public boolean isScrollingDown = false;
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (manager == null) {
                return;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int lastIndex = manager.findLastCompletelyVisibleItemPosition();
                boolean matchesEndIndex = lastIndex == manager.getItemCount() - 1;
                if (matchesEndIndex && isScrollingDown && !isLoading) {
                    // 调用加载更多
                    showFooterLoading();
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore(true);
                    }
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Each scroll event overwrites this value, so the last movement before the list comes
            // to rest decides the direction.
            this.isScrollingDown = dy > 0; // 监听到我们向下滚动
        }
    }

    /* 内置结果处理监听*/
    private void onFooterClick(){
        showFooterLoading();
        if (this.loadMoreListener != null) {
            this.loadMoreListener.onLoadMore(false);
        }
    }
}
