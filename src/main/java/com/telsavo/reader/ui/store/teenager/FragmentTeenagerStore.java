/*
 * Shows a paged RecyclerView list of books. loadData shows the loading view and requests the first
 * page once the view is created and visible, using the hidden flag so this happens only once. Each
 * request raises pageNumber and passes a callback that holds the fragment only weakly. On success
 * the books are appended and the footer shows whether more pages exist. On failure the page number
 * is rolled back, and either the empty view or a footer error is shown.
 */
package com.telsavo.reader.ui.store.teenager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.TeenagerStoreBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseLoadMoreRecyclerAdapter;
import com.telsavo.reader.ui.base.BaseSlidingFragment;

import app.activity.GrayscaleHelper;
import app.net.api.LegacyApiCallback;
import app.teenager.TeenagerManager;
import app.util4.ClickUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 书库界面
 */

public class FragmentTeenagerStore extends BaseSlidingFragment {


    /**
     * Last page requested, starting at 0; it goes up before each request and down again when the
     * request fails.
     */
    public int pageNumber;
    public TeenagerStoreAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = super.createView(R.layout.fragment_similar_book_list, 3,
                container, true);
        // Applies grayscale to the whole root view before the list is set up.
        GrayscaleHelper.applyGrayscale(layout);
        initRecyclerView(layout);
        created = true;
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != adapter) {
            // The callbacks check for a null adapter, so once this runs they ignore any late
            // responses.
            adapter = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    @Override
    public void loadData() {
        if (!created || !userVisible || hidden) {
            return;
        }
        // The hidden flag is set before loading so that later calls return early; the first page
        // is requested only once.
        hidden = true;
        showLoading2();
        loadNextPage();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Clicks within 500 ms are still tracked but otherwise ignored.
        if (ClickUtils.isFastClick(500)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        if (view.getId() == R.id.v_loading_fail) {
            // Retries the failed page: pageNumber was lowered on failure, so the same page number
            // is requested again.
            loadNextPage();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void initRecyclerView(View layout) {
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.rv_similar_books);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TeenagerStoreAdapter(getActivity(), recyclerView, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // Scrolling near the end calls loadNextPage through a weakly held listener.
        adapter.setLoadMoreListener(new LoadMoreListener(this));
    }

    public static class LoadMoreListener implements BaseLoadMoreRecyclerAdapter.OnLoadMoreListener {

        /**
         * A weak reference, so a pending listener does not keep the fragment alive.
         */
        public final Reference<FragmentTeenagerStore> storeRef;

        public LoadMoreListener(FragmentTeenagerStore store) {
            this.storeRef = new WeakReference<FragmentTeenagerStore>(store);
        }

        @Override
        public void onLoadMore(boolean isRetry) {
            FragmentTeenagerStore store = storeRef.get();
            if (null == store) {
                return;
            }
            store.loadNextPage();
        }
    }

    public final void loadNextPage() {
        // The loading view is shown only before the first page. Example: pageNumber 0 shows
        // loading and requests page 1.
        if (pageNumber <= 0) {
            showLoading2();
        }
        pageNumber = pageNumber + 1;
        TeenagerManager.fetchStoreList(pageNumber, new TeenagerStoreCallback(this));
    }

    public static class TeenagerStoreCallback
            extends LegacyApiCallback<ZHResponse<TeenagerStoreBean>> {

        public final Reference<FragmentTeenagerStore> storeRef;

        public TeenagerStoreCallback(FragmentTeenagerStore store) {
            this.storeRef = new WeakReference<FragmentTeenagerStore>(store);
        }

        @Override
        public void onError(Throwable throwable) {
            FragmentTeenagerStore store = storeRef.get();
            // Skips the response if the fragment has been collected or destroyed.
            if (null == store || null == store.adapter) {
                return;
            }
            store.onPageLoadFailed();
        }

        @Override
        public void onSuccess(ZHResponse<TeenagerStoreBean> response) {
            FragmentTeenagerStore store = storeRef.get();
            if (null == store || null == store.adapter) {
                return;
            }
            if (!isSuccess(response)) {
                // Sends an unsuccessful response through the same failure path as a network error.
                onError(null);
                return;
            }
            store.renderPage(response.getResult());
        }
    }

    public final void onPageLoadFailed() {
        // Undoes the increment from loadNextPage, so the next retry asks for the same page.
        pageNumber = pageNumber - 1;
        int dataCount = adapter.getDataCount();
        // The adapter list starts with a null head entry, so a count of 1 or less means no books
        // have arrived and the empty view is shown.
        if (dataCount <= 1) {
            showEmpty2();
            return;
        }
        adapter.showFooterError();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void renderPage(TeenagerStoreBean result) {
        hideLoading2();
        int pageNum = result.getPageNum();
        int pageCount = result.getPageCount();
        // Example: pageNum 2 with pageCount 5 leaves the footer idle so more pages can load;
        // pageNum 5 with pageCount 5 shows that there are no more.
        if (pageCount > pageNum) {
            adapter.showFooterIdle();
        } else {
            adapter.showFooterNoMore();
        }
        adapter.appendData(result.getBooks());
        // Redraws the whole list after appending the new books.
        adapter.notifyDataSetChanged();
    }
}
