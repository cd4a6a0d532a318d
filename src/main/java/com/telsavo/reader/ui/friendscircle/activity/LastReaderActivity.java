/*
 * Shows the page a reader lands on after a book's last chapter. It fills that page from one
 * last-reader request and, in parallel, a share-setup request and a lucky-draw check, all keyed by
 * the book id taken from the launching intent. A successful last-reader response drives everything
 * that follows: the ticket and donation rows, the clamped rank labels, role cards, a horizontally
 * snapping comment strip with up to three position dots, and two recommendation grids. Each grid
 * uses the nested adapter, which also feeds book exposure tracking. Exposure tracking is refreshed
 * after data arrives and on resume, released on pause and stopped on destroy.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.media.vedio.base.VideoPlayerManager;
import account.AccountManager;
import com.telsavo.reader.db.BookDao;
import app.event.ReaderStatus;
import com.telsavo.reader.event.ShareTagEvent;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.exposure.BookExposureItem;
import app.exposure.ScrollerViewExposureParameter;
import app.exposure.ExposureListProvider;
import app.exposure.ExposureTrackerController;
import app.exposure.ExposureItem;
import app.exposure.ExposureDataManager;
import app.reader.core.net.api.ResponseCallback;
import com.telsavo.reader.network.api.CircleApi;
import com.telsavo.reader.net.bean.BookRoleBean;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.LastReaderBean;
import com.telsavo.reader.net.bean.LastReaderBean.RecBook;
import com.telsavo.reader.net.bean.LuckyNowBean;
import com.telsavo.reader.net.bean.ShareInitResponse;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.circle.ActivityPostDetails;
import app.circle.detail.CircleConfig;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.cover.BookShareDialogFragment;
import app.friends.adapter.BaseListAdapter;
import com.telsavo.reader.ui.friendscircle.adapter.LastReadCommentAdapter;
import role.card.presenter.RoleInletPresenter;
import valbemex.view.RoleInletView;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.shelf.home.ShelfSwitchHelper;
import app.shelf.home.PushRemindHelper;
import app.util4.AppPrefs;
import com.telsavo.reader.ui.shelf.vote.VoteDialog;
import valbemex.util.ValueHolder;
import com.telsavo.reader.utils.ActivityUtils;
import app.util4.BookStatusChecks;
import app.util4.ImageLoader;
import app.util4.ResourceUtils;
import app.util4.HtmlUtils;
import com.telsavo.reader.utils.ViewUtils;
import analytics.events.EventTracker;
import com.telsavo.reader.view.AutoPollRecyclerView;
import com.telsavo.reader.view.GallerySnapHelper;
import com.telsavo.reader.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views are looked up in initViews and adapters are built in initData; onCreate binds listeners
 * only after the superclass call, and bindClickListeners dereferences both the views and
 * commentAdapter, so those hooks must already have run by then. The page counts as loaded once
 * lastReaderBean is set.
 */
