/*
 * Here the root view itself is a RecyclerView, held in rootView and returned by getRoot with its
 * specific type.
 */
package com.telsavo.reader.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentTeenagerStoreBinding implements ViewBinding {
    @NonNull
    public RecyclerView rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RecyclerView getRoot() {
        return this.rootView;
    }
}
