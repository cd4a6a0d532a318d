/*
 * Shows a two-tab activity center. The first tab is a web page at ACTIVITY_ZONE_URL and the second
 * is FragmentMyActivity. CenterPagerAdapter supplies the pages and titles to a ViewPager, and
 * tabLayout is set up from that pager. The custom moveTabLayout takes its titles from tabLayout
 * and is bound to it. The page-change listener passes the scroll position to moveTabLayout so its
 * indicator follows swipes.
 */
package com.telsavo.reader.ui.common.activitycenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.databinding.ActivityCenterBinding;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.store.WebViewFragment;

import analytics.events.UrlConfig;

public class ActivityCenter extends BaseActivity {

    /**
     * The array's length sets the page count, and its order must match getItem: index 0 is the web
     * page and every other index is FragmentMyActivity.
     */
    public String[] titles = {"活动专区", "我的活动"};
    public CenterPagerAdapter pagerAdapter;
    public ActivityCenterBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCenterBinding.inflate(getLayoutInflater());
        setContentLayout(binding.getRoot(), 9, false);
        setRightButton("活动中心", R.drawable.icon_back, null);
        initViewPager();
    }

    public final void initViewPager() {
        pagerAdapter = new CenterPagerAdapter(getSupportFragmentManager(), titles);
        binding.viewPager.setAdapter(pagerAdapter);
        // Uses a limit equal to the page count (2 here) so both pages stay created while switching
        // tabs.
        binding.viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        binding.viewPager.addOnPageChangeListener(pageChangeListener);
        // After this call tabLayout holds tabs built from the adapter's titles, and the next three
        // calls use it.
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.moveTabLayout.setSelectedTextBold(false);
        binding.moveTabLayout.setTitles(binding.tabLayout, titles);
        binding.moveTabLayout.bindTabLayout(binding.tabLayout);
    }

    public ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                    // Passes the page index and the fraction scrolled; for example, halfway from
                    // page 0 to page 1 gives (0, 0.5).
                    binding.moveTabLayout.scrollTo(position, positionOffset);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int position) {
                }
            };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only iv_close finishes the activity; every click is still reported to the tracker.
        int viewId = v.getId();
        if (viewId == R.id.iv_close) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Builds the center's pages from a titles array; FragmentPagerAdapter calls getItem only when
     * it has no fragment for that position yet.
     */
    public class CenterPagerAdapter extends FragmentPagerAdapter {

        public String[] titles;

        public CenterPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Exceptions thrown while the pager commits its fragment transaction are printed
            // instead of crashing the screen.
            try {
                super.finishUpdate(container);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return WebViewFragment.newInstanceForUrl(UrlConfig.ACTIVITY_ZONE_URL);
            }
            return new FragmentMyActivity();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so notifyDataSetChanged makes the pager instantiate
            // its pages again.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // tabLayout reads this text for each tab.
            return titles[position];
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }
    }

}
