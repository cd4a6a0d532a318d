/*
 * Builds the display text for a shelf book's reading progress, update age and chapter status. It
 * uses Book fields, the chapter position stored in the database and a preference that picks
 * between the two progress styles. getReadProgressText resolves the current position, then either
 * calls getChapterStatusText or formats a percentage.
 */
package app.reader.shelf

import android.annotation.SuppressLint
import android.content.Context
import app.book.manager.DBInstance
import app.util4.AppPrefs
import app.util4.TimeConstants
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.system.TelsaVoApp
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

class BookStatus {
    companion object {
        @SuppressLint("SimpleDateFormat")
        fun formatDate(lastReadTime: Long): String {
            // Uses the device's default time zone, in year.month.day form.
            val date = Date(lastReadTime)
            return SimpleDateFormat("yyyy.MM.dd").format(date)
        }

        /**
         * 已读多少。
         */
        fun getReadProgressText(book: Book, context: Context): String {
            val newChapterSequence = book.newChapterSequence
            var currentProgress = book.progress
            // A progress of 0 or less falls back to the stored position of the last read chapter
            // id and sequence.
            if (currentProgress <= 0) {
                currentProgress = DBInstance.getInstance(TelsaVoApp.mApp).getChapterPosition(
                    book.bookId,
                    book.getlReadChapterId(),
                    book.getlReadChapterSeq()
                )
            }
            return if (AppPrefs.isUnReadNumber()) {
                // 已读剩余未读
                getChapterStatusText(book,context,currentProgress)
            } else if (currentProgress > 0 && newChapterSequence > 0) { // 已读百分比
                // The clamp keeps a started book from showing 0.0% and an unfinished one from
                // showing 100.0%. For example, 1 of 2000 gives 0.05, shown as 0.1%, and 1999 of
                // 2000 gives 99.95, shown as 99.9%.
                var percent = currentProgress * 100f / newChapterSequence
                if (percent <= 0.1f) {
                    percent = 0.1f
                } else if (percent >= 99.9f && currentProgress != newChapterSequence) {
                    percent = 99.9f
                }
                "已读 " + DecimalFormat("0.0").format(percent.toDouble()) + "%"
            } else {
                "未阅读"
            }
        }

        /**
         * 根据更新时间与当前时间的间隔生成更新提示，time 不大于 0 时返回空串。
         */
        fun getUpdateTimeText(time: Long, context: Context, now: Long): String {
            if (time <= 0) return ""
            // A future time gives a negative interval and lands in the first branch. Each count is
            // floored, so 90 minutes shows as 1 hour.
            val interval = now - time
            return if (interval < TimeConstants.millisPerMinute) {
                "刚刚更新 · "
            } else if (interval < TimeConstants.millisPerHour) {
                (interval / TimeConstants.millisPerMinute).toString() + "分钟前更新 · "
            } else if (interval < TimeConstants.millisPerDay) {
                (interval / TimeConstants.millisPerHour).toString() + "小时前更新 · "
            } else if (interval <= TimeConstants.millisPer180Days) {
                (interval / TimeConstants.millisPerDay).toString() + "天前更新 · "
            } else {
                context.getString(R.string.bookshelf_more_than_180_days) + " · "
            }
        }
        fun isWithinDays(time:Long,day:Int):Boolean {
            // Counts whole days by integer division, so 2.9 days elapsed counts as 2.
            return (System.currentTimeMillis() - time) / 86400000 <= day
        }

        /**
         * 已读 剩余未读 状态切换
         */
        fun getChapterStatusText(book: Book, context: Context, currentProgress: Int): String {
            val newChapterSequence = book.newChapterSequence
            // The not-read case checks book.progress, not currentProgress. Otherwise the remaining
            // count is newChapterSequence minus currentProgress, for example 120 minus 100 gives
            // 20. At or past the latest chapter, serialStatus 0 picks the serial text and any
            // other value picks the complete text.
            return if (book.progress <= 0) { // 未阅读
                context.applicationContext.getString(R.string.module_bookshelf_item_chapter_not_read)
            } else if (currentProgress < newChapterSequence) {
                "" + (newChapterSequence - currentProgress) + context.applicationContext.getString(R.string.unit_ge)
            } else { // 追完
                if (book.serialStatus == 0) {
                    context.applicationContext.getString(R.string.module_bookshelf_item_staus_serial)
                } else {
                    context.applicationContext.getString(R.string.module_bookshelf_item_staus_complete)
                }
            }
        }
    }
}
