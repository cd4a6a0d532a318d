/*
 * Turns shelf books into BookShelfItem rows and orders them: type 1 is a single book, type 2 is a
 * group and type 3 is a trailing manage row. Ungrouped books become rows directly, while grouped
 * books are first collected by group name. Each group then becomes one row, whose times come from
 * its stored BookGroup and its newest book. On every row, lastReadTime carries the top time and
 * addTime the latest activity, and sortShelfItems reads both.
 */
package app.reader.shelf

import android.text.TextUtils
import app.util.unicode.Logger
import app.book.manager.BookManager
import shelf.item.BookShelfItem
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.BookGroup
import com.telsavo.reader.system.TelsaVoApp
import kotlin.math.max

class BookShelfBuilder {
    data class BookShelfResult(val groupMap: HashMap<String, ArrayList<Book>>, val bookShelfDataList: ArrayList<BookShelfItem>)

    fun buildShelfItems(books: List<Book>, groupData: HashMap<String, BookGroup>): ArrayList<BookShelfItem> {
        val dataList: ArrayList<BookShelfItem> = ArrayList()
        // 先处理书
        val groupBooksResult = groupBooks(books)

        dataList.addAll(groupBooksResult.bookShelfDataList)
        dataList.addAll(buildGroupItems(groupBooksResult.groupMap, groupData))
        /**
         * The type-3 row is added only when there is at least one book or group row.
         */
        if (dataList.size > 0) {
            val bookShelfManageItem = BookShelfItem()
            bookShelfManageItem.type = 3
            // Both times are negative, so sortShelfItems treats the row as not on top and places
            // it below every row with a non-negative addTime.
            bookShelfManageItem.addTime = -System.currentTimeMillis()
            bookShelfManageItem.lastReadTime = -System.currentTimeMillis()
            dataList.add(bookShelfManageItem)
        }
        return dataList
    }

    fun buildGroupItems(bookMap: HashMap<String, ArrayList<Book>>, groupData: HashMap<String, BookGroup>): List<BookShelfItem> {
        val dataList = ArrayList<BookShelfItem>()
        for (item in bookMap.entries) {
            //分组
            val groupName = item.key
            val books = item.value
            val group = BookShelfItem()
            group.type = 2
            group.groupName = groupName

            group.books = books
            // A group with no stored BookGroup gets -1, which counts as not on top.
            group.lastReadTime = groupData[groupName]?.addTopTime ?: -1L
            Logger.logError("输出的置顶时间为" + group.lastReadTime)
            group.addTime = getGroupSortTime(books)
            dataList.add(group)
        }
        return dataList
    }

    fun buildBookItems(books: List<Book>, notInGroup: Boolean = false): ArrayList<BookShelfItem> {
        val dataList = ArrayList<BookShelfItem>()
        for (item in books) {
            // With notInGroup set, books that have a group name are skipped; unlike groupBooks,
            // this method leaves sortTime unset.
            if (notInGroup &&
                !TextUtils.isEmpty(item.groupName)
            ) {
                continue
            }
            val book = BookShelfItem()
            book.book = item
            book.type = 1
            book.lastReadTime = item.addTopTime
            book.addTime = getShelfSortTime(item)
            dataList.add(book)
        }
        return dataList
    }

    /**
     * Returns the latest of the top time, last read time and shelf-add time; for example, 100, 300
     * and 200 give 300.
     */
    fun getShelfSortTime(book: Book): Long {
        return maxOf(
            book.addTopTime,
            book.getlReadTime(),
            book.addBookShelfTime,
        )
    }

    /**
     * Returns the largest getShelfSortTime among the books; a null list gives 0.
     */
    fun getGroupSortTime(books: List<Book>?): Long {
        return if (books == null) {
            0L
        } else {
            var time = getShelfSortTime(books[0])
            for (b in books) {
                if (getShelfSortTime(b) > time) {
                    time = getShelfSortTime(b)
                }
            }
            time
        }
    }

    fun filterGroupBooks(groupName: String?, shelfBokList: List<Book>): ArrayList<Book> {
        val result = ArrayList<Book>()
        for (item in shelfBokList) {
            if (TextUtils.equals(groupName, item.groupName)) {
                result.add(item)
            }
        }
        return result
    }

