/*
 * Fetches the tab list through model.fetchBookCity, stores it as JSON wrapped with the app version
 * code via model.saveCache, and reads it back for callers. One CacheStatus in the companion object
 * is shared by every instance. It moves from NONE to LOADING when a request starts, to FRESH or
 * STALE when it ends, and to CONSUMED once fresh data is read. startFetch or refreshIfStale starts
 * a request; loadFreshCache then returns data only while FRESH, while loadCachedList returns
 * whatever is stored.
 */
package app.filter2

import android.content.Context
import android.text.TextUtils
import app.net.api.SimpleResponseCallback
import app.shelf.model.ParameterizedTypeImpl
import com.google.gson.Gson
import com.telsavo.reader.net.bean.TabViewBean
import com.telsavo.reader.net.bean.TabViewLocalBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import device.info.DeviceInfo
import g.t.o.t.u.bookstore.BookCityCache
import g.t.o.t.u.bookstore.BookCityCacheImpl

class TabViewCache(context: Context?, private val model: BookCityCache) {
    private var context: Context? = context?.applicationContext
    private val minVersionCode = 80000L

    constructor(context: Context?) : this(context, BookCityCacheImpl())

    /**
     * Skips only while a request is pending; unlike refreshIfStale, it fetches again even when
     * fresh data is present.
     */
    fun startFetch() {
        if (cacheStatus.isLoading()) {
            return
        }
        cacheStatus.mark(Status.LOADING)
        requestRemote()
    }

    private fun requestRemote() {
        sendRequest(object : SimpleResponseCallback<ZHResponse<List<TabViewBean>>>() {
            override fun onError(
                response: ZHResponse<List<TabViewBean>>?,
                emptyCode: Int
            ) {
                onLoadFailed()
            }

            // Passes the callback along so onResponse can ask it whether the response succeeded.
            override fun onSuccess(output: ZHResponse<List<TabViewBean>>?, code: Int) {
                this@TabViewCache.onResponse(this, output)
            }
        }
        )
    }

    private fun onLoadFailed() {
        cacheStatus.setFresh(false)
    }

    fun onResponse(
        netBack: SimpleResponseCallback<ZHResponse<List<TabViewBean>>>,
        response: ZHResponse<List<TabViewBean>>?
    ) {
        if (response == null) {
            onLoadFailed()
            return
        }
        // Every unsuccessful response, whatever its code, marks the cache STALE.
        if (!netBack.isSuccess(response)) {
            if (response.code == 504) {
                onLoadFailed()
            } else {
                onLoadFailed()
            }
            return
        }
        saveIfChanged(response.result)
    }

    /**
     * An empty or failed serialization marks the cache STALE. A result identical to the stored
     * JSON is marked FRESH and consumed at once, so loadFreshCache returns null when nothing
     * changed. Only different JSON is written.
     */
    private fun saveIfChanged(list: List<TabViewBean>?) {
        val json = serializeList(list)
        if (TextUtils.isEmpty(json)) {
            cacheStatus.setFresh(false)
            return
        }
        val oldJson = readCachedJson()
        if (json == oldJson) {
            cacheStatus.setFresh(true)
            cacheStatus.consume()
            return
        }
        saveCache(json)
        cacheStatus.setFresh(true)
    }

    private fun readCachedJson(): String? {
        return model.loadCache()
    }

    private fun buildLocalBean(list: List<TabViewBean>?): TabViewLocalBean {
        val bean = TabViewLocalBean()
        bean.versionCode = appVersionCode
        bean.list = list
        return bean
    }

    /**
     * Falls back to 0 when there is no context, the version string is empty, or parsing throws on
     * a non-numeric string; data saved with 0 is later rejected by extractList.
     */
    private val appVersionCode: Long
        get() {
            val ctx = appContext ?: return 0L
            return try {
                val versionCodeStr = DeviceInfo.getVersionCode(ctx)
                if (TextUtils.isEmpty(versionCodeStr)) {
                    0L
                } else versionCodeStr.toLong()
            } catch (e: Throwable) {
                e.printStackTrace()
                0L
            }
        }

