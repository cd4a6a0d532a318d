package com.telsavo.reader.ui.store.mvp;

import com.telsavo.reader.net.bean.CateSearchInitFiltrateType;
import com.telsavo.reader.net.bean.SearchInitResponse;
import com.telsavo.reader.net.bean.SearchResultBookResponse;

/**
 * The category screen as CategoryPresenter sees it: the three parts of a category search
 * (filters, the boy/girl categories, books) and the failure states.
 */
public interface CategoryView {

    void onSearchInitLoaded(SearchInitResponse searchInitResponse);

    void onFiltrateTypeLoaded(CateSearchInitFiltrateType cateSearchInitFiltrateType);

    void onSearchResultLoaded(SearchResultBookResponse searchResultBookResponse);

    void onLoadFailed();

    void showNetworkError();
}
