/*
 * Shows one book's chapters in groups so the user can select them, buy the selected paid ones
 * through a batch-purchase request, and queue chapters for download, with each row reflecting its
 * download result. onCreate reads the intent extras, registers DownloadManager listeners keyed by
 * bookId, then syncs the book; when the sync succeeds, InitDataCallback starts a
 * BatchDownloadHelper task whose callbacks fill the adapter and show the bottom DiscountPopup.
 * onCardsExposed queues chapters for download, and onCardsChanged sends a purchase whose callback
 * marks the chapters bought and then queues them the same way. The selectAll flag drives both the
 * select-all label and its visibility, and listHeight keeps the list's full height so it can be
 * shrunk while the popup is open. Download listeners are removed in onDestroy, and also in onPause
 * when the screen is finishing, where the helper task is cancelled too.
 */
package com.telsavo.reader.ui.batch2download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.net.bean.BatchBuyChapterBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.batch2download.adapter.ExpandRecyclerAdapter;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.view.FilterImageButton;

import app.common.log.ProgressLogger;
import analytics.events.UrlConfig;
import com.telsavo.reader.db.BookDao;
import app.download.DownloadJob;
import app.download.DownloadTask2;
import app.download.DownloadManager;
import lib.common.reader.event.DirReloadEvent;
import app.core.reader.event.DownloadReleaseEvent;
import app.core.reader.event.DownloadStartedEvent;
import app.reader.core.event.RefreshBalanceEvent;
import app.reader.core.net.api.AccountApi;
import app.net.api.ApiCallback;
import app.pay.poll.PayHelper;
import app.card.listener.ExposureListener;
import app.card.listener.LoadListener;
import app.chapter.purchase.BatchDownloadHelper;
import app.chapter.purchase.DiscountPopup;
import app.core.reader.ui.batch.DownloadConstants;
import app.chapter.purchase.model.ExpandChapter;
import app.reader.core.ui.shelf.BookFeatureChecker;
import app.shelf.LevelUpDialogs;
import app.util4.ActivityNavigator;
import app.reader.core.util.stats.AnalyticsTracker;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义下载
 */
