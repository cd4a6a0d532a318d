/*
 * Holds the list's top placeholder row, which binds no data.
 */
package com.telsavo.reader.ui.store.teenager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表顶部占位holder
 */

public class TeenagerStoreHeadHolder extends RecyclerView.ViewHolder {

    public TeenagerStoreHeadHolder(View itemView) {
        super(itemView);
    }
}
