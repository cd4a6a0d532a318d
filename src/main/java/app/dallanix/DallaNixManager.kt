/*
 * Process-wide cache of reader extras for one book at a time: chapter-end info and lucky counts
 * keyed by Long chapter id, paragraph counts keyed by Int id, and the book's statistics. Every
 * public loader calls switchBook first, which on a new book id clears all caches and requests
 * statistics, then loadChapter, which requests only what is not yet held. Replies land from
 * network callbacks or a pool thread into concurrent maps, and stored chapter-end info or
 * paragraph counts post UpdateChapterEndEvent so the reader redraws.
 */
package app.dallanix

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.util4.ThreadPoolManager
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.Chapter
import com.telsavo.reader.net.bean.BookExtraInfoStatBean
import com.telsavo.reader.net.bean.ForumChapterEndInfo
import com.telsavo.reader.net.bean.LuckyNowBean
import com.telsavo.reader.net.response.ZHResponse
import lib.common.reader.event.UpdateChapterEndEvent
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.ConcurrentHashMap

/**
 * 阅读页章节附加数据：章末信息（作者说、求票、热评）、段评数、红包数，以及当前书的统计数据。
 * 进入章节时加载，只在内存中保留正在阅读的那本书的数据。
 */
class DallaNixManager private constructor() {

    /**
     * This is 0 until the first switchBook, so the first load for any nonzero book id clears the
     * caches and fetches statistics.
     */
    private var bookId = 0
    private var bookExtraInfo: BookExtraInfoStatBean? = null
    private val endInfos = ConcurrentHashMap<Long, ForumChapterEndInfo>()
    /**
     * Keyed by Int while the other chapter maps use Long, so invalidate converts with toInt when
     * removing from it.
     */
    private val sectionCounts = ConcurrentHashMap<Int, SectionCounts>()
    private val luckyNums = ConcurrentHashMap<Long, Long>()

    fun getChapterEndInfo(chapterId: Long): ForumChapterEndInfo? = endInfos[chapterId]

    fun getBookExtraInfo(): BookExtraInfoStatBean? = bookExtraInfo

    fun getSectionCount(chapterId: Int): SectionCounts? = sectionCounts[chapterId]

    /**
     * Returns 0 until a count for the chapter has arrived.
     */
    fun getLuckyNum(chapterId: Long): Long = luckyNums[chapterId] ?: 0L

    /**
     * 进入章节时加载本章数据；换书时先清掉上一本书的数据并重新取书的统计。
     */
    fun loadChapterBookmarks(book: Book?, chapter: Chapter?) {
        if (book == null || chapter == null) return
        switchBook(book.bookId)
        loadChapter(book.bookId, chapter.chapterId)
    }

    /**
     * 阅读进度上报时预取当前章与下一章的数据，已有的不再请求。
     */
    fun prefetchChapters(book: Book?, chapterId: Int, sequence: Int, chapters: List<Chapter>?) {
        if (book == null) return
        switchBook(book.bookId)
        loadChapter(book.bookId, chapterId)
        // The next chapter is read as chapters[sequence + 1], so sequence 4 prefetches index 5;
        // past the end or with a null list, only the current chapter loads.
        val next = chapters?.getOrNull(sequence + 1) ?: return
        loadChapter(book.bookId, next.chapterId)
    }

    /**
     * 发评论或点赞后重新取章末信息，成功后通知阅读页重绘。
     */
    fun refreshChapterEndInfo(bookId: Long, chapterId: Long) {
        // loadChapter's first fetches come through here too, so every successful reply posts
        // UpdateChapterEndEvent, while a failed or empty reply leaves any held info unchanged.
        ReaderApi.getForumChapterEnd(bookId, chapterId, object : SimpleResponseCallback<ZHResponse<ForumChapterEndInfo>>() {
            override fun onSuccess(response: ZHResponse<ForumChapterEndInfo>?, code: Int) {
                val info = response?.result
                if (isSuccess(response) && info != null) {
                    endInfos[chapterId] = info
                    EventBus.getDefault().post(UpdateChapterEndEvent())
                }
            }

            override fun onError(response: ZHResponse<ForumChapterEndInfo>?, code: Int) {
            }
        })
    }

