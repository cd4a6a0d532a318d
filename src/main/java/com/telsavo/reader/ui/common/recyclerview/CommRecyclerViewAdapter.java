/*
 * Feeds a RecyclerView through a MultiTypeAdapter delegate that each subclass supplies: view
 * types, holder creation, binding, item count and recycling are all forwarded to it. The
 * constructor links the delegate to this adapter and gives it the initial data. It also registers
 * an observer that calls the delegate's clearItems on every full data-set change, so addData and
 * attachment both pass through that step before the list rebinds.
 */
package com.telsavo.reader.ui.common.recyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.popup.list.MultiTypeAdapter;

public abstract class CommRecyclerViewAdapter<F> extends RecyclerView.Adapter {

    public final MultiTypeAdapter<F> delegate;


    public CommRecyclerViewAdapter() {
        this(null);
    }


    public CommRecyclerViewAdapter(F data) {
        // This runs inside the superclass constructor, before a subclass's field initializers, so
        // createDelegate must not depend on the subclass's own instance fields.
        delegate = createDelegate();
        delegate.setAdapter(this);
        delegate.setData(data);
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (delegate != null)
                    delegate.clearItems();
            }
        });
    }

    public abstract MultiTypeAdapter<F> createDelegate();


    /**
     * The data is handed to the delegate's setData, then a full change is notified, which also
     * fires the observer's clearItems.
     */
    public void addData(F data) {
        delegate.setData(data);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Notifying here makes the observer run clearItems and the list rebuild each time the
        // adapter is attached to a RecyclerView.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegate.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        delegate.bindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return delegate.getItemCount();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        delegate.recycleViewHolder(holder);
    }

}
