package com.telsavo.reader.ui.search;

import com.telsavo.reader.view.ListFooterListener;

/** Reaching the list's footer loads the next page of results. */
class SearchFooterListener implements ListFooterListener {

    private final ActivitySearch activity;

    SearchFooterListener(ActivitySearch activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadNextPage();
    }
}
