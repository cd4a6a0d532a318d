/*
 * Tells card modules in a RecyclerView which adapter range is on screen. onVisibleRangeChanged
 * ignores the call unless the given layout manager is the one the RecyclerView is using, and skips
 * a repeat of the last range. It then walks the visible children and passes the RecyclerView's top
 * and bottom to the tagged CardModule of each CardPage row.
 */
package app.card.feed;

import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.ui.card.common.cardcontroller.CardPage;

/**
 * 卡片可见监听
 */
public class CardVisibilityTracker {
    /**
     * -1 means no range recorded yet; reset restores this state so the next range is always
     * processed.
     */
    public int firstPosition = -1;
    public int lastPosition = -1;

    public int viewTop;
    public int viewBottom;

    public ViewParent parent;
    public LinearLayoutManager layoutManager;

    public CardVisibilityTracker() {
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void reset() {
        firstPosition = -1;
        lastPosition = -1;
    }

    public void onVisibleRangeChanged(RecyclerView parentView, int firstPos, int lastPos) {
        if (parentView == null) return;
        if (layoutManager == null || parentView.getLayoutManager() != layoutManager) return;
        // The same range reported twice is processed only once.
        if (firstPosition != -1 && lastPosition != -1 && firstPosition == firstPos && lastPosition == lastPos) {
            return;
        }
        int visibleCount = parentView.getChildCount();
        if (visibleCount <= 0) return;

        // The RecyclerView's own bounds in its parent, not each child's bounds.
        viewTop = parentView.getTop();
        viewBottom = parentView.getBottom();

        // Stored before the -1 check, so a range with -1 is still recorded.
        firstPosition = firstPos;
        lastPosition = lastPos;

        if (firstPos == -1 || lastPos == -1) return;

        for (int i = 0; i < visibleCount; i++) {
            View childView = parentView.getChildAt(i);
            if (childView == null) continue;
            int adapterPos = layoutManager.getPosition(childView);
            if (adapterPos < firstPos) continue;
            // Stops at the first child past lastPos, relying on the children being in adapter
            // order.
            if (adapterPos > lastPos) break;
            parent = childView.getParent();
            if (parent != null && parent == parentView) {
                RecyclerView.ViewHolder holder = parentView.getChildViewHolder(childView);
                // Only rows built by CardPage's adapter are reported; other view holders are
                // skipped.
                if (holder instanceof CardPage.PageAdapter.MyViewHolder) {
                    CardViewHolder cardViewHolder = ((CardPage.PageAdapter.MyViewHolder) holder).cardView;
                    View viewHolderContainerView = cardViewHolder != null ? cardViewHolder.getContentView() : null;
                    if (viewHolderContainerView != null) {
                        Object tag = viewHolderContainerView.getTag();
                        if (tag instanceof CardModule) {
                            ((CardModule) tag).onVisibleBounds(viewTop, viewBottom);
                        }
                    }
                }
            }
        }
    }
}
