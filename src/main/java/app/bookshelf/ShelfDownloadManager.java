/*
 * Keeps the shelf's download progress current. One shared pair of job listeners is attached per
 * book through ShelfListenerRegistry, and a DirManager callback reacts to directory changes and
 * finished removals. Job updates write percentages or markers into ShelfDataManager, redraw the
 * fragment and notify the DownloadFinishListener set. addListener attaches the per-book listeners,
 * registers the dir callback and creates the listener set that onFinish walks, so it must run
 * before job callbacks arrive; removeListener undoes these steps.
 */
package app.bookshelf;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.ui.shelf.home.FragmentShelf;

import app.download.DownloadJob;
import app.download.DownloadTask2;
import app.event.BookCountEvent;
import app.shelf.home.ShelfConstants;
import org.greenrobot.eventbus.EventBus;
import app.bookshelf.ShelfListenerRegistry.ListenerPair;
import app.util.unicode.Logger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;

/** 书架下载管理器：监听目录/下载变化与进度，完成后更新与刷新书架列表。 */


public class ShelfDownloadManager {
    /**
     * Book ids whose batch reached started == total in onTaskUpdate, each mapped to itself;
     * onFinish reads the mark and clears it.
     */
    private final SparseIntArray downloadProgress = new SparseIntArray();

    public interface DownloadFinishListener {
        void onDownloadFinished(int bookId);
    }
    /**
     * Holds this manager weakly, so registering the listener with DirManager does not keep the
     * manager alive.
     */
    private final DirManager.Callback dirListener = new DirListener(this);

    private final Context context;
    private FragmentShelf shelfFragment;
    private final ShelfListenerRegistry listenerRegistry;
    /**
     * One progress listener and one status listener serve every book; the callbacks tell books
     * apart by the id each one carries.
     */
    private final ListenerPair progressListenerPair = new ListenerPair(new DownloadProgressListenerImpl(this), new DownloadStatusListenerImpl(this));
    private final ShelfDataManager dataManager;
    private final DirManager dirManager;
    /**
     * Created lazily by addListenerInternal and null until the first addListener.
     */
    private HashSet<DownloadFinishListener> listenerSet;

    public ShelfDownloadManager(Context context, ShelfDataManager dataManager, FragmentShelf shelfFragment) {
        this.context = context;
        this.dataManager = dataManager;
        this.shelfFragment = shelfFragment;
        this.dirManager = DirManager.getInstance(context.getApplicationContext());
        this.listenerRegistry = new ShelfListenerRegistry();
    }

    HashSet<DownloadFinishListener> getListeners() {
        return listenerSet;
    }

    private void registerDirListener() {
        dirManager.addCallback(dirListener);
    }

    /**
     * Attaches the shared pair at most once per book id; repeated calls for a book already
     * registered add nothing.
     */
    void startDownload(int bookId) {
        if (listenerRegistry.getListener(bookId) == null) {
            listenerRegistry.addListener(bookId, progressListenerPair);
        }
    }

    /**
     * Attaches to every listed book and seeds its progress, then registers the dir callback. Books
     * added later get attached in onChanged.
     */
    public void addListener(DownloadFinishListener listener) {
        if (dataManager.hasBooks()) {
            for (Book book : dataManager.getBooks()) {
                startDownload(book.getBookId());
                dataManager.refreshProgress(book.getBookId());
            }
        }
        registerDirListener();
        addListenerInternal(listener);
    }

    final void addListenerInternal(DownloadFinishListener listener) {
        if (listenerSet == null) {
            listenerSet = new HashSet<>();
        }
        listenerSet.add(listener);
    }

    public void unregisterDirListener() {
        dirManager.removeCallback(dirListener);
    }

    /**
     * Detaches the book's listeners from its job and forgets the registration.
     */
    void stopDownload(int bookId) {
        listenerRegistry.removeListener(bookId);
    }

    /**
     * Only books in the list at this moment are detached.
     */
    public void removeListener(DownloadFinishListener listener) {
        if (dataManager.hasBooks()) {
            for (Book book : dataManager.getBooks()) {
                stopDownload(book.getBookId());
            }
        }
        unregisterDirListener();
        removeListenerInternal(listener);
    }

    void removeListenerInternal(DownloadFinishListener listener) {
        if (listenerSet != null) {
            listenerSet.remove(listener);
        }
    }

    /**
     * Passes the book id to the fragment's progress-update hook.
     */
    private void refreshFragment(int extra) {
        shelfFragment.onBookProgressUpdate(extra);
    }

    public void setFragment(FragmentShelf shelfFragment) {
        this.shelfFragment = shelfFragment;
    }

    private static class DownloadProgressListenerImpl extends DownloadJob.TaskUpdateListener {
        private final Reference<ShelfDownloadManager> activityRef;

