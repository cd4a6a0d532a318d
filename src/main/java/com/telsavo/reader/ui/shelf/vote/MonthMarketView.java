/*
 * Builds a floating monthly-ticket market panel that fetches a RewardTab for the user and renders
 * it in two areas. Data is fetched each time the window gains focus, and the hosting flow is
 * handed a reload callback. Each successful response is stored in rewardTab and drives two splits
 * on the same test, whether the reward list is empty. One area shows either the reward
 * RecyclerView or the market and hosting block. The other shows either the full account panel with
 * sell-all or a simpler balance panel. Load failures and several button actions go through the
 * DismissListener so the host can close the panel.
 */
package com.telsavo.reader.ui.shelf.vote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.GrabAllBean;
import com.telsavo.reader.net.bean.HostingModule;
import com.telsavo.reader.net.bean.MarketInfo;
import com.telsavo.reader.net.bean.Reward;
import com.telsavo.reader.net.bean.RewardTab;
import com.telsavo.reader.net.response.ZHResponse;

import account.AccountHelper;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.card.feed.ProtocolExecutor;
import g.t.o.t.w.consignment.ConsignmentHelper;
import app.util4.DialogUtils;
import analytics.events.EventTracker;
import app.toast.ToastUtils;
import app.shelf.dialog.DialogStateCallback;

import java.util.List;

public class MonthMarketView extends VoteBaseView implements View.OnClickListener {

    public final Context viewContext;
    /**
     * Values are used either as color resource ids passed to resolveColor or as drawable ids
     * passed to setBackgroundResource. A missing key reads as 0, so without key 64 the view treats
     * the theme as light.
     */
    public final SparseIntArray styleConfig;
    public final int userId;
    public View rootView;
    /**
     * Holds the latest successful response. It is null until the first load succeeds and is
     * replaced on every later success, so the bind methods and onClick always read the newest one.
     */
    public RewardTab rewardTab;

    /**
     * Optional. Every call site checks for null, so without a listener, failures and dismiss
     * actions leave the view as it is.
     */
    public DismissListener listener;
    public MarketRewardAdapter rewardAdapter;

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    /**
     * Only builds the views and records the page view. No request is made here; the first load
     * happens when the window gains focus.
     */
    public MonthMarketView(Context context, SparseIntArray styleConfig, int userId) {
        super(context);
        this.viewContext = context;
        this.styleConfig = styleConfig;
        this.userId = userId;
        rootView = createView();
        addView(rootView);
        EventTracker.trackPageViewSimple(viewContext, "marketFloat", null);
    }


    public final View createView() {
        rootView = LayoutInflater.from(getContext()).inflate(2131493464, null);
        rootView.setBackgroundColor(resolveColor(styleConfig.get(10)));
        rewardRecyclerView = rootView.findViewById(R.id.market_content_rcv);
        noRewardView = rootView.findViewById(R.id.market_no_reward);
        marketBackground = rootView.findViewById(R.id.market_background);
        marketText1View = rootView.findViewById(R.id.market_title);
        marketText2View = rootView.findViewById(R.id.market_text);
        marketText3View = rootView.findViewById(R.id.market_desc);
        hostingPanel = rootView.findViewById(R.id.hosting_panel);
        coinBackground = rootView.findViewById(R.id.coin_img_bg);
        ticketBackground = rootView.findViewById(R.id.ticket_img_bg);
        rewardContentPanel = rootView.findViewById(R.id.reward_content_panel);
        rewardActPanel = rootView.findViewById(R.id.no_reward_panel);
        hostingTitleView = rootView.findViewById(R.id.hosting_title);
        hostingDescView = rootView.findViewById(R.id.hosting_desc);
        hostingButton = rootView.findViewById(R.id.hosting_button);
        hostingButton.setOnClickListener(this);
        // Must run after every themed view above has been looked up, because it colors them.
        updateHostingStyle();
        // The layout manager is set once here; updateRewardList only attaches or refreshes the
        // adapter.
        rewardRecyclerView.setLayoutManager(new LinearLayoutManager(viewContext));
        return rootView;
    }

    public final boolean isDarkTheme() {
        return styleConfig.get(64) == 1;
    }

