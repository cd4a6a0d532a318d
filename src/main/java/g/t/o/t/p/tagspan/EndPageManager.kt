/*
 * Holds process-wide state for the end-of-book recommendation page: the loaded recommendation
 * list, the book it belongs to, an on/off flag and the ids of recommended books shown so far.
 * loadRecommend fetches the list at most once per reset. It posts ReadEndPageEvent(true) before
 * the request, and the load callback replaces the list and posts ReadEndPageEvent(false). The
 * color and drawable getters pick resources from the reading color scheme and defaultFontSize.
 * Tracking methods report exposures and clicks by list position, and submitShownBooks uploads the
 * collected ids, removing only the sent ones once the server accepts them.
 */
package g.t.o.t.p.tagspan

import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.event.ReadEndPageEvent
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.reader.page.ReadingSettings
import app.teenager.TeenagerManager
import analytics.events.EventTracker
import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.net.bean.ReadEndPageBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import org.greenrobot.eventbus.EventBus

object EndPageManager {

    /**
     * Null until a load finishes and again after reset; loadRecommend treats a non-null list as
     * already loaded.
     */
    private var recommendList: List<ReadEndPageBean>? = null
    private var enabled = true
    private var defaultTitle = "导读"
    /**
     * Set by the first loadRecommend call and used as its guard, so calls for another book are
     * ignored until reset. The tracking methods also depend on it.
     */
    private var currentBookId: String? = null
    /**
     * A LinkedHashSet drops repeated ids and keeps first-shown order for the comma-joined upload.
     */
    private val shownBookIds: MutableSet<String> = LinkedHashSet()

    fun isNightMode(): Boolean {
        val colorScheme = ReadingSettings.getInstance().colorScheme
        return colorScheme != null && colorScheme.isNightMode
    }

    fun isSpecialMode(): Boolean {
        // True for a day scheme, or no scheme at all, combined with defaultFontSize 2.
        return !isNightMode() && ReadingSettings.getInstance().defaultFontSize == 2
    }

    fun loadRecommend(bookId: String) {
        if (currentBookId != null) {
            return
        }
        // Set before the teenager check, so in teenager mode the book is recorded, no request is
        // made and later calls stay blocked.
        currentBookId = bookId
        if (TeenagerManager.isTeenagerMode()) {
            return
        }
        if (recommendList != null) {
            return
        }
        EventBus.getDefault().post(ReadEndPageEvent(true))
        ReaderApi.getReadEndPages(bookId, RecommendLoadCallback())
    }

    /**
     * reset clears both guards, so loadRecommend issues a fresh request for the same book.
     */
    fun reloadRecommend() {
        val bookId = currentBookId
        if (bookId != null) {
            reset()
            loadRecommend(bookId)
        }
    }

    fun reset() {
        recommendList = null
        currentBookId = null
    }

    fun isEnabled(): Boolean {
        if (TeenagerManager.isTeenagerMode()) {
            return false
        }
        return enabled
    }

    /**
     * Returns an empty list instead of null, for callers that only iterate.
     */
    fun getSafeRecommendList(): List<ReadEndPageBean> {
        return recommendList ?: arrayListOf()
    }

    fun getBackgroundColor(): Int {
        val colorScheme = ReadingSettings.getInstance().colorScheme ?: return resolveColor(R.color.white)
        // Scheme entry 13 is read as a color resource.
        return resolveColor(colorScheme.get(13))
    }

    fun getTitleColor(): Int {
        if (isSpecialMode()) {
            return resolveColor(R.color.white)
        }
        val colorScheme = ReadingSettings.getInstance().colorScheme ?: return resolveColor(R.color.white)
        // Night mode uses scheme entry 1. In day mode, entry 0 selects the color: 0 reuses entry
        // 1, 2 picks a fixed resource, and anything else gives white.
        val colorValue: Int = if (colorScheme.isNightMode) {
            colorScheme.get(1)
        } else {
            when (colorScheme.get(0)) {
                0 -> colorScheme.get(1)
                2 -> 2131100738
                else -> R.color.white
            }
        }
        return resolveColor(colorValue)
    }

    fun resolveColor(colorValue: Int): Int {
        return ContextCompat.getColor(TelsaVoApp.mApp, colorValue)
    }

    fun getDefaultTitle(): String {
        return defaultTitle
    }

    fun setDefaultTitle(title: String) {
        defaultTitle = title
    }

    fun getRecommendList(): List<ReadEndPageBean>? {
        return recommendList
    }

    fun setRecommendList(list: List<ReadEndPageBean>?) {
        recommendList = list
    }

    fun setEnabled(newEnabled: Boolean) {
        enabled = newEnabled
    }

    fun getArrowDrawable(): Int {
        return if (isNightMode()) {
            2131231671
        } else {
            2131231673
        }
    }

    fun getTextColor(): Int {
        return resolveColor(resolveTextColorRes())
    }

    fun getIconDrawable(): Int {
        return if (isNightMode()) {
            2131231224
        } else {
            2131231223
        }
    }

    fun getPanelColor(): Int {
        return resolveColor(resolvePanelColorRes())
    }

