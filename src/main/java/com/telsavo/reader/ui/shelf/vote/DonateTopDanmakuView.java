/*
 * Renders a donation leaderboard with three ranked slots, plus two broadcast feeds: a vertical
 * stack that adds rows one by one and drops the oldest, and a horizontal ticker that slides one
 * entry across the screen at a time. setDonateRank fills the slots, setTheme stores a
 * SparseIntArray of resource ids that later view creation also reads, and setBarrageData and
 * setHorizontalBarrageData supply the feeds. The vertical feed runs on messageHandler on the main
 * looper, while the ticker chains AnimatorSets through their end callbacks. Visibility changes and
 * detaching from the window start and stop both feeds.
 */
package com.telsavo.reader.ui.shelf.vote;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.BroadcastList;
import com.telsavo.reader.net.bean.DonateRankBean;
import com.telsavo.reader.net.bean.DonateRankJump;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity;
import com.telsavo.reader.ui.setting.CircleImageView;

import app.card.feed.ProtocolExecutor;
import app.util4.ImageLoader;
import app.util4.DensityUtils;

import java.text.DecimalFormat;
import java.util.List;

public class DonateTopDanmakuView extends LinearLayout {
    public FrameLayout horizontalContainer;
    public Context context;
    public View rootView;
    public LinearLayout barrageLayout;
    public LinearLayout barrageContainer;

    public TextView titleView;
    public LinearLayout jumpLayout;
    public TextView jumpTextView;

    public LinearLayout rankLayout;
    public FrameLayout firstFrame;
    public CircleImageView firstAvatar;
    public View firstBackground;
    public ImageView firstBadge;
    public TextView firstNameView;
    public TextView firstVoteView;
    public TextView firstRankView;
    public LinearLayout firstItem;

    public FrameLayout secondFrame;
    public CircleImageView secondAvatar;
    public View secondBackground;
    public ImageView secondBadge;
    public TextView secondNameView;
    public TextView secondVoteView;
    public TextView secondRankView;
    public LinearLayout secondItem;

    public FrameLayout thirdFrame;
    public CircleImageView thirdAvatar;
    public View thirdBackground;
    public ImageView thirdBadge;
    public TextView thirdNameView;
    public TextView thirdVoteView;
    public TextView thirdRankView;
    public LinearLayout thirdItem;

    /**
     * Beans bound to the three slots; the frame click handlers read these fields at click time, so
     * a later setDonateRank also changes where a tap leads.
     */
    public DonateRankBean firstRank;
    public DonateRankBean secondRank;
    public DonateRankBean thirdRank;

    /**
     * Source of the vertical feed; createBarrageItemView reads it cyclically through barrageIndex.
     */
    public List<BroadcastList> barrageList;

    /**
     * Pixel sizes computed once in initDimensions and applied to every vertical feed row: a 32dp
     * row with 2dp margins above and below takes 36dp of height.
     */
    public int itemHeight;
    public int itemMargin;
    public int itemPaddingHorizontal;
    public int itemPaddingVertical;

    /**
     * The ticker animation now running, kept so stopHorizontalScroll can detach its listener and
     * cancel it.
     */
    public Animator horizontalAnimator;
    /**
     * Theme map from integer keys to resource ids; SparseIntArray.get returns 0 for a missing key,
     * which getThemeColor and the setBackgroundResource calls receive unchanged.
     */
    public SparseIntArray themeColors;
    public List<BroadcastList> horizontalBarrageList;
    /**
     * Index of the next ticker entry; it wraps to 0 once it passes the end of the list.
     */
    public int horizontalIndex = 0;
    /**
     * Loop flag for the ticker; each animation end starts the next entry only while this is true.
     */
    public boolean horizontalRunning = false;

