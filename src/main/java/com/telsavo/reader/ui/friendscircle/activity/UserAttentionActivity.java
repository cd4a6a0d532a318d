/*
 * Shows the follows of the user given by the "userId" extra as two pages, users then circles, in a
 * view pager. A TabLayout and a ZHMoveTabLayout both follow the pager. The page that opens first
 * comes from the "attentionType" extra. The id is stored in a field and returned by
 * getAttentionUserId.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.friendscircle.adapter.MyPagerAdapter;
import com.telsavo.reader.ui.friendscircle.fragment.MyViewPager;
import com.telsavo.reader.ui.friendscircle.fragment.UserAttentionCircleFragment;
import com.telsavo.reader.ui.friendscircle.fragment.UserAttentionUserFragment;
import com.telsavo.reader.view.ZHMoveTabLayout;

import app.util4.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAttentionActivity extends BaseCircleActivity implements ViewPager.OnPageChangeListener
{
    public TabLayout tabLayout;
    public MyViewPager viewPager;
    /**
     * Order matters: index 0 holds the user fragment and index 1 the circle fragment, matching
     * titles and the attentionType extra.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    public ZHMoveTabLayout moveTabLayout;
    /**
     * Its length sets the offscreen page limit, and its entries label the tabs and the moving
     * indicator.
     */
    public final String[] titles = { "用户", "圈子" };
    public LinearLayout headerLayout;
    public long userId;

    @Override
    public void initViews()
    {
        moveTabLayout = (ZHMoveTabLayout) findViewById(R.id.move_tablayout);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        findViewById(R.id.tv_count);
        viewPager = (MyViewPager) findViewById(R.id.viewPager);
        headerLayout = (LinearLayout) findViewById(R.id.header_layout);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        LinearLayout ll_right = (LinearLayout) findViewById(R.id.ll_right);

    }

    @Override
    public void initTitleBar()
    {
        createContentView(R.layout.activity_user_attention, 9);
        setRightButton("关注", R.drawable.bg_title_bar_btn2, "");
    }

    /**
     * Boxes the stored id. It returns 0 before initData runs or when the intent had no "userId"
     * extra.
     */
    public Long getAttentionUserId()
    {
        return userId;
    }

    @Override
    public void initData()
    {
        userId = getIntent().getLongExtra("userId", 0);
        headerLayout.setVisibility(View.VISIBLE);
        fragments.add(UserAttentionUserFragment.newInstance());
        fragments.add(UserAttentionCircleFragment.newInstance());
        // A limit equal to the title count (2) keeps both fragments alive while paging.
        viewPager.setOffscreenPageLimit(titles.length);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        adapter.setTitles(titles);
        viewPager.setAdapter(adapter);
        // Builds the tabs from the pager adapter's titles. The moving tab layout is then given the
        // same titles so the two stay aligned.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(this);
        moveTabLayout.setupTabs(tabLayout, titles);
        { // 改变tabLayout的宽与高
            // RelativeLayout params are used, so the tab layout's parent must be a RelativeLayout
            // for these rules to apply.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // One 70dp slot per tab: 2 × 70dp wide and 25dp tall, centred vertically.
            layoutParams.width = DisplayUtils.dpToPx(context, 70.0F) * 2;
            layoutParams.height = DisplayUtils.dpToPx(context, 25.0F);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            tabLayout.setLayoutParams(layoutParams);
        }
        // 0 (the default) opens the users page and 1 opens the circles page, following the
        // fragment order.
        int intExtra = getIntent().getIntExtra("attentionType", 0);
        viewPager.setCurrentItem(intExtra);
        findViewById(R.id.rl_title_bar_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findTitleLine().setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Passes the scroll progress to the indicator so it slides between tabs; for example,
        // position 0 with offset 0.5 places it halfway to the second tab.
        moveTabLayout.updateIndicator(position, positionOffset);
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public void onPageSelected(int arg0)
    {
    }
}
