/*
 * Coordinates chapter-list and book downloads that run in DirDownloadService. Requests go out as
 * service intents carrying this object as "receiver", and the service's result codes come back
 * through onReceiveResult. Per-book state lives in downloadActions (the requested action),
 * downloadingBookIds (in flight) and stoppedBookIds (cancelled), alongside the persisted state in
 * DownloadStateDao. Results fan out to chapter listeners, book listeners and one-shot Callbacks;
 * fetchDirectory uses a Callback to turn a download into a Listener-style load. It also holds
 * helpers for purchase status, auto-download eligibility and batch book downloads.
 */
package com.telsavo.reader.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.service.packService.ResultClient;
import com.telsavo.reader.system.TelsaVoApp;

import app.common.log.ProgressLogger;
import app.reading.block.ChapterBlockPolicy;
import app.download.DownloadManager;
import com.telsavo.reader.db.BookDao;
import app.book.manager.ChapterQueries;
import app.book.manager.DBInstance;
import app.common.reader.db.ChapterDao;
import app.common.reader.download.DownloadStateDao;
import app.reader.core.account.AppUser;
import app.common.reader.user.AutoDownloadSettings;
import app.util4.ZhAsyncTask;
import app.util5.NetworkUtils;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 书籍的下载
 */
public class DirManager extends ResultClient {

	/**
	 * Passed to ResultClient. onReceiveResult has branches for codes 1 to 4, 7 and 8; codes 5 and
	 * 6 fall to its default.
	 */
	public static final int[] resultCodes = {1, 2, 3, 4, 5, 6, 7, 8};

    /**
     * 上下文信息
     */
    public final Context context;

    /**
     * 章节下载监控
     */
    public final ArrayList<ChapterDownloadListener> chapterListeners = new ArrayList<ChapterDownloadListener>();

    /**
     * 下载图书监控
     */
    public final ArrayList<BookDownloadListener> bookListeners = new ArrayList<DirManager.BookDownloadListener>();

    /**
     * book id as key, value is action
     */
    public final SparseArray<Short> downloadActions = new SparseArray<Short>();

    /**
     * cached downloading book ids
     */
    public volatile HashSet<Integer> downloadingBookIds = new HashSet<Integer>();

    /**
     * Books cancelled through cancelDownload or moveDownloadingToStopped. A code 1 result for a
     * book in this set does not hand the book to DownloadManager. Starting the book again removes
     * it from the set.
     */
    public final HashSet<Integer> stoppedBookIds = new HashSet<Integer>();

    /**
     * getInstance builds this from the application context.
     */
    @SuppressLint("StaticFieldLeak")
    public static DirManager instance;

    /**
     * constructor
     * 
     * @param context
     *            none-null context
     */
    public DirManager(Context context) {
		super(new Handler(context.getMainLooper()), resultCodes);
		this.context = context;
	}

    /**
     * Synchronized on the class, so concurrent first calls build only one instance.
     */
    public synchronized static DirManager getInstance(Context context) {
        if (instance == null) {
            instance = new DirManager(context.getApplicationContext());
        }
        return instance;
    }

    public interface ChapterDownloadListener extends EventListener {
        void onChapterStarted(Bundle resultData);

        void onChapterFinished(Bundle resultData);
    }

    public interface BookDownloadListener extends EventListener {
        void onDownloadCompleted(Bundle resultData);

        void onDownloadStopped(Bundle resultData);

        void onDownloadError(Bundle resultData);

        void onDownloadRequested();
    }

    /**
     * Told about a chapter-list download started through this manager. The bundle carries
     * "bookId".
     */
    public interface Callback {
        /** The chapter list arrived (result code 1, or 4 after a check). */
        void onChanged(Bundle data);

        /** The download stopped or failed (result codes 2, 3 and 8). */
        void onFinished(Bundle data);
    }

