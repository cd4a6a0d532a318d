package com.telsavo.reader.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's tab strip: Material's TabLayout, with the listener type the screens name.
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    /** Listener for tab selection changes. */
    public interface TabSelectedListener extends OnTabSelectedListener {
    }

    private boolean supportScrollMinWidth;

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When on and a minimum width is set, the strip is measured at exactly that width and its
     * tabs scroll inside it.
     */
    public void setSupportScrollMinWidth(boolean supportScrollMinWidth) {
        this.supportScrollMinWidth = supportScrollMinWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (supportScrollMinWidth && getMinimumWidth() > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumWidth(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
