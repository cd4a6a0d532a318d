/*
 * Shows one conversation as a scrolling message list. A messageType of 0 loads private messages;
 * types 6, 2 and 3 load announcements, which are converted into AppMessage rows. initData reads
 * privateMsg and messageType from the extras, sets the title and the feedback button, installs the
 * pull listener, and calls loadData. The first page replaces the adapter's content and scrolls to
 * the last message. Each pull loads an older page, prepends it, and keeps the same message at the
 * top of the screen. Announcement paging uses lastId, sysMsgType and lastTime, private paging uses
 * pagingMark, and noMoreData stops further requests.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import com.telsavo.reader.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.model.UserPrivateMsgBean;
import com.telsavo.reader.net.bean.AnnouncementBean;
import com.telsavo.reader.net.bean.AppMessage;
import com.telsavo.reader.net.bean.AppMessageNetBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.common.feedback.ActivityFeedback;
import com.telsavo.reader.ui.friendscircle.adapter.TalkAdapter;

import app.event.ScrollEvent;
import app.net.api.ApiCallback;
import app.toast.ToastUtils;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.util4.ActivityNavigator;
import app.util4.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TalkActivity extends BaseCircleActivity {

    public String title;
    /**
     * 类型：0：私信  6：系统消息  2：审核通知  3：问题咨询
     */
    public int messageType;
    public TextView feedbackButton;
    public int sysMsgType = -1; //分页参数：上一页首条消息的类型
    /**
     * 0 marks the first announcement page. After each non-empty page it holds the id of that
     * page's first item.
     */
    public long lastId = 0;
    /**
     * Together with lastId and sysMsgType, this is taken from element 0 of the last page and sent
     * with the next request.
     */
    public long lastTime = -1;

    public PullToRefreshRecyclerView refreshView;
    public TalkAdapter adapter;
    public LinearLayoutManager layoutManager;
    public UserPrivateMsgBean privateMsg;
    /**
     * Null means the next private-message request fetches the first page. After a response it
     * holds the server's mark, and null then means nothing older remains.
     */
    public String pagingMark;
    /**
     * Once set, pulls stop calling the server. It is reset only by onFeedSuccEvent.
     */
    public boolean noMoreData;
    public RecyclerView recyclerView;

    private void onLoadMore(PullToRefreshBase<RecyclerView> refreshBase) {
        // When no data remains, a pull only shows a toast and ends the refresh indicator, without
        // any network call.
        if (noMoreData) {
            showToast2("没有更多数据了");
            refreshView.onRefreshComplete();
        } else {
            loadData();
        }
    }

    @Override
    public void initViews() {
        feedbackButton = findViewById(2131298496);
        feedbackButton.setOnClickListener(this);
        refreshView = findViewById(2131298634);
        refreshView.setPullToRefreshOverScrollEnabled(true);
        recyclerView = refreshView.getRefreshableView();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TalkAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 拉取数据
     */
    public final synchronized void loadAnnouncements() {
        if (!checkNoNetwork()) {
            // Sends the current cursor. On the first call lastId is 0, sysMsgType is -1 and
            // lastTime is -1.
            ReaderApi.getAnnouncements(messageType, lastId, sysMsgType, lastTime, new ApiCallback<ZHResponse<List<AnnouncementBean>>>() {
                @Override
                public void onSuccess(ZHResponse<List<AnnouncementBean>> listZHResponse) {
                    hideContent();
                    // The pull indicator is ended before the result is checked, so it never stays
                    // spinning after a response.
                    refreshView.onRefreshComplete();
                    if (isSuccessCode(listZHResponse)) {
                        List<AnnouncementBean> response = listZHResponse.getResult();

                        // First page. An empty result returns early, leaving the adapter untouched
                        // and lastId at 0, so the next pull asks for the first page again.
                        if (lastId == 0) {
                            if (response == null || response.size() == 0) {
                                return;
                            }

                            List<AppMessage> messages = null;
                            messages = toAppMessages(response);
                            adapter.setMessages(messages);
                            // Scrolls to the last index; with 20 messages that is position 19.
                            recyclerView.scrollToPosition(adapter.getMessages().size() - 1);
                        } else {
                            // An empty page after the first one marks the end, so later pulls only
                            // show a toast.
                            if (response == null || response.size() == 0) {
                                showToast2("没有更多数据了");
                                //已拉取到所有消息
                                noMoreData = true;
                                return;
                            }
                            List<AppMessage> beans = toAppMessages(response);
                            // Older messages go on top. Scrolling to the page size with offset 0
                            // keeps the former first row in view: after prepending 15, old
                            // position 0 becomes 15 and is placed at the top.
                            adapter.prependMessages(beans);
                            recyclerView.scrollToPosition(response.size());
                            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(response.size(), 0);
                        }
                        if (response.size() > 0) {
                            // The next page is requested relative to the first (topmost) item of
                            // this page.
                            lastId = response.get(0).getId();
                            sysMsgType = response.get(0).getSysMsgType();
                            lastTime = response.get(0).getLastTime();
                        }
                    } else if (isServerError(listZHResponse)) {
                        // On a server error only the loading indicator is dismissed; the list and
                        // cursor are unchanged.
                        dismissLoading();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    refreshView.onRefreshComplete();
                    dismissLoading();
                }
            });
        } else {
            dismissLoading();
        }
    }

    /**
     * 拉取私信
     */
    public final void loadPrivateMessages() {
        if (!checkNoNetwork()) {
            ReaderApi.getAppMessage(pagingMark,
                    Long.parseLong(privateMsg.getFromUserId()),
                    Integer.parseInt(privateMsg.getType()),
                    new SimpleResponseCallback<ZHResponse<AppMessageNetBean>>() {
                        @Override
                        public void onError(ZHResponse<AppMessageNetBean> response, int type) {
                            refreshView.onRefreshComplete();
                            dismissLoading();
                        }

                        @Override
                        public void onSuccess(ZHResponse<AppMessageNetBean> response, int type) {
                            hideContent();
                            refreshView.onRefreshComplete();
                            if (isSuccess(response)) {
                                List<AppMessage> messages = response.getResult().getMsgList();

                                // A null mark means this response is the first page.
                                if (pagingMark == null) {
                                    if (messages == null || messages.size() == 0) {
                                        // An empty first page shows a toast and returns before
                                        // pagingMark or noMoreData change.
                                        ToastUtils.showToastRes(R.string.talk_no_messages);
                                        return;
                                    }
                                    adapter.setMessages(messages);
                                    recyclerView.scrollToPosition(adapter.getMessages().size() - 1);

                                    // For private type 0 with more than 4 messages, the list
                                    // stacks from the bottom: 5 messages turn this on, 4 do not.
                                    if (Integer.parseInt(privateMsg.getType()) == 0 && messages.size() > 4) {
                                        layoutManager.setStackFromEnd(true);
                                    }
                                } else {
                                    adapter.prependMessages(messages);
                                    recyclerView.scrollToPosition(messages.size());
                                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(messages.size(), 0);
                                }

                                // The server's mark replaces the cursor. A null mark, even on the
                                // first page, sets noMoreData and shows the end toast.
                                pagingMark = response.getResult().getMark();
                                if (pagingMark == null) {
                                    //已拉取到所有消息
                                    noMoreData = true;
                                    showToast2("没有更多数据了");
                                }
                            } else if (isInternalError(response)) {
                                dismissLoading();
                            }
                        }
                    });
        }
    }

    public final void loadData() {
        // Types other than 0, 6, 2 and 3 load nothing.
        switch (messageType) {
            case 0:
                // 私信
                loadPrivateMessages();
                break;
            case 6:
            case 2:
            case 3:
                // 6 系统消息 2 审核通知 3 问题咨询
                loadAnnouncements();
                break;
            default:
                break;
        }
    }

    /**
     * Copies time, author flag, cover, title and content in the same order; every other AppMessage
     * field keeps its default.
     */
    public final List<AppMessage> toAppMessages(List<AnnouncementBean> beanList) {
        List<AppMessage> messages = new ArrayList<>();
        for (AnnouncementBean bean: beanList) {
            AppMessage message = new AppMessage();
            message.setCreateTime(bean.getTime());
            message.setAuthorFlag(bean.getAuthorFlag());
            message.setFromUserCoverImg(bean.getCoverUrl());
            message.setTitle(bean.getTitle());
            message.setMessage(bean.getContent());
            messages.add(message);
        }
        return messages;
    }

    // 点击空白区域隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked; moves and releases pass straight through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                // 收起键盘
                Boolean isClose = hideKeyboard(TalkActivity.this, v);
                // When the keyboard was actually hidden, the press is consumed and no view
                // receives it; otherwise dispatch continues as normal.
                if (isClose) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 隐藏键盘
     */
    public static Boolean hideKeyboard(Context mContext, View v) {
        // v must be non-null for getWindowToken. The result is false when no input manager is
        // available or the keyboard was not hidden.
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        Boolean isSuccess = false;
        if (imm != null) {
            isSuccess = imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return isSuccess;
    }

    /**
     * 焦点View是EditText且点击位置在其区域之外
     */
    public static boolean isOutsideEditText(View v, MotionEvent event) {
        boolean result = false;
        // Null and any non-EditText view give false, because instanceof fails for them.
        if (v instanceof EditText) {
            result = true;
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight();
            // The press counts as inside when it lies strictly between the field's left edge and
            // the screen width, and between its top and bottom. For a field at top 300 with height
            // 100, y 350 is inside and y 420 is outside.
            if (event.getX() > left && event.getX() < ScreenUtils.getScreenWidth(v.getContext())
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                result = false;
            }
        }
        return result;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case 2131297044:
                finish();
                break;
            case 2131296571:
                loadData();
                break;
            case 2131298496:
                // The button opens feedback only for private messages; in type 3 it is visible but
                // does nothing here.
                if (messageType == 0) {
                    // 私信  跳转到反馈页面
                    ActivityNavigator.startActivity(context, ActivityFeedback.class);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedSuccEvent(ScrollEvent event) {
        // 重新拉取私信
        if (messageType == 0) {
            pagingMark = null;
            noMoreData = false;
            loadPrivateMessages();
        }
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        // Without extras, messageType stays 0 and no title is set.
        if (extras != null) {
            privateMsg = (UserPrivateMsgBean) extras.getSerializable("privateMessage");
            messageType = extras.getInt("messageType");
            switch (messageType){
                case 0: // 私信
                    // Type 0 reads privateMsg here, so that extra must be present for private
                    // messages.
                    title = privateMsg.getFromUserNickName();
                    feedbackButton.setVisibility(View.VISIBLE);
                    feedbackButton.setText("继续反馈");
                    feedbackButton.setTextColor(ContextCompat.getColor(context, 2131099905));
                    feedbackButton.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    break;
                case 3: // 问题咨询
                    title = "问题咨询";
                    feedbackButton.setVisibility(View.VISIBLE);
                    break;
                case 2: // 审核通知
                    title = "审核通知";
                    feedbackButton.setVisibility(View.GONE);
                    break;
                case 6: // 系统消息
                    title = "系统消息";
                    feedbackButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            TextView titleView = findTitleView();
            titleView.setText(title);
        }
        // Overrides the switch above. Whenever privateMsg has a nickname, its own type decides the
        // button's visibility (0 shows it, anything else hides it), whatever messageType is.
        if (privateMsg != null && !TextUtils.isEmpty(privateMsg.getFromUserNickName())) {
            if (Integer.parseInt(privateMsg.getType()) == 0) {
                //私信
                feedbackButton.setVisibility(View.VISIBLE);
            } else {
                feedbackButton.setVisibility(View.GONE);
            }
        }

        // The pull listener is installed after initViews has created refreshView; each pull then
        // goes through onLoadMore.
        refreshView.setOnRefreshListener(refreshView -> onLoadMore(refreshView));
        // The error layout shows until a successful response calls hideContent.
        showErrorLayout();
        loadData();
    }

    @Override
    public void initTitleBar() {
        // Builds the full-screen window, the white status bar, the content layout, the back button
        // and the empty-state title option.
        setFullScreen(true);
        setStatusBarColor(R.color.white);
        createContentView(R.layout.activity_talk, 9);
        setLeftButton("私信消息", 2131232135, -1);
        addOptionalTitleButton(2131232095, "暂无聊天记录", "",
                null, true, null);
    }
}
