/*
 * Shows one discussion circle's home screen. A pull-to-refresh list carries two header views: one
 * with the circle's cover, counts, notice, pinned threads, check-in and follower avatars, and one
 * with a tabbed pager of thread fragments. loadCircleDetail requests the circle, onCircleLoaded
 * stores it in the shared circle field, and bindCircleData fills the headers, building the pager
 * only on the first successful load. The pageTypes map ties each pager index to a content type
 * code; the tab popup rewrites the code for index 0, and syncCurrentFragmentTab routes it to the
 * fragment that owns it. Follow, unfollow, check-in and EventBus events adjust local counts or
 * start another load, while touch and scroll handlers slide the floating buttons and fade the
 * title bar.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.CircleBean;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.CommentNotice;
import com.telsavo.reader.net.bean.CommentTop;
import com.telsavo.reader.net.bean.LuckyNowBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.circle.ActivityPostDetails;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.friendscircle.adapter.MyPagerAdapter;
import com.telsavo.reader.ui.friendscircle.fragment.AllThreadFragment;
import com.telsavo.reader.ui.friendscircle.fragment.BestThreadFragment;
import com.telsavo.reader.ui.friendscircle.fragment.HotThreadFragment;
import com.telsavo.reader.ui.friendscircle.fragment.MyViewPager;
import com.telsavo.reader.ui.redpacket.RedPacketListActivity;
import com.telsavo.reader.ui.redpacket.SendRedPacketActivity;
import com.telsavo.reader.ui.setting.CircleImageView;
import com.telsavo.reader.ui.shelf.vote.VoteDialog;
import com.telsavo.reader.ui.user.author.AuthorActivity;
import com.telsavo.reader.view.CommentPullToRefreshListView;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.NoScrollListView;
import com.telsavo.reader.view.ZHMoveTabLayout;

import account.AccountManager;
import app.constant.ApiUrls;
import app.event.CustomToastEvent;
import app.reader.core.event.DeleteCommentEvent;
import com.telsavo.reader.event.UpdateAttentionEvent;
import com.telsavo.reader.event.LoadMoreFinishEvent;
import app.reader.core.event.LoginEvent;
import app.reader.core.event.OperateCommentEvent;
import app.reader.core.event.SendThreadCommentEvent;
import app.image.BitmapTarget;
import app.cache.CacheCallback;
import app.cache.WeakCacheCallback;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.badge.BadgeDialog;
import app.circle.detail.CircleConfig;
import app.shelf.LevelUpDialogs;
import app.reader.core.ui.friends.adapter.CircleDetailAdapter;
import app.friends.adapter.CommentAdapter3;
import app.ui.dialog2.CheckInRankDialog;
import app.ui.dialog2.ForumRankDialog;
import app.ui.dialog2.ShareDialog;
import app.pay.popup.TabPopupWindow;
import app.lorvato.LuckyNowView;
import app.lorvato.LordeNiaDialog;
import app.shelf.dialog.theme.VoteDialogBuilder;
import app.util4.ActivityNavigator;
import app.util4.AppPrefs;
import app.util4.BitmapUtils;
import app.util4.ClickUtils;
import app.util4.DensityUtils;
import app.util4.DialogUtils;
import app.util4.ImageLoader;
import app.util4.SafeHandler;
import app.util4.ScreenUtils;
import app.util4.StringUtils;
import com.telsavo.reader.utils.toast.ToastUtil;
import analytics.events.EventTracker;
import app.shelf.dialog.DialogStateCallback;
import app.shelf.dialog.ListSelectDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 社区首页
 */
