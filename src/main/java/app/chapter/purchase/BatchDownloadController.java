/*
 * Drives a book's batch-download entry point. startDownload raises a loading state through
 * LoadingListener and asks the server for the book's download status. A permitted result either
 * refreshes the book and checks its chapters, or goes straight to the shelf-and-download step.
 * When every chapter is already unlocked, the book is added to the shelf if needed and a download
 * task is requested; otherwise a ChapterBatchDownloader or a BatchDownloadDialog is opened. Shelf
 * additions report back through ShelfAddCallback, and the private static helpers let that class
 * and the anonymous request callback reach instance members.
 */
package app.chapter.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.net.bean.BookDownLoadResponse;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;

import account.AccountHelper;
import app.book.manager.BookManager;
import app.book.manager.DBInstance;
import app.download.DownloadManager;
import app.event.LevelEvent;
import app.event.ToggleEvent;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.shelf.BookShelfHelper;
import app.toast.ToastUtils;
import app.util.unicode.Logger;
import app.util4.ClickUtils;
import app.util5.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public class BatchDownloadController {
    public final Activity activity;
    public final Book book;
    public String source;
    /**
     * When true, finishAddShelf skips the local shelf add and its events. The same flag is handed
     * to BatchDownloadDialog as "already added", so neither path adds the book to the shelf again.
     */
    public boolean skipEvents = false;
    public DismissListener dismissListener;
    public LoadingListener loadingListener;


    public void setSkipEvents(boolean skipEvents) {
        this.skipEvents = skipEvents;
    }

    /**
     * Only the four known source names are kept, and null becomes "vipChapter". Any other string
     * leaves source null; for example "readBox" stays "readBox", but "search" gives null.
     */
    public BatchDownloadController(Activity activity, Book book, String source) {
        this.activity = activity;
        this.book = book;
        if (source == null) {
            this.source = "vipChapter";
        } else if (source.equals("readBox")) {
            this.source = "readBox";
        } else if (source.equals("bookDetail")) {
            this.source = "bookDetail";
        } else if (source.equals("bookDirectory")) {
            this.source = "bookDirectory";
        } else if (source.equals("vipChapter")) {
            this.source = "vipChapter";
        }
    }

    /**
     * Same as the Book constructor, but the book is loaded from BookManager by id. If that lookup
     * gives null, startDownload returns without doing anything.
     */
    public BatchDownloadController(Activity activity, int bookId, String source) {
        this.activity = activity;
        this.book = BookManager.getInstance(activity).getBook(bookId);
        if (source == null) {
            this.source = "vipChapter";
        } else if (source.equals("readBox")) {
            this.source = "readBox";
        } else if (source.equals("bookDetail")) {
            this.source = "bookDetail";
        } else if (source.equals("bookDirectory")) {
            this.source = "bookDirectory";
        } else if (source.equals("vipChapter")) {
            this.source = "vipChapter";
        }
    }

    public void setDismissAfter(boolean dismissAfter) {
    }

    public void download() {
        startDownload(false);
    }

    /**
     * The loading state is raised here and lowered by the request callbacks. startWithSelect is
     * carried through the server check to onBookChecked, where true opens ChapterBatchDownloader
     * directly instead of the dialog.
     */
    public void startDownload(final boolean startWithSelect) {
        if (book == null) {
            return;
        }
        showDialog2();
        fetchDownloadStatus(startWithSelect);
    }

    /**
     * Runs after the book refresh. The loading state is lowered first, so every branch below,
     * including the early return, leaves it off.
     */
    private void onBookChecked(boolean startWithSelect, Object data) {
        closeDialog2();
        // Passing null makes allChaptersUnlocked read the chapters from the local database.
        if (allChaptersUnlocked(null)) {
            if (isBookNotOnShelf(book.getBookId())) {
                addBookToShelf();
            } else {
                finishAddShelf();
            }
        } else if (!ClickUtils.isClickAllowed(activity)) {
            return;
        } else {
            if (startWithSelect) {
                ChapterBatchDownloader controller = new ChapterBatchDownloader(activity, book, source, true);
                controller.start();
            } else {
                BatchDownloadDialog dialog = new BatchDownloadDialog(activity, book, source);
                // Tells the dialog whether the shelf step is already done, so its whole-book
                // download skips adding to the shelf.
                dialog.setAddedToShelf(skipEvents);
                dialog.showIfAlive();
            }
        }
    }

    public interface LoadingListener {
        void onLoadingChanged(boolean isLoading);
    }
    /**
     * Holds the controller through a WeakReference so a pending shelf request does not keep it
     * alive. If the controller has been collected, both callbacks return at once.
     */
    public static class ShelfAddCallback implements BookManager.Listener {
        public final Reference<BatchDownloadController> controllerRef;

        public ShelfAddCallback(BatchDownloadController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void onSuccess(Bundle success) {
            BatchDownloadController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            // Success lowers the loading state raised by addBookToShelf, then shows the toast,
            // requests the download and finally notifies the dismiss listener.
            closeDialog2(controller);
            controller.showToastById(R.string.add_shelf_success);
            finishAddShelf(controller);
            DismissListener dismissListener = getDismissListener(controller);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }

        @Override
        public void onFailure(Bundle failure) {
            BatchDownloadController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            closeDialog2(controller);
            controller.showToastById(R.string.add_shelf_failed);
        }
    }

    private static void finishAddShelf(BatchDownloadController controller) {
        controller.finishAddShelf();
    }

    public interface DismissListener {
        void onDismiss();
    }

    private static void closeDialog2(BatchDownloadController controller) {
        controller.closeDialog2();
    }

    private static DismissListener getDismissListener(BatchDownloadController controller) {
        return controller.dismissListener;
    }

    /**
     * Needs a connection; without one, only the network error toast is shown and nothing is
     * queued. When connected, the download task is requested whether or not skipEvents is set;
     * only the shelf add and the ToggleEvent and LevelEvent posts depend on it.
     */
    public final void finishAddShelf() {
        if (NetworkUtils.isConnected(activity)) {
            showToastById(R.string.start_download_job);
            if (!skipEvents) {
                BookShelfHelper.instance.addToShelf(book.getBookId());
                EventBus.getDefault().post(new ToggleEvent(true));
                EventBus.getDefault().post(new LevelEvent(book.getBookId()));
            }
            DownloadManager.getInstance(TelsaVoApp.mApp).startLoadTaskWithAction(book.getBookId(), (short) 3);
        } else {
            showToast("当前网络连接错误,请稍后重试");
        }
    }

    /**
     * Returns true only for a non-empty list, a valid account and no chapter with vip 1 and status
     * 0. Example: chapters with (vip, status) of (0,0), (1,1) and (1,0) give false because of the
     * third, and an empty list also gives false.
     */
    public boolean allChaptersUnlocked(List<Chapter> chapterList) {
        if (chapterList == null) {
            chapterList = DBInstance.getInstance(activity).getNormalChapters(book.getBookId(), null);
        }
        if (chapterList != null && chapterList.size() != 0 && AccountHelper.isAccountValid()) {
            for (int i = 0; i < chapterList.size(); i++) {
                if (chapterList.get(i).getVip() == 1
                        && chapterList.get(i).getStatus() == 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    /**
     * 判断是否不在书架里面
     */
    public final boolean isBookNotOnShelf(int bookId) {
        return !BookShelfHelper.instance.isBookInShelf(bookId);
    }

    private static Book getBook(BatchDownloadController controller) {
        return controller.book;
    }

    /**
     * Refreshes the book from the network and continues in onBookChecked once BookManager reports
     * back.
     */
    public final void checkBookStatus(final boolean startWithSelect) {
        BookManager.getInstance(activity).refreshBookFromNet(book.getBookId(), result -> onBookChecked(startWithSelect, result));
    }

    private static boolean isNotInShelf(BatchDownloadController controller, int bookId) {
        return controller.isBookNotOnShelf(bookId);
    }

    private static void addToShelf(BatchDownloadController controller) {
        controller.addBookToShelf();
    }

    private static void showDialog2(BatchDownloadController controller) {
        LoadingListener loadingListener = controller.loadingListener;
        if (loadingListener != null) {
            loadingListener.onLoadingChanged(true);
        }
    }

    private static void closeDialog(BatchDownloadController controller) {
        LoadingListener loadingListener = controller.loadingListener;
        if (loadingListener != null) {
            loadingListener.onLoadingChanged(false);
        }
    }

    private static Activity getActivity(BatchDownloadController controller) {
        return controller.activity;
    }

    private static void checkAndShow(BatchDownloadController controller, boolean startWithSelect) {
        controller.checkBookStatus(startWithSelect);
    }

    /**
     * This server check decides the path, and only a successful response whose result has
     * downloadStatus 1 moves on. bookStatus 1 goes through the refresh and chapter check,
     * bookStatus -1 goes straight to the shelf/download step, and any other bookStatus does
     * nothing. A different downloadStatus only shows the server message, if it has one.
     */
    public final void fetchDownloadStatus(boolean startWithSelect) {
        ReaderApi.getBookDownload(String.valueOf(book.getBookId()), new LegacyApiCallback<ZHResponse<BookDownLoadResponse>>() {
            @Override
            public void onStart2() {
                // The loading state is lowered as soon as the request starts. The later steps run
                // without it unless addBookToShelf raises it again.
                closeDialog2(BatchDownloadController.this);
            }

            @Override
            public void onSuccess(ZHResponse<BookDownLoadResponse> zhResponse) {
                if (isSuccess(zhResponse)) {
                    if (zhResponse.getResult() != null) {
                        if (zhResponse.getResult().getDownloadStatus() == 1) {
                            if (zhResponse.getResult().getBookStatus() == 1) {
                                checkAndShow(BatchDownloadController.this, startWithSelect);
                            } else if (zhResponse.getResult().getBookStatus() == -1) {
                                if (isNotInShelf(BatchDownloadController.this, getBook(BatchDownloadController.this).getBookId())) {
                                    addToShelf(BatchDownloadController.this);
                                } else {
                                    finishAddShelf(BatchDownloadController.this);
                                }
                            }
                        } else if (!TextUtils.isEmpty(zhResponse.getResult().getMessage())) {
                            ToastUtils.showShort(getActivity(BatchDownloadController.this), zhResponse.getResult().getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request only shows the network error toast; no shelf or download step
                // runs.
                showToast("当前网络连接错误,请稍后重试");
            }
        });
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    /**
     * Logs, then reports loading false to the listener. With no listener set, only the log line
     * runs.
     */
    public final void closeDialog2() {
        Logger.logErrorChunked(BatchDownloadController.class.getSimpleName(), " closeDialog()");
        closeDialog(this);
    }

    public final void showDialog2() {
        Logger.logErrorChunked(BatchDownloadController.class.getSimpleName(), " showDialog()");
        showDialog2(this);
    }

    public void showToastById(int rid) {
        showToast(activity.getResources().getString(rid));
    }

    public void showToast(String msg) {
        ToastUtils.showLong(activity, msg);
    }

    /**
     * Raises the loading state, then asks BookManager to register the book. ShelfAddCallback
     * lowers the loading state again on success or failure.
     */
    public final void addBookToShelf() {
        showDialog2();
        BookManager.getInstance(TelsaVoApp.mApp).startDownloadAndReport(
                (short) 1,
                book,
                " BatchDownloadUtils -> toAddShelf",
                false,
                new ShelfAddCallback(this),
                true
        );
    }
}
