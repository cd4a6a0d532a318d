/*
 * Handles shelf caching and cloud sync for the bookshelf fragment. It listens to ShelfManager and
 * EventBus and turns bus events into shelf syncs, refreshes, deletions or batch downloads. It
 * tracks the book ids waiting for caching in pendingBookIds: updateSelection and addBooksToPending
 * fill the list, and when a removal leaves every pending id at progress -200, clearCache resets
 * downloads, flags, progress and the list. Cloud books become local Book rows with sequence
 * numbers above the current maximum and go to a BookSyncTask, which cancelCacheOrSync and
 * rejectIfBusy check before allowing new work. registerBus must run before the handlers that use
 * shelfManager.
 */
package app.shelf.home;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.shelf.home.FragmentShelf;

import account.AccountManager;
import app.sync.BookSyncTask;
import app.book.manager.DBInstance;
import app.download.DownloadManager;
import app.event.BookListEvent;
import app.event.BookListResultEvent;
import app.event.ChapterLoadEvent;
import app.event.IndexEvent;
import app.event.SelectionEvent;
import app.bookshelf.ShelfDownloadManager;
import app.bookshelf.ShelfManager;
import app.util4.DialogUtils;
import app.toast.ToastUtils;
import app.shelf.dialog.DialogStateCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShelfSyncController implements ShelfDownloadManager.DownloadFinishListener {

    public final Reference<FragmentShelf> shelfRef;
    /**
     * Book ids queued for caching, kept free of duplicates by a contains check before each add.
     */
    public final List<Integer> pendingBookIds = new ArrayList<>();

    /**
     * Null until the first cloud sync, then replaced on each addCloudBooks call.
     */
    public BookSyncTask syncTask;
    /**
     * Set in registerBus; onAddShelfEvent, onRefreshBookShelfEvent and clearCache use it without a
     * null check.
     */
    public ShelfManager shelfManager;

    public ShelfSyncController(FragmentShelf shelf) {
        shelfRef = new WeakReference<>(shelf);
    }

    /**
     * Returns true when a confirm dialog was shown. Downloads are checked before syncing, so only
     * one dialog is shown per call.
     */
    public boolean cancelCacheOrSync(FragmentShelf shelf) {
        if (isActivityBusy(shelf)) {
            DialogUtils.showMessageDialogForResult(shelf.getActivity(), "确定取消缓存书籍？", "取消", "确定",
                    new DialogStateCallback() {
                        @Override
                        public void onShow(Dialog dialog) {
                            dialog.dismiss();
                            // After clearing the cache, the check runs again so that a sync still
                            // running gets its own prompt.
                            resetFromDialog(ShelfSyncController.this);
                            cancelCacheOrSync(shelf);
                        }

                        @Override
                        public void onDismiss(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
            return true;
        }
        if (isSyncRunning()) {
            DialogUtils.showMessageDialogForResult(shelf.getActivity(), "确定取消同步书籍？", "取消", "确定",
                    new DialogStateCallback() {
                        @Override
                        public void onShow(Dialog dialog) {
                            dialog.dismiss();
                            if (getSyncTask(ShelfSyncController.this) != null) {
                                getSyncTask(ShelfSyncController.this).stopSync();
                            }
                        }

                        @Override
                        public void onDismiss(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
            return true;
        }
        return false;
    }

    public void registerBus() {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;
        
        // The manager is bound to this fragment, and reloadAndSync starts loading the shelf.
        shelfManager = ShelfManager.getInstance(TelsaVoApp.mApp, shelf);
        shelfManager.addListener(this);
        shelfManager.reloadAndSync();
        
        EventBus.getDefault().register(this);
    }

    public void unregisterBus() {
        shelfManager.removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * A positive flag adds bookId if it is absent; a negative flag removes it if present and may
     * clear everything; 0 does nothing. Example: pending [5, 7], updateSelection(-1, 5) leaves
     * [7], and if book 7 has progress -200, clearCache runs.
     */
    public void updateSelection(int flag, int bookId) {
        if (flag > 0 && !pendingBookIds.contains(bookId)) {
            pendingBookIds.add(bookId);
        } else if (flag < 0 && pendingBookIds.contains(bookId)) {
            // The cast selects remove(Object), so the id is not treated as a list index.
            pendingBookIds.remove((Object) bookId);
            if (allPendingDone()) {
                clearCache();
            }
        }
    }

    /**
     * Only missing ids are added, but the whole list, including books already pending, is passed
     * to downloadBatch.
     */
    public void addBooksToPending(List<Book> books) {
        for (Book book : books) {
            if (!pendingBookIds.contains(book.getBookId())) {
                pendingBookIds.add(book.getBookId());
            }
        }
        ShelfManager manager = ShelfManager.getExistingInstance();
        if (manager != null) {
            manager.downloadBatch(books);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddShelfEvent(IndexEvent event) {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;
        shelfManager.syncShelf();
    }

    @Override
    public void onDownloadFinished(int bookId) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudShelfEvent(BookListEvent event) {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;
        
        List<BookBean> books = event.getBooks();
        if (books != null && books.size() > 0) {
            ToastUtils.showLongWithAppContext("开始同步！");
            addCloudBooks(shelf, books);
        } else {
            ToastUtils.showLongWithAppContext("同步成功！");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBookShelfEvent(SelectionEvent event) {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;
        
        // Adds this controller as a listener again, then a positive index updates progress for
        // that index and any other value refreshes the whole shelf.
        shelfManager.addListener(this);
        if (event.getIndex() > 0) {
            shelf.onBookProgressUpdate(event.getIndex());
        } else {
            shelf.refreshShelf();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShelfBatchManagerEvent(BookListResultEvent event) {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;
        
        boolean success = event.getSuccess();
        List<Book> books = event.getBooks();
        if (success) {
            boolean login = AccountManager.getInstance().hasValidAccount();
            new BookShelfDeleteTask(shelf, books, login).execute();
        } else {
            addBooksToPending(books);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncLocalShelf(ChapterLoadEvent event) {
        // Returns early if registerBus has not set the manager yet.
        if (shelfManager == null) return;
        shelfManager.syncShelf();
    }

    /**
     * 清空缓存并复位
     */
    public final void clearCache() {
        // Stops downloads and directory work first, then resets the manager's flags and progress,
        // and empties the pending list last.
        DownloadManager.getInstance(TelsaVoApp.mApp).prioritizeAll();
        DirManager.getInstance(TelsaVoApp.mApp).cancelAll();
        shelfManager.clearPendingFlags();
        shelfManager.resetAllProgress();
        pendingBookIds.clear();
    }

    /**
     * 云端添加书籍
     */
    public final void addCloudBooks(FragmentShelf shelf, List<BookBean> books) {
        // Busy work shows a toast and stops here; a missing login returns without a message.
        if (rejectIfBusy(shelf)) {
            return;
        }

        boolean loggedIn = AccountManager.getInstance().hasValidAccount();
        if (!loggedIn) {
            return;
        }
        // The old task's listener is removed before the field is replaced, so it stops reporting
        // to this controller.
        if (syncTask != null) {
            syncTask.unregisterListener();
        }

        syncTask = new BookSyncTask(TelsaVoApp.mApp);

        List<Book> localBooks = new ArrayList<>();
        // New books are numbered after the current maximum: with a maximum of 12, three cloud
        // books get 13, 14 and 15 in list order.
        int maxSequence =
                DBInstance.getInstance(TelsaVoApp.mApp.getApplicationContext())
                        .getMaxBookSequence();
        
        for (BookBean bookBean : books) {
            Book book = Book.castBookBeanToBook(bookBean);
            maxSequence++;
            book.setSequence(maxSequence);
            localBooks.add(book);
        }

        syncTask.execute(localBooks);
    }

    /**
     * 是否有缓存任务进行中
     */
    public final boolean isActivityBusy(FragmentShelf shelf) {
        // Returns false when the fragment has no activity.
        Context context = shelf.getActivity();
        return context != null && DownloadManager.getInstance(context).isAnyDownloading();
    }

    /**
     * 是否所有书籍都完成
     */
    public final boolean allPendingDone() {
        // An empty pending list counts as done.
        SparseIntArray progresses = ShelfManager.getExistingInstance().getProgresses();
        for (Integer id : pendingBookIds) {
            // SparseIntArray.get returns 0 for a missing key, so a pending id with no progress
            // entry counts as not done.
            if (progresses.get(id) != -200) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否有后台同步任务
     */
    public final boolean isSyncRunning() {
        if (syncTask == null) {
            return false;
        }
        return syncTask.isSyncing();
    }

    /**
     * A running sync is checked before active downloads, each with its own toast; returns true
     * when either blocks new work.
     */
    public final boolean rejectIfBusy(FragmentShelf shelf) {
        if (isSyncRunning()) {
            Toast.makeText(shelf.getActivity(),
                    TelsaVoApp.mApp.getResources().getString(R.string.txt_in_downloading),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        if (shelf.getActivity() != null && DownloadManager.getInstance(shelf.getActivity()).isAnyDownloading()) {
            Toast.makeText(shelf.getActivity(),
                    shelf.getActivity().getResources().getString(R.string.book_isdownloading),
                    Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    /**
     * Static forwarders called from the anonymous dialog callbacks.
     */
    public static void resetFromDialog(ShelfSyncController controller) {
        controller.clearCache();
    }

    public static BookSyncTask getSyncTask(ShelfSyncController controller) {
        return controller.syncTask;
    }
}
