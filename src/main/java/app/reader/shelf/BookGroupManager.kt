/*
 * Wraps the book-group table of the app-wide DBInstance in static-style calls, and derives a
 * group's book ids from BookManager's book list. Each call gets the database instance through the
 * application object, so none keeps state of its own. Results and success flags come straight from
 * the database layer.
 */
package app.reader.shelf

import android.text.TextUtils
import app.book.manager.BookManager
import app.book.manager.DBInstance
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.BookGroup
import com.telsavo.reader.system.TelsaVoApp

class BookGroupManager {

    companion object {
        /**
         * 清除缓存数据库操作
         */
        fun clearCache() { // 这里要清空数据库数据
            DBInstance.getInstance(TelsaVoApp.mApp).clearBookGroups()
        }

        fun hasGroup(groupName: String?): Boolean {
            // A null or empty name returns false without touching the database.
            if (TextUtils.isEmpty(groupName)) {
                return false
            }
            return DBInstance.getInstance(TelsaVoApp.mApp).deleteBookGroup(groupName)
        }

        fun deleteGroups(groupNames: List<String>): Boolean {
            return DBInstance.getInstance(TelsaVoApp.mApp).deleteBookGroups(groupNames)
        }

        /**
         * Keeps only books that are on the shelf and whose group name equals groupName, in
         * BookManager's order. A book with a null group name never matches.
         */
        fun getBookIdsInGroup(groupName: String): List<Int> {
            val books = BookManager.getInstance(TelsaVoApp.mApp).books
            val shelfBooks = ArrayList<Book>()
            for (book in books) {
                if (book.isInBookShelf) {
                    shelfBooks.add(book)
                }
            }
            val result = ArrayList<Int>()
            for (book in shelfBooks) {
                if (TextUtils.equals(
                        groupName,
                        book.groupName
                    )
                ) {
                    result.add(book.bookId)
                }
            }
            return result
        }

        /**
         * Keys groups by name; if two rows share a name, the one listed later wins.
         */
        fun getGroupMap(): HashMap<String, BookGroup> {
            val groupMap = HashMap<String, BookGroup>()
            for (group in DBInstance.getInstance(TelsaVoApp.mApp).allBookGroups) {
                groupMap[group.groupName] = group
            }
            return groupMap
        }

        fun getAllBookGroups(): List<BookGroup> {
            return DBInstance.getInstance(TelsaVoApp.mApp).allBookGroups
        }

        fun getAllGroupNames(): List<String> {
            return DBInstance.getInstance(TelsaVoApp.mApp).bookGroupNames
        }

        fun getBookGroup(groupName: String?): BookGroup {
            // An empty name gets a new blank BookGroup instead of a database lookup.
            return if (TextUtils.isEmpty(groupName)) {
                BookGroup()
            } else DBInstance.getInstance(TelsaVoApp.mApp)
                .getBookGroupByName(groupName)
        }

        fun addGroup(bookGroup: BookGroup): Int {
            return DBInstance.getInstance(TelsaVoApp.mApp).createBookGroup(bookGroup)
        }

        fun updateGroups(groups: MutableList<BookGroup?>?): Boolean {
            return DBInstance.getInstance(TelsaVoApp.mApp).updateBookGroups(groups)
        }

        /**
         * Sets the top time of one group by name, while updateGroupsTime sets the sync time of
         * several groups.
         */
        fun updateGroupTime(groupName: String, time: Long): Boolean {
            return DBInstance.getInstance(TelsaVoApp.mApp)
                .updateBookGroupTopTime(groupName, time)
        }

        fun updateGroup(bookGroup: BookGroup): Boolean {
            return DBInstance.getInstance(TelsaVoApp.mApp).updateBookGroup(bookGroup)
        }

        fun updateGroupsTime(groupNames: List<String>, time: Long): Boolean {
            return DBInstance.getInstance(TelsaVoApp.mApp)
                .updateBookGroupSyncTime(groupNames, time)
        }

        fun renameGroup(oldGroupName: String, newGroupName: String): Boolean {
            return DBInstance.getInstance(TelsaVoApp.mApp)
                .renameBookGroup(oldGroupName, newGroupName)
        }
    }
}
