package com.telsavo.reader.ui.gifts;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.view.ZHMoveTabLayout;

import common.kit.app.util.UnreadCounter;

/** 礼包道具（我的活动）页 */
public class ActivityGiftsCenter extends BaseActivity {
    public ZHMoveTabLayout moveTabLayout;
    public TabLayout tabLayout;

    /**
     * Keeps the custom moving indicator in step with the swipe offset.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            moveTabLayout.setScrollPosition(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The click is tracked for every view, including the back button after finish().
        if (v.getId() == R.id.leftBtn){
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_gifts_center, 7);
        setLeftButton(getString(R.string.gifts_center), R.drawable.selector_btn_back, -1);
        initViews();
        setupTabListener();
    }

    @Override
    public void onStop() {
        // Any exception from super.onStop is printed and swallowed.
        try{
            super.onStop();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** 处理 Tab 点击事件 */
    public final void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabState(tab, true);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabState(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public final void initViews() {
        // An extra of 1 opens the "my activity" tab. Any other value, including a missing extra,
        // opens the gifts tab.
        int select = getIntent().getIntExtra("GiftCenterSelect", 0);
        findTitleBar().setVisibility(View.GONE);
        moveTabLayout = (ZHMoveTabLayout) findViewById(R.id.mobile_tab_layout);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_view_pager);
        viewPager.setAdapter(new GiftCenterPagerAdapter(this, getSupportFragmentManager()));
        // 设置页面间距
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        viewPager.addOnPageChangeListener(pageChangeListener);
        // 关联 ViewPager
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager rebuilds the tabs from the adapter, so custom views must be set after
        // that call or they would be lost.
        if (select == 1) {
            // The tab listener is only added after initViews, so this initial selection never
            // reaches updateTabState. The styling and badge clearing are therefore done directly
            // here.
            setupTabViews(tabLayout, 1);
            viewPager.setCurrentItem(1);
            // 进入"我的活动"时清除徽章
            if (UnreadCounter.INSTANCE.getActivityUnreadCount() > 0) {
                clearMyActivityBadge();
            }
        } else {
            setupTabViews(tabLayout, 0);
            // 默认打开"礼包道具"时清除礼包徽章
            clearGiftBadgeIfShown();
        }
    }

    /**
     * 初始化自定义 Tab（文字 + 徽章）
     */
    public final void setupTabViews(TabLayout tabLayout, int select) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // A fresh custom view is inflated for each tab, with no parent.
            View tabView = LayoutInflater.from(context).inflate(R.layout.item_tab_gift_center, null);
            TextView tvTabTitle = tabView.findViewById(R.id.tv_tab_title);
            TextView tvBadge = tabView.findViewById(R.id.tv_badge);
            // Only tab 1 shows a count. The gifts tab badge always starts hidden, even when its
            // unread count is above zero.
            if (i == 1) {
                int unread = UnreadCounter.INSTANCE.getActivityUnreadCount();
                if (unread > 0) {
                    tvBadge.setText(String.valueOf(unread));
                    tvBadge.setVisibility(View.VISIBLE);
                } else {
                    tvBadge.setVisibility(View.INVISIBLE);
                }
                tvTabTitle.setText("我的活动");
            } else {
                tvTabTitle.setText("礼包道具");
                tvBadge.setVisibility(View.INVISIBLE);
            }
            int color = select == i ? ContextCompat.getColor(context, R.color.color_ff6226) : ContextCompat.getColor(context, R.color.color_66666);
            // Only the selected tab is set to bold. The other tabs keep the layout's typeface.
            if (select == i) tvTabTitle.setTypeface(Typeface.DEFAULT_BOLD);
            tvTabTitle.setTextColor(color);
            if (tab != null) tab.setCustomView(tabView);
        }
    }

    /**
     * Runs on both select and unselect. The badge and unread counts are only touched on select.
     */
    public final void updateTabState(TabLayout.Tab tab, boolean isSelected) {
        View customView = tab.getCustomView();
        if (customView == null) return;
        TextView tvTabTitle = customView.findViewById(R.id.tv_tab_title);
        if (isSelected) {
            // 选中时清除对应 tab 的徽章
            TextView tvBadge = customView.findViewById(R.id.tv_badge);
            if (tab.getPosition() == 1) {
                // The tab 1 badge is hidden only when the count was above zero. If it was already
                // zero, the view is left unchanged.
                if (UnreadCounter.INSTANCE.getActivityUnreadCount() > 0) {
                    clearMyActivityBadge();
                    tvBadge.setVisibility(View.INVISIBLE);
                }
            } else {
                // For the gifts tab, the count is cleared only if it is positive, but the badge is
                // always hidden.
                clearGiftBadgeIfShown();
                tvBadge.setVisibility(View.INVISIBLE);
            }
        }
        applyTabTextStyle(tvTabTitle, isSelected);
    }

    public final void applyTabTextStyle(TextView tvTabTitle, boolean isSelected) {
        if (tvTabTitle == null) return;
        tvTabTitle.setTextColor(ContextCompat.getColor(context,
                isSelected ? R.color.color_ff6226 : R.color.color_66666));
        tvTabTitle.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /** 清除"我的活动"的未读计数 */
    public final void clearMyActivityBadge() {
        UnreadCounter.INSTANCE.setActivityUnreadCount(0);
    }

    public final void clearGiftBadge() {
        UnreadCounter.INSTANCE.setGiftUnreadCount(0);
    }

    /** 礼包有未读时清除其计数 */
    public final void clearGiftBadgeIfShown() {
        if (UnreadCounter.INSTANCE.getGiftUnreadCount() > 0) {
            clearGiftBadge();
        }
    }
}