    /**
     * Told how a check of a book's chapter list went (see DirCheckHelper).
     */
    public interface Listener {
        /** The chapter list arrived. */
        void onLoaded(Bundle data);

        void onFailed();

        /** The check is over. */
        void onComplete(Bundle data);

        /** The list changed; the bundle says how ("isDirChanged", "isLoadChapters", ...). */
        void onUpdate(Bundle data);
    }

    /**
     * A Listener handed to a chapter-list check.
     */
    public interface LoadCallback extends Listener {
    }

    /**
     * Registered Callbacks; each removes itself once told.
     */
    public final ArrayList<Callback> callbacks = new ArrayList<Callback>();

    /**
     * Null and already-registered callbacks are ignored.
     */
    public synchronized void addCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Callbacks are notified from a copy because each one removes itself while being told, which
     * would otherwise disturb iteration over callbacks.
     */
    private synchronized ArrayList<Callback> copyCallbacks() {
        return new ArrayList<Callback>(callbacks);
    }

    public boolean startDownload(int bookId, short action, boolean isAutoDownloadChapter, String from) {
        return startDownloadService(bookId, action, isAutoDownloadChapter, from);
    }

    /**
     * Loads the chapter list of the book, then its chapters.
     */
    public boolean downloadDir(int bookId, short action, String from) {
        // Goes through the three-argument startDownload, which passes isAutoDownloadChapter as
        // true. A successful list load therefore hands the book to DownloadManager.
        return startDownload(bookId, action, from);
    }

    /**
     * Stops every chapter-list download in flight.
     */
    public synchronized void cancelAll() {
        // Iterates over a copy because cancelDownload removes each id from downloadingBookIds.
        for (Integer bookId : new ArrayList<Integer>(downloadingBookIds)) {
            cancelDownload(bookId);
        }
    }

    /**
     * Forgets the download state of the signed-out user.
     */
    public synchronized void clear() {
        downloadingBookIds.clear();
        stoppedBookIds.clear();
        downloadActions.clear();
    }

    /**
     * Unlike cancelDownload, this sends no stop action to the service. It only reclassifies the
     * ids, so later code 1 results no longer start chapter downloads for them.
     */
    public synchronized void moveDownloadingToStopped() {
        stoppedBookIds.addAll(downloadingBookIds);
        downloadingBookIds.clear();
    }

    /**
     * Does nothing unless the book is in flight. Otherwise it sends action 7 with priority -1,
     * which leaves out "taskpriority", and moves the id to stoppedBookIds. downloadActions is left
     * as it is.
     */
    public synchronized void cancelDownload(int bookId) {
        if (downloadingBookIds.contains(bookId)) {
            context.startService(buildActionIntent((short) 7, bookId, -1));
            downloadingBookIds.remove(bookId);
            stoppedBookIds.add(bookId);
        }
    }

    public boolean startDownload(final int bid, final short action, String from) {
        return startDownloadService(bid, action, true, from);
    }

    public boolean loadDirectory(int bookId, short action, boolean isAutoDownloadChapter, String from) {
        return startDownload(bookId, action, isAutoDownloadChapter, from);
    }

    /**
     * Loads the book's chapter list from the server. On arrival the listener gets onLoaded then
     * onComplete; when the load stops, fails or cannot start, onFailed.
     */
    public void fetchDirectory(final Book book, final Listener listener) {
        // listener must be non-null, since it is told even when book is null.
        if (book == null) {
            listener.onFailed();
            return;
        }
        final int bookId = book.getBookId();
        // The one-shot callback ignores results for other books and removes itself on the first
        // matching result, so the listener is told at most once.
        Callback callback = new Callback() {
            @Override
            public void onChanged(Bundle data) {
                if (data.getInt("bookId") == bookId) {
                    removeCallback(this);
                    listener.onLoaded(data);
                    listener.onComplete(data);
                }
            }

            @Override
            public void onFinished(Bundle data) {
                if (data.getInt("bookId") == bookId) {
                    removeCallback(this);
                    listener.onFailed();
                }
            }
        };
        addCallback(callback);
        // Action 1 with isAutoDownloadChapter false loads only the list. startDownload also
        // returns true when the book is already in flight; the callback then waits for that
        // download's result.
        if (!startDownload(bookId, (short) 1, false, " DirManager -> fetchDirectory ")) {
            removeCallback(callback);
            listener.onFailed();
        }
    }

