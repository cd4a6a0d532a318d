/*
 * Click handler tied to one ActivityBuyChapter; each click calls that activity's finish() and does
 * nothing else.
 */
package com.telsavo.reader.ui.buy;

import android.view.View;

/**
 * Closes the page.
 */
class BackClickListener implements View.OnClickListener {
    private final ActivityBuyChapter activity;

    BackClickListener(ActivityBuyChapter activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
