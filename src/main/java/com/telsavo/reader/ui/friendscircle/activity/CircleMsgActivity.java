/*
 * Shows a pull-to-refresh list of circle messages, fetched page by page from
 * ReaderApi.getCircleMsgs, and lets the user open, upvote or delete each one. refreshMessages
 * resets the cursor lastCreateTime to -1 and sets isRefreshMode. loadNextPage clears that flag and
 * takes the cursor from the last adapter row. Both then call requestMessages, whose callback reads
 * the shared flag to decide whether to replace or append the adapter items. MsgAdapter binds each
 * CircleMsgBean row, with notify-style controls when messageType is 7 and default controls
 * otherwise, and wires click-through only for rows that canOpenMessage accepts. A long press on a
 * row opens a delete dialog that DeleteConfirmListener handles.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.CircleMsgBean;
import com.telsavo.reader.net.bean.UpVoteReturnBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.circle.ActivityPostDetails;
import com.telsavo.reader.ui.user.widget.AvatarFrameView;
import com.telsavo.reader.view.FaceTextView;

import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.circle.detail.CircleConfig;
import app.friends.adapter.BaseListAdapter;
import app.ui.shape.ViewBackgrounds;
import app.util4.ClickUtils;
import app.util4.DialogUtils;
import app.util4.SafeHandler;
import app.util4.StringUtils;
import app.util4.TimeFormatter;
import analytics.events.EventTracker;
import app.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子消息列表
 */
public class CircleMsgActivity extends BaseCircleActivity implements View.OnClickListener {

    /**
     * Assigned in initViews. requestMessages, refreshMessages, autoRefresh and showEmptyState all
     * dereference it, so they depend on initViews having run first.
     */
    public PullToRefreshListView refreshListView;
    /**
     * Holds the loaded rows. loadNextPage reads its last item to build the paging cursor, and
     * DeleteResponseCallback removes rows from its item list directly.
     */
    public MsgAdapter adapter;
    /**
     * Read from the "messageType" intent extra, 0 when absent. It is sent with both the list
     * request and the delete request, and the value 7 switches the title and the row layout.
     */
    public int messageType;

    /**
     * 上一页最后一条动态的创建时间，加载更多时传该项
     */
    public long lastCreateTime = -1L;

    /**
     * 用于标识当前是下拉还是上拉 true表示下拉
     */
    public boolean isRefreshMode = true;

