/*
 * Keeps unsent comment text for each user and comment target in SharedPreferences as one JSON
 * list, newest first and capped at ten entries. The ChatActionCallback hooks drive it: onOpen
 * wipes the store, onInsert saves a draft, and onSelect reloads the list and reports the matching
 * text. Each hook hands its work to ThreadPoolManager. The background tasks share cacheList and
 * the preferences under lock, and results reach the ContentListener through SafeHandler on the
 * main thread. A guest, whose user id is 0, never has a draft saved, cleared or handed back.
 */
package app.comment.input

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import account.AccountManager
import app.comment.mention.CommentDraft
import app.util4.SafeHandler
import app.util4.ThreadPoolManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telsavo.reader.system.TelsaVoApp
import comment.input.model.CommentInputParams
import reader.textcallback.ContentListener

class CommentCacheStore : ChatActionCallback {
    /**
     * Holds the application context so no activity is retained; it stays null until onOpen or
     * onSelect passes a non-null context.
     */
    private var context: Context? = null
    private var preferences: SharedPreferences? = null
    /**
     * In-memory copy of the stored list, newest first. It is null before any restore and after
     * clearInBackground, and in that case persistCache starts a fresh list.
     */
    private var cacheList: MutableList<CommentInputParams>? = null
    /**
     * Set by onInsert and cleared only by onSelect, so after one save every further onInsert is
     * ignored until the next onSelect.
     */
    private var submitting = false
    private val prefsName = "zh_comment_in_cac"
    private val contentKey = "comInputContent"
    /**
     * Guards cacheList and the preference reads and writes across the pooled background tasks.
     */
    private val lock = Any()
    private val maxCacheSize = 10

    override fun onInsert(commentPrams: CommentDraft, inputContent: String) {
        if (submitting) return
        submitting = true
        saveInBackground(commentPrams, inputContent)
    }

    override fun onOpen(context: Context?) {
        this.context = context?.applicationContext
        // Opening discards all saved drafts, in memory and on disk, unless the current user is a
        // guest.
        clearInBackground()
    }

    override fun onSelect(
        context: Context?,
        commentPrams: CommentDraft,
        call: ContentListener
    ) {
        this.context = context?.applicationContext
        // Re-arms onInsert before the restore starts.
        submitting = false
        restoreInBackground(context?.applicationContext, commentPrams, call)
    }

    fun hasText(s: String?): Boolean {
        return !TextUtils.isEmpty(s)
    }

    /**
     * Blank content is dropped. Otherwise the new entry goes to index 0, so the list stays newest
     * first and findMatchingCache reaches the latest draft for a target first.
     */
    fun addCache(userId: Int, draft: CommentDraft, content: String) {
        if (hasText(content)) {
            if (cacheList == null) {
                cacheList = ArrayList(1)
                for (i in 0 until 1) {
                    cacheList?.add(buildBean(userId, draft, content))
                }
                return
            } else if (cacheList?.size?:0 > 0) {
                cacheList?.add(0, buildBean(userId, draft, content))
            } else {
                cacheList?.add(buildBean(userId, draft, content))
            }
        }
    }

