/*
 * Shows the levels of one badge type for one user. initData reads the badge type, user id and user
 * info from the launching intent, sets up the gallery adapter and calls loadBadgeDetail. A
 * successful response goes to fillBadges, which records the status of each level in
 * badgeUnlockedMap, picks the starting level from the maximum level and binds its text through
 * bindBadge. Each later gallery selection binds that level again and repaints the four indicator
 * icons. bindBadge reads badgeUnlockedMap for the previous level, so the map must be filled before
 * any level is bound.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.model.BadgeDetailBean;
import com.telsavo.reader.model.BadgeDetailNetBean;
import com.telsavo.reader.net.bean.UserHeadInfo;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.user.setting.ActivityPersonalInfo;
import com.telsavo.reader.view.MyGallery;

import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.friends.adapter.BadgeAdapter;
import app.util4.DisplayUtils;
import app.util4.TimeFormatter;
import app.util4.ScreenUtils;
import analytics.events.EventTracker;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 说明：徽章详情
 */
public class BadgeDetailActivity extends BaseCircleActivity {
    public ImageView backButton;
    /**
     * Read from the "userId" extra in initData, 0 when the extra is absent, and sent with
     * badgeType in the detail request.
     */
    public long userId;
    /**
     * Read from the "badgeType" extra, 0 when absent. It selects the request, the page-view event,
     * the layout bindBadge uses for an unobtained level, and where the action button goes.
     */
    public int badgeType;
    /**
     * Created in initData before the first load, because fillBadges calls setItems on it.
     */
    public BadgeAdapter badgeAdapter;
    /**
     * Serializable "userBean" extra, passed on only when the action button opens the personal info
     * screen for type 1.
     */
    public UserHeadInfo userInfo;
    // 显示徽章
    public MyGallery badgeGallery;
    // 徽章标记
    public ImageView badgeIcon1;
    public ImageView badgeIcon2;
    public ImageView badgeIcon3;
    public ImageView badgeIcon4;
    /**
     * Holds the four indicator icons and is hidden when the list has exactly one level.
     */
    public LinearLayout badgeIndicatorLayout;
    // 徽章标题
    public TextView badgeTitle;
    // 徽章描述
    public TextView badgeDescription;
    /**
     * Shown together with secondaryButton only for an unobtained level whose previous level is
     * obtained, outside types 6, 8 and 9. Its clicks go to onViewClicked.
     */
    public TextView actionButton;
    /**
     * bindBadge shows and hides this view together with actionButton.
     */
    public TextView secondaryButton;
    // 存储每个徽章是否未获得（status == 0）
    public final Map<Integer, Boolean> badgeUnlockedMap = new TreeMap<>();
    // 获得徽章的时间
    public TextView statusText;
    /**
     * Stays as laid out until a level with a non-empty nickname is bound.
     */
    public TextView nicknameText;