    /**
     * No-op BookDownloadListener and LoadCallback: a chapter-list update arrives as
     * onDownloadStopped, a failed check as onDownloadFailed.
     */
    public static class EmptyBookDownloadListener implements DirManager.BookDownloadListener, LoadCallback {
        public void onDownloadFailed(Bundle resultData) {
        }

        @Override
        public void onLoaded(Bundle data) {
        }

        @Override
        public void onFailed() {
            onDownloadFailed(null);
        }

        @Override
        public void onComplete(Bundle data) {
        }

        @Override
        public void onUpdate(Bundle data) {
            onDownloadStopped(data);
        }

        @Override
        public void onDownloadCompleted(Bundle resultData) {
        }

        @Override
        public void onDownloadStopped(Bundle resultData) {
        }

        @Override
        public void onDownloadError(Bundle resultData) {
        }

        @Override
        public void onDownloadRequested() {
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Returns false when there is no network or on any exception, and returns true without a new
     * request when the book is already in flight. Otherwise it records the action, marks the book
     * downloading and not stopped, sets the persisted state to 1 and starts the service with
     * priority 1000. If that throws, the downloading mark and the action are undone and false is
     * returned.
     */
    public boolean startDownloadService(int bookId, short action, boolean isAutoDownloadChapter, String from) {
        try {
            if (!NetworkUtils.isConnected(TelsaVoApp.mApp)) {
                return false;
            }
            if (downloadingBookIds.contains(bookId)) {
                return true;
            }
            downloadActions.put(bookId, action);
            synchronized (DirManager.class) {
                downloadingBookIds.add(bookId);
                stoppedBookIds.remove(bookId);
                try {
                    DownloadStateDao.getInstance(context.getApplicationContext()).setState(bookId, 1);
                    context.startService(buildDownloadIntent(action, bookId, 1000, isAutoDownloadChapter, from));
                } catch (RuntimeException e) {
                    downloadingBookIds.remove(bookId);
                    downloadActions.remove(bookId);
                    throw e;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 能否自动下载
     */
    public boolean canAutoDownload(Book book,List<Chapter> listChapter){
        // Returns true when the whole book is readable: type 0, type 4 or above for a privileged
        // user, or full access from ChapterBlockPolicy. Otherwise every VIP chapter with status 0
        // must be of a supported type and downloadable. Any exception yields true.
        try{
            boolean canDownload=false;
            int uid=book.getBookId();
            if((book.getType()==0
                    ||(book.getType()>=4&& AppUser.getInstance().isPrivilegedUser()))
                    ||ChapterBlockPolicy.Companion.isBlockedByContextAndType(TelsaVoApp.mApp,uid,book.getType(),true)){

                canDownload=true;
            }
            if(canDownload){
                return true;
            }
            if (listChapter == null || listChapter.size() == 0) {
                return false;
            }
            if (!AutoDownloadSettings.isEnabled()) {
                return false;
            }
            int bookType = book.getType();
            for (int i = 0; i < listChapter.size(); i++) {
                Chapter chapter = listChapter.get(i);
                // Only VIP chapters with status 0 (not bought) are checked. For example, a list
                // whose single VIP chapter with status 0 fails isChapterBlockedForBook returns
                // false at that chapter; if it passes, the loop ends and returns true.
                if (chapter.getVip() == 1&&chapter.getStatus()==0) {
                    if (ChapterBlockPolicy.Companion.isChapterBlockedForBook(bookType, chapter)) {
                        continue;
                    } else {
                        return false;
                    }
                }
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Marks the chapters with status (1: bought) in the book's chapter table; false when no row
     * was marked.
     */
    public boolean saveOrderedChapters(int bookId, long[] chapterIds, int status) {
        // Ids are narrowed with an int cast, so an id above Integer.MAX_VALUE wraps; for example,
        // 2147483648 becomes -2147483648.
        List<Integer> ids = new ArrayList<Integer>();
        for (long chapterId : chapterIds) {
            ids.add((int) chapterId);
        }
        return DBInstance.getInstance(context).updateChapterStatus(bookId, ids, status);
    }

    /**
     * Whether all chapters of the book have been downloaded (result code 3 was received).
     */
    public static boolean isBookDownloaded(int bookId) {
        return DownloadStateDao.getInstance(TelsaVoApp.mApp).getState(bookId) == DownloadStateDao.STATE_COMPLETED;
    }

    /**
     * True from startDownloadService until result code 1 or 3 removes the action. cancelDownload
     * and codes 2, 4, 7 and 8 leave the action set.
     */
    public boolean isDownloading(int bookId) {
        return downloadActions.get(bookId) != null;
    }



    /**
     * 将所有书籍中状态为 1 的章节重置为 0
     */
    public void resetChapterStatus() {
        ResetChapterStatusTask task = new ResetChapterStatusTask();
        task.execute();
    }

    public static class ResetChapterStatusTask extends ZhAsyncTask<Integer, Void, Void> {
        @Override
        public Void doInBackground(Integer... params) {
            final List<Book> listBook = BookDao.getInstance(TelsaVoApp.mApp).getBooks();
            List<Integer> listBookId = new ArrayList<Integer>();
            // Book ids are copied while holding the list's lock. Chapters are then loaded and
            // updated outside that lock, one book at a time.
            synchronized (listBook) {
                Iterator<Book> it = listBook.iterator();
                while (it.hasNext()) {
                    listBookId.add(it.next().getBookId());
                }
            }
            for (Integer itBookId : listBookId) {
                boolean isUpdate = false;
                List<Chapter> listChapter = ChapterQueries.getChapterList(itBookId, null);
                // Books with no chapter list are skipped. A book is written back only when at
                // least one chapter changed from status 1 to 0.
                if (listChapter == null) {
                    continue;
                }
                for (int i = 0; i < listChapter.size(); i++) {
                    if (listChapter.get(i).getStatus() == 1) {
                        listChapter.get(i).setStatus((short)0);
                        isUpdate = true;
                    }
                }
                if (isUpdate) {
                    ChapterDao chapterDao = ChapterDao.getInstance(TelsaVoApp.mApp);
                    chapterDao.updateChapters(itBookId, listChapter);
                }
            }

            return null;
        }
    }

    /**
     * 本地是否已有该书的章节或下载记录
     */
    public final boolean hasLocalChapters(Book book) {
        // A positive download time counts even without chapter rows. A book with download time 0
        // and a null or empty sparse chapter query has no local chapters.
        List<Chapter> listChapter = ChapterQueries.getChapterListBySparse(book.getBookId(), null);
        return book.getDownTime() > 0
                || (listChapter != null && listChapter.size() != 0);
    }

    /**
     * A priority of 0 or below leaves out "taskpriority". The intent carries this manager as
     * "receiver" so the service can send results back here.
     */
    public final Intent buildActionIntent(short action, int bookId, int priority) {
        Intent intent = new Intent(context, DirDownloadService.class);
        intent.putExtra("action", action);
        intent.putExtra("bookId", bookId);
        if (priority > 0) {
            intent.putExtra("taskpriority", priority);
        }
        intent.putExtra("receiver", this);
        return intent;
    }

    /**
     * Same as buildActionIntent, plus the auto-download flag and the caller's "from" label;
     * startDownloadService passes priority 1000.
     */
    public final Intent buildDownloadIntent(short action, int bookId, int priority, boolean isAutoDownLoadChapter, String from) {
        Intent intent = new Intent(context, DirDownloadService.class);
        intent.putExtra("action", action);
        intent.putExtra("bookId", bookId);
        if (priority > 0) {
            intent.putExtra("taskpriority", priority);
        }
        intent.putExtra("isAutoDownloadChapter", isAutoDownLoadChapter);
        intent.putExtra("receiver", this);
        intent.putExtra("from", from);
        return intent;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // A missing "bookId" reads as 0. That skips the state and DownloadManager steps of code 1
        // and the markCompleted of code 3, but listeners are still notified.
        int bookId = resultData.getInt("bookId", 0);
        ProgressLogger.e(DirManager.class.getSimpleName(), " resultCode : " + resultCode);
        switch (resultCode) {
        // Code 1: the chapter list arrived. Persisted state 1 becomes 2. Unless the book was
        // stopped, it leaves downloadingBookIds, and its chapters are queued in DownloadManager
        // when "isAutoDownloadChapter" is true or absent.
        case 1:
            if (bookId > 0) {
                if(DownloadStateDao.getInstance(context.getApplicationContext()).getState(bookId)==1){
                    DownloadStateDao.getInstance(context.getApplicationContext()).setState(bookId,2);
                }
                if(!stoppedBookIds.contains(bookId)){
                    boolean isAutoDownloadChapter = resultData.getBoolean("isAutoDownloadChapter", true);
                    downloadingBookIds.remove(bookId);
                    if(isAutoDownloadChapter) {
                        DownloadManager.getInstance(TelsaVoApp.mApp).startLoadTask(bookId,resultData);
                    }
                }
            }
            downloadActions.remove(bookId);
            // Listeners are copied before iterating, so a listener may add or remove listeners
            // while being told.
            ArrayList<ChapterDownloadListener> listeners = new ArrayList<ChapterDownloadListener>(
                    chapterListeners);
            for (ChapterDownloadListener listener : listeners) {
                listener.onChapterStarted(resultData);
            }
            for (Callback callback : copyCallbacks()) {
                callback.onChanged(resultData);
            }
            break;
        // Code 2: the download stopped. Book listeners hear onDownloadStopped and waiting
        // Callbacks fail.
        case 2:
            downloadingBookIds.remove(bookId);
            for (BookDownloadListener listener : bookListeners) {
                listener.onDownloadStopped(resultData);
            }
            for (Callback callback : copyCallbacks()) {
                callback.onFinished(resultData);
            }
            break;
        // Code 3: all chapters are done. The completed state, which isBookDownloaded checks, is
        // persisted. A throwing chapter listener does not keep Callbacks from being told. The
        // return skips super.onReceiveResult, unlike every other code.
        case 3:
            if (bookId > 0) {
                DownloadStateDao.getInstance(context.getApplicationContext()).markCompleted(bookId);
            }
            downloadActions.remove(bookId);
            downloadingBookIds.remove(bookId);
            try {
                for (ChapterDownloadListener listener : new ArrayList<ChapterDownloadListener>(chapterListeners)) {
                    listener.onChapterFinished(resultData);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            for (Callback callback : copyCallbacks()) {
                callback.onFinished(resultData);
            }
            return;
            // Code 4: a check ended with a changed list. Book listeners see it as completed and
            // Callbacks as arrived, so fetchDirectory reports success.
            case 4:
                downloadingBookIds.remove(bookId);
                for (BookDownloadListener listener : bookListeners) {
                    listener.onDownloadCompleted(resultData);
                }
                for (Callback callback : copyCallbacks()) {
                    callback.onChanged(resultData);
                }
                break;
            // Code 7 only drops the in-flight mark; no listener is told.
            case 7:
                downloadingBookIds.remove(resultData.getInt("bookId"));
                break;
            // Code 8: an error. Book listeners get onDownloadError and waiting Callbacks fail.
            case 8:{
                int uid=resultData.getInt("bookId");
                downloadingBookIds.remove(uid);
                for (BookDownloadListener listener : bookListeners) {
                    listener.onDownloadError(resultData);
                }
                for (Callback callback : copyCallbacks()) {
                    callback.onFinished(resultData);
                }
            }
            break;
            default:
                break;
        }
        super.onReceiveResult(resultCode, resultData);
    }

    public void addChapterListener(ChapterDownloadListener listener) {
        if (listener == null) {
            return;
        }
        if (!chapterListeners.contains(listener)) {
            chapterListeners.add(listener);
        }
    }

    public void addListener(ChapterDownloadListener listener) {
        addChapterListener(listener);
    }

    public void removeListener(ChapterDownloadListener listener) {
        removeChapterListener(listener);
    }

    public void addBookListener(BookDownloadListener listener) {
        if (listener == null) {
            return;
        }
        if (!bookListeners.contains(listener)) {
            bookListeners.add(listener);
        }
    }

    /**
     * A null argument clears every chapter listener rather than being ignored, unlike in
     * addChapterListener.
     */
    public void removeChapterListener(ChapterDownloadListener listener) {
        if (listener != null) {
            chapterListeners.remove(listener);
        } else {
            chapterListeners.clear();
        }
    }

    /**
     * Returns false with no network, a null book, no local chapters or download record, or any
     * exception. A book already in flight gets onDownloadError(null) on the passed listener, yet
     * the method returns true. Otherwise the book is started with action 2.
     */
    public boolean downloadBookIfNeeded(Book book, BookDownloadListener bookListener) {
        try {
            if (NetworkUtils.isNetworkUnavailable(context) || book == null) {
                return false;
            }
            if (downloadingBookIds == null) {
                downloadingBookIds = new HashSet<Integer>();
            }
            if (downloadingBookIds.contains(book.getBookId())) {
                if (bookListener != null) {
                    bookListener.onDownloadError(null);
                }
                return true;// already in downloading list
            }
            if (hasLocalChapters(book)) {
                startBookDownload(book, (short) 2, bookListener);
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Registers the listener, marks the book in flight and tells every book listener, including
     * earlier ones, that a download was requested before the intent is sent. If starting the
     * service throws, only the in-flight mark is undone; downloadActions is never set here.
     */
    public final synchronized void startBookDownload(Book book, short action,
            BookDownloadListener bookListener) {
        if (book == null) {
            return;
        }
        addBookListener(bookListener);
        downloadingBookIds.add(book.getBookId());
        stoppedBookIds.remove(book.getBookId());
        for (BookDownloadListener listener : bookListeners) {
            listener.onDownloadRequested();
        }
        try {
            context.startService(buildActionIntent(action, book.getBookId(), -1));
        } catch (Exception e) {
            e.printStackTrace();
            downloadingBookIds.remove(book.getBookId());
        }

    }

    /**
     * Hands the ids to ChapterDao.downloadBooks. A null or empty list and any exception give
     * false.
     */
    public boolean downloadBookList(int fixPrice, List<Integer> bookids, int usePrice) {
        try {
            if(bookids == null || bookids.size() <= 0) {
                return false;
            }
            return ChapterDao.getInstance(TelsaVoApp.mApp).downloadBooks(fixPrice, bookids, usePrice);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Narrows each id with an int cast before delegating; null or empty input gives false.
     */
    public boolean downloadBookIds(int fixPrice, long[] bookids, int usePrice){
        if(bookids == null || bookids.length <= 0) {
            return false;
        }
        List<Integer> bookIds=new ArrayList<>();
        for (long bookid:bookids) {
            bookIds.add((int) bookid);
        }
        return downloadBookList(fixPrice, bookIds, usePrice);
    }
}
