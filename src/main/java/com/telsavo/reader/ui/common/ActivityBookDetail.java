/*
 * Shows one book passed in the launching Intent and lets the user read it or save it to the local
 * shelf and download its chapters. onCreate reads the "book" extra, binds the views, then initData
 * fills them, wires listeners, creates the helpers and starts a BookDetailLoadTask. onResume
 * registers the chapter and batch-download listeners and sets the buttons from the local book
 * database; onPause removes both listeners. startDownload inserts a local Book row before asking
 * DirManager for chapters, and onActivityResult restarts that path after certain returning
 * screens. Several fields are package-private, so same-package helpers built with this activity
 * can reach them.
 */
package com.telsavo.reader.ui.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.app.AppSetup;
import com.telsavo.reader.util.PageStatistics;
import com.telsavo.reader.utils.TimeUtils;
import com.telsavo.reader.utils.ViewUtils;
import com.telsavo.reader.db.BookDatabase;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.model.Account;
import com.telsavo.reader.model.RunTimeAccount;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.ChapterBean;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.service.DirManager;

import app.toast.ToastUtils;

import java.util.List;

/**
 * 书籍详情页面
 */
public class ActivityBookDetail extends Activity {
    /**
     * Handed to BuyHelper in initData, so purchase results come back through this callback.
     */
    private com.telsavo.reader.ui.buy.BuyCallback buyCallback = new BookDetailBuyCallback(this);

    ProgressDialog progressDialog;

    Button downloadButton;
    Button readButton;

    /**
     * Set when startDownload begins and cleared on every activity result.
     */
    boolean downloadInProgress;

    private ImageView backImage;

    private com.telsavo.reader.app.ImageFetcher imageLoader;

    /* 书籍下载任务回调 */
    private app.download.DownloadJob.BatchStateListener downloadListener = new BookDetailDownloadListener(this);

    /* 目录管理回调 */
    private DirManager.ChapterDownloadListener dirListener = new BookDetailDirListener(this);
    /**
     * Cleared together with downloadInProgress in onActivityResult.
     */
    boolean loginPending;

    private ImageView bookImage;
    private TextView bookNameView;
    private TextView authorNameView;
    private TextView categoryView;
    TextView updateTimeView;
    TextView newestChapterView;
    TextView briefView;
    private ViewGroup buttonLayout;

    // 下载选项
    static final String[] chapterOptions = {"下载免费章节", "订阅全部VIP章节", "批量按章订阅"};
    // 下载选项（含购买会员）
    static final String[] chapterOptionsWithVip = {"下载免费章节", "订阅全部VIP章节", "批量按章订阅", "购买会员"};

    /**
     * Created in initData with this activity as its context.
     */
    Downloader downloader;

    /** 传入的书籍信息 */
    BookBean bookBean;

    List<ChapterBean> chapters;

    Account account;

    private DirManager dirManager;

    private app.download.DownloadManager2 downloadTaskManager;

    double price;

    Context appContext;

    /**
     * Read from the "isFromCatalogue" extra; when true the read and download buttons are hidden.
     */
    private boolean fromCatalogue;

