/*
 * Builds the header above search results with up to five optional sections: tag, category, author,
 * circle and a special book card. bind shows each section only when its data is non-null. The
 * constructor registers with EventBus, and subscribers later refresh the card's shelf state, the
 * circle's follow state and toasts; the owner must call unregisterEventBus when the view is
 * dropped. Follow and unfollow taps check login and network, call AccountApi, and update the local
 * forum object only on a 200 response code. The card buttons add the book to the shelf, open its
 * cover or open the reader, and each reports analytics built from the bound special bean's ad
 * type, tagline and expert fields.
 */
package com.telsavo.reader.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.SearchResultAuthorData;
import com.telsavo.reader.net.bean.SearchResultBookBean;
import com.telsavo.reader.net.bean.SearchResultCategory;
import com.telsavo.reader.net.bean.SearchResultForum;
import com.telsavo.reader.net.bean.SearchResultTag;
import com.telsavo.reader.net.bean.SearchSpecialResultBookBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.search.view.SearchAuthorView;
import com.telsavo.reader.ui.search.view.SearchCircleView;
import com.telsavo.reader.ui.search.view.SearchTagView;
import com.telsavo.reader.ui.search.view.SpecialBookCardView;

import com.telsavo.reader.db.BookDao;
import app.reader.core.event.AddShelfEvent;
import lib.reader.core.event.AttentionChangeEvent;
import app.event.CustomToastEvent;
import app.reader.core.net.api.AccountApi;
import app.net.api.ApiCallback;
import analytics.EventTracker;
import app.login.LoginHelper;
import common.base.app.ui.nav.QuanziNavigator;
import app.reader.page.BookOpener;
import app.search.result.ForumClickListener;
import app.readtask.ui.TaskSyncHelper;
import app.reader.core.account.AppUser;
import com.telsavo.reader.utils.ActivityUtils;
import com.telsavo.reader.utils.ConfirmDialogUtil;
import app.reader.core.util.stats.AnalyticsTracker;
import com.telsavo.reader.utils.toast.ToastUtil;
import com.telsavo.reader.view.dialog.ConfirmDialogListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ViewConstructor")
public class SearchResultHeaderView extends LinearLayout implements ForumClickListener {
    /**
     * Used to start activities, dialogs and toasts; it is cast to Activity and BaseActivity, so
     * the view must be created with such an activity.
     */
    public final Context context;
    /**
     * Used only in analytics reports, and null until setSearchWord is called.
     */
    public String searchWord;
    /**
     * The chosen special bean, or null. Its declared type is the broader bean, so the helpers
     * below check instanceof before reading special fields.
     */
    public SearchResultBookBean bookBean;
    public ConstraintLayout contentLayout;
    public LinearLayout tagLayout;
    public LinearLayout categoryLayout;
    public RelativeLayout authorLayout;
    public LinearLayout circleLayout;
    public LinearLayout bookCardLayout;

