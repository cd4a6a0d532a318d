/*
 * Displays one user's personal home page: a header with avatar, frame, nickname and signature, a
 * paged list of that user's moments, a bottom follow bar, a report menu, and a top bar that fades
 * in as the header scrolls away. newInstance stores the user id and a prefetched profile response
 * in the arguments. onCreateView and onViewCreated build and wire the views, then
 * onActivityCreated reads the arguments and binds them. Paging state lives in lastScore, scroll
 * and touch handling share firstScroll, statusBarPadded and bottomBarVisible, and follow actions
 * update userInfo in place.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.model.UserActiveBean;
import com.telsavo.reader.model.UserRewardBean;
import com.telsavo.reader.net.bean.UserHeadInfo;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity;
import com.telsavo.reader.ui.user.setting.ActivityPrivacySet;
import com.telsavo.reader.ui.user.widget.AvatarFrameView;
import com.telsavo.reader.view.CommentListView;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.LoadMoreListView;

import app.event.HeadFrameChangedEvent;
import app.event.NoticeEvent;
import app.event.TimedCountEvent;
import app.net.api.SimpleResponseCallback;
import app.net.api.ReaderApi;
import app.image.BitmapTarget;
import app.badge.BadgeDialog;
import app.friends.adapter.RewardAdapter;
import app.login.LoginHelper;
import app.reader.switches.SwitchHelper;
import account.AccountManager;
import app.toast.ToastUtils;
import app.util4.ImageLoader;
import app.util4.DensityUtils;
import app.util4.ScreenUtils;
import app.util4.DialogUtils;
import analytics.events.EventTracker;
import app.shelf.dialog.DialogStateCallback;
import app.model2.ListScrollHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人主页 panda样式 fragment
 */

public class PersonalHomePandaFragment extends BaseFragment implements LoadMoreListView.ScrollStateListener {
    /**
     * Outer layout of the list header; null until createHeaderView runs, and onScroll returns
     * early while it is null.
     */
    private RelativeLayout headerLayout;
    private TextView nicknameView, autographView;
    private AvatarFrameView avatarView;
    private FilterImageButton backButton;
    private FilterImageButton moreButton;
    private TextView moreTextView;
    private TextView titleView;
    private View titleDivider;
    private LinearLayout topBar;
    private CommentListView activeListView;
    private RewardAdapter activeAdapter;

    private LinearLayout followContainer;
    private TextView followButton;
    /**
     * Tracks whether the follow bar is on screen, so each change of swipe direction starts only
     * one slide animation.
     */
    private boolean bottomBarVisible = true;
    private float touchStartY;// 触摸时Y坐标
    private int scrollDirection;// 滑动方向: 0 下滑, 1 上滑
    private boolean firstScroll = true;// 是否是第一次滚动
    /**
     * Set only by adjustTopPadding when the header first appears below the screen top; onScroll
     * then subtracts the status bar height from the header's y.
     */
    private boolean statusBarPadded = false;
    private long userId;
    private UserHeadInfo userInfo;
    /**
     * Prefetched profile passed through the arguments; it is the only source of userInfo here, so
     * when it or its result is null, userInfo stays null.
     */
    private ZHResponse<UserHeadInfo> initialUserInfoResponse;
    /**
     * Paging cursor: 0 means the next request is a first page; after each non-empty page it holds
     * the score of that page's last item.
     */
    private long lastScore;

    private PersonalHomePageActivity.OnFinishListener finishListener;

    /**
     * The response goes into the Bundle with putSerializable, so it is serialized with the
     * arguments and read back in readArguments under the same keys.
     */
    public static PersonalHomePandaFragment newInstance(long userId, ZHResponse<UserHeadInfo> response) {
        PersonalHomePandaFragment fragment = new PersonalHomePandaFragment();
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        args.putSerializable("userInfoResponse", response);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = createView(R.layout.fragment_personal_home_panda, 3, container, true);

        setTitle(2131493770);
        setStatusBarColor(R.color.bg_journey);
        // With system window insets not applied to the root, the status bar area is handled by the
        // manual top padding below and by adjustTopPadding.
        root.setFitsSystemWindows(false);
        showDialogWithOneButton(R.drawable.png_nodata, getString(R.string.server_exception),
                null, null, null);
        getContentLayout().setBackgroundColor(ContextCompat.getColor(context, R.color.bg_journey));
        // API 23 及以上留出状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getContentLayout().setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be found before listeners are attached, because bindListeners dereferences
        // backButton, moreButton, moreTextView, followContainer and activeListView.
        initViews(view);
        bindListeners();
    }

