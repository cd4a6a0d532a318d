/*
 * Shows a paged list of reward posts for one circle, taken from the intent's circleId. When a
 * fresh first page holds at least three posts, its first post goes into a separate header view.
 * loadRewardList starts a RewardListTask that fetches the page after the cursor lastCommentId, and
 * its result flows into showRewardList, which chooses between fillHeader plus appendComments and
 * showComments and switches the loading, failure and empty views. Pull-down, the vote dialog
 * closing and some detail-screen results reset the cursor and reload, while pull-up, load-more and
 * scrolling to the bottom page forward. Header praise taps run a PraiseTask that updates the post
 * and its label in place, and onStop cancels whichever task is still running.
 */
package com.telsavo.reader.ui.friendscircle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavo.reader.R;
import account.AccountManager;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.friendscircle.activity.BaseCircleActivity;
import com.telsavo.reader.ui.friendscircle.activity.CommentDetailActivity;
import com.telsavo.reader.ui.setting.CircleImageView;
import com.telsavo.reader.ui.shelf.vote.VoteDialog;
import com.telsavo.reader.utils.BaseAsyncTask;
import com.telsavo.reader.utils.CircleUtils;
import app.friends.adapter.CommentAdapter2;
import app.net.api.ReaderApi;
import app.util4.ClickUtils;
import app.util5.NetworkUtils;
import com.telsavo.reader.utils.TimeUtils;
import com.telsavo.reader.utils.DensityUtil;
import com.telsavo.reader.utils.ImageLoader2;
import app.toast.ToastUtils;
import com.telsavo.reader.view.FilterImageButton;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 打赏帖子列表
 */
public class RewardActivity extends BaseCircleActivity implements View.OnClickListener {

    /**
     * Loading, failure and empty-state views; initViews hides all of them, and initData or the
     * load results decide which one shows.
     */
    private LinearLayout loadingView;
    private LinearLayout loadingFailView;
    private LinearLayout noDataView;
    /**
     * Pull-to-refresh wrapper; refreshableListView is its inner list, which holds the header and
     * the adapter.
     */
    private PullToRefreshListView listView;
    private ListView refreshableListView;
    private RelativeLayout footerContainer;

    private LinearLayout headerView;// 头部评论

    /**
     * Handles for the one list load and the one praise request allowed at a time; a new task is
     * only created when the previous one is null or finished.
     */
    private RewardListTask rewardListTask = null;
    private PraiseTask praiseTask = null;

    /**
     * Tracks whether headerView is attached, so it is added at most once and only removed while
     * present.
     */
    private boolean headerAdded = false;
    private CommentAdapter2 adapter = null;
    private Downloader downloader;
    /**
     * Paging cursor: -1 requests the first page and marks the result as a fresh load, and any
     * other value is the id of the last post already in the adapter.
     */
    private long lastCommentId = -1;
    /**
     * Stays -1 when the intent lacks the extra; a bookId of -1 makes the footer show an
     * unsupported message instead of the vote dialog.
     */
    private long circleId = -1;
    private long bookId = -1;
    private String circleName;

