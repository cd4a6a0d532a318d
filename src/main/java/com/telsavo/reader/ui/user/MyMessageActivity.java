package com.telsavo.reader.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.model.UserPrivateMsgBean;
import com.telsavo.reader.net.bean.AppPrivateMessageNetBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.friendscircle.activity.AttentionMsgActivity;
import com.telsavo.reader.ui.friendscircle.activity.BaseCircleActivity;
import com.telsavo.reader.ui.friendscircle.activity.CircleMsgActivity;
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity;
import com.telsavo.reader.ui.friendscircle.activity.TalkActivity;
import com.telsavo.reader.ui.setting.CircleImageView;

import app.reader.core.event.LoginEvent;
import app.reader.core.net.api.AccountApi;
import app.net.api.ApiCallback;
import app.friends.adapter.BaseListAdapter;
import app.reader.core.account.AppUser;
import app.util4.ActivityNavigator;
import app.util4.AppSettings;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import app.util4.SizeUtils;
import com.telsavo.reader.utils.TimeUtils;
import common.kit.app.util.UnreadCounter;
import com.telsavo.reader.utils.ConfirmDialogUtil;
import app.reader.core.util.stats.AnalyticsTracker;
import com.telsavo.reader.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * function: 我的消息？
 */

public class MyMessageActivity extends BaseCircleActivity implements View.OnClickListener {
    private PullToRefreshListView refreshListView;

    private String mark;
    private MessageAdapter adapter;

    private TextView mentionCountView;
    private TextView replyCountView;
    private TextView headerCountView;
    private TextView systemCountView;
    private TextView likeCountView;
    private TextView attentionCountView;
    private TextView atMeTextView;

    private List<UserPrivateMsgBean> messages = new ArrayList();

    // Used by DeleteDialogListener, which cannot reach the private members directly
    static PullToRefreshListView getRefreshListView(MyMessageActivity activity) {
        return activity.refreshListView;
    }

    static void hideProgress(MyMessageActivity activity) {
        activity.dismissLoading();
    }

    static MessageAdapter getAdapter(MyMessageActivity activity) {
        return activity.adapter;
    }

    static void markMessageReadById(MyMessageActivity activity, long messageId) {
        activity.markReadById(messageId);
    }

    private void refreshCountBadges() {
        UnreadCounter counter = UnreadCounter.INSTANCE;
        setBadgeCount(counter.getMentionCount(), mentionCountView);
        setBadgeCount(counter.getReplyCount(), replyCountView);
        setBadgeCount(counter.getLikeCount(), likeCountView);
        setBadgeCount(counter.getAttentionCount(), attentionCountView);
        setBadgeCount(counter.getSystemCount(), systemCountView);
        setBadgeCount(counter.getHeaderCount(), headerCountView);
        this.adapter.notifyDataSetChanged();
    }

    private void clearUnreadCounts() {
        MessageAdapter messageAdapter = adapter;
        if (messageAdapter == null) {
            return;
        }
        List<UserPrivateMsgBean> dataList = messageAdapter.getItems();
        try {
            Iterator it = dataList.iterator();
            while (it.hasNext()) {
                ((UserPrivateMsgBean) it.next()).setUnreadCount(0);
            }
            return;
        } catch (Exception e) {
        }
    }

