/*
 * Comment list for one chapter of a book. A ViewPager holds three comment fragments, or four when
 * the intent flags red-packet comments, and each fragment gets the same bookId and chapterId. A
 * ZHMoveTabLayout follows the pager's scroll to move its tab indicator. A floating comment button
 * slides out on upward swipes and back on downward ones; this is tracked in dispatchTouchEvent
 * before children see the touch. Tapping the button opens the chapter comment editor, or login
 * when there is no valid account. Other buttons close the screen or open the circle detail page.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.ui.friendscircle.activity.chaptercomment.ChapterCommentActivity;
import com.telsavo.reader.ui.friendscircle.adapter.MyPagerAdapter;
import com.telsavo.reader.ui.friendscircle.fragment.BaseChapterCommentFragment;
import com.telsavo.reader.ui.friendscircle.fragment.ChapterAllCommentFragment;
import com.telsavo.reader.ui.friendscircle.fragment.ChapterRPCommentFragment;
import com.telsavo.reader.ui.friendscircle.fragment.ChapterWithParagraphFragment;
import com.telsavo.reader.ui.friendscircle.fragment.ChapterWithoutParagraphFragment;
import com.telsavo.reader.view.ZHMoveTabLayout;

import app.login.LoginHelper;
import account.AccountManager;
import analytics.events.EventTracker;
import app.util4.ActivityNavigator;
import app.util4.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：章评列表
 */
