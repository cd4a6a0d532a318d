/*
 * Drives the personal-center screen of a reader app. The screen has a header showing login state,
 * avatar, ticket counts and balance, a grid menu backed by `mData`, a recommendation banner, and a
 * recommended-book card with exposure tracking. The title bar fades in as the page scrolls.
 * `onCreateView` binds the views, builds the base menu and starts the author-center, auto-register
 * and recommended-book requests; `onResume` reloads the banner and refreshes the user, going
 * through the user-level request when an account is logged in. Static callbacks hold the fragment
 * weakly, cache server-driven menu entries in `AppPrefs` and call back to add or remove grid
 * items. Every click, including grid cells whose view id is set to their `MenuItem` id, is
 * dispatched by `onClick` switching on that id.
 */
package com.telsavo.reader.ui.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.AuthorCenterInfo;
import com.telsavo.reader.net.bean.PersonalCenterRecommendationBean;
import com.telsavo.reader.net.bean.PreRegisterBean;
import com.telsavo.reader.net.bean.RecommendBookData;
import com.telsavo.reader.net.bean.RecommendDataDTO;
import com.telsavo.reader.net.bean.ResultAccountBean;
import com.telsavo.reader.net.bean.ResultUserLevelBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseSlidingFragment;
import com.telsavo.reader.ui.common.ActivityTelsaVoAbout;
import com.telsavo.reader.ui.common.feedback.ActivityHelpFeed;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity;
import com.telsavo.reader.ui.gifts.ActivityGiftsCenter;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.shelf.cloud.CloudShelfActivity;
import com.telsavo.reader.ui.shelf.track.ActivityReadTrack;
import com.telsavo.reader.ui.user.setting.ActivitySetting;
import com.telsavo.reader.ui.user.view.RecommendBookView;
import com.telsavo.reader.ui.user.vote.activity.ActivityMonthVote;
import com.telsavo.reader.ui.user.vote.activity.ActivityRecommendVote;
import com.telsavo.reader.ui.user.widget.AvatarFrameView;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.ObservableScrollView;
import com.telsavo.reader.view.banner.CommonBanner;
import com.telsavo.reader.view.banner.DefaultPageIndicator;

