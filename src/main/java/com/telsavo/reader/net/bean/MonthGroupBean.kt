/*
 * Groups reading records under one year-month label; the list may be null.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * 按照月份分组阅读记录
 */
data class MonthGroupBean(
    val list: List<RecordBean>?,
    var yearMonth: String
): Serializable {
    companion object {
        private const val serialVersionUID = 7569791698239162967L
    }
}
