/*
 * Shows a row of dot ImageViews, built once by Builder.build: it creates the view, adds count dots
 * 3 dp from their neighbours' margins and selects the initial index. select sets the selected
 * drawable on the dot at the given index and the unselected drawable on every other dot, and
 * records that index.
 */
package com.telsavo.reader.view.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page dots: the dot of the current page shows the selected drawable, the others the
 * unselected one. Made with IndicatorView.Builder.
 */
public class IndicatorView extends LinearLayout {

    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    /**
     * Stays -1 until a select call names an existing dot, as when count is 0.
     */
    private int selectedIndex = -1;

    public IndicatorView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    private void setDots(int count, Drawable selected, Drawable unselected) {
        selectedDrawable = selected;
        unselectedDrawable = unselected;
        removeAllViews();
        // A 3 dp margin on each side puts neighbouring dots 6 dp apart.
        int gap = Math.round(3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = gap;
            lp.rightMargin = gap;
            addView(dot, lp);
        }
    }

    /** Marks the dot at position as the current one. */
    public void select(int position) {
        // Out-of-range indexes are ignored and leave both the dots and selectedIndex unchanged.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        selectedIndex = position;
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets its own copy from the drawable's constant state, mutated so that
            // changes to one dot's drawable do not reach the others; without a constant state the
            // instance itself is used, and null clears the dot.
            Drawable drawable = i == position ? selectedDrawable : unselectedDrawable;
            ((ImageView) getChildAt(i)).setImageDrawable(drawable == null ? null
                    : drawable.getConstantState() != null ? drawable.getConstantState().newDrawable().mutate() : drawable);
        }
    }

    public void selectItem(int position) {
        select(position);
    }

    public void selectIndex(int position) {
        select(position);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public static class Builder {
        private Context context;
        private int count;
        /**
         * Defaults to 0; a value outside 0..count-1 leaves every dot without an image after build.
         */
        private int initialIndex;
        private Drawable selectedDrawable;
        private Drawable unselectedDrawable;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setInitialIndex(int index) {
            this.initialIndex = index;
            return this;
        }

        public Builder setSelectedIndex(int index) {
            return setInitialIndex(index);
        }

        public Builder setSelectedPosition(int index) {
            return setInitialIndex(index);
        }

        public Builder setSelectedDrawable(Drawable drawable) {
            this.selectedDrawable = drawable;
            return this;
        }

        public Builder setFocusedDrawable(Drawable drawable) {
            return setSelectedDrawable(drawable);
        }

        public Builder setUnselectedDrawable(Drawable drawable) {
            this.unselectedDrawable = drawable;
            return this;
        }

        public Builder setNormalDrawable(Drawable drawable) {
            return setUnselectedDrawable(drawable);
        }

        /**
         * setDots must run before select, because select ignores any index while there are no
         * dots.
         */
        public IndicatorView build() {
            IndicatorView view = new IndicatorView(context);
            view.setDots(count, selectedDrawable, unselectedDrawable);
            view.select(initialIndex);
            return view;
        }
    }
}