import account.Account;
import account.AccountManager;
import app.util.callback.Worker2;
import app.constant.ApiUrls;
import app.reader.common.event.FastClickStoreEvent;
import app.event.HeadFrameChangedEvent;
import app.event.ClickEvent;
import app.event.ShowEvent;
import app.reader.core.event.RefreshBalanceEvent;
import app.event.SearchHistoryEvent;
import app.exposure.ExposureTrackerController;
import app.exposure.ScrollerViewExposureParameter;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.reading.block.ChapterBlockPolicy;
import app.card.feed.ProtocolExecutor;
import app.home.task.ReadingPreferenceUtil;
import app.login.LoginHelper;
import app.reader.statusbar.StatusBarUtil;
import app.scancode.login.ScancodeLoginHandler;
import app.shelf.HuaweiBindPhoneManager;
import app.teenager.TeenagerManager;
import app.util4.ActivityNavigator;
import app.util4.ActivityNavigator2;
import app.util4.AppPrefs;
import app.util4.DensityUtils;
import app.util4.DisplayUtils;
import app.util4.ImageLoader;
import app.util4.Md5Utils;
import app.util4.PermissionUtils;
import app.util4.MessageCounts;
import app.util4.ScreenUtils;
import app.util4.StringUtils;
import app.util4.DeepLinkBuilder;
import com.telsavo.reader.utils.ViewUtils;
import analytics.events.EventTracker;
import app.toast.ToastUtils;
import com.telsavo.reader.web.WebUrlUtil;
import g.t.o.w.pager.banner.BannerHolderFactory;
import g.t.o.w.pager.banner.BannerViewHolder;
import app.util.unicode.Logger;
import device.info.DeviceInfo;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentPersonal extends BaseSlidingFragment {

    public CommonBanner banner;
    public ObservableScrollView personalScrollView;
    public TextView tv_message;
    public Account userInfo;
    public FilterImageButton btn_setting;
    public FilterImageButton btn_camera;
    public View userheads_monthly_layout;
    public TextView title;
    public ImageView personal_backgrond;
    public View rootView;
    public ImageView iv_vip;
    public TextView tv_privilege_tips;
    public RecommendBookView recommendBookView;
    public ExposureTrackerController mExposureTracker;
    /**
     * True while the level-center grid cell should show its text label instead of a count badge;
     * derived from `AppPrefs` in `updateLoginState` and cleared once by `markLevelCenterShown`.
     */
    public boolean needShowRedPoint;
    public RelativeLayout rl_non_login;
    public AvatarFrameView iv_avatar;
    public View rl_logged_in;
    public TextView tv_nickname;
    public View ll_right;
    public View rl_recommend_vote;
    public ImageView iv_level;
    public LinearLayout rl_avatar;
    public View afragment_personal_messagr;
    public TextView tv_right_2;
    public TextView tv_receive_gift;
    public TextView tv_right_1;
    public View rl_gift_money;
    public Button btn_charge;
    public TextView tv_user_id;
    public TextView tv_gift_money;
    public FrameLayout fl_message;
    public TextView tv_cloud_shelf;
    public TextView tv_read_history;
    /**
     * Grid adapter created in `initViews`; it stays null until then, which is why every notify
     * path checks it first.
     */
    public BaseAdapter mAdapter;
    /**
     * Ordered grid entries. Insertions are index-based: the level item goes to 0, the author item
     * to 2 and the market item before item 2131298801. A change in base order therefore moves
     * where these entries land.
     */
    public List<MenuItem> mData = new ArrayList<>();
    /**
     * Counts auto-register retries after failures. `PreRegisterCallback` increments it and resets
     * it to 0 once a pre-registered login completes.
     */
    public int retryCount = 0;
    public final ScancodeLoginHandler camereShowHelper =
            new ScancodeLoginHandler(this);

    /**
     * 个人中心推荐位轮播
     */
    public final LegacyApiCallback<ZHResponse<List<PersonalCenterRecommendationBean>>> recommendBannerCallback =
            new LegacyApiCallback<ZHResponse<List<PersonalCenterRecommendationBean>>>() {
                @Override
                public void onError(Throwable e) {
                    banner.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(ZHResponse<List<PersonalCenterRecommendationBean>> response) {
                    if (isSuccess(response)) {
                        if (response.getResult() != null && (response.getResult().size() > 0)) {
                            showRecommendBanner(response.getResult());
                        } else {
                            banner.setVisibility(View.GONE);
                        }
                    }
                }
            };

    /**
     * Banner page factory with a single view type (0). Each page shows the bean's image and a text
     * line built from title and summary.
     */
    public BannerHolderFactory<PersonalCenterRecommendationBean> bannerAdapter = new BannerHolderFactory
            <PersonalCenterRecommendationBean>() {
        @Override
        public BannerViewHolder createHolder(Context context, ViewGroup parent, int position, int viewType) {
            return BannerViewHolder.inflate2(context, parent, 2131493372, getItemType(position));
        }

        @Override
        public void bindHolder(Context context, BannerViewHolder holder, int position, PersonalCenterRecommendationBean bean) {
            // The title and summary are joined by one space, so the bold span below covers
            // everything before the first space. For example, "Hot" and "Read" give "Hot Read"
            // with characters 0..3 in bold; a title that itself contains a space is only bold up
            // to that space.
            final String carouselContent = bean.getTitle() + " " + bean.getSummary();
            holder.setText2(2131299644, StringUtils.createBoldSpannable(carouselContent, 0, carouselContent.indexOf(" ")));
            ImageLoader.getInstance().loadPlaceholder(FragmentPersonal.this.context, bean.getImage(), (ImageView) holder.findView
                    (2131296747));
        }

        @Override
        public int getItemType(int position) {
            return 0;
        }
    };

    /**
     * One grid cell. `id` is also applied as the cell's view id in `getView`, so `onClick` can
     * dispatch grid taps with the same switch it uses for fixed views.
     */
    public class MenuItem {
        public int id;
        public int iconRes;
        public String title;

        public MenuItem(int id, int iconRes, String title) {
            this.id = id;
            this.iconRes = iconRes;
            this.title = title;
        }
    }

    /**
     * Checked by the scanner path before starting a scan; any state other than mounted is treated
     * as having no storage.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 根据url的不同做出正常的跳转
     *
     * @param recommendBeans 推荐数据
     * @param position       下标
     */
    private void openRecommendLink(List recommendBeans, int position) {
        // Runs the item's link first, then reports the click with the same URL and the banner
        // position. `recommendBeans` is the list captured when the banner was populated.
        ProtocolExecutor.execute(context, ((PersonalCenterRecommendationBean) recommendBeans.get(position)).getLinkUrl());
        reportRecommendClick(context, ((PersonalCenterRecommendationBean) recommendBeans.get(position)).getLinkUrl(), position);
    }

    /**
     * 根据滑动距离动态设置titleBar 显隐
     */
    private void updateTitleBarAlpha(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The threshold is the scroll distance at which the bar turns fully opaque: background
        // height minus 48dp minus the bar's own height. For example, a 600px background, 144px for
        // 48dp and a 156px bar give a threshold of 300.
        int titleBarHeight = getTopBarLayout().getMeasuredHeight();
        final int threshold = personal_backgrond.getMeasuredHeight() - ScreenUtils.dipToPx(context, 48.0F) - titleBarHeight;
        // 获取标题栏背景图的offset
        int[] locations2 = new int[2];
        personal_backgrond.getLocationOnScreen(locations2);
        int positionY = locations2[1];
        // Distance is how far the background's top has moved on screen. Below API M the status bar
        // height is subtracted first, because there the background starts under a translucent
        // status bar rather than below a padded bar.
        int distance = Math.abs(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? positionY - ScreenUtils.getStatusBarHeight() : positionY);
        // At the top with the background visible, the bar is fully transparent. At or past the
        // threshold it is opaque with the title shown. In between, alpha scales linearly: a
        // distance of 150 with a threshold of 300 gives 150*255/300 = 127.
        if (distance == 0 && personal_backgrond.isShown()){
            hideTitleBarOpaque();
            // `mutate()` gives this bar its own drawable state, so changing alpha does not affect
            // other users of the same drawable.
            getTopBarLayout().getBackground().mutate().setAlpha(0);
        }else if (distance >= threshold){
            showTitleBarOpaque();
            getTopBarLayout().setBackgroundColor(ContextCompat.getColor(context, com.bytedance.sdk.openadsdk.adhost.R.color.white));
        }else if(distance != 0){
            hideTitleBarOpaque();
            getTopBarLayout().setBackgroundColor(ContextCompat.getColor(context, com.bytedance.sdk.openadsdk.adhost.R.color.white));
            getTopBarLayout().getBackground().mutate().setAlpha(distance * 255 / threshold);
        }
    }

    /**
     * Opaque state: shows the title and the view 2131300238 over a white bar. The icon resources
     * are the same as in `hideTitleBarOpaque`, so only visibility and background differ between
     * the two states.
     */
    public final void showTitleBarOpaque() {
        userheads_monthly_layout.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        btn_setting.setImageResource(2131232252);
        btn_camera.setImageResource(2131232256);
        getTopBarLayout().setBackgroundColor(ContextCompat.getColor(context, com.bytedance.sdk.openadsdk.adhost.R.color.white));
    }

    /**
     * Transparent-state counterpart of `showTitleBarOpaque`; it also restores the initial bar
     * color that `initViews` applies.
     */
    public final void hideTitleBarOpaque() {
        userheads_monthly_layout.setVisibility(View.INVISIBLE);
        title.setVisibility(View.INVISIBLE);
        btn_setting.setImageResource(2131232252);
        btn_camera.setImageResource(2131232256);
        getTopBarLayout().setBackgroundColor(ContextCompat.getColor(context, 2131100552));
    }

    /**
     * Re-reads whether the level-center label was already acknowledged and redraws the grid so the
     * level cell picks up the flag. It runs on both resume and visibility changes.
     */
    public final void updateLoginState() {
        needShowRedPoint = !AppPrefs.isUserLevelCenterShown();
        notifyAdapterChanged();
    }

    /**
     * 暂停
     */
    public void pauseRecommendTracker(){
        // Releases exposure tracking while the page is hidden or paused. `resumeRecommendTracker`
        // refreshes it when the page is shown again.
        if (mExposureTracker != null){
            mExposureTracker.releaseTracker();
        }
    }

    public final void refreshPrivilegeView() {
        // Falls back to the manager's account when `refreshUserView` has not yet populated
        // `userInfo`.
        if (userInfo == null) {
            userInfo = AccountManager.getInstance().getAccount();
        }
        // Does nothing until `initViews` has bound all four views. The outer container shows when
        // either icon has content, and view 2131300239 only when both do.
        if (rl_avatar != null && iv_vip != null && iv_level != null && afragment_personal_messagr != null) {
            ChapterBlockPolicy.Companion companion = ChapterBlockPolicy.Companion;
            // 是否显示特权
            boolean isPrivilege = companion.isSettingBlocked(null);
            String levelImageUrl = userInfo != null ? userInfo.getUserLevelActImageUrl() : null;
            // 是否存在等级icon
            boolean isLevel = !TextUtils.isEmpty(levelImageUrl);
            rl_avatar.setVisibility(isPrivilege || isLevel ? View.VISIBLE : View.GONE);
            iv_vip.setVisibility(isPrivilege ? View.VISIBLE : View.GONE);
            iv_level.setVisibility(isLevel ? View.VISIBLE : View.GONE);
            afragment_personal_messagr.setVisibility(isPrivilege && isLevel ? View.VISIBLE : View.GONE);
            // 没有跳转地址时等级图标不可点击
            iv_level.setClickable(isLevel && !TextUtils.isEmpty(userInfo.getUserLevelActJumpUrl()));
            if (isLevel) {
                // Loads the level image scaled to a 20dp height so icons with different aspect
                // ratios line up in the header.
                ImageLoader.getInstance().loadBitmapScaledHeight(context, iv_level, levelImageUrl, ViewUtils.dpToPx(20.0F));
            }
        }
    }

    @Override
    public void onRefreshBalance() {
        super.onRefreshBalance();
        // Fetches the user level asynchronously. On success `UserLevelCallback` merges it into the
        // account and calls `refreshUserView`, so a logged-in header is redrawn only after this
        // returns.
        ReaderApi.getUserLevelAsync(new UserLevelCallback(this));
    }

    public final void requestAutoLogin() {
        // 判断是否是一键注册
        if (AccountManager.getInstance().hasValidAccount() || AppPrefs
                .getKeyAutoRegFlag() == 0) {
            return;
        }
        final String androidID = DeviceInfo.getAndroidId(context);
        // The request is signed with an MD5 hex digest of the install id followed by a fixed
        // suffix; the Android id is sent alongside it.
        final String sign = Md5Utils.md5HexUtf8(DeviceInfo.getInstallId(context) + "SIGN_SALT_PLACEHOLDER");
        ReaderApi.preRegister(androidID, sign, new PreRegisterCallback(this));
    }

    public final void requestAuthorCenter() {
        ReaderApi.getAuthorCenter(new AuthorCenterCallback(this));
    }

    /**
     * Linear scan returning the index of the first item with the given id, or -1 when absent.
     * Callers use -1 both to skip removals and to avoid duplicate inserts.
     */
    public final int indexOfMenuItem(int id) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取推荐书籍
     */
    public final void requestRecommendBook() {
        ReaderApi.getRecommendBooks(new RecommendBookCallback(this));
    }

    /**
     * 通过根节点找到底部tab
     */
    public final TabLayout getTabLayout() {
        // Returns null when the host is not `ActivityMain` or the fragment is detached.
        // `initRecommendTracker` passes that result on unchecked as the bottom dependency.
        FragmentActivity activity = getActivity();
        boolean isMain = activity != null & activity instanceof ActivityMain;
        TabLayout tabLayout = null;
        if (isMain){
            ActivityMain activityMain = (ActivityMain)activity;
            tabLayout = activityMain.getTabLayout();
        }
        return tabLayout;
    }

    public final void removeAuthorMenuItem() {
        // Removes the author entry if present and redraws. It is safe to call repeatedly, because
        // a missing entry gives -1 and is skipped.
        final int index = indexOfMenuItem(2131298761);
        if (index != -1) {
            mData.remove(index);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * List-removal helper plus redraw. `removeLevelItem` alone is used where the caller notifies
     * after re-inserting.
     */
    public final void removeLevelCenterItem() {
        removeLevelItem();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public final void removeMarketItem() {
        removeMarketItemFromList();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public final void openScanner() {
        // Camera permission outcome handlers: `reset` shows a toast asking to enable the camera,
        // and `abort` starts the scan only when external storage is mounted, otherwise it shows a
        // toast.
        Worker2 callback = new Worker2() {
            @Override
            public void reset() {
                super.reset();
                ToastUtils.showLong(FragmentPersonal.this.context, "请授权开启相机！");
            }

            @Override
            public void abort() {
                if (isExternalStorageMounted()) {
                    camereShowHelper.startScan(getContext());
                } else {
                    ToastUtils.showLong(FragmentPersonal.this.context, "设备没有SD卡！");
                }
            }
        };
        PermissionUtils.requestCameraPermission(getActivity(), callback);
    }

    public final void gotoLogin() {
        LoginHelper.getInstance().loginDefault(getActivity());
    }

    public final void openWebPage() {
        // Opens the URL in `ApiUrls.honorUrl` in the common web view with fixed display options;
        // it is reached only from the 2131298866 grid item for logged-in users.
        ActivityCommonWebView.startWithOptions(getContext(), ApiUrls.honorUrl, false, 1, "", "", true, true);
    }

    public final void applyAuthorInfoItems(AuthorCenterInfo info) {
        // 空对象或者缺少类型都移除
        if (info == null || TextUtils.isEmpty(info.getType())) {
            removeAuthorMenuItem();
            return;
        }
        // Type "1" leaves the list unchanged, whether or not an entry is already there. Type "3"
        // adds the entry when recommend data exists. Any other type removes it.
        switch (info.getType()) {
            case "1":
                break;
            case "3":
                if (info.getRecommendData() == null) {
                    // Type "3" without recommend data returns without touching the list or the
                    // adapter.
                    return;
                }
                // The -1 check prevents a second author entry, since this runs on every
                // `refreshUserView` as well as from the author-center callback. The insert at 2
                // assumes the list has at least two items, which the base menu built in
                // `initViews` provides.
                if (indexOfMenuItem(2131298761) == -1) {
                    // 增加我的作家入口
                    mData.add(2, new MenuItem(2131298761, 2131232241,
                            info.getRecommendData().getTitle()));
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                removeAuthorMenuItem();
                break;
        }
    }

    public final void refreshUserView() {
        setStatusBarColor(2131100552);
        // 更新账户信息
        userInfo = AccountManager.getInstance().getCurrentAccount();
        // Posts `SearchHistoryEvent` to other subscribers each time the header is refreshed.
        EventBus.getDefault().post(new SearchHistoryEvent());
        if (AccountManager.getInstance().hasValidAccount()) {
            rl_logged_in.setVisibility(View.VISIBLE);
            rl_non_login.setVisibility(View.GONE);
            iv_avatar.loadUrlWithDefault(userInfo.getAvatarUrl(), userInfo.getAvatarFrameUrl());
            tv_nickname.setText(userInfo.getNickName());
            title.setText(userInfo.getNickName());
            tv_right_2.setText(String.valueOf(userInfo.getMonthTicket()));
            tv_right_1.setText(String.valueOf(userInfo.getRecommendTicket()));
            refreshPrivilegeView();
        } else {
            // 显示未登录的view
            rl_logged_in.setVisibility(View.GONE);
            rl_non_login.setVisibility(View.VISIBLE);
            // Called directly with a null event; the handler ignores its parameter and only picks
            // the tips text.
            onPrivilegeTipsChange(null);
            tv_right_1.setText("0");
            tv_right_2.setText("0");
            iv_avatar.loadUrlWithDefault("", "");
            title.setText("未登录");
        }

        // The balance label is capped at 7 characters plus "...". For example, 123456789 is shown
        // as "1234567...".
        String available = String.valueOf(userInfo.getBalance());
        if (available.length() > 7) {
            available = available.substring(0, 7) + "...";
        }
        tv_user_id.setText(available);
        // Re-applies the three server-driven grid entries from their `AppPrefs` cache, so entries
        // saved by `AuthorCenterCallback` reappear after the fragment is recreated, before any new
        // response arrives.
        applyAuthorInfoItems(AppPrefs.getAuthorCenterInfo());
        applyMarketItem(AppPrefs.getMarketRankDto());
        addLevelCenterItem(AppPrefs.getGradeCenterEntrance());
        notifyAdapterChanged();
        updateTicketCount();
        updateGiftCount();
    }

    public final void showRecommendBanner(List<PersonalCenterRecommendationBean> recommendBeans) {
        banner.setVisibility(View.VISIBLE);
        // The click listener set below captures this same list, so item positions index into the
        // data the banner was populated with.
        banner.setAdapter(bannerAdapter, recommendBeans);
        // 指示器
        DefaultPageIndicator indicator = new DefaultPageIndicator<>(context);
        indicator.setSelectedDrawables(new int[]{2131232936, 2131232937});
        indicator.setUnselectedDrawable(2131232124);
        banner.setIndicator(indicator);
        banner.attachIndicator(indicator);
        banner.setIndicatorMargin(12, 14);
        // 自动轮播
        banner.setAutoLoop(true);
        banner.setAutoPlay(true);
        // 无限轮播
        banner.setInfiniteLoop(true);
        banner.setTouchScroll(true);
        // Pages advance every 5000 ms, and each transition animates over 1000 ms.
        banner.setDelay(5000);
        // 轮播持续时间
        banner.setScrollDuration(1000);
        // 点击事件
        banner.setOnItemClickListener(position -> openRecommendLink(recommendBeans, position));
    }

    public final void addLevelCenterItem(RecommendDataDTO levelDTO) {
        // A null entry or a blank title removes any existing level item instead of adding one.
        if (levelDTO == null || TextUtils.isEmpty(levelDTO.getTitle())) {
            removeLevelCenterItem();
            return;
        }
        // Removing first and then inserting at 0 keeps at most one level item and always places it
        // at the start of the grid, even when its title changes.
        removeLevelItem();
        final MenuItem menuItem = new MenuItem(2131298868, 2131230881, levelDTO.getTitle());
        mData.add(0, menuItem);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run after `initViews`, because every field used here is bound there. The fragment is
     * the single click listener, and `onClick` tells views apart by id.
     */
    public final void bindClickListeners() {
        rl_non_login.setOnClickListener(this);
        rl_logged_in.setOnClickListener(this);
        iv_level.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        rl_recommend_vote.setOnClickListener(this);
        rl_gift_money.setOnClickListener(this);
        rootView.findViewById(2131298102).setOnClickListener(this);
        btn_charge.setOnClickListener(this);
        tv_gift_money.setOnClickListener(this);
        fl_message.setOnClickListener(this);
        tv_cloud_shelf.setOnClickListener(this);
        tv_read_history.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        btn_camera.setOnClickListener(this);
        // Every scroll change re-evaluates the title bar's opacity from the background's on-screen
        // position; the scroll offsets passed in are not used by `updateTitleBarAlpha`.
        personalScrollView.setScrollViewListener(((scrollView, x, y, oldx, oldy) -> {
            updateTitleBarAlpha(scrollView, x, y, oldx, oldy);
        }));
    }

    public final void applyMarketItem(RecommendDataDTO marketRankDto) {
        // A null DTO or a blank title removes the market entry.
        if (marketRankDto == null || TextUtils.isEmpty(marketRankDto.getTitle())) {
            removeMarketItem();
            return;
        }
        // 已经存在先移除
        removeMarketItemFromList();
        final int index = indexOfMenuItem(2131298801);
        final MenuItem menuItem = new MenuItem(2131298815, 2131232246,
                marketRankDto.getTitle());
        // Inserting at the anchor's index places the market item directly before item 2131298801.
        // With the base order, that is second, or third when the level item is present.
        mData.add(index, menuItem);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化推荐书籍的曝光统计
     */
    public final void initRecommendTracker(RecommendBookView view, ObservableScrollView scrollerView){
        // Tracks exposure of the recommended-book view only, inside the page's scroll view, under
        // module "selfCenter". The bottom tab bar, if found, bounds the visible area.
        List<View> views = new ArrayList<>();
        views.add(view);

        TabLayout tabLayout = getTabLayout();
        mExposureTracker = new ExposureTrackerController(scrollerView);
        ScrollerViewExposureParameter.Builder builder = new ScrollerViewExposureParameter.Builder();
        builder.setTargetViews(views);
        builder.setPageModule("selfCenter");
        builder.setBottomDependentLayout(tabLayout);
        ScrollerViewExposureParameter parameter = builder.build();
        mExposureTracker.setScrollerViewParameter(parameter);
    }

    public final void initViews(View view) {
        // Initial transparent-state bar color, the same one `hideTitleBarOpaque` sets.
        getTopBarLayout().setBackgroundColor(ContextCompat.getColor(context, 2131100552));
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.M) {
            // From API M on, the bar is padded by the status bar height so its content sits below
            // the status bar. Older versions instead use the status-bar offset in
            // `updateTitleBarAlpha` and the margin override below.
            getTopBarLayout().setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        }
        // The banner is looked up on `rootView`; `onCreateView` assigns `rootView` before calling
        // this method.
        banner = rootView.findViewById(2131296876);
        title = view.findViewById(2131300113);
        btn_setting = view.findViewById(2131297046);
        btn_camera = view.findViewById(2131297049);
        userheads_monthly_layout = view.findViewById(2131300238);
        // Starts hidden to match the transparent title bar at scroll position 0.
        userheads_monthly_layout.setVisibility(View.INVISIBLE);
        personalScrollView = view.findViewById(2131298432);
        rl_non_login = view.findViewById(2131298821);
        tv_privilege_tips = view.findViewById(2131299780);
        rl_logged_in = view.findViewById(2131298818);
        ll_right = view.findViewById(2131298813);
        rl_recommend_vote = view.findViewById(2131298828);
        iv_avatar = view.findViewById(2131296752);
        tv_nickname = view.findViewById(2131299763);
        iv_level = view.findViewById(2131297805);
        rl_avatar = view.findViewById(2131298100);
        afragment_personal_messagr = view.findViewById(2131300239);
        iv_vip = view.findViewById(2131297806);
        tv_right_2 = view.findViewById(2131299732);
        tv_receive_gift = view.findViewById(2131299733);
        tv_right_1 = view.findViewById(2131299881);
        rl_gift_money = view.findViewById(2131298763);
        btn_charge = view.findViewById(2131296610);
        tv_user_id = view.findViewById(2131299364);
        tv_gift_money = view.findViewById(2131299744);
        fl_message = view.findViewById(2131298817);
        tv_cloud_shelf = view.findViewById(2131299743);
        tv_read_history = view.findViewById(2131299742);
        tv_message = view.findViewById(2131297512);
        recommendBookView = view.findViewById(2131298620);
        personal_backgrond = view.findViewById(2131296948);
        RelativeLayout rl_mine_head = view.findViewById(2131297136);
        // Sets the header's top margin to the status bar height plus 60. Below API M the block
        // after this replaces the layout params entirely, so that margin does not apply there.
        adjustTopMargin(rl_mine_head);
        if (sdkInt < Build.VERSION_CODES.M){
            // 透明沉浸式状态栏下，top -> 72dp - statusbarheight
            RelativeLayout.LayoutParams userHeadLayoutParams;
            userHeadLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Below API M the top margin is 72dp minus the status bar height. For example, at 3x
            // density with a 72px status bar, 216 - 72 = 144px; the sides get 15dp each.
            userHeadLayoutParams.setMargins(
                    DensityUtils.dipToPx(context,15.0F),
                    DensityUtils.dipToPx(context,72.0F) - ScreenUtils.getStatusBarHeight(),
                    DensityUtils.dipToPx(context,15.0F),
                    0);
            rl_mine_head.setLayoutParams(userHeadLayoutParams);
        }
        // Clearing first keeps a re-created view from appending a second copy of the five base
        // entries.
        mData.clear();
        mData.add(new MenuItem(2131298853, 2131232254,
                TelsaVoApp.mApp.getString(2131822077)));
        mData.add(new MenuItem(2131298801, 2131232243,
                TelsaVoApp.mApp.getString(2131821217)));
        mData.add(new MenuItem(2131298866, 2131232255,
                TelsaVoApp.mApp.getString(2131822390)));
        mData.add(new MenuItem(2131298803, 2131232245,
                TelsaVoApp.mApp.getString(2131821240)));
        mData.add(new MenuItem(2131298755, 2131232240,
                TelsaVoApp.mApp.getString(2131820588)));
        // Applies the cached level entry immediately, so it shows before the author-center request
        // returns.
        addLevelCenterItem(AppPrefs.getGradeCenterEntrance());

        initRecommendTracker(recommendBookView, personalScrollView);
        GridView mGridView = view.findViewById(2131298467);
        // Cells are recycled through `convertView`. Each bind therefore resets the id, icon,
        // title, badge and label state instead of relying on previous values.
        mAdapter = new BaseAdapter() {
            // A count of 0 hides the badge; any other count is shown as text on the badge
            // background.
            public final void showBadge(int count, TextView badgeView) {
                if (count == 0) {
                    badgeView.setVisibility(View.GONE);
                } else {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setBackgroundResource(2131230890);
                    badgeView.setText(String.valueOf(count));
                }
            }

            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public Object getItem(int position) {
                return mData.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context)
                            .inflate(2131493691, parent, false);
                }
                final MenuItem menuItem = mData.get(position);
                // The cell takes its `MenuItem` id as its view id, which is what routes grid taps
                // through the `onClick` switch.
                convertView.setId(menuItem.id);
                ImageView imageView = convertView.findViewById(2131298200);
                TextView titleText = convertView.findViewById(2131298202);
                TextView messageText = convertView.findViewById(2131298199);
                TextView levelText = convertView.findViewById(2131298201);

                View parentView = (View) imageView.getParent();
                setIconSize(parentView);
                // The market, level and author cells take their image and title from the
                // `AppPrefs` cache at bind time rather than from the `MenuItem`. The other cells
                // use the item's local icon and title.
                if (menuItem.id == 2131298815) {
                    RecommendDataDTO marketRankDto = AppPrefs.getMarketRankDto();
                    if (marketRankDto != null) {
                        ImageLoader.getInstance().loadImageWithPlaceholder(context, imageView,
                                marketRankDto.getImageUrl(),
                                2131230881);
                        titleText.setText(marketRankDto.getTitle());
                    }
                } else if (menuItem.id == 2131298868) {
                    RecommendDataDTO levelData = AppPrefs.getGradeCenterEntrance();
                    if (levelData != null) {
                        ImageLoader.getInstance().loadImageWithPlaceholder(context, imageView,
                                levelData.getImageUrl(),
                                2131230881);
                        titleText.setText(levelData.getTitle());
                    }
                } else if (menuItem.id != 2131298761) {
                    imageView.setImageResource(menuItem.iconRes);
                    titleText.setText(menuItem.title);
                } else {
                    AuthorCenterInfo authorInfo = AppPrefs.getAuthorCenterInfo();
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, imageView,
                            authorInfo.getRecommendData().getImageUrl(),
                            2131230881);
                    titleText.setText(authorInfo.getRecommendData().getTitle());
                }
                // Re-applied on every bind, so recycled cells keep the badge pinned to the icon's
                // top-right corner.
                layoutBadgeView(messageText);
                // The level label is hidden by default. Only the level cell shows it, and only
                // while `needShowRedPoint` is true; in that case the count badge is hidden.
                levelText.setVisibility(View.GONE);
                if (menuItem.id == 2131298815) {
                    showBadge(MessageCounts.INSTANCE.getMmBadge(), messageText);
                } else if (menuItem.id == 2131298801) {
                    showBadge(MessageCounts.INSTANCE.getGbArTotal(), messageText);
                } else if (menuItem.id == 2131298868 && needShowRedPoint) {
                    messageText.setVisibility(View.GONE);
                    levelText.setVisibility(View.VISIBLE);
                    levelText.setText(2131822380);
                } else {
                    messageText.setVisibility(View.GONE);
                }
                convertView.setOnClickListener(FragmentPersonal.this);
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        mGridView.setAdapter(mAdapter);
    }

    public final void markLevelCenterShown() {
        // If the label is already acknowledged in both memory and prefs, this returns without
        // redrawing. Otherwise it clears the flag, persists it and redraws, so the label
        // disappears after the first tap.
        if (!needShowRedPoint && AppPrefs.isUserLevelCenterShown()) {
            return;
        }
        needShowRedPoint = false;
        AppPrefs.setUserLevelCenterShown();
        notifyAdapterChanged();
    }

    public final void openLevelCenter() {
        RecommendDataDTO levelData = AppPrefs.getGradeCenterEntrance();
        // Opens only a non-empty link, so a cached entry without a URL makes the tap a no-op.
        if (levelData != null && !TextUtils.isEmpty(levelData.getLinkUrl())) {
            ProtocolExecutor.execute(context, levelData.getLinkUrl());
        }
    }

    public final void requestRecommendBanner() {
        ReaderApi.getPersonalRecommend(recommendBannerCallback);
    }

    public final void notifyAdapterChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws grid badges and the message and gift labels from `MessageCounts`, without any
     * network request.
     */
    public void refreshBadges() {
        notifyAdapterChanged();
        updateTicketCount();
        updateGiftCount();
    }

    public void resumeRecommendTracker() {
        // Resumes tracking only when this fragment is the current page of `ActivityMain`, so
        // exposure is not counted while another tab is showing.
        FragmentActivity activity = getActivity();
        if (!(activity instanceof ActivityMain)) {
            return;
        }
        if (!(((ActivityMain) activity).getCurrentFragment() instanceof FragmentPersonal)) {
            return;
        }
        if (mExposureTracker != null) {
            mExposureTracker.refresh();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A second tap within 500 ms is reported to analytics and otherwise ignored. Every exit
        // path of this method reports the click, so any new early return should do the same.
        if (ViewUtils.isFastDoubleClick(500)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        switch (view.getId()) {
            case 2131296610: {
                if (!AccountManager.getInstance().hasValidAccount()) {
                    gotoLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                FragmentActivity activity = getActivity();
                String url = ApiUrls.RECHARGE_URL;
                // The recharge URL goes through `checkUrl` before the web view is opened. The
                // login check above is needed because recharging requires an account.
                WebUrlUtil.checkUrl(url);
                ActivityCommonWebView.startWithUrl(activity, url);
                EventTracker.trackClick(context, "charge", "selfCenter", "menu");
                break;
            }
            case 2131297046:
                openActivity(ActivitySetting.class);
                EventTracker.trackClick(context, "setting", "selfCenter", "menu");
                break;
            case 2131297049:
                openScanner();
                break;
            case 2131297805: {
                if (!AccountManager.getInstance().hasValidAccount()) {
                    gotoLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                EventTracker.trackClick(context, "userLevel", "selfCenter", "menu");
                // The jump URL is read from `userInfo`. A null user or an empty URL makes the tap
                // only record analytics.
                String jumpUrl = userInfo == null ? null : userInfo.getUserLevelActJumpUrl();
                if (!TextUtils.isEmpty(jumpUrl)) {
                    ProtocolExecutor.execute(context, jumpUrl);
                }
                break;
            }
            case 2131298102:
            case 2131298763:
            case 2131299744:
                // Three ids share this branch: logged-out users go to login, logged-in users open
                // the home deep link, and the click is tracked either way.
                if (!AccountManager.getInstance().hasValidAccount()) {
                    gotoLogin();
                } else {
                    ProtocolExecutor.execute(context, DeepLinkBuilder.INSTANCE.buildHomeLink());
                }
                EventTracker.trackClick(context, "myGiftMoney", "selfCenter", "menu");
                break;
            case 2131298755:
                openActivity(ActivityTelsaVoAbout.class);
                EventTracker.trackClick(context, "aboutUs", "selfCenter", "menu");
                break;
            case 2131298761: {
                AuthorCenterInfo info = AppPrefs.getAuthorCenterInfo();
                // Type "1" needs a logged-in user, with no further navigation here. Type "3" opens
                // the recommend link when one exists. Any other type only records the click.
                if (!TextUtils.isEmpty(info.getType())) {
                    String type = info.getType();
                    if (!type.equals("1")) {
                        if (type.equals("3") && info.getRecommendData() != null
                                && !TextUtils.isEmpty(info.getRecommendData().getLinkUrl())) {
                            ProtocolExecutor.execute(context, info.getRecommendData().getLinkUrl());
                        }
                    } else if (!AccountManager.getInstance().hasValidAccount()) {
                        gotoLogin();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                }
                EventTracker.trackClick(context, "author", "selfCenter", "menu");
                break;
            }
            case 2131298801:
                EventTracker.trackGiftPackageCenterClick(getActivity(), MessageCounts.INSTANCE.getGbArTotal() > 0);
                ActivityNavigator.start(context, ActivityGiftsCenter.class);
                EventTracker.trackClick(context, "giftPkgCenterClick", "selfCenter", "menu");
                break;
            case 2131298803:
                ActivityNavigator.start(context, ActivityHelpFeed.class);
                break;
            case 2131298813:
                if (!AccountManager.getInstance().hasValidAccount()) {
                    gotoLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                ActivityNavigator2.INSTANCE.startActivity(context, new Intent(context, ActivityMonthVote.class));
                // Opening monthly voting resets the month-ticket counter that `updateGiftCount`
                // uses to show or hide the gift label.
                MessageCounts.INSTANCE.setMonthTicketCount(0);
                EventTracker.trackClick(context, "monthTicket", "selfCenter", "menu");
                break;
            case 2131298815: {
                RecommendDataDTO marketRankDto = AppPrefs.getMarketRankDto();
                if (marketRankDto != null) {
                    ProtocolExecutor.execute(context, marketRankDto.getLinkUrl());
                }
                // The market-related counter is reset on every tap, even when no cached entry
                // exists to open.
                MessageCounts.INSTANCE.setMmCount(0);
                EventTracker.trackClick(context, "market", "selfCenter", "menu");
                break;
            }
            case 2131298817:
                if (!AccountManager.getInstance().hasValidAccount()) {
                    gotoLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                EventTracker.trackSelfCenterMessageClick(getActivity(), tv_message.getVisibility() == View.VISIBLE);
                startActivity(new Intent(getActivity(), MyMessageActivity.class));
                EventTracker.trackClick(context, "myMessageClick", "selfCenter", "menu");
                break;
            case 2131298818:
                if (!AccountManager.getInstance().hasValidAccount()) {
                    gotoLogin();
                    // This branch exits through `break`, so the shared report at the end still
                    // runs.
                    break;
                }
                PersonalHomePageActivity.start(context, AccountManager.getInstance().getAccount().getUserId());
                break;
            case 2131298821:
                gotoLogin();
                break;
            case 2131298828:
                if (!AccountManager.getInstance().hasValidAccount()) {
                    gotoLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                ActivityNavigator2.INSTANCE.startActivity(context, new Intent(context, ActivityRecommendVote.class));
                EventTracker.trackClick(context, "recommendTicket", "selfCenter", "menu");
                break;
            case 2131298853:
                if (!AccountManager.getInstance().hasValidAccount()) {
                    gotoLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                ProtocolExecutor.execute(context, DeepLinkBuilder.INSTANCE.buildMineLink());
                EventTracker.trackClick(context, "taskCenter", "selfCenter", "menu");
                break;
            case 2131298866:
                if (!AccountManager.getInstance().hasValidAccount()) {
                    gotoLogin();
                } else {
                    openWebPage();
                }
                EventTracker.trackClick(context, "userTitle", "selfCenter", "menu");
                break;
            case 2131298868:
                // The level-center click is tracked before the login check, unlike most branches,
                // so logged-out taps are counted too.
                EventTracker.trackClick(context, "userLevelCenter", "selfCenter", "menu");
                if (!AccountManager.getInstance().hasValidAccount()) {
                    gotoLogin();
                    break;
                }
                // Marks the label acknowledged before navigating, so the grid shows the change
                // when the page resumes.
                markLevelCenterShown();
                openLevelCenter();
                break;
            case 2131299742:
                if (!AccountManager.getInstance().hasValidAccount()) {
                    gotoLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                ActivityReadTrack.startActivity(context);
                EventTracker.trackClick(TelsaVoApp.mApp, "readHistory", "selfCenter", "button");
                break;
            case 2131299743:
                if (!AccountManager.getInstance().hasValidAccount()) {
                    gotoLogin();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Opened with request code 0 for a result.
                startActivityForResult(new Intent(getActivity(), CloudShelfActivity.class), 0);
                EventTracker.trackClick(getActivity(), "clickSelfCenterCloudShelf", "selfCenter", "menu");
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // `rootView` is assigned before `initViews` runs, because `initViews` and
        // `bindClickListeners` look views up through it.
        initViews(rootView = createView(2131493168, 3, container, true));
        bindClickListeners();
        // Base-class flag checked by `loadData` together with user visibility.
        created = true;
        requestAuthorCenter();
        requestAutoLogin();
        requestRecommendBook();
        loadBackground();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // `onPause` only releases the tracker; stopping it is left to destroy.
        destroyRecommendTracker();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFastClickStore(FastClickStoreEvent event) {
        int position = event.position;
        // Scrolls to the top only when this page is visible and the event's position is 3.
        if (userVisible && position == 3) {
            personalScrollView.fullScroll(View.FOCUS_UP);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadFrameChanged(HeadFrameChangedEvent event) {
        if (event != null) {
            // Redraws the avatar frame from the current `userInfo`. The event is not used for
            // anything beyond its null check.
            if (iv_avatar != null && userInfo != null) {
                iv_avatar.loadUrlWithDefault(userInfo.getAvatarUrl(), userInfo.getAvatarFrameUrl());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseRecommendTracker();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivilegeFreeChange(ClickEvent event) {
        refreshPrivilegeView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivilegeTipsChange(ShowEvent event) {
        if (tv_privilege_tips == null) {
            return;
        }
        ChapterBlockPolicy.Companion companion = ChapterBlockPolicy.Companion;
        // Chooses one of three tips texts: the first check that passes wins, and the third text is
        // used when neither passes.
        if (companion.isBlockedWithDefault(null, 1)) {
            tv_privilege_tips.setText(2131821330);
        } else if (companion.isBlockedWithDefault(null, 2)) {
            tv_privilege_tips.setText(2131821338);
        } else {
            tv_privilege_tips.setText(2131821331);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBalanceEvent(RefreshBalanceEvent event) {
        // Routes balance refresh events through the same path as resume, which ends in
        // `refreshUserView` after the user-level request succeeds.
        onRefreshBalance();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("MainPageHelper", " FragmentPersonal onResume ");
        updateLoginState();
        requestRecommendBanner();
        // A logged-in header is redrawn after the async user-level fetch. A logged-out header is
        // redrawn right away, with no request.
        if (AccountManager.getInstance().hasValidAccount()) {
            onRefreshBalance();
        } else {
            refreshUserView();
        }
        resumeRecommendTracker();
    }

    @Override
    public void loadData() {
        // Only sets the `loaded` flag once the view exists and the page is visible; no data is
        // fetched here.
        if (created && userVisible && !loaded) {
            loaded = true;
        }
    }

    public void destroyRecommendTracker() {
        if (mExposureTracker != null) {
            mExposureTracker.stopScroller();
        }
    }

    @Override
    public void onInvisibleToUser() {
        super.onInvisibleToUser();
        pauseRecommendTracker();
    }

    /**
     * List-only removal of the first level item, with no redraw; callers notify afterwards.
     */
    public final void removeLevelItem() {
        MenuItem levelMenuItem = null;
        for (MenuItem item : mData) {
            if (item.id == 2131298868) {
                levelMenuItem = item;
                break;
            }
        }
        if (levelMenuItem != null) {
            mData.remove(levelMenuItem);
        }
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        updateLoginState();
        resumeRecommendTracker();
        // Every time the page becomes visible, the recommended-book card is re-requested, in
        // addition to the request made in `onCreateView`.
        requestRecommendBook();
        EventTracker.trackPageViewSimple(getContext(), "mine", null);
        Logger.d("onVisible" + AccountManager.getInstance().hasValidAccount());
    }

    /**
     * List-only removal of the first market item; `removeMarketItem` and `applyMarketItem` handle
     * the redraw.
     */
    public final void removeMarketItemFromList() {
        MenuItem marketMenuItem = null;
        for (MenuItem item : mData) {
            if (item.id == 2131298815) {
                marketMenuItem = item;
                break;
            }
        }
        if (marketMenuItem != null) {
            mData.remove(marketMenuItem);
        }
    }

    /**
     * 调整顶部间距，以适配全屏
     */
    public final void adjustTopMargin(RelativeLayout view) {
        // The cast requires the view to sit in a `RelativeLayout`. When the fragment is detached,
        // the margin is left unchanged.
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        if (getActivity() == null) {
            return;
        }
        mLayoutParams.topMargin = StatusBarUtil.getStatusBarHeight(getActivity())
                + DisplayUtils.scaleIntByAppDensity(60);
        view.setLayoutParams(mLayoutParams);
    }

    /**
     * 用于设置消息红点的位置
     */
    public final void layoutBadgeView(@NonNull TextView badgeView) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();
        // Anchors the badge to the icon's top and end and drops any rules that placed it beside
        // the icon. The negative margins move it 3dp up and outward over the corner.
        params.addRule(RelativeLayout.ALIGN_TOP, 2131298200);
        params.addRule(RelativeLayout.ALIGN_END, 2131298200);
        params.addRule(RelativeLayout.ALIGN_RIGHT, 2131298200);
        params.removeRule(RelativeLayout.END_OF);
        params.removeRule(RelativeLayout.RIGHT_OF);
        params.topMargin = -DensityUtils.dipToPx(context, 3.0F);
        params.leftMargin = 0;
        params.rightMargin = -DensityUtils.dipToPx(context, 3.0F);
        badgeView.setLayoutParams(params);
        // A 16dp minimum in both directions with 4dp horizontal padding keeps single-digit badges
        // round and lets longer counts widen on one line.
        badgeView.setMinWidth(DensityUtils.dipToPx(context, 16.0F));
        badgeView.setMinHeight(DensityUtils.dipToPx(context, 16.0F));
        int padding = DensityUtils.dipToPx(context, 4.0F);
        badgeView.setPadding(padding, 0, padding, 0);
        badgeView.setSingleLine(true);
        badgeView.setMaxLines(1);
        badgeView.setTranslationX(0.0F);
        badgeView.setTranslationY(0.0F);
    }

    /**
     * 设置按钮的图片大小
     */
    public final void setIconSize(@NonNull View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Forces the icon's parent to 32dp by 32dp on each bind, whatever size the item layout
        // declares.
        params.width = DensityUtils.dipToPx(context, 32.0F);
        params.height = DensityUtils.dipToPx(context, 32.0F);
        view.setLayoutParams(params);
    }

    /**
     * 推荐位点击埋点
     *
     * @param position 下标
     */
    public void reportRecommendClick(Context context, String url, int position) {
        // Only URLs that `ProtocolExecutor.isZhScheme` accepts are reported. Their "id" query
        // value selects the event: 1 link, 2 book, 3 circle, 4 thread. For example, a URL with
        // id=2 and bookId=42 at position 0 reports "book" with id "0" and book 42.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!ProtocolExecutor.isZhScheme(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            String typeStr = uri.getQueryParameter("id");
            if (TextUtils.isEmpty(typeStr)) {
                return;
            }
            // A non-numeric id throws here and is caught below, so no event is sent; ids outside 1
            // to 4 also send nothing.
            int type = Integer.parseInt(typeStr);
            switch (type) {
                case 1: {
                    String customLink = uri.getQueryParameter("url");
                    String id = "" + position;
                    EventTracker.trackRecommendClickSimple(context, "USER_HOME_HIGHLY_RECOMMEND", id, "link",
                            null, null, customLink, null);
                    break;
                }
                case 2: {
                    String id = "" + position;
                    String bookId = uri.getQueryParameter("bookId");
                    EventTracker.trackRecommendClickSimple(context, "USER_HOME_HIGHLY_RECOMMEND", id, "book",
                            null, bookId, null, null);
                    break;
                }
                case 3: {
                    String id = "" + position;
                    String circleId = uri.getQueryParameter("circleId");
                    EventTracker.trackRecommendClick(context, "USER_HOME_HIGHLY_RECOMMEND", id, "quanzi",
                            null, null, null, circleId, null, false);
                    break;
                }
                case 4: {
                    String id = "" + position;
                    String topicId = uri.getQueryParameter("commentId");
                    EventTracker.trackRecommendClickSimple(context, "USER_HOME_HIGHLY_RECOMMEND", id, "thread",
                            topicId, topicId, null, null);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadBackground() {
        ImageLoader.getInstance().loadResourceImage(context, personal_backgrond, 2131231226);
    }

    public final void updateGiftCount() {
        if (tv_receive_gift == null) {
            return;
        }
        // A zero gift count hides the label; any other count shows the text from MessageCounts.
        if (MessageCounts.INSTANCE.getMonthTicketCount() == 0) {
            tv_receive_gift.setVisibility(View.GONE);
        } else {
            tv_receive_gift.setText(MessageCounts.INSTANCE.getMonthTicketText());
            tv_receive_gift.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新消息数量
     */
    public final void updateTicketCount() {
        if (tv_message == null) {
            return;
        }
        // Shows the total interaction count on the message entry, hiding the label at 0.
        int messageCount = MessageCounts.INSTANCE.getTotalInteractions();
        if (messageCount == 0) {
            tv_message.setVisibility(View.GONE);
        } else {
            tv_message.setText(String.valueOf(messageCount));
            tv_message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示推荐书籍
     */
    public final void showRecommendBook(RecommendBookData data) {
        if (recommendBookView == null) {
            return;
        }
        // A null result, which the callback passes on any failure, hides the card rather than
        // leaving stale data visible.
        if (data == null) {
            recommendBookView.setVisibility(View.GONE);
            return;
        }
        recommendBookView.setVisibility(View.VISIBLE);
        recommendBookView.setData(data);
    }

    /**
     * Like the other callbacks below, this holds the fragment through a `WeakReference`, so a
     * pending request does not keep the fragment reachable. Each handler returns early once the
     * reference is cleared.
     */
    public static class UserLevelCallback extends LegacyApiCallback<ZHResponse<ResultUserLevelBean>> {
        public final Reference<FragmentPersonal> personalRef;

        public UserLevelCallback(FragmentPersonal personal) {
            personalRef = new WeakReference<>(personal);
        }

        @Override
        public void onSuccess(ZHResponse<ResultUserLevelBean> response) {
            final FragmentPersonal personal = personalRef.get();
            if (personal == null) {
                return;
            }
            try {
                if (isSuccess(response)) {
                    // On success this merges the level data into the stored account, may show the
                    // phone-binding dialog, saves the gender reading preference and redraws the
                    // header. Any exception along the way is caught and printed.
                    final Account account = Account.fromUserLevelBean(response.getResult());
                    AccountManager.getInstance().mergeFrom(account);
                    HuaweiBindPhoneManager.getInstance().showBindPhoneDialog(personal.getActivity());
                    ReadingPreferenceUtil.setReadingIntPref(personal.getActivity(), response.getResult().getGender());
                    personal.refreshUserView();
                    // A validity value of -1 clears a stored login symbol in `AppPrefs`.
                    if (response.getResult().getIsValidUser() == -1) {
                        AppPrefs.clearBaiduPassLoginSymbol();
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {
        }
    }

    public static class PreRegisterCallback extends LegacyApiCallback<ZHResponse<PreRegisterBean>> {
        public final Reference<FragmentPersonal> personalRef;

        public PreRegisterCallback(FragmentPersonal personal) {
            personalRef = new WeakReference<>(personal);
        }

        @Override
        public void onError(Throwable e) {
            final FragmentPersonal personal = personalRef.get();
            if (personal == null) {
                return;
            }
            try {
                // Retries while `retryCount` is below 3. The count rises after each retry call, so
                // at most three retries follow the first failure. `requestAutoLogin` itself still
                // returns early if an account appeared or the flag became 0.
                if (personal.retryCount < 3) {
                    personal.requestAutoLogin();
                    personal.retryCount++;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        @Override
        public void onSuccess(ZHResponse<PreRegisterBean> response) {
            final FragmentPersonal personal = personalRef.get();
            if (personal == null) {
                return;
            }
            try {
                if (isSuccess(response)) {
                    final PreRegisterBean result = response.getResult();
                    // Only a flag of 1 with user info logs in. After that login is handled, the
                    // teenager state is synced, retries reset and `onResume` runs again to redraw
                    // with the new account.
                    if (result.getFlag() == 1 && result.getUserinfo() != null) {
                        final ResultAccountBean resultAccountBean = result.getUserinfo();
                        LoginHelper.getInstance().handleLoginResponse(personal.getActivity(), false,
                                resultAccountBean ,
                                () -> {
                                    TeenagerManager.syncTeenagerState();
                                    personal.retryCount = 0;
                                    personal.onResume();
                                });
                    }
                    // Both values are stored for any successful response. The flag gates later
                    // `requestAutoLogin` calls, and the user id falls back to -1 without user
                    // info. A non-numeric id throws and is caught below.
                    AppPrefs.setKeyAutoRegFlag(result.getFlag());
                    AppPrefs.setKeyAutoRegUserId(result.getUserinfo() != null ? Long.parseLong(result.getUserinfo().getUserID()) : -1L);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public static class AuthorCenterCallback extends LegacyApiCallback<ZHResponse<AuthorCenterInfo>> {
        public final Reference<FragmentPersonal> personalRef;

        public AuthorCenterCallback(FragmentPersonal personal) {
            personalRef = new WeakReference<>(personal);
        }

        @Override
        public void onError(Throwable e) {
            final FragmentPersonal personal = personalRef.get();
            if (personal == null) {
                return;
            }
            // Only the null error passed from `onSuccess` for a failed response clears the cached
            // entries. A real request error keeps the `AppPrefs` cache, so the next
            // `refreshUserView` brings the removed entries back.
            if (e == null) {
                AppPrefs.setAuthorCenterInfo(null);
                AppPrefs.setMarketRankDto(null);
                AppPrefs.setGradeCenterEntrance(null);
            }
            personal.removeAuthorMenuItem();
            personal.removeMarketItem();
            personal.removeLevelCenterItem();
        }

        @Override
        public void onSuccess(ZHResponse<AuthorCenterInfo> response) {
            final FragmentPersonal personal = personalRef.get();
            if (personal == null) {
                return;
            }
            // One response drives three grid entries (author, market and level center). Each is
            // written to `AppPrefs` before being applied, so later refreshes reapply it from that
            // cache.
            if (isSuccess(response)) {
                if (response.getResult() != null) {
                    // Author info is cached only when it carries recommend data; otherwise the
                    // cache is cleared and the entry removed.
                    if (response.getResult().getRecommendData() != null) {
                        AppPrefs.setAuthorCenterInfo(response.getResult());
                        personal.applyAuthorInfoItems(response.getResult());
                    } else {
                        AppPrefs.setAuthorCenterInfo(null);
                        personal.removeAuthorMenuItem();
                    }
                    // 同一接口同时返回市场入口数据
                    final RecommendDataDTO marketRankDto = response.getResult().getMtMarketData();
                    if (marketRankDto != null && !TextUtils.isEmpty(marketRankDto.getTitle())) {
                        AppPrefs.setMarketRankDto(marketRankDto);
                        personal.applyMarketItem(marketRankDto);
                    } else {
                        AppPrefs.setMarketRankDto(null);
                        personal.removeMarketItem();
                    }
                    final RecommendDataDTO gradeCenter = response.getResult().getGradeCenterData();
                    if (gradeCenter != null && !TextUtils.isEmpty(gradeCenter.getTitle())) {
                        AppPrefs.setGradeCenterEntrance(gradeCenter);
                        personal.addLevelCenterItem(gradeCenter);
                    } else {
                        AppPrefs.setGradeCenterEntrance(null);
                        personal.removeLevelCenterItem();
                    }
                } else {
                    AppPrefs.setMarketRankDto(null);
                    AppPrefs.setGradeCenterEntrance(null);
                    AppPrefs.setAuthorCenterInfo(null);
                    personal.removeAuthorMenuItem();
                    personal.removeMarketItem();
                    personal.removeLevelCenterItem();
                }
            } else {
                // Routes a failed response through `onError` with null, which also clears the
                // cached entries.
                onError(null);
            }
        }
    }

    public static class RecommendBookCallback
            extends SimpleResponseCallback<ZHResponse<RecommendBookData>> {
        public final Reference<FragmentPersonal> personalRef;

        public RecommendBookCallback(FragmentPersonal personal) {
            personalRef = new WeakReference<>(personal);
        }

        @Override
        public void onError(@Nullable ZHResponse<RecommendBookData> response, int requestTag) {
            final FragmentPersonal personal = personalRef.get();
            if (personal == null) {
                return;
            }
            personal.showRecommendBook(null);
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<RecommendBookData> response, int requestTag) {
            final FragmentPersonal personal = personalRef.get();
            if (personal == null) {
                return;
            }
            // A response that fails `isSuccess` also hides the card; otherwise the result is
            // shown, and a null result hides it.
            if (isSuccess(response)) {
                personal.showRecommendBook(response.getResult());
            } else {
                personal.showRecommendBook(null);
            }
        }
    }
}
