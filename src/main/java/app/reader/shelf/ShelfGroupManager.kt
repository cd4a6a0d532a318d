/*
 * Finds the stored book groups whose name no shelf book uses any more. It marks them deleted and
 * uploads only those groups through ShelfSync. Names are gathered as distinct, non-empty groupName
 * values in book order.
 */
package app.reader.shelf

import android.text.TextUtils
import app.book.manager.BookManager
import app.startup.ShelfSync
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.BookGroup
import com.telsavo.reader.system.TelsaVoApp
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet

class ShelfGroupManager {

    fun getShelfGroups(): List<BookGroup?> {
        return BookGroupManager.getAllBookGroups().toList()
    }

    fun getGroupNames(): List<String> {
        val books = BookManager.getInstance(TelsaVoApp.mApp).books
        val groupNames = LinkedHashSet<String>()
        for (book in books) {
            if (!TextUtils.isEmpty(book.groupName)) {
                val groupName = book.groupName
                groupNames.add(groupName)
            }
        }
        return groupNames.toList()
    }

    fun deleteUnusedGroups() {
        val groupNames = getGroupNames()
        val shelfGroups = getShelfGroups()
        // Groups that no book on the shelf refers to any more
        val delGroups = ArrayList<BookGroup>()
        for (shelfGroup in shelfGroups) {
            // Matching is by name only, and the !! assumes the group list holds no nulls.
            if (!groupNames.contains(shelfGroup!!.groupName)) {
                delGroups.add(shelfGroup)
            }
        }
        for (delGroup in delGroups) {
            // isDelete = 1 is the flag that goes to the upload.
            delGroup.isDelete = 1
        }
        if (delGroups.isNotEmpty()) {
            val map = LinkedHashMap<String, BookGroup>()
            for (group in delGroups) {
                // If two groups share a name, the later one replaces the earlier in the map.
                map[group.groupName] = group
            }
            // An empty book list goes with the map, so only the flagged groups are uploaded.
            ShelfSync().uploadLocalShelf(ArrayList(), HashMap(map), 2)
        }
    }
}
