/*
 * Mutable page of ReadTrackWrap results; until set, numbers are zero, list null, hasNext false.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * 功能：阅读跟踪
 */
class HistoryReadBean : Serializable {
    var pageNum: Int = 0
    var pageSize: Int = 0
    var resultList: List<ReadTrackWrap>? = null
    var hasNext: Boolean = false
}
