/*
 * Shows a ranking screen with two tabs, 周榜 and 总榜, each a web page from WebPagerAdapter. The
 * "rankType" extra chooses which of two URL sets feeds the pager, and both sets share the same
 * titles. Views found in initViews are wired in initData, and pager scroll progress drives the
 * ZHMoveTabLayout indicator.
 */
package com.telsavo.reader.ui.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.friendscircle.activity.BaseCircleActivity;
import com.telsavo.reader.ui.store.WebPagerAdapter;
import com.telsavo.reader.view.ZHMoveTabLayout;

import analytics.events.UrlConfig;
import app.reader.core.util.stats.AnalyticsTracker;
public class RankActivity extends BaseCircleActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public ZHMoveTabLayout zhTabLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public final String[] rankTitles = new String[]{"周榜", "总榜"};
    /**
     * Each URL array lines up with rankTitles by index; weekRankUrls holds RANK_WEEK_URL and
     * RANK_TOTAL_URL, and totalRankUrls holds the SECOND_ pair.
     */
    public final String[] weekRankUrls = new String[]{UrlConfig.RANK_WEEK_URL, UrlConfig.RANK_TOTAL_URL};
    public final String[] totalRankUrls = new String[]{UrlConfig.SECOND_RANK_WEEK_URL, UrlConfig.SECOND_RANK_TOTAL_URL};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //排行榜
        AnalyticsTracker.trackPageView(context);
    }

    @Override
    public void initTitleBar() {
        setContentLayout(R.layout.activity_rank, 9);
        setTitleLayout(R.layout.title_rank);
    }

    @Override
    public void initViews() {
        zhTabLayout = findViewById(R.id.zh_tablayout);
        tabLayout = findViewById(R.id.tab_title);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing extra reads as 0 and selects weekRankUrls; any other value, such as 1 or -1,
        // selects totalRankUrls.
        int rankType = intent.getIntExtra("rankType", 0);
        WebPagerAdapter webViewPagerAdapter;
        if (rankType == 0) {
            webViewPagerAdapter = new WebPagerAdapter(this, getSupportFragmentManager(), rankTitles, weekRankUrls, 4);
        } else {
            webViewPagerAdapter = new WebPagerAdapter(this, getSupportFragmentManager(), rankTitles, totalRankUrls, 4);
        }
        viewPager.setAdapter(webViewPagerAdapter);
        // With two pages, this keeps both rank pages loaded while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setOnPageChangeListener(this);
        zhTabLayout.setupTabViews(tabLayout, rankTitles);
        zhTabLayout.setTextSizes(18, 16);
        findViewById(R.id.iv_left).setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator follows the finger: position is the left page and positionOffset the
        // fraction toward the next, so (0, 0.25) is a quarter of the way to 总榜.
        zhTabLayout.setScrollPosition(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only the back button closes the screen; any other click is only tracked.
        if (v.getId() == R.id.iv_left) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
