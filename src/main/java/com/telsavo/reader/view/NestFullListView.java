/*
 * A LinearLayout subclass that adds only constructors; the two-argument one passes a default style
 * of 0 to the three-argument one.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * 用于嵌套的线性布局
 */
public class NestFullListView extends LinearLayout{

    public NestFullListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestFullListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflater(context);
    }

    /**
     * 初始化
     */
    public final void initInflater(Context context) {
        LayoutInflater.from(context);
    }

}