    @Override
    public void initViews() {

        refreshListView = (PullToRefreshListView) findViewById(R.id.msg_list_view);
        // BOTH allows pull-down and pull-up; requestMessages later narrows this to PULL_FROM_START
        // when a page comes back short, and refreshMessages widens it again.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setPullToRefreshOverScrollEnabled(false);
        // The adapter must exist before the first request, because requestMessages and
        // loadNextPage read adapter.getItems().
        adapter = new MsgAdapter(this, R.layout.bright_activity_msg_item);
        refreshListView.getRefreshableView().setAdapter(adapter);

        // Pull-down reloads the first page and pull-up pages. Paging is also started through the
        // separate load-more listener below.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }
        });

        refreshListView.setOnLoadMoreListener(() -> loadNextPage());
    }

    @Override
    public void initTitleBar() {
        // The second argument 9 is passed through to the base class unchanged.
        setContentLayout(R.layout.bright_activity_bright_msg, 9);
        setRightButton("评论", R.drawable.zhic_ic_notelist_edit, "");
        setTitleLineVisible(View.GONE);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The left button closes the screen and the right button reloads from the first page.
        // Unmatched ids fall through and are still tracked, because the tracking call runs after
        // the switch for every click.
        switch (v.getId()) {
            case R.id.left_title_btn:
                this.finish();
                break;
            case R.id.right_title_btn:
                refreshMessages();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void initData() {
        // The same value drives the title here, the request parameter in requestMessages and the
        // bindNotifyItem/bindDefaultItem choice in bindView, so it must be set before
        // refreshMessages runs.
        messageType = getIntent().getIntExtra("messageType", 0);
        if (messageType == 7) {
            findTitleView().setText(R.string.bright_promotion_information);
        } else {
            findTitleView().setText(R.string.bright_notification);
        }
        addOptionalTitleButton(R.drawable.bright_selector_user_more, getString(R.string.bright_read_all_messages), "", null, true, null);

        showErrorLayout();
        // The first load goes through refreshMessages, so it starts with cursor -1 and refresh
        // mode on.
        refreshMessages();
    }

    /**
     * 显示删除消息的对话框
     */
    public final void showDeleteDialog(CircleMsgBean vo) {
        String message = "确定删除本条圈子消息";
        String cancel = "取消";
        String delete = "删除";
        // DeleteConfirmListener keeps both this activity and the bean, so the later network
        // callback can remove exactly this row and reach the adapter.
        DialogUtils.showMessageDialogForResult(this, message, cancel, delete, new DeleteConfirmListener(this, vo));
    }

    /**
     * 请求点赞，评论信息
     */
    public final void requestMessages() {
        // Callers must set isRefreshMode and lastCreateTime before calling this. When offline, no
        // request is made. If rows are already shown, autoRefresh is posted 300 ms later; if the
        // list is empty, only the loading indicator is dismissed.
        if (checkNoNetwork()) {
            if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                SafeHandler.postToMainThreadDelayed(this::autoRefresh, 300L);
            } else {
                dismissLoading();
            }
            return;
        }

        // lastCreateTime is -1 for the first page, or the createTime of the last loaded row when
        // paging.
        ReaderApi.getCircleMsgs(lastCreateTime, messageType,
                new SimpleResponseCallback<ZHResponse<List<CircleMsgBean>>>() {
                    @Override
                    public void onSuccess(ZHResponse<List<CircleMsgBean>> response, int t) {
                        hideContent();
                        // Both onSuccess and onError end the pull animation before touching data,
                        // so the header or footer stops whether or not the response succeeded.
                        refreshListView.onRefreshComplete();
                        if (isSuccess(response)) {
                            List<CircleMsgBean> list = response.getResult();
                            // A refresh replaces the adapter contents. An empty first page clears
                            // the adapter, shows the empty state and returns.
                            if (isRefreshMode) {
                                if (list == null || list.size() == 0) {
                                    adapter.setItems(new ArrayList<>());
                                    adapter.notifyDataSetChanged();
                                    showEmptyState();
                                    return;
                                }

                                // A first page with fewer than 10 rows means there is nothing more
                                // to page. The loading state is set to 2 and pull-up is turned
                                // off. Example: 7 rows leaves pull-down only, while exactly 10
                                // rows keeps Mode.BOTH, so the next pull-up asks for more.
                                if (list.size() < 10) {
                                    refreshListView.setLoadingState(2);
                                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                adapter.setItems(list);
                            } else {
                                // An empty later page stops paging in the same way as a short
                                // first page. addItems still receives the list, whatever its
                                // contents.
                                if (list == null || list.size() == 0) {
                                    refreshListView.setLoadingState(2);
                                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                adapter.addItems(list);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A failed but delivered response dismisses loading only when
                            // isInternalError accepts it. The adapter is left untouched, so the
                            // rows already shown stay.
                            if (isInternalError(response)) {
                                dismissLoading();
                            }
                        }
                    }

                    @Override
                    public void onError(ZHResponse<List<CircleMsgBean>> response, int t) {
                        hideContent();
                        refreshListView.onRefreshComplete();
                        dismissLoading();
                        // Shows the server message, or the generic operation_failed text when
                        // there is none.
                        adapter.showResponseMessage(response);
                    }
                });
    }

    /**
     * 跳转帖子详情页面
     */
    public final void openPostDetails(CircleMsgBean vo) {
        // Maps threadType to a detail-screen target. "rp" passes the topic, post and reply ids.
        // "p" passes the topic and post ids with -1 as the reply id. "t" passes only the topic id.
        // Any other value, including null, launches nothing. The source tag is "messageNotify" in
        // every case.
        if (vo == null) return;

        String threadType = vo.getThreadType();

        if ("rp".equals(threadType)) { // 打开指定的楼中楼评论
            ActivityPostDetails.Companion.startActivity(new CircleConfig(
                    mContext,
                    vo.getForumId(),
                    vo.getTopicThreadId(),
                    vo.getPostThreadId(),
                    vo.getReplyPostId(),
                    true,
                    false,
                    false,
                    "messageNotify"
            ));
        } else if ("p".equals(threadType)) { // 打开指定的评论
            ActivityPostDetails.Companion.startActivity(new CircleConfig(
                    mContext,
                    vo.getForumId(),
                    vo.getTopicThreadId(),
                    vo.getPostThreadId(),
                    -1L,
                    true,
                    false,
                    false,
                    "messageNotify"
            ));
        } else if ("t".equals(threadType)) { // 打开主贴
            ActivityPostDetails.Companion.startActivity(new CircleConfig(
                    mContext,
                    vo.getForumId(),
                    vo.getTopicThreadId(),
                    "messageNotify"
            ));
        }
    }

    /**
     * 跳转帖子详情页面 带定位flag
     */
    public final void openPostDetailsWithFlag(CircleMsgBean vo) {
        // Uses the same type mapping as openPostDetails, but with the longer CircleConfig
        // constructors that add -1, "messageNotify", null and a trailing true. For "t", it passes
        // -1 for both the post and reply ids and the boolean triple false, false, true instead of
        // the short constructor.
        if (vo == null) return;

        String threadType = vo.getThreadType();

        if ("rp".equals(threadType)) { // 打开指定的楼中楼评论
            ActivityPostDetails.Companion.startActivity(new CircleConfig(
                    mContext,
                    vo.getForumId(),
                    vo.getTopicThreadId(),
                    vo.getPostThreadId(),
                    vo.getReplyPostId(),
                    true,
                    false,
                    false,
                    -1, "messageNotify", null,
                    true
            ));
        } else if ("p".equals(threadType)) { // 打开指定的评论
            ActivityPostDetails.Companion.startActivity(new CircleConfig(
                    mContext,
                    vo.getForumId(),
                    vo.getTopicThreadId(),
                    vo.getPostThreadId(),
                    -1L,
                    true,
                    false,
                    false,
                    -1, "messageNotify", null,
                    true
            ));
        } else if ("t".equals(threadType)) { // 打开主贴
            ActivityPostDetails.Companion.startActivity(new CircleConfig(
                    mContext,
                    vo.getForumId(),
                    vo.getTopicThreadId(),
                    -1L, -1L,
                    false,
                    false,
                    true,
                    "messageNotify"
            ));
        }
    }

    /**
     * Returns true only when every id required by the type is positive. "rp" needs the topic, post
     * and reply ids, "p" needs the topic and post ids, and "t" needs the topic id. Example: "p"
     * with topic 12 and post 0 gives false. A null bean or an empty or unknown type gives false,
     * so any row passing here is one that openPostDetails would actually launch.
     */
    public final boolean canOpenMessage(CircleMsgBean vo) {
        if (vo == null) return false;

        final String threadType = vo.getThreadType();
        if (TextUtils.isEmpty(threadType)) {
            return false;
        }

        if ("rp".equals(threadType)) {
            return vo.getTopicThreadId() > 0
                    && vo.getPostThreadId() > 0
                    && vo.getReplyPostId() > 0;
        }
        if ("p".equals(threadType)) {
            return vo.getTopicThreadId() > 0
                    && vo.getPostThreadId() > 0;
        }
        if ("t".equals(threadType)) {
            return vo.getTopicThreadId() > 0;
        }
        return false;
    }

    public final void refreshMessages() {
        isRefreshMode = true;
        // Mode is restored because a short page narrows it to PULL_FROM_START and showEmptyState
        // disables it; without this reset, pull-up would stay off after a refresh.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Setting the cursor to -1 makes requestMessages ask for the first page.
        lastCreateTime = -1L;
        requestMessages();
    }

    /**
     * Posted from requestMessages when offline while rows are shown. It sets list loading state 4
     * rather than issuing a request.
     */
    private void autoRefresh() {
        refreshListView.setLoadingState(4);
    }

    /**
     * Clears isRefreshMode so the response is appended rather than replacing the list.
     */
    private void loadNextPage() {
        isRefreshMode = false;
        if (adapter.getItems() != null && adapter.getItems().size() > 0) {
            // The cursor is the createTime of the last row; for example, a last row created at 300
            // gives lastCreateTime 300. With an empty adapter, the previous cursor is kept, which
            // after refreshMessages is -1.
            lastCreateTime = adapter.getItems().get(adapter.getItems().size() - 1).getCreateTime();
        }

        requestMessages();
    }

    /**
     * Picks the id an upvote or un-upvote acts on: the reply id for "rp", the post id for "p", and
     * the topic id for any other value, including null. Unlike canOpenMessage, an unknown type
     * falls back to the topic id. vo must not be null.
     */
    public final long getTargetId(CircleMsgBean vo) {
        String threadType = vo.getThreadType();
        final long targetId;

        if ("rp".equals(threadType)) {
            targetId = vo.getReplyPostId();
        } else if ("p".equals(threadType)) {
            targetId = vo.getPostThreadId();
        } else {
            targetId = vo.getTopicThreadId();
        }

        return targetId;
    }

    /**
     * Disables both pull directions, so only refreshMessages (for example through the right title
     * button) turns pulling back on. DeleteResponseCallback also calls this when the last row is
     * deleted.
     */
    public final void showEmptyState() {
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        setBackButtonVisible(R.color.white);
    }

    /**
     * An inner class, so row handlers can call the activity's navigation, dialog and messageType
     * members. Each bind sets visibility on both sides of every check and either binds or clears
     * listeners, which resets the state of a reused row view. Every click handler uses
     * ClickUtils.isFastClick to drop rapid repeat taps while still reporting the click to
     * tracking.
     */
    public class MsgAdapter extends BaseListAdapter<CircleMsgBean> {
        public MsgAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @SensorsDataInstrumented
        private void onItemContentClick(CircleMsgBean vo, View view) {
            if (!ClickUtils.isFastClick()) {
                openPostDetails(vo);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @SensorsDataInstrumented
        private void onItemReplyClick(CircleMsgBean vo, View view) {
            if (!ClickUtils.isFastClick()) {
                openPostDetailsWithFlag(vo);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @SensorsDataInstrumented
        private void onUpvoteClick(CircleMsgBean vo, TextView txtLike, View view) {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Computed before the request so both branches act on the same id that getTargetId
            // derives from the thread type.
            long targetId = getTargetId(vo);
            boolean isUpvoted = vo.getUpvoteStatus() == 1;
            if (isUpvoted) {
                ReaderApi.postThreadSend(vo.getForumId(), targetId, new SimpleResponseCallback<ZHResponse<String>>() {
                    @Override
                    public void onSuccess(ZHResponse<String> response, int t) {
                        if (isSuccess(response)) {
                            vo.setUpvoteStatus(0);
                            setLikeStyle(txtLike, false);
                        } else {
                            showResponseMessage(response);
                        }
                    }

                    @Override
                    public void onError(ZHResponse<String> response, int t) {
                        showResponseMessage(response);
                    }
                });
            } else {
                ReaderApi.upVoteThread(vo.getForumId(), targetId, new SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>() {
                    @Override
                    public void onSuccess(ZHResponse<UpVoteReturnBean> response, int t) {
                        if (isSuccess(response)) {
                            vo.setUpvoteStatus(1);
                            setLikeStyle(txtLike, true);
                        } else {
                            showResponseMessage(response);
                        }
                    }

                    @Override
                    public void onError(ZHResponse<UpVoteReturnBean> response, int t) {
                        showResponseMessage(response);
                    }
                });
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @SensorsDataInstrumented
        private void onCommentClick(CircleMsgBean vo, View view) {
            if (!ClickUtils.isFastClick()) {
                openPostDetails(vo);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Returns true, so the long press is reported as consumed to the view.
         */
        private boolean onItemLongClick(CircleMsgBean vo, View view) {
            // 进行删除操作
            if (!ClickUtils.isFastClick()) {
                // The fast-click filter only decides whether the dialog opens; the method returns
                // true either way.
                showDeleteDialog(vo);
            }
            return true;
        }

        @SensorsDataInstrumented
        private void onMessageCardClick(CircleMsgBean vo, View view) {
            if (!ClickUtils.isFastClick()) {
                openPostDetails(vo);
                EventTracker.trackMessageDetailClick(context, vo.getMsgId() + "", "1");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @SensorsDataInstrumented
        private void onAvatarClick(CircleMsgBean vo, View view) {
            // 跳转到用户个人中心
            if (vo.getUserId() > 0) {
                PersonalHomePageActivity.start(context, vo.getUserId());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Passing -1 as the tint makes setDrawableLeft show the drawable without tinting.
         */
        public final void setLeftDrawable(TextView textView, int drawableRes) {
            setDrawableLeft(textView, drawableRes, -1);
        }

        /**
         * A negative tintColorRes skips tinting. A drawable that fails to load leaves the TextView
         * unchanged.
         */
        public final void setDrawableLeft(TextView textView, int drawableRes, int tintColorRes) {
            Drawable drawable = ContextCompat.getDrawable(CircleMsgActivity.this, drawableRes);
            if (drawable == null) return;

            if (tintColorRes >= 0) {
                // mutate() comes before tinting so the tint does not change other drawables loaded
                // from the same resource, which share state by default.
                Drawable wrappedDrawable = DrawableCompat.wrap(drawable.mutate());
                DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, tintColorRes));
                drawable = wrappedDrawable;
            }

            // setCompoundDrawables does not size the drawable itself, so bounds of 14 dp square
            // are set first; without them the icon would not show at the intended size.
            int iconSize = ClickUtils.dpToPx(14.0F);
            drawable.setBounds(0, 0, iconSize, iconSize);
            textView.setCompoundDrawables(drawable, null, null, null);
        }

        /**
         * A single listener instance opens the message for the content layout and all three text
         * views. In bindView, the last text argument passed here is txtMsgReply.
         */
        public final void bindClickListeners(CircleMsgBean vo,
                                             RelativeLayout rlCircleMessageContent,
                                             RelativeLayout rllUserHeadImgWidget,
                                             FaceTextView txtMessageBody,
                                             FaceTextView txtMsgRefer,
                                             FaceTextView txtMessageTimeRefer) {
            View.OnClickListener openMessageDetailsListener = v -> onMessageCardClick(vo, v);

            rlCircleMessageContent.setClickable(true);
            rlCircleMessageContent.setOnClickListener(openMessageDetailsListener);

            txtMessageBody.setOnClickListener(openMessageDetailsListener);
            txtMsgRefer.setOnClickListener(openMessageDetailsListener);
            txtMessageTimeRefer.setOnClickListener(openMessageDetailsListener);

            rllUserHeadImgWidget.setClickable(true);
            rllUserHeadImgWidget.setOnClickListener(v -> onAvatarClick(vo, v));
        }

        /**
         * Undoes the click wiring from bindClickListeners on a reused row; the long-press
         * listeners set in bindView stay in place. setOnClickListener makes a view clickable even
         * when given null, so the avatar is set non-clickable afterwards to stop it taking taps.
         */
        public final void clearContentClickActions(RelativeLayout rlCircleMessageContent,
                                                   RelativeLayout rllUserHeadImgWidget,
                                                   FaceTextView txtMessageBody,
                                                   FaceTextView txtMsgRefer,
                                                   FaceTextView txtMessageTimeRefer) {
            rlCircleMessageContent.setOnClickListener(null);
            rllUserHeadImgWidget.setOnClickListener(null);
            rllUserHeadImgWidget.setClickable(false);
            txtMessageBody.setOnClickListener(null);
            txtMsgRefer.setOnClickListener(null);
            txtMessageTimeRefer.setOnClickListener(null);
        }

        @Override
        public void bindView(final int position, View contentView) {
            RelativeLayout rlCircleMessageContent = (RelativeLayout) ViewCache.findView(contentView, R.id.rl_circle_message_content_layout);
            RelativeLayout rllUserHeadImgWidget = (RelativeLayout) ViewCache.findView(contentView, R.id.rll_msg_user_head_img_widget);
            AvatarFrameView imgAvatar = (AvatarFrameView) ViewCache.findView(contentView, R.id.img_msg_user_head);
            ImageView imgUserAuthenticationTag = (ImageView) ViewCache.findView(contentView, R.id.img_msg_pri_creator_vip);
            TextView txtMessageNickName = (TextView) ViewCache.findView(contentView, R.id.txt_msg_nick_refer);
            TextView txtMessageTimeRefer = (TextView) ViewCache.findView(contentView, R.id.txt_msg_time_refer);
            FaceTextView txtMessageBody = (FaceTextView) ViewCache.findView(contentView, R.id.txt_msg_body);
            FaceTextView txtMsgRefer = (FaceTextView) ViewCache.findView(contentView, R.id.txt_msg_refer);
            LinearLayout lltMsgRefer = (LinearLayout) ViewCache.findView(contentView, R.id.llt_msg_refer);
            FaceTextView txtMsgReply = (FaceTextView) ViewCache.findView(contentView, R.id.txt_msg_reply);
            LinearLayout lltMsgControl = (LinearLayout) ViewCache.findView(contentView, R.id.llt_msg_control);
            TextView txtMsgPublishCommit = (TextView) ViewCache.findView(contentView, R.id.txt_msg_publish_commit);
            TextView txtMsgPublishHoldOn = (TextView) ViewCache.findView(contentView, R.id.txt_msg_publish_hold_on);
            TextView txtMsgPublishLike = (TextView) ViewCache.findView(contentView, R.id.txt_msg_publish_like);

            CircleMsgBean vo = getItem(position);

            bindMsgContent(
                    vo,
                    imgAvatar,
                    imgUserAuthenticationTag,
                    txtMessageNickName,
                    txtMessageTimeRefer,
                    txtMessageBody,
                    txtMsgRefer,
                    lltMsgRefer,
                    txtMsgReply
            );

            // This listener is attached before any canOpen check, so every row, openable or not,
            // offers the delete dialog.
            View.OnLongClickListener longClick = v -> onItemLongClick(vo, v);
            rlCircleMessageContent.setOnLongClickListener(longClick);
            txtMessageBody.setOnLongClickListener(longClick);
            txtMsgRefer.setOnLongClickListener(longClick);
            txtMsgReply.setOnLongClickListener(longClick);

            // canOpenMessage is evaluated here and again inside bindNotifyItem and
            // bindDefaultItem; they all read the same bean, so they agree.
            boolean canOpen = canOpenMessage(vo);
            if (messageType == 7) {
                bindNotifyItem(
                        vo,
                        lltMsgControl,
                        txtMsgPublishCommit,
                        txtMsgPublishHoldOn,
                        txtMsgPublishLike
                );

                if (canOpen) {
                    bindClickListeners(
                            vo,
                            rlCircleMessageContent,
                            rllUserHeadImgWidget,
                            txtMessageBody,
                            txtMsgRefer,
                            txtMsgReply
                    );
                } else {
                    clearContentClickActions(
                            rlCircleMessageContent,
                            rllUserHeadImgWidget,
                            txtMessageBody,
                            txtMsgRefer,
                            txtMsgReply
                    );
                }
            } else {
                bindDefaultItem(
                        vo,
                        lltMsgControl,
                        txtMsgPublishCommit,
                        txtMsgPublishHoldOn,
                        txtMsgPublishLike
                );

                // The ctDelStatus check here matches the one in bindDefaultItem, so controls and
                // click-through are hidden or shown together.
                if ((vo.getCtDelStatus() != 1) && canOpen) {
                    bindClickListeners(
                            vo,
                            rlCircleMessageContent,
                            rllUserHeadImgWidget,
                            txtMessageBody,
                            txtMsgRefer,
                            txtMsgReply
                    );
                } else {
                    clearContentClickActions(
                            rlCircleMessageContent,
                            rllUserHeadImgWidget,
                            txtMessageBody,
                            txtMsgRefer,
                            txtMsgReply
                    );
                }
            }
        }

        /**
         * Fills the parts common to both list types. Each optional text is hidden when empty and
         * shown again otherwise, so a reused row does not keep another message's text.
         */
        public final void bindMsgContent(CircleMsgBean vo,
                                         AvatarFrameView imgAvatar,
                                         ImageView imgUserAuthenticationTag,
                                         TextView txtMessageNickName,
                                         TextView txtMessageTimeRefer,
                                         FaceTextView txtMessageBody,
                                         FaceTextView txtMsgRefer,
                                         LinearLayout lltMsgRefer,
                                         FaceTextView txtMsgReply) {
            // updateBadge runs first; the branches below then overwrite the tag's visibility and
            // image.
            imgAvatar.loadUrlWithDefault(vo.getUserCoverImg(), vo.getAvatarFrameUrl());
            AvatarFrameView.updateBadge(
                    imgUserAuthenticationTag,
                    imgAvatar,
                    vo.getAvatarFrameUrl(),
                    true
            );

            // Precedence is official account, then authorized author, then a non-empty custom
            // sign; with none of these, the tag is hidden.
            if (1 == vo.getIsOfficialAccount()) {
                imgUserAuthenticationTag.setVisibility(View.VISIBLE);
                imgUserAuthenticationTag.setImageResource(R.drawable.zhic_msg_list_official_user_tag);
            } else if (1 == vo.getIsAuthorizationAuthor()) {
                imgUserAuthenticationTag.setVisibility(View.VISIBLE);
                imgUserAuthenticationTag.setImageResource(R.drawable.new_message_v_user_logo);
            } else if (!TextUtils.isEmpty(vo.getUserCustomSign())) {
                imgUserAuthenticationTag.setVisibility(View.VISIBLE);
                imgUserAuthenticationTag.setImageResource(R.drawable.message_list_user_auth_tag);
            } else {
                imgUserAuthenticationTag.setVisibility(View.GONE);
            }

            txtMessageNickName.setText(vo.getNickName());
            txtMessageTimeRefer.setText(TimeFormatter.formatTimeAgo(vo.getCreateTime()));

            if (!TextUtils.isEmpty(vo.getMsgTitle())) {
                txtMessageBody.setVisibility(View.VISIBLE);
                txtMessageBody.setText(vo.getMsgTitle());
            } else {
                txtMessageBody.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(vo.getMsgContent())) {
                txtMsgRefer.setVisibility(View.VISIBLE);
                // The color is set on every bind because the view can be reused.
                txtMsgRefer.setTextColor(ContextCompat.getColor(context, R.color.base_text_primary_secondly_light));
                txtMsgRefer.setText(vo.getMsgContent());
            } else {
                txtMsgRefer.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(vo.getThreadTitle())) {
                lltMsgRefer.setVisibility(View.VISIBLE);
                // The replied user's nickname is prefixed with a full-width colon only when
                // present. Example: "Reader" and "Chapter 3" give "Reader：Chapter 3", and an empty
                // nickname gives just "Chapter 3".
                String name = TextUtils.isEmpty(vo.getBeRepliedNickName()) ? "" : vo.getBeRepliedNickName() + "：";
                txtMsgReply.setText(name + vo.getThreadTitle());
            } else {
                lltMsgRefer.setVisibility(View.GONE);
            }
        }

        /**
         * Binds controls for type-7 lists. When canOpenMessage fails, the whole control bar and
         * all three buttons are hidden. Otherwise, the per-item getMessageType (not the activity's
         * messageType) decides the layout: 1 shows only the comment button, and any other value
         * shows reply and like.
         */
        public final void bindNotifyItem(CircleMsgBean vo,
                                         LinearLayout lltMsgControl,
                                         TextView txtMsgPublishCommit,
                                         TextView txtMsgPublishHoldOn,
                                         TextView txtMsgPublishLike) {
            boolean canOpen = canOpenMessage(vo);
            if (!canOpen) {
                lltMsgControl.setVisibility(View.GONE);
                txtMsgPublishCommit.setVisibility(View.GONE);
                txtMsgPublishHoldOn.setVisibility(View.GONE);
                txtMsgPublishLike.setVisibility(View.GONE);
                return;
            }

            lltMsgControl.setVisibility(View.VISIBLE);

            if (vo.getMessageType() == 1) {
                txtMsgPublishCommit.setVisibility(View.VISIBLE);
                txtMsgPublishHoldOn.setVisibility(View.GONE);
                txtMsgPublishLike.setVisibility(View.GONE);

                setLeftDrawable(txtMsgPublishCommit, R.drawable.zhic_ic_notelist_comment);
                ViewBackgrounds.Companion.setRoundedBackground(
                        txtMsgPublishCommit,
                        ClickUtils.getColor(R.color.base_bg_color_grey_light),
                        ClickUtils.dpToPx(16.0F)
                );

                txtMsgPublishCommit.setOnClickListener(v -> onItemContentClick(vo, v));
            } else {
                txtMsgPublishCommit.setVisibility(View.GONE);
                txtMsgPublishHoldOn.setVisibility(View.VISIBLE);
                txtMsgPublishLike.setVisibility(View.VISIBLE);

                setLeftDrawable(txtMsgPublishHoldOn, R.drawable.zhic_ic_notelist_reply_light);
                ViewBackgrounds.Companion.setRoundedBackground(
                        txtMsgPublishHoldOn,
                        ClickUtils.getColor(R.color.base_bg_color_grey_light),
                        ClickUtils.dpToPx(16.0F)
                );

                // The like button's look comes from the bean's current status, so a successful
                // toggle in onUpvoteClick, which updates the bean, survives rebinding.
                setLikeStyle(txtMsgPublishLike, vo.getUpvoteStatus() == 1);

                txtMsgPublishHoldOn.setOnClickListener(v -> onItemReplyClick(vo, v));
                // The TextView is captured so the network callback can restyle that same button
                // once the response arrives.
                txtMsgPublishLike.setOnClickListener(v -> onUpvoteClick(vo, txtMsgPublishLike, v));
            }
        }

        /**
         * Binds controls for non-7 lists. Reply and like are always hidden. The bar and comment
         * button appear only when the message is not marked ctDelStatus 1 and canOpenMessage
         * passes; otherwise the bar is hidden and the comment button keeps whatever visibility it
         * had.
         */
        public final void bindDefaultItem(CircleMsgBean vo,
                                          LinearLayout lltMsgControl,
                                          TextView txtMsgPublishCommit,
                                          TextView txtMsgPublishHoldOn,
                                          TextView txtMsgPublishLike) {
            txtMsgPublishHoldOn.setVisibility(View.GONE);
            txtMsgPublishLike.setVisibility(View.GONE);

            boolean canOpen = canOpenMessage(vo);
            if ((vo.getCtDelStatus() == 1) || !canOpen) {
                lltMsgControl.setVisibility(View.GONE);
                return;
            }

            lltMsgControl.setVisibility(View.VISIBLE);
            txtMsgPublishCommit.setVisibility(View.VISIBLE);

            setLeftDrawable(txtMsgPublishCommit, R.drawable.zhic_ic_notelist_comment);
            ViewBackgrounds.Companion.setRoundedBackground(
                    txtMsgPublishCommit,
                    ClickUtils.getColor(R.color.base_bg_color_grey_light),
                    ClickUtils.dpToPx(16.0F)
            );

            txtMsgPublishCommit.setOnClickListener(v -> onCommentClick(vo, v));
        }

        /**
         * Liked uses a base_color2 background at alpha 8, base_color2 text and the untinted filled
         * icon. Unliked uses the grey background, primary text color and the light icon tinted to
         * match that text.
         */
        public final void setLikeStyle(TextView textView, boolean isLiked) {
            if (isLiked) {
                ViewBackgrounds.Companion.setRoundedBackground(
                        textView,
                        ClickUtils.getColorWithAlpha(R.color.base_color2, 8),
                        ClickUtils.dpToPx(16.0F)
                );
                textView.setTextColor(ContextCompat.getColor(context, R.color.base_color2));
                setLeftDrawable(textView, R.drawable.zhic_ic_notelist_like);
            } else {
                ViewBackgrounds.Companion.setRoundedBackground(
                        textView,
                        ClickUtils.getColor(R.color.base_bg_color_grey_light),
                        ClickUtils.dpToPx(16.0F)
                );
                textView.setTextColor(ContextCompat.getColor(context, R.color.base_text_primary_light));
                setDrawableLeft(textView, R.drawable.zhic_ic_notelist_like_light, R.color.base_text_primary_light);
            }
        }

        /**
         * Falls back to the operation_failed string when the response is null or carries no
         * message; both cases use a long toast.
         */
        public final void showResponseMessage(ZHResponse<?> response) {
            if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                ToastUtils.showLongWithAppContext(response.getMessage());
            } else {
                ToastUtils.showLongWithAppContext(StringUtils.getString(R.string.operation_failed));
            }
        }
    }
}
