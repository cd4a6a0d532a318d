/*
 * Shows a monthly vote screen: the user's vote count with an expiry countdown, a delegation panel,
 * and a ranked book list with two tabs. All of it is filled from one ReminderBean that
 * loadReminder fetches. onCreate binds views and listeners, sets up the fading header and starts
 * the first load. Each accepted response replaces the reminder field, and refreshAllViews then
 * redraws every section from it. Later loads come from onResume, tab switches, the retry view, and
 * the return from the consignment flow or the vote dialog.
 */
package com.telsavo.reader.ui.user.vote.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.MonthVoteRankItemBean;
import com.telsavo.reader.net.bean.ReminderBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.card.view.RoundImageView;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.shelf.vote.VoteDialog;

import account.Account;
import account.AccountManager;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.card.feed.ProtocolExecutor;
import app.shelf.dialog.theme.VoteDialogBuilder;
import g.t.o.t.w.consignment.ConsignmentHelper;
import app.util4.DisplayUtils;
import app.util4.ImageLoader;
import analytics.events.EventTracker;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Screen for monthly votes, driven by the reminder field. It holds at most one running countdown
 * timer, kept in countDownTimer.
 */
public class ActivityMonthVote extends BaseActivity {
    /**
     * Request sizes per tab, returned by getPageSize. Because the two differ, loadReminder also
     * uses them to tell which tab a response was requested for.
     */
    private static final int PAGE_SIZE_TOTAL = 5;
    private static final int PAGE_SIZE_NEW = 18;

    public NestedScrollView scrollView;
    public TextView ticketCountText;
    public TextView countdownText;
    public TextView delegationTitleText;
    public TextView delegationDescText;
    public TextView delegationButton;
    public TextView marketButton;
    public View rankEmptyView;
    public TextView viewRankListButton;
    public TextView learnMoreButton;
    public TextView totalTab;
    public TextView newBookTab;
    public LinearLayout contentLayout;
    public LinearLayout rankListLayout;
    public LinearLayout emptyLayout;

    /**
     * Selected tab, either "total" or "new_book". onClick switches it, updateTabStyles reads it
     * for colours and getPageSize reads it for the request size.
     */
    public String voteType = "total";
    /**
     * Last alpha given to the header, used by applyHeaderAlpha to skip repeat work. It starts at
     * -1, which is outside 0..255, so the first call always applies.
     */
    public int lastAlpha = -1;
    /**
     * Scroll distance in pixels over which the header fades in. It stays 0 until the posted layout
     * runnable sets it, and the scroll listener treats 0 as fully opaque.
     */
    public int scrollRange;
    /**
     * Top padding of the content layout as inflated. It is kept so the header height is always
     * added to this base and never stacked on an already adjusted padding.
     */
    public int contentPaddingTop;

