/*
 * RecyclerView subclass with no behaviour of its own. Its three constructors pass straight to
 * RecyclerView, and the attribute-set forms are the ones layout inflation calls when the list is
 * declared in XML.
 */
package com.telsavo.reader.ui.friendscircle.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The comment list of the trend pages.
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
