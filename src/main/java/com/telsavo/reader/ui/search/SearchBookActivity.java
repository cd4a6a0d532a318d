/*
 * Runs the book search screen: on open it reads local search history, requests the hot-word list,
 * the hot ranks and a default hint word, and on input it requests suggestion lists, while a
 * submitted query fills one shared SearchParams and hands it to one SearchResultFragment page per
 * sort tab. Network replies arrive through static callback classes that hold the activity weakly
 * and drive the show*State methods, which toggle overlapping layouts and record pageState. Sort
 * tabs and fragments exist only after the hot-word request succeeds and chains loadSearchInit;
 * until then fragments is null and the result methods return early or return an empty map. Every
 * entry point sets keyword, page, searchType, selectedIndex and skipSearch right before calling
 * doSearch, which reads them. History is held in historyList, re-sorted on each save and written
 * through ChapterDao on every pause.
 */
package com.telsavo.reader.ui.search;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.SearchAssociationBean;
import com.telsavo.reader.net.bean.SearchAssociationResponse;
import com.telsavo.reader.net.bean.SearchDefaultWordData;
import com.telsavo.reader.net.bean.SearchHotHistoryBean;
import com.telsavo.reader.net.bean.SearchInitFiltrateType;
import com.telsavo.reader.net.bean.SearchInitResponse;
import com.telsavo.reader.net.bean.SearchInitSortOptionBean;
import com.telsavo.reader.net.bean.SearchRankBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.common.ActivityTelsaVoAbout;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.friendscircle.activity.CirCleDetailActivity;
import com.telsavo.reader.ui.search.adapter.SearchViewPageAdapter;
import com.telsavo.reader.ui.search.fragment.SearchResultFragment;
import com.telsavo.reader.ui.search.view.SearchFilterView;
import com.telsavo.reader.ui.user.author.AuthorActivity;
import com.telsavo.reader.view.ClearEditText;
import com.telsavo.reader.view.ExpansionFoldLayout;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.SafeDrawerLayout;
import com.telsavo.reader.view.ZHMoveTabLayout;

import org.greenrobot.eventbus.EventBus;

import shared.app.core.EnvironmentManager;
import core.modules.common.env.DebugModeHelper;
import com.telsavo.reader.utils.toast.ToastUtil;
import app.common.reader.db.ChapterDao;
import app.shared.core.event.BookSelectEvent;
import common.app.core.event.SearchStateEvent;
import app.reader.core.net.api.AccountApi;
import app.reader.core.net.api.ResponseCallback;
import app.reader.core.ui.shelf.BookFeatureChecker;
import app.card.feed.ProtocolExecutor;
import app.reader.statusbar.StatusBarUtil;
import app.search.BookAdapter;
import app.search.SearchSuggestAdapter;
import app.search.result2.SearchParams;
import app.search.filter.SearchFilterPopup;
import app.friends.adapter.BaseListAdapter;
import app.util4.ActivityNavigator;
import app.util4.ActivityNavigator;
import com.telsavo.reader.utils.ColorUtils;
import com.telsavo.reader.utils.ConfirmDialogUtil;
import app.util4.ResourceUtils;
import com.telsavo.reader.utils.TaskScheduler;
import app.reader.core.util.stats.AnalyticsTracker;
import com.telsavo.reader.view.dialog.ConfirmDialogListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索
 */
public class SearchBookActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, ClearEditText.InputListener {
    /**
     * Holds one of the PAGE_STATE_* values and is written last by each show*State method;
     * onBackPressed reads it to decide between returning to the empty view and leaving, and
     * SearchRankCallback reads it so a late rank reply does not hide results.
     */
    public int pageState = PAGE_STATE_NONE;
    /**
     * Intent extra for a prefilled keyword; when it is non-empty, SearchInitCallback searches it
     * automatically once the sort tabs exist.
     */
    private static final String KEY_WORDS = "keywords";
    /** 为 true 时跳过下一次联想请求 */
    public boolean skipSearch = false;
    /**上一次联想请求的时间*/
    public long lastSearchTime = 0;
    /**以第几页加载书*/
    public int page = 1;
    /**初始状态*/
    private static final int PAGE_STATE_NONE = 0;
    /**加载中*/
    private static final int PAGE_STATE_LOADING = 1;
    /**加载失败*/
    private static final int PAGE_STATE_FAIL = 2;
    /**热词与历史记录*/
    private static final int PAGE_STATE_EMPTY = 3;
    /**显示推荐*/
    private static final int PAGE_STATE_RECOMMEND = 4;
    /**搜索结果展示*/
    private static final int PAGE_STATE_RESULT = 5;
    /**无搜索结果*/
    private static final int PAGE_STATE_NORESULT = 7;
    /** 过滤、排序item */
    public SearchFilterView filterView;
    /** 搜索按钮 */
    public TextView searchButton;
    /** 关键词 */
    public String keyword;
    /** 高级过滤器参数*/
    public Map<String, String> filterParams = new HashMap<>();

    /**
     * Read from the "searchRedPacketType" extra, 0 when absent. Value 1 changes the hint, keeps
     * the server default hint out, and shows redPacketLayout in place of the empty and suggestion
     * layouts; the value is also sent with each query as "fromRP" and as the tab type.
     */
    public int redPacketType;
    /** 热搜榜单的viewpager */
    public ViewPager2 resultPager;

    /**
     * Takes focus in hideInputMethod, so focus leaves the edit text once the keyboard is closed.
     */
    public LinearLayout searchBarLayout;
    /**
     * onBackPressed closes its right-hand drawer before doing anything else.
     */
    public SafeDrawerLayout drawerLayout;
    public FilterImageButton backButton;
    /**
     * Its text becomes keyword on submit, and its hint may hold the server default word, which
     * doSearch uses when the text is empty.
     */
    public ClearEditText searchEditText;
    /**
     * The current item index picks the fragment, the titles entry and the paramValues entry, so
     * all three must stay in the same order.
     */
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Mirrors tabLayout with its own text sizes and colours, and follows swipes through
     * onPageScrolled.
     */
    public ZHMoveTabLayout moveTabLayout;

    /** 历史、热词与榜单的容器, 手动addView */
    public LinearLayout contentContainer;
    /**
     * Visible while there is at least one history entry; hidden when the local list is empty or
     * has been cleared.
     */
    public LinearLayout historyContainer;
    /**
     * Opens a confirm dialog that clears history both in the database and in memory.
     */
    public RelativeLayout clearHistoryButton;

    /** 历史记录部分 */
    public View historyHeaderView;
    /**
     * Rendered from hotHistoryList, the server hot list, by SearchHotHistoryCallback; the expand
     * button pages through more of that same list.
     */
    public AutoNewLineView historyView;
    /**
     * Hidden by showEmptyState when historyView reports that every item of hotHistoryList is
     * already shown.
     */
    public RelativeLayout expandHistoryButton;

    /**
     * The page-change handlers check this layout's visibility; while it is INVISIBLE, swiping tabs
     * loads nothing.
     */
    public LinearLayout resultLayout;

    /**
     * Shown only by showLoadingState; showResultState leaves its visibility as it is.
     */
    public LinearLayout loadingLayout;

