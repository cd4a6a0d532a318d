/*
 * Shows one paged user or message list in one of three modes, chosen by the "attentionType" intent
 * extra. Mode 1 lists users from ReaderApi.getAttentionByType and mode 2 users from
 * getUserFollowers; both use attentionAdapter. Any other value lists circle messages from
 * getCircleMsgs in circleMsgAdapter. Only the adapter for the current mode is created in initData,
 * so the other one stays null. The refresh methods reset isFirstPage and the paging cursor and
 * then load. onLoadMore sets the cursor from the last loaded row and loads again; first pages
 * replace the items and later pages append them. TimedCountEvent posts update the follow status of
 * matching rows.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.view.View;
import android.widget.ListView;

import com.telsavo.reader.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.model.AttentionUserBean;
import com.telsavo.reader.net.bean.CircleMsgBean;
import com.telsavo.reader.net.response.ZHResponse;

import app.event.TimedCountEvent;
import app.net.api.SimpleResponseCallback;
import app.net.api.ReaderApi;
import app.friends.adapter.CircleMsgAdapter;
import app.friends.adapter.AttentionUserAdapter;
import app.util4.SafeHandler;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttentionMsgActivity extends BaseCircleActivity {

    public PullToRefreshListView refreshList;
    public ListView listView;
    /**
     * Paging cursor for message mode: the createTime of the last shown message, or -1 to ask for
     * the first page.
     */
    public long lastMsgTime = -1;
    /**
     * Paging cursor for both user modes: the id of the last shown user, or -1 for the first page.
     */
    public long lastUserId = -1;
    public CircleMsgAdapter circleMsgAdapter;
    public AttentionUserAdapter attentionAdapter;
    //数据类型
    public int attentionType;
    /**
     * Replaced in initData by the "userId" extra, which defaults to 0; it is sent only by the
     * mode-1 request.
     */
    public long userId = -1;
    /**
     * True while a refresh is in progress and false after onLoadMore, so the shared callbacks know
     * whether to replace or append.
     */
    public boolean isFirstPage = true;

    /**
     * Static accessors let the anonymous listeners and callbacks reach members through an explicit
     * instance. The empty-state helpers all call setBackButtonVisible with the given color, and
     * the error-state helpers all call dismissLoading.
     */
    public static int getAttentionType(AttentionMsgActivity activity) {
        return activity.attentionType;
    }

    public static void refreshAttentionFromList(AttentionMsgActivity activity) {
        activity.refreshAttentionUsers();
    }

    public static void stopAttentionLoading(AttentionMsgActivity activity) {
        activity.hideContent();
    }

    public static void showEmptyAttentionState(AttentionMsgActivity activity, int color) {
        activity.setBackButtonVisible(color);
    }

    public static AttentionUserAdapter getAttentionAdapter(AttentionMsgActivity activity) {
        return activity.attentionAdapter;
    }

    public static void showAttentionErrorState(AttentionMsgActivity activity) {
        activity.dismissLoading();
    }

    public static void stopFollowLoading(AttentionMsgActivity activity) {
        activity.hideContent();
    }

    public static void showEmptyFollowState(AttentionMsgActivity activity, int color) {
        activity.setBackButtonVisible(color);
    }

    public static void showFollowErrorState(AttentionMsgActivity activity) {
        activity.dismissLoading();
    }

    public static void refreshRecommendFromList(AttentionMsgActivity activity) {
        activity.refreshRecommendUsers();
    }

    public static void refreshMessagesFromList(AttentionMsgActivity activity) {
        activity.refreshMessages();
    }

    public static void stopMessageLoading(AttentionMsgActivity activity) {
        activity.hideContent();
    }

    public static PullToRefreshListView getRefreshList(AttentionMsgActivity activity) {
        return activity.refreshList;
    }

    public static boolean isFirstPageLoad(AttentionMsgActivity activity) {
        return activity.isFirstPage;
    }

    public static void showEmptyMessageList(AttentionMsgActivity activity, int color) {
        activity.setBackButtonVisible(color);
    }

    public static CircleMsgAdapter getMessageAdapter(AttentionMsgActivity activity) {
        return activity.circleMsgAdapter;
    }

    public static void showMessageErrorState(AttentionMsgActivity activity) {
        activity.dismissLoading();
    }

    @Override
    public void initViews() {
        refreshList = (PullToRefreshListView) findViewById(R.id.refresh_list);
        // BOTH lets the user pull down to refresh and pull up to load the next page; callbacks
        // narrow this to PULL_FROM_START once no more pages exist.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        /** 打开关闭上拉下拉刷新 */
        refreshList.setPullToRefreshOverScrollEnabled(false);
        listView = refreshList.getRefreshableView();

        findViewById(R.id.back_layout).setOnClickListener(v -> onBackClick(v));

        // Pulling down restarts the current mode from its first page; pulling up and the separate
        // load-more listener both go through onLoadMore.
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (getAttentionType(AttentionMsgActivity.this) == 1) {
                    refreshAttentionFromList(AttentionMsgActivity.this);
                } else if (getAttentionType(AttentionMsgActivity.this) == 2) {
                    refreshRecommendFromList(AttentionMsgActivity.this);
                } else {
                    refreshMessagesFromList(AttentionMsgActivity.this);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoadMore();
            }
        });
        refreshList.setOnLoadMoreListener(() -> onLoadMore());
    }

    /**
     * With no network and rows already shown, the old rows stay and the list enters loading state
     * 4 after 300 ms. With no rows it only dismisses the loading view. Either way no request is
     * sent.
     */
    public final void loadMessages() {
        if (checkNoNetwork()) {
            // 有数据，展示老数据
            if (circleMsgAdapter.getItems() != null && circleMsgAdapter.getItems().size() > 0) {
                SafeHandler.postToMainThreadDelayed(() -> loadMessagesDelayed(), 300);
            } else {
                dismissLoading();
            }
            return;
        }
        // 请求数据
        ReaderApi.getCircleMsgs(lastMsgTime, 6, new SimpleResponseCallback<ZHResponse<List<CircleMsgBean>>>() {
            @Override
            public void onSuccess(ZHResponse<List<CircleMsgBean>> response, int what) {
                stopMessageLoading(AttentionMsgActivity.this);
                getRefreshList(AttentionMsgActivity.this).onRefreshComplete();
                // isSuccess and isFailed are checked separately, so a response that passes neither
                // only stops the loading views.
                if (isSuccess(response)) {
                    List<CircleMsgBean> bean = response.getResult();
                    // A first page replaces the adapter's items and a later page appends to them;
                    // notifyDataSetChanged below covers both cases.
                    if (isFirstPageLoad(AttentionMsgActivity.this)) {
                        // 空布局 数据为空
                        if (bean == null || bean.size() == 0) {
                            showEmptyMessageList(AttentionMsgActivity.this, R.color.white);
                            return;
                        }
                        // A first page shorter than pageSize means nothing follows, so pull-up is
                        // turned off and only pull-down remains.
                        if (bean.size() < pageSize) {
                            getRefreshList(AttentionMsgActivity.this).setLoadingState(3);
                            //仅允许下拉刷新
                            getRefreshList(AttentionMsgActivity.this).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            getRefreshList(AttentionMsgActivity.this).setLoadingState(3);
                        }
                        getMessageAdapter(AttentionMsgActivity.this).setItems(bean);
                    } else {
                        // An empty later page is the end of the list: state 2 is set and pull-up
                        // is turned off. The call below still passes the empty or null result to
                        // addItems.
                        if (bean == null || bean.size() == 0) {
                            // 没有更多了
                            getRefreshList(AttentionMsgActivity.this).setLoadingState(2);
                            //仅允许下拉刷新
                            getRefreshList(AttentionMsgActivity.this).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        getMessageAdapter(AttentionMsgActivity.this).addItems(bean);
                    }
                    getMessageAdapter(AttentionMsgActivity.this).notifyDataSetChanged();
                } else if (isFailed(response)) {
                    showMessageErrorState(AttentionMsgActivity.this);
                }
            }

            @Override
            public void onError(ZHResponse<List<CircleMsgBean>> response, int what) {
                stopMessageLoading(AttentionMsgActivity.this);
                getRefreshList(AttentionMsgActivity.this).onRefreshComplete();
                showMessageErrorState(AttentionMsgActivity.this);
            }
        });
    }

    public final void loadAttentionUsers() {
        // Same offline handling as loadMessages, but it checks the rows of attentionAdapter.
        if (checkNoNetwork()) {
            // 有数据，展示老数据
            if (attentionAdapter.getItems() != null && attentionAdapter.getItems().size() > 0) {
                SafeHandler.postToMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAttentionDelayed();
                    }
                }, 300);
            } else {
                dismissLoading();
            }
            return;
        }

        // Sends 0, the user id from the intent and the user cursor; the reply goes through the
        // same first-page and append steps as message mode.
        ReaderApi.getAttentionByType(0, userId, lastUserId, new SimpleResponseCallback<ZHResponse<List<AttentionUserBean>>>() {
            @Override
            public void onSuccess(ZHResponse<List<AttentionUserBean>> response, int what) {
                stopAttentionLoading(AttentionMsgActivity.this);
                getRefreshList(AttentionMsgActivity.this).onRefreshComplete();
                if (isSuccess(response)) {
                    List<AttentionUserBean> bean = response.getResult();
                    if (isFirstPageLoad(AttentionMsgActivity.this)) {
                        // 空布局 数据为空
                        if (bean == null || bean.size() == 0) {
                            showEmptyAttentionState(AttentionMsgActivity.this, R.color.white);
                            return;
                        }
                        if (bean.size() < pageSize) {
                            getRefreshList(AttentionMsgActivity.this).setLoadingState(3);
                            //仅允许下拉刷新
                            getRefreshList(AttentionMsgActivity.this).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            getRefreshList(AttentionMsgActivity.this).setLoadingState(3);
                        }
                        // The user-mode callbacks call setItems and addItems but not
                        // notifyDataSetChanged, unlike message mode.
                        getAttentionAdapter(AttentionMsgActivity.this).setItems(bean);
                    } else {
                        if (bean == null || bean.size() == 0) {
                            // 没有更多了
                            getRefreshList(AttentionMsgActivity.this).setLoadingState(2);
                            //仅允许下拉刷新
                            getRefreshList(AttentionMsgActivity.this).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        getAttentionAdapter(AttentionMsgActivity.this).addItems(bean);
                    }
                } else if (isFailed(response)) {
                    showFollowErrorState(AttentionMsgActivity.this);
                }
            }

            @Override
            public void onError(ZHResponse<List<AttentionUserBean>> response, int what) {
                stopAttentionLoading(AttentionMsgActivity.this);
                getRefreshList(AttentionMsgActivity.this).onRefreshComplete();
                showFollowErrorState(AttentionMsgActivity.this);
            }
        });
    }

    public final void loadRecommendUsers() {
        // Same offline handling, using attentionAdapter because mode 2 also lists users there.
        if (checkNoNetwork()) {
            // 有数据，展示老数据
            if (attentionAdapter.getItems() != null && attentionAdapter.getItems().size() > 0) {
                SafeHandler.postToMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFollowDelayed();
                    }
                }, 300);
            } else {
                dismissLoading();
            }
            return;
        }

        // Takes only the user cursor; the id from the intent is not sent in this mode.
        ReaderApi.getUserFollowers(lastUserId, new SimpleResponseCallback<ZHResponse<List<AttentionUserBean>>>() {
            @Override
            public void onSuccess(ZHResponse<List<AttentionUserBean>> response, int what) {
                stopFollowLoading(AttentionMsgActivity.this);
                getRefreshList(AttentionMsgActivity.this).onRefreshComplete();
                if (isSuccess(response)) {
                    List<AttentionUserBean> bean = response.getResult();
                    if (isFirstPageLoad(AttentionMsgActivity.this)) {
                        // 空布局 数据为空
                        if (bean == null || bean.size() == 0) {
                            showEmptyFollowState(AttentionMsgActivity.this, R.color.white);
                            return;
                        }
                        if (bean.size() < pageSize) {
                            getRefreshList(AttentionMsgActivity.this).setLoadingState(3);
                            //仅允许下拉刷新
                            getRefreshList(AttentionMsgActivity.this).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            getRefreshList(AttentionMsgActivity.this).setLoadingState(3);
                        }
                        getAttentionAdapter(AttentionMsgActivity.this).setItems(bean);
                    } else {
                        if (bean == null || bean.size() == 0) {
                            // 没有更多了
                            getRefreshList(AttentionMsgActivity.this).setLoadingState(2);
                            //仅允许下拉刷新
                            getRefreshList(AttentionMsgActivity.this).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        getAttentionAdapter(AttentionMsgActivity.this).addItems(bean);
                    }
                } else if (isFailed(response)) {
                    showAttentionErrorState(AttentionMsgActivity.this);
                }
            }

            @Override
            public void onError(ZHResponse<List<AttentionUserBean>> response, int what) {
                stopFollowLoading(AttentionMsgActivity.this);
                getRefreshList(AttentionMsgActivity.this).onRefreshComplete();
                showAttentionErrorState(AttentionMsgActivity.this);
            }
        });
    }

    /**
     * 刷新数据 全部情况
     */
    public final void refreshMessages() {
        // 说明是第一页
        isFirstPage = true;
        // 允许上拉加载更多 + 下拉刷新
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        // -1 asks for the first page. Resetting isFirstPage and the mode first lets a later
        // pull-up work again after an earlier end-of-list.
        lastMsgTime = -1;
        loadMessages();
    }

    /**
     * 刷新关注
     */
    public final void refreshAttentionUsers() {
        // 说明是第一页
        isFirstPage = true;
        // 允许上拉加载更多 + 下拉刷新
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        lastUserId = -1;
        loadAttentionUsers();
    }

    /**
     * 刷新推荐
     */
    public final void refreshRecommendUsers() {
        // 说明是第一页
        isFirstPage = true;
        // 允许上拉加载更多 + 下拉刷新
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        lastUserId = -1;
        loadRecommendUsers();
    }

    /**
     * 点击返回
     */
    @SensorsDataInstrumented
    private void onBackClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sets the cursor from the last loaded row before loading. If the adapter is empty, the
     * previous cursor is kept. Example: the last shown message has createTime 1700, so the next
     * request sends 1700 as lastMsgTime.
     */
    private void onLoadMore() {
        // 已经不是第一页
        isFirstPage = false;
        if (attentionType == 1) {
            if (attentionAdapter.getItems() != null
                    && attentionAdapter.getItems().size() > 0) {
                // User modes page on getId() of the last row, while the follow-status update
                // matches rows on getUserId().
                lastUserId = attentionAdapter.getItems().get(attentionAdapter.getItems().size() - 1).getId();
            }
            loadAttentionUsers();
        } else if (attentionType == 2) {
            if (attentionAdapter.getItems() != null
                    && attentionAdapter.getItems().size() > 0) {
                lastUserId = attentionAdapter.getItems().get(attentionAdapter.getItems().size() - 1).getId();
            }
            loadRecommendUsers();
        } else {
            if (circleMsgAdapter.getItems() != null
                    && circleMsgAdapter.getItems().size() > 0) {
                lastMsgTime = circleMsgAdapter.getItems().get(circleMsgAdapter.getItems().size() - 1).getCreateTime();
            }
            loadMessages();
        }
    }

    private void loadMessagesDelayed() {
        refreshList.setLoadingState(4);
    }

    private void loadAttentionDelayed() {
        refreshList.setLoadingState(4);
    }

    private void loadFollowDelayed() {
        refreshList.setLoadingState(4);
    }

    /**
     * The event's timestamp is read as the user id and its count as the new follow status. Every
     * row with that id is updated, and the list is redrawn once per match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionEvent(TimedCountEvent event) {
        long userId = event.getTimestamp();
        // types 1 and 2 both list users through attentionAdapter
        if (attentionType == 1 || attentionType == 2) {
            for (AttentionUserBean bean : attentionAdapter.getItems()) {
                if (bean.getUserId() == userId) {
                    bean.setFollowStatus(event.getCount());
                    attentionAdapter.notifyDataSetChanged();
                }
            }
        } else {
            for (CircleMsgBean bean : circleMsgAdapter.getItems()) {
                if (bean.getFanUserId() == userId) {
                    bean.setFollowStatus(event.getCount());
                    circleMsgAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void initData() {
        // showErrorLayout runs before the mode is read; the refresh call at the end of each branch
        // starts the first load.
        showErrorLayout();
        userId = getIntent().getLongExtra("userId", 0);
        attentionType = getIntent().getIntExtra("attentionType", 0);
        if (attentionType == 1) {
            // Each mode passes its own drawable and message text to addOptionalTitleButton. Modes
            // 1 and 2 also set their own title text.
            addOptionalTitleButton(R.drawable.empty_business_black, "暂未被其他用户关注", "", null, true, null);
            findTitleView().setText("被关注");
            attentionAdapter = new AttentionUserAdapter(this, R.layout.item_user_attention);
            listView.setAdapter(attentionAdapter);
            refreshAttentionUsers();
        } else if (attentionType == 2) {
            addOptionalTitleButton(R.drawable.empty_business_black, "没有更多了，去圈子看看吧", "", null, true, null);
            findTitleView().setText("书友推荐");
            attentionAdapter = new AttentionUserAdapter(this, R.layout.item_user_attention);
            listView.setAdapter(attentionAdapter);
            refreshRecommendUsers();
        } else {
            addOptionalTitleButton(R.drawable.empty_business_black, "暂无关注消息", "", null, true, null);
            // Message mode sets no title text here and reuses the user item layout for its
            // adapter.
            circleMsgAdapter = new CircleMsgAdapter(this, R.layout.item_user_attention);
            listView.setAdapter(circleMsgAdapter);
            refreshMessages();
        }
    }

    @Override
    public void initTitleBar() {
        // Builds the content from activity_user_attention, adds a right button with the
        // circle_at_user icon and hides the title line.
        createContentView(R.layout.activity_user_attention, 9);
        setRightButton("新增关注", R.drawable.circle_at_user, "");
        setTitleLineVisible(View.GONE);
    }
}
