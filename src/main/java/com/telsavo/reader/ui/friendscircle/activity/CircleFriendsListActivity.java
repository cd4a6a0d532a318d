/*
 * Shows the members of one circle in a pull-to-refresh list that pages through recently active
 * users, with a header block for weekly active users. initData reads the circle id, wires one
 * FriendsAdapter to the list body and one to the header, then calls loadFriendsList. Each response
 * goes to bindFriendsList, which uses lastScore as a paging cursor: -1 means the first page, and
 * after each page it holds the score of the last user received. Pulling down resets the cursor,
 * while pulling up or load-more fetches the next page.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import analytics.events.EventTracker;
import app.event.HeadFrameChangedEvent;
import app.friends.adapter.FriendsAdapter;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.CircleFriendsBean;
import com.telsavo.reader.net.bean.NetCirCleFriendsListBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.view.NoScrollListView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleFriendsListActivity extends BaseCircleActivity {

    /**
     * Its body holds the recent-users list, and the inflated header view sits above it in the same
     * scroll.
     */
    public PullToRefreshListView listView;

    public FriendsAdapter recentAdapter;
    public FriendsAdapter weeklyAdapter;

    public long circleId;
    /**
     * Paging cursor sent with every request; -1 marks a first-page load, which replaces items
     * instead of appending them and also refreshes the weekly header.
     */
    public long lastScore = -1;

    public HeaderViewHolder headerHolder;
    /**
     * Latest successful response; bindFriendsList reads it right after it is assigned.
     */
    public NetCirCleFriendsListBean friendsListBean;

    @Override
    public void initTitleBar() {
        createContentView(R.layout.activity_circle_friends_list, 9);
        setLeftButton("本圈书友", R.drawable.arrow_left, -1);
    }

    @Override
    public void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_friends_list);
        // Allows both pull-down refresh and pull-up paging; bindFriendsList narrows this once no
        // more pages come back.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setPullToRefreshOverScrollEnabled(false);
        View headerView = getLayoutInflater().inflate(R.layout.header_view_friends, null);
        headerHolder = new HeaderViewHolder(headerView);
        ListView refreshableView = listView.getRefreshableView();
        // The header is added to the inner ListView, so the weekly block scrolls together with the
        // recent list.
        refreshableView.addHeaderView(headerView);
    }

    public static class HeaderViewHolder {
        public LinearLayout weeklyContainer;
        public NoScrollListView weeklyListView;

        public HeaderViewHolder(View headerView) {
            weeklyContainer = headerView.findViewById(R.id.layout_weekly_coutainer);
            weeklyListView = headerView.findViewById(R.id.lv_weekly_list);
            headerView.findViewById(R.id.tv_friends_title);
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Falls back to 0 if the extra is missing, and that id is still used for the request.
        circleId = intent.getLongExtra("circleId", 0);

        recentAdapter = new FriendsAdapter(context, R.layout.item_friends_list);
        listView.setAdapter(recentAdapter);

        weeklyAdapter = new FriendsAdapter(context, R.layout.item_friends_list);
        // The weekly list lives inside the header, so it gets its own adapter instance separate
        // from the list body.
        headerHolder.weeklyListView.setAdapter(weeklyAdapter);

        showErrorLayout();
        loadFriendsList();
        // Listeners are bound after the first request starts, so a pull during setup cannot
        // trigger a second request before the adapters exist.
        bindListeners();
    }

    public final void bindListeners() {
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFriendsList();
            }
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down starts over: the cursor goes back to -1 and pull-up is enabled again
                // in case an earlier empty page had switched it off.
                lastScore = -1;
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                loadFriendsList();
            }
        });
        // Load-more uses the current cursor the same way as a pull-up.
        listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadFriendsList();
            }
        });
    }

    public final void loadFriendsList() {
        if (checkNoNetwork()) {
            return;
        }
        // lastScore is passed as the cursor, so the server returns users after the last one
        // already shown.
        ReaderApi.getCircleFriends(circleId, lastScore, new LegacyApiCallback<ZHResponse<NetCirCleFriendsListBean>>() {
            @Override
            public void onSuccess(ZHResponse<NetCirCleFriendsListBean> response) {
                try {
                    hideContent();
                    // Ends the refresh indicator on both the success and error paths so it never
                    // stays spinning after a reply arrives.
                    listView.onRefreshComplete();
                    if (isSuccess(response)) {
                        friendsListBean = response.getResult();
                        bindFriendsList();
                    } else if (response != null) {
                        // A reply that is not a success shows the retry view plus the server
                        // message; a null reply only hides the content.
                        showRetry2();
                        showToast2(response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                hideContent();
                listView.onRefreshComplete();
                showRetry2();
            }
        });
    }

    /**
     * Delivered on the main thread because it changes adapter data; a changed avatar frame is
     * pushed into both lists, since the same user may appear in each.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadFrameChanged(HeadFrameChangedEvent event) {
        if (event == null) {
            return;
        }
        if (recentAdapter != null) {
            recentAdapter.updateAvatarFrame(event.getUserId(), event.getAvatarFrameUrl());
        }
        if (weeklyAdapter != null) {
            weeklyAdapter.updateAvatarFrame(event.getUserId(), event.getAvatarFrameUrl());
        }
    }

    public final void bindFriendsList() {
        // Weekly active users are only refreshed on a first-page load; later pages leave the
        // header as it is.
        if (lastScore == -1) {
            List<CircleFriendsBean> friendsBeans = friendsListBean.getWeeklyActiveUsers();
            if (friendsBeans != null && friendsBeans.size() > 0) {
                headerHolder.weeklyContainer.setVisibility(View.VISIBLE);
                weeklyAdapter.setItems(friendsBeans);
            } else {
                headerHolder.weeklyContainer.setVisibility(View.GONE);
            }
        }
        List<CircleFriendsBean> recentFriends = friendsListBean.getRecentlyActiveUsers();
        if (recentFriends != null && recentFriends.size() > 0) {
            if (lastScore == -1) {
                recentAdapter.setItems(recentFriends);
            } else {
                recentAdapter.addItems(recentFriends);
            }
            // Moves the cursor forward to the last user received; for example, if the page ends
            // with a user whose score is 850, the next pull-up requests with 850 and the results
            // are appended.
            lastScore = recentFriends.get(recentFriends.size() - 1).getScore();
        } else {
            // An empty page ends paging: the load state is set and only pull-down stays enabled
            // until onPullDownToRefresh turns pull-up back on.
            listView.setLoadingState(2);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.trackBenquanshuyouView(context);
    }
}
