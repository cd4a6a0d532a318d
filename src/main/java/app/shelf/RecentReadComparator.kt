/*
 * Orders books ascending by the later of read time and update time, oldest first.
 */
package app.shelf

import com.telsavo.reader.db.po.Book

class RecentReadComparator : Comparator<Book> {
    override fun compare(b1: Book, b2: Book): Int {
        val time1 = maxOf(b1.getlReadTime(), b1.getLastUpdateTime())
        val time2 = maxOf(b2.getlReadTime(), b2.getLastUpdateTime())
        return time1.compareTo(time2)
    }
}
