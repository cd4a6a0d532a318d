/*
 * Shows a paged book list whose header is a filter view, with a second, mirrored filter view
 * outside the list that appears on demand. The first successful response delivers the filter
 * options; both filter views are built from them with this fragment as listener. Each filter
 * change or refresh reloads page 1 with the current parameter map, and the load-more callback
 * requests later pages. One callback handles all responses: it swaps between list and empty views,
 * rolls back the page number on failure and applies a pending filter restore after a load.
 */
package com.telsavo.reader.ui.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.BookHouseResponse;
import com.telsavo.reader.net.bean.FiltrateBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseSlidingFragment;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.view.LoadMoreListView;

import app.net.api.ApiCallback;
import app.reader.core.net.api.AccountApi;
import app.filter2.BookListAdapter;
import app.util5.NetworkUtils;
import lib.common.reader.widget.ListScrollHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookHouseFragment extends BaseSlidingFragment implements
        LoadMoreListView.OnLoadMoreListener
        , AdapterView.OnItemClickListener, BookHouseFiltrateView.FiltrateSelectListener
{
    private boolean hasLoaded;
    private LoadMoreListView listView;
    private RelativeLayout emptyLayout;
    private BookListAdapter adapter;
    /**
     * Page to request next. It is reset to 1 on reload and filter change, and overwritten by the
     * server's pageNum on success.
     */
    private int pageNum = 1;
    /**
     * Set when onLoadMore increments pageNum, so a failed load can undo exactly that increment.
     */
    private boolean pageAdvanced;
    private LinearLayout filterBar;
    private TextView summaryText;
    /**
     * Sent with each request and stays true until a response brings a non-empty set of filter
     * options.
     */
    private boolean firstPage = true;
    private BookHouseFiltrateView headerFiltrate;
    private BookHouseFiltrateView stickyFiltrate;
    private ArrayList<ArrayList<FiltrateBean>> queryOptions;
    private Map<String, String> filterParams;
    /**
     * Set from outside together with bookTypeValue and categoryPidValue; consumed after the next
     * successful load in which both values are non-empty.
     */
    public boolean pendingRestore = false;
    public String bookTypeValue;
    public String categoryPidValue;

    /**
     * An empty map is sent before any filter selection has been made.
     */
    private void loadBooks()
    {
        if(filterParams == null)
        {
            filterParams = new HashMap<>();
        }
        AccountApi.loadBookHouse(firstPage, filterParams, pageNum, responseCallback);
    }

    private void reload()
    {
        showLoading2();
        pageNum = 1;
        loadBooks();
    }

    private void initViews(View rootView)
    {
        RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(2131298689);
        emptyLayout = (RelativeLayout) rootView.findViewById(2131298736);
        listView = (LoadMoreListView) rootView.findViewById(2131298067);
        adapter = new BookListAdapter(getActivity());
        headerFiltrate = new BookHouseFiltrateView(getActivity());
        // The filter header is added as a non-selectable list header, so book rows start at
        // position 1.
        listView.addHeaderView(headerFiltrate, null, false);
        listView.setAdapter(adapter);
        stickyFiltrate = (BookHouseFiltrateView) rootView.findViewById(2131296493);
        filterBar = (LinearLayout) rootView.findViewById(2131297973);
        summaryText = (TextView) rootView.findViewById(2131299682);
    }

    private void bindListeners()
    {
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        filterBar.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // This case matches the id used to find filterBar: tapping the collapsed bar swaps it
            // for the full sticky filter view.
            case 2131297973:
                stickyFiltrate.setVisibility(View.VISIBLE);
                filterBar.setVisibility(View.GONE);
                break;
            // Reloads page 1 when the network is connected; otherwise it shows a toast and sends
            // no request.
            case 2131296569:
                if(NetworkUtils.isDisconnected(getActivity()))
                {
                    Toast.makeText(TelsaVoApp.mApp, 2131821462, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                showLoading2();
                pageNum = 1;
                loadBooks();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = createView(2131493146, 2, container);
        initViews(root);
        bindListeners();
        // created is one of the three flags loadData checks before the first reload.
        created = true;

        return root;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        BookBean b = (BookBean) listView.getItemAtPosition(position);
        BookCoverActivity.startActivity(getActivity(), b.getBookId());
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private int lastScrollY = 0;

    /**
     * Scrolling further down, past the header, shows the collapsed bar and hides the sticky
     * filters. Back at the top (header visible), both are hidden. Scrolling up while past the
     * header changes nothing, so an open sticky view stays open.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {
        if(firstVisibleItem > 0)
        {
            if(firstVisibleItem > lastScrollY)
            {
                filterBar.setVisibility(View.VISIBLE);
                stickyFiltrate.setVisibility(View.GONE);
            }
        }
        else
        {
            filterBar.setVisibility(View.GONE);
            stickyFiltrate.setVisibility(View.GONE);
        }
        lastScrollY = firstVisibleItem;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    /**
     * Reloads only if created, userVisible and not hidden. Setting hidden afterwards keeps later
     * calls from loading again.
     */
    @Override
    public void loadData()
    {
        if(created && userVisible && !hidden)
        {
            reload();
            hidden = true;
        }
    }

    /**
     * Without a next page, pageNum is not advanced, and the same page is requested again.
     */
    @Override
    public void onLoadMore(boolean hasNext)
    {
        pageAdvanced = hasNext;
        if(hasNext)
        {
            pageNum++;
        }
        loadBooks();
    }

    /**
     * Adopts the filter view's map itself, restarts at page 1 and scrolls the list back to the
     * header.
     */
    @Override
    public void onFiltrateSelected(Map<String, String> params)
    {
        showLoading2();
        filterParams = params;
        pageNum = 1;
        loadBooks();
        listView.setSelection(0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ListScrollHelper.onScrollStateChanged(getActivity(), view, scrollState);
    }

    /**
     * Shared by every request, so its branches decide between first-page and later-page handling
     * through the current pageNum.
     */
    private ApiCallback<ZHResponse<BookHouseResponse>> responseCallback =
            new ApiCallback<ZHResponse<BookHouseResponse>>()
            {
                @Override
                public void onError(Throwable t)
                {
                    listView.loadFailed();
                    // A failed first page replaces the screen with the error view; a later page
                    // only shows the inline load-more error.
                    if(pageNum == 1)
                    {
                        showErrorView();
                    }
                    else
                    {
                        listView.showLoadMoreError();
                        // For example, page 2 was advanced to 3; the failure sets it back to 2 so
                        // a retry asks for the same page.
                        if(pageAdvanced)
                        {
                            pageNum--;
                            pageAdvanced = false;
                        }
                    }
                }

                @Override
                public void onSuccess(ZHResponse<BookHouseResponse> response)
                {
                    try
                    {
                        // A response that isSuccess rejects goes through onError(null), the same
                        // path as a network failure.
                        if(isSuccess(response))
                        {
                            hideLoading2();
                            BookHouseResponse result = response.getResult();
                            if(result != null)
                            {
                                boolean hasNext = result.hasNext;
                                // The server's page number replaces the local one and decides
                                // below between replacing and appending.
                                pageNum = result.pageNum;
                                ArrayList<BookBean> list = result.bookList;

                                // The filter views are built only once: header first with
                                // synchronizeData true, so the sticky view can then reuse its
                                // adapters. Each gets the other as its linked view.
                                if(firstPage)
                                {
                                    queryOptions = result.queryOptions;
                                    if(queryOptions != null && queryOptions.size() > 0)
                                    {
                                        headerFiltrate.loadFiltrates(queryOptions,
                                                summaryText, true, stickyFiltrate);
                                        headerFiltrate.setOnItemSelectListener(
                                                BookHouseFragment.this);
                                        stickyFiltrate.loadFiltrates(queryOptions, summaryText,
                                                false, headerFiltrate);
                                        stickyFiltrate.setOnItemSelectListener(
                                                BookHouseFragment.this);
                                        // It stays true while no options arrive, so later
                                        // responses may still supply them.
                                        firstPage = false;
                                    }
                                }

                                if(hasNext)
                                {
                                    listView.loadComplete();
                                }
                                else
                                {
                                    listView.noMoreData();
                                }

                                if(pageNum == 1)
                                {
                                    if(list == null || list.size() == 0)
                                    {
                                        // An empty first page hides the list, which also hides the
                                        // header filters, so the sticky filters are shown to keep
                                        // filtering reachable.
                                        stickyFiltrate.setVisibility(View.VISIBLE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        filterBar.setVisibility(View.GONE);
                                        listView.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        stickyFiltrate.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.GONE);
                                        filterBar.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                        adapter.setBooks(list, "");
                                    }
                                }
                                else
                                {
                                    // Pages after the first are appended to the books already
                                    // shown.
                                    adapter.appendBooks(list);
                                }
                            }
                            hasLoaded = true;

                            if(pendingRestore)
                            {
                                if(!TextUtils.isEmpty(bookTypeValue)
                                        && !TextUtils.isEmpty(categoryPidValue))
                                {
                                    // The header call notifies this fragment, which starts a new
                                    // page-1 load with the restored map. The sticky call only
                                    // rebuilds the shared selection silently.
                                    headerFiltrate.restoreSelection(bookTypeValue, categoryPidValue,
                                            true);
                                    stickyFiltrate.restoreSelection(bookTypeValue, categoryPidValue,
                                            false);
                                    pendingRestore = false;
                                }
                            }
                        }
                        else
                        {
                            // Exceptions thrown while handling a successful response are also
                            // routed into onError.
                            onError(null);
                        }
                    } catch(Exception e)
                    {
                        e.printStackTrace();
                        onError(null);
                    }
                }
            };
}
