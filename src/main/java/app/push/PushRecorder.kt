/*
 * Records received push intents as strings in PushPrefs and forwards them to MonitorListener
 * instances. onReceive turns an intent into a PushMessage, saves its text while recording is on
 * and notifies listeners while PushSdk is enabled. startDispatch replays the stored records to
 * listeners on a background thread in batches of 20. Records live under numbered keys plus a size
 * counter.
 */
package app.push

import android.app.Application
import android.content.Context
import android.content.Intent
import app.tools.common.model.NetInfoItem
import app.core.api.MonitorListener
import app.tools.common.helper.ClassListLoader
import java.io.File

object PushRecorder {

    @Volatile var isStarted: Boolean = false

    /**
     * startDispatch replaces this list wholesale; until it loads one, notifications reach nobody.
     */
    private var dataListeners: MutableList<MonitorListener> = ArrayList()

    @Volatile var isRecording: Boolean = true

    /**
     * 启动数据消息分发监听功能，也依赖总开关。
     */
    fun startDispatch() {
        isRecording = true
        val list  = ClassListLoader.loadAll(MonitorListener::class.java)
        // When the loader yields null, recording is still switched back on, but neither listeners
        // nor replay start.
        if(list==null) return
        dataListeners = list
        // isStarted makes the replay thread run at most once per process, even if dispatch is
        // started again.
        if (!isStarted) {
            Thread(Runnable {
                var batch = 0L
                var list = loadPushBatch(batch)
                // Batches are read until one comes back empty; for example, a stored count of 45
                // gives batches of 20, 20 and 5, then batch 3 is empty.
                while (list.isNotEmpty()) {
                    for (json in list) {
                        notifyListeners(json)
                    }
                    batch++
                    list = loadPushBatch(batch)
                }
            }).start()
            isStarted = true
        }
    }


