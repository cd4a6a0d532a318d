/*
 * Shows a book's recommend-ticket vote panel: it inflates and themes a layout, fetches the
 * reader's ticket balance, lets the reader pick a count from a grid and submits the vote. The
 * constructor builds the views and schedules the first fetch. The fetch callback stores ticketInfo
 * and recTicketCount, switches between the grid and the empty-state view, and resets the
 * selection. Grid taps and refreshTicketViews set selectedVoteCount, which the vote button
 * submits. Any delivered vote reply schedules a refetch one second later, so the shown balance
 * follows the vote. Network callbacks hold the view weakly, and the loading flag blocks a second
 * submit while one is pending.
 */
package com.telsavo.reader.ui.shelf.vote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.RecommendTicketInfo;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.view.NoScrollGridView;

import app.event.TitleEvent;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.friends.adapter.BaseListAdapter;
import app.util4.ClickUtils;
import app.util5.NetworkUtils;
import app.toast.ToastUtils;
import app.constant.ApiUrls;
import analytics.events.EventTracker;
import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 推荐票投票view
 */
@SuppressLint("ViewConstructor")
public class VoteRecommendView extends VoteBaseView implements View.OnClickListener {
    /**
     * Set just before a vote request is sent and cleared by both the reply and the error path;
     * submitVote returns early while it is true, so a vote can't be sent twice at once.
     */
    public boolean loading = false;
    public final Context viewContext;
    /**
     * Maps small integer keys to resource ids (drawables and colors) that style every part of the
     * panel and the grid cells.
     */
    public final SparseIntArray themeColors;
    public final int bookId;
    //可用推荐票数，未取得前为-1
    public int recTicketCount = -1;
    /**
     * Assigned inside createContentView and then returned, so the constructor's assignment stores
     * the same inflated view.
     */
    public View rootView;
    public LinearLayout ticketContainer;
    public ImageView ticketIcon;
    public TextView monthTicketTitle;
    public TextView ruleButton;
    public TextView recommendNumText;
    public TextView rankTitle;
    public TextView orderNoText;
    /**
     * Null until the first successful fetch; refreshTicketViews reads it without a check, so it
     * must only run after handleTicketInfo has stored a non-null value.
     */
    public RecommendTicketInfo ticketInfo;
    public TextView ownText;
    public TextView recTicketNumText;
    public TextView ticketUnitText;
    public TextView dailyResetText;
    public TextView voteButton;
    public NoScrollGridView ticketGrid;
    public View noTicketView;
    /**
     * Number of tickets the vote button will submit; it is kept in step with the button label by
     * refreshTicketViews and onTicketItemClick.
     */
    public int selectedVoteCount = 0;
    public TicketGridAdapter ticketAdapter;
    /**
     * Holds the extendSourceTag string and is sent with every vote request; the int sourceTag
     * argument is not stored.
     */
    public final String sourceTag;

    /**
     * Inflating and adding the layout must come before the fetch is scheduled, because
     * handleTicketInfo writes straight into the view fields.
     */
    public VoteRecommendView(Context context, SparseIntArray themeColors, int bookId,
                             int sourceTag, String extendSourceTag) {
        super(context);
        this.viewContext = context;
        this.themeColors = themeColors;
        this.bookId = bookId;
        this.sourceTag = extendSourceTag;

        rootView = createContentView();
        addView(rootView);
        // A zero delay still goes through the main-thread handler, so the request starts after the
        // constructor returns, and no TitleEvent is posted.
        scheduleTicketRequest(0);
        EventTracker.trackPageViewSimple(viewContext, "recommendTicket", null);
    }


    public void setListener(VoteListener listener) {
    }

    public interface VoteListener {
    }

