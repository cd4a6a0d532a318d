/*
 * Shows a book's chapter catalogue and lets the user jump to a chapter, reverse the list order or
 * start a download. Callers build the launch intent with createIntent; onCreate reads those
 * extras, fetches the book's chapter list from BookChapterManager and hands it to ChapterLoadTask.
 * That task reads the chapters off the main thread and refills the shared chapters list only in
 * onPostExecute. VipStatusTask runs on every resume: it asks the server which VIP chapters were
 * bought, stores their status, then reloads the list. Download listeners and the newest-chapter
 * receiver live between onResume and onPause, while the directory listener stays registered until
 * onDestroy.
 */
package com.telsavo.reader.ui.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telsavo.reader.utils.NetworkMonitor;
import com.stats.agent.StatsAgent;
import com.telsavo.media_library.mediaManage.net.NetworkTypeHelper;
import com.telsavo.reader.R;
import com.telsavo.reader.db.BookDao;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.download.DownloadManager;
import com.telsavo.reader.download.DownloadTask;
import com.telsavo.reader.download.DownloadTaskHandle;
import com.telsavo.reader.model.RunTimeAccount;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.net.response.OrderedChapterId;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.read.ExitCataloguePop;
import com.telsavo.reader.ui.read.BookChapterManager;
import com.telsavo.reader.ui.read.BookChapterList;
import app.bookshelf.ShelfManager;
import com.telsavo.reader.utils.StatisticsUtil;
import app.util.unicode.Logger;
import app.util4.AppPrefs;
import app.util4.DensityUtils;
import com.telsavo.reader.utils.BaseAsyncTask;
import com.telsavo.reader.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// 目录界面
public class ActivityCatalogue extends BaseActivity {
    /**
     * Read from the "bookId" extra; it also keys the download task handle, the server query and
     * every chapter list lookup.
     */
    private int bookId;                // 小说ID
    private String lastReadName;
    private ListView chapterListView;
    /**
     * The one list the adapter is given; it is refilled or reversed in place only on the main
     * thread, in onActivityResult, toggleSortOrder and ChapterLoadTask.onPostExecute.
     */
    private ArrayList<Chapter> chapters = new ArrayList<Chapter>();
    /**
     * When true, onActivityResult reports result 0 instead of passing on the child screen's result
     * code.
     */
    private boolean firstIn;            // 判断是否为first entrance
    private com.telsavo.reader.ui.common.CatalogueAdapter catalogueAdapter;
    private BookChapterList bookChapters;
    /**
     * Index, in the unreversed order, of the last read chapter. The background load writes it and
     * onPostExecute reads it; if no chapter matches, the previous value (0 at first) is kept.
     */
    private int readChapterPosition = 0;
    /**
     * Set once the download dialog is closed without submitting, so that onBackPressed returns
     * result 2 with RefreshExtraInfo false.
     */
    private boolean coverRefreshed = false;
    /**
     * When true, tapping a chapter returns its id to the caller with RESULT_OK instead of opening
     * the reader.
     */
    private boolean readingRun;
    /**
     * When true, leaving the screen runs the exit popup task instead of finishing directly; it is
     * cleared once the download dialog is declined.
     */
    private boolean showExitPop;
    private String bookName;
    /**
     * Book snapshot taken at load; onResume compares its user id with a fresh copy to detect an
     * account change.
     */
    private Book book;
    private TextView downloadFreeView;

    /**
     * Create an Intent of calling this Activity.
     *
     * @param context     host context
     * @param bookId      id of the book
     * @param bookName    name of the book
     */
    public static Intent createIntent(Context context, int bookId, String bookName, String lastReadStr, boolean firstIn, boolean readingRun) {
        // Both isScreenOr and isShowExitPop default to false here.
        return createIntent(context, bookId, bookName, lastReadStr, firstIn, readingRun, false, false);
    }

    public static Intent createIntent(Context context, int bookId, String bookName, String lastReadStr, boolean firstIn, boolean readingRun, boolean isShowExitPop) {
        // Same as the full overload, with isScreenOr fixed to false.
        return createIntent(context, bookId, bookName, lastReadStr, firstIn, readingRun, false, isShowExitPop);
    }

