/*
 * Gives each item horizontal offsets so that a row of fixed-width items spans the screen width.
 * With a GridLayoutManager, the outer columns sit edgeSpacing from the screen edges and the gaps
 * between columns are equal. With a LinearLayoutManager, the first item gets edgeSpacing on its
 * left, the last item gets it on its right, and the gap is sized as if four items fill the screen.
 * Top and bottom offsets stay zero.
 */
package com.telsavo.reader.ui.base.dialog.multiple;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.utils.ActivityUtils;

/**
 * 多功能Dialog布局间距设置类
 */
public class MultipleSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int edgeSpacing = ActivityUtils.dp2px(20.0f);
    public int itemWidth = ActivityUtils.dp2px(62.0f);

    public MultipleSpaceItemDecoration() {
    }

    /**
     * Takes dp values and converts them to pixels, as the field defaults do.
     */
    public MultipleSpaceItemDecoration(int edgeSpacing, int itemWidth) {
        this.edgeSpacing = ActivityUtils.dp2px(edgeSpacing);
        this.itemWidth = ActivityUtils.dp2px(itemWidth);
    }

    public final int resolveSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        // -1 marks a non-grid manager; getItemOffsets calls this only inside its grid branch.
        return -1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A throw here, for instance from the divide by spanCount - 1 when spanCount is 1, happens
        // before any offset is assigned, so all four offsets keep the zeros set by super.
        try {
            int childAdapterPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                int spanCount = resolveSpanCount(parent);
                // The column is the layout position modulo spanCount, so every cell gets dv1 of
                // offset in total. Example: with a 1080 px screen, edgeSpacing 60 px, itemWidth
                // 186 px and 4 spans, dv1 = 336 / 4 = 84 and dv2 = 216 / 3 = 72. Columns 0 to 3
                // then get left offsets 60, 48, 36, 24 and right offsets 24, 36, 48, 60, so each
                // inner gap is 24 + 48 = 72.
                int dv1 = (ActivityUtils.getScreenWidth(view.getContext()) - itemWidth * spanCount) / spanCount;
                int dv2 = (ActivityUtils.getScreenWidth(view.getContext()) - edgeSpacing * 2 - itemWidth * spanCount) / (spanCount - 1);
                int left = (childAdapterPosition % spanCount) * (dv2 - dv1) + edgeSpacing;
                outRect.left = left;
                outRect.right = dv1 - left;
            } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                // Four is fixed here regardless of the adapter's count; with the numbers above,
                // the gap is (1080 - 120 - 744) / 4 = 54.
                int itemCount = 4;
                int spacing = (ActivityUtils.getScreenWidth(view.getContext()) - edgeSpacing * 2 - itemWidth * itemCount) / itemCount;
                if (childAdapterPosition == 0) {
                    outRect.left = edgeSpacing;
                    outRect.right = spacing;
                } else if (childAdapterPosition == parent.getAdapter().getItemCount() - 1) {
                    outRect.left = 0;
                    outRect.right = edgeSpacing;
                } else {
                    outRect.left = 0;
                    outRect.right = spacing;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
