/*
 * Shows a donation panel with a grid of donation amounts, the user's balance, a fan-level line and
 * a confirm button whose label switches between donating directly and topping up first. The
 * constructor builds the views and, when the network is connected, asks DonatePresenter for ticket
 * info and fetches the barrage list. The presenter answers through showDonateInfo, which refills
 * the amount list and picks an initial item. Every selection, by tap or by the delayed simulated
 * click, runs through bindDonation and checkBalance, which keep the amount text and button label
 * in line with the balance in ticketInfo. Results for the host leave through DonateListener.
 */
package com.telsavo.reader.ui.shelf.vote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.DonateInfoListBean;
import com.telsavo.reader.net.bean.DonateTicketInfo;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;

import account.AccountManager;
import app.constant.ApiUrls;
import app.net.api.ReaderApi;
import app.net.api.LegacyApiCallback;
import app.pay.poll.PayHelper;
import app.shelf.dialog.theme.CustomAmountDialog;
import g.t.o.t.t.vote.donate.DonatePresenter;
import g.t.o.t.t.vote.donate.DonateView;
import app.util4.BookStatusChecks;
import app.util5.NetworkUtils;
import analytics.events.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 捧场控件
 */
@SuppressLint("ViewConstructor")
public class VoteDonateView extends VoteBaseView implements View.OnClickListener, DonateView {

    /**
     * Keyed style values: some entries go through resolveColor as colors, others are used directly
     * as drawable or background resources, and key 64 decides day or night mode.
     */
    public final SparseIntArray styleColors;
    public View rootView;
    public TextView titleText, amountText, hintText, balanceText, donateButton;
    public View fansLevelLayout;
    public TextView fansLevelText;

    public final int voteId;
    public final int showFansFlag;

    public DonateAdapter adapter;
    public final List<DonateTicketInfo.DonationInfo> donations = new ArrayList<>();
    public final DonatePresenter presenter;

    public CustomAmountDialog customDialog;
    /**
     * Stays null until the presenter delivers the first non-null result, so methods that read the
     * balance either check for null or run only after showDonateInfo.
     */
    public DonateTicketInfo ticketInfo;
    public DonateListener listener;
    public final int donateType;
    public final boolean loginRequired;
    public final String token;
    public final Integer extraId;
    /**
     * Holds a donate amount matched against each item's getDonateAmount, not a list index;
     * updateDonateState sets it to -1 after the first load so later reloads keep the default
     * selection.
     */
    public int pendingPosition; // 待跳转的捧场金额位置

    public interface DonateListener {
        void onDonateLink(String url);

        void onTicketInfo(DonateTicketInfo info);

        void onBarrageData(DonateInfoListBean result);
    }

    public VoteDonateView(Activity activity, SparseIntArray styleColors, int voteId, int showFansFlag,
        int donateType, boolean loginRequired, String token, Integer extraId, int donateAmount) {
        // The views must exist before loading starts, because showDonateInfo writes into
        // titleText, hintText and the other text views. When offline, nothing is requested and the
        // grid stays empty until refreshData is called.
        super(activity);
        this.styleColors = styleColors;
        this.voteId = voteId;
        this.showFansFlag = showFansFlag;
        this.token = token;
        this.extraId = extraId;
        this.donateType = donateType;
        this.loginRequired = loginRequired;
        this.pendingPosition = donateAmount;
        this.presenter = new DonatePresenter(this);
        initData();
        rootView = createView();
        addView(rootView);
        if (NetworkUtils.isConnected(context)) {
            this.presenter.loadDonateInfo(voteId);
            loadBarrageData();
        }

        EventTracker.trackDonateView(activity);
    }

    @Override
    public void updateVoteCount(int donateAmount) {
        // Deducts the donated amount locally so the balance text changes at once, e.g. balance
        // "500" minus 100 is stored as "400", then reloads ticket info and the barrage. It
        // requires ticketInfo to be loaded.
        long balance = Long.parseLong(ticketInfo.getBalance()) - donateAmount;
        ticketInfo.setBalance(balance + "");
        balanceText.setText(context.getString(2131822424, ticketInfo.getBalance()));
        this.presenter.loadDonateInfo(voteId);
        loadBarrageData();
    }

