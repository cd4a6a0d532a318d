/*
 * Shows one user's moments in a CommentListView through a MomentAdapter, fetched page by page from
 * ReaderApi.getActiveUsers with a score cursor. onCreateView reads the arguments into userId,
 * privacySet, fromFragment and GadAuthor before it styles the container and builds the adapter,
 * because both steps depend on those flags. onViewCreated fetches the first page only when the
 * list is public. Scrolling to the end sets cursorScore from the last item and calls loadMoments
 * again, which then appends. Main-thread EventBus handlers edit the adapter's list when comments,
 * replies, avatar frames or followed circles change elsewhere, and a tap opens a post detail
 * screen chosen by moment type.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.R;
import com.telsavo.reader.model.UserActiveBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.circle.ActivityPostDetails;
import com.telsavo.reader.view.CommentListView;
import com.telsavo.reader.view.LoadMoreListView;

import app.event.HeadFrameChangedEvent;
import app.event.NoticeEvent;
import app.event.SelectedCommentEvent;
import app.event.TimedDurationEvent;
import app.event.ReplyEvent;
import app.net.api.SimpleResponseCallback;
import app.net.api.ReaderApi;
import app.friends.adapter.MomentAdapter;
import app.circle.detail.CircleConfig;
import app.util4.DisplayUtils;
import app.util4.ColorDrawableUtils;
import app.util4.UiHelper;
import app.model2.ListScrollHandler;
import app.util.unicode.Logger;
import account.AccountManager;
import analytics.events.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @说明 用户动态列表Fragment
 */
public class UserActiveFragment extends BaseFragment {

    public long userId;//用户id
    /**
     * Zero means a first-page request, and loadMoments replaces the adapter items. Any other value
     * makes it append. setPrivacy resets this to zero before it reloads.
     */
    public long cursorScore;//分页游标(最后一条动态的分数)
    public CommentListView commentListView;
    public MomentAdapter adapter;
    /**
     * setPrivacy copies this into the "Privacy_set" argument, so readArguments on a recreated
     * fragment gets the same value back.
     */
    public boolean privacySet = false;
    /**
     * When true, the container gets extra styling, failed loads show no toast, and moment taps are
     * tracked. It is also passed to MomentAdapter.
     */
    public boolean fromFragment = false;
    /**
     * Passed to MomentAdapter. Together with fromFragment it switches applyContainerStyle to the
     * brand colors and bar margins.
     */
    public boolean GadAuthor = false;

    public final boolean isFromFragment() {
        return this.fromFragment;
    }

    public final boolean isPrivacySet() {
        return this.privacySet;
    }

    public final boolean isPublic() {
        return !isPrivacySet();
    }

    public final boolean isNotFromFragment() {
        return !isFromFragment();
    }

