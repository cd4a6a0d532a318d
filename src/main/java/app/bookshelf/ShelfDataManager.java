/*
 * Holds the shelf's in-memory book list, an id index over that list, and per-book download
 * progress, and merges server shelf data and download-directory updates into the stored books.
 * loadBooksFromDb fills books from BookShelfHelper's temp list, and rebuildIndex keeps booksById
 * in step with it after loads and removals. loadShelfFromNetwork sends the flattened shelf to
 * ReaderApi. ShelfDataCallback then hands the result, on the main thread after a delay, to
 * postUpdateBooks, which writes each book back to BookManager on a worker thread and posts a
 * SelectionEvent. Progress values are percentages from 0 to 100 or negative markers (-100, -200,
 * -300, -400) set by the methods below and exposed through getProgresses.
 */
package app.bookshelf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.MonthTicketBean;
import com.telsavo.reader.net.bean.ShelfBookBean;
import com.telsavo.reader.net.bean.ShelfDataResponse;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.ui.shelf.home.FragmentShelf;

import account.AccountManager;
import app.book.manager.BookManager;
import app.book.manager.BookRecovery;
import app.download.DownloadComponent;
import app.download.DownloadJob;
import app.download.DownloadManager2;
import app.event.SelectionEvent;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.reader.shelf.BookGroupManager;
import app.reader.shelf.BookShelfBuilder;
import app.reader.shelf.MonthTicketCache;
import app.shelf.BookShelfHelper;
import app.shelf.home.ShelfConstants;
import app.toast.ToastUtils;
import app.util4.AppPrefs;
import app.util5.NetworkUtils;
import app.util4.ThreadPoolManager;
import org.greenrobot.eventbus.EventBus;
import shelf.item.BookShelfItem;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** 书架核心数据层：管理书籍列表与进度，同步数据与下载结果，提供书架刷新与书籍操作。 */

public class ShelfDataManager {
    private final Context context;
    private FragmentShelf shelfFragment;
    private final DownloadManager2 downloadManager;
    private final DirManager dirManager;
    /**
     * DAO used by refreshBook; updateBooks looks BookManager up again through getInstance(context)
     * instead.
     */
    private final app.book.manager.BookManager bookDao;
    /**
     * Keys whose pending flag is dropped by clearPendingFlag, removePendingFlag and
     * clearPendingFlags.
     */
    private final SparseIntArray pendingRemovals;
    /**
     * Set of marked keys, each mapped to itself by markShelfPosition; getShelfPosition looks up
     * the key's index, not its value.
     */
    private final SparseIntArray shelfPositions;
    private final ArrayList<Book> books;
    /**
     * Index from book id to the same Book objects held in books; it is rebuilt from books after
     * loads and removals.
     */
    private final SparseArray<Book> booksById;
    /**
     * Book id to progress: 0 to 100 is a percentage, and negative values are markers written by
     * updateProgress, resetAllProgress, applyDownloadInfo, refreshProgress and refreshBook.
     */
    private final SparseIntArray progresses;

    public ShelfDataManager(Context context, FragmentShelf shelfFragment) {
        this.context = context;
        this.shelfFragment = shelfFragment;
        this.downloadManager = DownloadComponent.getInstance(context.getApplicationContext()).getDownloadManager();
        this.dirManager = DirManager.getInstance(context.getApplicationContext());
        this.bookDao = BookManager.getInstance(context.getApplicationContext());
        this.books = new ArrayList<>();
        this.booksById = new SparseArray<>();
        this.progresses = new SparseIntArray();
        this.pendingRemovals = new SparseIntArray();
        this.shelfPositions = new SparseIntArray();
    }

    /**
     * Runs updateBooks on the thread pool, so database reads and writes stay off the caller's
     * thread; that is the main thread when reached from ShelfDataCallback.
     */
    public void postUpdateBooks(final List<ShelfBookBean> shelfData) {
        ThreadPoolManager.executeParallel(() -> updateBooks(shelfData));
    }

