/*
 * Shows the user's vote income (issuance) records in a pull-to-refresh list that a
 * VoteIncomePresenter drives. onCreate builds the presenter, the screen, the list and its
 * listeners, then loadData starts a presenter refresh unless the device is offline. The presenter
 * answers through the VoteIncomeView methods: showFirstPage replaces the adapter's rows,
 * appendPage adds rows, and showHasMore, showNoMore and hideRefreshing set the load-more footer's
 * state. Pulling down reloads the first page, while pulling up and the footer's load-more both
 * reach presenter.loadNextPage.
 */
package com.telsavo.reader.ui.user.vote.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.VoteIncomeRecordBean;
import com.telsavo.reader.ui.base.BaseActivity;

import app.vote.adapter.VoteIncomeAdapter;
import app.vote.presenter.VoteIncomePresenter;
import app.vote.presenter.VoteIncomeView;

import java.util.List;

public class ActivityMonthVoteIncome extends BaseActivity implements PullToRefreshListView.OnLoadMoreListener, VoteIncomeView {
    public VoteIncomeAdapter adapter;
    public PullToRefreshListView listView;
    public VoteIncomePresenter presenter;

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // The retry view re-runs the full loadData path, and the back button closes the screen;
        // every click, matched or not, is then passed to the analytics tracker.
        if (id == R.id.common_nothing_refresh) {
            loadData();
        } else if (id == R.id.header_title_left_button) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new VoteIncomePresenter(this);
        createContentView(R.layout.activity_vote_list, 9);
        setLeftButton("发放记录", R.drawable.btn_back_selector, -1);
        addOptionalTitleButton(R.drawable.common_tips, getString(R.string.no_hint),
                getString(R.string.ok), null, true, null);

        // setupListView must run before setupListeners, because the listeners are attached to the
        // listView field it assigns.
        setupListView();

        setupListeners();

        // Loading starts only after the adapter is attached, so the presenter's callbacks always
        // find a list and adapter to fill.
        loadData();
    }


    public final void loadData() {
        // When offline, no request is sent and only the loading indicator is cleared.
        if (checkNoNetwork()) {
            dismissLoading();
        } else {
            presenter.refresh();
        }
    }

    /**
     * 隐藏内容区域
     */
    @Override
    public void hideContent() {
        super.hideContent();
        // Ending any pull gesture here keeps the refresh header from spinning once the content is
        // hidden.
        listView.onRefreshComplete();
    }

    /**
     * 加载成功，显示列表数据
     */
    @Override
    public void showFirstPage(List<VoteIncomeRecordBean> items) {
        adapter.setItems(items);
    }

    @Override
    public void appendPage(List<VoteIncomeRecordBean> list) {
        adapter.appendItems(list);
    }

    /**
     * 隐藏刷新ui
     */
    @Override
    public void hideRefreshing() {
        // Puts the footer in its failed state, so the user can trigger load-more again.
        listView.loadMoreFail();
    }

    /**
     * 提示无跟多数据
     */
    @Override
    public void showNoMore() {
        listView.loadMoreEnd();
    }

    /**
     * 提示还有更多
     */
    @Override
    public void showHasMore() {
        listView.loadMoreComplete();
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    @Override
    public void showToast(int error) {
        // The error code is ignored, so every failure shows the same network-error text.
        showToast2(getString(R.string.common_network_error));
    }

    /**
     * 显示错误界面
     */
    @Override
    public void showErrorLayout() {
        super.showErrorLayout();
    }

    /**
     * 重新加载时显示
     */
    @Override
    public void showNoData() {
        super.showRetry2();
    }


    /**
     * 解注册
     */
    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
    }

    public final void setupListView() {
        listView = (PullToRefreshListView) findViewById(R.id.vote_list_view);
        // BOTH turns on both gestures, pull-down to reload and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setFinishText(getString(R.string.label_have_display_complete));

        ListView inner = listView.getRefreshableView();
        adapter = new VoteIncomeAdapter(this);
        inner.setAdapter(adapter);
    }

    public final void setupListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Later pages never end the pull, so it is ended here before loading the next one.
                refreshView.onRefreshComplete();
                onLoadMore();
            }
        });
        // The activity itself takes footer load-more events, so they and pull-up both end in
        // presenter.loadNextPage.
        listView.setOnLoadMoreListener(this);
    }

    /**
     * 加载更多事件
     */
    @Override
    public void onLoadMore() {
        presenter.loadNextPage();
    }

}
