/*
 * Lists the users a given user follows, paged by cursorUserId, with isFirstPage deciding whether a
 * response replaces or appends. ownerId is read from the host UserAttentionActivity in
 * initListView, which relies on onAttach having stored the activity already. Pull-down resets the
 * cursor to -1 and sets the first-page flag. Pull-up or load-more clears that flag and sets the
 * cursor to the last item's id. EventBus events update each listed user's follow status.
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
import com.telsavo.reader.model.AttentionUserBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.friendscircle.activity.UserAttentionActivity;

import app.event.TimedCountEvent;
import app.net.api.SimpleResponseCallback;
import app.net.api.ReaderApi;
import app.friends.adapter.AttentionUserAdapter;
import app.util4.SafeHandler;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @说明 用户的关注用户列表
 */
public class UserAttentionUserFragment extends BaseFragment {

    public PullToRefreshListView refreshListView;    //用户列表
    /**
     * -1 marks the start of the list. Whether a response replaces or appends depends on
     * isFirstPage, not on this value.
     */
    public long cursorUserId = -1;//分页游标
    /**
     * Set true by pull-down and false by loadNextPage. onSuccess reads it to choose between
     * setItems and addItems.
     */
    public boolean isFirstPage = true;
    public AttentionUserAdapter userAdapter;
    public long ownerId = -1;//用户ID
    public UserAttentionActivity activity;

    public static UserAttentionUserFragment newInstance() {
        return new UserAttentionUserFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = createView(2131493154, 2, container);
        showDialogWithOneButton(2131232095, getString(2131820785), "", null, null);
        initListView(rootView);
        initListeners();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideNetworkError();
        loadUsers();//加载用户列表
    }

    //关注用户之后，动态更新界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionEvent(TimedCountEvent event) {
        // The event's timestamp carries the user id and its count carries the new follow status.
        // Every matching row is updated.
        long userId = event.getTimestamp();
        for (AttentionUserBean bean : userAdapter.getItems()) {
            if (bean.getUserId() == userId) {
                bean.setFollowStatus(event.getCount());
                userAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 初始化用户列表
     */
    public final void initListView(View view) {
        refreshListView = view.findViewById(2131296726);
        ListView refreshableView = refreshListView.getRefreshableView();
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        userAdapter = new AttentionUserAdapter(context, 2131493236);
        refreshListView.setAdapter(userAdapter);
        // Read only once. onAttach runs before onCreateView, so activity is already set here.
        ownerId = activity.getAttentionUserId();//用户id参数

    }

    /**
     * 初始化监听器事件
     */
    public final void initListeners() {
        getTopBarLayout().setOnClickListener(this);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isFirstPage = true;
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                cursorUserId = -1;
                reloadUsers(UserAttentionUserFragment.this);
            }
        });
        refreshListView.setOnLoadMoreListener(() -> loadNextPage());
    }

    public final void loadUsers() {
        if (!isAdded()) return;
        // When checkNetworkAndToast returns true and users are already listed, the load-more
        // footer is hidden 300 ms later on the main thread. With an empty list, the network-error
        // view is shown instead.
        if (checkNetworkAndToast()) {
            if (userAdapter.getItems() != null && userAdapter.getItems().size() > 0) {
                SafeHandler.postToMainThreadDelayed(() -> hideLoadMore(), 300L);
            } else {
                showNetworkError();
            }
            return;
        }

        ReaderApi.getAttentionByType(1, ownerId, cursorUserId, new SimpleResponseCallback<ZHResponse<List<AttentionUserBean>>>() {
            @Override
            public void onSuccess(ZHResponse<List<AttentionUserBean>> response, int code) {
                dismissLoading(UserAttentionUserFragment.this);
                refreshListView.onRefreshComplete();
                if (isSuccess(response)) {
                    List<AttentionUserBean> list = response.getResult();
                    // An empty first page shows the no-data view and stops. A first page of fewer
                    // than 10, such as 6 users, is set and then marked finished, allowing only
                    // pull-down. An empty later page is marked finished the same way before it is
                    // appended.
                    if (getIsFirstPage(UserAttentionUserFragment.this)) {
                        if (list == null || list.size() == 0) {
                            showEmptyState(UserAttentionUserFragment.this);
                            return;
                        }
                        if (list.size() < 10) {
                            refreshListView.setLoadingState(2);
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//加载完成之后只支持下拉刷新
                        }
                        getUserAdapter(UserAttentionUserFragment.this).setItems(list);
                    } else {
                        if (list == null || list.size() == 0) {
                            refreshListView.setLoadingState(2);
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//加载完成之后只支持下拉刷新
                        }
                        getUserAdapter(UserAttentionUserFragment.this).addItems(list);
                    }
                } else if (isInternalError(response)) {
                    showNetworkError(UserAttentionUserFragment.this);
                }
            }

            @Override
            public void onError(ZHResponse<List<AttentionUserBean>> response, int code) {
                // With users already shown, it only resets the footer through loading state 4;
                // otherwise it shows the network-error view.
                refreshListView.onRefreshComplete();
                if (userAdapter.getItems() != null && userAdapter.getItems().size() > 0) {
                    hideLoadMore();
                } else {
                    showNetworkError(UserAttentionUserFragment.this);
                }
            }

        });
    }

    public static void dismissLoading(UserAttentionUserFragment fragment) {
        fragment.hideEmpty();
    }

    public static boolean getIsFirstPage(UserAttentionUserFragment fragment) {
        return fragment.isFirstPage;
    }

    public static void showEmptyState(UserAttentionUserFragment fragment) {
        fragment.showNoData();
    }

    public static void showNetworkError(UserAttentionUserFragment fragment) {
        fragment.showNetworkError();
    }

    private void hideLoadMore() {
        refreshListView.setLoadingState(4);
    }

    public static AttentionUserAdapter getUserAdapter(UserAttentionUserFragment fragment) {
        return fragment.userAdapter;
    }

    public static boolean setFirstPage(UserAttentionUserFragment fragment, boolean value) {
        fragment.isFirstPage = value;
        return value;
    }

    public static long setCursorUserId(UserAttentionUserFragment fragment, long value) {
        fragment.cursorUserId = value;
        return value;
    }

    public static void reloadUsers(UserAttentionUserFragment fragment) {
        fragment.loadUsers();
    }

    /**
     * The flag is cleared first so the response appends. With an empty adapter the cursor keeps
     * its previous value.
     */
    public final void loadNextPage() {
        isFirstPage = false;
        if (userAdapter.getItems() != null && userAdapter.getItems().size() > 0) {
            cursorUserId = userAdapter.getItems().get(userAdapter.getItems().size() - 1).getId();
        }
        loadUsers();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity.
        this.activity = (UserAttentionActivity) activity;
    }
}
