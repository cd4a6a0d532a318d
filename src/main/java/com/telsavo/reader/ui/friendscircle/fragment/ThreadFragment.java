/*
 * Forms the base of a post-list screen, where a subclass supplies the header, the load, load-more
 * and resume-refresh steps, and the mark handling. The request path runs from loadData to
 * ReaderApi.getThreads, answered by threadsCallback, then countRecComments, then showComments and
 * finally updateMark. loadKey chooses whether a response replaces the list or is appended to it,
 * and extraCount adds up recommended items across pages and is sent with the next request.
 * onCreateView must assign commentListView before setupList binds the adapter to it. EventBus
 * handlers edit adapter items in place, reload the list, or flag a refresh for onResume.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.ThreadsBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.circle.ActivityPostDetails;
import com.telsavo.reader.view.CommentListView;
import com.telsavo.reader.view.LoadMoreListView;

import app.event.HeadFrameChangedEvent;
import app.event.IndexEvent;
import app.event.NoticeEvent;
import app.event.PageEvent;
import app.event.EventHelper;
import app.event.SelectedCommentEvent;
import app.event.TimestampedEvent;
import app.exposure.ExposureTracker2;
import app.cache.CacheCallback;
import app.cache.WeakCacheCallback;
import app.net.api.SimpleResponseCallback;
import app.net.api.ReaderApi;
import app.circle.detail.CircleConfig;
import app.friends.adapter.CommentAdapter2;
import analytics.events.EventTracker;
import app.util4.AppPrefs;
import app.util4.ClickUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 帖子列表
 */
public abstract class ThreadFragment extends BaseFragment {

    /**
     * Assigned in onCreateView; every response path calls loadComplete or setLoadEnd on it, so it
     * must exist before any request returns.
     */
    public CommentListView commentListView;
    public List<CommentBean> comments;
    public ThreadsBean threadsData;

    public long forumId;// 贴吧ID

    /**
     * Overwritten by loadData and reloadPage. Value 4 turns on chapter-name reporting on scroll
     * and click tracking, and values 0 and 9 ask the server for recommended items.
     */
    public int threadType = 0;// 帖子类型

    public CommentAdapter2 adapter;

    public ExposureTracker2 presenter;

    /**
     * 为null时替换列表数据，否则追加到列表
     */
    public String loadKey = null;

    /**
     * 控制是否需要刷新列表数据
     */
    public boolean needRefresh = false;

    /**
     * Read once in setupList for the adapter and again on each item click to set the detail
     * screen's expanded flag.
     */
    public boolean ownerOnly = false;

    /**
     * 推荐数据条数
     */
    public long extraCount = 0;

    /**
     * Called on scroll with a chapter name when threadType is 4, or with an empty string for any
     * other type.
     */
    public CommentAdapter2.StringResultCallback callback;

    public void resetCount() {
        extraCount = 0;
    }

