/*
 * Remembers the furthest page read in the current chapter. When reading moves to another chapter
 * or book, it reports the previous chapter as finished through EventTracker and then records the
 * new position. The state is process-wide, and after reset the next call only records.
 */
package app.reader.page

import analytics.events.EventTracker
import app.util4.TimeConstants

object ReadPositionTracker {
    private var bookId: Int = 0
    private var chapterId: Int = 0
    private var pageIndex: Int = 0

    fun reset() {
        bookId = 0
        chapterId = 0
        pageIndex = 0
    }

    fun trackPosition(
        newBookId: Int,
        newChapterId: Int,
        newPageIndex: Int,
        chapterManager: ReadChapterManager?,
        paginator: ChapterPager?,
        formatter: ChapterFormatter?
    ) {
        // A zero bookId means no position has been recorded yet.
        if (bookId == 0) {
            setPosition(newBookId, newChapterId, newPageIndex)
            return
        }

        if (newBookId == bookId && newChapterId == chapterId) {
            // Only forward movement counts: reading pages 3, 5 and then 2 leaves pageIndex at 5.
            if (newPageIndex > pageIndex) {
                setPosition(newBookId, newChapterId, newPageIndex)
            }
            return
        }

        if (chapterManager == null || paginator == null || formatter == null) {
            setPosition(newBookId, newChapterId, newPageIndex)
            return
        }

        try {
            val chapter = chapterManager.getChapterAt(chapterId)
            // The return still runs the finally block, so the new position is recorded without an
            // event.
            if (chapter == null) {
                return
            }
            val endId = chapter.chapterId
            val hasNextChapter = paginator.isNextLineEmpty(endId, pageIndex)
            // Whole seconds since the chapter's createTime, using integer division.
            val durationSeconds = (System.currentTimeMillis() - chapter.createTime) / TimeConstants.millisPerSecond
            val encrypt = formatter.format(chapterManager.book, chapter)
            EventTracker.trackChapterFinish(bookId.toLong(), endId.toLong(), encrypt, durationSeconds, hasNextChapter)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            setPosition(newBookId, newChapterId, newPageIndex)
        }
    }

    fun setPosition(newBookId: Int, newChapterId: Int, newPageIndex: Int) {
        bookId = newBookId
        chapterId = newChapterId
        pageIndex = newPageIndex
    }
}
