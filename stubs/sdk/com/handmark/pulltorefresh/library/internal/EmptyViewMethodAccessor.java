// Stand-in for Handmark's Android-PullToRefresh
// com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor: lets the wrapper reach the list's own
// setEmptyView.
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
    void setEmptyViewInternal(View emptyView);

    void setEmptyView(View emptyView);
}