    /**
     * A single handler shared by every page request. A null response is ignored. A success
     * replaces threadsData and comments and renders them, and a failed result only shows the
     * server message.
     */
    public final CacheCallback<ZHResponse<ThreadsBean>> threadsCallback = new CacheCallback<ZHResponse<ThreadsBean>>() {
        @Override
        public void onSuccess(@NonNull SimpleResponseCallback<ZHResponse<ThreadsBean>> what, @Nullable ZHResponse<ThreadsBean> zhResponse, int requestId) {
            try {
                if (zhResponse != null) {
                    if (what.isSuccess(zhResponse)) {
                        threadsData = zhResponse.getResult();
                        comments = threadsData.getThreads();
                        // Runs before rendering so that the next page request already carries the
                        // updated recommended count and non-recommended items have their IP region
                        // cleared.
                        countRecComments(comments); // 统计推荐数据条数
                        showComments(comments);
                    } else {
                        showToast3(zhResponse.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only stops the load-more indicator and hides the loading view, so items already shown
        // stay on screen.
        @Override
        public void onError(@NonNull SimpleResponseCallback<ZHResponse<ThreadsBean>> what, @Nullable ZHResponse<ThreadsBean> zhResponse, int requestId) {
            try {
                commentListView.loadComplete();
                hideLoading2();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // -------------------------------------------------------------

    public void setForumInfo(long forumId, int type) {
        this.forumId = forumId;
        threadType = type;
    }

    public void setPresenter(ExposureTracker2 presenter) {
        this.presenter = presenter;
    }

    public void setCallback(CommentAdapter2.StringResultCallback callback) {
        this.callback = callback;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadFrameChanged(HeadFrameChangedEvent event) {
        // Events can arrive before setupList has created the adapter, which is why both the event
        // and the adapter are null-checked.
        if (event == null) {
            return;
        }
        if (adapter != null) {
            adapter.updateAvatarFrame(event.getUserId(), event.getAvatarFrameUrl());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(
                R.layout.fragment_thread_1,
                2, container);

        // The header is built before the list view is looked up, and commentListView is assigned
        // before setupList because setupList attaches the adapter and listeners to it.
        initHeader();// 头部视图

        commentListView = view.findViewById(R.id.lv_comment_list);

        setupList();// 列表视图

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts the first load only once the view hierarchy exists, using getDefaultThreadType (0
        // unless a subclass overrides it).
        loadThreads(getDefaultThreadType());
    }

    public int getDefaultThreadType() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the refresh, so several refresh events received while paused
        // lead to a single refreshOnResume call.
        if (needRefresh) {
            needRefresh = false;
            refreshOnResume(threadType);
        }
    }

    public void reloadPage(int threadType, String loadKey) {
        try {
            this.threadType = threadType;
            // A null key loads a first page that replaces the list, and a non-null key appends the
            // next page.
            this.loadKey = loadKey;
            loadThreads(threadType);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // -------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperateCommentEvent(PageEvent tag) {
        // Reloads with the current type and the current loadKey, so whether the list is replaced
        // or appended depends on the key left from the previous load.
        loadThreads(threadType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCommentSuccEvent(SelectedCommentEvent event) {
        adapter.removeComment(event.getComment());
        // Shows the empty view as soon as the last item is removed.
        if (adapter.getItems().size() == 0) {
            showNoData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateVoteComment(TimestampedEvent event) {
        // The event carries the chosen vote option in its type and the comment id in its
        // timestamp. For example, id 42 with option 2 raises that comment's total from 10 to 11
        // and option 2's count from 3 to 4.
        int item = event.getType();
        long id = event.getTimestamp();
        for (CommentBean bean : adapter.getItems()) {
            if (bean.getId() == id) {
                bean.setVotedItem(item);
                bean.getThreadVote().setTotalVoteNum(bean.getThreadVote().getTotalVoteNum() + 1);
                for (CommentBean.VoteItem it : bean.getThreadVote().getVoteItemList()) {
                    if (item == it.getItem()) {
                        it.setVoteNum(it.getVoteNum() + 1);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserTitleEvent(EventHelper tag) {
        // Only sets a flag; the actual reload is deferred to the next onResume.
        needRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddShelfEvent(IndexEvent event) {
        if (event == null) {
            return;
        }
        if (adapter != null) {
            adapter.refreshForBook(event.index);
        }
    }

    // -------------------------------------------------------------

    public final void setupList() {

        adapter = new CommentAdapter2(getActivity(),
            R.layout.item_thread);

        // ownerOnly is copied into the adapter here, so later changes to the field do not reach
        // this adapter.
        adapter.setRequesting(ownerOnly);

        adapter.setListType(1);

        commentListView.setAdapter(adapter);

        commentListView.setOnLoadMoreListener(new LoadMoreListView.ScrollStateListener() {
            @Override
            public void onLoadMore(boolean isLoadMore) {
                loadMore(threadType);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (presenter != null && commentListView != null) {
                    // When scrolling stops, the visible rows are recorded and exposure timing
                    // starts; any other scroll state pauses it.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        presenter.trackVisibleItems(commentListView);
                        presenter.startExposure();
                    } else {
                        presenter.resumeExposure();
                        presenter.pauseExposure();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                      int visibleItemCount, int totalItemCount) {
                // For type 4 the adapter maps list positions to chapter names. If the first
                // visible position is a key, that name is reported; for example, with keys 0 and
                // 12, position 12 reports the second name and position 5 reports nothing.
                if (threadType == 4) {
                    Map<Integer, String> map = adapter.getChapterNames();
                    if (map != null && map.size() > 0) {
                        for (Map.Entry<Integer, String> entry : adapter.getChapterNames().entrySet()) {
                            if (entry.getKey() == firstVisibleItem) {
                                if (callback != null) {
                                    callback.onResult(entry.getValue());
                                }
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onResult("");
                    }
                }
            }
        });

        adapter.setClickListener(comment -> openComment(comment));
    }

    private void openComment(CommentBean comment) {
        openPostDetail(comment, ownerOnly);
    }

    public final void openPostDetail(CommentBean comment, boolean isOwnerOnly) {
        if (null != comment) {
            // Rapid repeated taps are ignored. The detail screen is opened with the comment's
            // forum id and comment id, and the owner-only flag becomes its expanded state.
            if (!ClickUtils.isFastClick()) {
                CircleConfig config = new CircleConfig(context,
                    comment.getForumsId(),
                    comment.getId(),
                    "quanziDetail");
                config.setExpanded(isOwnerOnly);

                ActivityPostDetails.Companion.startActivity(config);

                if (threadType == 4) {
                    EventTracker.trackChapterCommentClick(context);
                }
            }
        }
    }

    public void showComments(List<CommentBean> comments) {
        // The load indicator and loading view are cleared first, before any branch below can
        // return early.
        commentListView.loadComplete();

        hideLoading2();

        if (loadKey == null) {
            // On a first page, an empty result shows the empty view, fewer than 10 items marks the
            // end of paging, and 10 or more leaves load-more active. For example, 7 items are set
            // and then setLoadEnd is called.
            if (comments == null || comments.size() == 0) {
                showNoData();
            } else {
                adapter.setItems(comments);
                if (comments.size() < 10) {
                    if (comments.size() == 0) {
                        showNoData();
                    } else {
                        commentListView.setLoadEnd();
                    }
                }
            }
        } else {
            // An empty next page ends paging and returns early, which skips the notify, the
            // NoticeEvent and updateMark.
            if (comments == null || comments.size() == 0) {
                commentListView.setLoadEnd();
                return;
            }
            adapter.addItems(comments);
        }

        adapter.setPageType(threadType);

        adapter.notifyDataSetChanged();

        // Posted after every render that reached this point.
        EventBus.getDefault().post(new NoticeEvent());

        // Passes the response's mark to the subclass.
        updateMark(threadsData.getMark());
    }

    /**
     * Only non-recommended comments have their IP region set to empty; null is ignored.
     */
    public void resetIpRegion(CommentBean comment) {
        if (comment != null) {
            // 非推荐数据清空ip属地
            if (comment.getRecData() == null) {
                comment.setIpRegion("");
            }
        }
    }

    /**
     * 统计推荐数据条数
     */
    public final void countRecComments(List<CommentBean> list) {
        // Adds to extraCount without resetting it, so the count grows across pages until loadData
        // resets it. For example, a page with 3 recommended items out of 10 adds 3.
        if (list != null && list.size() > 0) {
            for (CommentBean item : list) {
                if (item != null && item.getRecData() != null) {
                    extraCount += 1;
                } else {
                    resetIpRegion(item);
                }
            }
        }
    }

    public void loadData(int threadType) {
        // Skips the request entirely if the fragment is detached.
        if (isDetached()) {
            return;
        }

        this.threadType = threadType;

        // When checkNetworkAndToast returns true, the list shows a load error and no request is
        // sent.
        if (checkNetworkAndToast()) {
            commentListView.showLoadError();
            return;
        }

        // 是否查找推荐数据
        long recommendTime = 0;
        // Types 0 and 9 send the stored close time, floored at 0, and keep extraCount across
        // pages, resetting it only on a first page. Every other type sends 0 and resets the count.
        if (threadType == 0 || threadType == 9) {
            recommendTime = Math.max(0, AppPrefs.getPostRecommendCloseTime());
            if (loadKey == null) {
                // 第一页，初始化推荐数据条数
                resetCount();
            }
        } else {
            // 不显示推荐数据
            resetCount();
        }

        // The request carries the current loadKey, which is how the server tells a first page from
        // a following one.
        ReaderApi.getThreads(forumId, loadKey, this.threadType,
                "shuYouQuan",// 数据类型
                recommendTime,// 是否查找推荐数据 0为不推荐
                Math.max(0, extraCount),// 推荐数据条数
                new WeakCacheCallback<>(threadsCallback) // 回调
        );
    }

    /**
     * Called from onViewCreated, reloadPage and onOperateCommentEvent; loadData is the shared
     * request path available to subclasses.
     */
    public abstract void loadThreads(int threadType);

    public abstract void loadMore(int threadType);

    /**
     * Called from onResume only after needRefresh was set by onRefreshUserTitleEvent.
     */
    public abstract void refreshOnResume(int threadType);

    public abstract void updateMark(String maxId);

    public abstract void initHeader();
}