    /**
     * Shown for offline starts, failed requests and failed first-page searches; its reload button
     * calls onSearchButtonClick.
     */
    public LinearLayout failedLayout;

    /**
     * Also serves as the empty-state view outside red packet mode, besides showing after a search
     * with no results.
     */
    public LinearLayout noResultLayout;

    /**
     * Holds the suggestion list and is shown by applyRecommendState when a suggestion reply
     * arrives.
     */
    public LinearLayout recommendLayout;
    /**
     * Takes the place of noResultLayout or recommendLayout while redPacketType is 1.
     */
    public LinearLayout redPacketLayout;

    /**
     * Null until setupSortOptions runs; afterwards it holds one SearchResultFragment per sort
     * option, at most three, in the same order as titles and paramValues.
     */
    public List<Fragment> fragments;


    /**
     * Inflated lazily by updateFilterView and swapped in place of historyHeaderView at index 0 of
     * contentContainer.
     */
    public View loadingView;

    /** 热搜数据 */
    public List<SearchHotHistoryBean> hotHistoryList;
    /** 为 true 时不再展示联想结果 */
    public boolean fromInput=false;
    /** 搜索实时提示 */
    public ListView associationListView;
    /**
     * Reattached to the list view on each successful suggestion reply, before the new items are
     * set.
     */
    public SearchSuggestAdapter associationAdapter;
    /**
     * Created anew on each successful rank reply; onRankItemClick reads it to find the rank shown
     * on a page.
     */
    public SearchRankAdapter rankAdapter;

    /** 搜索类型 */
    public int searchType;
    /** 选择的条目 */
    public int selectedIndex;
    /**
     * Last search state event; updateFilterView only creates an initial one, and postSearchState
     * replaces it on each post.
     */
    public SearchStateEvent searchStateEvent;
    /** 筛选/排序数据, 用来保存选中内容 */
    public SearchInitSortOptionBean sortOption;
    /**
     * Filter groups from the search-init reply, passed to the filter popup; null until that reply
     * arrives.
     */
    public List<SearchInitFiltrateType> filtrateTypes;
    /**
     * Created on first use and then reused for every tab; see buildSearchParams.
     */
    public SearchParams resultParams;

    /** 各个排序对应的参数值 */
    public String[] paramValues;
    /** 历史记录 */
    public final List<SearchHotHistoryBean> historyList = new ArrayList<>();
    /**
     * 是否有服务端下发的默认搜索词
     */
    public boolean hasDefaultHint = false;

    /**
     * Default tab names, overwritten in place by setupSortOptions; the fixed length of three caps
     * the number of tabs, and the entry of the current tab is passed as orderName.
     */
    public final String[] titles = {
            "综合", "畅销", "收藏"
    };
    /**
     * Looked up again on each showHistory call and null until the first one; the clear-history
     * dialog checks it before resetting.
     */
    public ExpansionFoldLayout hotWordLayout;

    /**
     * Opens the screen in a red packet mode; no keyword extra is set, so readIntent gets null and
     * no automatic search runs.
     */
    public static void startActivity(Context c, int redPacketType) {
        Intent intent = new Intent(c, SearchBookActivity.class);
        intent.putExtra("searchRedPacketType", redPacketType);
        ActivityNavigator.INSTANCE.startActivity(c, intent);
    }

    /**
     * An empty keyword passes the TextUtils.isEmpty check in SearchInitCallback, so the screen
     * opens without searching.
     */
    public static void startActivity(Context context) {
        startActivity(context, "");
    }

    /**
     * A non-empty key is searched once the search-init reply has built the tabs.
     */
    public static void startActivity(Context c, String key) {
        Intent intent = new Intent(c, SearchBookActivity.class);
        intent.putExtra(KEY_WORDS, key);
        ActivityNavigator.INSTANCE.startActivity(c, intent);
    }

    /**
     * readIntent must run before initViews, which reads redPacketType for the hint; bindListeners
     * needs the views from initViews, and initData runs last because its callbacks write to those
     * views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_search_content, 9, false);
        readIntent();
        initViews();
        bindListeners();
        initData();
        AnalyticsTracker.trackPageView(this,"searchPage", null);
    }

    /**
     * History loads synchronously from the local database; hot words (which chain search init),
     * ranks and the default word are asynchronous requests whose callbacks arrive later in any
     * order.
     */
    public final void initData() {
        loadLocalHistory();
        loadHotWords();
        loadDefaultWord();
    }

    /**
     * getStringExtra gives null when the extra is missing, so keyword may be null from here on;
     * doSearch and handleDebugKeyword cope with that.
     */
    public final void readIntent() {
        Intent i = getIntent();
        keyword = i.getStringExtra(KEY_WORDS);
        redPacketType = i.getIntExtra("searchRedPacketType", 0);
    }

    public final void initViews() {
        searchBarLayout = findViewById(R.id.ll_search_button_parent);
        backButton = findViewById(R.id.ib_back);
        searchEditText = findViewById(R.id.et_search_edit);
        searchEditText.clearFocus();
        searchButton = findViewById(R.id.btn_search);
        viewPager = findViewById(R.id.vp_content_pager);
        filterView = findViewById(R.id.siv_search_filter);

        moveTabLayout = findViewById(R.id.ztl_content_tabs);
        tabLayout = findViewById(R.id.tb_search_tab);
        drawerLayout = findViewById(R.id.drawer_layout_search);
        resultLayout = findViewById(R.id.ll_search_show);
        loadingLayout = findViewById(R.id.ll_search_loading);
        failedLayout = findViewById(R.id.ll_search_fail);
        noResultLayout = findViewById(R.id.ll_search_no_result);
        recommendLayout = findViewById(R.id.ll_search_recommend);
        // This view holds the rank ViewPager2 and is added as the last child of contentContainer
        // further down.
        View childView = LayoutInflater.from(context).inflate(R.layout.layout_search_child_view, null);
        resultPager = childView.findViewById(R.id.vp2_search_hot_word);
        // Pages are separated by a 32-pixel margin, and an offscreen limit of 3 keeps the
        // neighbouring rank pages built.
        resultPager.setPageTransformer(new MarginPageTransformer(32));
        resultPager.setOffscreenPageLimit(3);

        resultPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // 滑动时收起软键盘
                hideKeyBoard(searchEditText);
            }

