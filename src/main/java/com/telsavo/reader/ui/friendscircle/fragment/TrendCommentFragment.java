/*
 * Forms the base of a comment-trend list shown in a RecyclerView, where a subclass supplies the
 * header, the load, the load-more step and mark handling. The request path runs from loadData to
 * ReaderApi.getThreadsTrend, which is given forumId, keyword, pageType and threadId and answered
 * by threadsCallback, which then calls showComments and updateMark. keyword acts as the paging
 * key: null replaces the list and a non-null value appends to it. EventBus handlers reload the
 * list, remove an item or raise vote counts in place, and setForumInfo supplies the ids that
 * loadData reads when building the request.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.ThreadsBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.circle.ActivityPostDetails;
import com.telsavo.reader.ui.friendscircle.recycler.MyDividerItemDecoration;
import com.telsavo.reader.ui.friendscircle.recycler.MyRecyclerView;
import com.telsavo.reader.ui.friendscircle.recycler.RecyclerCommentListAdapter;

import app.event.TimestampedEvent;
import app.event.PageEvent;
import app.event.SelectedCommentEvent;
import app.cache.CacheCallback;
import app.cache.WeakCacheCallback;
import app.net.api.SimpleResponseCallback;
import app.net.api.ReaderApi;
import app.circle.detail.CircleConfig;
import analytics.events.EventTracker;
import app.util4.ClickUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论列表
 */
public abstract class TrendCommentFragment extends BaseFragment {

    public MyRecyclerView recyclerView;
    public List<CommentBean> comments;
    public ThreadsBean threadsData;

    public NestedScrollView emptyScrollView;

    public RecyclerCommentListAdapter adapter;

    /**
     * Kept if already set before initList runs, so a subclass can supply its own layout manager.
     */
    public LinearLayoutManager layoutManager;

    public long forumId;
    /**
     * Sent with every request to choose which thread's trend comments are returned.
     */
    public long threadId;
    /**
     * Set by setForumInfo, reloadPage and loadData. It is passed to the adapter as its layout
     * type, and value 4 adds click tracking.
     */
    public int pageType;

    /**
     * 为null时替换列表数据，否则追加到列表
     */
    public String keyword = null;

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
        View rootView = createView(
                R.layout.fragment_comment_list3,
                2, container);

        recyclerView = rootView.findViewById(R.id.lv_comment_list);

        emptyScrollView = rootView.findViewById(R.id.emptyScroll);
        ImageView emptyImg = rootView.findViewById(R.id.imgNoC);
        TextView emptyTxt = rootView.findViewById(R.id.txtNoC);

        // The header is built before the list, and recyclerView is assigned first because initList
        // attaches the adapter to it.
        initHeader();// 头部视图

