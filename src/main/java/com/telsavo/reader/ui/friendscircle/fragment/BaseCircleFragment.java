/*
 * A base fragment for circle lists that shows either a recommended list (listType 1) or the
 * followed list of the logged-in user. loadByListType checks that the fragment is attached and
 * that the network check passes, then calls one of two loaders. The recommended list pages with
 * pageNum and lastForumId, and the followed list pages with lastUserFavId. In both, a zero cursor
 * means the first page, so the response replaces the list; any other cursor appends. Pull-down and
 * the reload button reset the cursors, and pull-up and load-more go through loadNextPage.
 * Follow-status events adjust follower counts in place, and login events call the subclass's
 * loadData.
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
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.CircleBean;
import com.telsavo.reader.net.bean.CircleExraBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.friendscircle.activity.CirCleDetailActivity;
import com.telsavo.reader.ui.friendscircle.activity.CircleActivity;

import account.AccountManager;
import app.event.ItemEvent;
import app.event.TimedDurationEvent;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.friends.adapter.CircleAdapter2;
import app.login.LoginHelper;
import app.util4.ActivityNavigator;
import app.util4.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述: 圈子Fragment的基类（推荐 和 我关注的）
 */
public abstract class BaseCircleFragment extends BaseFragment {

    /**
     * These hold paging state: pageNum and lastForumId are used for the recommended list, and
     * lastUserFavId for the followed list. A value of 0 for a cursor, or pageNum 1, means the
     * first page.
     */
    public int pageNum = 1;
    public long lastUserFavId = 0L;
    public long lastForumId = 0L;

    /**
     * Set in onAttach by casting, so the host activity has to be a CircleActivity; it becomes the
     * adapter's context.
     */
    public CircleActivity circleActivity;

    /**
     * Called from onViewCreated and again from each login event.
     */
    public abstract void loadData();

    public PullToRefreshListView pullListView;

    public ListView listView;/**列表view*/

    public CircleAdapter2 adapter;/**适配器*/

    /**
     * A value of 1 selects the recommended list; any other value selects the followed list.
     */
    public int listType;/**当前列表*/

    private void openCircleDetail(long circleId) {
        Bundle bundle = new Bundle();
        bundle.putLong("circleId", circleId);
        ActivityNavigator.startActivity(context, CirCleDetailActivity.class, bundle);
    }

    /**
     * Attached to the dialog in onCreateView, so tapping it runs a default login with the
     * application instance.
     */
    public final View.OnClickListener retryClickListener = v -> {
        LoginHelper.getInstance().loginDefault(TelsaVoApp.mApp);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    };

    public final void initListView(View baseView) {
        pullListView = baseView.findViewById(R.id.listview);
        listView = pullListView.getRefreshableView();
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CircleAdapter2(circleActivity, 2131493264);
        adapter.setListener(circleId -> openCircleDetail(circleId));
        listView.setAdapter(adapter);
    }