    public DonateTopDanmakuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonateTopDanmakuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initDimensions();
        initViews();
    }

    /**
     * Converts the dp sizes with the current context's density, so they match the screen the view
     * was built for.
     */
    public final void initDimensions() {
        itemHeight = DensityUtils.dp2px(context, 32f);
        itemMargin = DensityUtils.dp2px(context, 2f);
        itemPaddingHorizontal = DensityUtils.dp2px(context, 10f);
        itemPaddingVertical = DensityUtils.dp2px(context, 6f);
    }

    /**
     * Index of the next vertical feed entry; createBarrageItemView wraps it to 0, and
     * clearBarrageMessages resets it.
     */
    public int barrageIndex = 0;

    // 0: append the next barrage item, 1: fade out the top item, 2: remove the top item
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Messages can still be queued before setBarrageData has run, so a null list ignores
            // them.
            if (barrageList == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Lists of four or more entries cycle forever, while shorter lists stop once
                    // every entry has been appended; e.g. with 3 entries, rows 0, 1 and 2 are
                    // added, barrageIndex reaches 3 and no further message is posted.
                    if (barrageList.size() >= 4 || barrageList.size() != barrageIndex) {
                        View barrageView = createBarrageItemView();
                        barrageContainer.addView(barrageView);
                        // The fourth row overflows the container height chosen for four or more
                        // entries, so the top row gets the cover drawable as a foreground (API 23
                        // and up only) and is removed 680 ms later, before the next append at 800
                        // ms.
                        if (barrageContainer.getChildCount() == 4) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                barrageContainer.getChildAt(0).setForeground(ContextCompat.getDrawable(TelsaVoApp.mApp, R.drawable.shape_cover_donate_rank));
                                barrageContainer.getChildAt(0).setBackground(null);
                            }
                            sendEmptyMessageDelayed(2, 680);
                        }
                        sendEmptyMessageDelayed(0, 800);
                    }
                    break;
                case 1:
                    // Fades the top row out without removing it; removal is left to message 2.
                    if (barrageContainer.getChildCount() > 0) {
                        View topView = barrageContainer.getChildAt(0);
                        topView.animate().alpha(0f).setDuration(200).start();
                    }
                    break;
                case 2:
                    // Guarded because clearBarrageMessages may already have emptied the container
                    // before a queued removal arrives.
                    if (barrageContainer.getChildCount() > 0) {
                        barrageContainer.removeViewAt(0);
                    }
            }
        }
    };

    public final void initViews() {
        // With attachToRoot set to true, inflate returns the root passed in, so rootView is this
        // view and every lookup below searches the inflated layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_donate_top_danmaku, this, true);
        horizontalContainer = rootView.findViewById(R.id.layout_horizontal);
        barrageLayout = rootView.findViewById(R.id.layout_barrage);
        barrageContainer = rootView.findViewById(R.id.layout_barrage_container);
        initRankViews();
    }

    public final void initRankViews() {
        titleView = rootView.findViewById(R.id.tv_donate_rank_title);
        jumpLayout = rootView.findViewById(R.id.ll_donate_rank_jump);
        jumpTextView = rootView.findViewById(R.id.tv_donate_rank_jump);
        rankLayout = rootView.findViewById(R.id.layout_rank);
        firstFrame = rootView.findViewById(R.id.layout_frame_first);
        firstAvatar = rootView.findViewById(R.id.iv_first);
        firstBackground = rootView.findViewById(R.id.iv_background_first);
        firstBadge = rootView.findViewById(R.id.iv_level_first);
        firstNameView = rootView.findViewById(R.id.tv_first_name);
        firstVoteView = rootView.findViewById(R.id.tv_first_vote);
        firstRankView = rootView.findViewById(R.id.tv_first_rank);
        firstItem = rootView.findViewById(R.id.ll_item_first);

        secondFrame = rootView.findViewById(R.id.layout_frame_second);
        secondAvatar = rootView.findViewById(R.id.iv_second);
        secondBackground = rootView.findViewById(R.id.iv_background_second);
        secondBadge = rootView.findViewById(R.id.iv_level_second);
        secondNameView = rootView.findViewById(R.id.tv_second_name);
        secondVoteView = rootView.findViewById(R.id.tv_second_vote);
        secondRankView = rootView.findViewById(R.id.tv_second_rank);
        secondItem = rootView.findViewById(R.id.ll_item_second);

        thirdFrame = rootView.findViewById(R.id.layout_frame_third);
        thirdAvatar = rootView.findViewById(R.id.iv_third);
        thirdBackground = rootView.findViewById(R.id.iv_background_third);
        thirdBadge = rootView.findViewById(R.id.iv_level_third);
        thirdNameView = rootView.findViewById(R.id.tv_third_name);
        thirdVoteView = rootView.findViewById(R.id.tv_third_vote);
        thirdRankView = rootView.findViewById(R.id.tv_third_rank);
        thirdItem = rootView.findViewById(R.id.ll_item_third);

        // Listeners are set only on frames present in the layout; each one delegates to
        // openUserHomePage and then reports the click to the analytics SDK.
        if (firstFrame != null) {
            firstFrame.setOnClickListener(v -> onFirstFrameClick(v));
        }
        if (secondFrame != null) {
            secondFrame.setOnClickListener(v -> onSecondFrameClick(v));
        }
        if (thirdFrame != null) {
            thirdFrame.setOnClickListener(v -> onThirdFrameClick(v));
        }
    }

    @SensorsDataInstrumented
    private void onFirstFrameClick(View view) {
        openUserHomePage(firstRank);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSecondFrameClick(View view) {
        openUserHomePage(secondRank);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onThirdFrameClick(View view) {
        openUserHomePage(thirdRank);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Binds the title, jump entry and three slots; an empty or null list hides all three sections
     * and clears the beans, so taps on the frames do nothing.
     */
    public void setDonateRank(String title, DonateRankJump jump, List<DonateRankBean> rankList) {
        if (rankList == null || rankList.isEmpty()) {
            firstRank = null;
            secondRank = null;
            thirdRank = null;
            if (titleView != null) {
                titleView.setVisibility(GONE);
            }
            if (jumpLayout != null) {
                jumpLayout.setVisibility(GONE);
            }
            if (rankLayout != null) {
                rankLayout.setVisibility(GONE);
            }
            return;
        }

        // Slots are filled in the order: second place, first place, third place
        firstRank = rankList.size() >= 2 ? rankList.get(1) : null;
        // E.g. with a two-entry list the second slot gets entry 0, the first slot gets entry 1,
        // and the third slot stays null, so bindRankItem shows it as a placeholder.
        secondRank = rankList.get(0);
        thirdRank = rankList.size() >= 3 ? rankList.get(2) : null;

        if (titleView != null) {
            // An empty or null title falls back to a fixed default string.
            titleView.setText(TextUtils.isEmpty(title) ? "本月贡献" : title);
            titleView.setVisibility(VISIBLE);
        }
        if (rankLayout != null) {
            rankLayout.setVisibility(VISIBLE);
        }

        // Each slot is bound independently, so any slot can be a placeholder while the others show
        // users.
        bindJumpEntry(jump);
        bindRankItem(firstRank, firstItem, firstRankView, firstAvatar, firstNameView, firstVoteView);
        bindRankItem(secondRank, secondItem, secondRankView, secondAvatar, secondNameView, secondVoteView);
        bindRankItem(thirdRank, thirdItem, thirdRankView, thirdAvatar, thirdNameView, thirdVoteView);
    }

    /**
     * Stores the map before applying it, so rows and ticker entries created later also pick up
     * these resources; rows already on screen keep their old colours.
     */
    public void setTheme(SparseIntArray colorResArray) {
        themeColors = colorResArray;
        if (themeColors == null) {
            return;
        }

        if (titleView != null) {
            titleView.setTextColor(getThemeColor(colorResArray.get(48)));
        }
        if (firstBackground != null) {
            firstBackground.setBackgroundResource(colorResArray.get(76));
        }
        if (firstBadge != null) {
            firstBadge.setImageResource(colorResArray.get(73));
        }
        if (secondBackground != null) {
            secondBackground.setBackgroundResource(colorResArray.get(75));
        }
        if (secondBadge != null) {
            // The second slot holds list entry 0, so it takes the icon picked by
            // getDonateRankFirstIcon instead of a direct map lookup.
            secondBadge.setImageResource(getDonateRankFirstIcon());
        }
        if (thirdBackground != null) {
            thirdBackground.setBackgroundResource(colorResArray.get(77));
        }
        if (thirdBadge != null) {
            thirdBadge.setImageResource(colorResArray.get(74));
        }
        applyTextColors();
    }

    /**
     * Key 64 set to 1 selects one icon variant; any other value, or no theme at all, selects the
     * other.
     */
    private int getDonateRankFirstIcon() {
        if (themeColors != null && themeColors.get(64) == 1) {
            return R.drawable.icon_vote_donate_rank_first_4;
        }
        return R.drawable.icon_vote_donate_rank_first_d;
    }

    public final void applyTextColors() {
        if (themeColors == null) {
            return;
        }
        // Names use the colour under key 3, while vote and placeholder texts share the colour
        // under key 78.
        int nameColor = getThemeColor(themeColors.get(3));
        int subColor = getThemeColor(themeColors.get(78));

        if (firstNameView != null) {
            firstNameView.setTextColor(nameColor);
        }
        if (secondNameView != null) {
            secondNameView.setTextColor(nameColor);
        }
        if (thirdNameView != null) {
            thirdNameView.setTextColor(nameColor);
        }

        if (firstVoteView != null) {
            firstVoteView.setTextColor(subColor);
        }
        if (secondVoteView != null) {
            secondVoteView.setTextColor(subColor);
        }
        if (thirdVoteView != null) {
            thirdVoteView.setTextColor(subColor);
        }
        if (firstRankView != null) {
            firstRankView.setTextColor(subColor);
        }
        if (secondRankView != null) {
            secondRankView.setTextColor(subColor);
        }
        if (thirdRankView != null) {
            thirdRankView.setTextColor(subColor);
        }
    }

    /**
     * Updates visibility first so the shared layout stays visible if only the ticker has data.
     */
    public void setBarrageData(List<BroadcastList> list) {
        barrageList = list;
        updateBarrageVisibility();
        if (barrageList == null || barrageList.isEmpty()) {
            clearBarrageMessages();
            return;
        }
        updateBarrageHeight();
        // Clearing after the height update removes stale rows and resets barrageIndex, so the new
        // list starts from its first entry.
        clearBarrageMessages();
        startBarrage();
    }

    /**
     * Replacing the list while the ticker runs does not restart it; the next animation end picks
     * up entry 0 of the new list.
     */
    public void setHorizontalBarrageData(List<BroadcastList> list) {
        horizontalBarrageList = list;
        updateBarrageVisibility();
        if (horizontalBarrageList == null || horizontalBarrageList.isEmpty()) {
            stopHorizontalScroll();
            horizontalContainer.setVisibility(GONE);
            return;
        }
        horizontalIndex = 0;
        // Only starts when the view is on screen; otherwise startBarrage starts it later from
        // onVisibilityChanged.
        if (isShown() && !horizontalRunning) {
            horizontalContainer.setVisibility(VISIBLE);
            startHorizontalScroll();
        }
    }

    /**
     * Shows one entry per call and re-enters itself from the animation end listener, so the ticker
     * cycles through the list until horizontalRunning is cleared.
     */
    public final void startHorizontalScroll() {
        if (horizontalBarrageList == null || horizontalBarrageList.isEmpty()) {
            return;
        }
        if (horizontalIndex >= horizontalBarrageList.size()) {
            horizontalIndex = 0;
        }
        BroadcastList str = horizontalBarrageList.get(horizontalIndex);
        horizontalIndex++;
        // A null entry ends the loop and hides the ticker until something starts it again.
        if (str == null) {
            horizontalContainer.setVisibility(GONE);
            horizontalRunning = false;
            return;
        }

        horizontalRunning = true;
        horizontalContainer.removeAllViews();

        View horizontalView = createHorizontalItemView(str);
        horizontalContainer.addView(horizontalView);
        // Measures with UNSPECIFIED specs to get the entry's natural width before layout, which
        // sets the exit distance.
        horizontalView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int contentWidth =  horizontalView .getMeasuredWidth();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int paddingLeft = DensityUtils.dp2px(context, 16f);
        // Speed in px per ms that makes the enter and exit legs together take 3000 ms; e.g. a 1080
        // px screen, a 400 px entry and 48 px padding give about 0.493 px/ms, so entering takes
        // about 2092 ms and exiting about 908 ms.
        float speed = (screenWidth + contentWidth) / 3000f;

        // Slides in from the right edge and eases to a stop at the left padding.
        ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(horizontalView, "translationX", screenWidth, paddingLeft);
        enterAnimator.setDuration((long) ((screenWidth - paddingLeft) / speed));
        enterAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(horizontalView, "translationX", paddingLeft, -contentWidth);
        exitAnimator.setDuration((long) ((paddingLeft + contentWidth) / speed));
        exitAnimator.setInterpolator(new LinearInterpolator());
        // The entry rests 400 ms at the padding before scrolling off to the left at constant
        // speed.
        exitAnimator.setStartDelay(400);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(enterAnimator, exitAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Checked again because the flag may have been cleared while the animation ran.
                if (horizontalRunning) {
                    startHorizontalScroll();
                }
            }
        });
        horizontalAnimator = animatorSet;
        horizontalAnimator.start();
    }

    public final void stopHorizontalScroll() {
        horizontalRunning = false;
        if (horizontalAnimator != null) {
            // Cancelling an animator calls onAnimationEnd on its listeners, so they are removed
            // first to keep the end callback from starting another entry.
            horizontalAnimator.removeAllListeners();
            horizontalAnimator.cancel();
            horizontalAnimator = null;
        }
        horizontalContainer.removeAllViews();
    }

    public final void updateBarrageVisibility() {
        if (barrageLayout == null) {
            return;
        }
        // The shared barrage layout stays visible while either feed has entries.
        boolean hasVertical = barrageList != null && !barrageList.isEmpty();
        boolean hasHorizontal = horizontalBarrageList != null && !horizontalBarrageList.isEmpty();
        barrageLayout.setVisibility(hasVertical || hasHorizontal ? VISIBLE : GONE);
    }

    public final void bindRankItem(@Nullable DonateRankBean rankBean, View itemLayout, TextView rankView,
                              CircleImageView avatarView, TextView nameView, TextView voteView) {
        // If any slot view is missing from the layout, the whole slot is left untouched.
        if (itemLayout == null || rankView == null || avatarView == null || nameView == null || voteView == null) {
            return;
        }
        // A null bean or a user id of 0 or less counts as an empty slot: the details are hidden
        // and only the placeholder text shows.
        if (isEmptyRank(rankBean)) {
            itemLayout.setVisibility(GONE);
            rankView.setVisibility(VISIBLE);
            // Uses the bean's nickname when present, even for an empty slot, and a default string
            // otherwise.
            rankView.setText(getNickNameOrDefault(rankBean));
            avatarView.setImageResource(R.drawable.shape_circle_gray_bg);
            nameView.setText("");
            voteView.setText("");
            return;
        }
        itemLayout.setVisibility(VISIBLE);
        rankView.setVisibility(GONE);
        if (!TextUtils.isEmpty(rankBean.getCoverImg())) {
            ImageLoader.getInstance().loadPlaceholder(context.getApplicationContext(), rankBean.getCoverImg(), avatarView);
        } else {
            avatarView.setImageResource(R.drawable.shape_circle_gray_bg);
        }
        nameView.setText(TextUtils.isEmpty(rankBean.getNickName()) ? "" : rankBean.getNickName());
        voteView.setText(formatVoteNum(rankBean.getVoteNum()));
    }

    /**
     * openUserHomePage uses the same test, so taps on a placeholder slot open nothing.
     */
    public final boolean isEmptyRank(@Nullable DonateRankBean rankBean) {
        return rankBean == null || rankBean.getUserId() <= 0;
    }

    /**
     * The entry is shown only when buildJumpText yields text, and it is clickable only when the
     * jump also has a URL.
     */
    public final void bindJumpEntry(DonateRankJump jump) {
        if (jumpLayout == null || jumpTextView == null) {
            return;
        }
        if (jump == null) {
            jumpLayout.setVisibility(GONE);
            return;
        }
        String text = buildJumpText(jump);
        if (TextUtils.isEmpty(text)) {
            jumpLayout.setVisibility(GONE);
            return;
        }
        jumpTextView.setText(text);
        jumpLayout.setVisibility(VISIBLE);
        // Without a URL the listener is cleared, so a listener from an earlier bind cannot keep
        // opening an old URL.
        if (!TextUtils.isEmpty(jump.getJmpUrl())) {
            jumpLayout.setClickable(true);
            jumpLayout.setOnClickListener(v -> onJumpClick(jump, v));
        } else {
            jumpLayout.setClickable(false);
            jumpLayout.setOnClickListener(null);
        }
    }

    @SensorsDataInstrumented
    private void onJumpClick(DonateRankJump jump, View view) {
        openUrl(jump.getJmpUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Joins text and name with a separator unless the text already holds the name or the
     * separator; e.g. "A" and "B" give "A丨B", while "A B" and "B" give "A B".
     */
    public final String buildJumpText(DonateRankJump jump) {
        String text = jump.getText();
        String name = jump.getName();
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(name)) {
            if (text.contains(name) || text.contains("丨")) {
                return text;
            }
            return text + "丨" + name;
        } else if (!TextUtils.isEmpty(text)) {
            return text;
        } else if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return "";
    }

    /**
     * URLs accepted by ProtocolExecutor.isZhScheme go to ProtocolExecutor.execute; all others open
     * in ActivityCommonWebView, and an empty URL does nothing.
     */
    public final void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (ProtocolExecutor.isZhScheme(url)) {
            ProtocolExecutor.execute(context, url);
        } else {
            ActivityCommonWebView.startWithUrl(context, url);
        }
    }

    /**
     * Placeholder text for an empty slot.
     */
    public final String getNickNameOrDefault(@Nullable DonateRankBean rankBean) {
        if (rankBean == null || TextUtils.isEmpty(rankBean.getNickName())) {
            return "虚位以待";
        }
        return rankBean.getNickName();
    }

    /**
     * Opens the profile only for a bean with a positive user id, matching the test in isEmptyRank.
     */
    public final void openUserHomePage(@Nullable DonateRankBean rankBean) {
        if (rankBean == null || rankBean.getUserId() <= 0) {
            return;
        }
        PersonalHomePageActivity.start(context, rankBean.getUserId());
    }

    /**
     * Does nothing unless the view and all its ancestors are visible.
     */
    public void startBarrage() {
        if (!isShown()) {
            return;
        }
        // Removing pending appends first keeps repeated calls from running two append chains at
        // once.
        messageHandler.removeMessages(0);
        messageHandler.sendEmptyMessageDelayed(0, 800);
        // The ticker is started here only if it is not already looping, so repeated visibility
        // changes do not stack animations.
        if (horizontalBarrageList != null && !horizontalBarrageList.isEmpty() && !horizontalRunning) {
            horizontalContainer.setVisibility(VISIBLE);
            startHorizontalScroll();
        }
    }

    /**
     * Pauses both feeds; a later startBarrage resumes the vertical feed with barrageIndex at 0 and
     * its rows cleared.
     */
    public void stopBarrage() {
        clearBarrageMessages();
        stopHorizontalScroll();
    }

    /**
     * Drops pending appends and removals and all rows, and resets barrageIndex so the next append
     * starts at entry 0.
     */
    public final void clearBarrageMessages() {
        messageHandler.removeMessages(0);
        messageHandler.removeMessages(2);
        barrageContainer.removeAllViews();
        barrageIndex = 0;
    }

    /**
     * Sizes the container from the entry count in 36dp steps with a 144dp cap: 1 entry gives 44dp,
     * 2 give 80dp, 3 give 116dp, and 4 or more give 144dp.
     */
    public final void updateBarrageHeight() {
        if (barrageContainer == null) {
            return;
        }
        int count = barrageList == null ? 0 : barrageList.size();
        int height = 0;
        // An empty or null list sets the height to 0.
        if (count != 0) {
            if (count == 1) {
                height = 44;
            } else if (count == 2) {
                height = 80;
            } else if (count == 3) {
                height = 116;
            } else {
                height = 144;
            }
        }
        ViewGroup.LayoutParams layoutParams = barrageContainer.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(context, height);
        barrageContainer.setLayoutParams(layoutParams);
    }

    /**
     * Builds one row from the entry at barrageIndex and advances the index, wrapping to 0 past the
     * end; with no entries it returns an empty View.
     */
    public final View createBarrageItemView() {
        List<BroadcastList> list = barrageList;
        SparseIntArray colorResArray = themeColors;
        if (list != null && !list.isEmpty()) {
            if (barrageIndex >= list.size()) {
                barrageIndex = 0;
            }
            BroadcastList str = list.get(barrageIndex++);
            LinearLayout itemLayout = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);
            layoutParams.setMargins(0, itemMargin, 0, itemMargin);
            layoutParams.height = itemHeight;
            itemLayout.setLayoutParams(layoutParams);
            itemLayout.setPadding(itemPaddingHorizontal, itemPaddingVertical, itemPaddingHorizontal, itemPaddingVertical);
            // Background and text colours come from the theme map at creation time, so rows built
            // before setTheme stay unthemed.
            if (colorResArray != null) {
                itemLayout.setBackgroundResource(colorResArray.get(47));
            }
            TextView nickNameTextView = new TextView(context);
            nickNameTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            nickNameTextView.setTextSize(11);
            nickNameTextView.setPadding(0, 0, itemMargin, 0);
            nickNameTextView.setTypeface(Typeface.DEFAULT_BOLD);
            if (colorResArray != null) {
                nickNameTextView.setTextColor(getThemeColor(colorResArray.get(80)));
            }
            nickNameTextView.setText(str.getNickName());
            TextView voteNumTextView = new TextView(context);
            voteNumTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            voteNumTextView.setTextSize(11);
            if (colorResArray != null) {
                voteNumTextView.setTextColor(getThemeColor(colorResArray.get(48)));
            }
            voteNumTextView.setText(str.getVoteStr());
            itemLayout.addView(nickNameTextView);
            itemLayout.addView(voteNumTextView);
            return itemLayout;
        }
        return new View(context);
    }

    /**
     * Builds a ticker entry with white bold nickname and vote text on a background chosen by the
     * entry's user image type.
     */
    public final View createHorizontalItemView(BroadcastList str) {
        LinearLayout itemLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        itemLayout.setLayoutParams(linearLayout);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setPadding(DensityUtils.dp2px(context, 10f), 0, DensityUtils.dp2px(context, 10f), 0);

        if (themeColors != null) {
            int bgRes = 0;
            // When key 64 is 0, the first drawable of each pair below is used.
            boolean isTitleDarkMode = themeColors.get(64) == 0;
            switch (str.getUserImgType()) {
                case 1:
                    bgRes = isTitleDarkMode ? R.drawable.shape_bottom_dialog_bg_night : R.drawable.shape_bottom_dialog_bg_blue;
                    break;
                case 2:
                    bgRes = isTitleDarkMode ? R.drawable.shape_bottom_dialog_bg : R.drawable.shape_bottom_dialog_bg_brown;
                    break;
                case 3:
                    bgRes = isTitleDarkMode ? R.drawable.shape_bottom_dialog_bg_dark : R.drawable.shape_bottom_dialog_bg_pink;
                    break;
                case 4:
                    bgRes = isTitleDarkMode ? R.drawable.shape_bottom_dialog_bg_4_dark : R.drawable.shape_bottom_dialog_bg_4;
                    break;
            }
            // User image types other than 1 to 4 leave bgRes at 0, so the entry has no background.
            if (bgRes != 0) {
                itemLayout.setBackgroundResource(bgRes);
            }
        }
        TextView nickNameTextView = new TextView(context);
        nickNameTextView.setTextSize(12);
        nickNameTextView.setTextColor(Color.WHITE);
        nickNameTextView.setTypeface(Typeface.DEFAULT_BOLD);
        nickNameTextView.setText(str.getNickName());
        TextView voteNumTextView = new TextView(context);
        voteNumTextView.setTextSize(12);
        voteNumTextView.setTextColor(Color.WHITE);
        // The leading space keeps the vote text apart from the nickname.
        voteNumTextView.setText(" " + str.getVoteStr());
        itemLayout.addView(nickNameTextView);
        itemLayout.addView(voteNumTextView);
        return itemLayout;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes every queued handler message of any type so none runs after detach; the rows
        // already added stay in the container.
        messageHandler.removeCallbacksAndMessages(null);
        stopHorizontalScroll();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // startBarrage checks isShown again, since an ancestor may still be hidden when this view
        // itself becomes visible.
        if (visibility == VISIBLE) {
            startBarrage();
        } else {
            stopBarrage();
        }
    }

    /**
     * Negative counts show as 0; from 10000 upward the value is divided by 10000 and given at most
     * two decimals with a suffix, e.g. 12345 gives "1.23万书币" and 9999 gives "9999书币".
     */
    public final String formatVoteNum(long voteNum) {
        if (voteNum < 0) {
            voteNum = 0;
        }
        if (voteNum >= 10000) {
            return new DecimalFormat("#.##").format(voteNum / 10000d) + "万书币";
        }
        return voteNum + "书币";
    }

    /**
     * A resource id of 0 returns colour 0, which is fully transparent, instead of being looked up.
     */
    public final int getThemeColor(int colorRes) {
        if (colorRes == 0) {
            return 0;
        }
        return ContextCompat.getColor(context, colorRes);
    }
}
