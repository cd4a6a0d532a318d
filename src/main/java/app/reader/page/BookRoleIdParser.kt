/*
 * Turns the book's stored role list, a JSON array of numeric ids, into a set of ids once per
 * instance and caches it, so later calls return the same set.
 */
package app.reader.page

import android.text.TextUtils
import org.json.JSONArray
import java.lang.ref.WeakReference

/**
 * 实际应用角色信息
 */
class BookRoleIdParser(reader: ReadBaseController?) {
    private val readerRef: WeakReference<ReadBaseController>? =
        reader?.let { WeakReference(it) }

    /**
     * Read once at construction. With no reader, page data or book this is empty, and parseRoleIds
     * then always returns null.
     */
    private val roleJson: String = readerRef?.get()?.pageData?.book?.bookRoleList?:""

    @Volatile
    private var cachedIds: Set<Long>? = null
    private val lock = Any()

    fun parseRoleIds(): Set<Long>? {
        if (TextUtils.isEmpty(roleJson)) {
            return null
        }
        cachedIds?.let {
            return it
        }
        // The volatile read above skips the lock once a set is cached, and the recheck here stops
        // two threads from both parsing.
        synchronized(lock) {
            if (cachedIds != null) {
                return cachedIds
            }
            val ids = HashSet<Long>()
            try {
                val array = JSONArray(roleJson)
                if (array.length() > 0) {
                    for (i in 0 until array.length()) {
                        val id = array.getLong(i)
                        if (id != -1L) {
                            ids.add(id)
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            cachedIds = ids
            return cachedIds
        }
    }
}
