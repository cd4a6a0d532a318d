/*
 * Circle list screen with two tabs, followed and hot, each a fragment in a ViewPager. The pager is
 * bound to a TabLayout, and a ZHMoveTabLayout follows the swipe. The intent's circleType picks the
 * starting tab, and a list view event is logged on each resume.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.ui.friendscircle.adapter.MyPagerAdapter;
import com.telsavo.reader.ui.friendscircle.fragment.CircleAttentionFragment;
import com.telsavo.reader.ui.friendscircle.fragment.CircleHotFragment;
import com.telsavo.reader.view.ZHMoveTabLayout;

import analytics.events.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子列表
 */
public class CircleActivity extends BaseCircleActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public ZHMoveTabLayout zhMoveTabLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Pairs by index with the fragments added in initData: the attention fragment first, then the
     * hot fragment.
     */
    public final String[] titles = {"已关注", "热门",};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitleBar() {
        createContentView(2131492918, 9);
        setTitleRes(2131493766);
    }

    @Override
    public void initViews() {
        zhMoveTabLayout = (ZHMoveTabLayout) findViewById(2131300656);
        tabLayout = (TabLayout) findViewById(2131300653);
        viewPager = (ViewPager) findViewById(2131300292);
    }

    @Override
    public void initData() {
        fragments.add(CircleAttentionFragment.newInstance());
        // The limit of 2 covers both pages, so neither fragment is destroyed when switching tabs.
        fragments.add(CircleHotFragment.newInstance());
        //设置预加载的界面数
        viewPager.setOffscreenPageLimit(2);

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        adapter.setTitles(titles);

        viewPager.setAdapter(adapter);

        //将TabLayout和ViewPager关联起来
        tabLayout.setupWithViewPager(viewPager);
        //切换界面监听
        viewPager.setOnPageChangeListener(this);
        zhMoveTabLayout.setupWithTitles(tabLayout, titles);
        zhMoveTabLayout.setTabPadding(18, 16);

        // circleType is used directly as the page index: 0 (the default) opens the first tab and 1
        // the second, which also logs a view event. ViewPager clamps larger values to the last
        // tab.
        int circleType = getIntent().getIntExtra("circleType", 0);
        //切换到某条
        viewPager.setCurrentItem(circleType);
        if (1 == circleType) {
            EventTracker.trackMyQuanziView(context, 0L);
        }
        findViewById(2131297044).setOnClickListener(this); //返回键
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the back view is handled; tracking runs for every click.
        switch (v.getId()) {
            case 2131297044: //返回到上一个activity
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // nothing to do
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Swipe progress drives the move tab layout, so its indicator follows the finger.
        zhMoveTabLayout.updateScroll(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // nothing to do
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, including returns from other screens.
        EventTracker.trackQuanziListView(context);
    }

}