    public SearchTagView tagView;
    public SearchTagView categoryView;
    public SearchAuthorView authorView;
    public SearchCircleView circleView;
    public SpecialBookCardView bookCardView;
    /**
     * Kept so that attention-change events can update and redraw the bound circle.
     */
    public SearchResultForum forum;

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public SearchResultHeaderView(Context context) {
        super(context);
        this.context = context;
        // The view stays subscribed until unregisterEventBus runs, because EventBus keeps a
        // reference to it until then.
        EventBus.getDefault().register(this);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_search_header, this, true);
        findViews();
        // Must run after findViews, because it uses circleView.
        bindAttentionListener();
    }


    public final void findViews() {
        contentLayout = findViewById(R.id.content_layout);
        tagLayout = findViewById(R.id.ll_tag_layout);
        categoryLayout = findViewById(R.id.ll_category_layout);
        authorLayout = findViewById(R.id.rl_author_layout);
        circleLayout = findViewById(R.id.ll_circle_layout);
        bookCardLayout = findViewById(R.id.ll_book_card_layout);
        tagView = findViewById(R.id.sctv_tag_content);
        categoryView = findViewById(R.id.sctv_category_content);
        authorView = findViewById(R.id.sav_author);
        circleView = findViewById(R.id.scv_circle_content);
        bookCardView = findViewById(R.id.sbcv_book_card_content);
    }

    public void bind(SearchResultTag tag, SearchResultCategory category, SearchResultAuthorData author, SearchResultForum forum, SearchSpecialResultBookBean booksSpecial, SearchSpecialResultBookBean kocSpecial, SearchSpecialResultBookBean kolSpecial) {
        // Use the first special book bean that is present
        SearchSpecialResultBookBean specialResultBookBean = booksSpecial;
        if (booksSpecial == null) {
            // With booksSpecial null, a present kocSpecial wins over kolSpecial; if only
            // kolSpecial is set, it is the one used.
            specialResultBookBean = kocSpecial != null ? kocSpecial : kolSpecial;
        }
        // Both are stored before any branching, so event handlers and click listeners always use
        // the latest bind's data.
        this.forum = forum;
        this.bookBean = specialResultBookBean;
        // The whole content area is hidden only when all five inputs are null.
        if (tag == null && category == null && author == null && forum == null && specialResultBookBean == null) {
            contentLayout.setVisibility(GONE);
        } else {
            contentLayout.setVisibility(VISIBLE);
        }
        if (tag != null) {
            tagLayout.setVisibility(VISIBLE);
            tagView.setData(tag);
            // Tag and category impressions are reported on every bind that carries them; the
            // author and circle sections report nothing here.
            AnalyticsTracker.trackTagShow(context, String.valueOf(tag.getSite()), String.valueOf(tag.getTagId()));
        } else {
            tagLayout.setVisibility(GONE);
        }

        if (category != null) {
            categoryLayout.setVisibility(VISIBLE);
            categoryView.setData(category);
            AnalyticsTracker.trackCategoryShow(context, String.valueOf(category.getSite()), String.valueOf(category.cateId));
        } else {
            categoryLayout.setVisibility(GONE);
        }

        if (author != null) {
            authorLayout.setVisibility(VISIBLE);
            authorView.setData(author);
        } else {
            authorLayout.setVisibility(GONE);
        }

        if (forum != null) {
            circleLayout.setVisibility(VISIBLE);
            circleView.setData(forum);
        } else {
            circleLayout.setVisibility(GONE);
        }

        if (specialResultBookBean != null) {
            bookCardLayout.setVisibility(VISIBLE);
            // A new listener is attached on every bind. It reads bookBean when clicked, so a later
            // bind redirects the clicks.
            bookCardView.setData(specialResultBookBean, new SpecialBookCardView.BookCardListener() {
                @Override
                public void onCardClick() {
                    reportListClick();
                    BookCoverActivity.startActivity((Activity) context,bookBean.getBookId());
                }

                @Override
                public void onShelfClick() {
                    // Adds the book to the shelf through startReadNow, which is why the reported
                    // action is "addShelfing".
                    startReadNow();
                    AnalyticsTracker.trackSpecialBookAction(TelsaVoApp.mApp, getReportSpecialClickMenu(), getReportSpecialBookId(), "addShelfing", searchWord, filterAdTagLine(getTagLine()), getKolExpertId(), getKolExpertName());
                }

                @Override
                public void onExtraClick() {
                    // Opens the reader directly and reports the "read" action.
                    openReader();
                    AnalyticsTracker.trackSpecialBookAction(TelsaVoApp.mApp, getReportSpecialClickMenu(), getReportSpecialBookId(), "read", searchWord, filterAdTagLine(getTagLine()), getKolExpertId(), getKolExpertName());
                }
            });
        } else {
            bookCardLayout.setVisibility(GONE);
        }
    }

    private String getTagLine() {
        // Returns an empty string when no special bean is bound.
        return null != bookBean && bookBean instanceof SearchSpecialResultBookBean ? ((SearchSpecialResultBookBean) bookBean).getTagline() : "";
    }

    public final String filterAdTagLine(String tagLine) {
        // A tagline is passed on only for KOC or KOL specials: ad type 1 with tagline "x" gives
        // "x", and a null ad type gives null.
        return !TextUtils.isEmpty(tagLine)&&isAdSpecial()?tagLine:null;
    }
    private Integer getKolExpertId(){
        // Null when no special bean is bound, as is the expert name below.
        return null != bookBean && bookBean instanceof SearchSpecialResultBookBean ? ((SearchSpecialResultBookBean) bookBean).getExpertId(): null;
    }

    private String getKolExpertName(){
        return null != bookBean && bookBean instanceof SearchSpecialResultBookBean ? ((SearchSpecialResultBookBean) bookBean).getExpertName(): null;
    }

    public final void showUnfollowDialog(final SearchResultForum forum) {
        // Confirming sends the unfollow request; cancelling only closes the dialog.
        ConfirmDialogUtil.showConfirmDialog((Activity) context,
                context.getString(R.string.text_unfollow_circle),
                "取消", "确定", new ConfirmDialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Without a network the dialog just closes and no request is sent.
                        if (!((BaseActivity) context).isNetworkUnavailable()) {
                            AccountApi.unfollowCircle(forum.getForumId(), new ApiCallback<ZHResponse<String>>() {
                                @Override
                                public void onSuccess(ZHResponse<String> response) {
                                    // Only code 200 updates anything: the follow flag is cleared,
                                    // the follower count drops by one and the circle is redrawn;
                                    // errors are ignored.
                                    if (response != null && response.getCode() == 200) {
                                        Toast.makeText(context,response.getResult(),Toast.LENGTH_SHORT).show();
                                        forum.setFollowed(false);
                                        forum.setFollowerNum(forum.getFollowerNum() - 1);
                                        circleView.setData(forum);
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {

                                }
                            });
                        }
                        // Runs at once, before the request completes.
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                }
        );
    }

    public final void bindAttentionListener() {
        // This view receives the circle view's follow taps through onForumClick and
        // onForumLongClick.
        circleView.setOnAttentionAddClickListener(this);
    }

    @Override
    public void onForumClick(SearchResultForum searchResultForum) {
        // Tracked before the login and network checks, so every tap is counted.
        AnalyticsTracker.trackCircleFollow(TelsaVoApp.mApp, searchResultForum.getForumId() + "", "follow_on");

        if (!AppUser.getInstance().isLoggedIn()) {
            LoginHelper.getInstance().loginDefault(context);
        } else if (!((BaseActivity) context).isNetworkUnavailable() && !ActivityUtils.isRepeatClick()) {
            AccountApi.followCircle(searchResultForum.getForumId(), new ApiCallback<ZHResponse<String>>() {
                @Override
                public void onSuccess(ZHResponse<String> response) {
                    if (response != null && response.getCode() == 200) {
                        Toast.makeText(context, response.getResult(), Toast.LENGTH_SHORT).show();
                        // On code 200 the local forum is marked followed, its follower count rises
                        // by one and the circle is redrawn before navigating.
                        searchResultForum.setFollowed(true);
                        searchResultForum.setFollowerNum(searchResultForum.getFollowerNum() + 1);
                        circleView.setData(searchResultForum);
                        QuanziNavigator.navigate(context, 4);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                }
            });
        }
    }

    @Override
    public void onForumLongClick(SearchResultForum searchResultForum) {
        // A long tap leads to unfollowing, via the confirm dialog, once the user is logged in.
        AnalyticsTracker.trackCircleFollow(TelsaVoApp.mApp, searchResultForum.getForumId() + "", "follow_off");

        if (!AppUser.getInstance().isLoggedIn()) {
            LoginHelper.getInstance().loginDefault(context);
        } else {
            showUnfollowDialog(searchResultForum);
        }
    }

    /**
     * Static and weakly referenced so that a pending shelf write does not keep the view alive;
     * both callbacks return early once the view has been collected.
     */
    public static class ReadNowCallback implements BookDao.BookShelfCallback {

        public final Reference<SearchResultHeaderView> viewRef;

        public ReadNowCallback(SearchResultHeaderView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Bundle data) {
            SearchResultHeaderView view = viewRef.get();
            if (view == null) {
                return;
            }
            if (view.bookBean != null) {
                // On success the add is reported to the server and the card's shelf button is
                // refreshed; on failure only the refresh runs.
                AccountApi.reportAddShelf(String.valueOf(view.bookBean.getBookId()));
                view.bookCardView.updateShelfState(view.bookBean.getBookId());
            }
        }

        @Override
        public void onFailure(Bundle data) {
            SearchResultHeaderView view = viewRef.get();
            if (view == null || view.bookBean == null) {
                return;
            }
            view.bookCardView.updateShelfState(view.bookBean.getBookId());
        }
    }

    public void unregisterEventBus() {
        // Must be called by the owner when the view is discarded; until then EventBus keeps
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddShelfEvent(AddShelfEvent event) {
        // Refreshes on every AddShelfEvent while a special book is bound, whichever book it concerns.
        if (bookBean != null) {
            bookCardView.updateShelfState(bookBean.getBookId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionEvent(AttentionChangeEvent event) {
        if (forum != null) {
            // Only an event with a matching forum id changes the follow flag, where follow state 1
            // means followed; the circle is redrawn for any event while a forum is bound.
            if (forum.forumId == event.getForumId()){
                forum.setFollowed(event.getFollowState() == 1);
            }
            circleLayout.setVisibility(VISIBLE);
            circleView.setData(forum);
        } else {
            circleLayout.setVisibility(GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCustomToast(CustomToastEvent event) {
        // Handles only toasts addressed to "subscriber_search", the same tag that startReadNow
        // passes to scheduleAddBookShelf.
        if ("subscriber_search".equals(event.getSubscriber())) {
            if (this.context instanceof FragmentActivity) {
                ToastUtil.show(((FragmentActivity) this.context).getSupportFragmentManager(), event.getMsg(), event.getIcon());
            }
        }
    }

    public final void reportListClick() {
        // Sends the book id and search word under keys "bookid" and "textsection"; the second
        // report passes a null action for a plain card click.
        HashMap map = new HashMap<>(2);
        map.put("bookid", getReportSpecialBookId());
        map.put("textsection", searchWord);
        EventTracker.trackEventWithMap("searchresult_list_1_click", map);
        AnalyticsTracker.trackSpecialBookAction(TelsaVoApp.mApp, getReportSpecialClickMenu(), getReportSpecialBookId(), null, searchWord, filterAdTagLine(getTagLine()), getKolExpertId(), getKolExpertName());
    }

    private String getReportSpecialBookId() {
        // An empty string when no bean is bound.
        return null == bookBean ? "" : "" + bookBean.getBookId();
    }


    private String getReportSpecialClickMenu() {
        // Checked in order KOC, KOL, role, then the default: ad type 2 gives "kolSpecial" even
        // when a role name is set.
        if (isKocSpecial()) {
            return "kocSpecial";
        } else if (isKolSpecial()) {
            return "kolSpecial";
        } else if (isRoleSpecial()) {
            return "roleSpecial";
        } else {
            return "bookSpecial";
        }
    }

    public final boolean isKocSpecial() {
        if (null != bookBean && bookBean instanceof SearchSpecialResultBookBean) {
            Integer adType = ((SearchSpecialResultBookBean) bookBean).getAdType();
            // True only when the ad type equals 1; a null ad type counts as false.
            return null != adType && adType == 1;
        }
        return false;
    }

    public final boolean isKolSpecial() {
        if (null != bookBean && bookBean instanceof SearchSpecialResultBookBean) {
            Integer adType = ((SearchSpecialResultBookBean) bookBean).getAdType();
            return null != adType && adType == 2;
        }
        return false;
    }

    public boolean isAdSpecial() {

        return isKocSpecial() || isKolSpecial();
    }

    public final boolean isRoleSpecial() {

        String roleName = ((SearchSpecialResultBookBean) bookBean).getRoleName();

        return null != bookBean && bookBean instanceof SearchSpecialResultBookBean && !TextUtils.isEmpty(roleName);
    }

    public final void startReadNow() {
        // Converts the bound bean into a Book, schedules the shelf task under "subscriber_search",
        // and writes it to the shelf with a callback that refreshes the card.
        Book book = Book.castSearchResultBeanToBook(bookBean, context);
        TaskSyncHelper.INSTANCE.scheduleAddBookShelf(book.getBookId(), "subscriber_search");
        BookDao.getInstance(TelsaVoApp.mApp).addToShelf((short) 1, book, " SearchResultHeaderView -> " + "onReadNow", new ReadNowCallback(this));
    }

    public final void openReader() {
        // Any exception while converting or opening is printed and swallowed, so the tap then has
        // no visible effect.
        try {
            Book book = Book.castSearchResultBeanToBook(bookBean, context);
            BookOpener.openBookWithProgress((Activity) context, book,
                    0, 1, true, " SearchResultHeaderView -> onReadNow",
                    null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
