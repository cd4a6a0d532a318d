/*
 * Entries are kept as numbered keys plus a size key in JsCallbackSp, and listeners come from
 * ClassListLoader. startDraining replays every stored entry on a background thread, page by page,
 * while handleData appends and notifies at once.
 */
package jscallback

import app.core.api.MonitorListener
import app.tools.common.helper.ClassListLoader
import app.tools.common.model.NetInfoItem
import java.io.File
import org.json.JSONObject

/**
 * 接收JS回调监听的日志数据，存储后分发给监听者
 */
object JsCallbackManager {
    private const val MAX_STORED = 80
    private const val BATCH_SIZE = 20
    @Volatile
    private var started = false
    private var listeners: List<MonitorListener> = ArrayList()

    /**
     * 接收JS回调监听的日志数据，已初始化时存储
     */
    fun handleData(data: String) {
        try {
            // Nothing is stored before init or after release; exceptions such as a payload without
            // handlerId are printed, after the entry was already written.
            if (data.isNotEmpty() && JsCallbackHolder.isInitialized()) {
                store(data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 超过100条时丢弃最早的80条并把其余条目前移，返回新的条数
    fun trimCallbacks(size: Long): Long {
        // For 101 entries, keys 80..100 move to 0..20, keys 22..101 are removed, and 21 is
        // returned, so the next write lands on key 21.
        if (size > 100L) {
            if (MAX_STORED < size) {
                for (i in MAX_STORED until size) {
                    val key = "js_callback_list_$i"
                    val item = JsCallbackSp.get(key, "") as String
                    if (item.isNotEmpty()) {
                        JsCallbackSp.put("js_callback_list_" + (i - MAX_STORED), item)
                    }
                }
            }
            for (i in 0 until MAX_STORED) {
                JsCallbackSp.remove("js_callback_list_" + (size - i))
            }
            return size - MAX_STORED
        }
        return size
    }

    // region Storage
    fun getHandlerId(jsonString: String): String = JSONObject(jsonString).getString("handlerId")

    fun stripHandlerId(jsonString: String): String {
        return JSONObject(jsonString).apply { remove("handlerId") }.toString()
    }

    @Synchronized
    private fun store(data: String) {
        // Trimming before the write keeps the size key and entry keys in step; this and loadBatch
        // lock the same object.
        val size = trimCallbacks(JsCallbackSp.get("js_callback_list_size", 0L) as Long)
        JsCallbackSp.put("js_callback_list_$size", data)
        JsCallbackSp.put("js_callback_list_size", size + 1L)
        notifyListeners(data)
    }

    @Synchronized
    fun loadBatch(offset: Long): List<String> {
        val totalSize = trimCallbacks(JsCallbackSp.get("js_callback_list_size", 0L) as Long)
        // Offset counts pages of BATCH_SIZE: offset 2 with 50 entries reads keys 40..49, and an
        // offset past the end gives an empty list.
        val start = offset * BATCH_SIZE.toLong()
        val end = minOf(start + BATCH_SIZE, totalSize)
        val result = ArrayList<String>()
        for (i in start until end) {
            val key = "js_callback_list_$i"
            result.add(JsCallbackSp.get(key, "") as String)
        }
        return result
    }

    fun clearStorage(): Boolean {
        JsCallbackSp.clear()
        return true
    }

    fun getStorageSize(): Long {
        // Byte size of the XML file backing js_callback_sp, or 0 before anything was saved.
        val path = JsCallbackHolder.context.applicationInfo.dataDir + "/shared_prefs/js_callback_sp.xml"
        val file = File(path)
        return if (file.exists()) file.length() else 0L
    }
    // endregion

    // region Listeners
    fun buildRecord(payload: String): NetInfoItem {
        // Throws JSONException if the payload is not JSON or lacks handlerId; id and time both
        // come from the clock.
        val handlerId = getHandlerId(payload)
        return NetInfoItem().apply {
            id = System.currentTimeMillis().toString()
            time = System.currentTimeMillis()
            type = "jscallback"
            content = stripHandlerId(payload)
            detail = "handlerId : $handlerId"
        }
    }

    private fun notifyListeners(payload: String) {
        val record = buildRecord(payload)
        for (listener in listeners) {
            listener.onProviderSelected(record)
        }
    }
    // endregion

    // region Lifecycle
    fun startDraining() {
        // If the loader result is not a list, listeners stay unchanged and no thread starts; the
        // started flag stops later calls from starting another.
        @Suppress("UNCHECKED_CAST") val loaded = ClassListLoader.load(MonitorListener::class.java) as? List<MonitorListener> ?: return
        listeners = loaded
        if (!started) {
            Thread(DrainTask()).start()
            started = true
        }
    }
    // endregion

    private class DrainTask : Runnable {
        override fun run() {
            var page = 0L
            var batch = loadBatch(page)
            // An empty page ends the replay; a failing entry is logged and skipped so later ones
            // are still sent.
            while (batch.isNotEmpty()) {
                for (item in batch) {
                    try {
                        notifyListeners(item)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                batch = loadBatch(++page)
            }
        }
    }
}