    public void loadRewardTab() {
        // Sends 1 for the dark theme and 2 otherwise, read from the same key 64 that isDarkTheme
        // checks.
        int nightMode = styleConfig.get(64) == 1 ? 1:2;
        ReaderApi.getRewardTab(userId, nightMode, new LegacyApiCallback<ZHResponse<RewardTab>>() {
            @Override
            public void onError(Throwable throwable) {

                // A network failure closes the panel through the listener instead of showing empty
                // content.
                if (listener != null) {
                    listener.onDismiss();
                }
            }

            @Override
            public void onSuccess(ZHResponse<RewardTab> rewardTabZHResponse) {
                    // A failed or null result is treated like an error and dismisses the panel,
                    // and rewardTab keeps its previous value.
                    if (isSuccess(rewardTabZHResponse) && rewardTabZHResponse.getResult() != null) {
                        rewardTab = rewardTabZHResponse.getResult();
                        // A null or empty list fills the market and hosting block; otherwise the
                        // list is shown. updateContentView then makes the same split for the
                        // account panels, so both areas follow one rule.
                        if (rewardTab.getRewardList() == null || rewardTab.getRewardList().isEmpty()) {
                            bindMarketInfo();
                        }else {
                            updateRewardList();
                        }
                        updateContentView();
                    } else {
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    }

            }
        });
    }

    public View rewardContentPanel;
    public View rewardActPanel;

    public TextView ticketTitleView;
    public TextView monthTicketNumView;
    public TextView accountLinkView;

    public TextView bookCoinLabelView;
    public TextView bookUnitView;
    public TextView bookCoinView;
    public TextView bookCoinMsgView;
    public TextView postRewardButton;

    public TextView saleAllButton;

    public TextView ownLabelView;
    public TextView zhUnitNumView;
    public TextView zhUnitTitleView;
    public TextView zhUnitMsgView;
    public TextView altPostRewardButton;

    /**
     * Each bind method calls this first, so at most one account panel is visible.
     */
    public final void hideContentPanels() {
        rewardContentPanel.setVisibility(GONE);
        rewardActPanel.setVisibility(GONE);
    }

    public final void updateContentView() {
        // Account info and the reward action are read by both bind methods and by onClick, so
        // without either one the account area stays hidden.
        if (rewardTab == null || rewardTab.getUserAccountInfo() == null || rewardTab.getRewardAct() == null) {
            hideContentPanels();
            return;
        }
        if (rewardTab.getRewardList() == null || rewardTab.getRewardList().isEmpty()) {
            bindRewardInfoAlt();
        }else {
            bindRewardInfo();
        }
    }

