/*
 * Shows a paged store district whose tabs each load a web URL, and picks the tab set from an int
 * district type passed in the launching intent. onCreate reads that type into districtType,
 * tabTitles and tabUrls, then finds the views and builds the pager from those arrays. The arrays
 * must be set before setupPager runs, because the adapter and the tab strip read them at that
 * point. When offline, setupPager only dismisses loading, and clicking the error frame calls it
 * again. Scrolling the pager moves the custom tab strip's indicator, and the first page shown
 * comes from a stored reading preference.
 */
package com.telsavo.reader.ui.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.ZHMoveTabLayout;

import app.constant.ApiUrls;
import app.home.task.ReadingPreferenceUtil;
import app.util4.ActivityNavigator2;
import app.util4.AppPrefs;
import app.util5.NetworkUtils;

public class KingKongDistrictActivity extends BaseActivity {
    /**
     * These constants are compared by value in loadTabsForType and setTabTextSizes; they are
     * static but not final.
     */
    public static int TYPE_HOT = 0;
    public static int TYPE_NEW = 1;
    public static int TYPE_FINISHED = 2;
    public static int TYPE_RANKING = 3;

    public FilterImageButton backButton;
    public ZHMoveTabLayout moveTabLayout;
    public TabLayout tabLayout;
    /**
     * These defaults match TYPE_HOT. Entry i of tabTitles pairs with entry i of tabUrls, so both
     * arrays must have the same length.
     */
    public String[] tabTitles = {"男生热门", "女生热门"};
    public String[] tabUrls = {ApiUrls.cityHotUrlNotFemale, ApiUrls.cityHotUrlFemale};
    public int districtType = TYPE_HOT;

    /**
     * 获取辖区类型
     *
     * @return 辖区类型
     */
    public int getDistrictType() {
        return districtType;
    }

