/*
 * Runs a book's detail page. The activity reads the book id from its launch intent and builds a
 * BookDetailPresenter. The presenter loads data and calls back through the BookDetailView methods
 * here, such as setBookBean, setCoverUrl, showComments and showVoteInfo, to fill the views. The
 * top and bottom banners stay hidden behind a loading view until both the detail callback
 * (onDataLoaded) and the cover callback (onCoverReady) have arrived. Taps go through onClick,
 * which picks a branch by view id and calls either local helpers (shelf, catalog, download, share)
 * or the presenter. Methods marked @Subscribe take bus events on the main thread and refresh shelf
 * state, VIP state and reading progress. The page also runs environment checks and reports their
 * results through AccountApi.
 */
package com.telsavo.reader.ui.cover;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.BookExtraInfoBean;
import com.telsavo.reader.net.bean.BookRoleBean;
import com.telsavo.reader.net.bean.CircleBean;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.ConsumePreview;
import com.telsavo.reader.net.bean.LuckyNowBean;
import com.telsavo.reader.net.bean.ShareInitResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.card.view.SpacesItemDecoration;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.friendscircle.adapter.LastReadCommentAdapter;
import com.telsavo.reader.ui.read.catalog.ActivityCatalogue;
import com.telsavo.reader.ui.redpacket.RedPacketListActivity;
import com.telsavo.reader.view.AutoPollRecyclerView;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.GallerySnapHelper;
import com.telsavo.reader.view.HorizontalListView;
import com.telsavo.reader.view.LoadingDialog;
import com.telsavo.reader.view.NoScrollGridView;
import com.telsavo.reader.view.TypefaceTextView;

