/*
 * A base fragment for a chapter's comment list with pull-to-refresh in both directions and paging
 * by the id of the last loaded comment. refreshComments resets the cursor and sets refreshing;
 * loadMoreComments clears refreshing and keeps the cursor. Both go through loadComments, which
 * requests comments for forumId and chapterId only when the network check passes. The shared
 * commentCallback then replaces or appends items according to refreshing and sets the next cursor
 * and the pull mode. Subscribed events insert, remove or re-skin items, or trigger a full refresh.
 * Subclasses supply bindViews, which runs after the view is created.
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
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.NetChapterComment;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.circle.ActivityPostDetails;

import app.event.CommentEvent;
import app.event.EventHelper;
import app.event.HeadFrameChangedEvent;
import app.event.PageEvent;
import app.event.SelectedCommentEvent;
import app.cache.CacheCallback;
import app.cache.WeakCacheCallback;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.circle.detail.CircleConfig;
import app.friends.adapter.CommentAdapter2;
import app.dallanix.DallaNixManager;
import app.util4.ClickUtils;
import app.util4.SafeHandler;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseChapterCommentFragment extends BaseFragment {

    public PullToRefreshListView pullListView;

    public ListView listView;/**列表view*/

    public CommentAdapter2 adapter;/**适配器*/

    /**
     * setForumAndChapter fills these, and every request and error-state call uses them, so it has
     * to be called before the first load.
     */
    public long forumId;
    public long chapterId;
    /**
     * Overwritten with the forums id of the first item of each refreshed page, never from appended
     * pages.
     */
    public long topForumsId;

    /**
     * Called at the end of onViewCreated, after the network-error view has been hidden.
     */
    public abstract void bindViews();/**加载控件*/

    /**列表项目的布局文件*/
    public int getItemLayoutId() {
        return 2131493291;
    }


    public int getLayoutId() {
        return 2131493154;
    }

    public long getTopForumsId() {
        return topForumsId;
    }

    /**
     * A value of -1 requests the first page. After a page that has more data, it holds the id of
     * that page's last comment.
     */
    public long lastCommentId = -1L;  /**< 分页加载时最后一条评论的id */

    public int sortType;/**< 当前显示的评论类型*/
    /**
     * When true the next response replaces the list, when false it is appended. Pull-down sets it
     * true and load-more sets it false. refreshComments sets it true.
     */
    public boolean refreshing = true;
    /**
     * Passed to adapter.setRequesting when the list is built, and to CircleConfig.setExpanded when
     * a post is opened.
     */
    public boolean readOnly = false;

    private void finishLoadMore() {
        pullListView.setLoadingState(4);
    }

    private void loadMoreComments() {
        // The cursor is left unchanged, so the request continues after the last comment already
        // loaded.
        refreshing = false;
        loadCommentsOfType(sortType);
    }

    public final List<CommentBean> clearStickyFlags(List<CommentBean> comments) {
        for (CommentBean comment : comments) {
            if (comment == null) continue;
            // Only sticky values 1 and 2 are reset to 0; null entries and other values are
            // skipped. The list is changed in place and the same list is returned.
            if (comment.getSticky() == 1 || comment.getSticky() == 2) {
                comment.setSticky(0);
            }
        }
        return comments;
    }

    public final void initListView(View baseView) {
        pullListView = baseView.findViewById(R.id.listview);
        listView = pullListView.getRefreshableView();
        // Both pull directions stay enabled until a response reports that no next page exists.
        setRefreshMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CommentAdapter2(context,getItemLayoutId());
        adapter.setRequesting(readOnly);
        adapter.setListType(2);
        listView.setAdapter(adapter);
        // Item clicks go to openPostDetail, which also filters out null comments and fast repeat
        // clicks.
        adapter.setClickListener((comment) -> openPostDetail(comment));

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreComments();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = true;
                refreshComments();
            }
        });

        // Pull-up and the load-more listener both end in loadMoreComments, so both append.
        pullListView.setOnLoadMoreListener(() -> loadMoreComments());
    }

    public void refreshComments() {
        refreshing = true;
        // The cursor is reset before the request, so the first page is fetched and the response
        // replaces the list.
        lastCommentId = -1L;
        loadCommentsOfType(sortType);
    }

    public void loadCommentsOfType(int type) {
        // Loads with an empty keyword.
        loadComments(type, "");
    }

    public void setForumAndChapter(long forumId, long chapterId) {
        this.forumId = forumId;
        this.chapterId = chapterId;
    }

    public void loadComments(int sortType, String keyword) {
        this.sortType = sortType;
        // When the check returns true, no request is sent. The cursor is reset, and the load-more
        // state is finished 300 ms later on the main thread if items are shown; otherwise the
        // empty view is shown.
        if(checkNetworkAndToast()) {
            lastCommentId = -1;
            if (adapter.getItems() != null && adapter.getItems().size()>0) {
                SafeHandler.postToMainThreadDelayed(() -> finishLoadMore(), 300);
            }else {
                showEmpty2();
            }
            return;
        }
        try{
            // Any exception thrown while starting the request is printed and swallowed, and the
            // list is left as it was.
            ReaderApi.getChapterComments(forumId, chapterId, lastCommentId, sortType, keyword, new WeakCacheCallback<>(commentCallback));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRefreshMode(PullToRefreshBase.Mode mode) {
        pullListView.setMode(mode);
    }

    /**
     * 获取评论列表回调
     */
    public final CacheCallback<ZHResponse<NetChapterComment>> commentCallback = new CacheCallback<ZHResponse<NetChapterComment>>() {
        @Override
        public void onError(@NonNull SimpleResponseCallback<ZHResponse<NetChapterComment>> callback, @Nullable ZHResponse<NetChapterComment> response, int code) {

        }

        // Every reply, successful or not, is handled here. The refresh state ends and the empty
        // view is hidden before the response is checked.
        @Override
        public void onSuccess(@NonNull SimpleResponseCallback<ZHResponse<NetChapterComment>> callback, @Nullable ZHResponse<NetChapterComment> response, int code) {
            pullListView.onRefreshComplete();
            hideEmpty();
            try {
                // The response is checked in this order: success first, then empty result, then
                // network failure; anything else shows a toast with the server message, or an
                // empty string if the response is null.
                if (response!=null && callback.isSuccess(response)){
                    NetChapterComment comment = response.getResult();
                    if (comment == null) {
                        showNoData();
                        return;
                    }
                    List<CommentBean> list = comment.getDataList();
                    // On refresh an empty page shows no-data. On load-more an empty page returns
                    // early, leaving the pull mode and the cursor unchanged.
                    if (refreshing) {
                        if (list == null || list.size() == 0) {
                            showNoData();
                            return;
                        }
                        topForumsId = list.get(0).getForumsId();
                        adapter.setItems(clearStickyFlags(list));
                        adapter.notifyDataSetChanged();
                    } else {
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        adapter.addItems(clearStickyFlags(list));
                        adapter.notifyDataSetChanged();
                    }
                    // Without a next page, loading state 2 is set and only pull-from-start
                    // remains. Otherwise the cursor moves to the last item's id; for example, if
                    // that id is 5012, the next load-more sends 5012.
                    if (!comment.isHasNext()) {
                        pullListView.setLoadingState(2);
                        setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        setRefreshMode(PullToRefreshBase.Mode.BOTH);
                        if (list.size() > 0) {
                            lastCommentId = list.get(list.size() - 1).getId();
                        }
                    }
                } else if (callback.isEmptyResult(response)) {
                    showNoData();
                    // The forum and chapter ids are narrowed to int for this call.
                    DallaNixManager.setAllStatesError((int) forumId, (int) chapterId);
                } else if (callback.isNetworkFailure(response)) {
                    showNetworkError();
                } else {
                    showToast3(response!=null?response.getMessage():"");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_text: {
                if (!checkNetworkAndToast()) {
                    // The reload only happens when the network check returns false, the opposite
                    // of the branch in loadComments that skips the request.
                    refreshComments();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from getLayoutId, so a subclass can replace it by overriding that
        // method.
        View baseView = createBaseView(getLayoutId(), 2,
                container, false, 2131100552);
        //自定义
        showDialogWithOneButton(2131232095,
                getString(2131820984), "",null,null);
        showDialogWithListener(2131231313, "章评列表获取失败",
                getString(2131820925),null,null);

        // This has to run before any load, because loadComments reads the adapter and the callback
        // uses pullListView.
        initListView(baseView);
        return baseView;
    }

    /**删除评论后返回的结果*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCommentSuccEvent(SelectedCommentEvent event){
        CommentBean comment = event.getComment();
        if (null!= comment){
            adapter.removeComment(comment);
            // Only when the last item is removed does the list show no-data and clear the pending
            // reply for the removed comment's id.
            if (adapter.getItems()!=null && adapter.getItems().size() == 0) {
                showNoData();
                DallaNixManager.clearPendingReply(forumId, chapterId, comment.getId());
            }
        }
    }

    /**
     * 切换头像框成功
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadFrameChanged(HeadFrameChangedEvent event) {
        if (null == event) {
            return;
        }
        if(adapter != null) {
            adapter.updateAvatarFrame(event.getUserId(), event.getAvatarFrameUrl());
        }
    }

    /**
     * 打开帖子详情
     */
    public final void openPostDetail(CommentBean comment) {
        if (comment != null  && !ClickUtils.isFastClick()) {
            CircleConfig circleConfig = new CircleConfig(context, comment.getForumsId(), comment.getId());
            circleConfig.setExpanded(readOnly);
            ActivityPostDetails.Companion.startActivity(circleConfig);
        }
    }

    /**发送评论后返回的结果*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendThreadCommentSuccEvent(CommentEvent event){
        // With sortType 3 the new comment is not inserted. For any other sort it goes into the
        // list and the list scrolls to the top.
        if (sortType!=3) {
            adapter.insertComment(event.getComment());
            listView.setSelection(0);
            if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                hideLoading2();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperateCommentEvent(PageEvent event){
        // Both this event and EventHelper trigger a full refresh from the first page.
        refreshComments();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserTitleEvent(EventHelper event) {
        refreshComments();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The error view is hidden before bindViews, so subclass setup starts without it.
        hideNetworkError();
        bindViews();
    }
}
