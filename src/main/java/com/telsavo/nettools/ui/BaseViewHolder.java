/*
 * Wraps a row's inflated view and exposes it as rootView, which the adapter uses to attach click
 * and long-click handling.
 */
package com.telsavo.nettools.ui;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

	public View rootView;
	public BaseViewHolder(@NonNull View itemView) {
		super(itemView);
		rootView = itemView;
		new SparseArray<View>();
	}

	@Nullable
	public View getRootView() {
		return rootView;
	}

}
