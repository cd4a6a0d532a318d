package com.telsavo.reader.ui.search;

import com.telsavo.reader.view.OnRetryListener;

/** Retry after a failed first page searches the current keyword again from page 1. */
class SearchRetryListener implements OnRetryListener {

    private final ActivitySearch activity;

    SearchRetryListener(ActivitySearch activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.searchFirstPage();
    }
}
