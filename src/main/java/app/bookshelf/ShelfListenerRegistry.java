/*
 * Maps each book id to the ListenerPair attached to that book's download job from the
 * DownloadManager2 singleton, so the same pair can later be detached from the job it was added to.
 * addListener and removeListener keep the map and the job's listener lists in step.
 */
package app.bookshelf;

import android.util.Log;
import android.util.SparseArray;

import app.download.DownloadJob;
import app.download.DownloadManager2;
import app.shelf.home.ShelfConstants;

/** 书架下载监听注册表：按 bookId 注册/移除进度与批次状态监听。 */
public class ShelfListenerRegistry {
    private SparseArray<ListenerPair> listeners = new SparseArray<>();
    /**
     * Jobs come from getOrCreateJob(bookId, 0), so adding listeners can create a job for a book
     * that had none.
     */
    private DownloadManager2 downloadManager = DownloadManager2.getInstance();

    public static class ListenerPair {
        private DownloadJob.TaskUpdateListener progressListener;
        private DownloadJob.BatchStateListener statusListener;

        public ListenerPair(DownloadJob.TaskUpdateListener progressListener, DownloadJob.BatchStateListener statusListener) {
            this.progressListener = progressListener;
            this.statusListener = statusListener;
        }

        /**
         * These static accessors read the pair's private fields for the registry.
         */
        static DownloadJob.TaskUpdateListener getProgressListener(ListenerPair pair) {
            return pair.progressListener;
        }

        static DownloadJob.BatchStateListener getStatusListener(ListenerPair pair) {
            return pair.statusListener;
        }
    }

    public void addListener(int bookId, ListenerPair pair) {
        // An existing entry for the id is replaced in the map, and the job receives both listeners
        // of the new pair.
        listeners.put(bookId, pair);
        DownloadJob job = downloadManager.getOrCreateJob(bookId, 0);
        job.addTaskUpdateListener(ListenerPair.getProgressListener(pair));
        job.addBatchStateListener(ListenerPair.getStatusListener(pair));
        Log.e(ShelfConstants.SHELF_TAG, " addListener  bookId = " + bookId);
    }

    public ListenerPair getListener(int bookId) {
        return listeners.get(bookId);
    }

    public void removeListener(int bookId) {
        ListenerPair listener = listeners.get(bookId);
        // Ids that were never registered are ignored, so no job is created for them.
        if (listener == null) {
            return;
        }
        DownloadJob job = downloadManager.getOrCreateJob(bookId, 0);
        job.removeTaskUpdateListener(ListenerPair.getProgressListener(listener));
        job.removeBatchStateListener(ListenerPair.getStatusListener(listener));
        listeners.remove(bookId);
    }
}
