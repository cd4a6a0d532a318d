/*
 * Serves emojis to the input panel from two caches. One holds pages of all emojis, built from a
 * name list into drawable-backed ChatEmoji items, with a delete button closing each page. The
 * other is a recent list capped at the size of defaultIconIds. Misses are loaded on a
 * ThreadPoolManager worker under lock, and each result reaches the listener on the main thread, as
 * onResult with data or onCancel without. The recent list comes from memory, then the string saved
 * in AppPrefs, then the default icons found in the pages; flush saves and clears it, so loadRecent
 * must run again before addRecent or promoteRecent take effect.
 */
package app.comment.input

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import reader.textcallback.ResultListener
import app.util4.AppPrefs
import app.util4.EmojiListReader
import app.util4.ThreadPoolManager
import com.telsavo.reader.R
import com.telsavo.reader.model.ChatEmoji
import org.json.JSONArray
import java.util.LinkedList

/**
 * 聊天表情管理类。
 */
class ChatEmojiManager : EmojiManager {
    /** 默认最近表情对应的资源 ID */
    val defaultIconIds = listOf(
        R.drawable.face_01_block,
        R.drawable.face_01_en,
        R.drawable.face_04_ban,
        R.drawable.face_04_fly,
        R.drawable.face_04_hun,
        R.drawable.face_04_like,
        R.drawable.face_04_win
    )

    /** 互斥锁 */
    private val lock = Any()

    /**
     * Created on first use by getHandler and bound to the main looper; listener callbacks made off
     * the main thread are posted through it.
     */
    private var handler: Handler? = null

    /**
     * Emojis per page before the delete button is appended, so a full page holds 21 items.
     */
    private val pageSize = 20

    /**
     * Read through getPageSize, which falls back to pageSize when this is zero or negative;
     * nothing here changes it, so pages are built with 20 emojis.
     */
    private var maxPerPage = pageSize

    // 所有可用表情页
    private var emojiPages: EmojiPages? = null
    // 最近使用的表情（随使用更新）
    private var emojis: MutableList<ChatEmoji>? = null
    // 已记录的表情文字
    private var characters: MutableSet<String>? = null


    /**
     * Without a usable context the cached pages are delivered if present, otherwise the listener
     * gets onCancel. With a context, a cache hit is delivered at once and a miss is built on a
     * worker thread.
     */
    override fun loadPages(context: Context?, listener: ResultListener<List<List<ChatEmoji>>>) {
        if (context == null || context.applicationContext == null) {
            deliverPages(emojiPages, listener)
            return
        }
        // 已经缓存的表情列表
        val cachePages = emojiPages
        if (cachePages != null) {
            deliverPages(cachePages, listener)
        } else {
            loadPagesAsync(context, listener)
        }
    }

    /**
     * A non-empty memory list is served directly; otherwise the worker loads one with the
     * application context, or onCancel follows when there is none.
     */
    override fun loadRecent(context: Context?, listener: ResultListener<List<ChatEmoji>>) {
        val memoryList = emojis
        if (memoryList != null && memoryList.size > 0) {
            deliverEmojis(memoryList, listener)
        } else {
            val appContext = context?.applicationContext
            if (appContext == null) {
                deliverEmojis(null, listener)
            } else {
                loadRecentAsync(appContext, listener)
            }
        }
    }

    /**
     * Returns true only when the character was already recorded; a new one is recorded and false
     * returned, so the same emoji gives false once and true afterwards. An emoji without a
     * character returns false and records nothing.
     */
    override fun tryAddCharacter(chatEmoji: ChatEmoji): Boolean {
        val characters = getCharacters() ?: return false
        val character = chatEmoji.character ?: return false
        if (characters.contains(character)) {
            return true
        }
        characters.add(character)
        return false
    }

