/*
 * Shows a paged list of vote records and hands all loading to a presenter, which reports back
 * through the view callbacks here. Those callbacks fill or extend the adapter, switch between
 * content, empty, error and network-error states, and tell the list whether more pages exist.
 * onCreate builds the presenter, the list and its listeners, and then starts the first load.
 * Pulling down, pulling up, scrolling to the end and the retry button each lead back to the
 * presenter.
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
import com.telsavo.reader.net.bean.VoteRecordBean;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.user.voterecord.mvp.VoteExpendPresenter;
import com.telsavo.reader.ui.user.voterecord.mvp.VoteExpendView;
import app.vote.adapter.VoteRecordAdapter;
import java.util.List;

public class ActivityMonthVoteExpend extends BaseActivity implements PullToRefreshListView.OnLoadMoreListener, VoteExpendView {

    private PullToRefreshListView listView;
    private VoteRecordAdapter adapter;

    private VoteExpendPresenter presenter;

    /**
     * Checks the network first, so with no connection the presenter is never called and the
     * network-error view is shown instead; both onCreate and the retry button go through here.
     */
    private void loadRecords() {
        if (!isNetworkUnavailable()) {
            presenter.loadFirstPage();
            return;
        }

        showNetworkError();
    }

    private void setListeners() {
        // Pull-down reloads the first page; pull-up loads the next one.
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Later pages never end the pull, so it is ended here before loading the next one.
                refreshView.onRefreshComplete();
                onLoadMore();
            }
        });
        // Reaching the end of the list also calls onLoadMore, so both pull-up and scrolling end in
        // presenter.loadMore.
        this.listView.setOnLoadMoreListener(this);
    }

    private void initListView() {
        this.listView = findViewById(R.id.listview);

        // BOTH enables the pull-down and pull-up gestures that the refresh listener handles.
        this.listView.setMode(PullToRefreshBase.Mode.BOTH);
        this.listView.setPullToRefreshOverScrollEnabled(false);
        this.listView.setFinishText(getString(R.string.have_no_more_data));
        this.adapter = new VoteRecordAdapter(this);
        // The adapter goes on the inner ListView returned by getRefreshableView, not on the
        // pull-to-refresh wrapper.
        this.listView.getRefreshableView().setAdapter(this.adapter);
    }

    @Override
    public void showErrorMessage(int p) {
        // The code p is ignored, so every error shows the same network-failure toast.
        super.showToast(getString(R.string.msgbox_tips_net_failed));
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
    }

    @Override
    public void showContent() {
        super.showContent();
        // Ends any pull-down refresh still in progress once content is on screen.
        this.listView.onRefreshComplete();
    }

    @Override
    public void showEmpty() {
        super.showEmptyView();
    }

    @Override
    public void loadMoreEnd() {
        this.listView.loadMoreEnd();
    }

    @Override
    public void setRecords(List<VoteRecordBean> list) {
        this.adapter.setItems(list);
    }

    @Override
    public void showLoadError() {
        super.showErrorView();
    }

    @Override
    public void loadMoreFail() {
        this.listView.loadMoreFail();
    }

    @SensorsDataInstrumented
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Only the back and retry ids are handled; clicks on other views fall through and are
        // still tracked below.
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_retry:
                // Retry goes through the same network check as the first load.
                loadRecords();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before loadRecords runs at the end of onCreate and before any
        // listener can fire.
        this.presenter = new VoteExpendPresenter(this);

        setContentLayout(R.layout.layout_rank_composition, 9);
        D6Title();
        addOptionalTitleButton(R.drawable.refresh_white, getString(R.string.retry), null, null, true, null);

        // initListView must run before setListeners, because the listeners are attached to the
        // listView field assigned there.
        initListView();
        setListeners();

        loadRecords();
    }

    private void D6Title() {
        setLeftButton("投票记录", R.drawable.icon_back_black_24, -1);
    }

    @Override
    public void appendRecords(List<VoteRecordBean> list) {
        this.adapter.appendItems(list);
    }

    // Called by the list when it is scrolled to the end
    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void loadMoreComplete() {
        // Resets the list's load-more footer after a page arrives, so the next scroll to the end
        // can trigger another load.
        listView.loadMoreComplete();
    }

}
