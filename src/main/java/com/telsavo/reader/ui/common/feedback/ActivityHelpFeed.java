/*
 * Shows a help screen with two tabs, one per entry in titles. Each tab pages a web view of the
 * matching URL in urls through FansRankWebPagerAdapter. A "target" extra on the launching intent
 * is appended as a query parameter to the first URL only. Page scrolls feed ZHMoveTabLayout so its
 * indicator follows the swipe. The hooks depend on order: initTitleBar sets the layout that
 * initViews looks views up in, and initData uses the views initViews found.
 */
package com.telsavo.reader.ui.common.feedback;

import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.cover.FansRankWebPagerAdapter;
import com.telsavo.reader.ui.friendscircle.activity.BaseCircleActivity;
import com.telsavo.reader.view.ZHMoveTabLayout;

import app.constant.ApiUrls;
import app.util4.ActivityNavigator;
import app.util4.DialogUtils;

public class ActivityHelpFeed extends BaseCircleActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public String targetUrl;

    public ZHMoveTabLayout moveTabLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public final String[] titles = new String[]{"我是读者", "我是作者"};
    /**
     * The array is final but its elements are not, and each instance gets its own copy. This lets
     * initData rewrite the first URL without affecting other screens.
     */
    public final String[] urls = new String[]{ApiUrls.helpUrl, ApiUrls.helpUrlTwo};

    @Override
    public void initViews() {
        moveTabLayout = (ZHMoveTabLayout) findViewById(R.id.move_tab_layout);
        tabLayout = (TabLayout) findViewById(R.id.tablayout_help_feed);
        viewPager = (ViewPager) findViewById(R.id.viewpager_help_feed);
    }

    @Override
    public void initData() {
        targetUrl = getIntent().getStringExtra("target");
        if (!TextUtils.isEmpty(targetUrl)) {
            // For example, a target of "x" makes the first tab load ApiUrls.helpUrl + "?target=x".
            // An empty or missing target leaves the URL unchanged.
            urls[0] = ApiUrls.helpUrl + "?target=" + targetUrl;
        }

        FansRankWebPagerAdapter adapter = new FansRankWebPagerAdapter(
                getSupportFragmentManager(), titles, urls, null);
        viewPager.setAdapter(adapter);
        // A limit of 2 covers both pages, so neither web page is torn down and reloaded when
        // switching tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        // This listener is what drives moveTabLayout's position through onPageScrolled.
        viewPager.setOnPageChangeListener(this);
        moveTabLayout.bindTabs(tabLayout, titles);

        findViewById(R.id.rl_like_left).setOnClickListener(this);
        findViewById(R.id.btn_online_service).setOnClickListener(this);
        findViewById(R.id.btn_reader_faqs_contact).setOnClickListener(this);
    }

    @Override
    public void initTitleBar() {
        createContentView(R.layout.activity_help_feed, 9);
        setLeftButton("帮助反馈", R.drawable.about_that, -1);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_like_left:
                finish();
                break;
            case R.id.btn_online_service:
                DialogUtils.showHelpImageDialog(this);
                break;
            case R.id.btn_reader_faqs_contact:
                // Opens the feedback form for the user to write and submit a report.
                ActivityNavigator.openActivity(context, ActivityFeedback.class);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        moveTabLayout.setPositionOffset(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
