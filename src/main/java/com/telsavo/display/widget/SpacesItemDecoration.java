/*
 * Adds a fixed pixel gap to the left, right and bottom of every RecyclerView item, and a top gap
 * only to the first item, so that neighbouring items are separated by one gap rather than two.
 */
package com.telsavo.display.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    public SpacesItemDecoration(int space) {
        this.spacing = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        // 对于第一个项，设置一个顶部间距
        if (parent.getChildPosition(view) == 0) {
            outRect.top = spacing;
        }
    }
}
