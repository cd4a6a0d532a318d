/*
 * Reports blocked when ChapterRules blocks the chapter for this book type; otherwise it asks the
 * next handler.
 */
package app.reading.block.handler

import app.reading.block.ChapterRules
import com.telsavo.reader.db.po.Chapter

class ChapterBlockHandler(
    private val bookType: Int?,
    private val chapter: Chapter?
) : BlockHandler() {
    override fun isBlocked(): Boolean {
        return if (isChapterBlocked()) true else super.isBlocked()
    }

    fun isChapterBlocked(): Boolean {
        return ChapterRules.isChapterBlocked(bookType, chapter)
    }
}
