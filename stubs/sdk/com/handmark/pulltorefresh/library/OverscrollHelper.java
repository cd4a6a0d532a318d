// Stand-in for Handmark's Android-PullToRefresh com.handmark.pulltorefresh.library.OverscrollHelper: turns the
// refreshable view's own over-scroll into a pull of the PullToRefreshBase around it.
package com.handmark.pulltorefresh.library;

public final class OverscrollHelper {

    public static void overScrollBy(final PullToRefreshBase<?> view, final int deltaX, final int scrollX,
                                    final int deltaY, final int scrollY, final boolean isTouchEvent) {
        if (!view.isPullToRefreshOverScrollEnabled() || isTouchEvent
                || view.getPullToRefreshScrollDirection() != PullToRefreshBase.Orientation.VERTICAL) {
            return;
        }
        final PullToRefreshBase.Mode mode = view.getMode();
        if (!mode.permitsPullToRefresh() || view.isRefreshing() || deltaY == 0) {
            return;
        }
        // A fling that runs past an edge shows the loading layout briefly, then springs back.
        final int newScrollValue = deltaY + scrollY;
        if ((newScrollValue < 0 && mode.showHeaderLoadingLayout())
                || (newScrollValue > 0 && mode.showFooterLoadingLayout())) {
            view.setHeaderScroll(newScrollValue / 2);
            view.smoothScrollTo(0);
        }
    }
}