    /**
     * Shares its night and font-size branches with resolvePanelColorRes; the two differ only in
     * the fallback used when there is no scheme or the size matches no branch.
     */
    fun resolveTextColorRes(): Int {
        val colorScheme = ReadingSettings.getInstance().colorScheme ?: return 2131100303
        return if (colorScheme.isNightMode) {
            2131100321
        } else {
            when (ReadingSettings.getInstance().defaultFontSize) {
                3, 8 -> 2131100307
                5 -> 2131100024
                6 -> 2131099961
                else -> 2131100303
            }
        }
    }

    private fun resolvePanelColorRes(): Int {
        val colorScheme = ReadingSettings.getInstance().colorScheme ?: return 2131099968
        return if (colorScheme.isNightMode) {
            2131100321
        } else {
            when (ReadingSettings.getInstance().defaultFontSize) {
                3, 8 -> 2131100307
                5 -> 2131100024
                6 -> 2131099961
                else -> 2131099968
            }
        }
    }

    /**
     * Exposures are skipped until a book is loaded and for entries whose bookId is 0 or less. An
     * index outside the list throws inside the try and is only logged.
     */
    fun trackExposure(index: Int) {
        try {
            if (currentBookId == null) {
                return
            }
            val recommendBean = recommendList?.get(index) ?: return
            if (recommendBean.bookId <= 0) {
                return
            }
            val bookId = recommendBean.bookId
            val props = hashMapOf<String, Any?>()
            props["pos"] = index
            props["experiment_id"] = recommendBean.experimentId
            props["variable_id"] = recommendBean.variableId
            props["item_id"] = bookId
            props["book_id"] = currentBookId!!
            EventTracker.trackView(TelsaVoApp.mApp, "bookLastChapterRecommend", null, props)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports the current book, with empty experiment, variable and type fields.
     */
    fun trackClick(index: Int, eventName: String) {
        currentBookId ?: return
        trackEvent(index, eventName, currentBookId!!, "", "", "")
    }

    /**
     * Unlike trackClick, book_id here is the recommended item's own id, sent along with its
     * experiment, variable and source type.
     */
    fun trackClickAt(index: Int, eventName: String) {
        val item = recommendList?.get(index) ?: return
        trackEvent(index, eventName, item.bookId.toString(), item.experimentId, item.variableId, item.sourceType)
    }

    /**
     * A null type is sent as an empty string; any other null value goes into the map as null.
     */
    fun trackEvent(index: Int, eventName: String?, bookId: String?, experimentId: String?, variableId: String?, type: String?) {
        try {
            val props = hashMapOf<String, Any?>()
            props["pos"] = index
            props["book_id"] = bookId
            props["experiment_id"] = experimentId
            props["variable_id"] = variableId
            props["book_recommend_type"] = type ?: ""
            EventTracker.trackClick(TelsaVoApp.mApp, eventName, "bookLastChapterRecommend", null, props)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun recordShownBook(index: Int) {
        // A negative or out-of-range index, or a missing list, is ignored, and entries with bookId
        // 0 or less are not recorded.
        if (index < 0 || (recommendList?.size ?: 0) <= index) {
            return
        }
        val bookId = recommendList?.get(index)?.bookId ?: 0
        if (bookId > 0) {
            shownBookIds.add(bookId.toString())
        }
    }

    fun submitShownBooks() {
        // The callback removes exactly this snapshot on success, so ids added while the request is
        // in flight remain for the next submit. An empty set sends nothing.
        val sentIds = shownBookIds.toList()
        val ids = sentIds.joinToString(",")
        if (TextUtils.isEmpty(ids)) {
            return
        }
        ReaderApi.postBookIdAction(ids, RecommendClearCallback(sentIds))
    }

    fun getShownBookIds(): MutableSet<String> {
        return shownBookIds
    }

    /**
     * 结束页书籍的加载接口
     */
    class RecommendLoadCallback : SimpleResponseCallback<ZHResponse<List<ReadEndPageBean>>>() {

        /**
         * After a finished load the list is never empty: a failure stores ERROR_BEAN and an empty
         * result stores EMPTY_BEAN. If onSuccess runs but isSuccess fails, the list stores
         * ERROR_BEAN and a false event is handed off.
         */
        override fun onError(result: ZHResponse<List<ReadEndPageBean>>?, id: Int) {
            recommendList = listOf(ReadEndPageBean.ERROR_BEAN)
            EventBus.getDefault().post(ReadEndPageEvent(false))
        }

        override fun onSuccess(result: ZHResponse<List<ReadEndPageBean>>?, id: Int) {
            if (isSuccess(result)) {
                recommendList = result?.result
                if ((recommendList?.size ?: 0) == 0) {
                    recommendList = listOf(ReadEndPageBean.EMPTY_BEAN)
                }
                EventBus.getDefault().post(ReadEndPageEvent(false))
            } else {
                recommendList = listOf(ReadEndPageBean.ERROR_BEAN)
                EventBus.getDefault().post(ReadEndPageEvent(false))
            }
        }
    }

    /**
     * Without sentIds, the whole set is cleared on success; with sentIds, only those ids are
     * removed. On error the set is left unchanged, so the next submitShownBooks sends them again.
     */
    class RecommendClearCallback(private val sentIds: Collection<String>? = null) : SimpleResponseCallback<ZHResponse<Any>>() {

        override fun onSuccess(response: ZHResponse<Any>?, id: Int) {
            if (sentIds == null) {
                getShownBookIds().clear()
            } else {
                getShownBookIds().removeAll(sentIds)
            }
        }

        override fun onError(response: ZHResponse<Any>?, id: Int) {
        }
    }
}
