/*
 * Builds a two-tab CPU monitor screen: one tab holds a CPU chart fragment and the other a settings
 * fragment. onCreate inflates the layout and looks up the back view, tab strip and pager. It then
 * builds a pager adapter from the two fragments and their titles and binds the tab strip to the
 * pager. Tapping the back view finishes the activity.
 */
package com.alvivel.performance.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alvivel.performance.R;

import java.util.ArrayList;
import java.util.List;

public class CpuMonitorActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * 初始化tab
     */
    private void setupTabs() {
        FragmentManager childFragmentManager = getSupportFragmentManager();
        List<String> titles = new ArrayList<>();
        List fragments = new ArrayList<>();
        titles.add("cpu监控");
        titles.add("设置");
        fragments.add(new CpuChartFragment());
        fragments.add(new SettingsFragment());
        PagerAdapter adapter = new TabPagerAdapter(childFragmentManager, fragments, titles);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps both fragments alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        adapter.notifyDataSetChanged();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initViews() {
        View tvBack = findViewById(R.id.tv_back);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        tvBack.setOnClickListener(backClickListener);
    }

    private final View.OnClickListener backClickListener = v -> {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu);
        initViews();
        // initViews must run first, because setupTabs uses the tabLayout and viewPager fields that
        // it assigns.
        setupTabs();
        initData();
    }

    private void initData() {

    }
}
