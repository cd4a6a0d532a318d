/*
 * Caches chapter text per chapter id for one book in a concurrent map, calling ReaderApi only when
 * the cached text is missing or empty.
 */
package app.reader.page

import android.text.TextUtils
import app.net.api.ReaderApi
import java.util.concurrent.ConcurrentHashMap

/**
 * 缓存VIP章节内容
 */
@Suppress("MemberVisibilityCanBePrivate")
internal class VipContentCache(private val bookId: Int) {
    private val content = ConcurrentHashMap<Int, VipContent>()

    fun loadContent(chapterId: Int) =
        if (TextUtils.isEmpty(content[chapterId]?.content)) {
            val response = ReaderApi.getChapterInfo(bookId, chapterId)
            if (response?.code == 200) {
                VipContent(response.result).also { c -> content[chapterId] = c }.content
            } else {
                ""
            }
        } else {
            content[chapterId]?.content
        }

    @Suppress("unused")
    fun getContent(chapterId: Int) = content[chapterId]?.content

    @Suppress("unused")
    fun hasContent(chapterId: Int) = !TextUtils.isEmpty(content[chapterId]?.content)

    data class VipContent(val content: String)
}
