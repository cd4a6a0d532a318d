/*
 * Loads a book's chapters in a background task and arranges them for an expandable list. Chapters
 * are cut into blocks of 20; each block gets a header ExpandChapter, and its rows are stored in a
 * SparseArray keyed by block index. One static task is tracked: startTask ignores calls while it
 * is unfinished, and cancelCurrentTask stops and clears it. Results and failures reach the caller
 * through BatchDownloadListener.
 */
package app.chapter.purchase;

import android.app.Activity;
import android.util.SparseArray;

import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.ui.batch2download.UserDefinedBatchDownloadActivity;

import app.book.manager.ChapterQueries;
import app.chapter.purchase.model.ExpandChapter;
import app.download.DownloadManager;
import app.util4.ZhAsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BatchDownloadHelper {


    public interface BatchDownloadListener {

        void onTaskStarted();

        void onError();

        void onChaptersLoaded(List<Chapter> chapters, List<ExpandChapter> groups, SparseArray<List<ExpandChapter>> groupMap);
    }

    /**
     * A finished task stays here until the next startTask replaces it; only cancelCurrentTask
     * resets it to null.
     */
    public static BatchDownloadTask currentTask;

    public static class BatchDownloadTask extends ZhAsyncTask<Void, Void, Integer> {
        public final WeakReference<UserDefinedBatchDownloadActivity> activityRef;
        public final int bookId;
        public final BatchDownloadListener listener;
        public final SparseArray<List<ExpandChapter>> groupMap;
        public final HashSet<Integer> downloadedIds;

        public List<Chapter> chapters;
        public List<ExpandChapter> groups;

        public BatchDownloadTask(
                UserDefinedBatchDownloadActivity activity,
                int bookId,
                BatchDownloadListener listener
        ) {
            activityRef = new WeakReference<>(activity);
            this.bookId = bookId;
            this.listener = listener;
            groupMap = new SparseArray<>();
            // The downloaded chapter id set is read when the task is built, not in doInBackground.
            downloadedIds = DownloadManager.getInstance(activity).getChapterSet(bookId);
        }

        @Override
        public void onPreExecute() {
            if (listener != null) {
                listener.onTaskStarted();
            }
        }

        /**
         * Returns 2 when the activity is gone or finishing, or when the chapter query gives null,
         * and 0 after all groups are built. Example: 45 chapters give ceil(45 / 20) = 3 groups. An
         * empty list gives 0 groups and still returns 0.
         */
        @Override
        public Integer doInBackground(Void... params) {
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return 2;
            }
            chapters = ChapterQueries.getChapterListBySparse(bookId, null);
            if (chapters == null) {
                return 2;
            }
            int groupCount = (int) Math.ceil(chapters.size() * 1.0 / 20);
            groups = new ArrayList<>(groupCount);
            for (int i = 0; i < groupCount; i++) {
                ExpandChapter group = buildChapterGroup(i, chapters, groupMap, downloadedIds);
                groups.add(group);
            }
            return 0;
        }

        @Override
        public void onPostExecute(Integer result) {
            // With no listener set, both results are dropped.
            if (result == 2) {
                if (listener != null) {
                    listener.onError();
                }
            } else if (result == 0) {
                if (listener != null) {
                    listener.onChaptersLoaded(chapters, groups, groupMap);
                }
            }
        }
    }

    /**
     * Walks indices from groupIndex*20 for up to 20 slots, stopping at the end of the list and
     * skipping null entries. Example: group 2 of 45 chapters covers indices 40 to 44.
     */
    public static ExpandChapter buildChapterGroup(
            int groupIndex,
            List<Chapter> chapters,
            SparseArray<List<ExpandChapter>> groupMap,
            HashSet<Integer> downloadedIds
    ) {
        boolean hasUndownloaded = false;
        boolean allDownloaded = true;
        boolean hasVip = false;
        boolean allVipPaid = true;
        double vipPriceTotal = 0.0D;

        List<ExpandChapter> chapterList = new ArrayList<>();
        int start = groupIndex * 20;
        int end = (groupIndex + 1) * 20;

        for (int i = start; i < end; i++) {
            if (i >= chapters.size() || chapters.get(i) == null) {
                if (i >= chapters.size()) {
                    break;
                }
                continue;
            }
            Chapter chapter = chapters.get(i);
            // An unpaid VIP chapter (vip 1, status 0) adds its price to the group total and marks
            // the group as not fully paid. Two such chapters priced 10 and 15 give a group price
            // of 25.
            if (chapter.getVip() == 1 && chapter.getStatus() == 0) {
                vipPriceTotal += chapter.getPrice();
                allVipPaid = false;
            }
            // A chapter passes the group's downloaded test only with a positive download time and
            // only if it is not an unpaid VIP chapter; a single failure clears allDownloaded.
            if (chapter.getDownTime() > 0L && (chapter.getStatus() != 0 || chapter.getVip() != 1)) {
                // keep default
            } else {
                allDownloaded = false;
            }
            if (chapter.getVip() == 1) {
                hasVip = true;
            }

            ExpandChapter ec = new ExpandChapter();
            ec.setChapterId(chapter.getChapterId());
            ec.setGroup(groupIndex);
            ec.setType(1);
            // An id in the download manager's set gets status 1 only when the chapter status is 1,
            // and that also sets the header to 1. An id in the set with any other status keeps the
            // ExpandChapter's initial status.
            if (downloadedIds != null && downloadedIds.contains(chapter.getChapterId())) {
                if (chapter.getStatus() == 1) {
                    ec.setDownloadStatus(1);
                    hasUndownloaded = true;
                }
            } else if (chapter.getDownTime() > 0L
                    && ((chapter.getVip() == 1 && chapter.getStatus() == 1) || chapter.getVip() == 0)) {
                // Otherwise, a positive download time on a paid VIP chapter or a non-VIP chapter
                // gives 2, and everything else gives 0.
                ec.setDownloadStatus(2);
            } else {
                ec.setDownloadStatus(0);
            }
            ec.setChapter(chapter);
            ec.setExpanded(false);
            ec.setPrice(chapter.getPrice());
            ec.setSelectedStatus(0);
            ec.setHasVip(chapter.getVip() == 1);
            chapterList.add(ec);
        }

        groupMap.put(groupIndex, chapterList);
        int displayStart = start + 1;
        // The displayed range is 1-based and clamped to the list size, so null entries still count
        // toward it. Example: group 2 of 45 chapters shows 41 and 45.
        int displayEnd = end > chapters.size() ? chapters.size() : end;

        ExpandChapter group = new ExpandChapter();
        group.setChapterId(groupIndex);
        group.setGroup(groupIndex);
        group.setTitle(String.format("第%s-%s章", displayStart, displayEnd));
        group.setType(0);
        // Any child with status 1 wins, then 2 when every chapter passed the downloaded test, else
        // 0. A block of only null entries keeps allDownloaded true and so gets 2.
        if (hasUndownloaded) {
            group.setDownloadStatus(1);
        } else if (allDownloaded) {
            group.setDownloadStatus(2);
        } else {
            group.setDownloadStatus(0);
        }
        group.setChapter(null);
        group.setExpanded(false);
        group.setPrice(vipPriceTotal);
        group.setHasVip(hasVip);
        group.setHasPay(allVipPaid);
        return group;
    }

    public static void startTask(
            UserDefinedBatchDownloadActivity activity,
            int bookId,
            BatchDownloadListener listener
    ) {
        // A call while the current task is pending or running does nothing, and its listener is
        // never called.
        if (currentTask == null || currentTask.getStatus() == ZhAsyncTask.TaskStatus.FINISHED) {
            currentTask = new BatchDownloadTask(activity, bookId, listener);
            currentTask.execute();
        }
    }

    public static void cancelCurrentTask() {
        // Only an unfinished task is cancelled and cleared; a finished one is left for startTask
        // to replace.
        if (currentTask != null && currentTask.getStatus() != ZhAsyncTask.TaskStatus.FINISHED) {
            currentTask.cancel(true);
            currentTask = null;
        }
    }
}