public class UserDefinedBatchDownloadActivity extends BaseActivity implements View.OnClickListener,
        LoadListener, ExposureListener, BatchDownloadHelper.BatchDownloadListener {

    private static final String TAG = UserDefinedBatchDownloadActivity.class.getSimpleName();
    /**
     * Stays -1 until initViews reads the extra; the listener registration and the book lookup both
     * key on it, so they must run after initViews.
     */
    private int bookId = -1;
    private FilterImageButton backButton;
    private TextView selectAllView;
    private RecyclerView recyclerView;
    private ExpandRecyclerAdapter adapter;
    /**
     * Mirrors the select-all toggle; updateSelectAllLabel derives the label from it, and any
     * failed chapter download resets it to false.
     */
    private boolean selectAll;
    /**
     * Both lists are saved by onCardsChanged so that buyCallback can later mark the bought
     * chapters and queue the full selection for download.
     */
    private List<ExpandChapter> buyChapters;
    private List<ExpandChapter> chapterList;
    private String orderSource;
    private Book book;
    /**
     * Full list height, captured the first time adjustListHeight runs; 0 means it has not been
     * captured yet, and it is used to restore the list once the popup closes.
     */
    private int listHeight = 0;
    private DiscountPopup chapterDialog;
    //是否自动全选，默认false
    private boolean selectAllOnLaunch = false;

    /**
     * Handles the batch-purchase response; a purchase counts as done only when the result holds a
     * non-empty array of ordered chapter ids, and anything else follows one of the failure paths.
     */
    private ApiCallback<ZHResponse<BatchBuyChapterBean>> buyCallback = new ApiCallback<ZHResponse<BatchBuyChapterBean>>() {
        @Override
        public void onSuccess(ZHResponse<BatchBuyChapterBean> response) {
            if (isSuccess(response) && response.getResult() != null) {
                BatchBuyChapterBean result = response.getResult();
                long[] ids = result.getOrderedChapterIds();
                LevelUpDialogs.show(UserDefinedBatchDownloadActivity.this, result.getBookFansLevelUpNotice());
                if (ids != null && ids.length > 0) {
                    notifyDownloadStarted();
                    UserDefinedBatchDownloadActivity.this.showToast(getResources().getString(R.string.buy_chapter_suc));
                    // The ids are narrowed from long to int for DirReloadEvent; the chapter-sync
                    // event is posted only when downloadBookIds returns true.
                    boolean isLogin = DirManager.getInstance(TelsaVoApp.mApp).downloadBookIds(bookId, ids, 1);
                    if (isLogin) {
                        List<Integer> newChapterIds = new ArrayList<>();
                        for (long chapterId : ids) {
                            newChapterIds.add((int) chapterId);
                        }
                        //发送购买成功后 章节同步的 事件
                        org.greenrobot.eventbus.EventBus.getDefault().post(new DirReloadEvent(bookId, newChapterIds));
                    }
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshBalanceEvent(DownloadConstants.BATCH_BUY_REFRESH));
                    // 标记章节状态为已购买
                    if (buyChapters != null && adapter != null) {
                        // Rows are marked purchased before onCardsExposed queues them, so the
                        // adapter already shows them as bought when the downloads start.
                        adapter.onChaptersPurchased(buyChapters);
                    }
                    if (chapterList != null) {
                        // Passes the whole selection from the purchase request, not only the
                        // bought chapters, into the download path, which also dismisses the popup
                        // and does nothing when the network is unavailable.
                        onCardsExposed(chapterList);
                    }
                } else {
                    UserDefinedBatchDownloadActivity.this.showToast(getResources().getString(R.string.buy_chapter_fail));
                    // onCardsChanged hid the select-all button when selectAll was true, so a
                    // failed purchase shows it again.
                    if (selectAll) {
                        setSelectAllVisible(true);
                    }
                }
            } else if (response != null && response.getCode() == 401) {
                UserDefinedBatchDownloadActivity.this.showToast("请先登录");
            } else {
                onFailure(null);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            UserDefinedBatchDownloadActivity.this.showToast(getResources().getString(R.string.buy_chapter_fail));
            if (selectAll) {
                setSelectAllVisible(true);
            }
        }

        @Override
        public void onStart() {
            hideLoading();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_user_defined_download, 9);
        setTitleRes(2131493761);
        // initViews must come first because it reads bookId and finds the views that bindListeners
        // attaches to; loadBook(null) then loads the book from BookDao by that id.
        initViews();
        bindListeners();
        loadBook(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through closeActivity, so an open popup is dismissed
        // before the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeActivity() {
        if (chapterDialog != null && chapterDialog.isShowing()) {
            chapterDialog.dismiss();
            adjustListHeight();
        }
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        //退出下载页面的时候
        if (isFinishing()) {
            releaseDownloads();
        }
    }

    @Override
    public void onDestroy() {
        // Also runs when the screen was finished, so in that case the listeners are removed a
        // second time after releaseDownloads.
        unregisterDownloadListeners();
        super.onDestroy();
    }

    /**
     * Posts the release event, stops row updates, and cancels the chapter-loading task that
     * BatchDownloadHelper holds statically.
     */
    private void releaseDownloads() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadReleaseEvent());
        unregisterDownloadListeners();
        BatchDownloadHelper.cancelCurrentTask();
    }

    private void hideLoadingDialog() {
        if (chapterDialog != null && chapterDialog.isShowing()) {
            chapterDialog.dismiss();
            adjustListHeight();
        }
    }

    private Book getBookById(int bookId) {
        return BookDao.getInstance(this).getBook(bookId);
    }

    /**
     * A null argument reloads the book from the database by bookId. The sync runs only when bookId
     * is positive, the book exists and the network is available; otherwise the error view is
     * shown. The result comes back through InitDataCallback.
     */
    private void loadBook(Book book) {
        if (book == null) {
            this.book = getBookById(bookId);
        } else {
            this.book = book;
        }
        if (bookId > 0 && this.book != null && !isNetworkUnavailable()) {
            showLoading();
            BookDao.getInstance(TelsaVoApp.mApp).syncBook((short) 1, this.book,
                    " UserDefinedBatchDownloadActivity -> initData() ", new InitDataCallback(this));
        } else {
            showErrorView();
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        findViewById(R.id.back_to_read_tv).setOnClickListener(this);
        registerDownloadListeners();
    }

    /**
     * Both listeners are registered under bookId, and unregisterDownloadListeners must remove them
     * under the same id.
     */
    private void registerDownloadListeners() {
        DownloadManager downloader = DownloadManager.getInstance(this);
        downloader.addStatusListener(bookId, downloadListener);
        downloader.addChapterListener(bookId, downloadTaskListener);
    }

    /**
     * Any time a batch for this book finishes, refreshDownloadState resets the finished rows and
     * decides whether select-all is still offered.
     */
    private final DownloadJob.BatchStateListener downloadListener = new DownloadJob.BatchStateListener() {

        @Override
        public void onBatchStart(int bookId, int downloadCid) {
            ProgressLogger.info(UserDefinedBatchDownloadActivity.TAG, "onStart");
        }

        @Override
        public void onBatchTaskCancelled(int bookId, int downloadCid) {
        }

        @Override
        public void onFinish(int bookId) {
            ProgressLogger.info(UserDefinedBatchDownloadActivity.TAG, "onFinish");
            refreshDownloadState();
        }

    };

    /**
     * 通过此方法显示所有下载状态
     */
    private final DownloadJob.TaskFinishListener downloadTaskListener = new DownloadJob.TaskFinishListener() {
        // Ignores tasks for other books. Done marks the row as downloaded, and any of the five
        // failure statuses marks it as not downloaded and clears selectAll so the label offers
        // selecting all again. Any other status is ignored, and nothing changes when the adapter
        // or the book is missing.
        @Override
        public void onTaskFinished(DownloadTask2 downloadTask) {
            if (downloadTask == null) {
                return;
            }
            if (downloadTask.getBookId() != bookId) {
                return;
            }
            if (downloadTask.getStatus() == DownloadTask2.TaskStatus.Done) { //下载完成
                int chapterId = downloadTask.getChapterId();
                if (adapter == null || book == null) {
                    return;
                }
                ProgressLogger.debug(UserDefinedBatchDownloadActivity.TAG, "章节id：" + chapterId + "已经下载完成！");
                adapter.updateChapterDownloadState(chapterId, true);
            } else if (downloadTask.getStatus() == DownloadTask2.TaskStatus.Failed || downloadTask
                    .getStatus() == DownloadTask2.TaskStatus.Cancelled || downloadTask.getStatus() == DownloadTask2.TaskStatus
                    .NoPermission || downloadTask.getStatus() == DownloadTask2.TaskStatus.NotExist || downloadTask.getStatus() == DownloadTask2
                    .TaskStatus.AccountError) { //下载失败
                int chapterId = downloadTask.getChapterId();
                if (adapter == null || book == null) {
                    return;
                }
                ProgressLogger.debug(UserDefinedBatchDownloadActivity.TAG, "章节id：" + chapterId + "下载失败！");
                adapter.updateChapterDownloadState(chapterId, false);
                selectAll = false;
                updateSelectAllLabel();
            }
        }
    };

    /**
     * 下载结束后，重置各章节的状态
     */
    @SuppressLint("NotifyDataSetChanged")
    private void refreshDownloadState() {
        // Recomputes row state after a batch finishes: rows in status 1 go back to status 0 and
        // are deselected, and the select-all button is shown only if some chapter has no download
        // time.
        if (adapter == null) {
            return;
        }
        SparseArray<List<ExpandChapter>> itemMap = adapter.getChapterGroups();
        if (itemMap == null) {
            return;
        }
        boolean hasNoCached = false;
        // Groups are read by key i from 0 to size()-1, so only groups keyed by those consecutive
        // integers are visited.
        for (int i = 0; i < itemMap.size(); i++) {
            List<ExpandChapter> temps = itemMap.get(i, null);
            if (temps != null) {
                for (int j = 0; j < temps.size(); j++) {
                    // A download time of 0 or less means the chapter has no local copy yet.
                    if (temps.get(j).getChapter().getDownTime() <= 0) {
                        hasNoCached = true;
                    }
                    //下载完成 重置为未下载状态，状态与是否选中分开放置
                    if (temps.get(j).getDownloadStatus() == 1) {
                        temps.get(j).setDownloadStatus(0);
                        temps.get(j).setSelectedStatus(0);
                        adapter.resetItemState(temps.get(j).getGroup());
                    }
                }
            }
        }
        // Example: with three chapters and one whose download time is 0, hasNoCached becomes true,
        // so the button is shown reading "全选". If every chapter has a download time, the button is
        // hidden because nothing is left to download.
        if (hasNoCached) {
            selectAll = false;
            updateSelectAllLabel();
            setSelectAllVisible(true);
        } else {
            setSelectAllVisible(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the three intent extras, with defaults of -1, null and false when no intent is
     * present. It then wires the adapter back to this activity and builds the full-width bottom
     * popup that reports through this activity's callbacks.
     */
    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            bookId = intent.getIntExtra(KEY_BOOK_ID, -1);
            orderSource = intent.getStringExtra(KEY_ORDER_SOURCE);
            selectAllOnLaunch = intent.getBooleanExtra(KEY_SELECT_ALL, false);
        }
        backButton = (FilterImageButton) findViewById(R.id.page_back_btn);
        selectAllView = (TextView) findViewById(R.id.buy_selectall);
        recyclerView = (RecyclerView) findViewById(R.id.chapters_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExpandRecyclerAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        setSelectAllVisible(false);

        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        DiscountPopup.Builder builder = new DiscountPopup.Builder(this);
        builder.setLayoutResId(R.layout.item_loading);
        builder.setAnimationStyle(R.style.DialogStyleButtonBottom);
        builder.setSize(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setFocusable(false);
        builder.setOutsideTouchable(false);
        builder.setCallback(this);
        builder.setGravity(bookId);
        chapterDialog = builder.build();
    }

    private void unregisterDownloadListeners() {
        DownloadManager downloader = DownloadManager.getInstance(this);
        downloader.removeStatusListener(bookId, downloadListener);
        downloader.removeChapterListener(bookId, downloadTaskListener);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back_btn:
                closeActivity();
                break;
            case R.id.buy_selectall:
                // Flips the flag and applies it to every row through the adapter, so a second tap
                // deselects everything.
                selectAll = !selectAll;
                updateSelectAllLabel();
                if (adapter != null) {
                    adapter.selectAll(selectAll);
                }
                break;
            case R.id.back_to_read_tv:
                // Runs only when the book is loaded and still present in BookDao; if updateBook
                // returns true, loadBook(book) syncs the book again and so reloads the chapters.
                if (bookId > 0 && book != null && BookDao.getInstance(TelsaVoApp.mApp).hasBook(bookId)) {
                    boolean json = BookDao.getInstance(TelsaVoApp.mApp).updateBook(book, false);
                    if (json) {
                        loadBook(book);
                    }
                }
                break;
        }
    }

    /**
     * Unlike the toggle in onClick, this always selects everything; onChaptersLoaded uses it when
     * the launch extra asks for auto-selection.
     */
    private void selectAllChapters() {
        selectAll = true;
        updateSelectAllLabel();
        if (adapter != null) {
            adapter.selectAll(selectAll);
        }
    }

    private void setSelectAllVisible(boolean isVisible) {
        if (this.selectAllView != null) {
            this.selectAllView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void updateSelectAllLabel() {
        if (this.selectAllView != null) {
            this.selectAllView.setText(selectAll ? "取消全选" : "全选");
        }
    }

    @Override
    public void onDataLoaded(boolean onLoad, List<ExpandChapter> chapterList, boolean fromNet) {
        this.selectAll = onLoad;
        updateSelectAllLabel();
        if (chapterList == null) {
            return;
        }
        showChapters(chapterList, fromNet);
    }

    @Override
    public void onCardsExposed(List<ExpandChapter> chapterList) {
        AnalyticsTracker.track(this, "download");
        if (isNetworkUnavailable()) {
            return;
        }
        hideLoadingDialog();
        insertToDownloadList(chapterList);
    }

    /**
     * Clears the adapter selection, sorts the given list in place by chapter sequence, marks each
     * row as downloaded, and queues the chapters in that order.
     */
    private void insertToDownloadList(List<ExpandChapter> list) {
        if (adapter == null || list == null) {
            return;
        }
        adapter.clearSelection();
        List<Chapter> chapters = new ArrayList<>(list.size());
        // The sort reorders the caller's list itself, including the chapterList saved by
        // onCardsChanged. The comparator returns the difference of the two sequence numbers, so
        // chapters with sequences 5, 2 and 9 are queued as 2, 5, 9.
        Collections.sort(list, (o1, o2) -> o1.getChapter().getSequence() - o2.getChapter().getSequence());
        for (int i = 0; i < list.size(); i++) {
            int mCid = list.get(i).getChapter().getChapterId();
            ProgressLogger.debug(TAG, "下载章节：id=" + mCid + "，title=" + list.get(i).getChapter().getName());

            chapters.add(list.get(i).getChapter());
            adapter.markChapterDownloaded(list.get(i));
        }
        DownloadManager.getInstance(this).downloadChaptersAndRetry(bookId, chapters, true);
        notifyDownloadStarted();
        // The select-all button stays visible only when not everything was selected.
        setSelectAllVisible(!selectAll);
    }

    /**
     * Marks the book in BookFeatureChecker once, then posts a download-started event and a
     * directory reload without chapter ids.
     */
    private void notifyDownloadStarted() {
        if (!BookFeatureChecker.INSTANCE.isMarked(bookId)) {
            BookFeatureChecker.INSTANCE.mark(bookId);
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadStartedEvent(bookId));
        org.greenrobot.eventbus.EventBus.getDefault().post(new DirReloadEvent(bookId));
    }

    @Override
    public void onCardsChanged(List<ExpandChapter> chapterList, List<ExpandChapter> buyChapters) {
        AnalyticsTracker.track(this, "buy");
        if (isNetworkUnavailable()) {
            return;
        }
        this.chapterList = chapterList;
        this.buyChapters = buyChapters;
        showLoading();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < buyChapters.size(); i++) {
            builder.append(buyChapters.get(i).getChapter().getChapterId());
            if (i < buyChapters.size() - 1) {
                builder.append(",");
            }
        }
        AccountApi.batchBuyChapters(bookId, buyChapters.size(), builder.toString(), orderSource,
                buyCallback);
        setSelectAllVisible(!selectAll);
    }

    @Override
    public void onTaskStarted() {
        showLoading();
        setSelectAllVisible(false);
    }

    @Override
    public void onScrolled(int operation) {
        String dialogUrl = String.format(UrlConfig.RECHARGE_URL, operation, "3") + "&bookId=" + bookId;
        PayHelper.passThrough(dialogUrl);
        ActivityCommonWebView.startWithUrl(this, dialogUrl);
        //充值按钮点击事件
        AnalyticsTracker.track(this, "charge");
    }

    @Override
    public void onChaptersLoaded(List<Chapter> list, List<ExpandChapter> flattenChapterList, SparseArray<List<ExpandChapter>> itemMap) {
        this.hideLoading();
        if (this.adapter == null) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        // A zero change duration makes updated rows redraw without a change animation, while adds,
        // removes and moves stay briefly animated.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setAddDuration(50);
        recyclerView.getItemAnimator().setRemoveDuration(50);
        recyclerView.getItemAnimator().setMoveDuration(200);
        Book book = getBookById(bookId);
        // The last-read chapter id becomes the start chapter, or -1 when the book is not in the
        // database.
        adapter.setStartChapterId(book != null ? book.getlReadChapterId() : -1);
        adapter.setChapters(list);
        adapter.setAllItems(flattenChapterList);
        adapter.setChapterGroups(itemMap);
        adapter.setDisplayItems(flattenChapterList);

        // The scroll is posted 50 ms later so that it runs after the adapter has received its new
        // rows.
        recyclerView.postDelayed(this::scrollToPendingPosition, 50);
        setSelectAllVisible(true);

        // 是否自动全选
        if (selectAllOnLaunch) {
            selectAllChapters();
        }
    }

    /**
     * computeStartPosition returns -1 when there is no position to jump to; otherwise that row is
     * scrolled to the top of the list with zero offset.
     */
    private void scrollToPendingPosition() {
        if (recyclerView != null && adapter != null && adapter.computeStartPosition() != -1) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(adapter.computeStartPosition(),
                    0);
            recyclerView.getItemAnimator().setAddDuration(50);
        }
    }

    @Override
    public void onError() {
        showErrorView();
    }

    /**
     * Skips work when the popup or the list is missing or the screen is finishing. An empty list
     * from a local source only dismisses the popup; otherwise the chapters are bound and the popup
     * opens at the bottom, anchored on the list, with the list shrunk to fit.
     */
    private void showChapters(List<ExpandChapter> chapterList, boolean fetchFromNet) {
        if (chapterDialog == null || chapterList == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (chapterList.size() == 0 && !fetchFromNet) {
            hideLoadingDialog();
            return;
        }
        chapterDialog.bindChapters(chapterList, fetchFromNet);
        if (!chapterDialog.isShowing()) {
            chapterDialog.show(recyclerView, Gravity.BOTTOM);
            adjustListHeight();
        }
    }

    /**
     * Captures the full height once. While the popup is showing, it waits 500 ms and then shrinks
     * the list by the popup's height; for example, 1600 px minus a 600 px popup leaves 1000 px.
     * Otherwise it restores the full height.
     */
    private void adjustListHeight() {
        if (recyclerView == null) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        if (listHeight == 0) {
            listHeight = recyclerView.getMeasuredHeight();
        }
        if (chapterDialog != null && chapterDialog.isShowing()) {
            recyclerView.postDelayed(() -> applyListHeight(params), 500);
        } else {
            if (recyclerView != null) {
                params.height = listHeight;
                recyclerView.setLayoutParams(params);
            }
        }
    }

    /**
     * Checks again because the popup may have been dismissed during the 500 ms delay, in which
     * case the height is left unchanged.
     */
    private void applyListHeight(LinearLayout.LayoutParams params) {
        if (chapterDialog != null && chapterDialog.isShowing() && recyclerView != null) {
            params.height = listHeight - chapterDialog.getHeight();
            recyclerView.setLayoutParams(params);
        }
    }

    /**
     * 书籍信息加载后的回调
     *
     * @see BookDao#syncBook(short, Book, String, BookDao.BookShelfCallback)
     */
    private static class InitDataCallback implements BookDao.BookShelfCallback {
        private final Reference<UserDefinedBatchDownloadActivity> activityRef;

        InitDataCallback(UserDefinedBatchDownloadActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(Bundle data) {
            final UserDefinedBatchDownloadActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }

            activity.hideLoading();
            ProgressLogger.debug("UserDefineBatchDownloadActivity", "章节获取完成！");
            // Chapters are loaded only after the book sync succeeds. The results come back through
            // the BatchDownloadListener callbacks.
            BatchDownloadHelper.startTask(activity, activity.bookId, activity);
        }

        @Override
        public void onFailure(Bundle data) {
            final UserDefinedBatchDownloadActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            activity.showErrorView();
        }
    }

    private static final String KEY_BOOK_ID = "key_book_id";
    private static final String KEY_ORDER_SOURCE = "key_order_source";
    private static final String KEY_SELECT_ALL = "key_select_all";


    /**
     * Packs the book id, the order source and the auto-select flag into the extras that initViews
     * reads back, then starts the screen through ActivityNavigator.
     */
    public static void startActivity(Context context, int bookId, String orderSource, boolean selectAll) {
        Intent intent = new Intent(context, UserDefinedBatchDownloadActivity.class);
        intent.putExtra(KEY_BOOK_ID, bookId);
        intent.putExtra(KEY_ORDER_SOURCE, orderSource);
        intent.putExtra(KEY_SELECT_ALL, selectAll);
        ActivityNavigator.INSTANCE.startActivity(context, intent);
    }

    /**
     * Same as the four-argument overload, with auto-selection turned off.
     */
    public static void startActivity(Context context, int bookId, String orderSource) {
        startActivity(context, bookId, orderSource, false);
    }
}
