package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout that shows a fixed number of tabs across its width (each tab takes width / count),
 * and whose indicator can be moved along with a pager.
 */
public class ZHTabLayout extends TabLayout {

    public int mTabVisibleCount = 0;

    public ZHTabLayout(Context context) {
        super(context);
    }

    public ZHTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZHTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** How many tabs fit the width; 0 or less leaves the tab widths to TabLayout. */
    public void setmTabVisibleCount(int count) {
        mTabVisibleCount = count;
        requestLayout();
    }

    /** The pager is at position, offset (0..1) of the way to the next page. */
    public void scrollIndicator(int position, float offset) {
        setScrollPosition(position, offset, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (mTabVisibleCount > 0 && width > 0 && getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup strip = (ViewGroup) getChildAt(0);
            for (int i = 0; i < strip.getChildCount(); i++) {
                View tab = strip.getChildAt(i);
                tab.setMinimumWidth(width / mTabVisibleCount);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
