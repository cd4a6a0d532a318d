/*
 * Shows a user's personal home page: a profile header, a book strip, badges, and three tabbed
 * child lists hosted as headers of one ListView, with a pinned tab bar and a title bar that fade
 * in as the header scrolls away. The cached ZHResponse passed in the arguments is read in
 * onActivityCreated and bound into the header views through showUserInfo and bindUserInfo. Follow,
 * report, background change and avatar viewing go through ReaderApi calls and dialogs, and results
 * are written back into the shared userInfo object. Later changes arrive through EventBus
 * subscribers and PersonalHomePresenter callbacks, which compare pending-audit values with current
 * ones before reloading images or text. Owner-only controls are switched by comparing the
 * logged-in account's id with userId.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.transition.Transition;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.databinding.FragmentPersonalHomeChildNormalBinding;
import com.telsavo.reader.databinding.PersonalHomePageHeaderBinding;
import com.telsavo.reader.databinding.SlidingTabLayoutBinding;
import com.telsavo.reader.net.bean.BookExtraInfoBean;
import com.telsavo.reader.net.bean.PageHomeBookBean;
import com.telsavo.reader.net.bean.PhotoModel;
import com.telsavo.reader.net.bean.UserHeadInfo;
import com.telsavo.reader.net.bean.UserHeadInfoNum;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.friendscircle.activity.AttentionMsgActivity;
import com.telsavo.reader.ui.friendscircle.activity.BadgeWallActivity;
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity;
import com.telsavo.reader.ui.friendscircle.activity.PhotoSelectorActivity;
import com.telsavo.reader.ui.friendscircle.activity.UserAttentionActivity;
import com.telsavo.reader.ui.friendscircle.activity.UserBookListActivity;
import com.telsavo.reader.ui.friendscircle.adapter.MyPagerAdapter;
import com.telsavo.reader.ui.friendscircle.preview.PhotoActivity;
import com.telsavo.reader.ui.user.author.AuthorActivity;
import com.telsavo.reader.ui.user.setting.ActivityPersonalInfo;
import com.telsavo.reader.ui.user.setting.ActivityPrivacySet;
import com.telsavo.reader.ui.user.widget.AvatarFrameView;
import com.telsavo.reader.view.FilterImageButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.unicode.Logger;
import app.account.session.AccountServiceImpl;
import app.util.callback.Worker2;
import app.constant.ApiUrls;
import app.event.DetailInfoEvent;
import app.event.HeadFrameChangedEvent;
import app.event.ItemEvent;
import app.event.NoticeEvent;
import app.event.TimedCountEvent;
import app.image.BitmapTarget;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import account.Account;
import account.AccountManager;
import app.badge.BadgeDialog;
import app.reader.core.ui.friends.adapter.CircleDetailAdapter;
import app.circle.presenter.ChatCallbacks;
import app.circle.presenter.PersonalHomePresenter;
import app.circle.presenter.UserInfoEditorImpl;
import app.reader.switches.SwitchHelper;
import app.login.LoginHelper;
import app.util4.ActivityNavigator;
import app.util4.BitmapUtils;
import app.util4.ClickUtils;
import app.util4.DialogUtils;
import app.util4.DisplayUtils;
import app.util4.ImageIntents;
import app.util4.ImageLoader;
import app.util4.MediaStoreHelper;
import app.util4.PermissionUtils;
import app.util4.ResourceUtils;
import app.util4.StringUtils;
import app.util4.TimeFormatter;
import app.toast.ToastUtils;
import analytics.events.EventTracker;
import app.shelf.dialog.DialogStateCallback;
import app.shelf.dialog.ListSelectDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, page-change, list-scroll and presenter callback target, so all header,
 * toolbar and pager events are routed back into this one fragment and share the userInfo, userId
 * and binding fields.
 */
public class PersonalHomePageFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, AbsListView.OnScrollListener, View.OnClickListener, ChatCallbacks {
    /**
     * Outer layout holding the refreshable list, the pinned bottomLayout with its own tab bar, and
     * the follow bar llNoComment.
     */
    public FragmentPersonalHomeChildNormalBinding childBinding;
    /**
     * Header inflated separately in bindViews and added as the first ListView header in
     * setupPager.
     */
    public PersonalHomePageHeaderBinding headerBinding;
    /**
     * Tab strip plus ViewPager, added as the second ListView header so the pager scrolls with the
     * profile.
     */
    public SlidingTabLayoutBinding tabBinding;

    /**
     * Order matters: the titles are matched by index to the three fragments added in setupPager.
     */
    public final String[] tabTitles = new String[]{"动态", "看帖", "捧场"};
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public long userId;
    /**
     * Kept after binding so the retry button can bind the same response again without a new
     * request.
     */
    public ZHResponse<UserHeadInfo> userInfoResponse;
    public UserHeadInfo userInfo;
    /**
     * Rebuilt from userInfo.getBooks() on every loadBooks call, so it always mirrors the latest
     * bound profile.
     */
    public final List<BookExtraInfoBean.BookInfo> bookInfoList = new ArrayList<>();
    public FilterImageButton backButton;
    public FilterImageButton privacyButton;
    public TextView editButton;
    public TextView settingsButton;
    /**
     * Shared by two uses: setNicknameText writes the nickname into it for the title bar, and
     * showUserInfo writes the error text into it when loading fails.
     */
    public TextView errorTextView;
    public View emptyView;
    public ListView listView;
    public PersonalHomePageActivity.OnFinishListener finishListener;

    /**
     * Finger Y at ACTION_DOWN, used by onTouchScroll to measure the drag distance.
     */
    public float touchStartY;
    /**
     * Tracks whether the follow bar is currently slid in, so each slide animation runs once per
     * direction change.
     */
    public boolean toolbarVisible = true;
    /**
     * Last detected drag direction, 0 for finger moving down and 1 for up; it keeps its value
     * between moves smaller than the threshold.
     */
    public int scrollDirection;
    /**
     * Cleared after the first onScroll, so the header padding is measured only once.
     */
    public boolean firstScroll = true;
    /**
     * Set by applyHeaderPadding when the header image starts below the screen top; onScroll then
     * subtracts the status bar height from screen positions.
     */
    public boolean headerOffsetApplied = false;
    /**
     * Top padding of the pinned bar, also used by onScroll as the margin before the header counts
     * as scrolled past.
     */
    public int headerPadding;
    /**
     * Copied from userInfo only on other users' pages; while it is 0 the follower and following
     * counts can be opened.
     */
    public int invisibleToOthers = 0;
    /**
     * Output URI of the crop step, created before the crop starts and read back when the crop
     * result (1002) arrives.
     */
    public Uri photoUri;

    /**
     * Bound to this fragment in onCreateView and unbound in onDestroyView, so presenter callbacks
     * only reach a fragment that still has a view.
     */
    public final PersonalHomePresenter attentionHelper = new PersonalHomePresenter(
            new UserInfoEditorImpl(),
            new AccountServiceImpl()
    );


