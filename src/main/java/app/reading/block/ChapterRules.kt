/*
 * Numeric checks for book types 3, 8 and 13, plus age rules for chapters that use the time limit
 * held by ChapterBlockPolicy.
 */
package app.reading.block

import com.telsavo.reader.db.po.Chapter
import app.util4.TimeConstants

object ChapterRules {
    fun isType8(bookType: Int?): Boolean {
        return bookType != null && bookType == 8
    }

    fun isType3(bookType: Int?): Boolean {
        return bookType != null && bookType == 3
    }

    fun isType13(bookType: Int?): Boolean {
        return bookType != null && bookType == 13
    }

    /**
     * Free when the chapter is null, has vip other than 1, is of type 1 or 3, or is older than the
     * time limit.
     */
    fun isChapterFree(chapter: Chapter?): Boolean {
        if (chapter == null) {
            return true
        }
        if (chapter.vip.toInt() != 1) {
            return true
        }
        if (chapter.type == 1 || chapter.type == 3) {
            return true
        }
        return isChapterExpired(chapter)
    }

    /**
     * Only a non-null chapter in a type 13 book can be blocked, and only once it has expired.
     */
    fun isChapterBlocked(bookType: Int?, chapter: Chapter?): Boolean {
        if (!isType13(bookType)) {
            return false
        }
        if (chapter == null) {
            return false
        }
        return isChapterExpired(chapter)
    }

    fun isChapterExpired(chapter: Chapter): Boolean {
        val blockTimeLimit = ChapterBlockPolicy.getBlockTimeLimitValue()
        if (blockTimeLimit <= 0L) {
            return true
        }
        // The limit in seconds is converted to milliseconds; a limit of 600 marks any chapter
        // created more than ten minutes ago as expired.
        val startTimeMillis = System.currentTimeMillis() - blockTimeLimit * TimeConstants.millisPerSecond
        return chapter.createTime < startTimeMillis
    }
}
