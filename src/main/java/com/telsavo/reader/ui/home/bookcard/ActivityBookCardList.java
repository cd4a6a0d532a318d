/*
 * Shows a swipeable deck of book cards fetched from the server, with a title bar, a date line and
 * a page indicator. onCreate inflates the layout, reads the "title" extra, wires the views and
 * pager, then calls loadData. loadData shows the loading state and starts the request.
 * responseCallback then either fills the adapter with one FragmentBookCard per book and binds the
 * indicator, or switches to the error state. A click on the retry view calls loadData again only
 * when a network is available, so first load and retries share one callback.
 */
package com.telsavo.reader.ui.home.bookcard;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.BookCardListResponse;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.view.BookCardTransformer;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.viewpager.CircleIndicator;

import app.reader.core.net.api.AccountApi;
import app.net.api.ApiCallback;
import com.telsavo.reader.utils.DrawableUtils;
import app.util5.NetworkUtils;
import com.telsavo.reader.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 书卡列表页
 */
public class ActivityBookCardList extends BaseActivity {

    public View topBarView;
    public TextView titleView;
    public FilterImageButton backButton;
    public TextView dateView;
    public ViewPager viewPager;
    public CircleIndicator indicator;
    /**
     * Created once in initViews and kept for the activity's life; each successful load replaces
     * its fragment list rather than building a new adapter.
     */
    public BookCardsAdapter adapter;

    /**
     * Null when the launching intent has no "title" extra; loadData then leaves the title view's
     * layout text unchanged.
     */
    public String title;

    public final void readIntentTitle() {
        final Intent intent = getIntent();
        title = intent.getStringExtra("title");
    }

    public final void initViews() {
        topBarView = findViewById(R.id.top_bar_layout);
        titleView = findViewById(R.id.tv_title);
        backButton = (FilterImageButton) findViewById(R.id.button_back);
        // The activity is the click listener, and onClick dispatches on the view id.
        backButton.setOnClickListener(this);
        dateView = findViewById(R.id.tv_date);
        viewPager = findViewById(R.id.vp_book_cards);
        // Passing true makes the pager draw pages from last to first, as the ViewPager API
        // requires when a transformer needs reversed drawing order.
        viewPager.setPageTransformer(true, new BookCardTransformer());
        adapter = new BookCardsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so nearby cards already
        // exist while the transformer renders a swipe.
        viewPager.setOffscreenPageLimit(3);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        // Below KitKat no top padding is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 为状态栏留出顶部空间
            topBarView.setPadding(0, DrawableUtils.getStatusBarHeight(), 0, 0);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.btn_retry:
                // When offline the retry only shows a toast and sends no request, so the error
                // state stays on screen.
                if (NetworkUtils.isNetworkUnavailable(context)) {
                    Toast.makeText(TelsaVoApp.mApp,R.string.near_detail_fail_tips,Toast.LENGTH_SHORT).show();
                } else {
                    loadData();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because findViewById needs the inflated layout.
        setContentLayout(R.layout.activity_book_cards_list, 8, true);
        // Must run before loadData, which reads title.
        readIntentTitle();
        initViews();
        loadData();
    }

    public final void loadData() {
        // Runs on every call, retries included, so the loading state covers each request until the
        // callback replaces it.
        super.showLoading();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        AccountApi.fetchBookCardList(responseCallback);
    }

    public ApiCallback<ZHResponse<BookCardListResponse>> responseCallback = new ApiCallback<ZHResponse<BookCardListResponse>>() {
        @Override
        public void onError(Throwable error) {
            showError();
        }

        @Override
        public void onSuccess(ZHResponse<BookCardListResponse> result) {

            try {
                if (isSuccess(result)) {
                    // Content is shown before the null and empty checks, so a successful reply
                    // with no result or no books shows an empty pager.
                    showContent();

                    BookCardListResponse cardListResponse = result.getResult();

                    if (cardListResponse != null) {
                        List<BookBean> bookList = cardListResponse.getBookList();
                        String dateStr = cardListResponse.getDateStr();
                        if (!TextUtils.isEmpty(dateStr)) {
                            dateView.setText(dateStr);
                        }

                        // A null or empty list leaves the adapter's previous pages and the
                        // indicator untouched.
                        if (bookList != null && bookList.size() > 0) {
                            List<FragmentBookCard> fragments = new ArrayList<>();
                            int i = 0;
                            for (BookBean bookBean : bookList) {
                                // i is the card's zero-based page index; the third book gets 2,
                                // which the fragment later reports in its read-now event.
                                FragmentBookCard fragment = FragmentBookCard.newInstance(bookBean, i);
                                fragments.add(fragment);
                                ++ i;
                            }
                            adapter.setFragments(fragments);
                            // Bound only after setFragments, so the indicator counts the new
                            // pages.
                            indicator.setViewPager(viewPager);
                        }
                    }
                } else {
                    showError();

                    // A failed reply with a non-null result also shows its message as a toast.
                    if (result != null) {
                        ToastUtil.showToast(ActivityBookCardList.this, result.getMessage());
                    }
                }
            } catch (Exception e) {
                // Any exception while binding is printed and turned into the error state.
                showError();
                e.printStackTrace();
            }
        }
    };

}