    private val appContext: Context?
        get() = if (context != null) context else TelsaVoApp.mApp

    /**
     * Consumes a FRESH status, although the stored list is returned whatever the status is; an
     * empty list comes back as null.
     */
    fun loadCachedList(): List<TabViewBean>? {
        cacheStatus.consume()
        val json = readCachedJson()
        val local = parseLocalBean(json)
        val list = extractList(local)
        return if (list != null && list.size > 0) list else null
    }

    fun loadFreshCache(): List<TabViewBean>? {
        if (!cacheStatus.isFresh()) {
            return null
        }
        cacheStatus.consume()
        val json = readCachedJson()
        val local = parseLocalBean(json)
        val list = extractList(local)
        return if (list != null && list.size > 0) list else null
    }

    /**
     * Drops data saved under a version code below 80000, e.g. 79999 yields null while 80000
     * returns the list.
     */
    private fun extractList(bean: TabViewLocalBean?): List<TabViewBean>? {
        if (bean == null) {
            return null
        }
        return if (bean.versionCode >= minVersionCode) {
            bean.list
        } else null
    }

    /**
     * Null, empty or unparsable JSON yields null instead of throwing.
     */
    private fun parseLocalBean(json: String?): TabViewLocalBean? {
        if (json == null || json.isEmpty()) {
            return null
        }
        return try {
            val mGson = Gson()
            mGson.fromJson(json, ParameterizedTypeImpl(
                TabViewLocalBean::class.java,
                arrayOf(TabViewLocalBean::class.java)
            ))
        } catch (e: Throwable) {
            e.stackTrace
            null
        }
    }

    /**
     * Requests only when the status is NONE or STALE; LOADING, FRESH and CONSUMED count as usable.
     */
    fun refreshIfStale() {
        if (cacheStatus.isUsable()) {
            return
        }
        cacheStatus.mark(Status.LOADING)
        requestRemote()
    }

    private fun saveCache(json: String) {
        model.saveCache(json)
    }

    /**
     * Returns an empty string for a null or empty list, or when Gson throws; saveIfChanged treats
     * that as a failure.
     */
    private fun serializeList(list: List<TabViewBean>?): String {
        if (list == null || list.size == 0) {
            return ""
        }
        return try {
            val local = buildLocalBean(list)
            val json = Gson().toJson(local)
            json ?: ""
        } catch (e: Throwable) {
            e.stackTrace
            ""
        }
    }

    protected fun sendRequest(netBack: SimpleResponseCallback<ZHResponse<List<TabViewBean>>>) {
        model.fetchBookCity(netBack)
    }

    private class CacheStatus {
        private var status: Int = Status.NONE
        fun mark(status: Int) {
            this.status = status
        }

        fun isUsable(): Boolean {
            return status == Status.LOADING || status == Status.FRESH || status == Status.CONSUMED
        }

        fun isLoading(): Boolean {
            return status == Status.LOADING
        }

        fun isFresh(): Boolean {
            return status == Status.FRESH
        }

        // 只有新数据才会被标记为已使用
        fun consume() {
            if (!isFresh()) {
                return
            }
            status = Status.CONSUMED
        }

        fun setFresh(fresh: Boolean) {
            status = if (fresh) {
                Status.FRESH
            } else {
                Status.STALE
            }
        }
    }

    private object Status {
        const val NONE = 0
        const val LOADING = 1
        const val FRESH = 2
        const val STALE = 3
        const val CONSUMED = 4
    }

    companion object {
        /**
         * Shared across all TabViewCache instances, so a fetch by one instance changes what
         * loadFreshCache returns on another.
         */
        private val cacheStatus = CacheStatus()
    }
}
