/*
 * Shows a paged list of fan scores. refreshData and the retry button reset pageNum to 1 and
 * request that page, while onLoadMore requests the next page or the same page again. Every request
 * lands in the one shared resultCallback. That callback uses pageNum to choose between replacing
 * and appending rows, and between the full error view and a network error. On success, pageNum is
 * overwritten with the server's page number.
 */
package com.telsavo.reader.ui.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.ElraTecBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.view.LoadMoreListView;

import app.reader.core.net.api.AccountApi;
import app.reader.core.net.api.ResponseCallback;
import app.elratec.ElraTecAdapter;
import app.util5.NetworkUtils;
import lib.common.reader.widget.ListScrollHelper;

import java.util.ArrayList;

/**
 * 粉丝评分
 */

public class ElraTecActivity extends BaseActivity implements LoadMoreListView
        .OnLoadMoreListener {

    /**
     * Starts at 1 and is shared by requests and the callback. onSuccess replaces it with the value
     * from the response.
     */
    public int pageNum = 1;
    public LoadMoreListView listView;
    public ElraTecAdapter adapter;

    public final void loadPage(int pageNum) {
        // The result arrives in resultCallback, which compares pageNum to 1, so pageNum must be
        // set before this call.
        AccountApi.getFanScores(pageNum, resultCallback);
    }

    public final void refreshData() {
        // The loading view goes up first and is taken down by hideLayoutLoading on a successful
        // non-null result.
        showLoadingView();
        pageNum = 1;
        loadPage(pageNum);
    }

    public final void initListView() {
        listView = (LoadMoreListView) findViewById(2131298068);
        adapter = new ElraTecAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == 2131297035) {
            finish();
        } else if (id == 2131296569) {
            // 加载
            if (NetworkUtils.isDisconnected(context) ) {
                Toast.makeText(TelsaVoApp.mApp, 2131821462, Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            showLoadingView();
            pageNum = 1;
            loadPage(pageNum);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(2131492932, 9);
        setLeftButton(getString(2131822293), 2131232109, -1);
        addOptionalTitleButton(2131232251, getString(2131821505), getString(2131820946),
                null, true, null);

        initListView();
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ListScrollHelper.onScrollStateChanged(this, view, scrollState);
    }

    @Override
    public void onLoadMore(boolean isMore) {
        // Example: pageNum 2 with isMore true requests page 3. With isMore false, page 2 is
        // requested again.
        if (isMore) {
            pageNum++;
        }
        loadPage(pageNum);
    }


    /**
     * Built at construction, so it exists before onCreate's refreshData calls loadPage.
     */
    public final ResponseCallback<ZHResponse<ElraTecBean>> resultCallback =
            new ResponseCallback<ZHResponse<ElraTecBean>>() {

                @Override
                public void onFailure(ZHResponse<ElraTecBean> response, int s) {
                    listView.showLoadError();
                    // A failed first page replaces the screen with the error view. A failed later
                    // page keeps the loaded rows and only reports a network error.
                    if (pageNum == 1) {
                        // 第一页请求网络数据失败
                        showErrorView();
                    } else {
                        showNetworkError();
                    }
                }

                @Override
                public void onSuccess(ZHResponse<ElraTecBean> response, int s) {
                    try {
                        if (null != response && response.getCode() == 200) {
                            if (null != response.getResult()) {
                                hideLayoutLoading();
                                ElraTecBean elraTecBean = response.getResult();
                                boolean hasNext = elraTecBean.hasNext;
                                // The server's page number replaces the local one. If the server
                                // returns 3, the next onLoadMore with isMore asks for 4.
                                pageNum = elraTecBean.pageNum;
                                ArrayList<ElraTecBean.ElraTec> resultList = elraTecBean
                                        .resultList;
                                if (hasNext) {
                                    listView.showHasMore();
                                } else {
                                    listView.showNoMore();
                                }
                                // Page 1 replaces the adapter contents, or shows the empty view
                                // when the list is null or empty. Any other page appends.
                                if (pageNum == 1) {
                                    if (null == resultList || resultList.size() == 0) {
                                        // 没有数据
                                        showEmptyView();
                                    } else {
                                        hideLayoutLoading();
                                        adapter.setScores(resultList);
                                    }
                                } else {
                                    adapter.addScores(resultList);
                                }

                            } else {
                                // Code 200 with a null result is treated as an error: error view
                                // plus toast.
                                showErrorView();
                                showToast(getResources().getString(2131822005));
                            }
                        } else {
                            // Both branches show the error view and the same toast, differing only
                            // in order.
                            if (null != response) {
                                showErrorView();
                                showToast(getResources().getString(2131822005));
                            } else {
                                showToast(getResources().getString(2131822005));
                                showErrorView();
                            }

                        }
                    } catch (Exception e) {
                        // Any exception while handling the response shows the error view and marks
                        // the list's load as failed.
                        e.printStackTrace();
                        showErrorView();
                        listView.showLoadError();
                    }
                }
            };


}
