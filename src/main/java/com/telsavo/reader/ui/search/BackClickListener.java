package com.telsavo.reader.ui.search;

import android.view.View;

/** The title bar's back arrow closes the search page. */
class BackClickListener implements View.OnClickListener {

    private final ActivitySearch activity;

    BackClickListener(ActivitySearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
