/*
 * Shows the books of a cloud shelf in a RecyclerView, in one of two row layouts chosen for the
 * whole list by viewType. The list of ServerBookInfo and a map keyed by book id arrive together
 * through the constructor or setData. Whether a row's book is a key in that map decides how its
 * holder draws the row. A position-indexed SparseBooleanArray holds batch selection and is rebuilt
 * whenever the list is replaced. Batch-row clicks flip that state and report the all-selected flag
 * and the count to the ActionListener.
 */
package com.telsavo.reader.ui.shelf.cloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.ServerBookInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public List<ServerBookInfo> books;
    /**
     * Only key presence is read here, in onBindViewHolder; the String values are never used by
     * this adapter.
     */
    public Map<Integer, String> bookLabels; // keyed by book id
    public final LayoutInflater inflater;
    /**
     * Indexed by adapter position, not book id, so it must be rebuilt whenever books changes.
     * SparseBooleanArray.get returns false for a missing key, so unset positions count as
     * unselected.
     */
    public SparseBooleanArray selectedStates;
    /**
     * Returned for every position, so all rows share one layout at a time.
     */
    public int viewType = MODE_SINGLE;
    public ActionListener listener;

    public CloudShelfAdapter(Context context) {
        this(context, null, null);
    }

    /**
     * books must be assigned before initStates, because getItemCount reads it. With a null list
     * the count is 0 and the state array stays empty.
     */
    public CloudShelfAdapter(Context context, List<ServerBookInfo> books, Map<Integer, String> bookLabels) {
        this.books = books;
        this.bookLabels = bookLabels;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        initStates();
    }

    /**
     * Walks positions in order, so the result keeps list order.
     */
    public List<ServerBookInfo> getSelectedBooks() {
        List<ServerBookInfo> list = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (selectedStates.get(i)) {
                list.add(books.get(i));
            }
        }
        return list;
    }

    public int getSelectedCount() {
        int cnt = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (selectedStates.get(i)) {
                cnt++;
            }
        }
        return cnt;
    }

    public final void initStates() {
        selectedStates = new SparseBooleanArray();
        for (int i = 0; i < getItemCount(); i++) {
            selectedStates.put(i, false);
        }
    }

    /**
     * Returns true for an empty list, because the loop never runs.
     */
    public boolean isAllSelected() {
        for (int i = 0; i < getItemCount(); i++) {
            if (!selectedStates.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    /**
     * Only rows whose state actually changes are notified. Selecting all when 3 of 5 are already
     * selected rebinds just 2 rows.
     */
    public void selectAll(boolean isSelectAll) {
        for (int i = 0; i < getItemCount(); i++) {
            if (selectedStates.get(i) != isSelectAll) {
                selectedStates.put(i, isSelectAll);
                notifyItemChanged(i);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<ServerBookInfo> list, Map<Integer, String> labels) {
        books = list;
        bookLabels = labels;
        initStates();
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setViewType(int type) {
        if (viewType != type) {
            viewType = type;
            notifyDataSetChanged();
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        ServerBookInfo bookInfo = books.get(pos);
        boolean isSelected = selectedStates.get(pos);
        // Passed to both holders as their hasReadRec flag.
        boolean isSyncedBook = bookLabels.containsKey(bookInfo.getBookInfo().getBookId());
        if (holder instanceof CloudShelfSingleHolder) {
            CloudShelfSingleHolder h1 = (CloudShelfSingleHolder) holder;
            h1.bindBook(bookInfo.getBookInfo(), bookInfo.getReadChapterName(), isSyncedBook);
            h1.setClickListeners(listener, bookInfo.getBookInfo());
        } else if (holder instanceof CloudShelfBatchHolder) {
            CloudShelfBatchHolder h2 = (CloudShelfBatchHolder) holder;
            h2.bindBook(bookInfo.getBookInfo(), bookInfo.getReadChapterName(), isSelected, isSyncedBook);
            // The lambda captures pos at bind time and replaces the previous click listener on
            // this recycled view.
            h2.itemView.setOnClickListener(v -> {
                onItemCheckClick(h2, pos, v);
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case MODE_SINGLE: {
                holder = new CloudShelfSingleHolder(context, inflater.inflate(R.layout.item_cloud_shelf, viewGroup, false));
                break;
            }
            case MODE_BATCH:
                holder = new CloudShelfBatchHolder(context, inflater.inflate(R.layout.item_cloud_shelf_batch, viewGroup, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @SensorsDataInstrumented
    private void onItemCheckClick(CloudShelfBatchHolder holder, int pos, View v) {
        // The new state comes from the checkbox view's selected flag, not from selectedStates. It
        // is stored only when it differs. The listener is notified on every click, with batchMode
        // always true.
        boolean newStatus = !holder.checkBox.isSelected();
        if (newStatus != selectedStates.get(pos)) {
            selectedStates.put(pos, newStatus);
            holder.checkBox.setSelected(newStatus);
        }
        listener.onSelectionChanged(true, isAllSelected(), getSelectedCount());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Values double as the view type ids that onCreateViewHolder switches on.
     */
    public static final int MODE_SINGLE = 100;
    public static final int MODE_BATCH = 101;

    public interface ActionListener {
        void onBookOption(BookBean bookInfo);
        void onBookDetail(BookBean bookInfo);

        void onItemClick(BookBean bookInfo);

        void onSelectionChanged(boolean batchMode, boolean selectAll, int count);
    }
}
