/*
 * Click handler tied to one ActivityBuyChapterConfirm; any click just calls that activity's
 * finish(), with no result set here.
 */
package com.telsavo.reader.ui.buy;

import android.view.View;

/**
 * Closes the page.
 */
class ConfirmBackClickListener implements View.OnClickListener {
    private final ActivityBuyChapterConfirm activity;

    ConfirmBackClickListener(ActivityBuyChapterConfirm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