    /**
     * Create an Intent of calling this Activity.
     *
     * @param context      host context
     * @param bookId       id of the book
     * @param bookName     name of the book
     * @param isShowExitPop whether show exit catalogue popup
     */
    public static Intent createIntent(Context context, int bookId, String bookName, String lastReadStr, boolean firstIn, boolean readingRun, boolean isScreenOr, boolean isShowExitPop) {
        // These extra keys must match the ones read in readIntentExtras and applyOrientation.
        Intent intent = new Intent(context, ActivityCatalogue.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("lastReadName", lastReadStr);
        intent.putExtra("firstIn", firstIn);
        intent.putExtra("readingRun", readingRun);
        intent.putExtra("isScreenOr", isScreenOr);
        intent.putExtra("isShowExitPop", isShowExitPop);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_catalogue, 9);
        initTitleBar("书籍名称", R.drawable.pic_back, R.drawable.pic_catalog_reverse_order);
        applyOrientation();
        // The views and the extras must be ready first, because loadCatalogue uses
        // catalogueAdapter, downloadFreeView, bookId and bookName.
        initViews();
        readIntentExtras();
        loadCatalogue();
    }

    public void applyOrientation() {
        Intent intent = getIntent();
        // Orientation is locked only when the caller passed isScreenOr true. It then follows the
        // saved preference, and if neither preference is set the orientation is left as it is.
        if (intent != null && intent.hasExtra("isScreenOr") && getIntent().getBooleanExtra("isScreenOr", false)) {
            if (AppPrefs.isPortrait()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (AppPrefs.isLandscapeOrientation()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    private void initViews() {
        chapterListView = (ListView) findViewById(R.id.lv_capter_list);
        // itemClickListener is a field initializer, so it already exists when this runs.
        chapterListView.setOnItemClickListener(itemClickListener);
        DensityUtils.setFastScrollThumb(this, chapterListView, R.drawable.catalog_scroll_thumb);
        downloadFreeView = (TextView) findViewById(R.id.download_free);
        // Taps on this view go to the download_free case of onClick.
        downloadFreeView.setOnClickListener(this);
        catalogueAdapter = new CatalogueAdapter(this);
        chapterListView.setAdapter(catalogueAdapter);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Missing values fall back to 0, null or false.
        bookId = bundle.getInt("bookId");
        bookName = bundle.getString("bookName");
        lastReadName = bundle.getString("lastReadName");
        firstIn = bundle.getBoolean("firstIn", false);
        readingRun = bundle.getBoolean("readingRun", false);
        showExitPop = bundle.getBoolean("isShowExitPop", false);
    }

    private void loadCatalogue() {
        try {
            // The same lookup is repeated in onActivityResult and VipStatusTask, so all three
            // places read the list the same way.
            bookChapters = BookChapterManager.getInstance(getApplicationContext()).getChapterList(1, bookId);
            if (bookChapters == null) {
                showToast("章节目录获取失败，请稍后重试");
                finish();
            }
            book = bookChapters.getBook();
            //重置最后阅读的章节ID
            catalogueAdapter.setReadChapterId(book.getlReadChapterId());

            // For paid books the button is relabelled as batch download; free books keep the text
            // set in the layout.
            if (!bookChapters.isFree()) {
                downloadFreeView.setText(getResources().getString(R.string.batch_download));
            }
            // With no name passed in, the title becomes a fixed label followed by the chapter
            // count formatted into a string resource.
            if (TextUtils.isEmpty(bookName)) {
                String title = "目录";
                int totalChapter = bookChapters.getChapterCount();
                title += String.format(getResources().getString(R.string.catalog_total_chapters), totalChapter);
                getTitleView().setText(title);
            } else {
                // A trimmed name of 8 or more characters is cut to its first 8 and always followed
                // by "...", because the inner check can never be true in this branch. For example,
                // a 10-character name shows 8 characters plus "...", an exactly 8-character name
                // also gets "...", and a 5-character name is shown whole.
                getTitleView().setText(bookName.trim().length() >= 8 ? TextUtils.substring(bookName.trim(), 0, 8) + (bookName.trim().length() < 8 ? "" : "...") : bookName.trim());
            }

            // The first load shows the loading dialog and scrolls to the last read chapter.
            new ChapterLoadTask(true, true).exe();

            //注册动态的监听器
            registerDirListener();

            // 数据统计：进入书籍目录页
            MobclickAgent.onEvent(this, "book_catalogue_page");
            // 数据统计：进入书籍目录页
            StatisticsUtil.onCataloguePage(this, bookId + "", bookName);
        } catch (Resources.NotFoundException e) {
            // A missing resource is only logged and the screen stays open; any other failure below
            // closes it.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    // 目录监视器
    private DirManager.DirListener dirListener = new DirManager.DirListenerAdapter() {
        @Override
        public void onDirChanged(Bundle bundle) {
            new ChapterLoadTask(true, true).exe();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        //注册下载章节监听器
        registerDownloadListeners();
        // The book is read again on every resume; null means it was removed, so result 1 tells the
        // caller to close as well.
        Book dbBook = bookChapters.getBook();
        if (dbBook == null) {
            //如果书被删除了，退出当前界面
            setResult(1);
            finish();
        } else {
            // A different user id means the account changed, so the fresh book is adopted, the
            // adapter's read chapter is reset and the directory listener is registered again for
            // the new book.
            if (dbBook.getUserId() != book.getUserId()) {
                book = dbBook;
                catalogueAdapter.setReadChapterId(book.getlReadChapterId());
                registerDirListener();
            }
        }
        // Purchase status is refreshed from the server on every resume, and it reloads the list
        // only when that succeeds.
        new VipStatusTask().exe();
        StatsAgent.onPageStart(this.getClass().getName());
        StatsAgent.onResume(this);
        // Because this is paired with the unregister in onPause, the receiver only fires while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(newestChapterReceiver,
                new IntentFilter("receiver_newest"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        //移除下载章节监听器
        unregisterDownloadListeners();
        StatsAgent.onPageEnd(this.getClass().getName());
        StatsAgent.onPause(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newestChapterReceiver);
    }

    /**
     * 注册所有相关的下载监听器
     */
    private void registerDownloadListeners() {
        DownloadManager d = DownloadManager.getInstance(getApplicationContext());
        // Registration and removal both look up the handle with the same book id and 0, so they
        // reach the same handle.
        DownloadTaskHandle handle = d.getTaskPool().getTaskHandle(this.bookId, 0);
        handle.addCompleteListener(downloadCompleteListener);
        handle.addProgressListener(downloadProgressListener);
    }

    /**
     * 解注册所有相关的下载的监听器
     */
    private void unregisterDownloadListeners() {
        DownloadManager d = DownloadManager.getInstance(getApplicationContext());
        DownloadTaskHandle handle = d.getTaskPool().getTaskHandle(this.bookId, 0);
        handle.removeCompleteListener(downloadCompleteListener);
        handle.removeProgressListener(downloadProgressListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 always reloads. Request 6 reloads only if the book's owner differs from the
        // current account.
        if (requestCode == 1 || (requestCode == 6
                && (bookChapters.getBook().getUserId() != RunTimeAccount.getInstance().getAccount().getUserId()))) {
            bookChapters = BookChapterManager.getInstance(getApplicationContext()).getChapterList(1, bookId);
            //如果书被删除的情况下，本地需要关闭所有相关的界面，返回书架
            if (bookChapters == null) {
                //关闭当前界面
                setResult(1);
                finish();
            } else {
                // The cast requires getChapters to return an ArrayList. The new data goes into the
                // shared list that the adapter already holds.
                ArrayList<Chapter> chapters = (ArrayList<Chapter>) bookChapters.getChapters();
                this.chapters.clear();
                this.chapters.addAll(chapters);
                if (catalogueAdapter != null) {
                    catalogueAdapter.setChapters(this.chapters);
                    catalogueAdapter.notifyDataSetChanged();
                }

                // On a first entrance the result is always 0, whatever the child screen returned.
                if (firstIn) {
                    setResult(0);
                } else {
                    setResult(resultCode);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fib_title_left:
                exitCatalogue();
                break;
            case R.id.fib_title_right:
                if (catalogueAdapter != null) {
                    // The shared list is reversed in place, then passed again so the adapter
                    // redraws it.
                    toggleSortOrder();
                    catalogueAdapter.setChapters(chapters);
                    catalogueAdapter.notifyDataSetChanged();
                }
                // 数据统计：倒序
                MobclickAgent.onEvent(this, "catalog_reverseOrderButton_click");
                // PDT 数据统计：倒序
                StatisticsUtil.onReverseOrderClick(this, bookId + "", bookName);
                break;
            case R.id.download_free:
                if (canDownload()) {
                    try {
                        NetworkMonitor connectionMonitor = NetworkMonitor.getInstance(TelsaVoApp.appContext);
                        // With no connection a toast is shown. On mobile data an extra
                        // confirmation comes first and then leads to the download dialog, on Wi-Fi
                        // the dialog opens at once, and any other network type shows nothing.
                        if (!connectionMonitor.isConnected()) {
                            showToast(getResources().getString(R.string.network_error));
                        } else if (NetworkTypeHelper.getNetworkType(TelsaVoApp.appContext) == NetworkTypeHelper.NetworkType.Mobile) {
                            Resources res = getResources();
                            ConfirmDialog dialog = ConfirmDialog.create(ActivityCatalogue.this, res.getString(R.string.sure_down), res.getString(R.string.down_2g3_alert), res.getString(R.string.submit),
                                    res.getString(R.string.cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            showDownloadConfirmDialog();
                                        }
                                    }, null, true, true, true);
                            dialog.show();
                        } else if (NetworkTypeHelper.getNetworkType(TelsaVoApp.appContext) == NetworkTypeHelper.NetworkType.Wifi) {
                            showDownloadConfirmDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The download click is recorded whenever canDownload passes, whichever
                    // network branch ran and even if it threw.
                    StatisticsUtil.onDownloadClick(this, bookId + "", bookName);
                }
                break;
        }
    }

    private void showDownloadConfirmDialog() {
        // This local shadows the field and takes the book straight from the current chapter list.
        Book book = bookChapters.getBook();
        DownloadConfirmDialog downloadDialog = new DownloadConfirmDialog(ActivityCatalogue.this, book);
        downloadDialog.setChoiceListener(new com.telsavo.reader.ui.common.DownloadConfirmDialog.DownloadChoiceListener() {
            @Override
            public void onLoadingStart() {
                ActivityCatalogue.this.showLoading();
            }

            @Override
            public void onLoadingEnd() {
                ActivityCatalogue.this.hideLoading();
            }
        });
        downloadDialog.setResultListener(new com.telsavo.reader.ui.common.DownloadConfirmDialog.DialogResultListener() {
            @Override
            public void onResult(boolean isSubmited) {
                // Declining clears showExitPop so Back finishes directly, marks the cover as
                // refreshed and broadcasts a cover refresh.
                if (!isSubmited) {
                    showExitPop = false;
                    coverRefreshed = true;
                    // 发送书籍封面刷新消息
                    Intent intent = new Intent("refresh_book_cover_base");
                    intent.putExtra("RefreshExtraInfo", false);
                    TelsaVoApp.broadcaster.sendBroadcast(intent);
                }
            }
        });
        // Taps outside the dialog do not dismiss it, so one of its buttons must produce the
        // result.
        downloadDialog.setOutsideCancel(false);
        downloadDialog.showDialog();
    }

    @Override
    public void finish() {
        // The loading dialog is hidden before every finish, including finishes from background
        // task callbacks, so it does not outlive the activity.
        hideLoading();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // This is the only place the directory listener is removed; it pairs with the
        // registrations in loadCatalogue and onResume.
        DirManager.getInstance(getApplicationContext()).unregister(dirListener);
        super.onDestroy();
    }

    public void registerDirListener() {
        // The listener is tied to the current book field, so it must be called again after book is
        // replaced.
        DirManager.getInstance(getApplicationContext()).register(book, dirListener);
    }

    @Override
    public void onBackPressed() {
        // Sets result 2 only after a cover refresh was broadcast; otherwise the result set earlier
        // stays.
        if (coverRefreshed) {
            Intent intent = new Intent();
            intent.putExtra("RefreshExtraInfo", false);
            setResult(2, intent);
        }
        // When the popup is shown, super.onBackPressed is skipped and the popup task handles
        // leaving; otherwise exitCatalogue has already called finish.
        exitCatalogue();
        if (!showExitPop) {
            super.onBackPressed();
        }
    }

    public void exitCatalogue() {
        if (showExitPop) {
            ExitCataloguePop shelfGuidePop = new ExitCataloguePop(this, bookId);
            // The popup object serves only to create its inner ExitPopTask, which receives this
            // activity and the book id.
            shelfGuidePop.new ExitPopTask(this, bookId).exe();
        } else {
            try {
                // The shelf is refreshed only if a ShelfManager already exists, so leaving this
                // screen never creates one.
                if (ShelfManager.hasInstance()) {
                    ShelfManager.getInstance().refresh();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the shared list, which the adapter displays in the same order,
            // reversed or not.
            if (readingRun) {
                Intent intent = new Intent();
                intent.putExtra("chapterID", chapters.get(position).getChapterId());
                ActivityCatalogue.this.setResult(Activity.RESULT_OK, intent);
                ActivityCatalogue.this.finish();
            } else {
                // 进入阅读页面
                ActivityRead.start(ActivityCatalogue.this, bookId, chapters.get(position).getChapterId(), showExitPop);
                ActivityCatalogue.this.finish();
            }
        }
    };

    /**
     * Read by ChapterLoadTask so that a reload keeps the order the user chose.
     */
    boolean reverseOrder = false;

    /**
     * Reverses the shared list in place and swaps the title icon. With the initial false flag the
     * icon is the reverse-order picture; after one tap it becomes the sequent-order picture.
     */
    private synchronized void toggleSortOrder() {
        showLoading();

        try {
            Collections.reverse(chapters);
        } catch (OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();
        }

        if (reverseOrder) {
            getTitleRightView().setImageResource(R.drawable.pic_catalog_reverse_order);
            catalogueAdapter.setReversed(false);
            reverseOrder = false;
        } else {
            getTitleRightView().setImageResource(R.drawable.pic_catalog_sequent_order);
            catalogueAdapter.setReversed(true);
            reverseOrder = true;
        }

        hideLoading();
    }

    private class ChapterLoadTask extends BaseAsyncTask<Void, Void, Integer> {
        /**
         * When true, the loading dialog wraps the whole task, from onPreExecute to onPostExecute.
         */
        boolean showLoading = false;
        boolean scrollToReadChapter = false;
        /**
         * Filled in the background and copied into the shared list only on the main thread.
         */
        ArrayList<Chapter> loadedChapters;

        /**
         * @param showLoading         whether show loading dialog when AsyncTask executing
         * @param scrollToReadChapter whether scroll to the reading chapter
         */
        public ChapterLoadTask(boolean showLoading, boolean scrollToReadChapter) {
            super();
            this.showLoading = showLoading;
            this.scrollToReadChapter = scrollToReadChapter;
        }

        @Override
        protected void onPreExecute() {
            if (showLoading) {
                showLoading();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                Logger.debug(ActivityCatalogue.class.getSimpleName(), " GetContentsTask doInBackground");
                // Runs off the main thread; the activity's shared chapters list is refilled and
                // given to the adapter only in onPostExecute.
                ArrayList<Chapter> chapters = (ArrayList<Chapter>) bookChapters.getChapters();
                // A null or empty list, or any exception, gives result 2, which shows a toast and
                // closes the screen with result 1.
                if (chapters != null && !chapters.isEmpty()) {
                    loadedChapters = chapters;
                    if (scrollToReadChapter) {
                        // Only the first chapter with a matching id is used; if none matches,
                        // readChapterPosition keeps its old value.
                        int lastReadChapterId = book.getlReadChapterId(); // 最后阅读的章节ID
                        int count = chapters.size();
                        for (int i = 0; i < count; i++) {
                            Chapter chapter = chapters.get(i);
                            if (chapter.getChapterId() == lastReadChapterId) {
                                readChapterPosition = i;
                                break;
                            }
                        }
                    }
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Code 2 is the failure value that onPostExecute checks against 0.
            return 2;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Logger.debug(ActivityCatalogue.class.getSimpleName(), " GetContentsTask onPostExecute");
            if (showLoading) {
                hideLoading();
            }
            // No UI work is done once the activity is finishing.
            if (!isFinishing()) {
                if (result == 0) {
                    chapters.clear();
                    chapters.addAll(loadedChapters);
                    // The loaded data is always in natural order, so the user's reversal is
                    // applied again here.
                    if (reverseOrder) {
                        Collections.reverse(chapters);
                    }
                    catalogueAdapter.setChapters(chapters);
                    catalogueAdapter.notifyDataSetChanged();
                    if (scrollToReadChapter) {
                        // Reversed example: with 100 chapters and the read chapter at index 10,
                        // the selection is 100 - 1 - 10 = 89. Math.max keeps a stale position that
                        // is larger than the list from going below 0.
                        chapterListView.setSelection(reverseOrder ? Math.max(0, chapters.size() - 1 - readChapterPosition) : readChapterPosition);
                    }
                } else {
                    showToast("目录出错");
                    ActivityCatalogue.this.setResult(1);
                    finish();
                }
            }
        }
    }

    /**
     * Asks the server for the purchased chapter ids of this book and marks each VIP chapter as
     * bought (status 1) or not bought (status 0) in the database.
     */
    private class VipStatusTask extends BaseAsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                Downloader mDownloader = new Downloader(ActivityCatalogue.this.getApplicationContext());
                ZHResponse<List<OrderedChapterId>> response =
                        mDownloader.getOrderedChapterIds(new int[]{bookId});
                if (response != null && response.getResult() != null) {
                    // Only one book id was requested, so only the first result entry is read.
                    OrderedChapterId ordered = response.getResult().get(0);
                    Set<Integer> orderedSet = new HashSet<Integer>();
                    // Ids come as a comma-separated string; for example "12,15" yields {12, 15}. A
                    // string of length 1 or less leaves the set empty, so every VIP chapter is
                    // marked 0. A non-numeric part throws and ends in result 2.
                    if (ordered != null && ordered.getChapterIds().length() > 1) {
                        String[] orderedChapterIds = ordered.getChapterIds().split(",");
                        if (orderedChapterIds.length > 0) {
                            for (String orderId : orderedChapterIds) {
                                orderedSet.add(Integer.parseInt(orderId));
                            }
                        }
                    }
                    List<Chapter> vipChapterList = new ArrayList<Chapter>();
                    List<Chapter> chapters = bookChapters.getChapters();

                    for (Chapter chapter : chapters) {
                        // Only chapters whose vip value is 1 get a status and are written back,
                        // and the rest are left untouched.
                        if (chapter.getVip() == 1) {
                            if (orderedSet.contains(chapter.getChapterId())) {
                                chapter.setStatus((short) 1);
                            } else {
                                chapter.setStatus((short) 0);
                            }
                            vipChapterList.add(chapter);
                        }
                    }
                    BookDao.getInstance(getApplicationContext()).updateChapterStatus(bookId, vipChapterList);

                    // The chapter list is fetched again so it carries the statuses just stored;
                    // the field is replaced on the background thread.
                    bookChapters = BookChapterManager.getInstance(ActivityCatalogue.this.getApplicationContext())
                            .getChapterList(1, bookId);

                    return 0;
                }
            } catch (Exception e) {
            }
            return 2;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result == 0) {
                // On success the catalogue reloads with the loading dialog and a scroll to the
                // reading position.
                new ChapterLoadTask(true, true).exe();
            }
        }

    }

    private DownloadTaskHandle.DownloadProgressListener downloadProgressListener = new DownloadTaskHandle.DownloadProgressListener(3) {
        @Override
        public void onProgress(DownloadTask task, int taskDone, int totalCount) {
            // A zero total would divide by zero in the percentage below.
            if (totalCount == 0) {
                return;
            }
            // When exactly 2 tasks are done, the reader opens at the current chapter marked as a
            // batch download source and this screen closes.
            if (taskDone == 2) {
                ActivityRead.startFromDownload(ActivityCatalogue.this, bookId, bookChapters.getCurrentChapterId(), false, ActivityBatchDownload.BATCH_SOURCE);
                finish();
            }

            if (downloadFreeView != null) {
                // Integer division truncates: 5 of 20 shows 25%, and 1 of 3 shows 33%.
                downloadFreeView.setText("正在下载（" + ((taskDone * 100) / totalCount) + "%）");
            }

        }

        @Override
        public void onEnd(DownloadTask task, int taskDone, int totalCount) {
            // When the download ends, the label goes back to batch download for paid books or free
            // download for free ones.
            if (downloadFreeView != null) {
                if (!bookChapters.isFree()) {
                    downloadFreeView.setText(getResources().getString(R.string.batch_download));
                } else {
                    downloadFreeView.setText(getResources().getString(R.string.free_down));
                }
            }
        }
    };


    private DownloadTaskHandle.DownloadCompleteListener downloadCompleteListener = new DownloadTaskHandle.DownloadCompleteListener() {
        @Override
        public void onTaskChanged(DownloadTask task) {
            // Only tasks for this book count. When a task is done, the chapter at its index in the
            // current list, in unreversed order, gets the current time as its download time, and a
            // bad index is caught and logged.
            if (task.getBookId() == bookId) {
                if (task.getStatus() == DownloadTask.DownloadStatus.Done) {
                    try {
                        bookChapters.getChapters().get(task.getChapterIndex()).setDownTime(System.currentTimeMillis());
                        if (catalogueAdapter != null) {
                            catalogueAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    private BroadcastReceiver newestChapterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again; on a match the reader opens at the current chapter and
            // the catalogue closes.
            if (intent != null && "receiver_newest".equals(intent.getAction())) {
                ActivityRead.startReading(ActivityCatalogue.this, bookId, bookChapters.getCurrentChapterId());
                ActivityCatalogue.this.finish();
            }
        }
    };
}
