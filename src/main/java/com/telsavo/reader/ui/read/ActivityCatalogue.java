/*
 * Shows a book's chapter list. From it the user can open the reader at a chosen chapter, reverse
 * the list order or start a batch download. onCreate reads the intent extras and builds bookInfo
 * through ReadingChapterFactory. ChapterLoadTask then copies bookInfo's chapters into m_chapters
 * in a background task and refreshes the adapter afterwards. The download listeners are added in
 * onResume and removed in onPause. The directory-change listener registered in loadBookData is
 * removed in onDestroy. Each onResume also runs VipStatusTask, which saves VIP subscription
 * states, rebuilds bookInfo and reloads the list.
 */
package com.telsavo.reader.ui.read;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.util5.NetworkUtils;
import com.telsavo.reader.R;
import com.telsavo.reader.db.BookDao;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import app.download.DownloadTask2;
import app.download.DownloadManager2;
import com.telsavo.reader.download.DownloadTask;
import com.telsavo.reader.event.CatalogueExitEvent;
import com.telsavo.reader.event.ChaptersDownloadedEvent;
import com.telsavo.reader.event.DownloadStatusEvent;
import com.telsavo.reader.net.bean.ChapterChangeBean;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.net.response.OrderedChapterId;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.common.ActivityBatchDownload;
import com.telsavo.reader.ui.common.BatchDownloadDialog;
import app.reader.chapterpanel.adapter.ChapterListAdapter;
import app.watermark2.DirCheckHelper;
import app.reader.page.ReadChapterManager;
import app.reader.page.ReadingChapterFactory;
import app.reader.page.BookOpener;
import com.telsavo.reader.utils.NetworkMonitor;
import com.telsavo.reader.utils.BackgroundTask;
import com.telsavo.reader.utils.ConfigUtils;
import app.util4.DensityUtils;
import app.util.unicode.Logger;
import com.telsavo.reader.utils.StatisticsUtil;
import com.telsavo.reader.utils.toast.ToastUtil;
import com.telsavo.reader.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 目录界面
 */
public class ActivityCatalogue extends BaseActivity {

    /**
     * Convenience overload that passes false for both the exit-popup flag and the orientation
     * flag.
     */
    public static Intent createIntent(Context context, int bookId, String bookName, String chapterName,
                                      boolean firstIn, boolean goReading) {
        return createIntent(context, bookId, bookName, chapterName, firstIn, goReading, false, false);
    }

    /**
     * Same as above with the orientation flag given; isTop stays false.
     */
    public static Intent createIntent(Context context, int bookId, String bookName, String chapterName,
                                      boolean firstIn, boolean goReading, boolean isScreenOr) {
        return createIntent(context, bookId, bookName, chapterName, firstIn, goReading, false, isScreenOr);
    }

    public static Intent createIntent(Context context, int bookId, String bookName, String chapterName,
                                      boolean firstIn, boolean goReading, boolean isTop, boolean isScreenOr) {
        Intent intent = new Intent(context, ActivityCatalogue.class);
        // The extra keys differ from the parameter names: goReading is stored as readingRun, isTop
        // as isShowExitPop and chapterName as lastReadName. readIntentExtras and
        // applyScreenOrientation read them back under these keys.
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("lastReadName", chapterName);
        intent.putExtra("firstIn", firstIn);
        intent.putExtra("readingRun", goReading);
        intent.putExtra("isScreenOr", isScreenOr);
        intent.putExtra("isShowExitPop", isTop);
        return intent;
    }

    // 书籍id
    private int bookId;
    // 书籍名字
    private String bookName;
    // 上一次阅读的章节名
    private String lastReadName;

    // 章节目录适配器
    private ChapterListAdapter chapterAdapter;
    // 免费下载按钮
    private TextView downloadFreeView;

    // 章节目录list
    private ArrayList<Chapter> m_chapters = new ArrayList<Chapter>();
    // 章节ListView
    private ListView chapterListView;
    // 上次阅读章节在列表中的位置
    private int m_lastindex = 0;

    /**
     * Snapshot of bookInfo.getBook(). Its last-read chapter id picks the highlighted row and the
     * scroll target. It is replaced in onResume when the user id differs, and on delete notices.
     */
    private Book book;
    /**
     * True while m_chapters is shown last chapter first. ChapterLoadTask reverses each fresh load
     * again when this is set, so reloads keep the chosen order.
     */
    boolean reverseOrder = false;