public class CirCleDetailActivity extends BaseCircleActivity implements View.OnClickListener,
        ShareDialog.OptionListener, ViewPager.OnPageChangeListener, LuckyNowView {

    /**
     * Pinned threads built by bindForumNotice. The same list instance is handed to commentAdapter,
     * so it is cleared and refilled on each bind rather than replaced.
     */
    public final List<CommentBean> commentList = new ArrayList<>();
    public Button followButton;
    public FilterImageButton backButton;

    public ImageView voteIcon;
    public ImageView luckyRedPacketIcon;
    public LinearLayout checkInAvatarLayout;
    public FrameLayout bottomLayout;

    public TextView checkInHintText;

    /**
     * Book linked to the circle: -1 until the intent extra or a loaded circle sets it.
     * getLuckyMode, the vote dialog, the red packet screens and the book cover screen read it.
     */
    public long bookId = -1L;

    public ImageView coverImage, backgroundImage, bookCoverImage;
    public RelativeLayout forumNoticeLayout;
    public TextView forumNoticeText;

    public TextView forumNoticeTitle;

    public TextView checkInCountText;
    public CircleImageView firstCheckInAvatar, secondCheckInAvatar, thirdCheckInAvatar;

    public TextView authorNameText, titleText, threadCountText, followerCountText;

    public View headerView;

    public TextView checkInEmptyText;

    /**
     * Whether the vote and red-packet icons sit at their resting position. dispatchTouchEvent
     * flips it after each slide, so repeated moves in the same direction animate only once.
     */
    public boolean toolbarShown = true;
    /**
     * Y of the last ACTION_DOWN. Move distances are measured from where the touch began, not from
     * the previous move event.
     */
    public float lastTouchY;
    /**
     * Source label taken from the "preEvent" intent extra and reported with the detail-view
     * analytics event.
     */
    public String preEvent = null;
    /**
     * Set when the chapter-comment type is picked from the popup or a notice message arrives.
     * While it is true, updateToolbarState shows forumNoticeText only on a type-4 page.
     */
    public boolean noticeVisible;
    public TabLayout stickyTabLayout;
    public TabLayout pageTabLayout;
    public TabPopupWindow tabPopup;
    public ImageView tabArrow;

    /**
     * Fragments in pager order, filled once in setupViewPager. Slot 0 is always allFragment, which
     * is why refreshFirstFragment and pauseAllThreadFragment inspect only that slot.
     */
    public final ArrayList<Fragment> pageFragments = new ArrayList<>();

    /**
     * Titles for the three-page layout (all, hot, best) and the two-page layout (all, best).
     * getTabTitle chooses between them by the size of pageTypes.
     */
    public final String[] hotTabTitles = {"看帖", "热门", "精华"};
    public final String[] tabTitles = {"看帖", "精华"};

    /**
     * True until setupViewPager builds the pager. loadCircleDetail also reads it to choose between
     * the first-load offline message and a delayed scroll.
     */
    public boolean initialLoad = true;

    /**
     * Maps pager index to content type code. Index 0 holds 9, 4, 6 or 7, index 1 holds 5 or 1, and
     * index 2 holds 1 when a hot tab exists. A missing key yields null, and every reader checks
     * for that before unboxing.
     */
    public Map<Integer, Integer> pageTypes = new TreeMap<>();

    /**
     * Response handlers kept as final fields and wrapped in a new WeakCacheCallback per request.
     * Each one forwards success to the matching on...Response method; errors are ignored.
     */
    public final CacheCallback<ZHResponse<CircleBean>> circleCallback =
            new CacheCallback<ZHResponse<CircleBean>>() {

                @Override
                public void onSuccess(@NonNull SimpleResponseCallback<ZHResponse<CircleBean>> callback, @Nullable ZHResponse<CircleBean> data, int reqId) {
                    onCircleLoaded(callback, data);
                }

                @Override
                public void onError(@NonNull SimpleResponseCallback<ZHResponse<CircleBean>> callback, @Nullable ZHResponse<CircleBean> data, int reqId) {
                }
            };

    public final CacheCallback<ZHResponse<String>> checkInCallback =
            new CacheCallback<ZHResponse<String>>() {

                @Override
                public void onSuccess(@NonNull SimpleResponseCallback<ZHResponse<String>> callback, @Nullable ZHResponse<String> data, int reqId) {
                    onCheckInResponse(callback, data);
                }

                @Override
                public void onError(@NonNull SimpleResponseCallback<ZHResponse<String>> callback, @Nullable ZHResponse<String> data, int reqId) {
                }
            };

    public final CacheCallback<ZHResponse<String>> followCallback =
            new CacheCallback<ZHResponse<String>>() {

                @Override
                public void onSuccess(@NonNull SimpleResponseCallback<ZHResponse<String>> callback, @Nullable ZHResponse<String> data, int reqId) {
                    onFollowResponse(callback, data);
                }

                @Override
                public void onError(@NonNull SimpleResponseCallback<ZHResponse<String>> callback, @Nullable ZHResponse<String> data, int reqId) {
                }
            };

    public final CacheCallback<ZHResponse<String>> unfollowCallback =
            new CacheCallback<ZHResponse<String>>() {

                @Override
                public void onSuccess(@NonNull SimpleResponseCallback<ZHResponse<String>> callback, @Nullable ZHResponse<String> data, int reqId) {
                    onUnfollowResponse(callback, data);
                }

                @Override
                public void onError(@NonNull SimpleResponseCallback<ZHResponse<String>> callback, @Nullable ZHResponse<String> data, int reqId) {
                }
            };

    /**
     * Circle id from the intent, replaced by the loaded circle's id. It is used for reloads,
     * analytics and the follower list screen.
     */
    public long circleId;

    public CommentPullToRefreshListView refreshListView;
    public ListView listView;
    public CircleBean circle;
    public FilterImageButton menuButton;
    public NoScrollListView topListView;
    public LinearLayout topThreadsLayout;
    public CircleImageView firstFollowerAvatar;
    public CircleImageView secondFollowerAvatar;
    public CircleImageView thirdFollowerAvatar;
    public CircleImageView fourthFollowerAvatar;
    public CircleImageView fifthFollowerAvatar;
    public RelativeLayout emptyLayout;
    public CommentAdapter3 commentAdapter;
    public CommentNotice forumNotice;

    /**
     * True once the first visible list row is past index 1; the scroll listener sets and clears
     * it.
     */
    public boolean listScrolledDown;
    /**
     * One-shot flag from the "circlePublicComment" extra. maybeShowPublicComment consumes it after
     * the first successful load.
     */
    public boolean publicCommentPending;
    public MyViewPager viewPager;
    public ZHMoveTabLayout headerTabs, tabs;
    public BestThreadFragment bestFragment;
    public HotThreadFragment hotFragment;
    public AllThreadFragment allFragment;
    public LinearLayout followerAvatarLayout;
    /**
     * Reassigned on every animateTranslationY call, so it refers only to the latest of the two
     * icon animations.
     */
    public Animator translateAnimator;
    /**
     * New-thread count from the intent. When the screen was opened from the reader, it is reported
     * in the icon-click analytics event.
     */
    public int newThreadCount;
    public boolean fromReader;
    /**
     * Index of the page last selected in the pager; every lookup of the current page's type in
     * pageTypes uses it as the key.
     */
    public int currentPageIndex;
    /**
     * Built lazily by showActionDialog and reused afterwards.
     */
    public ShareDialog actionDialog;

    public View statusBarView;

    public View shadowView;

    public TextView toolbarTitle;

    public View toolbarDivider;


    /* =========================== overrides =========================== */
    @Override
    public View getLuckyView() {
        // The status-bar container returned by setContentLayout in initTitleBar serves as the view
        // for the LuckyNowView contract.
        return statusBarView;
    }

    @Override
    @SuppressLint("InflateParams")
    public void initViews() {
        // Views named here either sit in the activity layout or in headers inflated without a
        // parent. initData attaches those headers to the list, so header views must be looked up
        // on the header objects themselves.
        try {
            /* 根布局内有 */
            coverImage = findViewById(R.id.top_layout_cover);
            backgroundImage = findViewById(R.id.top_layout_background);
            luckyRedPacketIcon = findViewById(R.id.act_circle_detail_lordenia);
            voteIcon = findViewById(R.id.act_circle_detail_vote);
            bottomLayout = findViewById(R.id.act_circle_detail_bottom_layout);
            refreshListView = findViewById(R.id.act_circle_detail_pullrefresh_listview);
            listView = refreshListView.getRefreshableView();
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // The header for circle info; emptyLayout starts hidden and is revealed by
            // onLoadMoreFinishEvent.
            headerView = getLayoutInflater().inflate(R.layout.fragment_act_circlebean_header, null);
            emptyLayout = headerView.findViewById(R.id.privat_root_layout);
            emptyLayout.setVisibility(View.GONE);
            bookCoverImage = headerView.findViewById(R.id.top_layout_back);
            titleText = headerView.findViewById(R.id.top_layout_title);
            threadCountText = headerView.findViewById(R.id.top_layout_threads);
            followerCountText = headerView.findViewById(R.id.top_layout_followers);

            topListView = headerView.findViewById(R.id.nlv_act_circlebean_top_threads);
            topThreadsLayout =
                    headerView.findViewById(R.id.act_circlebean_layout_top_threads);
            authorNameText = headerView.findViewById(R.id.acti_circlebean_text_author);

            followerAvatarLayout =
                    headerView.findViewById(R.id.act_circle_detail_layout_follower_avatars);
            firstFollowerAvatar = headerView.findViewById(R.id.act_circlebean_avatar_first);
            secondFollowerAvatar = headerView.findViewById(R.id.act_circlebean_avatar_second);
            thirdFollowerAvatar = headerView.findViewById(R.id.act_circlebean_avatar_third);
            fourthFollowerAvatar = headerView.findViewById(R.id.act_circlebean_avatar_fourth);
            fifthFollowerAvatar = headerView.findViewById(R.id.act_circlebean_avatar_fifth);

            checkInAvatarLayout = headerView.findViewById(R.id.act_circle_detail_layout_recent_check_in);
            firstCheckInAvatar = headerView.findViewById(R.id.act_circle_detail_check_in_avatar_first);
            secondCheckInAvatar = headerView.findViewById(R.id.act_circle_detail_check_in_avatar_second);
            thirdCheckInAvatar = headerView.findViewById(R.id.act_circle_detail_check_in_avatar_third);
            checkInCountText = headerView.findViewById(R.id.act_circlebean_countpeople);
            checkInHintText = headerView.findViewById(R.id.act_circlebean_notify_check_in);

            forumNoticeLayout = headerView.findViewById(R.id.act_circle_detail_notice_layout);
            forumNoticeTitle = headerView.findViewById(R.id.act_circle_detail_notice_title);

            checkInEmptyText = headerView.findViewById(R.id.act_circlebean_textview_check_in);

            tabHeaderView = getLayoutInflater().inflate(R.layout.fmt_circle_tab_layout, null);
            tabHeaderLayout = tabHeaderView.findViewById(R.id.circle_tab_head_layout);
            headerTabs = tabHeaderView.findViewById(R.id.fragment_act_circlebean_tab_tablayout);
            stickyTabLayout = tabHeaderView.findViewById(R.id.act_tour_home_thread_tabLayout);
            viewPager = tabHeaderView.findViewById(R.id.fragment_act_circlebean_tab_viewpager);
            tabArrow = tabHeaderView.findViewById(R.id.act_circle_detail_tab_arrow);
            // FOCUS_BLOCK_DESCENDANTS keeps views inside the pages from taking focus. The activity
            // is registered here and again in setupViewPager after the tab layouts are bound.
            viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            viewPager.setOnPageChangeListener(this);

            shadowView = findViewById(R.id.act_circle_bottom_shadow);
            // These ids also exist inside tabHeaderView. While that header is not attached, these
            // lookups find the activity layout's copies, giving a second pair of tab layouts that
            // onPageScrolled and the tab listeners keep in step.
            tabs = findViewById(R.id.fragment_act_circlebean_tab_tablayout);
            pageTabLayout = findViewById(R.id.act_tour_home_thread_tabLayout);
            forumNoticeText = findViewById(R.id.act_circle_detail_forum_notice);

            /* 标题栏内 */
            backButton = findViewById(R.id.act_title_btn_back_ontop);
            toolbarTitle = findViewById(R.id.act_title_text);
            followButton = findViewById(R.id.act_circle_detail_button_follow);
            checkInText = findViewById(R.id.act_title_text_check_in_ontop);
            menuButton = findViewById(R.id.act_title_btn_menu);
            toolbarDivider = findViewById(R.id.nlv_act_circlebean_top_threads_head);

            /* 标题栏按钮初始隐藏 */
            menuButton.setVisibility(View.INVISIBLE);
            toolbarDivider.setVisibility(View.GONE);

            // The title bar starts transparent; the list scroll listener raises its opacity as the
            // header scrolls away.
            findTitleBar()
                    .setBackgroundColor(getResources().getColor(R.color.transparent_00));
            // From M on, the title bar is padded by the status bar height and measured with
            // unspecified specs so its height is known before layout. The list and the bottom
            // shadow get that height as a top margin. Example: a 72px status bar plus a 144px bar
            // gives a 216px margin.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                findTitleBar().setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                findTitleBar().measure(0, 0);
                params.setMargins(0, findTitleBar().getMeasuredHeight(), 0, 0);
                refreshListView.setLayoutParams(params);

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                params2.setMargins(0, findTitleBar().getMeasuredHeight(), 0, 0);// 4个参数按顺序分别是左上右下
                shadowView.setLayoutParams(params2);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, the local circle is marked unfollowed and its follower count drops by one before
     * the event and the reload, so the header is correct before the new response arrives. An
     * unauthorized response sends the user to login, any other non-null response shows its result
     * text, and a null response does nothing.
     */
    public void onUnfollowResponse(SimpleResponseCallback<ZHResponse<String>> callback,
                                   ZHResponse<String> response) {
        if (callback.isSuccess(response)) {
            circle.setFollowerStatus(0);
            circle.setFollowerNum(circle.getFollowerNum() - 1L);
            postAttentionEvent();
            showToast2(getString(R.string.toast_quit_circle_succ));
            loadCircleDetail();
        } else if (callback.isUnauthorized(response)) {
            toLogin();
        } else if (response != null) {
            showToast2(response.getResult());
        }
    }

    /**
     * Broadcasts the circle's current follow status with its author and circle ids. Callers update
     * circle first, so the event carries the new status.
     */
    public final void postAttentionEvent() {
        EventBus.getDefault().post(
                new UpdateAttentionEvent(circle.getAuthorId(), circle.getId(), circle.getFollowerStatus()));
    }

    /**
     * Acts only while page 0 is showing and slot 0 holds an AllThreadFragment. It is called on
     * resume, when scrolling goes idle, on selecting page 0 and when load-more finishes.
     */
    public void refreshFirstFragment() {
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            if (pageFragments.size() > 0) {
                if (pageFragments.get(0) instanceof AllThreadFragment) {
                    AllThreadFragment allThreadFragment = (AllThreadFragment) pageFragments.get(0);
                    allThreadFragment.refreshThreads();
                }
            }
        }
    }

    /**
     * Routes the current page's type code to the fragment that owns it: 9, 4, 7 and 6 go to
     * allFragment, 1 to bestFragment and 5 to hotFragment; other codes do nothing. It is skipped
     * when offline or when the index has no type. Example: after choosing 捧场 on page 0, the code
     * is 6 and allFragment.refreshOnResume(6) runs.
     */
    public final void syncCurrentFragmentTab() {
        if (checkNoNetwork()) {
            return;
        }
        Integer type = pageTypes.get(currentPageIndex);
        if (type == null) {
            return;
        }
        switch (type) {
            case 9:
                allFragment.refreshOnResume(9);
                break;
            case 4:
                allFragment.refreshOnResume(4);
                break;
            case 7:
                allFragment.refreshOnResume(7);
                break;
            case 6:
                allFragment.refreshOnResume(6);
                break;
            case 1:
                bestFragment.refreshOnResume(1);
                break;
            case 5:
                hotFragment.refreshOnResume(5);
                break;
            default:
                break;
        }
    }

    /**
     * With visible true, the text view's width is fixed to the measured text width, falling back
     * to WRAP_CONTENT when the paint, width or layout params are unavailable; with visible false
     * only the text changes. It returns silently when the tab has no custom view or no
     * item_tab_text, so initTabViews must run first.
     */
    public final void updateTabTitle(boolean visible, TabLayout.Tab tab, String title) {
        if (tab == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        TextView titleView = customView.findViewById(R.id.item_tab_text);
        if (titleView == null) {
            return;
        }
        // An empty title with visible true resets the width to WRAP_CONTENT and still sets the
        // (empty) text.
        if (visible && !TextUtils.isEmpty(title)) {
            boolean applied = false;
            TextPaint paint = titleView.getPaint();
            if (paint != null) {
                int width = StringUtils.getTextWidth(title, paint);
                if (width > 0) {
                    ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = width;
                        titleView.setLayoutParams(layoutParams);
                        applied = true;
                    }
                }
            }
            if (!applied) {
                ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
                if (layoutParams != null && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    titleView.setLayoutParams(layoutParams);
                }
            }
            ScreenUtils.setTextSafely(titleView, title);
        } else {
            if (visible) {
                ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
                if (layoutParams != null && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    titleView.setLayoutParams(layoutParams);
                }
            }
            ScreenUtils.setTextSafely(titleView, title);
        }
    }

    public final void animateTranslationY(View view, int dir, int offset) {
        // dir 1 slides the view from offset back to rest; any other dir moves it from rest by
        // offset pixels, and a positive translationY moves it down.
        if (dir == 1) {
            translateAnimator = ObjectAnimator.ofFloat(view, "translationY", offset, 0f);
        } else {
            translateAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, offset);
        }
        translateAnimator.start();
    }

    public final void updateTabTitles() {
        if (pageTypes.size() > 0) {
            // Tab 0's title is derived from pageTypes[0]: 0 or 9 gives 看帖, 4 the chapter-comment
            // string, 6 捧场 and 7 红包; any other code leaves both titles untouched.
            Integer firstType = pageTypes.get(0);
            if (firstType == null) {
                return;
            }
            String title = "";
            if (firstType == 0 || firstType == 9) {
                title = "看帖";
            } else if (firstType == 4) {
                title = getString(R.string.chapter_comment);
            } else if (firstType == 6) {
                title = "捧场";
            } else if (firstType == 7) {
                title = "红包";
            } else {
                return;
            }

            // The sticky layout gets the text only; the page layout also gets its width fitted to
            // the text.
            if (stickyTabLayout != null && stickyTabLayout.getTabCount() > 0) {
                TabLayout.Tab tab = stickyTabLayout.getTabAt(0);
                if (tab != null) {
                    updateTabTitle(false, tab, title);
                }
            }

            if (pageTabLayout != null && pageTabLayout.getTabCount() > 0) {
                TabLayout.Tab tab = pageTabLayout.getTabAt(0);
                if (tab != null) {
                    updateTabTitle(true, tab, title);
                }
            }
        }
    }

    /**
     * The caller must pass a non-empty list, because get(0) runs first. Sizes 2 to 5 reveal and
     * load that many slots in order. Size 1, or more than five, loads only the first slot and
     * leaves the other slots' visibility unchanged.
     */
    public final void showFollowerAvatars(List<String> imgUrls) {
        loadAvatar(firstFollowerAvatar, imgUrls.get(0));
        switch (imgUrls.size()) {
            case 2:
                secondFollowerAvatar.setVisibility(View.VISIBLE);
                loadAvatar(secondFollowerAvatar, imgUrls.get(1));
                break;
            case 3:
                secondFollowerAvatar.setVisibility(View.VISIBLE);
                thirdFollowerAvatar.setVisibility(View.VISIBLE);
                loadAvatar(secondFollowerAvatar, imgUrls.get(1));
                loadAvatar(thirdFollowerAvatar, imgUrls.get(2));
                break;
            case 4:
                secondFollowerAvatar.setVisibility(View.VISIBLE);
                thirdFollowerAvatar.setVisibility(View.VISIBLE);
                fourthFollowerAvatar.setVisibility(View.VISIBLE);
                loadAvatar(secondFollowerAvatar, imgUrls.get(1));
                loadAvatar(thirdFollowerAvatar, imgUrls.get(2));
                loadAvatar(fourthFollowerAvatar, imgUrls.get(3));
                break;
            case 5:
                secondFollowerAvatar.setVisibility(View.VISIBLE);
                thirdFollowerAvatar.setVisibility(View.VISIBLE);
                fourthFollowerAvatar.setVisibility(View.VISIBLE);
                fifthFollowerAvatar.setVisibility(View.VISIBLE);
                loadAvatar(secondFollowerAvatar, imgUrls.get(1));
                loadAvatar(thirdFollowerAvatar, imgUrls.get(2));
                loadAvatar(fourthFollowerAvatar, imgUrls.get(3));
                loadAvatar(fifthFollowerAvatar, imgUrls.get(4));
                break;
            // 不需要默认
        }
    }

    /**
     * Replaces each tab's default view with item_tab_text_new. This must run after
     * setupWithViewPager, which recreates the tabs, and after pageTypes is filled, because
     * getTabTitle reads its size.
     */
    public final void initTabViews(TabLayout tabLayout) {
        if (tabLayout == null) {
            return;
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            View customView = LayoutInflater.from(context).inflate(R.layout.item_tab_text_new, null);
            TextView tabTextView = customView.findViewById(R.id.item_tab_text);
            ImageView linearLayout = customView.findViewById(R.id.item_tab_image_deep);

            // 默认颜色
            int textColor = ContextCompat.getColor(context, R.color.color_title_aux);
            // Tab 0 starts in the selected style (red, bold, indicator image shown); other tabs
            // use the auxiliary color with the indicator hidden.
            if (i == 0) {
                // 第一个Tab默认选中样式
                textColor = ContextCompat.getColor(context, R.color.color_red_deep_font);
                linearLayout.setVisibility(View.VISIBLE);
                tabTextView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            ScreenUtils.setTextSafely(tabTextView, getTabTitle(i));
            tabTextView.setTextColor(textColor);
            tab.setCustomView(customView);
        }
    }

    public final void updateTabSelection(TabLayout.Tab tab, boolean isSelected) {
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        TextView tabText = customView.findViewById(R.id.item_tab_text);
        ImageView linearLayout = customView.findViewById(R.id.item_tab_image_deep);
        int pos = tab.getPosition();
        // Only tab 0 ever shows the indicator image, which showTabPopup also switches to an arrow;
        // other positions always hide it.
        if (pos == 0) {
            linearLayout.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        } else {
            // 其他位置的Tab，隐藏linearLayout
            linearLayout.setVisibility(View.GONE);
        }
        updateTabTextStyle(tabText, isSelected);
    }

    /**
     * A null text view, from a custom view without item_tab_text, is skipped.
     */
    public final void updateTabTextStyle(TextView tabText, boolean isSelected) {
        if (tabText == null) {
            return;
        }
        int color = isSelected ? R.color.color_red_deep_font : R.color.color_title_aux;
        tabText.setTextColor(ContextCompat.getColor(context, color));
        tabText.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public final void showActionDialog() {
        // The "type equals 0" flag given to ShareDialog is read only when the dialog is first
        // built, so later reloads of circle do not change it.
        if (actionDialog == null) {
            actionDialog = new ShareDialog(context, R.style.ActionSheetDialog, addRecThread,
                    circle.getType() == 0, this);
        }
        actionDialog.show();
    }

    public final void showCustomToast(String msg, String icon) {
        ToastUtil.show(getSupportFragmentManager(), msg, icon);
    }

    /**
     * 设置浅色的标题栏
     */
    public void setLightToolbar() {
        // The state used once the header has scrolled away. The follow button shows when the user
        // is not following, the check-in text shows when following with checkInStatus 0, and
        // neither shows otherwise.
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarDivider.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.act_title_back_white);
        menuButton.setImageResource(R.drawable.bt_more_white);
        if (circle.getFollowerStatus() == 0) {
            followButton.setVisibility(View.VISIBLE);
            checkInText.setVisibility(View.INVISIBLE);
        } else {
            if (circle.getCheckInStatus() == 0) {
                followButton.setVisibility(View.INVISIBLE);
                checkInText.setVisibility(View.VISIBLE);
            } else {
                followButton.setVisibility(View.INVISIBLE);
                checkInText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置深色的标题栏
     */
    public void setDarkToolbar() {
        // The state used over the header image: title, divider and both action controls are
        // hidden.
        toolbarTitle.setVisibility(View.INVISIBLE);
        toolbarDivider.setVisibility(View.INVISIBLE);
        backButton.setImageResource(R.drawable.act_title_back_selector);
        menuButton.setImageResource(R.drawable.bt_more_black);
        followButton.setVisibility(View.INVISIBLE);
        checkInText.setVisibility(View.INVISIBLE);
    }

    /**
     * TitleBar更多菜单栏
     */
    public final void showMoreMenu() {
        // Book circles (type 0) get an extra first entry that shifts the others by one, so the
        // chooser repeats the type test to map positions. Example: for type 0, position 2 is
        // join/leave; for other types, it is position 1.
        List<String> list = new ArrayList<>();
        if (circle.getType() == 0) {
            list.add(getString(R.string.circle_information_book_introduction));
        }
        list.add(getString(R.string.circle_information_title));
        // The last entry reads join when followerStatus is 0 and quit otherwise, matching the
        // branch chosen below.
        list.add(getString(circle.getFollowerStatus() == 0 ? R.string.title_retry_add_circle
                : R.string.title_retry_quit_circle));
        DialogUtils.showChoiceDialog(this, "", list, new ListSelectDialog.ListItemListener() {
            @Override
            public void onItemChosen(ListSelectDialog dialog, AdapterView<?> parent, View view,
                                     int position, long id) {
                if (circle.getType() == 0) {
                    switch (position) {
                        case 0:// 书籍详情
                            openBookCover();
                            break;
                        case 1:// 圈子信息
                            openCircleInfo();
                            break;
                        case 2:// 进吧或离吧
                            if (circle.getFollowerStatus() == 0) {
                                onFollowClick();
                            } else {
                                showQuitConfirmDialog();
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (position) {
                        case 0:// 圈子信息
                            openCircleInfo();
                            break;
                        case 1:// 进吧或离吧
                            if (circle.getFollowerStatus() == 0) {
                                onFollowClick();
                            } else {
                                showQuitConfirmDialog();
                            }
                            break;
                        default:
                            break;
                    }
                }

                // The dialog is dismissed after any choice, including positions that match no
                // case.
                dialog.dismiss();
            }
        });
    }

    public final void showQuitConfirmDialog() {
        // Requires a valid account. The unfollow request is sent from the callback's onShow, is
        // skipped when offline or when no circle is loaded, and its result goes to
        // unfollowCallback; both callbacks dismiss the dialog.
        if (!AccountManager.getInstance().hasValidAccount()) {
            toLogin();
            return;
        }
        DialogUtils.showMessageDialogForResult(this,
                getString(R.string.circle_dialog_retry_quit_circle),
                getString(R.string.circle_dialog_retry_quit_circle_reserve),
                getString(R.string.circle_dialog_retry_quit_circle_quit), new DialogStateCallback() {

                    @Override
                    public void onShow(Dialog dialog) {
                        if (!checkNoNetwork() && circle != null) {
                            ReaderApi.followForumEnabled(circle.getId(),
                                    new WeakCacheCallback<>(unfollowCallback));
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public int getLuckyMode() {
        // A book id of zero or more is narrowed to int and passed as the mode; otherwise the fixed
        // -1100 is returned. Example: bookId 42 gives 42, and bookId -1 gives -1100.
        return bookId >= 0L ? (int) bookId : -1100;
    }

    @Override
    public void onOptionSelected(int position) {
        // Positions 0 and 2 open the comment composer with styles 0 and 2. Position 1 opens book
        // recommendation with commentStyle 1, and position 4 opens red-packet sending for bookId
        // and logs it; others only dismiss. actionDialog is set here because showActionDialog
        // builds it with this as the listener.
        switch (position) {
            case 0:
                if (circle != null) {
                    openComment(circle.getId(), 0);
                }
                break;
            case 1:// 推荐本书
                Intent intent = new Intent(this, RecommendBookActivity.class);
                Bundle bundle = new Bundle();

                intent.putExtra("circleId", circle.getId());
                intent.putExtra("commentStyle", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 2:
                openComment(circle.getId(), 2);
                break;
            case 4:// 发红包
                SendRedPacketActivity.start(context, bookId, -1L);
                EventTracker.trackGiveRedPacketClick(context);
                break;
            default:
                break;
        }
        actionDialog.dismiss();
    }

    public final void maybeShowPublicComment() {
        // The flag is cleared at once, so reloads after follow, check-in or events do not reopen
        // the composer. The delayed call still runs its own login and fast-click checks.
        if (publicCommentPending) {
            SafeHandler.postToMainThreadDelayed(() -> onVoteOrActionClick(), 500L);
            publicCommentPending = false;
        }
    }

    public void pauseAllThreadFragment() {
        // Same guards as refreshFirstFragment; when they hold, loadNextPage is called on the first
        // fragment. It runs on pause and when the list scroll is not idle.
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            if (pageFragments.size() > 0) {
                if (pageFragments.get(0) instanceof AllThreadFragment) {
                    AllThreadFragment allThreadFragment = (AllThreadFragment) pageFragments.get(0);
                    allThreadFragment.loadNextPage();
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both tab strips follow the drag, keeping the header copy and the layout copy aligned.
        headerTabs.setScrollProgress(position, positionOffset);
        tabs.setScrollProgress(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // The index is stored first because updateToolbarState keys pageTypes by it.
        currentPageIndex = position;
        updateToolbarState();
        onPageChangedRefresh(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 切换页面后刷新或暂停第一个Fragment
     *
     * @param position 当前页
     */
    public void onPageChangedRefresh(int position) {
        if (position == 0) {
            // 刷新第一个Fragment
            refreshFirstFragment();
        } else {
            // 其他页暂停第一个Fragment的刷新
            pauseAllThreadFragment();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Watches every gesture before the children get it, then always passes it on. A move more
        // than 20px below the down point counts as downward (scrollDirection 0) and slides the
        // icons back in; more than 20px above counts as upward (1) and slides them out. Example:
        // down at y=500, move to y=470 gives 30 upward, so the icons hide if shown.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    boolean reSet = false;
                    float myTouchY = ev.getY();
                    // 下滑
                    if ((myTouchY - lastTouchY) > 20) {
                        reSet = true;
                        scrollDirection = 0;
                        // 上滑
                    } else if ((lastTouchY - myTouchY) > 20) {
                        reSet = true;
                        scrollDirection = 1;
                    }
                    if (reSet) {
                        if (scrollDirection == 1) {// 上滑（向屏幕上面滑动）
                            if (toolbarShown) {
                                // The red-packet icon travels twice its own height plus twice the
                                // vote icon's height; the vote icon travels twice its own.
                                // Example: with both icons 60px tall, that is 240px and 120px.
                                animateTranslationY(luckyRedPacketIcon, 0, luckyRedPacketIcon.getHeight() * 2
                                        + voteIcon.getHeight() * 2);
                                animateTranslationY(voteIcon, 0, voteIcon.getHeight() * 2);
                                toolbarShown = !toolbarShown;
                            }
                        } else if (scrollDirection == 0) {// 下滑（向屏幕下面滑动）
                            if (!toolbarShown) {
                                animateTranslationY(luckyRedPacketIcon, 1, luckyRedPacketIcon.getHeight() * 2
                                        + voteIcon.getHeight() * 2);
                                animateTranslationY(voteIcon, 1, voteIcon.getHeight() * 2);
                                toolbarShown = !toolbarShown;

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /* =========================== logic =========================== */
    public final void loadAvatar(CircleImageView view, String url) {
        if (view == null) {
            return;
        }
        ImageLoader.getInstance().loadPlaceholder(context, url, view);
    }

    /**
     * Offline state and rapid repeat clicks are dropped, and signed-out users go to login.
     * Otherwise the check-in is posted for the loaded circle and tracked with its id and title.
     */
    public final void onCheckInClick() {
        if (checkNoNetwork() || ClickUtils.isFastClick()) {
            return;
        }

        if (!AccountManager.getInstance().hasValidAccount()) {
            toLogin();
            return;
        }

        ReaderApi.postForumSign(circle.getId(), new WeakCacheCallback<>(checkInCallback));
        EventTracker.trackCheckInClick(context, "" + circle.getId(), circle.getTitle());
    }

    /**
     * A checkInStatus of -1 shows the check-in prompt and 0 shows the hint. Any other value is
     * formatted by formatWanCount as the people count and reveals the avatar row.
     */
    public final void updateCheckInViews() {
        // Check-in avatars.
        if (circle.getCheckInStatus() == -1) {
            checkInAvatarLayout.setVisibility(View.GONE);
            checkInHintText.setVisibility(View.GONE);
            checkInEmptyText.setVisibility(View.VISIBLE);
        } else if (circle.getCheckInStatus() == 0) {
            checkInAvatarLayout.setVisibility(View.GONE);
            checkInHintText.setVisibility(View.VISIBLE);
            checkInEmptyText.setVisibility(View.GONE);
        } else {
            checkInAvatarLayout.setVisibility(View.VISIBLE);
            checkInHintText.setVisibility(View.GONE);
            checkInEmptyText.setVisibility(View.GONE);
            String countPeople = StringUtils.formatWanCount(circle.getCheckInStatus())
                    + getString(R.string.circcle_detail_count_people);
            checkInCountText.setText(countPeople);

            // One image hides the second and third slots, two shows the second, and three shows
            // both. Longer lists load only the first slot and leave the rest as they were; a null
            // or empty list loads nothing.
            List<String> userImages = circle.getLatestCheckInUserImages();
            if (userImages != null && userImages.size() > 0) {
                ImageLoader.getInstance().loadPlaceholder(context, userImages.get(0), firstCheckInAvatar);
                switch (userImages.size()) {
                    case 2:
                        secondCheckInAvatar.setVisibility(View.VISIBLE);
                        thirdCheckInAvatar.setVisibility(View.GONE);
                        ImageLoader.getInstance()
                                .loadPlaceholder(context, userImages.get(1), secondCheckInAvatar);
                        break;
                    case 3:
                        secondCheckInAvatar.setVisibility(View.VISIBLE);
                        thirdCheckInAvatar.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance()
                                .loadPlaceholder(context, userImages.get(1), secondCheckInAvatar);
                        ImageLoader.getInstance()
                                .loadPlaceholder(context, userImages.get(2), thirdCheckInAvatar);
                        break;
                    case 1:
                        secondCheckInAvatar.setVisibility(View.GONE);
                        thirdCheckInAvatar.setVisibility(View.GONE);
                    default:
                }
            }
        }
    }

    /**
     * The result text is parsed as a long count, falling back to 0 when it is not numeric, and
     * shown in a rank dialog. The detail then reloads so status and avatars update. Unauthorized
     * and other responses are handled as in the follow handlers.
     */
    public void onCheckInResponse(SimpleResponseCallback<ZHResponse<String>> callback,
                                  ZHResponse<String> response) {
        if (callback.isSuccess(response)) {
            String result = response.getResult();
            long count = StringUtils.parseLongOrDefault(result, 0L);
            CheckInRankDialog dialog = new CheckInRankDialog(context, count);
            dialog.show();

            loadCircleDetail();
        } else if (callback.isUnauthorized(response)) {
            toLogin();
        } else if (response != null) {
            showToast2(response.getResult());
        }
    }

    public final void showTabPopup(TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }

        // 显示Tab箭头
        tabArrow.setVisibility(View.VISIBLE);
        // The tab's indicator turns into a red arrow while the popup is open. The reference is
        // captured so onDismiss can restore the gray one.
        View customView = tab.getCustomView();
        ImageView selectedImageView = null;
        if (customView != null) {
            selectedImageView = customView.findViewById(R.id.item_tab_image_deep);
            selectedImageView.setImageResource(R.drawable.ic_arrow_red);
        }
        final ImageView arrowRef = selectedImageView;

        // 使用TabPopupWindow展示4个选项
        tabPopup.showAtAnchor(stickyTabLayout, new TabPopupWindow.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                noticeVisible = false;
                // Positions outside 0 to 3 keep the default 9 (看帖). noticeVisible is reset on
                // every choice and set again only for chapter comments.
                int pageType = 9;
                String title = "";

                // Map position to page type
                // Position 0: 看帖 (9)
                // Position 1: chapter_comment (4)
                // Position 2: 捧场 (6)
                // Position 3: 红包 (7)
                if (position == 0) {
                    pageType = 9;
                    title = "看帖";
                } else if (position == 1) {
                    pageType = 4;
                    title = getString(R.string.chapter_comment);
                    noticeVisible = true;
                } else if (position == 2) {
                    pageType = 6;
                    title = "捧场";
                } else if (position == 3) {
                    pageType = 7;
                    title = "红包";
                }

                // pageTypes[0] is written before syncCurrentFragmentTab reads the type at
                // currentPageIndex. Example: choosing position 1 while on page 0 stores 4 and
                // calls allFragment.refreshOnResume(4).
                pageTypes.put(0, pageType);
                syncCurrentFragmentTab();
                // 更新Tab标题为选中的类型
                updateTabTitle(false, stickyTabLayout.getTabAt(tab.getPosition()), title);
                updateTabTitle(true, pageTabLayout.getTabAt(tab.getPosition()), title);

                updateToolbarState();
            }

            @Override
            public void onDismiss() {
                // On dismiss, the notice text is hidden, the arrow is restored, and titles are
                // re-derived from pageTypes[0] whether or not anything was chosen.
                tabArrow.setVisibility(View.GONE);
                forumNoticeText.setVisibility(View.GONE);
                if (arrowRef != null) {
                    arrowRef.setImageResource(R.drawable.ic_arrow_gray);
                }
                updateTabTitles();
            }
        });
    }

    /**
     * Fast clicks are dropped and login is required. On a 捧场 page (type 6), a vote dialog is built
     * for the book with fixed options, and the page is resynced when it closes; any other page
     * opens the action sheet. Errors while building the dialog are logged and nothing is shown.
     */
    public final void onVoteOrActionClick() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (!AccountManager.getInstance().hasValidAccount()) {
            toLogin();
            return;
        }
        Integer currentType = pageTypes.get(currentPageIndex);
        if (currentType != null &&
                currentType == 6) {
            try {
                VoteDialogBuilder builder = VoteDialog.newBuilder(this);
                builder.setBookId((int) bookId);
                builder.setSite(circle.getSite());
                builder.setAuthorization(circle.getAuthorization());
                builder.setOffline(true);
                builder.setVoteType(4);
                builder.setSource(1);
                VoteDialog dialog = builder.show();
                if (dialog != null) {
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            syncCurrentFragmentTab();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showActionDialog();
        }
    }

    /**
     * Runs after page, popup or load changes and needs circle loaded. The vote icon shows the 捧场
     * image on type-6 pages and the comment image otherwise. Every call on a type-4 page logs a
     * chapter-comment event, so repeated calls log repeatedly.
     */
    public final void updateToolbarState() {
        Integer currentType = pageTypes.get(currentPageIndex);
        if (noticeVisible) {
            forumNoticeText.setVisibility(currentType != null &&
                    currentType == 4 ? View.VISIBLE : View.GONE);
        }
        int imageResId =
                currentType != null && currentType == 6 ? R.drawable.ic_pengchang : R.drawable.analysis_view_comment;
        voteIcon.setImageResource(imageResId);
        // A lockStatus of 1 hides the vote icon; any other value shows it.
        if (circle.getLockStatus() == 1) {
            // 锁书不显示
            voteIcon.setVisibility(View.GONE);
        } else {
            voteIcon.setVisibility(View.VISIBLE);
        }
        if (currentType != null && currentType == 4) {
            EventTracker.trackChapterCommentButton(context);
        }
    }

    /**
     * hideContent runs first in every case. Success with a result stores it, updates circleId and
     * bookId, records the visit time per book, binds the data, then may open the composer; success
     * with a null result shows retry. A timeout resets the title bar, and other non-null responses
     * show retry and the message.
     */
    public void onCircleLoaded(
            SimpleResponseCallback<ZHResponse<CircleBean>> callback, ZHResponse<CircleBean> response) {
        hideContent();
        if (callback.isSuccess(response)) {
            circle = response.getResult();
            LevelUpDialogs.show(this, circle != null ? circle.getBookFansLevelUpNotice() : null);
            if (circle != null) {
                menuButton.setVisibility(View.VISIBLE);
                circleId = circle.getId();
                bookId = circle.getBookId();
                AppPrefs.saveCircleLastTime(circle.getBookId(), System.currentTimeMillis());
                bindCircleData();
                maybeShowPublicComment();
            } else {
                showRetry2();
            }
        } else if (callback.isTimeoutError(response)) {
            resetTitleBar();
        } else if (response != null) {
            showRetry2();
            showToast2(response.getMessage());
        }

        // 埋点
        if (circle == null) {
            // Analytics run after every branch. Because circle is replaced only on success, a
            // failed reload after an earlier success reports the earlier circle.
            EventTracker.trackQuanziDetailView(this, "" + circleId, null, 0L, 0L, false, null, 0L);
            if (fromReader) {
                EventTracker.trackReadQuanziIconClick(this, "" + circleId, null, false, 0);
            }
        } else {
            EventTracker.trackQuanziDetailView(this, "" + circleId, circle.getTitle(),
                    circle.getThreadNum(), circle.getFollowerNum(), (circle.getFollowerStatus() != 0), preEvent, circle.getBookId());
            if (fromReader) {
                // From the reader, the event says whether there were new threads and how many.
                if (newThreadCount != 0) {
                    EventTracker.trackReadQuanziIconClick(this, "" + circleId, circle.getTitle(), true,
                            newThreadCount);
                } else {
                    EventTracker.trackReadQuanziIconClick(this, "" + circleId, circle.getTitle(), false, 0);
                }
            }
        }
    }

    @Override
    public int getLuckyStatus() {
        return 3;
    }


    @Override
    public int getLuckyCount() {
        return 115;
    }

    @Override
    public void showLuckyNow(final LuckyNowBean luckyNow) {
        // With at least one packet, the icon is shown and its click listener is replaced. Exactly
        // one packet opens the dialog for that packet id; more open the packet list for this book
        // under the circle title. A null value or zero packets hides the icon.
        if (luckyNow != null && luckyNow.num > 0) {
            luckyRedPacketIcon.setVisibility(View.VISIBLE);
            luckyRedPacketIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (luckyNow.num == 1) {
                        LordeNiaDialog dialog = new LordeNiaDialog(context, luckyNow.id, 4);
                        dialog.show();
                    } else {
                        RedPacketListActivity.startActivity(context, (int) bookId,
                                circle.getTitle(), 1);
                    }

                    EventTracker.trackRedPacketClick(context, "quanziDetail");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            luckyRedPacketIcon.setVisibility(View.GONE);
        }
    }

    public void onFollowResponse(SimpleResponseCallback<ZHResponse<String>> callback,
                                 ZHResponse<String> response) {
        // Success marks the circle followed and adds one to the count before the event, so the
        // rank dialog gets the new count. Closing that dialog shows badges, while the detail
        // reloads in parallel.
        if (callback.isSuccess(response)) {
            circle.setFollowerStatus(1);
            circle.setFollowerNum(circle.getFollowerNum() + 1L);
            postAttentionEvent();
            ForumRankDialog rankDialog = new ForumRankDialog(
                    context,
                    circle.getFollowerNum(), new ForumRankDialog.DismissListener() {
                @Override
                public void dismiss() {
                    BadgeDialog.showBadges(context, 4);
                }
            });
            rankDialog.show();
            loadCircleDetail();
        } else if (callback.isUnauthorized(response)) {
            toLogin();
        } else if (response != null) {
            showToast2(response.getResult());
        }
    }

    /**
     * Same offline, fast-click and login guards as check-in; the result goes to followCallback.
     */
    public final void onFollowClick() {
        if (checkNoNetwork() || ClickUtils.isFastClick()) {
            return;
        }

        if (!AccountManager.getInstance().hasValidAccount()) {
            toLogin();
            return;
        }

        ReaderApi.followForum(circle.getId(), new WeakCacheCallback<>(followCallback));
    }

    /**
     * Fills the headers in order: notice and pinned threads, followers, author, images, check-in,
     * counts, follow button, then pager and toolbar. updateToolbarState goes last because it reads
     * pageTypes, which setupViewPager fills on the first load.
     */
    @SuppressLint("SetTextI18n")
    public final void bindCircleData() {
        toolbarTitle.setText(circle.getTitle());

        // 圈子通知
        bindForumNotice();

        // 关注者列表
        List<String> followerCoverImages = circle.getFollowerCoverImages();
        // The avatar row is hidden when the list is null or empty, which also keeps
        // showFollowerAvatars from reading an empty list.
        if (followerCoverImages != null && followerCoverImages.size() > 0) {
            followerAvatarLayout.setVisibility(View.VISIBLE);
            showFollowerAvatars(followerCoverImages);
        } else {
            followerAvatarLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(circle.getAuthorName())) {
            authorNameText.setVisibility(View.VISIBLE);
            String text = circle.getAuthorName();
            if (!TextUtils.isEmpty(text)) {
                // Names longer than 8 characters are cut and get an ellipsis: "ABCDEFGHIJ" becomes
                // "ABCDEFGH...". Names of 8 or fewer are shown in full.
                if (text.length() > 8) {
                    String textSub = text.substring(0, 8);
                    authorNameText.setText(textSub + "...");
                } else {
                    authorNameText.setText(text);
                }
            }
        }

        // 圈子头像
        String imgUrl = circle.getImgUrl();
        // The last background URL is kept in a view tag, so rebinding after follow or check-in
        // skips reloading the same image.
        String tag = (String) backgroundImage.getTag(R.id.loadimage_tag_blur);
        if (tag == null || !tag.equals(imgUrl)) {
            ImageLoader.getInstance().loadImageAuto(context, backgroundImage, imgUrl);
            backgroundImage.setTag(R.id.loadimage_tag_blur, imgUrl);
        }
        try {
            // The cover is loaded as a bitmap so its palette can color coverImage; a failed load
            // shows the error drawable. Exceptions are logged.
            ImageLoader.getInstance()
                    .loadBitmapWithPlaceholder(context, imgUrl, R.drawable.ic_cover_placeholder,
                            R.drawable.ic_cover_error, 2, new BitmapTarget<Bitmap>() {
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    if (bookCoverImage != null) {
                                        bookCoverImage.setImageResource(R.drawable.ic_cover_error);
                                    }
                                }

                                @Override
                                public void onResourceReady(@NonNull Bitmap resource,
                                                            @Nullable Transition<? super Bitmap> transition) {
                                    if (bookCoverImage != null) {
                                        bookCoverImage.setImageBitmap(resource);
                                    }
                                    // 然后抓调色盘设置
                                    BitmapUtils.setBackgroundFromPalette(resource, coverImage);
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 签到
        updateCheckInViews();

        // 基本信息
        titleText.setText(circle.getTitle());
        // Counts are formatted with formatWanCount and wrapped in HTML parsed in legacy mode.
        threadCountText.setText(HtmlCompat.fromHtml(
                "帖子&nbsp;&nbsp;<strong><font color='#FFFFFF'>"
                        + StringUtils.formatWanCount(circle.getThreadNum())
                        + "</font><strong>", HtmlCompat.FROM_HTML_MODE_LEGACY));
        followerCountText.setText(
                HtmlCompat.fromHtml("关注&nbsp;&nbsp;<strong><font color='#FFFFFF'>"
                        + StringUtils.formatWanCount(circle.getFollowerNum()) +
                        "</font><strong>", HtmlCompat.FROM_HTML_MODE_LEGACY));

        // 关注按钮
        followButton.setVisibility(circle.getFollowerStatus() != 0 ? View.INVISIBLE : View.VISIBLE);

        setupViewPager();
        // 根据当前Tab状态更新标题栏状态
        updateToolbarState();
    }

    /**
     * 绑定圈子公告信息
     */
    public final void bindForumNotice() {
        // Rebuilt on every bind; clearing commentList first keeps reloads from duplicating pinned
        // rows.
        forumNotice = circle.getForumNotice();
        commentList.clear();

        // 设置置顶列表的边距
        // 如果圈子通知可见，就把置顶列表的左边距单独设置
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A notice with action 1 is shown, and the pinned list is indented 8dp; otherwise the
        // notice is hidden with no indent.
        if (forumNotice != null && forumNotice.getAction() == 1) {
            // 显示圈子公告
            forumNoticeLayout.setVisibility(View.VISIBLE);
            forumNoticeTitle.setText(forumNotice.getTitle());
            params.setMargins(DensityUtils.dpToPx(context, 8.0F), 0, 0, 0);
        } else {
            forumNoticeLayout.setVisibility(View.GONE);
            params.setMargins(DensityUtils.dpToPx(context, 0.0F), 0, 0, 0);
        }
        topListView.setLayoutParams(params);

        // 置顶帖子
        List<CommentTop> threads = circle.getTopThreads();
        if (threads != null && threads.size() > 0) {
            topThreadsLayout.setVisibility(View.VISIBLE);

            int size = threads.size();
            List<CommentBean> topThreads = commentList;
            // Each pinned entry becomes a CommentBean with its ids and title, sticky 1, and
            // markRed 1 or 0 from the boolean.
            for (int i = 0; i < size; i++) {
                CommentBean comment = new CommentBean();
                comment.setId(threads.get(i).getThreadId());
                comment.setForumsId(threads.get(i).getForumId());
                comment.setTitle(threads.get(i).getThreadTitle());
                // 所有帖子都标记为置顶
                comment.setSticky(1);
                comment.setMarkRed(threads.get(i).isMarkedRed() ? 1 : 0);
                topThreads.add(comment);
            }
        } else {
            topThreadsLayout.setVisibility(View.GONE);
        }
        // The adapter is refreshed even when no threads exist, clearing any rows shown earlier.
        commentAdapter.setItems(commentList);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * When offline on the first load, the title shows "no signal" and loading is dismissed. When
     * offline later, the list scrolls to position 4 after 300ms. Online, the request uses circleId
     * and bookId, and the answer reaches onCircleLoaded through circleCallback.
     */
    public final void loadCircleDetail() {
        if (checkNoNetwork()) {
            if (initialLoad) {
                toolbarTitle.setVisibility(View.VISIBLE);
                toolbarTitle.setText(getString(R.string.no_signal));
                dismissLoading();
            } else {
                SafeHandler.postToMainThreadDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshListView.scrollToPosition(4);
                    }
                }, 300L);
            }
            return;
        }

        ReaderApi.getCircleBean(circleId, bookId, "1", new WeakCacheCallback<>(circleCallback));
    }

    /**
     * Negative or out-of-range positions give "". Exactly two page types selects the two-title
     * set; any other size, including zero, selects the three-title set. Example: size 3, position
     * 1 gives 热门; size 2, position 1 gives 精华.
     */
    public final String getTabTitle(int position) {
        if (position < 0) {
            return "";
        }
        int size = pageTypes.size();
        if (size == 2) {
            if (position < tabTitles.length) {
                return tabTitles[position];
            }
        } else {
            if (position < hotTabTitles.length) {
                return hotTabTitles[position];
            }
        }
        return "";
    }

    /**
     * bookId is narrowed to int; nothing happens when no circle is loaded.
     */
    public final void openBookCover() {
        if (circle != null) {
            BookCoverActivity.startActivity(context, (int) circle.getBookId());
        }
    }

    /**
     * The circle is passed serialized in the bundle under "circleBean".
     */
    public final void openCircleInfo() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("circleBean", circle);
        ActivityNavigator.startWithBundle(context, CircleInfoActivity.class, bundle);
    }

    /**
     * On the first load, page 0 defaults to chapter comments (4) when the circle has paragraph
     * comments but not 看帖 comments, and to 9 otherwise. The pages and the other keys follow from
     * hasHotTab.
     */
    public final void setupViewPager() {
        if (initialLoad) {
            if (circle != null && circle.isChapterParaComments() && !circle.isKanComments()) {
                // 默认进入章评
                pageTypes.put(0, 4);
                if (allFragment != null) {
                    allFragment.setThreadType(4);
                }
            } else {
                // 默认进入看帖
                pageTypes.put(0, 9);
                if (allFragment != null) {
                    allFragment.setThreadType(9);
                }
            }

            // 热门和精华的Tab在第二个选项
            String[] tabTitles = null;
            // hasHotTab 1 gives three pages with an offscreen limit of 3; otherwise two pages with
            // a limit of 2. The keys are set before initTabViews because getTabTitle depends on
            // the size of pageTypes.
            if (circle.getHasHotTab() == 1) {
                // 请求热门
                viewPager.setOffscreenPageLimit(3);
                pageFragments.add(allFragment);
                pageFragments.add(hotFragment);
                pageFragments.add(bestFragment);
                tabTitles = hotTabTitles;
                // 第二位默认热门板块
                pageTypes.put(1, 5);
                // 第三位精华
                pageTypes.put(2, 1);
            } else {
                viewPager.setOffscreenPageLimit(2);
                pageFragments.add(allFragment);
                pageFragments.add(bestFragment);
                tabTitles = this.tabTitles;
                // 第二位精华板块
                pageTypes.put(1, 1);
            }

            // Both tab layouts are bound to the same pager, and only then are their custom views
            // installed.
            MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), pageFragments);
            viewPager.setAdapter(adapter);
            adapter.setTitles(tabTitles);
            stickyTabLayout.setupWithViewPager(viewPager);
            pageTabLayout.setupWithViewPager(viewPager);
            viewPager.setOnPageChangeListener(this);
            initTabViews(stickyTabLayout);
            initTabViews(pageTabLayout);
            // Pager height is the screen height minus the title bar minus 45dp; below M the status
            // bar is also subtracted, since the bar is not padded there. Example: screen 2000px,
            // bar 216px, 45dp at density 3 (135px) gives 1649px on M and later.
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                layoutParams.height = ScreenUtils.getScreenHeight(this)
                        - findTitleBar().getMeasuredHeight()
                        - DensityUtils.dpToPx(context, 45.0F);
            } else {
                layoutParams.height = ScreenUtils.getScreenHeight(this)
                        - findTitleBar().getMeasuredHeight()
                        - DensityUtils.dpToPx(context, 45.0F)
                        - ScreenUtils.getStatusBarHeight();
            }
            // 下面更新配置到对应的子Fragment
            hotFragment.setForumInfo(circle.getId(), 5);
            // Each fragment gets the circle id and a base type (all 9, hot 5, best 1), separately
            // from the default chosen above through setThreadType.
            allFragment.setForumInfo(circle.getId(), 9);
            bestFragment.setForumInfo(circle.getId(), 1);
            // Cleared before updateTabTitles; every later bind takes the else branch.
            initialLoad = false;
            updateTabTitles();

            // The popup is preselected with the current page's type; errors are logged.
            if (tabPopup != null) {
                try {
                    Integer type = pageTypes.get(currentPageIndex);
                    if (type != null) {
                        tabPopup.applySelection(type);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Later loads keep the existing pager and only refresh the current page.
            syncCurrentFragmentTab();
        }
    }

    /**
     * The headers are added before the adapter is set, as ListView requires on older platform
     * versions. Intent extras fall back to -1, false or 0. commentAdapter and the three fragments
     * are created here, before bindForumNotice and bindListeners use them.
     */
    @Override
    public void initData() {
        refreshListView.getRefreshableView().addHeaderView(headerView);
        refreshListView.getRefreshableView().addHeaderView(tabHeaderView);

        CircleDetailAdapter adapter = new CircleDetailAdapter(this);
        refreshListView.setAdapter(adapter);

        circleId = getIntent().getLongExtra("circleId", -1L);
        publicCommentPending = getIntent().getBooleanExtra("circlePublicComment", false);
        bookId = getIntent().getLongExtra("bookId", -1L);
        preEvent = getIntent().getStringExtra("preEvent");

        newThreadCount = getIntent().getIntExtra("newThreadCount", 0);
        fromReader = getIntent().getBooleanExtra("fromReader", false);

        commentAdapter = new CommentAdapter3(context, R.layout.list_item_circle_top_thread);
        topListView.setAdapter(commentAdapter);

        hotFragment = new HotThreadFragment();
        allFragment = new AllThreadFragment();
        bestFragment = new BestThreadFragment();

        // checkWhiteAuthority runs only for a valid account; onLoginEvent runs it again after
        // login.
        if (AccountManager.getInstance().hasValidAccount()) {
            checkWhiteAuthority();
        }

        // 初始化TabPopupWindow
        tabPopup = new TabPopupWindow(context);
    }

    @Override
    public void initTitleBar() {
        // The content is wrapped in a status-bar layout with a transparent status bar, and
        // fitsSystemWindows is off so the header can draw behind it.
        statusBarView = setContentLayout(R.layout.comm_state_bar_layout, 9, true);
        setTitleRes(R.layout.toolbar_back_and_title_crash);
        setStatusBarColor(R.color.transparent_00);
        statusBarView.setFitsSystemWindows(false);

        addTitleButtonWithText(R.drawable.bt_more_new, getString(R.string.circle_detail_continue_reading),
                null, null, null);

        setTitleButtons(R.drawable.act_title_back, getString(R.string.circle_me_title_right),
                getString(R.string.circle_info_title), null, null);
    }

    /**
     * Dispatches on the view id, and every click, handled or not, is reported to analytics at the
     * end. The check-in text view and the follow button both call onFollowClick; the toolbar
     * check-in text and the notify hint both call onCheckInClick.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.act_title_btn_back_ontop) {
            finish();
        } else if (v.getId() == R.id.act_title_btn_menu) {
            showMoreMenu();
        } else if (v.getId() == R.id.act_circle_detail_button_request_again) {
            loadCircleDetail();
        } else if (v.getId() == R.id.act_circle_detail_vote) {
            onVoteOrActionClick();
        } else if (v.getId() == R.id.act_circlebean_textview_check_in ||
                v.getId() == R.id.act_circle_detail_button_follow) {
            onFollowClick();
        } else if (v.getId() == R.id.act_circle_detail_button_unfollow) {
            showQuitConfirmDialog();
        } else if (v.getId() == R.id.top_layout_back) {
            openBookCover();
        } else if (v.getId() == R.id.acti_circlebean_text_author) {
            AuthorActivity.startActivity(context, circle.getAuthorId());
        } else if (v.getId() == R.id.act_circle_detail_layout_follower_avatars) {
            ActivityNavigator.startWithExtra(context, CircleFriendsListActivity.class,
                    "circleId", circleId);
        } else if (v.getId() == R.id.act_title_text_check_in_ontop ||
                v.getId() == R.id.act_circlebean_notify_check_in) {
            onCheckInClick();
        } else if (v.getId() == R.id.act_circle_detail_notice_layout ||
                v.getId() == R.id.act_circle_detail_notice_title) {
            // 打开圈子公告帖
            if (!ClickUtils.isFastClick()) {
                // forumNotice is set by bindForumNotice, which shows the notice layout only for
                // action 1. Fast clicks are ignored.
                ActivityPostDetails.Companion.startActivity(
                        new CircleConfig(context, forumNotice.getForumId(), forumNotice.getThreadId(),
                                "quanziDetail")
                );
            }
        } else if (v.getId() == R.id.act_circle_detail_layout_recent_check_in) {
            // The check-in page URL is the base URL followed by the circle id.
            ActivityCommonWebView.startWithUrl(context, ApiUrls.FORUM_CHECK_IN_URL + circle.getId());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * bindListeners uses views and allFragment, so they must be set by the time super.onCreate
     * returns. Loading is shown and the first request is issued afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindListeners();

        showLoading();
        loadCircleDetail();

        BadgeDialog.showBadges(context, 0);
    }

    /**
     * Decrements the local thread count and rewrites the header text in a dark font color, without
     * a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCommentSuccEvent(DeleteCommentEvent event) {
        circle.setThreadNum(circle.getThreadNum() - 1L);
        threadCountText.setText(
                HtmlCompat.fromHtml("帖子&nbsp;&nbsp;<font color='#2D3035'>"
                        + StringUtils.formatWanCount(circle.getThreadNum()) + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    public View tabHeaderView;

    public LinearLayout tabHeaderLayout;

    /**
     * Sent when a list load finishes. It reveals the tab header, the empty layout and the bottom
     * bar, ends the pull-refresh spinner, and refreshes the first fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreFinishEvent(LoadMoreFinishEvent event) {
        tabHeaderLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);

        bottomLayout.setVisibility(View.VISIBLE);

        updateToolbarState();

        refreshListView.onRefreshComplete();

        // 当前页加载完成，刷新下当前的Fragment
        refreshFirstFragment();
    }

    /**
     * After login, the detail reloads so follow and check-in state reflect the new account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        loadCircleDetail();
        checkWhiteAuthority();
    }

    /**
     * Any comment operation triggers a full detail reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperateCommentEvent(OperateCommentEvent event) {
        loadCircleDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停当前Fragment的定时刷新
        pauseAllThreadFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 刷新下当前的Fragment
        refreshFirstFragment();
    }

    /**
     * Increments the local thread count and rewrites the header text, without a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendThreadCommentSuccEvent(SendThreadCommentEvent event) {
        // 发帖成功
        circle.setThreadNum(circle.getThreadNum() + 1L);
        threadCountText.setText(
                HtmlCompat.fromHtml("帖子&nbsp;&nbsp;<font color='#2D3035'>"
                        + StringUtils.formatWanCount(circle.getThreadNum()) + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    /**
     * Only events addressed to "subscriber_circle_detail" are shown here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCustomToast(CustomToastEvent event) {
        if ("subscriber_circle_detail".equals(event.getSubscriber())) {
            showCustomToast(event.getMsg(), event.getIcon());
        }
    }

    /**
     * Reloads only when the event names the circle currently loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionEvent(UpdateAttentionEvent event) {
        if (event.getCircleId() == circle.getId()) {
            loadCircleDetail();
        }
    }

    /**
     * 0 after a downward move and 1 after an upward one; it keeps its last value between gestures.
     */
    public int scrollDirection;

    /**
     * Registers this activity as the click listener for toolbar and header views, then adds
     * refresh, scroll and tab listeners. It needs initViews and initData to have run, since it
     * dereferences their fields.
     */
    @SuppressLint("NewApi")
    public final void bindListeners() {
        backButton.setOnClickListener(this);
        findViewById(R.id.act_circle_detail_button_request_again).setOnClickListener(this);
        menuButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        luckyRedPacketIcon.setOnClickListener(this);
        voteIcon.setOnClickListener(this);
        bookCoverImage.setOnClickListener(this);
        authorNameText.setOnClickListener(this);
        followerAvatarLayout.setOnClickListener(this);
        checkInAvatarLayout.setOnClickListener(this);
        checkInHintText.setOnClickListener(this);
        checkInText.setOnClickListener(this);
        forumNoticeLayout.setOnClickListener(this);
        findViewById(R.id.act_circle_detail_notice_title).setOnClickListener(this);
        checkInEmptyText.setOnClickListener(this);
        // Pulling from the start reloads the detail; the pull-up callback is empty, matching the
        // PULL_FROM_START mode set in initViews.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCircleDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Set once the first visible row is past index 1 and cleared when it returns to 1
                // or less.
                if (firstVisibleItem <= 1 && listScrolledDown) {
                    listScrolledDown = false;
                }
                if (firstVisibleItem > 1) {
                    listScrolledDown = true;
                }

                View paddngV = shadowView;
                // The bottom shadow shows only when firstVisibleItem equals visibleItemCount.
                if (firstVisibleItem == visibleItemCount) {
                    paddngV.setVisibility(View.VISIBLE);
                } else {
                    paddngV.setVisibility(View.GONE);
                }

                // The title bar fade uses the top of the first visible child. At 0 the bar is
                // fully transparent over the header. Within 400px, while in the first two rows,
                // the alpha is abs*255/700 with integer math: 350 gives 127 and 400 gives 145.
                // Beyond that the bar turns opaque white.
                if (listView != null && listView.getChildCount() != 0) {
                    int scrollY = listView.getChildAt(0).getTop();
                    int absScrollY = Math.abs(scrollY);
                    if (absScrollY == 0) {
                        setDarkToolbar();
                        findTitleBar().getBackground().mutate().setAlpha(0);
                    } else if (absScrollY < 700 && firstVisibleItem <= 1 && Math.abs(scrollY) <= 400) {
                        setDarkToolbar();
                        float x = absScrollY * 255 / 700;
                        findTitleBar().getBackground().mutate().setAlpha((int) x);
                    } else {
                        setLightToolbar();
                        findTitleBar().setBackgroundColor(
                                getResources().getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white));
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When idle, the first fragment's refresh runs; touch scrolling or flinging calls
                // pauseAllThreadFragment instead.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // 停止滚动，执行定时刷新方法
                        refreshFirstFragment();
                        break;
                    default:
                        // 其他状态，停止定时刷新定时器
                        pauseAllThreadFragment();
                        break;
                }
            }
        });
        // allFragment reports notice messages through showForumNotice.
        allFragment.setCallback(message -> showForumNotice(message));
        // 添加Tab选择监听器 - 处理Tab选择/取消选择
        stickyTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabSelection(tab, true);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabSelection(tab, false);
            }

            // Both tab layouts share this behavior: reselecting tab 0 opens the type popup, while
            // other tabs do nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tab已经选中时再次点击，显示选项列表
                if (tab.getPosition() == 0) {
                    showTabPopup(tab);
                }
            }
        });
        pageTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabSelection(tab, true);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabSelection(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tab已经选中时再次点击，显示选项列表
                if (tab.getPosition() == 0) {
                    showTabPopup(tab);
                }
            }
        });
    }

    /**
     * A non-empty message sets noticeVisible and shows the text at 30dp height. An empty message
     * collapses the view to 0 height and hides it, leaving noticeVisible unchanged.
     */
    private void showForumNotice(String message) {
        if (!TextUtils.isEmpty(message)) {
            noticeVisible = true;
            forumNoticeText.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = DensityUtils.dpToPx(context, 30.0F);
            forumNoticeText.setLayoutParams(layoutParams);
            forumNoticeText.setText(message);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = DensityUtils.dpToPx(context, 0.0F);
            forumNoticeText.setLayoutParams(layoutParams);
            forumNoticeText.setVisibility(View.GONE);
        }
    }

    /**
     * Toolbar check-in text found in initViews; setLightToolbar shows it when the user follows the
     * circle but checkInStatus is 0.
     */
    public TextView checkInText;

}