    /**
     * Latest accepted server response. It stays null until the first successful load, and every
     * view updater falls back to defaults or zero while it is null.
     */
    public ReminderBean reminder;
    public CountDownTimer countDownTimer;
    /**
     * False until the first onResume. That first resume skips loading because onCreate has already
     * started a load.
     */
    public boolean resumed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments 9 and true are passed as they stand to the base class layout setup.
        setContentLayout(R.layout.activity_month_vote_list, 9, true);
        setRightButton(getString(R.string.month_vote_title), R.drawable.icon_header_dot, getString(R.string.month_vote_action_rule));
        setStatusBarColor(R.color.month_vote_status_bar);
        setupSystemBars();
        resetHeader();
        bindViews();
        bindClickListeners();
        setupScrollBehavior();
        // Starts the first data load, which checks the network first.
        onVoteClick();
        // Records one page view under the "monthTicketRecord" key.
        EventTracker.trackPageViewSimple(context, "monthTicketRecord", null);
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so its callbacks no longer write to the views of a destroyed screen.
        cancelCountDown();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the count and countdown from whatever reminder is held. Before the first load
        // that shows "0" and hides the countdown.
        updateTicketCount();
        updateExpireCountdown();
        // Only resumes after the first one reload. That refreshes data changed on other screens
        // opened from here, such as the income, overdue or consumer lists.
        if (resumed) {
            loadReminder();
        } else {
            resumed = true;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.header_title_button_right_button) {
            openHowToObtain();
        } else if (viewId == R.id.header_title_left_button) {
            finish();
        } else if (viewId == R.id.tv_income) {
            openActivity(ActivityMonthVoteIncome.class);
        } else if (viewId == R.id.tv_expend) {
            openActivity(ActivityMonthVoteOverdue.class);
        } else if (viewId == R.id.tv_consume) {
            openActivity(ActivityMonthTicketConsumer.class);
        } else if (viewId == R.id.tv_market) {
            openJumpUrl(reminder == null ? null : reminder.resolveMarketButtonJump());
        } else if (viewId == R.id.tv_delegation_button) {
            showTicketRecord();
        } else if (viewId == R.id.query_0_date) {
            openJumpUrl(getViewRankListJump());
        } else if (viewId == R.id.tv_go_see) {
            onVoteClick();
        } else if (viewId == R.id.tv_learn_more) {
            openJumpUrl(reminder == null ? null : reminder.resolveLearnMoreJump());
        } else if (viewId == R.id.tv_total) {
            // A tab click only reloads when it changes the tab. Tapping the selected tab does
            // nothing.
            if (!TextUtils.equals(voteType, "total")) {
                voteType = "total";
                updateTabStyles();
                loadReminder();
            }
        } else if (viewId == R.id.tv_new) {
            if (!TextUtils.equals(voteType, "new_book")) {
                voteType = "new_book";
                updateTabStyles();
                loadReminder();
            }
        }
        // Reports the click to the analytics click tracker after handling it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void bindViews() {
        this.scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        this.ticketCountText = (TextView) findViewById(R.id.tv_ticket_count);
        this.countdownText = (TextView) findViewById(R.id.tv_countdown);
        this.delegationTitleText = (TextView) findViewById(R.id.tv_delegation_title);
        this.delegationDescText = (TextView) findViewById(R.id.tv_delegation_desc);
        this.delegationButton = (TextView) findViewById(R.id.tv_delegation_button);
        this.marketButton = (TextView) findViewById(R.id.tv_market);
        // The view with id query_0_date doubles as the entry to the full rank list.
        // refreshRankList shows it only when rank data exists.
        this.rankEmptyView = findViewById(R.id.query_0_date);
        this.viewRankListButton = (TextView) findViewById(R.id.tv_view_rank_list);
        this.learnMoreButton = (TextView) findViewById(R.id.tv_learn_more_title);
        this.totalTab = (TextView) findViewById(R.id.tv_total);
        this.newBookTab = (TextView) findViewById(R.id.tv_new);
        this.contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        // Captures the inflated top padding before setupScrollBehavior adds the header height to
        // it.
        if (this.contentLayout != null) {
            this.contentPaddingTop = this.contentLayout.getPaddingTop();
        }
        this.rankListLayout = (LinearLayout) findViewById(R.id.ll_query_datas);
        this.emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
    }

    public final void bindClickListeners() {
        // Assumes bindViews has found these views. A missing view here would throw, unlike the
        // null checks used elsewhere.
        this.marketButton.setOnClickListener(this);
        this.delegationButton.setOnClickListener(this);
        this.totalTab.setOnClickListener(this);
        this.newBookTab.setOnClickListener(this);
        this.rankEmptyView.setOnClickListener(this);
        findViewById(R.id.tv_income).setOnClickListener(this);
        findViewById(R.id.tv_consume).setOnClickListener(this);
        findViewById(R.id.tv_expend).setOnClickListener(this);
        findViewById(R.id.tv_learn_more).setOnClickListener(this);
    }

    /**
     * Hides the divider, restyles the right header button and makes the header fully transparent
     * before any scroll.
     */
    public final void resetHeader() {
        findTitleLine().setVisibility(View.GONE);
        Button rightButton = findActionButton();
        if (rightButton != null) {
            rightButton.setTypeface(Typeface.DEFAULT);
            rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            rightButton.setTextColor(Color.parseColor("#8F8F8F"));
        }
        applyHeaderAlpha(0);
    }

    public final void setupSystemBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Navigation bar colour can only be set from API 21 on.
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decorView = getWindow().getDecorView();
            // The light navigation bar flag needs API 26. It keeps the bar's icons
            // visible on white.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    public final void setupScrollBehavior() {
        if (this.scrollView == null) {
            return;
        }
        // Posted so the title bar has been measured. Calling getHeight before layout would return
        // 0.
        this.scrollView.post(new Runnable() {
            @Override
            public void run() {
                int screenHeight = DisplayUtils.getRealScreenHeight(context);
                int headerHeight = findTitleBar() == null ? 0 : findTitleBar().getHeight();
                // The fade distance is 3% of the screen height below the header, but never less
                // than 48dp. Example: screen 2400px, header 200px gives 66px. At density 3.0, 48dp
                // is 144px, so scrollRange becomes 144.
                scrollRange = (int) ((screenHeight - headerHeight) * 0.03f);
                scrollRange = Math.max(scrollRange, dpToPx(48));
                // Pushes the content down by the header height so the first rows start below the
                // header, which overlays the content.
                if (contentLayout != null && headerHeight > 0) {
                    contentLayout.setPadding(
                            contentLayout.getPaddingLeft(),
                            contentPaddingTop + headerHeight,
                            contentLayout.getPaddingRight(),
                            contentLayout.getPaddingBottom());
                }
                applyHeaderAlpha(0);
            }
        });
        this.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Header fades in over the first scrollRange pixels
                int alpha = scrollRange <= 0 ? 255 : (int) (255.0f * scrollY / scrollRange);
                // Clamps the value because over-scroll can give a negative scrollY, and scrolling
                // past the range gives more than 255.
                alpha = Math.max(0, Math.min(255, alpha));
                applyHeaderAlpha(alpha);
            }
        });
    }

    /**
     * Redraws every section from the current reminder. Callers set reminder before calling it.
     */
    public final void refreshAllViews() {
        refreshButtonTexts();
        updateDelegationViews();
        updateTabStyles();
        refreshRankList();
    }

    /**
     * Uses server-provided titles when they are non-empty, otherwise the built-in string
     * resources. The right header button is handled the same way.
     */
    public final void refreshButtonTexts() {
        if (this.marketButton != null) {
            String marketTitle = reminder == null ? null : reminder.resolveMarketButtonTitle();
            this.marketButton.setText(TextUtils.isEmpty(marketTitle) ? getString(R.string.month_vote_action_market) : marketTitle);
        }
        if (this.learnMoreButton != null) {
            String learnMoreTitle = reminder == null ? null : reminder.resolveLearnMoreTitle();
            this.learnMoreButton.setText(TextUtils.isEmpty(learnMoreTitle) ? getString(R.string.month_vote_action_learn_more) : learnMoreTitle);
        }
        if (this.viewRankListButton != null) {
            String viewRankTitle = reminder == null ? null : reminder.resolveViewCompleteRankListTitle();
            this.viewRankListButton.setText(TextUtils.isEmpty(viewRankTitle) ? getString(R.string.month_vote_action_view_rank_new) : viewRankTitle);
        }
        Button rightButton = findActionButton();
        if (rightButton != null) {
            String rightTitle = reminder == null ? null : reminder.resolveHowToObtainTitle();
            rightButton.setText(TextUtils.isEmpty(rightTitle) ? getString(R.string.month_vote_action_rule) : rightTitle);
        }
    }

    /**
     * Count and countdown are refreshed even without data. The delegation texts and button style
     * are left untouched while reminder is null.
     */
    public final void updateDelegationViews() {
        updateTicketCount();
        updateExpireCountdown();
        if (reminder == null) {
            return;
        }

        boolean managed = isDelegationActive();
        delegationTitleText.setText(getDelegationTitle(managed));
        String desc = reminder.resolveDelegationDesc();
        if (managed) {
            if (!TextUtils.isEmpty(desc)) {
                // The server description is HTML, so it is rendered with Html.fromHtml instead of
                // being shown as literal tags.
                delegationDescText.setText(Html.fromHtml(desc));
            } else {
                delegationDescText.setText(getString(R.string.month_vote_delegation_manage_desc));
            }
            // The managed state gets an outlined look with red text. The guide state below gets a
            // yellow fill with white text.
            delegationButton.setBackgroundResource(R.drawable.shape_send_out_qq_frame_bg);
            delegationButton.setTextColor(getResources().getColor(R.color.color_red_v1_themes));
        } else {
            if (!TextUtils.isEmpty(desc)) {
                delegationDescText.setText(Html.fromHtml(desc));
            } else {
                delegationDescText.setText(getString(R.string.month_vote_delegation_guide_desc));
            }
            delegationButton.setBackgroundResource(R.drawable.shape_open_vip_info_yellow);
            delegationButton.setTextColor(getResources().getColor(R.color.white));
        }
        delegationButton.setText(getDelegationButtonTitle(managed));
    }

    public final void updateTicketCount() {
        int ticketNum = reminder == null ? 0 : reminder.getTicketNum();
        // Negative server counts are shown as 0.
        this.ticketCountText.setText(String.valueOf(Math.max(ticketNum, 0)));
    }

    public final void updateExpireCountdown() {
        // Always drops the previous timer first. This method runs on every resume and every
        // refresh, and two timers would overwrite each other's text.
        cancelCountDown();
        if (this.countdownText == null || reminder == null) {
            if (this.countdownText != null) {
                this.countdownText.setVisibility(View.GONE);
            }
            return;
        }
        long endTime = reminder.getExpireTime();
        if (endTime <= 0) {
            this.countdownText.setVisibility(View.GONE);
            return;
        }
        // Expiry may come in seconds or milliseconds, and toMillis normalises it before comparing
        // with the current clock.
        long endMillis = toMillis(endTime);
        long diff = endMillis - System.currentTimeMillis();
        this.countdownText.setVisibility(View.VISIBLE);
        // An expiry already in the past shows the expired text without starting a timer.
        if (diff <= 0) {
            this.countdownText.setText(getString(R.string.month_vote_info_expired));
            return;
        }
        showCountdown(diff);
        // Ticks once per second until expiry, then replaces the countdown with the expired text.
        this.countDownTimer = new CountDownTimer(diff, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                showCountdown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                countdownText.setText(getString(R.string.month_vote_info_expired));
            }
        }.start();
    }

    /**
     * The selected tab gets the dark text colour and the other one gets the hint colour. Both keep
     * the default typeface.
     */
    public final void updateTabStyles() {
        boolean totalSelected = TextUtils.equals(voteType, "total");
        this.totalTab.setTextColor(getResources().getColor(totalSelected ? R.color.color_333333 : R.color.text_hint));
        this.newBookTab.setTextColor(getResources().getColor(totalSelected ? R.color.text_hint : R.color.color_333333));
        this.totalTab.setTypeface(Typeface.DEFAULT);
        this.newBookTab.setTypeface(Typeface.DEFAULT);
    }

    public final void refreshRankList() {
        // Clears old rows first so each refresh rebuilds the list instead of appending to it.
        this.rankListLayout.removeAllViews();
        List<MonthVoteRankItemBean> rankList = getRankList(voteType, reminder);
        boolean hasData = rankList != null && !rankList.isEmpty();
        if (this.emptyLayout != null) {
            // The empty layout and the rank-list entry view have opposite visibility: exactly one
            // of them shows.
            this.emptyLayout.setVisibility(hasData ? View.GONE : View.VISIBLE);
        }
        if (this.rankEmptyView != null) {
            this.rankEmptyView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
        if (!hasData) {
            return;
        }
        // At most 10 rows are drawn, whatever the server returns.
        int count = Math.min(rankList.size(), 10);
        for (int i = 0; i < count; i++) {
            MonthVoteRankItemBean item = rankList.get(i);
            // Inflating with the parent but without attaching gives the row LinearLayout params,
            // which bindRankItem casts and edits.
            View itemView = getLayoutInflater().inflate(R.layout.item_month_vote_rank, this.rankListLayout, false);
            bindRankItem(itemView, item, i);
            this.rankListLayout.addView(itemView);
        }
    }

    public final void bindRankItem(View itemView, final MonthVoteRankItemBean item, int index) {
        TextView imgRanking = (TextView) itemView.findViewById(R.id.img_ranking);
        RoundImageView bookBg = (RoundImageView) itemView.findViewById(R.id.book_bg);
        TextView bookTitle = (TextView) itemView.findViewById(R.id.tv_book_title);
        TextView bookAuthor = (TextView) itemView.findViewById(R.id.tv_book_author);
        TextView bookTicket = (TextView) itemView.findViewById(R.id.tv_book_ticket);
        TextView tvVote = (TextView) itemView.findViewById(R.id.tv_vote);
        imgRanking.setVisibility(View.VISIBLE);
        bookBg.setRadius(DisplayUtils.scaleIntToPx(this, 5));
        bookBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bindRankBadge(imgRanking, index);

        String picUrl = item.getPicUrl();
        if (TextUtils.isEmpty(picUrl)) {
            bookBg.setImageResource(R.drawable.month_vote_book_cover);
        } else {
            // Covers with no URL show a local placeholder image, and the rest load through the
            // shared image loader.
            ImageLoader.getInstance().loadImageAuto(this, bookBg, picUrl);
        }

        String name = item.getName();
        bookTitle.setText(TextUtils.isEmpty(name) ? "" : name);

        String authorName = item.getAuthorName();
        bookAuthor.setText(TextUtils.isEmpty(authorName) ? "" : authorName);

        bookTicket.setText(formatNumber(item.getNumber()));

        String voteTitle = item.resolveVoteButtonTitle();
        tvVote.setText(TextUtils.isEmpty(voteTitle) ? getString(R.string.month_vote_button) : voteTitle);

        // A tap on the row opens the item's jump protocol. A tap on the vote button below opens
        // the vote dialog instead.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String jump = item.getJump();
                if (!TextUtils.isEmpty(jump)) {
                    ProtocolExecutor.execute(ActivityMonthVote.this, jump);
                } else {
                    showToast2(getString(R.string.month_vote_jump_unavailable));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvVote.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showVoteDialog(item);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
        // Rows are spaced 12dp apart, and the first row has no top gap.
        layoutParams.topMargin = index == 0 ? 0 : dpToPx(12);
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * The index is zero-based and shown one-based, so row 0 shows "1". The first three ranks get
     * their own colours, and later ranks share a translucent black background.
     */
    public final void bindRankBadge(TextView badge, int index) {
        badge.setText(String.valueOf(index + 1));
        setBadgeConstraints(badge);
        if (index < 3) {
            int colorRes;
            if (index == 0) {
                colorRes = R.color.month_vote_book_ranking_1;
            } else if (index == 1) {
                colorRes = R.color.month_vote_book_ranking_2;
            } else {
                colorRes = R.color.month_vote_book_ranking_3;
            }
            badge.setBackground(createRoundedBackground(getResources().getColor(colorRes)));
            badge.setTextColor(getResources().getColor(R.color.white));
        } else {
            badge.setBackground(createRoundedBackground(Color.parseColor("#66000000")));
            badge.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public final void setBadgeConstraints(TextView badge) {
        // Only adjusts layouts that place the badge in a ConstraintLayout. Other parents keep
        // their own placement.
        if (!(badge.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) badge.getLayoutParams();
        // Pins the badge to the cover's top-start corner and clears any end or bottom constraint
        // that would move it.
        layoutParams.topToTop = R.id.book_bg;
        layoutParams.startToStart = R.id.book_bg;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        badge.setLayoutParams(layoutParams);
    }

    public final Drawable createRoundedBackground(int color) {
        float radius = DisplayUtils.scaleFloatToPxInt(this, 4.0f);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // GradientDrawable reads the radii as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left. Only top-left and bottom-right are rounded, for example 4dp to 12px at
        // density 3.0.
        drawable.setCornerRadii(new float[]{radius, radius, 0.0f, 0.0f, radius, radius, 0.0f, 0.0f});
        return drawable;
    }

    public final int dpToPx(int dp) {
        // Adds 0.5 before truncating, so the result is rounded. Example: 12dp at density 2.75 is
        // 33.0, giving 33, and at 2.6 it is 31.2, giving 31.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Empty or null jumps show a toast instead of running the protocol executor.
     */
    public final void openJumpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            showToast2(getString(R.string.month_vote_jump_unavailable));
            return;
        }
        ProtocolExecutor.execute(this, url);
    }

    public final boolean isDelegationActive() {
        return reminder != null && reminder.isDelegationManaged();
    }

    public final List<MonthVoteRankItemBean> getRankList(String voteType, ReminderBean reminderBean) {
        if (reminderBean == null) {
            return Collections.emptyList();
        }
        // Returns an empty list instead of null, so callers only need the isEmpty check.
        return reminderBean.getRankDatas() == null ? Collections.emptyList() : reminderBean.getRankDatas();
    }

    /**
     * Example: "new_book" gives 18, and any other value, including "total", gives 5.
     */
    public final int getPageSize() {
        return TextUtils.equals(this.voteType, "new_book") ? PAGE_SIZE_NEW : PAGE_SIZE_TOTAL;
    }

    /**
     * A non-empty server title always wins. Otherwise the managed flag picks between the two
     * built-in titles.
     */
    public final String getDelegationTitle(boolean managed) {
        String title = reminder == null ? null : reminder.resolveDelegationTitle();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return getString(managed ? R.string.month_vote_delegation_manage_title : R.string.month_vote_delegation_guide_title);
    }

    public final String getDelegationButtonTitle(boolean managed) {
        String title = reminder == null ? null : reminder.resolveDelegationButtonTitle();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return getString(managed ? R.string.month_vote_delegation_manage_button : R.string.month_vote_delegation_guide_button);
    }

    public final String getViewRankListJump() {
        return reminder == null ? null : reminder.resolveViewCompleteRankListJump();
    }

    /**
     * Strips existing commas, parses the number and regroups it with commas. Negatives become 0.
     * Example: "1234567" gives "1,234,567". Text that does not parse as a whole number, such as
     * "12.5", is returned unchanged, and null or empty gives "0".
     */
    public final String formatNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "0";
        }
        String raw = number.replace(",", "");
        try {
            long value = Long.parseLong(raw);
            return String.format(Locale.CHINA, "%,d", Math.max(value, 0L));
        } catch (Exception ignored) {
            return number;
        }
    }

    // Values below 10^12 are taken as seconds and converted to milliseconds
    public final long toMillis(long time) {
        // Example: 1700000000 is below the threshold and becomes 1700000000000, while a
        // millisecond value such as 1700000000000 passes through.
        return time < 1000000000000L ? time * 1000L : time;
    }

    public final void cancelCountDown() {
        if (this.countDownTimer != null) {
            // Clears the field so a later call does not cancel the same timer again.
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    public final void showTicketRecord() {
        // Does nothing before the first load. Otherwise it passes 1 when delegation is active and
        // 0 when not, and reloads when the flow reports done.
        if (reminder == null) {
            return;
        }
        ConsignmentHelper.startConsignment(this, isDelegationActive() ? 1 : 0, "monthTicketRecord", new ConsignmentHelper.OnConsignmentDoneListener() {
            @Override
            public void onDone() {
                loadReminder();
            }
        });
    }

    /**
     * Prefers the logged-in account's count. The reminder's count is used only when there is no
     * current account.
     */
    public final boolean hasTicket() {
        Account account = AccountManager.getInstance().getCurrentAccount();
        if (account != null) {
            return account.getMonthTicket() > 0;
        }
        return reminder != null && reminder.getTicketNum() > 0;
    }

    public final void onVoteClick() {
        // Without network the loading state is dismissed and no request is sent.
        if (checkNoNetwork()) {
            dismissLoading();
            return;
        }
        loadReminder();
    }

    public final void loadReminder() {
        // Switches the screen's state before the request. On success hideContent and
        // refreshAllViews run, and on failure dismissLoading runs.
        showErrorLayout();
        // Captured now so the callbacks can compare it with the tab selected when the response
        // arrives.
        final int expectedPageSize = getPageSize();
        ReaderApi.getReminder(expectedPageSize, new SimpleResponseCallback<ZHResponse<ReminderBean>>() {
            @Override
            public void onSuccess(@Nullable ZHResponse<ReminderBean> jsonObj, int tag) {
                // Ignore responses for a tab that is no longer selected
                if (expectedPageSize != getPageSize()) {
                    return;
                }
                // The response is accepted only if the base check passes and a result is present.
                // Otherwise the previous reminder stays in place.
                if (isSuccess(jsonObj) && jsonObj != null && jsonObj.getResult() != null) {
                    reminder = jsonObj.getResult();
                    hideContent();
                    refreshAllViews();
                } else {
                    dismissLoading();
                }
            }

            @Override
            public void onError(@Nullable ZHResponse<ReminderBean> jsonObj, int tag) {
                // A stale error is ignored as well, so it cannot dismiss the loading state of the
                // newer request.
                if (expectedPageSize != getPageSize()) {
                    return;
                }
                dismissLoading();
            }
        });
    }

    public final void showCountdown(long millisUntilFinish) {
        String countdown = formatDuration(millisUntilFinish);
        this.countdownText.setText(getString(R.string.month_vote_info_countdown, countdown));
    }

    /**
     * Hours are not wrapped into days. Example: 3,725,000ms is 3725s, which is 01:02:05, and 100
     * hours shows as 100:00:00.
     */
    public final String formatDuration(long millis) {
        long totalSeconds = Math.max(millis, 0L) / 1000L;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    public final void applyHeaderAlpha(int alpha) {
        if (this.lastAlpha == alpha) {
            return;
        }
        this.lastAlpha = alpha;
        // Fades both the title bar and its inner title row, so neither leaves an opaque strip
        // while the content scrolls under them.
        applyBackgroundAlpha(findTitleBar(), alpha);
        applyBackgroundAlpha(findTitleBar() == null ? null : findTitleBar().findViewById(R.id.rl_title), alpha);
        // The divider line is shown only when the header is fully opaque.
        findTitleLine().setVisibility(alpha >= 255 ? View.VISIBLE : View.GONE);
    }

    public final void applyBackgroundAlpha(View view, int alpha) {
        if (view == null) {
            return;
        }
        // Resets the background to plain white on each call so only the alpha varies.
        view.setBackgroundColor(Color.WHITE);
        Drawable drawable = view.getBackground();
        if (drawable == null) {
            return;
        }
        // mutate keeps the alpha change on this view's drawable instead of other drawables sharing
        // the same state.
        drawable.mutate().setAlpha(Math.max(0, Math.min(255, alpha)));
    }

    public final void openHowToObtain() {
        String howToObtainJump = this.reminder == null ? null : this.reminder.resolveHowToObtainJump();
        if (TextUtils.isEmpty(howToObtainJump)) {
            // Without a server jump, a fixed FAQ page opens in the in-app web view.
            ActivityCommonWebView.startWithUrl(this, "https://wv.bookhub.example/app/faq");
        } else if (howToObtainJump.startsWith("http://") || howToObtainJump.startsWith("https://")) {
            ActivityCommonWebView.startWithUrl(this, howToObtainJump);
        } else {
            ProtocolExecutor.execute(this, howToObtainJump);
        }
    }

    public final void showVoteDialog(MonthVoteRankItemBean item) {
        // Items without a positive book id cannot be voted on and show the unavailable toast
        // instead.
        if (item == null || item.getBookId() <= 0L) {
            showToast2(getString(R.string.month_vote_jump_unavailable));
            return;
        }
        VoteDialogBuilder builder = VoteDialog.newBuilder(this);
        builder.setBookId((int) item.getBookId());
        builder.setBookName(item.getName());
        builder.setSite(item.getSiteType());
        builder.setAuthorization(item.getAuthorization());
        // The vote type passed depends on whether hasTicket finds any votes left: 3 when it does,
        // 4 when not.
        builder.setVoteType(hasTicket() ? 3 : 4);
        builder.setSource(0);
        builder.setCancelable(true);
        VoteDialog dialog = builder.show();
        if (dialog != null) {
            // Reloads when the dialog closes so the vote count and the ranking show the result of
            // any vote cast.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loadReminder();
                }
            });
        }
    }

}
