package com.telsavo.reader.ui.search;

import com.telsavo.reader.view.SearchListener;

/** The Enter key of the search box (SearchEditView sends only non-empty text) starts a new search. */
class SearchSubmitHandler implements SearchListener {

    private final ActivitySearch activity;

    SearchSubmitHandler(ActivitySearch activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch(String keyword) {
        activity.keyword = keyword.trim();
        activity.searchFirstPage();
    }
}
