/*
 * Shows a bottom-anchored dialog of voting pages for one book: recommendation tickets, month
 * tickets, donations and an optional market page, held in a ViewPager under a custom tab strip.
 * onCreate builds the layout, picks day or night colors and loads data. A book marked offline is
 * fetched first, and only a successful vote-dialog response builds the pages through showContent.
 * show registers the dialog on EventBus and adds a resume observer to the activity, and dismiss
 * undoes both, stops the pay poller and clears the pay source. A pay result is picked up when the
 * activity resumes, then refreshes the donation page, the rank and the month-ticket description.
 */
package com.telsavo.reader.ui.shelf.vote;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.DonateInfoListBean;
import com.telsavo.reader.net.bean.DonateResultBean;
import com.telsavo.reader.net.bean.DonateTicketInfo;
import com.telsavo.reader.net.bean.MonthTicketDesc;
import com.telsavo.reader.net.bean.VoteDialogBean;
import com.telsavo.reader.net.bean.VoteRankResponse;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.common.dialog.DialogWebPagerAdapter;
import com.telsavo.reader.ui.shelf.MonthVoteRankView;
import com.telsavo.reader.view.ZHMoveTabLayout;

import app.book.manager.BookManager;
import app.lib.core.data.BookInfoCache;
import app.event.ErrorEvent;
import app.event.TabEvent;
import app.event.TitleEvent;
import app.event.TypedTimestampEvent;
import app.event.VoteBackEvent;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.pay.poll.PayHelper;
import app.lib.core.pay.PayPoller;
import app.ui.base.CustomDialog;
import app.reader.statusbar.StatusBarUtil;
import app.shelf.dialog.theme.ThemeColors;
import app.shelf.dialog.theme.VoteDialogBuilder;
import app.shelf.dialog.theme.VoteDialogListener;
import g.t.o.t.t.vote.donate.DonatePresenter;
import app.login.FavLoadingHelper;
import app.util4.AppPrefs;
import app.util4.BookStatusChecks;
import app.util4.ClickUtils;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import app.toast.ToastUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * onCreate and the page builders read bookId, site, voteType, authorization, offline and
 * currentTab, so these must be set before the first show, which is what runs onCreate.
 */
public class VoteDialog extends CustomDialog implements View.OnClickListener {

    public final Activity activity;
    public LinearLayout loadingView;
    public LinearLayout contentView;
    public ZHMoveTabLayout moveTabLayout;
    public ViewPager viewPager;
    public ImageView closeImage; // 关闭
    /**
     * Pages in tab order. setupTabs clears and refills it, onPageSelected reads it by index, and
     * the market page, when added, is always last.
     */
    public final List<VoteBaseView> pages = new ArrayList<>();
    public TabLayout tabLayout;
    /**
     * authorization 4, 5 or 6 adds the month-ticket and donate tabs (isSpecialLevel). When
     * BookStatusChecks.isNonZeroFlag(site) is true, the month-ticket tab and the rank request are
     * both left out. On the offline path bookCallback overwrites site and authorization.
     */
    public int bookId, site, voteType, authorization;
    /**
     * Kept here rather than handed to the base dialog, because setOnDismissListener is overridden;
     * dismiss calls it itself just before closing.
     */
    public DialogInterface.OnDismissListener dismissListener;
    public String bookName;
    /**
     * When true, loadData fetches the book before anything else, and bookCallback resets it once
     * site and authorization are known.
     */
    public boolean offline = false;
    public boolean showMarket = true; // 是否展示集市页面
    public MonthVoteRankView rankView;
    public DonateTopDanmakuView barrageView; //打赏排行栏
    public String source;

    public ThemeColors themeConfig;
    public MonthMarketView marketView;
    public View dimView;
    /**
     * Passed unchanged to the donate page when it is built; null and -1 are the values used when
     * nothing was set.
     */
    public Integer donateAmount = null;
    public int selectedItem = -1;
    public boolean fullScreen = false;
    public VoteDonateView donateView;
    public int pendingCount;
    /**
     * Requested starting tab. setupTabs turns it into a page index through mapTabIndex, or handles
     * the value 4 itself for special levels.
     */
    public int currentTab = 0;

