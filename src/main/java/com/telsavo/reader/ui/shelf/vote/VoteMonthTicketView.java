/*
 * A themed panel for voting monthly tickets for one book, with three possible bodies: a reward
 * banner, a row of ticket options, or a no-ticket section. The constructor inflates and themes the
 * layout from colorMap, then asks the presenter to schedule a load when the network is up. Results
 * arrive through the MonthTicketView callbacks: showMonthTicketInfo stores ticketInfo and calls
 * refreshView, and updateVoteCount subtracts a vote from the local balance before refreshing.
 * refreshView and the methods it calls dereference ticketInfo without checks, so they must run
 * only after data has arrived. Clicks change the shared selectedIndex and rewardClosed state and
 * then redraw.
 */
package com.telsavo.reader.ui.shelf.vote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.MonthTicketInfo;
import com.telsavo.reader.ui.card.view.RoundImageView;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.setting.CircleImageView;

import app.constant.ApiUrls;
import app.card.feed.ProtocolExecutor;
import g.t.o.t.t.vote.donate.MonthTicketPresenter;
import g.t.o.t.t.vote.donate.MonthTicketView;
import app.util4.ClickUtils;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import analytics.events.EventTracker;
import app.toast.ToastUtils;

/**
 * 投月票视图
 */
@SuppressLint("ViewConstructor")
public class VoteMonthTicketView extends VoteBaseView implements View.OnClickListener, MonthTicketView {
    // 按编号存放当前主题的颜色与资源 id
    public final SparseIntArray colorMap;
    /**
     * Null until showMonthTicketInfo runs. The click and selection paths check for null, but
     * refreshView and its helpers do not.
     */
    public MonthTicketInfo ticketInfo;
    public final MonthTicketPresenter presenter;
    public final int bookId;
    public final Activity activity;
    /**
     * Index into getMonthTicketList(). A slot click sets it to 0–2, the all-tickets button sets it
     * to the last index, and updateVoteCount resets it to 0.
     */
    public int selectedIndex = 0;
    /**
     * A value of 9 makes the no-ticket action button call listener.onDismiss() instead of
     * following the jump URL. The value is also passed along with each vote.
     */
    public final int viewType2;
    public final String ticketSource;

    public View rootView;
    public CircleImageView authorAvatar;
    public ImageView guaranteeIcon;
    public ImageView orderIcon;
    public TextView donateText;
    public TextView infoText;
    public TextView ticketTitle;
    public TextView ticketCountText;
    public TextView ruleLink;
    public TextView voteButton;
    public TextView ticketHint;
    public TextView allTicketButton;
    public TextView ticket1Count;
    public TextView ticket1Title;
    public TextView ticket2Count;
    public TextView ticket2Title;
    public TextView ticket3Count;
    public TextView ticket3Title;
    public TextView noneTicketDesc;
    public TextView noneTicketAction;
    public TextView guaranteeTitle;
    public TextView guaranteeDesc;
    public TextView orderTitle;
    public TextView orderDesc;
    public RoundImageView recImage;

    public Banner rewardBanner;
    public DotIndicatorView rewardIndicator;
    public ImageView rewardCloseButton;
    public View rewardLayout;
    public View ticketLayout;
    public View noneTicketLayout;
    public View guaranteeDivider;
    public View orderDivider;
    /**
     * Set by the close button and never cleared here. Once true, isRewardMode() stays false, so
     * the ticket or no-ticket body is shown even when a reward list exists.
     */
    public boolean rewardClosed = false;
    public LinearLayout ticket1Layout;
    public LinearLayout ticket2Layout;
    public LinearLayout ticket3Layout;
    /**
     * onVoteClick checks it for null. The viewType2 == 9 branch of onClick calls it directly, so
     * it must be set before that button can be tapped.
     */
    public DismissListener listener;

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * The fields are assigned before inflateView() because the themed init methods read colorMap
     * while binding views.
     */
    public VoteMonthTicketView(Activity activity,
                               SparseIntArray colorMap,
                               int bookId,
                               int viewType2,
                               String ticketSource) {
        super(activity);
        this.activity = activity;
        this.colorMap = colorMap;
        this.bookId = bookId;
        this.ticketSource = ticketSource;
        this.viewType2 = viewType2;
        presenter = new MonthTicketPresenter(this);
        addView(rootView = inflateView());
        // With no connection no load is scheduled, so ticketInfo stays null and the inflated
        // layout keeps its defaults.
        if (NetworkUtils.isConnected(activity)) {
            presenter.scheduleVote(bookId, 0);
        }
        EventTracker.trackPageViewSimple(activity, "monthTicket", null);
    }