    private void markReadById(long messageId) {
        MessageAdapter messageAdapter = adapter;
        if (messageAdapter == null) {
            return;
        }
        List<UserPrivateMsgBean> dataList = messageAdapter.getItems();
        try {
            Iterator it = dataList.iterator();
            while (it.hasNext()) {
                UserPrivateMsgBean bean = (UserPrivateMsgBean) it.next();
                if (messageId == bean.getId()) {
                    if (bean.getUnreadCount() > 0) {
                        UnreadCounter.INSTANCE.decreaseUnreadCount(bean.getUnreadCount(), bean.getFromUserId(), Integer.parseInt(bean.getType()));
                        bean.setUnreadCount(0);
                        return;
                    }
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    private void showDeleteDialog(UserPrivateMsgBean bean) {
        ConfirmDialogUtil.showConfirmDialog(this, "确定删除本条私信", "取消", "删除", new DeleteDialogListener(this, bean));
    }

    private void requestMessageList() {
        if (isNetworkUnavailable()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.setLoadingState(4);
                }
            }, 300);
        } else {
            AccountApi.getPrivateMessageList(mark, new ApiCallback<ZHResponse<AppPrivateMessageNetBean>>() {
                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onSuccess(ZHResponse<AppPrivateMessageNetBean> response) {
                    try {
                        refreshListView.onRefreshComplete();
                        if (isSuccess(response)) {
                            List<UserPrivateMsgBean> msgList = response.getResult().getMsgList();
                            if (msgList == null || msgList.size() == 0) {
                                refreshListView.setLoadingState(2);
                                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                return;
                            }
                            messages = msgList;
                            if (mark == null) {
                                if (messages.size() < 10) {
                                    refreshListView.setLoadingState(2);
                                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                adapter.setItems(messages);
                                AppSettings.savePrivateMsgTime(AppUser.getInstance().getUser().getUserId(), System.currentTimeMillis() + "");
                            } else {
                                if (messages.size() == 0) {
                                    refreshListView.setLoadingState(2);
                                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                adapter.addItems(messages);
                            }
                            mark = response.getResult().getMark();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void openMessageList(int messageType, String source) {
        Intent intent = new Intent(this, CircleMsgActivity.class);
        intent.putExtra("messageType", messageType);
        startActivity(intent);
        AnalyticsTracker.trackMsgClick(this.mContext, source);
    }

    private void setBadgeCount(int count, TextView countView) {
        if (count > 0) {
            countView.setText(String.valueOf(count));
            countView.setVisibility(View.VISIBLE);
            return;
        }
        countView.setVisibility(View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        boolean hasUnread = false;
        switch (v.getId()) {
            case R.id.gh:
                finish();
                break;
            case R.id.u7:
                if (isNetworkUnavailable()) {
                    break;
                } else {
                    UnreadCounter counter = UnreadCounter.INSTANCE;
                    if (counter.getSystemCount() > 0) {
                        hasUnread = true;
                    }
                    AnalyticsTracker.trackSystemMsgClick(this, hasUnread);
                    counter.setSystemCount(0);
                    startActivity(new Intent(this, SystemMsgActivity.class));
                    AnalyticsTracker.trackMsgClick(this.mContext, "sysMessage");
                    break;
                }
            case R.id.uc:
                if (!AppUser.getInstance().isLogin()) {
                    toLogin();
                    break;
                } else if (isNetworkUnavailable()) {
                    break;
                } else {
                    UnreadCounter.INSTANCE.setLikeCount(0);
                    AppSettings.setLikeMsgReadTime(System.currentTimeMillis());
                    openMessageList(1, "dianzanMessage");
                    break;
                }
            case R.id.kq:
                if (!AppUser.getInstance().isLogin()) {
                    toLogin();
                    break;
                } else if (isNetworkUnavailable()) {
                    break;
                } else {
                    UnreadCounter.INSTANCE.setAttentionCount(0);
                    Intent intent = new Intent(this, AttentionMsgActivity.class);
                    intent.putExtra("attentionType", 3);
                    startActivity(intent);
                    break;
                }
            case R.id.uy:
                if (!AppUser.getInstance().isLogin()) {
                    toLogin();
                    break;
                } else if (isNetworkUnavailable()) {
                    break;
                } else {
                    UnreadCounter.INSTANCE.setReplyCount(0);
                    AppSettings.setReplyMsgReadTime(System.currentTimeMillis());
                    openMessageList(2, "replyMessage");
                    break;
                }
            case R.id.un:
                if (!AppUser.getInstance().isLogin()) {
                    toLogin();
                    break;
                } else if (isNetworkUnavailable()) {
                    break;
                } else {
                    UnreadCounter.INSTANCE.setCircleCount(0);
                    AppSettings.setCircleMsgReadTime(System.currentTimeMillis());
                    openMessageList(3, "quanziMessage");
                    break;
                }
            case R.id.hl:
                if (!AppUser.getInstance().isLogin()) {
                    toLogin();
                    break;
                } else if (isNetworkUnavailable()) {
                    break;
                } else {
                    UnreadCounter.INSTANCE.setAtMeCount(0);
                    openMessageList(5, "@Message");
                    break;
                }
            case R.id.a2_:
                if (NetworkUtils.isDisconnected(TelsaVoApp.mApp)) {
                    ToastUtil.show("网络异常，请稍后再试");
                    break;
                }
                clearUnreadCounts();
                UnreadCounter.INSTANCE.clearAll();
                refreshCountBadges();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        requestMessageList();
        refreshCountBadges();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCountBadges();
    }

    @Override
    public void initData() {
        atMeTextView.setText("@我");
    }

    @Override
    public void initTitleBar() {
        setContentLayout(R.layout.nu, 9);
        setTitleButton("消息通知", R.drawable.a0u, "清理未读", R.drawable.u8);
    }

    @Override
    public void initViews() {
        this.refreshListView = findViewById(R.id.u9);
        ListView listView = refreshListView.getRefreshableView();
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        View headView = getLayoutInflater().inflate(R.layout.o7, null);
        mentionCountView = headView.findViewById(R.id.ux);
        replyCountView = headView.findViewById(R.id.uz);
        headerCountView = headView.findViewById(R.id.uo);
        likeCountView = headView.findViewById(R.id.ud);
        attentionCountView = headView.findViewById(R.id.kr);
        systemCountView = headView.findViewById(R.id.u8);
        atMeTextView = headView.findViewById(R.id.hm);
        headView.findViewById(R.id.uy).setOnClickListener(this);
        headView.findViewById(R.id.uc).setOnClickListener(this);
        headView.findViewById(R.id.un).setOnClickListener(this);
        headView.findViewById(R.id.hl).setOnClickListener(this);
        headView.findViewById(R.id.kq).setOnClickListener(this);
        headView.findViewById(R.id.u7).setOnClickListener(this);
        listView.addHeaderView(headView);
        adapter = new MessageAdapter(mContext, R.layout.mp);
        listView.setAdapter(adapter);
        if (AppUser.getInstance().isLogin()) {
            requestMessageList();
        } else {
            refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            refreshListView.setLoadingState(3);
        }
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                mark = null;
                requestMessageList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestMessageList();
            }
        });
        refreshListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestMessageList();
            }
        });
    }

    class MessageAdapter extends BaseListAdapter<UserPrivateMsgBean> {
        private MessageAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void bindView(int position, View convertView) {
            final RelativeLayout container = (RelativeLayout) ViewHolder.get(convertView, R.id.oh);
            final RelativeLayout contentView = (RelativeLayout) ViewHolder.get(convertView, R.id.a23);
            final CircleImageView avatarView = (CircleImageView) ViewHolder.get(convertView, R.id.a22);
            ImageView verifyIcon = (ImageView) ViewHolder.get(convertView, R.id.tw);
            TextView nicknameView = (TextView) ViewHolder.get(convertView, R.id.u_);
            TextView unreadCountView = (TextView) ViewHolder.get(convertView, R.id.ur);
            TextView contentText = (TextView) ViewHolder.get(convertView, R.id.u6);
            TextView timeView = (TextView) ViewHolder.get(convertView, R.id.ua);
            ImageView arrowView = (ImageView) ViewHolder.get(convertView, R.id.u5);
            final UserPrivateMsgBean msg = MessageAdapter.this.getItem(position);
            if (Integer.parseInt(msg.getType()) != 2) {
                arrowView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.GONE);
                if ("1".equals(msg.getIsOfficial()) || "1".equals(msg.getIsAuthorizationAuthor()) || !TextUtils.isEmpty(msg.getUserCustomSign())) {
                    verifyIcon.setVisibility(View.VISIBLE);
                    if ("1".equals(msg.getIsOfficial())) {
                        verifyIcon.setImageResource(R.drawable.l4);
                    } else if ("1".equals(msg.getIsAuthorizationAuthor())) {
                        verifyIcon.setImageResource(R.drawable.afe);
                    } else {
                        verifyIcon.setImageResource(R.drawable.jx);
                    }
                } else {
                    verifyIcon.setVisibility(View.GONE);
                }
                RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (verifyIcon.getVisibility() == View.VISIBLE) {
                    contentLayoutParams.setMargins(0, 0, SizeUtils.dp2px(context, 0.0f), 0);
                } else {
                    contentLayoutParams.setMargins(0, 0, SizeUtils.dp2px(context, 4.0f), 0);
                }
                contentView.setLayoutParams(contentLayoutParams);
            }
            setBadgeCount(UnreadCounter.INSTANCE.getDisplayCount(msg.getUnreadCount()), unreadCountView);
            ImageLoader.getInstance().displayImage(context, msg.getFromUserCoverImg(), avatarView);
            nicknameView.setText(msg.getFromUserNickName());
            contentText.setText(msg.getMessage());
            timeView.setText(TimeUtils.formatTime(Long.parseLong(msg.getCreateTime())));
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    PersonalHomePageActivity.start(MessageAdapter.this.context, Long.parseLong(msg.getFromUserId()));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            container.setOnLongClickListener(v -> {
                return onMessageLongPress(msg, v);
            });
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (isNetworkUnavailable()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("privateMessage", msg);
                    bundle.putInt("type", 0);
                    ActivityNavigator.start(MessageAdapter.this.context, TalkActivity.class, bundle);
                    markReadById(msg.getId());
                    MessageAdapter.this.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        private boolean onMessageLongPress(UserPrivateMsgBean msg, View view) {
            MyMessageActivity.this.showDeleteDialog(msg);
            return true;
        }
    }
}
