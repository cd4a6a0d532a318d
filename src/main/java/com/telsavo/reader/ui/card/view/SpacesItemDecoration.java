/*
 * Item decoration that adds a fixed horizontal gap on both sides of every item.
 */
package com.telsavo.reader.ui.card.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public SpacesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adjacent items end up 2 × spacing apart, while the first and last items get one spacing
        // at the outer edges.
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
