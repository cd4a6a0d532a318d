/*
 * Keeps an in-memory map of Book records (BookCache) in step with the database behind DBInstance,
 * and starts book downloads through DirManager. Each write method updates the database first and
 * touches the cache, and usually ChapterCacheManager, only when that write reports success. The
 * database therefore stays the source that reloadShelfData rebuilds the cache from. Download
 * methods register one of two shared callback objects with DirManager and overwrite its listener
 * on every call, so the latest caller's listener receives the result. Removal goes through
 * removeBook, which keeps books that are on the shelf, synced or have a reading record before
 * handing off to BookRecovery.
 */
package app.book.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.system.TelsaVoApp;

import account.AccountManager;
import analytics.events.EventTracker;
import app.download.DownloadManager;
import app.event.IndexEvent;
import app.event.SelectionEvent;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.reader.page.ChapterCacheManager;
import app.reading.block.ChapterBlockPolicy;
import app.shelf.BookShelfHelper;
import app.startup.ShelfSync;
import app.toast.ToastUtils;
import app.upgrade.BookLoadingTracker;
import app.util.callback.CompleteListener;
import app.util.unicode.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BookManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built manager.
     */
    public static volatile BookManager instance;
    public final BookCache cache;
    /**
     * Set by each download method before it registers a callback; the callbacks read it to
     * unregister themselves.
     */
    public DirManager dirManager;
    /**
     * Used by downloadBookInternal and startDownloadNoAdd; its listener field is replaced on every
     * such call, so overlapping downloads report to the most recent listener.
     */
    public final Callback2 callback = new Callback2();
    /**
     * Used only by startDownloadAndReport; DefaultCallback clears its listener once a result
     * arrives.
     */
    public final Callback2 defaultCallback = new DefaultCallback(this);

    public BookManager(Context context) {
        // The first BookCache creation reads every book from the database, so building the manager
        // does database work on the calling thread.
        cache = BookCache.getInstance(context);
        Logger.logError("BookManager初始化：" + cache.getBooks().size());

    }

    public static BookManager getInstance(Context context) {
        // The context matters only for the call that creates the instance; later calls ignore it.
        if (instance == null) {
            synchronized (BookManager.class) {
                if (instance == null) {
                    instance = new BookManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 移除阅读记录
     */
    public void removeBookRecord(final int bookId) {
        // Only asks ChapterCacheManager to lock the book; nothing is removed from the database or
        // cache here.
        ChapterCacheManager.obtain().lockBook(bookId);
    }

    /**
     * 更新书籍
     */
    public synchronized void updateBook(Book book) {
        DBInstance dbInstance = DBInstance.getInstance(TelsaVoApp.mApp);
        // cache.updateBook merges fields into the cached object and does nothing for a book that
        // isn't cached, so an uncached book is written to the database only.
        if (dbInstance.updateBook(book)) {
            cache.updateBook(book);
            ChapterCacheManager.obtain().reloadBook(book);
        }

    }

    /**
     * 更新书籍的下载进度
     */
    public synchronized void updateDownloadProgress(final int sequence, final int chapterId,
                                                    final int bookId) {
        DBInstance dbInstance = DBInstance.getInstance(TelsaVoApp.mApp);
        if (dbInstance.updateDownloadProgress(sequence, chapterId, bookId)) {
            // After a successful write, the cached object itself gets the new sequence and chapter
            // id, and then ChapterCacheManager reloads it.
            Book book = cache.getBook(bookId);
            book.setNewDownChapterSequence(sequence);
            book.setNewDownChapterId(chapterId);
            // 通知缓存管理器重新加载书籍
            ChapterCacheManager.obtain().reloadBook(book);
        }
    }

    /**
     * 重新拉取书籍
     */
    public synchronized void refreshBookFromNet(final int bookId, final CompleteListener listener) {
        try {
            // Only cached books are fetched. The listener gets onComplete(null) on success, on
            // network error and when the book isn't cached, so it can't tell these apart.
            if (cache.getBook(bookId) != null) {
                ReaderApi.getBookById(bookId, new LegacyApiCallback<ZHResponse<BookBean>>() {
                    @Override
                    public void onSuccess(ZHResponse<BookBean> response) {
                        if (isSuccess(response) && response.getResult() != null) {
                            // Checked again because the book may have left the cache while the
                            // request was in flight.
                            if (cache.getBook(bookId) != null) {
                                // Block time is taken from the response before its fields are
                                // merged into the cached book and written back through updateBook,
                                // which takes this manager's lock again.
                                ChapterBlockPolicy.Companion.updateBlockTimeFromBook(response.getResult());
                                updateBook(cache.getBook(bookId).updateNetBook(response.getResult()));
                            }
                        }
                        if (listener != null) {
                            listener.onComplete(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onComplete(null);
                        }
                    }
                });
            } else if (listener != null) {
                listener.onComplete(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新书籍列表中的书籍
     */
    public synchronized boolean updateBooks(List<Book> books) {
        boolean result = DBInstance.getInstance(TelsaVoApp.mApp).updateBooks(books);
        // Cache entries are updated only when the whole batch update reports success.
        if (result) {
            for (Book book : books) {
                cache.updateBook(book);
                ChapterCacheManager.obtain().reloadBook(book);
            }
        }
        return result;
    }

    /**
     * 给多本书设置分组
     */
    public synchronized boolean setGroupName(List<Integer> bookIds, String groupName) {
        // Null or empty ids return false without touching the database.
        if ((bookIds == null) || (bookIds.size() == 0)) {
            return false;
        }
        boolean flag = DBInstance.getInstance(TelsaVoApp.mApp).moveBooksToGroup(bookIds, groupName);
        if (flag) {
            // Ids whose book isn't cached are skipped, so only the database row changes for them.
            for (int index : bookIds) {
                Book book = cache.getBook(index);
                if (book != null) {
                    book.setGroupName(groupName);
                }
            }
        }
        return flag;
    }

    /**
     * 给多本书设置关键词
     */
    public synchronized boolean setKeyWords(HashMap<Integer, String> keywordsMap) {
        boolean flag = DBInstance.getInstance(TelsaVoApp.mApp).updateBookKeyWords(keywordsMap);
        if (flag) {
            // Keys are book ids; each cached book gets the keyword string stored under its id.
            for (int index : keywordsMap.keySet()) {
                Book book = cache.getBook(index);
                if (book != null) {
                    book.setKeyWords(keywordsMap.get(index));
                }
            }
        }
        return flag;
    }

    /**
     * 设置书籍的角色列表
     */
    public synchronized void setBookRoles(final int bookId, final String roles) {
        Book book = cache.getBook(bookId);
        if (book == null)
            return;
        String orgRoles = book.getBookRoleList();
        // Null and empty count as equal here, so null roles over stored "" return early, as do
        // identical roles.
        if (TextUtils.isEmpty(roles) && TextUtils.isEmpty(orgRoles)) {
            return;
        }
        if (orgRoles != null && orgRoles.equals(roles)) {
            return;
        }
        book.setBookRoleList(roles);

        // book is the cached instance itself, so it already holds the new roles before the
        // database write.
        if (DBInstance.getInstance(TelsaVoApp.mApp).updateBook(book)) {
            cache.updateBook(book);
            ChapterCacheManager.obtain().reloadBook(book);
        }
    }

    /**
     * 设置书籍的同步时间
     */
    public synchronized boolean setSynTime(List<Integer> bookIds, Long synTime) {
        boolean flag = DBInstance.getInstance(TelsaVoApp.mApp).updateSyncTime(bookIds, synTime);
        if (flag) {
            for (int index : bookIds) {
                Book book = cache.getBook(index);
                if (book != null) {
                    book.setSynTime(synTime);
                }
            }
        }
        return flag;
    }

    /**
     * 将书籍添加到书架，同时自动添加到缓存
     */
    public synchronized boolean addToShelf(Book itemBook, boolean isAddShelf) {
        if (itemBook == null) {
            return false;
        }
        // A book already on the shelf is not saved again; its activities are reloaded and true is
        // returned.
        BookShelfHelper instance = BookShelfHelper.instance;
        if (instance.isBookInShelf(itemBook.getBookId())) {
            instance.loadBookActivities(itemBook.getBookId());
            return true;
        }
        // 如果本地有该书籍，使用本地的书籍
        Book savedBook = getBook(itemBook.getBookId());
        if (savedBook != null) {
            // The cached copy replaces the argument so fields already stored locally are kept;
            // only the shelf flag comes from the caller.
            itemBook = savedBook;
        }
        itemBook.setIsAddShelf(isAddShelf);
        boolean result = saveBook(itemBook);
        if (result) {
            cache.addBook(itemBook);
        }
        // Trimming and activity loading run whether or not the save succeeded.
        instance.trimTempBookShelf();
        instance.loadBookActivities(itemBook.getBookId());
        return result;
    }

    /**
     * 设置书籍的添加时间
     */
    public synchronized List<Book> setAddTimes(List<Book> books, long addTopTime,
                                               long addBookShelfTime) {
        DBInstance dbInstance = DBInstance.getInstance(TelsaVoApp.mApp);
        boolean flag = dbInstance.updateBookShelfTimes(books, addTopTime, addBookShelfTime);
        List<Book> relationBooks = new ArrayList<>();
        // A failed database update returns an empty list. Every book must already be cached, since
        // each cached object is changed and returned.
        if (flag) {
            for (Book book : books) {
                Book getBook = cache.getBook(book.getBookId());
                getBook.setAddTopTime(addTopTime);
                getBook.setAddBookShelfTime(addBookShelfTime);
                relationBooks.add(getBook);
            }
        }
        return relationBooks;
    }

    /**
     * 添加一组书籍
     */
    public synchronized int addBooks(List<Book> books) {
        int result = DBInstance.getInstance(TelsaVoApp.mApp).saveBooks(books);
        // Only a result of 1 adds the books to the cache; any other value is passed back
        // unchanged.
        if (result == 1) {
            for (Book book : books) {
                cache.addBook(book);
            }
        }
        return result;
    }

    /**
     * 存储书籍
     */
    public synchronized boolean saveBook(Book book) {
        boolean result = false;
        Dao.CreateOrUpdateStatus status = DBInstance.getInstance(TelsaVoApp.mApp).createOrUpdateBook(
                book);
        // A null status returns false. A create counts only if a row changed; an update merges
        // into an existing cache entry, so updating an uncached book returns true without caching
        // it.
        if (status != null) {
            // Created and there was a row changed
            if (status.isCreated() && status.getNumLinesChanged() > 0) {
                cache.addBook(book);
                result = true;

            } else if (status.isUpdated()) {
                cache.updateBook(book);
                result = true;
            }

        }
        return result;
    }


    /**
     * 删除所用数据
     */
    public void clearAllData() {
        // Downloads are cancelled and the database cleared before the cache is reloaded, so the
        // reload reads the emptied table; book files in dbDir are deleted last.
        DirManager.getInstance(TelsaVoApp.mApp).cancelAll();
        DownloadManager.getInstance(TelsaVoApp.mApp).prioritizeAll();

        // 清除数据库中的书籍
        DBInstance.getInstance(TelsaVoApp.mApp).clearBooks();

        // 重新加载缓存中的书籍
        reloadShelfData();
        // 删除本地书籍文件
        BookFiles.deleteAllBookFiles();
    }

    /**
     * 删除书籍文件和数据库记录，在书架中、已同步或有阅读记录的书籍不删除
     */
    public void removeBook(int bookId) {
        // 检测是否在书架中
        if (BookShelfHelper.instance.isBookInShelf(bookId)) {
            // The three checks run in this order and any one keeps the book; only a book off the
            // shelf, unsynced and without a reading record loses its data.
            return;
        }
        // 检测是否已经同步
        if (new ShelfSync().isBookSynced(bookId)) {
            return;
        }
        // 检测是否存在阅读记录
        if (hasBookRecord(bookId)) {
            return;
        }
        // 删除书籍数据
        BookRecovery.deleteBookData(bookId, TelsaVoApp.mApp);
    }

    /**
     * 下载书籍
     */
    public void downloadBook(short readerMode, final Book item, boolean isAddBookToCache,
                             String from, final Listener listener) {
        // Passes fromCatalog as true.
        downloadBookInternal(readerMode, item, isAddBookToCache, from, true, listener);
    }

    /**
     * 下载书籍
     */
    public void downloadBookInternal(short readerMode, final Book item, boolean isAddBookToCache,
                                     String from, boolean fromCatalog, final Listener listener) {
        dirManager = DirManager.getInstance(TelsaVoApp.mApp);
        // 添加下载回调
        callback.listener = listener;
        // The callback is registered before the shelf check, so it stays registered even when the
        // book isn't added and no download starts.
        dirManager.addCallback(callback);
        // 添加到书架
        Book book = new Book().setBook(item);
        // Here isAddBookToCache becomes the shelf flag, while fromCatalog goes to
        // DirManager.startDownload.
        boolean result = getInstance(TelsaVoApp.mApp).addToShelf(book, isAddBookToCache);
        if (result) {
            dirManager.startDownload(item.getBookId(), readerMode, fromCatalog, from);
            // readerMode 1 starts the download silently; any other mode shows the start toast.
            if (readerMode != 1) {
                ToastUtils.showWithDuration(TelsaVoApp.mApp,
                        TelsaVoApp.mApp.getString(R.string.startDownload), Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtils.showWithDuration(TelsaVoApp.mApp,
                    TelsaVoApp.mApp.getString(R.string.immediately_tip_download_not_add),
                    Toast.LENGTH_SHORT);
        }
    }

    public void startDownload(short readerMode, final Book item, String from,
                              final Listener listener) {
        startDownloadAndReport(readerMode, item, from, true, listener, true);
    }

    public void startDownloadWithFlag(short readerMode, final Book item, String from,
                                      final Listener listener, boolean isShowToast) {
        startDownloadAndReport(readerMode, item, from, true, listener, isShowToast);
    }

    public void startDownloadAndReport(short readerMode, final Book item, String from,
                                       boolean isAddBookToCache, final Listener listener,
                                       boolean isShowToast) {

        // Returns before registering any callback when the book is already loading.
        if (BookLoadingTracker.getInstance().isBookLoading(item.getBookId())) {
            return;
        }

        dirManager = DirManager.getInstance(TelsaVoApp.mApp);
        // 添加下载回调
        defaultCallback.listener = listener;
        // These two writes replace whatever a previous call set on the shared defaultCallback.
        defaultCallback.setShowToast(isShowToast);
        dirManager.addCallback(defaultCallback);

        int tempCount = BookShelfHelper.instance.countTempBooks();
        // The shelf limit is checked against temporary books; the callback is already registered
        // when this returns early.
        if (tempCount >= AccountManager.getInstance().getAccount().getMaxBookShelf()) {
            ToastUtils.showWithDuration(TelsaVoApp.mApp, TelsaVoApp.mApp.getString(R.string.moreBook),
                    Toast.LENGTH_SHORT);
            return;
        }
        // 添加到书架
        Book book = new Book().setBook(item);
        // Always added with the shelf flag true; isAddBookToCache is instead passed on to
        // DirManager.startDownload.
        boolean result = getInstance(TelsaVoApp.mApp).addToShelf(book, true);

        if (result) {
            // SelectionEvent is posted before the download starts and IndexEvent after it;
            // analytics and the shelf upload follow only a successful add.
            EventBus.getDefault().post(new SelectionEvent(item.getBookId()));

            dirManager.startDownload(item.getBookId(), readerMode, isAddBookToCache, from);
            if (readerMode != 1) {
                ToastUtils.showWithDuration(TelsaVoApp.mApp,
                        TelsaVoApp.mApp.getString(R.string.startDownload), Toast.LENGTH_SHORT);
            }
            EventBus.getDefault().post(new IndexEvent(item.getBookId()));

            EventTracker.trackAddShelf(TelsaVoApp.mApp, String.valueOf(item.getBookId()), item.getName());

            new ShelfSync().uploadSingleBook(item, 2);
        } else {
            ToastUtils.showWithDuration(TelsaVoApp.mApp,
                    TelsaVoApp.mApp.getString(R.string.immediately_tip_download_not_add),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * 下载书籍，不加入书架
     */
    public void startDownloadNoAdd(short readerMode, final Book item, final String from,
                                   final Listener listener) {
        // Downloads without any shelf or cache change, passing false to DirManager.startDownload.
        dirManager = DirManager.getInstance(TelsaVoApp.mApp);
        // 添加下载回调
        callback.listener = listener;
        dirManager.addCallback(callback);
        dirManager.startDownload(item.getBookId(), readerMode, false, from);
        if (readerMode != 1) {
            ToastUtils.showWithDuration(TelsaVoApp.mApp,
                    TelsaVoApp.mApp.getString(R.string.startDownload), Toast.LENGTH_SHORT);
        }
    }



    /**
     * 移除本地书籍
     */
    public void deleteBookLocal(int bookId) {
        // Both this and addBookToShelf tell ChapterCacheManager about the book first; removeBook
        // then keeps the data for any book still on the shelf, synced or busy.
        ChapterCacheManager.obtain().deactivateBook(bookId);
        removeBook(bookId);
    }

    public void addBookToShelf(int bookId) {
        ChapterCacheManager.obtain().detachBook(bookId);
        removeBook(bookId);
    }

    /**
     * 获取缓存中的书籍列表
     */
    public List<Book> getBooks() {
        // A fresh list each time, so callers may change it without affecting the cache.
        return new ArrayList<>(cache.getBooks());
    }

    /**
     * 获取缓存中的书籍
     */
    public Book getBook(int bookId) {
        Book book = cache.getBook(bookId);
        if (book == null) {
            Logger.logError("getBook:" + bookId);
        }
        return book;
    }

    /**
     * 判断是否存在书籍记录，存在记录的书籍不应该被移除
     */
    public boolean hasBookRecord(int bookId) {
        // A book that ChapterCacheManager reports as busy counts as having a reading record.
        return ChapterCacheManager.obtain().isBookBusy(bookId);
    }

    /**
     * 重新到DB拉数据
     */
    public synchronized void reloadShelfData() {
        // Replaces the whole cache with the database contents.
        cache.reloadBooks(TelsaVoApp.mApp);
        Logger.logError("BookManager reloadRomShelfData：" + cache.getBooks().size());
    }

    public synchronized void clearDatabase() {
        try {
            // The result is discarded; any exception is printed and swallowed.
            DBInstance.getInstance(TelsaVoApp.mApp).getBooksWithNewUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 从书架移除书籍
     */
    public synchronized boolean deleteBookById(int bookId) {
        DBInstance dbInstance = DBInstance.getInstance(TelsaVoApp.mApp);
        // Cache removal and closing in ChapterCacheManager happen only when the database delete
        // succeeds.
        boolean result = dbInstance.deleteUserBook(bookId);
        if (result) {
            cache.removeBook(bookId);
            ChapterCacheManager.obtain().closeBook(bookId);
        }
        return result;
    }

    /**
     * 删除多本书籍
     */
    public synchronized boolean deleteBooks(List<Integer> bookIds) {
        DBInstance dbInstance = DBInstance.getInstance(TelsaVoApp.mApp);
        boolean result = dbInstance.deleteUserBooks(bookIds);
        if (result) {
            for (int bookId : bookIds) {
                cache.removeBook(bookId);
                ChapterCacheManager.obtain().closeBook(bookId);
            }
        }
        return result;
    }

    /**
     * Both methods receive the Bundle that DirManager passed to the callback.
     */
    public interface Listener {

        void onSuccess(Bundle bundle);

        void onFailure(Bundle bundle);
    }

    /**
     * Maps book id to Book, filled from DBInstance.getAllBooks. The concurrent map lets download
     * callbacks and other threads read and write without the manager's lock.
     */
    public static class BookCache {
        /**
         * Not volatile; getInstance is synchronized instead.
         */
        public static BookCache instance;


        public ConcurrentHashMap<Integer, Book> books = new ConcurrentHashMap<>();

        public BookCache(Context context) {
            // 从DB里面取书籍
            loadBooks(context);
            Logger.logError("ALLBooks 初始化 mBook size：" + books.size());
        }

        public static synchronized BookCache getInstance(Context context) {
            if (instance == null) {
                instance = new BookCache(context);
            }
            return instance;
        }

        public void addBook(Book book) {
            books.put(book.getBookId(), book);
        }

        public List<Book> getBooks() {
            // A snapshot in no defined order.
            return new ArrayList<>(books.values());
        }

        public Book getBook(int bookId) {
            return books.get(bookId);
        }

        public final void loadBooks(Context context) {
            // The map is cleared before refilling, so a concurrent reader can briefly see a
            // partial shelf; for duplicate ids the last row wins.
            books.clear();
            for (Book book : DBInstance
                    .getInstance(context.getApplicationContext())
                    .getAllBooks()) {
                books.put(book.getBookId(), book);
            }
        }

        public void reloadBooks(Context context) {
            loadBooks(context);
            Logger.logError("ALLBooks reloadRomShelfData mBook size：" + books.size());
        }

        public void removeBook(int bookId) {
            books.remove(bookId);
        }

        public void updateBook(Book book) {
            // Merging into the existing object keeps its identity, so anyone holding the cached
            // Book sees the change; a book not yet cached is ignored and must go through addBook.
            Book b = books.get(book.getBookId());
            if (b != null) {
                b.setBook(book);
            }
        }
    }

    /**
     * Inner class so it can use the manager's dirManager and callback fields; onFinished reports
     * to listener.onFailure and onChanged to listener.onSuccess.
     */
    public class Callback2 implements DirManager.Callback {
        public Listener listener;
        public boolean showToast;

        public Callback2() {
            this.showToast = true;
        }

        @Override
        public void onFinished(Bundle data) {
            // Bundle.getInt returns 0 when "bookId" is missing, so 0 skips the removal. A non-zero
            // id deletes the book from the database and cache and always shows the network toast,
            // without consulting showToast.
            int bookId = data.getInt("bookId");
            if (bookId != 0) {
                // 从书籍列表中移除掉
                getInstance(TelsaVoApp.mApp).deleteBookById(bookId);
                ToastUtils.showWithDuration(TelsaVoApp.mApp,
                        TelsaVoApp.mApp.getString(R.string.network_not_work), Toast.LENGTH_SHORT);
            }
            if (listener != null) {
                listener.onFailure(data);
            }
            // Unregisters the manager's shared callback field after the listener has run; the
            // listener itself is left set.
            dirManager.removeCallback(callback);
        }

        @Override
        public void onChanged(Bundle data) {
            // Unregisters before reporting, and reports success only for a non-zero book id.
            dirManager.removeCallback(callback);

            int bookId = data.getInt("bookId");
            if (bookId != 0) {
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }
        }

        public boolean isShowToast() {
            return this.showToast;
        }

        public void setShowToast(boolean showToast) {
            this.showToast = showToast;
        }
    }
}
