/*
 * Deletes a list of books from the shelf on a background thread. onPreExecute shows the activity's
 * loading view or hides the shelf page. doInBackground clears each book's shelf entries and
 * downloads, then either removes the book for cloud sync or deletes its local data. onPostExecute
 * undoes the UI step. If the deletion empties the books' first group, the sync path marks that
 * group deleted and uploads it with the books.
 */
package app.shelf.home;

import android.text.TextUtils;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.BookGroup;
import com.telsavo.reader.net.bean.UploadShelfBookData;
import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.shelf.home.FragmentShelf;

import app.download.DownloadManager;
import app.event.BookCountEvent;
import app.book.manager.BookRecovery;
import app.shelf.BookShelfHelper;
import app.startup.ShelfSync;
import app.bookshelf.ShelfDownloadManager;
import app.bookshelf.ShelfManager;
import app.reader.shelf.BookGroupManager;
import app.util4.ZhAsyncTask;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookShelfDeleteTask extends ZhAsyncTask<Void, Void, Void> {

    public final List<Book> books;
    public Reference<BaseActivity> activityRef;
    public Reference<FragmentShelf> shelfRef;
    /**
     * True takes the cloud path: each book goes through BookShelfHelper.removeFromShelf and the
     * books are uploaded afterwards. False deletes each book's local data and uploads nothing. The
     * fragment constructor receives this value as its delete argument.
     */
    public final boolean syncToCloud;

    /**
     * Each constructor sets only one of the two references, and a null or cleared reference skips
     * its UI step.
     */
    public BookShelfDeleteTask(FragmentShelf shelf, List<Book> books, boolean delete) {
        this.books = books;
        shelfRef = new WeakReference<>(shelf);
        syncToCloud = delete;
    }

    public BookShelfDeleteTask(BaseActivity activity, List<Book> books, boolean syncToCloud) {
        this.books = books;
        this.activityRef = new WeakReference<>(activity);
        this.syncToCloud = syncToCloud;
    }

    @Override
    public void onPreExecute() {
        if (activityRef != null) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.showLoadingView();
            }
        }

        if (shelfRef != null) {
            FragmentShelf shelf = shelfRef.get();
            if (shelf != null) {
                shelf.onPageHide();
            }
        }
    }

    @Override
    public Void doInBackground(Void... voids) {
        // Without an existing ShelfManager nothing is removed, yet onPostExecute still runs and
        // restores the UI.
        ShelfManager shelfManager = ShelfManager.getExistingInstance();
        if (shelfManager == null) {
            return null;
        }

        HashSet<ShelfDownloadManager.DownloadFinishListener> listeners = shelfManager.getListeners();
        for (Book book : books) {
            shelfManager.clearPendingFlag(book.getBookId());
            shelfManager.removeShelfPosition(book.getBookId());
            // Every registered listener gets the book id through onDownloadFinished before the
            // book leaves the shelf.
            if (listeners != null) {
                for (ShelfDownloadManager.DownloadFinishListener listener : listeners) {
                    listener.onDownloadFinished(book.getBookId());
                }
            }
            shelfManager.removeBook(book);
            shelfManager.stopDownload(book.getBookId());
            // Failures from here on are caught per book, so one book's error skips only its
            // remaining steps and the loop moves on to the next book.
            try {
                DirManager.getInstance(TelsaVoApp.mApp).cancelDownload(book.getBookId());
                DownloadManager.getInstance(TelsaVoApp.mApp).prioritizeBook(book.getBookId());
                DownloadManager.getInstance(TelsaVoApp.mApp).cancelBook(book.getBookId());
                if (syncToCloud) {
                    BookShelfHelper.INSTANCE.removeFromShelf(book.getBookId());
                } else {
                    BookRecovery.deleteBookData(book.getBookId(), TelsaVoApp.mApp);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        EventBus.getDefault().post(new BookCountEvent());
        // Looked up after the removal loop, so the group's membership is counted once these books
        // have been processed.
        BookGroup group = findGroupForBooks(books);

        if (syncToCloud) {
            ShelfSync sync = new ShelfSync();
            List<UploadShelfBookData> bookData = ShelfSync.ShelfHelper.toUploadBooks(books);
            HashMap<String, BookGroup> readyData = new HashMap<>();
            if (group != null) {
                group.setDelete(1);
                BookGroupManager.Companion.updateGroup(group);
                readyData.put(group.getGroupName(), group);
            }

            sync.uploadLocalShelf(bookData, readyData, 2);
        } else {
            if (group != null) {
                BookGroupManager.Companion.hasGroup(group.getGroupName());
            }
        }

        return null;
    }

    /**
     * Returns the group named by ShelfSync.ShelfHelper.getFirstGroupName only when no book ids
     * remain in it, else null. Deleting the last two books of a group returns the group, while
     * deleting two of three returns null.
     */
    public BookGroup findGroupForBooks(List<Book> books) {
        String groupName = ShelfSync.ShelfHelper.getFirstGroupName(books);
        if (!TextUtils.isEmpty(groupName)) {
            BookGroupManager.Companion ops = BookGroupManager.Companion;
            if (ops.getBookIdsInGroup(groupName).size() == 0) {
                return ops.getBookGroup(groupName);
            }
        }

        return null;
    }


    @Override
    public void onPostExecute(Void aVoid) {
        if (activityRef != null) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.hideLoadingView();
            }
        }
        if (shelfRef != null) {
            FragmentShelf shelf = shelfRef.get();
            if (shelf != null) {
                shelf.onPageShow();
            }
        }
        // Posted a second time, now on the main thread after the UI is restored; the first post
        // goes out from the background thread.
        EventBus.getDefault().post(new BookCountEvent());
    }


}
