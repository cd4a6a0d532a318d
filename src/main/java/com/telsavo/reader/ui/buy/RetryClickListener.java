package com.telsavo.reader.ui.buy;

import android.view.View;

/**
 * Loads the chapters again after a failed load.
 */
class RetryClickListener implements View.OnClickListener {
    private final ActivityBuyChapter activity;

    RetryClickListener(ActivityBuyChapter activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new LoadChaptersTask(activity).execute();
    }
}
