/*
 * Lists the user's month-ticket vote records page by page, under a header that shows the account's
 * month-ticket count. onCreate adds the header and adapter, registers this activity for load-more
 * callbacks, then loads page 1. Each request runs in a ZHRequestTask whose result returns as a
 * message to messageHandler. pageNum is shared state: loadData, refresh and onLoadMore set it
 * before a request, and a successful response overwrites it with the page number the server
 * reports, which then decides whether list items are replaced or appended.
 */
package com.telsavo.reader.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.model.Account;
import com.telsavo.reader.model.RunTimeAccount;
import com.telsavo.reader.net.ZHRequestTask;
import com.telsavo.reader.net.request.ZHReq;
import com.telsavo.reader.net.request.ZHRequFactory;
import com.telsavo.reader.net.bean.VoteRecordBean;
import com.telsavo.reader.net.bean.VoteRecordResponse;
import app.vote.adapter.VoteRecordAdapter;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.view.LoadMoreListView;

import java.util.List;

public class ActivityMyMonthTicket extends BaseActivity implements LoadMoreListView.OnLoadMoreListener{

    private LoadMoreListView ticketList;
    private VoteRecordAdapter adapter;
    private TextView quantityView;

    private Account account;

    private ZHRequestTask requestTask; // 请求task
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_my_month_ticket, 9);
        setRightButton("\u6211\u7684\u6708\u7968", R.drawable.pic_back, "");
        initList();
        setListeners();
        loadData();
    }


    /**
     * 初始化月票列表
     */
    private void initList()
    {
        ticketList = (LoadMoreListView) findViewById(R.id.lmlv_month_ticket);
        // The header is added before setAdapter, because ListView on older platform versions
        // rejects headers added later. addHeader also assigns quantityView, which loadData needs.
        addHeader(ticketList);  // 头部View
        adapter = new VoteRecordAdapter(this);
        ticketList.setAdapter(adapter);
    }


    private void setListeners()
    {
        ticketList.setOnLoadMoreListener(this);
    }

    /**
     * 加载数据
     */
    private void loadData()
    {
        account = RunTimeAccount.getInstance().getRefreshAccount();
        quantityView.setText(account.getMonthTicket() + "");

        if (isNetworkUnavailable()) {
            showErrorView();
        } else {
            showLoading();
            pageNum = 1;    // 初始化为第1页
            // 请求月票记录
            requestVoteRecords();
        }
    }


    /**
     * 请求投票记录
     */
    private void requestVoteRecords() {
        // Only one request runs at a time. A call made while the previous task is pending or
        // running is dropped, not queued, so a refresh tapped during a load-more fetch does
        // nothing.
        if (requestTask == null || requestTask.getStatus() == AsyncTask.Status.FINISHED) {
            requestTask = new ZHRequestTask(messageHandler);
            ZHReq voteRecordReq = ZHRequFactory.createVoteRecord(pageNum, "monthRecord");
            requestTask.exe(voteRecordReq);
        }
    }

    /**
     * Created with the no-argument constructor, so messages arrive on the looper of the thread
     * that creates the activity and the handler can update views directly.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 投票记录
                    VoteRecordResponse voteRecordResponse = (VoteRecordResponse) msg.getData().getSerializable("data");
                    if(voteRecordResponse != null){
                        List<VoteRecordBean> recordList = voteRecordResponse.getResultList();
                        boolean hasNext = voteRecordResponse.isHasNext();
                        // The page number is taken from the response. For example, after page 1
                        // reports hasNext, onLoadMore raises pageNum to 2, the reply carries 2,
                        // and its items are appended instead of replacing the list.
                        pageNum = voteRecordResponse.getPageNum();
                        if (hasNext) { // 有下一页
                            ticketList.showLoadMoreFooter();
                        } else {
                            ticketList.showNoMoreFooter();
                        }

                        if (pageNum == 1) { // 第1页
                            showContent();

                            // A first page with a null or empty list shows the empty text and
                            // leaves the adapter untouched.
                            if (recordList != null && recordList.size() > 0) {
                                adapter.setItems(recordList);
                            } else { // 无投票记录
                                ticketList.showEmptyText("近三月内无投票记录");
                            }

                        } else { // 非第1页
                            adapter.appendItems(recordList);
                        }
                    }

                    break;

                case 2:
                    // A failure on page 1 swaps in the error view; on later pages the loaded items
                    // stay and only the footer switches to its failed state.
                    if (pageNum == 1) {
                        showErrorView();
                    }
                    ticketList.showLoadFailedFooter();
                    showToast(getString(R.string.network_error));
                    break;

                case 5:
                    // Code 5 is treated like an empty result. On page 1 it shows the empty text;
                    // otherwise it ends paging with the no-more footer.
                    if (pageNum == 1) {
                        showContent();
                        ticketList.showEmptyText("近三月内无投票记录");
                    } else {
                        ticketList.showNoMoreFooter();
                    }
                    break;

                case 7:
                    hideProgress();
                    showErrorView();
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        };
    };


    /**
     * 添加listview头部
     */
    private void addHeader(LoadMoreListView listView) {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_month_ticket, listView, false);
        quantityView = (TextView) headerView.findViewById(R.id.tv_month_ticket_quantity);
        View instructionsView = headerView.findViewById(R.id.tv_vote_record_instructions);
        instructionsView.setOnClickListener(this);
        listView.addHeaderView(headerView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fib_title_left:
                finish();
                break;

            case R.id.tv_vote_record_instructions: // 说明
                ActivityCommonWebView.startWithUrl(this, "https://app.reader.example/app/faq");
                break;

            case R.id.btn_common_refresh: // 刷新
                if (isNetworkUnavailable()) {
                    showErrorView();
                } else {
                    // Refresh restarts from page 1 but, unlike loadData, does not call showLoading
                    // first.
                    pageNum = 1;    // 初始化为第1页
                    // 请求月票记录
                    requestVoteRecords();
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onLoadMore(boolean isLoad) {
        // When isLoad is false, pageNum is kept, so the same page is requested again. After a
        // failed page 2, for example, page 2 is asked for once more.
        if (isLoad) { // 加载下一页
            pageNum++;
        }
        // 请求月票记录
        requestVoteRecords();
    }


    @Override
    protected void onDestroy() {
        // requestTask is still null here if no request ever started, for instance when the network
        // was unavailable on create and nothing followed.
        cancelTask(requestTask);
        super.onDestroy();
    }
}
