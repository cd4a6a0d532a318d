package com.telsavo.reader.view.banner;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of page dots for CommonBanner. The current page's dot shows one of the selected drawables
 * (taken in turn by page index), every other dot the unselected drawable.
 */
public class DefaultPageIndicator<T> extends LinearLayout implements ViewPager.OnPageChangeListener {

    private int[] selectedDrawables = new int[0];
    private int unselectedDrawable;
    private int count;
    private int current;

    public DefaultPageIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setSelectedDrawables(int[] drawables) {
        selectedDrawables = drawables == null ? new int[0] : drawables;
        refresh();
    }

    public void setUnselectedDrawable(int drawable) {
        unselectedDrawable = drawable;
        refresh();
    }

    /** Makes one dot a page; the first page is current. */
    public void setCount(int count) {
        this.count = count;
        current = 0;
        removeAllViews();
        int gap = Math.round(3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = gap;
            lp.rightMargin = gap;
            addView(dot, lp);
        }
        refresh();
    }

    /** Marks the dot of the item at the real position. */
    public void select(int position) {
        if (count == 0) {
            return;
        }
        current = position % count;
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            int res = i == current
                    ? (selectedDrawables.length == 0 ? unselectedDrawable : selectedDrawables[i % selectedDrawables.length])
                    : unselectedDrawable;
            if (res != 0) {
                ((ImageView) getChildAt(i)).setImageResource(res);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
