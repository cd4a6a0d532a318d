/*
 * Keeps one reading session per book id in a single process-wide manager, holding the book record,
 * its chapter list and a small recently-used cache of rendered chapter content. A caller opens a
 * book with openBook, which may evict one idle session and then loads the book, its chapters and
 * an initial prefetch window at the saved read position. loadContent serves chapters from the
 * session cache and falls back to the database, then warms the cache for the prefetch window.
 * Downloaded content goes through saveChapterContents, which checks decryptor library downloads,
 * stores the chapters, and decrypts the ones in the prefetch window into the cache.
 */
package app.reader.page

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import app.book.manager.BookManager
import app.book.manager.ChapterQueries
import app.book.manager.DBInstance
import app.model.SoInfo
import app.model.SoVersionInfo
import app.reader.layout.ChapterRoles
import app.reader.statusbar.ReadTextUtils
import app.soloader.SoDecryptor
import app.soloader.download.SoDownloader
import app.util.unicode.Logger
import app.util4.StatisticsReporter
import app.watermark2.WatermarkManager
import account.AccountManager
import com.google.gson.Gson
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.Chapter
import com.telsavo.reader.net.bean.ChapterContentBean
import com.telsavo.reader.system.TelsaVoApp
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

class ChapterCacheManager private constructor() {
    companion object {
        @JvmStatic
        val instance: ChapterCacheManager
            get() = InstanceHolder.instance

        /**
         * Returns the same object as instance.
         */
        @JvmStatic
        fun obtain(): ChapterCacheManager = instance
    }

    /**
     * Keyed by book id, and each value holds that book's state. Entries are created only in
     * openBook and removed by evictStaleSession, closeBook and clearAll.
     */
    val sessions = ConcurrentHashMap<Int, ReadingSession>()

    /**
     * The nested object is initialized on first access of instance, so exactly one manager exists
     * per process.
     */
    private object InstanceHolder {
        val instance = ChapterCacheManager()
    }

    // clear the cached chapter contents of the book
    @Synchronized
    fun clearContents(bookId: Int) {
        // Does nothing when no session exists for bookId. Only cached content is cleared; the book
        // and chapter list stay loaded.
        try {
            if (hasBook(bookId)) {
                val session = sessions[bookId]
                session?.getContentMap()?.clear()
            }
        } catch (e: Exception) {
            Logger.logError("" + e.message)
        }
    }

    @Synchronized
    fun removeContent(bookId: Int, chapterId: Int) {
        try {
            if (hasBook(bookId)) {
                val session = sessions[bookId]
                // Only this chapter's cached content is dropped, so the next loadContent reads it
                // again from the database.
                val content = session?.getContentMap()?.remove(chapterId)
            }
        } catch (e: Exception) {
            Logger.logError("" + e.message)
        }
    }

    /**
     * Drops every session without calling releaseSession, so lists that callers got from
     * getChapters are left untouched.
     */
    fun clearAll() {
        sessions.clear()
    }

    /**
     * Clearing active alone does not make the session evictable while it is still locked, because
     * isBookBusy checks both flags.
     */
    fun deactivateBook(bookId: Int?) {
        bookId?:return
        val session = sessions[bookId]
        session?.setActive(false)
    }

    /**
     * Only clears the locked flag; the active flag is left as it is.
     */
    fun detachBook(bookId: Int?) {
        bookId?:return
        val session = sessions[bookId]
        session?.setLocked(false)
    }