import app.reader.core.account.AppUser;
import analytics.events.UrlConfig;
import com.telsavo.reader.db.BookDao;
import app.book.manager.ChapterQueries;
import app.common.reader.db.ChapterDao;
import app.reader.core.event.AddShelfEvent;
import app.reader.core.event.AddShelfTipEvent;
import app.reader.core.event.BatchDownloadAddShelfEvent;
import app.reader.core.event.LoginEvent;
import app.reader.core.event.PrivilegeRefreshEvent;
import app.reader.core.event.ReadChapterIdEvent;
import app.reader.core.event.RefreshBalanceEvent;
import app.event.ReaderStatus;
import app.reader.core.event.SendThreadCommentEvent;
import com.telsavo.reader.event.ShareTagEvent;
import app.event.CustomToastEvent;
import app.exposure.ExposureConfig;
import app.exposure.ScrollExposureTracker;
import app.image.BitmapTarget;
import app.reader.core.net.api.AccountApi;
import app.reader.core.ui.anim.BoxAnimator;
import app.reader.core.ui.community.common.dialog.DialogHelper;
import common.base.app.ui.nav.QuanziNavigator;
import valbemex.util.ValueHolder;
import valbemex.view.RoleInletView;
import role.card.presenter.RoleInletPresenter;
import app.rank.BookListAdapter;
import app.rank.RewardListAdapter;
import app.reader.core.ui.cover.TagAdapter;
import app.rank.BookRankInfo;
import app.rank.RewardActions;
import app.reader.consume.batch.BookDetailPresenter;
import app.reader.consume.batch.BookDetailView;
import common.kit.app.feature.host.MainPageHost;
import lib.common.reader.ui.main.ReadAccount;
import app.lorvato.LordeNiaDialog;
import app.reading.block.ChapterBlockPolicy;
import app.reader.page.BookOpener;
import app.reader.core.ui.shelf.BookFeatureChecker;
import app.readtask.ui.TaskSyncHelper;
import app.util4.ActivityNavigator;
import com.telsavo.reader.utils.ActivityUtils;
import com.telsavo.reader.utils.AsyncTaskRunner;
import app.reader.core.util.BitmapBlur;
import com.telsavo.reader.utils.ColorUtils;
import com.telsavo.reader.utils.ConfirmDialogUtil;
import com.telsavo.reader.utils.DensityUtil;
import com.telsavo.reader.utils.DrawableUtils;
import android.text.Html;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import app.util4.ResourceUtils;
import app.util4.AntiDebugChecker;
import com.telsavo.reader.utils.TaskScheduler;
import app.reader.core.util.UrlHelper;
import app.util4.ClickUtils;
import app.reader.core.util.stats.AnalyticsTracker;
import com.telsavo.reader.utils.toast.ToastUtil;
import com.telsavo.reader.view.dialog.ConfirmDialogListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookCoverActivity extends BaseActivity implements MainPageHost, BookDetailView {

    /**
     * No-op callback that onReadNowClick passes to BookOpener.openBookRecord, so the page does
     * nothing when opening the book succeeds or fails.
     */
    public static final BookOpener.BookOpenCallback EMPTY_LISTENER = new BookOpener.BookOpenCallback() {
        @Override
        public void onOpenFailed() {
        }

        @Override
        public void success() {
        }
    };
    public NestedScrollView scrollView;
    public ScrollExposureTracker exposureTracker;
    public ImageView coverBlur;
    public View extraInfoDivider;
    public TextView cornerMark;
    public RoleInletView roleWidget;
    public TextView rewardBadge;
    public RelativeLayout redPacketLayout;
    public TextView redPacketCount;
    public RelativeLayout ticketBagLayout;
    public TextView ticketCount;
    public ImageView vipBadge;
    public ImageView vipIcon;
    public TextView reviewButton;
    public View divider;
    public TextView voteButton;
    /**
     * Filled from the "bookId" extra in parseIntent. It is -1 when the extra is absent, and
     * parseIntent then finishes the activity. The same id is returned as the page code and put
     * into every analytics map.
     */
    public int bookId;
    /**
     * Built from bookBean in setBookBean. It stays null until the presenter delivers the book, so
     * handlers that run before that point see null.
     */
    public Book book;
    public BookBean bookBean;
    public View rootView;
    public BookDetailPresenter presenter;
    public ViewFlipper supportFlipper;
    public View coverMask;
    public ImageView coverImage;
    public View coverBg;
    public ImageView coverBgImage;
    public View tabOne;
    public View tabTwo;
    public View tabThree;
    public View commentSection;
    public LinearLayout emptyCommentLayout;
    public AutoPollRecyclerView commentList;
    public LastReadCommentAdapter commentAdapter;
    public RewardListAdapter roleAdapter;
    public View coverLoadingView;
    public View subscribeView;
    public View memberView;
    public TextView memberHint;
    public View bottomPanel;
    public TextView loginLabel;
    public TextView actionButton;
    public TextView priceText;
    /**
     * Taken from the "voteType" extra. A non-zero value makes onLoginSuccess open the reward flow
     * once, then reset this to 0.
     */
    public int voteType;
    public TextView descText;
    public String activityId;
    public TextView shareLabel;
    public ImageView giftIcon;
    public ImageView bottomIcon;
    public FilterImageButton backButton;
    public RelativeLayout topBanner;
    public FilterImageButton shareButton;
    public RelativeLayout bottomBanner;
    public ImageView topIcon;
    public View titleBar;
    public View readNowButton;
    public View lowerBar;
    public TextView addShelfButton;
    public View upperLeftButton;
    public View catalogButton;
    public View lowerLeftButton;
    /**
     * This flag and detailLoaded are both set only by presenter callbacks. tryShowContent reveals
     * the page only when both are true, whichever callback arrives last.
     */
    public boolean coverLoaded = false;
    public boolean detailLoaded = false;
    public LoadingDialog progressDialog;
    public View headerView;

    /**
     * Creates the dialog on first use and reuses it after that. It skips show() while the activity
     * is finishing, so no dialog is put on a window that is going away, and while the dialog is
     * already up, so repeat calls do nothing. Callers usually follow this with
     * DialogHelper.attach.
     */
    public final void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Dismisses only a dialog that exists and is showing. DAO callbacks and checkLoginAndLoad
        // can therefore call it any number of times, even before a dialog was ever created.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // The header is laid over the top of the page, so the cover shows through until the title
    // turns white on scroll
    public final void setHeaderLayout(int layoutRes) {
        // layout comes from BaseActivity. The header is inflated without attaching and then added
        // as the last child, so it draws above the content. onCreate calls this right after
        // setContentLayout. Until it runs, getHeaderView returns null, and setTitleAlpha and
        // showWhiteTitle would fail.
        headerView = LayoutInflater.from(this).inflate(layoutRes, layout, false);
        layout.addView(headerView);
    }

    public final View getHeaderView() {
        return headerView;
    }

    /**
     * Called through post() from setRedPacket, so the image is attached before the animation
     * starts. When the box is shown it starts the animation and records one exposure event
     * carrying the book id. When it is hidden, only the animation is stopped.
     */
    private void setBaimengBoxState(boolean isBoxShow, ImageView redPacketBg) {
        if (isBoxShow) {
            BoxAnimator.INSTANCE.start(redPacketBg, null, null);
            HashMap<String, Object> map = new HashMap<>();
            map.put("book_id", bookId);
            AnalyticsTracker.trackExposure(TelsaVoApp.mApp, "baimengBox", null, map);
        } else {
            BoxAnimator.INSTANCE.stop(redPacketBg);
        }
    }

    /**
     * Static accessors like this one give the anonymous classes and the static nested callbacks
     * below a way to reach the activity's views, ids and presenter.
     */
    public static ImageView coverBlurOf(BookCoverActivity activity) {
        return activity.coverBlur;
    }

    public static ImageView coverImageOf(BookCoverActivity activity) {
        return activity.coverImage;
    }

    /**
     * The presenter's market chest link opens only when the presenter exists and the link is
     * non-empty. The click event, carrying the bag type (1 to 3, from showTicketBag), is recorded
     * either way.
     */
    @SensorsDataInstrumented
    private void onTicketBagClick(int type, View view) {
        BookDetailPresenter coverPresenter = presenter;
        if (coverPresenter != null) {
            String url = coverPresenter.getMarketChestLink();
            if (!TextUtils.isEmpty(url)) {
                ActivityNavigator.open(this, url);
            }
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("book_id", bookId);
        map.put("type", type);
        AnalyticsTracker.trackClick(TelsaVoApp.mApp, "ticketBag", "bookDetail", null, map);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static View coverBgOf(BookCoverActivity activity) {
        return activity.coverBg;
    }

    public static ImageView coverBgImageOf(BookCoverActivity activity) {
        return activity.coverBgImage;
    }

    public static View loadingViewOf(BookCoverActivity activity) {
        return activity.coverLoadingView;
    }

    public static void selectTabOf(BookCoverActivity activity, int position) {
        activity.selectTab(position);
    }

    public static int bookIdOf(BookCoverActivity activity) {
        return activity.bookId;
    }

    public static Book bookOf(BookCoverActivity activity) {
        return activity.book;
    }

    public static BookDetailPresenter presenterOf(BookCoverActivity activity) {
        return activity.presenter;
    }

    /**
     * onLuckyNow wires this up only when bean.num > 0. A count of exactly 1 opens a dialog for
     * that single packet id; 2 or more open the full red packet list for this book. The list path
     * reads book.getName(), so the book must have loaded.
     */
    @SensorsDataInstrumented
    private void onLuckyMoneyClick(LuckyNowBean bean, View view) {
        if (bean.num == 1) {
            new LordeNiaDialog(this, bean.id, 5).show();
        } else {
            RedPacketListActivity.startActivity(this, bookId, book.getName(), 1);
        }
        AnalyticsTracker.trackLuckyMoneyClick(mContext, "bookDetail");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Like the other click wrappers below, it runs the action first and then reports the tap to
     * Sensors auto-tracking.
     */
    @SensorsDataInstrumented
    private void onAdClick(View v) {
        presenter.openAdLink(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onTipsClick(View view) {
        presenter.openAuthor(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCatalogBtnClick(View view) {
        openCatalog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSubtitleClick(View v) {
        presenter.openCategory(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs from the runnable that setCoverUrl posts to the blur view, so the load starts after
     * that view has been through a layout pass.
     */
    private void loadCoverOnPost(String coverUrl) {
        loadCover(coverUrl);
    }

    /**
     * Launches the page with only a book id. There is no protocol URL, auto-download flag or vote
     * type, so voteType stays 0 and no reward flow opens.
     */
    public static void startActivity(Context context, int bookId) {
        Intent intent = new Intent(context, BookCoverActivity.class);
        intent.putExtra("bookId", bookId);
        ActivityNavigator.INSTANCE.startActivity(context, intent);
    }

    /**
     * The adapter's items are CommentBean instances. The item at the tapped position goes to the
     * presenter, which opens the matching forum post.
     */
    private void onCommentItemClick(BaseQuickAdapter adapter, View view, int position) {
        presenter.openForumPost(this, (CommentBean) adapter.getItem(position));
    }

    @SensorsDataInstrumented
    private void onSupportClick(View view) {
        // Opens the reward screen with source type 1, using the stat object the presenter builds
        // for this book.
        RewardActions.openRewardFromSource(this, presenter.createBookStat(), 1);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Retry does not reload data itself; see checkLoginAndLoad.
     */
    public void onRetry() {
        checkLoginAndLoad();
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void hideBottomPanel() {
        setBottomPanelVisible(false);
    }

    @Override
    public void setVipState(boolean isVip, boolean isRead) {
        // Only a VIP book gets the special blur background. Otherwise the blur view keeps whatever
        // it had, until loadCover clears it.
        if (isVip) {
            coverBlur.setBackgroundResource(2131232777);
        }
        // The badge follows isVip and the animated icon follows isRead. The four cases: (vip,
        // read) loads the first animation; (not vip, read) loads the second; in both unread cases
        // the method returns without loading anything, and the icon is already GONE.
        vipBadge.setVisibility(isVip ? View.VISIBLE : View.GONE);
        vipIcon.setVisibility(isRead ? View.VISIBLE : View.GONE);
        int resId;
        if (isVip && isRead) {
            resId = 2131231301;
        } else {
            if (!isRead) {
                return;
            }
            resId = 2131231302;
        }
        ImageLoader.getInstance().loadGif(mContext, vipIcon, resId, new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                                           Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Animated WebP drawables from Glide stop after their encoded loop count unless
                // told otherwise.
                if (resource instanceof WebpDrawable) {
                    WebpDrawable wb = (WebpDrawable) resource;
                    // keeps the animation looping
                    wb.setLoopCount(Integer.MAX_VALUE);
                }
                // Returning false lets Glide go on and put the drawable into vipIcon itself.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                        Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        });
    }

    @Override
    public void showExtraInfo(List<BookExtraInfoBean.BookInfo> agentInfoList) {
        // The adapter is created again on every call. Repeat calls therefore replace the grid's
        // contents rather than adding to them.
        TextView titleView = (TypefaceTextView) findViewById(2131299297);
        GridView infoGrid = (NoScrollGridView) findViewById(2131298320);
        BookListAdapter adapter = new BookListAdapter(this);
        infoGrid.setAdapter(adapter);
        infoGrid.setFocusable(false);
        // A non-empty list shows the title and grid and starts a new ScrollExposureTracker that
        // watches the grid inside scrollView. The tracker is kept in a field so that onPause,
        // onResume and onDestroy can cancel, restart and stop it. A null or empty list hides both
        // views and starts no tracker.
        if (agentInfoList != null && agentInfoList.size() > 0) {
            setBottomVisible(true);
            titleView.setVisibility(View.VISIBLE);
            infoGrid.setVisibility(View.VISIBLE);
            adapter.updateBooks(agentInfoList);

            LinearLayout extraInfoLayout = (LinearLayout) findViewById(2131298023);
            List exposureViewList = new ArrayList<>();
            exposureViewList.add(infoGrid);

            exposureTracker = new ScrollExposureTracker(scrollView, exposureViewList, extraInfoLayout,
                    ExposureConfig.Companion.getExposureInterval());
            exposureTracker.setPageModule("bookDetail");
            exposureTracker.start();
        } else {
            setBottomVisible(false);
            titleView.setVisibility(View.GONE);
            infoGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTicketVisibility(int visibility) {
        // The click handler is set on every call, whatever the visibility. A hidden view simply
        // can't receive the tap.
        View ticketInfo = findViewById(2131297989);
        ticketInfo.setVisibility(visibility);
        ticketInfo.setOnClickListener(view -> onSupportClick(view));
    }

    /**
     * Only connectivity is checked here; nothing is reloaded. With no network it shows the network
     * error. Otherwise it closes any progress dialog and shows the error view that onCreate
     * configured, whose retry button leads back through onClick to loadAll.
     */
    public final void checkLoginAndLoad() {
        if (NetworkUtils.isNoNetwork(this)) {
            showNetworkError();
        } else {
            dismissProgressDialog();
            showErrorView();
        }
    }

    /**
     * Steps run in this order. Offline, it returns without telling the user. A book already on the
     * shelf only gets a toast; isSubscribed also refreshes the shelf button at the same time.
     * Otherwise the task sync is scheduled first, then the local database is checked.
     */
    public final void addToShelf() {
        if (NetworkUtils.isNoNetwork(this)) {
            return;
        }
        try {
            if (isSubscribed()) {
                Toast.makeText(this, 2131821143, Toast.LENGTH_SHORT).show();
                return;
            }
            // This is scheduled before the local lookup below, so it also runs when the book turns
            // out to be in the database already.
            TaskSyncHelper.INSTANCE.scheduleAddBookShelf(bookId, "subscriber_book_cover");
            if (BookDao.getInstance(TelsaVoApp.mApp).findBook(bookId) != null) {
                BookFeatureChecker.INSTANCE.onAlreadyOnShelf(bookId);
                return;
            }
            // The add runs asynchronously. AddShelfCallback holds the activity weakly and, on
            // success and on failure alike, closes this dialog and refreshes the shelf button.
            showProgressDialog();
            DialogHelper.attach(this);
            BookDao.getInstance(TelsaVoApp.mApp).addBook((short) 1, book, "BookCoverActivity -> onAddShelfClick", new AddShelfCallback(this));
            AnalyticsTracker.trackAddShelf(this, "" + bookId, book.getName());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * When the book is in the local database and has at least one stored chapter, the catalogue
     * opens straight away with request code 200. Otherwise a network connection is required and
     * the catalog is downloaded first; CatalogCallback then opens the catalogue with the same
     * request code.
     */
    public final void openCatalog() {
        try {
            List<Chapter> list = ChapterQueries.getChapters(book.getBookId());
            if (BookDao.getInstance(this).findBook(book.getBookId()) != null && list.size() > 0) {
                startActivityForResult(ActivityCatalogue.createIntent(this, book.getBookId(), book.getName(), false, false), 200);
            } else {
                if (NetworkUtils.isNetworkUnavailable(mContext)) {
                    Toast.makeText(TelsaVoApp.mApp, 2131821462, Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog();
                DialogHelper.attach(this);
                BookDao.getInstance(this).downloadCatalog((short) 1, book, false, "BookCoverActivity -> onCatalogClick", new CatalogCallback(this));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void showBookStat(BookExtraInfoBean.BookStat bookStat) {
        // The four views are looked up before the null check, so a null stat leaves their previous
        // text in place.
        TextView recommendText = (TextView) findViewById(2131299958);
        TextView clickText = (TextView) findViewById(2131299956);
        TextView favText = (TextView) findViewById(2131299957);
        TextView fansText = (TextView) findViewById(2131299955);
        if (bookStat == null) {
            return;
        }
        // Recommendations, clicks and favourites go through setNumberText with the same extra
        // argument. The fans count on the last line is set as plain text instead.
        ResourceUtils.setNumberText(recommendText, ResourceUtils.formatNumber(bookStat.getTotalRecommend()), 11);
        ResourceUtils.setNumberText(clickText, ResourceUtils.formatNumber(bookStat.getTotalClick()), 11);
        ResourceUtils.setNumberText(favText, ResourceUtils.formatNumber(bookStat.getTotalFavorite()), 11);

        fansText.setText(ResourceUtils.formatNumber(bookStat.getFansCount()));
    }

    /**
     * Checks happen in order: no book gives a toast; no network gives a toast; on mobile data the
     * user must confirm before the presenter downloads; on Wi‑Fi the download starts at once.
     * Other network types fall through without starting a download.
     */
    public final void onDownloadClick() {
        try {
            if (book == null) {
                Toast.makeText(TelsaVoApp.mApp, 2131821064, Toast.LENGTH_SHORT).show();
            } else if (NetworkUtils.isNetworkUnavailable(mContext)) {
                Toast.makeText(TelsaVoApp.mApp, 2131821462, Toast.LENGTH_SHORT).show();
            } else if (NetworkUtils.getNetworkType(this) == NetworkUtils.NetworkType.Mobile) {
                Resources resources = mContext.getResources();
                ConfirmDialogUtil.showConfirmDialog(this, resources.getString(2131821990), resources.getString(2131821121),
                        resources.getString(2131820949), resources.getString(2131821979), new ConfirmDialogListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                // Inside the anonymous listener, the activity's fields are reached
                                // through the static accessors.
                                BookDetailPresenter coverPresenter = presenterOf(BookCoverActivity.this);
                                BookCoverActivity activity = BookCoverActivity.this;
                                coverPresenter.downloadBook(activity, bookIdOf(activity), bookOf(BookCoverActivity.this));
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            } else if (NetworkUtils.getNetworkType(this) == NetworkUtils.NetworkType.Wifi) {
                presenter.downloadBook(this, bookId, book);
            }
            // This runs after every branch that completes normally, so the download event is
            // recorded even when the user is still looking at the mobile-data dialog, or later
            // cancels it.
            AnalyticsTracker.trackDownload(this, "" + bookId, book.getName());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void showGiftEmpty() {
        // showGiftEmpty, setGiftCount and setRewardCount all share this badge. Each one shows it
        // and sets its own background resource.
        rewardBadge.setVisibility(View.VISIBLE);
        rewardBadge.setBackgroundResource(2131232131);
        rewardBadge.setTextColor(ColorUtils.getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white));
        rewardBadge.setText("");
    }

    public final void onRankClick() {
        // The fans ranking screen gets the book id as an int extra under "bookId".
        ActivityUtils.startWithIntExtra(mContext, FansRankActivity.class, "bookId", bookId);
        AnalyticsTracker.trackButtonClick(mContext, "baimengbang", "bookDetail", "button");
    }

    @Override
    public void showTags(final String tags) {
        // A new TagAdapter is attached on every call. For example, "romance,urban" becomes two
        // tags; an empty or null string hides the list.
        HorizontalListView tagList = (HorizontalListView) findViewById(2131297208);
        TagAdapter tagAdapter = new TagAdapter(mContext);
        tagList.setAdapter(tagAdapter);

        if (!TextUtils.isEmpty(tags)) {
            tagList.setVisibility(View.VISIBLE);
            tagAdapter.setTags(Arrays.asList(tags.split(",")));
        } else {
            tagList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVoteChanged(boolean showUpper, boolean showLower, int leftMargin, int rightMargin) {
        updateVoteLayout(showUpper, showLower, leftMargin, rightMargin);
    }

    public final void onReadNowClick() {
        // The book is read into a local once, then checked for null, because it is only set when
        // the presenter delivers data.
        Book current = book;
        if (current == null) {
            return;
        }
        // Reading resumes from the last read chapter id, which onReadChapterIdEvent keeps up to
        // date while the reader is open.
        BookOpener.openBookRecord(this, current, current.getlReadChapterId(), true, "BookCoverActivity -> onReadNowClick", EMPTY_LISTENER);
        AnalyticsTracker.trackReadNow(this, "" + bookId, book.getName());
    }

    // Reports the runtime class name when it does not contain the expected one
    public final void checkEnvironment() {
        // Looks up a class by reflection and calls one of its static methods to get an object. It
        // then takes the runtime class name of what a second method returns, or, if that call
        // throws, of a private field read from the same object.
        String className;
        try {
            Class<?> clazz = Class.forName(new String(new byte[]{}));
            Object o = clazz.getDeclaredMethod(new String(new byte[]{})).invoke(null);
            try {
                className = clazz.getDeclaredMethod(new String(new byte[]{})).invoke(o).getClass().getName();
            } catch (Exception e2) {
                Field field = clazz.getDeclaredField(new String(new byte[]{}));
                field.setAccessible(true);
                className = field.get(o).getClass().getName();
            }
            // Stops with no report when the name contains the marker string. Any failure in the
            // lookup above also ends the method quietly, with nothing reported.
            if (className != null && className.contains(new String(new byte[]{}))) {
                return;
            }
        } catch (Throwable e2) {
            e2.getStackTrace();
            return;
        }
        try {
            // Anything not matched is sent as event type 5, with the class name as the payload.
            reportEvent(5, className);
        } catch (Throwable e2) {
            e2.getStackTrace();
        }
    }

    public final void onLoginClick() {
        toLogin();
        // The analytics key depends on the book's blocking policy; see getLoginFloatKey.
        AnalyticsTracker.trackButtonClick(this, "login", getLoginFloatKey(), "button");
    }

    @Override
    public void setAuthor(String author) {
        ((TextView) findViewById(2131299859)).setText(author);
    }

    public final void runEnvCheck() {
        // The reflective check runs on AsyncTaskRunner, off the thread that calls this method.
        AsyncTaskRunner.execute(() -> checkEnvironment());
    }

    /**
     * Called from onDestroy. onPause uses cancelTracking instead, and onResume starts the same
     * tracker again.
     */
    public void releaseTimer() {
        ScrollExposureTracker tracker = exposureTracker;
        if (tracker != null) {
            tracker.stopTracking();
        }
    }

    public void tryShowContent() {
        // Both onDataLoaded and onCoverReady call this. The flags are set once and never cleared,
        // so later reloads show the banners again as soon as either callback arrives.
        if (detailLoaded && coverLoaded) {
            setViewVisibility(topBanner, View.VISIBLE);
            setViewVisibility(bottomBanner, View.VISIBLE);
            hideLoadingView();
        }
    }

    @Override
    public void showAuthorInfo(final String authorName, final String workCount) {
        TextView authorText = (TextView) findViewById(2131299316);
        TextView workCountText = (TextView) findViewById(2131300024);
        authorText.setText(authorName);
        workCountText.setText(workCount);
        // Tapping the author area opens the catalogue through openCatalog, not an author page.
        findViewById(2131298691).setOnClickListener(view -> onCatalogBtnClick(view));
    }

    public final void checkEnvironment2() {
        // Nothing is uploaded unless the async check reports success. Each of the three result
        // entries adds a three-digit code: the base 410, 420 or 430, plus 1 when the flag is true.
        // An entry that is missing or not a Boolean adds nothing and doesn't count toward the sum.
        AntiDebugChecker.INSTANCE.checkEnvironmentAsync(this, (success, result) -> {
            if (success) {
                StringBuilder builder = new StringBuilder(new String(new char[]{}).toLowerCase());
                int sum = 0;
                Object hook = result.get("check_hook");
                if (hook instanceof Boolean) {
                    int code = (((Boolean) hook).booleanValue() ? 1 : 0) + 410;
                    builder.append(code);
                    sum += code;
                }
                Object root = result.get("check_root");
                if (root instanceof Boolean) {
                    int code = (((Boolean) root).booleanValue() ? 1 : 0) + 420;
                    builder.append(code);
                    sum += code;
                }
                Object emulator = result.get("check_emulator");
                if (emulator instanceof Boolean) {
                    int code = (((Boolean) emulator).booleanValue() ? 1 : 0) + 430;
                    builder.append(code);
                    sum += code;
                }
                // check digit of the collected codes
                int check = sum % 11;
                AccountApi.uploadEnvResult(builder.append(check < 10 ? check : 0)
                        .append(new String(new char[]{}).toLowerCase()).toString());
            }
        });
    }

    /**
     * The event id digits 4, 8, 1, 8 make "4818", which goes after a fixed prefix.
     */
    public final void reportEvent(int eventType, String ex) {
        StringBuilder eventId = new StringBuilder().append(4).append('8').append("1").append(8)
                .append(new String(new byte[]{}));
        // Each value is encrypted with its own map key as the key seed. A null payload is sent as
        // "", which encrypt returns unchanged because it is shorter than two characters.
        HashMap params = new HashMap<>(16);
        String typeKey = new String(new char[]{});
        params.put(typeKey, encrypt(typeKey, "" + eventType));
        String nameKey = new String(new char[]{});
        params.put(nameKey, encrypt(nameKey, ex == null ? "" : ex));
        AccountApi.statAction(new String(new char[]{}) + eventId, params);
    }

    @Override
    public void showTicketBag(int ticketCountNumber, int type) {
        // Counts of 1 or more show the bag and record one exposure. A count of 0 or less hides it
        // with no event.
        if (ticketCountNumber > 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("book_id", bookId);
            map.put("type", type);
            AnalyticsTracker.trackExposure(TelsaVoApp.mApp, "ticketBag", null, map);

            ticketBagLayout.setVisibility(View.VISIBLE);
            // The displayed count is capped: 5 shows "5", while 12 shows " 9+ " with padding
            // spaces.
            ticketCount.setText(ticketCountNumber > 9 ? " 9+ " : String.valueOf(ticketCountNumber));
            // Types 1 to 3 each pick an icon. Any other type keeps whatever icon was there before,
            // though the click still passes that type through.
            if (type == 1) {
                giftIcon.setImageResource(2131231581);
            } else if (type == 2) {
                giftIcon.setImageResource(2131231892);
            } else if (type == 3) {
                giftIcon.setImageResource(2131231876);
            }

            giftIcon.setOnClickListener(view -> onTicketBagClick(type, view));
        } else {
            ticketBagLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRoles(List<BookRoleBean> roleList, long noticeCount) {
        // Returns quietly when the role widget or its presenter is missing. This happens before
        // initViews has created the widget.
        RoleInletView widget = roleWidget;
        RoleInletPresenter roleView;
        if (widget != null) {
            roleView = widget.getPresenter();
        } else {
            roleView = null;
        }
        if (roleView == null) {
            return;
        }
        // noticeCount goes into setBookId unchanged.
        roleView.setBookId(noticeCount);
        // A non-empty list is wrapped in a ValueHolder. Null or empty sends null, so the widget
        // falls back to its default state.
        if (roleList != null && roleList.size() > 0) {
            roleView.setDataDefault(new ValueHolder<>(roleList));
            return;
        }
        roleView.setDataDefault(null);
    }

    @Override
    public void showCornerMark(BookBean.CornerMarkBean cornerMarkBean) {
        // A null bean hides the mark. Otherwise its colours come from strings that
        // Color.parseColor must accept; a malformed value throws IllegalArgumentException out of
        // this method.
        if (cornerMarkBean == null) {
            cornerMark.setVisibility(View.GONE);
        } else {
            cornerMark.setVisibility(View.VISIBLE);
            cornerMark.setText(cornerMarkBean.getName());
            cornerMark.setTextColor(Color.parseColor(cornerMarkBean.getTextColor()));
            // The gradient runs from bottom-left to top-right. applyGradient then overrides the
            // type and centre, and getCornerRadii rounds two opposite corners.
            GradientDrawable gd = createGradient(cornerMarkBean.getStartColor(), cornerMarkBean.getEndColor());
            gd.setShape(GradientDrawable.RECTANGLE);
            applyGradient(gd);
            gd.setCornerRadii(getCornerRadii());
            cornerMark.setBackground(gd);
            // Only the horizontal padding is set, 3dp on each side; the vertical padding is 0.
            cornerMark.setPadding(DensityUtil.dp2px(3), 0, DensityUtil.dp2px(3), 0);
        }
    }

    public final View createSupportView(BookExtraInfoBean.BookSupportBean bean) {
        // Inflating against the flipper without attaching gives the row the flipper's layout
        // params. showSupportList adds it afterwards.
        View convertView = LayoutInflater.from(this).inflate(2131493420, supportFlipper, false);
        ImageView img = (ImageView) convertView.findViewById(2131296735);
        TextView title = (TextView) convertView.findViewById(2131299634);
        TextView desc = (TextView) convertView.findViewById(2131299604);

        title.setText(bean.getNickName());
        // The nickname is the title. The description wraps the amount in a highlight colour
        // between two grey text parts, rendered with Html.fromHtml.
        desc.setText(Html.fromHtml("<font color='#8D8E91'>  " + bean.getTypeFirstString() + "</font><font color='#FFB419'>"
                + bean.getAmount() + "</font><font color='#8D8E91'> " + bean.getTypeString() + "</font>"));
        ImageLoader.getInstance().loadImage(mContext, bean.getImage(), img);
        return convertView;
    }

    /**
     * The work is posted so that getWidth returns a measured value rather than 0. The height keeps
     * a 345:110 ratio: a 345px-wide view gets 110px, and a 690px one gets 220px.
     */
    public final void adjustCoverHeight(ImageView adView) {
        adView.post(() -> {
            int width = adView.getWidth();
            ViewGroup.LayoutParams params = adView.getLayoutParams();
            params.height = (int) (width * 110f / 345f);
            adView.setLayoutParams(params);
        });
    }

    /**
     * Does nothing until initViews has found the vote bar. The upper button gets rightMargin as a
     * start margin, and the lower one gets leftMargin as an end margin.
     */
    public final void updateVoteLayout(boolean shouldShowUpperButton, boolean shouldShowLowerButton, int leftMargin, int rightMargin) {
        if (lowerBar == null) {
            return;
        }
        setMargin(upperLeftButton, true, rightMargin);
        setMargin(lowerLeftButton, false, leftMargin);
        // lowerLeftButton follows shouldShowUpperButton and upperLeftButton follows
        // shouldShowLowerButton. The bar itself is shown when either flag is true.
        setViewVisible(lowerLeftButton, shouldShowUpperButton);
        setViewVisible(upperLeftButton, shouldShowLowerButton);
        setViewVisible(lowerBar, shouldShowLowerButton || shouldShowUpperButton);
    }

    public final void setDescription(String description) {
        descText.setText(description);
    }

    @Override
    public void showLoading() {
        // Also attaches DialogHelper to the activity, the same way addToShelf and openCatalog do
        // before their async work.
        showProgressDialog();
        DialogHelper.attach(this);
    }

    public final void onDiscussClick() {
        // A logged-out user is sent to login. A logged-in user gets the member URL built for this
        // book id, plus one button-click event.
        if (AppUser.getInstance().isLogin()) {
            ActivityNavigator.open(this, UrlHelper.INSTANCE.getMemberUrl("" + bookId));
            AnalyticsTracker.trackButtonClick(this, "membership", "bookDetail", "button");
        } else {
            toLogin();
        }
    }

    /**
     * Type 0 is bold white text on a drawable background with 14dp padding on both sides. Type 1
     * is bold white text on an 18dp rounded shape with equal 14dp padding. Type 2 and any other
     * value use 13sp regular text on a flat colour with no padding; other values also get an empty
     * label.
     */
    public final void updateActionButton(int type) {
        String label;
        int textColor;
        int paddingStart;
        int paddingEnd;
        int textSize = 14;
        boolean bold;

        switch (type) {
            case 0:
                paddingEnd = DensityUtil.dip2px(this, 14);
                textColor = ColorUtils.getColorById(this, com.bytedance.sdk.openadsdk.adhost.R.color.white);
                label = getString(2131821984);
                actionButton.setBackgroundResource(2131232802);
                bold = true;
                paddingStart = paddingEnd;
                break;
            case 1:
                paddingStart = DensityUtil.dip2px(this, 14);
                label = getString(2131821195);
                textColor = ColorUtils.getColorById(this, com.bytedance.sdk.openadsdk.adhost.R.color.white);
                int strokeColor = ColorUtils.getColorById(this, 2131099999);
                // When the helper returns null, the previous background stays in place.
                GradientDrawable drawable = DrawableUtils.createRoundRect(DensityUtil.dip2px(this, 18), strokeColor, 1, strokeColor);
                if (drawable != null) {
                    actionButton.setBackground(drawable);
                }
                bold = true;
                paddingEnd = paddingStart;
                break;
            case 2:
                textColor = ColorUtils.getColorById(this, 2131099916);
                label = getString(2131821513);
                actionButton.setBackgroundColor(ColorUtils.getColorById(this, 2131100541));
                paddingStart = 0;
                paddingEnd = 0;
                textSize = 13;
                bold = false;
                break;
            default:
                textColor = ColorUtils.getColorById(this, 2131099916);
                actionButton.setBackgroundColor(ColorUtils.getColorById(this, 2131100541));
                label = "";
                paddingStart = 0;
                paddingEnd = 0;
                textSize = 13;
                bold = false;
                break;
        }
        // TextView.setTextSize(float) treats the value as sp, so 14 means 14sp.
        actionButton.setTextSize(textSize);
        actionButton.setTextColor(textColor);
        actionButton.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        actionButton.setPadding(paddingStart, 0, paddingEnd, 0);
        actionButton.setText(label);
    }

    // The key is padded with '1' or cut to 32 bytes
    public final String encrypt(String keySeed, String content) {
        // null and strings of 0 or 1 characters come back as they were, with no encryption.
        if (content != null && content.length() > 1) {
            try {
                // The key seed gets a fixed prefix and is Base64-encoded. The encoded bytes become
                // the key after the 32-byte fitting described above. For example, 20 encoded bytes
                // get 12 bytes of '1' (49) appended.
                byte[] keyBytes = Base64.encode((new String(new byte[]{}) + keySeed)
                        .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                if (keyBytes.length != 32) {
                    byte[] padded = new byte[32];
                    if (keyBytes.length > 32) {
                        System.arraycopy(keyBytes, 0, padded, 0, 32);
                    } else {
                        System.arraycopy(keyBytes, 0, padded, 0, keyBytes.length);
                        for (int index = keyBytes.length; index < 32; index++) {
                            padded[index] = 49;
                        }
                    }
                    keyBytes = padded;
                }
                byte[] algorithm = {};
                SecretKeySpec key = new SecretKeySpec(keyBytes, new String(algorithm));
                Cipher cipher = Cipher.getInstance(new String(algorithm));
                // Mode 1 is Cipher.ENCRYPT_MODE.
                cipher.init(1, key);
                byte[] bytes = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
                if (bytes == null) {
                    return "";
                }
                // The ciphertext is returned as Base64 without line breaks. Any failure, such as
                // an unsupported transformation, returns "".
                return new String(Base64.encode(bytes, Base64.NO_WRAP));
            } catch (Throwable e2) {
                e2.printStackTrace();
                return "";
            }
        }
        return content;
    }

    public final void applyGradient(GradientDrawable gradientDrawable) {
        // The 93° angle gives a centre of about (0.9986, 0.0523): its sine, and the negated
        // cosine.
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setUseLevel(true);
        double toRadians = Math.toRadians(93.0d);
        gradientDrawable.setGradientCenter((float) Math.sin(toRadians), (float) (-Math.cos(toRadians)));
    }

    @Override
    public int getPageCode() {
        // The book id doubles as the page code.
        return bookId;
    }

    @Override
    public void showSupportList(List<BookExtraInfoBean.BookSupportBean> supportList) {
        // Each non-empty list adds its rows to the flipper without removing old ones, so a second
        // call adds to the first. A null or empty list hides the flipper.
        if (supportList != null && supportList.size() > 0) {
            for (BookExtraInfoBean.BookSupportBean bean : supportList) {
                View supportView = createSupportView(bean);
                supportFlipper.addView(supportView);
            }
            supportFlipper.setVisibility(View.VISIBLE);
            supportFlipper.startFlipping();
        } else {
            supportFlipper.setVisibility(View.GONE);
        }
    }

    /**
     * Re-requests only the extra info (comments, stats and similar), not the book itself. Callers
     * must have created the presenter.
     */
    public final void refreshData() {
        showProgressDialog();
        presenter.requestExtraInfo(bookId);
    }

    /**
     * Exactly one of the three tabs gets the selected background when position is 0, 1 or 2. Any
     * other value, such as -1 when no item is fully visible, leaves all three unselected.
     */
    public final void selectTab(int position) {
        tabOne.setBackgroundResource(position == 0 ? 2131231922 : 2131231921);
        tabTwo.setBackgroundResource(position == 1 ? 2131231922 : 2131231921);
        tabThree.setBackgroundResource(position != 2 ? 2131231921 : 2131231922);
    }

    public final void loadCover(String coverUrl) {
        try {
            // The target is bound to the blur view. On success the same bitmap fills the blur view
            // and the cover image, and a blurred copy goes into the background views.
            ImageLoader.getInstance().loadBitmap(mContext, coverUrl, 0, 0, 6, new BitmapTarget<Bitmap>(coverBlur) {
                private void hideLoading() {
                    loadingViewOf(BookCoverActivity.this).setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    loadingViewOf(BookCoverActivity.this).setVisibility(View.VISIBLE);
                    loadingViewOf(BookCoverActivity.this).setBackgroundColor(ColorUtils.getColor(2131099939));
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    coverBlurOf(BookCoverActivity.this).setImageBitmap(resource);
                    // Clears the placeholder background that setVipState may have set. The loading
                    // overlay is hidden 300ms later rather than at once.
                    coverBlurOf(BookCoverActivity.this).setBackgroundResource(0);
                    TaskScheduler.postDelayed(() -> hideLoading(), 300L);
                    coverImageOf(BookCoverActivity.this).setImageBitmap(resource);
                    BitmapBlur.blurInto(resource, coverBgOf(BookCoverActivity.this),
                            coverBgImageOf(BookCoverActivity.this));
                }
            });
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public Boolean isSubscribed() {
        boolean subscribed = false;
        try {
            if (BookFeatureChecker.INSTANCE.isOnShelf(bookId)) {
                addShelfButton.setEnabled(false);
                addShelfButton.setFocusable(false);
                addShelfButton.setTextColor(ContextCompat.getColor(mContext, 2131099999));
                addShelfButton.setText("");
                subscribed = true;
            } else {
                addShelfButton.setEnabled(true);
                addShelfButton.setFocusable(true);
                addShelfButton.setTextColor(ContextCompat.getColor(mContext, 2131099903));
                addShelfButton.setText("");
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return subscribed;
    }

    /**
     * With hasLoading the banners are hidden and the loading view is shown. tryShowContent reveals
     * them again once the data and cover callbacks arrive. Book and extra info are requested
     * separately.
     */
    public final void loadData(boolean hasLoading) {
        if (hasLoading) {
            setViewVisibility(topBanner, View.GONE);
            setViewVisibility(bottomBanner, View.GONE);
            showLoadingView();
        }
        presenter.requestBook(bookId);
        presenter.requestExtraInfo(bookId);
    }

    /**
     * Tabs two and three start GONE in initViews. They become visible only with more than one or
     * more than two comments, and are never hidden again here. For example, three comments show
     * all three tabs.
     */
    public final void showTabs(int commentSize) {
        if (commentSize > 1) {
            tabTwo.setVisibility(View.VISIBLE);
        }
        if (commentSize > 2) {
            tabThree.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(String title) {
        // The same title goes to two views: one in the header title bar, one in the page body.
        TextView titleText = (TypefaceTextView) findViewById(2131299294);
        TextView titleTextTwo = (TextView) findViewById(2131299142);
        titleText.setText(title);
        titleTextTwo.setText(title);
    }

    public final GradientDrawable createGradient(String startColor, String endColor) {
        // Both colour strings must be valid for Color.parseColor, which throws
        // IllegalArgumentException otherwise.
        int[] colors = new int[]{Color.parseColor(startColor), Color.parseColor(endColor)};
        return new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);
    }

    /**
     * extraInfoDivider is forced to GONE whenever the circle divider is GONE, whatever isShow
     * says. The result therefore depends on whether setCircle has already run.
     */
    public final void setBottomVisible(boolean isShow) {
        if (extraInfoDivider == null) {
            return;
        }
        View circleDivider = divider;
        if (circleDivider != null && circleDivider.getVisibility() == View.GONE) {
            extraInfoDivider.setVisibility(View.GONE);
            return;
        }
        extraInfoDivider.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public final float[] getCornerRadii() {
        float topLeft = DensityUtil.dp2pxFloat(4.0f);
        float bottomLeft = DensityUtil.dp2pxFloat(4.0f);
        // GradientDrawable reads the pairs in the order top-left, top-right, bottom-right,
        // bottom-left. So 4dp rounds the top-left and bottom-right corners, and the other two stay
        // square.
        return new float[]{topLeft, topLeft, 0, 0, bottomLeft, bottomLeft, 0, 0};
    }

    /**
     * The same integer goes to View.setAlpha, where 1 is fully opaque, and to Drawable.setAlpha,
     * which works on a 0–255 scale. The drawable is mutated first so other users of the shared
     * background state are not changed.
     */
    public final void setTitleAlpha(int alphaValue) {
        coverMask.setAlpha(alphaValue);
        Drawable background = getHeaderView().getBackground();
        if (background != null) {
            background.mutate().setAlpha(alphaValue);
        }
    }

    @Override
    public void showVoteInfo(boolean isVoteActive, String voteText, int voteButtonType) {
        // The button style, description and visibility are applied before the panel is shown. The
        // rank-state toast is skipped when the presenter is absent.
        updateActionButton(voteButtonType);
        setDescription(voteText);
        setStatusVisibility(isVoteActive, TextUtils.isEmpty(voteText));
        setBottomPanelVisible(true);
        BookDetailPresenter coverPresenter = presenter;
        if (coverPresenter == null) {
            return;
        }
        coverPresenter.showRankStateToast(this);
    }

    public final String getLoginFloatKey() {
        ChapterBlockPolicy.Companion companion = ChapterBlockPolicy.Companion;
        // The blocking check is made for this book's type, with 1 as the default. A blocked result
        // selects the new-user key; otherwise the returning-user key is used.
        return companion.isBlockedWithDefault(Integer.valueOf(companion.getBookType(book)), Integer.valueOf(1)) ? "bookDetailNewUserLoginFloat"
                : "bookDetailOldBackLoginFloat";
    }

    /**
     * Left buttons get a start margin and right ones an end margin. Views whose params are not
     * margin params are left untouched.
     */
    public final void setMargin(View button, boolean isLeftButton, int margin) {
        if (button == null) {
            return;
        }
        ViewGroup.LayoutParams params = button.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            if (isLeftButton) {
                ((ViewGroup.MarginLayoutParams) params).setMarginStart(margin);
            } else {
                ((ViewGroup.MarginLayoutParams) params).setMarginEnd(margin);
            }
            button.setLayoutParams(params);
        }
    }

    public final void onBuyClick() {
        // Logged-out users go to login and nothing else happens. Logged-in users have the consume
        // preview loaded and the rank click tracked.
        if (!AppUser.getInstance().isLogin()) {
            toLogin();
            return;
        }
        presenter.tryLoadConsumePreview();
        presenter.trackRankClick(this, true);
    }

    public final void setViewVisible(View view, boolean shouldShow) {
        if (view == null) {
            return;
        }
        view.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    // Runs once the book has loaded and after a login event, to carry on with the vote the page was opened for
    public void onLoginSuccess() {
        // The nested condition is checked before anything runs. Setting voteType back to 0 at the
        // end stops later login events from opening the reward flow again.
        if (voteType != 0 && AppUser.getInstance().isLogin()) {
            BookRankInfo voteInfo = presenter.createBookStat();
            // The vote's activity id from the launch intent is attached as the stat's subtitle.
            voteInfo.setSubtitle(activityId);
            RewardActions.openRewardFromSource(this, voteInfo, voteType);
            voteType = 0;
        }
    }

    public void loadAll(boolean hasLoading) {
        // Online, the book data and the share data are requested. Offline, the network error view
        // is shown and nothing is requested.
        if (!NetworkUtils.isNoNetwork(this)) {
            loadData(hasLoading);
            saveBookRead();
        } else {
            showNetworkError();
        }
    }

    /**
     * Only moves views between VISIBLE and GONE. A view that is INVISIBLE is never changed, and
     * any visibility other than VISIBLE is treated as GONE.
     */
    public final void setViewVisibility(View view, int visibility) {
        if (visibility == View.VISIBLE) {
            if (view != null && view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
        } else if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataLoaded() {
        // Marks the book details as delivered, then tries to reveal the page.
        detailLoaded = true;
        tryShowContent();
    }

    @Override
    public void setShareIconVisibility(int visibility) {
        ImageView icon = topIcon;
        if (icon != null) {
            icon.setVisibility(visibility);
        }
    }

    public final void parseIntent() {
        Intent intent = getIntent();
        // A missing book id gives -1, and a missing vote type gives 0, which means no pending
        // vote.
        bookId = intent.getIntExtra("bookId", -1);
        voteType = intent.getIntExtra("voteType", 0);
        activityId = intent.getStringExtra("activityId");
        // finish() does not stop onCreate, which goes on building the page with -1 as the id.
        if (bookId == -1) {
            finish();
        }
    }

    public final void setBottomPanelVisible(boolean visible) {
        bottomPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onRefresh() {
        // Skipped entirely without a network; no error view is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            refreshData();
        }
    }

    @Override
    public Boolean isActivityFinishing() {
        return isFinishing();
    }

    @Override
    public void showComments(List<CommentBean> list) {
        // A non-empty list shows the comment row and as many tabs as the count allows. Null or
        // empty shows the empty layout. The adapter, scroll listener and click listener are set
        // again on every call.
        if (list != null && list.size() > 0) {
            emptyCommentLayout.setVisibility(View.GONE);
            commentList.setVisibility(View.VISIBLE);
            commentSection.setVisibility(View.VISIBLE);
            commentAdapter.setList(list);
            showTabs(list.size());
        } else {
            emptyCommentLayout.setVisibility(View.VISIBLE);
            commentList.setVisibility(View.GONE);
            commentSection.setVisibility(View.GONE);
        }
        commentList.setAdapter(commentAdapter);
        commentList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                // When scrolling settles, the tab for the last fully visible item is highlighted.
                // If no item is fully visible, that position is -1, and selectTab then highlights
                // none.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findLastCompletelyVisibleItemPosition();
                    selectTabOf(BookCoverActivity.this, position);
                }
            }
        });
        commentAdapter.setOnItemClickListener((adapter, view, position) -> onCommentItemClick(adapter, view, position));
    }

    @Override
    public void showIntro(String intro) {
        EclipseTextView introView = (EclipseTextView) findViewById(2131296486);
        // The intro starts collapsed to five lines, at 15 text size, with two colours handed to
        // the custom view.
        introView.setDefaultMaxLine(5);
        introView.setTextSize(15);
        introView.setTextColors(Color.parseColor("#8D8E91"), Color.parseColor("#2D3035"));
        introView.setText(intro);
    }

    public final void bindClicks() {
        // Every one of these clicks is routed into onClick, which picks a branch by view id.
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        subscribeView.setOnClickListener(this);
        memberView.setOnClickListener(this);
        readNowButton.setOnClickListener(this);
        addShelfButton.setOnClickListener(this);
        catalogButton.setOnClickListener(this);
        reviewButton.setOnClickListener(this);
        voteButton.setOnClickListener(this);
        findViewById(2131298711).setOnClickListener(this);
        // The scroll handler divides the vertical offset by 48dp using integer division. At 3x
        // density, 48dp is 144px: scrollY 100 gives 0, so the dark title stays; scrollY 300 gives
        // 2, so the white title shows.
        int offset = DrawableUtils.dp2px(this, 48.0F);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            int beta = scrollY / offset;
            setTitleAlpha(beta);
            if (beta < 1) {
                showDarkTitle();
            } else {
                showWhiteTitle();
            }
        });
    }

    public final void setStatusVisibility(boolean isSpectatorMode, boolean isYellowLetterMode) {
        // Spectator mode shows only the login label. Otherwise the action button, price and icon
        // are shown, plus either the description (when the vote text is non-empty) or the share
        // label (when it is empty). showVoteInfo passes an empty voteText as isYellowLetterMode.
        loginLabel.setVisibility(isSpectatorMode ? View.VISIBLE : View.GONE);
        actionButton.setVisibility(isSpectatorMode ? View.GONE : View.VISIBLE);
        priceText.setVisibility(isSpectatorMode ? View.GONE : View.VISIBLE);
        descText.setVisibility(isSpectatorMode || isYellowLetterMode ? View.GONE : View.VISIBLE);
        shareLabel.setVisibility(isSpectatorMode || !isYellowLetterMode ? View.GONE : View.VISIBLE);
        bottomIcon.setVisibility(isSpectatorMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showSubtitle(String str) {
        TextView tv = (TextView) findViewById(2131299417);
        View container = findViewById(2131300157);
        // An empty or null subtitle hides both the text and its container.
        if (TextUtils.isEmpty(str)) {
            container.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            tv.setText(str);
        }
    }

    public final void openProtocol() {
        // The "protocolUrl" extra is set only by the startActivity overload that takes it, and
        // onCreate calls this on every launch.
        ActivityNavigator.open(this, getIntent().getStringExtra("protocolUrl"));
    }

    public final void showDarkTitle() {
        // Used while the page is scrolled less than 48dp. The title bar is made INVISIBLE, not
        // GONE, so the layout doesn't shift.
        titleBar.setVisibility(View.INVISIBLE);
        backButton.setImageResource(2131232120);
        shareButton.setImageResource(2131232299);
    }

    public final void initRoleList() {
        // A horizontal list with 4dp spacing. It starts with a null data set, and addRole fills it
        // one item at a time.
        RecyclerView rv = (RecyclerView) findViewById(2131298550);
        rv.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 4)));
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        roleAdapter = new RewardListAdapter(null);
        rv.setAdapter(roleAdapter);
    }

    public final void showWhiteTitle() {
        // The header gets a solid white background here, and setTitleAlpha then fades it as the
        // page scrolls.
        backButton.setImageResource(2131232119);
        getHeaderView().setBackgroundColor(ColorUtils.getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white));
        shareButton.setImageResource(2131232291);
        titleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToastText(String toast) {
        ToastUtil.show(toast);
    }

    public final void saveBookRead() {
        // Only requests share data for the book, and only when online. showShareDialog later reads
        // the result through getCachedShare and getShareInit.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            presenter.requestShare("book", String.valueOf(bookId));
        }
    }

    public void showShareDialog() {
        Book current = book;
        // Without a loaded book no dialog opens and nothing is tracked. Group tracking also needs
        // the share init response, and book tracking also needs a non-empty name.
        if (current == null) {
            return;
        }
        BookShareDialogFragment.newInstance(current, presenter.getCachedShare(), true, 1, true).showDialog(getSupportFragmentManager());
        AnalyticsTracker.trackShareClick(mContext, "viewBookDetail", book.getBookId());
        ShareInitResponse response = presenter.getShareInit();
        if (response == null) {
            return;
        }
        AnalyticsTracker.trackShareGroup(mContext, "viewBookDetail", "", response.getGbId(), response.getGbName());
        Book shared = book;
        if (shared != null && !TextUtils.isEmpty(shared.getName())) {
            AnalyticsTracker.trackShareBook(this, String.valueOf(book.getBookId()));
        }
    }

    public final void setVoteTitle() {
        TextView tv = (TypefaceTextView) findViewById(2131299127);
        // Two runs of fixed Chinese text in different colours, rendered through Html.fromHtml.
        tv.setText(Html.fromHtml("<font color='#2D3035'>投票</font><font color='#E60000'>互动</font>"));
    }

    /**
     * Must run after setContentLayout and before bindClicks, which sets listeners on the fields
     * assigned here. The role list and vote title come first. The shelf button's starting state
     * comes from the isSubscribed call at the end.
     */
    public final void initViews() {
        initRoleList();
        setVoteTitle();
        backButton = (FilterImageButton) findViewById(2131297035);
        shareButton = (FilterImageButton) findViewById(2131297042);
        subscribeView = findViewById(2131298047);
        memberView = findViewById(2131298765);
        memberHint = (TextView) findViewById(2131299581);
        topIcon = (ImageView) findViewById(2131297697);
        titleBar = findViewById(2131300114);
        readNowButton = findViewById(2131296606);
        addShelfButton = (TextView) findViewById(2131297027);
        catalogButton = findViewById(2131297031);
        scrollView = (NestedScrollView) findViewById(2131298346);
        coverBlur = (ImageView) findViewById(2131297388);
        cornerMark = (TextView) findViewById(2131299429);
        coverLoadingView = findViewById(2131298168);
        coverMask = findViewById(2131298046);
        coverImage = (ImageView) findViewById(2131299147);
        coverBg = findViewById(2131297084);
        coverBgImage = (ImageView) findViewById(2131297386);
        rewardBadge = (TextView) findViewById(2131299380);
        redPacketLayout = (RelativeLayout) findViewById(2131296669);
        redPacketCount = (TextView) findViewById(2131296670);
        ticketBagLayout = (RelativeLayout) findViewById(2131299199);
        giftIcon = (ImageView) findViewById(2131299195);
        ticketCount = (TextView) findViewById(2131299200);
        vipBadge = (ImageView) findViewById(2131296513);
        vipIcon = (ImageView) findViewById(2131296906);
        extraInfoDivider = findViewById(2131300156);
        bottomPanel = findViewById(2131298684);
        loginLabel = (TextView) findViewById(2131299279);
        actionButton = (TextView) findViewById(2131299278);
        priceText = (TextView) findViewById(2131299276);
        descText = (TextView) findViewById(2131299277);
        shareLabel = (TextView) findViewById(2131299275);
        bottomIcon = (ImageView) findViewById(2131297382);
        topBanner = (RelativeLayout) findViewById(2131298688);
        bottomBanner = (RelativeLayout) findViewById(2131298705);
        // This view and the action button also go to onClick. The action button branch there has a
        // fast-click guard.
        findViewById(2131299274).setOnClickListener(this);
        actionButton.setOnClickListener(this);
        lowerBar = findViewById(2131297965);
        upperLeftButton = findViewById(2131297858);
        lowerLeftButton = findViewById(2131297966);
        upperLeftButton.setOnClickListener(this);
        lowerLeftButton.setOnClickListener(this);
        View roleView = findViewById(2131297999);
        roleWidget = new RoleInletView(this, roleView);

        RelativeLayout boardLayout = (RelativeLayout) findViewById(2131297866);
        if (boardLayout != null) {
            // From API 23 the board adds the status bar height to its 48dp top padding, because
            // onCreate turns off fitsSystemWindows and the content runs under the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boardLayout.setPadding(0, DrawableUtils.dp2px(mContext, 48.0F) + DrawableUtils.getStatusBarHeight(), 0, 0);
            } else {
                boardLayout.setPadding(0, DrawableUtils.dp2px(mContext, 48.0F), 0, 0);
            }
        }

        supportFlipper = (ViewFlipper) findViewById(2131297018);
        divider = findViewById(2131296691);
        reviewButton = (TextView) findViewById(2131299508);
        voteButton = (TextView) findViewById(2131296587);

        // The title bar starts hidden, matching showDarkTitle, and comment tabs two and three stay
        // hidden until showTabs has counted the comments.
        titleBar.setVisibility(View.INVISIBLE);
        tabOne = findViewById(2131297272);
        tabTwo = findViewById(2131297273);
        tabTwo.setVisibility(View.GONE);
        tabThree = findViewById(2131297274);
        tabThree.setVisibility(View.GONE);
        commentSection = findViewById(2131297271);

        emptyCommentLayout = (LinearLayout) findViewById(2131297886);
        commentList = (AutoPollRecyclerView) findViewById(2131297792);
        // GallerySnapHelper snaps the horizontal comment list to items. The adapter itself is only
        // set on the list later, in showComments.
        GallerySnapHelper helper = new GallerySnapHelper();
        helper.attachToRecyclerView(commentList);
        commentList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        commentAdapter = new LastReadCommentAdapter(2131493336);
        isSubscribed();
    }

    @Override
    public void showAd(final BookExtraInfoBean.BookAd ad) {
        try {
            ImageView adView = (ImageView) findViewById(2131297389);
            // An ad with an image shows the ad view at a 345:110 ratio, loads it with rounded
            // corners and hides the alternate view. With no ad, or one without an image, the
            // alternate view shows instead.
            if (ad != null && !TextUtils.isEmpty(ad.getImgUrl())) {
                adView.setVisibility(View.VISIBLE);
                adjustCoverHeight(adView);
                findViewById(2131296359).setVisibility(View.GONE);
                ImageLoader.getInstance().loadRoundImage(mContext, adView, ad.getImgUrl(), 2131231312, 10);
                adView.setOnClickListener(view -> onAdClick(view));
            } else {
                findViewById(2131296359).setVisibility(View.VISIBLE);
                adView.setVisibility(View.GONE);
            }
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void checkAutoDownload() {
        // IS_AUTO_OPEN_DOWNLOAD is set only by the startActivity overload that takes a boolean.
        // When it is true, the download flow runs just as if the user had tapped it.
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("IS_AUTO_OPEN_DOWNLOAD", false)) {
            onDownloadClick();
        }
        // A signed-in reader gets no login event: the vote the page was opened for follows the book's load
        onLoginSuccess();
    }

    @Override
    public void setBookBean(BookBean bean) {
        bookBean = bean;
        book = Book.castBookBeanToBook(bean);
        ChapterDao chapterDao = ChapterDao.getInstance(getBaseContext());
        book.setSequence(chapterDao.getMaxSequence() + 1);
    }

    @Override
    public void onCoverReady() {
        // Marks the cover as ready, then tries to reveal the page.
        coverLoaded = true;
        tryShowContent();
    }

    @Override
    public void setGiftCount(int giftCount) {
        rewardBadge.setVisibility(View.VISIBLE);
        rewardBadge.setBackgroundResource(2131232130);
        rewardBadge.setTextColor(ColorUtils.getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white));
        rewardBadge.setText(String.format("", Integer.valueOf(giftCount)));
    }

    @Override
    public void setCircle(CircleBean circle) {
        FrameLayout circleContainer = (FrameLayout) findViewById(2131297069);
        // A circle counts only when its id is greater than 0. The divider's state set here also
        // decides what setBottomVisible does afterwards.
        if (circle != null && circle.getId() > 0L) {
            View circleDivider = divider;
            if (circleDivider != null) {
                circleDivider.setVisibility(View.VISIBLE);
            }
            circleContainer.setVisibility(View.VISIBLE);
        } else {
            View circleDivider = divider;
            if (circleDivider != null) {
                circleDivider.setVisibility(View.GONE);
            }
            circleContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void addRole(final BookRankInfo role) {
        // Appends to the horizontal list that initRoleList set up.
        roleAdapter.addData(role);
    }

    @Override
    public void showSubscribeDialog() {
        // Shows the subscribe dialog for this book through the support fragment manager.
        BookSubscribeDialogFragment.newInstance(bookId).showDialog(getSupportFragmentManager());
    }

    @Override
    public void setRewardCount(int rewardCount) {
        rewardBadge.setVisibility(View.VISIBLE);
        rewardBadge.setBackgroundResource(2131232129);
        rewardBadge.setTextColor(ColorUtils.getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white));
        rewardBadge.setText(String.format("", Integer.valueOf(rewardCount)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddShelfEvent(AddShelfEvent event) {
        isSubscribed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchDownload2AddShelfEvent(BatchDownloadAddShelfEvent antDownload2AddShelfEvent) {
        // Forwards the book id from the batch-download event, as a string, to AccountApi.
        AccountApi.onBatchDownloadAdded(String.valueOf(antDownload2AddShelfEvent.bookId));
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == 2131296569) {
            loadAll(true);
        } else if (v.getId() == 2131297035) {
            finish();
        } else if (v.getId() == 2131297042) {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            showShareDialog();
        } else if (v.getId() == 2131296606) {
            onReadNowClick();
        } else if (v.getId() == 2131297027) {
            addToShelf();
        } else if (v.getId() == 2131297031) {
            onDownloadClick();
            checkEnvironment2();
        } else if (v.getId() == 2131299508) {
            presenter.openCircleWithTrack(this);
        } else if (v.getId() == 2131296587) {
            presenter.onVoteClick(this);
        } else if (v.getId() == 2131296668) {
            // This id is the red packet image wired up in setRedPacket. It opens the donate chest
            // link when one exists and always records a box click.
            BookDetailPresenter coverPresenter = presenter;
            if (coverPresenter != null) {
                String url = coverPresenter.getDonateChestLink();
                if (!TextUtils.isEmpty(url)) {
                    ActivityNavigator.open(this, url);
                }
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("book_id", bookId);
            AnalyticsTracker.trackClick(TelsaVoApp.mApp, "baimengBox", "bookDetail", null, map);
        } else if (v.getId() == 2131298711) {
            onRankClick();
        } else if (v.getId() == 2131298047) {
            onLoginClick();
        } else if (v.getId() == 2131299278) {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            onBuyClick();
        } else if (v.getId() == 2131299274) {
            ActivityCommonWebView.startWithUrl(this, UrlConfig.MEMBER_URL);
            presenter.trackRankClick(this, false);
        } else if (v.getId() == 2131297966) {
            BookDetailPresenter coverPresenter = presenter;
            if (coverPresenter != null) {
                coverPresenter.openWorksBaike(this, false);
            }
        } else if (v.getId() == 2131297858) {
            BookDetailPresenter coverPresenter = presenter;
            if (coverPresenter != null) {
                coverPresenter.openWorksBaike(this, true);
            }
        } else if (v.getId() == 2131298765) {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            onDiscussClick();
        }
        // Every branch that does not return early ends here, so each tap is reported exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Steps run in this order: layout and header, error and empty views, intent,
            // presenter, views, listeners, then the first load. Any Throwable along the way
            // finishes the activity rather than leaving a half-built page.
            rootView = setContentLayout(2131493463, 9, true);
            setHeaderLayout(2131493748);
            getHeaderView().setBackgroundColor(ColorUtils.getColor(2131100541));
            rootView.setFitsSystemWindows(false);
            layout.setEmptyView(2131232249, getString(2131822049), null, null);
            layout.setErrorView(2131231298, getString(2131821048), getString(2131820911), null, null);
            parseIntent();
            presenter = new BookDetailPresenter(this, bookId);
            openProtocol();
            initViews();
            bindClicks();
            loadAll(true);
            String id = "" + bookId;
            Book current = book;
            // Logged right after the load request, when the book has usually not arrived yet, so
            // the name argument is then null.
            AnalyticsTracker.trackDetailView(this, id, current == null ? null : current.getName());
            runEnvCheck();
        } catch (Throwable e2) {
            e2.printStackTrace();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the support flipper's timer and the exposure tracker once the page is destroyed.
        ViewFlipper flipper = supportFlipper;
        if (flipper != null) {
            flipper.stopFlipping();
        }
        releaseTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        refreshVipState();
        onLoginSuccess();
    }

    @Override
    public void onPause() {
        // Clears the reading book id while the page is in the background; onResume sets it back to
        // this book. The exposure tracker is paused as well.
        super.onPause();
        ReadAccount.getInstance().setReadingBookId(0L);
        ScrollExposureTracker tracker = exposureTracker;
        if (tracker != null) {
            tracker.cancelTracking();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadChapterIdEvent(ReadChapterIdEvent event) {
        // Keeps the chapter id and progress current so Read Now resumes where the reader stopped.
        // book must already be set when the event arrives.
        book.setlReadChapterId(event.getChapterId());
        book.setProgress(event.getProgress());
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBalanceEvent(RefreshBalanceEvent event) {
        // A balance change reloads without the loading overlay, so the content already shown stays
        // visible.
        loadAll(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBookCover(AddShelfTipEvent addShelfTipEvent) {
        // Re-requests the book and extra info, without the loading overlay.
        loadData(false);
    }

    @Override
    public void onResume() {
        // Restarts the exposure tracker that onPause cancelled, and passes onResume on to the
        // presenter.
        super.onResume();
        ReadAccount.getInstance().setReadingBookId(bookId);
        ScrollExposureTracker tracker = exposureTracker;
        if (tracker != null) {
            tracker.start();
        }
        BookDetailPresenter coverPresenter = presenter;
        if (coverPresenter != null) {
            coverPresenter.onResume();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoleLikeEvent(ReaderStatus event) {
        // Role events go to the role widget's presenter, but only when both the widget and its
        // presenter exist.
        RoleInletView widget = roleWidget;
        RoleInletPresenter roleView;
        if (widget != null) {
            roleView = widget.getPresenter();
        } else {
            roleView = null;
        }
        if (roleView == null) {
            return;
        }
        roleView.onRoleEvent(this, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendThreadComment(SendThreadCommentEvent event) {
        // After a comment is posted, the extra info is reloaded with the progress dialog shown.
        QuanziNavigator.onCommentSent(mContext, 7);
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareTagEvent(ShareTagEvent event) {
        setShareIconVisibility(event.getVisibility());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCustomToast(CustomToastEvent event) {
        // Only toasts tagged "subscriber_book_cover" are shown. That is the tag addToShelf passes
        // when it schedules the shelf task.
        if ("subscriber_book_cover".equals(event.getSubscriber())) {
            ToastUtil.showCustomToast(getSupportFragmentManager(), event.getMsg(), event.getIcon());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setVipLabel(String text) {
        // Tapping the VIP label opens the book's category through the presenter.
        TextView vipLabel = (TextView) findViewById(2131299286);
        vipLabel.setText(text);
        vipLabel.setOnClickListener(view -> onSubtitleClick(view));
    }

    @Override
    public ConsumePreview getConsumePreview() {
        BookDetailPresenter coverPresenter = presenter;
        return coverPresenter != null ? coverPresenter.getConsumePreview() : null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void privilegeRefresh(PrivilegeRefreshEvent bookCoverPrivilegeRefreshEvent) {
        refreshVipState();
        isSubscribed();
    }

    @Override
    public void setCoverUrl(String coverUrl) {
        coverBlur.post(() -> loadCoverOnPost(coverUrl));
    }

    @Override
    public Book getBook() {
        return book;
    }

    @Override
    public void hideRewardBadge() {
        rewardBadge.setVisibility(View.GONE);
    }

    @Override
    public void setRedPacket(int packetCount, int boxType) {
        // Does nothing before initViews has found the layout. A count of 0 hides the box with
        // INVISIBLE, so it keeps its space. Box types 1 and 2 pick an image, and other types keep
        // the current one.
        RelativeLayout layout = redPacketLayout;
        if (layout != null) {
            boolean isBoxShow = packetCount > 0;
            layout.setVisibility(isBoxShow ? View.VISIBLE : View.INVISIBLE);
            final ImageView redPacketBg = (ImageView) findViewById(2131296668);
            if (boxType == 1) {
                redPacketBg.setImageResource(2131231878);
            } else if (boxType == 2) {
                redPacketBg.setImageResource(2131231879);
            }
            redPacketBg.setOnClickListener(this);
            redPacketBg.post(() -> setBaimengBoxState(isBoxShow, redPacketBg));
            TextView countView = redPacketCount;
            if (countView != null) {
                // Counts above 9 show "9+": for example, 3 shows "3" and 15 shows "9+".
                if (packetCount > 9) {
                    countView.setText("9+");
                } else {
                    countView.setText(String.valueOf(packetCount));
                }
            }
        }
    }

    @Override
    public void onLuckyNow(LuckyNowBean bean) {
        View luckyView = rootView.findViewById(2131300386);
        // The entry is shown and clickable only when the bean reports at least one packet.
        // Otherwise its listener is cleared as well.
        boolean hasLuckyMoney = bean != null && bean.num > 0;
        luckyView.setVisibility(hasLuckyMoney ? View.VISIBLE : View.GONE);
        luckyView.setOnClickListener(hasLuckyMoney ? (view -> onLuckyMoneyClick(bean, view)) : null);
    }

    @Override
    public void setInfoText(String text) {
        ((TextView) findViewById(2131300053)).setText(text);
    }

    @Override
    public void resetCover() {
        // Falls back to the default layout, keeps the bottom banner, hides the share, mask, title
        // and icon views, and tints the back button black.
        showDefaultLayout();
        setViewVisibility(bottomBanner, View.VISIBLE);
        setViewVisibility(shareButton, View.GONE);
        setViewVisibility(coverMask, View.GONE);
        setViewVisibility(titleBar, View.GONE);
        setViewVisibility(topIcon, View.GONE);
        ImageView back = backButton;
        if (back != null) {
            back.setColorFilter(Color.BLACK);
        }
    }

    @Override
    public void refreshVipState() {
        // Logged in: the subscribe view is always hidden, and the member view shows only for a
        // member-type book when the user is not a VIP. Logged out: a member-type book shows the
        // member view; otherwise blocking policy 1 or 2 shows the subscribe view with its own
        // hint, and with neither policy both views are hidden.
        boolean loggedIn = AppUser.getInstance().isLogin();
        if (loggedIn) {
            boolean isMember = AppUser.getInstance().getUser().getVipStatus() == 1;
            BookBean bean = bookBean;
            boolean isMemberBook = bean != null && bean.getMemberType() == 1;
            memberView.setVisibility(isMember || !isMemberBook ? View.GONE : View.VISIBLE);
            subscribeView.setVisibility(View.GONE);
        } else {
            BookBean bean = bookBean;
            if (bean != null && bean.getMemberType() == 1) {
                memberView.setVisibility(View.VISIBLE);
                subscribeView.setVisibility(View.GONE);
            } else {
                ChapterBlockPolicy.Companion companion = ChapterBlockPolicy.Companion;
                if (companion.isBlockedWithDefault(null, 1)) {
                    memberView.setVisibility(View.GONE);
                    subscribeView.setVisibility(View.VISIBLE);
                    memberHint.setText(getString(2131821315));
                } else if (companion.isBlockedWithDefault(null, 2)) {
                    subscribeView.setVisibility(View.VISIBLE);
                    memberView.setVisibility(View.GONE);
                    memberHint.setText(getString(2131821324));
                } else {
                    subscribeView.setVisibility(View.GONE);
                    memberView.setVisibility(View.GONE);
                }
            }
            // The login float exposure is logged only for logged-out users, and only when the
            // subscribe view ended up visible.
            if (subscribeView.getVisibility() == View.VISIBLE) {
                AnalyticsTracker.trackLoginFloatShown(getLoginFloatKey());
            }
        }
    }

    @Override
    public void setBookTips(String tip) {
        // The same tip goes into both views, and tapping the visible one opens the author page
        // through the presenter.
        TextView tipsView = (TextView) findViewById(2131299251);
        TextView tipsMask = (TextView) findViewById(2131299138);
        tipsView.setText(tip);
        tipsMask.setText(tip);
        tipsView.setOnClickListener(view -> onTipsClick(view));
    }

    /**
     * Adds the protocol URL that openProtocol reads in onCreate.
     */
    public static void startActivity(Context context, int bookId, String protocolUrl) {
        Intent intent = new Intent(context, BookCoverActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("protocolUrl", protocolUrl);
        ActivityNavigator.INSTANCE.startActivity(context, intent);
    }

    /**
     * Sets the flag that checkAutoDownload reads to start the download flow on its own.
     */
    public static void startActivity(Context context, int bookId, boolean isDownload) {
        Intent intent = new Intent(context, BookCoverActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("IS_AUTO_OPEN_DOWNLOAD", isDownload);
        ActivityNavigator.INSTANCE.startActivity(context, intent);
    }

    @Override
    public int getRequestCode() {
        return 115;
    }

    public void onPageIdle() {
    }

    @Override
    public int getLayoutType() {
        return 2;
    }

    public void onPageShown() {
    }

    public void onPageHidden() {
    }

    /**
     * Holds the activity through a weak reference, so a slow catalog download does not keep a
     * closed page in memory. If the activity is gone, the result is dropped.
     */
    public static class CatalogCallback implements BookDao.BookShelfCallback {
        public final Reference<BookCoverActivity> activityRef;

        public CatalogCallback(BookCoverActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(Bundle bundle) {
            BookCoverActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.dismissProgressDialog();
            if (bookOf(activity) == null) {
                return;
            }
            // Opens the catalogue with request code 200, the same one openCatalog uses for local
            // books.
            activity.startActivityForResult(ActivityCatalogue.createIntent(activity, bookOf(activity).getBookId(),
                    bookOf(activity).getName(), false, false), 200);
        }

        @Override
        public void onFailure(Bundle bundle) {
            BookCoverActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // A failed download only closes the progress dialog. The user gets no message from
            // here.
            activity.dismissProgressDialog();
        }
    }

    /**
     * The reference is weak, as in CatalogCallback. Success and failure both end in
     * refreshAfterAdd.
     */
    public static class AddShelfCallback implements BookDao.BookShelfCallback {
        public final Reference<BookCoverActivity> activityRef;

        public AddShelfCallback(BookCoverActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(Bundle bundle) {
            refreshAfterAdd();
        }

        @Override
        public void onFailure(Bundle bundle) {
            refreshAfterAdd();
        }

        /**
         * Closes the progress dialog and restyles the shelf button from the current shelf state,
         * whatever the result of the add was.
         */
        public final void refreshAfterAdd() {
            BookCoverActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.dismissProgressDialog();
            activity.isSubscribed();
        }
    }
}