    public final void initListeners() {
        getTopBarLayout().setOnClickListener(this);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the cursor of the active list is reset, so the other list keeps its place.
                if (listType == 1){
                    lastForumId = 0L;
                    pageNum = 1;
                }else{
                    lastUserFavId = 0L;
                }

                // Restores both directions, because reaching the end narrows the mode to
                // PULL_FROM_START.
                pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                loadByListType(listType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage(false);
            }
        });

        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage(false);
            }
        });
    }

    public void loadByListType(int type) {
        // A detached fragment does nothing. When the network check returns true, the empty view is
        // shown and listType keeps its old value.
        if(!isAdded()) {
            return;
        }
        if(checkNetworkAndToast()) {
            showEmpty2();
            return;
        }
        this.listType = type;
        // The recommended list loads without an account. The followed list needs a valid account;
        // without one, only the base layout is reset.
        if (type == 1){
            loadRecommendCircles();
        }else if (AccountManager.getInstance().hasValidAccount()) {
            loadFollowedCircles();
        }else {
            resetBaseLayout();
        }
    }

    public final void loadNextPage(boolean ignoreAutoLoad) {

        if (listType == 1){
            // Any page after the first is requested as page 2, with lastForumId set to the last
            // shown circle's id; for example, if the last id is 77, the request is sent with 77
            // and page 2.
            pageNum = 2;
            if (adapter.getItems()!=null && adapter.getItems().size() > 0)
                lastForumId = adapter.getItems().get(adapter.getItems().size() - 1).getId();
        }else {
            if (adapter.getItems() != null && adapter.getItems().size() > 0){
                lastUserFavId = adapter.getItems().get(adapter.getItems().size() - 1).getUserFavId();
            }
            // On the auto-load path an empty list leaves the cursor at 0, and returning here stops
            // the first page from being requested again.
            if(ignoreAutoLoad && lastUserFavId == 0L){
                return;
            }
        }
        loadByListType(listType);
    }

    public final boolean needsAutoLoad(List<CircleBean> dataList){
        // True only for a first-page response with between 1 and 9 items; for example, 6 items
        // trigger loadNextPage(true). That call moves the cursor off 0, so this stays false
        // afterwards.
        return lastUserFavId==0L && dataList!=null && dataList.size()>0 && dataList.size()<10;
    }

    public final void loadFollowedCircles() {
        // getAccount is used directly; loadByListType only reaches this after hasValidAccount has
        // returned true.
        ReaderApi.getAttentionLists(lastUserFavId, AccountManager.getInstance().getAccount().getUserId(), new SimpleResponseCallback<ZHResponse<List<CircleBean>>>() {

            @Override
            public void onSuccess(ZHResponse<List<CircleBean>> response, int code) {
                pullListView.onRefreshComplete();
                hideEmpty();
                if (isSuccess(response)) {
                    List<CircleBean> dataList = response.getResult();
                    // The cursor is still 0 for a first-page response, so the list is replaced. A
                    // later empty page sets loading state 2 and pull-from-start only, and then
                    // still passes through addItems.
                    if (lastUserFavId == 0L) {
                        adapter.setItems(dataList);
                    } else {
                        if (dataList == null || dataList.size() == 0) {
                            pullListView.setLoadingState(2);
                            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        adapter.addItems(dataList);
                    }
                    adapter.notifyDataSetChanged();
                    // No-data is decided by the adapter's merged items, not by this response
                    // alone.
                    if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                        showNoData();
                    }

                    if (needsAutoLoad(dataList)){
                        loadNextPage(true);
                    }
                } else if (isEmptyResult(response)) {
                    showEmpty2();
                } else if (isFailure(response)) {
                    showNoData();
                }
            }

            @Override
            public void onError(ZHResponse<List<CircleBean>> response, int code) {

            }
        });
    }

    /**
     * 热门
     */
    public final void loadRecommendCircles() {
        ReaderApi.getCircleExtra(lastForumId, pageNum, new SimpleResponseCallback<ZHResponse<CircleExraBean>>() {
            @Override
            public void onSuccess(ZHResponse<CircleExraBean> response, int code) {
                pullListView.onRefreshComplete();
                hideEmpty();
                if (isSuccess(response)) {
                    List<CircleBean> dataList = response.getResult().getForumList();
                    int pageCount = response.getResult().getPageCount();
                    // On page 1 a pageCount of 0 shows no-data and returns before the adapter is
                    // changed, so the old items stay.
                    if (pageNum == 1) {
                        if (pageCount == 0) {
                            showNoData();
                            return;
                        }
                        adapter.setItems(dataList);
                    } else {
                        if (dataList == null || dataList.size() == 0) {
                            pullListView.setLoadingState(2);
                            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        adapter.addItems(dataList);
                    }
                    adapter.notifyDataSetChanged();
                } else if (isEmptyResult(response)) {
                    showEmpty2();
                } else if (isFailure(response)) {
                    showNoData();
                }
            }

            @Override
            public void onError(ZHResponse<CircleExraBean> response, int code) {

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a CircleActivity throws ClassCastException here.
        circleActivity = (CircleActivity) activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_text: {
                if (!checkNetworkAndToast()) {
                    // Resets the cursors like pull-down does but does not restore the BOTH mode,
                    // so a list that reached its end still allows only pull-from-start.
                    if (listType == 1){
                        lastForumId = 0L;
                        pageNum = 1;
                    }else{
                        lastUserFavId = 0L;
                    }
                    loadByListType(listType);
                }
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = createView(2131493154,
                2, container);
        showDialogWithOneButton(2131232095,
                getString(2131821513), "",null,null);
        // The retry dialog is tied to retryClickListener, so its button starts a login instead of
        // a reload.
        showDialog(-1, StringUtils.getString(2131820953), StringUtils.getString(2131821914), retryClickListener);

        initListView(baseView);
        initListeners();
        return baseView;
    }

    /**登录事件*/
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoginEvent(ItemEvent event) {
        loadData();
    }

    /**
     * 关注状态更新后返回的结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionEvent(TimedDurationEvent event){
        // The event's duration carries the circle id and its count carries the new follow status.
        // A count of 0 lowers the follower number without going below 0, and any other count
        // raises it; for example, 5 becomes 4 or 6.
        long id = event.getDuration();
        for (CircleBean item : adapter.getItems()) {
            if (item.getId() == id) {
                item.setFollowerStatus(event.getCount());
                if(event.getCount() == 0) {
                    if(item.getFollowerNum() > 0) {
                        item.setFollowerNum(item.getFollowerNum() - 1);
                    }
                }else {
                    item.setFollowerNum(item.getFollowerNum() + 1);
                }
                // The adapter is notified inside the loop, once for each matching circle.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The error view is hidden before the first load, so the list starts without it.
        hideNetworkError();
        loadData();
    }
}
