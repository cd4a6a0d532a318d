/*
 * Shows book categories for a male or a female list as swipeable ViewPager pages and sends the
 * book query for the visible category over EventBus as a CategoryBooksEvent. The presenter is
 * given the activity as its CategoryView, and the callbacks onFiltrateTypeLoaded and
 * onSearchInitLoaded fill the pages and the filter view. Tab clicks, page swipes, filter and sort
 * changes and sub-category picks all edit the shared queryParams map and post it with
 * categoryIds.get(currentPosition). setupCategoryPages must run before any of these can index
 * categoryIds, because that list stays null until the first call.
 */
package com.telsavo.reader.ui.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.telsavo.reader.R;
import com.telsavo.reader.databinding.ActivityCategoryBinding;
import com.telsavo.reader.event.CategoryBooksEvent;
import com.telsavo.reader.net.CategoryParameterBean;
import com.telsavo.reader.net.bean.CateSearchInitFiltrateType;
import com.telsavo.reader.net.bean.SearchInitFiltrateOptionBean;
import com.telsavo.reader.net.bean.SearchInitFiltrateType;
import com.telsavo.reader.net.bean.SearchInitResponse;
import com.telsavo.reader.net.bean.SearchInitSortOptionBean;
import com.telsavo.reader.net.bean.SearchResultBookResponse;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.search.FiltrateOptionAdapter;
import com.telsavo.reader.ui.search.ScalableIndicator;
import com.telsavo.reader.ui.search.SearchBookActivity;
import com.telsavo.reader.ui.search.SearchFiltrateView;
import com.telsavo.reader.ui.friendscircle.adapter.MyPagerAdapter;
import com.telsavo.reader.ui.store.detail.CategoryContentFragment;
import com.telsavo.reader.ui.store.mvp.CategoryPresenter;
import com.telsavo.reader.ui.store.mvp.CategoryView;
import app.reader.core.util.stats.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CategoryActivity extends BaseActivity implements View.OnClickListener, CategoryView, ViewPager.OnPageChangeListener {

    /**
     * Created in initData with this activity as its view.
     */
    private CategoryPresenter presenter;
    private ScalableIndicator indicator;

    /**
     * Stays null until onFiltrateTypeLoaded; while it is null, setupCategoryPages returns without
     * building pages.
     */
    private List<SearchInitFiltrateOptionBean> maleOptions;

    private List<SearchInitFiltrateOptionBean> femaleOptions;

    private FiltrateOptionAdapter filtrateAdapter;

    /**
     * Tracks which gender tab is active, so a tap on the tab that is already active is ignored in
     * onClick.
     */
    private boolean isMale = true;

    /**
     * Parallel to categoryIds: index i holds the title of page i.
     */
    private final List<String> categoryNames = new ArrayList<>();

    /**
     * Kept apart from queryParams because onFiltrateChanged replaces the whole map, and the sort
     * has to be written back into the new one.
     */
    private String currentOrder = "_score";

    /**
     * The map posted with every CategoryBooksEvent; it is mutated in place by resetQueryParams and
     * putQueryParams, and replaced outright by onFiltrateChanged.
     */
    private Map<String, String> queryParams = new HashMap<>();

    private int currentPosition = 0;

    /**
     * Null until the first setupCategoryPages; after that, index i is the category id of page i.
     */
    private List<Long> categoryIds = null;

    /**
     * Keyed by the raw paramValue string, but updateFiltrate looks keys up with the Long's string
     * form, so an entry is found only when paramValue is already written that way.
     */
    private Map<String, SearchInitFiltrateType> subTypeMap = null;
    private ActivityCategoryBinding binding;
    private RelativeLayout boyTab;
    private RelativeLayout girlTab;

    /**
     * Order matters: the defaults are seeded first, the loading view is shown before the load
     * starts, and the filter listener is attached after initViews has bound the views.
     */
    private void initData() {
        resetQueryParams();
        this.presenter = new CategoryPresenter(this);
        reloadData();
        this.presenter.loadData();
        this.binding.searchFiltrateView.setListener(new SearchFiltrateView.FiltrateChangeListener() {

            @Override
            public void onFiltrateChanged(Map<String, String> filtrate, Map<String, String> copyright) {
                // Covers a filter change that comes before any pages exist: categoryIds is still
                // null, the exception is printed, and no event is posted.
                try {
                    // The sort is written into the incoming map, which then replaces queryParams,
                    // so any key set earlier that the incoming map lacks, such as a picked
                    // categoryId, is dropped.
                    filtrate.put("order", CategoryActivity.this.currentOrder);
                    CategoryActivity.this.queryParams = filtrate;
                    EventBus.getDefault().post(new CategoryBooksEvent(CategoryActivity.this.categoryIds.get(CategoryActivity.this.currentPosition).longValue(), CategoryActivity.this.queryParams));
                    if (copyright != null && copyright.size() > 0) {
                        AnalyticsTracker.trackFiltrateClick(CategoryActivity.this.context, copyright.get("totalWord"), copyright.get("serialStatus"), copyright.get("vip"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSortChanged(SearchInitSortOptionBean searchInitSortOptionBean) {
                // Both the map and currentOrder are updated, so a later filter change keeps this
                // sort.
                CategoryActivity.this.queryParams.put("order", searchInitSortOptionBean.paramValue);
                CategoryActivity.this.currentOrder = searchInitSortOptionBean.paramValue;
                // The event is posted only when a page exists at currentPosition.
                if (CategoryActivity.this.categoryIds.size() > CategoryActivity.this.currentPosition) {
                    EventBus.getDefault().post(new CategoryBooksEvent(CategoryActivity.this.categoryIds.get(CategoryActivity.this.currentPosition).longValue(), CategoryActivity.this.queryParams));
                }
            }
        });
    }

    /**
     * Rebuilds every page for one gender list: the parallel id and name lists are cleared and
     * refilled, a new subTypeMap is made, and one CategoryContentFragment is built per option.
     */
    private void setupCategoryPages(List<SearchInitFiltrateOptionBean> list, int gender) {
        // With no network the error is shown and the previous pages, ids and names stay as they
        // were.
        if (isNetworkUnavailable()) {
            showNetworkError();
            return;
        }
        // A null or empty list leaves the current pages in place, yet onClick still flips isMale
        // afterwards.
        if (list == null || list.size() == 0) {
            return;
        }
        String[] strArr = new String[list.size()];
        List<Fragment> fragments = new ArrayList<>();
        if (this.categoryIds == null) {
            this.categoryIds = new ArrayList<>();
        }
        this.categoryIds.clear();
        this.categoryNames.clear();
        this.subTypeMap = new TreeMap<>();
        for (int i = 0; i < list.size(); i++) {
            SearchInitFiltrateOptionBean searchInitFiltrateOptionBean = list.get(i);
            String name = searchInitFiltrateOptionBean.name;
            strArr[i] = name;
            this.categoryNames.add(name);
            // A paramValue that is not numeric throws here, after the ids, names and subTypeMap
            // have already been cleared.
            this.categoryIds.add(Long.valueOf(Long.parseLong(searchInitFiltrateOptionBean.paramValue)));
            this.subTypeMap.put(searchInitFiltrateOptionBean.paramValue, searchInitFiltrateOptionBean.subType);
            // The id goes through parseLong and back to a string, so a paramValue of "007" reaches
            // the fragment as "7". The literals "0", "9" and "_score" are the same strings
            // resetQueryParams seeds.
            fragments.add(CategoryContentFragment.Companion.newInstance(String.valueOf(Long.parseLong(searchInitFiltrateOptionBean.paramValue)), String.valueOf(Long.parseLong(searchInitFiltrateOptionBean.paramValue)), name, gender + "", "0", "9", "_score", i));
        }
        MyPagerAdapter categoryPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        categoryPagerAdapter.setTitles(strArr);
        this.binding.viewPager.setAdapter(categoryPagerAdapter);
        // The new adapter opens on page 0, and the listener is not yet attached, so no
        // onPageSelected fires; callers call updateFiltrate(0) themselves.
        this.currentPosition = 0;
        // Setting the limit to the page count keeps every category fragment alive while swiping.
        this.binding.viewPager.setOffscreenPageLimit(categoryPagerAdapter.getCount());
        this.indicator.setViewPager(this.binding.viewPager);
        // Attached last, so the earlier setup steps don't trigger onPageSelected.
        this.binding.viewPager.setOnPageChangeListener(this);
    }

    /**
     * Puts the five defaults back into the current map and returns that same map. Other keys in it
     * stay, and the sort also resets to "_score".
     */
    private Map<String, String> resetQueryParams() {
        this.queryParams.put("categoryId", "0");
        this.queryParams.put("totalWord", "0");
        this.queryParams.put("serialStatus", "9");
        this.queryParams.put("vip", "9");
        this.queryParams.put("order", "_score");
        this.currentOrder = "_score";
        return this.queryParams;
    }

    private void initViews() {
        this.boyTab = (RelativeLayout) findViewById(R.id.yr);
        this.girlTab = (RelativeLayout) findViewById(R.id.r2);
        this.boyTab.setOnClickListener(this);
        this.girlTab.setOnClickListener(this);
        findViewById(R.id.r3).setOnClickListener(this);
        findViewById(R.id.r5).setOnClickListener(this);
        findViewById(R.id.nx).setOnClickListener(this);
        // The margin is 10dp. At a density of 3.0 that is 30 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics());
        this.binding.viewPager.setPageMargin(pageMargin);
        // With view state saving off, the pager does not restore its page after recreation, which
        // matches currentPosition starting at 0.
        this.binding.viewPager.setSaveEnabled(false);
        this.indicator = (ScalableIndicator) findViewById(R.id.amb);
        this.indicator.setIndicatorColor(ContextCompat.getColor(this.context, R.color.f9));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.binding.subCategoryList.setLayoutManager(linearLayoutManager);
        // The adapter starts empty; updateFiltrate fills it with the sub-categories of the current
        // page.
        FiltrateOptionAdapter filtrateOptionAdapter = new FiltrateOptionAdapter(R.layout.hh);
        this.filtrateAdapter = filtrateOptionAdapter;
        this.binding.subCategoryList.setAdapter(filtrateOptionAdapter);
    }

    /**
     * Ints become strings by concatenation, so a categoryId of 42 is stored as "42".
     */
    private void putQueryParams(long categoryId, int totalWords, int serialStatus, int vip, String order) {
        this.queryParams.put("categoryId", categoryId + "");
        this.queryParams.put("totalWord", totalWords + "");
        this.queryParams.put("serialStatus", serialStatus + "");
        this.queryParams.put("vip", vip + "");
        this.queryParams.put("order", order);
    }

    /**
     * One drawable goes to the active tab and the other to the inactive tab, and the two swap when
     * the gender changes.
     */
    private void updateGenderBackground(boolean male) {
        this.boyTab.setBackground(ContextCompat.getDrawable(this.context, male ? R.drawable.a48 : R.drawable.h_));
        this.girlTab.setBackground(ContextCompat.getDrawable(this.context, male ? R.drawable.h_ : R.drawable.a48));
    }

    /**
     * Only shows the loading view; each caller starts presenter.loadData itself.
     */
    public void reloadData() {
        showLoadingView();
    }

    @Override
    public void onClick(View view) {
        // The base class gets the click first, then each id is dispatched.
        super.onClick(view);
        if (view.getId() == R.id.yr) {
            if (this.isMale) {
                return;
            }
            // Pages are rebuilt before updateFiltrate(0), because that method reads the new ids
            // and subTypeMap.
            setupCategoryPages(this.maleOptions, 0);
            resetQueryParams();
            updateFiltrate(0);
            this.binding.searchFiltrateView.resetSelection();
            updateGenderBackground(true);
            // Set last, after all the rebuild steps have run.
            this.isMale = true;
            AnalyticsTracker.trackCategoryClick(this.context, null, null, null, null, "boy");
        } else if (view.getId() == R.id.r2) {
            if (!this.isMale) {
                return;
            }
            setupCategoryPages(this.femaleOptions, 1);
            resetQueryParams();
            updateFiltrate(0);
            this.binding.searchFiltrateView.resetSelection();
            updateGenderBackground(false);
            this.isMale = false;
            AnalyticsTracker.trackCategoryClick(this.context, null, null, null, null, "girl");
        } else if (view.getId() == R.id.r3) {
            finish();
        } else if (view.getId() == R.id.r5) {
            SearchBookActivity.startActivity(this.context);
        } else if (view.getId() == R.id.nx) {
            // Retry: clears the filters, shows loading and reloads both datasets.
            resetQueryParams();
            reloadData();
            this.presenter.loadData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding has to be assigned before initViews and initData, since both use its views.
        ActivityCategoryBinding categoryBinding = ActivityCategoryBinding.inflate(LayoutInflater.from(this));
        this.binding = categoryBinding;
        setContentLayout(categoryBinding.getRoot(), 9, false);
        setTitleLayout(R.layout.kh);
        initViews();
        initData();
        AnalyticsTracker.trackPageView(this, "categoryIndex", null);
    }

    /**
     * Gender 0 selects the male list and any other value selects the female list. For example,
     * gender 1 with categoryId 42 builds the female pages, shows page 0, sets queryParams
     * categoryId to "42" and posts an event for the first female category id.
     */
    private void applyParameters(CategoryParameterBean parameterBean) {
        List<SearchInitFiltrateOptionBean> list;
        int gender = parameterBean.getGender();
        if (gender == 0) {
            this.isMale = true;
            list = this.maleOptions;
        } else {
            this.isMale = false;
            list = this.femaleOptions;
        }
        setupCategoryPages(list, gender);
        // Runs after setupCategoryPages, whose reset of currentPosition to 0 decides which
        // category id the event below uses.
        putQueryParams(parameterBean.getCategoryId(), parameterBean.getTotalWord(), parameterBean.getSerialStatus(), parameterBean.getVip(), parameterBean.getOrder());
        updateFiltrate(0);
        updateGenderBackground(this.isMale);
        this.binding.searchFiltrateView.setParameters(parameterBean);
        // Also stored in currentOrder so later filter changes keep the passed-in sort.
        this.currentOrder = parameterBean.getOrder();
        this.queryParams.put("order", parameterBean.getOrder());
        if (this.categoryIds.size() > this.currentPosition) {
            EventBus.getDefault().post(new CategoryBooksEvent(this.categoryIds.get(this.currentPosition).longValue(), this.queryParams));
        }
    }

    @Override
    public void onLoadFailed() {
        showErrorLayout();
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
    }

    /**
     * Only page selection matters here; the scroll callbacks do nothing.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Every page switch clears filters and sort back to the defaults, posts the new category with
     * them, refreshes the sub-category list and clears the filter view's selection.
     */
    @Override
    public void onPageSelected(final int position) {
        this.currentPosition = position;
        EventBus.getDefault().post(new CategoryBooksEvent(this.categoryIds.get(this.currentPosition).longValue(), resetQueryParams()));
        updateFiltrate(position);
        this.binding.searchFiltrateView.resetSelection();
        List<Long> list = this.categoryIds;
        // Analytics are sent only once the id and name lists have entries.
        if (list != null && list.size() > 0) {
            List<String> names = this.categoryNames;
            if (names != null && names.size() > 0) {
                AnalyticsTracker.trackCategoryClick(this.context, this.categoryIds.get(this.currentPosition) + "", this.categoryNames.get(this.currentPosition) + "", null, null, null);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onSearchInitLoaded(SearchInitResponse searchInitResponseBean) {
        // The filter view stays hidden until this data arrives.
        this.binding.searchFiltrateView.setVisibility(View.VISIBLE);
        this.binding.searchFiltrateView.setData(searchInitResponseBean);
    }

    @Override
    public void onFiltrateTypeLoaded(CateSearchInitFiltrateType cateSearchInitFiltrateType) {
        // Either list may be null, in which case setupCategoryPages builds nothing for that
        // gender.
        this.maleOptions = cateSearchInitFiltrateType.male;
        this.femaleOptions = cateSearchInitFiltrateType.female;
        // The same key that start() writes; with no extra, the default male pages are shown,
        // matching isMale's initial true.
        CategoryParameterBean categoryParameterBean = (CategoryParameterBean) getIntent().getParcelableExtra("categoryParameters");
        if (categoryParameterBean != null) {
            applyParameters(categoryParameterBean);
        } else {
            setupCategoryPages(this.maleOptions, 0);
        }
    }

    public static void start(Context context, CategoryParameterBean categoryParameterBean) {
        Intent intent = new Intent(context, CategoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("categoryParameters", categoryParameterBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The parameter hides the field of the same name: the lookup uses the parameter, while the
     * click listener reads the field at click time. For example, with categoryIds [7, 12] and only
     * "12" in subTypeMap, position 1 shows the list and position 0 hides it.
     */
    public void updateFiltrate(int currentPosition) {
        Map<String, SearchInitFiltrateType> map = this.subTypeMap;
        if (map == null || map.size() == 0) {
            return;
        }
        List<Long> list = this.categoryIds;
        if (list == null || list.size() == 0) {
            return;
        }
        if (this.subTypeMap.get(this.categoryIds.get(currentPosition) + "") != null) {
            SearchInitFiltrateType searchInitFiltrateType = this.subTypeMap.get(this.categoryIds.get(currentPosition) + "");
            if (searchInitFiltrateType != null) {
                this.binding.subCategoryList.setVisibility(View.VISIBLE);
                this.binding.subCategoryContainer.setVisibility(View.VISIBLE);
                this.filtrateAdapter.setOptionList(searchInitFiltrateType.filtrateOptionList);
                this.filtrateAdapter.setSelectedPosition(0);
                // A new listener is set on each call. A pick changes only the categoryId param,
                // while the event still carries the page's category id.
                this.filtrateAdapter.setOnOptionClickListener(bean -> {
                    this.queryParams.put("categoryId", bean.paramValue);
                    EventBus.getDefault().post(new CategoryBooksEvent(this.categoryIds.get(this.currentPosition).longValue(), this.queryParams));
                    AnalyticsTracker.trackCategoryClick(this.context, null, null, bean.paramValue, bean.name, null);
                });
                return;
            }
            return;
        }
        this.binding.subCategoryList.setVisibility(View.GONE);
        this.binding.subCategoryContainer.setVisibility(View.GONE);
    }

    /**
     * Search results are not used on this screen.
     */
    @Override
    public void onSearchResultLoaded(SearchResultBookResponse searchResultBookResponse) {
    }
}