        initList();// 列表视图

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first load starts only after the view exists, because showComments needs the adapter
        // and the empty view.
        loadThreads();
    }

    public void reloadPage(int pageType, String keyword) {
        try {
            this.pageType = pageType;
            // Setting keyword to null reloads a first page, while any other value appends the next
            // page.
            this.keyword = keyword;
            loadThreads();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // -------------------------------------------------------------

    public void setForumInfo(long fid, long tid, int type) {
        forumId = fid;
        threadId = tid;
        pageType = type;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperateCommentEvent(PageEvent tag) {
        // Reloads with the current keyword, so the previous paging state decides whether the list
        // is replaced or appended.
        loadThreads();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCommentSuccEvent(SelectedCommentEvent event) {
        adapter.removeComment(event.getComment());
    }


    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateVoteComment(TimestampedEvent event) {
        // The type carries the chosen option and the timestamp carries the comment id. The
        // matching comment's total and that option's count each rise by one, for example from 10
        // and 3 to 11 and 4.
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

    // -------------------------------------------------------------

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void initList() {
        adapter = new RecyclerCommentListAdapter(context);

        adapter.setListType(1);

        // Item taps go through openPostDetail, which ignores rapid repeated taps.
        adapter.setListener(comment -> openDetailFromClick(comment));

        if (null == layoutManager) {
            layoutManager = new LinearLayoutManager(context);
        }
        recyclerView.setLayoutManager(layoutManager);

        // In this list the adapter, rather than the view, signals load-more; the flag is ignored
        // and onLoadMore runs on every signal.
        adapter.setLoadMoreListener(isLoadMore -> loadMoreFromAdapter(isLoadMore));

        recyclerView.setAdapter(adapter);

        //设置条目之间的分割线
        MyDividerItemDecoration decoration = new MyDividerItemDecoration(context,
                DividerItemDecoration.VERTICAL);
        // Rows are separated by a custom vertical divider that uses this drawable.
        decoration.setDrawable(getResources().getDrawable(R.drawable.list_divide_line_1));
        recyclerView.addItemDecoration(decoration);
    }

    private void loadMoreFromAdapter(boolean isLoadMore) {
        onLoadMore();
    }

    public abstract void onLoadMore();

    private void openDetailFromClick(CommentBean comment) {
        openPostDetail(comment);
    }

    public final void openPostDetail(CommentBean comment) {
        if (null != comment) {
            if (!ClickUtils.isFastClick()) {
                CircleConfig config = new CircleConfig(context,
                        comment.getForumsId(),
                        comment.getId(),
                        "quanziDetail");

                ActivityPostDetails.Companion.startActivity(config);

                // Only type 4 records a chapter-comment click; unlike the post list, no expanded
                // flag is set here.
                if (pageType == 4) {
                    EventTracker.trackChapterCommentClick(context);
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void showComments(List<CommentBean> comments) {
        hideLoading2();

        // A null keyword marks a first page, which replaces the list. Fewer than 10 items is
        // treated as the last page, so the adapter stops loading more.
        if (keyword == null) {
            // The adapter is cleared first so that a first page replaces the old items. For
            // example, 4 items are cleared and re-added, then setLoadEnd is called.
            adapter.clearItems();
            if (comments == null || comments.size() == 0) {
                emptyScrollView.setVisibility(View.VISIBLE);
            } else {
                adapter.addItems(comments);
                if (comments.size() < 10) {
                    if (comments.size() == 0) {
                        emptyScrollView.setVisibility(View.VISIBLE);
                    } else {
                        adapter.setLoadEnd();
                    }
                }
            }
        } else {
            // An empty next page ends paging and returns early, which skips the layout type, the
            // notify and updateMark.
            if (comments == null || comments.size() == 0) {
                adapter.setLoadEnd();
                return;
            }
            adapter.appendItems(comments);
        }

        adapter.setLayoutType(pageType);

        adapter.notifyDataSetChanged();

        // Passes the response's mark to the subclass after each render that reached this point.
        updateMark(threadsData.getMark());
    }

    public abstract void updateMark(String maxId);

    public void loadData(int pageType) {
        if (isDetached()) {
            return;
        }

        this.pageType = pageType;

        if (checkNetworkAndToast()) {
            // When checkNetworkAndToast returns true, the adapter shows a load error and no
            // request is sent.
            adapter.showLoadError();
            return;
        }

        // Unlike the post list, no recommended data or counts are requested.
        ReaderApi.getThreadsTrend(forumId, keyword, this.pageType, threadId,
                new WeakCacheCallback<>(threadsCallback));
    }

    public final CacheCallback<ZHResponse<ThreadsBean>> threadsCallback = new CacheCallback<ZHResponse<ThreadsBean>>() {
        @Override
        public void onSuccess(@NonNull SimpleResponseCallback<ZHResponse<ThreadsBean>> what, @Nullable ZHResponse<ThreadsBean> zhResponse, int requestId) {
            try {
                if (zhResponse != null) {
                    if (what.isSuccess(zhResponse)) {
                        threadsData = zhResponse.getResult();
                        comments = threadsData.getThreads();

                        showComments(comments);
                    } else {
                        showToast3(zhResponse.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(@NonNull SimpleResponseCallback<ZHResponse<ThreadsBean>> what, @Nullable ZHResponse<ThreadsBean> zhResponse, int requestId) {

        }
    };

    /**
     * Called from onViewCreated, reloadPage and onOperateCommentEvent; loadData is the shared
     * request path available to subclasses.
     */
    public abstract void loadThreads();

    public abstract void initHeader();

}
