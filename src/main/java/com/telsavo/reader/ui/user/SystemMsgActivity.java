/*
 * Shows the user's system messages in a pull-to-refresh list that loads one page at a time.
 * lastMsgId is the paging cursor: -1 asks for the first page, and any other value asks for the
 * messages after that id. loadNextPage sets the cursor from the adapter's last item and then calls
 * loadMessages, whose callback either replaces the list (first page) or appends to msgList (later
 * pages). Pulling down resets the cursor and the list mode. Pulling up and the load-more listener
 * both page forward. An empty later page, or a first page under 10 items, narrows the list to
 * pull-from-start.
 */
package com.telsavo.reader.ui.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.SystemMsgBean2;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseActivity;

import app.reader.core.net.api.AccountApi;
import app.reader.core.net.api.ResponseCallback;
import app.friends.adapter.SystemMessageAdapter;
import app.util5.NetworkUtils;
import app.reader.core.util.stats.AnalyticsTracker;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表页
 */
public class SystemMsgActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Holds every message loaded so far. The first page replaces it, later pages append to it, and
     * a pull-down clears it.
     */
    private final List<SystemMsgBean2.MsgBean2> msgList = new ArrayList<SystemMsgBean2.MsgBean2>();
    private PullToRefreshListView listView;
    /**
     * -1 means no page has been shown yet. loadMessages treats that as a fresh load rather than an
     * append.
     */
    private long lastMsgId = -1;
    private SystemMessageAdapter adapter;

    /**
     * The cursor comes from the adapter, not from msgList. If the adapter holds ids 50, 49, 48,
     * the cursor becomes 48. If the adapter is empty, the current cursor is kept, so a still -1
     * cursor reloads the first page.
     */
    private void loadNextPage() {
        if (null != adapter.getItems() && adapter.getItems().size() > 0) {
            lastMsgId = adapter.getItems().get(adapter.getItems().size() - 1)
                    .getMsgId();
        }
        loadMessages();
    }

    private void loadMessages() {
        // When offline, no request is made and no toast is shown; only the loading view is hidden.
        if (isNetworkUnavailable()) {
            hideLoadingView();
            return;
        }

        AccountApi.getSystemMessages(lastMsgId,
                new ResponseCallback<ZHResponse<SystemMsgBean2>>() {

                    @Override
                    public void onStart() {
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(@Nullable ZHResponse<SystemMsgBean2> response,
                            int errorCode) {
                        // A toast appears only when the failure coincides with lost connectivity.
                        // Other failures just hide the loading view.
                        if (NetworkUtils.isNetworkUnavailable(mContext)) {
                            showToast(getString(R.string.net_err_text));
                        }
                        hideLoadingView();
                    }

                    @Override
                    public void onSuccess(ZHResponse<SystemMsgBean2> response,
                            int errorCode) {
                        // Ends the pull indicator before the body is checked, so it stops on empty
                        // and error responses too.
                        listView.onRefreshComplete();
                        hideLoadingView();
                        if (isSuccess(response)) {
                            SystemMsgBean2 msgBean = response.getResult();
                            // The cursor, not the response, decides whether this is a first load
                            // or an append.
                            if (lastMsgId == -1) {
                                if (msgBean == null
                                        || msgBean.getMsgList() == null
                                        || msgBean.getMsgList().size() == 0) {
                                    showEmptyView();
                                    return;
                                } else {
                                    // A first page under 10 items is treated as the only page.
                                    // With 7 items, pull-up is switched off. With 10 or more, both
                                    // directions stay enabled.
                                    if (msgBean.getMsgList() != null
                                            && msgBean.getMsgList().size() < 10) {
                                        listView.setLoadingState(2);
                                        listView.setMode(Mode.PULL_FROM_START);
                                    }
                                    // msgList restarts from this page so that later appends build
                                    // on it.
                                    msgList.clear();
                                    msgList.addAll(msgBean.getMsgList());
                                    adapter.setItems(msgBean.getMsgList());
                                }
                            } else {
                                // 滑动到底部了,显示无更多页面
                                if (msgBean != null
                                        && msgBean.getMsgList() != null
                                        && msgBean.getMsgList().size() != 0) {
                                    // The full accumulated list, not just the new page, is handed
                                    // to the adapter.
                                    msgList.addAll(msgBean.getMsgList());
                                    adapter.update(msgList); // 刷新数据列表
                                } else {
                                    // An empty later page ends paging by leaving only pull-down
                                    // enabled.
                                    listView.setLoadingState(2);
                                    listView.setMode(Mode.PULL_FROM_START);
                                }
                            }
                            // Runs after either branch, so both the replace path and the append
                            // path redraw.
                            adapter.notifyDataSetChanged();
                        } else if (isFailure(response)) {
                            // A response that is neither a success nor a failure falls through to
                            // handleError(null).
                            showError();
                        } else {
                            handleError(null);
                        }
                    }
                });
    }

    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Retrying from the error view reuses the current cursor. Every click is reported to
        // analytics after it is handled.
        switch (v.getId()) {
            case R.id.error_tv:
                loadMessages();
                break;
            case R.id.back_layout:
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_system_msg, 9);
        setLeftButton("系统通知", R.drawable.icon_back, -1);
        addTitleButtonWithText(R.drawable.no_content_message_2, "暂无系统消息", null, null, null);

        initViews();

        // The loading view shown here is hidden by the offline branch or by the request callbacks.
        showLoading();
        loadMessages();

        AnalyticsTracker.trackPageView(this, "myMessage", null);
    }

    private void initViews() {
        adapter = new SystemMessageAdapter(mContext, R.layout.item_sysmsg);
        listView = (PullToRefreshListView) findViewById(R.id.sysmsg_list_view);
        // Starts with both pull directions enabled; the first response may narrow this.
        listView.setMode(Mode.BOTH);
        listView.setPullToRefreshOverScrollEnabled(false);
        ListView refreshableView = listView.getRefreshableView();
        refreshableView.setAdapter(adapter);
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the list and resetting the cursor to -1 makes the next response take
                // the first-page path. Restoring BOTH re-enables pull-up after paging was stopped.
                msgList.clear();
                lastMsgId = -1;
                listView.setMode(Mode.BOTH);
                loadMessages(); // 更新或刷新数据
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }
        });
        // Load-more takes the same path as pull-up.
        listView.setOnLoadMoreListener(() -> loadNextPage());
        addTitleButtonWithText(R.drawable.no_content_msg, "暂无消息", null, null, null);
    }
}
