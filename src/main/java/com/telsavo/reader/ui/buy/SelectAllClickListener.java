/*
 * Click handler that asks ActivityBuyChapter to select all chapters, then redraws the list.
 */
package com.telsavo.reader.ui.buy;

import android.view.View;

/**
 * Selects every chapter that can still be bought.
 */
class SelectAllClickListener implements View.OnClickListener {
    private final ActivityBuyChapter activity;

    SelectAllClickListener(ActivityBuyChapter activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectAll();
        // The whole data set is refreshed because selecting all can change any number of rows.
        activity.chapterAdapter.notifyDataSetChanged();
    }
}
