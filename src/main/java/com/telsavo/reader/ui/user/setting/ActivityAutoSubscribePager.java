/*
 * Shows two web pages of auto-purchase settings in a swipeable pager with a custom moving tab
 * strip. initViews gives WebPagerAdapter each title with the URL at the same index, links the
 * standard TabLayout to the pager and passes its tabs to ZHMoveTabLayout, which follows swipes
 * through pageChangeListener. The back button on the title bar finishes the activity.
 */
package com.telsavo.reader.ui.user.setting;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.store.WebPagerAdapter;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.ZHMoveTabLayout;

public class ActivityAutoSubscribePager extends BaseActivity {
   private FilterImageButton backButton;
   private ZHMoveTabLayout moveTabLayout;
   private TabLayout tabLayout;
   private WebPagerAdapter pagerAdapter;
   private ViewPager viewPager;
   /**
    * titles and urls are matched by index, so both arrays must keep the same length and order; the
    * URLs differ only in ordertype 0 and 1.
    */
   private final String[] titles = {"自动购买下一章", "更新自动购买"};
   private final  String[] urls = {"https://wv.novelsite.example/app/subscribe/list?ordertype=0","https://wv.novelsite.example/app/subscribe/list?ordertype=1"} ;


   @Override
   @SensorsDataInstrumented
   public void onClick(View v) {
      if(v.getId() == R.id.title_back_btn){
         finish();
      }
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
   }


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentLayout(R.layout.activity_auto_subcribe_pager, 9);
      setLeftButton(getResources().getString(R.string.auto_subcribe_pager_title), R.drawable.title_btn_back, -1);
      initViews();
      bindListeners();
   }

   private void bindListeners() {
      backButton.setOnClickListener(this);

   }

   private void initViews() {
      backButton = findViewById(R.id.title_back_btn);
      moveTabLayout = findViewById(R.id.moveTabLayout);
      tabLayout = findViewById(R.id.tabLayout);
      viewPager = findViewById(R.id.web_indicator);
      pagerAdapter = new WebPagerAdapter(this, getSupportFragmentManager(), titles, urls, 3);
      viewPager.setAdapter(pagerAdapter);
      // Converts 10 dp to pixels for the gap between pages, for example 30 px on a screen with
      // density 3.0.
      int margin = (int) TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
      viewPager.setPageMargin(margin);
      viewPager.addOnPageChangeListener(pageChangeListener);
      // Tabs are filled from the pager's adapter here, before moveTabLayout is set up from this
      // TabLayout.
      tabLayout.setupWithViewPager(viewPager);
      findViewById(R.id.ll_tablayout_bottom).setVisibility(View.GONE);
      moveTabLayout.setupTabViews(tabLayout, titles);
      moveTabLayout.setTextSizes(18, 16);
      moveTabLayout.adjustTabWidths(tabLayout);

   }

   /**
    * Declared after initViews but set up together with the instance, so it is already non-null
    * when onCreate registers it.
    */
   private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         // Passes the page index and fractional offset so the moving indicator tracks the finger;
         // position 0 with offset 0.5 is halfway to the second tab.
         moveTabLayout.setScrollPosition(position, positionOffset);
      }

      @Override
      public void onPageSelected(int position) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }


   };
}
