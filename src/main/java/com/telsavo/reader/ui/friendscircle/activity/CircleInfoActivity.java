/*
 * Shows a circle's profile page and its follow controls. initData takes a CircleBean from the
 * intent, creates the forum and leader adapters, and requests the full CircleInfoBean by id.
 * updateViews then fills the book, author, forum, leader, brief and edit sections. Three pieces of
 * state are shared. circle comes from the intent and is changed by follow and unfollow, info comes
 * from the server, and book is taken from info inside updateViews and is later used for reading
 * and forum clicks. initViews must run before initData, and the adapters must exist before the
 * request returns. EventBus handlers update the brief text and reload the page after login.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import analytics.events.EventTracker;
import account.AccountManager;
import app.badge.BadgeDialog;
import app.event.ItemEvent;
import app.event.RewardTopListEvent;
import app.event.SubtitleEvent;
import app.event.TimedDurationEvent;
import app.friends.adapter.ForumTagAdapter;
import app.friends.adapter.LeaderAdapter;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.reader.page.BookOpener;
import app.shelf.dialog.DialogStateCallback;
import app.util4.ActivityNavigator;
import app.util4.ClickUtils;
import app.util4.DialogUtils;
import app.util4.ImageLoader;
import app.util4.SafeNumberParser;
import app.util4.StringUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.CircleBean;
import com.telsavo.reader.net.bean.CircleInfoBean;
import com.telsavo.reader.net.bean.ForumsLeadersBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.setting.CircleImageView;
import com.telsavo.reader.ui.user.author.AuthorActivity;
import com.telsavo.reader.view.HorizontalListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleInfoActivity extends BaseCircleActivity implements View.OnClickListener {

    public LinearLayout bookLayout;
    public ImageView bookCover;
    public TextView bookName;
    public TextView bookCategory;
    public TextView bookWordCount;
    public TextView bookStatus;

    public CircleImageView authorAvatar;
    public TextView authorName;
    public TextView authorDesc;
    public RelativeLayout authorLayout;
    public View authorDivider;

    public TextView forumsTitle;
    public HorizontalListView forumsListView;
    public View forumsDivider;

    public TextView authorAvatarLabel;
    public HorizontalListView leadersListView;
    public TextView editDescButton;
    public TextView briefText;

    /**
     * Comes from the intent in initData; follow and unfollow update its follower status and count
     * in place, and the follow button shows that local state.
     */
    public CircleBean circle;
    /**
     * Only set inside updateViews for book circles (type 0), so it stays null until info has
     * loaded and for other circle types.
     */
    public BookBean book;
    /**
     * Server-side details loaded by loadCircleInfo; null until the first successful response.
     */
    public CircleInfoBean info;
    public long circleId;

    public LeaderAdapter leadersAdapter;
    public ForumTagAdapter forumTagAdapter;

    public TextView followButton;

    @SensorsDataInstrumented
    private void onForumItemClick(AdapterView parent, View view, int position, long id) {
        CircleBean.AppAuthorForum forum = forumTagAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putLong("circleId", forum.getForumId());
        // If reading the book id throws, for example because book is still null, the exception is
        // caught and the bundle is sent without "bookId".
        try {
            bundle.putLong("bookId", book.getBookId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityNavigator.getQueryParam(context, CirCleDetailActivity.class, bundle);
        // Uses circle.getTitle(), so this handler relies on circle having been set by initData.
        EventTracker.trackShuquanClick(context, circleId + "", circle.getTitle(),
                forum.getForumId()+"", forum.getForumName() + "");
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void initViews() {
        bookLayout = (LinearLayout) findViewById(R.id.ll_book);
        bookCover = (ImageView) findViewById(R.id.iv_book);
        bookName = (TextView) findViewById(R.id.tv_book_name);
        // bookName is looked up twice here; the reading button is the only view in this group that
        // gets a click listener directly.
        bookName = (TextView) findViewById(R.id.tv_book_name);
        findViewById(R.id.btn_reading).setOnClickListener(this);
        bookCategory = (TextView) findViewById(R.id.tv_book_category);
        bookWordCount = (TextView) findViewById(R.id.tv_book_word_count);
        bookStatus = (TextView) findViewById(R.id.tv_book_status);
        authorAvatar = (CircleImageView) findViewById(R.id.iv_author_avatar);
        authorName = (TextView) findViewById(R.id.tv_author_name);
        authorDesc = (TextView) findViewById(R.id.tv_author_desc);
        authorLayout = (RelativeLayout) findViewById(R.id.rl_author);
        forumsTitle = (TextView) findViewById(R.id.tv_forums_title);
        forumsListView = (HorizontalListView) findViewById(R.id.horizontal_listview);
        authorDivider = findViewById(R.id.view_dividing_author);
        // The forums divider uses the tv_friends_title view id.
        forumsDivider = findViewById(R.id.tv_friends_title);
        authorLayout.setOnClickListener(this);
        authorAvatarLabel = findViewById(R.id.tv_leader_label);
        leadersListView = (HorizontalListView) findViewById(R.id.hlv_leader_list);
        editDescButton = findViewById(R.id.tv_edit_circle);
        briefText = findViewById(R.id.tv_brief);
        followButton = findViewById(R.id.follow_btn);
        followButton.setOnClickListener(this);
        editDescButton.setOnClickListener(this);
    }

    public final void followCircle() {
        // Without a valid account, the method calls unregisterListeners and returns before any
        // request is made.
        if (!AccountManager.getInstance().hasValidAccount()) {
            unregisterListeners();
            return;
        }
        // A follower status of 1 means already followed, so the tap asks for confirmation before
        // unfollowing; any other value follows at once.
        if (circle.getFollowerStatus() == 1) {
            showUnfollowDialog();
        } else {
            // Follow requests are skipped when offline or on a rapid repeat tap, so double taps do
            // not send two requests.
            if (checkNoNetwork() || ClickUtils.isFastClick()) {
                return;
            }
            // Follow and unfollow use the same followForumEnabled call; which way the change goes
            // is decided only by the local follower status.
            ReaderApi.followForumEnabled(circle.getId(), new LegacyApiCallback<ZHResponse<String>>() {
                @Override
                public void onSuccess(ZHResponse<String> response) {
                    if (isSuccess(response)) {
                        setFollowButtonState(1);
                        circle.setFollowerStatus(1);
                        // Updates the count locally instead of reloading, so a follower count of
                        // 10 becomes 11 without another request.
                        circle.setFollowerNum(circle.getFollowerNum() + 1);
                        showToast2("关注圈子成功");
                        BadgeDialog.showBadges(context, 4);
                        // Broadcasts the author id, circle id and the new status of 1 to other
                        // EventBus subscribers.
                        EventBus.getDefault().post(new TimedDurationEvent(circle.getAuthorId(), circle.getId(), circle.getFollowerStatus()));
                    } else if (isUnauthorized(response)) {
                        unregisterListeners();
                    } else if (response != null) {
                        // On other failures the toast shows the response's result string.
                        showToast2(response.getResult());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    showToast2("关注圈子失败");
                }
            });
        }
    }

    /**
     * 更新视图
     */
    public final void updateViews() {
        // Type 0 is a book circle, which fills the book, author and forum sections; for any other
        // type only the book block is hidden, and the author and forum views keep their layout
        // defaults.
        if (circle.getType() == 0) { // 书籍圈子-显示书籍信息和作者信息
            bookLayout.setVisibility(View.VISIBLE);
            book = info.getBook();
            if (book != null) {
                ImageLoader.getInstance().loadRoundedImage(context, bookCover, book.getPicUrl(), 2);
                bookName.setText(book.getName());
                bookCategory.setText(book.getCategoryName());
                // The word count is parsed leniently, so a missing or non-numeric value shows as 0
                // instead of throwing, then formatted by StringUtils.formatWanCount.
                bookWordCount.setText(StringUtils.formatWanCount(SafeNumberParser.INSTANCE.toIntOrZero(book.getTotalWord())));
                // A serial status of 0 picks the first label; any other value picks the second.
                bookStatus.setText(book.getSerialStatus() == 0 ? "连载中" : "已完结");
            }
            // 作者信息
            if (info.getAuthor() != null) {
                authorLayout.setVisibility(View.VISIBLE);
                authorDivider.setVisibility(View.VISIBLE);
                authorDesc.setText(info.getAuthor().description);
                ImageLoader.getInstance().loadPlaceholder(context, info.getAuthor().coverUrl, authorAvatar);
                authorName.setText(info.getAuthor().pseudonym);
            } else {
                authorLayout.setVisibility(View.GONE);
                authorDivider.setVisibility(View.GONE);
            }
            // 讨论区列表
            if (info.getAppAuthorForums() != null && info.getAppAuthorForums().size() > 0) {
                forumsTitle.setVisibility(View.VISIBLE);
                forumsListView.setVisibility(View.VISIBLE);
                forumsDivider.setVisibility(View.VISIBLE);
                forumTagAdapter.setItems(info.getAppAuthorForums());
            } else {
                forumsTitle.setVisibility(View.GONE);
                forumsListView.setVisibility(View.GONE);
                forumsDivider.setVisibility(View.GONE);
            }
        } else {
            bookLayout.setVisibility(View.GONE);
        }
        briefText.setText(info.getBrief());
        List<ForumsLeadersBean> bean = info.getForumsLeaders();
        if (bean != null && bean.size() > 0) {
            leadersListView.setVisibility(View.VISIBLE);
            leadersAdapter.setItems(info.getForumsLeaders());
            // notifyDataSetChanged is called after setItems so the horizontal list redraws with
            // the new leaders.
            leadersAdapter.notifyDataSetChanged();
        } else {
            leadersListView.setVisibility(View.GONE);
            // With no leaders, the list is hidden and the label text is replaced with a fallback
            // message.
            authorAvatarLabel.setText("暂无圈主");
        }
        // The edit-brief button is only shown when the server marks the current user as a leader
        // (isLeader == 1).
        if (info.getIsLeader() == 1) {
            editDescButton.setVisibility(View.VISIBLE);
        } else {
            editDescButton.setVisibility(View.GONE);
        }

        // Passes the donation data to whichever subscriber shows the reward list, so it refreshes
        // on every successful load.
        EventBus.getDefault().post(new RewardTopListEvent(info.getDonates()));
        // The forum click listener is set again on each updateViews call, replacing the previous
        // one.
        forumsListView.setOnItemClickListener((parent, view, position, id) -> onForumItemClick(parent, view, position, id));
    }

    public void loadCircleInfo() {
        if (checkNoNetwork()) {
            // When offline, the method only dismisses loading and does not show the retry view.
            dismissLoading();
            return;
        }
        ReaderApi.getCircleInfo(circleId, new LegacyApiCallback<ZHResponse<CircleInfoBean>>() {

            @Override
            public void onSuccess(ZHResponse<CircleInfoBean> response) {
                hideContent();
                if (isSuccess(response)) {
                    info = response.getResult();
                    updateViews();
                } else if (isWarningCode(response)) {
                    dismissLoading();
                } else if (isNotImplemented(response)) {
                    showRetry2();
                } else if (response != null) {
                    showToast2(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                hideContent();
                showRetry2();
            }
        });
    }

    public final void onReadNowClick() {
        // book comes from info, so this is only meaningful after a book circle has loaded.
        Book book1 = Book.castBookBeanToBook(book);
        // Opens the book at its beginning; both callbacks are empty, so open success and failure
        // are not reflected on this screen.
        BookOpener.openBookFromStart(this, book1, true, " CircleInfoActivity -> onReadNowClick ",
                new BookOpener.BookOpenCallback() {
                    @Override
                    public void onOpenFailed() {
                    }

                    @Override
                    public void success() {
                    }
                });
    }

    public final void showUnfollowDialog() {
        DialogUtils.showMessageDialogForResult(this, this.getString(R.string.circle_follow_unfollow), "取消", "确定", new DialogStateCallback() {
            @Override
            public void onShow(Dialog dialog) {
                // The unfollow request is sent from the dialog's onShow callback, and the dialog
                // is dismissed right after, whether or not a request was made.
                if (!checkNoNetwork()) {
                    ReaderApi.followForumEnabled(circle.getId(), new LegacyApiCallback<ZHResponse<String>>() {
                        @Override
                        public void onSuccess(ZHResponse<String> response) {
                            if (isSuccess(response)) {
                                setFollowButtonState(0);
                                circle.setFollowerStatus(0);
                                // Mirrors the follow path: for example, a count of 11 drops to 10
                                // and the status goes to 0, then the same TimedDurationEvent is
                                // posted.
                                circle.setFollowerNum(circle.getFollowerNum() - 1);
                                EventBus.getDefault().post(new TimedDurationEvent(circle.getAuthorId(), circle.getId(), circle.getFollowerStatus()));
                            } else if (isUnauthorized(response)) {
                                unregisterListeners();
                            } else if (response != null) {
                                showToast2(response.getResult());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
                }
                dialog.dismiss();
            }

            @Override
            public void onDismiss(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    public final void setFollowButtonState(int state) {
        try {
            // Only state 1 shows the followed style; every other value, including unknown ones,
            // shows the follow style.
            if (state == 1) {
                followButton.setCompoundDrawables(null, null, null, null);

                followButton.setText("已关注");
                followButton.setTextColor(ContextCompat.getColor(context, R.color.gray));
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_follow_plus);
                if (drawable != null) {
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                followButton.setCompoundDrawables(drawable, null, null, null);

                followButton.setText("关注");
                followButton.setTextColor(ContextCompat.getColor(context, R.color.text_gray2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCircleDescEvent(SubtitleEvent event) {
        // Whatever text the event carries replaces the brief; the edit screen is opened with the
        // current brief text, so it starts from what is shown.
        String desc = event.getSubtitle();
        briefText.setText(desc);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // super.onClick runs first for every tap, then the ids this screen handles are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_reading:
                onReadNowClick();
                EventTracker.trackClickEvent(context, "read", "quanziProfile", "button");
                break;
            case R.id.iv_left:
                finish();
                break;
            // Retry path: it shows the same state as the first load in initData, then requests the
            // info again.
            case R.id.layout_error:
                showErrorLayout();
                loadCircleInfo();
                break;
            case R.id.rl_author:
                // Before info has loaded there is no author id, so the tap only records the click
                // and returns; returning here stops the shared tracking call at the end from
                // running a second time.
                if (info == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                AuthorActivity.startActivity(this, info.getAuthor().userId);
                EventTracker.trackClickEvent(context, "authorHomePage", "quanziProfile", "button");
                break;
            case R.id.follow_btn:
                followCircle();
                break;
            case R.id.tv_edit_circle:
                Bundle bundle = new Bundle();
                // Passes the circle id and the brief text currently shown to the edit screen.
                bundle.putLong("circleId", circle.getId());
                bundle.putString("circleDesc", briefText.getText().toString());
                ActivityNavigator.getQueryParam(context, CircleDescEditActivity.class, bundle);
            default:
                break;
        }
        // Every path except the early return above reaches this tracking call exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(ItemEvent event) {
        // After login, the whole screen is rebuilt from the intent: new adapters, the follow
        // button reset to the intent's status, and a fresh info request.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        long bookId = 0;
        if (circle != null) {
            // Reports 0 as the book id when circle has not been set yet.
            bookId = circle.getBookId();
        }
        EventTracker.trackQuanziProfileView(context, bookId);
    }

    @Override
    public void initData() {
        // Without a "circleBean" extra nothing is initialised, so circle, the adapters and info
        // all stay null and no request is made.
        if (getIntent() != null && getIntent().hasExtra("circleBean")) {
            circle = (CircleBean) getIntent().getSerializableExtra("circleBean");
            circleId = circle.getId();
            // The first button state comes from the intent's bean, not from the server response.
            setFollowButtonState(circle.getFollowerStatus());
            forumTagAdapter = new ForumTagAdapter(context, R.layout.item_forum_tag);
            forumsListView.setAdapter(forumTagAdapter);
            // Both adapters are created before loadCircleInfo because updateViews fills them as
            // soon as the response arrives.
            leadersAdapter = new LeaderAdapter(context, R.layout.circle_leader_head);
            leadersListView.setAdapter(leadersAdapter);
            showErrorLayout();
            loadCircleInfo();
        }
    }

    @Override
    public void initTitleBar() {
        // Sets this screen's layout and passes 9 through to createContentView.
        createContentView(R.layout.activity_circle_info, 9);
        setRightButton("圈子资料", R.drawable.arrow_left, "");
        addOptionalTitleButton(R.drawable.pic_empty_circle, "没有圈子信息", null, null, true, null);
    }

}