    /**
     * Stores only userId, so all three flags fall back to false in readArguments.
     */
    public static UserActiveFragment newInstance(long userId) {
        UserActiveFragment fragment = new UserActiveFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * These keys must match the ones readArguments reads: "userId", "Privacy_set", "fragmentFrom"
     * and "GadAuthor".
     */
    public static UserActiveFragment newInstanceWithFlags(
            long userId,
            boolean privacySet,
            boolean fromFragment,
            boolean GadAuthor
    ) {
        UserActiveFragment fragment = new UserActiveFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        bundle.putBoolean("Privacy_set", privacySet);
        bundle.putBoolean("fragmentFrom", fromFragment);
        bundle.putBoolean("GadAuthor", GadAuthor);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * The field, the argument bundle and the title change only when the value actually differs.
     * The cursor is reset to zero in every case, so the next load replaces the list instead of
     * appending. A public list reloads from the first page, while a private one only posts a
     * NoticeEvent and fetches nothing.
     */
    public void setPrivacy(boolean privacy) {
        if (isPrivacySet() != privacy) {
            privacySet = privacy;
            Bundle bundle = getArguments();
            if (bundle != null) bundle.putBoolean("Privacy_set", privacySet);
            updateTitle();
        }
        cursorScore = 0;
        if (isPublic()) {
            loadMoments();
        } else {
            EventBus.getDefault().post(new NoticeEvent());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: commentListView has to be found and the arguments read before
        // applyContainerStyle and setupAdapter run, since both use the view and the flags.
        View rootView = createView(2131493147, 2, container);
        showDialogWithOneButton(2131232095, getString(2131821569), "", null, null);
        commentListView = rootView.findViewById(2131296856);
        readArguments();
        applyContainerStyle(rootView);
        setupAdapter();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateTitle();
        // A private list is never fetched here; updateTitle has already shown its no-data state.
        if (isPublic()) {
            loadMoments();
        }
    }

    //删除用户评论
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCommentSuccEvent(SelectedCommentEvent event) {
        // The loop walks a copy so that removing from the adapter's own list does not disturb it.
        // A moment matches when its thread id equals the deleted comment's id. The size check runs
        // after each bean, so once the list is empty it switches to the no-data view.
        final List<UserActiveBean> list = adapter.getItems();
        if (list == null) {
            return;
        }
        for (UserActiveBean bean : new ArrayList<>(list)) {
            if (bean.getUserMomentThread() != null && bean.getUserMomentThread().getId() == event.getComment().getId()) {
                list.remove(bean);
                adapter.notifyDataSetChanged();
            }
            if (list.size() == 0) {
                showNoData();
            }
        }
    }

    //删除用户帖子评论
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteReplyCommentSuccEvent(ReplyEvent event) {
        // This works the same way as the comment handler, but it matches the moment's post id
        // against the deleted reply's id.
        final List<UserActiveBean> list = adapter.getItems();
        if (list == null) {
            return;
        }
        for (UserActiveBean bean : new ArrayList<>(list)) {
            if (bean.getUserMomentPost() != null && bean.getUserMomentPost().getId() == event.getReply().getId()) {
                list.remove(bean);
                adapter.notifyDataSetChanged();
            }
            if (list.size() == 0) {
                showNoData();
            }
        }
    }

    //修改用户头像框EventBus事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadFrameChanged(HeadFrameChangedEvent event) {
        // Events for other users are ignored. A null adapter, meaning the view has not been built
        // yet, is skipped.
        if (event == null || event.getUserId() != userId) return;
        if (adapter != null) adapter.updateAvatarFrame(event.getUserId(), event.getAvatarFrameUrl());
    }

    //关注状态变化后，在自己的主页中移除相关圈子的动态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionEvent(TimedDurationEvent event) {
        final List<UserActiveBean> list = adapter.getItems();
        if (list == null) {
            return;
        }
        // This runs only on the signed-in user's own page. Any moment whose related forum id
        // equals the event's duration value is removed.
        if (AccountManager.getInstance().getAccount().getUserId() == userId) {
            for (UserActiveBean bean : new ArrayList<>(list)) {
                if (bean.getRelatedForumId() == event.getDuration()) {
                    list.remove(bean);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A public list gets one header setup. A private list gets a different header and the no-data
     * state straight away.
     */
    public final void updateTitle() {
        if (isPublic()) {
            showDialogWithOneButton(2131232095, getString(2131821569), "", null, null);
        } else {
            showDialogWithOneButton(-1, getString(2131820789), null, null, null);
            showNoData();
        }
    }

    /**
     * The request sends the current cursorScore. A first page (cursor 0) with no items shows the
     * empty state; otherwise it replaces the items, and fewer than 10 marks the end, so 7 items
     * stop paging while 10 allow another scroll load. A later page appends its items, or marks the
     * end if it is empty. A failed response that is not null shows the no-data view plus a toast
     * unless fromFragment is set, and onError shows the no-data view.
     */
    public final void loadMoments() {

        ReaderApi.getActiveUsers(0, userId, cursorScore, new SimpleResponseCallback<ZHResponse<List<UserActiveBean>>>() {

            @Override
            public void onSuccess(ZHResponse<List<UserActiveBean>> response, int code) {
                // Called first so the list leaves its loading state whatever the outcome.
                commentListView.onLoadFinished();
                if (isSuccess(response)) {
                    List<UserActiveBean> list = response.getResult();
                    if (cursorScore == 0) {
                        if (list == null || list.size() == 0) {
                            showEmptyState(UserActiveFragment.this);
                        } else {
                            adapter.setItems(list);
                            if (list.size() < 10) {
                                commentListView.setNoMoreData();
                            }
                        }
                    } else {
                        if (null == list || list.size() == 0) {
                            commentListView.setNoMoreData();
                            // Returning here skips the notify and the NoticeEvent, because nothing
                            // in the list changed.
                            return;
                        } else adapter.addItems(list);
                    }
                    adapter.notifyDataSetChanged();
                    // Posted after every successful load except an empty later page, including an
                    // empty first page.
                    EventBus.getDefault().post(new NoticeEvent());
                } else if (response != null) {
                    showLoadError(UserActiveFragment.this);
                    if (shouldShowErrorToast(UserActiveFragment.this)) {
                        showToast(response.getMessage());
                    }
                }
            }

            @Override
            public void onError(ZHResponse<List<UserActiveBean>> response, int code) {
                Logger.logError("onfail");
                commentListView.onLoadFinished();
                showLoadError(UserActiveFragment.this);
            }
        });
    }

    public final void setupAdapter() {
        adapter = new MomentAdapter(getActivity(), 2131493443, fromFragment, GadAuthor);
        commentListView.setAdapter(adapter);
        // Only the scroll-state callback is delegated; onScroll does nothing.
        commentListView.setOnLoadMoreListener(new LoadMoreListView.ScrollStateListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ListScrollHandler.handleScrollState(this, view, scrollState);
            }

            @Override
            public void onLoadMore(boolean isLastItem) {
                // The last item's score becomes the cursor, so the next request continues after
                // it. A nonzero cursor makes loadMoments append.
                cursorScore = adapter.getItems().get(adapter.getItems().size() - 1).getScore();
                loadMoreMoments(UserActiveFragment.this);
            }
        });

        adapter.setListener(bean -> onBeanClick(bean));
    }

    private void onBeanClick(UserActiveBean bean) {
        openMomentDetail(bean);
    }

    /**
     * Without arguments, every field keeps its current value, which starts at 0 or false.
     */
    public final void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        userId = bundle.getLong("userId");
        privacySet = bundle.getBoolean("Privacy_set", false);
        fromFragment = bundle.getBoolean("fragmentFrom", false);
        GadAuthor = bundle.getBoolean("GadAuthor", false);
    }

    /**
     * Nothing happens unless fromFragment is set. With GadAuthor also set, it applies the brand
     * background and top-bar colors and top margins of 80, 100 and 0 scaled by app density. Every
     * fromFragment case then sets the list's container background from a color resource.
     */
    public final void applyContainerStyle(View rootView) {
        if (!fromFragment) return;
        if (GadAuthor) {
            int brandColor = UiHelper.getBrandColor(context);
            int secondColor = UiHelper.getSecondaryColor(context);
            rootView.findViewById(R.id.layout).setBackgroundColor(brandColor);
            setTopBarColors(brandColor, secondColor);
            int barHeight1 = DisplayUtils.scaleIntByAppDensity(80);
            int barHeight2 = DisplayUtils.scaleIntByAppDensity(100);
            int barHeight3 = DisplayUtils.scaleIntByAppDensity(0);
            setBarTopMargins(barHeight1, barHeight2, barHeight3);
        }
        commentListView.setContainerViewBg(ColorDrawableUtils.getColorFromContext(context, 2131100552));
    }

    /**
     * Static helpers like the ones below let the anonymous callback reach this fragment's state.
     * showEmptyState and showLoadError both just show the no-data view.
     */
    public static long getCursorScore(UserActiveFragment fragment) {
        return fragment.cursorScore;
    }

    public static long setCursorScore(UserActiveFragment fragment, long value) {
        fragment.cursorScore = value;
        return value;
    }

    public static void showEmptyState(UserActiveFragment fragment) {
        fragment.showNoData();
    }

    public static void showLoadError(UserActiveFragment fragment) {
        fragment.showNoData();
    }

    /**
     * True only when the fragment was not created with the fromFragment flag.
     */
    public static boolean shouldShowErrorToast(UserActiveFragment fragment) {
        return fragment.isNotFromFragment();
    }

    public static void loadMoreMoments(UserActiveFragment fragment) {
        fragment.loadMoments();
    }

    /**
     * Nothing opens unless both the bean and its thread exist. Types 1, 3, 7 and 11 open the
     * thread by forum and thread id. Type 2 also needs a post and opens at it, passing the
     * reply-post id when the post type is "2" and -1L otherwise; for example, a type 2 moment
     * whose post type is "1" opens with -1L. Other types open nothing but are still tracked when
     * fromFragment is set.
     */
    public final void openMomentDetail(UserActiveBean bean) {
        if (null == bean) return;

        UserActiveBean.UserMomentThread thread = bean.getUserMomentThread();
        if (null == thread) return;
        if (bean.getMomentType() == 1 || bean.getMomentType() == 3
                || bean.getMomentType() == 7 || bean.getMomentType() == 11) {
            //跳转话题详情
            ActivityPostDetails.Companion.startActivity(new CircleConfig(context, thread.getForumsId(), thread.getId()));
        } else if (bean.getMomentType() == 2) { // 帖评
            UserActiveBean.UserMomentPost post = bean.getUserMomentPost();
            if (null == post) return;
            if ("2".equals(post.getType())) {
                //跳转评论详情
                ActivityPostDetails.Companion.startActivity(new CircleConfig(context, thread.getForumsId(), thread.getId(),
                        post.getId(), post.getReplyPostId(), true, false, false, null));
            } else {
                ActivityPostDetails.Companion.startActivity(new CircleConfig(context, thread.getForumsId(), thread.getId(),
                        post.getId(), -1L, true, false, false, null));
            }
        }

        if (isFromFragment()) {
            trackAuthorHomeClick(context, bean);
        }
    }

    /**
     * 作者主页动态点击统计
     */
    public final void trackAuthorHomeClick(Context context, UserActiveBean bean) {
        UserActiveBean.UserMomentThread thread = bean.getUserMomentThread();
        // Ids are turned into strings by concatenation. When the bean has no thread, thread_id is
        // sent as an empty string.
        Map<String, Object> zhugeParams = new HashMap<>(16);
        zhugeParams.put("click_menu", "news");
        zhugeParams.put("author_id", bean.getUserId() + "");
        zhugeParams.put("thread_id", thread != null ? thread.getId() + "" : "");
        EventTracker.trackClick(context.getApplicationContext(), "", "authorHomePage", "menu", zhugeParams);
    }

}
