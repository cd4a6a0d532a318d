/*
 * A RecyclerView that draws the first half of its children in order and the second half in
 * reverse, so the middle child is painted last and overlaps both neighbours.
 */
package com.telsavo.reader.ui.card.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 后半部分子view按倒序绘制
 */
public class RecyclerChildDrawSortView extends RecyclerView {
    public RecyclerChildDrawSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerChildDrawSortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init(){
        // Without this flag the framework never consults getChildDrawingOrder.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // With 6 children, steps 0-2 draw children 0,1,2 and steps 3,4,5 draw children 5,4,3,
        // leaving child 3 on top.
        if (i >= childCount/2){
            i +=1;
            return ((childCount - i) + childCount/2);
        }else {
            return i;
        }
    }
}