    @Override
    public void initViews() {
        // onViewClicked switches on the ids of the back and action views, so those ids must match
        // the ones looked up here.
        backButton = findViewById(2131296830);
        badgeGallery = findViewById(2131296447);
        badgeIcon1 = findViewById(2131297167);
        badgeIcon2 = findViewById(2131297168);
        badgeIcon3 = findViewById(2131297169);
        badgeIcon4 = findViewById(2131297170);

        badgeIndicatorLayout = findViewById(2131297166);
        badgeTitle = findViewById(2131296453);
        badgeDescription = findViewById(2131296446);
        actionButton = findViewById(2131297172);
        secondaryButton = findViewById(2131296454);
        statusText = findViewById(2131297171);
        nicknameText = findViewById(2131300021);

        // Of the views found in this method, only the back and action views get a click handler.
        backButton.setOnClickListener(this::onViewClicked);
        actionButton.setOnClickListener(this::onViewClicked);

        // The base title bar is hidden, but it still gets the status-bar colour and, on API 23 and
        // up, a top padding equal to the status bar height.
        findTitleBar().setVisibility(View.GONE);
        findTitleBar().setBackgroundColor(ContextCompat.getColor(context, 2131100552));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findTitleBar().setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        }
    }

    /**
     * 设置View顶部距离
     *
     * @param view      View
     * @param topMargin 距离
     */
    public final void setViewTopMargin(View view, int topMargin) {
        // A null view, or one whose layout params have no margins, is left unchanged. Setting the
        // params back requests a new layout.
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = topMargin;
            view.setLayoutParams(params);
        }
    }

    /**
     * 填充徽章信息
     */
    public final void fillBadges(BadgeDetailNetBean result) {
        // Any exception is caught and printed, so a malformed result stops the binding part way
        // instead of crashing the activity.
        try {
            int badgeMaxLevel = result.getBadgeMaxLevel();
            List<BadgeDetailBean> badgeList = result.getBadgeList();

            // A null or empty list binds nothing and leaves the adapter and the map untouched.
            if (badgeList != null && badgeList.size() > 0) {
                for (int i = 0, size = badgeList.size(); i < size; i++) {
                    // The key is the list index, and true marks a level with status 0, that is,
                    // one not obtained.
                    badgeUnlockedMap.put(i, badgeList.get(i).getStatus() == 0);
                }

                // A single level needs no indicators and no gallery selection.
                if (badgeList.size() == 1) {
                    if (badgeIndicatorLayout != null) {
                        badgeIndicatorLayout.setVisibility(View.GONE);
                    }
                    bindBadge(badgeList.get(0), 0);
                } else {
                    if (badgeIndicatorLayout != null) {
                        badgeIndicatorLayout.setVisibility(View.VISIBLE);
                    }
                    hideExtraBadgeViews(badgeList);
                    // badgeMaxLevel counts from 1. Both 0 and 1 start at the first item. Any other
                    // value minus one is the index, so a max level of 3 binds and selects index 2.
                    if (badgeMaxLevel == 0 || badgeMaxLevel == 1) {
                        bindBadge(badgeList.get(0), 0);
                        badgeGallery.setSelection(0);
                    } else {
                        badgeMaxLevel = badgeMaxLevel - 1;
                        bindBadge(badgeList.get(badgeMaxLevel), badgeMaxLevel);
                        badgeGallery.setSelection(badgeMaxLevel);
                    }
                }
                // The whole list goes to the gallery adapter, whether there is one level or
                // several.
                badgeAdapter.setItems(badgeList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 去书架
     */
    public final void openBookShelf() {
        // Opens the main activity with the boolean extra "goto_book_shelf" set. The action button
        // uses this for badge types 2 and 3.
        Intent intent = new Intent(context, ActivityMain.class);
        intent.putExtra("goto_book_shelf", true);
        startActivity(intent);
    }

    /**
     * 去圈子
     */
    public final void openCircleHome() {
        // Opens the main activity with "goto_circle_home" set. The action button uses this for
        // badge types 4, 5 and 7.
        Intent intent = new Intent(context, ActivityMain.class);
        intent.putExtra("goto_circle_home", true);
        startActivity(intent);
    }

    /**
     * 加载徽章详情
     */
    public final void loadBadgeDetail() {
        // Without a network, the loading indicator is dismissed and no request is sent. The retry
        // view can call this method again.
        if (checkNoNetwork()) {
            dismissLoading();
            return;
        }

        ReaderApi.getBadgeDetail(badgeType, userId, new LegacyApiCallback<ZHResponse<BadgeDetailNetBean>>() {
            @Override
            public void onSuccess(ZHResponse<BadgeDetailNetBean> result) {
                // Runs on every success callback, before the result is checked.
                hideContent();
                if (isSuccess(result)) {
                    BadgeDetailNetBean response = result.getResult();
                    if (response != null) {
                        fillBadges(response);
                    }
                } else {
                    // A failed response shows its message as a toast. A success whose payload is
                    // null does nothing more.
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
     * 绑定徽章信息
     *
     * @param badgeDetailBean 徽章信息
     * @param position        徽章位置
     */
    @SuppressLint("SetTextI18n")
    public final void bindBadge(BadgeDetailBean badgeDetailBean, int position) {
        // Title and description always follow the given level. The visibility of the buttons and
        // the status text depends on the level's status.
        badgeTitle.setText(badgeDetailBean.getTitle());
        badgeDescription.setText(badgeDetailBean.getCont());

        // Status 0 means not obtained, the same test used to fill badgeUnlockedMap. For types 6, 8
        // and 9, such a level only ever shows the status text.
        if (badgeDetailBean.getStatus() == 0) {
            // 未达成
            if (badgeType == 6 || badgeType == 8 || badgeType == 9) {
                actionButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
            } else {
                // 上一个徽章也未获得时只展示文字
                if (badgeUnlockedMap.get(position - 1) != null
                        && badgeUnlockedMap.get(position - 1)) {
                    // This branch runs when the previous index is marked not obtained. At position
                    // 0, key -1 is absent, so the first level goes to the else branch. For
                    // statuses [1,0,0], position 2 shows only the text and position 1 shows the
                    // buttons.
                    actionButton.setVisibility(View.GONE);
                    secondaryButton.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                } else {    // 否则展示操作按钮
                    actionButton.setVisibility(View.VISIBLE);
                    secondaryButton.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.GONE);
                }
            }
            // The "not obtained" text is set whether or not statusText is visible in this branch.
            statusText.setText("未获得");
        } else {
            // 已达成
            actionButton.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            // A value of 0 shows only "obtained". Any other value is formatted by TimeFormatter
            // and placed before the "obtained" suffix.
            if (badgeDetailBean.getGetMils() == 0) {
                statusText.setText("已获得");
            } else {
                statusText.setText(TimeFormatter.formatDuration(badgeDetailBean.getGetMils()) + " 获得");
            }
        }
        String nickName = badgeDetailBean.getNickName();
        // A null or empty nickname leaves the nickname view and both margins as an earlier bind
        // left them.
        if (!TextUtils.isEmpty(nickName)) {
            nicknameText.setVisibility(View.VISIBLE);
            nicknameText.setText(nickName);
            // Both top margins use 15 dp converted to pixels.
            setViewTopMargin(nicknameText, DisplayUtils.dp2px(15));
            setViewTopMargin(badgeTitle, DisplayUtils.dp2px(15));
        }
    }

    /**
     * 根据徽章数量隐藏多余的徽章指示器。
     *
     * @param badgeList 徽章列表，包含所有待展示的徽章信息
     */
    public final void hideExtraBadgeViews(List<BadgeDetailBean> badgeList) {
        // Only list sizes 2 and 3 hide icons. Four or more levels keep all four icons visible.
        if (badgeList.size() == 2) {
            badgeIcon3.setVisibility(View.GONE);
            badgeIcon4.setVisibility(View.GONE);
        } else if (badgeList.size() == 3) {
            badgeIcon4.setVisibility(View.GONE);
        }
    }

    /**
     * 设置徽章图片，根据当前选中的索引 index 显示对应的徽章图标，其余图标显示为未选中状态。
     * 例如，如果 index 为 0，则 badgeIcon1 显示选中状态的图标，其余图标显示为未选中状态。
     *
     * @param index 当前选中的徽章索引，范围为 0 到 3。
     */
    public final void setBadgeImages(int index) {
        // An index outside 0 to 3 matches no case and leaves the icons unchanged. Each case gives
        // the selected icon one drawable and the other three another.
        switch (index) {
            case 0:
                badgeIcon1.setImageResource(2131231429);
                badgeIcon2.setImageResource(2131231428);
                badgeIcon3.setImageResource(2131231428);
                badgeIcon4.setImageResource(2131231428);
                break;
            case 1:
                badgeIcon1.setImageResource(2131231428);
                badgeIcon2.setImageResource(2131231429);
                badgeIcon3.setImageResource(2131231428);
                badgeIcon4.setImageResource(2131231428);
                break;
            case 2:
                badgeIcon1.setImageResource(2131231428);
                badgeIcon2.setImageResource(2131231428);
                badgeIcon3.setImageResource(2131231429);
                badgeIcon4.setImageResource(2131231428);
                break;
            case 3:
                badgeIcon1.setImageResource(2131231428);
                badgeIcon2.setImageResource(2131231428);
                badgeIcon3.setImageResource(2131231428);
                badgeIcon4.setImageResource(2131231429);
                break;
        }
    }

    @Override
    public void initData() {
        // If the extras are missing, the type and user id default to 0. Type 0 matches no
        // analytics case and no action target.
        badgeType = getIntent().getIntExtra("badgeType", 0);
        userId = getIntent().getLongExtra("userId", 0);
        userInfo = (UserHeadInfo) getIntent().getSerializableExtra("userBean");

        badgeAdapter = new BadgeAdapter(context, 2131493336);
        badgeGallery.setAdapter(badgeAdapter);
        badgeGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes both the adapter and badgeUnlockedMap, so bindBadge can
                // check the previous level.
                BadgeDetailBean badgeDetailBean = (BadgeDetailBean) parent.getItemAtPosition(position);
                bindBadge(badgeDetailBean, position);
                setBadgeImages(position);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The retry view repeats the load through refreshOnClick.
        findViewById(2131296571).setOnClickListener(view -> refreshOnClick(view));

        // 加载数据
        showErrorLayout();
        // The request is started before the page-view event below is sent.
        loadBadgeDetail();

        // 统计
        switch (badgeType) {
            // Types 1 to 9 each send one named page view. Any other type sends none.
            case 1: // 初出茅庐
                EventTracker.trackNamedPageView(context, "chuchumaolu");
                break;
            case 2: // 孜孜不倦
                EventTracker.trackNamedPageView(context, "zizibujuan");
                break;
            case 3: // 满腹经纶
                EventTracker.trackNamedPageView(context, "manfujinglun");
                break;
            case 4: // 一见如故
                EventTracker.trackNamedPageView(context, "yijianrugu");
                break;
            case 5: // 志同道合
                EventTracker.trackNamedPageView(context, "zhitongdaohe");
                break;
            case 6: // 名动天下
                EventTracker.trackNamedPageView(context, "mingdongtianxia");
                break;
            case 7: // 出口成章
                EventTracker.trackNamedPageView(context, "chukouchengzhang");
                break;
            case 8: // 经天纬地
                EventTracker.trackNamedPageView(context, "jingtianweidi");
                break;
            case 9: // 千载扬名
                EventTracker.trackNamedPageView(context, "qianzaiyangming");
                break;
            default:
                break;
        }
    }

    @Override
    public void initTitleBar() {
        setContentLayout(2131492903, 9, true);
        setTitleRes(2131493763);
        setStatusBarColor(2131100552);
    }

    @SensorsDataInstrumented
    private void refreshOnClick(View view) {
        // Repeats the same load sequence that initData starts with.
        showErrorLayout();
        loadBadgeDetail();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SuppressLint("NonConstantResourceId")
    public void onViewClicked(View view) {
        // Back finishes the activity. The action view routes by badge type. A type with no case
        // opens nothing, but the click event is still recorded.
        switch (view.getId()) {
            case 2131296830:
                finish();
                break;
            case 2131297172:
                switch (badgeType) {
                    case 1:
                        ActivityPersonalInfo.startActivity(context, userInfo);
                        break;
                    case 4:
                    case 5:
                    case 7:
                        openCircleHome();
                        break;
                    case 2:
                    case 3:
                        openBookShelf();
                        break;
                }
                EventTracker.trackBadgeDetailClick(context);
                break;
        }
    }
}
