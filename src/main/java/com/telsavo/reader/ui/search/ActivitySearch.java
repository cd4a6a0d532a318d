/*
 * Search screen where the search field or button starts a paged search, results fill a list shared
 * with the adapter, and the list footer drives loading of the next page. searchFirstPage and
 * loadNextPage each cancel any running SearchTask before starting a new one, so only the latest
 * request stays current. They differ only in resetting page to 1 or incrementing it. Listeners and
 * the task are separate classes that are each given this activity.
 */
package com.telsavo.reader.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.ui.common.ActivityBookDetail;
import com.telsavo.reader.view.OnRetryListener;
import com.telsavo.reader.view.RefreshListView;
import com.telsavo.reader.view.RefreshViewFactory;
import com.telsavo.reader.view.RetryImageView;
import com.telsavo.reader.view.SearchEditView;

import app.filter2.BookListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearch extends Activity {

    Downloader downloader;

    private SearchTask searchTask;

    SearchEditView searchEdit;
    TextView emptyTipText;
    RefreshListView listView;
    ViewFlipper viewFlipper;
    String keyword;
    /**
     * Page number for the next SearchTask: 1 after a new search, then raised by one on each
     * further load.
     */
    int page;

    /**
     * The adapter is built with this same list instance, so replacing the field would leave the
     * adapter showing the old list.
     */
    List<BookBean> books = new ArrayList<BookBean>();
    BookListAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener = new BookItemClickListener(this);

    private OnRetryListener retryListener = new SearchRetryListener(this);

    private void initViews() {
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        listView = (RefreshListView) findViewById(R.id.pullListView);
        emptyTipText = (TextView) findViewById(R.id.tv_empty_tip);
        ((RetryImageView) findViewById(R.id.retryView)).setRetryListener(retryListener );
        listView.setFooter(RefreshViewFactory.createFooter(), new SearchFooterListener(this));
        adapter = new BookListAdapter(this, books);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // RefreshListView only stores this listener and forwards its own scroll callbacks to it,
        // so the adapter still gets every scroll event.
        listView.setOnScrollListener(adapter);
        downloader = new Downloader(this);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(
                new BackClickListener(this));
        ((Button)findViewById(R.id.btn_search)).setOnClickListener(new SearchButtonClickListener(this));
        searchEdit = (SearchEditView)findViewById(R.id.search_edit);
        searchEdit.setSearchListener(new SearchSubmitHandler(this));
    }

    final void openBookDetail(BookBean bean) {
    	startActivity(ActivityBookDetail.newIntent(this, bean, false));
    }

    final void searchFirstPage() {
    	// Dropping the reference as well means a task that was cancelled is no longer the current
    	// one.
    	if (searchTask != null) {
    		searchTask.cancel(true);
    		searchTask = null;
    	}

        this.page = 1;
        searchTask = new SearchTask(this);
        searchTask.execute();
    }

    final void loadNextPage() {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }

        // Example: after the first page, page is 1. This call makes it 2 before the new task
        // starts.
        this.page++;
        searchTask = new SearchTask(this);
        searchTask.execute();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the superclass.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
    }
}