        DownloadProgressListenerImpl(ShelfDownloadManager activity) {
            // Passes 3 to the base listener, the same batch type value that onBatchStart checks
            // and that getBatchProgress(3) reads.
            super(3);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTaskUpdate(DownloadTask2 task, int started, int finished, int total) {
            ShelfDownloadManager activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Logger.logErrorChunked(ShelfConstants.SHELF_TAG, "书架 onProgress total = " + total + " progress = "
                    + started + " mFragmentShelf.isFragmentActivating() = " + activity.shelfFragment.isPageVisible());
            int id = task.getBookId();
            // Progress here uses the finished count, not the started count.
            activity.dataManager.updateProgress(id, finished, total);
            // The fragment is redrawn only while its page is visible, but a BookCountEvent is
            // posted for the book either way.
            if (activity.shelfFragment.isPageVisible()) {
                activity.refreshFragment(id);
            }
            BookCountEvent event = new BookCountEvent(id);
            EventBus.getDefault().post(event);
            // Completion is judged by the started count. Started 10, finished 8 and total 10
            // stores 80 above and still runs this branch.
            if (started == total) {
                // Marks the book so the following onFinish keeps its progress instead of resetting
                // it to -100.
                activity.downloadProgress.put(id, id);
                activity.dataManager.markShelfPosition(id);
                String name = activity.dataManager.getBookName(id);
                Toast.makeText(activity.context, name + "下载完成", Toast.LENGTH_SHORT).show();
                // refreshBook swaps in the stored copy and sets -200; the fragment is redrawn only
                // when that swap happened.
                if (activity.dataManager.refreshBook(id)) {
                    activity.refreshFragment(id);
                }
            }
        }
    }

    private static class DownloadStatusListenerImpl implements DownloadJob.BatchStateListener {
        private final Reference<ShelfDownloadManager> shelfRef;
        DownloadStatusListenerImpl(ShelfDownloadManager shelf) {
            this.shelfRef = new WeakReference<>(shelf);
        }

        @Override
        public void onBatchStart(int bookId, int batchType) {
            ShelfDownloadManager shelf = shelfRef.get();
            if (shelf == null) {
                return;
            }
            Logger.logErrorChunked(ShelfConstants.SHELF_TAG, " OnStatusChangeListener onStart");
            // The sort index is set for every batch type, but progress is reset to 0 only for type
            // 3.
            shelf.shelfFragment.setSortIndex(bookId);
            if (batchType == 3) {
                shelf.dataManager.setProgress(bookId, 0);
                shelf.refreshFragment(bookId);
            }
        }


        @Override
        public void onBatchTaskCancelled(int bookId, int batchType) {
            ShelfDownloadManager shelf = shelfRef.get();
            if (shelf == null) {
                return;
            }
            Log.e(ShelfConstants.SHELF_TAG, " mDownloadListener onCancel");

            // Only a type-3 cancel resets progress, to -100.
            if (batchType == 3) {
                shelf.dataManager.setProgress(bookId, -100);
                shelf.refreshFragment(bookId);
            }
        }

        @Override
        public void onFinish(int bookId) {
            ShelfDownloadManager shelf = shelfRef.get();
            if (shelf == null) {
                return;
            }
            // Without a completion mark, the pending flag is cleared and progress is reset to
            // -100. With a mark, only the mark is removed, so progress keeps the value set on
            // completion and the next batch starts unmarked.
            if (shelf.downloadProgress.get(bookId, -1) == -1) {
                shelf.dataManager.removePendingFlag(bookId);
                shelf.dataManager.setProgress(bookId, -100);
            } else {
                shelf.downloadProgress.delete(bookId);
            }
            // Every registered finish listener is told about the book, whichever branch ran.
            for (DownloadFinishListener listener : shelf.listenerSet) {
                listener.onDownloadFinished(bookId);
            }
        }
    }

    private static class DirListener implements DirManager.Callback {

        private final Reference<ShelfDownloadManager> fragmentRef;

        DirListener(ShelfDownloadManager shelfFragment) {
            this.fragmentRef = new WeakReference<>(shelfFragment);
        }

        @Override
        public void onChanged(Bundle bundle) {
            ShelfDownloadManager shelfFragment = fragmentRef.get();
            if (shelfFragment == null) {
                return;
            }
            Logger.logErrorChunked(ShelfConstants.SHELF_TAG, " onChanged");
            // A bundle without bookId yields -1, which applyDownloadInfo looks up and ignores
            // after a reload.
            int bookId = bundle.getInt("bookId", -1);
            shelfFragment.dataManager.applyDownloadInfo(bookId, bundle);
            // A book that became known through the reload in applyDownloadInfo gets its listeners
            // attached here.
            if (shelfFragment.dataManager.containsBook(bookId)) {
                shelfFragment.startDownload(bookId);
            }
            // 刷新整个列表
            shelfFragment.shelfFragment.refreshShelf();
        }

        @Override
        public void onFinished(Bundle bundle) {
            ShelfDownloadManager shelfFragment = fragmentRef.get();
            if (shelfFragment == null) {
                return;
            }
            int bookId = bundle.getInt("bookId", -1);
            // Removal runs only when the shelf has books; deleteBook ignores ids it does not hold,
            // including -1.
            if (shelfFragment.dataManager.hasBooks()) {
                shelfFragment.dataManager.deleteBook(bookId);
                shelfFragment.shelfFragment.refreshShelf();
            }
        }
    }

}