    /**
     * 直接跳转到指定位置并触发点击
     */
    private void clickItemAt(int position) {
        RecyclerView rv = rootView.findViewById(R.id.votePurchaseRv);
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        if (lm != null) {
            // findViewByPosition returns null for an item that is not laid out yet, in which case
            // no click happens.
            View v = lm.findViewByPosition(position);
            if (v != null) {
                v.performClick();
            }
        }
    }

    @SuppressLint("InflateParams")
    public final View createView() {
        rootView = LayoutInflater.from(context).inflate(2131493594, this, false);
        rootView.setBackgroundColor(resolveColor(styleColors.get(10)));
        initViews();

        donateButton.setText("捧场");
        fansLevelText = rootView.findViewById(R.id.fans_title_hint);
        RecyclerView purchaseRv = rootView.findViewById(R.id.votePurchaseRv);
        fansLevelText.setVisibility(GONE); // 默认隐藏粉丝等级显示
        // Fifteen spans per row: the first five items take 3 spans each and fill one row (5 × 3 =
        // 15), and every later item takes 5 spans, so items 5 to 7 share the next row.
        GridLayoutManager gm = new GridLayoutManager(context, 15);
        gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position < 5 ? 3 : 5;
            }
        });
        purchaseRv.setLayoutManager(gm);
        adapter = new DonateAdapter(donations, styleColors);
        purchaseRv.setAdapter(adapter);
        // The tap path selects the item, shows its amount and sends the day or night image to the
        // listener, which is called without a null check and so must be set before the first tap.
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            DonateTicketInfo.DonationInfo item = donations.get(position);
            adapter.setSelectedPosition(position);
            bindDonation(item);
            listener.onDonateLink(isDayMode() ? item.getImgUrl() : item.getNightImg()); // 按日夜间模式回调对应图片
            // The custom item opens an amount dialog seeded with the current balance and the
            // item's amount, but only once ticketInfo has loaded. Other items are only logged for
            // analytics.
            if ("自定义".equals(item.getSubTitle())) {
                if (ticketInfo != null) {
                    customDialog = new CustomAmountDialog(
                        context,
                        3,
                        Long.parseLong(ticketInfo.getBalance()),
                        item.getDonateAmount(),
                        styleColors,
                        ticketInfo.getCustomIntro());
                    customDialog.show();
                }
            } else {
                EventTracker.trackDonateClick(context, item.getDonateTitle(), voteId + "");
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });

        fansLevelText.setTextColor(resolveColor(styleColors.get(4)));
        fansLevelText.setBackgroundColor(Color.TRANSPARENT);
        return rootView;
    }

    public boolean isFansLevelShown() {
        return fansLevelText != null && fansLevelText.getVisibility() == VISIBLE;
    }

    public final boolean isDayMode() {
        // SparseIntArray.get returns 0 for a missing key, so an absent key 64 also counts as day
        // mode.
        return styleColors.get(64) == 0;
    }

    public void loadBarrageData() {
        // Fetches the barrage list for this vote with a second argument of 0. Successful,
        // non-empty results go to setBarrageData, and errors are ignored.
        ReaderApi.getDonateList(voteId, 0L, new LegacyApiCallback<ZHResponse<DonateInfoListBean>>() {
            @Override
            public void onSuccess(ZHResponse<DonateInfoListBean> result) {
                if (result != null && isSuccess(result) && result.getResult() != null) {
                    VoteDonateView.this.setBarrageData(result.getResult());
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    public void refreshBalance() {
        if (ticketInfo != null && balanceText != null && amountText != null) {
            // Takes the account's current balance as the new ticket balance, then re-evaluates the
            // button label against the amount currently shown in amountText.
            long balance = AccountManager.getInstance().getAccount().getBalance();
            ticketInfo.setBalance(balance + "");
            balanceText.setText(context.getString(2131822424, String.valueOf(balance)));
            checkBalance(Long.parseLong(amountText.getText().toString()));
        }
    }

    /**
     * 更新自定义金额
     */
    public void updateCustomAmount(long amount) {
        if (adapter == null) {
            return;
        }
        // Rewrites the first item whose subtitle is "自定义" with the new amount, truncated to int,
        // and redraws just that row. The amount text and button label are updated even when no
        // such item exists; an absent adapter or empty list makes this a no-op.
        List<DonateTicketInfo.DonationInfo> donations = adapter.getDonations();
        if (donations != null && donations.size() > 0) {
            for (int i = 0; i < donations.size(); i++) {
                DonateTicketInfo.DonationInfo ticket = donations.get(i);
                if ("自定义".equals(ticket.getSubTitle())) {
                    ticket.setDonateTitle("" + amount);
                    ticket.setDonateAmount((int) amount);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
            amountText.setText(String.valueOf(amount));
            checkBalance(amount);
        }
    }

    @Override
    public void showNoTicketsTip() {

    }

    public void refreshData() {
        if (NetworkUtils.isConnected(context)) {
            presenter.loadDonateInfo(voteId);
        }
    }

    public void setListener(DonateListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showDonateInfo(DonateTicketInfo ticketInfo) {
        if (ticketInfo == null) {
            return;
        }
        // ticketInfo must be assigned before updateDonateState, which parses its balance. The list
        // given to the adapter in createView is refilled in place, and notifyDataSetChanged then
        // redraws the grid.
        this.ticketInfo = ticketInfo;
        donations.clear();
        donations.addAll(ticketInfo.getDonationInfoList());
        titleText.setText(2131822423);
        hintText.setText(2131822638);
        updateDonateState();
        if (listener != null) {
            listener.onTicketInfo(this.ticketInfo);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // 根据余额设置显示状态
    public final void updateDonateState() {
        long balance = Long.parseLong(ticketInfo.getBalance());
        titleText.setText(2131822423);
        hintText.setText(2131822638);
        amountText.setText(2131822434);
        balanceText.setText(
            context.getString(2131822424, String.valueOf(balance)));
        // 默认选中第一个位置
        if (!this.donations.isEmpty()) {
            // Defaults to the first item. Example: with amounts [100, 500, 1000] and a pending
            // amount of 500, index 1 is chosen. A pending 100 or an unmatched amount leaves index
            // 0.
            int selectedPosition = 0;
            // 查找初始金额的位置
            if (pendingPosition >= 0) {
                for (int i = 0; i < this.donations.size(); i++) {
                    if (this.donations.get(i).getDonateAmount() == pendingPosition) {
                        selectedPosition = i;
                        break;
                    }
                }
                // Cleared even when no item matched, so the initial amount is applied only on the
                // first load.
                pendingPosition = -1;
                if (selectedPosition != 0) {
                    int finalSelectedPosition = selectedPosition;
                    // A non-zero match is clicked after a 500 ms delay so the grid can lay out its
                    // items first. The click runs the full tap path, including the listener
                    // callback and the custom dialog, which the direct binding below does not.
                    balanceText.postDelayed(() -> clickItemAt(finalSelectedPosition), 500);
                }
            }
            if (adapter != null) {
                adapter.setSelectedPosition(selectedPosition);
            }
            bindDonation(this.donations.get(selectedPosition));
        }
    }

    public void setBarrageData(DonateInfoListBean 捧场结果) {
        if (listener != null) {
            listener.onBarrageData(捧场结果);
        }
    }

    public final void initViews() {
        fansLevelLayout = rootView.findViewById(R.id.fans_title_root);
        fansLevelLayout.setBackgroundColor(resolveColor(styleColors.get(22)));
        // The fan layout starts visible only when showFansFlag passes isNonZeroFlag; afterwards
        // showFansLevel and hideFansLevel set its visibility.
        fansLevelLayout.setVisibility(
            BookStatusChecks.isNonZeroFlag(showFansFlag) ? VISIBLE : GONE);
        titleText = rootView.findViewById(R.id.vote_amount_header);
        amountText = rootView.findViewById(R.id.vote_amount_title_tv);
        hintText = rootView.findViewById(R.id.vote_purchase_intro);
        balanceText = rootView.findViewById(R.id.vote_amount_body);
        donateButton = rootView.findViewById(R.id.confirm_vote_btn);
        // 设置颜色
        titleText.setTextColor(resolveColor(styleColors.get(3)));
        amountText.setTextColor(resolveColor(styleColors.get(33)));
        hintText.setTextColor(resolveColor(styleColors.get(3)));
        hintText.setCompoundDrawablesWithIntrinsicBounds(0, 0, styleColors.get(2),
            0);
        balanceText.setTextColor(resolveColor(styleColors.get(4)));
        donateButton.setTextColor(resolveColor(styleColors.get(27)));
        donateButton.setBackgroundResource(styleColors.get(34));

        donateButton.setOnClickListener(this);
        hintText.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_vote_btn:
                // When the balance covers the shown amount, the donation is sent only if the
                // network is connected and nothing happens offline. Otherwise a pay URL is built
                // from the amount, voteId and extraId and opened in the web view. With no
                // ticketInfo, checkBalance returns false, so this takes the pay path.
                if (checkBalance(Long.parseLong(amountText.getText().toString()))) {
                        /* 发起捧场请求 */
                    if (NetworkUtils.isConnected(context)) {
                        presenter.donate(context, voteId,
                            Integer.parseInt(amountText.getText().toString()), donateType,
                            loginRequired, token, extraId);
                    }
                } else {
                    //充值跳转
                    String url = PayHelper.buildPayUrl(Integer.parseInt(amountText.getText().toString()),
                        voteId, extraId);
                    ActivityCommonWebView.startWithUrl(context,
                        url);
                }
                break;
            case R.id.vote_purchase_intro:
                // 说明页
                ActivityCommonWebView.startWithUrl(context,
                    ApiUrls.donateHelpUrl);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void bindDonation(DonateTicketInfo.DonationInfo item) {
        // Refreshes the fan line before showing the amount, then updates the button label for that
        // amount.
        updateFansLevel();
        amountText.setText(String.valueOf(item.getDonateAmount()));
        // 检查余额并更新按钮状态
        checkBalance(item.getDonateAmount());
    }

    public final void updateFansLevel() {
        if (fansLevelText == null) {
            return;
        }
        // A non-empty description from ticketInfo shows the fan text and hides the layout; a
        // missing ticketInfo or an empty description does the reverse.
        String fansLevelDes = ticketInfo == null ? null : ticketInfo.getFansLevelDes();
        if (!TextUtils.isEmpty(fansLevelDes)) {
            showFansLevel();
            fansLevelText.setText(fansLevelDes);
        } else {
            hideFansLevel();
        }
    }

    public void loadFansLevel() {
        ReaderApi.getDonateTicket(this.voteId, new LegacyApiCallback<ZHResponse<DonateTicketInfo>>() {
            @Override
            public void onSuccess(ZHResponse<DonateTicketInfo> response) {
                // Only fills in the description on a ticketInfo that already exists; a response
                // that arrives before the first load is dropped.
                if (response != null && isSuccess(response) && response.getResult() != null
                    && ticketInfo != null) {
                    ticketInfo.setFansLevelDes(response.getResult().getFansLevelDes());
                    updateFansLevel();
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    public final void showFansLevel() {
        // The fan text and the fan layout are shown one at a time: each of these two methods makes
        // one visible and the other gone.
        fansLevelText.setVisibility(VISIBLE);
        fansLevelLayout.setVisibility(GONE);
    }

    public final void hideFansLevel() {
        fansLevelText.setVisibility(GONE);
        fansLevelLayout.setVisibility(VISIBLE);
    }

    /**
     * 根据余额和购买金额比较，改变按钮状态
     *
     * @param buyAmount 预期购买的点券
     */
    public final boolean checkBalance(long buyAmount) {
        if (ticketInfo != null) {
            // 根据余额，判断是否购买
            long balance = Long.parseLong(ticketInfo.getBalance());
            // An equal balance still counts as enough. Example: a balance of 300 against 500 gives
            // -200, so the label becomes "充值并捧场" and false is returned; against 300 it gives 0, so
            // the label is "捧场" and true is returned.
            boolean canBuy = balance - buyAmount >= 0;
            donateButton.setText(
                canBuy ? "捧场" : "充值并捧场");
            return canBuy;
        }
        return false;
    }

    public final void initData() {
    }
}
