/*
 * Shows one comment of a circle thread, called a floor, with its replies listed beneath it in a
 * pull-to-refresh list. The list's header holds the comment's author, content, images or
 * recommended books, and any quoted post. initData reads the intent extras and calls loadDetail.
 * The detail callback stores circle and replyPost, binds the header, then calls loadFloors.
 * loadFloors pages replies by the lastThreadId cursor, and showFloors replaces or appends them
 * according to refreshFirstPage. Upvote, delete, report and speak-forbid actions run through a
 * single ActionTask held in currentTask, whose onPostExecute updates replyPost, the header and the
 * adapter and posts EventBus events. On finish, the first two replies are copied into replyPost
 * and broadcast.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.transition.Transition;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.account.UserManager;
import com.telsavo.reader.event.DeleteReplyCommentEvent;
import com.telsavo.reader.event.ReplyCommentEvent;
import com.telsavo.reader.event.UpdateFloorCommentEvent;
import com.telsavo.reader.event.UpdateUserGagEvent;
import com.telsavo.reader.event.UpdateVoteEvent;
import app.common.reader.net.CallbackWrapper;
import app.common.reader.net.RequestCallback;
import com.telsavo.reader.network.api.CircleApi;
import app.reader.core.net.api.ResponseCallback;
import app.image.BitmapTarget;
import app.friends.adapter.BaseListAdapter;
import com.telsavo.reader.module.circle.adapter.ImageTextAdapter;
import com.telsavo.reader.module.circle.adapter.RefContentAdapter;
import com.telsavo.reader.module.circle.dialog.CommentMenuCallback;
import com.telsavo.reader.module.circle.dialog.CommentMenuHelper;
import com.telsavo.reader.module.circle.popup.CopyPopup;
import com.telsavo.reader.module.common.binder.AvatarBinder;
import com.telsavo.reader.net.bean.CircleBean;
import com.telsavo.reader.net.bean.CommentDetailBean;
import com.telsavo.reader.net.bean.FloorBean;
import com.telsavo.reader.net.bean.ImageText;
import com.telsavo.reader.net.modle.NetFloorList;
import com.telsavo.reader.net.bean.RecommendBook;
import com.telsavo.reader.net.bean.RefPostBean;
import com.telsavo.reader.net.bean.ReplyBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.circle.ActivityPostDetails;
import app.circle.detail.CircleConfig;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.friendscircle.preview.PhotoActivity;
import com.telsavo.reader.ui.friendscircle.preview.ThumbViewInfo;
import com.telsavo.reader.ui.setting.CircleImageView;
import app.login.LoginHelper;
import com.telsavo.reader.utils.BaseAsyncTask;
import com.telsavo.reader.utils.CommentStatusUtils;
import app.util2.CommonUtils;
import app.util4.DensityUtils;
import app.util4.DialogUtils;
import app.util4.ImageLoader;
import app.util4.ScreenUtils;
import app.util4.StringUtils;
import app.util4.TextViewUtils;
import com.telsavo.reader.utils.ThreadUtils;
import com.telsavo.reader.utils.TimeUtils;
import com.telsavo.reader.utils.report.ReportUtil;
import com.telsavo.reader.view.FaceTextView;
import com.telsavo.reader.view.FullShowListView;
import com.telsavo.reader.view.dialog.ConfirmDialogListener;
import com.telsavo.reader.view.dialog.ListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 回复详情页面
 */