    fun clearInBackground() {
        ThreadPoolManager.executeParallel(Runnable {
            if (isGuestUser(getUserId())) return@Runnable
            synchronized(lock) {
                cacheList = null
                val preferences = getPreferences(context)
                if (preferences != null) {
                    try {
                        preferences.edit().putString(contentKey, "").apply()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Copies the draft's identifying fields into the bean pair by pair and stores userId in
     * position. isSameCache compares exactly these pairs, so a field added here must be added
     * there too.
     */
    fun buildBean(userId: Int, draft: CommentDraft, str: String): CommentInputParams {
        val bean = CommentInputParams()
        bean.position = userId
        bean.replyId = draft.bookId
        bean.commentId = draft.chapterId
        bean.parentId = draft.commentId
        bean.bookId = draft.timestamp
        bean.createTime = draft.createTime
        bean.topicId = draft.parentId
        bean.type = draft.replyType
        bean.pageIndex = draft.updateTime
        bean.inputType = draft.styleId
        bean.text = draft.userName
        bean.title = draft.imageUrl
        bean.maxLength = draft.position
        bean.content = str
        return bean
    }

    fun saveInBackground(draft: CommentDraft, content: String) {
        ThreadPoolManager.executeParallel(Runnable {
            persistCache(draft, content)
        })
    }

    /**
     * Runs on a pool thread. It drops any old entry for the same user and target, trims the rest,
     * prepends the new text and rewrites the whole list.
     */
    fun persistCache(draft: CommentDraft, content: String) {
        val userId = getUserId()
        if (isGuestUser(userId)) return
        synchronized(lock) {
            if (cacheList != null) {
                var i = 0
                val iterator = cacheList!!.iterator()
                while (iterator.hasNext()) {
                    val bean = iterator.next()
                    // Null elements that Gson rebuilt from the stored JSON are discarded without
                    // being counted.
                    if (bean == null) {
                        iterator.remove()
                        continue
                    } else if (isSameCache(userId, draft, bean)) {
                        iterator.remove()
                    } else {
                        i++
                    }
                    // i counts kept entries, so the tenth kept entry and every one after it are
                    // removed. With 12 unrelated entries, 9 remain and the new draft makes 10.
                    if (i >= maxCacheSize) {
                        iterator.remove()
                    }
                }
                // With empty content nothing is added, so saving blank text only removes this
                // target's old draft.
                addCache(userId, draft, content)
                writeList(cacheList)
            } else {
                addCache(userId, draft, content)
                writeList(cacheList)
            }
        }
    }

    /**
     * Serializes the list with Gson. A null or empty list, or a serialization failure, stores an
     * empty string, which restoreCache treats as no cache. Nothing is written when no preferences
     * can be obtained.
     */
    fun writeList(list: List<CommentInputParams>?) {
        val preferences: SharedPreferences = getPreferences(context) ?: return
        var str = ""
        if (list != null && list.size > 0) {
            try {
                str = Gson().toJson(list, SaveListToken().type)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        preferences.edit().putString(contentKey, str).apply()
    }

    fun restoreInBackground(
        context: Context?,
        commentPrams: CommentDraft,
        call: ContentListener
    ) {
        ThreadPoolManager.executeParallel(Runnable {
            restoreCache(context, commentPrams, call)
        })
    }

    fun restoreCache(
        context: Context?,
        commentPrams: CommentDraft,
        call: ContentListener
    ) {
        var list: MutableList<CommentInputParams>? = null
        synchronized(lock) {
            val preferences = getPreferences(context)
            if (preferences == null) {
                notifyEmpty(call)
                return
            }
            val json = preferences.getString(contentKey, "")
            if (TextUtils.isEmpty(json)) {
                notifyEmpty(call)
                return
            }
            try {
                // A parse failure leaves list null; that null replaces cacheList and is then
                // reported as empty.
                list = Gson().fromJson(json, LoadListToken().type)
            } catch (th: Exception) {
                th.stackTrace
            }
            cacheList = list
        }
        // Matching runs outside the lock on the local reference to the list.
        findMatchingCache(commentPrams, list, call)
    }

    /**
     * Reports the first entry that matches the current user and the draft; because the list is
     * newest first, that is the latest save. Each path here ends in exactly one posted onMessage
     * or onLoaded.
     */
    fun findMatchingCache(
        draft: CommentDraft,
        list: List<CommentInputParams>?,
        call: ContentListener
    ) {
        if (list == null || list.size <= 0) {
            notifyEmpty(call)
            return
        }
        val userId: Int = getUserId()
        if (isGuestUser(userId)) {
            notifyEmpty(call)
            return
        }
        val it = list.iterator()
        while (true) {
            if (it.hasNext()) {
                val bean = it.next()
                if (!isSameCache(userId, draft, bean)) {
                    continue
                } else {
                    notifyWithBean(bean, call)
                    break
                }
            } else {
                notifyEmpty(call)
                break
            }
        }
    }

    fun notifyEmpty(call: ContentListener) {
        SafeHandler.postToMainThread(Runnable {
            callEmpty(call)
        })
    }

    fun notifyWithBean(cacheBean: CommentInputParams, call: ContentListener) {
        // A match with empty text is reported the same way as no match.
        if (TextUtils.isEmpty(cacheBean.content)) {
            notifyEmpty(call)
            return
        }
        SafeHandler.postToMainThread(Runnable {
            callWithContent(call, cacheBean)
        })
    }

    fun callWithContent(call: ContentListener, cacheBean: CommentInputParams) {
        call.onMessage(cacheBean.content?:"")
    }

    fun callEmpty(call: ContentListener) {
        call.onLoaded()
    }

    fun isSameCache(userId: Int, draft: CommentDraft, bean: CommentInputParams): Boolean {
        var same = false
        // Every numeric pair must match, including position against userId, so one user's drafts
        // never satisfy another user's lookup.
        if (bean.position == userId && bean.replyId == draft.bookId && bean.commentId == draft.chapterId && bean.parentId == draft.commentId && bean.bookId == draft.timestamp && bean.createTime == draft.createTime && bean.topicId == draft.parentId && bean.type == draft.replyType && bean.pageIndex == draft.updateTime && bean.inputType == draft.styleId && bean.maxLength == draft.position) {
            // Null and empty strings count as equal for both text pairs. Content is not compared,
            // so a new save replaces an old one whatever its text.
            same = (bean.text ?:"") == (draft.userName ?:"") && (bean.title ?:"") == (draft.imageUrl ?:"")
        }
        return same
    }

    /**
     * Created once and reused; without a context it falls back to TelsaVoApp.mApp, and stays null
     * if that is null too.
     */
    fun getPreferences(context: Context?): SharedPreferences? {
        val cached = preferences
        if (cached != null) {
            return cached
        }
        initPreferences(context ?: TelsaVoApp.mApp)
        return preferences
    }

    fun getUserId(): Int {
        val account = AccountManager.getInstance().account
        // No account gives 0, which isGuestUser treats as a guest.
        return if (account != null) account.userId else 0
    }

    fun isGuestUser(i: Int): Boolean {
        return i == 0
    }

    fun initPreferences(context: Context?) {
        if (context == null) return
        if (preferences == null) {
            this.preferences = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE)
        }
    }

    /**
     * Subclassing TypeToken keeps the generic list type for Gson at runtime; one token serves
     * writing and the other reading.
     */
    class SaveListToken : TypeToken<List<CommentInputParams?>?>()
    class LoadListToken : TypeToken<List<CommentInputParams?>?>()
}