    //奖励榜单样式一
    //只需要显示我的账户信息/带操作按钮
    public final void bindRewardInfo() {
        // Views are looked up again on every call, so repeated loads rebind the same views with
        // new data.
        rootView.findViewById(R.id.reward_title_layout).setBackgroundColor(resolveColor(styleConfig.get(22)));
        hideContentPanels();
        rewardContentPanel.setVisibility(View.VISIBLE);
        ticketTitleView = rootView.findViewById(R.id.myticket_tv);
        //月票数
        monthTicketNumView = (TextView)rootView.findViewById(R.id.reward_share_tv_myticket_num);
        //去操作账户
        accountLinkView = rootView.findViewById(R.id.tv_back_textview);
        //书币文案
        bookCoinLabelView = (TextView)rootView.findViewById(R.id.tv_book_currencyss);
        //书币单位
        bookUnitView = (TextView)rootView.findViewById(R.id.tv_book_currencys_num);
        //书币数
        bookCoinView = (TextView)rootView.findViewById(R.id.tv_book_num);
        //奖励消息
        bookCoinMsgView = rootView.findViewById(R.id.reward_account_msg);
        //发起奖励
        postRewardButton = (TextView)rootView.findViewById(R.id.tv_reward_initiate_reward);
        //一键卖出
        saleAllButton = (TextView)rootView.findViewById(R.id.tv_reward_share_btn);
        // A null or empty coin message shows the label, unit and amount. Any non-empty message
        // replaces all three, so a message of "x" leaves only bookCoinMsgView visible.
        if (TextUtils.isEmpty(rewardTab.getUserAccountInfo().getBookCoinMsg())) {
            bookCoinLabelView.setVisibility(VISIBLE);
            bookUnitView.setVisibility(VISIBLE);
            bookCoinView.setVisibility(VISIBLE);
            bookCoinMsgView.setVisibility(GONE);
        } else {
            bookCoinLabelView.setVisibility(GONE);
            bookUnitView.setVisibility(GONE);
            bookCoinView.setVisibility(GONE);
            bookCoinMsgView.setVisibility(VISIBLE);
        }
        // Button backgrounds take styleConfig values as drawable ids, while text colors take them
        // as color ids.
        postRewardButton.setTextColor(resolveColor(styleConfig.get(33)));
        postRewardButton.setBackgroundResource(styleConfig.get(96));
        saleAllButton.setTextColor(resolveColor(styleConfig.get(27)));
        saleAllButton.setBackgroundResource(styleConfig.get(97));
        //设置书票颜色
        ticketTitleView.setTextColor(resolveColor(styleConfig.get(3)));
        monthTicketNumView.setTextColor(resolveColor(styleConfig.get(33)));
        //设置书币文案
        bookCoinLabelView.setTextColor(resolveColor(styleConfig.get(4)));
        bookUnitView.setTextColor(resolveColor(styleConfig.get(33)));
        bookCoinView.setTextColor(resolveColor(styleConfig.get(4)));
        bookCoinMsgView.setTextColor(resolveColor(styleConfig.get(4)));
        //发起打赏
        postRewardButton.setText(rewardTab.getRewardAct().getButtonTxt());
        //一键卖出
        saleAllButton.setText(rewardTab.getRewardAct().getOneClickSale());
        //书票
        monthTicketNumView.setText(rewardTab.getUserAccountInfo().getUserMonthTicketNum()+"");
        //书币文案
        bookCoinMsgView.setText(rewardTab.getUserAccountInfo().getBookCoinMsg()+"");
        //书币单位
        bookUnitView.setText(rewardTab.getUserAccountInfo().getBookUnit()+"");
        //书币
        bookCoinView.setText(rewardTab.getUserAccountInfo().getBookCoin());
        //设置点击
        postRewardButton.setOnClickListener(this);
        saleAllButton.setOnClickListener(this);
        accountLinkView.setOnClickListener(this);
    }

