/*
 * Keeps a running mean of caliper durations in CalipersInfo records, falling back to the record
 * from FrameDao when none is passed.
 */
package app.replay.stats

import app.frame.model.HandledCalipersInfo as CalipersInfo
import frame.monitor.db.FrameDao

/**
 *  标尺耗时均值的累加计算封装
 */
class CaliperAverager {

    /**
     * 平均值
     */
    fun getAverage(caliper: CalipersInfo): Long {
        return caliper.durationMeanMs
    }

    /**
     * 将新的耗时计入累计平均值
     *
     * @param value 本轮新增的耗时数据
     */
    fun updateAverage(value: Long, caliperInfo: CalipersInfo? = null): CalipersInfo {
        val caliper = caliperInfo ?: FrameDao.queryCaliperRecord()

        // Weighted update: a mean of 20 over 3 records plus 24 gives (60 + 24) / 4 = 21 in integer
        // division; with no record at all, the value itself becomes the mean.
        val last = caliper?.run {
            (caliper.durationMeanMs * caliper.recordCount + value) / (recordCount + 1)
        } ?: value

        // recordCount++ raises the count on the record passed in or read, so that record and the
        // returned one both hold the new total.
        return CalipersInfo.obtain(last, caliper?.run { recordCount++;recordCount } ?: 1)
    }

    /**
     * Integer division: 16 ms gives 62, and any value over 1000 gives 0.
     */
    fun toFrameRate(value: Long): Int {
        return (1000 / value).toInt()
    }


}
