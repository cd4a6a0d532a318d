/*
 * Shows the user's received and sent red packets as two swipeable tabs, each a web page that
 * WebPagerAdapter loads from a UrlConfig address. initViews finds the tab strip, tab bar and
 * pager, and initData wires them together. Pager scroll progress is forwarded to ZHMoveTabLayout
 * so its indicator follows the swipe.
 */
package com.telsavo.reader.ui.redpacket;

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
public class MyRedPacketActivity extends BaseCircleActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public ZHMoveTabLayout zhTabLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public final String[] tabTitles = new String[]{"收到的", "发出的"};
    /**
     * Paired with tabTitles by index, so adding a tab means adding to both arrays at the same
     * position.
     */
    public final String[] tabUrls = new String[]{UrlConfig.MY_RECEIVED_RED_PACKET_URL, UrlConfig.MY_SENT_RED_PACKET_URL};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //我的红包页
        AnalyticsTracker.trackPageView(context);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_left){
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void initTitleBar() {
        setContentLayout(R.layout.activity_my_red_packet, 9);
        setLeftButton("我的红包", R.drawable.back, -1);
    }

    @Override
    public void initViews() {
        zhTabLayout = findViewById(R.id.zh_tablayout);
        tabLayout = findViewById(R.id.tab_title);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        WebPagerAdapter webViewPagerAdapter = new WebPagerAdapter(this, getSupportFragmentManager(), tabTitles, tabUrls, 4);
        viewPager.setAdapter(webViewPagerAdapter);
        // With only two pages, this keeps both web pages alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        // This fills the pager's single legacy listener slot, while setupWithViewPager registered
        // the tab bar through the add-listener list, so both receive scroll events.
        viewPager.setOnPageChangeListener(this);
        zhTabLayout.setupTabViews(tabLayout, tabTitles);

        findViewById(R.id.iv_left).setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Halfway through a swipe from the first tab to the second, this passes (0, 0.5).
        zhTabLayout.setScrollPosition(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
