/*
 * Shows a book's fan ranking as two web pages, total and monthly, in a swipeable pager with tabs,
 * and fades the title bar in as the current page scrolls. initTitleBar sets the layout and makes
 * the title bar transparent, and initViews binds the views that the other methods use. initData
 * builds one URL per tab from the book id and sends each page's scroll offset to
 * updateHeaderStyle. Page changes log the tab and restyle the header from the new page's scroll
 * position.
 */
package com.telsavo.reader.ui.cover;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.ui.common.feedback.ActivityHelpFeed;
import com.telsavo.reader.ui.friendscircle.activity.BaseCircleActivity;
import com.telsavo.reader.ui.store.WebViewFragment;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.ZHMoveTabLayout;

import analytics.events.EventTracker;
import app.util4.ActivityNavigator;
import app.util4.ScreenUtils;
import app.constant.ApiUrls;

/**
 * 粉丝排行榜
 */
public class FansRankActivity extends BaseCircleActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * The order must match the URL array: index 0 is the total ranking and 1 the monthly one, as
     * onPageSelected assumes.
     */
    public final String[] titles = {"总榜", "月榜"};
    public ZHMoveTabLayout moveTabLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public FilterImageButton backButton;
    public TextView ruleButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        moveTabLayout = findViewById(2131300656);
        tabLayout = findViewById(2131300653);
        viewPager = findViewById(2131300292);
        backButton = findViewById(2131297044);
        ruleButton = findViewById(2131297046);
    }

    @Override
    public void initData() {
        // A missing extra gives id 0, which is formatted into both URL templates.
        int bookId = getIntent().getIntExtra("bookId", 0);
        String[] urls = new String[]{
                String.format(ApiUrls.bookFansRankUrl, bookId),
                String.format(ApiUrls.bookFansRankUrlTwo, bookId)
        };
        // Each web page reports its vertical scroll through this lambda, which restyles the title
        // bar.
        FansRankWebPagerAdapter adapter = new FansRankWebPagerAdapter(getSupportFragmentManager(),
                titles, urls,
                (l, t, oldl, oldt) -> onScrollChanged(l, t, oldl, oldt));
        viewPager.setAdapter(adapter);
        // With a limit of 2 both pages stay alive, so switching tabs reuses the loaded page.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(this);
        moveTabLayout.setShowBottomIndicator(false);
        moveTabLayout.setupTabs(tabLayout, titles);
        moveTabLayout.setTextSizes(
                18,
                16);
        // Starts from scroll 0, a fully transparent bar.
        updateHeaderStyle(0);
        backButton.setOnClickListener(this);
        ruleButton.setOnClickListener(this);
    }

    private void onScrollChanged(int l, int t, int oldl, int oldt) {
        updateHeaderStyle(t);
    }

    @Override
    public void initTitleBar() {
        setContentLayout(2131492918, 9, true);
        setTitleRes(2131493768);
        setStatusBarColor(2131100552);
        RelativeLayout titleBar = findTitleBar();
        if (titleBar != null) {
            // The background is mutated before alpha 0 is set, so the change applies only to this
            // drawable. From API 23 the bar is padded by the status bar height.
            titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            if (titleBar.getBackground() != null) {
                titleBar.getBackground().mutate().setAlpha(0);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                titleBar.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
            }
        }
    }

    public final void updateHeaderStyle(int scrollY) {
        RelativeLayout titleBar = findTitleBar();
        if (null == titleBar) {
            return;
        }
        // Below the bound the alpha grows linearly; e.g. bar height 150 gives bound 350, and
        // scrollY 175 gives 175*255/350 = 127. At or past the bound the bar is opaque and the dark
        // colours apply.
        int bound_position = 500 - titleBar.getMeasuredHeight();
        backButton.setImageResource(2131232142);
        if (scrollY < bound_position) {
            int alpha = (int) ((scrollY * 255.f) / bound_position);
            if (titleBar.getBackground() != null) {
                titleBar.getBackground().mutate().setAlpha(alpha);
            }
            backButton.clearColorFilter();
            ruleButton.setTextColor(ContextCompat.getColor(context, 2131100708));
            moveTabLayout.setTextColors(
                    ContextCompat.getColor(context, 2131100708), ContextCompat.getColor(context, R.color.white));
            // Re-selecting the current tab applies the new colours to the selected tab.
            moveTabLayout.selectTab(tabLayout, tabLayout.getSelectedTabPosition());
        } else {
            if (titleBar.getBackground() != null) {
                titleBar.getBackground().mutate().setAlpha(255);
            }
            backButton.setColorFilter(ContextCompat.getColor(context, R.color.black));
            ruleButton.setTextColor(ContextCompat.getColor(context, 2131099993));
            moveTabLayout.setTextColors(
                    ContextCompat.getColor(context, 2131099993), ContextCompat.getColor(context, 2131099905));
            moveTabLayout.selectTab(tabLayout, tabLayout.getSelectedTabPosition());
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int viewId = view.getId();
        // Back closes the screen. The rule button opens the help page with target FAN_POINTS. The
        // analytics click call runs after either branch.
        if (viewId == 2131297044) {
            finish();
        } else if (viewId == 2131297046) {
            Bundle bundle = new Bundle();
            //跳转到粉丝值页面
            bundle.putString("target", "FAN_POINTS");
            ActivityNavigator.startActivity(context, ActivityHelpFeed.class, bundle);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The custom tab indicator follows the swipe fraction between pages.
        moveTabLayout.moveIndicator(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            EventTracker.trackClick(context, "all", "baimengbang", null);
        } else if (position == 1) {
            EventTracker.trackClick(context, "month", "baimengbang", null);
        }
        FansRankWebPagerAdapter adapter = (FansRankWebPagerAdapter) viewPager.getAdapter();
        if (adapter != null) {
            // instantiateItem returns the fragment already held for that position, so the header
            // takes the new page's current scroll.
            Object topFragment = adapter.instantiateItem(viewPager, position);
            if (topFragment instanceof WebViewFragment) {
                updateHeaderStyle(((WebViewFragment) topFragment).getScrollY());
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