    public final void setDistrictType(int districtType) {
        this.districtType = districtType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createContentView(R.layout.activity_king_kong_district, 9);
        setTitleRes(2131493772);
        // This must run before setupPager, or the adapter is built with the hot defaults instead
        // of the requested type's tabs.
        parseIntentExtras();
        initViews();
        setupPager();
        bindBackButton();
    }

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The scroll offset is passed to the custom strip so its indicator follows a drag. For
            // example, halfway from page 0 to page 1 gives (0, 0.5f).
            moveTabLayout.moveIndicator(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    public final boolean isSecondTab(int position) {
        return position == 1;
    }

    /**
     * The count checks stop an out-of-range stored index from being applied. For example, position
     * 3 with two tabs selects nothing, and the pager stays on page 0.
     */
    public final void selectPage(ViewPager dataViewPager, WebPagerAdapter pagerAdapter,
                                 int position) {
        // With the 脑洞 tab the ranking district has three tabs and 女生 moves to index 2, so a stored
        // index of 1 goes there. With two ranking tabs the stored index is selected as it is.
        if (isSecondTab(position) && getDistrictType() == TYPE_RANKING) {
            // 排行辖区下停留在第二个位置时跳转到第三页
            if (pagerAdapter.getCount() > 2) {
                dataViewPager.setCurrentItem(2);
            } else if (pagerAdapter.getCount() > position) {
                dataViewPager.setCurrentItem(position);
            }
        } else {
            //如果位置合法就跳转
            if (pagerAdapter.getCount() > position) {
                dataViewPager.setCurrentItem(position);
            }
        }
    }

    public final void setTabTextSizes() {
        if (getDistrictType() == TYPE_RANKING) {
            moveTabLayout.setTextSizes(18, 18);
        } else {
            moveTabLayout.setTextSizes(20, 18);
        }
    }

    /**
     * This always builds two tabs; the three-tab ranking case calls setTabData directly.
     */
    public final void setTabs(String tab1, String tab2, String url1, String url2) {
        String[] newTabs = new String[]{tab1, tab2};
        String[] newUrl = new String[]{url1, url2};
        setTabData(newTabs, newUrl);
    }

    /**
     * The arrays are kept by reference. They only take effect the next time setupPager builds an
     * adapter.
     */
    public final void setTabData(String[] tabTitles, String[] tabUrls) {
        this.tabTitles = tabTitles;
        this.tabUrls = tabUrls;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the back button finishes the activity, but every click is passed to the tracking
        // call below.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static void startActivity(Context context, int districtType) {
        Intent intent = new Intent(context, KingKongDistrictActivity.class);
        // The key must match the one read in parseIntentExtras.
        intent.putExtra("district_type", districtType);
        ActivityNavigator2.INSTANCE.startActivity(context, intent);
    }

    public final void parseIntentExtras() {
        Intent intent = getIntent();
        // With no intent the defaults stay, and they are the hot tabs.
        if (intent == null) {
            return;
        }

        // A missing extra falls back to TYPE_HOT.
        int districtType = intent.getIntExtra("district_type", TYPE_HOT);
        loadTabsForType(districtType);
    }

    public final void loadTabsForType(int districtType) {
        setDistrictType(districtType);
        // An unknown type value is stored in districtType but leaves the current tab arrays
        // unchanged.
        if (districtType == TYPE_HOT) {
            setTabs("男生热门",
                    "女生热门",
                    ApiUrls.cityHotUrlNotFemale,
                    ApiUrls.cityHotUrlFemale);
        } else if (districtType == TYPE_NEW) {
            setTabs("男生新书",
                    "女生新书",
                    ApiUrls.cityNewUrlNotFemale,
                    ApiUrls.cityNewUrlFemale);
        } else if (districtType == TYPE_FINISHED) {
            setTabs("男生完本",
                    "女生完本",
                    ApiUrls.cityEndUrlNotFemale,
                    ApiUrls.cityEndUrlFemale);
        } else if (districtType == TYPE_RANKING) {
            String[] newTabs;
            String[] newUrl;
            // When this preference is 1, ranking gets three tabs with 脑洞 in the middle. This is
            // why selectPage maps a stored index of 1 to page 2.
            if (AppPrefs.getHasTypeImagination() == 1) {
                newTabs = new String[]{"男生", "脑洞", "女生"};
                newUrl = new String[]{
                        ApiUrls.cityRankUrlNotFemale,
                        ApiUrls.cityRankUrlOther,
                        ApiUrls.cityRankUrlFemale};
            } else {
                newTabs = new String[]{"男生排行", "女生排行"};
                newUrl = new String[]{
                        ApiUrls.cityRankUrlNotFemale,
                        ApiUrls.cityRankUrlFemale};
            }
            setTabData(newTabs, newUrl);
        }
    }

    public final void initViews() {
        backButton = findViewById(R.id.iv_back);
        moveTabLayout = findViewById(R.id.ticker_tab);
        tabLayout = findViewById(R.id.tabs);
        // The error frame acts as a retry and rebuilds the pager with the current tab arrays.
        findViewById(R.id.error_re_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                setupPager();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public final void setupPager() {
        // Offline, the pager stays unbuilt until the error frame is clicked.
        if (!NetworkUtils.isConnected(context)) {
            dismissLoading();
            return;
        }

        hideLoadingView();

        final ViewPager dataViewPager = findViewById(R.id.viewpager);
        final WebPagerAdapter pagerAdapter =
                new WebPagerAdapter(this, getSupportFragmentManager(), tabTitles, tabUrls, 3);
        dataViewPager.setAdapter(pagerAdapter);
        // This converts 10dp to pixels for the gap between pages. For example, it gives 30 px at
        // density 3.0.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        dataViewPager.setPageMargin(margin);
        dataViewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.setupWithViewPager(dataViewPager);

        // This runs after setupWithViewPager, so tabLayout already holds the tabs created from the
        // adapter.
        moveTabLayout.setupTabs(tabLayout, tabTitles);
        setTabTextSizes();
        moveTabLayout.adjustTabWidths(tabLayout);

        // The stored index is not range-checked here; selectPage checks it against the adapter
        // count.
        int position = ReadingPreferenceUtil.getReadingIntPref(context, 0);
        selectPage(dataViewPager, pagerAdapter, position);
    }

    public final void bindBackButton() {
        // The activity's own onClick handles this button and finishes the activity.
        backButton.setOnClickListener(this);
    }
}
