/*
 * Click listener that closes ActivityBookDetail by calling finish.
 */
package com.telsavo.reader.ui.common;

import android.view.View;

/**
 * 书籍详情页返回按钮
 */
class BookDetailBackListener implements View.OnClickListener {
    private final ActivityBookDetail activity;

    BookDetailBackListener(ActivityBookDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