    private void updateBooks(final List<ShelfBookBean> shelfData) {
        try {
            for (ShelfBookBean item : shelfData) {
                // Server entries with no stored book are skipped, so only books already in the
                // database are updated.
                Book book = app.book.manager.BookManager.getInstance(context).getBook(item.getBookId());
                if (book == null) {
                    continue;
                }
                // A banned book keeps its other fields and is dropped from the AppPrefs update
                // list.
                if (item.isBanned()) {
                    book.setIsBanned(true);
                    AppPrefs.removeUpdateBook(book.getBookId());
                } else {
                    book.setIsBanned(false);
                    book.setBookId(item.getBookId());
                    book.setUserId(AccountManager.getInstance().getAccount().getUserId());
                    book.setNewChapterId(item.getLastChapterId());
                    book.setLatestUpdateChapterName(item.getLastChapterName());
                    // The comparison runs before the timestamp is overwritten below. A server time
                    // newer than the stored one sets the read point to 1: stored 1000 and server
                    // 1500 sets it, while equal times leave it unchanged.
                    if (item.getCapterModifyTime() > book.getNewChapterCreateTime()) {
                        book.setBookReadPoint(1);
                    }
                    book.setNewChapterCreateTime(item.getCapterModifyTime());
                    book.setType(item.getBookType());
                    book.setFreeDayEndTime(item.getFreeDayEndTimeStamp());
                    book.setNewChapterSequence(item.getChapterCount());
                    // Display metadata such as name, cover and author is copied only when the
                    // entry is enabled; the chapter fields above are copied either way.
                    if (item.isEnable()) {
                        book.setSerialStatus(item.getSerialStatus());
                        book.setAuthorization(item.getAuthorization());
                        book.setName(item.getBookName());
                        book.setCoverUrl(item.getCoverUrl());
                        book.setSite(item.getSite());
                        book.setWishWord(item.getWishWord());
                        book.setZhBook(item.getZhBook());
                        book.setAuthor(item.getAuthorName());
                    }
                }
                app.book.manager.BookManager.getInstance(context).updateBook(book);
                // Month-ticket display data is cached for every listed book that has a stored
                // copy, banned or not.
                MonthTicketCache.INSTANCE.putTicket(new MonthTicketBean(item.getBookId(),
                        item.getCoverIconDesc(), item.getJmpDesc(), item.getJmpUrl(), item.getUniqCharId()));
            }
            // Posted once after the whole list is written; an exception on any item skips the rest
            // of the list and this event.
            SelectionEvent event = new SelectionEvent(true);
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Book> getBooks() {
        return books;
    }

    public boolean containsBook(int bookId) {
        return booksById != null && booksById.get(bookId) != null;
    }

    public SparseIntArray getProgresses() {
        return progresses;
    }

    /**
     * Returns the index of the key within shelfPositions, negative when the key is absent, not the
     * stored value.
     */
    public int getShelfPosition(int position) {
        return shelfPositions.indexOfKey(position);
    }

    public int getShelfCount() {
        return shelfPositions.size();
    }

    public void removeShelfPosition(int position) {
        int idx = getShelfPosition(position);
        // The bounds check makes removing an unmarked key a no-op.
        if (idx >= 0 && idx < getShelfCount()) {
            shelfPositions.removeAt(idx);
        }
    }

    public void markShelfPosition(int position) {
        // -1 serves as the absent marker, so marking the same key a second time changes nothing.
        if (shelfPositions.get(position, -1) == -1) {
            shelfPositions.put(position, position);
        }
    }

    public void clearPendingFlag(int position) {
        if (pendingRemovals.get(position, -1) != -1) {
            pendingRemovals.delete(position);
        }
    }

    /**
     * Clears the marked positions as well as the pending flags.
     */
    public void clearPendingFlags() {
        pendingRemovals.clear();
        shelfPositions.clear();
    }

    public void clearBooks() {
        books.clear();
        booksById.clear();
    }

    public String getBookName(int bookId) {
        // Unknown ids give an empty name rather than null.
        return booksById.get(bookId) == null ? "" : booksById.get(bookId).getName();
    }

    public void setFragment(FragmentShelf shelfFragment) {
        this.shelfFragment = shelfFragment;
    }

    public void removePendingFlag(int position) {
        if (pendingRemovals.get(position, -1) != -1) {
            pendingRemovals.delete(position);
        }
    }

    public void setProgress(int bookId, int progress) {
        progresses.put(bookId, progress);
    }

    /**
     * Stores the integer percentage of progress over total: 3 of 12 gives 25, and 1 of 3 gives 33.
     * A zero total stores -400 instead of dividing.
     */
    public void updateProgress(int bookId, int progress, int total) {
        if (total == 0) {
            progresses.put(bookId, -400);
        } else {
            int percent = progress * 100 / total;
            progresses.put(bookId, percent);
            Log.e(ShelfConstants.SHELF_TAG, " mProgresses =  " + progresses.get(bookId));
        }
    }

    /**
     * Only books currently in the list are reset to -100; progress for any other id stays as it
     * is.
     */
    public void resetAllProgress() {
        for (Book book : books) {
            progresses.put(book.getBookId(), -100);
        }
        Log.e(ShelfConstants.SHELF_TAG, " ShelfDataManager  resetAllProgressData()");
    }

    public boolean hasBooks() {
        return books != null && !books.isEmpty();
    }

    public void loadShelfFromNetwork() {
        // When offline, the fragment still redraws from local data, a string resource is shown as
        // a long toast, and no request is sent.
        if (!NetworkUtils.isConnected(context)) {
            shelfFragment.refreshAllBooks();
            ToastUtils.showLong(context, context.getResources().getString(2131821523));
            return;
        }
        BookShelfBuilder builder = new BookShelfBuilder();
        List<Book> books = BookShelfHelper.instance.getTempBooks();
        // Books are arranged into shelf items using the saved group map and then sorted, so the
        // request lists books in shelf order, with grouped books expanded in place.
        List<BookShelfItem> items = builder.sortShelfItems(
                builder.buildShelfItems(books, BookGroupManager.Companion.getGroupMap()));
        List<Book> paramBooks = new ArrayList<>();
        for (BookShelfItem item : items) {
            // 1 = single book item, 2 = group item
            if (item.getType() == 1 && item.getBook() != null) {
                paramBooks.add(item.getBook());
            } else if (item.getType() == 2 && item.getBooks() != null) {
                paramBooks.addAll(item.getBooks());
            }
        }
        // With nothing to send, the same SelectionEvent and redraw that a finished sync produces
        // are issued directly.
        if (paramBooks.size() <= 0) {
            SelectionEvent event = new SelectionEvent(true);
            EventBus.getDefault().post(event);
            shelfFragment.refreshAllBooks();
            return;
        }
        // The callback holds this manager weakly, so a pending request does not keep it alive.
        ReaderApi.getShelfData(paramBooks, new ShelfDataCallback(this));
    }

    /**
     * Does nothing on an empty list, so callers that empty the list clear booksById themselves.
     * Null entries are skipped, and a repeated id keeps the last book.
     */
    private void rebuildIndex() {
        try {
            if (!books.isEmpty()) {
                booksById.clear();
                for (int i = 0; i < books.size(); i++) {
                    Book book = books.get(i);
                    if (book != null) {
                        booksById.put(book.getBookId(), book);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list with BookShelfHelper's temp books; when that source is empty, the shelf
     * ends up empty.
     */
    public void loadBooksFromDb() {
        try {
            List<Book> dbBooks = BookShelfHelper.instance.getTempBooks();
            if (!books.isEmpty()) {
                books.clear();
                booksById.clear();
            }
            if (!dbBooks.isEmpty()) {
                books.addAll(dbBooks);
                rebuildIndex();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the book from the list, the index and the progress map, then rebuilds the index from
     * what remains.
     */
    public void removeBook(Book book) {
        try {
            books.remove(book);
            booksById.remove(book.getBookId());
            progresses.delete(book.getBookId());
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        rebuildIndex();
    }

    public void applyDownloadInfo(int bookId, Bundle bundle) {
        // An id not yet in the index triggers a full reload from BookShelfHelper, which covers
        // books added since the last load; an id still unknown after that is ignored.
        Book book = booksById.get(bookId);
        if (book == null) {
            loadBooksFromDb();
            book = booksById.get(bookId);
            if (book == null) {
                return;
            }
        }
        // Each field is applied only when present; -1 or a missing key leaves the stored value in
        // place.
        int newChapterSeq = bundle.getInt("newChapterSeq", -1);
        int newChapterId = bundle.getInt("newChapterId", -1);
        long newChapterCreateTime = bundle.getLong("newChapterCreateTime", -1L);
        String newChapterName = null;
        if (bundle.containsKey("newChapterName")) {
            newChapterName = bundle.getString("newChapterName");
        }
        if (newChapterSeq != -1) {
            book.setNewChapterSequence(newChapterSeq);
        }
        if (newChapterId != -1) {
            book.setNewChapterId(newChapterId);
        }
        if (newChapterName != null) {
            book.setLatestUpdateChapterName(newChapterName);
        }
        if (newChapterCreateTime != -1L) {
            book.setNewChapterCreateTime(newChapterCreateTime);
        }
        // The download time is stamped on every call, whether or not any chapter field changed.
        book.setDownTime(System.currentTimeMillis());
        DownloadJob job = downloadManager.getOrCreateJob(bookId, 0);
        DownloadJob.BatchProgress batch = job.getBatchProgress(3);
        // No type-3 batch, or one whose started count has reached its total, gives -100. A batch
        // still starting tasks, such as 4 started of 10, gives 0.
        if (batch == null || batch.getStarted() >= batch.getTotal()) {
            progresses.put(bookId, -100);
        } else {
            progresses.put(bookId, 0);
        }
    }

    public void refreshProgress(int bookId) {
        DownloadJob job = downloadManager.getOrCreateJob(bookId, 0);
        // While the job runs, progress is finished tasks over total as an integer percentage, so 7
        // of 20 gives 35. Without a type-3 batch it falls back to -100.
        if (job.isDownloading()) {
            DownloadJob.BatchProgress batch = job.getBatchProgress(3);
            if (batch == null) {
                progresses.put(bookId, -100);
                return;
            }
            progresses.put(bookId, batch.getFinished() * 100 / batch.getTotal());
            return;
        }
        // If the job is not downloading but DirManager reports the book as downloading, the value
        // is -300; otherwise it is -100.
        if (dirManager.isDownloading(bookId)) {
            progresses.put(bookId, -300);
        } else {
            progresses.put(bookId, -100);
        }
    }

    /**
     * Ignores ids not on the shelf; otherwise removes the book from memory and then deletes its
     * stored data through BookRecovery.
     */
    public void deleteBook(int bookId) {
        Book book = booksById.get(bookId);
        if (book == null) {
            return;
        }
        removeBook(book);
        BookRecovery.deleteBookData(bookId, context);
    }

    /**
     * Swaps in the stored copy at the same index so shelf order is kept, and marks progress -200.
     * Returns false when the id is unknown, the book is not in the list or no stored copy exists.
     */
    public boolean refreshBook(int bookId) {
        Book oldBook = booksById.get(bookId);
        if (oldBook != null) {
            Book newBook = bookDao.getBook(bookId);
            int index = books.indexOf(oldBook);
            if (index != -1 && newBook != null) {
                books.remove(index);
                books.add(index, newBook);
                booksById.put(bookId, newBook);
                progresses.put(bookId, -200);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Receives the shelf-data response and forwards it to the manager it weakly references; both
     * success and error end in a fragment redraw.
     */
    public static class ShelfDataCallback extends LegacyApiCallback<ZHResponse<ShelfDataResponse>> {
        private final Reference<ShelfDataManager> shelfRef;

        public ShelfDataCallback(ShelfDataManager manager) {
            this.shelfRef = new WeakReference<>(manager);
        }

        @Override
        public void onSuccess(final ZHResponse<ShelfDataResponse> response) {
            ShelfDataManager manager = shelfRef.get();
            if (manager == null) {
                return;
            }
            // The response is handled on the main looper 500 ms later, and the lambda holds the
            // manager strongly until then.
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> handleResponse(manager, response), 500L);
        }

        @Override
        public void onError(Throwable e) {
            ShelfDataManager manager = shelfRef.get();
            if (manager == null) {
                return;
            }
            // A failed request still redraws the shelf from local data and shows a different
            // string resource as a long toast.
            manager.shelfFragment.refreshAllBooks();
            ToastUtils.showLong(manager.context,
                    manager.context.getResources().getString(2131821520));
        }

        private void handleResponse(ShelfDataManager manager, ZHResponse<ShelfDataResponse> response) {
            // The redraw happens first, whatever the result. The server data reaches the database
            // later on a worker thread, and SelectionEvent is posted once that finishes.
            manager.shelfFragment.refreshAllBooks();
            try {
                // isSuccess is inherited from LegacyApiCallback; a null result body is skipped.
                if (isSuccess(response)) {
                    ShelfDataResponse data = response.getResult();
                    if (data != null) {
                        manager.postUpdateBooks(data.lastChapterList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
