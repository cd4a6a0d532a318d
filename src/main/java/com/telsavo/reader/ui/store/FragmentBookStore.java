/*
 * Runs a book-store screen: a tab strip above a ViewPager whose pages are web pages or card pages,
 * one per tab item supplied by the presenter. onCreateView binds the views, sizes the status-bar
 * spacer and the tab strip, and registers this fragment as the presenter's view. On first
 * visibility, initPageContent is posted after 300 ms and asks for tabs; the presenter answers
 * through showTabs or showCachedTabs, which lead to updateTabs. Selecting a tab recolors the bar,
 * the search icon and the status bar, and a page change pauses the page shown before.
 * onDestroyView clears the adapter and the listener flag, so the next updateTabs rebuilds the
 * pager wiring.
 */
package com.telsavo.reader.ui.store;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.TabViewBean;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseSlidingFragment;
import com.telsavo.reader.ui.card.CardPageFragment;
import com.telsavo.reader.ui.card.view.NestViewPager;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.search.SearchBookActivity;
import com.telsavo.reader.view.tablayout.TabLayout;

import app.util2.CommonUtils;
import app.event.ItemEvent;
import app.activity.GrayscaleHelper;
import app.shelf.LevelUpgradePopups;
import app.filter2.TabItemHelper;
import g.t.o.t.u.bookstore.BookStoreModelImpl;
import g.t.o.t.u.bookstore.BookStorePresenter;
import g.t.o.t.u.bookstore.BookStoreView;
import app.util4.DisplayUtils;
import app.util4.SafeHandler;
import analytics.events.EventTracker;
import app.util4.TabStyler;
import app.util4.AppPrefs;
import app.util4.StringUtils;
import app.util4.ScreenUtils;
import app.util4.CardListBinder;
import app.util.unicode.Logger;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类名称：FragmentBookStore
 * 类描述：书城
 */
public class FragmentBookStore extends BaseSlidingFragment implements BookStoreView {
    // ---------------- 视图 ----------------
    public View statusBarHolder;
    /**
     * Container whose background takes the selected tab's top color in applyTabColor, or becomes
     * transparent when that color cannot be parsed.
     */
    public View tabBarBackground;
    /**
     * Null until bindViews runs; getCurrentTabIndex then returns -1 and getFragmentAt returns
     * null.
     */
    public NestViewPager viewPager;
    public ImageView searchButton;

    /**
     * Looked up lazily in bindLastReadView and left null when there is no context or the
     * bottom-guide preference is "goto_book_shelf", so every user checks it for null.
     */
    public LastReadViewModel lastReadViewModel;
    public TabLayout tabLayout;

    // ---------------- Presenter ----------------
    public final BookStorePresenter presenter = new BookStorePresenter(new BookStoreModelImpl());

    // ---------------- 数据适配 ----------------
    public BookStoreWebPagerAdapter pagerAdapter;

    // ---------------- 业务发射器 ----------------
    public boolean pageListenerAttached = false;
    /**
     * Set by presenter.findDefaultTabIndex in updateTabs; also passed to each new CardPageFragment
     * and reused by showDefault.
     */
    public int initialTabIndex = 0;
    /**
     * True when the selected tab's top color has luminance at most 0.5; onResume then passes false
     * to setActivityLightStatusBar and onPause passes true again.
     */
    public boolean isLightTop;

    //选项卡自适应器
    public ScaleSizePageTransformer pageTransformer;