public class FloorDetailActivity extends BaseCircleActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh wrapper whose inner ListView becomes listView; pull-down reloads the first
     * page and pull-up loads the next one.
     */
    private PullToRefreshListView refreshList;
    private RelativeLayout lockedLayout;
    private TextView replyButton;
    private ImageView upvoteIcon;
    private LinearLayout retryLayout;
    /**
     * True when the next floor response should replace the adapter's items, false when it should
     * be appended. refresh and onReplyCommentEvent set it to true, and onLoadMore sets it to
     * false.
     */
    private boolean refreshFirstPage = true;
    /**
     * Paging cursor sent to getFloorList. A value of -1 asks for the first page. onLoadMore sets
     * it to the thread id of the last loaded reply, and initData seeds it with replyPostId when
     * one is given.
     */
    private long lastThreadId = -1;
    private LinearLayout replyBar;
    /**
     * Both ids come from the intent, default to -1, and are sent unchanged with every detail and
     * floor request.
     */
    private long circleId, postThreadId;
    /**
     * Copy popup anchored to contentText on a long press.
     */
    private CopyPopup popupMenu;
    /* Header */
    private CircleImageView authorAvatar;
    /**
     * Header widgets filled by bindPostInfo. upvoteCount is also rewritten by ActionTask after an
     * upvote change.
     */
    private TextView authorName, createTime, upvoteCount, ipRegion;
    private ImageView levelIcon;
    private ImageView authorBadge, posterIcon, leaderIcon;
    private LinearLayout levelLayout;
    private TextView levelText;
    private LinearLayout contentLayout;
    private FaceTextView contentText;
    private LinearLayout bookLayout;
    private LinearLayout refLayout;
    private TextView refNickName;
    private FaceTextView refText;
    private FullShowListView imageTextList;
    private ImageView singleImage;
    private FullShowListView refImageList;
    /* data */
    private ListView listView;
    /**
     * The comment shown in the header. It stays null until detailCallback succeeds, and nearly
     * every action and menu method reads it.
     */
    private ReplyBean replyPost;
    /**
     * The circle from the same detail response. checkLocked, bindPostInfo and showFloorMenu read
     * its lock and leader flags.
     */
    private CircleBean circle;
    private FloorAdapter floorAdapter;
    /**
     * Written by ActionTask.doInBackground on the worker thread and read in onPostExecute. Only
     * one task is allowed at a time, so a single field serves both steps.
     */
    private ZHResponse<String> taskResponse;
    /**
     * Starts as the intent extra and is replaced in bindPostInfo by replyPost's ref thread id. The
     * reply editor and the post-details page both receive it.
     */
    private long commentId;
    /**
     * fromCommentDetail makes "view comment" simply close this page. hasLocationFlag is sent with
     * floor requests, and after the first displayed page it triggers one scroll to the replies and
     * is cleared.
     */
    private boolean fromCommentDetail, hasLocationFlag;
    /**
     * Gate for every server action: a new ActionTask is created only when this is null or
     * FINISHED. Requests made while a task is running are dropped.
     */
    private ActionTask currentTask;
    /**
     * Thread id of a reply to highlight once. FloorAdapter fades that row's background and resets
     * this to -1 when the fade ends.
     */
    private long replyPostId;
    private View headerView;
    /**
     * Reused by previewImage: cleared and refilled with the single tapped image each time.
     */
    private final ArrayList<ThumbViewInfo> thumbInfos = new ArrayList<>();

    /**
     * 提交任务1000ms内只允许提交一次
     */
    private final HashMap<Integer, Long> upvoteClickTimes = new LinkedHashMap<>();

    @Override
    protected void initData() {
        getTitleRightView().setVisibility(View.GONE);
        circleId = getIntent().getLongExtra("circleId", -1);
        postThreadId = getIntent().getLongExtra("postThreadId", -1);
        commentId = getIntent().getLongExtra("commentId", -1);
        fromCommentDetail = getIntent().getBooleanExtra("fromCommentDetail", false);
        replyPostId = getIntent().getLongExtra("replyPostId", -1);
        hasLocationFlag = getIntent().getBooleanExtra("isLocationEnabled", false);
        popupMenu = new CopyPopup(mContext);

        listView = refreshList.getRefreshableView();
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);
        floorAdapter = new FloorAdapter(mContext, R.layout.item_newly_replies,
                                        new AvatarBinder(true, false));
        listView.setAdapter(floorAdapter);

        // Only the detail request starts here. loadFloors is called later from detailCallback, so
        // the cursor assigned just below is in place by then.
        loadDetail();
        // When a reply id was passed in, the first floor request uses it as the cursor. The retry
        // banner is also shown, and FloorAdapter checks that banner's visibility before
        // highlighting the reply.
        if (replyPostId != -1) {
            lastThreadId = replyPostId;
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initTitleBar() {
        setContentLayout(R.layout.activity_floor_detail, 9);
        setLeftButton(getString(R.string.floor_detail_title), R.drawable.toolbar_more_icon, R.drawable.back_icon);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initViews() {
        refreshList = (PullToRefreshListView) findViewById(R.id.refresh_list);
        lockedLayout = (RelativeLayout) findViewById(R.id.layout_locked);
        replyButton = (TextView) findViewById(R.id.button_reply);
        upvoteIcon = (ImageView) findViewById(R.id.icon_upvote);

        // Inflated with no parent because it is attached to the list through addHeaderView, which
        // the lint suppression covers.
        headerView = getLayoutInflater().inflate(R.layout.header_reply_detail, null);
        replyBar = (LinearLayout) headerView
                .findViewById(com.google.android.material.R.id.container);
        contentText = (FaceTextView) headerView.findViewById(R.id.text_content);
        // Removes any line cap so the whole comment text is shown in the header.
        contentText.setMaxLines(Integer.MAX_VALUE);
        authorAvatar = (CircleImageView) headerView.findViewById(R.id.img_author_thumb);
        authorBadge = (ImageView) headerView.findViewById(R.id.img_author_icon);
        authorName = (TextView) headerView.findViewById(R.id.text_author_name);
        levelIcon = (ImageView) headerView.findViewById(R.id.icon_author_level);
        levelLayout = (LinearLayout) headerView.findViewById(R.id.layout_fans_level);
        levelText = (TextView) headerView.findViewById(R.id.text_fans_level);
        posterIcon = (ImageView) headerView.findViewById(R.id.img_poster);
        leaderIcon = (ImageView) headerView.findViewById(R.id.img_leader);
        createTime = (TextView) headerView.findViewById(R.id.text_date);
        ipRegion = headerView.findViewById(R.id.text_ip_region);
        bookLayout = (LinearLayout) headerView.findViewById(R.id.layout_books);
        singleImage = (ImageView) headerView.findViewById(R.id.image_single);
        contentLayout = (LinearLayout) headerView.findViewById(R.id.layout_content);
        imageTextList = (FullShowListView) headerView.findViewById(R.id.list_image_text);
        upvoteCount = (TextView) headerView.findViewById(R.id.text_upvote);
        refLayout = (LinearLayout) headerView.findViewById(R.id.layout_ref_post);
        refNickName = (TextView) headerView.findViewById(R.id.text_ref_nick_name);
        refText = (FaceTextView) headerView.findViewById(R.id.text_ref_content);
        // Same as contentText: the quoted post's text is never truncated by line count.
        refText.setMaxLines(Integer.MAX_VALUE);
        refImageList = (FullShowListView) headerView.findViewById(R.id.list_ref_image_text);
        retryLayout = (LinearLayout) headerView.findViewById(R.id.layout_no_network);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading state stays until detailCallback calls hideLoading on success or failure.
        showLoading();
        bindListeners();
        addTitleButtonWithText(R.drawable.top_left_normal, getString(R.string.floor_detail_empty), "", null, null);
        layout.setErrorView(R.drawable.bottom_share, getString(R.string.floor_detail_error),
                getString(R.string.floor_detail_retry), null, null);
    }

    @Override
    public void finish() {
        saveReplyList();
        super.finish();
    }

    /**
     * Pull-up and the separate load-more listener both call onLoadMore, and pull-down calls
     * refresh.
     */
    private void bindListeners() {
        getTitleLeftView().setOnClickListener(this);
        getTitleRightView().setOnClickListener(this);
        replyButton.setOnClickListener(this);
        upvoteIcon.setOnClickListener(this);
        retryLayout.setOnClickListener(this);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoadMore();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        refreshList.setOnLoadMoreListener(this::onLoadMore);
        contentText.setOnLongClickListener(this::onContentLongClick);
    }

    /**
     * Tints the text while the copy popup is open, and onDismiss restores the transparent
     * background. Returning false reports the long click as not consumed.
     */
    private boolean onContentLongClick(View v) {
        contentText.setBackgroundColor(ContextCompat.getColor(mContext,
                                                              R.color.constants_color));
        popupMenu.show(contentText, new CopyPopup.OnCopyListener() {

            @Override
            public void onCopy() {
                copyContent();
            }

            @Override
            public void onDismiss() {
                contentText.setBackgroundColor(ContextCompat.getColor(mContext,
                        com.google.zxing.client.android.R.color.transparent));
            }
        });
        return false;
    }

    /**
     * Moves the cursor to the last loaded reply before requesting. With replies a, b, c the cursor
     * becomes c's thread id. With no items, the cursor keeps its current value, such as -1 or
     * replyPostId.
     */
    private void onLoadMore() {
        this.refreshFirstPage = false;
        if (floorAdapter.getItems() != null && floorAdapter.getItems().size() > 0) {
            lastThreadId = floorAdapter.getItems().get(floorAdapter.getItems().size() - 1).getThreadId();
        }
        loadFloors();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.image_btn_left) {
            finish();
        } else if (v.getId() == R.id.image_btn_right) {
            showFloorMenu(null);
        } else if (v.getId() == R.id.icon_upvote) {
            // The header's upvote uses key -1 in upvoteClickTimes, which keeps it apart from any
            // list position.
            upvote(upvoteIcon, -1);
        } else if (v.getId() == R.id.button_reply) {
            if (!UserManager.getInstance().isLogin()) {
                toLogin();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // A fast repeated tap is ignored. The two -1 values mean the reply targets the comment
            // itself rather than a specific reply.
            if (!CommonUtils.isFastClick()) {
                openReplyEditor(replyPost.getForumsId(),
                   this.commentId, this.postThreadId, replyPost.getNickName(), -1, -1);
            }
        } else if (v.getId() == R.id.button_retry) {
            if (!isNetworkUnavailable()) {
                loadDetail();
            }
        } else if (v.getId() == R.id.layout_no_network) {
            // The retry banner clears the loaded replies before refresh. refresh also hides the
            // banner, which stops FloorAdapter from highlighting replyPostId.
            if (floorAdapter.getItems() != null) {
                floorAdapter.getItems().clear();
            }
            refresh();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The checks run in order: debounce and network, lock, login, then the task gate. The action
     * is 5 when replyPost is not yet upvoted (getUpvote() == 0) and 16 otherwise, and
     * onPostExecute flips the icon and count to match.
     */
    public void upvote(View view, int position) {
        Long lastClickTime = upvoteClickTimes.get(position);
        if ((lastClickTime == null || (System.currentTimeMillis() - lastClickTime) > 1000) && !isNetworkUnavailable()) {
            if (checkLocked()) {
                return;
            }
            if (!UserManager.getInstance().isLogin()) {
                toLogin();
                return;
            }
            if (currentTask == null || currentTask.getStatus() == BaseAsyncTask.Status.FINISHED) {
                currentTask = new ActionTask(
                        replyPost.getUpvote() == 0 ? 5 : 16, null);
                currentTask.execute();
            }
        }
        upvoteClickTimes.put(position, System.currentTimeMillis());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
    }

    /**
     * Resets paging to the first page. The mode returns to BOTH because showFloors narrows it to
     * PULL_FROM_START once the end is reached. Items are not cleared here; showFloors replaces
     * them when the response arrives.
     */
    private void refresh() {
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        lastThreadId = -1;
        refreshFirstPage = true;
        floorAdapter.notifyDataSetChanged();
        retryLayout.setVisibility(View.GONE);
        loadFloors();
    }

    /**
     * When offline, no request is sent and the network error view is shown. Otherwise the result
     * arrives in detailCallback.
     */
    private void loadDetail() {
        if (isNetworkUnavailable()) {
            showNetworkError();
        } else {
            CircleApi.getCommentDetail(this.circleId, this.postThreadId,
                                             new CallbackWrapper<>(detailCallback));
        }
    }

    /**
     * When offline, no request is sent and the footer's loading state is changed after a 300 ms
     * delay. Otherwise the page selected by lastThreadId is requested.
     */
    private void loadFloors() {
        if (isNetworkUnavailable()) {
            ThreadUtils.postDelayed(this::showLoadingFooter, 300);
        } else {
            CircleApi.getFloorList(this.circleId, this.postThreadId,
                                             lastThreadId, hasLocationFlag, new CallbackWrapper<>(floorListCallback));
        }
    }

    private void showLoadingFooter() {
        refreshList.setLoadingState(4);
    }

    /**
     * Every response ends the refresh indicator. A successful result goes to showFloors, a
     * response that is not successful shows its message as a toast, and a failure only stops the
     * indicator.
     */
    private final RequestCallback<ZHResponse<NetFloorList>> floorListCallback = new RequestCallback<ZHResponse<NetFloorList>>() {

        @Override
        public void onSuccess(ResponseCallback<ZHResponse<NetFloorList>> call,
                                         ZHResponse<NetFloorList> response, int tag) {
            refreshList.onRefreshComplete();
            if (response != null && call.isSuccess(response) &&
                response.getResult() != null) {
                List<FloorBean> list = response.getResult().getReplyPostList();
                FloorDetailActivity.this.showFloors(list);
            } else if (response != null) {
                FloorDetailActivity.this.showToast(response.getMessage());
            }
        }

        @Override
        public void onFailure(ResponseCallback<ZHResponse<NetFloorList>> call,
                                         ZHResponse<NetFloorList> response, int tag) {
            refreshList.onRefreshComplete();
        }
    };

    /**
     * On the first page, fewer than 10 replies means nothing more to load, so pull-up is turned
     * off. For example, 7 replies disable it but 10 keep it. On later pages only an empty or null
     * page ends paging, and items are appended instead of replaced.
     */
    private void showFloors(List<FloorBean> list) {
        refreshList.setVisibility(View.VISIBLE);
        if (this.refreshFirstPage) {
            if (list == null || list.size() < 10) {
                refreshList.setLoadingState(2);
                refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            floorAdapter.setItems(list);
        } else {
            if (list == null || list.size() == 0) {
                refreshList.setLoadingState(2);
                refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            floorAdapter.addItems(list);
        }
        floorAdapter.notifyDataSetChanged();
        // The location flag is consumed on the first displayed page only. The scroll is posted so
        // it runs after the list has laid out the new rows, and the reply bar is shown on both
        // paths.
        if (hasLocationFlag) {
            hasLocationFlag = false;
            listView.post(this::scrollToReplies);
        } else {
            replyBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The selection index counts the views added as list headers, so it scrolls past the header
     * rather than to the second reply.
     */
    private void scrollToReplies() {
        listView.requestFocusFromTouch();
        listView.setSelection(2);
        replyBar.setVisibility(View.VISIBLE);
    }

    /**
     * On success, circle is stored before bindPostInfo because that method reads the circle's lock
     * status. loadFloors runs only after the header is bound. Forbidden and deleted responses show
     * a header notice, and any other response hides the menu button and shows the error view.
     */
    private final RequestCallback<ZHResponse<CommentDetailBean>> detailCallback = new RequestCallback<ZHResponse<CommentDetailBean>>() {

        @Override
        public void onSuccess(ResponseCallback<ZHResponse<CommentDetailBean>> call,
                                         ZHResponse<CommentDetailBean> response, int tag) {
            hideLoading();
            if (response != null && call.isSuccess(response)) {
                FloorDetailActivity.this.getTitleRightView().setVisibility(View.VISIBLE);
                CommentDetailBean result = response.getResult();
                FloorDetailActivity.this.circle = result.getForum();
                replyPost = result.getPost();
                bindPostInfo();
                loadFloors();
            } else if (call.isForbidden(response)) {
                showForbiddenPage();
            } else if (call.isDeleted(response)) {
                FloorDetailActivity.this.layout.showHeader(FloorDetailActivity.this.getString(
                        R.string.topic_is_no_exist), -1);
            } else {
                FloorDetailActivity.this.getTitleRightView().setVisibility(View.GONE);
                FloorDetailActivity.this.showError();
            }
        }

        @Override
        public void onFailure(ResponseCallback<ZHResponse<CommentDetailBean>> call,
                                         ZHResponse<CommentDetailBean> response, int tag) {
            hideLoading();
            FloorDetailActivity.this.showError();
        }
    };

    /**
     * The forbidden notice in the page header, as the thread page shows it.
     */
    private void showForbiddenPage() {
        layout.showHeader(getString(2131820972), -1);
    }

    /**
     * Passed as the copy listener to the header's image-text adapter, so a copy from inside that
     * list uses the same copyContent logic.
     */
    private void copyContentAction() {
        copyContent();
    }

    /**
     * Binds the quoted post in one of three layouts. A deleted post shows a placeholder. Text
     * containing the "[zh_image]" marker with images is split into text and image segments.
     * Otherwise plain text is shown with a row list for one image or recommended books. A null
     * quoted post hides the whole block.
     */
    private void bindRefPost(RefPostBean refPost) {
        if (refPost != null) {
            refLayout.setVisibility(View.VISIBLE);
            String nickName = refPost.getNickName();
            refNickName.setText(nickName);
            if (refPost.getDelStatus() == 0) {
                if (!TextUtils.isEmpty(refPost.getContent())
                    && refPost.getContent().contains("[zh_image]")
                    && refPost.getImageUrlList() != null
                    && refPost.getImageUrlList().size() > 0) {
                    /* 图文 */
                    refText.setVisibility(View.GONE);
                    refImageList.setVisibility(View.VISIBLE);
                    // splitByImage receives the image count. Segment i gets image i while images
                    // remain: with 3 segments and 2 URLs, segments 0 and 1 get images and segment
                    // 2 is text only.
                    String[] subContents = StringUtils.splitByImage(refPost.getContent(),
                                                                            refPost.getImageUrlList().size());
                    List<ImageText> data = new ArrayList<>();
                    for (String subContent : subContents) {
                        ImageText text = new ImageText();
                        text.setContent(subContent.trim());
                        // The check keeps data.size() a valid index into the URL list, so extra
                        // segments are simply left without an image.
                        if (refPost.getImageUrlList() != null
                            && refPost.getImageUrlList().size() - 1 >= data
                            .size()) {
                            text.setImageUrl(refPost.getImageUrlList().get(data.size()));
                        }
                        data.add(text);
                    }
                    ImageTextAdapter adapter = new ImageTextAdapter(mContext,
                                               R.layout.item_image_text);
                    adapter.setType(2);
                    adapter.enableRefStyle();
                    adapter.setListView(refImageList);
                    refImageList.setAdapter(adapter);
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                } else {
                    if (!TextUtils.isEmpty(refPost.getContent())) {
                        refText.setVisibility(View.VISIBLE);
                        refText.setMentionText(refPost.getContent(),
                                                     refPost.getMentionedNickNames(),
                                                     refPost.getmentionedUserIdList());
                    } else {
                        refText.setVisibility(View.GONE);
                    }
                    refImageList.setVisibility(View.VISIBLE);
                    RefContentAdapter adapter = new RefContentAdapter(mContext,
                                    R.layout.item_ref_content);
                    refImageList.setAdapter(adapter);
                    List<String> data = new ArrayList<>();
                    // A single image is shown as one "[图片]" text row, with the URL handed to the
                    // adapter separately.
                    if (!TextUtils.isEmpty(refPost.getImgUrl())) {
                        data.add("[图片]");
                        adapter.setImageUrl(refPost.getImgUrl());
                    } else {
                        // For recommend-book posts, each book adds one bracketed row, or a "does
                        // not exist" row when its delStatus is not 0. Its id is added in the same
                        // order, so row i matches bookIds entry i.
                        if (refPost.getRecThreadType() == 1) {
                            // 评论推书
                            List<RecommendBook> children = refPost.getRecommendBookList();
                            List<Integer> bookIds = new ArrayList<>();
                            for (RecommendBook book : children) {
                                if (book.getDelStatus() == 0) {
                                    data.add("[" + book.getBookName() + "]");
                                } else {
                                    data.add("[此书不存在]");
                                }
                                bookIds.add((int) book.getBookId());
                            }
                            adapter.setBookIds(bookIds);
                        } else {
                            // With neither an image nor a book list, the list is hidden. setData
                            // below still runs with the empty list.
                            refImageList.setVisibility(View.GONE);
                        }
                    }
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                }

            } else {
                refText.setVisibility(View.VISIBLE);
                refText.setText(" [该评论已删除] ");
                refImageList.setVisibility(View.GONE);
            }
        } else {
            refLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Defers bindContent through ThreadUtils.post instead of running it inline with the other
     * header fields.
     */
    private void bindPostInfoLater() {
        ThreadUtils.post(this::bindContent);
    }

    /**
     * Binds the main comment body. Marker text with images becomes an image-text list, with link
     * and copy handling set on the adapter. Otherwise plain mention text is shown, with web URLs
     * linkified when getClickableLink() is 1. Books or a single image follow.
     */
    private void bindContent() {
        if (!TextUtils.isEmpty(replyPost.getContent())) {
            contentText.setVisibility(View.VISIBLE);
            if (replyPost.getContent().contains("[zh_image]")
                && replyPost.getImageUrlList() != null
                && replyPost.getImageUrlList().size() > 0) {
                imageTextList.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                String[] subContents = StringUtils.splitByImage(replyPost.getContent(),
                                                                        replyPost.getImageUrlList().size());
                List<ImageText> data = new ArrayList<>();
                for (String subContent : subContents) {
                    ImageText text = new ImageText();
                    text.setContent(subContent.trim());
                    if (replyPost.getImageUrlList() != null
                        && replyPost.getImageUrlList().size() - 1 >= data.size()) {
                        text.setImageUrl(replyPost.getImageUrlList().get(data.size()));
                    }
                    data.add(text);
                }
                ImageTextAdapter adapter = new ImageTextAdapter(mContext,
                                           R.layout.item_image_text);
                adapter.setType(1);
                adapter.setClickableLink(replyPost.getClickableLink());
                adapter.setListView(imageTextList);
                imageTextList.setAdapter(adapter);
                adapter.setData(data);
                adapter.notifyDataSetChanged();
                adapter.setOnCopyListener(this::copyContentAction);
            } else {
                imageTextList.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                if (replyPost.getClickableLink() == 1) {
                    contentText.setAutoLinkMask(Linkify.WEB_URLS);
                }
                contentText.setMentionText(replyPost.getContent(),
                        replyPost.getMentionedNickNames(),
                        replyPost.getMentionedUserIdList());
            }
        } else {
            contentText.setVisibility(View.GONE);
        }
        // The books or image step is wrapped so that an exception there is only printed, and the
        // text already bound stays on screen.
        try {
            if (replyPost.getRecThreadType() == 1) {
                bindBooks(replyPost);
            } else {
                bindSingleImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from replyPost and replaces commentId with the ref thread id. The title is
     * the order number followed by the floor string, for example "3" plus that text.
     */
    private void bindPostInfo() {
        commentId = replyPost.getRefThreadId();
        /* Header */
        String floorCount = replyPost.getOrderNum() + getString(
                R.string.floor);
        getTitleView().setText(floorCount);
        // The badge priority is official account, then authorized author, then a custom sign; with
        // none of these the badge is hidden.
        if (replyPost.getOfficialAccount() == 1 || replyPost.getIsAuthorizationAuthor() == 1
            || !TextUtils.isEmpty(replyPost.getUserCustomSign())) {
            authorBadge.setVisibility(View.VISIBLE);
            if (replyPost.getOfficialAccount() == 1) {
                authorBadge.setImageResource(R.drawable.icon_offical);
            } else if (replyPost.getIsAuthorizationAuthor() == 1) {
                //被授权人
                authorBadge.setImageResource(R.drawable.icon_quanshouquanren);
            } else {
                authorBadge.setImageResource(R.drawable.icon_badge);
            }
        } else {
            authorBadge.setVisibility(View.GONE);
        }
        ImageLoader.getInstance()
                         .loadAvatar(mContext, replyPost.getUserImgUrl(), authorAvatar);
        authorAvatar.setOnClickListener(v -> openAuthorPage(v));
        authorName.setOnClickListener(v -> openAuthorPageFromName(v));
        String nickName = replyPost.getNickName();
        // On displays narrower than 480, names longer than 8 characters are cut. For example, a
        // 10-character name shows only its first 8.
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 8
            && CommonUtils.getDisplayWidth(mContext) < 480) {
            nickName = nickName.substring(0, 8);
        }
        authorName.setText(nickName);
        String upvoteNum =
                StringUtils.formatCount(replyPost.getUpvoteNum()) + getString(
                        R.string.liked);
        upvoteCount.setText(upvoteNum);
        // The leader icon prefers authorStatus over forumLeaderStatus, and is hidden when neither
        // is 1.
        if (replyPost.getAuthorStatus() == 1) {
            leaderIcon.setVisibility(View.VISIBLE);
            leaderIcon.setImageResource(R.drawable.icon_zhuchi);
        } else if (replyPost.getForumLeaderStatus() == 1) {
            leaderIcon.setVisibility(View.VISIBLE);
            leaderIcon.setImageResource(R.drawable.icon_guanliyuan);
        } else {
            leaderIcon.setVisibility(View.GONE);
        }
        if (replyPost.getPosterStatus() == 1) {
            posterIcon.setVisibility(View.VISIBLE);
        } else {
            posterIcon.setVisibility(View.GONE);
        }
        setupTextLayout(replyPost.getAuthorStatus(),
                                    replyPost.getFansScoreLevel(), levelIcon,
                                    replyPost.getZmFlag(), levelLayout, levelText,
                                    replyPost.getShowNum());
        createTime.setText(
                TimeUtils.formatTime(replyPost.getCreateTime()));
        TextViewUtils.setTextOrHide(ipRegion, replyPost.getIpRegion());
        if (replyPost.getUpvote() == 1) {
            upvoteIcon.setImageResource(R.drawable.yizan);
        } else {
            upvoteIcon.setImageResource(R.drawable.weizan);
        }
        // The locked layout is hidden when either the circle or the referenced thread has lock
        // status 1, and shown otherwise.
        if (circle.getLockStatus() == 1 || replyPost.getRefThreadLockStatus() == 1) {
            lockedLayout.setVisibility(View.GONE);
        } else {
            lockedLayout.setVisibility(View.VISIBLE);
        }
        // Content binding is deferred, while the quoted post is bound right away.
        bindPostInfoLater();
        bindRefPost(replyPost.getRefPost());
    }

    /**
     * Shows only the first image URL and clears the book cards, since the two are alternatives.
     * Long images keep their own width, while others stretch to the parent width. A 15 dp top
     * margin is added either way.
     */
    private void bindSingleImage() {
        if (replyPost.getImageUrlList() == null
            || replyPost.getImageUrlList().size() == 0) {
            singleImage.setVisibility(View.GONE);
            return;
        }
        bookLayout.removeAllViews();
        bookLayout.setVisibility(View.GONE);
        singleImage.setVisibility(View.VISIBLE);
        String url = replyPost.getImageUrlList().get(0);
        LinearLayout.LayoutParams layoutParams;
        if (ImageLoader.getInstance().isLongImage(url)) {
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            /* 撑满宽屏 */
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.setMargins(0, DensityUtils.dp2px(mContext, 15), 0, 0);
        singleImage.setLayoutParams(layoutParams);

        ImageLoader.getInstance()
                         .loadImageOrTarget(mContext, singleImage, url, R.drawable.loading_img,
                                         new BitmapTarget<Bitmap>() {

                                             // Scales the view to the screen width while keeping
                                             // the bitmap's aspect ratio. For example, a 1080-wide
                                             // screen and an 800x600 bitmap give 1080*600/800 =
                                             // 810 px height. The multiplication comes before the
                                             // integer division.
                                             @Override
                                             public void onResourceReady(Bitmap bitmap,
                                                                         Transition<? super Bitmap> transition) {
                                                 int intrinsicWidth = bitmap.getWidth();
                                                 int intrinsicHeight = bitmap.getHeight();
                                                 int height = ScreenUtils.getScreenWidth(mContext)
                                                                      * intrinsicHeight / intrinsicWidth;
                                                 ViewGroup.LayoutParams params = singleImage
                                                         .getLayoutParams();
                                                 params.height = height;
                                                 params.width = ScreenUtils.getScreenWidth(mContext);
                                                 singleImage.setImageBitmap(bitmap);
                                             }
                                         });
        singleImage.setOnClickListener(v -> previewImage(url, v));
    }

    /**
     * Builds a one-entry list holding the image's current on-screen bounds for the photo viewer.
     * Passing 0 to overridePendingTransition turns off the default activity transition.
     */
    @SensorsDataInstrumented
    private void previewImage(String url, View view) {
        thumbInfos.clear();
        thumbInfos.add(new ThumbViewInfo(url));
        Rect bounds = new Rect();
        singleImage.getGlobalVisibleRect(bounds);
        thumbInfos.get(0).setBounds(bounds);
        PhotoActivity.startActivity(FloorDetailActivity.this,
                                                thumbInfos, 0);
        overridePendingTransition(0, 0);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Adds one card per recommended book and hides the single image. An empty list returns before
     * touching any views.
     */
    private void bindBooks(ReplyBean data) {
        List<RecommendBook> books = data.getRecommendBookList();
        if (books.size() == 0) {
            return;
        }
        singleImage.setVisibility(View.GONE);
        bookLayout.setVisibility(View.VISIBLE);
        bookLayout.removeAllViews();
        for (int i = 0, bookCount = books.size(); i < bookCount; i++) {
            final RecommendBook book = books.get(i);
            View item = getLayoutInflater().inflate(
                    R.layout.item_book_card, null);
            LinearLayout bookCard = (LinearLayout) item
                    .findViewById(R.id.book_card);
            ImageView bookCover = (ImageView) item
                    .findViewById(R.id.book_cover);
            TextView bName = (TextView) item.findViewById(R.id.text_book_name);
            TextView bDesc = (TextView) item
                    .findViewById(R.id.text_book_desc);
            TextView bAuthor = (TextView) item
                    .findViewById(R.id.text_book_author);
            // Books with delStatus 1 show the invalid-book text, no introduction, and the default
            // cover. Their cards still take clicks, but openBook ignores them.
            if (book.getDelStatus() == 1) {
                String bookInvalid = getString(R.string.book_invalid);
                bName.setText(bookInvalid);
                String noIntroduction = getString(R.string.book_no_introduction);
                bDesc.setText(noIntroduction);
                bAuthor.setText(bookInvalid);
                ImageLoader.getInstance()
                                 .loadResourceImage(mContext, bookCover, R.drawable.cover_default_bg);
            } else {
                bAuthor.setVisibility(View.VISIBLE);
                bName.setText(book.getBookName());
                bDesc.setText(book.getDescription());
                bAuthor.setText(book.getAuthorName());
                ImageLoader.getInstance()
                                 .displayBookCover(mContext, bookCover,
                                                 book.getBookCover(), 2);
            }
            bookLayout.addView(item);
            bookCard.setOnClickListener(v -> openBook(book, v));
        }
    }

    /**
     * Opens the book cover page only when the book is not deleted. The click is tracked in both
     * cases.
     */
    @SensorsDataInstrumented
    private void openBook(RecommendBook book, View view) {
        if (book.getDelStatus() != 1) {
            BookCoverActivity.startActivity(mContext, (int) book.getBookId());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The toast is shown before copying. Under the same marker condition bindContent used, the
     * text is rebuilt from the image-text adapter's segments, each followed by CRLF. For example,
     * segments "a" and "b" give "a\r\nb\r\n". Otherwise the header TextView's text is copied.
     */
    private void copyContent() {
        showToast(getString(R.string.copy_success));
        if (replyPost.getContent().contains("[zh_image]")
            && replyPost.getImageUrlList() != null
            && replyPost.getImageUrlList().size() > 0) {
            ImageTextAdapter adapter = (ImageTextAdapter) imageTextList
                    .getAdapter();
            List<ImageText> data = adapter.getData();
            StringBuilder builder = new StringBuilder();
            for (ImageText text : data) {
                builder.append(text.getContent())
                       .append("\r\n");
            }
            CommonUtils.copyText(mContext, builder.toString());
        } else {
            CommonUtils.copyText(mContext, contentText.getText().toString());
        }
    }

    /**
     * Avatar and name clicks both open the author's home page. They use separate methods so each
     * tracks its own view.
     */
    @SensorsDataInstrumented
    private void openAuthorPage(View view) {
        PersonalHomePageActivity.start(mContext,
                                                replyPost.getUserId());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void openAuthorPageFromName(View view) {
        PersonalHomePageActivity.start(mContext,
                                                replyPost.getUserId());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Marks every loaded reply by that user, because one user can own several replies. The list is
     * then redrawn.
     */
    private void updateSpeakForbid(long userId, int speakForbid) {
        if (floorAdapter.getItems() != null
            && floorAdapter.getItems().size() > 0) {
            for (FloorBean floorBean : floorAdapter.getItems()) {
                if (floorBean.getUserId() == userId) {
                    floorBean.setSpeakForbid(speakForbid);
                }
            }
            floorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Menu positions 0, 1 and 2 send action 12 with replyMode 1, 3 and 7, the same numbers used to
     * format the labels in showMoreMenu. Any other position does nothing.
     */
    private void onMoreMenuItem(final FloorBean floorBean, ListDialog dialog,
                                AdapterView<?> adapterView, View view, int position, long id) {
        switch (position) {
            case 0:
                runAction(12, floorBean, 1);
                break;
            case 1:
                runAction(12, floorBean, 3);
                break;
            case 2:
                runAction(12, floorBean, 7);
                break;
            default:
                break;
        }
    }

    /**
     * Broadcasts the new speak-forbid value for this user to other EventBus subscribers.
     */
    private void postSpeakForbidEvent(long userId, int speakForbid) {
        EventBus.getDefault()
                    .post(new UpdateUserGagEvent(userId, speakForbid));
    }

    /**
     * Builds the three duration labels from one format string with 1, 3 and 7. A null floorBean
     * makes the chosen action target the header comment.
     */
    private void showMoreMenu(final FloorBean floorBean) {
        final List<String> speakForbidItems = new ArrayList<>();
        speakForbidItems.add(getStringSafe(
                R.string.speak_forbid_item, 1));
        speakForbidItems.add(getStringSafe(
                R.string.speak_forbid_item, 3));
        speakForbidItems.add(getStringSafe(
                R.string.speak_forbid_item, 7));
        DialogUtils.showListDialog(this,
                                               getString(R.string.speak_forbid_message), speakForbidItems,
                                               (dialog, adapterView, view, position, id) ->
                                                       onMoreMenuItem(floorBean, dialog, adapterView, view, position, id));
    }

    /**
     * Returns an empty string for null arguments, or when formatting throws, instead of
     * propagating the error.
     */
    private String getStringSafe(int strId, Object args) {
        if (args == null) {
            return "";
        }
        try {
            return getString(strId, args);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return "";
        }
    }

    /**
     * 点击回复条目时弹出操作菜单
     */
    public void onFloorMenuClick(FloorBean floorBean) {
        if (checkLocked()) {
            return;
        }
        if (floorBean == null) {
            return;
        }
        if (TextViewUtils.isStatusReviewing(floorBean.getOpStatus())) {
            TextViewUtils.showReviewingToast();
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            toLogin();
            return;
        }
        showFloorMenu(floorBean);
    }

    /**
     * A null floor means the header comment. The menu type is 100 for a circle leader or super
     * leader, otherwise 101 for the current user's own item and 102 for anyone else's. The
     * callbacks act on the floor when it is given, or on replyPost when it is not.
     */
    private void showFloorMenu(final FloorBean floor) {
        final boolean isAuthor;
        final boolean isSpeakForbid;
        // 回复中的评论
        if (floor != null) {
            isSpeakForbid = (floor.getSpeakForbid() == 1);
            isAuthor = floor.getUserId() == UserManager.getInstance()
                                                             .getUser()
                                                             .getUserId();
        } else {
            // 评论
            isSpeakForbid = (replyPost.getSpeakForbid() == 1);
            isAuthor = (replyPost.getUserId() == UserManager.getInstance()
                                             .getUser()
                                             .getUserId());
        }
        int type = 100;
        if (circle.getCurrLeaderStatus() != 1
            && circle.getCurrSuperLeaderStatus() != 1) {
            if (isAuthor) {
                type = 101;
            } else {
                type = 102;
            }
        }

        CommentMenuHelper.show(this, type, true,
                isSpeakForbid,
                !TextUtils.isEmpty(replyPost.getContent()), new CommentMenuCallback() {

                    @Override
                    public void onDelete() {
                        // Leaders confirm with action 10 and everyone else with action 1.
                        // ActionTask handles both the same way on success.
                        if (circle.getCurrLeaderStatus() == 1
                            || circle.getCurrSuperLeaderStatus() == 1) {
                            FloorDetailActivity.this.confirmAction(10,
                                                                   floor);
                        } else {
                            FloorDetailActivity.this.confirmAction(1, floor);
                        }
                    }

                    @Override
                    public void onCopy() {
                        FloorDetailActivity.this.showToast("复制成功");
                        // A reply copies its mention text. The header comment copies image-text
                        // content when it has the marker and images, and mention text otherwise.
                        if (floor != null) {
                            CommonUtils.copyMentionText(mContext, floor.getContent(),
                                                       floor.getMentionedNickNames());
                        } else {
                            if (replyPost.getContent()
                                         .contains("[zh_image]")
                                && replyPost.getImageUrlList() != null
                                && replyPost.getImageUrlList().size() > 0) {
                                CommonUtils.copyImageText(mContext,
                                                           replyPost.getContent(),
                                                           replyPost.getImageUrlList());
                            } else {
                                CommonUtils.copyMentionText(mContext,
                                                           replyPost.getContent(),
                                                           replyPost.getMentionedNickNames());
                            }
                        }
                    }

                    @Override
                    public void onViewComment() {
                        // When opened from the comment detail page, closing returns there.
                        // Otherwise the post details page is started with circleId and commentId.
                        if (fromCommentDetail) {
                            finish();
                        } else {
                            ActivityPostDetails.Companion.startActivity(new CircleConfig(
                                    mContext, circleId, commentId));
                        }
                    }

                    @Override
                    public void onReport() {
                        if (floor != null) {
                            confirmAction(2, floor);
                        } else {
                            confirmAction(2, null);
                        }
                    }

                    @Override
                    public void onReply() {
                        // A reply target passes its nickname, thread id and user id to the editor.
                        // The header comment passes its author's nickname and -1 for both ids.
                        if (floor != null) {
                            openReplyEditor(replyPost.getForumsId(),
                                                       FloorDetailActivity.this.commentId,
                                                       FloorDetailActivity.this.postThreadId, floor.getNickName(),
                                                       floor.getThreadId(), floor.getUserId());
                        } else {
                            openReplyEditor(replyPost.getForumsId(),
                                    FloorDetailActivity.this.commentId,
                                                       FloorDetailActivity.this.postThreadId,
                                                       replyPost.getNickName(), -1, -1);
                        }
                    }

                    @Override
                    public void onSpeakForbid(boolean isCancel) {
                        // 点击禁言操作
                        if (floor != null) {
                            // An already forbidden user is unbanned at once with action 13 and
                            // replyMode 0. Otherwise the duration menu opens first.
                            if (isSpeakForbid) {
                                FloorDetailActivity.this
                                        .runAction(13, floor, 0);
                            } else {
                                FloorDetailActivity.this
                                        .showMoreMenu(floor);
                            }
                        } else {
                            if (isSpeakForbid) {
                                // 解除禁言
                                FloorDetailActivity.this
                                        .runAction(13, null, 0);
                            } else {
                                // 禁言
                                FloorDetailActivity.this
                                        .showMoreMenu(null);
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing when offline or while another task is running. Login is checked only once a
     * task can start. A null floorBean makes the task use replyPost's id and author.
     */
    public void runAction(int actionType, FloorBean floorBean, int replyMode) {
        if (isNetworkUnavailable()) {
            return;
        }
        if (currentTask == null || currentTask.getStatus() == BaseAsyncTask.Status.FINISHED) {
            if (!UserManager.getInstance().isLogin()) {
                toLogin();
                return;
            }
            if (floorBean != null) {
                currentTask = new ActionTask(actionType, floorBean);
            } else {
                currentTask = new ActionTask(actionType, null);
            }
            currentTask.setReplyMode(replyMode);
            currentTask.execute();
        }
    }

    /**
     * Keeps only the first two loaded replies in replyPost before posting UpdateFloorCommentEvent.
     * No replies give an empty list, 1 gives [r0], and 5 give [r0, r1]. It does nothing when the
     * detail never loaded.
     */
    private void saveReplyList() {
        if (replyPost == null) {
            return;
        }
        List<FloorBean> replies = floorAdapter.getItems();
        if (this.replyPost.getReplyPostList() == null) {
            ArrayList<FloorBean> list = new ArrayList<>();
            this.replyPost.setReplyPostList(list);
        }
        if (replies != null && replies.size() > 0) {
            replyPost.getReplyPostList().clear();
            if (replies.size() == 1) {
                replyPost.getReplyPostList().add(replies.get(0));
            } else {
                replyPost.getReplyPostList().add(replies.get(0));
                replyPost.getReplyPostList().add(replies.get(1));
            }
        } else {
            replyPost.getReplyPostList().clear();
        }
        EventBus.getDefault()
                    .post(new UpdateFloorCommentEvent(replyPost));
    }

    /**
     * The circle lock is checked before the thread lock, and only the first match shows its toast.
     * Both circle and replyPost are read, so it needs a loaded detail.
     */
    private boolean checkLocked() {
        if (circle.getLockStatus() == 1) {
            showToast("该圈子已被禁言!");
            return true;
        }
        if (replyPost.getRefThreadLockStatus() == 1) {
            showToast("该帖子已被锁帖!");
            return true;
        }
        return false;
    }

    /**
     * Picks the dialog title by action. Delete actions 1 and 10 choose the reply or comment text
     * depending on floorBean, 2 uses the report text, and other types get an empty title.
     * Confirming runs the action with replyMode 0.
     */
    public void confirmAction(final int actionType, final FloorBean floorBean) {
        String title = "";
        switch (actionType) {
            case 1:
                title = (floorBean != null) ? getString(
                        R.string.tip_delete_reply) : getString(
                        R.string.tip_delete_post);
                break;
            case 2:
                title = getString(R.string.tip_report);
                break;
            case 10:
                title = (floorBean != null) ? getString(
                        R.string.tip_delete_reply) : getString(
                        R.string.tip_delete_post);
                break;
            default:
                break;
        }
        DialogUtils.showConfirmDialog(this, title,
                                                          getString(R.string.comment_confirm),
                                                          getString(R.string.cancel),
                                                          new ConfirmDialogListener() {

                                                              @Override
                                                              public void onConfirm(
                                                                      Dialog dialog) {
                                                                  FloorDetailActivity.this.runAction(
                                                                          actionType, floorBean, 0);
                                                                  dialog.dismiss();
                                                              }

                                                              @Override
                                                              public void onCancel(
                                                                      Dialog dialog) {
                                                                  dialog.dismiss();
                                                              }
                                                          });
    }

    /**
     * Increments the comment's reply count. The first page is reloaded only when fewer than 10
     * replies are loaded, so the new reply can appear. For example, 4 loaded replies trigger a
     * reload, while 25 leave the list unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyCommentEvent(ReplyCommentEvent event) {
        replyPost.setPostNum(replyPost.getPostNum() + 1);
        int replyCount = floorAdapter.getItems() == null ? 0
                                                              : floorAdapter.getItems().size();
        if (replyCount < 10) {
            lastThreadId = -1;
            refreshFirstPage = true;
            loadFloors();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtil.onPageResume(mContext);
    }

    /**
     * Binds each reply row using the layout and AvatarBinder given by initData. Row clicks route
     * back to the activity's menu and profile methods.
     */
    private class FloorAdapter extends BaseListAdapter<FloorBean> {

        private final AvatarBinder floorHandler;

        private FloorAdapter(Context context, int layoutId, AvatarBinder binder) {
            super(context, layoutId);
            floorHandler = binder;
        }

        /**
         * Looks up the row's views through the view-holder cache, binds the avatar, the optional
         * highlight, the prefixed content text, the click handlers, the time and the IP region.
         */
        @Override
        public void bindView(int index, View view) {
            FrameLayout layoutContainer = (FrameLayout) BaseListAdapter.ViewHolder.get(view,
                                                                  com.google.android.material.R.id.container);
            FaceTextView contentTextView = (FaceTextView) BaseListAdapter.ViewHolder.get(view,
                                                         R.id.text_floor_content);
            TextView nickText = (TextView) BaseListAdapter.ViewHolder.get(view,
                                                  R.id.text_nick_name);
            TextView timeText = (TextView) BaseListAdapter.ViewHolder.get(view,
                                                  R.id.text_floor_date);
            TextView ipText = (TextView) BaseListAdapter.ViewHolder.get(view,
                                                R.id.text_ip_region);
            RelativeLayout layout = (RelativeLayout) BaseListAdapter.ViewHolder.get(view,
                                                        R.id.layout_bg);
            ImageView thumb = (ImageView) BaseListAdapter.ViewHolder.get(view,
                                                  R.id.thumb_avatar);
            final FloorBean floorBean = getItem(index);
            floorHandler.bindAvatar(context, null, floorBean, thumb);
            // Highlights the row for replyPostId only while the retry banner is visible. Its
            // background fades from alpha 1 to 0 over 1000 ms and is then hidden. Resetting
            // replyPostId at the end keeps rebinds from repeating it, and a cancelled fade only
            // hides the background.
            if (FloorDetailActivity.this.replyPostId == floorBean.getThreadId() && FloorDetailActivity.this.retryLayout.getVisibility() == View.VISIBLE) {
                layout.setVisibility(View.VISIBLE);
                ObjectAnimator anim = ObjectAnimator
                        .ofFloat(layout, "alpha", 1.0f, 0.0f).setDuration(1000);
                anim.start();
                anim.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        layout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        layout.setVisibility(View.GONE);
                        FloorDetailActivity.this.replyPostId = -1;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });
            } else {
                layout.setVisibility(View.GONE);
            }
            // The mask is set on both paths because row views are reused, and a reused row would
            // otherwise keep the previous reply's link setting.
            if (floorBean.getClickableLink() == 1) {
                contentTextView.setAutoLinkMask(Linkify.WEB_URLS);
            } else {
                contentTextView.setAutoLinkMask(0);
            }
            contentTextView.setMaxLines(Integer.MAX_VALUE);
            String nickName = floorBean.getNickName();
            nickText.setText(nickName + " : ");
            String content = floorBean.getContent();
            // The nickname prefix is part of the text. While the reply is under review, its
            // content is replaced by the shielded version.
            contentTextView.setPrefixMentionText(nickName + " : ",
                                            (TextViewUtils.isStatusReviewing(floorBean.getOpStatus()))
                                            ? CommentStatusUtils.getShieldedContent(content)
                                            : content, floorBean.getMentionedNickNames(),
                                            floorBean.getmentionedUserIdList());
            contentTextView.setOnClickListener(v -> onContentClick(floorBean, v));
            nickText.setOnClickListener(v -> onAvatarClick(floorBean, v));
            layoutContainer
                    .setOnClickListener(v -> onReplyClick(floorBean, v));
            timeText.setText(TimeUtils.formatTime(floorBean.getCreateTime()));
            TextViewUtils.setTextOrHide(ipText, floorBean.getIpRegion());
        }

        @SensorsDataInstrumented
        private void onContentClick(FloorBean floorBean, View view) {
            FloorDetailActivity.this.onFloorMenuClick(floorBean);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Under review, only the reviewing toast is shown and the profile is not opened.
         */
        @SensorsDataInstrumented
        private void onAvatarClick(FloorBean floorBean, View view) {
            if (TextViewUtils.isStatusReviewing(floorBean.getOpStatus())) {
                TextViewUtils.showReviewingToast();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            PersonalHomePageActivity.start(context,
                                                        floorBean.getUserId());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @SensorsDataInstrumented
        private void onReplyClick(FloorBean floorBean, View view) {
            FloorDetailActivity.this.onFloorMenuClick(floorBean);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Removes the first item whose thread id matches, then reassigns the same list and
         * redraws. Any later duplicates remain.
         */
        private void removeFloor(FloorBean floorBean) {
            List<FloorBean> data = this.getItems();
            for (int i = 0, len = data.size(); i < len; i++) {
                FloorBean itemFloor = data.get(i);
                if (itemFloor.getThreadId() == floorBean.getThreadId()) {
                    data.remove(i);
                    break;
                }
            }
            this.setItems(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Runs one thread action off the main thread. The target's thread id and user id are captured
     * at construction, from the reply when given or otherwise from replyPost.
     */
    @SuppressLint("StaticFieldLeak")
    private class ActionTask extends BaseAsyncTask<Void, Void, Integer> {

        private final int actionType;
        private final FloorBean targetFloor;
        private final long threadId;
        private final long userId;
        /**
         * Sent with the request. runAction sets it, and it defaults to 0.
         */
        private int replyMode = 0;

        private ActionTask(int type, FloorBean data) {
            this.actionType = type;
            this.targetFloor = data;
            if (targetFloor != null) {
                this.threadId = data.getThreadId();
                this.userId = data.getUserId();
            } else {
                this.threadId = replyPost.getId();
                this.userId = replyPost.getUserId();
            }
        }

        private void setReplyMode(int replyMode) {
            this.replyMode = replyMode;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                taskResponse = CircleApi.threadAction(replyPost.getForumsId(),
                                                               threadId, actionType, -1, userId, replyMode);
            } catch (Exception e) {
                taskResponse = null;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Code 200 applies the action's local change. 401 opens login, 500 shows the message,
            // and 502 on an upvote (action 5) shows a login prompt with that message. Any other
            // code, or a null response, changes nothing.
            if (taskResponse != null && taskResponse.getCode() == 200) {
                switch (actionType) {
                    // Undoing an upvote lowers the count by one, for example 12 to 11. It then
                    // sets the empty icon, rewrites the count text and posts UpdateVoteEvent with
                    // state 0.
                    case 16:
                        /* 取消点赞 */
                        upvoteIcon.setImageResource(R.drawable.weizan);
                        replyPost.setUpvote(0);
                        replyPost.setUpvoteNum(replyPost.getUpvoteNum() - 1);
                        String upvoteStr =
                                StringUtils.formatCount(replyPost.getUpvoteNum()) + getString(
                                        R.string.liked);
                        upvoteCount.setText(upvoteStr);
                        EventBus.getDefault().post(new UpdateVoteEvent(
                                        replyPost.getId(),
                                        0, replyPost.getUpvoteNum()));
                        showToast(taskResponse.getResult());
                        break;
                    // Mirror of case 16: count plus one, filled icon, and UpdateVoteEvent with
                    // state 1.
                    case 5:
                        /* 赞 */
                        upvoteIcon.setImageResource(R.drawable.yizan);
                        replyPost.setUpvote(1);
                        replyPost.setUpvoteNum(replyPost.getUpvoteNum() + 1);
                        upvoteStr =
                                StringUtils.formatCount(replyPost.getUpvoteNum()) + getString(R.string.liked);
                        upvoteCount.setText(upvoteStr);
                        EventBus.getDefault().post(new UpdateVoteEvent(replyPost.getId(),
                                        1, replyPost.getUpvoteNum()));
                        showToast(taskResponse.getResult());
                        break;
                    case 1:
                        // 删除
                        if (targetFloor != null) {
                            floorAdapter.removeFloor(targetFloor);
                            replyPost.setPostNum(replyPost.getPostNum() - 1);
                        } else {
                            EventBus.getDefault()
                                    .post(new DeleteReplyCommentEvent(replyPost));
                            FloorDetailActivity.this.finish();
                        }
                        showToast(taskResponse.getResult());
                        break;
                    case 2:
                        // 举报
                        showToast(taskResponse.getResult());
                        break;
                    case 10:
                        // 删除
                        if (targetFloor != null) {
                            floorAdapter.removeFloor(targetFloor);
                            replyPost.setPostNum(replyPost.getPostNum() - 1);
                        } else {
                            EventBus.getDefault()
                                    .post(new DeleteReplyCommentEvent(replyPost));
                            FloorDetailActivity.this.finish();
                        }
                        showToast(taskResponse.getResult());
                        break;
                    case 12:
                        // 禁言
                        if (targetFloor != null) {
                            targetFloor.setSpeakForbid(1);
                            if (replyPost.getUserId() == targetFloor.getUserId()) {
                                replyPost.setSpeakForbid(1);
                            }
                        } else {
                            replyPost.setSpeakForbid(1);
                        }
                        updateSpeakForbid(userId, 1);
                        postSpeakForbidEvent(userId, 1);
                        showToast(taskResponse.getResult());
                        break;
                    // Mirror of case 12 with value 0: clears the flag on the target, the matching
                    // header comment, the loaded replies, and the broadcast.
                    case 13:
                        if (targetFloor != null) {
                            targetFloor.setSpeakForbid(0);
                            if (targetFloor.getUserId() == replyPost.getUserId()) {
                                replyPost.setSpeakForbid(0);
                            }
                        } else {
                            replyPost.setSpeakForbid(0);
                        }
                        updateSpeakForbid(userId, 0);
                        postSpeakForbidEvent(userId, 0);
                        showToast(taskResponse.getResult());
                        break;
                    default:
                        break;
                }
            } else if (taskResponse != null && taskResponse.getCode() == 401) {
                FloorDetailActivity.this.toLogin();
            } else if (taskResponse != null && taskResponse.getCode() == 500) {
                FloorDetailActivity.this.showToast(taskResponse.getResult());
            } else if (taskResponse != null && taskResponse.getCode() == 502
                       && actionType == 5) {
                /* 点赞 */
                LoginHelper.getInstance()
                                .loginWithTip(mContext, 3, true,
                                                taskResponse.getResult(), null, null, false);
            }
        }
    }

}
