/*
 * Drives chapter downloads for books on top of the shared DownloadManager2 queue from
 * DownloadComponent. Callers either hand it chapter lists, or start a LoadChaptersTask that reads
 * undownloaded chapters from the database in the background and then starts a batch on the book's
 * DownloadJob. Two maps keyed by book id link these paths with the job callbacks.
 * downloadingChapters marks books whose chapters are being loaded or downloaded. retryChapters,
 * when present, collects ids of chapters that ended in a failed state. When a job finishes, the
 * failure count is shown, and both entries and the shared finish listener are dropped.
 */
package app.download;

import android.content.Context;
import android.os.Bundle;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.system.TelsaVoApp;

import app.util.unicode.Logger;
import account.AccountManager;
import app.book.manager.BookManager;
import app.book.manager.DBInstance;
import app.reading.block.ChapterBlockPolicy;
import app.util5.NetworkUtils;
import app.util4.ZhAsyncTask;
import app.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class DownloadManager {
    public static DownloadManager instance;
    public final Context context;
    /**
     * An entry is created when loading starts and removed on finish, on cancel, or when its
     * chapter set becomes empty; the presence of the key alone is checked in several places.
     */
    public final HashMap<Integer, HashSet<Integer>> downloadingChapters = new HashMap<>();
    /**
     * A key exists only for batches started with allowRetry; without one, failures are not
     * collected.
     */
    public final HashMap<Integer, HashSet<Integer>> retryChapters = new HashMap<>();
    public final DownloadManager2 downloadQueue;
    /**
     * A single stored reference means the same listener object is added in each download call and
     * removed on finish or cancel.
     */
    public DownloadJob.TaskFinishListener chapterListener = this::onChapterStatusChanged;

    /**
     * Lazy singleton; only the context from the first call is used.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }

        return instance;
    }

    public DownloadManager(Context context) {
        // The application context is kept, so the long-lived singleton holds no shorter-lived
        // context.
        this.context = context.getApplicationContext();

        downloadQueue = DownloadComponent.getInstance(context).getDownloadManager();
        downloadQueue.addJobListener(new DownloadManager2.JobListener() {
            @Override
            public void onJobStart(int bookId, HashMap<Integer, DownloadTask2> tasks) {
                if (tasks != null && tasks.size() > 0) {
                    HashSet<Integer> downloadingChapterIds = getChapterSet(bookId);
                    // Entries are looked up by key i for i from 0 to size-1, so a task is recorded
                    // only when its key falls in that range.
                    for (int i = 0; i < tasks.values().size(); i++) {
                        if (tasks.get(i) != null) {
                            DownloadTask2 task = tasks.get(i);
                            if (task != null)
                                downloadingChapterIds.add(task.getChapterId());
                        }
                    }
                }
            }

            @Override
            public void onJobTaskCancelled(int bookId) {
                // Cancellation clears the in-flight entry but leaves any retry set in place.
                downloadingChapters.remove(bookId);
                removeChapterListener(bookId, chapterListener);
            }

            @Override
            public void onJobFinish(int bookId) {
                downloadingChapters.remove(bookId);
                // With, say, two failed chapters collected, a long toast shows the count 2 before
                // the failure text; the entry is then removed so the next batch starts counting
                // from zero.
                if (retryChapters.containsKey(bookId)) {
                    HashSet<Integer> thisRetry = retryChapters.get(bookId);
                    if (thisRetry != null) {
                        int mt = thisRetry.size();
                        if (mt > 0) {
                            ToastUtils.showLong(TelsaVoApp.mApp, mt + "章下载失败");
                        }
                    }
                    retryChapters.remove(bookId);
                }
                removeChapterListener(bookId, chapterListener);
            }
        });
    }

    public void addStatusListener(int bookId, DownloadJob.BatchStateListener listener) {
        // getOrCreateJob with 0 creates the job when none exists, so listeners can be attached
        // before any download starts; the add and remove methods below rely on this too.
        downloadQueue.getOrCreateJob(bookId, 0).addBatchStateListener(listener);
    }

    public void addProgressListener(int bookId, DownloadJob.TaskUpdateListener listener) {
        downloadQueue.getOrCreateJob(bookId, 0).addTaskUpdateListener(listener);
    }

    public void addChapterListener(int bookId, DownloadJob.TaskFinishListener listener) {
        downloadQueue.getOrCreateJob(bookId, 0).addTaskFinishListener(listener);
    }

    public void prioritizeAll() {
        DownloadManager2 downloadQueue = DownloadComponent.getInstance(context.getApplicationContext()).getDownloadManager();
        // The queue is locked while its jobs are iterated, and the finally block releases the lock
        // even if cancelTasks throws.
        downloadQueue.lockJobs();
        try {
            int[] flags = {3, 2, 1};
            for (DownloadJob job : downloadQueue) {
                job.cancelTasks(flags);
            }
        } finally {
            downloadQueue.unlockJobs();
        }
    }

    public void prioritizeBook(int bookId) {
        DownloadManager2 downloadQueue = DownloadComponent.getInstance(context.getApplicationContext()).getDownloadManager();
        DownloadJob job = downloadQueue.getOrCreateJob(bookId, 0);
        // Same cancellation flags as prioritizeAll, but for a single book's job and without taking
        // the queue lock.
        job.cancelTasks(new int[]{3, 2, 1});
    }

    public void cancelBook(int bookId) {
        downloadQueue.getOrCreateJob(bookId, 0).clearTasks();
    }

    public short downloadChapters(final int bookId, List<Chapter> chapters) {
        return downloadChaptersInternal(bookId, chapters, 3, false, false);
    }

    public short downloadChaptersWithOptions(final int bookId, List<Chapter> chapters, int downloadFlags, boolean useDownloadIndexPriorityBestEffort) {
        return downloadChaptersInternal(bookId, chapters, downloadFlags, useDownloadIndexPriorityBestEffort, false);
    }

    // Returns 3 for no chapters, 0 without network, 1 when the batch was started.
    public short downloadChaptersInternal(final int bookId, List<Chapter> chapters, int downloadFlags, boolean useDownloadIndexPriorityBestEffort, boolean allowRetry) {
        if (chapters == null || chapters.isEmpty()) {
            return 3;
        } else if (NetworkUtils.isDisconnected(context)) {
            return 0;
        } else {
            DownloadManager2 downloadQueue = DownloadComponent.getInstance(context.getApplicationContext()).getDownloadManager();
            DownloadJob job = downloadQueue.getOrCreateJob(bookId, 0);

            final ArrayList<DownloadTask2> tasks = new ArrayList<>();
            for (Chapter chapter : chapters) {
                // One task per chapter, carrying the chapter id and sequence.
                tasks.add(new DownloadTask2(bookId, chapter.getChapterId(), chapter.getSequence()));
            }
            Logger.logErrorChunked("BookDownloadManager", "downloadChapters chapters.size() " + chapters.size());
            if (useDownloadIndexPriorityBestEffort) {
                // The book's job is promoted in the queue only when best-effort priority is
                // requested.
                downloadQueue.promoteJob(bookId);
            }

            // An existing retry set is kept, so failures collected by an earlier batch of the same
            // book still count at finish.
            if (allowRetry && !retryChapters.containsKey(bookId)) {
                retryChapters.put(bookId, new HashSet<>());
            }
            job.startBatch(downloadFlags, tasks, useDownloadIndexPriorityBestEffort);
            // The finish listener is attached after the batch is started, on every call.
            job.addTaskFinishListener(chapterListener);

            return 1;
        }
    }

    public short downloadChaptersAndRetry(final int bookId, List<Chapter> chapters, boolean allowRetry) {
        return downloadChaptersInternal(bookId, chapters, 3, false, allowRetry);
    }

    public void startLoadTask(int bookId, Bundle bundle) {
        // A bookId of -1 is ignored, and no task is created.
        if (bookId != -1) {
            this.new LoadChaptersTask(bookId, bundle).execute();
        }
    }

    public void startLoadTaskWithAction(int bookId, short action) {
        if (bookId != -1) {
            Bundle bundle = new Bundle();
            bundle.putShort("action", action);
            this.new LoadChaptersTask(bookId, bundle).execute();
        }
    }

    public void applyActionToBooks(final List<Book> books, final short action) {
        // Network is checked once for the whole list; each book then gets its own LoadChaptersTask
        // with the same action.
        if (NetworkUtils.isDisconnected(context)) {
            return;
        }
        if (books == null || books.isEmpty()) {
            return;
        }
        for (int i = 0; i < books.size(); i++) {
            startLoadTaskWithAction(books.get(i).getBookId(), action);
        }
    }

    public short downloadSingleChapter2(final int bookId, Chapter chapter) {
        Logger.logErrorChunked(DownloadManager.class.getSimpleName(), " downloadSingleChapter()  ");
        // A null chapter or a bookId of -1 both return 3, the same code as an empty list; a
        // missing network returns 0.
        if (chapter == null) {
            return 3;
        } else if (bookId == -1) {
            return 3;
        } else if (NetworkUtils.isDisconnected(context)) {
            return 0;
        } else {
            DownloadManager2 downloadQueue = DownloadComponent.getInstance(context.getApplicationContext()).getDownloadManager();
            // A single chapter always promotes its book's job and starts with flag 1 and the
            // priority option set to true.
            downloadQueue.promoteJob(bookId);
            DownloadJob job = downloadQueue.getOrCreateJob(bookId, 0);
            ArrayList<DownloadTask2> tasks = new ArrayList<>();
            tasks.add(new DownloadTask2(bookId, chapter.getChapterId(), chapter.getSequence()));
            job.startBatch(1, tasks, true);
            job.addTaskFinishListener(chapterListener);
            return 1;
        }
    }

    /**
     * On first call this stores an empty set, so the book counts as in flight from that moment;
     * LoadChaptersTask relies on this to mark a book before its chapters are known.
     */
    public HashSet<Integer> getChapterSet(int bookId) {
        HashSet<Integer> downloadChapterSet;
        if (!downloadingChapters.containsKey(bookId)) {
            downloadChapterSet = new HashSet<>();
            downloadingChapters.put(bookId, downloadChapterSet);
        } else {
            downloadChapterSet = downloadingChapters.get(bookId);
        }
        return downloadChapterSet;
    }

    public boolean isAnyDownloading() {
        DownloadManager2 downloadQueue = DownloadComponent.getInstance(context.getApplicationContext()).getDownloadManager();
        return downloadQueue.hasRunningBatches();
    }

    public boolean isBookDownloading(int bookId) {
        DownloadManager2 downloadQueue = DownloadComponent.getInstance(context.getApplicationContext()).getDownloadManager();
        return downloadQueue.getOrCreateJob(bookId, 0).isDownloading();
    }

    public final boolean isFailedState(DownloadTask2 task) {
        // Cancelled counts as a failure alongside Failed, NoPermission and NotExist, so cancelled
        // chapters are also counted in the retry set.
        return task.getStatus() == DownloadTask2.TaskStatus.Failed
                || task.getStatus() == DownloadTask2.TaskStatus.NoPermission
                || task.getStatus() == DownloadTask2.TaskStatus.NotExist
                || task.getStatus() == DownloadTask2.TaskStatus.Cancelled;
    }

    public void removeStatusListener(int bookId, DownloadJob.BatchStateListener listener) {
        downloadQueue.getOrCreateJob(bookId, 0).removeBatchStateListener(listener);
    }

    public void removeProgressListener(int bookId, DownloadJob.TaskUpdateListener listener) {
        downloadQueue.getOrCreateJob(bookId, 0).removeTaskUpdateListener(listener);
    }

    public void removeChapterListener(int bookId, DownloadJob.TaskFinishListener listener) {
        downloadQueue.getOrCreateJob(bookId, 0).removeTaskFinishListener(listener);
    }

    /**
     * Every finished task is removed from the in-flight set whatever its status, and the book's
     * key is removed once its set is empty. Failures are recorded only for books that have a retry
     * set.
     */
    public final void onChapterStatusChanged(DownloadTask2 task) {
        try {
            int bookId = task.getBookId();
            if (retryChapters.containsKey(bookId)) {
                if (isFailedState(task)) {
                    HashSet<Integer> thisRetry = retryChapters.get(bookId);
                    if (thisRetry != null)
                        thisRetry.add(task.getChapterId());
                }
            }
            if (downloadingChapters.containsKey(bookId)) {
                HashSet<Integer> thisDownloading = downloadingChapters.get(bookId);
                if (thisDownloading != null) {
                    thisDownloading.remove(task.getChapterId());
                    if (thisDownloading.size() == 0) {
                        downloadingChapters.remove(bookId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The constructor marks the book as in flight; doInBackground reads undownloaded chapters;
     * onPostExecute starts downloads according to the action stored in the bundle.
     */
    public class LoadChaptersTask extends ZhAsyncTask<Void, Void, List<Chapter>> {
        public final int bookId;
        public final Bundle args;

        public LoadChaptersTask(int bookId, Bundle args) {
            this.bookId = bookId;
            this.args = args;
            getChapterSet(bookId);
        }

        @Override
        public List<Chapter> doInBackground(Void... params) {
            List<Chapter> chapters = null;
            Book book = BookManager.getInstance(context.getApplicationContext()).getBook(bookId);
            if (null == book) {
                return null;
            }
            int type = book.getType();
            // Type 4 or above combined with membership allows ctype chapters, and the block policy
            // can allow them regardless; the resulting flag is passed into the database query.
            boolean isCtypeAllowed = (type >= 4) && AccountManager.getInstance().isMember();
            if (ChapterBlockPolicy.Companion.isBlockedByContext(TelsaVoApp.mApp, bookId, type, true)) {
                isCtypeAllowed = true;
            }
            chapters = DBInstance.getInstance(context).getUndownloadedChapters(bookId, type, isCtypeAllowed);
            return chapters;
        }

        public final boolean shouldRetry(List<Chapter> chapters) {
            // Returns true without downloading when the book is no longer marked; a book stays
            // marked before this point unless it was cancelled or finished while loading.
            // Otherwise it downloads every chapter and returns true only when the result is not 1.
            return !downloadingChapters.containsKey(bookId) || downloadChapters(bookId, chapters) != 1;
        }

        @Override
        public void onPostExecute(List<Chapter> chapters) {
            // A bundle without an action reads as 0, which matches neither branch below, so such a
            // call only handles the empty-list case.
            int action = args.getShort("action", (short) 0);
            if (chapters == null || chapters.isEmpty()) {
                downloadingChapters.remove(bookId);
                DownloadManager2 downloadQueue = DownloadComponent.getInstance(context.getApplicationContext()).getDownloadManager();
                // An empty or missing result clears the mark and tells listeners the batch was
                // cancelled, passing 3.
                downloadQueue.getOrCreateJob(bookId, 0).notifyBatchTaskCancelled(3);
            } else if (action == 3) {
                if (shouldRetry(chapters)) {
                    downloadingChapters.remove(bookId);
                }
            } else if (action == 1) {
                if (downloadingChapters.containsKey(bookId)) {
                    Book book = BookManager.getInstance(TelsaVoApp.mApp)
                            .getBook(bookId);
                    if (book != null) {
                        // Download up to five chapters starting at the last read one.
                        final int maxDownloadCount = 5;
                        int downloadIndex = 0;
                        // The window moves to the last read chapter only when there are more than
                        // five chapters and the first one is not the last read; an id that is not
                        // found leaves the start at 0.
                        if (chapters.size() > maxDownloadCount && chapters.get(0).getChapterId() != book.getlReadChapterId()) {
                            for (int i = 0; i < chapters.size(); i++) {
                                if (chapters.get(i).getChapterId() == book.getlReadChapterId()) {
                                    downloadIndex = i;
                                    break;
                                }
                            }
                        }
                        int maxIndex = downloadIndex + maxDownloadCount;
                        // With 12 chapters and the last read at index 9, maxIndex is 14 and is
                        // clamped to 12, so indices 9 to 11 are downloaded.
                        if (maxIndex > chapters.size()) {
                            maxIndex = chapters.size();
                        }
                        // The window is downloaded with flag 2 and best-effort priority; any
                        // result other than 1 clears the book's mark.
                        if (downloadChaptersWithOptions(bookId, chapters.subList(downloadIndex, maxIndex), 2, true)
                                != 1) {
                            downloadingChapters.remove(bookId);
                        }
                    }
                } else {
                    // The book was unmarked while loading (for example by a cancel), so nothing is
                    // downloaded.
                    downloadingChapters.remove(bookId);
                }
            }
            super.onPostExecute(chapters);
        }
    }
}