    /**
     * Without a network connection nothing is scheduled and no later retry happens; the panel
     * keeps its empty state.
     */
    public void scheduleTicketRequest(long delayMillis) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> requestTicketInfo(delayMillis),
                delayMillis);
    }

    /**
     * delayMillis only decides whether other screens are notified; the request itself is sent
     * right away once the posted task runs.
     */
    private void requestTicketInfo(long delayMillis) {
        ReaderApi.getRecommendTicket(bookId, new TicketInfoCallback(this));
        // 延迟刷新时通知其他页面更新
        if (delayMillis > 0L) {
            EventBus.getDefault().post(new TitleEvent(""));
        }
    }


    /**
     * Holds the view through a WeakReference so a pending request does not keep a discarded panel
     * alive; a reply that arrives after the view is gone is dropped.
     */
    public static class TicketInfoCallback
            extends SimpleResponseCallback<ZHResponse<RecommendTicketInfo>> {
        public final WeakReference<VoteRecommendView> viewRef;

        public TicketInfoCallback(VoteRecommendView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onError(@Nullable ZHResponse<RecommendTicketInfo> result, int id) {
            // 失败采取静默不提示
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<RecommendTicketInfo> result, int id) {
            VoteRecommendView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.handleTicketInfo(this, result);
        }
    }

    /**
     * Stops without changing the views when the result is null, not successful, or has no payload.
     * Any exception thrown while updating the views is caught and printed, so a bad reply can't
     * crash the caller.
     */
    public final void handleTicketInfo(SimpleResponseCallback<ZHResponse<RecommendTicketInfo>> callback,
                                       @Nullable ZHResponse<RecommendTicketInfo> result) {
        try {
            if (result == null || !callback.isSuccess(result)) {
                return;
            }
            ticketInfo = result.getResult();
            if (ticketInfo == null) {
                return;
            }
            recTicketCount = ticketInfo.getRecTicketNum();
            // Any non-zero count, including a negative one, counts as having tickets and shows the
            // grid. Only exactly zero shows the empty-state image and the container.
            boolean viewTicketList = recTicketCount != 0;
            setListShow(viewTicketList);
            ticketContainer.setVisibility(viewTicketList ? View.GONE : View.VISIBLE);
            if (ticketAdapter != null) {
                ticketAdapter.setTicketCount(recTicketCount);
            }
            refreshTicketViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the hidden view, so switching between the grid
     * and the empty-state image does not shift the layout.
     */
    private void setListShow(boolean isShow) {
        if (ticketGrid != null) {
            ticketGrid.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
        if (noTicketView != null) {
            noTicketView.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Drives the ten-cell grid. Cells 0 to 8 stand for 1 to 9 tickets and the last cell stands for
     * all tickets. The item strings are never read; only the item count matters.
     */
    public static class TicketGridAdapter extends BaseListAdapter<String> {
        public int ticketCount;
        public final SparseIntArray themeColors;
        public int selectedIndex = 0;

        public TicketGridAdapter(Context context, int layoutId, SparseIntArray themeColors) {
            super(context, layoutId);
            this.themeColors = themeColors;
        }

        @Override
        public void bindView(int position, View view) {
            View numberLayout = BaseListAdapter.ViewCache.findView(view, R.id.number_layout);
            TextView number = (TextView) BaseListAdapter.ViewCache.findView(view, R.id.number);
            TextView numberDesc = (TextView) BaseListAdapter.ViewCache.findView(view, R.id.number_desc);
            // The selected cell wins over every other style. Cells whose ticket count the reader
            // can afford, plus the last "all" cell, get the normal text color, and the rest are
            // dimmed. For example, with ticketCount 3, cells 0 to 2 and cell 9 are normal and
            // cells 3 to 8 are dimmed.
            if (selectedIndex == position) {
                numberLayout.setBackgroundResource(themeColors.get(36));
                number.setTextColor(ContextCompat.getColor(context, themeColors.get(38)));
                numberDesc.setTextColor(ContextCompat.getColor(context, themeColors.get(38)));
            } else if (position <= ticketCount - 1 || position == getCount() - 1) {
                numberLayout.setBackgroundResource(themeColors.get(35));
                number.setTextColor(ContextCompat.getColor(context, themeColors.get(37)));
                numberDesc.setTextColor(ContextCompat.getColor(context, themeColors.get(37)));
            } else if (position > ticketCount - 1) {
                numberLayout.setBackgroundResource(themeColors.get(35));
                number.setTextColor(ContextCompat.getColor(context, themeColors.get(4)));
                numberDesc.setTextColor(ContextCompat.getColor(context, themeColors.get(4)));
            }
            // getCount() - 1 is the "all" cell: it hides the number and shows a larger label,
            // while the other cells show position + 1, so cell 0 reads 1.
            if (position == getCount() - 1) {
                number.setVisibility(View.GONE);
                numberDesc.setText("全部");
                numberDesc.setTextSize(14f);
            } else {
                number.setText("" + (position + 1));
                numberDesc.setText("推荐票");
                number.setVisibility(View.VISIBLE);
                numberDesc.setTextSize(11f);
            }
        }

        /**
         * With no tickets (zero or below), selectedIndex becomes -1 so no cell is highlighted.
         * Otherwise cell 0, meaning one ticket, is selected, which matches refreshTicketViews
         * setting selectedVoteCount to 1.
         */
        public void setTicketCount(int ticketCount) {
            this.ticketCount = ticketCount;
            this.selectedIndex = ticketCount <= 0 ? -1 : 0;
            notifyDataSetChanged();
        }

        public void setSelectedIndex(int position) {
            this.selectedIndex = position;
            notifyDataSetChanged();
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final boolean isLoading() {
        return loading;
    }

    public final void submitVote() {
        if (isLoading()) {
            return;
        }
        setLoading(true);
        // click_menu records the ticket count being submitted for analytics, before the request is
        // sent.
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("click_menu", selectedVoteCount);
        EventTracker.trackClick(viewContext, "recommendTicket",
                "recommendTicket", "button", parameter);
        ReaderApi.submitDonate(bookId, selectedVoteCount, 0, sourceTag,
                new VoteSubmitCallback(this));
    }

    public static class VoteSubmitCallback
            extends SimpleResponseCallback<ZHResponse<String>> {
        public final WeakReference<VoteRecommendView> viewRef;

        public VoteSubmitCallback(VoteRecommendView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onError(@Nullable ZHResponse<String> result, int id) {
            VoteRecommendView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.showVoteError();
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<String> result, int id) {
            VoteRecommendView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.handleVoteResponse(result);
        }
    }

    /**
     * The loading flag is cleared before the null check, so even an empty reply re-enables voting.
     */
    public final void handleVoteResponse(@Nullable ZHResponse<String> result) {
        setLoading(false);
        if (result == null) {
            return;
        }
        try {
            String message = result.getResult();
            // On code 200 the server text is replaced with a local summary whose remaining balance
            // is recTicketCount - selectedVoteCount, for example 5 - 2 = 3. Any other code shows
            // the server's result text as it is.
            if (result.getCode() == 200) {
                int usedTicket = recTicketCount - selectedVoteCount;
                message = "您给本书投了" + selectedVoteCount + "张推荐票，账户剩余" + usedTicket + "张";
            }
            ToastUtils.showLong(viewContext, message);
            //延迟1s，刷新账号
            scheduleTicketRequest(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the request's onError and shows a generic network message; the ticket info is
     * not refetched here.
     */
    public final void showVoteError() {
        setLoading(false);
        ToastUtils.showLong(viewContext, viewContext.getResources().getString(R.string.check_network));
    }

    /**
     * Selecting one ticket here (or zero with no balance) overrides any earlier grid choice, so
     * every refetch resets the choice to match the adapter's reset selection.
     */
    public final void refreshTicketViews() {
        recommendNumText.setText(ticketInfo.getRecommendTicketNum() + "");
        orderNoText.setText(ticketInfo.getOrderNo() + "");
        recTicketNumText.setText(ticketInfo.getRecTicketNum() + "");
        voteButton.setText(recTicketCount <= 0 ? "投票" : "投1票");
        selectedVoteCount = recTicketCount <= 0 ? 0 : 1;
    }

    /**
     * Inflated with attachToRoot false, so the constructor has to add the view itself.
     * initTextStyles must run before the setText calls below, because it is what assigns ownText,
     * dailyResetText and ticketUnitText.
     */
    public final View createContentView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vote_view, this, false);
        ticketContainer = rootView.findViewById(R.id.fl_vote_rec_root);
        ticketIcon = rootView.findViewById(R.id.vote_rec_icon);
        ruleButton = rootView.findViewById(R.id.vote_rec_tip);
        rootView.setBackgroundColor(resolveColor(themeColors.get(10)));
        ticketContainer.setBackgroundColor(resolveColor(themeColors.get(10)));
        noTicketView = rootView.findViewById(R.id.iv_vote_rec_no_ticket);
        monthTicketTitle = rootView.findViewById(R.id.vote_rec_month_text);
        recommendNumText = rootView.findViewById(R.id.vote_rec_month_number);
        rankTitle = rootView.findViewById(R.id.vote_rec_rank_text);
        orderNoText = rootView.findViewById(R.id.vote_rec_rank_number);
        voteButton = rootView.findViewById(R.id.vote_rec_invest);
        voteButton.setOnClickListener(this);
        ruleButton.setOnClickListener(this);
        initTextStyles();

        monthTicketTitle.setText("月推荐票:");
        rankTitle.setText("推荐榜排名:");
        ownText.setText("拥有");
        dailyResetText.setText("推荐票每日零点清空");
        ticketUnitText.setText("张推荐票");

        ticketGrid = rootView.findViewById(R.id.vote_rec_grid);
        // Grid hidden and empty-state image shown until the first fetch reports a balance.
        setListShow(false);
        ticketAdapter = new TicketGridAdapter(viewContext, R.layout.view_vote_grid_item, themeColors);
        ArrayList<String> gridItems = new ArrayList<>();
        // Ten items give nine numbered cells plus the final "all" cell that bindView treats
        // specially.
        for (int i = 0; i < 10; i++) {
            gridItems.add(String.valueOf(i));
        }
        ticketAdapter.setItems(gridItems);
        ticketGrid.setAdapter(ticketAdapter);
        ticketGrid.setOnItemClickListener(this::onTicketItemClick);

        ticketIcon.setImageResource(themeColors.get(57));
        ruleButton.setTextColor(resolveColor(themeColors.get(63)));
        ruleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, themeColors.get(2), 0);
        monthTicketTitle.setTextColor(resolveColor(themeColors.get(78)));
        rankTitle.setTextColor(resolveColor(themeColors.get(78)));
        recommendNumText.setTextColor(resolveColor(themeColors.get(3)));
        orderNoText.setTextColor(resolveColor(themeColors.get(3)));
        return rootView;
    }

    @SensorsDataInstrumented
    private void onTicketItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only affordable cells and the "all" cell change the selection; other taps are ignored
        // but still tracked. With recTicketCount 3, tapping cell 1 gives "投2票" and 2 tickets,
        // tapping the last cell gives "投3票" and 3 tickets, and tapping cell 5 does nothing. If the
        // balance is not yet known (-1) or is zero, the "all" cell sets a count of zero or below,
        // which onClick then rejects.
        if (position < recTicketCount || position == ticketAdapter.getCount() - 1) {
            ticketAdapter.setSelectedIndex(position);
            voteButton.setText(position == ticketAdapter.getCount() - 1 ? "投" + recTicketCount + "票" : "投" + (position + 1) + "票");
            selectedVoteCount = position == ticketAdapter.getCount() - 1 ? recTicketCount : position + 1;
        }
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }

    /**
     * Looks up voteButton again and sets its click listener a second time; both refer to the same
     * view that createContentView already set up.
     */
    public final void initTextStyles() {
        rootView.findViewById(R.id.view_line).setBackgroundColor(resolveColor(themeColors.get(22)));
        ownText = rootView.findViewById(R.id.vote_rec_number_text);
        recTicketNumText = rootView.findViewById(R.id.vote_rec_number);
        ticketUnitText = rootView.findViewById(R.id.vote_rec_number_desc);
        dailyResetText = rootView.findViewById(R.id.vote_rec_number_text_2);
        voteButton = rootView.findViewById(R.id.vote_rec_invest);

        ownText.setTextColor(resolveColor(themeColors.get(3)));
        recTicketNumText.setTextColor(resolveColor(themeColors.get(33)));
        ticketUnitText.setTextColor(resolveColor(themeColors.get(3)));
        ticketUnitText.setCompoundDrawablesWithIntrinsicBounds(0, 0, themeColors.get(2), 0);
        dailyResetText.setTextColor(resolveColor(themeColors.get(4)));
        voteButton.setTextColor(resolveColor(themeColors.get(27)));
        voteButton.setBackgroundResource(themeColors.get(34));
        voteButton.setOnClickListener(this);
        // Tapping the ticket-unit label opens the same help page as the rule button.
        ticketUnitText.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The help page opens from both the rule text and the ticket-unit label.
        if (v.getId() == R.id.vote_rec_tip || v.getId() == R.id.vote_rec_number_desc) {
            ActivityCommonWebView.startWithUrl(viewContext, ApiUrls.recommendTicketHelpUrl);
        } else if (v.getId() == R.id.vote_rec_invest) {
            // Checks run in this order: a fast repeat tap, then a zero or unknown balance, then no
            // selection. Each exit reports the click to analytics exactly once before returning.
            if (ClickUtils.isFastDoubleClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (recTicketCount <= 0) {
                Toast.makeText(viewContext, "推荐票数不够", Toast.LENGTH_LONG).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (selectedVoteCount <= 0) {
                Toast.makeText(viewContext, "请选择投票张数", Toast.LENGTH_LONG).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            submitVote();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