    // 没有奖励榜单时只显示账户余额和发起按钮
    public final void bindRewardInfoAlt() {
        rootView.findViewById(2131300563).setBackgroundColor(resolveColor(styleConfig.get(22)));
        hideContentPanels();
        rewardActPanel.setVisibility(View.VISIBLE);
        ownLabelView = rootView.findViewById(2131300366);
        zhUnitNumView = rootView.findViewById(2131300367);
        zhUnitTitleView = rootView.findViewById(R.id.tv_bin_num);
        zhUnitMsgView = rootView.findViewById(2131300365);
        altPostRewardButton = rootView.findViewById(R.id.tv_reward_initiate_reward_alt);
        ownLabelView.setTextColor(resolveColor(styleConfig.get(3)));
        zhUnitNumView.setTextColor(resolveColor(styleConfig.get(33)));
        zhUnitTitleView.setTextColor(resolveColor(styleConfig.get(3)));
        // The styleConfig value becomes the end (right) drawable of the title; a value of 0 leaves
        // no drawable.
        zhUnitTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, styleConfig.get(2), 0);
        zhUnitMsgView.setTextColor(resolveColor(styleConfig.get(4)));
        altPostRewardButton.setOnClickListener(this);
        // The title opens the same account jump URL as the main panel's account link; see onClick.
        zhUnitTitleView.setOnClickListener(this);
        ownLabelView.setText("拥有");
        zhUnitTitleView.setText(rewardTab.getUserAccountInfo().getZhUnitTitle());
        zhUnitNumView.setText("" + rewardTab.getUserAccountInfo().getZhUnit());
        zhUnitMsgView.setText(rewardTab.getUserAccountInfo().getZhUnitMsg());
        altPostRewardButton.setText(rewardTab.getRewardAct().getButtonTxt());
        altPostRewardButton.setClickable(true);
        altPostRewardButton.setTextColor(resolveColor(styleConfig.get(27)));
        altPostRewardButton.setBackgroundResource(styleConfig.get(34));
    }

    public View marketBackground;
    public TextView marketText1View;
    public TextView marketText2View;
    public TextView marketText3View;
    public View hostingPanel;
    public View coinBackground;
    public View ticketBackground;
    public TextView hostingTitleView;
    public TextView hostingDescView;
    public int hostingStatus;
    public TextView hostingButton;
    public View noRewardView;
    public RecyclerView rewardRecyclerView;

    public final void updateHostingStyle() {
        if (isDarkTheme()) {
            //根据主题设置背景和文字颜色
            marketBackground.setBackgroundResource(2131231031);
            ticketBackground.setBackgroundResource(2131231025);
            coinBackground.setBackgroundResource(2131231023);
            marketText1View.setTextColor(resolveColor(2131100646));
            marketText2View.setTextColor(resolveColor(2131100688));
            marketText3View.setTextColor(resolveColor(2131100646));
            hostingTitleView.setTextColor(resolveColor(2131100688));
            hostingDescView.setTextColor(resolveColor(2131100646));
        } else {
            marketBackground.setBackgroundResource(2131231030);
            ticketBackground.setBackgroundResource(2131231024);
            coinBackground.setBackgroundResource(2131231022);
            marketText1View.setTextColor(resolveColor(2131100000));
            marketText2View.setTextColor(resolveColor(2131099740));
            marketText3View.setTextColor(resolveColor(2131100000));
            hostingTitleView.setTextColor(resolveColor(2131099740));
            hostingDescView.setTextColor(resolveColor(2131100000));
        }
        // Starts the button in the not-opened state; bindMarketInfo later applies the server
        // status.
        updateHostingButton(0);
    }

    public final void setTextOrHide(TextView view, String text) {
        // TextUtils.isEmpty treats null and "" alike, so a missing server field hides the view
        // instead of leaving old text.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
            return;
        }
        view.setVisibility(VISIBLE);
        view.setText(text);
    }

    public final void openHostingDialog() {
        // An Activity is needed to start the hosting flow; with any other context the tap does
        // nothing.
        if (!(viewContext instanceof Activity)) {
            return;
        }
        // Passes the status last set by bindMarketInfo, and loadRewardTab as the callback that
        // fetches the tab again.
        ConsignmentHelper.startConsignment((Activity) viewContext, hostingStatus, "marketFloat", this::loadRewardTab);
    }

    public final void showSaleAllDialog() {
        DialogUtils.showMessageDialogForResult((Activity) viewContext, "是否卖出全部月票", "取消", "确定", new DialogStateCallback() {
            @Override
            public void onShow(final Dialog dialog) {
                // The request is only started here. The dismissals below run right away, so these
                // callbacks may arrive after the panel is closed.
                ReaderApi.getGrabAll(new SimpleResponseCallback<ZHResponse<GrabAllBean>>() {
                    @Override
                    public void onError(@Nullable ZHResponse<GrabAllBean> response, int status) {
                        // On failure, only a non-null response produces a toast with the server
                        // message; a null one is silent.
                        if (response != null) {
                            ToastUtils.showLongWithAppContext(response.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable ZHResponse<GrabAllBean> response, int status) {
                        if (response != null) {
                            // A non-null success refreshes the user level before showing the
                            // server message.
                            AccountHelper.refreshUserLevel();
                            ToastUtils.showLongWithAppContext(response.getMessage());
                        }
                    }
                });
                if (listener != null) {
                    listener.onDismiss();
                }
                dialog.dismiss();
            }

            @Override
            public void onDismiss(final Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    public final void updateHostingButton(int status) {
        // Only status 1 counts as opened; 0, 2 or any other value shows the open-hosting text.
        boolean opened = status == 1;
        hostingButton.setText(opened ? "关闭托管" : "开启托管");
        // In the dark theme the text color is the same for both states and only the background
        // changes. The light theme changes both.
        if (isDarkTheme()) {
            hostingButton.setTextColor(resolveColor(2131100710));
            hostingButton.setBackgroundResource(opened ? 2131231029 : 2131231027);
        } else {
            hostingButton.setTextColor(resolveColor(opened ? 2131100000 : R.color.white));
            hostingButton.setBackgroundResource(opened ? 2131231028 : 2131231026);
        }
    }

    /**
     * Used when the reward list is empty: it hides the list and shows the no-reward block.
     */
    public void bindMarketInfo() {
        if (rewardTab == null) {
            return;
        }
        rewardRecyclerView.setVisibility(GONE);
        noRewardView.setVisibility(VISIBLE);
        MarketInfo marketInfo = rewardTab.getMarketInfo();
        if (marketInfo == null) {
            // Resetting to 0 keeps openHostingDialog from passing a status left over from an
            // earlier load.
            hostingStatus = 0;
            marketBackground.setVisibility(GONE);
            return;
        }
        marketBackground.setVisibility(VISIBLE);
        setTextOrHide(marketText1View, marketInfo.getText1());
        setTextOrHide(marketText2View, marketInfo.getText2());
        setTextOrHide(marketText3View, marketInfo.getText3());
        HostingModule hostingModule = marketInfo.getHostingModule();
        if (hostingModule == null) {
            hostingStatus = 0;
            hostingPanel.setVisibility(GONE);
            return;
        }
        hostingPanel.setVisibility(VISIBLE);
        setTextOrHide(hostingTitleView, hostingModule.getTitle());
        setHtmlText(hostingDescView, hostingModule.getDesc());
        // The server status is kept for openHostingDialog and also picks the button's text and
        // style.
        hostingStatus = hostingModule.getHostingStatus();
        updateHostingButton(hostingStatus);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The account link and the alternate panel's title both open the account jump URL.
        if (v.getId() == R.id.tv_back_textview || v.getId() == R.id.tv_bin_num) {
            ProtocolExecutor.execute(viewContext, rewardTab.getUserAccountInfo().getJmpUrl());
        } else if (v.getId() == R.id.tv_reward_initiate_reward || v.getId() == R.id.tv_reward_initiate_reward_alt) {
            // Posting a reward opens the action's jump URL, records the click and then asks the
            // host to close the panel.
            ProtocolExecutor.execute(viewContext, rewardTab.getRewardAct().getJmpUrl());
            EventTracker.trackMarketFloatClick(viewContext, "postReward");
            if (listener != null) {
                listener.onDismiss();
            }
        } else if (v.getId() == R.id.tv_reward_share_btn) {
            // With 0 or fewer tickets the sale dialog is not shown. The click is tracked here
            // because the return skips the tracking call at the end.
            if (rewardTab.getUserAccountInfo().getUserMonthTicketNum() <= 0) {
                ToastUtils.showLongWithAppContext("您没有月票，暂不能参与悬赏");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            showSaleAllDialog();
            EventTracker.trackMarketFloatClick(viewContext, "saleAll");
        } else if (v.getId() == R.id.hosting_button) {
            openHostingDialog();
        }
        // Every other path reaches this, including taps on ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Each time the window regains focus, for example after a dialog over it closes, the tab
        // is fetched again and the views are rebound.
        if (hasWindowFocus) {
            loadRewardTab();
        }
    }

    public final void updateRewardList() {
        // Callers only reach this with a non-empty list; these checks also guard direct calls.
        if (rewardTab == null) {
            return;
        }
        List<Reward> rewardList = rewardTab.getRewardList();
        if (rewardList == null || rewardList.isEmpty()) {
            return;
        }
        rewardRecyclerView.setVisibility(VISIBLE);
        noRewardView.setVisibility(GONE);
        // The adapter is created once, with the first list and styleConfig. Later loads hand it
        // the new list through setDatas, so the RecyclerView keeps the same adapter.
        if (rewardAdapter == null) {
            rewardAdapter = new MarketRewardAdapter(rewardList, styleConfig);
            rewardRecyclerView.setAdapter(rewardAdapter);
        } else {
            rewardAdapter.setDatas(rewardList);
        }
    }

    /**
     * Called to close the panel on a load failure or failed result, after posting a reward, and
     * once the sell-all dialog has shown.
     */
    public interface DismissListener {
        void onDismiss();
    }

    public final void setHtmlText(TextView view, String htmlText) {
        if (TextUtils.isEmpty(htmlText)) {
            view.setVisibility(GONE);
            return;
        }
        CharSequence result;
        // Html.fromHtml(String) is deprecated from API 24 (N). The legacy mode flag is used there
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(htmlText);
        }
        // Markup that parses to nothing or only whitespace still hides the view; for example
        // "<br>" gives a single newline.
        if (TextUtils.isEmpty(result) || TextUtils.isEmpty(result.toString().trim())) {
            view.setVisibility(GONE);
            return;
        }
        view.setVisibility(VISIBLE);
        view.setText(result);
    }
}
