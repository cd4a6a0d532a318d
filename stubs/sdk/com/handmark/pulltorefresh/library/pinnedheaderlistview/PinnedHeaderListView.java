// Stand-in for the PinnedHeaderListView the app's fork of Handmark's Android-PullToRefresh carried
// (com.handmark.pulltorefresh.library.pinnedheaderlistview): the list the pinned-header pull-to-refresh view
// wraps. The callers use it as a plain ListView.
package com.handmark.pulltorefresh.library.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
