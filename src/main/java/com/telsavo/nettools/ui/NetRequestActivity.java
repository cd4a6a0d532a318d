/*
 * Hosts a two-tab pager that holds the profiler table and a settings page. onCreate inflates the
 * layout, looks up the back button, tabs, pager and feedback button, then builds the pager and
 * attaches the listeners. bindViews must run first because the other two steps use its fields.
 * start launches the screen through ClassListLoader.
 */
package com.telsavo.nettools.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.nettools.R;

import app.tools.common.helper.ClassListLoader;

import java.util.ArrayList;

public class NetRequestActivity extends AppCompatActivity {

    public LinearLayout backButton;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TextView feedbackButton;
 
    public static void start(Context context) {
        // Exceptions from building or launching the intent are printed and swallowed, so callers
        // get no failure signal.
        try {
            Intent intent = new Intent(context, NetRequestActivity.class);
            ClassListLoader.startActivity(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e);
        bindViews();
        setupPager();
        bindListeners();
    }
    
 
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * 初始化view
     */
    public final void bindViews() {
        backButton = findViewById(R.id.h);
        tabLayout = findViewById(R.id.S);
        viewPager = findViewById(R.id.I0);
        feedbackButton = findViewById(R.id.a0);
    }
    
    /**
     * 初始化监听
     */
    public final void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Back closes the screen, while the feedback button only reports the click to
                // analytics.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    
    /**
     * 设置tabLayout的pageView等数据
     */
    public final void setupPager() {
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Titles and fragments are paired by index, so they must be added in the same order.
        titles.add("profiler");
        fragments.add(new NetProfilerFragment());
        titles.add("设置");
        fragments.add(new NetSettingFragment());
        FragmentManager fm = getSupportFragmentManager();
        BasePagerAdapter adapter = new BasePagerAdapter(fm, fragments, titles);
        viewPager.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps both fragments alive across tab
        // switches, so the profiler table is not rebuilt each time.
        viewPager.setOffscreenPageLimit(fragments.size());
        adapter.notifyDataSetChanged();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Once linked to the pager, the tabs take their labels from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
    }



}
