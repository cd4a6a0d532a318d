/*
 * Click handler bound to one ActivityBuyChapterConfirm; a click ends the confirmation page through
 * finish() and sets no result of its own.
 */
package com.telsavo.reader.ui.buy;

import android.view.View;

/**
 * Leaves the order without buying.
 */
class ConfirmCancelClickListener implements View.OnClickListener {
    private final ActivityBuyChapterConfirm activity;

    ConfirmCancelClickListener(ActivityBuyChapterConfirm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