    /**
     * Returns null when the book has no session, and also when any exception is thrown on the way.
     */
    fun loadContent(bookId: Int, chapterId: Int): ChapterRoles? {
        var content: ChapterRoles? = null
        try {
            if (hasBook(bookId)) {
                val session = sessions[bookId]
                content = session?.getContentMap()?.get(chapterId)
                // On a miss, or when the cached content is empty, the chapter is read from the
                // database and cached only if it has text.
                if (ReadTextUtils.isTextEmpty(content)) {
                    content = DBInstance.getInstance(TelsaVoApp.mApp).loadChapterForRead(
                        TelsaVoApp.mApp,
                        bookId,
                        chapterId
                    )
                    if (ReadTextUtils.hasText(content)) {
                        sessions[bookId]?.cacheContent(chapterId, content)
                    }
                    // This runs even when the database gave no text, so a missing chapter still
                    // triggers loading of every id in the prefetch window.
                    sessions[bookId]?.preloadNeighbors(bookId)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logError("" + e.message)
        }
        return content
    }

    fun getChapters(bookId: Int): MutableList<Chapter>? {
        val session = sessions[bookId]
        return session?.getChapterList()
    }

    fun getChapterSparseArray(bookId: Int): SparseArray<Chapter>? {
        val session = sessions[bookId]
        return session?.getChapterSparse()
    }

    fun getBook(bookId: Int): Book? {
        val session = sessions[bookId]
        return session?.getBook()
    }

    /**
     * openSession must run first. prefetchChapters and preloadNeighbors dereference chapterList
     * and prefetchIds with !!, and those are only set by loadChapters and initNeighbors.
     */
    class ReadingSession(private val mContext: Context) {
        fun openSession(bookId: Int): Boolean {
            this.bookId = bookId
            active = true
            // If the book is not found even after the shelf reload, false is returned, and the
            // chapters and cache are left as they were while active stays true.
            if (loadBook()) {
                clearContentMap()
                loadChapters()
                initNeighbors()
                return true
            }
            return false
        }

        fun isActive(): Boolean {
            return active
        }

        fun isSessionLocked(): Boolean {
            return locked
        }

        /**
         * On a miss it reloads shelf data and tries once more. On success readSeq becomes the
         * book's saved read chapter seq, which initNeighbors uses as the start of the prefetch
         * window.
         */
        fun loadBook(): Boolean {
            book = BookManager.getInstance(mContext.applicationContext).getBook(bookId)
            if (book == null) {
                Logger.logError("获得当前阅读书籍失败!")
                BookManager.getInstance(mContext.applicationContext).reloadShelfData()
                book = BookManager.getInstance(mContext.applicationContext).getBook(bookId)
                ReadTextUtils.logMessage(
                    "ReadingBookManager -> loadBook  | twice " + if (book == null) "book is null" else " book-name = " + book!!.name
                )
                // On this path readSeq is taken from the reloaded book when it is found.
                if (book != null) readSeq = book!!.getlReadChapterSeq()
                return book != null
            }
            readSeq = book!!.getlReadChapterSeq()
            ReadTextUtils.logMessage(
                "ReadingBookManager -> loadBook |  " + if (book == null) "book is null" else " book-name = " + book!!.name
            )
            return true
        }

        fun loadChapters() {
            // A fresh SparseArray is handed to the query together with the book id. The returned
            // list backs getChapterList, and the array backs getChapterSparse.
            chapterSparse = SparseArray<Chapter>()
            chapterList = ChapterQueries.getChapterList(bookId, chapterSparse)
            ReadTextUtils.logMessage(
                "ReadingBookManager -> loadChapters | " + if (chapterList == null) " chapters is null " else " chapters.size = " + chapterList!!.size
            )
        }

        /**
         * The prefetch set is reset before it is filled. An exception, such as one from a null
         * chapter list, is swallowed here and leaves the set empty.
         */
        fun initNeighbors() {
            try {
                prefetchIds = HashSet()
                prefetchChapters(readSeq)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * After release chapterList is null, and closeBook removes the session right after calling
         * this.
         */
        fun releaseSession() {
            if (chapterList != null) {
                chapterList!!.clear()
                chapterList = null
            }
            if (chapterSparse != null) {
                chapterSparse!!.clear()
                chapterSparse = null
            }
            contentCache.clear()
        }

        fun setActive(active: Boolean) {
            this.active = active
        }

        /**
         * @param locked lock this ChapterCacheManager.ReadingSession if true
         */
        fun setLocked(locked: Boolean) {
            this.locked = locked
        }

        /**
         * The scan keeps the last matching index. When the id is absent from the list, nothing is
         * added to it, but the id array still gets the chapter.
         */
        fun replaceChapter(chapter: Chapter) {
            if (chapterSparse != null) chapterSparse!!.put(chapter.chapterId, chapter)
            if (chapterList != null) {
                var index = -1
                for (i in chapterList!!.indices) {
                    if (chapterList!![i].chapterId == chapter.chapterId) index = i
                }
                if (index > -1) chapterList!![index] = chapter
            }
        }

        @Synchronized
        fun cacheContent(chapterId: Int, content: ChapterRoles) {
            // An entry holding empty content is dropped first, so new content can replace it,
            // while non-empty cached content is never overwritten here. Example: if id 7 holds
            // empty text, new text for 7 is stored; if it already holds text, the new text is
            // ignored.
            if (contentCache.containsKey(chapterId) && ReadTextUtils.isTextEmpty(contentCache[chapterId])) {
                contentCache.remove(chapterId)
            }
            if (contentCache[chapterId] == null) {
                contentCache[chapterId] = content
            }
        }

        /**
         * readSeq is used as an index into chapterList. Up to five ids starting there are marked
         * for prefetch, and a jump of more than five from the previous position empties the set
         * first. Example: moving from 10 to 12 adds 12..16 to the old 10..14, while moving to 20
         * clears the set and adds 20..24.
         */
        fun prefetchChapters(readSeq: Int) {
            if (readSeq < 0 || readSeq > chapterList!!.size) return
            if (abs(readSeq - this.readSeq) > 5) {
                prefetchIds!!.clear()
            }
            val count = 5
            val end = readSeq + count
            var i = readSeq
            // Stops at the end of the list, so near the last chapter fewer than five ids are
            // added.
            while (i < chapterList!!.size && i < end) {
                val cid = chapterList!![i].chapterId
                prefetchIds!!.add(cid)
                i++
            }
            // Stored so the next call can measure how far the reader moved.
            this.readSeq = readSeq
        }

        @Synchronized
        fun preloadNeighbors(bookId: Int) {
            // This method holds the same session lock as cacheContent and decryptAndCache, so
            // these cache updates do not interleave. Ids that are already cached are skipped.
            for (cid in prefetchIds!!) {
                if (contentCache[cid] == null) {
                    val content = DBInstance.getInstance(mContext.applicationContext)
                        .loadChapterForRead(mContext.applicationContext, bookId, cid)
                    if (ReadTextUtils.hasText(content)) {
                        cacheContent(cid, content)
                    }
                }
            }
        }

        @Synchronized
        fun decryptAndCache(chapterBeans: HashMap<Int, ChapterContentBean>) {
            for (cid in chapterBeans.keys) {
                if (prefetchIds!!.contains(cid)) {
                    val chapter = chapterBeans[cid]!!
                    val content: String
                    if (chapter.enctyStatus == 1) {
                        // 加密章节
                        val account = AccountManager.getInstance().getAccount()
                        // A missing decryptType is treated as 0.
                        val decryptType = if (chapter.decryptType != null)
                            chapter.decryptType
                        else
                            0
                        var key = chapter.key
                        var hashName = account.hashName
                        // For paid chapter types, the chapter's own key and the account hashName
                        // are replaced by the account's chapterKey and privateKey.
                        val paidChapter = DBInstance.isPaidChapterType(decryptType)
                        if (paidChapter) {
                            key = AccountManager.getInstance().getAccount().chapterKey
                            hashName = AccountManager.getInstance().getAccount().privateKey
                        }
                        StatisticsReporter.reportChapterEvent(
                            "" + chapter.bookId,
                            "" + chapter.chapterId,
                            decryptType,
                            chapter.soVersions
                        )
                        val decryptResult = SoDecryptor.decrypt(
                            mContext.applicationContext,
                            chapter.content, decryptType,
                            key, hashName, chapter.soVersions
                        )
                        StatisticsReporter.reportReadEvent(
                            "" + chapter.bookId, "" + chapter.chapterId,
                            decryptType, chapter.soVersions, decryptResult
                        )
                        val code = decryptResult.code
                        // Only result code 1005 yields the decrypted text. Any other code caches
                        // empty content, which a later non-empty cacheContent may replace.
                        content = if (code == 1005) {
                            decryptResult.result ?: ""
                        } else {
                            ""
                        }
                    } else {
                        content = chapter.content
                    }
                    // The bean's role list is combined with the text before caching.
                    val c = ReadTextUtils.createRoleText(content, chapter.bookRoleList)
                    cacheContent(cid, c)
                }
            }
        }

        private var book: Book? = null
        /**
         * Capped at ten entries in access order; see ContentLruCache.
         */
        private val contentCache = ContentLruCache()
        private var active = false
        private var locked = false
        /**
         * Null until initNeighbors runs.
         */
        private var prefetchIds: MutableSet<Int>? = null
        private var bookId = 0
        /**
         * Stays -1 until loadBook finds the book.
         */
        private var readSeq = -1
        private var chapterList: MutableList<Chapter>? = null
        private var chapterSparse: SparseArray<Chapter>? = null

        fun getBook(): Book? {
            return book
        }

        /**
         * Returns the live cache, so clear and remove by callers act directly on the session.
         */
        fun getContentMap(): LinkedHashMap<Int, ChapterRoles> {
            return contentCache
        }

        fun getChapterList(): MutableList<Chapter>? {
            return chapterList
        }

        fun getChapterSparse(): SparseArray<Chapter>? {
            return chapterSparse
        }

        fun clearContentMap() {
            try {
                contentCache.clear()
            } catch (e: Exception) {
                Logger.logError("" + e.message)
            }
        }

        /**
         * The third constructor argument, true, makes the map keep access order, so a get moves an
         * entry to the end. removeEldestEntry then drops the least recently accessed entry once an
         * eleventh is added. Example: with ten cached, caching another evicts the one read longest
         * ago.
         */
        class ContentLruCache : LinkedHashMap<Int, ChapterRoles>(
            10, 0.75f, true
        ) {
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Int, ChapterRoles>): Boolean {
                return size > 10
            }
        }
    }

    /**
     * Parses versions as a JSON array of strings and wraps each one in a SoVersionInfo.
     * canDecryptAll calls this only with non-empty text.
     */
    fun parseSoVersions(versions: String?): Array<SoInfo> {
        val verArray = Gson().fromJson(
            versions,
            Array<String>::class.java
        )
        val infoList: List<SoInfo> = verArray.map { SoVersionInfo(it) }
        return infoList.toTypedArray()
    }

    /**
     * A session is created only when none exists for this id, and before that one idle session may
     * be evicted. An existing session is reopened, which reloads the book and chapters and clears
     * its cached content.
     */
    fun openBook(bookId: Int): Boolean {
        if (sessions[bookId] == null) {
            evictStaleSession()
            sessions[bookId] = ReadingSession(TelsaVoApp.mApp)
        }
        val session = sessions[bookId]
        // True only when openSession found the book.
        return session?.openSession(bookId) == true
    }

    /**
     * At most one session is removed per call, and none when every session is active or locked.
     */
    private fun evictStaleSession() {
        // remove the first session that is neither active nor locked
        for (id in sessions.keys) {
            if (!isBookBusy(id)) {
                sessions.remove(id)
                break
            }
        }
    }

    fun hasBook(bookId: Int): Boolean {
        return sessions.containsKey(bookId)
    }

    /**
     * A book is busy when its session is active or locked, and false when it has no session.
     */
    fun isBookBusy(bookId: Int): Boolean {
        val session = sessions[bookId]
        return if (session?.isActive() == true)
            true
        else
            sessions[bookId]?.isSessionLocked() == true
    }

    /**
     * Reloads only the chapter list and id array, so the prefetch set and content cache keep their
     * old ids. Returns false when no session exists.
     */
    fun preloadChapters(bookId: Int): Boolean {
        if (hasBook(bookId)) {
            val session = sessions[bookId]
            session?.loadChapters()
            return true
        }
        return false
    }

    /**
     * The lists are cleared before the session is removed, so lists that callers got earlier from
     * getChapters are emptied too.
     */
    fun closeBook(bookId: Int) {
        if (hasBook(bookId)) {
            val session = sessions[bookId]
            session?.releaseSession()
            sessions.remove(bookId)
        }
    }

    /**
     * A locked session is skipped by eviction in openBook, even after deactivateBook.
     */
    fun lockBook(bookId: Int?) {
        bookId?:return
        val session = sessions[bookId]
        session?.setLocked(true)
    }

    /**
     * Reloads only the book record. This also moves readSeq to the book's saved position without
     * rebuilding the prefetch set.
     */
    fun reloadBook(book: Book) {
        if (hasBook(book.bookId)) {
            val session = sessions[book.bookId]
            session?.loadBook()
        }
    }

    /**
     * Only shifts the prefetch window. Nothing is loaded until the next loadContent miss or
     * saveChapterContents.
     */
    fun updateReadPosition(bookId: Int, readSeq: Int) {
        val session = sessions[bookId]
        session?.prefetchChapters(readSeq)
    }

    /**
     * The session copy is replaced only when the database update reports at least one changed row.
     */
    fun updateChapter(bookId: Int, chapter: Chapter): Boolean {
        val result =
            DBInstance.getInstance(TelsaVoApp.mApp).updateChapter(bookId, chapter) > 0
        if (result) {
            if (hasBook(bookId)) {
                val session = sessions[bookId]
                session?.replaceChapter(chapter)
                Logger.logError("updateChapter")
            }
        }
        return result
    }

    @Throws(IOException::class)
    fun saveChapterContents(
        bookId: Int,
        chapters: HashMap<Int, ChapterContentBean>
    ) {
        // Watermarking, saving and caching happen only when canDecryptAll passes. Otherwise
        // nothing is stored and the method returns without error.
        var entryEnable: Boolean = canDecryptAll(chapters)
        var result = false
        if (entryEnable) {
            // Chapters are marked before the map is written to the database.
            WatermarkManager.markWatermarkedChapters(bookId, chapters)
            result = DBInstance.getInstance(TelsaVoApp.mApp)
                .saveChapterContents(bookId, chapters)
        }
        // Content is cached only after the save succeeds.
        if (entryEnable && result) {
            if (hasBook(bookId)) {
                val session = sessions[bookId]
                session?.decryptAndCache(chapters)
            }
        }
    }

    // the result is false if any encrypted chapter's downloads fail
    @Throws(IOException::class)
    fun canDecryptAll(chapters: HashMap<Int, ChapterContentBean>): Boolean {
        // Only chapters with enctyStatus 1 and decryptType 1 are checked, and all others pass. A
        // missing or empty version list returns false at once.
        var tag = true
        for (bean in chapters.entries) {
            val chapter = bean.value
            if (chapter.enctyStatus == 1 && chapter.decryptType != null && chapter.decryptType == 1) {
                val infos = if (TextUtils.isEmpty(chapter.soVersions)) null
                else parseSoVersions(chapter.soVersions)
                if (infos == null || infos.isEmpty()) return false
                val downloaded =
                    SoDownloader.downloadAll(TelsaVoApp.mApp, infos)
                // Every download result is reported before any code is checked.
                for (entry in downloaded) {
                    StatisticsReporter
                        .reportChapterMd5(
                            "" + chapter.bookId,
                            "" + chapter.chapterId, entry.second, entry
                        )
                }
                // A failing download code of any such chapter ends the whole check with false.
                tag = true
                for (entry in downloaded) {
                    val code_download = entry.first
                    // Codes 1023 and 1017 count as success. Any other code returns false at once,
                    // so the remaining chapters are skipped.
                    if (code_download != 1023 && code_download != 1017) {
                        tag = false
                        return false
                    }
                }
            }
        }
        return tag
    }
}
