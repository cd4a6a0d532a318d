/*
 * Tracks, for one current book, which chapter ids are watermarked, and keeps the local database, a
 * server request and EventBus subscribers in step. switchBook stores the book id and schedules a
 * refresh on the thread pool. The refresh reloads the ids from the database, then asks ReaderApi
 * for the server list, and ChapterLoadCallback diffs that list against the loaded ids. Differences
 * replace the in-memory list, are written back per chapter on the pool, and are posted as a
 * ChapterIdsEvent. markWatermarkedChapters adds ids from loaded chapter content.
 */
package app.watermark2

import app.book.manager.DBInstance
import app.event.ChapterIdsEvent
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.util4.ThreadPoolManager
import com.telsavo.reader.net.bean.ChapterContentBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.CopyOnWriteArrayList

object WatermarkManager {

    /**
     * Stays -1 until switchBook is called, so a refresh before then queries book -1.
     */
    private var bookId: Int = -1
    /**
     * Read and written from the pool thread, the request callback, markWatermarkedChapters and
     * containsChapter.
     */
    private val watermarkedChapterIds = CopyOnWriteArrayList<Long>()

    fun getBookId(): Int = bookId

    fun containsChapter(chapterId: Long): Boolean = watermarkedChapterIds.contains(chapterId)

    fun refreshWatermarks() {
        // Loading first means the server result is diffed against what the database currently
        // holds.
        loadChapterIds(bookId)
        fetchWatermarks(bookId)
    }

    fun scheduleRefresh() {
        ThreadPoolManager.executeParallel { refreshWatermarks() }
    }

    fun switchBook(bookId: Int) {
        this.bookId = bookId
        scheduleRefresh()
    }

    private fun fetchWatermarks(bookId: Int) {
        ReaderApi.getTaskLongs(bookId, ChapterLoadCallback(bookId))
    }

    private fun loadChapterIds(bookId: Int) {
        val dbManager = DBInstance.getInstance(TelsaVoApp.mApp)
        watermarkedChapterIds.clear()
        watermarkedChapterIds.addAll(dbManager.getWatermarkChapterIds(bookId))
    }

    private fun syncChapterIds(ids: LongArray?) {
        // Null ids leave the list, the database and subscribers untouched.
        if (ids == null) return

        // Duplicate server ids collapse here, and equal sets return early with no write and no
        // event.
        val serverList = ids.toSet()
        val localList = watermarkedChapterIds.toSet()

        if (serverList == localList) return

        // For example, local {1,2} and server {2,3} give added {3} and removed {1}; the database
        // receives 3→true and 1→false, and the event carries [3, 1].
        val newlyAdded = serverList - localList
        val newlyRemoved = localList - serverList

        replaceChapterIds(serverList.toList())
        saveWatermarkStates(newlyAdded.associateWith { true } + newlyRemoved.associateWith { false })
        postWatermarkEvent((newlyAdded + newlyRemoved).toList())
    }

    private fun replaceChapterIds(ids: List<Long>) {
        watermarkedChapterIds.clear()
        watermarkedChapterIds.addAll(ids)
    }

    fun markWatermarkedChapters(bookId: Int, chapters: HashMap<Int, ChapterContentBean>?) {
        // Content for a book other than the current one, or null content, is ignored.
        if (this.bookId != bookId || chapters == null) return

        chapters.values.forEach { chapter ->
            if (!chapter.watermarkState) return@forEach  // Ignore chapters without watermark
            if (!watermarkedChapterIds.contains(chapter.chapterId.toLong())) {
                watermarkedChapterIds.add(chapter.chapterId.toLong())
            }
        }

        // Posts the whole list rather than only new ids, and posts even when nothing was added;
        // the event receives the manager's own list object.
        postWatermarkEvent(watermarkedChapterIds)
    }

    private fun saveWatermarkStates(updateChapters: Map<Long, Boolean?>) {
        // Captured before dispatch so that a switchBook call before the task runs cannot redirect
        // the write.
        val bookId = this.bookId
        ThreadPoolManager.executeParallel { persistWatermarkStates(bookId, updateChapters) }
    }

    private fun persistWatermarkStates(bookId: Int, updateChapters: Map<Long, Boolean?>) {
        val dbManager = DBInstance.getInstance(TelsaVoApp.mApp)
        dbManager.updateWatermarkStates(bookId, updateChapters)
    }

    private fun postWatermarkEvent(affectedChapterIds: List<Long>) {
        EventBus.getDefault().post(ChapterIdsEvent(affectedChapterIds))
    }

    // --- Internal Callback Class ---

    class ChapterLoadCallback(val bookId: Int) :
        SimpleResponseCallback<ZHResponse<LongArray>>() {

        override fun onSuccess(response: ZHResponse<LongArray>?, requestCode: Int) {
            // A reply for a book that is no longer current is dropped.
            if (WatermarkManager.getBookId() != bookId) return
            if (!isSuccess(response)) return

            syncChapterIds(response!!.result)
        }

        /**
         * Errors are ignored, so the ids loaded from the database stay in place.
         */
        override fun onError(response: ZHResponse<LongArray>?, requestCode: Int) {
        }
    }
}
