package lib.common.reader.ui.task.tag

import com.telsavo.reader.db.po.Book
import java.util.Calendar

/**
 * Decides whether a book's chapter tag may be shown: at most once a day (by the time that
 * AppSettings.markTagShown stores) and once per book (by the book's tag status).
 */
object ChapterTagRecorder {

    /**
     * True when no show time is stored yet, or the stored one (milliseconds as text) is not today.
     */
    fun canShowByRecordTime(showTime: String?): Boolean {
        val time = showTime?.toLongOrNull() ?: return true
        val then = Calendar.getInstance().apply { timeInMillis = time }
        val now = Calendar.getInstance()
        return then.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * True for a known book whose tag was not shown yet (tag status 0).
     */
    fun canShowByBookStatus(book: Book?, tagStatus: Int): Boolean = book != null && tagStatus == 0
}
