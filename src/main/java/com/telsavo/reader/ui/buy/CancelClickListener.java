/*
 * Click handler on ActivityBuyChapter: clearSelection() runs first, so that notifyDataSetChanged()
 * redraws the rows from the cleared selection.
 */
package com.telsavo.reader.ui.buy;

import android.view.View;

/**
 * Clears the selection.
 */
class CancelClickListener implements View.OnClickListener {
    private final ActivityBuyChapter activity;

    CancelClickListener(ActivityBuyChapter activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearSelection();
        activity.chapterAdapter.notifyDataSetChanged();
    }
}
