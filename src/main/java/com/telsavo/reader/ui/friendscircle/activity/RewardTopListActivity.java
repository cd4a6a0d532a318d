/*
 * Shows a circle's donation ranking. initData reads the circle and book id from the intent extras,
 * then loadRewardTop fetches the ranking for that circle and passes it to showMyDonate.
 * showMyDonate fills a list header with the current user's own amount and rank, and gives the
 * ranked rows to the adapter. The vote button opens a vote dialog. When that dialog closes,
 * pendingRefresh is set and the ranking is reloaded, so the next showMyDonate can post the top
 * three donors over EventBus and then clear the flag.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.CircleBean;
import com.telsavo.reader.net.bean.RewardTopBean;
import com.telsavo.reader.net.bean.RewardTopNetBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.setting.CircleImageView;
import com.telsavo.reader.ui.shelf.vote.VoteDialog;

import app.event.RewardTopListEvent;
import app.event.ItemEvent;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.friends.adapter.RewardRankAdapter;
import account.AccountManager;
import app.util4.StringUtils;
import app.util4.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 排行榜
 */
public class RewardTopListActivity extends BaseCircleActivity implements View.OnClickListener {
    public RewardRankAdapter rewardAdapter;
    public RelativeLayout myDonateLayout;
    public CircleImageView avatarImage;
    public TextView rankText, amountText;
    public CircleBean circleBean;
    /**
     * Passed to the vote dialog; getInt leaves it at 0 when the extra is absent.
     */
    public int bookId;
    /**
     * Set only by the vote dialog's dismiss listener and cleared at the end of every showMyDonate
     * call, so it marks the one reload that follows a vote.
     */
    public boolean pendingRefresh;