    override fun addRecent(chatEmoji: ChatEmoji): Boolean {
        if (!isValid(chatEmoji)) {
            return false
        }
        // Null until loadRecent has filled it and again after flush; then nothing is added.
        val list = emojis ?: return false
        if (list.size <= 0) {
            list.add(chatEmoji)
            return true
        }
        if (isSameEmoji(chatEmoji, list[0])) {
            return false
        }
        // Every entry matching by isSameEmoji is removed, so the emoji moves to the front instead
        // of appearing twice.
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next == null) {
                // 清除异常
                iterator.remove()
                continue
            }
            if (isSameEmoji(chatEmoji, next)) {
                // 清除重复
                iterator.remove()
            }
        }
        // The cap is 7, the number of default icons. Example: [A..G] plus H drops G and gives
        // [H,A..F]; adding C to [A..G] first removes C, leaves 6 entries, skips trimming and gives
        // [C,A,B,D,E,F,G].
        val maxSize = defaultIconIds.size
        if (list.size == maxSize) {
            list.removeAt(list.size - 1)
        } else if (list.size > maxSize) {
            val count = maxSize - 1
            val iterator = list.iterator()
            var index = 0
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next == null) {
                    // 清除异常
                    iterator.remove()
                    continue
                }
                if (index >= count) {
                    // 清除多余
                    iterator.remove()
                    continue
                }
                index++
            }
        }
        list.add(0, chatEmoji)
        return true
    }

    /**
     * Once pages are loaded only their character set is consulted; before that only the recent
     * list is scanned.
     */
    override fun containsCharacter(character: String): Boolean {
        val cachePages = emojiPages
        if (cachePages != null) {
            return cachePages.hasCharacter(character)
        }
        val list = emojis
        if (list != null) {
            for (emoji in list) {
                if (character == emoji.character) {
                    return true
                }
            }
        }
        return false
    }

    override fun flush() {
        persistEmojis()
    }

    override fun promoteRecent(
        useDataList: List<ChatEmoji>,
        chatEmoji: ChatEmoji,
        index: Int
    ): Boolean {
        // Reorders only when useDataList equals the current recent list, that list holds at least
        // 7 entries and the item at index matches chatEmoji; every other case returns false with
        // no change.
        if (index <= -1) {
            return false
        }
        val list = emojis ?: return false
        if (useDataList != list) {
            return false
        }
        val maxSize = defaultIconIds.size
        if (list.size >= maxSize && list.size > index && isSameEmoji(list[index], chatEmoji)) {
            // remove finds the entry by equals before the emoji is put at index 0.
            list.remove(chatEmoji)
            list.add(0, chatEmoji)
            return true
        }
        return false
    }


    private fun loadPagesAsync(
        context: Context,
        listener: ResultListener<List<List<ChatEmoji>>>
    ) {
        // Page size is read on the calling thread, before the task runs.
        val maxPerPage = getPageSize()
        ThreadPoolManager.executeParallel {
            synchronized(lock) {
                // 在锁内再次判断缓存
                val cachePages = emojiPages
                if (cachePages != null && cachePages.pageSize == maxPerPage) {
                    deliverPages(cachePages, listener)
                    return@executeParallel
                }
                selectPage(context, maxPerPage)
            }
            // buildPages may have left the cache null, which gives onCancel here; the field is
            // read after the lock is released.
            deliverPages(emojiPages, listener)
        }
    }

    private fun loadRecentAsync(context: Context, listener: ResultListener<List<ChatEmoji>>) {
        ThreadPoolManager.executeParallel {
            synchronized(lock) {
                // 再次加锁判断
                if (emojis?.size ?: 0 > 0) {
                    deliverEmojis(emojis, listener)
                } else {
                    // 再次使用本地保存的
                    val saved = loadSavedEmojis(context)
                    if (!saved.isNullOrEmpty()) {
                        // postEmojis assigns emojis on the main thread, so the field changes only
                        // after this lock is released.
                        postEmojis(saved, listener)
                        return@executeParallel
                    }
                    // 从已加载的表情页中查找默认表情
                    val recently = collectDefaultEmojis()
                    if (!recently.isNullOrEmpty()) {
                        postEmojis(recently, listener)
                        return@executeParallel
                    }
                    // 最后选择默认的
                    postEmojis(loadDefaultEmojis(context), listener)
                }
            }
        }
    }

    /**
     * Only a non-empty list counts as a result; null or empty becomes onCancel.
     */
    private fun deliverEmojis(datas: List<ChatEmoji>?, listener: ResultListener<List<ChatEmoji>>) {
        if (datas != null && datas.size > 0) {
            val r = { listener.onResult(datas) }
            if (isMainThread()) {
                r()
            } else {
                getHandler().post { r() }
            }
            return
        }
        fail(listener)
    }

    private fun deliverPages(
        pages: EmojiPages?,
        f: ResultListener<List<List<ChatEmoji>>>?
    ) {
        f ?: return
        if (pages != null) {
            if (isMainThread()) {
                f.onResult(pages.pages)
            } else {
                getHandler().post { f.onResult(pages.pages) }
            }
        } else {
            failPages(f)
        }
    }

    private fun failPages(f: ResultListener<List<List<ChatEmoji>>>?) {
        f ?: return
        if (isMainThread()) {
            f.onCancel()
        } else {
            getHandler().post { f.onCancel() }
        }
    }

    private fun fail(f: ResultListener<List<ChatEmoji>>?) {
        f ?: return
        if (isMainThread()) {
            f.onCancel()
        } else {
            getHandler().post { f.onCancel() }
        }
    }

    /**
     * Assigns emojis even when datas is null or empty; loadRecent treats both as not loaded and
     * tries again.
     */
    private fun postEmojis(
        datas: MutableList<ChatEmoji>?,
        listener: ResultListener<List<ChatEmoji>>
    ) {
        if (isMainThread()) {
            emojis = datas
            deliverEmojis(datas, listener)
        } else {
            getHandler().post {
                emojis = datas
                deliverEmojis(datas, listener)
            }
        }
    }

    private fun getHandler(): Handler {
        return handler ?: Handler(Looper.getMainLooper()).also { it.also { handler = it } }
    }

    private fun persistEmojis() {
        // Only a non-empty list is saved. emojis is nulled first, so later edits return false
        // until loadRecent runs, while the worker writes the copy taken here.
        if (emojis?.size ?: 0 > 0) {
            val local = emojis
            if (local != null) {
                emojis = null
                val datas = ArrayList(local)
                if (datas.size <= 0) {
                    return
                }
                ThreadPoolManager.executeParallel {
                    synchronized(lock) {
                        try {
                            val array = JSONArray()
                            for (data in datas) {
                                // Entries without resData, such as the delete button, are left
                                // out; if none remain an empty string is stored.
                                if (!TextUtils.isEmpty(data.resData)) {
                                    array.put(data.resData)
                                }
                            }
                            if (array.length() > 0) {
                                AppPrefs.setInputRecentlyFaceList(array.toString())
                            } else {
                                AppPrefs.setInputRecentlyFaceList("")
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    private fun isLastColumn(index: Int, count: Int): Boolean {
        return index == pageSize - 1 || index == count - 1
    }

    private fun isValid(emoji: ChatEmoji): Boolean {
        return emoji.id != 0 && !TextUtils.isEmpty(emoji.resData)
    }

    private fun isMainThread(): Boolean {
        // myLooper is null on threads without a looper, which counts as not main.
        val looper = Looper.myLooper()
        return looper != null && looper == Looper.getMainLooper()
    }

    /**
     * Emojis match when equal, when their ids match, or when their resData strings are equal,
     * including both null.
     */
    private fun isSameEmoji(e1: ChatEmoji, e2: ChatEmoji): Boolean {
        if (e1 == e2) {
            return true
        }
        if (e1.id == e2.id) {
            return true
        }
        if (e1.resData == null && e2.resData == null) {
            return true
        }
        if (e1.resData == e2.resData) {
            return true
        }
        return false
    }

    /**
     * Created on first use and kept in insertion order; separate from the character set held by
     * EmojiPages.
     */
    private fun getCharacters(): MutableSet<String>? {
        return characters
        ?: LinkedHashSet<String>().apply { characters = this }
    }

    private fun getPageSize(): Int {
        return if (maxPerPage <= 0) pageSize else maxPerPage
    }

    /**
     * 加载用户保存的最近使用的表情列表
     */
    private fun loadSavedEmojis(context: Context): MutableList<ChatEmoji>? {
        // Each saved string is a resData value, which is the whole entry parseEmoji received, so
        // it parses back while its drawable exists. Unparsable entries are skipped; a JSON error
        // returns what was parsed so far, possibly an empty list, which loadRecentAsync treats as
        // nothing saved.
        val saved = AppPrefs.getRecentlyFaceList()
        if (TextUtils.isEmpty(saved)) {
            return null
        }
        val list = LinkedList<ChatEmoji>()
        try {
            val array = JSONArray(saved)
            if (array.length() <= 0) {
                return null
            }
            for (i in 0 until array.length()) {
                val emojiObject = array.getString(i)
                if (TextUtils.isEmpty(emojiObject)) {
                    continue
                }
                val emoji = parseEmoji(context, emojiObject.trim())
                if (emoji != null) {
                    list.add(emoji)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return list
    }

    private fun loadDefaultEmojis(context: Context): MutableList<ChatEmoji>? {
        // Rebuilds and replaces the page cache even when one exists; a failed build leaves it
        // null.
        selectPage(context, getPageSize())
        return collectDefaultEmojis()
    }

    /**
     * Result follows defaultIconIds order, leaving out icons found on no page. The break only ends
     * the current page, so later pages are still scanned for the same id.
     */
    private fun collectDefaultEmojis(): MutableList<ChatEmoji>? {
        val pages = emojiPages ?: return null
        val list = LinkedList<ChatEmoji>()
        for (resId in defaultIconIds) {
            for (page in pages.pages) {
                if (page.size > 0) {
                    for (emoji in page) {
                        if (emoji.id == resId) {
                            list.add(emoji)
                            break
                        }
                    }
                }
            }
        }
        return list
    }

    /**
     * 重新构建表情页。
     *
     * @param pageSize 每页展示表情数量
     */
    private fun selectPage(context: Context, pageSize: Int) {
        emojiPages = buildPages(context, pageSize)
    }

    /**
     * 构建表情页。
     *
     * @param pageSize 每页展示表情数量
     */
    private fun buildPages(context: Context, pageSize: Int): EmojiPages? {
        // Example with pageSize 20 and 45 parsable names: pages of 20, 20 and 5 emojis plus a
        // delete button each, so 21, 21 and 6 items.
        val result = ArrayList<MutableList<ChatEmoji>>()
        val characters = LinkedHashSet<String>()
        var page: MutableList<ChatEmoji>? = null
        try {
            val emojis = readEmojiNames(context)
            if (emojis.isNullOrEmpty()) {
                return null
            }
            var clamp = 0
            var record = 0
            // clamp counts names read and record counts emojis on the current page. Every name
            // is parsed, and a page is stored once it holds pageSize emojis.
            for (emoji in emojis) {
                clamp++
                val info = parseEmoji(context, emoji.trim())
                if (info != null) {
                    if (page == null) {
                        page = ArrayList()
                    }
                    // parseEmoji only returns emojis with a non-empty character; the set gathered
                    // across all pages backs EmojiPages.hasCharacter.
                    characters.add(info.character ?: "")
                    page.add(info)
                    record++
                    if (record == pageSize) {
                        // 页满时补上删除按钮
                        page.add(createDeleteButton())
                        // 保存该页表情列表
                        result.add(page)
                        page = null
                        record = 0
                        // When the page fills at the last name, this skips the end check below,
                        // which would find page null anyway.
                        continue
                    }
                }
                // Every stored page ends with a delete button, added when the page is full or at
                // the last name.
                if (clamp == emojis.size && page != null) {
                    page.add(createDeleteButton())
                    // 保存该页表情列表
                    result.add(page)
                    page = null
                }
            }
        } catch (e: Throwable) {
            // A throw keeps the pages finished so far and drops the partly filled one; null comes
            // back only when no page was finished.
            e.printStackTrace()
        }
        if (result.size > 0) {
            return EmojiPages(pageSize, result, characters)
        }
        return null
    }

    /**
     * The entry is split at commas: the first part without its extension names a drawable, the
     * second is the character, and further parts are ignored. Null results when there is no second
     * part, the drawable is missing or a part is empty.
     */
    private fun parseEmoji(context: Context, emojiName: String): ChatEmoji? {
        val regex = Regex(",")
        val emojiWithVipNum = regex.split(emojiName, 0)

        if (emojiWithVipNum.size > 1) {

            val icon = stripSuffix(emojiWithVipNum[0])
            val resID = getDrawableId(context, icon)

            val character = emojiWithVipNum[1]

            if (resID != 0 && !TextUtils.isEmpty(character) && !TextUtils.isEmpty(icon) && !TextUtils.isEmpty(
                    emojiName
                )
            ) {
                return createEmoji(resID, character, icon, emojiName)
            }
        }
        return null
    }

    /**
     * 读取表情名称列表，context 为空时返回 null。
     */
    private fun readEmojiNames(context: Context?): List<String>? {
        if (context == null) {
            return null
        }
        return EmojiListReader.readEmojiList(context)
    }

    private fun stripSuffix(name: String): String {
        val suffixPos = name.indexOf(".")
        // Without a dot indexOf returns -1 and substring throws; buildPages and loadSavedEmojis
        // catch it and stop their loops.
        return name.substring(0, suffixPos)
    }

    private fun getDrawableId(context: Context, emoji: String): Int {
        // getIdentifier returns 0 when the app package has no drawable of that name, which
        // parseEmoji treats as not found.
        return context.resources.getIdentifier(
            emoji, "drawable",
            context.packageName
        )
    }

    private fun createEmoji(
        resId: Int,
        character: String?,
        faceName: String?,
        resData: String?
    ): ChatEmoji {
        return ChatEmoji().apply {
            this.id = resId
            this.character = character
            this.faceName = faceName
            this.resData = resData
        }
    }

    /**
     * Only the id is set, so isValid rejects it and addRecent never records it.
     */
    private fun createDeleteButton(): ChatEmoji {
        return ChatEmoji().apply {
            this.id = R.drawable.delete_emoji
        }
    }

    /**
     * 表情页对象。
     *
     * @param pageSize 每页表情数量
     * @param pages 所有翻页列表，且内部均包含删除按钮
     * @param characters 所有可用表情文字列表
     */
    class EmojiPages(
        val pageSize: Int,
        val pages: List<List<ChatEmoji>>,
        private val characters: Set<String>
    ) {
        fun hasCharacter(character: String): Boolean {
            // An empty string is never a known character.
            if (TextUtils.isEmpty(character)) {
                return false
            }
            return characters.contains(character)
        }
    }
}
