/*
 * Shows two tabs over a swipeable pager, and each tab hosts a page that loads one of two list
 * addresses. The addresses differ only in their ordertype query value. Layout and title come from
 * BaseActivity, then views are looked up before listeners are attached, because bindListeners
 * needs backButton to be set. While the user swipes, the page-change listener drives the tab
 * indicator.
 */
package com.telsavo.reader.ui.user;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.store.WebPagerAdapter;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.ZHTabLayout;

/**
 * Two-tab pager of auto-purchase lists. Each tab loads one list page and both pages live in
 * WebPagerAdapter.
 */
public class ActivityAutoSubscribePager extends BaseActivity {

    private ZHTabLayout tabLayout;
    private ViewPager viewPager;
    private FilterImageButton backButton;
    private WebPagerAdapter pagerAdapter;

    /**
     * Titles and addresses are paired by index: tab 0 shows the first title and loads the first
     * URL. Both arrays must keep the same length and order.
     */
    private final String[] tabTitles = new String[]{"自动购买下一章", "更新自动购买"};
    private final String[] pageUrls = {"https://app.reader.example/app/subscribe/list?ordertype=0",
            "https://app.reader.example/app/subscribe/list?ordertype=1"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_auto_subscribe, 9);
        setTitleLayout(R.layout.title_auto_subscribe_pager);

        initViews();
        bindListeners();
    }

    private void initViews() {
        backButton = (FilterImageButton) findViewById(R.id.fib_title_left);
        tabLayout = (ZHTabLayout) findViewById(R.id.tl_auto_subscribe);
        viewPager = (ViewPager) findViewById(R.id.vp_auto_subscribe);

        pagerAdapter = new WebPagerAdapter(this, getSupportFragmentManager(), tabTitles, pageUrls, 3);
        viewPager.setAdapter(pagerAdapter);
        // Converts 10 dp to pixels using the screen density. At density 2.0 this gives 20 px, and
        // the int cast drops any fraction.
        int pagerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        viewPager.setPageMargin(pagerMargin);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // This runs after setAdapter, so the tab layout can read the adapter's page count and
        // titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setmTabVisibleCount(3);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fib_title_left:
                finish();
                break;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // positionOffset is the fraction of the swipe toward the next page. For example,
            // halfway from tab 0 to tab 1 passes position 0 and offset 0.5, so the indicator moves
            // in step with the finger.
            tabLayout.scrollIndicator(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


}
