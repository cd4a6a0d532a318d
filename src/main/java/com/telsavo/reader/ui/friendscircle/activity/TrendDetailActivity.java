/*
 * Shows one forum trend, passed in the intent as a serialized AppForumTrend. A collapsing header
 * with the topic name and participant count sits above a pager with a latest-comments fragment and
 * a hottest-comments fragment. As the AppBarLayout collapses, updateTitleVisibility compares the
 * scroll offset with the vertical gap between the header topic name and the toolbar title, and
 * decides which of the two is visible. The offset listener then shows or hides the toolbar
 * background and swaps the back icon. The screen positions this needs are captured by runnables
 * posted after layout; until all four coordinates are non-zero, the title logic does nothing.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.AppForumTrend;
import com.telsavo.reader.ui.friendscircle.adapter.MyPagerAdapter;
import com.telsavo.reader.ui.friendscircle.fragment.AllTrendCommentFragment;
import com.telsavo.reader.ui.friendscircle.fragment.HotTrendCommentFragment;
import com.telsavo.reader.ui.friendscircle.fragment.MyViewPager;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.SpecialFontTextView;
import com.telsavo.reader.view.ZHMoveTabLayout;

import app.util4.DensityUtils;
import app.util4.ScreenUtils;
import app.util4.StringUtils;

import java.util.ArrayList;

public class TrendDetailActivity extends BaseCircleActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, AbsListView.OnScrollListener {

    public MyViewPager contentPager;
    public MyViewPager placeholderPager;
    public ZHMoveTabLayout moveTabLayout;
    public TabLayout tabLayout;
    public AppBarLayout appBarLayout;
    public LinearLayout contentLayout;

    public FilterImageButton backButton;
    public TextView toolbarTitle;
    public View titleBar;

    public AppForumTrend forumTrend;

    public ImageView headerIcon;
    public TextView topicNameView;
    public SpecialFontTextView participateCountView;

    public AllTrendCommentFragment allCommentFragment;
    public HotTrendCommentFragment hotCommentFragment;

    /**
     * Tab labels meaning latest and hottest, in the same order as the fragments added in initData.
     */
    public final String[] tabTitles = {"最新", "最热"};
    public ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Screen x and y of the toolbar title and of the header topic name, filled by the runnables
     * posted in initData. A zero in any slot makes updateTitleVisibility return early.
     */
    public int[] titleLocation = new int[2];
    public int[] topicLocation = new int[2];
    /**
     * Written by updateTitleVisibility and read right after it in the offset listener. An early
     * return leaves the previous value in place.
     */
    public boolean isTitleShown;

    @Override
    public void initTitleBar() {
        View contentView = this.setContentLayout(R.layout.activity_trend_detail, 9, true);
        setRightButton("", 2131232135, "");
        setStatusBarColor(R.color.color_white);
        contentView.setFitsSystemWindows(false);
        //设置无话题的提示
        addOptionalTitleButton(R.drawable.icon_time_quie, "话题已不存在", "", null, true, null);
    }


    @Override
    public void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        moveTabLayout = findViewById(R.id.move_tablayout);
        findViewById(R.id.cover_view_1);
        RelativeLayout topicInfoLayout = findViewById(R.id.topic_info_layout);
        placeholderPager = findViewById(R.id.hack_viewpager);
        contentPager = findViewById(R.id.view_pager);
        appBarLayout = findViewById(R.id.appbar);

        contentLayout = findViewById(R.id.collapsing_layout);
        // The base class title bar is hidden; this screen uses its own toolbar views found below.
        findTitleBar().setVisibility(View.GONE);

        backButton = findViewById(R.id.backButton);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        titleBar = findViewById(R.id.toolbarBg);
        headerIcon = findViewById(R.id.topics_icon_view);
        topicNameView = findViewById(R.id.topic_name_view);
        participateCountView = findViewById(R.id.trend_count_view);
        contentLayout.setVisibility(View.VISIBLE);
        // Only contentPager gets an adapter in initData; the placeholder pager stays hidden.
        placeholderPager.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        forumTrend = (AppForumTrend) intent.getSerializableExtra("appTrendBean");
        if(forumTrend != null) {
            // A trend with forumsId 0 gets the special header icon; any other id keeps the
            // layout's default.
            if(forumTrend.getForumsId()==0){
                headerIcon.setBackgroundResource(R.drawable.star_torch);
            }
            topicNameView.setText("#"+forumTrend.getContent()+"#");
            toolbarTitle.setText("#"+forumTrend.getContent()+"#");
            participateCountView.setText(StringUtils.formatWanCount(forumTrend.getParticipateNum()));
            // Line count and screen position are valid only after layout, so they are read in a
            // runnable posted to the view. A title that fits on one line is then fixed to
            // single-line mode.
            toolbarTitle.post(new Runnable() {
                @Override
                public void run() {
                    if(toolbarTitle!=null) {
                        if (toolbarTitle.getLineCount() == 1) {
                            toolbarTitle.setSingleLine();
                        }
                        toolbarTitle.getLocationOnScreen(titleLocation);
                    }
                }
            });
            if(topicNameView!=null){
                topicNameView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(topicNameView!=null) {
                            topicNameView.getLocationOnScreen(topicLocation);
                        }
                    }
                });
            }
        }

        allCommentFragment = new AllTrendCommentFragment();
        hotCommentFragment = new HotTrendCommentFragment();


        // A limit of 2 keeps both fragments alive when either one is off screen.
        contentPager.setOffscreenPageLimit(2);
        contentPager.setDescendantFocusability(ViewPager.FOCUS_BLOCK_DESCENDANTS);

        fragments.add(allCommentFragment);
        fragments.add(hotCommentFragment);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        adapter.setTitles(tabTitles);
        contentPager.setAdapter(adapter);
        contentPager.setOnPageChangeListener(this);
        tabLayout.setupWithViewPager(contentPager);
        // The moving indicator is built from the same TabLayout and titles, and onPageScrolled
        // keeps it in step with the pager.
        moveTabLayout.setupTabs(tabLayout, tabTitles);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Two tabs at 60 dp each give a width of 120 dp. The height is 25 dp, centred vertically
        // in the parent RelativeLayout.
        layoutParams.width = 2 * DensityUtils.dpToPx(context, 60f);
        layoutParams.height = DensityUtils.dpToPx(context, 25f);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tabLayout.setLayoutParams(layoutParams);


        if(forumTrend != null) {
            // Both fragments receive the same forum id and trend id; only the third argument
            // differs, 0 for the latest tab and 5 for the hot tab.
            allCommentFragment.setForumInfo(forumTrend.getForumsId(), forumTrend.getId(),0);
            hotCommentFragment.setForumInfo(forumTrend.getForumsId(), forumTrend.getId(),5);
        }

        findTitleBar().setBackgroundColor(getResources().getColor(R.color.color_white));
        ViewGroup.LayoutParams params = contentPager.getLayoutParams();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            // Pager height is the screen height minus the title bar's measured height minus 45 dp.
            // For example, a 1920 px screen at 3x density with a 150 px title bar gives 1920 − 150
            // − 135 = 1635 px.
            params.height = ScreenUtils.getScreenHeight(this)-findTitleBar().getMeasuredHeight()-DensityUtils.dpToPx(context,45f);
        }else{
            // Below Android M the status bar height is also subtracted. With a 75 px status bar,
            // the example above becomes 1560 px.
            params.height = ScreenUtils.getScreenHeight(this)-findTitleBar().getMeasuredHeight()-DensityUtils.dpToPx(context,45f)-ScreenUtils.getStatusBarHeight();
        }



        backButton.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // AppBarLayout reports 0 when fully expanded and increasingly negative values
                // while collapsing; negating turns this into a positive scroll distance.
                int offset = -i;
                updateTitleVisibility(offset);
                if(isTitleShown){
                    showTitle();
                }else{
                    hideTitle();
                }
            }
        });

        backButton.setOnClickListener(this);

    }

    /**
     * Computes fraction = |offset / (titleY − topicY − titleHeight)|. Example: titleY 100, topicY
     * 400 and height 50 give a divisor of −350. An offset of 175 yields 0.5, so the header name
     * stays visible and the toolbar title hidden. An offset of 350 yields 1, which swaps them and
     * sets isTitleShown.
     */
    public final void updateTitleVisibility(float offset){
        if(titleLocation[0]==0||topicLocation[0]==0||titleLocation[1]==0||topicLocation[1]==0)
            return;
        float fraction = Math.abs(offset/(titleLocation[1]-topicLocation[1]-toolbarTitle.getHeight()));
        // !(fraction >= 0) is true for NaN, such as 0 divided by a zero divisor. A fraction above
        // 1 with the title already visible needs no change.
        if(!(fraction>=0)||(fraction>1&&toolbarTitle.getVisibility()==View.VISIBLE))
            return;
        if(fraction>=1){
            isTitleShown = true;
            if(toolbarTitle.getVisibility()!=View.VISIBLE)
                toolbarTitle.setVisibility(View.VISIBLE);
            if(topicNameView.getVisibility()!=View.INVISIBLE)
                topicNameView.setVisibility(View.INVISIBLE);
        }else{
            isTitleShown = false;
            if(toolbarTitle.getVisibility()!=View.INVISIBLE)
                toolbarTitle.setVisibility(View.INVISIBLE);
            if(topicNameView.getVisibility()!=View.VISIBLE)
                topicNameView.setVisibility(View.VISIBLE);
        }
        // The text colour is applied on every call that gets past the early returns, whichever
        // branch ran.
        toolbarTitle.setTextColor(ContextCompat.getColor(context, R.color.color_dark));

    }

    /**
     * Called on each offset change while isTitleShown is true. It reveals the toolbar background
     * along with the title and switches the back icon.
     */
    public void showTitle(){
        toolbarTitle.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        backButton.setImageResource(2131232135);
    }

    /**
     * The counterpart of showTitle, used while the header is still expanded: it hides the toolbar
     * background and restores the reader back icon.
     */
    public void hideTitle(){
        toolbarTitle.setVisibility(View.INVISIBLE);
        titleBar.setVisibility(View.INVISIBLE);
        backButton.setImageResource(R.drawable.btn_back_reader);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.backButton) {
            this.finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Forwards the page index and the 0–1 scroll fraction so the custom indicator slides
        // between the two tabs.
        moveTabLayout.updateIndicator(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
