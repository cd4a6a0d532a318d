/*
 * Shows a paged list of one user's forum threads, fetched from the reader API with type 1. Each
 * activity item is turned into a CommentBean for CommentAdapter2. Paging uses the same cursor
 * scheme as the reward list: lastScore is 0 for the first page and is then set to the last item's
 * score. Responses arrive through the responseCallback field, wrapped in a WeakCacheCallback on
 * each request. Bus subscribers remove deleted comments, update avatar frames and vote counts,
 * reload, or schedule a fresh reload for onResume. Tapping a row opens the post's detail screen.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telsavo.reader.model.UserActiveBean;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.circle.ActivityPostDetails;
import com.telsavo.reader.view.CommentListView;
import com.telsavo.reader.view.LoadMoreListView;

import app.event.TimestampedEvent;
import app.event.NoticeEvent;
import app.event.PageEvent;
import app.event.EventHelper;
import app.event.SelectedCommentEvent;
import app.event.HeadFrameChangedEvent;
import app.cache.CacheCallback;
import app.cache.WeakCacheCallback;
import app.net.api.SimpleResponseCallback;
import app.net.api.ReaderApi;
import app.circle.detail.CircleConfig;
import app.friends.adapter.CommentAdapter2;
import app.util4.ClickUtils;
import app.model2.ListScrollHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserThreadFragment extends BaseFragment {
    public CommentAdapter2 adapter;
    public CommentListView listView;
    public long userId;
    public long lastScore;
    /**
     * Set by onRefreshUserTitleEvent and consumed in onResume, which resets the cursor and reloads
     * from the first page.
     */
    public boolean needRefresh = false;
    /**
     * A single callback instance kept in a field; loadData wraps it in a WeakCacheCallback for
     * every request.
     */
    public final CacheCallback<ZHResponse<List<UserActiveBean>>> responseCallback = new CacheCallback<ZHResponse<List<UserActiveBean>>>() {
        @Override
        public void onSuccess(@NonNull SimpleResponseCallback<ZHResponse<List<UserActiveBean>>> simpleResponseCallback, @Nullable ZHResponse<List<UserActiveBean>> zHResponse, int i) {
            UserThreadFragment.this.listView.finishLoading();
            // A page counts only when the response is non-null and the wrapping callback reports
            // success; a null response only stops the loading indicator.
            if (zHResponse != null && simpleResponseCallback.isSuccess(zHResponse)) {
                List<UserActiveBean> result = zHResponse.getResult();
                if (UserThreadFragment.getLastScore(UserThreadFragment.this) == 0) {
                    if (result == null || result.size() == 0) {
                        UserThreadFragment.showEmpty(UserThreadFragment.this);
                    } else {
                        List comments = UserThreadFragment.convert(UserThreadFragment.this, result);
                        UserThreadFragment.this.adapter.setItems(comments);
                        UserThreadFragment.setLastScore(UserThreadFragment.this, result.get(result.size() - 1).getScore());
                        // A first page with fewer than ten raw items marks the list finished. The
                        // count is taken before conversion, so skipped items still count.
                        if (result.size() < 10) {
                            UserThreadFragment.this.listView.showNoMore();
                        }
                    }
                } else {
                    if (result == null || result.size() == 0) {
                        UserThreadFragment.this.listView.showNoMore();
                        // Returns before notify and the event post, so an empty later page only
                        // ends paging.
                        return;
                    }
                    List moreComments = UserThreadFragment.convert(UserThreadFragment.this, result);
                    UserThreadFragment.this.adapter.addItems(moreComments);
                    UserThreadFragment.setLastScore(UserThreadFragment.this, result.get(result.size() - 1).getScore());
                }
                UserThreadFragment.this.adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new NoticeEvent());
            } else if (zHResponse != null) {
                UserThreadFragment.showEmptyOnError(UserThreadFragment.this);
                UserThreadFragment.this.showToast(zHResponse.getMessage());
            }
        }

        @Override
        public void onError(@NonNull SimpleResponseCallback<ZHResponse<List<UserActiveBean>>> simpleResponseCallback, @Nullable ZHResponse<List<UserActiveBean>> zHResponse, int i) {
        }
    };

    public static long setLastScore(UserThreadFragment userThreadFragment, long lastScore) {
        userThreadFragment.lastScore = lastScore;
        return lastScore;
    }

    public static long getLastScore(UserThreadFragment userThreadFragment) {
        return userThreadFragment.lastScore;
    }

    public static void showEmpty(UserThreadFragment userThreadFragment) {
        userThreadFragment.showEmptyView();
    }

    public static List convert(UserThreadFragment userThreadFragment, List list) {
        return userThreadFragment.convertToComments(list);
    }

    public static void showEmptyOnError(UserThreadFragment userThreadFragment) {
        userThreadFragment.showEmptyView();
    }

    public static void requestData(UserThreadFragment userThreadFragment) {
        userThreadFragment.loadData();
    }

    private void onCommentClicked(CommentBean commentBean) {
        openPostDetails(commentBean);
    }

    /**
     * Items without a moment thread are skipped, so the output can be shorter than the input. For
     * example, 10 items with 2 missing threads give 8 comments, yet the callback still counts 10
     * and takes the cursor from the last raw item.
     */
    public final List<CommentBean> convertToComments(List<UserActiveBean> list) {
        ArrayList arrayList = new ArrayList();
        for (UserActiveBean userActiveBean : list) {
            CommentBean commentBean = new CommentBean();
            if (userActiveBean.getUserMomentThread() == null) {
                continue;
            }
            commentBean.setId(userActiveBean.getUserMomentThread().getId());
            commentBean.setContent(userActiveBean.getUserMomentThread().getContent());
            commentBean.setForumsId(userActiveBean.getUserMomentThread().getForumsId());
            commentBean.setNickName(userActiveBean.getUserMomentThread().getNickName());
            commentBean.setPostNum(userActiveBean.getUserMomentThread().getPostNum());
            commentBean.setRecThreadType(userActiveBean.getUserMomentThread().getRecThreadType());
            commentBean.setRecommendBookTitles(userActiveBean.getUserMomentThread().getRecommendBookTitles());
            commentBean.setTitle(userActiveBean.getUserMomentThread().getTitle());
            commentBean.setUpvoteNum(userActiveBean.getUserMomentThread().getUpvoteNum());
            commentBean.setUserId(userActiveBean.getUserMomentThread().getUserId());
            commentBean.setUserImgUrl(userActiveBean.getUserMomentThread().getUserImgUrl());
            commentBean.setAvatarFrameUrl(getAvatarFrameUrl(userActiveBean));
            commentBean.setThreadVote(userActiveBean.getUserMomentThread().getThreadVote());
            commentBean.setUpvote(userActiveBean.getUserMomentThread().getUpvote());
            commentBean.setMentionedNickNames(userActiveBean.getUserMomentThread().getMentionedNickNames());
            commentBean.setmentionedUserIdList(userActiveBean.getUserMomentThread().getMentionedUserIdList());
            commentBean.setCreateTime(userActiveBean.getUserMomentThread().getCreateTime());
            commentBean.setRefChapterName(userActiveBean.getUserMomentThread().getRefChapterName());
            commentBean.setRefChapterContent(userActiveBean.getUserMomentThread().getRefChapterContent());
            commentBean.setFirstRecommendBookAuthor(userActiveBean.getUserMomentThread().getFirstRecommendBookAuthor());
            commentBean.setFirstRecommendBookName(userActiveBean.getUserMomentThread().getFirstRecommendBookName());
            commentBean.setVoteThreadUserCovers(userActiveBean.getUserMomentThread().getVoteThreadUserCovers());
            commentBean.setThumbnailPictures(userActiveBean.getUserMomentThread().getThumbnailPictures());
            commentBean.setForumsTrends(userActiveBean.getUserMomentThread().getForumsTrends());
            commentBean.setIncludeThreadDetailList(userActiveBean.getUserMomentThread().getIncludeThreadDetailList());
            commentBean.setOpStatus(userActiveBean.getUserMomentThread().getOpStatus());
            // When no default image is set, the first URL in the image list becomes the default,
            // so a thread with two images and an empty default shows the first one. The same list
            // serves as both thumbnails and full images.
            UserActiveBean.UserMomentThread userMomentThread = userActiveBean.getUserMomentThread();
            if (userMomentThread != null) {
                List<String> imageUrlList = userMomentThread.getImageUrlList();
                commentBean.setDefaultImageUrl(userMomentThread.getDefaultImageUrl());
                commentBean.setThumbnailUrls(imageUrlList);
                commentBean.setImageUrlList(imageUrlList);
                if (TextUtils.isEmpty(commentBean.getDefaultImageUrl()) && imageUrlList != null && imageUrlList.size() > 0) {
                    commentBean.setDefaultImageUrl(imageUrlList.get(0));
                }
            }
            arrayList.add(commentBean);
        }
        return arrayList;
    }

    // Prefers the thread's own avatar frame and falls back to the user's.
    public final String getAvatarFrameUrl(UserActiveBean userActiveBean) {
        // A null bean yields an empty string; the thread's frame wins when it is non-empty, and
        // otherwise the user's frame is returned even if that is null.
        if (userActiveBean == null) {
            return "";
        }
        if (userActiveBean.getUserMomentThread() != null && !TextUtils.isEmpty(userActiveBean.getUserMomentThread().getAvatarFrameUrl())) {
            return userActiveBean.getUserMomentThread().getAvatarFrameUrl();
        }
        return userActiveBean.getAvatarFrameUrl();
    }

    public static UserThreadFragment newInstance(long userId) {
        UserThreadFragment userThreadFragment = new UserThreadFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        userThreadFragment.setArguments(bundle);
        return userThreadFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View createBaseView = createView(2131493147, 2, viewGroup);
        showDialogWithOneButton(2131232095, getString(2131821569), "", null, null);
        this.listView = (CommentListView) createBaseView.findViewById(2131296856);
        initListView();
        return createBaseView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCommentSuccEvent(SelectedCommentEvent selectedCommentEvent) {
        this.adapter.removeComment(selectedCommentEvent.getComment());
        // The empty view appears only when the adapter's list exists and is empty after the
        // removal.
        if (this.adapter.getItems() != null && this.adapter.getItems().size() == 0) {
            showEmptyView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadFrameChanged(HeadFrameChangedEvent headFrameChangedEvent) {
        // Only frame changes for the user this page shows are applied to the rows.
        if (headFrameChangedEvent != null && headFrameChangedEvent.getUserId() == this.userId) {
            CommentAdapter2 commentAdapter2 = this.adapter;
            if (commentAdapter2 != null) {
                commentAdapter2.updateAvatarFrame(headFrameChangedEvent.getUserId(), headFrameChangedEvent.getAvatarFrameUrl());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperateCommentEvent(PageEvent pageEvent) {
        // Reloads with the current cursor, so once items are loaded the request continues after
        // the last loaded item rather than from the first page.
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserTitleEvent(EventHelper eventHelper) {
        this.needRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.needRefresh) {
            this.needRefresh = false;
            // Resetting the cursor to 0 makes the callback treat the response as a first page and
            // replace the items.
            this.lastScore = 0;
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateVoteComment(TimestampedEvent timestampedEvent) {
        int type = timestampedEvent.getType();
        long timestamp = timestampedEvent.getTimestamp();
        List<CommentBean> items = this.adapter.getItems();
        for (CommentBean commentBean : items) {
            // Matches rows whose id equals the event's timestamp value. It records the voted
            // option and adds one to both the total and that option's count; for example, option 2
            // at 4 votes and a total of 10 become 5 and 11.
            if (commentBean.getId() == timestamp) {
                commentBean.setVotedItem(type);
                commentBean.getThreadVote().setTotalVoteNum(commentBean.getThreadVote().getTotalVoteNum() + 1);
                for (CommentBean.VoteItem next : commentBean.getThreadVote().getVoteItemList()) {
                    if (type == next.getItem()) {
                        next.setVoteNum(next.getVoteNum() + 1);
                    }
                }
                // Notifies the adapter once for each matching row.
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        parseArguments();
        loadData();
    }

    public final void openPostDetails(CommentBean commentBean) {
        // Null comments are ignored and rapid repeated taps are dropped.
        if (commentBean != null && !ClickUtils.isFastClick()) {
            ActivityPostDetails.Companion.startActivity(new CircleConfig(getActivity(), commentBean.getForumsId(), commentBean.getId(), "quanziDetail"));
        }
    }

    public final void loadData() {
        // Type 1 selects thread activity here; the shared callback field handles both first and
        // later pages.
        ReaderApi.getActiveUsers(1, this.userId, this.lastScore, new WeakCacheCallback<>(this.responseCallback));
    }

    public final void parseArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        this.userId = arguments.getLong("userId");
    }

    public final void initListView() {
        CommentAdapter2 commentAdapter2 = new CommentAdapter2(getActivity(), 2131493291);
        this.adapter = commentAdapter2;
        this.listView.setAdapter(commentAdapter2);
        this.listView.setOnLoadMoreListener(new LoadMoreListView.ScrollStateListener() {
            @Override
            public void onLoadMore(boolean z) {
                UserThreadFragment.requestData(UserThreadFragment.this);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                ListScrollHandler.handleScrollState(this, absListView, i);
            }
        });
        // Row taps reach openPostDetails through onCommentClicked.
        this.adapter.setClickListener(commentBean -> onCommentClicked(commentBean));
    }
}