    @Override
    public void initViews() {
        findViewById(2131298722).setOnClickListener(this);//投月票按钮

        View header = getLayoutInflater().inflate(2131493715, null);
        myDonateLayout = header.findViewById(2131297217);
        avatarImage = header.findViewById(2131300208);
        rankText = header.findViewById(2131298315);
        amountText = header.findViewById(2131298314);

        PullToRefreshListView refreshView = findViewById(2131298726);
        // Pull gestures are off; the list changes only through explicit calls to loadRewardTop.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView listView = refreshView.getRefreshableView();
        // The header is added before setAdapter, an order that older ListView versions required.
        listView.addHeaderView(header);
        rewardAdapter = new RewardRankAdapter(this, 2131493396);
        listView.setAdapter(rewardAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The header was added without data, so tapping it yields null here and opens no page.
            RewardTopBean item = (RewardTopBean) parent.getItemAtPosition(position);
            if (item != null) {
                PersonalHomePageActivity.start(context, item.getUserId());
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
        avatarImage.setOnClickListener(this);
    }

    /**
     * 打赏榜信息
     */
    public final void showMyDonate(RewardTopNetBean info) {
        RewardTopNetBean.UserDonate userDonate = info.getMyDonate();
        // A null entry means the response holds no row for the current user, so the header row is
        // hidden.
        if (userDonate != null) {// 我自己的信息
            myDonateLayout.setVisibility(View.VISIBLE);//用户打赏信息
            ImageLoader.getInstance().loadPlaceholder(context,
                    AccountManager.getInstance().getAccount().getAvatarUrl(),
                    avatarImage);
            // The amount is shortened by formatWanCount and wrapped in a coloured font tag, which
            // Html.fromHtml turns into styled text.
            amountText.setText(Html.fromHtml("<font color='#FF832F'>"
                    + StringUtils.formatWanCount(info.getMyDonate().getAmount())
                    + "</font>&nbsp;&nbsp;书币"));
            rankText.setText(Html.fromHtml("第&nbsp;&nbsp;<font color='#FF832F'>"
                    + StringUtils.formatWanCount(info.getMyDonate().getOrderNum())
                    + "</font>&nbsp;&nbsp;名"));
        } else {// 无我的信息
            myDonateLayout.setVisibility(View.GONE);//隐藏打赏信息
        }
        if (info.getDonates() != null && info.getDonates().size() > 0) {
            List<RewardTopBean> items = info.getDonates();
            rewardAdapter.setItems(items);
            rewardAdapter.notifyDataSetChanged();

            //投票后刷新时, 我的排名小于4则把前三名打赏用户通过事件发出
            if (pendingRefresh && info.getMyDonate() != null
                    && info.getMyDonate().getOrderNum() < 4) {
                List<RewardTopBean> beans = new ArrayList<>();
                // A list of one to three entries is sent whole; a longer one sends only indexes 0,
                // 1 and 2, so 10 entries yield 3.
                if (items.size() < 4) {
                    beans.addAll(info.getDonates());
                } else {
                    for (int i = 0; i < 3; i++) {
                        beans.add(items.get(i));
                    }
                }
                EventBus.getDefault().post(new RewardTopListEvent(beans));
            }
        }
        // This is also cleared when the list is empty. A failed or skipped load never reaches
        // here, so the flag stays set until a later successful load.
        pendingRefresh = false;
    }

    /**
     * 加载榜单信息
     */
    public final void loadRewardTop() {
        // When offline or without a circle, no request is made and only the loading indicator is
        // dismissed.
        if (!checkNoNetwork() && circleBean != null) {
            ReaderApi.getRewardTop(circleBean.getId(), new LegacyApiCallback<ZHResponse<RewardTopNetBean>>() {
                @Override
                public void onSuccess(ZHResponse<RewardTopNetBean> topResponse) {
                    // Runs before the result code is checked, so the loading view is hidden on
                    // both success and failure.
                    hideContent();
                    if (isSuccess(topResponse)) {
                        RewardTopNetBean record = topResponse.getResult();
                        showMyDonate(record);
                    } else if (!isUnauthorized(topResponse) && isNotImplemented(topResponse)) {
                        showToast2(topResponse.getMessage());
                    }
                }
                // Errors are ignored, so the screen keeps its current state and pendingRefresh
                // keeps its value.
                @Override
                public void onError(Throwable e) {
                }
            });
        } else {
            dismissLoading();
        }
    }

    public final void showVoteDialog() {
        try {
            // A null circleBean throws here; the catch below prints the exception and no dialog is
            // shown.
            VoteDialog dialog = VoteDialog.showDefaultDialog(this, bookId, circleBean.getSite(), 3, 2,
                    circleBean.getAuthorization());
            if (dialog != null) {
                // Any dismissal, whether the user voted or cancelled, marks the next load as
                // post-vote and reloads the ranking.
                dialog.setOnDismissListener( dialog1 -> {
                    pendingRefresh = true;
                    loadRewardTop();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If this extra is missing, circleBean stays null and loadRewardTop makes no request.
            circleBean = (CircleBean) extras.getSerializable("circleBean");
            bookId = extras.getInt("bookId");
        }
        // The error layout stays visible until a successful response calls hideContent.
        showErrorLayout();
        loadRewardTop();
    }

    @Override
    public void initTitleBar() {
        createContentView(2131492982, 9);
        setRightButton("本月捧场Top10", 2131232135, "");
        addOptionalTitleButton(2131232095, "排行不存在", null, null,
                true, null);
    }
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The base class handles every click first.
        super.onClick(v);
        switch (v.getId()) {
            case 2131297044://标题栏返回
                finish();
                break;
            case 2131296571://加载失败重试
                showErrorLayout();
                loadRewardTop();
                break;
            case 2131300208://跳转个人页
                PersonalHomePageActivity.start(context,
                        AccountManager.getInstance().getAccount().getUserId());
                break;
            case 2131298722://投月票按钮
                // Without a valid account, listeners are unregistered, the click is tracked, and
                // the method returns before any dialog opens.
                if (!AccountManager.getInstance().hasValidAccount()) {
                    unregisterListeners();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                showVoteDialog();
                break;
            default:
                break;
        }
        // Tracking sits at the end so that every path except the early return above records the
        // click.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(ItemEvent event) {
        loadRewardTop();
    }
}
