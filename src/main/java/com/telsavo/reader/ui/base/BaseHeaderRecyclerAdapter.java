/*
 * Adapter that puts an optional header view at adapter position 0, ahead of the items in dataList.
 * View type 0 is reserved for the header; subclasses supply content view types, holders and
 * binding. When a header exists, getRealPosition and getAdapterPosition shift positions by one in
 * each direction. Content callbacks receive adapter positions, so subclasses convert them before
 * reading dataList. setHeaderView reads the RecyclerView captured in onAttachedToRecyclerView, so
 * the adapter must be attached before a header is set.
 */
package com.telsavo.reader.ui.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.ui.shelf.home.BookShelfAdapter;
import com.telsavo.reader.ui.shelf.home.BookShelfViewHolder;

import java.util.ArrayList;
import java.util.List;

/** 通用Adapter*/
public abstract class  BaseHeaderRecyclerAdapter<T> extends RecyclerView.Adapter<BookShelfViewHolder> {

    /**
     * Set at most once, by setHeaderView; while it is non-null, every content item sits one
     * position later.
     */
    public View headerView;
    /**
     * setData copies into this list and does not keep the caller's list.
     */
    public List<T> dataList = new ArrayList<>();
    public RecyclerView recyclerView;

    /**
     * Holds the ready-made header view; its bind methods do nothing because the header is never
     * bound.
     */
    public static class Holder extends BookShelfViewHolder {

        public Holder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(@NonNull Object item) {

        }

        @Override
        public void bindClickListener(int position, @NonNull BookShelfAdapter.ItemEventListener listener) {

        }
    }

    /**
     * 绑定内容ViewHolder
     * @param holder 目标ViewHolder
     * @param position 显示的位置
     */
    public abstract void bindContentViewHolder(BookShelfViewHolder holder,int position);

    /**
     * 返回内容的真实的类型
     * @return 类型,一般不能用0,否者会覆盖 Header 类型
     */
    public abstract int getContentItemViewType(int position);

    /**
     * 创建显示ViewHolder
     * @param viewType 类型
     * @return ViewHolder实例
     */
    public abstract BookShelfViewHolder createContentViewHolder(ViewGroup parent,int viewType);

    /**
     * With a span count of 3, the header at position 0 spans all 3 columns and each content item
     * takes 1. Any content type that returns 0 is also stretched across the full row.
     */
    public void setupGridSpan(GridLayoutManager layoutManager) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = getItemViewType(position);
                if (type == 0) { // Header
                    return layoutManager.getSpanCount();
                } else { // Content
                    return 1;
                }
            }
        });
    }

    /**
     * With a header, adapter position 3 maps to data index 2, and position 0 (the header) maps to
     * -1.
     */
    public int getRealPosition(int adapterPosition) {
        int pos = adapterPosition;
        if (headerView != null) {
            pos -= 1;
        }
        return pos;
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Takes a data index, not an adapter position; an index that is negative or past the end gives
     * null.
     */
    public T getItem(int position) {
        if (dataList == null || position >= dataList.size() || position < 0 ) {
            return null;
        }
        return dataList.get(position);
    }

    public int getAdapterPosition(int realPosition) {
        int pos = realPosition;
        if (headerView != null) {
            pos++;
        }
        return pos;
    }

    /**
     * 5 items with a header give a count of 6. A null list still shows the header alone.
     */
    @Override
    public int getItemCount() {
        if (dataList == null) {
            // 这里有点投机取巧了
            return headerView == null ? 0 : 1;
        } else {
            return headerView == null ? dataList.size() : dataList.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return 0;
        }
        return getContentItemViewType(position);
    }

    /**
     * The header is skipped, so its holder is never bound.
     */
    @Override
    public void onBindViewHolder(BookShelfViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type != 0) {
            bindContentViewHolder(holder,position);
        }
    }

    @Override
    public BookShelfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new Holder(headerView);
        } else {
            return createContentViewHolder(parent,viewType);
        }
    }

    /**
     * A null list makes addAll throw NullPointerException. No change is notified, so callers must
     * notify the adapter themselves.
     */
    public void setData(List<T> list) {
        dataList.clear();
        dataList.addAll(list);
    }

    /**
     * Once a header is set, later calls are ignored. RecyclerView throws IllegalStateException if
     * notified while it computes layout, so in that case the insert is posted. Any exception is
     * caught and printed, and headerView stays assigned.
     */
    public void setHeaderView(View headerView) {
        try {
            if (this.headerView == null) {
                this.headerView = headerView;
                if (recyclerView.isComputingLayout()) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyHeaderInserted();
                        }
                    });
                } else {
                    notifyItemInserted(0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    private void notifyHeaderInserted() {
        notifyItemInserted(0);
    }
}
