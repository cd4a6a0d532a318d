/*
 * Gives the shelf fragment one process-wide entry point. A single instance owns a ShelfDataManager
 * and a ShelfDownloadManager built with the same context and fragment, and most methods forward to
 * one of them. getInstance creates the instance once; later calls only swap in the fragment passed
 * and update all three holders, so callbacks reach the current fragment. releaseInstance drops the
 * static reference, so the next getInstance builds new managers.
 */
package app.bookshelf;

import android.content.Context;
import android.util.SparseIntArray;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.ui.shelf.home.FragmentShelf;

import app.download.DownloadManager;
import app.bookshelf.ShelfDownloadManager.DownloadFinishListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** 书架管理器：协调数据与下载，连接 UI，提供加载下载刷新与进度的统一入口。 */
public class ShelfManager {
    /**
     * Set by getInstance and cleared by releaseInstance, so getExistingInstance may return null.
     */
    private static ShelfManager instance;
    private final ShelfDataManager dataManager;
    private final ShelfDownloadManager downloadManager;
    private final Context context;
    private FragmentShelf shelfFragment;

    /**
     * Later calls ignore the context argument and replace only the fragment.
     */
    public static synchronized ShelfManager getInstance(Context context, FragmentShelf fragment) {
        if (instance == null) {
            instance = new ShelfManager(context, fragment);
        } else {
            instance.setFragment(fragment);
        }
        return instance;
    }

    public static ShelfManager getExistingInstance() {
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * Although it is an instance method, it clears the static field, so a call on any instance
     * releases the shared one.
     */
    public synchronized void releaseInstance() {
        instance = null;
    }

    public ShelfManager(Context context, FragmentShelf shelfFragment) {
        this.context = context;
        this.shelfFragment = shelfFragment;

        this.dataManager = new ShelfDataManager(context, shelfFragment);
        this.downloadManager = new ShelfDownloadManager(context, dataManager, shelfFragment);
    }

    private void setFragment(FragmentShelf shelfFragment) {
        this.shelfFragment = shelfFragment;
        dataManager.setFragment(shelfFragment);
        downloadManager.setFragment(shelfFragment);
    }

    public ArrayList<Book> getBooks() {
        return dataManager.getBooks();
    }

    public SparseIntArray getProgresses() {
        return dataManager.getProgresses();
    }

    public FragmentShelf getFragment() {
        return shelfFragment;
    }

    public HashSet<DownloadFinishListener> getListeners() {
        return downloadManager.getListeners();
    }

    public boolean hasBooks() {
        // Reloads from BookShelfHelper before checking, so the answer reflects the books currently
        // stored.
        loadBooks();
        ArrayList<Book> books = getBooks();
        if (books == null) {
            return false;
        }
        if (books.size() <= 0) {
            return false;
        } else {
            if (books.size() > 1) {
                return true;
            }
            // A single book counts only when it is non-null and its id is not -1; two or more
            // books always count.
            Book book = books.get(0);
            return book != null && book.getBookId() != -1;
        }
    }

    public void loadBooks() {
        dataManager.loadBooksFromDb();
    }

    public ArrayList<Book> reloadBooks() {
        dataManager.loadBooksFromDb();
        return getBooks();
    }

    public void removeBook(Book book) {
        dataManager.removeBook(book);
    }

    public void addListener(DownloadFinishListener listener) {
        if (downloadManager != null) {
            downloadManager.addListener(listener);
        }
    }

    public void downloadBook(Book book) {
        // Starts a download for the book with action 3 through DownloadManager, a different class
        // from the DownloadManager2 used by the progress listeners.
        DownloadManager.getInstance(context).startLoadTaskWithAction(book.getBookId(), (short) 3);
    }

    public void downloadBatch(List<Book> books) {
        DownloadManager.getInstance(context).applyActionToBooks(books, (short) 3);
    }

    public void stopDownload(int bookId) {
        downloadManager.stopDownload(bookId);
    }

    public void removeListener(DownloadFinishListener listener) {
        downloadManager.removeListener(listener);
    }

    public void removeShelfPosition(int position) {
        dataManager.removeShelfPosition(position);
    }

    public void clearPendingFlag(int bookId) {
        dataManager.clearPendingFlag(bookId);
    }

    public void clearPendingFlags() {
        dataManager.clearPendingFlags();
    }

    public void resetAllProgress() {
        dataManager.resetAllProgress();
    }

    /**
     * Clears the book's pending flag, hands its id to prioritizeBook, redraws the shelf and sends
     * progress -1 for it; the in-memory list is left unchanged.
     */
    public void deleteBook(Book book) {
        clearPendingFlag(book.getBookId());
        DownloadManager.getInstance(context.getApplicationContext()).prioritizeBook(book.getBookId());
        shelfFragment.refreshShelf();
        shelfFragment.sendProgress(-1, book.getBookId());
    }

    public void syncShelf() {
        if (dataManager != null) {
            dataManager.loadShelfFromNetwork();
        }
    }

    public void setProgress(int bookId, int progress) {
        dataManager.setProgress(bookId, progress);
    }

    public void refreshFragment() {
        shelfFragment.refreshShelf();
    }

    /**
     * The local reload runs first, so the in-memory list is current before the network sync
     * redraws the shelf.
     */
    public void reloadAndSync() {
        dataManager.loadBooksFromDb();
        dataManager.loadShelfFromNetwork();
    }
}
