/*
 * Starts three requests at once: the search-init config, then the category lists for gender "0"
 * and "1". The config goes straight to the view. The two category answers are turned into option
 * beans, kept in male and female, and handed over as one CateSearchInitFiltrateType once both are
 * present, in whichever order they arrive. The view is held weakly, so nothing reaches a view that
 * is gone, and every failure path goes through onFailed except a config reply that arrives without
 * a usable result.
 */
package com.telsavo.reader.ui.store.mvp;

import androidx.annotation.Nullable;

import com.telsavo.reader.net.bean.CateSearchInitFiltrateType;
import com.telsavo.reader.net.bean.FilterConfigBean;
import com.telsavo.reader.net.bean.SearchInitFiltrateOptionBean;
import com.telsavo.reader.net.bean.SearchInitResponse;
import com.telsavo.reader.net.bean.SortOption;
import com.telsavo.reader.net.response.ZHResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.reader.core.net.api.ResponseCallback;

/**
 * Loads what the category screen starts from: the filter set-up (booksearch/conf) and the boy and
 * girl category lists (the category list of the category search config, gender "0" and "1").
 */
public class CategoryPresenter {

    private final WeakReference<CategoryView> viewRef;
    private List<SearchInitFiltrateOptionBean> male;
    private List<SearchInitFiltrateOptionBean> female;

    public CategoryPresenter(CategoryView view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Clearing both lists first makes a reload wait for two fresh answers, instead of pairing a
     * new list with one left from an earlier load.
     */
    public void loadData() {
        male = null;
        female = null;
        ReaderApi.getSearchInit(new ResponseCallback<ZHResponse<SearchInitResponse>>() {
            @Override
            public void onSuccess(@Nullable ZHResponse<SearchInitResponse> resp, int code) {
                CategoryView view = viewRef.get();
                if (view == null) {
                    return;
                }
                // A config reply that arrives but lacks code 200 or a result counts as a plain
                // load failure, never as a network error.
                if (resp != null && resp.getCode() == 200 && resp.getResult() != null) {
                    view.onSearchInitLoaded(resp.getResult());
                } else {
                    view.onLoadFailed();
                }
            }

            @Override
            public void onError(@Nullable ZHResponse<SearchInitResponse> resp, int code) {
                onFailed(code);
            }
        });
        loadCategories("0");
        loadCategories("1");
    }

    /**
     * Gender "0" fills male and any other value fills female. Each request fails on its own, so
     * one loadData can report failure to the view more than once.
     */
    private void loadCategories(final String gender) {
        ReaderApi.getFilterConfig(gender, "0", "", new SimpleResponseCallback<ZHResponse<FilterConfigBean>>() {
            @Override
            public void onSuccess(@Nullable ZHResponse<FilterConfigBean> resp, int code) {
                if (resp == null || resp.getCode() != 200 || resp.getResult() == null
                        || resp.getResult().getCategoryList() == null) {
                    onFailed(code);
                    return;
                }
                List<SearchInitFiltrateOptionBean> options = new ArrayList<>();
                // Each SortOption becomes a new bean that carries only its name and paramValue.
                for (SortOption option : resp.getResult().getCategoryList().getList()) {
                    SearchInitFiltrateOptionBean bean = new SearchInitFiltrateOptionBean();
                    bean.name = option.getName();
                    bean.paramValue = option.getParamValue();
                    options.add(bean);
                }
                // For example, if the "1" answer comes first, female is set, male is still null
                // and nothing is sent; the "0" answer then completes the pair.
                if ("0".equals(gender)) {
                    male = options;
                } else {
                    female = options;
                }
                CategoryView view = viewRef.get();
                // Both lists are handed over together, once the second one has come.
                if (view != null && male != null && female != null) {
                    CateSearchInitFiltrateType type = new CateSearchInitFiltrateType();
                    type.male = male;
                    type.female = female;
                    view.onFiltrateTypeLoaded(type);
                }
            }

            @Override
            public void onError(@Nullable ZHResponse<FilterConfigBean> resp, int code) {
                onFailed(code);
            }
        });
    }

    /**
     * Sorts a failure by its code: -1 goes to showNetworkError and anything else goes to
     * onLoadFailed. With no view left, nothing happens.
     */
    private void onFailed(int code) {
        CategoryView view = viewRef.get();
        if (view == null) {
            return;
        }
        // -1: no answer at all (transport failure).
        if (code == -1) {
            view.showNetworkError();
        } else {
            view.onLoadFailed();
        }
    }
}
