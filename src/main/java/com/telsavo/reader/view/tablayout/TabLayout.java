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

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
