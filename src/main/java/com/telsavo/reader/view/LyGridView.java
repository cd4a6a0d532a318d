/*
 * Arranges its children in rows of a fixed column count, taken from the first LyGridView attribute
 * (default 1), with the outer columns touching the edges and the leftover width split into equal
 * gaps. onMeasure pads and measures each child and sets the total height. onLayout then places
 * children from those measured sizes, so it depends on measuring running first.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telsavo.reader.R;

/**
 * 自定义网格布局
 */
public class LyGridView extends ViewGroup{

    public int columns;

    public LyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LyGridView);
        // Index 0 of the LyGridView styleable is the column count.
        columns = a.getInt(0, 1);
        a.recycle();
    }

    public LyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LyGridView);
        columns = a.getInt(0, 1);
        a.recycle();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int screenWidth = r - l;//屏宽

        int MarginRight = 0;//单个view右侧坐标
        int MarginBottom = 0;//单个view底部坐标

        int row_index = 1;//行索引
        int col_index = 0;//列索引

        int MarLeft = 0;//单个view左侧坐标

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            //设置view平均间距
            int spacing = columns > 1 ? (screenWidth-(measuredWidth * columns)) / (columns-1) : 0;
            //按列平均分配
            if (i % columns == 0) {
                // The gap is the width left after one row of this child's width, spread over the
                // column gaps. For example, width 300, child 80 and 3 columns give (300-240)/2 =
                // 30, so a row spans 0-80, 110-190 and 220-300.
                MarLeft = MarLeft + measuredWidth;
            } else {
                MarLeft = MarLeft + spacing + measuredWidth;
            }

            //左上右下
            col_index++;
            // The fourth child of a 3-column grid pushes col_index to 4, so it starts row 2 at
            // left 0.
            if (col_index > columns) {
                row_index++;//换行
                MarLeft = measuredWidth;
                col_index = 1;
            }

            MarginRight = MarLeft;

            // Each row's bottom is (height + 20) times the row number, which leaves 20px above
            // each row; 60px children fill 20-80, then 100-160.
            MarginBottom = (measuredHeight + 20) * row_index;

            view.layout(MarginRight - measuredWidth, MarginBottom - measuredHeight, MarginRight, MarginBottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取布局设置的宽度，设置父布局的宽度
        int viewW = MeasureSpec.getSize(widthMeasureSpec);//其实就是屏宽
        //计算出所有的childView的宽和高
        int childCount = getChildCount();
        int viewH = 0;

        int row = 1;
        int column = 0;

        // Each child gets 10px padding on every side and is measured with spec 0, which is
        // UNSPECIFIED, so it takes its natural size.
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            //给item设置内边距
            view.setPadding(10, 10, 10, 10);
            //默认先测量一次
            view.measure(0, 0);

            //测量每个控件的宽高
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            //设置view平均间距
            int spacing = columns > 1 ? (viewW - (measuredWidth * columns)) / (columns - 1) : 0;

            //分行
            int col_index = i % columns;
            column++;
            if (column > columns) {
                row += 1;//换行
                column = 1;
            }

            // The height comes from the last child's height and the row count, using the same
            // (height + 20) per row as onLayout; with no children it is 0.
            viewH = (measuredHeight + 20) * row;
        }
        setMeasuredDimension(viewW, viewH);
    }

}
