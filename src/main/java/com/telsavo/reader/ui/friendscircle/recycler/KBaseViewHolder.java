/*
 * Row holder that caches child views by id in a SparseArray, so each lookup happens once per
 * holder, and returns them cast to the caller's type.
 */
package com.telsavo.reader.ui.friendscircle.recycler;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of KBaseRecyclerAdapter. Views are looked up once per id and then kept.
 */
public class KBaseViewHolder extends RecyclerView.ViewHolder {

    public final SparseArray<View> views = new SparseArray<>();

    public KBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            // An id that finds nothing stores null, so it is looked up again on the next call.
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