    private void initViews(View view) {
        followButton = view.findViewById(R.id.user_follow);
        followContainer = view.findViewById(R.id.user_follow_container);

        backButton = view.findViewById(R.id.head_back_btn);
        moreButton = view.findViewById(R.id.report_user);
        moreTextView = view.findViewById(R.id.more);
        titleView = view.findViewById(R.id.tv_right_title);
        titleDivider = view.findViewById(R.id.title_divider);
        topBar = view.findViewById(R.id.bookmark_head);
        activeListView = view.findViewById(R.id.people_active);
        // Creating the header also assigns headerLayout, avatarView, nicknameView and
        // autographView, which bindUserInfo and onScroll use later.
        View header = createHeaderView();
        activeListView.addHeaderView(header);

        // 设置动态列表
        activeAdapter = new RewardAdapter(getActivity(), R.layout.item_views_personal_active);
        activeListView.setAdapter(activeAdapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        moreTextView.setOnClickListener(this);
        followContainer.setOnClickListener(this);

        // The list reports load-more requests back to onLoadMore, which fetches the next page
        // starting from the current lastScore.
        activeListView.setOnLoadMoreListener(this);
    }

    /**
     * With no arguments, userId stays 0 and the response stays null, so the list is requested for
     * id 0 and the header is left unbound.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        userId = args.getLong("userId");

        // Unchecked cast; the stored value comes from newInstance under the same key.
        initialUserInfoResponse = (ZHResponse<UserHeadInfo>) args.getSerializable("userInfoResponse");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be read first: loadActiveList sends userId, and the header binding reads
        // the response.
        readArguments();
        bindUserInfo();
    }

    /**
     * 绑定用户数据
     */
    private void bindUserInfo() {
        // The list request is sent before and independently of the header binding, so the list
        // loads even when no profile was passed.
        loadActiveList();

        if (initialUserInfoResponse != null && initialUserInfoResponse.getResult() != null) {
            userInfo = initialUserInfoResponse.getResult();

            nicknameView.setText(userInfo.getNickname());
            autographView.setText(userInfo.getAutograph());

            updateFollowButton();

            // Every callback draws the avatar together with the frame URL from userInfo: the
            // loaded bitmap on success, and the default image while loading and after a failure.
            ImageLoader.getInstance().loadBitmapWithPlaceholder(context, userInfo.getUserimg(), R.drawable.ic_default_circle_avatar, R.drawable.ic_default_circle_avatar, 0, new BitmapTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap,
                                            @Nullable Transition<? super Bitmap> transition) {
                    avatarView.setBitmapWithFrame(bitmap, getFrameUrlOf(PersonalHomePandaFragment.this));
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    avatarView.setDefaultWithFrame(getFrameUrlOf(PersonalHomePandaFragment.this));
                }

                @Override
                public void onLoadStarted(Drawable placeholderDrawable) {
                    avatarView.setDefaultWithFrame(getFrameUrlOf(PersonalHomePandaFragment.this));
                }
            });
        }
        // Runs whether or not a profile was bound, so the follow bar always becomes visible; a
        // click with null userInfo then does nothing.
        showBottomBar();
    }


    private View createHeaderView() {
        View root = getLayoutInflater().inflate(R.layout.header_personal_active, null);
        headerLayout = root.findViewById(R.id.headerLayout);
        avatarView = root.findViewById(R.id.avatar);
        nicknameView = root.findViewById(R.id.nickname);
        autographView = root.findViewById(R.id.autograph);
        return root;
    }

    private void loadActiveList() {
        // Sends lastScore as the cursor, so the first call (0) fetches the first page and later
        // calls fetch what follows the last loaded item.
        ReaderApi.getActiveUsers(2, userId, lastScore, new SimpleResponseCallback<ZHResponse<List<UserActiveBean>>>() {
            @Override
            public void onSuccess(ZHResponse<List<UserActiveBean>> response, int code) {
                // Called first on every response so the list leaves its loading state even when
                // the page is empty or rejected.
                activeListView.loadComplete();
                if (isSuccess(response)) {
                    List<UserActiveBean> activeList = response.getResult();
                    // Example: a first page of 10 items whose last score is 500 fills the adapter
                    // and sets lastScore to 500; a first page of 7 items also calls noMoreData,
                    // because fewer than 10 means no further page.
                    if (lastScore == 0) {
                        //首次加载
                        if (activeList == null || activeList.size() == 0) {
                            showNoData();
                        } else {
                            List<UserRewardBean> items = convertToRewards(activeList);
                            activeAdapter.setItems(items);
                            lastScore = activeList.get(activeList.size() - 1).getScore();
                            //不满10条,禁用加载更多
                            if (activeList.size() < 10) {
                                activeListView.noMoreData();
                            }
                        }
                    } else {
                        //加载更多
                        if (activeList == null || activeList.size() == 0) {
                            // An empty later page ends paging and returns before the adapter
                            // refresh and the NoticeEvent.
                            activeListView.noMoreData();
                            return;
                        }
                        List<UserRewardBean> items = convertToRewards(activeList);
                        activeAdapter.addItems(items);
                        lastScore = activeList.get(activeList.size() - 1).getScore();
                    }
                    // Reached after every successful first page, including an empty one, and after
                    // every non-empty later page.
                    activeAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new NoticeEvent());
                } else if (response != null) {
                    //请求成功,但是code错误
                    showNoData();
                    // A rejected response shows the no-data state and the server message whatever
                    // page was being loaded; a null response only ends the loading state.
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ZHResponse<List<UserActiveBean>> response, int errCode) {
                activeListView.loadComplete();
                // A failed later page keeps the items already shown; only a failed first page
                // switches to the no-data state.
                if (lastScore == 0) {
                    showNoData();
                }
            }
        });
    }

    /**
     * 展示页面的顶部动态栏
     */
    private void showTopBar() {
        // Used once the header has scrolled fully out of view: shows the title, divider and
        // loading view and switches both buttons to their alternate icons.
        titleView.setVisibility(View.VISIBLE);
        titleDivider.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.icon_back_n_middle);
        moreButton.setImageResource(R.drawable.v3_comment_more);
        getLoadingView().setVisibility(View.VISIBLE);
    }


    /**
     * 隐藏顶部动态栏目
     */
    private void hideTopBar() {
        // Reverses showTopBar. onScroll calls it both at rest and during partial scrolling.
        titleView.setVisibility(View.INVISIBLE);
        titleDivider.setVisibility(View.INVISIBLE);
        backButton.setImageResource(R.drawable.icon_back_n);
        moreButton.setImageResource(R.drawable.icon_book_reward_more);
        getLoadingView().setVisibility(View.INVISIBLE);
    }

    /**
     * Maps each moment's create time to the item time and its content to the item title, leaving
     * other fields at their defaults; an empty input gives an empty list.
     */
    private List<UserRewardBean> convertToRewards(List<UserActiveBean> activeList) {
        List<UserRewardBean> items = new ArrayList<>();
        for (UserActiveBean activeBean : activeList) {
            UserRewardBean rewardBean = new UserRewardBean();
            rewardBean.setTime(activeBean.getCreateTime());
            rewardBean.setTitle(activeBean.getMomentContent());
            items.add(rewardBean);
        }
        return items;
    }

    @Override
    public void onLoadMore(boolean visible) {
        // The visible flag is ignored; every request simply loads the next page.
        loadActiveList();
    }

    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every path reports the click once to the analytics helper. The early return for a
        // missing account makes its own call because it skips the one at the end.
        switch (v.getId()) {
            case R.id.head_back_btn:
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                break;
            case R.id.report_user:
                // hasValidAccount is checked before getAccount. Viewing one's own page opens
                // privacy settings; anyone else's opens the report menu.
                if (AccountManager.getInstance().hasValidAccount() && AccountManager.getInstance().getAccount().getUserId() == userId) {
                    ActivityPrivacySet.startActivity(context, context.getString(R.string.comment_detail));
                } else {
                    showReportMenu();
                }
                break;
            case R.id.user_follow_container:
                if (!AccountManager.getInstance().hasValidAccount()) {
                    logout();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (userInfo == null) {
                    break;
                }
                // A follow status of 1 means already followed. Unfollowing goes through a dialog
                // first, while following sends status 1 at once.
                if (userInfo.getFollowStatus() == 1) {
                    // 已关注, 点击取消关注
                    confirmUnfollow();
                } else {
                    // 未关注,点击关注
                    updateFollowStatus(1);
                    EventTracker.trackPersonalHomePageClick(context, "follow_on", String.valueOf(userId));
                }
                break;
            default:

                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 举报该用户
    private void showReportMenu() {
        List<String> items = new ArrayList<>();
        items.add("举报");

        // The menu has one entry, so position 0 is the only choice. Both paths dismiss the dialog;
        // when logged in, the violation menu opens before this one is dismissed.
        DialogUtils.showChoiceDialog(getActivity(), "", items, (dialog, parent, view, position, id) -> {
            if (position == 0) {
                // 举报
                if (!AccountManager.getInstance().hasValidAccount()) {
                    logout();
                    dialog.dismiss();
                    return;
                }
                showViolationMenu();
            }
            dialog.dismiss();
        });
    }

    // 违规信息弹Dialog
    private void showViolationMenu() {
        List<String> items = new ArrayList<>();
        items.add("垃圾营销");
        items.add("传播淫秽色情");
        items.add("违法信息");
        items.add("人身攻击");

        DialogUtils.showChoiceDialog(getActivity(), "", items, (dialog, parent, view, position, id) -> {
            // The reason code is the 1-based menu position: the first entry sends 1, the fourth
            // sends 4.
            reportUser(position + 1);
            dialog.dismiss();
        });
    }

    // 举报用户
    private void reportUser(int reason) {
        // When the network check returns true, no request is sent.
        if (checkNetworkAndToast()) {
            return;
        }
        // On success only the server message is shown; errors are ignored without feedback.
        ReaderApi.getToken(userId, reason, new SimpleResponseCallback<ZHResponse<String>>() {
            @Override
            public void onSuccess(ZHResponse<String> response, int code) {
                if (response != null) {
                    showToast3(response.getMessage());
                }
            }

            @Override
            public void onError(ZHResponse<String> response, int errCode) {
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (headerLayout == null) {
            return;
        }
        //fragment 高度
        int fragmentHeight = getContentLayout().getMeasuredHeight();
        //headerLayout 高度
        int headerHeight = headerLayout.getMeasuredHeight();
        //headerLayout 在屏幕上的坐标y
        int[] location = new int[2];
        headerLayout.getLocationOnScreen(location);
        int locationY = location[1];

        // 首次滚动时设置顶部栏的上边距
        if (firstScroll) {
            // Runs on the first callback only, when the header's y still reflects its resting
            // position, so the top bar padding is set once.
            adjustTopPadding(locationY);
            firstScroll = false;
        }

        //可以滑动的范围
        int maxDragHeight = headerHeight - fragmentHeight;

        if (statusBarPadded) {
            // 减去状态栏高度
            locationY -= ScreenUtils.getStatusBarHeight();
        }
        //头部当前划出的距离
        locationY = Math.abs(locationY);

        if (locationY == 0 && headerLayout.isShown()) {
            // 头部处于顶部,复原
            hideTopBar();
            // mutate() gives this drawable its own state, so setting its alpha to 0 does not
            // change other drawables loaded from the same resource.
            getContentLayout().getBackground().mutate().setAlpha(0);
            topBar.setVisibility(View.GONE);
        } else if (locationY >= maxDragHeight) {
            // 滑动到头了
            showTopBar();
            // setBackgroundColor installs a new fully opaque color, undoing the alpha of 0 set at
            // the resting position.
            getContentLayout().setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            topBar.setVisibility(View.VISIBLE);
        } else if (locationY != 0) {
            hideTopBar();

            // The color is reset before the alpha is applied, because the earlier branch may have
            // left the background transparent.
            getContentLayout().setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            // Integer math, multiplied before dividing: with locationY 100 and maxDragHeight 200
            // this gives 255*100/200 = 127. This branch requires 0 < locationY < maxDragHeight, so
            // the divisor is never zero here.
            getContentLayout().getBackground().mutate().setAlpha(255 * locationY / maxDragHeight);
            topBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll state changes go to the shared list helper together with this fragment.
        ListScrollHandler.handleScrollState(this, view, scrollState);
    }


    /**
     * Hides the follow bar while the user swipes up and brings it back on a downward swipe, using
     * the touch events passed in.
     */
    public void handleTouchScroll(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    // Distance is measured from the ACTION_DOWN point, not from the previous move.
                    // Example: down at y 500, move to 470 gives -30, direction 1, and the bar
                    // slides out.
                    float moveDistance = event.getY() - touchStartY;
                    // Moves within 20 px either way keep the previous direction, so small jitter
                    // does not toggle the bar.
                    if (moveDistance > 20) {
                        scrollDirection = 0;
                    } else if (moveDistance < -20) {
                        scrollDirection = 1;
                    }
                    if (scrollDirection == 1) {
                        if (bottomBarVisible) {
                            // Slides out by twice the bar's height, then flips the flag so later
                            // moves in the same direction start no new animation.
                            slideTranslationY(followContainer, 0, followContainer.getHeight() * 2);
                            bottomBarVisible = !bottomBarVisible;
                        }
                    } else if (scrollDirection == 0) {
                        if (!bottomBarVisible) {
                            slideTranslationY(followContainer, 1, followContainer.getHeight() * 2);
                            bottomBarVisible = !bottomBarVisible;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    // animationType: 1 滑入, 其他 滑出
    private void slideTranslationY(View view, int animationType, int startDimension) {
        ObjectAnimator animator;
        if (animationType == 1) {
            animator = ObjectAnimator.ofFloat(view, "translationY", startDimension, 0);
        } else {
            animator = ObjectAnimator.ofFloat(view, "translationY", 0, startDimension);
        }
        animator.start();
    }

    private void showBottomBar() {
        // INVISIBLE hides the text link but keeps its layout space, while the follow bar is shown.
        moreTextView.setVisibility(View.INVISIBLE);
        followContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null when no profile was bound, so avatar callbacks draw without a frame URL instead
     * of failing.
     */
    private String getAvatarFrameUrl() {
        if (userInfo == null) {
            return null;
        }
        return userInfo.getAvatarFrameUrl();
    }

    /**
     * The back button calls this listener; if none is set, tapping back does nothing.
     */
    public void setFinishListener(PersonalHomePageActivity.OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * A header already below the screen top means the content padding covers the status bar, so
     * only 48 dp is added. Otherwise the padding is the status bar height plus 48 dp.
     */
    private void adjustTopPadding(int locationY) {
        int topBarPaddingTop;
        if (locationY > 0) {
            statusBarPadded = true;
            topBarPaddingTop = DensityUtils.dpToPx(context, 48);
        } else {
            topBarPaddingTop = ScreenUtils.getStatusBarHeight() + DensityUtils.dpToPx(context, 48);
        }
        topBar.setPadding(0, topBarPaddingTop, 0, 0);
    }

    //确定取消关注
    private void confirmUnfollow() {
        // The callback's onShow sends status 2, dismisses the dialog and tracks follow_off;
        // onDismiss only dismisses.
        DialogUtils.showMessageDialogForResult(getActivity(), getString(R.string.confirm_unfollow), "取消", "确定", new DialogStateCallback() {
            @Override
            public void onShow(Dialog dialog) {
                changeFollowStatus(PersonalHomePandaFragment.this, 2);
                dialog.dismiss();
                EventTracker.trackPersonalHomePageClick(context, "follow_off", String.valueOf(userId));
            }

            @Override
            public void onDismiss(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 展示页面关注组件
     */
    private void updateFollowButton() {
        // A null userInfo throws here, and the catch only prints the exception and leaves the
        // button unchanged.
        try {
            if (userInfo.getFollowStatus() == 1) {
                followButton.setText("已关注");
                followButton.setTextColor(ContextCompat.getColor(context, R.color.bpi_night_text_hint));
                followButton.setBackgroundResource(R.drawable.bg_bookrack_followed);
            } else {
                followButton.setText("关注");
                followButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                followButton.setBackgroundResource(R.drawable.btn_follow_user);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadFrameChanged(HeadFrameChangedEvent event) {
        // Applies a new avatar frame only when the viewed profile passes the current-user check
        // and a profile is bound, then reloads the avatar with that frame.
        if (event != null && userInfo != null && SwitchHelper.isCurrentUser(userId)) {
            userInfo.setAvatarFrameUrl(event.getAvatarFrameUrl());
            avatarView.loadUrlWithDefault(userInfo.getUserimg(), event.getAvatarFrameUrl());
        }
    }


    /**
     * @param status 1关注 2取消关注
     */
    private void updateFollowStatus(final int status) {
        if (checkNetworkAndToast()) {
            return;
        }
        ReaderApi.postUserCount(userId, status, new SimpleResponseCallback<ZHResponse<String>>() {
            @Override
            public void onSuccess(ZHResponse<String> response, int code) {
                if (isSuccess(response)) {
                    // The request status is 1 to follow and 2 to unfollow; locally, status 2 is
                    // stored as 0.
                    int followStatus = status == 1 ? 1 : 0;
                    getUserInfo(PersonalHomePandaFragment.this).setFollowStatus(followStatus);
                    // Posts the user id and new follow status so other screens can update; the
                    // button is then refreshed from the stored status.
                    EventBus.getDefault().post(new TimedCountEvent(getUserId(PersonalHomePandaFragment.this), getUserInfo(PersonalHomePandaFragment.this).getFollowStatus()));
                    ToastUtils.showLong(context, response.getMessage());
                    refreshFollowButton(PersonalHomePandaFragment.this);
                    if (getUserInfo(PersonalHomePandaFragment.this).getFollowStatus() == 1) {
                        // The local follower count changes by one in the matching direction. The
                        // badge dialog is shown only after a follow.
                        getUserInfo(PersonalHomePandaFragment.this).setFollowerNum(getUserInfo(PersonalHomePandaFragment.this).getFollowerNum() + 1);
                        BadgeDialog.showBadges(context, 5);
                    } else {
                        getUserInfo(PersonalHomePandaFragment.this).setFollowerNum(getUserInfo(PersonalHomePandaFragment.this).getFollowerNum() - 1);
                    }
                } else {
                    // An unauthorized response ends the session and opens the default login; other
                    // rejections show the server message when one is present.
                    if (isUnauthorized(response)) {
                        AccountManager.getInstance().logout();
                        LoginHelper.getInstance().loginDefault(context);
                    } else {
                        if (response != null) {
                            ToastUtils.showLong(context, response.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(ZHResponse<String> response, int errCode) {
                // Any transport error shows the generic server error text, whichever status was
                // requested.
                ToastUtils.showLong(context, context.getString(R.string.server_exception));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Static forwarders taking the fragment explicitly; the anonymous callbacks reach instance
     * members and methods through them.
     */
    private static void changeFollowStatus(final PersonalHomePandaFragment personalHomePandaFragment, final int status) {
        personalHomePandaFragment.updateFollowStatus(status);
    }

    private static long getUserId(PersonalHomePandaFragment personalHomePandaFragment) {
        return personalHomePandaFragment.userId;
    }


    private static void refreshFollowButton(PersonalHomePandaFragment personalHomePandaFragment) {
        personalHomePandaFragment.updateFollowButton();
    }

    private static String getFrameUrlOf(PersonalHomePandaFragment personalHomePandaFragment) {
        return personalHomePandaFragment.getAvatarFrameUrl();
    }
    private static UserHeadInfo getUserInfo(PersonalHomePandaFragment personalHomePandaFragment) {
        return personalHomePandaFragment.userInfo;
    }
}
