/*
 * Keeps, for each user id, a comma-joined string of book ids inside a JSON map stored through the
 * AppPrefs pre-collect book id preference. addBookIds, saveUploadedBookIds and removeBookIds each
 * read the whole map, change the current user's entry as a set of strings and write the full map
 * back. syncBookIds reads that entry through mergeBookIds, adds the given ids and passes the
 * deduplicated list to ShelfUtils.syncBooksByIds. Nothing is stored or merged for a user id of
 * zero or less.
 */
package app.util4

import android.text.TextUtils
import account.AccountManager
import app.shelf.ShelfUtils
import app.util.unicode.Logger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telsavo.reader.net.bean.UploadShelfDataResult

class ShelfBookIdStore {

    companion object {

        fun syncBookIds(bookIds: List<Long>?) {
            val userId = AccountManager.getInstance().account.userId
            ShelfUtils.syncBooksByIds(mergeBookIds(userId, bookIds))
        }

        /**
         * Empty or unparsable text yields a new empty map.
         */
        fun parseBookIdMap(raw: String?): HashMap<Int, String> {
            if (TextUtils.isEmpty(raw)) return HashMap()
            return try {
                // The TypeToken keeps the generic type so that Gson builds a HashMap with Int
                // keys, converting the JSON object's string keys back to Int.
                val type = object : TypeToken<HashMap<Int, String>>() {}.type
                Gson().fromJson(raw, type)
            } catch (e: Exception) {
                e.printStackTrace()
                HashMap()
            }
        }

        fun mergeBookIds(userId: Int, bookIds: List<Long>?): List<Long> {
            // A user id of 0 or below gets an empty list, which also drops the passed bookIds.
            if (userId <= 0) return emptyList()
            val raw = AppPrefs.getPreCollectBookId()
            val map = parseBookIdMap(raw)
            val preIds = map[userId]
            // Pieces that are not valid longs are dropped; for example "12,,34" gives [12, 34],
            // and an empty stored string gives nothing.
            val all = preIds?.split(",")
                ?.mapNotNull { it.toLongOrNull() }
                ?.toMutableList()
                ?: emptyList<Long>().toMutableList()
            bookIds?.let { all.addAll(it) }
            // distinct keeps first-seen order, stored ids before new ones: stored "1,2" plus [2,
            // 3] gives [1, 2, 3].
            return all.distinct()
        }

        fun saveUploadedBookIds(resultList: List<UploadShelfDataResult>?) {
            val userId = AccountManager.getInstance().account.userId
            if (resultList.isNullOrEmpty() || userId <= 0) return

            // Only results with bookFromType 20 are recorded, and their ids are turned into
            // strings to match the stored form.
            val serverIds = resultList
                .filter { it.bookFromType == 20 }
                .map { it.bookId.toString() }
                .toMutableSet()

            val raw = AppPrefs.getPreCollectBookId()
            val map = parseBookIdMap(raw)
            // An empty stored entry splits into one empty piece that stays in the set; adding "5"
            // then joins to ",5", and mergeBookIds later drops that empty piece.
            val localIds = map[userId]
                ?.split(",")
                ?.toMutableSet()
                ?: mutableSetOf()

            localIds.addAll(serverIds)
            map[userId] = localIds.joinToString(",")

            Logger.logError("本地记录的书籍--->${map[userId]}")
            // The map always holds this user's entry at this point, so serializeBookIdMap does not
            // return its empty-map result.
            AppPrefs.setPreCollectBookId(serializeBookIdMap(map))
        }

        fun addBookIds(bookIds: String) {
            val userId = AccountManager.getInstance().account.userId
            if (bookIds.isEmpty() || userId <= 0) return

            val raw = AppPrefs.getPreCollectBookId()
            val map = parseBookIdMap(raw)

            // Splitting does no trimming, so "1, 2" stores " 2" as its own id, which mergeBookIds
            // cannot parse and drops.
            val newIds = bookIds.split(",").toMutableSet()

            val localIds = map[userId]
                ?.split(",")
                ?.toMutableSet()
                ?: mutableSetOf()

            localIds.addAll(newIds)
            map[userId] = localIds.joinToString(",")

            Logger.logError("本地记录的书籍--->${map[userId]}")
            AppPrefs.setPreCollectBookId(serializeBookIdMap(map))
        }

        fun removeBookIds(bookIds: String) {
            val userId = AccountManager.getInstance().account.userId
            val raw = AppPrefs.getPreCollectBookId()
            // Returns early when nothing is stored at all, because there is nothing to remove.
            if (bookIds.isEmpty() || userId <= 0 || TextUtils.isEmpty(raw)) return

            val map = parseBookIdMap(raw)
            val removeIds = bookIds.split(",").toSet()

            val localIds = map[userId]
                ?.split(",")
                ?.toMutableSet()
                ?: mutableSetOf()

            // Removal matches exact strings, so ids must be written exactly as they are stored.
            localIds.removeAll(removeIds)
            // An emptied entry is kept as an empty string rather than deleted from the map.
            map[userId] = localIds.joinToString(",")
            AppPrefs.setPreCollectBookId(serializeBookIdMap(map))
        }

        fun serializeBookIdMap(map: HashMap<Int, String>): String {
            // An empty map becomes an empty string, which parseBookIdMap reads back as an empty
            // map.
            if (map.isEmpty()) return ""
            return try {
                Gson().toJson(map)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }
}
