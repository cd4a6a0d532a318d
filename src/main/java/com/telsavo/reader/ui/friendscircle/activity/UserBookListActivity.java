/*
 * Pages through the books of the user given by the "userId" extra, using
 * ReaderApi.getUserBooksByPage. The shared page counter decides whether results replace the list
 * (page 1) or are appended to it. Pull-down and retry reset the counter to 1; pull-up and
 * load-more increase it. When the server reports no next page, pull-up is switched off until the
 * next pull-down turns it back on. Tapping a row opens that book's cover screen.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.NetUserBookBean;
import com.telsavo.reader.net.bean.SearchResultBookBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.cover.BookCoverActivity;

import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.search.result.BookResultAdapter;
import app.util4.ColorDrawableUtils;
import app.util4.SafeHandler;

import java.util.List;

public class UserBookListActivity extends BaseCircleActivity implements View.OnClickListener
{
    public PullToRefreshListView refreshListView;
    public BookResultAdapter bookAdapter;
    public long userId;
    /**
     * 1-based. Page 1 replaces the adapter contents and any higher page appends.
     */
    public int page = 1;
    public ListView listView;

    @Override
    public void initViews()
    {
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
        listView = refreshListView.getRefreshableView();
        // Both pull directions start enabled; the last-page branch in loadBooks narrows this to
        // pull-down only.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void initTitleBar()
    {
        createContentView(R.layout.activity_user_booklist, 9);
        setRightButton("TA的书架", R.drawable.bg_title_bar_btn2, "");
        setTitleBarBackground(ColorDrawableUtils.getColorFromContext(this, R.color.color_222222));
        addOptionalTitleButton(R.drawable.nodata, "暂无书籍", null, null, true, null);
    }

    @Override
    public void initData()
    {
        userId = getIntent().getLongExtra("userId", 0);
        // Highlighting is turned off, presumably because there is no search term to mark.
        bookAdapter = new BookResultAdapter(context);
        bookAdapter.setHighlightEnabled(false);
        listView.setAdapter(bookAdapter);
        // The first load and the retry handler both call this before loadBooks.
        showErrorLayout();
        loadBooks();
        // The filter button closes the screen here.
        findFilterButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Restarts at page 1 and turns pull-up back on, since the end-of-list branch in
                // loadBooks may have turned it off.
                page = 1;
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                loadBooks();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-up and the load-more callback both go forward by one page.
                page++;
                loadBooks();
            }
        });
        refreshListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore()
            {
                page++;
                loadBooks();
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Assumes every adapter item is a SearchResultBookBean, which is what loadBooks
                // puts in the adapter.
                SearchResultBookBean itemAtPosition = (SearchResultBookBean) parent.getItemAtPosition(position);
                BookCoverActivity.startActivity(context, itemAtPosition.getBookId());
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * 请求图书
     */
    public final void loadBooks()
    {
        // When offline, page 1 just dismisses the loading view. Later pages update the footer
        // state after 300 ms, posted on the main thread.
        if (checkNoNetwork())
        {
            if (page == 1)
                dismissLoading();
            else
                SafeHandler.postToMainThreadDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        refreshListView.setLoadingState(4);

                    }
                }, 300L);
            return;
        }
        ReaderApi.getUserBooksByPage(userId, page, new LegacyApiCallback<ZHResponse<NetUserBookBean>>()
        {
            @Override
            public void onSuccess(ZHResponse<NetUserBookBean> responseResultBean)
            {
                // Stops the refresh spinner before any branch, so it is stopped even on the silent
                // null-response return.
                refreshListView.onRefreshComplete();
                hideContent();
                if (isSuccess(responseResultBean))
                {
                    if (responseResultBean.getResult() != null)
                    {
                        List<SearchResultBookBean> books = responseResultBean.getResult().getDataList();
                        // Page 1 with no books shows the empty placeholder, page 1 with books
                        // replaces the list, and later pages append.
                        if (page == 1)
                        {
                            if (books == null || books.size() == 0)
                                showRetry2();
                            else
                                bookAdapter.setBooks(books);
                        }
                        else
                            bookAdapter.appendBooks(books);
                        bookAdapter.notifyDataSetChanged();
                        // On the last page, for example page 3 with hasNext false, the footer is
                        // updated and pull-up is turned off so only pull-down remains.
                        if (!responseResultBean.getResult().isHasNext())
                        {
                            refreshListView.setLoadingState(2);
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                }
                else
                {
                    // A null response returns after the spinner has stopped, with no placeholder
                    // or toast.
                    if (responseResultBean == null)
                    {
                        return;
                    }
                    showRetry2();
                    showToast2(responseResultBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable arg0)
            {
                // Network or parse failures stop the spinner and show the retry placeholder.
                refreshListView.onRefreshComplete();
                showRetry2();
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        super.onClick(view);
        switch (view.getId())
        {
        case R.id.retry_button:
            // Retry starts again from page 1, just like a pull-down.
            page = 1;
            showErrorLayout();
            loadBooks();
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