    /**
     * Added in show and removed in dismiss. On each activity resume, refreshBalance polls for a
     * pay result, but only while PayHelper still holds both a source tag and an extra.
     */
    public final DefaultLifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
            refreshBalance();
        }
    };

    public boolean nightMode = false;

    public VoteDialog(Activity activity) {
        super(activity, R.style.common_dialog_display_style);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second argument is 0 only for vote type 4, the same type that is the only one
        // allowed night colors in initConfig.
        createLayout(R.layout.dialog_vote, voteType == 4 ? 0 : 1);
        initConfig();
        bindViews();
        loadData();
        // Touches outside the dialog do not cancel it; clicking dimView dismisses it instead
        // (bindListeners).
        setCanceledOnTouchOutside(false);
    }

    private void initConfig() {
        nightMode = AppPrefs.isAppDayNightMode();
        themeConfig = new ThemeColors();
        // Night colors need both app night mode and voteType 4. Any other type keeps day colors
        // even when the app is in night mode.
        if (nightMode && voteType == 4) {
            themeConfig.loadNightColors();
        } else {
            themeConfig.loadDayColors();
        }
    }

    private void bindViews() {
        loadingView = findViewById(R.id.ll_loading_container);
        contentView = findViewById(R.id.ll_content);
        moveTabLayout = findViewById(R.id.layout_tab);

        // The loading animation stays in loadingView until showContent hides it or the dialog is
        // dismissed.
        FavLoadingHelper.showFavLoadingIn(activity, loadingView);
    }

    /**
     * On the offline path the book is fetched first. bookCallback fills site and authorization,
     * clears offline and calls this method again, so the second pass reaches loadVoteDialogData.
     * Without a network, loadBookInfo shows the error toast and closes the dialog.
     */
    private void loadData() {
        if (offline) {
            loadingView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
            loadBookInfo();
            return;
        }
        Book book = BookManager.getInstance(activity).getBook(bookId);
        if (book != null) {
            book.getName();
        }
        loadVoteDialogData();
    }

    private void loadBookInfo() {
        if(!NetworkUtils.isConnected(getContext())){
            showNetworkError();
            return;
        }
        // The answer arrives in bookCallback, which either re-enters loadData or closes the
        // dialog.
        ReaderApi.getBookById(bookId, bookCallback);
    }

    private void loadVoteDialogData() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.INVISIBLE);
        boolean network = NetworkUtils.isConnected(getContext());
        if (network) {
            // Only a successful status with a non-null result builds the pages. A request error, a
            // failed status or an empty result all end in showNetworkError, which closes the
            // dialog.
            ReaderApi.getVoteDialog(bookId, new SimpleResponseCallback<ZHResponse<VoteDialogBean>>() {
                @Override
                public void onError(ZHResponse<VoteDialogBean> response, int errorCode) {
                    showNetworkError();
                }

                @Override
                public void onSuccess(ZHResponse<VoteDialogBean> response, int errorCode) {
                    if (isSuccess(response) && response.getResult() != null) {
                        VoteDialogBean data = response.getResult();
                        // Any value other than 1 hides the market tab.
                        showMarket = data.isShowMarket() == 1;
                        if(data.isDoubleMonthTicket()==1){
                            // The icon is chosen on nightMode alone, without the voteType
                            // condition that initConfig applies to colors.
                            moveTabLayout.setDoubleDrawable(VoteDialog.this.nightMode? R.drawable.icon_double_tab_night:R.drawable.icon_double_tab);
                        }
                        if(data.isMarketTopMsg()==1){
                            moveTabLayout.setGrabDrawable(VoteDialog.this.nightMode? R.drawable.ic_grab_tab_night:R.drawable.ic_grab_tab);
                        }
                        showContent();
                    } else {
                        showNetworkError();
                    }
                }
            });
            return;
        }
        showNetworkError();
    }

    private void showNetworkError() {
        ToastUtils.showLongWithAppContext("网络异常，请稍后再试");
        // From onCreate inside the first show the window is not showing yet and dismiss would not
        // close it, so the dismiss runs once the window is attached.
        if (!isShowing() && getWindow() != null) {
            getWindow().getDecorView().post(this::dismiss);
            return;
        }
        dismiss();
    }

    private void showContent() {
        // Views are found and styled before setupTabs, because setupTabs uses viewPager,
        // tabLayout, barrageView and rankView. bindListeners runs last because it attaches to
        // rankView and dimView.
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        initViews();
        setupTabs();
        bindListeners();
    }

    private void initViews() {
        dimView = findViewById(R.id.dim_foreground);
        // ARGB black with alpha 0xCC, so the content behind stays partly visible; the window's own
        // dim is cleared in show.
        dimView.setBackgroundColor(0xCC000000);
        rankView = findViewById(R.id.vote_rank);
        barrageView = findViewById(R.id.top_danmaku_view);
        barrageView.setTheme(themeConfig.colorResIds);
        findViewById(R.id.ll_top).setBackgroundResource(themeConfig.colorResIds.get(25));
        viewPager = findViewById(R.id.view_pager);
        // ViewPager keeps pages up to two positions from the current one alive, so nearby tabs are
        // not rebuilt when the user swipes.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setBackgroundColor(getColor(themeConfig.colorResIds.get(6)));
        // 10dp converted to pixels; at a density of 3.0 this gives 30px between pages.
        int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
        viewPager.setPageMargin(marginPx);
        tabLayout = findViewById(R.id.tab_layout);
        // The tab titles come from the adapter that setupTabs sets later.
        tabLayout.setupWithViewPager(viewPager);

        closeImage = findViewById(R.id.image_close);
        closeImage.setOnClickListener(this::onCloseClick);
        // donateView does not exist yet at this point, so the full xlarge bottom padding applies.
        // onDonateLink calls this again once fans-level data may have changed it.
        updatePadding();

        View navBottomLayout = findViewById(R.id.dialog_navigation_bottom_layout);
        if (navBottomLayout != null) {
            navBottomLayout.setBackgroundColor(getColor(themeConfig.colorResIds.get(10)));
        }
        StatusBarUtil.adjustLayoutForNavBar(activity, null, navBottomLayout);
    }

    private void setupTabs() {
        // With offline still set, no pages are built. bookCallback clears the flag before
        // re-entering loadData, so the normal path reaches the code below.
        if (offline) {
            return;
        }
        // Page types: 2 is recommendation, 1 is month ticket, 3 is donation. For example,
        // authorization 5 with a zero site flag gives {2, 1, 3} and the titles "推荐票,月票,捧场". A
        // non-special level gets only {2}. The types and the title string must stay in the same
        // order, because titles are paired with pages by index.
        boolean specialLevel = isSpecialLevel();
        int[] types;
        String title;
        if (specialLevel) {
            if (BookStatusChecks.isNonZeroFlag(site)) {
                types = new int[]{2, 3};
                title = "推荐票,捧场";
            } else {
                types = new int[]{2, 1, 3};
                title = "推荐票,月票,捧场";
            }
        } else {
            types = new int[]{2};
            title = "推荐票";
        }
        pages.clear();
        for (int type : types) {
            if (type == 2) {
                addRecommendPage(type);
                // Recommendation always comes first, so the barrage starts hidden; onPageSelected
                // shows it on the donate page.
                barrageView.setVisibility(View.GONE);
                barrageView.stopBarrage();
            } else if (type == 1) {
                addMonthTicketPage(type);
            } else {
                addDonatePage(type);
            }
        }
        if (showMarket) {
            // The market is appended after all typed pages, which matches the last-position check
            // in onPageSelected.
            title += ",集市";
            marketView = new MonthMarketView(activity, themeConfig.colorResIds, bookId);
            marketView.setViewType(4);
            marketView.setListener(this::dismiss);
            pages.add(marketView);
        }
        // Splitting on commas gives one title per page; the adapter pairs titles[i] with
        // pages.get(i).
        String[] titles = title.split(",");
        DialogWebPagerAdapter pagerAdapter = new DialogWebPagerAdapter(activity, titles, pages);
        viewPager.setAdapter(pagerAdapter);

        if(isSpecialLevel()) {
            // For special levels, 4 opens the donate page, at index 1 in the {2, 3} layout or
            // index 2 in the {2, 1, 3} layout. Any other value goes through mapTabIndex. ViewPager
            // clamps an index past the last page to the last page.
            if (currentTab == 4) {
               scrollToTab(BookStatusChecks.isNonZeroFlag(site) ? 1 : 2);
            }else{
                scrollToTab(mapTabIndex(currentTab));
            }
        }else{
            scrollToTab(mapTabIndex(currentTab));
        }

        moveTabLayout.setIndicatorDrawable(themeConfig.colorResIds.get(65));
        moveTabLayout.setShowBottomIndicator(false);
        moveTabLayout.setTabTextColors(getColor(themeConfig.colorResIds.get(4)), getColor(themeConfig.colorResIds.get(3)));
        moveTabLayout.setupWithTabLayout(tabLayout, titles);
        moveTabLayout.setTabTextSize(16, 16);

        LinearLayout indicatorLayout = moveTabLayout.getTabStrip(tabLayout);
        // 遍历布局中的每一个子视图并进行相应的处理
        if (indicatorLayout != null) {
            // Each tab view is pinned to the bottom of the strip, so tabs of different heights
            // share one baseline edge.
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                View childView = indicatorLayout.getChildAt(i);
                if (childView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childView.getLayoutParams();
                    params.gravity = Gravity.BOTTOM;
                    childView.setLayoutParams(params);
                }
            }
        }
        // The rank view starts hidden, and onPageSelected shows it only on the month-ticket page.
        rankView.setVisibility(View.GONE);
        loadRankInfo();
    }

    private void addDonatePage(int type) {
        donateView = new VoteDonateView(activity, themeConfig.colorResIds, bookId, site, voteType, fullScreen, source, donateAmount, selectedItem);
        donateView.setViewType(type);
        donateView.setListener(new VoteDonateView.DonateListener() {
            @Override
            public void onTicketInfo(DonateTicketInfo data) {

            }

            @Override
            public void onBarrageData(DonateInfoListBean donate) {
                if (donate == null) {
                    return;
                }
                // Vertical and horizontal barrage lists and the rank header all come from the same
                // donate response.
                barrageView.setBarrageData(donate.getVerticalList());
                barrageView.setHorizontalBarrageData(donate.getHorizontalList());
                barrageView.setDonateRank(donate.getTitle(), donate.getJmp(), donate.getResultList());
            }

            @Override
            public void onDonateLink(String link) {
                // An empty link hides the image. Otherwise the padding is recomputed, because
                // donateView now exists and may be showing the fans level, and the image is loaded
                // from the link. Clicking the image only hides it (onCloseClick).
                if (TextUtils.isEmpty(link)) {
                    closeImage.setVisibility(View.GONE);
                } else {
                    updatePadding();
                    closeImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadBitmapToView(TelsaVoApp.mApp, closeImage, link, null);
                }
            }
        });
        pages.add(donateView);
    }

    private void addMonthTicketPage(int type) {
        VoteMonthTicketView monthVoteView = new VoteMonthTicketView(activity, themeConfig.colorResIds, bookId, voteType, source);
        monthVoteView.setViewType(type);
        pages.add(monthVoteView);
        // A dismiss request from the month-ticket page closes the whole dialog.
        monthVoteView.setListener(this::dismiss);
    }

    private void addRecommendPage(int type) {
        VoteRecommendView recommendView = new VoteRecommendView(activity, themeConfig.colorResIds, bookId, voteType, source);
        recommendView.setViewType(type);
        pages.add(recommendView);
        recommendView.setListener(new VoteDialogListener(this));
    }

    private boolean isSpecialLevel() {
        // Only 4, 5 and 6 count. Every other value, including 0, shows the recommendation tab
        // alone, plus the market when enabled.
        return authorization == 4 || authorization == 5 || authorization == 6;
    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(pageChangeListener);
        rankView.setListener(this::dismiss);
        dimView.setOnClickListener(this::onDismissClick);
    }

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The image is hidden on every page change and comes back only through onDonateLink.
            closeImage.setVisibility(View.GONE);
            // The market page reloads its reward tab each time it is selected, not only the first
            // time.
            if (marketView != null && showMarket && pages.size() - 1 == position) {
                marketView.loadRewardTab();
            }
            // The month-ticket page sits at index 1 only in the zero-flag special layout. In the
            // non-special layout, index 1 is the market, whose type 4 fails the check, so the rank
            // stays hidden and is reset there.
            if (!BookStatusChecks.isNonZeroFlag(site) && position == 1 && pages.get(1).getViewType() == 1) {
                rankView.setVisibility(View.VISIBLE);
                rankView.scheduleBroadcast();
            } else {
                rankView.setVisibility(View.GONE);
                rankView.reset();
            }
            // True exactly at the donate page's index, which is 1 in {2, 3} and 2 in {2, 1, 3}, so
            // the barrage runs only while that page is shown.
            if (isMarketTabVisible(position)) {
                barrageView.setVisibility(View.VISIBLE);
                barrageView.startBarrage();
            } else {
                barrageView.setVisibility(View.GONE);
                barrageView.stopBarrage();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private boolean isMarketTabVisible(int position) {
        // For a non-special level this is always false, since no donate page exists.
        return (isSpecialLevel() && BookStatusChecks.isNonZeroFlag(site) && position == 1 ||
                isSpecialLevel() && !BookStatusChecks.isNonZeroFlag(site) && position == 2);
    }

    /**
     * On success the book is cached, site, authorization and name are copied, offline is cleared
     * and loadData runs again. Any exception, including one thrown by that second loadData, falls
     * to onError, which shows a toast and closes the dialog.
     */
    public final SimpleResponseCallback<ZHResponse<BookBean>> bookCallback = new SimpleResponseCallback<ZHResponse<BookBean>>() {
        @Override
        public void onError(ZHResponse<BookBean> bookBeanZHResponse, int errorCode) {
            ToastUtils.showLong(activity, "获取书籍信息失败");
            dismiss();
        }

        @Override
        public void onSuccess(ZHResponse<BookBean> bookBeanZHResponse, int errorCode) {
            try {
                if (isSuccess(bookBeanZHResponse) && bookBeanZHResponse.getResult() != null) {
                    BookBean book = bookBeanZHResponse.getResult();
                    BookInfoCache.INSTANCE.saveBook(book);
                    // Cleared before loadData, so the second pass goes to loadVoteDialogData
                    // instead of requesting the book again.
                    offline = false;
                    Book targetBook = Book.castBookBeanToBook(book);
                    site = targetBook.getSite();
                    authorization = targetBook.getAuthorization();
                    bookName = targetBook.getName();
                    loadData();
                } else {
                    onError(null, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onError(null, 0);
            }
        }
    };

    private void loadRankInfo() {
        // No request is made when the site flag is set (no month-ticket tab) or when there is no
        // network; nothing is shown in either case.
        if (BookStatusChecks.isNonZeroFlag(site) || NetworkUtils.isDisconnected(getContext())) {
            return;
        }
        // The callback holds the dialog weakly, so a slow response does not keep a closed dialog
        // in memory.
        ReaderApi.getVoteRank(bookId, new VoteRankCallback(this));
    }

    private void updatePadding() {
        if (closeImage == null || !(closeImage.getParent() instanceof View)) {
            return;
        }
        View parent = (View) closeImage.getParent();
        // Example: when fans level is shown, the padding is xlarge minus medium. Math.max keeps it
        // at zero if medium is ever larger than xlarge.
        int bottomPadding = activity.getResources().getDimensionPixelSize(R.dimen.rich_margin_xlarge);
        if (donateView != null && donateView.isFansLevelShown()) {
            bottomPadding = bottomPadding - activity.getResources().getDimensionPixelSize(R.dimen.rich_margin_medium);
        }
        parent.setPadding(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingRight(), Math.max(0, bottomPadding));
    }

    /**
     * Static, and it reaches the dialog only through a WeakReference; each callback does nothing
     * once the dialog has been collected.
     */
    public static class VoteRankCallback extends SimpleResponseCallback<ZHResponse<VoteRankResponse>> {
        public final Reference<VoteDialog> dialogRef;

        public VoteRankCallback(VoteDialog dialog){
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onError(ZHResponse<VoteRankResponse> bookBeanZHResponse, int errorCode) {
            VoteDialog dialog = dialogRef.get();
            if (dialog == null)return;
            Toast.makeText(dialog.activity, "接口错误！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(ZHResponse<VoteRankResponse> bookBeanZHResponse, int errorCode) {
            VoteDialog dialog = dialogRef.get();
            if (dialog == null)return;
            try {
                if (isSuccess(bookBeanZHResponse)) {
                    VoteRankResponse result = bookBeanZHResponse.getResult();
                    // Any exception while binding is caught and printed, so a malformed result
                    // leaves the rank view as it was.
                    dialog.rankView.bindData(result, dialog.themeConfig.colorResIds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void scrollToTab(int index) {
        if (tabLayout != null) {
            // Posted so the page change runs after bindListeners has attached pageChangeListener,
            // and onPageSelected then sets rank and barrage visibility for the starting page. For
            // index 0 the page does not change, so no selection event fires and both stay hidden.
            tabLayout.post(() -> setCurrentPage(index));
        }
    }

    private void setCurrentPage(int index) {
        viewPager.setCurrentItem(index);
    }

    private void onCloseClick(View view) {
        closeImage.setVisibility(View.GONE);
    }

    private void onDismissClick(View view) {
        dismiss();
    }

    @Override
    public void dismiss() {
        try {
            if (rankView != null) {
                rankView.reset();
            }
            if (barrageView != null) {
                barrageView.stopBarrage();
            }
            PayPoller.getInstance().stop();
            PayHelper.clearSource();
            if (activity instanceof LifecycleOwner) {
                ((LifecycleOwner) activity).getLifecycle().removeObserver(lifecycleObserver);
            }
            EventBus.getDefault().unregister(this);
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void show() {
        try {
            // The first super.show runs onCreate. Registering afterwards means a dismiss posted
            // from onCreate by showNetworkError runs after registration and can undo it.
            super.show();
            EventBus.getDefault().register(this);
            if (activity instanceof LifecycleOwner) {
                ((LifecycleOwner) activity).getLifecycle().addObserver(lifecycleObserver);
            }
            Window window = getWindow();
            if (window == null) return;

            // The window is bottom-anchored and laid out behind transparent status and navigation
            // bars; the platform dim is cleared because dimView supplies its own dim.
            window.setGravity(Gravity.BOTTOM);

            if (TelsaVoApp.isHasNavigationBar) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.setNavigationBarContrastEnforced(false);
            }
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            //使页面可延伸到状态栏,并使状态栏透明
            window.setStatusBarColor(Color.TRANSPARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setWindowAnimations(R.style.DialogFullScreenStyle);

            WindowManager.LayoutParams attributes = window.getAttributes();

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is the shorter screen side: on a 1080x2400 display it is 1080 in both portrait
            // and landscape, so the dialog keeps phone width when rotated. Height fills the
            // screen.
            int screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
            int width = screenWidth;
            int defaultHeight = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.width = width;
            attributes.height = defaultHeight;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On P and later, content may extend into the display cutout on the short edges.
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMonthTicketDesc() {
        // Only a successful, non-null description is posted, as a VoteBackEvent; errors are
        // ignored. It is requested only after a successful donation.
        ReaderApi.getMonthTicketDesc(bookId, new SimpleResponseCallback<ZHResponse<MonthTicketDesc>>() {
            @Override
            public void onSuccess(ZHResponse<MonthTicketDesc> response, int errorCode) {
                if (isSuccess(response) && response.getResult() != null) {
                    MonthTicketDesc desc = response.getResult();
                    VoteBackEvent event = new VoteBackEvent(desc);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onError(ZHResponse<MonthTicketDesc> response, int errorCode) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDonateEvent(TabEvent event) {
        try {
            // Tab 200 closes the dialog. In every case an empty TitleEvent is posted afterwards.
            // After a dismiss this dialog has already left EventBus, so it does not receive that
            // event itself.
            if (event.getTab() == 200) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TitleEvent titleEvent = new TitleEvent("");
        EventBus.getDefault().post(titleEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDonateTicketEvent(TypedTimestampEvent event) {
        // Type 3 carries the custom donation amount in the event's timestamp field.
        if (event.getType() == 3) {
            if (donateView != null) {
                donateView.updateCustomAmount(event.getTimestamp());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceEvent(TitleEvent event) {
        if (donateView == null || event == null) {
            return;
        }
        // handleDonateResult posts DONATE_TAG only after it has already run these loads, so this
        // check stops them from running twice for one payment.
        if (DonatePresenter.DONATE_TAG.equals(event.getTitle())) {
            return;
        }
        donateView.refreshBalance();
        donateView.loadBarrageData();
        donateView.loadFansLevel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMonthTicketChange(ErrorEvent event) {
        loadRankInfo();
    }

    private void refreshBalance() {
        String tag = PayHelper.getSourceTag();
        String sourceExtra = PayHelper.getSourceExtra();
        // Both the tag and the extra must be present. The source is cleared before querying, so a
        // later resume does not poll for the same payment again.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(sourceExtra)) {
            return;
        }
        PayHelper.clearSource();
        PayPoller.getInstance().queryResult(tag, sourceExtra, this::handleDonateResult);
    }

    private void handleDonateResult(DonateResultBean data) {
        if (data == null) {
            return;
        }
        // The poller answers asynchronously; a finished activity gets neither a toast nor a
        // refresh.
        if(!ClickUtils.isActivityAlive(activity)){
            return;
        }
        if (!TextUtils.isEmpty(data.getMsg())) {
            ToastUtils.showLong(activity, data.getMsg());
        }
        // A failed result shows only its message. A successful one refreshes the donate page, the
        // rank and the month-ticket description, but only if the donate page was built.
        if (data.isSuccess()) {
            VoteDonateView donate = donateView;
            if(donate != null) {
                donate.refreshBalance();
                donate.loadBarrageData();
                donate.loadFansLevel();
                donate.refreshData();
                loadRankInfo();
                // Other subscribers learn of the donation; this dialog's onBalanceEvent ignores
                // the tag, since the refresh above already ran.
                EventBus.getDefault().post(new TitleEvent(DonatePresenter.DONATE_TAG));
                loadMonthTicketDesc();
            }
        }
    }

    private int getColor(@ColorRes int resId){
        return ContextCompat.getColor(activity, resId);
    }

    /**
     * Always opens a dialog that cannot be cancelled.
     */
    public static VoteDialog showDefaultDialog(Activity activity, int bookId, int site, int voteType, int currentTab, int authorization) {
        return showDialog(activity, bookId, site, voteType, currentTab, authorization, false);
    }

    /**
     * b becomes the builder's cancelable setting. The remaining values are handed to the builder
     * for the dialog fields.
     */
    public static VoteDialog showDialog(Activity activity, int bookId, int site, int voteType, int currentTab, int authorization, boolean b) {
        VoteDialogBuilder builder = newBuilder(activity);
        builder.setBookId(bookId);
        builder.setSite(site);
        builder.setVoteType(voteType);
        builder.setCurrentTab(currentTab);
        builder.setAuthorization(authorization);
        builder.setCancelable(b);
        return builder.show();
    }

    public static VoteDialogBuilder newBuilder(Activity activity) {
        return new VoteDialogBuilder(activity);
    }

    /**
     * 把传入的 selectIndex 映射到页签索引，其他值返回0。
     */
    private int mapTabIndex(int selectIndex) {
        // With the pages recommendation, month ticket, donate and market, 3 opens the month ticket
        // (index 1), 4 the donate page (index 2) and 1 the market (index 3).
        switch (selectIndex) {
            case 4:
                return 2;
            case 3:
                return 1;
            case 1:
                return 3;
            default:
                return 0;
        }
    }
}