    fun toBookIds(list: List<Book>?): ArrayList<Int> {
        val bookIds = ArrayList<Int>()
        if (list != null) {
            for (book in list) {
                bookIds.add(book.bookId)
            }
        }

        return bookIds
    }

    /**
     * Sorts descending in stages. Rows with lastReadTime above 0 come first, ordered by
     * max(lastReadTime, addTime); the rest follow by addTime, and ties fall to sortTime. For
     * example, on-top rows with (500, 900) and (800, 700) score 900 and 800, so the first leads,
     * and an unpinned row with addTime 1000 still comes after both.
     */
    fun sortShelfItems(dataList: List<BookShelfItem>): List<BookShelfItem> {
        val comparator: Comparator<BookShelfItem> = kotlin.Comparator<BookShelfItem> { o1, o2 ->
            compareValuesBy(
                o2,
                o1,
                { it -> it.lastReadTime > 0 },
                { it -> it.lastReadTime > 0 }
            )
        }
            .thenComparator { o1, o2 ->
                compareValuesBy(
                    o2,
                    o1,
                    { it -> if (it.lastReadTime > 0) max(it.lastReadTime, it.addTime) else 0 },
                    { it -> if (it.lastReadTime > 0) max(it.lastReadTime, it.addTime) else 0 },
                )
            }
            .thenComparator { o1: BookShelfItem, o2: BookShelfItem ->
                compareValuesBy(o2, o1, { it -> it.lastReadTime <= 0 }, { it -> it.lastReadTime <= 0 })
            }
            .thenComparator { o1: BookShelfItem, o2: BookShelfItem ->
                compareValuesBy(o2,o1,{it->it.addTime},{it->it.addTime},)
            }
        return dataList.sortedWith(comparator.thenComparator { o1: BookShelfItem, o2: BookShelfItem ->
            compareValuesBy(o2,o1,{it->it.sortTime},{it->it.sortTime},)
        })
    }
    fun groupBooks(books:List<Book>):BookShelfResult{
        val groupListMap = HashMap<String, ArrayList<Book>>()
        val bookShelfDataList=ArrayList<BookShelfItem>()
        for (book in books) {
            // A book with no group name becomes a type-1 row at once, with sortTime set from its
            // last read time.
            if (TextUtils.isEmpty(book.groupName)) {
                val bookShelfData=BookShelfItem()
                bookShelfData.book = book
                bookShelfData.sortTime=book.getlReadTime()
                bookShelfData.type=1
                bookShelfData.lastReadTime=book.addTopTime
                bookShelfData.addTime= getShelfSortTime(book)
                bookShelfDataList.add(bookShelfData)
                continue
            }
            // Books keep their input order inside each group's list, but HashMap has no defined
            // order, so buildGroupItems emits groups in map order.
            if (!groupListMap.containsKey(book.groupName)) {
                groupListMap[book.groupName] = ArrayList<Book>()
            }
            val b = groupListMap[book.groupName]
            if (b == null) continue
            b.add(book)
        }
        return BookShelfResult(groupListMap,bookShelfDataList)
    }

    fun loadBooksByIds(bookIds:List<Int>):ArrayList<Book>{
        val books = ArrayList<Book>()
        for (id in bookIds) {
            val book=BookManager.getInstance(TelsaVoApp.mApp).getBook(id)
            // Drops ids that have no book and books whose bookFromType is not 1; the result keeps
            // the order of bookIds.
            if (book!=null&&book.bookFromType==1) {
                books.add(book)
            }
        }
        return books
    }

    fun excludeGroupBookIds(bookIds:List<Int>,groupName:String):List<Int>{
        val accessedIds=ArrayList<Int>()
        for (bookId in bookIds) {
            val book=BookManager.getInstance(TelsaVoApp.mApp).getBook(bookId)
            // Ids whose book cannot be found are dropped, along with books in groupName.
            if (book!=null && !TextUtils.equals(book.groupName,groupName)) {
                accessedIds.add(bookId)
            }
        }
        return accessedIds
    }
}