    @Override
    public void showMonthTicketInfo(MonthTicketInfo ticketInfo) {
        // Replaces any earlier data, then redraws everything from the new info.
        this.ticketInfo = ticketInfo;
        refreshView();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void updateVoteCount(int count) {
        selectedIndex = 0;
        // Computed before the stored balance is changed. Example: a balance of "10" with count 3
        // gives remainder 7, stores "7", and the toast reports 7 left.
        long remainder = Long.parseLong(ticketInfo.getUserMonthTicketNum()) - count;
        // The balance is kept as a string, so it is parsed, reduced and written back as text. A
        // non-numeric value throws NumberFormatException.
        ticketInfo.setUserMonthTicketNum("" + (Integer.parseInt(ticketInfo.getUserMonthTicketNum()) - count));
        ticketCountText.setText("" + ticketInfo.getUserMonthTicketNum());
        ToastUtils.showLong(getContext(), "您给本书投了" + count + "张月票，账户剩余" + remainder + "张");
        // Schedules another load with 1000 as the second argument, where the constructor passes 0,
        // and redraws from the locally reduced balance in the meantime.
        presenter.scheduleVote(bookId, 1000);
        refreshView();
    }

    @Override
    public void showNoTicketsTip() {
    }

    /**
     * ViewPager的监听事件
     */
    private OnPageChangeListener getOnPageChangeListener() {
        // Keeps the dot indicator in step with the reward banner. Only page selection is handled.
        return new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Goes through the static accessor to reach the outer view's indicator from inside
                // the anonymous class.
                getIndicator(VoteMonthTicketView.this).setSelectedIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dispatch is by view id. Every registered view in this panel uses this one listener.
        if (v.getId() == R.id.tv_vote_monthticket_url) {
            ActivityCommonWebView.startWithUrl(context, ApiUrls.monthTicketHelpUrl);
        } else if (v.getId() == R.id.ll_month_ticket_1) {
            selectTicket(0);
        } else if (v.getId() == R.id.ll_month_ticket_2) {
            selectTicket(1);
        } else if (v.getId() == R.id.ll_month_ticket_3) {
            selectTicket(2);
        } else if (v.getId() == R.id.tv_all_monthticket) {
            selectLastTicket();
        } else if (v.getId() == R.id.tv_vote_monthticket_vote) {
            onVoteClick();
        } else if (v.getId() == R.id.btn_contrib_action) {
            // In view type 9 the action closes the panel, and in other types it opens the
            // no-ticket jump URL when that URL's data exists.
            if(viewType2 == 9){
                listener.onDismiss();
            }else {
                if (ticketInfo != null && ticketInfo.getNoneTicket() != null) {
                    ProtocolExecutor.execute(activity, ticketInfo.getNoneTicket().getJmpUrl());
                }
            }
        } else if (v.getId() == R.id.view_vote_monthticket_rec) {
            if (ticketInfo != null && ticketInfo.getRecPos() != null) {
                ProtocolExecutor.execute(activity,ticketInfo.getRecPos().getJmpUrl());
            }
            EventTracker.trackClickEvent(activity, "link", "monthTicket", "link");
        } else if (v.getId() == R.id.iv_close) {
            // Closing the reward banner switches the body on the next refresh. The vote button
            // then votes instead of opening the reward action.
            rewardClosed = true;
            refreshView();
        }
        // Runs for every click, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 初始化头部Views
     */
    public final void initHeaderViews() {
        authorAvatar = rootView.findViewById(R.id.item_vote_monthticket_user_headerimg);
        donateText = rootView.findViewById(R.id.tv_vote_donate);
        infoText = rootView.findViewById(R.id.tv_vote_monthticket_info);
        // Header texts use theme colors 3 and 4; the avatar and texts are filled later by
        // bindHeader.
        donateText.setTextColor(resolveColor(colorMap.get(3)));
        infoText.setTextColor(resolveColor(colorMap.get(4)));
    }

    /**
     * 初始化不同部分的视图
     */
    public final void initViews() {
        // Each section is found and themed once; updateVisibility later decides which of them is
        // visible.
        initRewardViews();
        initTicketViews();
        initNoneTicketViews();
    }

    /**
     * 初始化无月票部分
     */
    public final void initNoneTicketViews() {
        // The no-ticket section includes two status rows, guarantee and order, each with a title,
        // a description, a check icon and a divider.
        noneTicketLayout = rootView.findViewById(R.id.ll_month_none);
        noneTicketDesc = rootView.findViewById(R.id.tv_desc);
        noneTicketAction = rootView.findViewById(R.id.btn_contrib_action);
        guaranteeDivider = rootView.findViewById(R.id.view_divider_1);
        guaranteeTitle = rootView.findViewById(R.id.tv_guarantee_title);
        guaranteeDesc = rootView.findViewById(R.id.tv_guarantee_desc);
        guaranteeIcon = rootView.findViewById(R.id.iv_guarantee_valid);
        orderDivider = rootView.findViewById(R.id.view_divider_2);
        orderTitle = rootView.findViewById(R.id.tv_order_title);
        orderDesc = rootView.findViewById(R.id.tv_order_desc);
        orderIcon = rootView.findViewById(R.id.iv_order_valid);
        noneTicketLayout.setBackgroundResource(colorMap.get(66));
        noneTicketDesc.setTextColor(resolveColor(colorMap.get(67)));
        noneTicketAction.setTextColor(resolveColor(colorMap.get(68)));
        // Entry 69 is used as the end drawable of the action button, not as a color.
        noneTicketAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, colorMap.get(69), 0);
        guaranteeDivider.setBackgroundResource(colorMap.get(40));
        orderDivider.setBackgroundResource(colorMap.get(40));
        noneTicketAction.setOnClickListener(this);
    }

    /**
     * 初始化打赏的部分
     */
    public final void initRewardViews() {
        rewardLayout = rootView.findViewById(R.id.vw_month_reward);
        rewardBanner = rootView.findViewById(R.id.banner);
        rewardIndicator = rootView.findViewById(R.id.vw_indicator);
        rewardCloseButton = rootView.findViewById(R.id.iv_close);
        rewardCloseButton.setOnClickListener(this);
        // Only the banner background is themed here; the adapter and dots are set in
        // updateVisibility.
        rewardBanner.setBackgroundResource(colorMap.get(84));
    }

    public final void initBottomViews() {
        // The bottom bar holds the ticket balance, the rule link and the vote button, which are
        // shared by all three bodies.
        rootView.findViewById(R.id.ll_votebottom).setBackgroundColor(resolveColor(colorMap.get(22)));
        ticketTitle = rootView.findViewById(R.id.tv_vote_monthticket_tv);
        ticketCountText = rootView.findViewById(R.id.tv_vote_monthticket_num);
        ruleLink = rootView.findViewById(R.id.tv_vote_monthticket_url);
        ticketHint = rootView.findViewById(R.id.tv_vote_monthticket_help);
        voteButton = rootView.findViewById(R.id.tv_vote_monthticket_vote);
        ticketTitle.setTextColor(resolveColor(colorMap.get(3)));
        ticketCountText.setTextColor(resolveColor(colorMap.get(33)));
        ruleLink.setTextColor(resolveColor(colorMap.get(3)));
        // The rule link gets an end drawable from entry 2; clicking it opens the help URL in a web
        // view.
        ruleLink.setCompoundDrawablesWithIntrinsicBounds(0, 0, colorMap.get(2), 0);
        ticketHint.setTextColor(resolveColor(colorMap.get(4)));
        voteButton.setOnClickListener(this);
        ruleLink.setOnClickListener(this);
    }

    /**
     * 初始化月票的按钮
     */
    public final void initTicketViews() {
        // Three fixed option slots plus an all-tickets button. The list entries are mapped onto
        // them by bindTickets.
        ticketLayout = rootView.findViewById(R.id.vw_month_tickets);
        recImage = rootView.findViewById(R.id.view_vote_monthticket_rec);
        ticket1Layout = rootView.findViewById(R.id.ll_month_ticket_1);
        ticket1Count = rootView.findViewById(R.id.tv_month_ticket_1_num);
        ticket1Title = rootView.findViewById(R.id.tv_month_ticket_1_title);
        ticket2Layout = rootView.findViewById(R.id.ll_month_ticket_2);
        ticket2Count = rootView.findViewById(R.id.tv_month_ticket_2_num);
        ticket2Title = rootView.findViewById(R.id.tv_month_ticket_2_title);
        ticket3Layout = rootView.findViewById(R.id.ll_month_ticket_3);
        ticket3Count = rootView.findViewById(R.id.tv_month_ticket_3_num);
        ticket3Title = rootView.findViewById(R.id.tv_month_ticket_3_title);
        allTicketButton = rootView.findViewById(R.id.tv_all_monthticket);
        ticket1Layout.setOnClickListener(this);
        ticket2Layout.setOnClickListener(this);
        ticket3Layout.setOnClickListener(this);
        allTicketButton.setOnClickListener(this);
        recImage.setOnClickListener(this);
    }

    /**
     * 获取打赏轮播的指示器
     */
    public static DotIndicatorView getIndicator(VoteMonthTicketView view) {
        // Static so the anonymous page listener can reach the indicator field through an explicit
        // instance.
        return view.rewardIndicator;
    }

    /**
     * 投票
     */
    public final void onVoteClick() {
        // Repeated fast taps are dropped before any mode check.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // In reward mode the vote button opens the reward action when one exists, records the tap,
        // and dismisses the panel if a listener is set.
        if (isRewardMode()) {
            if (ticketInfo.getRewardAct() != null) {
                ProtocolExecutor.execute(activity, ticketInfo.getRewardAct().getJmpUrl());
            }
            EventTracker.trackClickEvent(activity, "postReward", "monthTicket", "button");
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        }
        // Stops the vote when data is missing or selectedIndex lies past the list. Otherwise
        // getTicketCount decides how many tickets are sent.
        if (ticketInfo == null ||
                ticketInfo.getMonthTicketList() == null ||
                ticketInfo.getMonthTicketList().size() <= selectedIndex) {
            return;
        }
        presenter.voteMonthTicket(bookId, getTicketCount(), viewType2, ticketSource);
    }

    /**
     * 是否是打赏模式
     */
    public final boolean isRewardMode() {
        // Reward mode needs a non-empty reward list and a banner that has not been closed.
        return hasRewardList() && !rewardClosed;
    }

    public final boolean hasRewardList() {
        return ticketInfo != null &&
                ticketInfo.getRewardList() != null &&
                ticketInfo.getRewardList().size() > 0;
    }

    /**
     * 投票数量
     */
    private int getTicketCount() {
        // An entry of type 2 means the whole current balance. Example: with a balance of "12", a
        // type-2 entry yields 12; any other entry yields its own count, such as 5. The caller must
        // have checked ticketInfo and the index.
        return ticketInfo.getMonthTicketList().get(selectedIndex).getType() == 2 ?
                Integer.parseInt(ticketInfo.getUserMonthTicketNum()) :
                ticketInfo.getMonthTicketList().get(selectedIndex).getCount();
    }

    /**
     * 获取打赏按钮文案
     */
    private String getRewardButtonText() {
        // Falls back to the built-in label when there is no reward action or its text is empty.
        if (ticketInfo.getRewardAct() == null || TextUtils.isEmpty(ticketInfo.getRewardAct().getButtonTxt())) {
            return "发起悬赏";
        }
        return ticketInfo.getRewardAct().getButtonTxt();
    }

    /**
     * 填充View
     */
    public final View inflateView() {
        // Inflated against this view for its size (it fills the page); the constructor adds it to this view.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_vote_monthticket, this, false);
        // Entry 10 colors the whole panel. Then the header, the middle sections and the bottom bar
        // are bound in that order.
        rootView.setBackgroundColor(resolveColor(colorMap.get(10)));
        initHeaderViews();
        initViews();
        initBottomViews();
        return rootView;
    }

    /**
     * 是否日间模式
     */
    public final boolean isDayTheme() {
        // Day theme is signalled by entry 64 being 0, which includes the case where the key is
        // absent.
        return colorMap.get(64) == 0;
    }

    @SuppressLint("SetTextI18n")
    public final void updateVoteText() {
        // Example: a selected entry of count 5 gives the text 投5票.
        voteButton.setText("投" + getTicketCount() + "票");
    }

    @SuppressLint("SetTextI18n")
    public final void refreshView() {
        // Order matters: updateVisibility may set the vote text through refreshSelection, and
        // updateTicketCount runs last so its updateVoteState can overwrite it. With a balance
        // above 0 and a presenter delay of 0, the button ends as 投1票.
        bindHeader();
        updateVisibility();
        updateTicketCount();
    }

    /**
     * 绑定头部
     */
    public final void bindHeader() {
        MonthTicketInfo.Header header = ticketInfo.getHeader();
        // A missing header leaves the avatar and texts as they were.
        if (header == null) {
            return;
        }
        ImageLoader.getInstance().loadPlaceholder(context.getApplicationContext(),
                header.getAuthorImg(),
                authorAvatar);
        donateText.setText(header.getDonateTxt());
        // The info text comes in day and night HTML variants, chosen by isDayTheme().
        infoText.setText(Html.fromHtml(isDayTheme() ? header.getMonthTicketInfoTxt() : header.getMonthTicketInfoTxtNight()));
    }

    public final void bindRecImage() {
        // The image is shown only for a non-empty image URL, and the same mipmap serves as
        // placeholder and error image. Otherwise the view is removed from the layout.
        if (ticketInfo != null && ticketInfo.getRecPos() != null && ticketInfo.getRecPos().getImg() != null && !ticketInfo.getRecPos().getImg().isEmpty()) {
            recImage.setVisibility(VISIBLE);
            ImageLoader.getInstance().loadBitmapWithListener(context, recImage, ticketInfo.getRecPos().getImg(), R.mipmap.icon_vote_month_ticket_rec, R.mipmap.icon_vote_month_ticket_rec, null);
        }else {
            recImage.setVisibility(GONE);
        }
    }

    /**
     * 更新月票的数量
     */
    public final void updateTicketCount() {
        // The balance string is parsed as a long here, so a non-numeric value throws before
        // anything is drawn.
        long count = Long.parseLong(ticketInfo.getUserMonthTicketNum());
        updateVoteState(count);
        ticketCountText.setText(String.valueOf(count));
    }

    public final void updateVoteState(long count) {
        // There are three button states: reward (its own label, enabled), empty balance (投票,
        // disabled, entries 41 and 42), and an available balance (投1票, enabled, entries 27 and
        // 34).
        if (isRewardMode()) {
            voteButton.setText(getRewardButtonText());
            voteButton.setClickable(true);
            voteButton.setTextColor(resolveColor(colorMap.get(27)));
            voteButton.setBackgroundResource(colorMap.get(34));
        } else {
            if (count <= 0) {
                voteButton.setText("投票");
                voteButton.setClickable(false);
                voteButton.setTextColor(resolveColor(colorMap.get(42)));
                voteButton.setBackgroundResource(colorMap.get(41));
            } else {
                // While the presenter reports a positive delay, the button keeps whatever text and
                // state it already had.
                if (presenter.getDelay() > 0) {
                    return;
                }
                voteButton.setText("投1票");
                voteButton.setClickable(true);
                voteButton.setTextColor(resolveColor(colorMap.get(27)));
                voteButton.setBackgroundResource(colorMap.get(34));
            }
        }
    }

    /**
     * 更新页面显示逻辑
     */
    public final void updateVisibility() {
        // Priority order: reward mode wins, then a positive balance shows the options, and
        // otherwise the no-ticket section appears. Example: a reward list with the banner closed
        // and a balance of 0 shows the no-ticket section.
        long ticketCount = Long.parseLong(ticketInfo.getUserMonthTicketNum());
        if (isRewardMode()) {
            ticketLayout.setVisibility(View.GONE);
            noneTicketLayout.setVisibility(View.GONE);
            rewardLayout.setVisibility(View.VISIBLE);
            // One dot per reward entry, styled for day or night.
            rewardIndicator.setDots(ticketInfo.getRewardList().size(), isDayTheme());
            // A new adapter is set each time this branch runs, with auto-loop off.
            rewardBanner.setAdapter(new RewardAdapter(ticketInfo.getRewardList(), colorMap), false)
                    .isAutoLoop(false).addOnPageChangeListener(getOnPageChangeListener());
        } else if (ticketCount > 0) {
            ticketLayout.setVisibility(View.VISIBLE);
            noneTicketLayout.setVisibility(View.GONE);
            rewardLayout.setVisibility(View.GONE);
            bindRecImage();
            // The options are bound before refreshSelection so that selection styling applies to
            // the current slots.
            bindTickets();
            refreshSelection();
        } else {
            ticketLayout.setVisibility(View.GONE);
            noneTicketLayout.setVisibility(View.VISIBLE);
            rewardLayout.setVisibility(View.GONE);
            // Without no-ticket data the section is shown with whatever text it already had.
            if (ticketInfo.getNoneTicket() == null) {
                return;
            }
            noneTicketDesc.setText(ticketInfo.getNoneTicket().getNoneTicketDesc());
            noneTicketAction.setText(ticketInfo.getNoneTicket().getJmpDesc());
            bindOrderItem(ticketInfo.getNoneTicket().getMtGuarantees(),
                    guaranteeTitle,
                    guaranteeDesc,
                    guaranteeIcon);
            bindOrderItem(ticketInfo.getNoneTicket().getMtOrder(),
                    orderTitle,
                    orderDesc,
                    orderIcon);
        }
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    public final void refreshSelection() {
        // An absent or empty list leaves the selection styling and button text unchanged.
        if (ticketInfo == null ||
                ticketInfo.getMonthTicketList() == null ||
                ticketInfo.getMonthTicketList().size() == 0) {
            return;
        }
        updateTicketSelection();
        updateVoteText();
    }

    public final void selectTicket(int index) {
        // The index is not checked here; updateTicketSelection ignores an index outside the list.
        selectedIndex = index;
        refreshSelection();
    }

    public final void selectLastTicket() {
        if (ticketInfo == null ||
                ticketInfo.getMonthTicketList() == null ||
                ticketInfo.getMonthTicketList().size() == 0) {
            return;
        }
        // Chooses the last entry, which bindTickets puts on the all-tickets button when its type
        // is 2.
        selectedIndex = ticketInfo.getMonthTicketList().size() - 1;
        refreshSelection();
    }

    public final void updateTicketSelection() {
        if (ticketInfo == null ||
                ticketInfo.getMonthTicketList() == null ||
                ticketInfo.getMonthTicketList().size() <= selectedIndex) {
            return;
        }
        // When the selected entry is type 2, the all-tickets button is highlighted and no slot is.
        // Otherwise the slot at selectedIndex is highlighted and the button uses its plain style.
        if (ticketInfo.getMonthTicketList().get(selectedIndex).getType() == 2) {
            allTicketButton.setBackgroundResource(colorMap.get(36));
            allTicketButton.setTextColor(resolveColor(colorMap.get(38)));
            styleTicketItem(false, canVoteAt(0),
                    ticket1Layout,
                    ticket1Count,
                    ticket1Title);
            styleTicketItem(false, canVoteAt(1),
                    ticket2Layout,
                    ticket2Count,
                    ticket2Title);
            styleTicketItem(false, canVoteAt(2),
                    ticket3Layout,
                    ticket3Count,
                    ticket3Title);
        } else {
            allTicketButton.setBackgroundResource(colorMap.get(35));
            allTicketButton.setTextColor(resolveColor(colorMap.get(37)));
            styleTicketItem(selectedIndex == 0, canVoteAt(0),
                    ticket1Layout,
                    ticket1Count,
                    ticket1Title);
            styleTicketItem(selectedIndex == 1, canVoteAt(1),
                    ticket2Layout,
                    ticket2Count,
                    ticket2Title);
            styleTicketItem(selectedIndex == 2, canVoteAt(2),
                    ticket3Layout,
                    ticket3Count,
                    ticket3Title);
        }
    }

    public final void styleTicketItem(boolean isSelected, boolean canSelect,
                                 LinearLayout layout, TextView countView, TextView titleView) {
        // Text color precedence is selected (38), then affordable (37), then unavailable (4). The
        // background only distinguishes selected (36) from not selected (35).
        countView.setTextColor(resolveColor(isSelected ? colorMap.get(38) :
                canSelect ? colorMap.get(37) :
                        colorMap.get(4)));
        titleView.setTextColor(resolveColor(isSelected ? colorMap.get(38) :
                canSelect ? colorMap.get(37) :
                        colorMap.get(4)));
        layout.setBackgroundResource(isSelected ? colorMap.get(36) :
                colorMap.get(35));
        // Slots the balance cannot cover stop responding to taps.
        layout.setClickable(canSelect);
    }

    /**
     * An index past the list or a null entry counts as unaffordable.
     */
    public final boolean canVoteAt(int index) {
        if (ticketInfo == null ||
                ticketInfo.getMonthTicketList() == null ||
                ticketInfo.getMonthTicketList().size() <= index) {
            return false;
        }
        MonthTicketInfo.MonthTicketList monthTicketList = ticketInfo.getMonthTicketList().get(index);
        if (monthTicketList == null) {
            return false;
        }
        // Example: a balance of "3" against an entry count of 5 returns false, so that slot is
        // greyed and cannot be clicked.
        return Integer.parseInt(ticketInfo.getUserMonthTicketNum()) >= monthTicketList.getCount();
    }

    public final void bindTicket(TextView countView, TextView titleView,
                            MonthTicketInfo.MonthTicketList monthTicketList) {
        // The count is shown as a plain number and the title comes from the entry.
        countView.setText(String.valueOf(monthTicketList.getCount()));
        titleView.setText(monthTicketList.getTitle());
    }

    public final void bindTickets() {
        // The list must be non-null and non-empty, since the last entry is read without a check.
        int size = ticketInfo.getMonthTicketList().size();
        MonthTicketInfo.MonthTicketList lastTicket = ticketInfo.getMonthTicketList().get(size - 1);
        // The last entry decides the all-tickets button: type 2 shows its title, and any other
        // type hides the button.
        if (lastTicket.getType() == 2) {
            allTicketButton.setText(lastTicket.getTitle());
        } else {
            allTicketButton.setVisibility(GONE);
        }
        // Slot N is filled only when the list has more than N entries, so the last entry never
        // fills a slot. Example: with 3 entries, slots 1 and 2 take entries 0 and 1, slot 3 is
        // hidden, and entry 2 goes to the all-tickets button.
        if (size > 1) {
            bindTicket(ticket1Count, ticket1Title, ticketInfo.getMonthTicketList().get(0));
        } else {
            hideTicketSlot(ticket1Layout, ticket1Count, ticket1Title);
            hideTicketSlot(ticket2Layout, ticket2Count, ticket2Title);
            hideTicketSlot(ticket3Layout, ticket3Count, ticket3Title);
        }
        if (size > 2) {
            bindTicket(ticket2Count, ticket2Title, ticketInfo.getMonthTicketList().get(1));
        } else {
            hideTicketSlot(ticket2Layout, ticket2Count, ticket2Title);
            hideTicketSlot(ticket3Layout, ticket3Count, ticket3Title);
        }
        if (size > 3) {
            bindTicket(ticket3Count, ticket3Title, ticketInfo.getMonthTicketList().get(2));
        } else {
            hideTicketSlot(ticket3Layout, ticket3Count, ticket3Title);
        }
    }

    public final void hideTicketSlot(View ticketSelectLayout, View countView, View titleView) {
        // The layout and both text views are hidden together so that no leftover text shows.
        ticketSelectLayout.setVisibility(GONE);
        countView.setVisibility(GONE);
        titleView.setVisibility(GONE);
    }

    public final void bindOrderItem(MonthTicketInfo.MtOrder order,
                               TextView titleView,
                               TextView descView,
                               ImageView iconView) {
        // A null item leaves the row's views as they were.
        if (order == null) {
            return;
        }
        titleView.setText(order.getTitle());
        descView.setText(Html.fromHtml(isDayTheme() ? order.getMonthTicketDesc() : order.getMonthTicketDescNight()));
        // Status 1 shows the check icon (entry 71) and colors the title and description alike with
        // entry 70. Any other status hides the icon and uses the two plain colors.
        if (order.getMonthTicketStatus() == 1) {
            iconView.setImageResource(colorMap.get(71));
            titleView.setTextColor(resolveColor(colorMap.get(70)));
            descView.setTextColor(resolveColor(colorMap.get(70)));
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
            titleView.setTextColor(resolveColor(colorMap.get(67)));
            descView.setTextColor(resolveColor(colorMap.get(68)));
        }
    }

}