    /**
     * 段评显示切换后，重新取这些章节的数据。
     */
    fun refresh(book: Book?, vararg chapterIds: Int) {
        if (book == null) return
        switchBook(book.bookId)
        for (chapterId in chapterIds) {
            // Dropping first makes loadChapter's containsKey checks fail, so end info and
            // paragraph counts are requested again; lucky counts stay held and are not refetched.
            invalidate(chapterId.toLong())
            loadChapter(book.bookId, chapterId)
        }
    }

    private fun switchBook(newBookId: Int) {
        // For the same book the caches stay and no statistics request is sent.
        if (newBookId == bookId) return
        bookId = newBookId
        bookExtraInfo = null
        endInfos.clear()
        sectionCounts.clear()
        luckyNums.clear()
        ReaderApi.getBookExtraStat(newBookId, object : SimpleResponseCallback<ZHResponse<BookExtraInfoStatBean>>() {
            override fun onSuccess(response: ZHResponse<BookExtraInfoStatBean>?, code: Int) {
                // A late reply for a book that is no longer read is dropped.
                if (isSuccess(response) && bookId == newBookId) {
                    bookExtraInfo = response?.result
                }
            }

            override fun onError(response: ZHResponse<BookExtraInfoStatBean>?, code: Int) {
            }
        })
    }

    private fun loadChapter(bookId: Int, chapterId: Int) {
        // Ids of 0 or below load nothing.
        if (chapterId <= 0) return
        val id = chapterId.toLong()
        if (!endInfos.containsKey(id)) {
            refreshChapterEndInfo(bookId.toLong(), id)
        }
        if (!luckyNums.containsKey(id)) {
            ReaderApi.getLuckyNow(bookId.toString(), chapterId.toString(), object : SimpleResponseCallback<ZHResponse<LuckyNowBean>>() {
                override fun onSuccess(response: ZHResponse<LuckyNowBean>?, code: Int) {
                    val bean = response?.result
                    if (isSuccess(response) && bean != null) {
                        luckyNums[id] = bean.num.toLong()
                    }
                }

                override fun onError(response: ZHResponse<LuckyNowBean>?, code: Int) {
                }
            })
        }
        if (!sectionCounts.containsKey(chapterId)) {
            // The paragraph counts come from a blocking call, so they are fetched off the main
            // thread.
            ThreadPoolManager.executeParallel {
                try {
                    val response = ReaderApi.getSectionCounts(bookId.toString(), chapterId.toString(), false)
                    val list = response?.result
                    // Only code 200 with a list stores counts; otherwise the chapter stays absent
                    // and a later load retries.
                    if (response != null && response.code == 200 && list != null) {
                        sectionCounts[chapterId] = SectionCounts(list)
                        EventBus.getDefault().post(UpdateChapterEndEvent())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Drops what is held for a chapter, so its data is fetched again the next time it is read.
     */
    private fun invalidate(chapterId: Long) {
        endInfos.remove(chapterId)
        sectionCounts.remove(chapterId.toInt())
    }

    companion object {
        private val instance = DallaNixManager()

        @JvmStatic
        fun getInstance(): DallaNixManager = instance

        /**
         * 章评列表为空时，丢掉该章已有的评论数据，下次进入该章重新获取。
         */
        @JvmStatic
        fun setAllStatesError(forumId: Int, chapterId: Int) {
            instance.invalidate(chapterId.toLong())
        }

        /**
         * 最后一条评论被删除后，丢掉该章已有的评论数据，下次进入该章重新获取。
         */
        @JvmStatic
        fun clearPendingReply(forumId: Long, chapterId: Long, commentId: Long) {
            // The Long id goes to invalidate as is; only the paragraph-count removal narrows it to
            // Int.
            instance.invalidate(chapterId)
        }
    }
}