    @SensorsDataInstrumented
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(final View v) {
        // The base class handles the click first; the shared bundle below is filled only by the
        // branches that open follower lists.
        super.onClick(v);
        final Bundle bundle = new Bundle();
        switch (v.getId()) {
            // Back control: closing is delegated to the listener set through setPageListener, and
            // nothing happens if none was set.
            case R.id.left_ok_layout:
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                break;
            case R.id.layout_third:
                // Follow needs a logged-in account; this early return records the click before
                // leaving because the tracking call at the end is skipped.
                if (!AccountManager.getInstance().hasValidAccount()) {
                    logout();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // A follow status of 1 means already followed, so the user must confirm before
                // unfollowing; any other value follows at once with type 1.
                if (userInfo.getFollowStatus() == 1) {
                    showUnfollowDialog();
                } else {
                    requestFollow(1);
                    EventTracker.trackPersonalHomePageClick(context, "follow_on", String.valueOf(userId));
                }
                break;
            case R.id.first_relative:
                // attentionType 0 opens the following list; the same guard and type 1 open the
                // follower list below.
                if (invisibleToOthers == 0) {
                    bundle.putLong("userId", userId);
                    bundle.putInt("attentionType", 0);
                    ActivityNavigator.openWithBundle(context, UserAttentionActivity.class, bundle);
                    EventTracker.trackPersonalHomePageClick(context, "follow_num", String.valueOf(userId));
                }
                break;
            case R.id.second_relative:
                if (invisibleToOthers == 0) {
                    bundle.putLong("userId", userId);
                    bundle.putInt("attentionType", 1);
                    ActivityNavigator.openWithBundle(context, AttentionMsgActivity.class, bundle);
                    EventTracker.trackPersonalHomePageClick(context, "beFollow_num", String.valueOf(userId));
                }
                break;
            case R.id.layout_fifth:
                BadgeWallActivity.start(context, userId, null);
                EventTracker.trackPersonalHomePageClick(context, "badgeCenter", String.valueOf(userId));
                break;
            // Retry rebinds the cached response only; it does not send a new request.
            case R.id.network_err_try_again_id:
                hideNetworkError();
                showUserInfo(userInfoResponse);
                break;
            case R.id.author_page_rione:
                ActivityCommonWebView.startWithUrl(context, ApiUrls.userThreadUrl);
                break;
            case R.id.text_give_study:
                ActivityNavigator.openWithExtra(context, UserBookListActivity.class, "userId", userId);
                break;
            case R.id.linear_author:
                AuthorActivity.startActivity(context, userInfo.getAuthorId());
                EventTracker.trackPersonalHomePageClick(context, "author", String.valueOf(userId));
                break;
            case R.id.fl_label:
                // A rapid repeat tap is ignored before the presenter is asked to refresh.
                if (ClickUtils.isFastClick()) {
                    break;
                }
                if (attentionHelper.isFollowed(userId)) {
                    attentionHelper.refreshUserInfo();
                }
                break;
            case R.id.want_to_edit:
                ActivityPersonalInfo.startActivity(context, userInfo);
                break;
            case R.id.report_bit_button:
                // On one's own page this button opens privacy settings; on anyone else's page, or
                // when logged out, it opens the report menu instead.
                if (AccountManager.getInstance().hasValidAccount()) {
                    Account account = AccountManager.getInstance().getAccount();
                    if (account != null && account.getUserId() == userId) {
                        ActivityPrivacySet.startActivity(context, context.getString(2131821900));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                showReportDialog();
                break;
            case R.id.personal_mall_id:
                // The honour web page needs login; logged-out users are sent through logout() and
                // the web view is not opened.
                if (!AccountManager.getInstance().hasValidAccount()) {
                    logout();
                    break;
                }
                ActivityCommonWebView.startWithOptions(getContext(), ApiUrls.honorUrl, false, 1, "", "", true, true);
                break;
            default:
                break;
        }
        // Runs for every branch that breaks out of the switch; branches that return early call it
        // themselves.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean isLoginRequired() {
        // Returns the network check result directly; elsewhere in this class a true result from
        // checkNetworkAndToast is treated as no network and the request is skipped.
        return checkNetworkAndToast();
    }

    /**
     * Packs userId and the already-fetched header response into arguments, which readArguments
     * unpacks once the activity exists.
     */
    public static PersonalHomePageFragment newInstance(long userId, ZHResponse<UserHeadInfo> userInfoResponse) {
        PersonalHomePageFragment fragment = new PersonalHomePageFragment();
        Bundle arg = new Bundle();
        arg.putLong("userId", userId);
        arg.putSerializable("userInfoResponse", userInfoResponse);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without the container; wrapView places it inside the base fragment's layout,
        // whose content layout becomes the title bar used by onScroll.
        childBinding = FragmentPersonalHomeChildNormalBinding.inflate(LayoutInflater.from(context));
        View homeView = wrapView(childBinding.getRoot(), 3, true);
        setTitle(2131493770);
        setStatusBarColor(2131100552);
        homeView.setFitsSystemWindows(false);
        showDialogWithOneButton(2131232095,
                StringUtils.getString(2131821570), null, null, null);

        // Must pair with clearView in onDestroyView so the presenter drops this view when the view
        // is destroyed.
        attentionHelper.setView(this); // 绑定视图
        return homeView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView so the base layout's title views exist before they are looked
        // up.
        bindViews(view);
    }

    /**
     * 绑定视图引用
     */
    public void bindViews(View view) {
        // These title-bar controls are looked up on the full wrapped view because they belong to
        // the base layout, not to the child binding.
        backButton = view.findViewById(R.id.left_ok_layout);
        privacyButton = view.findViewById(R.id.report_bit_button);
        editButton = view.findViewById(R.id.want_to_edit);
        settingsButton = view.findViewById(R.id.personal_mall_id);
        errorTextView = view.findViewById(2131300113);
        emptyView = view.findViewById(R.id.cover_view_id1);
        backButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        childBinding.llNoComment.setOnClickListener(this);
        // The inner ListView takes the header views; pull to refresh is turned off, so
        // onRefreshComplete in onLoadMoreFinishEvent only ends a refresh state.
        listView = childBinding.listView.getRefreshableView();
        childBinding.listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The tab and header bindings are inflated here but attached to the list only in
        // setupPager, so setupPager must run after bindViews.
        tabBinding = SlidingTabLayoutBinding.inflate(LayoutInflater.from(context));
        // Stops the pager's child views from taking focus.
        tabBinding.viewPager.setDescendantFocusability(ViewPager.FOCUS_BLOCK_DESCENDANTS);
        tabBinding.viewPager.setOnPageChangeListener(this);
        headerBinding = PersonalHomePageHeaderBinding.inflate(LayoutInflater.from(context));
        headerBinding.layoutSixth.setOnClickListener(this);
        headerBinding.imageEighth.setOnClickListener(this);
        headerBinding.layoutSecond.setOnClickListener(this);
        headerBinding.layoutFirst.setOnClickListener(this);
        headerBinding.layoutThird.setOnClickListener(this);
        headerBinding.linearAuthor.setOnClickListener(this);
        headerBinding.layoutFifth.setOnClickListener(this);
        // 设置标签容器
        attentionHelper.positionLabel(headerBinding.flLabel, headerBinding.tvLabel);
        getContentLayout().setBackgroundColor(ContextCompat.getColor(context, 2131100552)); // 设置背景颜色
        // From API 23 the content layout is pushed down by the status bar height, since the view
        // does not fit system windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getContentLayout().setPadding(0, ResourceUtils.getStatusBarHeight(), 0, 0);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Arguments are read before the pager is built because every child fragment needs userId
        // and setupPager binds the cached response.
        super.onActivityCreated(savedInstanceState);
        readArguments();
        setupPager();
    }

    public final void readArguments() {
        Bundle arg = getArguments();
        // Without arguments userId stays 0 and the response stays null, so showUserInfo later does
        // nothing.
        if (null == arg) {
            return;
        }
        userId = arg.getLong("userId");
        try {
            // A failing unchecked cast is caught and leaves userInfoResponse null, which
            // showUserInfo ignores.
            userInfoResponse = (ZHResponse<UserHeadInfo>) arg.getSerializable("userInfoResponse");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setupPager() {
        final UserActiveFragment activeFragment = UserActiveFragment.newInstance(userId);
        final UserThreadFragment threadFragment = UserThreadFragment.newInstance(userId);
        final UserRewardFragment rewardFragment = UserRewardFragment.newInstance(userId);
        // A limit of 2 keeps all three tab fragments alive, so switching tabs does not recreate
        // them.
        tabBinding.viewPager.setOffscreenPageLimit(2);
        tabBinding.viewPager.setDescendantFocusability(ViewPager.FOCUS_BLOCK_DESCENDANTS);
        fragments.add(activeFragment);
        fragments.add(threadFragment);
        fragments.add(rewardFragment);
        // Child fragment manager ties the tab fragments' lifetime to this fragment.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), fragments);
        adapter.setTitles(tabTitles);
        tabBinding.viewPager.setAdapter(adapter);
        tabBinding.viewPager.setOnPageChangeListener(this);
        tabBinding.tabLayout.setupWithViewPager(tabBinding.viewPager);
        // Two tab bars follow the same pager: the one inside the list header and the pinned one in
        // bottomLayout that onScroll shows once the header is scrolled past.
        childBinding.tabLayout.tabLayout.setupWithViewPager(tabBinding.viewPager);
        tabBinding.moveTabLayout.bindTitles(tabBinding.tabLayout, tabTitles);
        childBinding.tabLayout.moveTabLayout.bindTitles(childBinding.tabLayout.tabLayout, tabTitles);
        // Headers are added before the adapter is set, which ListView requires on older platform
        // versions.
        listView.addHeaderView(headerBinding.getRoot());
        listView.addHeaderView(tabBinding.getRoot());

        // The list itself gets an adapter from CircleDetailAdapter; the profile header and the
        // pager are its header rows.
        childBinding.listView.setAdapter(new CircleDetailAdapter(context));
        tabBinding.viewPager.setOnPageChangeListener(this);
        // Binding runs after the headers are attached so the header views exist when bindUserInfo
        // fills them.
        showUserInfo(userInfoResponse);
        childBinding.listView.setOnScrollListener(this);
    }

    public void setPageListener(PersonalHomePageActivity.OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Entry point for the hosting activity to push a newer header response into this fragment.
     */
    public void updateUserInfo(ZHResponse<UserHeadInfo> userInfoResponse) {
        showUserInfo(userInfoResponse);
    }

    public final void showUserInfo(ZHResponse<UserHeadInfo> userInfoResponse) {
        // Code 200 binds the profile, 501 switches to the no-data state, any other code shows the
        // server message; a null response changes nothing.
        if (userInfoResponse != null && userInfoResponse.getCode() == 200) {
            userInfo = userInfoResponse.getResult();
            if (userInfo != null) {
                // Only when the presenter's isFollowed check passes for this userId is the avatar
                // frame URL stored through SwitchHelper.saveUserName.
                if (attentionHelper.isFollowed(userId)) {
                    SwitchHelper.saveUserName(userInfo.getAvatarFrameUrl());
                }
                bindUserInfo();
            }

        } else if (userInfoResponse != null && userInfoResponse.getCode() == 501) {
            showNoData();
            // In the no-data state the back icon is switched to a fixed resource and the error
            // text is shown in the title bar.
            backButton.setImageResource(2131232135);
            errorTextView.setVisibility(View.VISIBLE);
            ResourceUtils.setTextSafely(errorTextView, StringUtils.getString(2131821624));
        } else if (userInfoResponse != null) {
            showToast3(userInfoResponse.getMessage());
            errorTextView.setVisibility(View.VISIBLE);
            ResourceUtils.setTextSafely(errorTextView, StringUtils.getString(2131821624));
        }
    }

    @SuppressLint("SetTextI18n")
    public final void bindUserInfo() {
        if (null != userInfo) {
            // A non-empty pending-audit avatar is shown in place of the approved one, with the
            // audit label made visible by loadAvatar; null URLs become empty strings.
            if (TextUtils.isEmpty(userInfo.getUserImgAudit())) {
                loadAvatar(userInfo.getUserimg() != null ? userInfo.getUserimg() : "", false, true);
            } else {
                loadAvatar(userInfo.getUserImgAudit() != null ? userInfo.getUserImgAudit() : "", true, true);
            }
            setNicknameText(userInfo.getNickname());
        }
        // The avatar tap goes to handleAvatarTap instead of the shared onClick switch.
        headerBinding.avatarFrame.setOnClickListener(this::handleAvatarTap);

        // The read duration string is split into hour and minute parts by formatReadTime.
        headerBinding.tvReadingTime.setText(formatReadTime(userInfo.getReadDuration()));
        headerBinding.fontTextSixth.setText(TimeFormatter.formatDotDate(userInfo.getJoinTime()) + " 加入纵横");
        if (TextUtils.isEmpty(userInfo.getUserCustomSign())) {
            headerBinding.fontTextEighth.setVisibility(View.GONE);
        } else {
            headerBinding.fontTextEighth.setVisibility(View.VISIBLE);
            headerBinding.fontTextEighth.setText(userInfo.getUserCustomSign());
        }
        if (1 == userInfo.getIsOfficialAccount()) {
            headerBinding.relativeLayoutCopyright.setVisibility(View.VISIBLE);
        } else {
            headerBinding.relativeLayoutCopyright.setVisibility(View.GONE);
        }
        if (userInfo != null) {
            setAutographText(userInfo.getAutograph());
        }
        headerBinding.fontTextSecond.setText(userInfo.getFollowerNum() + "");
        // The following count adds followed users and followed forums, for example 3 users and 2
        // forums shows 5.
        headerBinding.fontTextFirst.setText((userInfo.getFollowingUserNum() + userInfo.getFollowingForumNum()) + "");
        headerBinding.fontTextThird.setText(userInfo.getFavoriteThreadNum() + "");
        if (TextUtils.isEmpty(userInfo.getBackgroundImg())) {
            headerBinding.textViewRectangle.setVisibility(View.GONE);
        }
        // Author pages show the author row, and its text depends on isAuthorizationAuthor: 0 and 1
        // add different prefixes, 1 also shows the extra icon, 2 shows the name alone, any other
        // value leaves the row unchanged.
        if (userInfo.getIsAuthor() == 1) {
            headerBinding.linearAuthor.setVisibility(View.VISIBLE);
            switch (userInfo.getIsAuthorizationAuthor()) {
                case 0:
                    headerBinding.imageView4.setVisibility(View.GONE);
                    headerBinding.fontTextAuthor.setText("纵横作家  " + userInfo.getAuthorName());
                    break;
                case 1:
                    headerBinding.imageView4.setVisibility(View.VISIBLE);
                    headerBinding.fontTextAuthor.setText("纵横签约作家  " + userInfo.getAuthorName());
                    break;
                case 2:
                    headerBinding.imageView4.setVisibility(View.GONE);
                    headerBinding.fontTextAuthor.setText(userInfo.getAuthorName());
                    break;
            }
            // The pending-audit background wins over the approved one when present; authors and
            // non-authors use different placeholder resources.
            if (TextUtils.isEmpty(userInfo.getBackgroundImgAudit())) {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, headerBinding.imageEighth, userInfo.getBackgroundImg(), 2131231323);
            } else {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, headerBinding.imageEighth, userInfo.getBackgroundImgAudit(), 2131231323);
            }
        } else {
            headerBinding.linearAuthor.setVisibility(View.GONE);
            if (TextUtils.isEmpty(userInfo.getBackgroundImgAudit())) {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, headerBinding.imageEighth, userInfo.getBackgroundImg(), 2131231359);
            } else {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, headerBinding.imageEighth, userInfo.getBackgroundImgAudit(), 2131231359);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Non-author pages pull the info row up by 10dp, overlapping the background image.
            params.setMargins(0, DisplayUtils.dpToPx(context, -10F), 0, 0); // 设置边距
            // 设置布局参数
            headerBinding.rlThreeInfo.setLayoutParams(params);
        }
        updateFollowButton();
        showUserLevel();
        // The badge row is shown only when showBadge is 1.
        if (userInfo.getShowBadge() == 1) {
            headerBinding.layoutFifth.setVisibility(View.VISIBLE);
            showBadges(userInfo);
        } else {
            headerBinding.layoutFifth.setVisibility(View.GONE);
        }
        loadBooks();
        // The pager is sized to fill the screen below the title bar and a 45dp tab bar, for
        // example 2340 - 150 - 135 = 2055 px at 3x density; before API 23 the status bar height is
        // also subtracted.
        ViewGroup.LayoutParams params = tabBinding.viewPager.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            params.height = ResourceUtils.getRealScreenHeight(context) - getContentLayout().getMeasuredHeight() - DisplayUtils.dpToPx(context, 45F);
        } else {
            params.height = ResourceUtils.getWindowHeight(context) - getContentLayout().getMeasuredHeight() - DisplayUtils.dpToPx(context, 45F) - ResourceUtils.getStatusBarHeight();
        }
        // Owner or visitor controls are chosen only after the profile is bound, because
        // showNotOwnerState reads userInfo.
        refreshOwnerState();
        EventTracker.trackPersonalHomePageView(context, String.valueOf(userId), userInfo.getFollowingUserNum() + "", userInfo.getFollowerNum() + "");
    }

    /**
     * 处理头像点击事件
     */
    @SensorsDataInstrumented
    private void handleAvatarTap(View view) {
        // Rapid repeat taps are counted by the tracker but do nothing else.
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // The presenter is asked to load user info only when its isFollowed check passes for this
        // page's userId.
        if (attentionHelper.isFollowed(userId)) {
            attentionHelper.loadUserInfo();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    public final void refreshOwnerState() {
        try {
            // Owner controls appear only when a valid account exists and its id equals userId; a
            // logged-out user always sees the visitor controls.
            if (AccountManager.getInstance().hasValidAccount()) {
                Account account = AccountManager.getInstance().getAccount();
                if (account.getUserId() == userId) {
                    showOwnerState();
                } else {
                    showNotOwnerState();
                }
            } else {
                showNotOwnerState();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void showOwnerState() {
        editButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
        // The owner does not see the follow bar but does see layoutThird.
        childBinding.llNoComment.setVisibility(View.GONE);
        headerBinding.layoutThird.setVisibility(View.VISIBLE);
        ResourceUtils.setTextSafely(headerBinding.fontTextFollowTitle, StringUtils.getString(2131821511));
    }

    @SuppressLint("SetTextI18n")
    public final void showNotOwnerState() {
        editButton.setVisibility(View.INVISIBLE);
        settingsButton.setVisibility(View.INVISIBLE);
        // The visibility flag is copied here, so the follower-list clicks in onClick are blocked
        // on hidden profiles of other users.
        invisibleToOthers = userInfo.getIsInvisibleToOthers();
        childBinding.llNoComment.setVisibility(View.VISIBLE);
        headerBinding.layoutThird.setVisibility(View.GONE);
        ResourceUtils.setTextSafely(headerBinding.fontTextFollowTitle, StringUtils.getString(2131821242));
    }

    /**
     * 显示书籍列表
     */
    public final void loadBooks() {
        // Each book's id is narrowed to int while copying into BookInfo; the covers are then shown
        // in at most four slots.
        List<PageHomeBookBean> books = userInfo.getBooks();
        bookInfoList.clear();
        // With one or more books the strip and its divider are shown; a null or empty list hides
        // both.
        if (books != null && books.size() > 0) {
            for (int i = 0; i < books.size(); i++) {
                BookExtraInfoBean.BookInfo bookInfo = new BookExtraInfoBean.BookInfo();
                PageHomeBookBean pageHomeBookBean = books.get(i);
                bookInfo.setBookId((int)pageHomeBookBean.getBookId());
                bookInfo.setImageUrl(pageHomeBookBean.getPicUrl());
                bookInfo.setBookName(pageHomeBookBean.getName());
                bookInfoList.add(bookInfo);
            }
            ImageView[] views = new ImageView[]{headerBinding.picUrlOne, headerBinding.picUrlTwo, headerBinding.picUrlThree, headerBinding.picUrlFour};
            List<String> urls = new ArrayList<>();
            for (BookExtraInfoBean.BookInfo bookInfo : bookInfoList) {
                String realImage = bookInfo.getImageUrl();
                urls.add(realImage);
            }
            // With two books, for example, the first two cover views are shown and the last two
            // are set to GONE by loadImages.
            loadImages(views, urls, true);
            headerBinding.layoutSixth.setVisibility(View.VISIBLE);
            headerBinding.view2.setVisibility(View.VISIBLE);
        } else {
            headerBinding.layoutSixth.setVisibility(View.GONE);
            headerBinding.view2.setVisibility(View.GONE);
        }
    }

    /**
     * 显示用户等级图标
     */
    public final void showUserLevel() {
        final String url = userInfo.getUserLevelImageUrl();
        // An empty level image URL hides the icon; otherwise the image is loaded scaled to 20dp
        // height.
        if (TextUtils.isEmpty(url)) {
            headerBinding.userLevelImage.setVisibility(View.GONE);
        } else {
            headerBinding.userLevelImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadBitmapScaledHeight(context, headerBinding.userLevelImage, url,
                    ClickUtils.dpToPx(20f));
        }
    }


    /**
     * The number of views drives the loop, so URLs beyond the last view are dropped and views
     * without a URL are hidden; book covers load with rounded corners, other images with a
     * placeholder.
     */
    public final void loadImages(ImageView[] views, List<String> urls, boolean isBookImages) {
        for (int i = 0; i < views.length; i++) {
            if (i < urls.size()) {
                views[i].setVisibility(View.VISIBLE);
                if (isBookImages) {
                    ImageLoader.getInstance().loadRoundedImage(context, views[i], urls.get(i), 4);
                } else {
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, views[i], urls.get(i), 2131231324);
                }

            } else {
                views[i].setVisibility(View.GONE);
            }
        }
    }

    public final void showBadges(UserHeadInfo userInfo) {
        final List<String> urls = userInfo.getBadgeImgList();
        // A null or empty badge list returns before the badge views are touched, so they keep what
        // they showed before.
        if (null == urls || urls.isEmpty()) {
            return;
        }
        headerBinding.textThird.setText("");
        ImageView[] views = new ImageView[]{headerBinding.badgeImageOne, headerBinding.badgeImageTwo, headerBinding.badgeImageThree, headerBinding.badgeImageFour};
        loadImages(views, urls, false);
    }


    public final boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Image picking and cropping only proceed while external storage reports MEDIA_MOUNTED.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 弹出更换背景图的对话框
     */
    public final void showBackgroundDialog() {
        final List<String> itemStrings = new ArrayList<>();
        // The menu has a single entry, so only position 0 leads anywhere.
        itemStrings.add("更改背景图");
        DialogUtils.showChoiceDialog(getActivity(), "", itemStrings, new ListSelectDialog.ListItemListener() {
            @Override
            public void onItemChosen(ListSelectDialog dialog, AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {

                    // The reset callback only shows a toast; the abort callback opens the photo
                    // picker limited to one photo, with request code 1001 handled in
                    // onActivityResult.
                    PermissionUtils.requestStoragePermission(getActivity(), new Worker2() {
                        @Override
                        public void reset() {
                            super.reset();
                            showToast3(StringUtils.getString(2131820794));
                        }

                        @Override
                        public void abort() {

                            Intent intent = new Intent(context, PhotoSelectorActivity.class);
                            intent.putExtra("key_max", 1);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivityForResult(intent, 1001);
                        }
                    });

                }
                // The menu closes whatever was chosen.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled: 1001 carries the picked photo into a crop, and 1002
        // uploads the cropped image.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                // Photos picked in PhotoSelectorActivity
                Bundle bundle = data.getExtras();
                Object o = bundle.getSerializable("photos");
                List<PhotoModel> photoList = (List<PhotoModel>) o;
                try {
                    if (isStorageMounted()) {
                        // The crop output target is created first; if it cannot be created the
                        // flow stops with a toast.
                        photoUri = MediaStoreHelper.INSTANCE.insertImageUri(context);
                        if (photoUri == null) {
                            ToastUtils.showShortResource(2131821268);
                            return;
                        }
                        Uri uri = null;
                        if (photoList != null) {
                            // The first picked photo is the crop source; from API 24 it must be
                            // passed as a FileProvider content URI, since file URIs given to
                            // another app fail there.
                            uri = Uri.fromFile(new File(photoList.get(0).getOriginalPath()));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(context, "com.telsavo.reader.fileprovider",
                                        new File(photoList.get(0).getOriginalPath()));
                            }
                        }
                        int width = ResourceUtils.getScreenWidth(context);
                        // The crop keeps a 3:2 ratio at screen width, for example 1080 px wide
                        // gives 720 px high.
                        int height = width * 2 / 3;
                        ImageIntents.startCrop(null, this, uri, photoUri,
                                3, 2,
                                width,
                                height, 1002);
                    } else {
                        ToastUtils.showShortResource(2131821097);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1002) {
                try {
                    // The saved crop is resolved back to a file path from photoUri; a missing path
                    // ends the flow with a failure toast.
                    String path = MediaStoreHelper.INSTANCE.queryImagePath(photoUri, context);
                    if (path == null) {
                        showToast3("修改失败，请稍后重试");
                        return;
                    }
                    File file = new File(path);

                    if (file.exists()) {
                        // A true result from the network check means the upload is skipped with a
                        // network error toast.
                        if (checkNetworkAndToast()) {
                            showToast3("网络异常，请稍后再试");
                            return;
                        }
                        ReaderApi.uploadFile(file, new SimpleResponseCallback<ZHResponse<String>>() {
                            @Override
                            public void onError(ZHResponse<String> data, int code) {
                                showToast3("修改失败，请稍后重试");
                            }

                            @Override
                            public void onSuccess(ZHResponse<String> response, int code) {
                                if (isSuccess(response)) {
                                    // On success the server's message string is handed to the
                                    // presenter's submitNickname.
                                    attentionHelper.submitNickname(response != null ? response.getMessage() : "");
                                } else if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                                    showToast3(response.getMessage());
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Splits a text like "12时30分" at its unit characters: "12时" is appended first, then the
     * minutes substring starts one past the hour digits, giving "30分"; each unit character is
     * drawn at 10dp. Text with only "45分" yields "45分", and text with neither unit yields an empty
     * builder.
     */
    public final SpannableStringBuilder formatReadTime(String time) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String hours = null;
        String min = null;
        if (time.contains("时")) {
            hours = time.substring(0, time.indexOf("时"));
            String hoursText = hours + "时";
            SpannableString foreSpannable = new SpannableString(hoursText);
            int startPosition = hoursText.length() - 1;
            int endPosition2 = hoursText.length();
            foreSpannable.setSpan(new AbsoluteSizeSpan(10, true), startPosition, endPosition2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(foreSpannable);
        }
        if (time.contains("分")) {
            if (hours != null) {
                min = time.substring(hours.length() + 1, time.indexOf("分"));
            } else {
                min = time.substring(0, time.indexOf("分"));
            }
        }
        Logger.logError("resetReadTime hours = " + hours + "  min = " + min);
        if (min != null) {
            min += "分";
            SpannableString behindSpannable = new SpannableString(min);
            int startPosition = min.length() - 1;
            int endPosition2 = min.length();
            behindSpannable.setSpan(new AbsoluteSizeSpan(10, true), startPosition, endPosition2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(behindSpannable);
        }
        return builder;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        attentionHelper.clearView(); // 解绑视图
    }

    /**
     * 安全获取头像框URL
     */
    @Nullable
    public final String getAvatarFrameUrl() {
        // Read when each image callback runs, so the frame reflects the latest userInfo rather
        // than the value at load start.
        return userInfo == null ? null : userInfo.getAvatarFrameUrl();
    }

    /**
     * 加载用户头像
     */
    public final void loadAvatar(String userImgUrl, final boolean isUserImgAudit, boolean showDefaultOnStart) {
        // Weak references let a pending image load finish without keeping the activity or header
        // views alive; every callback first checks that the activity still exists and is alive.
        final WeakReference<Activity> activityWeakRef;
        if (null != context && context instanceof Activity) {
            activityWeakRef = new WeakReference<>((Activity) context);
        } else {
            activityWeakRef = null;
        }
        // 头像框的弱引用
        final WeakReference<AvatarFrameView> avatarFrameViewRef;
        // 模糊背景图的弱引用
        final WeakReference<View> imageSeventhRef;
        if (headerBinding != null) {
            avatarFrameViewRef = (headerBinding.avatarFrame != null) ? new WeakReference<>(headerBinding.avatarFrame) : null;
            imageSeventhRef = (headerBinding.imageSeventh != null) ? new WeakReference<>(headerBinding.imageSeventh) : null;
        } else {
            avatarFrameViewRef = null;
            imageSeventhRef = null;
        }
        final WeakReference<Activity> finalActivityRef = activityWeakRef;
        final WeakReference<AvatarFrameView> finalAvatarFrameViewRef = avatarFrameViewRef;
        final WeakReference<View> finalImageSeventhRef = imageSeventhRef;

        // The same resource is passed as both placeholder and error image.
        ImageLoader.getInstance().loadBitmapWithPlaceholder(
                context, userImgUrl,
                2131231366, 2131231366,
                0,
                new BitmapTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        Activity activity = finalActivityRef == null ? null : finalActivityRef.get();
                        if (activity == null || !ClickUtils.isContextAlive(activity)) {
                            return;
                        }
                        AvatarFrameView avatarFrameView = finalAvatarFrameViewRef == null ? null : finalAvatarFrameViewRef.get();
                        if (avatarFrameView != null && bitmap != null && ClickUtils.isBitmapValid(bitmap)) {
                            // The loaded bitmap is drawn inside the current avatar frame, and the
                            // blurred header background takes its colour from the bitmap's
                            // palette.
                            avatarFrameView.setBitmapWithFrame(bitmap, getAvatarFrameUrl());
                        }
                        View imageSeventh = finalImageSeventhRef == null ? null : finalImageSeventhRef.get();
                        if (imageSeventh != null) {
                            BitmapUtils.setBackgroundFromPalette(bitmap, imageSeventh);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Activity activity = finalActivityRef == null ? null : finalActivityRef.get();
                        if (activity == null || !ClickUtils.isContextAlive(activity)) {
                            return;
                        }
                        AvatarFrameView avatarFrameView = finalAvatarFrameViewRef == null ? null : finalAvatarFrameViewRef.get();
                        if (avatarFrameView != null) {
                            // A failed load falls back to the default avatar, still drawn with the
                            // current frame.
                            avatarFrameView.setDefaultWithFrame(getAvatarFrameUrl());
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        Activity activity = finalActivityRef == null ? null : finalActivityRef.get();
                        if (activity == null || !ClickUtils.isContextAlive(activity)) {
                            return;
                        }
                        // Only the first bind passes true; later reloads pass false so the current
                        // avatar stays visible while the new one loads.
                        if (showDefaultOnStart) {
                            AvatarFrameView avatarFrameView = finalAvatarFrameViewRef == null ? null : finalAvatarFrameViewRef.get();
                            if (avatarFrameView != null) {
                                avatarFrameView.setDefaultWithFrame(getAvatarFrameUrl());
                            }
                        }
                    }
                }
        );

        // 更新头像审核标签
        setExtraVisible(isUserImgAudit);
    }

    /**
     * 关注或取消关注
     */
    public final void requestFollow(final int follow) {
        // Type 1 follows and 2 unfollows; when the network check reports a problem nothing is
        // sent.
        if (checkNetworkAndToast()) {
            return;
        }

        ReaderApi.postUserCount(userId, follow, new SimpleResponseCallback<ZHResponse<String>>() {
            @Override
            public void onSuccess(ZHResponse<String> response, int code) {
                if (isSuccess(response)) {
                    // The local state is updated first, so the event carries the new follow status
                    // to other screens.
                    updateFollowStatus(follow);
                    EventBus.getDefault().post(new TimedCountEvent(userId, userInfo.getFollowStatus()));
                    ToastUtils.showLong(context, response.getMessage());
                } else if (isUnauthorized(response)) {
                    AccountManager.getInstance().logout();
                    LoginHelper.getInstance().loginDefault(context);
                } else if (response != null) {
                    ToastUtils.showLong(context, response.getMessage());
                }
            }

            // Request errors are ignored; the button keeps its previous state.
            @Override
            public void onError(ZHResponse<String> data, int code) {
            }
        });
    }

    /**
     * 更新关注
     */
    @SuppressLint("SetTextI18n")
    public final void updateFollowStatus(int status) {
        if (null == userInfo) {
            return;
        }
        // Any status other than 1 is treated as not followed, so the unfollow type 2 maps to 0.
        final int followStatus = status == 1 ? 1 : 0;
        // Repeating the current status returns early, so a second report of the same change, for
        // example from the TimedCountEvent this class also handles, does not move the follower
        // count twice.
        if (followStatus == userInfo.getFollowStatus()) {
            return;
        }
        userInfo.setFollowStatus(followStatus);
        updateFollowButton();
        // Following raises the count and opens the badge dialog with 5, for example 10 becomes 11;
        // unfollowing lowers it.
        if (userInfo.getFollowStatus() == 1) {
            userInfo.setFollowerNum(userInfo.getFollowerNum() + 1);
            BadgeDialog.showBadges(context, 5);
        } else {
            userInfo.setFollowerNum(userInfo.getFollowerNum() - 1);
        }
        headerBinding.fontTextSecond.setText(userInfo.getFollowerNum() + "");
    }

    public final void updateFollowButton() {
        try {
            // The follow bar shows the followed text and style for status 1 and the follow text
            // and style for any other value; errors such as a missing profile are caught.
            if (userInfo.getFollowStatus() == 1) {
                childBinding.tvNoCommentTip.setText("已关注");
                childBinding.tvNoCommentTip.setTextColor(ContextCompat.getColor(context, 2131099968));
                childBinding.tvNoCommentTip.setBackgroundResource(2131230880);
            } else {
                childBinding.tvNoCommentTip.setText("关注");
                childBinding.tvNoCommentTip.setTextColor(ContextCompat.getColor(context, com.bytedance.sdk.openadsdk.adhost.R.color.white));
                childBinding.tvNoCommentTip.setBackgroundResource(2131230879);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showUnfollowDialog() {
        // The onShow callback sends the unfollow request with type 2 and closes the dialog;
        // onDismiss only closes it.
        DialogUtils.showMessageDialogForResult(getActivity(), getString(2131821052), "取消", "确定", new DialogStateCallback() {
            @Override
            public void onShow(Dialog dialog) {
                requestFollow(2);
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
     * 展示举报dialog
     */
    public final void showReportDialog() {
        final List<String> reportItems = new ArrayList<>();
        reportItems.add("举报");
        DialogUtils.showChoiceDialog(getActivity(), "", reportItems, (dialog, parent, view, position, id) -> {
            if (position == 0) {
                // Reporting needs a logged-in account; otherwise the user is sent through logout()
                // and the menu closes.
                if (!AccountManager.getInstance().hasValidAccount()) {
                    logout();
                    dialog.dismiss();
                    return;
                }
                showSpamDialog();
            }
            dialog.dismiss();
        });
    }

    /**
     * 展示举报类型dialog
     */
    public final void showSpamDialog() {
        final List<String> reportItems = new ArrayList<>();
        reportItems.add("垃圾营销");
        reportItems.add("传播淫秽色情");
        reportItems.add("违法信息");
        reportItems.add("人身攻击");
        // Menu positions 0 to 3 become report types 1 to 4.
        DialogUtils.showChoiceDialog(getActivity(), "", reportItems, (dialog, parent, view, position, id) -> {
            reportUser(position + 1);
            dialog.dismiss();
        });
    }

    public final void reportUser(int spamType) {
        if (checkNetworkAndToast()) {
            return;
        }
        // The report is sent through ReaderApi.getToken with this page's userId and the type; any
        // response message is shown as a toast.
        ReaderApi.getToken(userId, spamType, new SimpleResponseCallback<ZHResponse<String>>() {
            @Override
            public void onSuccess(ZHResponse<String> response, int code) {
                if (null != response) {
                    showToast3(response.getMessage());
                }
            }

            @Override
            public void onError(ZHResponse<String> data, int code) {

            }
        });
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both indicators follow the same offset so the inline and pinned tab bars stay in step
        // while swiping.
        tabBinding.moveTabLayout.updateIndicator(position, positionOffset);
        childBinding.tabLayout.moveTabLayout.updateIndicator(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 计算头部的可见性
        int[] location = new int[2];
        // Measures how far the profile header has moved off screen, using the same location array
        // for both measurements.
        headerBinding.getRoot().getLocationOnScreen(location);
        if (headerOffsetApplied) {
            location[1] -= ResourceUtils.getStatusBarHeight();
        }
        int yTop = location[1];
        int headerHeight = headerBinding.getRoot().getMeasuredHeight();
        // The pinned bar appears once the header top is further off screen than its height minus
        // headerPadding, or once the list has moved past the first two rows; for example -900
        // against 1000 - 150 shows it.
        boolean hasPassedHeader = Math.abs(yTop) > headerHeight - headerPadding || firstVisibleItem > 1;
        int visibility = hasPassedHeader ? View.VISIBLE : View.GONE;
        childBinding.bottomLayout.setVisibility(visibility);
        int actionBarHeight = getContentLayout().getMeasuredHeight();
        int backBtnHeight = headerBinding.imageEighth.getMeasuredHeight();
        headerBinding.imageEighth.getLocationOnScreen(location);
        yTop = location[1];
        // The first scroll call measures the header image position once to choose the pinned bar
        // padding.
        if (firstScroll) {
            applyHeaderPadding(yTop);
            firstScroll = false;
        }
        // overHeight is how much taller the header image is than the title bar, the distance over
        // which the title bar fades in.
        int overHeight = backBtnHeight - actionBarHeight;
        int selfHeight = Math.abs(headerOffsetApplied ? yTop - ResourceUtils.getStatusBarHeight() : yTop);
        // At rest the title bar is transparent; past overHeight it is solid white; between them
        // its alpha grows, for example 100 * 255 / 200 = 127. The division only runs when
        // selfHeight is between 0 and overHeight, so overHeight is positive there.
        if (selfHeight == 0 && headerBinding.imageEighth.isShown()) {
            hideCollapsedHeader();
            getContentLayout().getBackground().mutate().setAlpha(0);
        } else if (selfHeight >= overHeight) {
            showExpandedHeader();
            getContentLayout().setBackgroundColor(ContextCompat.getColor(context, com.bytedance.sdk.openadsdk.adhost.R.color.white));
        } else if (selfHeight != 0) {
            hideCollapsedHeader();
            getContentLayout().setBackgroundColor(ContextCompat.getColor(context, com.bytedance.sdk.openadsdk.adhost.R.color.white));
            int alpha = selfHeight * 255 / overHeight;
            getContentLayout().getBackground().mutate().setAlpha(alpha);
        }
    }

    public final void applyHeaderPadding(int yTop) {
        // A header image starting below the screen top means the status bar sits above the
        // content, so only 48dp is used; otherwise the status bar height is added to 48dp.
        if (yTop > 0) {
            headerOffsetApplied = true;
            headerPadding = DisplayUtils.dpToPx(context, 48F);
        } else {
            headerPadding = ResourceUtils.getStatusBarHeight() + DisplayUtils.dpToPx(context, 48F);
        }
        childBinding.bottomLayout.setPadding(0, headerPadding, 0, 0);
    }

    public final void showExpandedHeader() {
        // Expanded state for a scrolled page: shows the nickname in the title bar with dark icons.
        errorTextView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        backButton.setImageResource(2131232135);
        privacyButton.setImageResource(2131231372);
        getLoadingView().setVisibility(View.VISIBLE);
    }

    public final void hideCollapsedHeader() {
        // Counterpart of showExpandedHeader: hides the title text and uses the icons meant for the
        // image behind.
        errorTextView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        backButton.setImageResource(2131232142);
        privacyButton.setImageResource(2131232060);
        getLoadingView().setVisibility(View.INVISIBLE);
    }

    /*--上下滑动时隐藏或显示底部关注栏--*/

    public void onTouchScroll(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    if (ev.getY() - touchStartY > 20) {
                        scrollDirection = 0; // finger moved down
                    } else if (touchStartY - ev.getY() > 20) {
                        scrollDirection = 1; // finger moved up
                    }
                    if (scrollDirection == 1) {
                        if (toolbarVisible) {
                            // Moving by twice the bar height pushes it fully below its own bottom
                            // edge.
                            animateTranslation(childBinding.llNoComment, 0, childBinding.llNoComment.getHeight() * 2);
                            toolbarVisible = !toolbarVisible;
                        }
                    } else if (scrollDirection == 0) {
                        if (!toolbarVisible) {
                            animateTranslation(childBinding.llNoComment, 1, childBinding.llNoComment.getHeight() * 2);
                            toolbarVisible = !toolbarVisible;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Direction 1 slides the view back from the offset to 0; any other value slides it from 0 to
     * the offset.
     */
    public final void animateTranslation(View view, int direction, int top) {
        ObjectAnimator animator;
        if (direction == 1) {
            animator = ObjectAnimator.ofFloat(view, "translationY", top, 0);
        } else {
            animator = ObjectAnimator.ofFloat(view, "translationY", 0, top);
        }
        animator.start();
    }

    /**
     * 更新昵称
     */
    @Override
    public void showReportResult(@NonNull String nickname, boolean isAudit) {
        // A pending-audit nickname is only stored; an approved one replaces the shown name when it
        // differs, and the audit value is cleared. Without a profile only an approved name is
        // shown.
        if (null != userInfo) {
            if (isAudit) {
                userInfo.setNickNameAudit(nickname);
                return;
            }
            if (!nickname.equals(userInfo.getNickname())) {
                userInfo.setNickname(nickname);
                setNicknameText(nickname);
            }
            userInfo.setNickNameAudit("");
        } else {
            if (isAudit) {
                return;
            }
            setNicknameText(nickname);
        }
    }

    public final void setNicknameText(String nickname) {
        // The nickname goes to both the title bar text and the header name.
        ResourceUtils.setTextSafely(errorTextView, nickname);
        if (null == headerBinding) {
            return;
        }
        ResourceUtils.setTextSafely(headerBinding.fontTextName, nickname);
    }

    /**
     * 查看头像大图
     */
    @Override
    public void showWarning(@NonNull String nickNameEvent) {
        // Opens the full avatar view only when the presenter's isFollowed check passes and the
        // header exists, passing the avatar view and the approved image URL.
        if (!attentionHelper.isFollowed(userId) || headerBinding == null) {
            return;
        }

        PhotoActivity.startForUser(
                getActivity(),
                headerBinding.avatarFrame.getAvatarView(),
                userInfo != null ? userInfo.getUserimg() : "",
                userId
        );
    }

    /**
     * 更新头像审核标签
     */
    public final void setExtraVisible(final boolean isUserImgAudit) {
        // Shows the audit label when the avatar is under audit, then lets the presenter restyle
        // it.
        if (null == headerBinding) {
            return;
        }
        final View label = headerBinding.flLabel;
        ResourceUtils.setViewVisibility(label, isUserImgAudit ? View.VISIBLE : View.GONE);
        // 更新标签显示位置
        attentionHelper.applyLabelBackgrounds(headerBinding.flLabel, headerBinding.tvLabel);
    }

    /**
     * 本人主页时弹出更换背景图的对话框
     */
    @Override
    public void showErrorToast(@NonNull String content) {
        // The background menu opens only when the presenter's isFollowed check passes for this
        // userId.
        if (!attentionHelper.isFollowed(userId)) {
            return;
        }

        showBackgroundDialog();
    }

    /**
     * 更新背景图
     */
    @Override
    public void showFollowResult(@NonNull String backgroundUrl, boolean isAudit) {
        // A pending-audit background is stored and shown when none is pending or it differs from
        // the stored one. An approved one is loaded when it differs from the current background,
        // or reloaded when an audit image was showing, and the audit value is cleared.
        if (null != userInfo) {
            if (isAudit) {
                if (TextUtils.isEmpty(userInfo.getBackgroundImgAudit()) || !backgroundUrl.equals(userInfo.getBackgroundImgAudit())) {
                    userInfo.setBackgroundImgAudit(backgroundUrl);
                    if (null != headerBinding) {
                        ImageLoader.getInstance().loadImageWithPlaceholder(context, headerBinding.imageEighth, backgroundUrl, 2131231323);
                    }
                }
                return;
            }
            if (!backgroundUrl.equals(userInfo.getBackgroundImg())) {
                userInfo.setBackgroundImg(backgroundUrl);
                if (null != headerBinding) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, headerBinding.imageEighth, backgroundUrl, 2131231323);
                }
            } else {
                if (!TextUtils.isEmpty(userInfo.getBackgroundImgAudit())) {
                    if (null != headerBinding) {
                        ImageLoader.getInstance().loadImageWithPlaceholder(context, headerBinding.imageEighth, backgroundUrl, 2131231323);
                    }
                }
            }
            userInfo.setBackgroundImgAudit("");
        } else {
            if (null != headerBinding) {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, headerBinding.imageEighth, backgroundUrl, 2131231323);
            }
        }
    }

    /**
     * 更新个性签名
     */
    @Override
    public void showCommentResult(@NonNull String signature, boolean isAudit) {
        // Same rule as the nickname: a pending signature is only stored, an approved one replaces
        // the shown text when it differs, and the audit value is then cleared.
        if (null != userInfo) {
            if (isAudit) {
                userInfo.setAutographAudit(signature);
                return;
            }
            if (!signature.equals(userInfo.getAutograph())) {
                userInfo.setAutograph(signature);
                setAutographText(signature);
            }
            userInfo.setAutographAudit("");
        } else {
            if (isAudit) {
                return;
            }
            setAutographText(signature);
        }
    }

    public final void setAutographText(String signature) {
        if (null == headerBinding || context == null) {
            return;
        }
        // An empty signature shows a default text resource instead of a blank line.
        if (TextUtils.isEmpty(signature)) {
            ResourceUtils.setTextSafely(headerBinding.fontTextFifth, StringUtils.getString(2131821573));
        } else {
            ResourceUtils.setTextSafely(headerBinding.fontTextFifth, signature);
        }
    }

    @Nullable
    public Context getContext2() {
        return context;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadFrameChanged(HeadFrameChangedEvent event) {
        // Frame changes apply only when the presenter's isFollowed check passes; the avatar is
        // reloaded with the approved image and without the default image during loading.
        if (null == event) {
            return;
        }
        if (null == headerBinding) {
            return;
        }
        if (!attentionHelper.isFollowed(userId)) {
            return;
        }
        if (null != userInfo) {
            userInfo.setAvatarFrameUrl(event.getAvatarFrameUrl());
        }

        loadAvatar(userInfo != null ? userInfo.getUserimg() : "", false, false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateIntroduceEvent(DetailInfoEvent event) {
        if (event == null) {
            return;
        }
        if (!ClickUtils.isActivityAlive(getActivity())) {
            return;
        }
        final long toUserId = event.getId();
        // Events with id -1 or for another user are ignored.
        if (toUserId == -1) {
            return;
        }
        if (toUserId != userId) {
            return;
        }
        applyIntroduce(event);
    }

    public final void applyIntroduce(@NonNull DetailInfoEvent event) {
        // The event's generic fields carry four audit states and four values: count and subtitle
        // for the avatar, rank and summary for the nickname, position and tag for the signature,
        // level and title for the background.
        final int userImgState = event.getCount();
        final int nicknameState = event.getRank();
        final int autographState = event.getPosition();
        final int backgroundImgState = event.getLevel();
        final String userImgUrl = StringUtils.emptyIfNull(event.getSubtitle());
        final String nickname = StringUtils.emptyIfNull(event.getSummary());
        final String signature = StringUtils.emptyIfNull(event.getTag());
        final String backgroundUrl = StringUtils.emptyIfNull(event.getTitle());
        // A rejected state passes true as isAudit and a passed state passes false; any other state
        // leaves that field alone.
        if (attentionHelper.isAuditRejected(userImgState)) {
            showLikeResult(userImgUrl, true);
        } else if (attentionHelper.isAuditPassed(userImgState)) {
            showLikeResult(userImgUrl, false);
        }
        if (attentionHelper.isAuditRejected(nicknameState)) {
            showReportResult(nickname, true);
        } else if (attentionHelper.isAuditPassed(nicknameState)) {
            showReportResult(nickname, false);
        }
        if (attentionHelper.isAuditRejected(autographState)) {
            showCommentResult(signature, true);
        } else if (attentionHelper.isAuditPassed(autographState)) {
            showCommentResult(signature, false);
        }
        if (attentionHelper.isAuditRejected(backgroundImgState)) {
            showFollowResult(backgroundUrl, true);
        } else if (attentionHelper.isAuditPassed(backgroundImgState)) {
            showFollowResult(backgroundUrl, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreFinishEvent(@Nullable final NoticeEvent event) {
        // The event's content is not read; it only reveals the tab container and ends the list's
        // refresh state.
        tabBinding.tabContainer.setVisibility(View.VISIBLE);
        childBinding.listView.onRefreshComplete();
    }

    /**
     * 更新头像
     */
    @Override
    public void showLikeResult(@NonNull String userImgAudit, boolean isAudit) {
        // A pending-audit avatar is stored and loaded with the audit label when it is empty or
        // differs. An approved one is loaded when it differs from the current avatar or an audit
        // image was showing, otherwise only the label is hidden; the audit value is then cleared.
        if (null != userInfo) {
            if (isAudit) {
                if (TextUtils.isEmpty(userImgAudit) || !userImgAudit.equals(userInfo.getUserImgAudit())) {
                    userInfo.setUserImgAudit(userImgAudit);
                    loadAvatar(userImgAudit, isAudit, false);
                }
                return;
            }
            if (!userImgAudit.equals(userInfo.getUserimg())) {
                userInfo.setUserimg(userImgAudit);
                loadAvatar(userImgAudit, isAudit, false);
            } else {
                if (!TextUtils.isEmpty(userInfo.getUserImgAudit())) {
                    userInfo.setUserimg(userImgAudit);
                    loadAvatar(userImgAudit, isAudit, false);
                } else {
                    setExtraVisible(isAudit);
                }
            }
            userInfo.setUserImgAudit("");
        } else {
            loadAvatar(userImgAudit, isAudit, false);
        }
    }

    /**
     * 更新关注结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionStatusEvent(@Nullable final TimedCountEvent event) {
        // Accepts only enabled events whose getTimestamp value equals this page's userId, then
        // applies getCount as the follow status.
        if (null == event || !ClickUtils.isActivityAlive(getActivity())) {
            return;
        }
        final boolean enabled = event.getEnabled();
        if (!enabled) {
            return;
        }
        final long userId = event.getTimestamp();
        if (this.userId != userId) {
            return;
        }
        final int status = event.getCount();
        updateFollowStatus(status);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On one's own page the account nickname is reapplied and the counts are fetched again, so
        // edits made on other screens appear on return.
        if (AccountManager.getInstance().hasValidAccount()) {
            Account account = AccountManager.getInstance().getAccount();
            if (null == account) {
                return;
            }
            if (account.getUserId() == userId) {
                showReportResult(account.getNickName(), false);
                loadFollowCounts();
            }
        }
    }

    public final void loadFollowCounts() {
        // A true network check result skips the request; request errors are ignored and the old
        // counts stay.
        if (checkNetworkAndToast()) {
            return;
        }
        ReaderApi.getUserHeadNum(userId, new SimpleResponseCallback<ZHResponse<UserHeadInfoNum>>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(ZHResponse<UserHeadInfoNum> response, int code) {
                if (isSuccess(response)) {
                    UserHeadInfoNum result = response.getResult();
                    headerBinding.fontTextSecond.setText(result.getFollowerNum() + "");
                    // Uses the same following formula as bindUserInfo: followed users plus
                    // followed forums.
                    headerBinding.fontTextFirst.setText((result.getFollowingUserNum() + result.getFollowingForumNum()) + "");
                    headerBinding.fontTextThird.setText(result.getFavoriteThreadNum() + "");
                }
            }

            @Override
            public void onError(ZHResponse<UserHeadInfoNum> data, int code) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(@Nullable final ItemEvent event) {
        if (!ClickUtils.isActivityAlive(getActivity())) {
            return;
        }
        // After a login change the owner or visitor controls are chosen again.
        refreshOwnerState();
    }
}
