/*
 * Base row holder for the batch list that stores one click listener; the child and group holders
 * forward their tapped view and layout position to it.
 */
package com.telsavo.reader.ui.batch2download.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.card.listener.ItemClickListener;

/**
 * 批量管理ViewHolder
 */
public class BatchViewHolder extends RecyclerView.ViewHolder {

    public ItemClickListener listener;

    public BatchViewHolder(View itemView) {
        super(itemView);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
