/*
 * Buffers exposure records in memory and persists them in AppPrefs as JSON. The stored JSON maps
 * each type key to a list of BookReadRecord. addDataList collects records per key, and
 * saveExposureLists later merges them into storage. addRecommendExposure and recordExposure
 * instead write one record straight to storage. The stored JSON sent with a request path is kept
 * via putTargetJson, so removeExposureTarget can later subtract exactly those records. Card data
 * (ExposureDataInfo) lives in a separate map keyed by bookId and is never persisted here.
 */
package app.exposure

import app.util.unicode.Logger
import app.util4.AppPrefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

/**
 * @Description : 曝光数据统一管理类
 */
class ExposureDataManager {
    companion object {
        /**
         * Records waiting to be persisted, keyed by type; emptied after each successful
         * saveExposureLists.
         */
        private val exposureListMap = ConcurrentHashMap<String, MutableList<BookReadRecord>>()
        /**
         * Maps a request path to the stored JSON sent with that request; removeExposureTarget
         * reads it.
         */
        private var targetJsonMap = ConcurrentHashMap<String, String>()

        fun addDataList(targetKey: String?, dataList: List<BookReadRecord>?) {
            if (dataList.isNullOrEmpty() || targetKey.isNullOrBlank()) return
            // Adds or replaces by bookId: a record with the same bookId is replaced in place,
            // otherwise it is appended. For example, [A(1), B(2)] plus [B'(2), C(3)] gives [A, B',
            // C].
            val currentList = exposureListMap.getOrPut(targetKey) { mutableListOf() }
            dataList.forEach { newRecord ->
                currentList.indexOfFirst { it.bookId == newRecord.bookId }
                    .takeIf { it != -1 }
                    ?.let { currentList[it] = newRecord }
                    ?: currentList.add(newRecord)
            }
        }

        // 存储卡片信息
        private var sensorDataMap = ConcurrentHashMap<Long, ExposureDataInfo>()
        /**
         * Keyed by bookId only, so a later entry for the same book overwrites an earlier one, even
         * if it came from another card.
         */
        fun putExposureData(data: ExposureDataInfo?) {
            data ?: return
            sensorDataMap[data.bookId] = data
        }

        /**
         * Same overwrite rule per item; within one list, the last item for a given bookId wins.
         */
        fun putExposureDataList(data: List<ExposureDataInfo>?) {
            data ?: return
            for (item in data) {
                sensorDataMap[item.bookId] = item
            }
        }

        fun putTargetJson(key: String, value: String) {
            targetJsonMap[key] = value
        }

        // 清除内存中的曝光列表
        fun clearExposureLists() {
            exposureListMap.clear()
        }

        fun clearExposureData() {
            sensorDataMap.clear()
        }

        /**
         * Returns a copy whose order follows the hash map's iteration order, not the order of
         * insertion.
         */
        fun getExposureDataList(): List<ExposureDataInfo> {
            return sensorDataMap.values.toList()
        }

        fun getExposureDataJson(): String {
            return AppPrefs.getAppExposureData()
        }

        /**
         * Does nothing unless a snapshot was recorded for targetKey. Exceptions are printed and
         * swallowed.
         */
        fun removeExposureTarget(targetKey: String) {
            try {
                // 取出该targetKey上报时携带的曝光数据
                targetJsonMap[targetKey]?.let { removingJson ->
                    val removingMap = fromJson2(removingJson)
                    // 获取存储中的数据Map
                    val exposureDataMap = fromJson2(getExposureDataJson())
                    // 遍历要移除的Map，从AppPrefs数据中移除对应的记录
                    for ((type, records) in removingMap) {
                        // Types missing from storage are skipped. Lists emptied by removeAll are
                        // dropped, so no empty list is written back.
                        exposureDataMap[type]?.apply {
                            // 从当前存储的记录中移除匹配的记录
                            removeAll(records)
                            // 如果某种类型的记录列表变为空，则移除该类型
                            if (isEmpty()) {
                                exposureDataMap.remove(type)
                            }
                        }
                    }
                    // 将更新后的数据重新存储到AppPrefs
                    AppPrefs.setAppExposureData(exposureDataMap.toJson2())
                    // The snapshot is dropped only after storage is rewritten, so a repeated call
                    // for the same key finds nothing to remove.
                    targetJsonMap.remove(targetKey)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 批量保存聚量书籍曝光数据
        fun saveExposureLists() {
            Logger.logErrorChunked("ExposureDataManager", "开始执行存储聚量书籍了------>")
            if (exposureListMap.isEmpty()) {
                Logger.logErrorChunked("ExposureDataManager", "没有聚量书籍需要存储-------")
                return
            }
            // 合并到已存储的数据中
            val exposureDataMap = fromJson2(getExposureDataJson())
            // putAll replaces a stored list wholesale rather than merging per bookId. For example,
            // stored "x":[A,B] plus buffered "x":[C] gives "x":[C].
            exposureDataMap.putAll(exposureListMap)

            val str = exposureDataMap.toJson2()
            Logger.logErrorChunked("ExposureDataManager", "转换完存储的值为：$str")
            AppPrefs.setAppExposureData(str)
            // Clears the buffer so the next save does not write the same lists again.
            clearExposureLists()
        }

        //type: 推荐固定参数
        fun addRecommendExposure(type: String?, data: BookReadRecord?) {
            // A blank type or a null record is ignored.
            if (type.isNullOrBlank() || data == null) return
            // Reads, changes and rewrites the whole stored map on every call, using the same
            // bookId replace-or-append rule as addDataList.
            val map = fromJson2(getExposureDataJson())
            val list = map.getOrPut(type) { mutableListOf() }
            val index = list.indexOfFirst { it.bookId == data.bookId }
            if (index != -1) {
                list[index] = data
            } else {
                list.add(data)
            }
            val str = map.toJson2()
            Logger.logErrorChunked("ExposureDataManager", "推荐位存储的值为：$str")
            AppPrefs.setAppExposureData(str)
        }

        fun recordExposure(
            isChapter: Boolean,
            bookId: Long,
            type: String?,
        ) {
            // Only chapter exposures are stored; the record is stamped with the current time.
            if (!isChapter) return
            val data = BookReadRecord(bookId, System.currentTimeMillis())
            addRecommendExposure(type, data)
        }

        fun ConcurrentHashMap<String, MutableList<BookReadRecord>>.toJson2(): String = try {
            Gson().toJson(this)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        /**
         * Gson returns null for null or empty JSON, so the elvis operator gives an empty map;
         * malformed JSON also yields an empty map through the catch.
         */
        fun fromJson2(json: String?): ConcurrentHashMap<String, MutableList<BookReadRecord>> = try {
            // 没有存储的数据（解析结果为空）时返回空Map
            Gson().fromJson<ConcurrentHashMap<String, MutableList<BookReadRecord>>>(json, object :
                TypeToken<ConcurrentHashMap<String, MutableList<BookReadRecord>>>() {}.type) ?: ConcurrentHashMap()
        } catch (e: Exception) {
            e.printStackTrace()
            ConcurrentHashMap<String, MutableList<BookReadRecord>>()
        }
    }
}