    com.telsavo.reader.ui.buy.BuyHelper buyHelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_detail);

        loadBookFromIntent();
        // loadBookFromIntent has already called finish(); returning here skips view setup, which
        // dereferences bookBean.
        if (bookBean == null) return;

        bindViews();

        initData();
    }

    private void loadBookFromIntent() {

        // With no Intent there is no book to show, so the page closes.
        if (getIntent() == null) {
            finish();
            return;
        }
        // A missing "book" extra also yields null, which closes the page as well.
        bookBean = (BookBean) getIntent().getSerializableExtra("book");
        if (bookBean == null) finish();
    }

    private void bindViews() {
        bookImage = (ImageView) findViewById(R.id.iv_book_image);
        bookNameView = (TextView) findViewById(R.id.tv_book_name);
        authorNameView = (TextView) findViewById(R.id.tv_author_name);
        categoryView = (TextView) findViewById(R.id.tv_category);
        updateTimeView = (TextView) findViewById(R.id.tv_update_time);
        newestChapterView = (TextView) findViewById(R.id.tv_newest_chapter);
        briefView = (TextView) findViewById(R.id.tv_book_brief);

        readButton = (Button) findViewById(R.id.btn_read);
        downloadButton = (Button) findViewById(R.id.btn_download);
        backImage = (ImageView) findViewById(R.id.iv_back);
        buttonLayout = (ViewGroup) findViewById(R.id.button_layout);
    }

    private void initData() {

        // Kept for later database lookups; startDownload uses it to check whether the book is
        // already stored.
        appContext = getApplication();

        fromCatalogue = getIntent().getBooleanExtra("isFromCatalogue", false);
        if (fromCatalogue) {
            buttonLayout.setVisibility(View.GONE);
        }

        imageLoader = AppSetup.getImageFetcher();
        imageLoader.load(bookBean.getPicUrl(), bookImage);
        bookNameView.setText(bookBean.getName());
        authorNameView.setText(bookBean.getAuthorName());
        categoryView.setText(bookBean.getCategoryName());
        updateTimeView.setText(TimeUtils.formatTime(bookBean.getUpdateTime()));
        briefView.setText(bookBean.getDescription());
        readButton.setOnClickListener(readClickListener);
        downloadButton.setOnClickListener(downloadClickListener);
        backImage.setOnClickListener(new BookDetailBackListener(this));
        // Not cancelable, so it stays until refreshButtons dismisses it. startDownload shows it
        // only when chapterFlag is 1.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        downloader = new Downloader(this);
        dirManager = DirManager.getInstance(this);
        downloadTaskManager = app.download.DownloadComponent.getInstance(this).getDownloadManager();
        account = RunTimeAccount.getInstance(this).getAccount();
        buyHelper = new com.telsavo.reader.ui.buy.BuyHelper(this, bookBean.getBookId(), bookBean.getType(),
                buyCallback);

        // Started last so that every field it may read, such as dirManager, account and buyHelper,
        // is already set.
        new BookDetailLoadTask(this).start();
    }

    /**
     * Runs on each resume. It always re-enables reading, and the download button reflects the
     * database: no stored Book means "download" and enabled, a stored Book means "downloaded" and
     * disabled.
     */
    private void refreshButtons() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        ViewUtils.setEnabled(readButton, true);
        Book localBook = BookDatabase.getInstance(this).getBook(bookBean.getBookId());
        if (localBook == null) {
            // 未下载则显示“下载图书”按钮，否则显示已下载
            ViewUtils.setEnabled(downloadButton, true);
            downloadButton.setText(getString(R.string.book_detail_download_book));
        } else {
            ViewUtils.setEnabled(downloadButton, false);
            downloadButton.setText(getString(R.string.book_downloaded));
        }
    }

    /* 阅读按钮 */
    private View.OnClickListener readClickListener = new BookDetailReadListener(this);

    /* 下载按钮 */
    private View.OnClickListener downloadClickListener = new BookDetailDownloadClickListener(this);

    protected void startInfoTask() {
        new BookInfoTask(this).start();
    }

    /*
     * 在本地书籍列表中新建书籍并开始章节下载，chapterFlag 为 1 时显示进度框
     */
    protected void startDownload(short chapterFlag) {
        com.telsavo.reader.db.BookDao bookDao = com.telsavo.reader.db.BookDao.getInstance(this);

        /* 标记当前的下载操作为主动下载操作 */
        downloadInProgress = true;

        // If the book is already on the shelf, the method only shows a toast and creates nothing.
        Book localBook = BookDatabase.getInstance(appContext).getBook(bookBean.getBookId());
        if (localBook != null) {
            // 已经下载
            ToastUtils.showShort(this, getString(R.string.book_downloaded));
            return;
        }

        /* 在本地书籍列表中新建条目 */
        localBook = new com.telsavo.reader.db.po.Book();
        localBook.setBookId(bookBean.getBookId());
        localBook.setAuthor(bookBean.getAuthorName());
        localBook.setName(bookBean.getName());
        localBook.setCoverUrl(bookBean.getPicUrl());
        localBook.setUserId(account.getUserId());
        // Places the new book after every existing one; for example, a current maximum of 7 gives
        // sequence 8.
        localBook.setSequence(bookDao.getMaxSequence() + 1);
        localBook.setType(bookBean.getType());
        // Integer.parseInt throws NumberFormatException if the category id is not a decimal
        // integer.
        localBook.setCategoryId(Integer.parseInt(bookBean.getCategoryId()));
        localBook.setCategoryName(bookBean.getCategoryName());
        localBook.setLastUpdateTime(System.currentTimeMillis());
        localBook.setRemoteUpdateTime(bookBean.getUpdateTime());

        // If the insert fails, the method stops before DirManager is asked for chapters, and the
        // buttons keep their state.
        if (!BookDatabase.getInstance(this).addBook(localBook)) {
            ToastUtils.showShort(this, getString(R.string.data_is_wrong));
            return;
        }

        // Both buttons are disabled while chapters download; refreshButtons turns them back on
        // when it next runs.
        ViewUtils.setEnabled(readButton, false);
        ViewUtils.setEnabled(downloadButton, false);
        downloadButton.setText(getString(R.string.book_is_downloading));
        dirManager.startDownload(bookBean.getBookId(), chapterFlag, " ActivityBookDetail -> startDownload");
        // Flag 1 shows the blocking progress dialog; any other flag, such as the 3 used by
        // onActivityResult, shows only a toast.
        if (chapterFlag == 1) {
            if (!progressDialog.isShowing()) progressDialog.show();
        } else {
            ToastUtils.showShort(this, getString(R.string.book_is_downloading_info));
        }
    }

    protected void startChapterCheck() {
        new ChapterCheckTask(this).start();
    }

    protected void showLoginRequired() {
        ToastUtils.showShort(this, getString(R.string.common_login_first));
        // Request code 3 matches no branch in onActivityResult, so on return only the two flags
        // are cleared.
        startActivityForResult(new Intent(this, ActivityLogin.class), 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both flags are reset whatever the request code or result.
        downloadInProgress = false;
        loginPending = false;
        // Codes 1 and 11 with RESULT_OK start a download with flag 3, so the toast appears instead
        // of the dialog.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                ViewUtils.setEnabled(downloadButton, false);
                downloadButton.setText(getString(R.string.book_is_downloading));
                startDownload((short) 3);
            }
        } else if (requestCode == 2) {
            // This branch checks for result code 1, not RESULT_OK.
            if (resultCode == 1) {
                ViewUtils.setEnabled(downloadButton, false);
                downloadButton.setText(getString(R.string.book_detail_download_book));
            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                ViewUtils.setEnabled(downloadButton, false);
                downloadButton.setText(getString(R.string.book_is_downloading));
                startDownload((short) 3);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (bookBean != null && dirManager != null) {
            // The job key (book id, 0) matches the one used in onResume, so the listener added
            // there is the one removed here.
            downloadTaskManager.getOrCreateJob(bookBean.getBookId(), 0).removeBatchStateListener(downloadListener);
            dirManager.removeListener(dirListener);
        }

        PageStatistics.onPagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (bookBean != null && dirManager != null) {
            dirManager.addListener(dirListener);
            downloadTaskManager.getOrCreateJob(bookBean.getBookId(), 0).addBatchStateListener(downloadListener);
        }

        // Runs on every resume, so the buttons match the database after returning from login,
        // purchase or reading screens.
        refreshButtons();

        PageStatistics.onPageResume(this);
    }

    /**
     * The extra keys must match those read in loadBookFromIntent and initData.
     */
    public static Intent newIntent(Context context, BookBean book, boolean fromCatalogue) {
        Intent intent = new Intent(context, ActivityBookDetail.class);
        intent.putExtra("book", book);
        intent.putExtra("isFromCatalogue", fromCatalogue);
        return intent;
    }
}