    /**
     * Post currently in the header; the header's praise and tap handlers read this field at click
     * time, not the value fillHeader was given.
     */
    private CommentBean headerComment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentArgs();
        // initListeners dereferences refreshableListView and footerContainer, so initViews must
        // have assigned them before this point.
        initListeners();
    }

    @Override
    protected void initTitleBar() {
        setContentLayout(R.layout.activity_reward, 6);
    }

    private void readIntentArgs() {
        // Missing extras leave circleId and bookId at -1 and circleName null.
        circleId = getIntent().getLongExtra("circleId", -1);
        bookId = getIntent().getLongExtra("bookId", -1);
        circleName = getIntent().getStringExtra("circleName");
    }

    @Override
    protected void initViews() {
        RelativeLayout top_container = (RelativeLayout) findViewById(R.id.reward_header_container);
        // On API 19 and above the top container is padded by the status bar height, so its content
        // starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            top_container.setPadding(0, DensityUtil.getStatusBarHeight(), 0, 0);
        }

        loadingView = (LinearLayout) findViewById(R.id.reward_loading_view);
        loadingFailView = (LinearLayout) findViewById(R.id.reward_loading_fail_view);
        noDataView = (LinearLayout) findViewById(R.id.reward_no_data_view);
        listView = (PullToRefreshListView) findViewById(R.id.reward_list_view);
        refreshableListView = listView.getRefreshableView();
        // BOTH enables pull-down refresh and pull-up paging; showRewardList narrows this to
        // PULL_FROM_START once a short page shows there is nothing more to load.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        footerContainer = (RelativeLayout) findViewById(R.id.reward_footer_container);

        FilterImageButton back = (FilterImageButton) findViewById(R.id.fib_title_left);
        back.setOnClickListener(this);

        // Every state view starts hidden; initData then chooses between the loading and failure
        // views.
        loadingView.setVisibility(View.GONE);
        refreshableListView.setVisibility(View.GONE);
        loadingFailView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Without a network only the failure view is shown and no request is made; its refresh
        // button calls initData again to retry.
        if (NetworkUtils.isNetworkUnavailable(getBaseContext().getApplicationContext())) {
            loadingView.setVisibility(View.GONE);
            loadingFailView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingFailView.setVisibility(View.GONE);
            loadRewardList();
        }
    }

    private void initListeners() {
        adapter = new CommentAdapter2(context, R.layout.item_comment);

        adapter.setListType(0);

        if (headerView == null) {
            headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.reward_header_view, refreshableListView,
                    false);
        }

        // The header is attached before setAdapter, which ListView required before API 19.
        if (!headerAdded) {
            refreshableListView.addHeaderView(headerView);
            headerAdded = true;
        }

        refreshableListView.setAdapter(adapter);

        footerContainer.setOnClickListener(this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets the cursor and re-enables both modes, so a full reload starts from page
                // one and pull-up works again even after a short page disabled it.
                lastCommentId = -1;
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                loadRewardList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pages forward using the id of the last adapter item as the cursor; with an empty
                // adapter nothing is requested.
                if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                    lastCommentId = adapter.getItems().get(adapter.getCount() - 1).getId();
                    loadRewardList();
                }
            }
        });

        listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                    lastCommentId = adapter.getItems().get(adapter.getCount() - 1).getId();
                    loadRewardList();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows give null here and are skipped, while the reward header handles its
                // own taps.
                CommentBean comment = (CommentBean) parent.getItemAtPosition(position);
                if (comment == null)
                    return;
                // Fast repeated taps are ignored so only one detail screen opens; its result comes
                // back through onActivityResult.
                if (!ClickUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(RewardActivity.this, CommentDetailActivity.class);
                    intent.putExtra("commentId", comment.getId());
                    intent.putExtra("circleId", comment.getForumsId());
                    startActivityForResult(intent, 1002);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Auto-pages when scrolling stops on the last row. It needs at least 9 adapter
                // items, so a short first page never triggers it, and it is off once the mode is
                // PULL_FROM_START, which showRewardList sets after a page of fewer than 10 posts.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && adapter.getItems() != null && adapter.getItems().size() >= 9 && listView != null
                        && listView.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                    lastCommentId = adapter.getItems().get(adapter.getItems().size() - 1).getId();
                    loadRewardList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void loadRewardList() {
        // The downloader is created lazily here, and praiseComment sends nothing until it exists.
        if (downloader == null) {
            downloader = new Downloader(this);
        }

        // A call made while a load is running is dropped. For example, a pull-down during a
        // load-more starts nothing new, and the running task ends the refresh indicator.
        if (rewardListTask == null || rewardListTask.getStatus() == AsyncTask.Status.FINISHED) {
            rewardListTask = new RewardListTask(this);
            rewardListTask.exe(new Void[0]);
        }
    }

    private void fillHeader(CommentBean comment, boolean isFirstRefresh) {
        // headerComment is replaced on every call, but views are only rebound when isFirstRefresh
        // is true; showRewardList passes true because it only calls this for a first page. An
        // exception while binding is logged and leaves the header partly filled.
        try {
            headerComment = comment;
            if (isFirstRefresh) {
                CircleImageView userIcon = (CircleImageView) headerView.findViewById(R.id.item_reward_user_icon);
                ImageLoader2.loadAvatar(comment.getUserImgUrl(), userIcon);

                TextView user_name = (TextView) headerView.findViewById(R.id.item_reward_user_name);
                user_name.setText(comment.getNickName());

                TextView title_tv = (TextView) headerView.findViewById(R.id.item_reward_title);
                title_tv.setText(comment.getTitle());
                // markRed 1 shows the title in red, and any other value in gray.
                if (comment.getMarkRed() == 1) {
                    title_tv.setTextColor(getResources().getColor(R.color.red8));
                } else {
                    title_tv.setTextColor(getResources().getColor(R.color.gray72));
                }


                TextView content_tv = (TextView) headerView.findViewById(R.id.item_reward_content);
                content_tv.setText(comment.getContent());

                TextView date = (TextView) headerView.findViewById(R.id.item_reward_date);
                date.setText(TimeUtils.formatTime(comment.getCreateTime()));

                ImageView fan_level = (ImageView) headerView.findViewById(R.id.item_reward_fan_score);
                if (adapter != null) {
                    adapter.showFanLevel(comment.getAuthorStatus(), comment.getFansScoreLevel(), fan_level);
                }

                ImageView author = (ImageView) headerView.findViewById(R.id.item_reward_author);
                // Author status takes precedence over circle-leader status; when neither is 1 the
                // badge is hidden.
                if (comment.getAuthorStatus() == 1) {
                    author.setVisibility(View.VISIBLE);
                    author.setImageResource(R.drawable.author_icon);
                } else if (comment.getForumLeaderStatus() == 1) {
                    author.setVisibility(View.VISIBLE);
                    author.setImageResource(R.drawable.circle_host_icon);
                } else {
                    author.setVisibility(View.GONE);
                }

                ImageView left_type = (ImageView) headerView.findViewById(R.id.item_reward_left_type);
                // Only recThreadType 3 shows the type icon. Donate types 1, 2 and 3 pick the
                // reward, monthly ticket or gift image, and any other donate type leaves the icon
                // visible with whatever image it already had.
                if (comment.getRecThreadType() == 3) {
                    left_type.setVisibility(View.VISIBLE);
                    switch (comment.getThreadDonateType()) {
                        case 1:
                            left_type.setImageResource(R.drawable.reward_icon);
                            break;
                        case 2:
                            left_type.setImageResource(R.drawable.monthly_ticket_icon);
                            break;
                        case 3:
                            left_type.setImageResource(R.drawable.gift_icon);
                            break;
                        default:
                            break;
                    }
                } else {
                    left_type.setVisibility(View.GONE);
                }

                final TextView praiseView = (TextView) headerView.findViewById(R.id.item_reward_praise);
                // A zero count shows the "赞" label instead of a number; a successful PraiseTask
                // replaces it with the new count.
                praiseView.setText(comment.getUpvoteNum() > 0 ? String.valueOf(comment.getUpvoteNum()) : "赞");
                praiseView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        praiseComment(headerComment, praiseView);
                    }
                });
                if (comment.getUpvote() == 1) {// 已点赞
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.reply_item_praise_press);
                    // Bounds are set first because setCompoundDrawables uses the drawable's
                    // existing bounds and draws nothing without them.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    praiseView.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.reply_item_praise_normal);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    praiseView.setCompoundDrawables(drawable, null, null, null);
                }

                TextView commentView = (TextView) headerView.findViewById(R.id.item_reward_comment_count);
                commentView.setText(comment.getPostNum() > 0 ? String.valueOf(comment.getPostNum()) : "评论");
                View lineView = headerView.findViewById(R.id.item_reward_line);
                lineView.setVisibility(View.GONE);

                headerView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen only while the adapter has rows and a header
                        // post is set, with the same request code as the list rows.
                        if (adapter != null && adapter.getCount() > 0 && headerComment != null) {
                            if (!ClickUtils.isFastDoubleClick()) {
                                Intent intent = new Intent(RewardActivity.this, CommentDetailActivity.class);
                                intent.putExtra("commentId", headerComment.getId());
                                intent.putExtra("circleId", headerComment.getForumsId());
                                startActivityForResult(intent, 1002);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把list的值填充到adapter里面，区分是否是刷新
     */
    private void appendComments(List<CommentBean> comments, boolean isRefresh) {
        // A null or empty page, or a missing adapter, leaves the list unchanged.
        if (comments == null || comments.size() <= 0 || adapter == null) {
            return;
        }

        // On a refresh, post 0 is already in the header, so it is dropped and the rest replace the
        // rows; a page of 5 posts gives 4 rows. A later page is appended whole.
        if (isRefresh) {
            List<CommentBean> sub = comments.subList(1, comments.size());
            adapter.setItems(sub);
            adapter.notifyDataSetChanged();
        } else {
            adapter.addItems(comments);
        }
    }

    /**
     * 把list的值填充到adapter里面
     */
    private void showComments(List<CommentBean> list) {
        // Used for first pages of one or two posts: the header is detached and every post becomes
        // a plain row.
        if (headerView != null && refreshableListView != null && headerAdded) {
            refreshableListView.removeHeaderView(headerView);
            headerAdded = false;
        }

        if (list == null || list.size() <= 0 || adapter == null) {
            return;
        }

        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reward_footer_container) {
            try {
                // The footer requires a logged-in account; without one it shows a tip and goes to
                // login.
                if (!AccountManager.getInstance().hasValidAccount()) {// 未登录
                    Toast.makeText(this, getResources().getString(R.string.user_no_login_tips), Toast.LENGTH_SHORT).show();
                    toLogin();
                } else {// 已登陆
                    if (bookId != -1) {
                        // VoteDialog takes the book id as an int, so bookId is narrowed here; when
                        // the dialog closes, the list reloads from the first page.
                        VoteDialog dialog = VoteDialog.newBuilder(this).setBookId((int) bookId).setOffline(true)
                                .setCurrentTab(4).setCancelable(false).show();
                        if (dialog != null) {
                            // dismiss时刷新评论列表
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    lastCommentId = -1;
                                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                                    loadRewardList();
                                }
                            });
                        }

                        // The click is only reported when the intent supplied a circle name.
                        if (circleName != null) {
                            CircleUtils.onRewardClicked(this, String.valueOf(circleId), circleName);
                        }
                    } else {
                        showToast("不支持捧场！");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.fib_title_left) {
            finish();
        } else if (v.getId() == R.id.btn_common_net_refresh) {// 失败页面点击
            initData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, is matched against 1002.
        if (resultCode == 1002) {
            CommentBean comment = (CommentBean) data.getExtras().getSerializable("commentBean");
            // 如果评论的是主评论，则刷新列表
            if (comment != null && headerComment != null && comment.getId() == headerComment.getId()) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                lastCommentId = -1;
                loadRewardList();
            } else {// 更新指定comment
                // Other posts are updated in the adapter. With one or two rows left the list
                // reloads from page one, and with none the empty view is shown.
                if (comment != null && adapter != null) {
                    adapter.updateComment(comment);

                    if (adapter.getCount() < 3 && adapter.getCount() > 0) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                        lastCommentId = -1;
                        loadRewardList();
                    } else if (adapter.getCount() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void showRewardList(List<CommentBean> list) {
        try {
            // A null page or adapter shows the failure view and leaves any existing rows as they
            // are.
            if (list == null || adapter == null) {
                loadingFailView.setVisibility(View.VISIBLE);
            } else {
                // 是否已经加载了数据
                boolean hasData = (lastCommentId == -1 ? false : true);

                // A first page is judged empty by its own size, and a later page by the adapter
                // count, so an empty later page keeps the rows already shown visible.
                int adapterCount = (lastCommentId == -1 ? list.size() : adapter.getCount());
                if (adapterCount <= 0) {
                    refreshableListView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    refreshableListView.setVisibility(View.VISIBLE);

                    if (!hasData) {
                        // A first page of three or more posts puts post 0 in the header,
                        // re-attaching the header if showComments removed it, and shows the rest
                        // as rows. One or two posts all become rows with no header.
                        if (list.size() >= 3) {
                            if (!headerAdded && headerView != null) {
                                refreshableListView.addHeaderView(headerView);
                                headerAdded = true;
                            }
                            fillHeader(list.get(0), !hasData);
                            appendComments(list, !hasData);
                        } else {
                            showComments(list);
                        }

                        // A page of fewer than 10 posts is taken as the last. Pull-up is disabled,
                        // which also stops scroll paging; for example, a 7-post page switches the
                        // mode to PULL_FROM_START.
                        if (list.size() < 10) {// 不需要加载更多
                            listView.setLoadingState(2);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {
                        // Later pages always append, whatever their size.
                        appendComments(list, false);

                        if (list.size() < 10) {// 不需要加载更多
                            listView.setLoadingState(2);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void praiseComment(CommentBean comment, TextView praiseView) {
        // A logged-out user is sent to login, and an already-praised post only shows a toast. The
        // animation plays before the network check, so it also runs when no request is sent.
        if (!AccountManager.getInstance().hasValidAccount()) {// 未登录
            toLogin();
            return;
        }

        if (comment != null) {
            if (comment.getUpvote() == 1) {
                ToastUtils.show(context, "您已赞过");
                return;
            } else {
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.praise_anim);
                praiseView.startAnimation(anim);
            }
        }

        // The network check uses the application instance rather than this activity.
        if (NetworkUtils.isNetworkUnavailable(TelsaVoApp.mApp)) {
            ToastUtils.show(context, "网络异常，请稍后重试");
        } else {
            // Praise is sent only once loadRewardList has created the downloader. Only one
            // praise request runs at a time; taps made while one is running still animate but send
            // nothing.
            if (downloader != null
                    && (praiseTask == null || praiseTask.getStatus() == AsyncTask.Status.FINISHED)) {
                // The task keeps the post and its label so it can update both when the server
                // answers.
                praiseTask = new PraiseTask(comment, praiseView, RewardActivity.this);
                praiseTask.exe(new Void[0]);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Running tasks are cancelled when the screen stops; cancel(true) may also interrupt the
        // request thread.
        if (rewardListTask != null && rewardListTask.getStatus() != AsyncTask.Status.FINISHED) {
            rewardListTask.cancel(true);
        }

        if (praiseTask != null && praiseTask.getStatus() != AsyncTask.Status.FINISHED) {
            praiseTask.cancel(true);
        }
    }

    /**
     * 加载捧场列表
     */
    private class RewardListTask extends BaseAsyncTask {

        /**
         * Result handling stops once this soft reference to the activity has been cleared.
         */
        private SoftReference<RewardActivity> activityRef;

        private RewardListTask(RewardActivity fragment) {
            activityRef = new SoftReference<>(fragment);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the main thread; any failure in the request is logged and turned into a
            // null result, which later shows the failure view.
            return requestRewardList((Void[]) params);
        }

        protected ZHResponse<List<CommentBean>> requestRewardList(Void... params) {
            ZHResponse<List<CommentBean>> result = null;
            try {
                // circleId and lastCommentId are read from the activity when the request runs, not
                // when the task was created.
                result = downloader.getRewardList(circleId, lastCommentId, "DOWNLOAD");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object response) {
            onRewardListResult((ZHResponse<List<CommentBean>>) response);
        }

        protected void onRewardListResult(ZHResponse<List<CommentBean>> result) {
            super.onPostExecute(result);
            if (activityRef.get() == null) {
                return;
            }

            // The loading view is hidden and the refresh indicator ended for every result, before
            // success is checked.
            loadingView.setVisibility(View.GONE);
            listView.onRefreshComplete();

            // A missing response or any code other than 200 shows the failure view and keeps the
            // existing rows.
            if (result == null || result.getCode() != 200) {// 加载出错
                loadingFailView.setVisibility(View.VISIBLE);
            } else {// 加载列表成功
                showRewardList(result.getResult());
            }
        }
    }

    private class PraiseTask extends BaseAsyncTask {

        private SoftReference<RewardActivity> activityRef;

        private TextView praiseView;
        private CommentBean bean;

        private PraiseTask(CommentBean bean, TextView praiseView, RewardActivity fragment) {
            activityRef = new SoftReference<>(fragment);

            this.praiseView = praiseView;
            this.bean = bean;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendPraise((Void[]) params);
        }

        protected ZHResponse<Object> sendPraise(Void... params) {
            // Failures are logged and yield null, which onPraiseResult ignores.
            ZHResponse<Object> result = null;
            try {
                result = ReaderApi.postThreadOrder(bean.getForumsId(), bean.getId(), 5, -1, -1L, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object response) {
            onPraiseResult((ZHResponse<Object>) response);
        }

        protected void onPraiseResult(ZHResponse<Object> result) {
            if (activityRef.get() == null) {
                return;
            }

            // A null result leaves the label and the post unchanged.
            if (result != null) {
                // On 200 the label switches to the pressed icon and the post is marked praised
                // with its count raised by one, so a label showing "赞" for 0 becomes "1". The post
                // object itself changes, so a second tap reaches the already-praised check.
                if (result.getCode() == 200) {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.reply_item_praise_press);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    praiseView.setCompoundDrawables(drawable, null, null, null);

                    bean.setUpvote(1);
                    bean.setUpvoteNum(bean.getUpvoteNum() + 1);
                    praiseView.setText(String.valueOf(bean.getUpvoteNum()));
                    adapter.showUpvoteToast(context, result, false);
                } else if (result.getCode() == 401) {// 未登录
                    toLogin();
                } else if (result.getCode() == 500) {
                    adapter.showUpvoteToast(context, result, false);
                }
            }
        }
    }
}
