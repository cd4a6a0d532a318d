/*
 * Shows shelf items with a check box and keeps which positions are selected in a
 * SparseBooleanArray keyed by adapter position. setData replaces the items and rebuilds the
 * selection from a book id; an item tap flips one entry and reports the new totals to the
 * listener, while selectAll changes entries without reporting. Counts and the selected books come
 * from scanning every position, and positions missing from the array read as unselected. Because
 * selection is keyed by position, calling setData again discards it.
 */
package com.telsavo.reader.ui.shelf.batchmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;

import shelf.item.BookShelfItem;
import app.util4.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架批量管理适配器
 */

public class BookShelfBatchManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(boolean allChecked, int checkedCount);
    }

    public final Context mContext;
    public List<BookShelfItem> mDatas;
    public final LayoutInflater mInflater;
    /**
     * Rebuilt together with mDatas in setData, so its keys cover 0 to getItemCount() - 1 whenever
     * there are items.
     */
    public SparseBooleanArray mCheckedMap;
    /**
     * Set through setListener; item clicks call it without a null check, so it must be set before
     * items can be tapped.
     */
    public OnSelectionChangedListener mListener;

    public BookShelfBatchManagerAdapter(Context mContext) {
        mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<BookShelfItem> data, int selectBook) {
        this.mDatas = data;
        // The selection is rebuilt before notifying, so rebound views already see the new check
        // states.
        selectBookById(selectBook);
        notifyDataSetChanged();
    }

    public void selectAll(boolean selectAll) {
        for (int i = 0; i < getItemCount(); i++) {
            // Only positions whose state actually changes are rebound.
            boolean selected = mCheckedMap.get(i);
            if (selected != selectAll) {
                mCheckedMap.put(i, selectAll);
                notifyItemChanged(i);
            }
        }
    }

    public final void selectBookById(int bookId) {
        mCheckedMap = new SparseBooleanArray();
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < getItemCount(); i++) {
                // Example: with book id 42, only items whose book id is 42 start checked; every
                // other position is stored as false.
                boolean select = mDatas.get(i).getBook().getBookId() == bookId;
                mCheckedMap.put(i, select);
            }
        }
    }

    public List<Book> getSelectedBooks() {
        List<Book> result = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (mCheckedMap.get(i)) {
                result.add(mDatas.get(i).getBook());
            }
        }
        return result;
    }

    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (mCheckedMap.get(i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns true for an empty list, since no position fails the check.
     */
    public boolean isAllSelected() {
        for (int i = 0; i < getItemCount(); i++) {
            if (!mCheckedMap.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 100 picks the grid item layout and 101 the list layout in onCreateViewHolder.
        if (AppSettings.isGridShelf()) {
            return 100;
        } else {
            return 101;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case 100:
                view = mInflater.inflate(R.layout.item_bookshelf_grid_manager, parent, false);
                holder = new ShelfManagerItemGridHolder(mContext, view);
                break;
            case 101:
                view = mInflater.inflate(R.layout.item_bookshelf_list_manager, parent, false);
                holder = new ShelfManagerItemListHolder(mContext, view);
                break;
        }
        return holder;
    }

    public void setListener(OnSelectionChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        Book book = mDatas.get(position).getBook();
        boolean checked = mCheckedMap.get(position);
        if (holder instanceof ShelfManagerItemListHolder) {
            ShelfManagerItemListHolder listHolder = (ShelfManagerItemListHolder) holder;
            listHolder.bindBook(book, checked);
            // The click lambda keeps the position it was bound with.
            listHolder.itemView.setOnClickListener(v -> onListItemClick(listHolder, position, v));
        } else if (holder instanceof ShelfManagerItemGridHolder) {
            ShelfManagerItemGridHolder gridHolder = (ShelfManagerItemGridHolder) holder;
            gridHolder.bindBook(book, checked);
            gridHolder.itemView.setOnClickListener(v -> onGridItemClick(gridHolder, position, v));
        }
    }

    @SensorsDataInstrumented
    private void onListItemClick(ShelfManagerItemListHolder listHolder, int position, View v) {
        // The new state is the opposite of what the check box shows; map and box change only when
        // the map differs, and the listener is told either way.
        boolean newChecked = !listHolder.checkBox.isSelected();
        if (newChecked != mCheckedMap.get(position)) {
            mCheckedMap.put(position, newChecked);
            listHolder.checkBox.setSelected(newChecked);
        }
        mListener.onSelectionChanged(isAllSelected(), getSelectedCount());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onGridItemClick(ShelfManagerItemGridHolder gridHolder, int position, View v) {
        boolean newChecked = !gridHolder.checkBox.isSelected();
        if (newChecked != mCheckedMap.get(position)) {
            mCheckedMap.put(position, newChecked);
            gridHolder.checkBox.setSelected(newChecked);
        }
        mListener.onSelectionChanged(isAllSelected(), getSelectedCount());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
