/*
 * Decides, per role id, which highlight ranges on a page may be drawn. Each role is drawn only
 * where it was first recorded, and ids saved for the book are not drawn again. filterLines loads
 * the saved ids once and records the page, line and in-line offset of an id it sees for the first
 * time. It removes ranges of known ids unless they sit at that recorded spot or continue it on a
 * neighbouring line. saveRoles writes the recorded ids back to the book as a JSON array on a
 * background thread.
 */
package app.reader.page

import android.text.TextUtils
import app.book.manager.BookManager
import app.reader.layout.PageRange
import app.util4.ThreadPoolManager
import com.telsavo.reader.system.TelsaVoApp
import org.json.JSONArray
import java.lang.ref.WeakReference

/**
 * 记录已应用的角色资讯位置和ID信息
 */
class RoleOffsetRecorder(
    private val host: ChapterPager?,
    reader: ReadBaseController?
) {
    private val readerRef: WeakReference<ReadBaseController>? =
        reader?.let { WeakReference(it) }
    /**
     * Maps a role id to [page index, position code]. Ids loaded from the book map to null, and a
     * null value makes filterLines drop every range of that id.
     */
    private var offsetMap: MutableMap<Long, Array<Long>?>? = null
    /**
     * Set by each new entry and cleared once serialize has encoded the map; serialize returns null
     * while it is false.
     */
    private var dirty = false

    init {
        registerWithHost()
    }

    /**
     * 行号,页内index低32bit捕获
     */
    fun encodePosition(lineIdx: Long, offset: Int): Long {
        if (lineIdx <= -1L) {
            return offset.toLong() shl 32
        }
        // Puts offset in the high 32 bits and the line in the low 31 bits; for -1 or below only
        // the offset is kept.
        return (lineIdx and 0X7fffffffL) or (offset.toLong() shl 32)
    }

    /**
     * 已有LineIndex拼接页内Range偏移
     */
    fun mergeCode(lineIdx: Long, offset: Int): Long {
        if (lineIdx <= -1L) {
            return offset.toLong()
        }
        // OR places offset into the empty low bits; for example, encodePosition(-1, 2) is 2 shl
        // 32, and merging 5 gives 8589934597.
        return (lineIdx or offset.toLong())
    }

    fun recordEntry(id: Long, count: Int, idx: Int, end: Int) {
        dirty = true
        // Stores [nodeIndex, line shl 32 or offset], since callers pass the page as count, the
        // line as idx and the in-line offset as end; decodeLine and decodeOffset give the line and
        // offset back.
        val pair = makePair(count, mergeCode(encodePosition(-1L, idx), end))
        offsetMap?.put(id, pair)
    }

    /**
     * 清理上一页记录
     */
    fun clearMap() {
        if (offsetMap?.size?:0 > 0) {
            offsetMap?.clear()
        }
    }

    fun makePair(count: Int, offset: Long): Array<Long> {
        return arrayOf(count.toLong(), offset)
    }

    /**
     * 获取原Line
     */
    fun decodeLine(code: Long) = (code ushr 32)

    /**
     * 获取原Range偏移
     */
    fun decodeOffset(code: Long) = (code and 0x7fffffffL)

    /**
     * 序列化
     */
    fun serialize(): String? {
        val book = readerRef?.get()?.pageData?.book ?: return null
        if (!dirty) {
            return null
        }

        val empty = (offsetMap.isNullOrEmpty())
        if (empty && TextUtils.isEmpty(book.bookRoleList)) {
            return null
        }
        // An empty map with a stored list clears the list in memory and returns an empty string,
        // so the stored value is cleared as well.
        if (offsetMap.isNullOrEmpty()) { //清理记录
            book.bookRoleList = ""
            return ""
        }

        var json: String? = ""
        try {
            // Only keys are written, including ids loaded from the book, so saved ids carry over;
            // positions are not saved.
            val ids = JSONArray()
            for (entry in offsetMap!!.entries) {
                ids.put(entry.key)
            }
            json = ids.toString()
            // The in-memory map is kept after encoding, and the recorder is marked clean until the
            // next entry is recorded.
            dirty = false
        } catch (e: Throwable) {
            e.printStackTrace()
            json = ""
        }

        if (TextUtils.isEmpty(json) && TextUtils.isEmpty(book.bookRoleList)) {
            return null
        }
        return json
    }

    fun filterLines(
        nodeIndex: Int,
        lineIdx: Int,
        offset: Int, //pageRange偏移
        quantity: Int, //TextLine个数
        ranges: ArrayList<PageRange?>?,
        lineStr: String
    ): ArrayList<PageRange?>? {
        // Nothing is filtered or recorded for a negative line or offset or an empty list.
        if (lineIdx < 0 || offset < 0 || ranges.isNullOrEmpty() || ranges.size <= 0) {
            return null
        }

        loadMap()

        offsetMap ?: return null

        val iterator = ranges.iterator()
        while (iterator.hasNext()) {
            val range = iterator.next()
            if (range == null) {
                iterator.remove()
                continue
            }
            // An id seen for the first time is recorded with this page, line and offset, and its
            // range is kept.
            if (containsId(range.id)) {
                val mapOffset = offsetMap?.get(range.id)
                if (mapOffset == null || mapOffset.size < 2) {
                    iterator.remove()
                    continue
                }
                val pageIdx = mapOffset[0]
                if (pageIdx != nodeIndex.toLong()) {
                    // On a different page the range is dropped. The record is cleared only when
                    // the page is more than one away; for example, nodeIndex 7 against a recorded
                    // 5 clears it, while 4 to 6 keep it.
                    clearEntry(range.id, nodeIndex, pageIdx)
                    iterator.remove()
                    continue
                }

                //与page匹配
                val code = mapOffset[1]
                if (code != -1L) { //code 不失效
                    val lastLineIndex: Long = decodeLine(code)
                    val lastRangeOffset: Long = decodeOffset(code)
                    // On the recorded line, a flagged range gets the looser checks below, and an
                    // unflagged one must match the recorded offset exactly.
                    if (lastLineIndex == lineIdx.toLong()) {
                        //同行

                        if (range.flagged) { //标志位设置

                            val nextLineIndex = offset.toLong()  //TextLine内index

                            // A flagged range is kept at the recorded offset, at one offset later
                            // when it starts at position 0, or at one offset earlier when it
                            // reaches the line end.
                            if (differs(nextLineIndex, lastRangeOffset) &&
                                isNotNextLine(nextLineIndex, lastRangeOffset, range) &&
                                isBreakNeeded(nextLineIndex, lastRangeOffset, range, quantity)
                            ) {
                                iterator.remove()
                            }
                        } else {
                            //非被修改过状态
                            if (differs(offset.toLong(), lastRangeOffset)) {
                                //范围修改
                                iterator.remove()
                                continue
                            }
                        }
                    } else {//不是同一行
                        if (range.flagged) {

                            // On the next line, a flagged range is kept only at offset last+1
                            // starting at position 0; on the previous line, only at offset last-1
                            // and reaching the line end.
                            if (isNext(lineIdx.toLong(), lastLineIndex)) {

                                val nextLineIndex = offset.toLong()

                                //下一行 代表当前行为尾行
                                if (isNotFollowing(nextLineIndex, lastRangeOffset, range)) {
                                    iterator.remove()
                                }
                                continue
                            }

                            if (isPrevious(lineIdx.toLong(), lastLineIndex)) {
                                //上一行
                                if (shouldBreakAfter(
                                        offset.toLong(),
                                        lastRangeOffset,
                                        range,
                                        quantity
                                    )
                                ) {
                                    iterator.remove()
                                }
                                continue
                            }
                        }

                        //不是同一行,&&上次未被修改,&&lineIndex两头不靠

                        iterator.remove()
                    }
                } else {
                    iterator.remove()
                }
            } else {
                recordEntry(range.id, nodeIndex, lineIdx, offset)
            }
        }
        return ranges
    }

    fun containsId(id: Long): Boolean {
        return offsetMap?.containsKey(id) ?: true
    }

    fun isPrevious(new: Long, last: Long): Boolean {
        return new == last - 1
    }

    fun isNext(new: Long, last: Long): Boolean {
        return new == last + 1
    }

    /**
     * 不在上次偏移的前一位置,或range未到达行尾
     */
    fun isBreakNeeded(
        nextLineIndex: Long,
        lastRangeOffset: Long,
        range: PageRange,
        quantity: Int
    ): Boolean {
        // Example: with quantity 20, a range with start 15 and length 5 reaches the line end, so
        // with offset last-1 this returns false and the range is kept.
        return (nextLineIndex != lastRangeOffset - 1) || (range.start + range.length < quantity)
    }

    fun shouldBreakAfter(
        nextLineIndex: Long,
        lastRangeOffset: Long,
        range: PageRange,
        quantity: Int
    ): Boolean {
        return isBreakNeeded(nextLineIndex, lastRangeOffset, range, quantity)
    }

    /**
     * range起始在行首位置
     */
    fun isNotNextLine(nextLineIndex: Long, lastRangeOffset: Long, range: PageRange): Boolean {
        return nextLineIndex != lastRangeOffset + 1 || range.start != 0
    }

    /**
     * range起始位置应该是行尾的下一行范围
     */
    fun isNotFollowing(
        nextLineIndex: Long,
        lastRangeOffset: Long,
        range: PageRange
    ): Boolean {
        return isNotNextLine(nextLineIndex, lastRangeOffset, range)
    }

    fun differs(nextLineIndex: Long, lastRangeOffset: Long): Boolean {
        return nextLineIndex != lastRangeOffset
    }

    fun clearEntry(id: Long, nodeIndex: Int, pageIndex: Long) {
        if (nodeIndex.toLong() <= pageIndex + 1 && nodeIndex.toLong() >= pageIndex - 1) {
            return
        }
        offsetMap?.put(id, null)
    }

    /**
     * 数据持久化
     */
    fun saveRoles() {
        val saved = serialize() ?: return
        val book = readerRef?.get()?.pageData?.book ?: return
        val bookId = book.bookId
        if (bookId == -1) {
            return
        }
        // saveBookRoles runs on a thread pool and only prints any exception, so the caller never
        // sees a failed write.
        ThreadPoolManager.executeParallel {
            saveBookRoles(bookId, saved)
        }
    }

    fun loadMap() {
        if (offsetMap != null) {
            // 字典初始化一次即可
            return
        }
        val book = readerRef?.get()?.pageData?.book
        if (book == null) {
            // Without a book or a stored list the map starts empty, so every id is recorded when
            // it is first seen.
            offsetMap = LinkedHashMap()
            return
        }
        val json = book.bookRoleList
        if (TextUtils.isEmpty(json)) {
            offsetMap = LinkedHashMap()
            return
        }
        offsetMap = LinkedHashMap()
        try {
            val array = JSONArray(json)
            if (array.length() > 0) {
                for (i in 0 until array.length()) {
                    val id = array.getLong(i)
                    offsetMap!!.put(id, null)
                }
            }
        } catch (e: Throwable) {
            // A parse error leaves the ids read so far in the map.
            e.printStackTrace()
        }
    }

    fun registerWithHost() {
        // This runs from init, so the host holds this recorder as soon as it is built.
        host?.setHighlighter(this)
    }

    companion object {
        fun saveBookRoles(
            bookId: Int,
            saved: String
        ) {
            try {
                BookManager.getInstance(TelsaVoApp.mApp)
                    .setBookRoles(bookId, saved)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