    /**
     * Only the search icon opens search and logs an event; the analytics hook still runs for a
     * click on any other view.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.iv_search) {
            SearchBookActivity.startActivity(mContext);
            EventTracker.trackClickEvent(mContext, "shuchengSearch", "shucheng", "button");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before the next two calls, which read the bound fields; the presenter
        // is attached last, so its callbacks find the views in place.
        View contentView = createView(R.layout.activity_web_list, 3, container, true);
        bindViews(contentView);
        applyStatusBarMargin();
        adjustTabMinWidth();
        attachPresenter();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared CardListBinder instance, whose group views onResume slides out.
        CardListBinder.Companion.getInstance().reset();
    }

    @Override
    public void onDestroyView() {
        // Nulling the adapter and clearing the flag makes the next updateTabs create a new
        // adapter, transformer and page listener for the new view hierarchy.
        super.onDestroyView();
        if (pageTransformer != null) {
            pageTransformer.reset();
        }
        if (lastReadViewModel != null) {
            lastReadViewModel = null;
        }
        // 解绑挂载 BookStoreView 接口
        presenter.clearView();
        pagerAdapter = null;
        pageListenerAttached = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(ItemEvent itemEvent) {
        // Runs on the main thread for each ItemEvent delivered here and asks the presenter to
        // refresh the tab list.
        presenter.refreshTabs();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLastReadTracking();
        // Tabs are fetched again only while the view is ready, the user can see it, and the page
        // is visible.
        if (shouldRefreshCards()) {
            presenter.fetchTabs();
        }
        //恢复状态栏样式
        if (isLightTop) {
            CommonUtils.setActivityLightStatusBar(this.getContext(), true);
        }

        // Calls reloadCardPage on the current page, but only when that page is a CardPageFragment.
        pauseCardPage();
        Logger.logError("获取当前不可见的页面的索引" + getCurrentTabIndex());
    }

    @Override
    public void onResume() {
        // The first visible resume runs the full visibility path; a later one pokes the current
        // page only if cached tabs were not loaded, because cached tabs arrive through
        // showCachedTabs instead.
        if (isFirstVisible() && viewPager != null) {
            onVisibleToUser();
        } else if (shouldRefreshCards() && !presenter.loadCachedTabs()) {
            // 如果需要更新卡片
            Fragment fragment = this.getFragmentAt(this.getCurrentTabIndex());
            if (fragment instanceof CardPageFragment) {
                ((CardPageFragment) fragment).reportIfVisible();
            } else if (fragment instanceof WebViewFragment) {
                ((WebViewFragment) fragment).stopHelperIfReady();
            }
        }

        List<ViewGroup> viewGroups = CardListBinder.Companion.getInstance().getGroupViews();
        // Every LinearLayout held by the shared binder has its children slid out on each resume;
        // other group types are skipped.
        if (viewGroups != null && !viewGroups.isEmpty()) {
            for (ViewGroup viewGroup : viewGroups) {
                if (viewGroup instanceof LinearLayout) {
                    CardListBinder.Companion.getInstance().slideOutChildren((LinearLayout) viewGroup);
                }
            }
        }
        if (isLightTop) {
            //改变状态栏样式为深色
            CommonUtils.setActivityLightStatusBar(this.getContext(), false);
        }
        // The status-bar style is changed before super.onResume; the delayed refresh is scheduled
        // afterwards.
        super.onResume();

        //延迟处理当前可见的卡片页
        scheduleCardRefresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the view as built for the base class before the grayscale filter is applied to the
        // whole view.
        created = true;
        //设置灰色模式
        GrayscaleHelper.applyGrayscale(view);
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        // Refreshes first, then lets the level-upgrade popup show or wait, using the "bookstore"
        // key.
        refreshOnResume();
        LevelUpgradePopups.showOrDefer(this, "bookstore");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is forwarded only to the current child, and only once tabs are loaded and the
        // adapter is set; before that, the children do not exist yet.
        if (isViewReady() && viewPager.getAdapter() != null) {
            Fragment fragment = this.getFragmentAt(getCurrentTabIndex());
            if (fragment != null) {
                fragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    @Override
    public void onInvisibleToUser() {
        stopLastReadTracking();
        // Unlike onPause, this path pauses the current card page directly and fetches tabs without
        // checking visibility flags.
        if (isViewReady()) {
            Fragment fragment = this.getFragmentAt(getCurrentTabIndex());
            if (fragment instanceof CardPageFragment) {
                fragment.onPause();
            }
            presenter.fetchTabs();
        }
    }

    public void onPageReset() {
    }

    @Override
    public void showEmptyState() {
        // Hides the continue-reading bar when the presenter reports nothing to show.
        if (this.lastReadViewModel != null) {
            this.lastReadViewModel.hide();
        }
    }

    @Override
    public void showContinueReading() {
        if (this.lastReadViewModel != null) {
            this.lastReadViewModel.updateLastRead();
        }
    }

    @Override
    public void showTabs(@NonNull List<TabViewBean> tabViewList) {
        hideLoading2();
        // Fresh tabs pass false as the placeholder flag; showCachedTabs passes true, which
        // buildTabItems turns into an indicator on the first tab only.
        updateTabs(tabViewList, false);
    }

    @Override
    public void showCachedTabs(@NonNull List<TabViewBean> tabViewList) {
        hideLoading2();
        updateTabs(tabViewList, true);
    }

    @Override
    @Nullable
    public Context getContext4() {
        // Returns the base-class context, which may be null once the fragment is detached.
        return mContext;
    }

    /**
     * 页面初始化的内容
     */
    private void initPageContent() {
        // loaded is set before requestTabs, so isViewReady is true by the time tabs arrive; an
        // exception is printed and ignored, and if it comes before loaded is set, isViewReady
        // stays false.
        try {
            if (this.getView() != null) {
                bindLastReadView(this.getView());
                updateUserData();
            }
            bindSearchClick();
            this.loaded = true;
            // 请求Tabs
            requestTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定继续阅读视图
     */
    public final void bindLastReadView(View rootView) {
        // Returns early without a context or root view, or when the bottom-guide preference points
        // to the shelf, leaving lastReadViewModel null.
        if (mContext == null || rootView == null
                || "goto_book_shelf".equals(AppPrefs.getBottomGuide())) {
            return;
        }
        if (lastReadViewModel == null) {
            this.lastReadViewModel = (LastReadViewModel) rootView.findViewById(R.id.tv_last_read);
        }
    }

    public final void bindSearchClick() {
        // Needs searchButton bound; when called from initPageContent, a null button raises an
        // exception that the try block there catches.
        searchButton.setOnClickListener(this);
    }

    /**
     * 添加页面监听器
     */
    public final void addPageListener() {
        //去重
        if (pageListenerAttached) return;
        // The flag stops the same listener from being added twice to one pager, and the pager must
        // exist before the flag is set.
        if (viewPager == null) return;
        pageListenerAttached = true;
        //添加监听实例
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * 设置选项卡
     *
     * @param tabViewList     数据
     * @param showPlaceholder 是否显示占位符
     * @param selectedIndex   选中索引
     */
    public final void setupTabs(final List<TabViewBean> tabViewList, boolean showPlaceholder, int selectedIndex) {
        TabItemHelper.TabBuilder tabBuilder = new TabItemHelper.TabBuilder();
        // Padding is taken from the text width of the longest tab name, so every tab gets the same
        // padding; the dp sizes below are converted to pixels.
        tabBuilder.setPadding(TabStyler.INSTANCE.getTabWidthForText(this.mContext, presenter.longestTabName(tabViewList)));
        tabBuilder.setTextSize(16);
        tabBuilder.setExtraHeight(DisplayUtils.scaleFloatToPxInt(TelsaVoApp.mApp, 32.0F));
        tabBuilder.setExtraWidth(DisplayUtils.scaleFloatToPxInt(TelsaVoApp.mApp, 16.0F));
        tabBuilder.setIconWidth(DisplayUtils.scaleIntByAppDensity(4));

        // This flag is only a starting value: buildTabItems reads it back for each tab and narrows
        // it to position 0.
        tabBuilder.setHasIndicator(showPlaceholder);
        buildTabItems(this.tabLayout, tabViewList, selectedIndex, tabBuilder);

        // Replaced on every call, so the listener always holds the latest tab list for recoloring.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentBookStore.this.onTabSelected(tab, tabViewList);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 调整选项卡最小宽度
     */
    public final void adjustTabMinWidth() {
        // The minimum width is the screen width, minus the rounded sum of three dimension
        // resources, minus the search button's layout height; for example, 1080 − round(95.6)=96 −
        // 96 gives 888. Any zero or negative step returns, leaving scroll-min-width support off.
        if (tabLayout == null) {
            return;
        }
        //设置选项卡最小的滚动宽度
        TabLayout tabs = this.tabLayout;
        tabs.setSupportScrollMinWidth(false);
        // An existing minimum width is kept, but support was already switched off on the line
        // above.
        if (tabs.getMinimumWidth() > 0) return;
        Context context = this.mContext;
        if (context == null) {
            context = tabs.getContext();
        }
        if (context == null) {
            return;
        }
        //测量最小宽度
        View searchView = this.searchButton;
        if (searchView == null) {
            return;
        }
        float minPadding = ScreenUtils.getDimension(context, 2131165437);
        float maxPadding = ScreenUtils.getDimension(context, 2131165436);
        float statusBarHeight = ScreenUtils.getDimension(context, 2131165441);
        float paddingWidth = minPadding + maxPadding + statusBarHeight;
        if (paddingWidth <= 0.0F) return;
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int totalPadding = StringUtils.roundToInt(paddingWidth);
        int availablePixels = screenWidth - totalPadding;
        ViewGroup.LayoutParams layoutParams = searchView.getLayoutParams();
        if (layoutParams == null) return;
        int btnHeight = layoutParams.height;
        if (btnHeight <= 0) return;
        int padLeftAndRight = availablePixels - btnHeight;
        if (padLeftAndRight <= 0) return;
        tabs.setSupportScrollMinWidth(true);
        tabs.setMinimumWidth(padLeftAndRight);

    }

    /**
     * 绑定视图
     */
    public final void bindViews(View contentView) {
        // Any id missing from the layout leaves its field null, and the later null checks on these
        // fields cover that case.
        this.statusBarHolder = contentView.findViewById(R.id.bar_view_height);
        this.tabBarBackground = contentView.findViewById(R.id.book_store_page_switch_container);
        this.viewPager = contentView.findViewById(R.id.vp_cards);
        this.searchButton = contentView.findViewById(R.id.iv_search);
        this.tabLayout = contentView.findViewById(R.id.tabs);

    }

    /**
     * 更新选项卡
     */
    public final void updateTabs(final List<TabViewBean> tabViewList, final boolean placeholder) {
        // 选择的Tab
        this.initialTabIndex = presenter.findDefaultTabIndex(tabViewList);
        // An out-of-range default index still notifies the presenter, with null in place of a tab.
        if (this.initialTabIndex >= 0 && tabViewList != null && tabViewList.size() > this.initialTabIndex) {
            presenter.onTabClick(tabViewList.get(this.initialTabIndex));
        } else {
            presenter.onTabClick(null);
        }
        // 绑定页面
        boolean isNew = pagerAdapter == null;
        // On the first call the adapter is created on the child fragment manager; on later calls
        // only its list is swapped.
        if (isNew) {
            pagerAdapter = new BookStoreWebPagerAdapter(this.getChildFragmentManager(), tabViewList);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setTabs(tabViewList);
        }
        // An offscreen limit equal to the tab count keeps every page created so far attached while
        // the user swipes between tabs.
        this.viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // The tab link, transformer and page listener are set up once per adapter, so repeated tab
        // loads do not stack listeners.
        if (isNew) {
            //关联
            this.tabLayout.setupWithViewPager(this.viewPager);
            //更换自适应效果器
            pageTransformer = new ScaleSizePageTransformer(this.tabLayout, true, 1.125f);
            viewPager.setPageTransformer(false, pageTransformer);
            //选项卡注册事件，页面索引复位
            resetPosition();
            addPageListener();
        }

        // Custom tab views are rebuilt on every load, including cached-then-fresh sequences.
        setupTabs(tabViewList, placeholder, this.initialTabIndex);

        //应用选项卡选中效果
        selectTab(initialTabIndex);
        // Posted on the tab layout, so the enlargement runs on a later main-thread turn, after the
        // tab views just built are in place.
        postTabSelection(this.tabLayout, this.initialTabIndex, false);
    }


    /**
     * 判断是否需要刷新卡片
     */
    public final boolean shouldRefreshCards() {
        // userVisible and isPageVisible come from the base class; all three conditions must hold.
        return this.isViewReady() && userVisible && isPageVisible();
    }

    /**
     * 是否是深色
     */
    public final boolean isDarkColor(String colorStr) {
        // Returns true for dark colors: "#000000" has luminance 0 and gives true, and "#FFFFFF"
        // has luminance 1 and gives false; a string that cannot be parsed is logged and gives
        // false.
        try {
            int color = Color.parseColor(colorStr);
            double darkness = ColorUtils.calculateLuminance(color);
            //大于50%是浅色
            return darkness <= 0.5;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Pager adapter built on the tab list; its getItemPosition returns POSITION_NONE, so each
     * notifyDataSetChanged makes the pager drop and re-instantiate every page.
     */
    public class BookStoreWebPagerAdapter extends FragmentPagerAdapter {
        public List<TabViewBean> tabs;

        public TabViewBean getTabAt(int index) {
            // Returns null for a negative index, an index past the end, or a null list.
            if (index > -1 && this.tabs != null && tabs.size() > index) {
                return tabs.get(index);
            }
            return null;
        }

        public int indexOfUrl(String url) {
            if (this.tabs == null) return -1;
            for (int i = 0; i < this.tabs.size(); i++) {
                TabViewBean item = this.tabs.get(i);
                // Matches only card-type tabs and returns the first match; url must not be null,
                // and callers catch the exception a null url raises.
                if (presenter.isCardTab(item) && url.equals(item.getJumpUrl())) {
                    return i;
                }
            }
            return -1;
        }

        public void setTabs(final List<TabViewBean> tabs) {
            this.tabs = tabs;
            // Tells the pager that the list changed; the tab strip is refreshed separately by
            // setupTabs.
            notifyDataSetChanged();
        }

        public BookStoreWebPagerAdapter(FragmentManager fm, List<TabViewBean> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return this.tabs != null ? this.tabs.size() : 0;
        }

        @Override
        public Fragment getItem(int index) {
            // Web tabs become WebViewFragment pages and every other tab becomes a card page, which
            // reads initialTabIndex at the moment it is created.
            TabViewBean tab = this.tabs.get(index);
            if (FragmentBookStore.this.presenter.isWebTab(tab)) {
                return WebViewFragment.newInstanceWithOptions(tab.getJumpUrl(), index, -1, true, null);
            }
            return CardPageFragment.newInstanceWithIndex(tab.getJumpUrl(), index, initialTabIndex);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.tabs.get(position).getTabName();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * 上一次选中的页面索引
     */
    public int currentPosition = 0;

    /**
     * 页面切换的监听器
     */
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // No per-frame scroll handling is needed; only page selection is used.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Fragment fm = null;
            try {
                // The fragment at the pager's current item is resumed after the presenter learns
                // the new tab; an exception here is printed, and resume and pause still run.
                fm = FragmentBookStore.this.getFragmentAt(FragmentBookStore.this.getCurrentTabIndex());
                TabViewBean tab = pagerAdapter != null ? pagerAdapter.getTabAt(position) : null;
                presenter.onTabClick(tab);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //刷新页面
            if (fm != null) fm.onResume();
            // Pauses the page that was shown before, for example moving from 0 to 2 pauses page 0
            // and stores 2.
            onPause(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public final void resetPosition() {
        // Called when a new adapter is set, so the first page change compares against position 0.
        currentPosition = 0;
    }

    private void onPause(int upPosition) {
        // Selecting the position already recorded pauses nothing, and the position is still
        // stored.
        if (upPosition != currentPosition) {
            Fragment fm = FragmentBookStore.this.getFragmentAt(currentPosition);
            if (fm != null) {
                fm.onPause();
            }
        }
        currentPosition = upPosition;
    }

    public final void updateUserData() {
        // Loads shelf data for the book id saved when the reader was last exited.
        presenter.loadShelf(AppPrefs.getExitReaderBookId());
    }

    /**
     * 还原非选中选项卡的缩放
     */
    public final void hideOtherTabIcons(int selectedIndex) {
        // With one tab or fewer nothing changes; otherwise every tab except the selected one has
        // its scale reset.
        if (tabLayout == null) {
            return;
        }
        int tabCount = tabLayout.getTabCount();
        if (tabCount <= 1) {
            return;
        }
        for (int index = 0; index < tabCount; index++) {
            View view = getTabView(tabLayout, index);
            if (index != selectedIndex) {
                TabStyler.INSTANCE.resetTabScale(view);
            }
        }
    }

    /**
     * 延迟处理当前可见的页面
     */
    public final void scheduleCardRefresh() {
        // The 500 ms delay lets the resume settle before the current card page is handled.
        SafeHandler.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCurrentPage();
            }
        }, 500L);
    }

    /**
     * 处理当前可见的卡片页
     */
    private void refreshCurrentPage() {
        // When the delay ends, the page may no longer be the main activity's current fragment; in
        // that case nothing is done.
        FragmentActivity activity = this.getActivity();
        if (!(activity instanceof ActivityMain)) {
            return;
        }
        if (!(((ActivityMain) activity).getCurrentFragment() instanceof FragmentBookStore)) {
            return;
        }
        Logger.logError("获取当前可见的页面的索引: " + this.getCurrentTabIndex());
        Fragment pageFragment = this.getFragmentAt(this.getCurrentTabIndex());
        if (pageFragment instanceof CardPageFragment) {
            ((CardPageFragment) pageFragment).stopCardPage();
        }
    }

    /**
     * 停止阅读器监听
     */
    public final void stopLastReadTracking() {
        LastReadViewModel readViewModel = this.lastReadViewModel;
        // Hides the continue-reading bar; if the bar was never bound, nothing happens.
        if (readViewModel == null) {
            return;
        }
        lastReadViewModel.hide();
    }

    /**
     * 应用状态栏高度外边距
     */
    public final void applyStatusBarMargin() {
        // Applies only on API 23 and above, and only to margin layout params; layout is requested
        // only when the top margin actually changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View holder = this.statusBarHolder;
            if (holder == null) return;
            int statusBarHeight = DisplayUtils.getStatusBarHeight(TelsaVoApp.mApp);
            ViewGroup.LayoutParams layoutParams = holder.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                if (marginParams.topMargin != statusBarHeight) {
                    marginParams.topMargin = statusBarHeight;
                    holder.setLayoutParams(layoutParams);
                }
            }
        }
    }


    /**
     * 状态栏是否是浅色
     */
    public boolean isLightTopColor() {
        return isLightTop;
    }

    public final void pauseCardPage() {
        // Acts only when the current page is a CardPageFragment; web pages are left alone.
        Fragment fragment = this.getFragmentAt(getCurrentTabIndex());
        if (fragment instanceof CardPageFragment) {
            ((CardPageFragment) fragment).reloadCardPage();
        }
    }

    public final int getCurrentTabIndex() {
        // Returns -1 when no pager is bound; getFragmentAt passes that value on unchanged.
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    /**
     * 获取指定位置的选项卡视图
     */
    public final View getTabViewAt(int index) {
        if (tabLayout == null) {
            return null;
        }
        return getTabView(tabLayout, index);
    }

    public final View getTabView(TabLayout parent, int index) {
        // Out-of-range indices and tabs without a custom view both give null, which the styler
        // calls receive as is.
        if (index < 0 || index >= parent.getTabCount()) {
            return null;
        }
        TabLayout.Tab tab = parent.getTabAt(index);
        if (tab == null) {
            return null;
        }
        return tab.getCustomView();
    }

    /**
     * 初始化
     */
    public final void attachPresenter() {
        // The view is set before the context is attached, so the presenter can call back into this
        // fragment from then on.
        presenter.setView(this);
        presenter.attachContext();
    }

    /**
     * 刷新onResume
     */
    public final void refreshOnResume() {
        // The first visibility posts the content setup; until it sets loaded, isViewReady is false
        // and the page refresh below is skipped. Later, a successful cached-tab load returns
        // early.
        if (isFirstVisible()) {
            SafeHandler.postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    initPageContent();
                }
            }, 300L);
        } else if (shouldRefreshCards() && presenter.loadCachedTabs()) {
            return;
        }

        if (isViewReady()) {
            Fragment fragment = getFragmentAt(getCurrentTabIndex());
            // Card pages are resumed and asked to report if they are visible; web pages get
            // stopHelperIfReady instead.
            if (fragment instanceof CardPageFragment) {
                //刷新页面
                fragment.onResume();
                ((CardPageFragment) fragment).reportIfVisible();
            } else if (fragment instanceof WebViewFragment) {
                //刷新页面
                ((WebViewFragment) fragment).stopHelperIfReady();
            }
        }
    }

    /**
     * 请求Tab页面
     */
    public final void requestTabs() {
        // Results come back through showTabs or showCachedTabs.
        presenter.loadTabs();
    }

    public final Fragment getFragmentAt(int index) {
        // Looks up the child fragment by the pager's id and the given index; without a pager the
        // result is null.
        if (this.viewPager == null) return null;
        return this.findChildFragment(this.viewPager.getId(), index);
    }

    /**
     * 选中指定位置的选项卡
     *
     * @param index 选项卡索引
     * @return 是否成功选中
     */
    public final boolean selectTab(int index) {
        // Fails for a negative index, a missing pager or adapter, or an index at or past the
        // count; with 3 tabs, index 3 gives false.
        if (index < 0 || viewPager == null) {
            return false;
        }
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null || adapter.getCount() <= index) {
            return false;
        }
        viewPager.setCurrentItem(index);
        return true;
    }


    /**
     * 回到默认选项卡
     */
    public void showDefault() {
        // Returns to the tab chosen by the last updateTabs; an out-of-range value is ignored by
        // selectTab.
        selectTab(initialTabIndex);
    }

    /**
     * 打开搜索
     */
    public void startSearch() {
        SearchBookActivity.startActivity(mContext);
    }

    /**
     * 根据 URL 选中选项卡
     */
    public void selectTabByUrl(String url) {
        try {
            // A null pager raises an exception here, which the catch block prints and ignores, as
            // it does for a null url.
            if (viewPager.getAdapter() == null) {
                return;
            }
            if (pagerAdapter == null) {
                return;
            }
            int index = pagerAdapter.indexOfUrl(url);
            selectTabIfChanged(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换男女频
     */
    public void selectGenderTab() {
        try {
            if (viewPager.getAdapter() == null) {
                return;
            }
            if (pagerAdapter == null) {
                return;
            }
            // Picks one of two fixed tab keys: the first when presenter.isMaleReader() is true,
            // otherwise the second.
            String url = presenter.isMaleReader() ? "Android_nvsheng" : "Android_nansheng";
            int index = pagerAdapter.indexOfUrl(url);
            if (index == -1) {
                return;
            }
            selectTabIfChanged(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到 限免
     */
    public void selectFreeTab() {
        // Unlike the two methods above, this one checks the pager for null before using it.
        try {
            if (viewPager == null || viewPager.getAdapter() == null) {
                return;
            }
            if (pagerAdapter == null) {
                return;
            }
            int index = pagerAdapter.indexOfUrl("android_free");
            selectTabIfChanged(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips when no tab matched, when the tab is already current, or when selection fails;
     * otherwise it posts the selection with selected true, which also resets the other tabs'
     * scale.
     */
    public final void selectTabIfChanged(int index) {
        if (index == -1) {
            return;
        }
        if (index == getCurrentTabIndex()) {
            return;
        }
        if (!selectTab(index)) {
            return;
        }
        postTabSelection(viewPager, index, true);
    }

    public final void ensureIconHeight(@NonNull TabItemHelper tabItemHelper,
                                       @NonNull TabItemHelper.TabBuilder tabBuilder) {
        // The measured height is written into the shared builder, so it is measured for the first
        // tab and reused by later tabs.
        if (tabBuilder.getIconHeight() <= 0) {
            tabBuilder.setIconHeight(tabItemHelper.measureTabHeight(16));
        }
    }

    /**
     * 应用选项卡选中效果
     */
    public final void applyTabSelection(int selectedIndex, boolean selected) {
        // Enlarges the tab only when the pager is already on that index (or no pager exists), so a
        // stale post after another swipe leaves other tabs alone.
        if (selected) {
            hideOtherTabIcons(selectedIndex);
        }
        int currentIndex = (viewPager != null) ? viewPager.getCurrentItem() : -1;
        if (currentIndex == -1 || currentIndex == selectedIndex) {
            View tabView = getTabViewAt(selectedIndex);
            TabStyler.INSTANCE.enlargeTab(tabView, selectedIndex, pageTransformer);
        }
    }

    /**
     * 发布Tab选中事件
     */
    public final void postTabSelection(View anchorView, final int selectedIndex, final boolean selected) {
        // With no anchor view the selection effect is dropped rather than applied at once.
        if (anchorView == null) {
            return;
        }
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                applyTabSelection(selectedIndex, selected);
            }
        });
    }

    /**
     * 构建选项卡卡条目
     */
    public final void buildTabItems(TabLayout tabLayout,
                                    List<TabViewBean> tabViewList,
                                    int defaultIndex,
                                    TabItemHelper.TabBuilder tabBuilder) {
        // Iterates over the tab layout's tab count, so tabViewList needs at least that many
        // entries.
        if (tabLayout == null) {
            return;
        }
        for (int position = 0; position < tabLayout.getTabCount(); position++) {
            // 1.构建选项卡辅助类
            TabItemHelper tabItemHelper = new TabItemHelper(this.mContext, tabLayout, position, tabViewList.get(position));
            // 2.显示占位符
            boolean showIndicator = tabBuilder.getHasIndicator();
            // The builder is shared, so the flag read back is last tab's value: with true given,
            // position 0 gets true, position 1 gets false, and every later tab stays false.
            tabBuilder.setHasIndicator(showIndicator && position == 0);
            // 3.高亮显示当前条目
            tabBuilder.setHighlighted(position == defaultIndex);
            // 5.保证图标高度
            ensureIconHeight(tabItemHelper, tabBuilder);
            // 6.获取当前选项卡的辅助视图
            final View tabView = tabItemHelper.getTabView(tabBuilder);
            // The helper is stored as the tag so onTabClick and setTabSelectedState can find the
            // tab's data and position.
            if (tabView != null) {
                tabView.setTag(tabItemHelper);
                bindTabClick(tabView);
            }
        }
    }

    public final void bindTabClick(View tabView) {
        // Every tab view shares one listener instance.
        tabView.setOnClickListener(tabClickListener);
    }

    /**
     * 选项卡被点击的监听事件
     */
    @SensorsDataInstrumented
    private void onTabClick(View view) {
        // A view without a helper tag is only tracked; otherwise the pager moves to the tab and
        // the presenter is told which bean and index were opened.
        TabItemHelper tagHelper = (TabItemHelper) view.getTag();
        if (tagHelper == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        int selectedIndex = tagHelper.getPosition();
        selectTab(selectedIndex);
        presenter.openTab(tagHelper.getTabBean(), selectedIndex);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onTabClick(view);
        }
    };

    /**
     * 【选项卡】选中时的逻辑
     */
    public final void onTabSelected(TabLayout.Tab tab, List<TabViewBean> tabViewList) {
        // A null entry at the selected index skips recoloring and the per-tab state updates.
        int index = tab.getPosition();
        if (tabViewList.get(index) == null) return;
        TabViewBean item = tabViewList.get(index);
        boolean isLight = isDarkColor(item.getTabTopColor());
        // The dark-color result is stored as isLightTop, so onPause and onResume reuse it for the
        // status bar.
        this.isLightTop = isLight;
        applyTabColor(item.getTabTopColor(), isLight);

        // Every tab gets the same isLight value; only the selected one is passed true.
        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
            if (i == index) {
                setTabSelectedState(tab, true, isLight);
            } else {
                setTabSelectedState(this.tabLayout.getTabAt(i), false, isLight);
            }
        }
    }

    /**
     * 应用选项卡CustomView外观 是否是浅色
     */
    public final void setTabSelectedState(TabLayout.Tab tab, boolean selected, boolean isLightTop) {
        // A missing tab, custom view or helper tag leaves that tab unchanged.
        if (tab == null) return;
        View tabView = tab.getCustomView();
        if (tabView == null) return;
        TabItemHelper helper = (TabItemHelper) tabView.getTag();
        if (helper == null) return;
        helper.updateSelectState(selected, isLightTop);
    }

    /**
     * 设置Tab页面的颜色
     */
    public final void applyTabColor(String topColor, boolean isLightTop) {
        try {
            // A dark top color (isLightTop true) gives a white search icon and false to
            // setActivityLightStatusBar, and a light one gives black and true; a color that cannot
            // be parsed gives a transparent bar, a black icon and true.
            int tabBarColor = Color.parseColor(topColor);
            //修改背景色
            this.tabBarBackground.setBackgroundColor(tabBarColor);
            //根据背景色深浅，设置状态颜色
            if (isLightTop) {
                //白色
                this.searchButton.setColorFilter(0xFFFFFFFF);
                //深色
                CommonUtils.setActivityLightStatusBar(this.getContext(), false);
            } else {
                this.searchButton.setColorFilter(0xFF000000);
                //浅色
                CommonUtils.setActivityLightStatusBar(this.getContext(), true);
            }
        } catch (Exception e) {
            //黑色
            CommonUtils.setActivityLightStatusBar(this.getContext(), true);
            //透明色
            this.tabBarBackground.setBackgroundColor(0x00000000);
            this.searchButton.setColorFilter(0xFF000000);
            e.printStackTrace();
        }


    }

    /**
     * 判断 基础视图是否准备好
     */
    public final boolean isViewReady() {
        // loaded is set only by initPageContent, so lifecycle work that checks this waits for the
        // first content setup.
        return loaded && viewPager != null;
    }
}
