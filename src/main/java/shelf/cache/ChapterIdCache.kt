/*
 * Keeps a bookId-to-chUniqueCharId map for books flagged isCH, stored in AppPrefs as a Gson
 * string, and reports exposure events for shelf books. saveChapterIdMap builds the map from a book
 * list and serializes it. loadChapterIdMap reads the string back and parses it, so a load returns
 * what the latest save wrote, or an empty map when nothing parseable is stored.
 */
package shelf.cache

import analytics.events.EventTracker
import android.text.TextUtils
import app.exposure.ExposureDataInfo
import app.exposure.ExposureDataManager
import app.util4.AppPrefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telsavo.reader.net.bean.BookBean
import com.telsavo.reader.system.TelsaVoApp
import java.lang.reflect.Type

/**
 * className: ChapterIdCache
 * option: 章节ID缓存
 */
object ChapterIdCache {
    // Gson 泛型类型：HashMap<Int, String>
    private class ChapterIdMapTypeToken : TypeToken<HashMap<Int, String>>()

    /** 构建 bookId -> chUniqueCharId 映射（仅 isCH 的书）。 */
    fun buildChapterIdMap(books: List<BookBean>): HashMap<Int, String> {
        val chapterMap: HashMap<Int, String> = HashMap<Int, String>()
        for (bookBean in books) {
            if (bookBean.isCH) {
                // A repeated bookId overwrites the earlier entry, so the last such book in the
                // list wins.
                chapterMap.put(bookBean.bookId, bookBean.chUniqueCharId)
            }
        }
        return chapterMap
    }

    /** 从 [app.util4.AppPrefs] 取出章节ID映射缓存。 */
    fun loadChapterIdMap(): HashMap<Int, String> {
        val jsonString = AppPrefs.getZhBuiltInBook()
        return parseChapterIdMap(jsonString)
    }

    /** 从 GSON 串解析 bookId->chUniqueCharId 映射；空串或解析失败时返回空映射。 */
    fun parseChapterIdMap(json: String): HashMap<Int, String> {
        if (TextUtils.isEmpty(json)) return HashMap<Int, String>()
        return try {
            // The TypeToken lets Gson rebuild the Int keys, which JSON stores as strings.
            val type: Type = ChapterIdMapTypeToken().getType()
            Gson().fromJson<HashMap<Int, String>>(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
            HashMap<Int, String>()
        }
    }

    /** 章节书曝光埋点（viewbookShelf）。 */
    fun trackBookShown(bookBean: BookBean) {
        if (bookBean.isCH) {
            val exposureInfo =
                ExposureDataInfo("viewbookShelf", "", "", "", -1, "2", bookBean.bookId.toLong(), 0, 0)
            EventTracker.trackCardBookView(TelsaVoApp.mApp, exposureInfo, "5.00")
        }
    }

    /** 把书籍的 isCH、bookId 与 chUniqueCharId 交给曝光管理器。 */
    fun syncBookChapter(bookBean: BookBean) {
        // Unlike trackBookShown, this forwards every book and passes its isCH flag along instead
        // of filtering on it.
        ExposureDataManager.recordExposure(
            bookBean.isCH,
            bookBean.bookId.toLong(), bookBean.chUniqueCharId
        )
    }

    /** 构建章节ID映射并序列化保存到 AppPrefs。 */
    fun saveChapterIdMap(bookBeans: List<BookBean>) {
        val chUniqueCharMaps = buildChapterIdMap(bookBeans)
        val json = serializeChapterIdMap(chUniqueCharMaps)
        AppPrefs.setZhBuiltInBook(json)
    }

    private fun serializeChapterIdMap(map: HashMap<Int, String>): String {
        // An empty map is saved as an empty string, and parseChapterIdMap turns that straight back
        // into an empty map without calling Gson.
        if (map.isEmpty()) return ""
        return try {
            Gson().toJson(map)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