    /**
     * Set when the batch download dialog reports a result that is not done. onBackPressed then
     * returns result code 2.
     */
    private boolean bookChanged = false;

    private boolean firstIn;
    /**
     * When true, picking a chapter hands its id back as an activity result instead of starting the
     * reader.
     */
    private boolean readingRun;
    /**
     * True between onStop and the next onResume. dirChangeListener shows no toasts or dialogs
     * while it is set.
     */
    private boolean inBackground = false;
    /**
     * When true, the back and title-left paths show ReadExitPopup instead of finishing. A batch
     * download result that is not done clears it.
     */
    private boolean showExitPop;

    /**
     * Reading manager for bookId. It is rebuilt in the background by forced ChapterLoadTask runs
     * and by VipStatusTask, and on the main thread by delete notices.
     */
    private ReadChapterManager bookInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_catalogue, 9);
        setLeftButton("书籍名称", R.drawable.pic_back, R.drawable.pic_catalog_reverse_order);
        applyScreenOrientation();
        // loadBookData must run after both of these calls: it needs bookId from the extras, and it
        // needs the adapter and download button created by initViews.
        initViews();
        readIntentExtras();
        loadBookData();
    }

    /**
     * Locks the orientation to the stored setting only when the isScreenOr extra is true. Any
     * stored value other than portrait or landscape leaves the orientation unchanged.
     */
    public void applyScreenOrientation() {
        if (getIntent() != null && getIntent().hasExtra("isScreenOr")) {
            if (getIntent().getBooleanExtra("isScreenOr", false)) {
                int type = ConfigUtils.getScreenOrientation();
                if (type == ConfigUtils.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (type == ConfigUtils.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
    }

    private void initViews() {
        chapterListView = (ListView) findViewById(R.id.lv_capter_list);
        chapterListView.setOnItemClickListener(itemClickListener);
        DensityUtils.setFastScrollThumb(this, chapterListView, R.drawable.catalog_scroll_thumb);
        downloadFreeView = (TextView) findViewById(R.id.download_free);
        // Clicks are routed to this activity's onClick, which handles the download_free id.
        downloadFreeView.setOnClickListener(this);
        chapterAdapter = new ChapterListAdapter(this);
        chapterListView.setAdapter(chapterAdapter);
    }

    private void readIntentExtras() {
        // Expects an intent built by createIntent. Missing keys fall back to 0, null or false.
        Bundle bundle = getIntent().getExtras();
        bookId = bundle.getInt("bookId");
        bookName = bundle.getString("bookName");
        lastReadName = bundle.getString("lastReadName");
        firstIn = bundle.getBoolean("firstIn", false);
        readingRun = bundle.getBoolean("readingRun", false);
        showExitPop = bundle.getBoolean("isShowExitPop", false);
    }

    private void loadBookData() {
        try {
            // A null manager means the catalogue cannot be built, so the user sees a toast and the
            // screen closes.
            bookInfo = ReadingChapterFactory.getInstance().createChapter(1, bookId);
            if (bookInfo == null) {
                showToast("章节目录获取失败，请稍后重试");
                finish();
                return;
            }
            book = bookInfo.getBook();
            chapterAdapter.setCurrentChapterId(book.getlReadChapterId());
            chapterAdapter.setBook(book);

            // Paid books relabel the button to batch download. Free books keep the layout's label.
            if (!bookInfo.isFreeBook()) {
                downloadFreeView.setText(getResources().getString(R.string.batch_download));
            }

            // Without a book name, the title shows the chapter count. Otherwise the trimmed name
            // is shown, and a name of 8 or more characters is cut to its first eight plus "...".
            // For example, "A Very Long Title" becomes "A Very L...".
            if (TextUtils.isEmpty(bookName)) {
                this.getTitleView().setText("目录" + String.format(getResources().getString(R.string.catalog_total_chapters),
                        Integer.valueOf(bookInfo.getChapterCount())));
            } else {
                String bname = bookName.trim();
                this.getTitleView().setText(bname.length() >= 8 ? TextUtils.substring(bname, 0, 8) + (bname.length() < 8 ? "" : "...") : bname);
            }
            // The first load shows the progress view, scrolls to the last-read chapter and reuses
            // the bookInfo just built (false = no rebuild).
            new ChapterLoadTask(true, true).exe(new Boolean[]{false});
            // 注册目录变化接口
            DirCheckHelper.getInstance().checkUpdate(bookInfo, dirChangeListener);
            com.umeng.analytics.MobclickAgent.onEvent(this, "book_catalogue_page");
            StatisticsUtil.onCataloguePage(this, "" + bookId, bookName);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    // 目录变化监听
    private DirManager.EmptyBookDownloadListener dirChangeListener = new DirManager.EmptyBookDownloadListener() {
        @Override
        public void onUpdate(Bundle bundle) {
            // A directory change forces a reload from ReadingChapterFactory without a progress view,
            // then scrolls to the read chapter.
            if (bundle.containsKey("isDirChanged") && bundle.getBoolean("isDirChanged", false)) {
                // 重新加载目录
                new ChapterLoadTask(false, true).exe(new Boolean[]{true});
            }
            // The UI reaction runs only in the foreground, and any exception in it is swallowed.
            try {
                if (!inBackground && bundle.getSerializable("bean") != null) {
                    final ChapterChangeBean.UpdateBean bean = (ChapterChangeBean.UpdateBean) bundle
                            .getSerializable("bean");
                    if (bean != null) {
                        // With isToast set, position, forbidden and delete changes produce a
                        // toast. Forbidden and delete also replace the message and rebuild
                        // bookInfo, so the highlight follows the stored read chapter.
                        if (bundle.getBoolean("isToast")
                                && (bean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_POSITION
                                || bean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_FORBIDDEN || bean
                                .getModifyType() == ChapterChangeBean.MODIFY_TYPE_DELETE)) {
                            String msg = bundle.getString("toastText");
                            if (bean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_FORBIDDEN || bean.getModifyType() == ChapterChangeBean.MODIFY_TYPE_DELETE) {
                                msg = "当前章节已被删除";
                                bookInfo = ReadingChapterFactory.getInstance().createChapter(1, bookId);
                                if (bookInfo != null) {
                                    book = bookInfo.getBook();
                                    chapterAdapter.setCurrentChapterId(book.getlReadChapterId());
                                    chapterAdapter.notifyDataSetChanged();
                                }
                            }
                            ToastUtil.show(ActivityCatalogue.this, msg);
                        } else if ((bundle.getBoolean("isToast") && bean
                                .getModifyType() == ChapterChangeBean.MODIFY_TYPE_CHANGE)
                                || bundle.getBoolean("isDialog")) {
                            // A CHANGE with isToast, or any bean with isDialog, opens the update
                            // dialog. Its button opens the bean's chapter only when that id is
                            // positive.
                            DirCheckHelper
                                    .getInstance()
                                    .showUpdateDialog(ActivityCatalogue.this, bean,
                                            new android.view.View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (bean.getChapterId() > 0) {
                                                        openReader((int) bean.getChapterId());
                                                    }
                                                }
                                            });
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes m_chapters directly, so m_chapters must stay in the same order
            // as the adapter's rows, reversed or not.
            openReader(m_chapters.get(position).getChapterId());
        }
    };

    private void openReader(int chapterId) {
        // In result mode, the chapter id goes back to the starting activity under chapterID with
        // RESULT_OK. Either way the catalogue finishes.
        if (readingRun) {
            Intent intent = new Intent();
            intent.putExtra("chapterID", chapterId);
            ActivityCatalogue.this.setResult(RESULT_OK, intent);
            finish();
        } else {
            BookOpener.startReaderAtChapter(this, bookId, chapterId);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        // Paired with unregisterDownloadListeners in onPause, so each listener is attached once
        // while visible.
        registerDownloadListeners();

        // The local variable shadows the field. A null book closes the screen with result code 1.
        // A different user id replaces the field and moves the highlight to that book's read
        // chapter.
        Book book = bookInfo.getBook();
        if (book == null) {
            setResult(1);
            finish();
        } else if (book.getUserId() != this.book.getUserId()) {
            this.book = book;
            chapterAdapter.setCurrentChapterId(this.book.getlReadChapterId());
        }

        // VIP subscription states are refreshed on every resume; a successful refresh reloads the
        // list.
        new VipStatusTask().exe(new Void[0]);

        com.umeng.analytics.MobclickAgent.onPageStart(this.getClass().getName());
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterDownloadListeners();
        com.umeng.analytics.MobclickAgent.onPageEnd(this.getClass().getName());
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        inBackground = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChaptersDownloadedlEvent(ChaptersDownloadedEvent event) {
        // Opens the reader at bookInfo's current chapter and closes the catalogue.
        BookOpener.startReaderAtChapter(this, bookId, bookInfo.getCurrentChapterId());
        finish();
    }

    /**
     * 注册下载监听
     */
    private void registerDownloadListeners() {
        // The same lookup as unregisterDownloadListeners, so the removals target the task the
        // listeners were added to.
        DownloadTask task = DownloadManager2.getInstance().getTask(bookId, 0);

        // 注册单个章节下载更新监听
        task.addStatusListener(downloadListener);
        // 注册批量下载进度监听
        task.addProgressListener(batchDownloadListener);
    }

    /**
     * 解除注册
     */
    private void unregisterDownloadListeners() {
        DownloadTask task = DownloadManager2.getInstance().getTask(bookId, 0);

        task.removeStatusListener(downloadListener);
        task.removeProgressListener(batchDownloadListener);
    }

    // 单独章节下载状态监听
    private DownloadTask.DownloadStatusListener downloadListener = new DownloadTask.DownloadStatusListener() {
        @Override
        public void onDownloadStatus(DownloadTask2 item) {
            // Events for other books are ignored.
            if (item.getBookId() != bookId) {
                return;
            }
            if (item.getStatus() == DownloadTask2.TaskStatus.Done) {
                try {
                    // The task offset is used as an index into bookInfo's chapter list. An
                    // out-of-range offset is logged, and the adapter is still refreshed.
                    bookInfo.getChapters().get(item.getOffset()).setDownTime(System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (chapterAdapter != null) {
                    chapterAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    // 批量下载进度监听，更新下载按钮的文字
    private DownloadTask.DownloadProgressListener batchDownloadListener = new DownloadTask.DownloadProgressListener
            (3) {
        @Override
        public void onProgress(DownloadTask2 item, int current, int total) {
            // A zero total would divide by zero in the percentage below.
            if (total == 0) {
                return;
            }

            // When progress reaches 2, the reader opens with the batch download tag as payload and
            // the catalogue closes.
            if (current == 2) {
                BookOpener.startReaderWithPayload(ActivityCatalogue.this, bookId, bookInfo.getCurrentChapterId(), ActivityBatchDownload.TAG);
                ActivityCatalogue.this.finish();
            }

            if (downloadFreeView != null) {
                // Integer percentage, e.g. 3 of 8 gives 3*100/8 = 37%.
                downloadFreeView.setText("正在下载（" + (current * 100 / total) + "%）");
            }
        }

        @Override
        public void onComplete(DownloadTask2 item, int state, int total) {
            // Restores the label that loadBookData chose for paid or free books.
            if (downloadFreeView != null) {
                if (!bookInfo.isFreeBook()) {
                    downloadFreeView.setText(ActivityCatalogue.this.getResources().getString(R.string.batch_download));
                } else {
                    downloadFreeView.setText(ActivityCatalogue.this.getResources().getString(R.string.free_down));
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fib_title_left:
                handleExit();
                break;
            case R.id.fib_title_right:
                if (chapterAdapter != null) {
                    // Reverses m_chapters in place, then hands the same list back so the adapter
                    // redraws in the new order.
                    toggleReverseOrder();
                    chapterAdapter.setChapters(m_chapters);
                    chapterAdapter.notifyDataSetChanged();
                }
                com.umeng.analytics.MobclickAgent.onEvent(this, "catalog_reverseOrderButton_click");
                StatisticsUtil.onReverseOrderClick(this, "" + bookId, bookName);
                break;
            case R.id.download_free: {
                // Throttled clicks return early and record no statistic.
                if (!isClickAllowed()) {
                    return;
                }
                try {
                    if (!NetworkMonitor.getInstance(TelsaVoApp.mApp).isConnected()) {
                        showToast(getResources().getString(R.string.network_error));
                    } else {
                        // Mobile data asks for confirmation first and Wi-Fi opens the dialog
                        // directly; any other network type does nothing. The statistic below is
                        // recorded in every non-throttled case.
                        if (NetworkUtils.getNetworkType(TelsaVoApp.mApp) == NetworkUtils.NetworkType.Mobile) {
                            Resources resources = getResources();
                            ConfirmDialog.create(this,
                                    resources.getString(R.string.sure_down),
                                    resources.getString(R.string.down_2g3_alert),
                                    resources.getString(R.string.submit),
                                    resources.getString(R.string.cancel),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showDownloadDialog();
                                        }
                                    }, null, true, true, true).display();
                        } else if (NetworkUtils.getNetworkType(TelsaVoApp.mApp) == NetworkUtils.NetworkType.Wifi) {
                            showDownloadDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StatisticsUtil.onDownloadClick(this, "" + bookId, bookName);
                break;
            }
            default:
                break;
        }
    }

    // 显示下载对话框
    private void showDownloadDialog() {
        Book book = bookInfo.getBook();
        BatchDownloadDialog dialog = new BatchDownloadDialog(this, book);
        // Maps the dialog's loading callbacks onto this activity's loading indicator.
        dialog.setLoadingListener(new BatchDownloadDialog.LoadingListener() {
            @Override
            public void onShowLoading() {
                showLoading();
            }

            @Override
            public void onHideLoading() {
                hideLoading();
            }
        });

        dialog.setDownloadResultListener(new BatchDownloadDialog.DownloadResultListener() {
            @Override
            public void onResult(boolean isDone) {
                // A result that is not done turns off the exit popup, marks the book changed for
                // onBackPressed and posts DownloadStatusEvent(false).
                if (!isDone) {
                    showExitPop = false;
                    bookChanged = true;
                    EventBus.getDefault().post(new DownloadStatusEvent(false));
                }
            }
        });
        // Touching outside does not dismiss the dialog.
        dialog.setDismissOnTouchOutside(false);
        dialog.showDialog();
    }

    /**
     * 获取目录的异步任务
     */
    private class ChapterLoadTask extends BackgroundTask {

        boolean showProgress = false;
        boolean scrollToRead = false;
        boolean forceReload = false;
        /**
         * Hands the loaded list from the background step to onChaptersLoaded. It is the manager's
         * own list, not a copy.
         */
        private List<Chapter> loadedChapters;

        public ChapterLoadTask(boolean bShow, boolean bScroll) {
            showProgress = bShow;
            scrollToRead = bScroll;
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                showLoading();
            }
        }

        @Override
        protected Object doInBackground(Object[] param) {
            // Callers always pass a Boolean array whose first element says whether to rebuild
            // bookInfo.
            Boolean[] p = (Boolean[]) param;
            return loadChapters(p);
        }

        @Override
        protected void onPostExecute(Object result) {
            onChaptersLoaded((Integer) result);
        }

        /**
         * Runs off the main thread and returns 0 on success, or 2 for a missing or empty list or
         * any exception. It rewrites m_lastindex, and also bookInfo when param[0] is true; m_chapters
         * is updated in onChaptersLoaded.
         */
        protected Integer loadChapters(Boolean... param) {
            try {
                // A null or empty parameter array leaves forceReload false, so the current
                // bookInfo is reused.
                if (param != null && param.length > 0) {
                    forceReload = param[0];
                    if (forceReload) {
                        // 重新获取书籍数据
                        bookInfo = ReadingChapterFactory.getInstance().createChapter(1, bookId);
                    }
                }
                Logger.d(ActivityCatalogue.class.getSimpleName(), " GetContentsTask doInBackground");
                // A result that is not an ArrayList throws here, and the catch turns it into 2.
                List<Chapter> chapterList =
                        (ArrayList<Chapter>) bookInfo.getChapters();
                if (chapterList == null || chapterList.isEmpty()) {
                    return 2;
                }
                loadedChapters = chapterList;
                // If the read chapter is not found, m_lastindex keeps its previous value, which
                // starts at 0.
                if (scrollToRead) {
                    int n = book.getlReadChapterId();
                    int count = chapterList.size();
                    for (int i = 0; i < count; i++) {
                        if (chapterList.get(i).getChapterId() == n) {
                            m_lastindex = i;
                            break;
                        }
                    }
                }
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return 2;
            }
        }

        protected void onChaptersLoaded(Integer result) {
            Logger.d(ActivityCatalogue.class.getSimpleName(), " GetContentsTask onPostExecute");
            if (showProgress) {
                hideLoading();
            }
            // Loading is hidden first, so no indicator stays up when the activity is already
            // finishing.
            if (isFinishing()) return;
            if (result == 0) {
                // Clearing and refilling keeps the list instance the adapter and click listener
                // use. Copying the elements means reversing m_chapters leaves bookInfo's list
                // untouched.
                m_chapters.clear();
                m_chapters.addAll(loadedChapters);
                if (reverseOrder) {
                    Collections.reverse(m_chapters);
                }
                chapterAdapter.setChapters(m_chapters);
                chapterAdapter.notifyDataSetChanged();
                if (scrollToRead) {
                    // The index is mirrored for reverse order. With 10 chapters and read index 2,
                    // row 10 - 1 - 2 = 7 is selected.
                    chapterListView.setSelection(reverseOrder ? m_chapters.size() - 1 - m_lastindex : m_lastindex);
                }
            } else {
                showToast("目录出错");
                // A failed load closes the screen with result code 1.
                setResult(1);
                finish();
            }
        }
    }

    /**
     * vip章节订阅状态获取
     *
     */
    private class VipStatusTask extends BackgroundTask {

        @Override
        protected Object doInBackground(Object[] param) {
            Void[] p = (Void[]) param;
            return fetchVipStatus(p);
        }

        @Override
        protected void onPostExecute(Object result) {
            onVipStatusFetched((Integer) result);
        }

        /**
         * Returns 0 after saving new VIP states, or 2 on a null response, an empty result, an
         * unparsable id or any other exception.
         */
        protected Integer fetchVipStatus(Void... params) {
            try {
                Downloader downloader = new Downloader(getApplicationContext());
                int[] ids = {bookId};
                ZHResponse<List<OrderedChapterId>> response = downloader.getOrderedChapterIds(ids);
                if (response == null || response.getResult() == null) {
                    return 2;
                }
                OrderedChapterId order = response.getResult().get(0);
                HashSet<Integer> orderIds = new HashSet<Integer>();
                // The ids arrive as one comma-separated string. A string of one character or less
                // leaves the set empty, so every VIP chapter is then marked unsubscribed.
                if (order != null && order.getChapterIds().length() > 1) {
                    String[] orders = order.getChapterIds().split(",");
                    if (orders.length > 0) {
                        for (String orderId : orders) {
                            orderIds.add(Integer.parseInt(orderId));
                        }
                    }
                }

                List<Chapter> modifyChapters = new ArrayList<Chapter>();
                for (final Chapter chapter : bookInfo.getChapters()) {
                    // Only VIP chapters are changed and saved: status 1 if the id is in the
                    // ordered set, 0 otherwise.
                    if (chapter.getVip() == 1) {
                        if (orderIds.contains(chapter.getChapterId())) {
                            chapter.setStatus((short) 1);
                        } else {
                            chapter.setStatus((short) 0);
                        }
                        modifyChapters.add(chapter);
                    }
                }
                BookDao bookDao = BookDao.getInstance(getApplicationContext());
                bookDao.updateChapterStatus(bookId, modifyChapters);
                // Rebuilds bookInfo so the reload in onVipStatusFetched reads the saved states.
                bookInfo = ReadingChapterFactory.getInstance().createChapter(1, bookId);
                return 0;
            } catch (Exception e) {
            }
            return 2;
        }

        protected void onVipStatusFetched(Integer result) {
            if (result == 0) {
                // The manager was already rebuilt in the background, so this reload passes false.
                new ChapterLoadTask(true, true).exe(new Boolean[]{false});
            }
        }
    }

    @Override
    public void finish() {
        // Every exit path goes through here, so the loading indicator is always removed.
        hideLoading();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the listener registered through checkUpdate in loadBookData.
        DirCheckHelper.getInstance().removeDirListener(dirChangeListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Result code 2 tells the caller the book changed after a batch download.
        if (bookChanged) {
            Intent intent = new Intent();
            intent.putExtra("RefreshExtraInfo", false);
            setResult(2, intent);
        }
        handleExit();
        // With the popup showing, the default back handling is skipped so the activity stays open.
        if (!showExitPop) {
            super.onBackPressed();
        }
    }

    // 退出处理
    public void handleExit() {
        // The popup path starts its ShowTask and keeps the activity open. Otherwise
        // CatalogueExitEvent is posted, and a failure while posting is logged; finish still runs.
        if (showExitPop) {
            ReadExitPopup pop = new ReadExitPopup(this, bookId);
            pop.new ShowTask(this, bookId).exe(new Void[0]);
        } else {
            try {
                EventBus.getDefault().post(new CatalogueExitEvent());
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    /**
     * Reverses the shared list in place and flips the icon, the adapter flag and reverseOrder
     * together. An OutOfMemoryError during the reverse is logged after requesting a GC.
     */
    private synchronized void toggleReverseOrder() {
        showLoading();
        try {
            Collections.reverse(m_chapters);
        } catch (OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();
        }
        if (reverseOrder) {
            getTitleRightView().setImageResource(
                    R.drawable.pic_catalog_reverse_order);
            chapterAdapter.setReverseOrder(false);
            reverseOrder = false;
        } else {
            getTitleRightView().setImageResource(
                    R.drawable.pic_catalog_sequent_order);
            chapterAdapter.setReverseOrder(true);
            reverseOrder = true;
        }

        hideLoading();
    }
}
