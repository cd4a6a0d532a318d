/*
 * Shows a book's chapters for purchase and keeps track of the ones the user picks. The selection
 * is held in three pieces of state kept in step: selectedIds, the chapter id set that is also
 * handed to the list adapter; selectedChapters; and the running totalPrice. setChapterChecked,
 * selectAll and clearSelection each update all three. Loading runs in LoadChaptersTask, and the
 * row and button listeners are separate classes built with this activity, which is why these
 * helpers are package visible. Results from screens started here either reload the chapters,
 * restore the list, or pass success back and close.
 */
package com.telsavo.reader.ui.buy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.db.BookDatabase;
import com.telsavo.reader.net.bean.ChapterBean;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.util.PageStatistics;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 章节购买页面
 * 
 */
public class ActivityBuyChapter extends Activity {
    public List<ChapterBean> selectedChapters;
    Downloader downloader;
    List<ChapterBean> chapters;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    private RelativeLayout listLayout;
    private RelativeLayout confirmLayout;
    private TextView accountBalanceView;
    private TextView chapterNumsView;
    private Button selectAllButton;
    private Button cancelButton;
    private Button confirmButton;
    ChapterBuyAdapter chapterAdapter;
    private boolean allSelected = false;
    int bookId;
    int bookType;
    String bookName;
    HashSet<Integer> selectedIds;
    double totalPrice;
    private TextView loadingText;
    private ListView chapterListView;

    /**
     * Built together with the activity so it already exists when showChapterList hands it to the
     * adapter.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new AutoOrderCheckListener(
            this);

    /**
     * Bundles the book id, name and type under the keys that onCreate reads back.
     */
    public static Intent createIntent(Context context, int bookId,
            String bookName, int bookType) {
        Intent i = new Intent(context, ActivityBuyChapter.class);
        i.putExtra("bookId", bookId);
        i.putExtra("bookName", bookName);
        i.putExtra("bookType", bookType);
        return i;
    }

    private void initViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.chapter_buy_loading_layout);
        retryLayout = (LinearLayout) findViewById(R.id.chapter_buy_retry_layout);
        listLayout = (RelativeLayout) findViewById(R.id.chapter_buy_list_layout);
        confirmLayout = (RelativeLayout) findViewById(R.id.chapter_buy_confirm_layout);

        retryLayout.setOnClickListener(new RetryClickListener(this));
        ImageView backbtn = (ImageView) findViewById(R.id.iv_back);
        backbtn.setOnClickListener(new BackClickListener(this));

        loadingText = (TextView) findViewById(R.id.loading_progressbar_text);
        accountBalanceView = (TextView) findViewById(R.id.chapter_buy_account_balance);
        chapterNumsView = (TextView) findViewById(R.id.chapter_buy_chapter_nums);
        selectAllButton = (Button) findViewById(R.id.chapter_buy_select_all);
        cancelButton = (Button) findViewById(R.id.chapter_buy_cancel);
        confirmButton = (Button) findViewById(R.id.chapter_buy_confirm);
        chapterListView = (ListView) findViewById(R.id.chapter_buy_list);
    }

    /**
     * Position indexes into chapters. Example: checking chapters priced 2 and 3 gives a totalPrice
     * of 5, and unchecking the first leaves 3.
     */
    final void setChapterChecked(int position, boolean checked) {
        ChapterBean bean = chapters.get(position);
        int id = bean.getChapterId();
        if (checked) {
            selectedIds.add(id);
            selectedChapters.add(bean);
            totalPrice += bean.getPrice();
        } else {
            selectedIds.remove(id);
            selectedChapters.remove(bean);
            totalPrice -= bean.getPrice();
        }
    }

    /**
     * Resets all selection state at once so the id set, the bean list and the price stay in
     * agreement; allSelected is cleared as well.
     */
    final void clearSelection() {
        selectedChapters.clear();
        selectedIds.clear();
        totalPrice = 0;
        allSelected = false;
    }

    /**
     * Chapters with status 1 and chapters already picked are skipped, so no price is counted
     * twice. Example: prices 2, 3 and 4, where the second has status 1 and the first is already
     * selected, add only the third and raise the total by 4.
     */
    final void selectAll() {
        allSelected = true;
        for (ChapterBean bean : chapters) {
            if (bean.getStatus() != 1 && !selectedIds.contains(bean.getChapterId())) {
                selectedIds.add(bean.getChapterId());
                selectedChapters.add(bean);
                totalPrice += bean.getPrice();
            }
        }
    }

    /**
     * Swaps the loading view for the list and builds the adapter over the same chapters list and
     * selectedIds set rather than over copies; the action buttons get their listeners only here,
     * after chapters exist.
     */
    final void showChapterList() {
        loadingLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        
        chapterAdapter = new ChapterBuyAdapter(this, chapters, selectedIds,
                checkListener);
        chapterListView.setAdapter(chapterAdapter);
        selectAllButton.setOnClickListener(new SelectAllClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    /**
     * Hides both the retry view and the list so that only the loading view shows.
     */
    final void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
    }

    final void showRetry() {
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6: on success the chapters are reloaded if the book is still in the local
        // database, otherwise the screen closes; on any other result the confirm panel and loading
        // view are hidden and the list is shown again.
        if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                if (BookDatabase.getInstance(this).queryBook(bookId) != null) {
                    new LoadChaptersTask(this).execute();
                } else {
                    finish();
                }
            } else {
                confirmLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }
        }
        
        // Request code 1: a successful result is passed back to the caller and this screen closes;
        // other results leave it open.
        if (requestCode == 1)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                setResult(Activity.RESULT_OK, null);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_chapter);
        initViews();
        // The collections are created before the load starts because the selection helpers and
        // showChapterList work on them directly.
        chapters = new ArrayList<ChapterBean>();
        selectedChapters = new ArrayList<ChapterBean>();
        selectedIds = new HashSet<Integer>();
        downloader = new Downloader(this);
        // Missing extras fall back to 0 for the id and the type and to null for the name.
        bookId = getIntent().getIntExtra("bookId", 0);
        bookName = getIntent().getStringExtra("bookName");
        bookType = getIntent().getIntExtra("bookType", 0);
        new LoadChaptersTask(this).execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageStatistics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageStatistics.onResume(this);
    }
}