    /**
     * 收到数据消息时执行的方法
     */
    fun onReceive(context: Context?, intent: Intent?) {
        try {
            if (intent == null
                    || intent.action == "cn.jpush.android.intent.CONNECTION"
                    || context == null || context.applicationContext == null) {
                return
            }
            val json = toPushMessage(intent).toString()
            // The context is set here because saving goes through PushPrefs, which needs PushSdk's
            // context even if enable was never called.
            PushSdk.setContext(context.applicationContext as Application)
            if (isRecording) {
                saveRecord(json)
            }
            if (PushSdk.isEnabled) {
                notifyListeners(json)
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized with loadPushBatch so that the size counter and the numbered keys change as one
     * step.
     */
    @Synchronized
    fun saveRecord(json: String) {
        val cursize: Long = PushPrefs.get("push_info_list_size", 0L) as Long
        // For example, a count of 101 is trimmed to 21, the new record goes to key 21 and the
        // count becomes 22.
        val size = trimStoredList(cursize)
        PushPrefs.put("push_info_list_$size", json)
        PushPrefs.put("push_info_list_size", size + 1)

    }


    /**
     * 存储的数据消息过多时移除数据列表中的部分数据。
     * @param currentSize 当前存储的数据消息总数
     * @return 移除时返回移除后的数据列表容量，未移除时返回传入的容量
     */
    fun trimStoredList(currentSize: Long): Long {
        if (currentSize <= 100) {
            // 不超过100条消息时无需移除数据
            return currentSize
        }

        var preferences = PushPrefs

        // 将索引80及之后的消息前移80位
        for (index in 80L until currentSize) {
            // Each record at index 80 or above moves down by 80: with a count of 101, keys 80 to
            // 100 become 0 to 20. Empty values are not copied.
            val data = preferences.get("push_info_list_$index", "") as String
            if (data.length > 0) {
                preferences.put("push_info_list_${index - 80}", data)
            }
        }

        // 清除末尾80个索引的消息记录
        for (i in 0L until 80L) {
            // This removes the keys from currentSize - 1 down to currentSize - 80.
            preferences.remove("push_info_list_${currentSize - 1 - i}")
        }
        return currentSize - 80
    }

    /**
     * 加载数据消息批次，用于在app初始化时分批次分发消息。
     * @param batch 批次序号
     * @return 该批次至多 20 条消息记录列表
     */
    @Synchronized
    fun loadPushBatch(batch: Long): MutableList<String> {
        val preferences = PushPrefs
        // Each batch load also trims the list and writes the count back, so replay reads from at
        // most 100 records.
        val size = trimStoredList(preferences.get("push_info_list_size", 0L) as Long)
        preferences.put("push_info_list_size", size)
        val max = 20
        val start = batch * max
        // end is capped at the count; once start passes it, the loop adds nothing and the empty
        // list ends the replay.
        val end = Math.min(start + max.toLong(), size)
        val list = ArrayList<String>()
        var index = start
        while (index < end) {
            val data = preferences.get("push_info_list_$index", "") as String
            list.add(data)
            index++
        }
        return list
    }

    /**
     * 获得已经保存的推送消息记录字节大小，当未存在记录时返回 0
     */
    fun getStoredSize(): Long {
        // Measures the XML file behind the push_info_sp preferences, so the result is the file's
        // byte size, not the size of the records.
        val sdPath = PushSdk.getContext().applicationInfo.dataDir
        val sharedPrefs = "$sdPath/shared_prefs/push_info_sp.xml"
        val file = File(sharedPrefs)
        if (file.exists()) {
            return file.length()
        }
        return 0
    }


    /**
     * 通知监听器执行分发操作
     */
    fun notifyListeners(json: String) {
        val data = buildPushData(json)
        for (listener in dataListeners) {
            listener.onProviderSelected(data)
        }
    }


    /**
     * 转换推送消息记录供分发使用
     */
    fun buildPushData(json: String): NetInfoItem {
        val data = NetInfoItem()
        // Id and time come from the clock at build time, not at receipt, so replayed records carry
        // the replay time.
        data.setId(System.currentTimeMillis().toString())
        data.setTime(System.currentTimeMillis())
        data.setType("pushinfosystem")
        data.setContent(json)
        return data
    }

    /**
     * 清除推送消息记录并返回是否成功
     */
    fun clearPushInfo(): Boolean {
        // Clears the whole preferences file, including the size counter, and reports success
        // without checking.
        PushPrefs.clearAll()
        return true
    }


    /**
     * 将推送 Intent 转换为 PushMessage
     */
    fun toPushMessage(intent: Intent): PushMessage {
        val action = intent.action ?: ""
        val type = describeIntent(intent)
        val extras = intent.extras ?: return PushMessage(
                action,
                type
        )
        val extrasValue = extras.getString("cn.jpush.android.EXTRA")
        val titleValue = extras.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")
        val alertValue = extras.getString("cn.jpush.android.ALERT")
        return PushMessage(
                action, type,
                extrasValue, titleValue, alertValue
        )
    }

    fun stopRecording() {
        isRecording = false
    }

    /**
     * 将推送消息对象描述内容提取出返回
     */
    fun describeIntent(intent: Intent): String {
        if (intent.action != null) {
            when(intent.action) {
                "cn.jpush.android.intent.REGISTRATION" -> {
                    val extras = intent.extras
                    val regid = extras?.getString("cn.jpush.android.REGISTRATION_ID")
                    return "JPush用户注册成功,regId= $regid"
                }
                "cn.jpush.android.intent.NOTIFICATION_RECEIVED" -> return "接收到推送下来的通知"
                "cn.jpush.android.intent.MESSAGE_RECEIVED" -> return "接收到推送下来的自定义消息，未做任何处理与分发"
                "cn.jpush.android.intent.NOTIFICATION_OPENED" -> return "用户点击打开了通知"
                else -> {}
            }
        }
        return "Unhandled intent - ${intent.action}"
    }

}
