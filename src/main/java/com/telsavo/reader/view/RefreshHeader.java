/*
 * Header row that grows with the pull: onPull turns finger travel into top padding, release either
 * starts a refresh or resets, and reset collapses it.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavo.reader.R;

/**
 * RefreshListView 的下拉刷新视图：随手指下拉撑开，松手时拉开超过阈值就刷新。
 */
public class RefreshHeader {
    private TextView view;
    private ListHeaderListener listener;
    private int threshold;
    private int pulled;

    void attach(ListView listView, ListHeaderListener listener, Context context) {
        this.listener = listener;
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 0, 0, 0);
        listView.addHeaderView(view, null, false);
    }

    void onPull(int startY, MotionEvent event) {
        // Half the finger travel and never negative: a finger 200 px below startY gives 100 px of
        // padding.
        pulled = Math.max(0, (int) event.getY() - startY) / 2;
        view.setPadding(0, pulled, 0, 0);
    }

    void release() {
        // At density 3 the threshold is 180 px; once a refresh starts, the header stays open until
        // reset is called.
        if (pulled >= threshold && listener != null) {
            view.setText(R.string.loading);
            listener.onRefresh();
        } else {
            reset();
        }
    }

    void reset() {
        pulled = 0;
        view.setText("");
        view.setPadding(0, 0, 0, 0);
    }
}
