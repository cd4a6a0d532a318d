package com.telsavo.reader.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Insets items for a two-column grid so both columns get equal width and an even gap between them.
 */
public class SpacesItemEqualizationDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    /**
     * 等宽度 + 均分
     * @param space 间隔
     */
    public SpacesItemEqualizationDecoration(int space, int spanCount) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = space;             //top 间距
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int childPosition = parent.getChildLayoutPosition(view);
        // Span index 0 is the left column and 1 the right. Each gives up
        // half the space on its inner side, so space 10 leaves 5 + 5 = 10 between columns.
        if (layoutParams.getSpanIndex() % 2 == 0) {
            outRect.right = space / 2;
        } else {
            outRect.left = space / 2;
        }
    }
}
