/*
 * Lists the circles a user follows, with pull-down refresh and pull-up or load-more paging driven
 * by cursorFavId. The host UserAttentionActivity, captured in onAttach, supplies the user id for
 * each ReaderApi.getAttentionLists call, so the fragment only works inside that activity.
 * onCreateView builds the list and its listeners, and onViewCreated makes the first request. A
 * cursor of zero replaces the list; any other cursor appends, using the last item's userFavId.
 * EventBus events update follow status and counts, or reload after login.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.CircleBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.friendscircle.activity.CirCleDetailActivity;
import com.telsavo.reader.ui.friendscircle.activity.UserAttentionActivity;

import app.event.ItemEvent;
import app.event.TimedDurationEvent;
import app.net.api.SimpleResponseCallback;
import app.net.api.ReaderApi;
import app.friends.adapter.CircleAdapter2;
import app.util4.ActivityNavigator;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 用户的关注圈子列表
 ***/
public class UserAttentionCircleFragment extends BaseFragment {
    public PullToRefreshListView refreshListView;    //圈子列表
    public ListView listView;
    public CircleAdapter2 circleAdapter;    //圈子列表展示
    /**
     * Zero makes the next response replace the adapter items instead of appending.
     */
    public long cursorFavId = 0;//分页游标

    /**
     * Cast in onAttach; loadCircles reads the followed user's id from it on every request.
     */
    public UserAttentionActivity activity;

    public static UserAttentionCircleFragment newInstance() {
        return new UserAttentionCircleFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = createView(2131493154, 2, container);
        showDialogWithOneButton(2131232095, getString(2131821513), "", null, null);
        initListView(rootView);
        initListeners();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideNetworkError();
        loadCircles();//加载用户的圈子列表
    }

    //关注圈子之后，动态更新界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionEvent(TimedDurationEvent event) {
        // The event's duration carries the circle id and its count carries the new follow status.
        // A count of zero is an unfollow and lowers the follower number, but never below zero, so
        // a circle showing 0 stays at 0. Any other count adds one.
        long circleId = event.getDuration();
        for (CircleBean bean : circleAdapter.getItems()) {
            if (bean.getId() == circleId) {
                bean.setFollowerStatus(event.getCount());

                if (event.getCount() == 0) {
                    // 取消关注 且 关注人数大于0
                    if (bean.getFollowerNum() > 0) {
                        bean.setFollowerNum(bean.getFollowerNum() - 1);
                    }
                } else {
                    bean.setFollowerNum(bean.getFollowerNum() + 1);
                }
                circleAdapter.notifyDataSetChanged();
            }
        }
    }

    //登录EventBus事件
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoginEvent(ItemEvent event) {
        // Resetting the cursor makes the reload replace the list rather than append to it.
        cursorFavId = 0;
        loadCircles();
    }

    /**
     * 初始化圈子列表
     ***/
    public final void initListView(View view) {
        refreshListView = view.findViewById(2131296726);
        listView = refreshListView.getRefreshableView();
        // BOTH allows pull-down refresh and pull-up paging. Reaching the end switches to
        // PULL_FROM_START, which is why pull-down sets BOTH again.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        circleAdapter = new CircleAdapter2(context, 2131493264);
        // Tapping a circle opens CirCleDetailActivity with its id under the "circleId" key.
        circleAdapter.setListener(circleId -> openCircleDetail(circleId));
        listView.setAdapter(circleAdapter);
    }

    private void openCircleDetail(long circleId) {
        Bundle bundle = new Bundle();
        bundle.putLong("circleId", circleId);
        ActivityNavigator.openActivity(context, CirCleDetailActivity.class, bundle);
    }

    //初始化监听器事件
    public final void initListeners() {
        // Top-bar clicks go to onClick, which handles the retry button.
        getTopBarLayout().setOnClickListener(this);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                cursorFavId = 0;
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                loadCircles();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }
        });
        refreshListView.setOnLoadMoreListener(() -> loadNextPage());
    }

    /**
     * Returns at once if the fragment is not added. When checkNetworkAndToast returns true, it
     * shows the network-error view and sends no request.
     */
    public void loadCircles() {
        if (!isAdded()) return;
        if (checkNetworkAndToast()) {
            showNetworkError();
            return;
        }

        ReaderApi.getAttentionLists(cursorFavId, activity.getAttentionUserId(), new SimpleResponseCallback<ZHResponse<List<CircleBean>>>() {
            @Override
            public void onSuccess(ZHResponse<List<CircleBean>> response, int code) {
                refreshListView.onRefreshComplete();
                dismissLoading(UserAttentionCircleFragment.this);
                if (isSuccess(response)) {
                    List<CircleBean> list = response.getResult();
                    // A later page with no items sets loading state 2 and allows only pull-down
                    // before the (empty) result is appended.
                    if (cursorFavId == 0) {
                        circleAdapter.setItems(list);
                    } else {
                        if (list == null || list.size() == 0) {
                            refreshListView.setLoadingState(2);
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//加载完成之后只支持下拉刷新
                        }
                        circleAdapter.addItems(list);
                    }
                    circleAdapter.notifyDataSetChanged();

                    if (circleAdapter.getItems() == null || circleAdapter.getItems().size() == 0) {
                        showEmptyState(UserAttentionCircleFragment.this);
                    }
                    // A first page of 1 to 9 circles immediately requests the next page. The
                    // empty result of that request is what ends paging.
                    if (cursorFavId == 0) {
                        // A first page of 10 or more waits for the user to scroll instead.
                        boolean needLoadMore = list != null && list.size() > 0 && list.size() < 10;
                        if (needLoadMore) {
                            loadMoreCircles(UserAttentionCircleFragment.this);
                        }
                    }
                } else if (isInternalError(response)) {
                    showNetworkError(UserAttentionCircleFragment.this);
                } else if (isUnauthorized(response)) {
                    showServerError(UserAttentionCircleFragment.this);
                }
            }

            @Override
            public void onError(ZHResponse<List<CircleBean>> response, int code) {
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The retry reloads from the first page only when checkNetworkAndToast returns false. The
        // analytics call below runs for every click.
        int id = v.getId();
        if (id == 2131296571) {//重试
            if (!checkNetworkAndToast()) {
                cursorFavId = 0;
                loadCircles();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Hides the empty view once a response arrives.
     */
    public static void dismissLoading(UserAttentionCircleFragment fragment) {
        fragment.hideEmpty();
    }

    public static void showEmptyState(UserAttentionCircleFragment fragment) {
        fragment.showNoData();
    }

    public static void loadMoreCircles(UserAttentionCircleFragment fragment) {
        fragment.loadNextPage();
    }

    public static void showNetworkError(UserAttentionCircleFragment fragment) {
        fragment.showNetworkError();
    }

    public static void showServerError(UserAttentionCircleFragment fragment) {
        fragment.showNoData();
    }

    public static long getCursorFavId(UserAttentionCircleFragment fragment) {
        return fragment.cursorFavId;
    }

    public static long setCursorFavId(UserAttentionCircleFragment fragment, long value) {
        fragment.cursorFavId = value;
        return value;
    }

    /**
     * The cursor becomes the last circle's userFavId. With an empty list it stays unchanged, so
     * the request repeats the current cursor.
     */
    public final void loadNextPage() {
        if (circleAdapter.getItems() != null && circleAdapter.getItems().size() > 0) {
            cursorFavId = circleAdapter.getItems().get(circleAdapter.getItems().size() - 1).getUserFavId();
        }

        loadCircles();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity.
        this.activity = (UserAttentionActivity) activity;
    }
}
