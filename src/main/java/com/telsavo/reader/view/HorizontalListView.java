/*
 * Horizontal scroll view holding one LinearLayout row filled from a ListAdapter. populate clears
 * the row and asks the adapter for a fresh view of every item. The data-set observer runs it again
 * on each change, so the row mirrors the adapter. Clicks on the item views go to an
 * AdapterView.OnItemClickListener.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of adapter items that scrolls sideways. All item views are created at once (the lists are
 * short), and rebuilt when the adapter's data changes.
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout container;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Registered only with the current adapter; a change or invalidation rebuilds the whole row.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter listAdapter) {
        // The old adapter is unregistered first, so its later changes no longer rebuild this row.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = listAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Also runs for a null adapter, which empties the row.
        populate();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /** Item clicks; the parent passed to the listener is null. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public Object getItemAtPosition(int position) {
        return adapter == null ? null : adapter.getItem(position);
    }

    /** Scrolls back to the first entry. */
    public void resetPosition() {
        scrollTo(0, 0);
    }

    private void populate() {
        container.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No view is recycled: convertView is always null, so every item view is made anew on
            // each populate.
            View child = adapter.getView(i, null, container);
            child.setOnClickListener(v -> {
                // The listener is read at click time, so one set after populate still gets clicks;
                // position is fixed per item when its view is built.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                }
            });
            container.addView(child);
        }
    }
}
