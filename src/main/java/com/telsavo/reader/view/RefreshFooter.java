/*
 * Footer row of a list. attach adds a centred TextView as the footer, and startLoading shows
 * progress and asks the listener for the next page. An exhausted list sets mode to 2 instead.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavo.reader.R;

/**
 * RefreshListView 的底部加载视图：加载中显示“加载中”，没有更多时显示“没有更多数据”。
 * mode 为 2 时列表不再自动加载。
 */
public class RefreshFooter {
    public int mode = 0;
    private TextView view;
    private ListFooterListener listener;

    void attach(ListView listView, ListFooterListener listener, Context context) {
        this.listener = listener;
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // Added as not selectable, so the footer does not take item clicks.
        listView.addFooterView(view, null, false);
    }

    void startLoading(boolean exhausted) {
        if (exhausted) {
            // Nothing in this class sets mode back from 2, and no load is requested in this
            // branch.
            mode = 2;
            view.setText(R.string.have_no_more_data);
            return;
        }
        view.setText(R.string.loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    void onLoadComplete() {
        view.setText("");
    }

    void onLoadCanceled() {
        view.setText("");
    }
}
