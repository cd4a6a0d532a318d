/*
 * Keeps the set of chapter ids already handed to DownloadManager, so the same chapter is not
 * queued twice. An id is added only when the manager returns 1 and is removed only through
 * onTaskComplete. All three methods are synchronized on the instance, so checking and adding an id
 * happen as one step.
 */
package app.reader.page;

import android.content.Context;

import com.telsavo.reader.db.po.Chapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.download.DownloadManager;

/**
 * 阅读/听书时的章节下载请求：已提交、尚未完成的章节不会重复提交，
 * 下载任务完成后（onTaskComplete）才允许再次提交。
 */
public class ChapterBuyChecker {

    private final Context context;
    private final HashSet<Integer> pendingChapterIds = new HashSet<>();

    public ChapterBuyChecker(Context context) {
        // Holds the application context, so the checker does not keep the activity that created
        // it.
        this.context = context.getApplicationContext();
    }

    /**
     * @return true when a download was started for this chapter
     */
    public synchronized boolean downloadChapter(int bookId, Chapter chapter) {
        if (chapter == null || pendingChapterIds.contains(chapter.getChapterId())) {
            return false;
        }
        short result = DownloadManager.getInstance(context).downloadSingleChapter2(bookId, chapter);
        // Any result other than 1 leaves the chapter unmarked, so a later call can try it again.
        if (result == 1) {
            pendingChapterIds.add(chapter.getChapterId());
            return true;
        }
        return false;
    }

    public synchronized void downloadChapters(int bookId, List<Chapter> chapters) {
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        List<Chapter> toDownload = new ArrayList<>();
        for (Chapter chapter : chapters) {
            // Null chapters and pending ids are filtered out; for example, with chapters 5, 6 and
            // 7 where 6 is pending, only 5 and 7 are requested.
            if (chapter != null && !pendingChapterIds.contains(chapter.getChapterId())) {
                toDownload.add(chapter);
            }
        }
        if (toDownload.isEmpty()) {
            return;
        }
        short result = DownloadManager.getInstance(context).downloadChapters(bookId, toDownload);
        if (result == 1) {
            for (Chapter chapter : toDownload) {
                pendingChapterIds.add(chapter.getChapterId());
            }
        }
    }

    public synchronized void onTaskComplete(int chapterId) {
        // Removing an id that is not in the set does nothing.
        pendingChapterIds.remove(chapterId);
    }
}