public class ChapterCommentListActivity extends BaseCircleActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    public ZHMoveTabLayout moveTabLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * The tab titles must match the fragments in count and order: titles for three fragments,
     * titles_1 when the fourth is added.
     */
    public final String[] titles = {"看帖", "章评", "段评"};
    public final String[] titles_1 = {"看帖", "章评", "段评", "红包"};
    public long bookId;
    public long chapterId;
    public ImageView commentView;
    /**
     * Whether commentView is currently in place, so each slide animation runs once per change of
     * direction.
     */
    public boolean isCommentViewShown = true;
    public int scrollDirection; // 滑动方向  上滑 1  下滑 0
    /**
     * Y of the last ACTION_DOWN; every move is measured from this point, not from the previous
     * move.
     */
    public float lastY;

    public static long getBookId(ChapterCommentListActivity activity) {
        return activity.bookId;
    }

    /**
     * Returns null until initData has created the fragment.
     */
    public static ChapterAllCommentFragment getAllCommentFragment(ChapterCommentListActivity activity) {
        return activity.allCommentFragment;
    }

    public static long getChapterId(ChapterCommentListActivity activity) {
        return activity.chapterId;
    }

    public ChapterAllCommentFragment allCommentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitleBar() {
        setFullScreen(true);
        setStatusBarColor(R.color.white);
        createContentView(2131492916, 9);
        setRightButton("章评", 2131232135, "书圈");
        addOptionalTitleButton(2131232095, "圈子不存在", "",
                null, true, null);
    }

    @Override
    public void initViews() {
        moveTabLayout = (ZHMoveTabLayout) findViewById(2131300656);
        tabLayout = (TabLayout) findViewById(2131300653);
        viewPager = (ViewPager) findViewById(2131300292);
        commentView = (ImageView) findViewById(2131296660);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Missing extras leave both ids at 0.
        bookId = intent.getLongExtra("bookId", 0);
        chapterId = intent.getLongExtra("chapterId", 0);
        int hasRedPacketComment = intent.getIntExtra("hasRedPacketComment", 0);
        findTitleView().setText(intent.getStringExtra("chapterName"));  //设置章节名

        allCommentFragment = ChapterAllCommentFragment.newInstance();
        BaseChapterCommentFragment chapterWithoutParagraphFragment
                = ChapterWithoutParagraphFragment.newInstance();
        BaseChapterCommentFragment chapterWithParagraphFragment
                = ChapterWithParagraphFragment.newInstance();
        BaseChapterCommentFragment chapterRPCommentFragment
                = ChapterRPCommentFragment.newInstance();
        fragments.add(allCommentFragment);
        fragments.add(chapterWithoutParagraphFragment);
        fragments.add(chapterWithParagraphFragment);
        String[] tempTitles;
        //是否有红包章评
        if (hasRedPacketComment == 1) {
            // Only a flag of exactly 1 adds the fourth tab. The red-packet fragment is created in
            // either case. The offscreen limit equals the page count, so no fragment is destroyed
            // while switching.
            fragments.add(chapterRPCommentFragment);
            viewPager.setOffscreenPageLimit(4);
            tempTitles = titles_1;
        } else {
            //设置预加载的界面数
            viewPager.setOffscreenPageLimit(3);
            tempTitles = titles;
            // With three tabs the strip is narrowed: the MATCH_PARENT width given to the
            // constructor is replaced by 180dp.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                    .MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.width = DensityUtils.dpToPx(context, 180);
            tabLayout.setLayoutParams(params);
        }
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        adapter.setTitles(tempTitles);

        viewPager.setAdapter(adapter);
        // Ids are set after the adapter is attached and before the tabs are bound; the red-packet
        // fragment receives them even when it is not shown.
        allCommentFragment.setForumAndChapter(bookId, chapterId);
        chapterWithoutParagraphFragment.setForumAndChapter(bookId, chapterId);
        chapterWithParagraphFragment.setForumAndChapter(bookId, chapterId);
        chapterRPCommentFragment.setForumAndChapter(bookId, chapterId);

        //将TabLayout和ViewPager关联起来
        tabLayout.setupWithViewPager(viewPager);
        //切换界面监听
        viewPager.setOnPageChangeListener(this);
        //设置移动tabLayout
        moveTabLayout.setupWithTitles(tabLayout, tempTitles);

        //返回
        findViewById(2131297044).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ChapterCommentListActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(2131296623)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("bookId", ChapterCommentListActivity.this.bookId);
                        bundle.putString("preEvent", "chapterComment");
                        ActivityNavigator.startActivity(ChapterCommentListActivity.this,
                                CirCleDetailActivity.class, bundle);
                        // Logs the click with the top forum id read from the all-comments
                        // fragment.
                        EventTracker.trackQuanziClick(ChapterCommentListActivity.this,
                                "appChapterCommentPage", "button", String.valueOf
                                        (ChapterCommentListActivity.getAllCommentFragment(ChapterCommentListActivity.this).getTopForumsId()));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        commentView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Without a valid account the tap only starts login; tracking is called here
                // because the method returns early.
                if (!AccountManager.getInstance().hasValidAccount()) {
                    LoginHelper.getInstance().loginDefault(context);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putLong("bookId", ChapterCommentListActivity.this.bookId);
                bundle.putLong("chapterId", ChapterCommentListActivity.this.chapterId);
                ActivityNavigator.startActivity(ChapterCommentListActivity.this,
                        ChapterCommentActivity.class, bundle);
                EventTracker.trackChapterCommentEntryClick(ChapterCommentListActivity.this,
                        "appChapterCommentPage", "button", String.valueOf(getBookId(ChapterCommentListActivity.this)),
                        String.valueOf(getChapterId(ChapterCommentListActivity.this)));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // nothing to do
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position and fraction drive the custom tab strip, so its indicator moves during a swipe
        // and not only on selection.
        moveTabLayout.updateScroll(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // nothing to do
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a page view on every resume, not only on first open.
        EventTracker.trackChapterCommentPageView(context, String.valueOf(bookId),
                String.valueOf(chapterId));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Handled at dispatch level so swipes over the fragments' lists are seen too; every event
        // is still passed on to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    float currY = event.getY();
                    // A move must travel more than 40px from the down point to set a direction;
                    // smaller moves keep the previous one. E.g. down at y=500 and move to y=440
                    // gives lastY - currY = 60, so the direction becomes 1 and a shown button
                    // slides out.
                    if (currY - lastY > 40) {
                        scrollDirection = 0;
                    } else if (lastY - currY > 40) {
                        scrollDirection = 1;
                    }
                    if (scrollDirection == 1 && isCommentViewShown) {
                        // The offset is twice the button's height, read at move time.
                        animateTranslationY(commentView, 0, commentView.getHeight() * 2);
                        isCommentViewShown = !isCommentViewShown;
                    } else if (scrollDirection == 0 && !isCommentViewShown) {
                        animateTranslationY(commentView, 1, commentView.getHeight() * 2);
                        isCommentViewShown = !isCommentViewShown;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @TargetApi(11)
    public final void animateTranslationY(View v, int type, int translationY) {
        ObjectAnimator animator;
        // Type 1 animates from the offset back to 0, showing the button; any other type animates
        // from 0 to the offset, hiding it.
        if (type == 1) {
            animator = ObjectAnimator.ofFloat(v, "translationY", translationY, 0);
        } else {
            animator = ObjectAnimator.ofFloat(v, "translationY", 0, translationY);
        }
        animator.start();
    }
}
