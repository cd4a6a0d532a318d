/*
 * Lists the user's recommend-vote records page by page, loading them straight through ReaderApi
 * and keeping the current page in pageIndex. onActivityCreated calls loadFirstPage, which writes
 * the ticket count into the list header and, when online, resets to page 1 before requesting.
 * Footer load-more raises the page and requests again. The response callback replaces or appends
 * rows, sets the footer state, rolls back the page on failure, and on the first page tells the
 * optional DataStateListener whether any records came back.
 */
package com.telsavo.reader.ui.user.vote.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.VoteRecordBean;
import com.telsavo.reader.net.bean.VoteRecordResponse;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseFragment;

import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.vote.adapter.VoteRecordAdapter;
import account.Account;
import account.AccountManager;
import java.util.List;

public class FragmentRecommendVoteChild extends BaseFragment implements PullToRefreshListView.OnLoadMoreListener {

    public TextView headerText;
    public PullToRefreshListView listView;
    /**
     * This is a 1-based page number that is overwritten by the page number in each successful
     * response.
     */
    public int pageIndex = 1;
    public VoteRecordAdapter adapter;
    /**
     * May be null, so every call to it is guarded.
     */
    public DataStateListener listener;
    public interface DataStateListener{
        void onDataStateChanged(boolean hasData);
    }

    public FragmentRecommendVoteChild() {
    }


    public static FragmentRecommendVoteChild newInstance() {
        return new FragmentRecommendVoteChild();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View parent = createView(R.layout.activity_vote_list, 2, container);

        // The description dialog is shown every time the view is created, before the list is set
        // up.
        showDialogWithOneButton(R.drawable.common_tips, getString(R.string.vote_desc_text), null, null, null);

        setupListView(parent);

        setupLoadMore();
        return parent;
    }

    public void setDataStateListener(DataStateListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    public final void loadFirstPage() {
        Account account = AccountManager.getInstance().getCurrentAccount();
        headerText.setText("" + account.getRecommendTicket());
        // A true result means no request is sent and the empty layout is shown instead.
        if (checkNetworkAndToast())
            showEmpty2();
        else {
            hideNetworkError();
            // Resetting to 1 makes the response replace the rows rather than append to them.
            pageIndex = 1;
            requestVoteRecords();
        }
    }

    public final void setupListView(View parent) {
        listView = (PullToRefreshListView) parent.findViewById(R.id.vote_list_view);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setFinishText(getString(R.string.label_have_display_complete));
        listView.setPullToRefreshOverScrollEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View header = inflater.inflate(R.layout.layout_votes_empty, null, false);
        headerText = (TextView) header.findViewById(R.id.tv_vote_count);

        ListView inner = listView.getRefreshableView();
        // The header is added before setAdapter, as older ListView versions require.
        inner.addHeaderView(header);
        adapter = new VoteRecordAdapter(getActivity());
        inner.setAdapter(adapter);
    }

    public final void setupLoadMore() {
        listView.setOnLoadMoreListener(this);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.common_nothing_refresh) {
            loadFirstPage();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadFirstPage();
    }

    /**
     * 载入更多数据
     */
    @Override
    public void onLoadMore() {
        // The page is raised before the request, and onError lowers it again if the request fails.
        pageIndex++;
        requestVoteRecords();
    }

    public void requestVoteRecords() {
        ReaderApi.getVoteRecord(pageIndex, new SimpleResponseCallback<ZHResponse<VoteRecordResponse>>() {
            @Override
            public void onError(ZHResponse<VoteRecordResponse> data, int code) {
                // For example, if a request for page 3 fails, pageIndex falls back to 2, so the
                // next load-more asks for page 3 again; a failed first page shows the empty layout
                // instead.
                if (pageIndex == 1)
                    showEmpty2();
                else
                    pageIndex--;
                listView.loadMoreFail();
                showToast3(getString(R.string.common_network_error));
            }

            @Override
            public void onSuccess(ZHResponse<VoteRecordResponse> data, int code) {
                if (isSuccess(data)) {
                    VoteRecordResponse response = data.getResult();
                    List<VoteRecordBean> list = response.getResultList();
                    boolean hasnext = response.isHasNext();
                    // Adopting the server's page number means the page-1 check below follows the
                    // page that was actually returned.
                    pageIndex = response.getPageNum();
                    if (hasnext) {
                        listView.loadMoreComplete();
                    } else {
                        listView.loadMoreEnd();
                    }

                    if (pageIndex == 1) {
                        hideEmpty();
                        // An empty or null first page shows the no-data state and reports false,
                        // which makes the parent show its ticket panel.
                        if (list != null && list.size() > 0) {
                            adapter.setItems(list);
                            if (listener != null) listener.onDataStateChanged(true);
                        } else {
                            showNoData();
                            if (listener != null) listener.onDataStateChanged(false);
                        }
                    } else {
                        adapter.appendItems(list);
                    }
                } else if (isUnauthorized(data)) {
                    // An unauthorized response logs the user out and leaves the empty layout
                    // showing.
                    logout();
                    showEmpty2();
                } else if (data == null || data.getResult() == null) {
                    if (pageIndex == 1)
                        showNoData();
                    else
                        listView.loadMoreEnd();
                } else {
                    // Any other failure takes the error path with null data, which rolls back or
                    // empties the page, marks the footer as failed and shows a toast.
                    onError(null, code);
                }
            }
        });
    }

}
