/*
 * Click handler on ActivityBuyChapter that hands its selection to the confirmation page, or shows
 * a toast when nothing is selected.
 */
package com.telsavo.reader.ui.buy;

import android.view.View;

import com.telsavo.reader.net.bean.ChapterBean;

import java.util.ArrayList;

import app.toast.ToastUtils;

/**
 * Opens the order confirmation for the selected chapters (request 1).
 */
class ConfirmClickListener implements View.OnClickListener {
    private final ActivityBuyChapter activity;

    ConfirmClickListener(ActivityBuyChapter activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedChapters.isEmpty()) {
            ToastUtils.showShort(activity, "请选择要订阅的章节");
            return;
        }
        // Passes a new list holding the selected chapters, and a flag that is true only when a
        // single chapter is chosen.
        activity.startActivityForResult(ActivityBuyChapterConfirm.createIntent(activity, activity.bookId,
                activity.bookName, new ArrayList<ChapterBean>(activity.selectedChapters), activity.totalPrice,
                activity.selectedChapters.size() == 1), 1);
    }
}
