/*
 * Shows a user's badge wall. initData reads the user id and an optional list of badge types from
 * the intent, sets up the grid adapter and calls loadBadgeCenterData. A successful result goes to
 * bindBadgeCenterData, which fills the avatar, nickname, count and grid. Tapping a grid item opens
 * BadgeDetailActivity with that badge's type, the same user id and the UserHeadInfo built during
 * binding. A scroll listener fades in the title bar and swaps the header controls as the badge
 * section moves up. A SyncEvent handled on the main thread reloads the data.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.model.BadgeCenterBean;
import com.telsavo.reader.model.BadgeInfo;
import com.telsavo.reader.net.bean.UserHeadInfo;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.friendscircle.dialog.SimpleShareDialogFragment;
import com.telsavo.reader.ui.setting.CircleImageView;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.NoScrollGridView;
import com.telsavo.reader.view.ObservableScrollView;

import app.event.PlaceholderEvent;
import app.event.SyncEvent;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.badge.BadgeDialog;
import app.friends.adapter.BadgeAdapter2;
import app.util4.ActivityNavigator;
import app.util4.ImageLoader;
import app.util4.ScreenUtils;
import app.constant.ApiUrls;
import account.AccountManager;
import analytics.events.EventTracker;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class BadgeWallActivity extends BaseCircleActivity {
    /**
     * Read from the "userId" extra, 0 when absent. It is used for the request, the share link, the
     * owner check and the detail screen.
     */
    public long userId;
    /**
     * Optional. When it is present, the adapter highlights these types after each bind.
     */
    public ArrayList<Integer> badgeTypes;
    public BadgeAdapter2 badgeListAdapter;
    public TextView titleText;
    public FilterImageButton backButton;
    public FilterImageButton shareButton;
    public View headerView;
    /**
     * Rebuilt on each successful bind and null before it. It is passed to the detail screen as
     * "userBean".
     */
    public UserHeadInfo userInfo;
    public TextView ruleLink;
    public ObservableScrollView scrollView;
    public CircleImageView avatarView;
    public TextView nicknameView;
    public TextView badgeCountText;
    public NoScrollGridView badgeGrid;
    /**
     * Its measured height and its position on screen drive the fade of the title bar.
     */
    public RelativeLayout badgeSection;

    /**
     * The share dialog's listener calls this. It finishes the activity and does nothing with the
     * dialog argument.
     */
    private void closeDialog(Dialog dialog) {
        finish();
    }

    /**
     * Puts the user id and badge types into a bundle under the same keys that initData reads.
     */
    public static void start(Context context, long userId, ArrayList<Integer> badgeTypes) {
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        bundle.putIntegerArrayList("badgeTypes", badgeTypes);
        ActivityNavigator.startActivity(context, BadgeWallActivity.class, bundle);
    }

    @Override
    public void initViews() {
        avatarView = findViewById(2131300208);
        nicknameView = findViewById(2131300214);
        badgeCountText = findViewById(2131300202);
        badgeGrid = findViewById(2131296457);
        badgeSection = findViewById(2131299261);
        LinearLayout healthButton = findViewById(2131297218);
        ruleLink = findViewById(2131296458);
        scrollView = findViewById(2131296455);

        ruleLink.setOnClickListener(this::click);
        backButton = findViewById(2131297044);
        titleText = findViewById(2131300113);
        headerView = findViewById(2131300238);
        // The base title view is hidden, and titleText in the custom header shows the nickname
        // instead.
        findTitleView().setVisibility(View.GONE);
        shareButton = findViewById(2131297046);

        findViewById(2131297044).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                shareBadgeWall();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The retry view shows the error layout again and reloads the badge center.
        findViewById(2131296571).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showErrorLayout();
                loadBadgeCenterData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 设置状态栏
        findTitleBar().setBackgroundColor(ContextCompat.getColor(context, 2131100552));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findTitleBar().setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        }

        // setOnScrollChangeListener needs API 23, which is why it sits behind the same version
        // check as the padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // 标题栏背景随滑动位置渐变
                scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY,
                                               int oldScrollX, int oldScrollY) {
                        // top is the scroll distance at which the bar becomes fully opaque:
                        // section height minus 48 dp minus the bar height. For example, a 600 px
                        // section, 144 px for 48 dp and a 96 px bar give a top of 360.
                        int titleBarHeight = findTitleBar().getMeasuredHeight();
                        //滑动下限
                        int top = badgeSection.getMeasuredHeight()
                                - ScreenUtils.dp2px(context, 48) - titleBarHeight;
                        int[] location = new int[2];
                        //获取在整个屏幕内的绝对坐标
                        badgeSection.getLocationOnScreen(location);
                        // The section's y position on screen, taken as an absolute value, so it
                        // grows as the section scrolls past the top edge.
                        int currentValue = Math.abs(location[1]);
                        // At y 0 with the section shown, the bar is fully transparent and the
                        // header controls are hidden.
                        if (currentValue == 0 && badgeSection.isShown()) {
                            hideHeaderControlsNow();
                            findTitleBar().getBackground().mutate().setAlpha(0);
                        } else if (currentValue >= top) {
                            // At or beyond top, the bar is solid white, and the title, header and
                            // second icon pair are shown.
                            showHeaderControlsNow();
                            findTitleBar().setBackgroundColor
                                    (BadgeWallActivity.this.getResources().getColor(R.color.white));
                        } else if (currentValue != 0) {
                            // Between the two, alpha rises linearly: with top 360 and currentValue
                            // 180, the alpha is 180*255/360 = 127. currentValue is never negative,
                            // so a top of zero or less always takes the previous branch and never
                            // reaches this division.
                            hideHeaderControlsNow();
                            findTitleBar().setBackgroundColor
                                    (BadgeWallActivity.this.getResources().getColor(R.color.white));
                            findTitleBar().getBackground().mutate()
                                    .setAlpha(currentValue * 255 / top);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绑定徽章中心信息
     *
     * @param badgeCenterBean 徽章中心信息
     */
    public final void bindBadgeCenterData(BadgeCenterBean badgeCenterBean) {
        // Any exception is caught and printed, which leaves the fields after the failing step
        // unset.
        try {
            ImageLoader.getInstance().loadPlaceholder(context, badgeCenterBean.getImgUrl(), avatarView);
            nicknameView.setText(badgeCenterBean.getNickName());
            // The count is turned into a string by concatenation, so setText gets text rather than
            // a resource id.
            badgeCountText.setText(badgeCenterBean.getBadgeCnt() + "");

            badgeListAdapter.setItems(badgeCenterBean.getBadgeList());
            if (badgeTypes != null) {
                // Highlighting is applied after setItems, to the list that was just set.
                badgeListAdapter.highlightBadgeTypes(badgeTypes);
            }

            // Each bind replaces the old object with a new one holding this result's nickname,
            // image URL and autograph.
            userInfo = new UserHeadInfo();
            userInfo.setNickname(badgeCenterBean.getNickName());
            userInfo.setUserimg(badgeCenterBean.getImgUrl());
            userInfo.setAutograph(badgeCenterBean.getAutograph());

            titleText.setText(badgeCenterBean.getNickName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载徽章中心
     */
    public final void loadBadgeCenterData() {
        // Without a network, the loading indicator is dismissed and no request is sent.
        if (checkNoNetwork()) {
            dismissLoading();
            return;
        }

        ReaderApi.getBadgeCenter(userId, new LegacyApiCallback<ZHResponse<BadgeCenterBean>>() {
            @Override
            public void onSuccess(ZHResponse<BadgeCenterBean> result) {
                // Runs on every success callback, before the result is checked.
                hideContent();
                if (isSuccess(result)) {
                    BadgeCenterBean response = result.getResult();
                    if (response != null) {
                        bindBadgeCenterData(response);
                    }
                } else {
                    // A failed response shows its message as a toast. A success whose payload is
                    // null changes nothing.
                    if (result != null) {
                        showToast2(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    /**
     * 显示基本数据
     */
    public final void showHeaderControlsNow() {
        // Used at the opaque end of the scroll. It switches both buttons to the icons that
        // hideHeaderControlsNow replaces.
        titleText.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
        shareButton.setImageResource(2131231779);
        backButton.setImageResource(2131232135);
        findTitleLine().setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏基本数据
     */
    public final void hideHeaderControlsNow() {
        // Used at the transparent and fading stages. It keeps the layout space of the title,
        // header and divider while hiding them.
        titleText.setVisibility(View.INVISIBLE);
        headerView.setVisibility(View.INVISIBLE);
        shareButton.setImageResource(2131232158);
        backButton.setImageResource(2131232142);
        findTitleLine().setVisibility(View.INVISIBLE);
    }

    public final void shareBadgeWall() {
        // Uses the nickname currently on screen, so sharing before the first bind gives a title
        // without a name.
        String content = nicknameView.getText().toString() + "的书城徽章墙";
        String desc = "更多书城徽章 等你发现哦~";
        String ico = ReaderApi.rewriteForWrite("https://static.reader.example/upload/userbadge/badge_share.png");
        // The link is the configured share URL with the wall owner's user id appended.
        String url = ApiUrls.badgeShareUrl + userId;

        SimpleShareDialogFragment simpleShareDialogFragment = SimpleShareDialogFragment.newInstance(content, desc,
                ico, url, false, 9, false);
        // When the dialog reports that it closed, this activity finishes as well.
        simpleShareDialogFragment.setListener(dialog -> closeDialog(dialog));
        simpleShareDialogFragment.showDialog(getSupportFragmentManager());
    }

    public void click(View view) {
        // Only the rule link is routed here, and it opens the rule page in the common web view.
        if (view.getId() == 2131296458) {
            ActivityCommonWebView.startWithUrl(context, ApiUrls.badgeRuleUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each destroy posts a PlaceholderEvent on the default bus after the base cleanup.
        EventBus.getDefault().post(new PlaceholderEvent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the stored one and runs initData again, so a reused instance
        // reloads with the new user id and badge types and gets a new adapter.
        if (intent != null) {
            setIntent(intent);
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonalInfoFinishEvent(SyncEvent event) {
        // Any SyncEvent reloads the whole badge center for the current user id.
        loadBadgeCenterData();
    }

    @Override
    public void initData() {
        userId = getIntent().getLongExtra("userId", 0);
        badgeTypes = getIntent().getIntegerArrayListExtra("badgeTypes");

        // 判断徽章是否显示分享按钮
        if (AccountManager.getInstance().hasValidAccount()
                && AccountManager.getInstance().getAccount().getUserId() == userId) {
            // Shown only when a valid account's user id equals the wall's user id.
            shareButton.setVisibility(View.VISIBLE);
        }

        // Created again on every initData call, so the grid starts empty until the load binds
        // items.
        badgeListAdapter = new BadgeAdapter2(context, 2131493245);
        badgeGrid.setAdapter(badgeListAdapter);
        badgeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item's badge type, together with this wall's user id and the latest
                // userInfo, is all the detail screen receives.
                BadgeInfo badgeInfo = (BadgeInfo) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putInt("badgeType", badgeInfo.getBadgeType());
                bundle.putLong("userId", userId);
                bundle.putSerializable("userBean", userInfo);

                ActivityNavigator.startActivity(context, BadgeDetailActivity.class, bundle);
                EventTracker.trackBadgeCenterClick(context);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        loadBadgeCenterData();
        BadgeDialog.showBadges(context, 0);
    }

    @Override
    public void initTitleBar() {
        try {
            // An exception while setting the layout, title, colour or error layout is printed
            // instead of thrown.
            setContentLayout(2131492904, 9, true);
            setTitleRes(2131493763);
            setStatusBarColor(2131100552);
            showErrorLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