public class LastReaderActivity extends BaseCircleActivity implements View.OnClickListener {
    /**
     * Read from the "bookId" extra and stays 0 when the intent has no extras. It keys every
     * request, preference lookup and tracking call, and is cast to int wherever a Book, the DAO or
     * VoteDialog needs it.
     */
    private long bookId;
    private long chapterId;
    private String bookName;
    /**
     * This field and the next are overwritten from the last-reader response; they decide whether
     * the ticket and donate rows appear and are handed on to VoteDialog.
     */
    private int site;
    private int authorization;
    /**
     * This field and gbName are copied from a successful share-init result and sent with the
     * share-button tracking event; until then they hold 0 and null.
     */
    private int gbId;
    private String gbName;
    private int serialStatus;
    private TextView shortgeTitle;
    private NoScrollGridView maleGrid;
    private NoScrollGridView femaleGrid;
    private TextView titleView;
    private RelativeLayout contentContainer;
    private AutoPollRecyclerView autoPollRecycler;
    private TextView returnButton;
    private TextView circleButton;
    private RelativeLayout ticketLayout;
    private TextView donateButton;
    private RelativeLayout donateLayout;
    private TextView monthTicketView;
    private TextView recommendTicketView;
    private RelativeLayout redPackLayout;
    private SwitchCompat shelfSwitch;
    private RelativeLayout commentTabLayout;
    private ImageView tabDot1;
    private ImageView tabDot2;
    private ImageView tabDot3;
    private LinearLayout shortgeLayout;
    private LinearLayout commentEmptyLayout;
    private TextView recTicketRankView;
    private TextView redPackView;
    private TextView monthRankView;
    private TextView donateCountView;
    private TextView emptyHintView;
    private TextView emptyActionView;
    /**
     * Null until the share-init callback succeeds; showShareDialog passes whatever value is
     * present at click time.
     */
    private ShareInitResponse shareInitResult;
    /**
     * Null until a last-reader request succeeds with a result. loadDataIfEmpty uses that null as
     * its signal to fetch, and onResume reads its thread list to refill the comment strip.
     */
    private LastReaderBean lastReaderBean;
    private ImageView shareButton;
    private ImageView shelfIcon;
    private ImageView luckyIcon;
    private LinearLayout tagContainer;
    /**
     * Built in initViews around the page's ScrollView, with the two recommendation grids as the
     * tracked views.
     */
    private ExposureTrackerController exposureHelper;
    private RoleInletView roleAdapterHolder;
    private LastReadCommentAdapter commentAdapter;
    private RecBookAdapter maleAdapter;
    private RecBookAdapter femaleAdapter;
    /**
     * 9 dp converted to pixels by ViewUtils.dp2px; used both as the divider width between comment
     * tabs and as the gap subtracted when sizing them.
     */
    private final int cardSpacing = ViewUtils.dp2px(9.0F);
    /**
     * Shows the share button only when the response is a success with a non-null result, and hides
     * it on onFailure, on a failure code or on an empty result.
     */
    private final ResponseCallback<ZHResponse<ShareInitResponse>> shareInitCallback = new ResponseCallback<ZHResponse<ShareInitResponse>>() {
        @Override
        public void onFailure(@Nullable ZHResponse<ShareInitResponse> zhResponse, int errorCode) {
            LastReaderActivity.this.shareButton.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<ShareInitResponse> zhResponse, int agent) {
            try {
                // Checks run in order: success, then the callback's own failure test, then a null
                // response, and anything left goes to handleError. The try/catch keeps an
                // exception in this handler from escaping the callback.
                if (zhResponse != null && isSuccess(zhResponse)) {
                    ShareInitResponse response = zhResponse.getResult();
                    if (response != null) {
                        LastReaderActivity.this.shareInitResult = response;
                        LastReaderActivity.this.gbId = response.getGbId();
                        LastReaderActivity.this.gbName = response.getGbName();
                        LastReaderActivity.this.shareButton.setVisibility(View.VISIBLE);
                    } else {
                        LastReaderActivity.this.shareButton.setVisibility(View.GONE);
                    }
                } else if (this.isFailure(zhResponse)) {
                    LastReaderActivity.this.shareButton.setVisibility(View.GONE);
                } else if (zhResponse == null) {
                    LastReaderActivity.this.showToast(LastReaderActivity.this.getResources().getString(2131821932));
                    LastReaderActivity.this.showNetworkError();
                } else {
                    this.handleError(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stamps every item with the card name that tracking reports for it; a null list is skipped,
     * and an empty list loops zero times.
     */
    private void setRecBookCardName(List<RecBook> list, String cardName) {
        if (list == null) {
            return;
        }
        for (int index = 0; index < list.size(); index++) {
            list.get(index).setCardName(cardName);
        }
    }

    /**
     * Delivered on the main thread by EventBus. The event is forwarded to the role presenter only
     * when both the role view holder and its presenter exist, and is otherwise dropped.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onRoleLikeEvent(ReaderStatus roleLikeEvent) {
        RoleInletPresenter roleAdapter = null;
        if (this.roleAdapterHolder != null) {
            roleAdapter = this.roleAdapterHolder.getPresenter();
        }

        if (roleAdapter == null) {
            return;
        }

        roleAdapter.onRoleEvent(this, roleLikeEvent);
    }

    /**
     * Applies the event's visibility value to the share button as-is; runs on the main thread, and
     * is ignored before initViews has assigned the button.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onShareTagEvent(ShareTagEvent shareTagEvent) {
        if (this.shareButton != null) {
            this.shareButton.setVisibility(shareTagEvent.getVisibility());
        }

    }

    /**
     * A null comment does nothing, and a second tap inside ViewUtils.isFastClick's window returns
     * before opening the detail page, so neither the navigation nor the tracking happens twice.
     */
    private void openCommentDetail(CommentBean comment, int position) {
        if (comment != null) {
            if (ViewUtils.isFastClick()) {
                return;
            }

            ActivityPostDetails.Companion.startActivity(new CircleConfig(mContext, comment.getForumsId(), comment.getId(), "viewBookLastChapter"));
            HashMap<String, String> params = new HashMap<>(1);
            params.put("page_module", "bookLastChapter");
            // The list position goes into the event as a string, and the comment id fills both id
            // slots.
            EventTracker.trackRecommendClickSimple(mContext, "bookLastChaptershuyou", "" + position, "thread", "" + comment.getId(), "" + comment.getId(), null, params);
        }

    }

    /**
     * Passes the book's current remind state, meaning it is in the update list and update
     * notifications are enabled, so PushRemindHelper can flip it and update the switch.
     */
    private void toggleShelfBook() {
        boolean isUserLogged = AppPrefs.isBookInUpdateList(this.bookId) && AppPrefs.isOpenedUpdatedNotification();
        PushRemindHelper.INSTANCE.toggleRemind(this.bookId, shelfSwitch, this.mContext, isUserLogged, "bookLastChapter");
    }

    /**
     * Caps displayed ranks and counts at 999; for example 1500 becomes 999, and a value of 999 or
     * less, negatives included, passes through unchanged.
     */
    private long clampRankValue(long value) {
        return Math.min(999L, value);
    }

    /**
     * Finishes this page before starting the main activity, which gets the "goto_book_store" extra
     * set to true.
     */
    private void goToBookStore() {
        this.finish();
        Intent intent = new Intent(this.mContext, ActivityMain.class);
        intent.putExtra("goto_book_store", true);
        this.startActivity(intent);
        EventTracker.trackLastPageShelfClick(this.mContext);
    }

    /**
     * Every view listed here routes through onClick. The comment strip's scroll listener and item
     * click are wired separately.
     */
    private void bindClickListeners() {
        this.findViewById(2131297024).setOnClickListener(this);
        this.findViewById(2131297031).setOnClickListener(this);
        this.returnButton.setOnClickListener(this);
        this.circleButton.setOnClickListener(this);
        this.emptyHintView.setOnClickListener(this);
        this.emptyActionView.setOnClickListener(this);
        this.donateButton.setOnClickListener(this);
        this.monthTicketView.setOnClickListener(this);
        this.recommendTicketView.setOnClickListener(this);
        this.redPackLayout.setOnClickListener(this);
        this.shelfSwitch.setOnClickListener(this);
        this.autoPollRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The dot updates only once a swipe
                // or snap has settled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    int position = 0;
                    if (layoutManager != null) {
                        // This is -1 when no item is completely visible, and then
                        // updateTabIndicator highlights none of the three dots.
                        position = layoutManager.findLastCompletelyVisibleItemPosition();
                    }

                    LastReaderActivity.this.updateTabIndicator(position);
                }

            }
        });
        // Item clicks look up the CommentBean at the tapped position and open its thread detail.
        this.commentAdapter.setOnItemClickListener((adapter, view, position) -> LastReaderActivity.this.onCommentItemClick(adapter, view, position));
    }

    /**
     * The reward rows depend only on BookStatusChecks.isFinishedStatus applied to the
     * authorization value from the response.
     */
    private boolean isTicketEnabled(int authorization) {
        return BookStatusChecks.isFinishedStatus(authorization);
    }

    private void onCommentItemClick(BaseQuickAdapter adapter, View view, int position) {
        CommentBean comment = (CommentBean)adapter.getItem(position);
        this.openCommentDetail(comment, position);
    }

    /**
     * Splits the container into four equal tabs with three gaps between them. For example, with a
     * 1000 px container and a 27 px spacing, (1000 - 81) / 4 gives 229 px per tab, the remainder
     * being dropped by integer division. The container must already be measured, which is why this
     * runs from scheduleTabLayout.
     */
    private void layoutCommentTabs() {
        int tabCount = this.tagContainer.getChildCount();
        int itemWidth = (this.tagContainer.getWidth() - this.cardSpacing * 3) / 4;

        for(int index = 0; index < tabCount; ++index) {
            this.tagContainer.getChildAt(index).getLayoutParams().width = itemWidth;
        }

        // Only the drawable's width matters here; it sets the horizontal gap between tabs.
        GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setSize(this.cardSpacing, 1);
        this.tagContainer.setDividerDrawable(dividerDrawable);
        // Dividers go only between children. Four
        // tabs get three dividers, matching the three gaps subtracted above.
        this.tagContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    /**
     * When offline, only the network error view is shown and neither request is made. Otherwise
     * the last-reader request and the share-init request are sent together, and each updates the
     * UI from its own callback.
     */
    private void loadLastReaderData() {
        if (this.isNetworkUnavailable()) {
            this.showNetworkError();
        } else {
            this.showLoading();
            CircleApi.getLastReaderInfo(this.bookId, this.chapterId, new ResponseCallback<ZHResponse<LastReaderBean>>() {
                @Override
                public void onFailure(@Nullable ZHResponse<LastReaderBean> zhResponse, int errorCode) {
                    LastReaderActivity.this.hideLoading();
                    LastReaderActivity.this.showNetworkError();
                }

                @Override
                public void onSuccess(@Nullable ZHResponse<LastReaderBean> zhResponse, int agent) {
                    LastReaderActivity.this.hideLoading();
                    // Rendering needs success and a non-null result; any other response falls
                    // through to the not-exist, message or network-error branches below.
                    if (zhResponse != null && isSuccess(zhResponse) && zhResponse.getResult() != null) {
                        LastReaderActivity.this.contentContainer.setVisibility(View.VISIBLE);
                        // Posts the tab sizing to the container's queue so it runs after the
                        // now-visible content has been laid out and the width is known.
                        LastReaderActivity.this.scheduleTabLayout();
                        LastReaderActivity.this.lastReaderBean = zhResponse.getResult();
                        LastReaderActivity.this.site = LastReaderActivity.this.lastReaderBean.getSite();
                        LastReaderActivity.this.authorization = LastReaderActivity.this.lastReaderBean.getAuthorization();
                        // The ticket row needs a finished authorization status, and the donate row
                        // inside it additionally needs the site flag to be zero.
                        if (LastReaderActivity.this.isTicketEnabled(LastReaderActivity.this.authorization)) {
                            LastReaderActivity.this.ticketLayout.setVisibility(View.VISIBLE);
                            if (!BookStatusChecks.isNonZeroFlag(LastReaderActivity.this.site)) {
                                LastReaderActivity.this.donateLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        if (LastReaderActivity.this.lastReaderBean.getRankData() != null) {
                            // Each label embeds the clamped number and highlights that number's
                            // text, so a month rank of 1200 is shown as 999.
                            String monthRank = "" + LastReaderActivity.this.clampRankValue(LastReaderActivity.this.lastReaderBean.getRankData().getMonthTicketRankNo());
                            SpannableStringBuilder monthRankStr = HtmlUtils.highlightWithColor(LastReaderActivity.this.mContext, "本月第" + monthRank + "名", monthRank, 2131099894);
                            LastReaderActivity.this.monthRankView.setText(monthRankStr);
                            String donateRank = "" + LastReaderActivity.this.clampRankValue(LastReaderActivity.this.lastReaderBean.getRankData().getDonateTimes());
                            SpannableStringBuilder donateRankStr = HtmlUtils.highlightWithColor(LastReaderActivity.this.mContext, "本月" + donateRank + "人", donateRank, 2131099894);
                            LastReaderActivity.this.donateCountView.setText(donateRankStr);
                            String redPackRank = "" + LastReaderActivity.this.clampRankValue(LastReaderActivity.this.lastReaderBean.getRankData().getRedPackTime());
                            SpannableStringBuilder redPackRankStr = HtmlUtils.highlightWithColor(LastReaderActivity.this.mContext, "本周" + redPackRank + "次", redPackRank, 2131099894);
                            LastReaderActivity.this.redPackView.setText(redPackRankStr);
                            String recTicketRank = "" + LastReaderActivity.this.clampRankValue(LastReaderActivity.this.lastReaderBean.getRankData().getRecTicketRankNo());
                            SpannableStringBuilder recTicketRankStr = HtmlUtils.highlightWithColor(LastReaderActivity.this.mContext, "本月第" + recTicketRank + "名", recTicketRank, 2131099894);
                            LastReaderActivity.this.recTicketRankView.setText(recTicketRankStr);
                        }

                        // Role cards are set only for a non-empty list, so an empty or missing
                        // list leaves the role presenter untouched.
                        if (LastReaderActivity.this.lastReaderBean.getBookroles() != null && LastReaderActivity.this.lastReaderBean.getBookroles().size() > 0) {
                            LastReaderActivity.this.setRoleList(LastReaderActivity.this.lastReaderBean.getBookroles(), LastReaderActivity.this.bookId);
                        }

                        if (LastReaderActivity.this.lastReaderBean.getThreadList() != null && LastReaderActivity.this.lastReaderBean.getThreadList().size() > 0) {
                            int commentCount = LastReaderActivity.this.lastReaderBean.getThreadList().size();
                            // The indicator has three dots, matching positions 0 to 2 in
                            // updateTabIndicator. The third dot is shown only when the list has
                            // at least three entries. The second dot needs at least two. A single
                            // comment hides the whole indicator.
                            LastReaderActivity.this.tabDot3.setVisibility(commentCount >= 3 ? View.VISIBLE : View.GONE);
                            LastReaderActivity.this.tabDot2.setVisibility(commentCount >= 2 ? View.VISIBLE : View.GONE);
                            LastReaderActivity.this.commentTabLayout.setVisibility(commentCount > 1 ? View.VISIBLE : View.GONE);
                            // Any list with one or more entries fills the strip; the dots were
                            // sized to it just above.
                            LastReaderActivity.this.commentAdapter.setList(LastReaderActivity.this.lastReaderBean.getThreadList());
                        } else {
                            LastReaderActivity.this.commentEmptyLayout.setVisibility(View.VISIBLE);
                            LastReaderActivity.this.emptyActionView.setVisibility(View.VISIBLE);
                            LastReaderActivity.this.emptyHintView.setVisibility(View.GONE);
                            LastReaderActivity.this.commentTabLayout.setVisibility(View.GONE);
                            LastReaderActivity.this.autoPollRecycler.setVisibility(View.GONE);
                        }

                        // The general recommendation list goes to femaleAdapter, sourceType 2,
                        // with the card name that adapter also reports on click.
                        if (LastReaderActivity.this.lastReaderBean.getRecBookList() != null && LastReaderActivity.this.lastReaderBean.getRecBookList().size() > 0) {
                            LastReaderActivity.this.setRecBookCardName(LastReaderActivity.this.lastReaderBean.getRecBookList(), "readLastPageBottomHot");
                            LastReaderActivity.this.femaleAdapter.setItems(LastReaderActivity.this.lastReaderBean.getRecBookList());
                            LastReaderActivity.this.femaleAdapter.setFemale(LastReaderActivity.this.lastReaderBean.isFemale());
                        }

                        // This card name depends only on isFemale and matches the one
                        // RecBookAdapter.onBookClick builds for sourceType other than 2.
                        String cardName = LastReaderActivity.this.lastReaderBean.isFemale() ? "FEMALE_BOOK_SHROTGE_MUST_READ" : "MALE_BOOK_SHROTGE_MUST_READ";
                        if (LastReaderActivity.this.lastReaderBean.getBookShortgeRecList() != null && LastReaderActivity.this.lastReaderBean.getBookShortgeRecList().size() > 0) {
                            LastReaderActivity.this.shortgeLayout.setVisibility(View.VISIBLE);
                            LastReaderActivity.this.shortgeTitle.setVisibility(View.VISIBLE);
                            LastReaderActivity.this.maleGrid.setVisibility(View.VISIBLE);
                            LastReaderActivity.this.setRecBookCardName(LastReaderActivity.this.lastReaderBean.getBookShortgeRecList(), cardName);
                            LastReaderActivity.this.maleAdapter.setItems(LastReaderActivity.this.lastReaderBean.getBookShortgeRecList());
                            LastReaderActivity.this.maleAdapter.setFemale(LastReaderActivity.this.lastReaderBean.isFemale());
                        }

                        // Called last so the exposure tracker sees the grids after their items
                        // have been set.
                        LastReaderActivity.this.resumeExposure();
                    } else if (isNotExist(zhResponse)) {
                        LastReaderActivity.this.showEmptyView();
                    } else if (zhResponse != null) {
                        // The server message is shown as a short toast.
                        Toast.makeText(LastReaderActivity.this.mContext, zhResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        LastReaderActivity.this.showNetworkError();
                    }

                }
            });
            // Sent right after the last-reader request rather than from its callback, so the share
            // button can appear even when the main request fails.
            CircleApi.getShareInit("book", String.valueOf(this.bookId), this.shareInitCallback);
        }
    }

    /**
     * Failures are ignored; the lucky icon is only ever made visible here, when the result reports
     * a count above zero, and is never hidden again.
     */
    private void loadLuckyNow() {
        if (!this.isNetworkUnavailable()) {
            CircleApi.getLuckyNow(String.valueOf(this.bookId), null, new ResponseCallback<ZHResponse<LuckyNowBean>>() {
                @Override
                public void onFailure(@Nullable ZHResponse<LuckyNowBean> zhResponse, int errorCode) {
                }

                @Override
                public void onSuccess(@Nullable ZHResponse<LuckyNowBean> zhResponse, int agent) {
                    if (zhResponse != null && isSuccess(zhResponse) && zhResponse.getResult() != null && zhResponse.getResult().num > 0) {
                        LastReaderActivity.this.luckyIcon.setVisibility(View.VISIBLE);
                    }

                }
            });
        }

    }

    /**
     * The share-click event is tracked even when no dialog follows.
     */
    private void showShareDialog() {
        EventTracker.trackGiftShareButtonClick(this.mContext, "viewBookDetail", "", this.gbId, this.gbName);
        // The dialog needs a book id other than -1, a non-empty name and a local Book row for that
        // id; if any is missing nothing opens.
        if (this.bookId != -1L && !TextUtils.isEmpty(this.bookName)) {
            EventTracker.trackShareBookFloatView(this.mContext, String.valueOf(this.bookId));
            Book book = BookDao.getInstance(this).getBook((int)this.bookId);
            if (book != null) {
                BookShareDialogFragment.newInstance(book, this.shareInitResult, true, 1, true).showDialog(this.getSupportFragmentManager());
            }
        }

    }

    /**
     * Marks the dot for positions 0 to 2 with one drawable and the rest with the other; any other
     * position, including -1, leaves all three unmarked.
     */
    private void updateTabIndicator(int pos) {
        this.tabDot1.setBackgroundResource(pos == 0 ? 2131231840 : 2131231839);
        this.tabDot2.setBackgroundResource(pos == 1 ? 2131231840 : 2131231839);
        this.tabDot3.setBackgroundResource(pos == 2 ? 2131231840 : 2131231839);
    }

    /**
     * Defers layoutCommentTabs until the tag container has had a layout pass.
     */
    private void scheduleTabLayout() {
        this.tagContainer.post(() -> {
            this.layoutCommentTabs();
        });
    }

    /**
     * Builds a throwaway Book from the id and serial status to ask PushRemindHelper whether it
     * counts as completed. The shelf guide is shown at most once, because the preference flag is
     * set right after it is shown; in every other case the icon is hidden.
     */
    private void initShelfStatus(ImageView v) {
        Book book = new Book();
        book.setBookId((int)this.bookId);
        book.setSerialStatus(this.serialStatus);
        book.setProgress(book.getNewChapterSequence());
        boolean isInShelf = AppPrefs.isBookInUpdateList(this.bookId);
        if (!AppPrefs.isShelfGuideShown() && PushRemindHelper.INSTANCE.isBookCompleted(book, isInShelf)) {
            ShelfSwitchHelper.INSTANCE.showGuide(v);
            AppPrefs.setShelfGuideShown(true);
        } else {
            v.setVisibility(View.GONE);
        }

    }

    /**
     * The type codes come from onClick: 4 donate, 3 month ticket, 2 recommend ticket, 1 red
     * packet. Without a valid account the login flow opens instead of the dialog.
     */
    private void openRewardDialog(int type) {
        if (!AccountManager.getInstance().hasValidAccount()) {
            this.toLogin();
        } else {
            VoteDialog.newBuilder(this).setBookId((int)this.bookId).setSite(this.site).setAuthorization(this.authorization)
                    .setVoteType(type).setCurrentTab(3).setFullScreen(true).show();
        }

    }

    /**
     * Switch state mirrors whether notifications are on and the book is in the update list.
     */
    private void refreshShelfSwitch() {
        this.shelfSwitch.setChecked(PushRemindHelper.INSTANCE.isNotifyOpenAndInList(this.bookId));
    }

    /**
     * Reads the extras first, because the title, the shelf status and both requests use bookId,
     * bookName and serialStatus. The comment strip and both grid adapters are created before
     * loadDataIfEmpty so the response callback has them to fill.
     */
    @Override
    protected void initData() {
        Bundle parameters = this.getIntent().getExtras();
        if (parameters != null) {
            this.bookId = parameters.getLong("bookId");
            this.chapterId = parameters.getLong("chapterId");
            this.bookName = parameters.getString("bookName");
            this.serialStatus = parameters.getInt("SerialStatus");
        }

        getTitleView().setText(this.bookName);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.mContext);
        // Comments scroll sideways and snap one card at a time.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.autoPollRecycler.setLayoutManager(linearLayoutManager);
        this.commentAdapter = new LastReadCommentAdapter(2131493311);
        this.autoPollRecycler.setAdapter(this.commentAdapter);
        GallerySnapHelper gallerySnapHelper = new GallerySnapHelper();
        gallerySnapHelper.attachToRecyclerView(this.autoPollRecycler);
        // femaleAdapter, sourceType 2, later receives the general recommendation list, while
        // maleAdapter, sourceType 1, receives the shortge list; sourceType is what chooses the
        // card name on click.
        this.femaleAdapter = new RecBookAdapter(this.mContext, 2131493312);
        this.femaleAdapter.setSourceType(2);
        this.femaleGrid.setAdapter(this.femaleAdapter);
        this.maleAdapter = new RecBookAdapter(this.mContext, 2131493312);
        this.maleAdapter.setSourceType(1);
        this.maleGrid.setAdapter(this.maleAdapter);
        // A serial status of 1 selects one title string resource; any other value, including the
        // default 0, selects the other.
        if (this.serialStatus == 1) {
            this.titleView.setText(2131820904);
        } else {
            this.titleView.setText(2131820883);
        }

        this.initShelfStatus(this.shelfIcon);
        this.refreshShelfSwitch();
        // Fetches only when no response is held yet; the lucky-draw check runs independently.
        this.loadDataIfEmpty();
        this.loadLuckyNow();
    }

    @Override
    protected void initTitleBar() {
        this.setContentLayout(2131492970, 9, 2131100267);
        this.setTitleLayout(2131493713);
        this.addTitleButtonWithText(2131232175, "圈子不存在", "", null, null);
        this.findTitleBar().setBackgroundColor(ResourceUtils.getColor(2131100491));
    }

    /**
     * Finds every view the page uses and sets up the role card holder and exposure tracking; it
     * must run before initData and bindClickListeners, which use these fields.
     */
    @Override
    protected void initViews() {
        this.shareButton = (ImageView)this.findViewById(2131297645);
        this.shelfIcon = (ImageView)this.findViewById(2131297685);
        this.contentContainer = (RelativeLayout)this.findViewById(com.google.android.material.R.id.container);
        this.autoPollRecycler = (AutoPollRecyclerView)this.findViewById(2131297734);
        this.returnButton = (TextView)this.findViewById(2131296522);
        this.circleButton = (TextView)this.findViewById(2131298328);
        this.shortgeTitle = (TextView)this.findViewById(2131298124);
        this.maleGrid = (NoScrollGridView)this.findViewById(2131298123);
        this.femaleGrid = (NoScrollGridView)this.findViewById(2131297151);
        this.titleView = (TextView)this.findViewById(2131296523);
        this.ticketLayout = (RelativeLayout)this.findViewById(2131298517);
        this.donateButton = (TextView)this.findViewById(2131298518);
        this.donateLayout = (RelativeLayout)this.findViewById(2131298089);
        this.monthTicketView = (TextView)this.findViewById(2131298090);
        this.recommendTicketView = (TextView)this.findViewById(2131298414);
        this.redPackLayout = (RelativeLayout)this.findViewById(2131298453);
        this.luckyIcon = (ImageView)this.findViewById(2131297171);
        this.shelfSwitch = (SwitchCompat)this.findViewById(2131298697);
        this.commentTabLayout = (RelativeLayout)this.findViewById(2131297236);
        this.tabDot1 = (ImageView)this.findViewById(2131297237);
        this.tabDot2 = (ImageView)this.findViewById(2131297238);
        this.tabDot3 = (ImageView)this.findViewById(2131297239);
        this.recTicketRankView = (TextView)this.findViewById(2131296931);
        this.redPackView = (TextView)this.findViewById(2131296929);
        this.monthRankView = (TextView)this.findViewById(2131296930);
        this.donateCountView = (TextView)this.findViewById(2131296932);
        this.commentEmptyLayout = (LinearLayout)this.findViewById(2131296717);
        this.shortgeLayout = (LinearLayout)this.findViewById(2131297731);
        this.emptyHintView = (TextView)this.findViewById(2131298092);
        this.emptyActionView = (TextView)this.findViewById(2131300265);
        this.tagContainer = (LinearLayout)this.findViewById(2131297963);
        RecyclerView roleView = (RecyclerView)this.findViewById(2131298674);
        this.roleAdapterHolder = new RoleInletView(this, roleView);
        ScrollView scrollView = (ScrollView)this.findViewById(2131298705);
        LinearLayout rootLayout = (LinearLayout)this.findViewById(2131296533);
        // Exposure covers only the two recommendation grids inside the ScrollView, measured
        // against the bottom of the root layout, under the "bookLastChapter" page module.
        List<View> recViews = new ArrayList<>();
        recViews.add(this.maleGrid);
        recViews.add(this.femaleGrid);
        this.exposureHelper = new ExposureTrackerController(scrollView);
        ScrollerViewExposureParameter.Builder builder = new ScrollerViewExposureParameter.Builder();
        builder.setTargetViews(recViews);
        builder.setPageModule("bookLastChapter");
        builder.setBottomDependentLayout(rootLayout);
        ScrollerViewExposureParameter exposureBuilder = builder.build();
        this.exposureHelper.setScrollerViewParameter(exposureBuilder);
    }

    /**
     * Hides the content until a response arrives; when data is already held this does nothing, so
     * repeated calls do not refetch.
     */
    public void loadDataIfEmpty() {
        if (this.lastReaderBean == null) {
            this.contentContainer.setVisibility(View.GONE);
            this.loadLastReaderData();
        }

    }

    /**
     * Null checks here and in the other two exposure methods allow calls before initViews has
     * built the tracker.
     */
    public void resumeExposure() {
        if (this.exposureHelper != null) {
            this.exposureHelper.refresh();
        }

    }

    public void stopExposure() {
        if (this.exposureHelper != null) {
            this.exposureHelper.stopScroller();
        }

    }

    /**
     * Sets the book id before the data so the presenter has it when cards render; a null or empty
     * list is passed on as null.
     */
    public void setRoleList(List<BookRoleBean> datas, long bookId) {
        RoleInletPresenter adapter = null;
        if (this.roleAdapterHolder != null) {
            adapter = this.roleAdapterHolder.getPresenter();
        }

        if (adapter == null) {
            return;
        }

        adapter.setBookId(bookId);
        if (datas != null && datas.size() > 0) {
            adapter.setDataDefault(new ValueHolder<>(datas));
        } else {
            adapter.setDataDefault(null);
        }

    }

    // Leaves the page only when the video player does not consume the back press.
    @Override
    public void onBackPressed() {
        if (VideoPlayerManager.isIdle() || VideoPlayerManager.getInstance().canExit()) {
            super.onBackPressed();
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The first two ids are the views bound by id in bindClickListeners, closing the page and
        // opening sharing respectively.
        if (v.getId() == 2131297024) {
            this.finish();
        } else if (v.getId() == 2131297031) {
            this.showShareDialog();
        } else if (v.getId() == 2131296522) {
            this.goToBookStore();
            EventTracker.trackPageButtonClick(this.mContext, "return", "bookLastChapter");
        } else if (v.getId() == 2131296561) {
            this.loadDataIfEmpty();
        } else if (v.getId() != 2131298092 && v.getId() != 2131298328 && v.getId() != 2131300265) {
            if (v.getId() == 2131298518) {
                this.openRewardDialog(4);
                EventTracker.trackPageButtonClick(this.mContext, "donate", "bookLastChapter");
            } else if (v.getId() == 2131298090) {
                this.openRewardDialog(3);
                EventTracker.trackPageButtonClick(this.mContext, "monthTicket", "bookLastChapter");
            } else if (v.getId() == 2131298414) {
                this.openRewardDialog(2);
                EventTracker.trackPageButtonClick(this.mContext, "recommendTicket", "bookLastChapter");
            } else if (v.getId() == 2131298453) {
                this.openRewardDialog(1);
                EventTracker.trackPageButtonClick(this.mContext, "redPacket", "bookLastChapter");
            } else if (v.getId() == 2131298697) {
                this.toggleShelfBook();
            }
        } else {
            // Opens the circle page for this book with a fixed "viewBookLastChapter" source event.
            Bundle bundle = new Bundle();
            bundle.putLong("bookId", this.bookId);
            bundle.putString("preEvent", "viewBookLastChapter");
            ActivityUtils.startActivity(this.mContext, CirCleDetailActivity.class, bundle);
            EventTracker.trackPageButtonClick(this.mContext, "quanzi", "bookLastChapter");
        }
        // Runs after whichever branch handled the click, so the analytics auto-track sees every
        // tap.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The last-chapter view event is sent once per creation, using the book id and name read in
     * initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.bindClickListeners();
        EventTracker.trackLastChapterView(this.mContext, String.valueOf(this.bookId), this.bookName);
    }

    /**
     * Releases every video player and then stops the exposure scroller.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoPlayerManager.releaseAll();
        this.stopExposure();
    }

    /**
     * Releases the exposure tracker while the page is hidden; onResume refreshes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.pauseExposure();
    }

    /**
     * Refills the comment strip when a response with threads is held, and re-enables the reminder
     * under the condition below before refreshing exposure.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.commentAdapter != null && this.lastReaderBean != null && this.lastReaderBean.getThreadList() != null && this.lastReaderBean.getThreadList().size() > 0) {
            this.commentAdapter.setList(this.lastReaderBean.getThreadList());
        }

        // When the stored dialog book id equals this book and notifications are enabled, the book
        // is subscribed, the switch is checked and an "on" remind click is tracked.
        if (AppPrefs.getHasOpenDialogByBookId() == this.bookId && PushRemindHelper.INSTANCE.isNotificationEnabled()) {
            PushRemindHelper.INSTANCE.subscribeBook(this.bookId);
            this.shelfSwitch.setChecked(true);
            PushRemindHelper.INSTANCE.trackBookRemindClick((int)this.bookId, "on", "bookLastChapter");
        }

        this.resumeExposure();
    }

    public void pauseExposure() {
        if (this.exposureHelper != null) {
            this.exposureHelper.releaseTracker();
        }

    }

    /**
     * Feeds one recommendation grid and reports its items for exposure tracking. All covers share
     * one layout-params object sized from the screen width at construction.
     */
    public static class RecBookAdapter extends BaseListAdapter<RecBook> implements ExposureListProvider {
        /**
         * 2 marks the general recommendation grid and any other value the shortge grid; only
         * onBookClick reads it.
         */
        private int sourceType;
        private boolean isFemale;
        private RelativeLayout.LayoutParams itemLayoutParams;

        /**
         * Tracks the click with the book's own recommend type and a card name chosen from
         * sourceType and gender, opens the book cover page, and records an exposure entry for the
         * book.
         */
        @SensorsDataInstrumented
        private void onBookClick(RecBook recBook, int position, View view) {
            HashMap<String, String> params = this.buildTrackMap(recBook.getSourceType());
            String cardName = this.sourceType == 2 ? "readLastPageBottomHot" : (this.isFemale ? "FEMALE_BOOK_SHROTGE_MUST_READ" : "MALE_BOOK_SHROTGE_MUST_READ");
            EventTracker.trackRecommendClickSimple(this.context, cardName, "" + position, "book", "" + recBook.getBookId(), "" + recBook.getBookId(), null, params);
            BookCoverActivity.startActivity(this.context, (int)recBook.getBookId());
            ExposureDataManager.Companion.recordExposure(recBook.isCH(), recBook.getBookId(), recBook.getChUniqueCharId());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Subtracts three gaps of one dimension and two of another from the row width, splits the
         * rest four ways and uses a 3:4 cover ratio. For example, a 1080 px row with 30 px and 45
         * px dimensions gives (1080 - 90 - 90) / 4 = 225 px wide and 225 * 4 / 3 = 300 px tall.
         */
        private void computeItemSize(int rowWidth) {
            int width = (rowWidth - this.context.getResources().getDimensionPixelSize(2131165287) * 3 - this.context.getResources().getDimensionPixelSize(2131165288) * 2) / 4;
            this.itemLayoutParams = new RelativeLayout.LayoutParams(width, width * 4 / 3);
        }

        @Override
        public void bindView(int position, View convertView) {
            RelativeLayout layout = (RelativeLayout)BaseListAdapter.ViewHolder.get(convertView, 2131298409);
            ImageView coverView = (ImageView)BaseListAdapter.ViewHolder.get(convertView, 2131298410);
            TextView nameView = (TextView)BaseListAdapter.ViewHolder.get(convertView, 2131298411);
            TextView authorView = (TextView)BaseListAdapter.ViewHolder.get(convertView, 2131298408);
            coverView.setLayoutParams(this.itemLayoutParams);
            // Text colours follow the night-mode preference each time a cell is bound, so reused
            // cells pick up the current mode.
            if (!AppPrefs.isNightMode()) {
                nameView.setTextColor(ResourceUtils.getContextColor(this.context, 2131099894));
                authorView.setTextColor(ResourceUtils.getContextColor(this.context, 2131099956));
            } else {
                nameView.setTextColor(ResourceUtils.getContextColor(this.context, 2131099976));
                authorView.setTextColor(ResourceUtils.getContextColor(this.context, 2131099976));
            }

            RecBook recBook = this.getItem(position);
            ImageLoader.getInstance().loadRoundCorner(this.context, coverView, recBook.getCoverUrl(), 6);
            nameView.setText(recBook.getItemName());
            authorView.setText(recBook.getAuthorName());
            // The listener captures this binding's book and position, so a recycled cell reports
            // its newest item.
            layout.setOnClickListener((view) -> LastReaderActivity.RecBookAdapter.this.onBookClick(recBook, position, view));
        }

        /**
         * page_module is always set; book_recommend_type is added only when the book's source type
         * is non-empty.
         */
        public HashMap<String, String> buildTrackMap(String sourceType) {
            HashMap<String, String> params = new HashMap<>(2);
            params.put("page_module", "bookLastChapter");
            if (!TextUtils.isEmpty(sourceType)) {
                params.put("book_recommend_type", "" + sourceType);
            }

            return params;
        }

        /**
         * Returns a new list with one BookExposureItem for each current item, in order, and an
         * empty list when the adapter holds none.
         */
        @Override
        @NonNull
        public List<ExposureItem> getExposureData() {
            List<RecBook> books = this.getItems();
            if (books == null) {
                return new ArrayList<>();
            }

            List<ExposureItem> items = new ArrayList<>();
            Iterator<RecBook> iterator = books.iterator();
            while(iterator.hasNext()) {
                RecBook book = iterator.next();
                items.add(new BookExposureItem(book));
            }

            return items;
        }

        public void setFemale(boolean female) {
            this.isFemale = female;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        /**
         * The context is cast to Activity to read the screen width, so the adapter can only be
         * built from an Activity context; the activity passes its mContext.
         */
        private RecBookAdapter(Context context, int itemResId) {
            super(context, itemResId);
            int screenWidth = ActivityUtils.getScreenWidth((Activity)this.context);
            this.computeItemSize(screenWidth);
        }
    }
}