            // Selecting a rank page only reports a page-view statistic; the data was already set
            // through rankAdapter.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                onRankItemClick(position);
            }
        });

        // Added first, at index 0 of contentContainer; swapView later exchanges whatever sits at
        // index 0 between this header and loadingView.
        historyHeaderView = LayoutInflater.from(context).inflate(R.layout.layout_search_history_header, null);
        historyContainer = historyHeaderView.findViewById(R.id.search_history_parts);
        clearHistoryButton = historyHeaderView.findViewById(R.id.rl_search_clear_history);

        View autoNewLineView = LayoutInflater.from(context).inflate(R.layout.layout_search_history, null);
        historyView = autoNewLineView.findViewById(R.id.history_important_other);
        expandHistoryButton = autoNewLineView.findViewById(R.id.expand_history_button);

        // Children go in as header, hot list, rank pager; swapView relies on the header staying at
        // index 0.
        contentContainer = findViewById(R.id.search_body_view);
        contentContainer.addView(historyHeaderView);
        contentContainer.addView(autoNewLineView);
        contentContainer.addView(childView);

        redPacketLayout = findViewById(R.id.ll_search_redpacket);
        PullToRefreshListView bookList = findViewById(R.id.lst_search_book_list);
        TextView tvAlert = findViewById(R.id.tv_search_book_alert);
        LinearLayout empty = findViewById(R.id.layout_empty);
        // With no books the list stays hidden and an empty view with its own texts is shown;
        // otherwise the books are listed and a tap selects one and closes the screen.
        List<Book> books = BookFeatureChecker.INSTANCE.getBooks();
        if (books.isEmpty()) {
            tvAlert.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            empty.setBackgroundColor(ContextCompat.getColor(context, R.color.deep_gray));
            TextView emptyText = empty.findViewById(R.id.tv_empty_text);
            TextView sub = empty.findViewById(R.id.tv_sub_title);
            emptyText.setText(getString(R.string.cloudy_bookma));
            sub.setText(getString(R.string.click_to_store_cloud_books));
        } else {
            tvAlert.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            // Pull-to-refresh is turned off because the list is filled once and never reloaded.
            bookList.setMode(PullToRefreshBase.Mode.DISABLED);
            BaseListAdapter<Book> mAdapter = new BookAdapter(context, R.layout.zh_search_last_look_item);
            bookList.setAdapter(mAdapter);
            mAdapter.setItems(books);
            bookList.setOnItemClickListener((parent, view, position, id) -> onBookItemClick(parent, view, position, id));
        }

        associationListView = findViewById(R.id.list_search_association);
        associationAdapter = new SearchSuggestAdapter(this);
        associationListView.setAdapter(associationAdapter);

        // Red packet mode sets its own hint here; both default-word callbacks keep it from being
        // replaced.
        if (redPacketType == 1) {
            searchEditText.setHint("搜索要发红包的书");
        }

        filterView.setOnClickListener(this);

        // Focus is requested and the keyboard opened only after every view is found, so typing can
        // start at once.
        searchEditText.requestFocus();
        showKeyBoard(searchEditText);
    }

    /**
     * The activity itself is the click listener for several views, and onClick tells them apart by
     * id; text and focus changes come back through the ClearEditText.InputListener methods.
     */
    public final void bindListeners() {
        backButton.setOnClickListener(this);
        findViewById(R.id.tv_search_cannet).setOnClickListener(this);
        findViewById(R.id.tv_search_reload).setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEditText.setOnKeyListener(new SearchKeyListener(searchEditText));
        searchEditText.setListener(this);
        setupEditTouchListener();
        historyView.setOnAutoNewLineItemClickListener(new HistoryItemClickListener());
        clearHistoryButton.setOnClickListener(this);
        expandHistoryButton.setOnClickListener(this);
        associationListView.setOnItemClickListener(new SearchAssociationClickListener());

    }

    /**
     * Called only from a successful hot-word reply, so the sort tabs are built after the hot words
     * have loaded.
     */
    public void loadSearchInit() {
        AccountApi.getSearchInit(new SearchInitCallback(this));
    }

    /**
     * 从 {@link SearchInitCallback} 流程走到这个方法
     *
     * @param sortOptions 初始化数据
     */
    public final void setupSortOptions(List<SearchInitSortOptionBean> sortOptions) {
        // fragments being non-null means the tabs are already built, so later init replies, for
        // example after onNewIntent, do not rebuild them.
        if (sortOptions == null || fragments != null) {
            return;
        }

        fragments = new ArrayList<>();
        paramValues = new String[3];

        // At most three options are copied, matching the length of titles; with five options only
        // the first three become tabs, and with two the third title keeps its default and
        // paramValues[2] stays null.
        for (int i = 0; i < sortOptions.size(); i++) {
            if (i > 2) {
                break;
            }
            titles[i] = sortOptions.get(i).name;
            paramValues[i] = sortOptions.get(i).paramValue;
            fragments.add(new SearchResultFragment());
        }

        SearchViewPageAdapter adapter = new SearchViewPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the fragment count, so every tab stays alive and keeps its
        // own filter params while the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
        moveTabLayout.setTextSizes(15, 15);
        moveTabLayout.setTextColors(
                ColorUtils.getColor(R.color.praise_red),
                ColorUtils.getColor(com.bytedance.sdk.openadsdk.adhost.R.color.black)
        );
        moveTabLayout.setupWithTabLayout(tabLayout, titles);
        // The page listener is added last, so its callbacks only run once fragments and
        // paramValues are filled.
        viewPager.addOnPageChangeListener(this);
    }

    /** 加载默认热搜关键词 */
    public final void loadDefaultWord() {
        AccountApi.getDefaultSearchWord(new SearchDefaultWordCallback(this));
    }


    /**
     * setIntent is required because readIntent reads getIntent(); the data is then reloaded for
     * the new extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntent();
        initData();
    }

    /** 刷新历史关键数据 */
    public final void showHistory(List<SearchHotHistoryBean> list) {
        // The click lambda captures the list passed in, so a click indexes into that list; when
        // called with historyList, it reads the current in-memory history.
        hotWordLayout = historyHeaderView.findViewById(R.id.layout_history);
        hotWordLayout.setOnTextClickListener(pos -> onHistoryItemClick(list, pos));
        hotWordLayout.setHotWords(list);
    }

    /**
     * 加载本地历史数据
     */
    public final void loadLocalHistory() {
        // A non-empty result replaces historyList; an empty or null result leaves historyList as
        // it is and only hides the container.
        List<SearchHotHistoryBean> list = ChapterDao.getInstance(TelsaVoApp.mApp).getSearchHistory();
        if (list != null && list.size() > 0) {
            historyList.clear();
            historyList.addAll(list);
            showHistory(list);
            historyContainer.setVisibility(View.VISIBLE);
        } else {
            historyContainer.setVisibility(View.GONE);
        }
    }

    public final void loadHotWords() {
        // Offline, a toast and the failed state are shown and neither request is sent.
        if (isNetworkUnavailable()) {
            showToast(getResources().getString(R.string.tips_net_disabled));
            showFailedState();
            return;
        }
        // The loading state is shown before the two requests start; the hot-word reply decides the
        // next state, and the rank reply switches to the empty state only if no search result is
        // on screen.
        showLoadingState();
        AccountApi.getSearchHotHistory(new SearchHotHistoryCallback(this));
        AccountApi.getSearchRanks(new SearchRankCallback(this));
    }

    /**
     * 保存历史记录
     *
     * @param keyword 搜索词
     */
    public final synchronized void saveHistory(String keyword) {
        // Null or empty keywords are never stored.
        if (TextUtils.isEmpty(keyword)) return;

        // If the keyword matches a hot-list item, that item itself is stored, keeping its action,
        // so clicking the history entry later repeats the hot item's action; when several match,
        // the last one is used.
        SearchHotHistoryBean svb = null;
        if (hotHistoryList != null) {
            for (SearchHotHistoryBean array : hotHistoryList) {
                if (array.getText().equals(keyword)) {
                    svb = array;
                }
            }
        }
        // Otherwise a new entry gets action 4 with data1 equal to the text, which
        // handleHotWordClick treats as a plain keyword search.
        if (svb == null) {
            svb = new SearchHotHistoryBean();
            svb.setText(keyword);
            svb.setAction(4);
            svb.setData1(keyword);
        }
        // The timestamp is refreshed on each save, and Collections.sort below orders the list by
        // the bean's natural ordering.
        svb.setSearchTime(System.currentTimeMillis());
        SearchHotHistoryBean finalSvb = null;
        // Only the last entry with the same text is removed, and then the saved entry is appended,
        // so a repeated search moves that entry rather than adding a second copy.
        for (SearchHotHistoryBean searchHotHistoryBean : historyList) {
            if (searchHotHistoryBean.getText().equals(keyword)) {
                finalSvb = searchHotHistoryBean;
            }
        }
        if (finalSvb != null) {
            historyList.remove(finalSvb);
        }
        historyList.add(svb);
        Collections.sort(historyList);
        if (historyList.size() > 0) {
            showHistory(historyList);
        }

        // Shown unconditionally because the list holds at least the entry just added.
        historyContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Every tap is first saved to history and tracked, then dispatched on the item's action code;
     * unknown codes do nothing after saving.
     */
    public final void handleHotWordClick(SearchHotHistoryBean data, int pos) {
        // 隐藏键盘
        hideKeyBoard(searchEditText);
        if (data == null) {
            return;
        }

        saveHistory(data.getText().trim());
        AnalyticsTracker.trackClick(context, null, "searchPage", null, "searchHot", data.getText());
        switch (data.getAction()) {
            case 1: // 书籍
                // A null data1 becomes an empty string, and parseInt falls back to -1 when the
                // value is not a number.
                int bookId = ResourceUtils.parseInt(null == data.getData1() ? "" : data.getData1().trim(), -1);
                BookCoverActivity.startActivity(this, bookId);
                break;
            case 2: // 网页
                ActivityCommonWebView.startWithUrl(this, data.getData1());
                break;
            case 3:
                // The protocol action uses data2, unlike every other case, which uses data1.
                ProtocolExecutor.execute(this, data.getData2());
                break;
            case 4: // 搜索词
                // skipSearch is set before setText so the text change it causes does not send a
                // suggestion request; searchType 11 marks a search that came from the hot list.
                skipSearch = true;
                searchEditText.setText(data.getData1().trim());
                page = 1;
                selectedIndex = pos;

                keyword = data.getData1().trim();
                searchType = 11;
                doSearch(false);

                break;
            case 5: // 圈子
                // parseLong falls back to 0 when data1 is not a number; the author case below
                // works the same way.
                long circleId = ResourceUtils.parseLong(data.getData1(), 0L);
                Bundle bundle = new Bundle();
                bundle.putLong("circleId", circleId);
                ActivityNavigator.start(context, CirCleDetailActivity.class, bundle);
                break;
            case 6: // 作者
                long authorId = ResourceUtils.parseLong(data.getData1(), 0L);
                AuthorActivity.startActivity(this, authorId);
                break;
            default:
                break;
        }
    }

    /**
     * Saving first moves the tapped entry with a new timestamp; searchType 10 marks a search that
     * came from local history.
     */
    private void onHistoryItemClick(List<SearchHotHistoryBean> list, int pos) {
        String text = list.get(pos).getText();
        saveHistory(text);
        hideKeyBoard(searchEditText);
        skipSearch = true;
        searchEditText.setText(text);
        page = 1;
        searchType = 10;
        selectedIndex = pos;
        keyword = text;
        doSearch(false);
        AnalyticsTracker.trackClick(this,null,"searchPage", null,"history",list.get(pos).getText());
    }

    /**
     * Posts the chosen book's id and name on the EventBus and closes the screen, returning the
     * choice to whatever listens for BookSelectEvent.
     */
    @SensorsDataInstrumented
    private void onBookItemClick(AdapterView<?> parent, View view,
                                 int position, long id) {

        Book book = (Book) parent.getItemAtPosition(position);
        // 通知已选择的书籍
        EventBus.getDefault().post(new BookSelectEvent(book.getBookId(), book.getName()));

        finish();

        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Dispatches on the clicked view's id; every path ends in the tracking call at the bottom,
     * except the early return in the expand branch, which tracks on its own.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.ib_back) {
            hideKeyBoard(searchEditText);
            finish();

        } else if (v.getId() == R.id.btn_search) {
            if (!isNetworkUnavailable()) {
                // 隐藏键盘
                hideKeyBoard(searchEditText);

                page = 1;
                searchType = -1;
                selectedIndex = -1;

                // The keyword is the trimmed input; fromInput set to true makes suggestion replies
                // still in flight return without changing the screen.
                keyword = getInputText();
                fromInput = true;
                doSearch(false);
                // History is saved after doSearch, which may have replaced an empty keyword with
                // the default hint word.
                saveHistory(keyword);
                // Afterwards each fragment's extra params and data are cleared and the pager is
                // reset to the first tab.
                clearResults();

                // If the hot list never loaded, this submit retries it.
                if (hotHistoryList == null) {
                    loadHotWords();
                }
            } else {
                showToast("请检查网络连接！");
            }
        } else if (v.getId() == R.id.tv_search_cannet) {
            // 打开网络设置界面
            Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
            // Opens the system wireless settings screen through the standard settings action.
            ActivityNavigator.INSTANCE.startActivity(context, intent);
        } else if (v.getId() == R.id.tv_search_reload) {
            // 重新加载数据
            onSearchButtonClick();
        } else if (v.getId() == R.id.rl_search_clear_history) {
            // On confirm, the database rows, historyList and the history layout are cleared and
            // the container is hidden; cancel only closes the dialog.
            ConfirmDialogUtil.showConfirmDialog(this, "确定删除历史搜索?", "取消",
                    "删除", new ConfirmDialogListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            ChapterDao.getInstance(TelsaVoApp.mApp).clearSearchHistory();
                            historyList.clear();
                            if (hotWordLayout != null) {
                                hotWordLayout.removeAllViews();
                                hotWordLayout.reset();
                            }
                            historyContainer.setVisibility(View.GONE);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        } else if (v.getId() == R.id.expand_history_button) {
            // Without a loaded hot list, the click is tracked here and the method returns;
            // otherwise historyView renders the next batch starting at the index it computes.
            List<SearchHotHistoryBean> list = hotHistoryList;
            if (list == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            int nextIndex = historyView.nextStartIndex(list);
            historyView.renderItems(list, nextIndex);
        } else if (v.getId() == R.id.siv_search_filter) {
            showFilterPopup();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * 根据高级搜索初始化数据展示高级过滤的pop
     */
    public final void showFilterPopup() {
        // The params come from the current fragment's getExtraParams, or a new empty map before
        // the tabs exist; applyFilter refills that same map object.
        final HashMap<String, String> newParams = getCurrentFilterParams();
        SearchFilterPopup popup = new SearchFilterPopup(this);
        popup.setClippingEnabled(false);
        popup.showFilters(filtrateTypes, newParams);
        // The popup is offset by the navigation bar height so it sits above that bar at the bottom
        // of the content view.
        int height = StatusBarUtil.getNavigationBarHeight(this);
        popup.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, height);

        popup.setOnFilterSelectListener(map -> {
            applyFilter(newParams, map);
        });
    }

    /**
     * Replaces the map's contents with the popup selection, updates the filter view, and runs a
     * first-page search with no source or position; isFilter true makes fillSearchParams merge
     * filterParams and sortOption.
     */
    private void applyFilter(HashMap<String, String> newParams, HashMap<String, String> newParams2) {
        newParams.clear();
        newParams.putAll(newParams2);
        // 刷新条件
        filterView.setData(newParams);
        // 刷新数据
        page = 1;
        selectedIndex = -1;
        searchType = -1;
        doSearch(true);
    }

    /**
     * Order matters: debug keywords are checked first, an empty keyword is replaced by the hint or
     * the search is refused, params are filled, and then the current tab loads or the offline path
     * runs.
     */
    public final void doSearch(boolean isFilter) {
        handleDebugKeyword();

        // Only sets a flag on ActivityTelsaVoAbout; the search still runs with that keyword.
        if ("..yy".equals(keyword)) {
            ActivityTelsaVoAbout.showDebugEntry = true;
        }

        final HashMap<String, String> newParams = getCurrentFilterParams();
        hideInputMethod();

        // 对默认热词特殊处理
        if (TextUtils.isEmpty(keyword)) {
            if (!hasDefaultHint || !hasHint()) {
                ToastUtil.show("请先输入搜索关键词");
                return;
            }

            String hint = searchEditText.getHint().toString();
            keyword = hint;
            skipSearch = true;
            searchEditText.setText(hint);
        }

        // 首次搜索是清理之前填充的参数
        fillSearchParams(isFilter, newParams);
        if(isNetworkUnavailable()){
            showSearchResult();
        }else{
            // 正常拉取数据流程
            loadPageResults(viewPager.getCurrentItem(), false, titles[viewPager.getCurrentItem()]);
        }
    }

    /**
     * 输入框是否有提示文字
     *
     * @return 有提示文字时为 true
     */
    public final boolean hasHint() {
        // False when the edit text or its hint is null, as well as when the hint is empty.
        if (this.searchEditText == null || this.searchEditText.getHint() == null) {
            return false;
        }
        return !TextUtils.isEmpty(this.searchEditText.getHint().toString());
    }

    /**
     * 填充搜索参数
     *
     * @param isFilter 是否是通过高级过滤筛选的
     * @param newParams 查询的过滤参数
     */
    public final void fillSearchParams(boolean isFilter, HashMap<String, String> newParams) {
        // Only the first page touches the screen and the stored filters: a filter search merges
        // filterParams and the chosen sort pair into newParams, while a plain search clears both.
        // For example, page 1 with isFilter false empties filterParams, nulls sortOption and
        // leaves newParams holding only what it had plus "fromRP".
        if (page == 1) {
            showResultState();
            if (isFilter) {
                if (filterParams != null && filterParams.size() > 0) {
                    newParams.putAll(filterParams);
                }
                if (sortOption != null) {
                    newParams.put(sortOption.paramName, sortOption.paramValue);
                }
            } else {
                filterParams.clear();
                sortOption = null;
            }
        }
        // Added on every page, so the current fragment's map always carries the red packet flag.
        newParams.put("fromRP", String.valueOf(redPacketType));
    }

    /**
     * Used by the reload button: with no keyword it re-requests the initial hot words and ranks,
     * otherwise it reloads the current tab with the current page.
     */
    public final void onSearchButtonClick() {
        showLoadingState();
        if (TextUtils.isEmpty(keyword)) {
            // 重新获取初始化界面数据
            AccountApi.getSearchHotHistory(new SearchHotHistoryCallback(this));
            AccountApi.getSearchRanks(new SearchRankCallback(this));
        } else {
            int index = viewPager.getCurrentItem();
            loadPageResults(index, false, titles[index]);
        }
    }

    /**
     * 当前viewPager所处的item请求数据
     *
     * @param index 与tabLayout对应的index
     * @param orderName 排序名称
     */
    public final void loadPageResults(int index, boolean isPullUp, String orderName) {
        // Returns without loading while the tabs are not built, when the index is out of range, or
        // when paramValues has no entry for the index; otherwise it passes the shared params to
        // that fragment.
        if(fragments == null){
            return;
        }
        if (index >= 0 && index < fragments.size()) {
            SearchResultFragment f = (SearchResultFragment) fragments.get(index);
            if (paramValues == null || paramValues.length <= index) {
                return;
            }
            f.setQueryParameters(buildSearchParams(isPullUp, orderName, index));
        }
    }

    /**
     * Every call refills and returns the same SearchParams instance. Values passed to one
     * fragment are overwritten by the next call.
     */
    public final SearchParams buildSearchParams(boolean isPullUp, String orderName, int index) {
        if (resultParams == null) {
            resultParams = new SearchParams();
        }
        // Field mapping as written: isPullUp goes to exact match, orderName to filter type,
        // redPacketType to tab type, searchType to sort order, the tab's paramValues entry to sort
        // field, and selectedIndex to page size.
        resultParams.setKeyword(keyword);
        resultParams.setExactMatch(isPullUp);
        resultParams.setPage(page);
        resultParams.setFilterType(orderName);
        resultParams.setTabType(redPacketType);
        resultParams.setSortOrder(searchType);
        resultParams.setSortField(paramValues[index]);
        resultParams.setPageSize(selectedIndex);
        return resultParams;
    }

    /**
     * Acts only while the edit text has focus: it clears that focus, hides the soft keyboard, and
     * hands focus to the search bar layout.
     */
    public final void hideInputMethod() {
        if (searchEditText.hasFocus()) {
            // 收起键盘
            searchEditText.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            searchBarLayout.requestFocus();
        }
    }

    /** 无网络时的处理 */
    public final void showSearchResult() {
        // A first page with no network shows the failed layout; a later page keeps the current
        // results and only shows a toast.
        if (page == 1) {
            showFailedState();
        } else {
            showToast(getResources().getString(R.string.tips_net_disabled));
        }
    }

    /**
     * Offline, nothing happens; online, a missing hot list is re-requested, and gaining focus
     * re-enables suggestions and shows either the empty state or a suggestion request for the
     * current text.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (isNetworkUnavailable()) {
            return;
        }
        if (hotHistoryList == null) {
            loadHotWords();
        }
        if (hasFocus) {
            fromInput = false;
            keyword = getInputText();
            if (TextUtils.isEmpty(keyword)) {
                showEmptyState();
            } else {
                requestAssociation();
            }
        }
    }

    /**
     * ACTION_DOWN replays the focus logic, so tapping a box that already has focus still refreshes
     * suggestions; returning false lets the EditText handle the touch as usual.
     */
    private boolean onSearchTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onFocusChange(searchEditText, true);
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setupEditTouchListener() {
        searchEditText.setOnTouchListener((v, event) -> this.onSearchTouch(v, event));
    }

    /**
     * 获取输入框内容
     *
     * @return String类型
     */
    public String getInputText() {
        // Returns the trimmed text, or an empty string when the edit text or its text is null.
        if (searchEditText != null && searchEditText.getText() != null) {
            return searchEditText.getText().toString().trim();
        }
        return "";
    }

    /**
     * Does nothing before the tabs exist; otherwise it clears each fragment's extra params and
     * data, resets the filter view and returns to the first tab.
     */
    public final void clearResults() {
        if (fragments == null) {
            return;
        }
        for (Fragment f : fragments) {
            SearchResultFragment f2 = (SearchResultFragment) f;
            f2.getExtraParams().clear();
            f2.clearData();
        }
        filterView.setData(null);

        viewPager.setCurrentItem(0);
    }

    /**
     * The whole historyList is written to the database on every pause, so history changes survive
     * the activity being killed.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideKeyBoard(searchEditText);
        ChapterDao.getInstance(TelsaVoApp.mApp).saveSearchHistory(historyList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the key listener, an inner class that refers back to the activity.
        if (searchEditText != null) {
            searchEditText.setOnKeyListener(null);
        }
    }

    /**
     * 获取高级过滤初始化数据的回调
     */
    public static class SearchInitCallback extends ResponseCallback<ZHResponse<SearchInitResponse>> {

        /**
         * The weak reference keeps a pending request from holding a closed activity; each handler
         * returns at once when the activity has been collected.
         */
        public final WeakReference<SearchBookActivity> activityRef;

        public SearchInitCallback(SearchBookActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFailure(@Nullable ZHResponse<SearchInitResponse> resp, int id) {
            SearchBookActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // A failed init request shows the failed layout, whose reload button re-requests the
            // current data.
            activity.showFailedState();
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<SearchInitResponse> resp, int id) {
            SearchBookActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            try {
                if (resp == null) {
                    activity.showFailedState();
                    return;
                }

                // Only code 200 counts as success here; the other callbacks use isSuccess instead.
                if (resp.getCode() == 200) {
                    SearchInitResponse result = resp.getResult();
                    // Tabs are built first because the automatic search below needs fragments to
                    // exist.
                    activity.setupSortOptions(result.searchInitHSortInfo.sortOptionList);
                    activity.filtrateTypes = result.searchInitFiltrateInfo.filtrateTypeList;
                    // A keyword from the intent is searched once, as a plain first-page search,
                    // and saved to history.
                    if (!TextUtils.isEmpty(activity.keyword)) {
                        activity.skipSearch = true;
                        activity.searchEditText.setText(activity.keyword);
                        activity.page = 1;
                        activity.searchType = -1;
                        activity.selectedIndex = -1;
                        activity.doSearch(false);
                        activity.saveHistory(activity.keyword);
                    }
                } else {
                    activity.showFailedState();
                    activity.showToast(String.valueOf(resp.getMessage()));
                }

            } catch (Exception e) {
                activity.showFailedState();
                e.printStackTrace();
            }
        }
    }

    /**
     * Offline, typing does nothing; online, a missing hot list is retried and the suggestion logic
     * runs 300 ms later against the text at that moment.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (isNetworkUnavailable()) {
            return;
        }
        if (hotHistoryList == null) {
            loadHotWords();
        }
        // Combined with the 300 ms gap in requestAssociation: edits at 0, 100 and 200 ms schedule
        // runs at 300, 400 and 500 ms, and only the run at 300 ms sends a request, since the other
        // two fall within 300 ms of it.
        TaskScheduler.postDelayed(() -> onKeywordChanged(), 300L);
    }

    /**
     * Clears fromInput so replies to this request may show, then shows the empty state for empty
     * text or asks for suggestions.
     */
    private void onKeywordChanged() {
        fromInput = false;
        keyword = getInputText();
        if (TextUtils.isEmpty(keyword)) {
            showEmptyState();
        } else {
            requestAssociation();
        }
    }

    /**
     * A pending skipSearch swallows exactly one request and is reset; otherwise a request goes out
     * only if more than 300 ms have passed since the last one sent.
     */
    public final void requestAssociation() {
        if (skipSearch) {
            skipSearch = false;
            return;
        }
        long timeMillis = System.currentTimeMillis();
        if (timeMillis - lastSearchTime > 300) {
            AccountApi.getSearchAssociation(searchEditText.getText().toString().trim(), new SearchAssociationCallback(this));
            lastSearchTime = timeMillis;
        }
    }

    /**
     * 获取联想提示数据的回调
     */
    public static class SearchAssociationCallback extends ResponseCallback<SearchAssociationResponse> {
        /**
         * Holds the activity weakly, like the other callbacks, so a late reply does nothing after
         * the activity is gone.
         */
        public final WeakReference<SearchBookActivity> activityRef;

        public SearchAssociationCallback(SearchBookActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFailure(@Nullable SearchAssociationResponse resp, int id) {
            SearchBookActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // A failed suggestion request switches to showNoResultPage, which makes resultLayout
            // visible and sets the no-result state.
            activity.showNoResultPage();
        }

        @Override
        public void onSuccess(@Nullable SearchAssociationResponse resp, int id) {
            SearchBookActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            try {
                if (resp == null) {
                    activity.showNoResultPage();
                    return;
                }

                Editable editable = activity.searchEditText.getText();
                // The reply is dropped when the box is now empty or a search was submitted after
                // the request, so late suggestions never cover results.
                if (editable == null || TextUtils.isEmpty(editable.toString()) || activity.fromInput) {
                    return;
                }

                // The suggestions are shown with the current keyword, the screen switches to the
                // suggestion state, and the result fragments are cleared.
                activity.associationListView.setAdapter(activity.associationAdapter);
                activity.associationAdapter.setAssociations(resp.getR(), activity.keyword);
                activity.applyRecommendState();
                activity.clearResults();
            } catch (Exception e) {
                activity.showFailedState();
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取热搜数据的回调
     */
    public static class SearchHotHistoryCallback extends ResponseCallback<ZHResponse<ArrayList<SearchHotHistoryBean>>> {
        /**
         * Its success is the step that chains loadSearchInit, so the sort tabs depend on this
         * request.
         */
        public final WeakReference<SearchBookActivity> activityRef;

        public SearchHotHistoryCallback(SearchBookActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFailure(@Nullable ZHResponse<ArrayList<SearchHotHistoryBean>> resp, int id) {
            SearchBookActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.showFailedState();
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<ArrayList<SearchHotHistoryBean>> resp, int id) {
            SearchBookActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            try {
                if (resp != null && isSuccess(resp)) {
                    // The empty state is shown before historyView gets the list, and the expand
                    // button visibility is computed from the list now in hotHistoryList.
                    activity.hotHistoryList = resp.getResult();
                    activity.showEmptyState();
                    if (activity.hotHistoryList != null) {
                        activity.historyView.setData(activity.hotHistoryList);
                    }
                    // Search init is requested only after the hot words succeed.
                    activity.loadSearchInit();
                } else if (resp != null) {
                    activity.showFailedState();
                    activity.showToast(String.valueOf(resp.getMessage()));
                } else {
                    activity.showFailedState();
                }
            } catch (Exception e) {
                e.printStackTrace();
                activity.showFailedState();
            }
        }
    }

    /**
     * 获取热搜排行的回调
     */
    public static class SearchRankCallback extends ResponseCallback<ZHResponse<SearchRankBean>> {
        /**
         * A failed rank request only shows the server message and never changes the page state.
         */
        public final WeakReference<SearchBookActivity> activityRef;

        public SearchRankCallback(SearchBookActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFailure(@Nullable ZHResponse<SearchRankBean> resp, int id) {
            BaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (resp != null) {
                activity.showToast(String.valueOf(resp.getMessage()));
            }
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<SearchRankBean> resp, int id) {
            SearchBookActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            try {
                if (resp != null && isSuccess(resp)) {
                    List<SearchRankBean.RanksDTO> ranks = resp.getResult().getRanks();
                    activity.rankAdapter = new SearchRankAdapter(activity, ranks);
                    activity.resultPager.setAdapter(activity.rankAdapter);
                    // The rank reply can arrive after a search has started, so it switches to the
                    // empty state only when no result or no-result view is on screen.
                    if (activity.pageState != PAGE_STATE_RESULT && activity.pageState != PAGE_STATE_NORESULT) {
                        activity.showEmptyState();
                    }
                } else if (resp != null) {
                    activity.showToast(String.valueOf(resp.getMessage()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 获取默认搜索词的回调
     */
    public static class SearchDefaultWordCallback extends ResponseCallback<ZHResponse<SearchDefaultWordData>> {
        /**
         * Sets hasDefaultHint, which decides whether doSearch may fall back to the hint for an
         * empty submit.
         */
        public final WeakReference<SearchBookActivity> activityRef;

        public SearchDefaultWordCallback(SearchBookActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFailure(@Nullable ZHResponse<SearchDefaultWordData> resp, int id) {
            SearchBookActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.hasDefaultHint = false;
            // In red packet mode the hint set in initViews is kept.
            if (activity.redPacketType != 1) {
                activity.searchEditText.setHint(ResourceUtils.getString(R.string.text_for_search));
            }
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<SearchDefaultWordData> resp, int id) {
            SearchBookActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // In red packet mode the server word is ignored and hasDefaultHint stays false, so an
            // empty submit shows a toast instead.
            if (activity.redPacketType == 1) {
                activity.hasDefaultHint = false;
                return;
            }
            if (isSuccess(resp)) {
                SearchDefaultWordData wordData = resp.getResult();
                // Only a non-empty server word counts as a default hint; anything else restores
                // the standard hint text.
                if (wordData != null && !TextUtils.isEmpty(wordData.getText())) {
                    activity.hasDefaultHint = true;
                    activity.searchEditText.setHint(wordData.getText());
                } else {
                    activity.hasDefaultHint = false;
                    activity.searchEditText.setHint(ResourceUtils.getString(R.string.text_for_search));
                }
            } else {
                activity.hasDefaultHint = false;
                activity.searchEditText.setHint(ResourceUtils.getString(R.string.text_for_search));
            }
        }
    }

    /**
     * When a swipe settles while results are visible, the tab now on screen is loaded with
     * isPullUp set to true.
     */
    @Override
    //ViewPager滑动时的状态
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            //滚动停止
            if (resultLayout.getVisibility() == View.INVISIBLE) {
                return;
            }
            int index = viewPager.getCurrentItem();
            if (index > titles.length) {
                return;
            }
            loadPageResults(index, true, titles[index]);
        }
    }

    /**
     * 滑动过程中
     */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // Keeps the custom tab indicator in step with the pager while a swipe is in progress.
        moveTabLayout.setScrollPosition(position, offset);
    }

    /**
     * When results are visible, the selected fragment loads if it needs to, and the filter view
     * shows that tab's own params, since each fragment keeps its own map.
     */
    @Override
    public void onPageSelected(int position) {
        if (resultLayout.getVisibility() == View.INVISIBLE) {
            return;
        }
        SearchResultFragment f2 = (SearchResultFragment) fragments.get(position);
        f2.loadIfNeeded();
        HashMap<String, String> newParams = f2.getExtraParams();
        filterView.setData(newParams);
    }

    /**
     * Before the tabs exist, an empty map is returned, so the callers can still merge into it.
     */
    public final HashMap<String, String> getCurrentFilterParams() {
        if (fragments == null) {
            return new HashMap<>(0);
        }
        SearchResultFragment f = (SearchResultFragment) fragments.get(viewPager.getCurrentItem());
        return f.getExtraParams();
    }

    /** 热搜榜单切换统计 */
    public final void onRankItemClick(int position) {
        SearchRankBean.RanksDTO eventDTO = null;
        if (rankAdapter != null) {
            eventDTO = rankAdapter.getRank(position);
        }
        if (eventDTO == null) {
            return;
        }
        AnalyticsTracker.trackPageView(context, getRankStatName(eventDTO), null);
    }

    /** 榜单统计名 */
    public String getRankStatName(SearchRankBean.RanksDTO eventDTO) {
        // Rank type 1 maps to the hot rank name and type 2 to the new-books name; any other type
        // yields an empty name, which is still reported.
        if (eventDTO.getRankType() == 1) {
            return "searchPageHotRank";
        } else if (eventDTO.getRankType() == 2) {
            return "searchPageNewBooksRank";
        }
        return "";
    }

    /**
     * 切换历史头部与 loadingView, 并发送搜索状态事件
     *
     * @param showFilter true 时用 loadingView 替换历史头部, 反之换回
     */
    public final void updateFilterView(boolean showFilter) {
        // Swaps only on a change: with showFilter true and loadingView not yet attached,
        // loadingView replaces the header and state false is posted; with false and loadingView
        // attached, the header comes back and state true is posted; repeated calls do nothing.
        if (loadingView == null) {
            loadingView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_filter_not_come, null);
        }
        if (searchStateEvent == null) {
            searchStateEvent = new SearchStateEvent(true);
        }
        boolean containLoading = isChildAttached(loadingView);
        if (shouldShowFilter(showFilter, containLoading)) {
            swapView(historyHeaderView, loadingView);
            postSearchState(false);
        } else if (shouldHideFilter(showFilter, containLoading)) {
            swapView(loadingView, historyHeaderView);
            postSearchState(true);
        }
    }

    /**
     * Both helpers only combine the two flags; updateFilterView uses them to pick which swap, if
     * any, happens.
     */
    public final boolean shouldHideFilter(boolean showFilter, boolean containLoading) {
        return !showFilter && containLoading;
    }

    public final boolean shouldShowFilter(boolean showFilter, boolean containLoading) {
        return showFilter && !containLoading;
    }


    /**
     * The empty state restores the history header, sets the expand button from whether every hot
     * item is shown, and uses noResultLayout or redPacketLayout as the idle view.
     */
    public final void showEmptyState() {
        loadingLayout.setVisibility(View.INVISIBLE);
        failedLayout.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.INVISIBLE);
        updateFilterView(false);
        if (historyView.isAllShown(hotHistoryList)) {
            expandHistoryButton.setVisibility(View.GONE);
        } else {
            expandHistoryButton.setVisibility(View.VISIBLE);
        }
        if (redPacketType == 1) {
            redPacketLayout.setVisibility(View.VISIBLE);
        } else {
            noResultLayout.setVisibility(View.VISIBLE);
        }
        recommendLayout.setVisibility(View.INVISIBLE);
        pageState = PAGE_STATE_EMPTY;
    }

    /**
     * The suggestion state keeps the results hidden and shows the suggestion list, or
     * redPacketLayout in red packet mode.
     */
    public final void applyRecommendState() {
        loadingLayout.setVisibility(View.INVISIBLE);
        failedLayout.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.INVISIBLE);
        updateFilterView(false);
        if (redPacketType == 1) {
            redPacketLayout.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.VISIBLE);
        }
        noResultLayout.setVisibility(View.INVISIBLE);
        pageState = PAGE_STATE_RECOMMEND;
    }

    /**
     * Hides every other layout, including redPacketLayout, while requests are in flight.
     */
    public void showLoadingState() {
        loadingLayout.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.INVISIBLE);
        updateFilterView(false);
        noResultLayout.setVisibility(View.INVISIBLE);
        recommendLayout.setVisibility(View.INVISIBLE);
        redPacketLayout.setVisibility(View.INVISIBLE);
        pageState = PAGE_STATE_LOADING;
    }

    /**
     * Hides every other layout, including redPacketLayout; the reload button inside then calls
     * onSearchButtonClick.
     */
    public void showFailedState() {
        loadingLayout.setVisibility(View.INVISIBLE);
        failedLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.INVISIBLE);
        updateFilterView(false);
        noResultLayout.setVisibility(View.INVISIBLE);
        recommendLayout.setVisibility(View.INVISIBLE);
        redPacketLayout.setVisibility(View.INVISIBLE);
        pageState = PAGE_STATE_FAIL;
    }

    /**
     * Called by fillSearchParams for each first page; it does not change loadingLayout.
     */
    public void showResultState() {
        failedLayout.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        updateFilterView(false);
        noResultLayout.setVisibility(View.INVISIBLE);
        recommendLayout.setVisibility(View.INVISIBLE);
        redPacketLayout.setVisibility(View.INVISIBLE);
        pageState = PAGE_STATE_RESULT;
    }

    /**
     * The only state that calls updateFilterView(true), putting loadingView in place of the
     * history header; it also clears the filter view, returns to the first tab and reports the
     * no-result page.
     */
    public void showNoSearchResult() {
        loadingLayout.setVisibility(View.INVISIBLE);
        failedLayout.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.INVISIBLE);
        updateFilterView(true);
        filterView.setData(null);
        noResultLayout.setVisibility(View.VISIBLE);
        recommendLayout.setVisibility(View.INVISIBLE);
        redPacketLayout.setVisibility(View.INVISIBLE);
        pageState = PAGE_STATE_NORESULT;
        viewPager.setCurrentItem(0);
        AnalyticsTracker.trackPageView(context,"noSearchResPage", null);
    }

    /**
     * Despite the no-result page state, resultLayout is made visible here; it is reached from a
     * failed suggestion reply.
     */
    public void showNoResultPage() {
        loadingLayout.setVisibility(View.INVISIBLE);
        failedLayout.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        updateFilterView(false);
        noResultLayout.setVisibility(View.INVISIBLE);
        recommendLayout.setVisibility(View.INVISIBLE);
        redPacketLayout.setVisibility(View.INVISIBLE);
        pageState = PAGE_STATE_NORESULT;
        AnalyticsTracker.trackPageView(TelsaVoApp.mApp,"searchResPage", null);
    }

    /**
     * Removes child, then inserts view at index 0, so the swapped-in view always sits at the top
     * of contentContainer.
     */
    public final void swapView(View child, View view) {
        contentContainer.removeView(child);
        contentContainer.addView(view, 0);
    }

    /**
     * Order of checks: an open right drawer closes first, then a suggestion or no-result view
     * returns to the empty state with results cleared, and only otherwise does the screen close.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else if (pageState == PAGE_STATE_RECOMMEND || pageState == PAGE_STATE_NORESULT) {
            showEmptyState();
            clearResults();

        } else {
            super.onBackPressed();
        }
    }


    /**
     * 判断某个View是否已经挂载到内容容器中
     *
     * @param child 这参数表示父控件下的某个View
     * @return 是否挂载到父控件中
     */
    public final boolean isChildAttached(View child) {
        // Compares by identity among direct children only, so a view nested deeper is not found.
        for (int i = 0; i < contentContainer.getChildCount(); i++) {
            View view = contentContainer.getChildAt(i);
            if (view == child) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new event object is created for each post and stored in searchStateEvent.
     */
    public final void postSearchState(boolean finished) {
        searchStateEvent = new SearchStateEvent(finished);
        EventBus.getDefault().post(searchStateEvent);
    }

    /**
     * Keywords equal to one of the listed values switch the environment through DebugModeHelper
     * and reload EnvironmentManager; the search then continues with that same keyword.
     */
    public final void handleDebugKeyword() {
        if (null == keyword) {
            return;
        }

        if (keyword.equals("..rd") || keyword.equals("..qa") || keyword.equals("..zh")) {
            DebugModeHelper.setEnvironment(this, keyword);
            EnvironmentManager.getInstance().reload(TelsaVoApp.mApp);
        }
    }

    /**
     * An inner class, so it writes the activity's search fields directly, the same way the search
     * button does.
     */
    public class SearchKeyListener implements View.OnKeyListener {

        public ClearEditText editText;

        public SearchKeyListener(ClearEditText searchEditText) {
            this.editText = searchEditText;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts on key down only, so a single Enter press searches once rather than on both
            // down and up.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // 回车后去键盘
                    hideKeyBoard(editText);

                    page = 1;
                    searchType = -1;
                    selectedIndex = -1;
                    keyword = getInputText();
                    fromInput = true;
                    // Besides fromInput, skipSearch is set so the next suggestion request is
                    // swallowed.
                    skipSearch = true;

                    doSearch(false);
                    saveHistory(keyword);
                    if (hotHistoryList == null) {
                        loadHotWords();
                    }
                }
            }
            // Returning false lets the Enter event reach the EditText as well.
            return false;
        }
    }

    /**
     * A tapped suggestion searches its word, passing the item's own type as searchType and its
     * list position as selectedIndex.
     */
    public class SearchAssociationClickListener implements AdapterView.OnItemClickListener {

        public SearchAssociationClickListener() {
        }

        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SearchAssociationBean data = (SearchAssociationBean) associationListView.getItemAtPosition(position);
            // A suggestion with a null word starts no search, but the tap is still tracked.
            if (data.getWord() != null) {
                skipSearch = true;
                searchEditText.setText(data.getWord().trim());
                keyword = (data.getWord().trim());
                page = 1;
                selectedIndex = position;
                searchType = data.getType();
                doSearch(false);
                saveHistory(keyword);
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }

    /**
     * Taps on historyView items, which come from the hot list, go through handleHotWordClick, so
     * each item's action code decides what happens.
     */
    public class HistoryItemClickListener implements AutoNewLineView.OnItemClickListener {

        @Override
        public void onItemClick(int position, SearchHotHistoryBean data) {
            handleHotWordClick(data, position);
        }
    }
}
