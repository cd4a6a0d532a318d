/*
 * Hosts the CPU monitor screen: a back button that closes the activity, and a tab strip over a
 * two-page ViewPager with the chart page first and the settings page second. onCreate sets the
 * layout, looks up the views and then builds the pager, so the view fields are filled before
 * setupViewPager uses them.
 */
package com.telsavo.performance.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.performance.R;

import java.util.ArrayList;
import java.util.List;

public class CpuMonitorActivity extends AppCompatActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public final View.OnClickListener clickListener = view -> handleClick(view);

    @SensorsDataInstrumented
    private void handleClick(View view) {
        // Only the back button finishes the activity, but every click is still reported to the
        // analytics helper afterwards.
        if (view.getId() == R.id.back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void setupViewPager() {
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        // Titles are added in the same order as the fragments, because CpuAdapter pairs them by
        // position.
        titles.add("cpu监控");
        titles.add("设置");
        fragments.add(new CpuChartFragment());
        fragments.add(new SettingFragment());
        FragmentManager manager = getSupportFragmentManager();
        CpuAdapter adapter = new CpuAdapter(manager, fragments, titles);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps both pages alive while swiping, so neither
        // fragment is torn down when it is off screen.
        viewPager.setOffscreenPageLimit(fragments.size());
        adapter.notifyDataSetChanged();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it must come after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    public final void initViews() {
        View btnBack = findViewById(R.id.back);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        btnBack.setOnClickListener(clickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_monitor);
        initViews();
        setupViewPager();
        onSetupFinished();
    }

    public final void onSetupFinished() {

    }

}
